// Paper API stand-in.
package org.bukkit;

public enum ChatColor {
    LIGHT_PURPLE;

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Bukkit also turns x codes and lowercases the code letter; this keeps the letter's case
        // and leaves x untouched.
        return text.replaceAll("(?i)" + altColorChar + "([0-9a-fk-or])", "\u00a7$1");
    }

    @Override
    public String toString() {
        return "\u00a7d";
    }
}
