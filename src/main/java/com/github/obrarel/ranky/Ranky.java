/*
 * Mod entry point. It loads the title config and registers /titles and /ranks, both of which open
 * the menu for the calling player, plus an operator-only /ranky reload that rereads the config.
 * When the server starts, it fetches the persisted TitleState from the overworld's data storage
 * under the mod id and then initializes TitleManager, which the menu needs for reading and storing
 * titles.
 */
package com.github.obrarel.ranky;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.saveddata.SavedData;

public class Ranky implements ModInitializer {
    public static final String MOD_ID="ranky";
    /**
     * Null until the server has started. The menu reads the same state through TitleManager.
     */
    private static TitleState titleState;
    
    public static TitleState getTitleState() {
        return titleState;
    }
    
    @Override
    public void onInitialize() {
        TitleConfig.load();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Creates an empty state when nothing is saved yet, or parses the stored tag through
            // createFromNbt. TitleManager.loadState uses the same factory and key.
            SavedData.Factory<TitleState> type = new SavedData.Factory<>(
                TitleState::new,
                (nbt, registryLookup) -> TitleState.createFromNbt(nbt),
                null
            );
            
            titleState = server.overworld().getDataStorage().computeIfAbsent(type, MOD_ID);
            TitleManager.init(server);
        });

        registerCommands();
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("titles")
                    .executes(this::openCommandUI));
            
            dispatcher.register(Commands.literal("ranks")
                    .executes(this::openCommandUI));

            // Only sources with permission level 4 can see or run the reload subcommand.
            dispatcher.register(Commands.literal("ranky")
                    .requires(source -> source.hasPermission(4))
                    .then(Commands.literal("reload")
                            .executes(context -> {
                                // Replaces the group map for menus opened afterwards. Menus
                                // already open keep the map they captured.
                                TitleConfig.load();
                                context.getSource().sendSystemMessage(Component.literal("Configuration reloaded!"));
                                return 1;
                            })));
        });
    }

    private int openCommandUI(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Console and command-block sources have no player, so they get the error message and a
        // result of 0.
        if (source.getPlayer() != null) {
            source.getPlayer().openMenu(new CommandScreenHandlerFactory());
            return 1;
        }
        source.sendSystemMessage(Component.literal("This command can only be executed by players"));
        return 0;
    }
}
