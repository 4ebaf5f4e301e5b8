// Stand-in for Minecraft's Scoreboard: objectives, and a score for each holder (by name) in each.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {

    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
                                  ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate,
                                  NumberFormat numberFormat) {
        Objective objective = new Objective(name);
        // This stub replaces an objective whose name is already in use, where Minecraft's
        // addObjective throws IllegalArgumentException, and it ignores the criteria, display name
        // and other arguments.
        objectives.put(name, objective);
        return objective;
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        Map<Objective, Integer> held = scores.computeIfAbsent(holder.getScoreboardName(), name -> new LinkedHashMap<>());
        held.putIfAbsent(objective, 0);
        return new ScoreAccess() {
            @Override
            public int get() {
                return held.get(objective);
            }

            @Override
            public void set(int value) {
                held.put(objective, value);
            }
        };
    }

    /** The holder's scores, by objective. */
    public Map<Objective, Integer> listPlayerScores(ScoreHolder holder) {
        return scores.getOrDefault(holder.getScoreboardName(), Map.of());
    }
}
