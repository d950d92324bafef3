// Stand-in for Minecraft's ServerAdvancementManager: knows a few vanilla advancement ids.
package net.minecraft.server;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = Stream
            .of("story/root", "story/mine_stone", "story/smelt_iron", "story/mine_diamond")
            .map(path -> new AdvancementHolder(ResourceLocation.parse(path)))
            .collect(Collectors.toMap(AdvancementHolder::id, Function.identity()));

    /** Null for an id that the server does not know. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
