// Stand-in for Minecraft's ChestMenu: the container's slots, then the player's inventory slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final Inventory playerInventory;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        this.container = container;
        this.playerInventory = playerInventory;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * A shift-click hands the slot to quickMoveStack; a plain click swaps the slot's stack with
     * the cursor's, so an empty cursor picks the stack up.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        int size = container.getContainerSize();
        if (slotId < 0 || slotId >= size + playerInventory.getContainerSize()) {
            return;
        }
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        Container target = slotId < size ? container : playerInventory;
        int slot = slotId < size ? slotId : slotId - size;
        ItemStack inSlot = target.getItem(slot);
        target.setItem(slot, carried);
        carried = inSlot;
    }
}
