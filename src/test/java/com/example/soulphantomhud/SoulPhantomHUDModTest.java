/*
 * Loads the mod's compiled classes once, then drives the game by console lines through Main.run
 * and checks the results in scoreboard objectives, entity tags, Slowness amplifiers, a HUD
 * screenshot and TransformationHandler state. All tests share one world, one scoreboard and
 * Main.player. Each test therefore starts by granting the powers with givePowers, and several put
 * freeze power back to 50 at the end. Spawned mobs stay in the world after a test, so each combat
 * test moves the player to its own x coordinate (100, 200, 300, 400), away from mobs that other
 * tests leave. Press and release lines only set a key mapping's held state; anything the mod does
 * in response happens during the ticks that a following wait runs.
 */
package com.example.soulphantomhud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Plays the stand-in game with the mod loaded from target/classes, as a user types it. */
class SoulPhantomHUDModTest {

    /**
     * Runs once for the class, so the mod is loaded and the world is made a single time. Main's
     * static player, server, level and registry then carry over from test to test.
     */
    @BeforeAll
    static void startGame() throws Exception {
        Main.start(Path.of("target/classes"));
    }

    /**
     * Passes each line to Main.run in order and joins the answers. Lines that succeed silently,
     * such as key presses and waits, add nothing, so a run made only of them can be compared to an
     * empty string.
     */
    private static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(Main.run(line));
        return out.toString();
    }

    /**
     * The add commands come first because a set command is refused to a player without that
     * power's tag, as setIsRefusedWithoutThePowerOrOutOfRange shows.
     */
    private static void givePowers(int freezePower) {
        run("/superpower add soulphantom", "/superpower add timekeeper", "/superpower set timekeeper " + freezePower);
    }

    /**
     * Looks up the objective by name on the server scoreboard, so the add command that creates it
     * must already have run.
     */
    private static int score(String objective) {
        Objective obj = Main.server.getScoreboard().getObjective(objective);
        return Main.server.getScoreboard().getOrCreatePlayerScore(Main.player, obj).get();
    }

    /**
     * The mod marks a frozen entity with the time_frozen tag. Main.entity throws if no entity has
     * that name.
     */
    private static boolean frozen(String name) {
        return Main.entity(name).getTags().contains("time_frozen");
    }

    /**
     * Returns -1 when there is no Slowness effect, so a missing effect is not confused with
     * amplifier 0. The cast assumes a living entity.
     */
    private static int slowness(Entity entity) {
        return ((LivingEntity) entity).getActiveEffects().stream()
                .filter(effect -> effect.getEffect() == MobEffects.MOVEMENT_SLOWDOWN)
                .mapToInt(MobEffectInstance::getAmplifier).findFirst().orElse(-1);
    }

    @Test
    void loadingRegistersTheGrimoireAndFiveKeys() {
        assertInstanceOf(GrimoireItem.class, Main.REGISTRY.get("soulphantomhud:grimoire"));
        assertEquals(5, Main.KEY_MAPPINGS.size());
        // With no wait, no tick runs. The only output possible is Main's "No key mapping" line, so
        // an empty answer shows that each of R, V, C, Z and X has a mapping.
        assertEquals("", run("press R", "press V", "press C", "press Z", "press X",
                "release R", "release V", "release C", "release Z", "release X"));
    }

    @Test
    void helpListsFourCommands() {
        // Only the number of lines is checked, not their wording.
        assertEquals(4, run("/superpower help").lines().count());
    }

    @Test
    void addSoulPhantomCreatesSoulsAndTags() {
        // Removing the tags first means the add starts from a player without the power, whatever
        // earlier tests left behind.
        Main.player.getTags().removeAll(List.of("soul_phantom", "soul_phantom_has_power"));
        assertEquals("Soul Phantom power enabled!\n", run("/superpower add soulphantom"));
        assertNotNull(Main.server.getScoreboard().getObjective("souls"));
        assertTrue(Main.player.getTags().containsAll(List.of("soul_phantom", "soul_phantom_has_power")));
    }

    @Test
    void addTimeKeeperSeedsPowerFifty() {
        Main.player.getTags().removeAll(List.of("time_keeper", "tk_bossbar"));
        Objective power = Main.server.getScoreboard().getObjective("freeze_pwr");
        // Resetting to 0 when the objective already exists makes sure the expected 50 comes from
        // the add command and not from an earlier test.
        if (power != null) Main.server.getScoreboard().getOrCreatePlayerScore(Main.player, power).set(0);
        run("/superpower add timekeeper");
        assertEquals(50, score("freeze_pwr"));
        assertTrue(Main.player.getTags().containsAll(List.of("time_keeper", "tk_bossbar")));
    }

    @Test
    void setCommandsSetTheScoreAndTheHudValue() {
        givePowers(50);
        assertEquals("Souls set to 150\n", run("/superpower set soulphantom 150"));
        assertEquals(150, score("souls"));
        // currentSouls is the HUD's copy of the souls score, so it has to follow the set command.
        assertEquals(150, SoulPhantomHUDMod.currentSouls);
        // Another player setting their own souls leaves the host's HUD value alone.
        ServerPlayer host = Main.player;
        // Main.run builds its command source from Main.player, so swapping in a tagged guest makes
        // the command run as that guest. The host is restored before any assertion, so later tests
        // keep the original player.
        Main.player = new ServerPlayer(Main.level, UUID.randomUUID(), "Guest");
        Main.player.addTag("soul_phantom");
        run("/superpower set soulphantom 7");
        Main.player = host;
        assertEquals(150, SoulPhantomHUDMod.currentSouls);
        run("/superpower set timekeeper 70");
        assertEquals(70, score("freeze_pwr"));
    }

    @Test
    void setIsRefusedWithoutThePowerOrOutOfRange() {
        givePowers(40);
        // Souls 30 and power 40 are known values. Every refused command below must leave them
        // unchanged, which the last two assertions check.
        run("/superpower set soulphantom 30");
        // 201 and 101 are one above the accepted ranges, 0–200 and 0–100. The dispatcher rejects
        // them while parsing the argument, before any command code runs.
        assertTrue(run("/superpower set soulphantom 201").startsWith("Integer must be from 0 to 200"));
        assertTrue(run("/superpower set timekeeper 101").startsWith("Integer must be from 0 to 100"));
        Main.player.getTags().removeAll(List.of("soul_phantom", "time_keeper"));
        // Without the tag, no node accepts the word, and the dispatcher reports it as unknown.
        assertTrue(run("/superpower set soulphantom 60").startsWith("Unknown or incorrect argument"));
        assertTrue(run("/superpower set timekeeper 60").startsWith("Unknown or incorrect argument"));
        assertEquals(30, score("souls"));
        assertEquals(40, score("freeze_pwr"));
        // Restores both powers so later tests do not inherit a player without the tags.
        givePowers(50);
    }

    @Test
    void hudBarIsFilledInProportionToSouls() throws Exception {
        givePowers(50);
        File shot = new File("target/hud.png");
        run("/superpower set soulphantom 100", "screenshot " + shot);
        // Opaque ARGB colour of the filled bar. Main paints a different background, so a pixel
        // outside the fill should not match.
        int blue = 0xFF4444FF;
        // The bar spans y 50..190 of the 240-high screen; 100 of 200 souls fill its lower 70 pixels.
        var image = ImageIO.read(shot);
        // Worked through: 100 of 200 souls is half of 140 rows, which is 70. The fill runs from y
        // 190 − 70 = 120 to 189, so rows 120 and 188 are filled and row 119 is not.
        assertEquals(blue, image.getRGB(10, 120));
        assertEquals(blue, image.getRGB(10, 188));
        assertTrue(image.getRGB(10, 119) != blue);
    }

    @Test
    void timeBubbleFreezesOnlyWithinItsRadiusAndWaitsOutItsCooldown() {
        givePowers(50);
        // 'near' sits 1 block off in both x and z, about 1.4 blocks away. 'outside' is 5 blocks
        // away along x, so the bubble's reach must fall between those distances.
        run("tp player 100 0 0", "spawn near 101 0 1", "spawn outside 105 0 0", "press R", "wait 0.15", "release R", "wait 0.1");
        assertTrue(frozen("near"));
        // Power 50 gives amplifier 4 here. The beam test expects 6 at power 30, and the power-0
        // tests expect 127.
        assertEquals(4, slowness(Main.entity("near")));
        assertFalse(frozen("outside"));
        // A second bubble cast right after the first must leave 'late', 2 blocks away, unfrozen,
        // because the bubble is still cooling down.
        run("spawn late 100 0 2", "press R", "wait 0.15", "release R", "wait 0.1");
        assertFalse(frozen("late"));
    }

    @Test
    void timeBeamFreezesTheNearestEntityOnTheRay() {
        givePowers(30);
        // The ray runs along x through 'first' at 205, 'second' at 210 and 'third' at 215.
        // 'second' is spawned before 'first', so the hit has to be chosen by distance and not by
        // spawn order. 'aside' is 5 blocks off the line.
        run("tp player 200 0 0", "spawn second 210 0 0", "spawn first 205 0 0", "spawn third 215 0 0",
                "spawn aside 205 0 5",
                "look 220 1.53 0", "press V", "wait 0.3", "release V");
        assertTrue(frozen("first"));
        assertEquals(6, slowness(Main.entity("first")));
        assertFalse(frozen("second") || frozen("third") || frozen("aside"));
    }

    @Test
    void powerZeroPinsAFrozenMobUntilTheFreezeEnds() {
        givePowers(0);
        // At power 0 the mob is pinned. Teleporting it to (309, 0, 3) must be undone within the
        // following wait, leaving it at its frozen spot with AI off.
        run("tp player 300 0 0", "spawn pinned 306 0 0", "look 320 1.53 0", "press V", "wait 0.3", "release V",
                "tp pinned 309 0 3", "wait 0.05");
        Mob pinned = (Mob) Main.entity("pinned");
        assertEquals(new Vec3(306, 0, 0), pinned.position());
        assertTrue(pinned.isNoAi());
        assertEquals(127, slowness(pinned));
        // Unloaded and loaded again before the freeze ends, it is still released when it ends.
        Main.level.getAllEntities().remove(pinned);
        // While removed from the world list, no tick reaches the mob. It is added back before the
        // freeze runs out, and the 2.1 s wait outlasts the freeze, after which tag, no-AI flag and
        // Slowness must all be gone.
        run("wait 0.1");
        Main.level.addFreshEntity(pinned);
        run("wait 2.1");
        assertFalse(frozen("pinned"));
        assertFalse(pinned.isNoAi());
        assertEquals(-1, slowness(pinned));
    }

    @Test
    void personalTimeSlowsTheCasterAndPowerZeroPinsThem() {
        givePowers(50);
        run("press C", "wait 0.15", "release C");
        assertTrue(Main.player.getTags().contains("personal_time_active"));
        assertEquals(4, slowness(Main.player));
        // Dropping power to 0 while personal time is active must raise Slowness to 127 within the
        // next ticks, so the effect follows the live score and not the value at cast time.
        run("/superpower set timekeeper 0", "wait 0.1");
        assertEquals(127, slowness(Main.player));
        run("/superpower set timekeeper 50");
    }

    @Test
    void powerStepsByTenAndStopsAtTheEnds() {
        givePowers(95);
        // From 95, Z adds 10 but stops at 100 rather than 105. X then takes it down to 90.
        run("press Z", "wait 0.15", "release Z", "wait 0.05");
        assertEquals(100, score("freeze_pwr"));
        run("press X", "wait 0.15", "release X", "wait 0.05");
        assertEquals(90, score("freeze_pwr"));
        // From 5, X stops at 0 rather than going to −5.
        run("/superpower set timekeeper 5", "press X", "wait 0.15", "release X", "wait 0.05");
        assertEquals(0, score("freeze_pwr"));
    }

    @Test
    void deathDropsTheDeadOnesFreezeAndADyingPlayerReleasesWhatItFroze() {
        givePowers(0);
        // The longer 0.55 s hold at power 0 is expected to freeze both mobs on the ray, 'victim'
        // at 4 blocks and 'held' at 8.
        run("tp player 400 0 0", "spawn victim 404 0 0", "spawn held 408 0 0", "look 420 1.53 0",
                "press V", "wait 0.55", "release V");
        Entity victim = Main.entity("victim");
        Mob held = (Mob) Main.entity("held");
        assertTrue(held.isNoAi() && frozen("held") && frozen("victim"));
        run("kill victim");
        assertFalse(victim.getTags().contains("time_frozen"));
        // Killing the player who froze 'held' must release it. Main does not discard a killed
        // player, so later tests still have Main.player.
        run("kill player");
        assertFalse(held.getTags().contains("time_frozen"));
        assertFalse(held.isNoAi());
        run("/superpower set timekeeper 50");
    }

    @Test
    void transformationCostsTwentySoulsAndIsRefusedUnderTwentyOrWhileActive() {
        givePowers(50);
        // A transformed tag with no transformation behind it, as a save restores it, is dropped.
        run("tag soul_phantom_transformed", "wait 0.1");
        assertFalse(Main.player.getTags().contains("soul_phantom_transformed"));
        // 19 is one below the 20-soul cost, so souls stay at 19 and no transformation starts.
        run("/superpower set soulphantom 19", "use soulphantomhud:grimoire", "wait 0.1");
        assertEquals(19, score("souls"));
        assertFalse(TransformationHandler.isTransformed(Main.player.getUUID()));

        // From 100 the 20-soul cost leaves 80, both on the scoreboard and in the HUD value. More
        // than 14 must remain on the transformation after the 0.1 s wait.
        run("/superpower set soulphantom 100", "use soulphantomhud:grimoire", "wait 0.1");
        assertEquals(80, score("souls"));
        assertEquals(80, SoulPhantomHUDMod.currentSouls);
        assertTrue(Main.player.getTags().contains("soul_phantom_transformed"));
        assertTrue(TransformationHandler.getActiveRemaining(Main.player.getUUID()) > 14);

        // A pending tag added while already transformed must be dropped without charging souls
        // again, so souls stay at 80.
        run("tag soul_phantom_pending", "wait 0.1");
        assertEquals(80, score("souls"));
        assertFalse(Main.player.getTags().contains("soul_phantom_pending"));
    }
}
