/*
 * Runs a timed transformation for players. An activation request, queued in pendingTransform or
 * given as a tag on the player, is checked in that player's server tick; it costs 20 souls from
 * the souls objective and sets a tag for 15 seconds, after which a 60-second cooldown starts.
 * Expiry and cooldown are wall-clock millisecond timestamps held in memory, while the tag is
 * stored on the player, and the tick keeps the two in step.
 */
package com.example.soulphantomhud;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = SoulPhantomHUDMod.MODID)
public class TransformationHandler {

    static final Map<UUID, Boolean> pendingTransform = new ConcurrentHashMap<>();

    // Maps player UUID -> timestamp (ms) when the transformation expires
    private static final Map<UUID, Long> activeUntil = new ConcurrentHashMap<>();
    // Maps player UUID -> timestamp (ms) when cooldown expires
    private static final Map<UUID, Long> cooldownUntil = new ConcurrentHashMap<>();

    private static final long DURATION_MS = 15_000L;
    private static final long COOLDOWN_MS = 60_000L;
    private static final int SOUL_COST = 20;
    private static final String TAG_TRANSFORMED = "soul_phantom_transformed";

    // -- Status queries --

    public static boolean isTransformed(UUID playerId) {
        Long expiry = activeUntil.get(playerId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /**
     * Seconds left; for example an expiry 2,500 ms away gives 2.5. Unknown or expired players give
     * 0, and an expired entry stays until the tick ends it.
     */
    public static double getActiveRemaining(UUID playerId) {
        Long expiry = activeUntil.get(playerId);
        if (expiry == null) return 0.0;
        return Math.max(0.0, (expiry - System.currentTimeMillis()) / 1000.0);
    }

    public static double getCooldownRemaining(UUID playerId) {
        Long end = cooldownUntil.get(playerId);
        if (end == null) return 0.0;
        return Math.max(0.0, (end - System.currentTimeMillis()) / 1000.0);
    }

    // -- Tick: activation and expiry --

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        UUID pid = player.getUUID();

        // Check for a queued activation request or the pending tag
        if (pendingTransform.remove(pid) != null
                || player.removeTag("soul_phantom_pending")) {
            // Because || short-circuits, when the map entry is present the pending tag is not
            // removed and leads to another attempt on the next tick.
            startTransformation(player);
        }

        // Expire transformation
        Long expiry = activeUntil.get(pid);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            endTransformation(player);
        }
        // A tag kept by the save with no expiry behind it (the server restarted) is dropped.
        if (expiry == null) player.removeTag(TAG_TRANSFORMED);
    }

    // -- Activation --

    private static void startTransformation(ServerPlayer player) {
        UUID pid = player.getUUID();

        if (isTransformed(pid)) return; // already active

        // Check cooldown
        Long cooldownEnd = cooldownUntil.get(pid);
        if (cooldownEnd != null && cooldownEnd > System.currentTimeMillis()) return;

        // Check and deduct souls
        MinecraftServer server = player.getServer();
        if (server == null) return;
        ServerScoreboard sboard = server.getScoreboard();
        Objective objective = sboard.getObjective("souls");
        if (objective == null) return;

        // The balance is capped at MAX_SOULS before it is checked, so a score above the cap is
        // stored as MAX_SOULS - 20 after payment, not score - 20.
        int current = Math.min(sboard.getOrCreatePlayerScore(player, objective).get(), SoulPhantomHUDMod.MAX_SOULS);
        if (current < SOUL_COST) return;

        sboard.getOrCreatePlayerScore(player, objective).set(current - SOUL_COST);
        // Keeps the host's HUD soul count in step with the scoreboard after the deduction.
        if (server.isSingleplayerOwner(player.getGameProfile())) SoulPhantomHUDMod.currentSouls = current - SOUL_COST;

        // Activate
        player.addTag(TAG_TRANSFORMED);
        activeUntil.put(pid, System.currentTimeMillis() + DURATION_MS);

        SoulPhantomHUDMod.LOGGER.info("TRANSFORM: started for {} ({} souls)", player.getScoreboardName(), SOUL_COST);
    }

    /**
     * Clears the tag and the expiry and starts the cooldown from the moment the tick sees the
     * expiry, not from activation.
     */
    private static void endTransformation(ServerPlayer player) {
        UUID pid = player.getUUID();

        player.removeTag(TAG_TRANSFORMED);
        activeUntil.remove(pid);
        cooldownUntil.put(pid, System.currentTimeMillis() + COOLDOWN_MS);

        SoulPhantomHUDMod.LOGGER.info("TRANSFORM: ended for {}", player.getScoreboardName());
    }
}
