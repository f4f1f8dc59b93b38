// Paper API stand-in.
package org.bukkit.inventory.meta;

import java.util.*;

import org.bukkit.*;
import org.bukkit.persistence.*;

// The persistent data container is folded in.
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<NamespacedKey, String> data = new HashMap<>();

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public ItemMeta getPersistentDataContainer() {
        return this;
    }

    /**
     * The type is ignored and every value is kept as a string, where Bukkit stores and checks it
     * by type.
     */
    public void set(NamespacedKey key, PersistentDataType type, String value) {
        data.put(key, value);
    }

    public String get(NamespacedKey key, PersistentDataType type) {
        return data.get(key);
    }

    @Override
    public String toString() {
        return displayName + " " + lore + " " + data;
    }
}
