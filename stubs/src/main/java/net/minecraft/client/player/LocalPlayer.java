// Stand-in for Minecraft's client-side player: shares the UUID and tags of its server player.
package net.minecraft.client.player;

import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {

    private final Player serverPlayer;

    public LocalPlayer(Level level, Player serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public Set<String> getTags() {
        return serverPlayer.getTags();
    }
}
