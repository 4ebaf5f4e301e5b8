// Stand-in for Minecraft's CommandSourceStack: who runs a command, on which server, and where
// its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final Entity entity;
    private final MinecraftServer server;
    private final Consumer<Component> feedback;

    public CommandSourceStack(Entity entity, MinecraftServer server, Consumer<Component> feedback) {
        this.entity = entity;
        this.server = server;
        this.feedback = feedback;
    }

    public Entity getEntity() {
        return entity;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored in this stub, and the message always goes to the feedback consumer;
     * in Minecraft, true also broadcasts it to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        feedback.accept(message.get());
    }
}
