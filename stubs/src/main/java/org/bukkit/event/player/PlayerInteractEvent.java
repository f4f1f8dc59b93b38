// Paper API stand-in.
package org.bukkit.event.player;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.*;

public record PlayerInteractEvent(Player getPlayer, Action getAction, ItemStack getItem, Block getClickedBlock, BlockFace getBlockFace, EquipmentSlot getHand) {
    // The stand-in has no vanilla use of items to cancel.
    public void setCancelled(boolean cancelled) {
    }
}
