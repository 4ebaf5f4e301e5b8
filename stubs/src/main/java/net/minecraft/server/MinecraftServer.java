// Stand-in for Minecraft's server: its scoreboard, its one level (the overworld), its players and,
// in a single-player game, the player hosting it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {

    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Map<ResourceKey<Level>, ServerLevel> levels = Map.of(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    private final PlayerList playerList = new PlayerList();
    private GameProfile singleplayerProfile;

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public void setSingleplayerProfile(GameProfile profile) {
        singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return profile.equals(singleplayerProfile);
    }

    /** Runs a task on the server thread. The stand-in game runs client and server on one thread,
     *  so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() {
            return players;
        }
    }
}
