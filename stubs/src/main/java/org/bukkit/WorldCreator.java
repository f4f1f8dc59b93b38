// Paper API stand-in.
package org.bukkit;

import org.bukkit.generator.*;

public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;

    public WorldCreator(String name) {
        this.name = name;
    }

    /**
     * The seed is dropped, and the environment as well, unlike Bukkit.
     */
    public WorldCreator seed(long seed) {
        return this;
    }

    public WorldCreator environment(World.Environment environment) {
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public World createWorld() {
        World world = new World(name, generator);
        Bukkit.getWorlds().add(world);
        return world;
    }
}
