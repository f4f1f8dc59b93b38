// Paper API stand-in.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;

// The inventory is folded in.
public class Player extends Entity implements CommandSender {
    private final ItemStack[] slots = new ItemStack[37];
    private int heldItemSlot;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private boolean op;

    public Player(Location location) {
        super(location);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // Every permission of the plug-in defaults to operators only.
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[Steve] " + message);
    }

    public Player getInventory() {
        return this;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void addItem(ItemStack item) {
        // Bukkit first stacks onto similar items and returns what did not fit; this only fills the
        // first empty slot and drops the item when none is free.
        int slot = Arrays.asList(slots).indexOf(null);
        if (slot >= 0) slots[slot] = item;
    }

    public ItemStack getItemInMainHand() {
        return slots[heldItemSlot] != null ? slots[heldItemSlot] : new ItemStack(Material.AIR);
    }

    // Slot 36 is the off hand.
    public ItemStack swapHands() {
        Collections.swap(Arrays.asList(slots), heldItemSlot, 36);
        return getItemInMainHand();
    }

    public ItemStack getItem(EquipmentSlot hand) {
        return slots[hand == EquipmentSlot.HAND ? heldItemSlot : 36];
    }

    public void setItem(EquipmentSlot hand, ItemStack item) {
        slots[hand == EquipmentSlot.HAND ? heldItemSlot : 36] = item;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    public void playSound(Location at, String sound, float volume, float pitch) {
        System.out.println("sound " + sound + " at " + at);
    }

    // Looks straight down from the eyes, one block above the feet.
    public Block getTargetBlockExact(int range) {
        Block block = getLocation().add(0, 1, 0).getBlock();
        for (int down = 0; down < range && block.getType().isAir(); down++) block = block.getRelative(BlockFace.DOWN);
        return block.getType().isAir() ? null : block;
    }
}
