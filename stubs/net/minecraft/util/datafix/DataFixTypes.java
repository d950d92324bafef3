// Stand-in for Minecraft's DataFixTypes: the stand-in upgrades no saved data, so it names no type.
package net.minecraft.util.datafix;

public enum DataFixTypes { }
