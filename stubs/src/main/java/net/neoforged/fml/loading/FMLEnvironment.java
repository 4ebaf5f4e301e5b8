// Stand-in for NeoForge's FMLEnvironment: the side this game runs, set by the game at start.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist;
}
