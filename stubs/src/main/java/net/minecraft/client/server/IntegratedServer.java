// Stand-in for Minecraft's integrated server: the server of a single-player game.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
