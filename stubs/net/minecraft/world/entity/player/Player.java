// Stand-in for Minecraft's Player: a name, a UUID, an inventory and the open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class Player {
    public AbstractContainerMenu containerMenu;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);

    protected Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
