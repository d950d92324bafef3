// Stand-in for Minecraft's MinecraftServer: one world in a game folder, its commands and the
// advancements that it knows. It has no network, ticks or chunks.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public MinecraftServer(Path gameDir) {
        this.overworld = new ServerLevel(new DimensionDataStorage(gameDir.resolve("world").resolve("data")));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** The console's source, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, false);
    }

    /** Saves the world's saved data. */
    public void stopServer() {
        overworld.getDataStorage().save();
    }
}
