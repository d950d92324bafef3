// Stand-in for Minecraft's ServerPlayer: keeps what the player is sent and the menu they have
// open, so that the host can print them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** What the player was sent, oldest first; the host empties it once printed. */
    public final List<String> messages = new ArrayList<>();
    public Component menuTitle;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, String name, UUID uuid) {
        super(name, uuid);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        menuTitle = provider.getDisplayName();
    }

    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
    }

    /** With overlay set, the message goes to the action bar above the hotbar. */
    public void displayClientMessage(Component message, boolean overlay) {
        messages.add((overlay ? "[action bar] " : "") + message.getString());
    }
}
