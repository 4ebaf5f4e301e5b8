// Stand-in for Minecraft's ServerPlayer: the player as the server sees it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final Connection connection = new Connection();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public GameProfile getGameProfile() {
        return new GameProfile(getUUID(), getScoreboardName());
    }

    /** The player's network connection. The stand-in client takes no moves of its own, so there
     *  is no client position to correct. */
    public static class Connection {
        public void resetPosition() {
        }
    }
}
