// Stand-in for Minecraft's DimensionDataStorage: saved data kept as <id>.dat in the world's data
// folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /**
     * One instance per id: read from its file the first time when the file exists, else made new.
     * The stand-in server has no registries, so the loader is given none.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, key -> {
            Path file = dataFolder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            try {
                return factory.deserializer().apply(CompoundTag.read(file), null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty instance through its own save. */
    public void save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                try {
                    Files.createDirectories(dataFolder);
                    data.save(new CompoundTag(), null).write(dataFolder.resolve(id + ".dat"));
                    data.setDirty(false);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }
}
