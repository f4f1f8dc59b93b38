// Paper API stand-in.
package org.bukkit;

import java.util.*;

import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.generator.*;

public class World implements WorldInfo {
    public enum Environment { NORMAL }

    private final String name;
    private final ChunkGenerator generator;
    private final Map<Block, Material> blocks = new HashMap<>();
    private final Set<List<Integer>> chunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private Location spawn = new Location(this, 0, 64, 0);

    public World(String name, ChunkGenerator generator) {
        this.name = name;
        this.generator = generator;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public void setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(Block block) {
        generate(block);
        return blocks.getOrDefault(block, Material.AIR);
    }

    public void setType(Block block, Material type) {
        generate(block);
        blocks.put(block, type);
    }

    public int getHighestBlockYAt(Location at) {
        Block column = at.getBlock();
        int y = 319;
        while (y > -64 && getBlockAt(column.getX(), y, column.getZ()).getType().isAir()) y--;
        return y;
    }

    /**
     * Bukkit returns a new list; this is the live one that entities join and leave.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Player> getPlayers() {
        return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public Entity spawnEntity(Location at, EntityType type) {
        // The type is ignored; an ArmorStand always comes back.
        return new ArmorStand(at);
    }

    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double speed) {
        System.out.println(count + " " + particle + " particles at " + at);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("sound " + sound + " at " + at);
    }

    // A generated world fills a chunk when one of its blocks is first read or set.
    private void generate(Block block) {
        int chunkX = Math.floorDiv(block.getX(), 16), chunkZ = Math.floorDiv(block.getZ(), 16);
        if (generator == null || !chunks.add(List.of(chunkX, chunkZ))) return;
        // A fresh unseeded Random is used for each chunk, where Bukkit seeds it from the world.
        generator.generateSurface(this, new Random(), chunkX, chunkZ, (x, y, z, type) -> blocks.put(new Block(this, chunkX * 16 + x, y, chunkZ * 16 + z), type));
    }
}
