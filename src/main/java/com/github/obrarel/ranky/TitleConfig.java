/*
 * Holds the title groups read from ranky_titles.json in the config directory, as a map from group
 * key to group. Each group has a display name, an icon item id and a list of titles. Each title
 * has a name, set and remove command templates with a {player} placeholder, an icon item id, and
 * the advancement ids required to use it. load writes a default file when none exists, and falls
 * back to built-in defaults in memory when reading or parsing fails, so getGroups returns a
 * non-null map.
 */
package com.github.obrarel.ranky;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TitleConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(Ranky.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced as a whole on each load and never changed in place, so callers holding the old map
     * keep seeing the old data.
     */
    private static Map<String, TitleGroup> groups = new HashMap<>();
    
    public static class TitleGroup {
        /**
         * Label on the group's button. The map key, not this name, identifies the group.
         */
        public String name;
        public String icon;
        public List<TitleEntry> entries;
    }
    
    public static class TitleEntry {
        public String name;
        public String setCommand;
        public String removeCommand;
        public String item;
        /**
         * Advancement ids that must all be complete. An empty list makes the title free.
         */
        public List<String> requirements;
    }
    
    public static void load() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        Path configFile = configDir.resolve("ranky_titles.json");
        
        LOGGER.info("Loading Ranky configuration from: {}", configFile);
        
        // If writing the default file fails, the read below throws and the in-memory defaults take
        // over.
        if (!Files.exists(configFile)) {
            LOGGER.info("No configuration file found, creating default config...");
            createDefaultConfig(configFile);
        }
        
        try {
            String json = Files.readString(configFile);
            groups = GSON.fromJson(json, new TypeToken<Map<String, TitleGroup>>(){}.getType());
            // Gson yields null for an empty file. Raising a parse error sends that case down the
            // same fallback path as malformed JSON.
            if (groups == null) throw new JsonParseException("Configuration file is empty");
            LOGGER.info("Successfully loaded {} title groups from configuration", groups.size());
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load configuration:", e);
            LOGGER.info("Using default configuration instead");
            groups = createDefaultGroups();
        }
    }
    
    /**
     * Builds two groups. The ranks group holds a free title and one that needs the mine-diamond
     * advancement, and the achievements group holds no titles.
     */
    private static Map<String, TitleGroup> createDefaultGroups() {
        Map<String, TitleGroup> defaultGroups = new HashMap<>();
        
        TitleGroup ranksGroup = new TitleGroup();
        ranksGroup.name = "Ranks";
        ranksGroup.icon = "minecraft:diamond";
        ranksGroup.entries = new ArrayList<>();
        
        TitleEntry adept = new TitleEntry();
        adept.name = "Adept";
        adept.setCommand = "lp user {player} parent add adept";
        adept.removeCommand = "lp user {player} parent remove adept";
        adept.item = "minecraft:name_tag";
        adept.requirements = new ArrayList<>();
        
        TitleEntry herald = new TitleEntry();
        herald.name = "Herald";
        herald.setCommand = "lp user {player} parent add herald";
        herald.removeCommand = "lp user {player} parent remove herald";
        herald.item = "minecraft:diamond";
        herald.requirements = List.of("minecraft:story/mine_diamond");
        
        ranksGroup.entries.add(adept);
        ranksGroup.entries.add(herald);
        
        TitleGroup achievementsGroup = new TitleGroup();
        achievementsGroup.name = "Achievements";
        achievementsGroup.icon = "minecraft:experience_bottle";
        achievementsGroup.entries = new ArrayList<>();
        
        defaultGroups.put("ranks", ranksGroup);
        defaultGroups.put("achievements", achievementsGroup);
        
        return defaultGroups;
    }
    
    private static void createDefaultConfig(Path configFile) {
        try {
            // Creates the config directory first if it does not exist yet.
            Files.createDirectories(configFile.getParent());
            Map<String, TitleGroup> defaultGroups = createDefaultGroups();
            String json = GSON.toJson(defaultGroups);
            Files.writeString(configFile, json);
            LOGGER.info("Created default configuration file");
        } catch (IOException e) {
            LOGGER.error("Failed to create default configuration:", e);
        }
    }
    
    public static Map<String, TitleGroup> getGroups() {
        // Returns the live map, not a copy.
        return groups;
    }
    
    public static Item getItemFromString(String itemId) {
        try {
            // A malformed id makes parse throw, and the catch substitutes a name tag.
            return BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        } catch (Exception e) {
            LOGGER.error("Failed to get item for ID: {}, using NAME_TAG instead", itemId);
            return Items.NAME_TAG;
        }
    }
}
