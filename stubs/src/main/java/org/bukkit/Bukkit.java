// Paper API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.inventory.*;

public final class Bukkit {
    static Server server;

    public static World getWorld(String name) {
        return server.worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }

    public static void addRecipe(Recipe recipe) {
        server.recipes.put(recipe.getKey().toString(), recipe);
    }

    /**
     * Returns the server, unlike Bukkit's separate BukkitScheduler.
     */
    public static Server getScheduler() {
        return server;
    }
}
