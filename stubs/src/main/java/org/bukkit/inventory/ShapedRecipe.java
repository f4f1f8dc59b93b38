// Paper API stand-in.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.*;

public record ShapedRecipe(NamespacedKey getKey, ItemStack getResult, List<String> rows, Map<Character, Material> ingredients) implements Recipe {
    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this(key, result, new ArrayList<>(), new TreeMap<>());
    }

    public void shape(String... shape) {
        // Bukkit replaces the shape; this appends, so a second call adds rows.
        rows.addAll(List.of(shape));
    }

    public void setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
    }
}
