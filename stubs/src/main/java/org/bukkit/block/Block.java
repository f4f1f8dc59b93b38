// Paper API stand-in.
package org.bukkit.block;

import org.bukkit.*;

public record Block(World getWorld, int getX, int getY, int getZ) {
    public Material getType() {
        return getWorld.getType(this);
    }

    public void setType(Material type) {
        getWorld.setType(this, type);
    }

    public Block getRelative(BlockFace face) {
        return new Block(getWorld, getX + face.x, getY + face.y, getZ + face.z);
    }

    public Location getLocation() {
        return new Location(getWorld, getX, getY, getZ);
    }
}
