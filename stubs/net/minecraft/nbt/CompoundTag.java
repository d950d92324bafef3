// Stand-in for Minecraft's CompoundTag: named strings and nested compounds. Its file form is JSON
// rather than NBT.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Minecraft's put takes any tag and returns the one it replaced; this one takes only compounds
     * and returns nothing.
     */
    public void put(String key, CompoundTag tag) {
        tags.put(key, tag);
    }

    /** "" when the key is absent or holds no string. */
    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    /** An empty compound when the key is absent or holds no compound. */
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    public static CompoundTag read(Path file) throws IOException {
        return fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
    }

    public void write(Path file) throws IOException {
        Files.writeString(file, toJson().toString());
    }

    private static CompoundTag fromJson(JsonObject json) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // Numbers and booleans in the file come back as strings, whereas NBT keeps each tag's
            // own type.
            tag.tags.put(entry.getKey(), value.isJsonObject() ? fromJson(value.getAsJsonObject()) : value.getAsString());
        }
        return tag;
    }

    private JsonObject toJson() {
        JsonObject json = new JsonObject();
        tags.forEach((key, value) -> json.add(key,
                value instanceof CompoundTag tag ? tag.toJson() : new JsonPrimitive((String) value)));
        return json;
    }
}
