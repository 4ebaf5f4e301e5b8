package com.example.soulphantomhud;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.scores.Objective;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Soul Phantom HUD Mod
 *
 * Displays a vertical empty-to-full bar on the left side of the screen
 * to indicate the Soul Phantom's current soul count out of a max of 200.
 */
@Mod(SoulPhantomHUDMod.MODID)
public class SoulPhantomHUDMod {

    public static final String MODID = "soulphantomhud";

    /** Written on the server thread, read on the render thread – must be volatile. */
    public static volatile int currentSouls = 0;

    public static final Logger LOGGER = LogManager.getLogger();


    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.createItems(MODID);
    public static final Supplier<Item> GRIMOIRE =
            ITEMS.register("grimoire", () -> new GrimoireItem(
                    new Item.Properties().stacksTo(1)
            ));

    // ── Bar layout ────────────────────────────────────────────────────────
    private static final int BAR_WIDTH      = 16;
    private static final int BAR_MAX_HEIGHT = 140;
    public  static final int MAX_SOULS      = 200;
    private static final int BAR_X_OFFSET   = 4;

    public SoulPhantomHUDMod(IEventBus modBus) {
        LOGGER.info("SoulPhantomHUD constructor running");
        ITEMS.register(modBus);

        // Register the @SubscribeEvent annotated static methods in ModCommands
        NeoForge.EVENT_BUS.register(ModCommands.class);

        // Register keybindings on the MOD bus and the HUD on the game bus (client only)
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(TimeKeeperClientHandler::onRegisterKeyMappings);
            // RenderGuiEvent.Post on the NeoForge bus — this is a GAME bus event
            NeoForge.EVENT_BUS.addListener(this::onRenderGui);
        }

        LOGGER.info("SoulPhantomHUD registered render listener and commands");
    }

    // ── Helper ────────────────────────────────────────────────────────────

    public static boolean hasPower(LivingEntity entity) {
        return entity.getTags().contains("soul_phantom");
    }

    // ── Rendering ─────────────────────────────────────────────────────────

    private void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        if (!hasPower(player)) return;

        // Fallback: while no value is cached, the integrated server reads the score on its own
        // thread
        if (currentSouls == 0) {
            IntegratedServer server = mc.getSingleplayerServer();
            if (server != null) {
                server.execute(() -> {
                    ServerScoreboard sboard = server.getScoreboard();
                    Objective obj = sboard.getObjective("souls");
                    if (obj != null) {
                        currentSouls = sboard.getOrCreatePlayerScore(player, obj).get();
                    }
                });
            }
        }

        int souls = Math.min(currentSouls, MAX_SOULS);

        GuiGraphics g      = event.getGuiGraphics();
        int screenHeight   = mc.getWindow().getGuiScaledHeight();

        int barX      = BAR_X_OFFSET;
        int barBottom = (screenHeight / 2) + (BAR_MAX_HEIGHT / 2);
        int barTop    = barBottom - BAR_MAX_HEIGHT;

        int fillHeight = (souls * BAR_MAX_HEIGHT) / MAX_SOULS;
        int fillTop    = barBottom - fillHeight;

        /* Dark empty background  */ g.fill(barX, barTop, barX + BAR_WIDTH, barBottom, 0x80000000);
        /* Blue fill             */   g.fill(barX, fillTop, barX + BAR_WIDTH, barBottom, 0xFF4444FF);
        /* White border          */   g.fill(barX, barTop,         barX + 1,       barBottom,   0xFFFFFFFF);
        /* White border          */   g.fill(barX + BAR_WIDTH - 1, barTop, barX + BAR_WIDTH, barBottom, 0xFFFFFFFF);
        /* White border          */   g.fill(barX, barTop,         barX + BAR_WIDTH, barTop + 1,    0xFFFFFFFF);
        /* White border          */   g.fill(barX, barBottom - 1,  barX + BAR_WIDTH, barBottom,     0xFFFFFFFF);

        Font font     = mc.font;
        String label  = String.valueOf(souls);
        int textWidth = font.width(label);
        int textX     = barX + (BAR_WIDTH / 2) - (textWidth / 2);
        int textY     = barBottom + 4;
        g.drawString(font, label, textX, textY, 0xFFFFFFFF);
    }


}
