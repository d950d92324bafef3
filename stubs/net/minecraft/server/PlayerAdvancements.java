// Stand-in for Minecraft's PlayerAdvancements: which advancements one player has done.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Set<AdvancementHolder> done = new HashSet<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return new AdvancementProgress(done.contains(advancement));
    }

    /** Host side: marks the advancement done. */
    public void award(AdvancementHolder advancement) {
        done.add(advancement);
    }
}
