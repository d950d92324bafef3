// Stand-in for Minecraft's Registry: looks entries up by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface Registry<T> {
    T get(ResourceLocation id);
}
