package com.github.obrarel.example;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

/**
 * Example host: does the part of Fabric Loader and of a dedicated server that the mod needs, over
 * a game folder, and reads the lines of players and of the console from standard input.
 */
public class RankyHost {
    public final MinecraftServer server;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    private RankyHost(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Loads the mods named in fabric.mod.json as Fabric Loader does, then starts a server over the
     * game folder: commands are registered, then SERVER_STARTED fires.
     */
    public static RankyHost start(Path gameDir) throws IOException {
        CommandRegistrationCallback.EVENT.clear();
        ServerLifecycleEvents.SERVER_STARTED.clear();
        ServerPlayConnectionEvents.JOIN.clear();
        FabricLoader.getInstance().setGameDir(gameDir);
        try (Reader reader = new InputStreamReader(RankyHost.class.getResourceAsStream("/fabric.mod.json"), UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Object initializer = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                ((ModInitializer) initializer).onInitialize();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the mod's entrypoint", e);
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        // The mod uses neither the registries nor a packet sender, which the stand-ins don't have.
        CommandRegistrationCallback.EVENT.invoke(callback ->
                callback.register(server.getCommands().getDispatcher(), null, Commands.CommandSelection.DEDICATED));
        ServerLifecycleEvents.SERVER_STARTED.invoke(listener -> listener.onServerStarted(server));
        return new RankyHost(server);
    }

    /** The player gets the UUID that an offline-mode server gives that name. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)));
        players.put(name, player);
        ServerPlayConnectionEvents.JOIN.invoke(listener ->
                listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, server));
        return player;
    }

    /**
     * Runs one input line, then prints what players were sent and the open menu of the player
     * named on the line. Returns false once the server has stopped.
     */
    public boolean handle(String line) {
        String[] said = line.split(": ", 2);
        ServerPlayer player = said.length == 2 ? players.get(said[0]) : null;
        if (line.equals("stop")) {
            server.stopServer();
            return false;
        } else if (line.startsWith("join ")) {
            player = join(line.substring(5).trim());
        } else if (said.length == 2 && player == null) {
            System.out.println("No player named " + said[0] + " has joined");
        } else if (player != null && said[1].startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, 0, false), said[1]);
        } else if (player != null && said[1].startsWith("click ") && player.containerMenu != null) {
            player.containerMenu.clicked(Integer.parseInt(said[1].substring(6).trim()), 0, ClickType.PICKUP, player);
        } else if (player != null && said[1].startsWith("grant ")) {
            AdvancementHolder advancement = server.getAdvancements().get(ResourceLocation.parse(said[1].substring(6).trim()));
            if (advancement == null) {
                System.out.println("The server knows no advancement " + said[1].substring(6).trim());
            } else {
                player.getAdvancements().award(advancement);
            }
        } else if (player != null) {
            System.out.println("Players can type /COMMAND, click SLOT or grant ID");
        } else if (!line.isEmpty()) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        }
        players.values().forEach(each -> {
            each.messages.forEach(message -> System.out.println("[" + each.getName().getString() + " sees] " + message));
            each.messages.clear();
        });
        if (player != null && player.containerMenu instanceof ChestMenu menu) {
            System.out.println("[" + player.getName().getString() + "'s menu] " + player.menuTitle.getString());
            Container container = menu.getContainer();
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty()) {
                    // Formatting codes such as §f are left out of the printed name.
                    String name = stack.get(DataComponents.CUSTOM_NAME).getString().replaceAll("§.", "");
                    System.out.printf("  %2d %s %s%n", slot, stack.getItem(), name);
                }
            }
        }
        return true;
    }

    /** Takes the game folder as its argument, run/ by default; the end of input stops too. */
    public static void main(String[] args) throws IOException {
        // Logs go to standard output at info level, even under mvn -q, which sets the level to error.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        RankyHost host = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        String line;
        do {
            line = in.readLine();
            try {
                if (line != null && !host.handle(line.trim())) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                System.out.println("Not understood: " + e.getMessage());
            }
        } while (line != null);
        host.handle("stop");
    }
}
