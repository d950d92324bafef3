// Stand-in for Minecraft's BuiltInRegistries: only the items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    /** Air for an id that no item has. */
    public static final Registry<Item> ITEM = id -> Items.BY_ID.getOrDefault(id, Items.AIR);
}
