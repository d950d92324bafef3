// Stand-in for Minecraft's Commands: the server's dispatcher and how a command line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("server");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public enum CommandSelection { DEDICATED }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        LOGGER.info("Running command: {}", line);
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // A fixed reply replaces the exception's message here, whereas Minecraft sends the
            // syntax error text itself as a failure message.
            source.sendSystemMessage(Component.literal("Unknown or incomplete command"));
        }
    }
}
