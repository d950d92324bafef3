/*
 * Server-side store of each player's selected title name, kept by UUID in a TitleState that init
 * loads from the overworld's saved data. init must run before any get or set, since both read
 * titleState. setCurrentTitle and removeTitle mark the state dirty so the next world save writes
 * it. The join listener only logs the title of a player who already has one.
 */
package com.github.obrarel.ranky;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TitleManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(Ranky.MOD_ID);
    private static TitleState titleState;
    private static MinecraftServer server;

    public static void init(MinecraftServer server) {
        // Kept so that loadState can reach the overworld's data storage.
        TitleManager.server = server;
        registerEvents();
        loadState();
    }

    private static void registerEvents() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.player;
            String title = getCurrentTitle(player);
            if (title != null) {
                LOGGER.info("Loaded title '{}' for player {}", title, player.getName().getString());
            }
        });
    }

    private static void loadState() {
        SavedData.Factory<TitleState> type = new SavedData.Factory<>(
            TitleState::new,
            (nbt, registryLookup) -> TitleState.createFromNbt(nbt),
            null
        );
        
        titleState = server.overworld().getDataStorage().computeIfAbsent(type, Ranky.MOD_ID);
    }

    public static String getCurrentTitle(ServerPlayer player) {
        // Returns null when the player has never picked a title.
        return titleState.playerTitles.get(player.getUUID());
    }

    public static void setCurrentTitle(ServerPlayer player, String title) {
        titleState.playerTitles.put(player.getUUID(), title);
        // Without setDirty the change would not be written out when the world saves.
        titleState.setDirty();
        LOGGER.info("Set title '{}' for player {}", title, player.getName().getString());
    }

    public static void removeTitle(ServerPlayer player) {
        titleState.playerTitles.remove(player.getUUID());
        titleState.setDirty();
        LOGGER.info("Removed title for player {}", player.getName().getString());
    }
}
