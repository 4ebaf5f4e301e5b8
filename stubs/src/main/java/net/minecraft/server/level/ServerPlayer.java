// Stand-in for Minecraft's ServerPlayer: the player as the server sees it.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public final Connection connection = new Connection();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** The player's network connection. The stand-in client takes no moves of its own, so there
     *  is no client position to correct. */
    public static class Connection {
        public void resetPosition() {
        }
    }
}
