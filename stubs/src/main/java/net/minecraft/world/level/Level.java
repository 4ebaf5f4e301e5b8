// Stand-in for Minecraft's Level: a dimension holding entities, searched by their boxes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public class Level {

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:overworld");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Scoreboard scoreboard;
    private final List<Entity> entities = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide, Scoreboard scoreboard) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.scoreboard = scoreboard;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    /**
     * This stub adds the entity with no checks and no events; Minecraft's addFreshEntity returns
     * whether the entity was added and can refuse it.
     */
    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
