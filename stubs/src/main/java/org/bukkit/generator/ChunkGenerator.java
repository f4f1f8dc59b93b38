// Paper API stand-in.
package org.bukkit.generator;

import java.util.*;

import org.bukkit.*;

public abstract class ChunkGenerator {
    // Every world of the stand-in runs from height -64 to 320.
    public interface ChunkData {
        default int getMinHeight() {
            return -64;
        }

        default int getMaxHeight() {
            return 320;
        }

        void setBlock(int x, int y, int z, Material material);
    }

    public void generateSurface(WorldInfo info, Random random, int chunkX, int chunkZ, ChunkData data) {
    }
}
