/*
 * Runs time-freeze abilities for players who carry the time-keeper tag: an area freeze, a
 * single-target ray freeze, a slowdown on the caster, and steps that raise or lower a 0–100 power
 * score. Requests are queued per player in the pending maps and drained on each server tick, where
 * the handlers run. A freeze is stored as a tag on the entity plus five maps keyed by the target's
 * UUID (expiry, caster, power at freeze time, position, dimension), and each path that ends a
 * freeze clears all five. The tick then enforces or lifts each freeze, and death events release
 * frozen entities and everything a dead player froze.
 */
package com.example.soulphantomhud;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = SoulPhantomHUDMod.MODID)
public class TimeKeeperHandler {

    /**
     * These strings are stored as entity tags and looked up as a scoreboard objective, so renaming
     * one detaches tags and scores that already exist.
     */
    private static final String TAG_TIME_FROZEN = "time_frozen";
    private static final String TAG_PERSONAL_TIME = "personal_time_active";
    private static final String TAG_TIMEKEEPER = "time_keeper";
    private static final String SCOREBOARD_FREEZE_PWR = "freeze_pwr";

    /**
     * Durations and cooldowns are wall-clock milliseconds compared against
     * System.currentTimeMillis, not game ticks, so they elapse in real time regardless of tick
     * rate.
     */
    private static final long TIME_BUBBLE_DURATION = 7000L;
    private static final long TIME_BUBBLE_COOLDOWN = 20000L;
    private static final long TIME_BEAM_DURATION = 2000L;
    private static final long PERSONAL_TIME_DURATION = 15000L;
    private static final long PERSONAL_TIME_COOLDOWN = 35000L;

    /**
     * The bubble radius inflates the caster's bounding box on every side, so the scanned region is
     * a box rather than a sphere. The beam range is both the ray length and the inflation of the
     * candidate scan box.
     */
    private static final double TIME_BUBBLE_RADIUS = 3.0;
    private static final double TIME_BEAM_RANGE = 30.0;

    /**
     * An entity counts as frozen while it has an entry in timeFrozenUntil, which is the map the
     * tick walks. ConcurrentHashMap iterators do not throw when the map changes during iteration,
     * and the tick and the death handler both remove entries while iterating.
     */
    private static final Map<UUID, Long> timeFrozenUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, UUID> frozenBy = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> freezePowerAtFreeze = new ConcurrentHashMap<>();
    private static final Map<UUID, Vec3> frozenPosition = new ConcurrentHashMap<>();
    private static final Map<UUID, ResourceKey<Level>> frozenDimension = new ConcurrentHashMap<>();
    /**
     * End times per caster; a missing entry means no cooldown, because cooldownRemaining then
     * returns 0. The beam has no cooldown map.
     */
    private static final Map<UUID, Long> personalTimeUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> timeBubbleCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> personalTimeCooldown = new ConcurrentHashMap<>();

    /**
     * Request flags written from elsewhere in the package. onServerTick drains the bubble, beam,
     * personal-time, power-up and power-down flags with remove(), so only the presence of a key
     * matters and several requests made between two ticks collapse into one call.
     */
    static final Map<UUID, Boolean> pendingTimeBubble = new ConcurrentHashMap<>();
    static final Map<UUID, Boolean> pendingTimeBeam = new ConcurrentHashMap<>();
    static final Map<UUID, Boolean> pendingPersonalTime = new ConcurrentHashMap<>();
    static final Map<UUID, Boolean> pendingPowerUp = new ConcurrentHashMap<>();
    static final Map<UUID, Boolean> pendingPowerDown = new ConcurrentHashMap<>();
    static final Map<UUID, Boolean> pendingTimeBeamRelease = new ConcurrentHashMap<>();

    public static boolean hasTimeKeeperPower(Player player) {
        return player.getTags().contains(TAG_TIMEKEEPER);
    }

    /**
     * Reads the caster's power from the freeze_pwr objective. When that objective does not exist
     * it reports 50, the same fallback the tick uses for a missing stored power. Values are
     * clamped only when written, not here.
     */
    public static int getFreezePwr(ServerPlayer player) {
        Scoreboard sboard = player.getScoreboard();
        Objective obj = sboard.getObjective(SCOREBOARD_FREEZE_PWR);
        if (obj == null) return 50;
        return sboard.getOrCreatePlayerScore(player, obj).get();
    }

    /**
     * Clamps to 0..100; for example 95 + 10 stores 100 and 5 - 10 stores 0. Without the objective
     * the write is dropped, so power up and down do nothing until the objective exists.
     */
    private static void setFreezePwr(ServerPlayer player, int value) {
        Scoreboard sboard = player.getScoreboard();
        Objective obj = sboard.getObjective(SCOREBOARD_FREEZE_PWR);
        if (obj == null) return;
        sboard.getOrCreatePlayerScore(player, obj).set(Math.max(0, Math.min(100, value)));
    }

