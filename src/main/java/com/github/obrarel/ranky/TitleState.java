/*
 * Persistent world data mapping player UUIDs to title names. It is stored as one compound called
 * titles, whose keys are UUID strings and whose values are the names. createFromNbt rebuilds the
 * map from that tag and save writes it back, and both skip bad entries instead of failing.
 */
package com.github.obrarel.ranky;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TitleState extends SavedData {
    private static final Logger LOGGER = LoggerFactory.getLogger(Ranky.MOD_ID);
    final Map<UUID, String> playerTitles = new ConcurrentHashMap<>();

    public static TitleState createFromNbt(CompoundTag nbt) {
        TitleState state = new TitleState();
        
        try {
            CompoundTag titles = nbt.getCompound("titles");
            titles.getAllKeys().forEach(key -> {
                try {
                    // A key that is not a valid UUID throws here and is logged and skipped.
                    // Entries with empty names are dropped as well.
                    UUID uuid = UUID.fromString(key);
                    String title = titles.getString(key);
                    if (!title.isEmpty()) {
                        state.playerTitles.put(uuid, title);
                    }
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Invalid UUID found in saved data: {}", key);
                }
            });
        } catch (Exception e) {
            LOGGER.error("Error loading TitleState: ", e);
        }
        
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider wrapperLookup) {
        try {
            // Rebuilt from the map on every save, so removed players no longer appear in the saved
            // tag.
            CompoundTag titles = new CompoundTag();
            playerTitles.forEach((uuid, title) -> {
                if (uuid != null && title != null) {
                    titles.putString(uuid.toString(), title);
                }
            });
            nbt.put("titles", titles);
        } catch (Exception e) {
            LOGGER.error("Error saving TitleState: ", e);
        }
        return nbt;
    }
}
