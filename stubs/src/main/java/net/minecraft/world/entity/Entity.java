// Stand-in for Minecraft's Entity: a UUID, a name, tags, a position and rotation in a level, and a
// box from its position and size. No physics runs: the delta movement is only kept.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.ScoreHolder;

public abstract class Entity implements ScoreHolder {

    private final Level level;
    private final UUID uuid;
    private final String name;
    private final double width;
    private final double height;
    private final Set<String> tags = new LinkedHashSet<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private double yRot;
    private double xRot;
    private boolean removed;
    public boolean hurtMarked;

    protected Entity(Level level, UUID uuid, String name, double width, double height) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return getTags().add(tag);
    }

    public boolean removeTag(String tag) {
        return getTags().remove(tag);
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        removed = true;
        level.getAllEntities().remove(this);
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public AABB getBoundingBox() {
        return new AABB(position.x() - width / 2, position.y(), position.z() - width / 2,
                position.x() + width / 2, position.y() + height, position.z() + width / 2);
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, height * 0.85, 0));
    }

    /** The unit vector the entity faces: yaw turns from +z towards -x, pitch looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the entity's eyes to a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        yRot = Math.toDegrees(Math.atan2(-d.x(), d.z()));
        xRot = Math.toDegrees(Math.atan2(-d.y(), Math.sqrt(d.x() * d.x() + d.z() * d.z())));
    }
}