    /**
     * Returns the milliseconds left, never negative. An expired entry stays in the map and simply
     * reads as 0.
     */
    private static long cooldownRemaining(Map<UUID, Long> map, UUID id) {
        Long end = map.get(id);
        if (end == null) return 0L;
        return Math.max(0L, end - System.currentTimeMillis());
    }

    /**
     * Records everything the tick needs to enforce the freeze: the expiry, the caster (used when
     * the caster dies), the caster's power at this moment (later power changes do not affect this
     * freeze), and the position and dimension used to pin the entity and find it again. Calling it
     * for an entity that is already recorded overwrites that record.
     */
    private static void freezeEntity(LivingEntity target, UUID casterId, long unfreezeTime, int freezePwr) {
        UUID tid = target.getUUID();
        target.addTag(TAG_TIME_FROZEN);
        timeFrozenUntil.put(tid, unfreezeTime);
        frozenBy.put(tid, casterId);
        freezePowerAtFreeze.put(tid, freezePwr);
        frozenPosition.put(tid, target.position());
        frozenDimension.put(tid, target.level().dimension());
    }

    /**
     * Reverses freezeEntity and restores mob AI. It removes the slowness, fatigue and weakness
     * effects outright, including any the entity had from other sources.
     */
    private static void unfreezeEntity(LivingEntity entity, UUID eid) {
        entity.removeTag(TAG_TIME_FROZEN);
        timeFrozenUntil.remove(eid);
        frozenBy.remove(eid);
        freezePowerAtFreeze.remove(eid);
        frozenPosition.remove(eid);
        frozenDimension.remove(eid);
        if (entity instanceof Mob mob) {
            mob.setNoAi(false);
        }
        entity.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        entity.removeEffect(MobEffects.DIG_SLOWDOWN);
        entity.removeEffect(MobEffects.WEAKNESS);
    }

