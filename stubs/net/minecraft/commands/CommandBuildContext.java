// Stand-in for Minecraft's CommandBuildContext: the registries for command arguments, which the
// stand-in server does not have.
package net.minecraft.commands;

public interface CommandBuildContext {
}
