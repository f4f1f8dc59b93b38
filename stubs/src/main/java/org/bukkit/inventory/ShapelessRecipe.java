// Paper API stand-in.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.*;

public record ShapelessRecipe(NamespacedKey getKey, ItemStack getResult, List<Material> ingredients) implements Recipe {
    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        this(key, result, new ArrayList<>());
    }

    public void addIngredient(Material ingredient) {
        // Bukkit refuses a tenth ingredient; this has no limit.
        ingredients.add(ingredient);
    }
}
