// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.*;

public class ArmorStand extends Entity {
    /**
     * No isInvisible or isMarker getters, unlike Paper.
     */
    private boolean invisible, marker;

    public ArmorStand(Location location) {
        super(location);
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public String toString() {
        return super.toString() + (invisible ? " invisible" : "") + (marker ? " marker" : "");
    }
}
