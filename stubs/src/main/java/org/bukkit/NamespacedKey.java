// Paper API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.plugin.java.*;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        // Bukkit also lowercases and checks the key; this keeps it as given.
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
