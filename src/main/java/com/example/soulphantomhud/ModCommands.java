/*
 * Registers a /superpower command tree on the server dispatcher when NeoForge fires its command
 * registration event. The "add" branches create a dummy scoreboard objective on first use and tag
 * the executing player, while the "set" branches write a range-checked integer into that
 * objective. They are offered only to players already carrying the matching tag, so "add" has to
 * run before "set" for a player. Setting souls also copies the value into
 * SoulPhantomHUDMod.currentSouls when the caller owns the integrated server, which is the value
 * the HUD bar draws.
 */
package com.example.soulphantomhud;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /superpower command handler.
 * Subcommands:
 *   add soulphantom       → add tag + enable HUD
 *   set soulphantom <n>   → set soul count (0-200)  [must already have power]
 *   add timekeeper        → add time_keeper tag
 *   set timekeeper <n>    → set freeze power level (0-100) [must already have power]
 *   help                  → list available subcommands
 */
@EventBusSubscriber(modid = SoulPhantomHUDMod.MODID)
public class ModCommands {

    /**
     * Reached through the NeoForge game bus because SoulPhantomHUDMod's constructor registers this
     * class there; the event hands over the dispatcher that the whole tree is built into.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
                Commands.literal("superpower")
                        // /superpower add soulphantom
                        .then(Commands.literal("add")
                                .then(Commands.literal("soulphantom")
                                        .executes(ctx -> {
                                            CommandSourceStack source = ctx.getSource();
                                            // Throws a command exception when the source is not a
                                            // player, such as the server console or a command
                                            // block, so the command fails before any scoreboard
                                            // change.
                                            ServerPlayer player = source.getPlayerOrException();
                                            ServerScoreboard sboard = source.getServer().getScoreboard();

                                            // Create scoreboard objective if needed
                                            if (sboard.getObjective("souls") == null) {
                                                // DUMMY criteria means the score changes only
                                                // through commands or code, never through gameplay
                                                // statistics; later runs skip this because the
                                                // lookup above finds the objective.
                                                sboard.addObjective("souls",
                                                        ObjectiveCriteria.DUMMY,
                                                        Component.literal("Souls"),
                                                        ObjectiveCriteria.RenderType.INTEGER,
                                                        true, null);
                                            }

                                            // Add the HUD-enable tag
                                            if (!player.getTags().contains("soul_phantom")) {
                                                // The marker tag is added only together with the HUD
                                                // tag, so running the command a second time adds
                                                // neither tag and still reports success.
                                                player.addTag("soul_phantom");
                                                // Set the visual ability marker
                                                player.addTag("soul_phantom_has_power");
                                            }

                                            // Passing true lets the feedback also be logged to
                                            // operators; the command returns 1 whether or not
                                            // anything was actually added.
                                            source.sendSuccess(() -> Component.literal("Soul Phantom power enabled!"), true);
                                            return 1;
                                        })
                                )
                                        // /superpower add timekeeper
                                        .then(Commands.literal("timekeeper")
                                                .executes(ctx -> {
                                                    CommandSourceStack source = ctx.getSource();
                                                    ServerPlayer player = source.getPlayerOrException();
                                                    ServerScoreboard sboard = source.getServer().getScoreboard();

                                                    // Create the freeze power objective if needed
                                                    if (sboard.getObjective("freeze_pwr") == null) {
                                                        // Same lazy creation as the souls objective; both
                                                        // add branches may run in either order because each
                                                        // checks for its own objective.
                                                        sboard.addObjective("freeze_pwr",
                                                                ObjectiveCriteria.DUMMY,
                                                                Component.literal("Freeze Power"),
                                                                ObjectiveCriteria.RenderType.INTEGER,
                                                                true, null);
                                                    }
                                                    // tk_bossbar is attached only on the first grant,
                                                    // together with time_keeper.
                                                    if (!player.getTags().contains("time_keeper")) {
                                                        player.addTag("time_keeper");

                                                        player.addTag("tk_bossbar");

                                                    }
                                                    // Only seed to 50 if the score is still 0
                                                    Objective objective = sboard.getObjective("freeze_pwr");
                                                    if (objective != null) {
                                                        // getOrCreatePlayerScore starts a new entry at 0, so
                                                        // a first grant gives 50; a player whose power was
                                                        // set to 0 and who runs add again is also raised
                                                        // back to 50, while any score from 1 to 100 is left
                                                        // unchanged.
                                                        if (sboard.getOrCreatePlayerScore(player, objective).get() == 0) sboard.getOrCreatePlayerScore(player, objective).set(50);
                                                    }

                                                    source.sendSuccess(() -> Component.literal("Time Keeper power enabled!"), true);
                                                    return 1;
                                                })
                                        )
                        )
                        // /superpower set soulphantom <n>
                        .then(Commands.literal("set")
                                .then(Commands.literal("soulphantom")
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, SoulPhantomHUDMod.MAX_SOULS))
                                                .requires(src -> {
                                                    // This predicate hides the amount argument from any
                                                    // source that is not a ServerPlayer with the
                                                    // soul_phantom tag, so console and untagged players
                                                    // cannot complete the command.
                                                    Entity entity = src.getEntity();
                                                    return entity instanceof ServerPlayer player && player.getTags().contains("soul_phantom");
                                                })
                                                .executes(ctx -> {
                                                    // Brigadier has already rejected anything outside
                                                    // 0..MAX_SOULS (0..200) during parsing; for example,
                                                    // 250 never reaches this code.
                                                    int amount = ctx.getArgument("amount", Integer.class);
                                                    CommandSourceStack source = ctx.getSource();
                                                    ServerPlayer player = source.getPlayerOrException();
                                                    ServerScoreboard sboard = source.getServer().getScoreboard();

                                                    // If the souls objective does not exist, nothing is
                                                    // written and no message is sent, yet the command
                                                    // still returns 1.
                                                    Objective objective = sboard.getObjective("souls");
                                                    if (objective != null) {
                                                        // Only the integrated-server owner's count is copied
                                                        // into the static HUD value; other players on the
                                                        // same world get only the scoreboard score.
                                                        sboard.getOrCreatePlayerScore(player, objective).set(amount);
                                                        // volatile write — safe; only the host's own count feeds the HUD
                                                        if (source.getServer().isSingleplayerOwner(player.getGameProfile())) SoulPhantomHUDMod.currentSouls = amount;
                                                        source.sendSuccess(() -> Component.literal("Souls set to " + amount), true);
                                                    }
                                                    return 1;
                                                })
                                        )
                                )
                                // /superpower set timekeeper <n>  (sets the freeze power bar)
                                .then(Commands.literal("timekeeper")
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 100))
                                                .requires(src -> {
                                                    Entity entity = src.getEntity();
                                                    // Same visibility rule as the soul branch, keyed on
                                                    // the time_keeper tag instead.
                                                    return entity instanceof ServerPlayer player && player.getTags().contains("time_keeper");
                                                })
                                                .executes(ctx -> {
                                                    // Parsing limits this value to 0..100, the range of
                                                    // the freeze power bar.
                                                    int amount = ctx.getArgument("amount", Integer.class);
                                                    CommandSourceStack source = ctx.getSource();
                                                    ServerPlayer player = source.getPlayerOrException();
                                                    ServerScoreboard sboard = source.getServer().getScoreboard();
                                                    Objective objective = sboard.getObjective("freeze_pwr");
                                                    if (objective != null) {
                                                        sboard.getOrCreatePlayerScore(player, objective).set(amount);
                                                        source.sendSuccess(() -> Component.literal("Freeze Power set to " + amount), true);
                                                    }
                                                    return 1;
                                                })
                                        )
                                )
                        )
                        .then(Commands.literal("help")
                                .executes(ctx -> {
                                    // Help has no requires check, so any source may run it;
                                    // passing false keeps these lines out of the operator log.
                                    CommandSourceStack source = ctx.getSource();
                                    source.sendSuccess(() -> Component.literal("/superpower add soulphantom - Enable Soul Phantom power"), false);
                                    source.sendSuccess(() -> Component.literal("/superpower set soulphantom <amount> - Set soul count (0-200)"), false);
                                    source.sendSuccess(() -> Component.literal("/superpower add timekeeper - Enable Time Keeper power"), false);
                                    source.sendSuccess(() -> Component.literal("/superpower set timekeeper <amount> - Set freeze power level (0-100)"), false);
                                    return 1;
                                })
                        )
        );


    }
}
