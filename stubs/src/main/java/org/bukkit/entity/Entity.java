// Paper API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private Location location;
    private boolean invulnerable;

    public Entity(Location location) {
        this.location = location.clone();
        getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Bukkit returns whether the teleport worked; this always moves the entity, appending it to
     * the target world's list.
     */
    public void teleport(Location to) {
        remove();
        location = to.clone();
        getWorld().getEntities().add(this);
    }

    public Set<String> getScoreboardTags() {
        return tags;
    }

    public boolean addScoreboardTag(String tag) {
        return tags.add(tag);
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isDead() {
        return !getWorld().getEntities().contains(this);
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + location + " " + tags + (invulnerable ? " invulnerable" : "");
    }
}
