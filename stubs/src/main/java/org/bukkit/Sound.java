// Paper API stand-in.
package org.bukkit;

public enum Sound { ITEM_BOTTLE_FILL, BLOCK_PORTAL_TRIGGER, BLOCK_PORTAL_AMBIENT }
