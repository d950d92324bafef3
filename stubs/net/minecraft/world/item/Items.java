// Stand-in for Minecraft's Items: the few items that the mod and its default config name.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Items {
    /** Every item below by its id; the item registry reads it. */
    public static final Map<ResourceLocation, Item> BY_ID = new HashMap<>();
    public static final Item AIR = register("air");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item BARRIER = register("barrier");
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book");
    public static final Item ARROW = register("arrow");
    public static final Item PAPER = register("paper");
    public static final Item DIAMOND = register("diamond");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");

    private static Item register(String path) {
        Item item = new Item(ResourceLocation.parse(path));
        BY_ID.put(ResourceLocation.parse(path), item);
        return item;
    }
}
