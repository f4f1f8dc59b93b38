// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.*;

public interface Recipe {
    NamespacedKey getKey();

    ItemStack getResult();
}
