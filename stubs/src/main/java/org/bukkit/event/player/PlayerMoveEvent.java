// Paper API stand-in.
package org.bukkit.event.player;

import org.bukkit.*;
import org.bukkit.entity.*;

/**
 * No setTo here.
 */
public record PlayerMoveEvent(Player getPlayer, Location getFrom, Location getTo) {
}
