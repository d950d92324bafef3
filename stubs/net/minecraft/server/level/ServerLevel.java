// Stand-in for Minecraft's ServerLevel: only its saved data storage.
package net.minecraft.server.level;

import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(DimensionDataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