    /**
     * Maps power to an effect amplifier, where lower power gives stronger slowing; for example pwr
     * 35 falls in the <=40 band and gets amplifier 5. Power 0 or below returns early because
     * callers treat 0 as a full lock, and above 80 nothing is applied. Effects last 40 ticks and
     * are reapplied every tick, so they hold only while the caller keeps calling this method.
     */
    private static void applySlownessEffects(LivingEntity entity, int pwr) {
        if (pwr <= 0) return;
        int slownessLevel;
        int fatigueLevel;
        if (pwr <= 10) { slownessLevel = 10; fatigueLevel = 10; }
        else if (pwr <= 20) { slownessLevel = 8; fatigueLevel = 8; }
        else if (pwr <= 30) { slownessLevel = 6; fatigueLevel = 6; }
        else if (pwr <= 40) { slownessLevel = 5; fatigueLevel = 5; }
        else if (pwr <= 50) { slownessLevel = 4; fatigueLevel = 4; }
        else if (pwr <= 60) { slownessLevel = 3; fatigueLevel = 3; }
        else if (pwr <= 70) { slownessLevel = 2; fatigueLevel = 2; }
        else if (pwr <= 80) { slownessLevel = 1; fatigueLevel = 1; }
        else { return; }
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, slownessLevel, false, false, false));
        entity.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, fatigueLevel, false, false, false));
    }

    /**
     * Freezes every living entity inside the inflated box that is alive and not already frozen,
     * all with the same expiry and power, then starts the cooldown even when nothing was caught.
     * The caster gets a temporary tag that the filter checks along with e != player, and any other
     * entity carrying that tag is skipped as well.
     */
    public static void handleTimeBubble(ServerPlayer player) {
        UUID pid = player.getUUID();
        if (!hasTimeKeeperPower(player)) return;
        if (cooldownRemaining(timeBubbleCooldown, pid) > 0) return;

        int freezePwr = getFreezePwr(player);
        long unfreezeTime = System.currentTimeMillis() + TIME_BUBBLE_DURATION;

        player.addTag("freeze_caster");
        AABB box = player.getBoundingBox().inflate(TIME_BUBBLE_RADIUS);
        int count = 0;

        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.getTags().contains(TAG_TIME_FROZEN) && !e.getTags().contains("freeze_caster"))) {
            freezeEntity(target, pid, unfreezeTime, freezePwr);
            count++;
        }

        player.removeTag("freeze_caster");
        timeBubbleCooldown.put(pid, System.currentTimeMillis() + TIME_BUBBLE_COOLDOWN);
        SoulPhantomHUDMod.LOGGER.info("TIME BUBBLE: {} froze {} entities (pwr={})", player.getScoreboardName(), count, freezePwr);
    }

    /**
     * Freezes the nearest living entity whose bounding box is entered by a ray cast from the eyes
     * along the look direction. Candidates come from the caster's box inflated by the range, and
     * each candidate's box is clipped against the ray segment. Distances are compared squared
     * against bestDist squared, while bestDist keeps the plain distance: with hits at 12 and 8
     * blocks, 144 < 31² sets bestDist to 12, then 64 < 144 picks the target at 8 blocks. Blocks do
     * not stop the ray.
     */
    public static void handleTimeBeam(ServerPlayer player) {
        UUID pid = player.getUUID();
        if (!hasTimeKeeperPower(player)) return;

        int freezePwr = getFreezePwr(player);
        long unfreezeTime = System.currentTimeMillis() + TIME_BEAM_DURATION;

        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(TIME_BEAM_RANGE));

        AABB scanBox = player.getBoundingBox().inflate(TIME_BEAM_RANGE);
        LivingEntity best = null;
        double bestDist = TIME_BEAM_RANGE + 1;

        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, scanBox,
                e -> e != player && e.isAlive() && !e.getTags().contains(TAG_TIME_FROZEN))) {
            Optional<Vec3> hit = target.getBoundingBox().clip(eyePos, endPos);
            if (hit.isPresent()) {
                double dist = eyePos.distanceToSqr(hit.get());
                if (dist < bestDist * bestDist) {
                    bestDist = Math.sqrt(dist);
                    best = target;
                }
            }
        }

        if (best != null) {
            freezeEntity(best, pid, unfreezeTime, freezePwr);
            SoulPhantomHUDMod.LOGGER.info("TIME BEAM: {} froze {} (pwr={})", player.getScoreboardName(), best.getName().getString(), freezePwr);
        }
    }

    /**
     * Puts the caster under their own slowdown for 15 seconds and starts a 35-second cooldown from
     * activation, so it can be used again 20 seconds after it ends. The tick applies the effects
     * from the live power score, not from a stored value.
     */
    public static void handlePersonalTime(ServerPlayer player) {
        UUID pid = player.getUUID();
        if (!hasTimeKeeperPower(player)) return;
        if (cooldownRemaining(personalTimeCooldown, pid) > 0) return;
        long now = System.currentTimeMillis();
        player.addTag(TAG_PERSONAL_TIME);
        personalTimeUntil.put(pid, now + PERSONAL_TIME_DURATION);
        personalTimeCooldown.put(pid, now + PERSONAL_TIME_COOLDOWN);
        SoulPhantomHUDMod.LOGGER.info("PERSONAL TIME: {} activated (pwr={})", player.getScoreboardName(), getFreezePwr(player));
    }

    /**
     * Steps power by 10 in either direction; setFreezePwr clamps the result, so repeated steps
     * stop at 100 or 0.
     */
    public static void handlePowerUp(ServerPlayer player) {
        if (!hasTimeKeeperPower(player)) return;
        int current = getFreezePwr(player);
        setFreezePwr(player, current + 10);
    }

    public static void handlePowerDown(ServerPlayer player) {
        if (!hasTimeKeeperPower(player)) return;
        int current = getFreezePwr(player);
        setFreezePwr(player, current - 10);
    }

    /**
     * Each server tick, after the world update, first drains each online player's queued requests
     * in a fixed order: bubble, beam, personal time, power up, power down. A power change queued
     * in the same tick therefore affects the next cast, not this one. It then applies or ends
     * personal time and finally walks every freeze record. Flags for players not in the player
     * list stay queued until those players appear.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long now = System.currentTimeMillis();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID pid = player.getUUID();

            if (pendingTimeBubble.remove(pid) != null) {
                handleTimeBubble(player);
            }
            if (pendingTimeBeam.remove(pid) != null) {
                handleTimeBeam(player);
            }
            if (pendingPersonalTime.remove(pid) != null) {
                handlePersonalTime(player);
            }
            if (pendingPowerUp.remove(pid) != null) {
                handlePowerUp(player);
            }
            if (pendingPowerDown.remove(pid) != null) {
                handlePowerDown(player);
            }

            // When personal time expires, the three effects are removed at once instead of being
            // left to run out. While it is active, power 0 zeroes velocity and applies amplifier
            // 127 to all three effects, and hurtMarked makes the server send the new velocity to
            // the client.
            Long ptEnd = personalTimeUntil.get(pid);
            if (ptEnd != null) {
                if (ptEnd <= now) {
                    player.removeTag(TAG_PERSONAL_TIME);
                    personalTimeUntil.remove(pid);
                    player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                    player.removeEffect(MobEffects.DIG_SLOWDOWN);
                    player.removeEffect(MobEffects.WEAKNESS);
                } else {
                    int pwr = getFreezePwr(player);
                    if (pwr == 0) {
                        player.setDeltaMovement(Vec3.ZERO);
                        player.hurtMarked = true;
                        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 127, false, false, false));
                        player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, 127, false, false, false));
                        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 127, false, false, false));
                    } else {
                        applySlownessEffects(player, pwr);
                    }
                }
            }
        }

        // An explicit iterator is used so entries can be removed while walking the map.
        Iterator<Map.Entry<UUID, Long>> it = timeFrozenUntil.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            UUID eid = entry.getKey();
            long unfreezeAt = entry.getValue();

            // A record with no dimension, or with a dimension this server does not return, can
            // never be resolved, so it is dropped without touching the entity.
            ResourceKey<Level> dimKey = frozenDimension.get(eid);
            ServerLevel level = dimKey != null ? server.getLevel(dimKey) : null;

            if (level == null) {
                it.remove();
                frozenBy.remove(eid);
                freezePowerAtFreeze.remove(eid);
                frozenPosition.remove(eid);
                frozenDimension.remove(eid);
                continue;
            }

            // getEntity finds only entities loaded in that level. An unloaded entity keeps its
            // record until it loads again. A dead one loses it here, without its tag or AI being
            // touched.
            Entity entity = level.getEntity(eid);
            if (entity == null) continue;
            if (!(entity instanceof LivingEntity) || !entity.isAlive()) {
                it.remove();
                frozenBy.remove(eid);
                freezePowerAtFreeze.remove(eid);
                frozenPosition.remove(eid);
                frozenDimension.remove(eid);
                continue;
            }

            LivingEntity living = (LivingEntity) entity;

            // unfreezeEntity removes this entry from timeFrozenUntil through the map rather than
            // the iterator, which the concurrent map's iterator tolerates.
            if (unfreezeAt <= now) {
                unfreezeEntity(living, eid);
            } else {
                // Uses the power stored at freeze time, falling back to 50 if none is stored.
                // Power 0 is a hard lock: each tick the entity is moved back to its recorded
                // position, its velocity is zeroed, mobs lose AI and the maximal effects are
                // reapplied. A frozen player's connection also has its stored position reset to
                // the pinned one.
                int pwr = freezePowerAtFreeze.getOrDefault(eid, 50);

                if (pwr == 0) {
                    Vec3 lockedPos = frozenPosition.get(eid);
                    if (lockedPos != null) {
                        living.setPos(lockedPos);
                    }
                    living.setDeltaMovement(Vec3.ZERO);
                    living.hurtMarked = true;
                    if (living instanceof Mob mob) {
                        mob.setNoAi(true);
                    }
                    living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 127, false, false, false));
                    living.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 40, 127, false, false, false));
                    living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 127, false, false, false));
                    if (living instanceof ServerPlayer frozenPlayer) {
                        frozenPlayer.connection.resetPosition();
                    }
                } else {
                    // A slowed freeze rather than a lock: mobs keep their AI and get the slowness
                    // for their power band. Above 80 nothing visible happens until the freeze
                    // expires.
                    if (living instanceof Mob mob) {
                        mob.setNoAi(false);
                    }
                    applySlownessEffects(living, pwr);
                }
            }
        }
    }

    /**
     * On any living death, clears the victim's own freeze record if the victim has the frozen tag.
     * When the victim is a player, it also releases every entity that player froze: the records
     * are removed, the entity is looked up in the level stored at freeze time, its tag is stripped
     * and mobs regain AI. Effects on released entities are not removed here; they run out within
     * 40 ticks because nothing reapplies them.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        UUID deadId = dead.getUUID();

        if (dead.getTags().contains(TAG_TIME_FROZEN)) {
            dead.removeTag(TAG_TIME_FROZEN);
            timeFrozenUntil.remove(deadId);
            frozenBy.remove(deadId);
            freezePowerAtFreeze.remove(deadId);
            frozenPosition.remove(deadId);
            frozenDimension.remove(deadId);
        }

        if (dead instanceof Player) {
            Iterator<Map.Entry<UUID, UUID>> byIt = frozenBy.entrySet().iterator();
            while (byIt.hasNext()) {
                Map.Entry<UUID, UUID> fe = byIt.next();
                if (fe.getValue().equals(deadId)) {
                    UUID frozenId = fe.getKey();
                    timeFrozenUntil.remove(frozenId);
                    freezePowerAtFreeze.remove(frozenId);
                    frozenPosition.remove(frozenId);
                    ResourceKey<Level> dimKey = frozenDimension.remove(frozenId);
                    byIt.remove();

                    // The lookup uses the level the entity was frozen in, whichever dimension the
                    // dead player is in.
                    ServerLevel level = dead.getServer().getLevel(dimKey);
                    Entity frozenEntity = level.getEntity(frozenId);
                    if (frozenEntity instanceof LivingEntity living) {
                        living.removeTag(TAG_TIME_FROZEN);
                        if (living instanceof Mob mob) {
                            mob.setNoAi(false);
                        }
                    }
                }
            }
        }
    }
}
