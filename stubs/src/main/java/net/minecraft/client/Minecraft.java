// Stand-in for Minecraft's client: the player, the font, the open screen (none here), the
// integrated server and the window, all set by the stand-in game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Object screen;
    public final Font font = new Font();
    public IntegratedServer singleplayerServer;
    private final Window window = new Window();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public Window getWindow() {
        return window;
    }

    /** An 854x480 window at GUI scale 2. */
    public static class Window {
        public int getGuiScaledWidth() {
            return 427;
        }

        public int getGuiScaledHeight() {
            return 240;
        }
    }
}
