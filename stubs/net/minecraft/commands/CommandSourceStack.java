// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    /** The player is null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, player, level, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, player, permissionLevel, true);
    }

    /** Goes to the player, or is printed for the console. */
    public void sendSystemMessage(Component message) {
        if (silent) {
            return;
        }
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("[console] " + message.getString());
        }
    }
}
