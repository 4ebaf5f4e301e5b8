/*
 * Client-only tick handler that turns five key mappings into requests placed in
 * TimeKeeperHandler's pending maps, keyed by the local player's UUID. SoulPhantomHUDMod's
 * constructor hooks onRegisterKeyMappings to the mod bus on the client, and onClientTick runs each
 * tick through this class's game-bus subscription. Each key's state is compared with the previous
 * tick's stored state, so most keys queue a request once per press, while the beam key queues
 * every fifth tick while held. Nothing is queued without a player, while a screen is open, or
 * unless both power checks pass.
 */
package com.example.soulphantomhud;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Dist.CLIENT keeps this subscriber off dedicated servers; only onClientTick is annotated, so key
 * mapping registration comes from the mod bus listener added elsewhere.
 */
@EventBusSubscriber(modid = SoulPhantomHUDMod.MODID, value = Dist.CLIENT)
public class TimeKeeperClientHandler {

    // ── Keybinding definitions ─────────────────────────────────────────────────
    private static final String CATEGORY = "key.category.soulphantomhud.timekeeper";

    /**
     * The name string is a translation key and R is only the default binding; players can rebind
     * it in the controls screen.
     */
    public static KeyMapping timeBubbleKey = new KeyMapping(
            "key.soulphantomhud.time_bubble", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R, CATEGORY);

    public static KeyMapping timeBeamKey = new KeyMapping(
            "key.soulphantomhud.time_beam", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V, CATEGORY);

    public static KeyMapping personalTimeKey = new KeyMapping(
            "key.soulphantomhud.personal_time", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C, CATEGORY);

    public static KeyMapping powerUpKey = new KeyMapping(
            "key.soulphantomhud.power_up", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Z, CATEGORY);

    public static KeyMapping powerDownKey = new KeyMapping(
            "key.soulphantomhud.power_down", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_X, CATEGORY);

    // Track previous-frame state for single-press detection
    private static boolean wasBubbleDown    = false;
    private static boolean wasBeamDown      = false;
    private static boolean wasPersonalDown  = false;
    private static boolean wasPowerUpDown   = false;
    private static boolean wasPowerDownDown = false;

    /** Counter so TimeBeam fires every 5 ticks (4 per second) */
    private static int beamTickCounter = 0;

    // ── Keybinding registration ────────────────────────────────────────────────

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping appears in the controls screen and reports key state only after it is
        // registered here.
        event.register(timeBubbleKey);
        event.register(timeBeamKey);
        event.register(personalTimeKey);
        event.register(powerUpKey);
        event.register(powerDownKey);
    }

    // ── Client tick — detect key presses ──────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // An open screen such as chat or inventory stops keystrokes from firing powers; early
        // returns skip the state update at the end, so the was-flags keep their values from the
        // last tick that passed the guards.
        if (mc.screen != null) return;
        if (!SoulPhantomHUDMod.hasPower(mc.player)) return;
        // A player needs both the soul_phantom tag and the Time Keeper check to queue anything.
        if (!TimeKeeperHandler.hasTimeKeeperPower(mc.player)) return;

        UUID pid = mc.player.getUUID();

        // ── queue requests for TimeKeeperHandler ──────────────────────────────

        boolean bubbleDown   = timeBubbleKey.isDown();
        boolean beamDown     = timeBeamKey.isDown();
        boolean personalDown = personalTimeKey.isDown();
        boolean powerUpDown  = powerUpKey.isDown();
        boolean powerDownDown = powerDownKey.isDown();

        // TimeBubble — single press
        if (bubbleDown && !wasBubbleDown) {
            // Putting true under the same UUID again before the map is drained leaves a single
            // entry, so rapid presses collapse into one request.
            TimeKeeperHandler.pendingTimeBubble.put(pid, true);
        }

        // TimeBeam — hold, fires every 5 ticks
        if (beamDown) {
            // Holding from tick 1 queues a request on ticks 5, 10, 15 and so on; a hold shorter
            // than five ticks queues nothing because release resets the counter.
            beamTickCounter++;
            if (beamTickCounter >= 5) {
                beamTickCounter = 0;
                TimeKeeperHandler.pendingTimeBeam.put(pid, true);
            }
        } else {
            beamTickCounter = 0;
        }

        // PersonalTime — toggle on press
        if (personalDown && !wasPersonalDown) {
            TimeKeeperHandler.pendingPersonalTime.put(pid, true);
        }

        // Power up / down
        if (powerUpDown && !wasPowerUpDown) {
            TimeKeeperHandler.pendingPowerUp.put(pid, true);
        }
        if (powerDownDown && !wasPowerDownDown) {
            TimeKeeperHandler.pendingPowerDown.put(pid, true);
        }

        // Saving the current state makes the next tick see a key that is still held as not newly
        // pressed.
        wasBubbleDown    = bubbleDown;
        wasBeamDown      = beamDown;
        wasPersonalDown  = personalDown;
        wasPowerUpDown   = powerUpDown;
        wasPowerDownDown = powerDownDown;
    }


}
