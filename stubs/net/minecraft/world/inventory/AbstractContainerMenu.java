// Stand-in for Minecraft's AbstractContainerMenu: a menu with the stack held on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    protected ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public abstract void clicked(int slotId, int button, ClickType clickType, Player player);

    public abstract ItemStack quickMoveStack(Player player, int slot);

    public abstract boolean stillValid(Player player);
}
