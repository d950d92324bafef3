/*
 * Supplies the title menu to openMenu. It gives the window caption and builds a new
 * CommandScreenHandler on each call, so every opening starts at the first page of the group view.
 */
package com.github.obrarel.ranky;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CommandScreenHandlerFactory implements MenuProvider {
    @Override
    public Component getDisplayName() {
        return Component.literal("Ranky - Title Changer");
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory playerInventory, Player player) {
        return new CommandScreenHandler(syncId, playerInventory);
    }
}
