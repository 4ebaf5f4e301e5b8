// Stand-in for Minecraft's Mob: a living entity (0.6 x 1.95 blocks) whose AI can be turned off.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {

    private boolean noAi;

    public Mob(Level level, String name) {
        super(level, UUID.randomUUID(), name, 0.6, 1.95);
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isNoAi() {
        return noAi;
    }
}
