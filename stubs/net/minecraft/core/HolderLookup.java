// Stand-in for Minecraft's HolderLookup: the registries handed to saved data, which the stand-in
// server does not have.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
