// Stand-in for Minecraft's AdvancementProgress: only whether the advancement is done.
package net.minecraft.advancements;

public class AdvancementProgress {
    private final boolean done;

    public AdvancementProgress(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }
}
