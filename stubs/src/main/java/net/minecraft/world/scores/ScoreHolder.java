// Stand-in for Minecraft's ScoreHolder: anything scores are kept for, by its scoreboard name.
package net.minecraft.world.scores;

public interface ScoreHolder {
    String getScoreboardName();
}
