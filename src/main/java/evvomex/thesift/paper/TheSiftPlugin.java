/*
 * Adds a generated world with its own custom items, recipes, travel and mob drops. onEnable loads
 * the config, reuses or creates the world through SiftGenerator, registers this object as listener
 * and command handler, adds recipes, and may schedule rift spawning. Custom items are ordinary
 * materials tagged with a string id under itemKey, and handlers recognise them by that tag through
 * id and is. Right-clicking with the rift item, walking into purple glass in the Sift world, and
 * the command all go through toggleTravel, which uses returnPoints and the teleporting guard.
 * Entity behaviour keys off scoreboard tags prefixed "the_sift:".
 */
package evvomex.thesift.paper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class TheSiftPlugin extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Key under which item() stores each custom item's id. It is set in onEnable before
     * registerRecipes builds any item, because item() writes to it.
     */
    private NamespacedKey itemKey;
    private World siftWorld;
    /**
     * Location each player left from when entering the Sift, removed on return. It lives only in
     * this map, so it is lost when the server stops.
     */
    private final Map<UUID, Location> returnPoints = new HashMap<>();
    /**
     * Players with a travel in progress. Each entry is removed by a task scheduled 20 ticks later.
     */
    private final Set<UUID> teleporting = new HashSet<>();
    private final Random random = new Random();

    @Override
    public void onEnable() {
        // Every getConfig read below passes a default, so keys missing from the file still work.
        saveDefaultConfig();
        itemKey = new NamespacedKey(this, "sift_item");
        // The world is set before listeners register, since onMove and toggleTravel compare
        // against siftWorld.
        siftWorld = loadSiftWorld();
        getServer().getPluginManager().registerEvents(this, this);
        // requireNonNull makes enabling fail if no "sift" command is declared for the plugin.
        Objects.requireNonNull(getCommand("sift")).setExecutor(this);
        registerRecipes();
        getLogger().info("The Sift Paper rewrite enabled for Paper 26.3.");
        if (getConfig().getBoolean("natural-rifts.enabled", true)) {
            // Seconds become ticks at 20 per second, with a floor of 20 ticks. The default 300
            // gives 6000 ticks, and 0 or a negative value gives 20.
            long ticks = Math.max(20L, getConfig().getLong("natural-rifts.interval-seconds", 300L) * 20L);
            // The first run comes after one full interval, then it repeats at that interval.
            getServer().getScheduler().runTaskTimer(this, this::spawnNaturalRifts, ticks, ticks);
        }
    }

    /**
     * Returns the already loaded world of the configured name if there is one. Otherwise it
     * creates it with the configured seed and SiftGenerator, and only then sets the arrival spawn.
     */
    private World loadSiftWorld() {
        String name = getConfig().getString("sift-world-name", "the_sift");
        World existing = Bukkit.getWorld(name);
        if (existing != null) return existing;
        WorldCreator creator = new WorldCreator(name);
        creator.seed(getConfig().getLong("world-seed", 2602L));
        creator.environment(World.Environment.NORMAL);
        creator.generator(new SiftGenerator());
        World world = creator.createWorld();
        // createWorld returns null on failure, and throwing here aborts enabling.
        if (world == null) throw new IllegalStateException("Could not create the Sift world");
        world.setSpawnLocation(getConfig().getInt("arrival.x", 0), getConfig().getInt("arrival.y", 96), getConfig().getInt("arrival.z", 0));
        return world;
    }

    @Override
    public void onDisable() {
        returnPoints.clear();
    }

    /**
     * Chooses each column's blocks from world coordinates alone; the random argument is not used,
     * so the result depends only on coordinates and neighbouring chunks line up.
     */
    public final class SiftGenerator extends ChunkGenerator {
        @Override
        public void generateSurface(WorldInfo info, Random random, int chunkX, int chunkZ, ChunkData data) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // Chunk coordinates become world coordinates, e.g. chunk -1 with x 3 gives wx
                    // = -16 + 3 = -13.
                    int wx = chunkX * 16 + x;
                    int wz = chunkZ * 16 + z;

                    // Rolling terrain from two waves, clamped to 55..90.
                    int h = 72 + (int) (Math.sin(wx * 0.080) * 6.0 + Math.cos(wz * 0.070) * 5.0);
                    // E.g. at wx 0, wz 0: 72 + (0 + 5) = 77.
                    h = Math.max(55, Math.min(90, h));

                    // Fills bedrock at the minimum height, deepslate below h-3, and tuff from h-3
                    // up to h; the three setBlock calls after this loop then overwrite the top
                    // three.
                    for (int y = data.getMinHeight(); y <= h; y++) {
                        data.setBlock(x, y, z,
                                y == data.getMinHeight() ? Material.BEDROCK
                                        : y < h - 3 ? Material.DEEPSLATE
                                        : Material.TUFF);
                    }

                    // Only h-3 keeps its tuff. For h 77: tuff at 74, polished deepslate at 75,
                    // sculk at 76, catalyst at 77.
                    data.setBlock(x, h - 2, z, Material.POLISHED_DEEPSLATE);
                    data.setBlock(x, h - 1, z, Material.SCULK);
                    data.setBlock(x, h, z, Material.SCULK_CATALYST);

                    // floorMod stays non-negative for negative coordinates, so amethyst appears
                    // wherever 31wx + 17wz is a multiple of 113, e.g. at 0,0. The height check
                    // keeps h+1 below the exclusive maximum.
                    if (Math.floorMod(wx * 31 + wz * 17, 113) == 0 && h + 1 < data.getMaxHeight()) {
                        data.setBlock(x, h + 1, z, Material.AMETHYST_BLOCK);
                    }
                }
            }
        }
    }

    /**
     * Builds a stack with a light purple name and lore whose & codes are translated, and stores id
     * under itemKey; the handlers later compare against that same id.
     */
    private ItemStack item(String id, Material material, String name, String... lore) {
        ItemStack stack = new ItemStack(material);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(ChatColor.LIGHT_PURPLE + name);
        // With no lore arguments, the meta's lore is left as it is.
        if (lore.length > 0) meta.setLore(Arrays.stream(lore).map(line -> ChatColor.translateAlternateColorCodes('&', line)).toList());
        meta.getPersistentDataContainer().set(itemKey, PersistentDataType.STRING, id);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Returns null for a null stack, for a stack without meta, and for one without the tag, so
     * vanilla items match no custom id.
     */
    private String id(ItemStack stack) {
        if (stack == null || !stack.hasItemMeta()) return null;
        return stack.getItemMeta().getPersistentDataContainer().get(itemKey, PersistentDataType.STRING);
    }

    private boolean is(ItemStack stack, String id) {
        // equals is called on the literal id, so a null from id(stack) just yields false.
        return id.equals(id(stack));
    }

    /**
     * Each factory builds a new stack, so recipes, drops and the give command each get their own.
     */
    public ItemStack siftRift() { return item("sift_rift", Material.NETHER_STAR, "Sift Rift", "Right-click to cross into The Sift."); }
    public ItemStack ichorBottle() { return item("ichor_bottle", Material.POTION, "Bottle of Ichor", "Restores life with regeneration."); }
    public ItemStack ichorBucket() { return item("ichor_bucket", Material.WATER_BUCKET, "Bucket of Ichor", "A strange, restorative fluid."); }
    public ItemStack siftiteIngot() { return item("siftite_ingot", Material.NETHERITE_INGOT, "Siftite Ingot"); }
    public ItemStack soulBlock() { return item("soul_block", Material.SOUL_SOIL, "Soul Block"); }
    public ItemStack rawSifterMeat() { return item("raw_sifter_meat", Material.ROTTEN_FLESH, "Raw Sifter Meat"); }
    public ItemStack cookedSifterMeat() { return item("cooked_sifter_meat", Material.COOKED_BEEF, "Cooked Sifter Meat"); }

    /**
     * Recipe keys sit in this plugin's namespace. The sword and pickaxe results are built only
     * here and have no factory.
     */
    private void registerRecipes() {
        addShapeless("sift_rift", siftRift(), Material.ENDER_PEARL, Material.AMETHYST_SHARD, Material.ENDER_EYE);
        // Rows name grid cells and spaces stay empty: lapis in the top middle, the bottle below
        // it.
        addShaped("ichor_bottle", ichorBottle(), new String[]{" I ", " G ", "   "}, Map.of('I', Material.LAPIS_LAZULI, 'G', Material.GLASS_BOTTLE));
        addShaped("siftite_ingot", siftiteIngot(), new String[]{"SSS", "SSS", "SSS"}, Map.of('S', Material.NETHERITE_SCRAP));
        // A two-row, two-column shape fits the 2x2 inventory crafting grid.
        addShaped("soul_block", soulBlock(), new String[]{"SS", "SS"}, Map.of('S', Material.SOUL_SAND));
        addShaped("siftite_sword", item("siftite_sword", Material.NETHERITE_SWORD, "Siftite Sword"), new String[]{" S ", " S ", " B "}, Map.of('S', Material.NETHERITE_INGOT, 'B', Material.BLAZE_ROD));
        addShaped("siftite_pickaxe", item("siftite_pickaxe", Material.NETHERITE_PICKAXE, "Siftite Pickaxe"), new String[]{"SSS", " B ", " B "}, Map.of('S', Material.NETHERITE_INGOT, 'B', Material.BLAZE_ROD));
        addShapeless("ichor_bucket", ichorBucket(), Material.BUCKET, Material.LAPIS_LAZULI, Material.GHAST_TEAR);
    }

    private void addShapeless(String name, ItemStack result, Material... ingredients) {
        ShapelessRecipe recipe = new ShapelessRecipe(new NamespacedKey(this, name), result);
        for (Material material : ingredients) recipe.addIngredient(material);
        Bukkit.addRecipe(recipe);
    }

    private void addShaped(String name, ItemStack result, String[] shape, Map<Character, Material> ingredients) {
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, name), result);
        // The shape must be set before ingredients, because setIngredient rejects a character that
        // does not appear in the shape.
        recipe.shape(shape);
        ingredients.forEach(recipe::setIngredient);
        Bukkit.addRecipe(recipe);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right-clicks are handled; left-clicks and physical actions pass through untouched.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ItemStack hand = event.getItem();
        String itemId = id(hand);

        // The rift item used on reinforced deepslate builds a portal instead of travelling; this
        // check comes first so the rift branch below does not also run.
        if (event.getClickedBlock() != null && event.getClickedBlock().getType() == Material.REINFORCED_DEEPSLATE && is(hand, "sift_rift")) {
            openPortal(event.getClickedBlock());
            return;
        }
        if ("sift_rift".equals(itemId)) {
            // Cancelling stops the underlying material's vanilla use, as in the branches below
            // (drinking the potion, emptying the water bucket).
            event.setCancelled(true);
            toggleTravel(player);
            return;
        }
        if ("ichor_bottle".equals(itemId)) {
            event.setCancelled(true);
            // Seconds become ticks, and amplifier 0 means level I; the default 8 seconds gives 160
            // ticks.
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, getConfig().getInt("ichor.regeneration-seconds", 8) * 20, 0));
            consume(player, event.getHand());
            player.getWorld().spawnParticle(Particle.DRIPPING_WATER, player.getLocation().add(0, 1, 0), 12, 0.25, 0.4, 0.25, 0.03);
            player.getWorld().playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1f, 0.7f);
            return;
        }
        // The bucket only acts when a block was clicked. A click in the air falls through without
        // cancelling.
        if ("ichor_bucket".equals(itemId) && event.getClickedBlock() != null) {
            event.setCancelled(true);
            // Water goes into the block on the clicked face, as vanilla placement does. If that
            // block is not air, nothing is placed or used up.
            Block target = event.getClickedBlock().getRelative(event.getBlockFace());
            if (target.getType().isAir()) {
                target.setType(Material.WATER);
                consume(player, event.getHand());
                player.getInventory().addItem(new ItemStack(Material.BUCKET));
            }
            return;
        }
    }

    /**
     * Takes one item from the hand slot the event came from.
     */
    private void consume(Player player, EquipmentSlot slot) {
        ItemStack hand = player.getInventory().getItem(slot);
        // The last item clears the hand's slot instead of leaving a stack of zero.
        if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
        else player.getInventory().setItem(slot, null);
    }

    private void toggleTravel(Player player) {
        // Re-entry guard: a second trigger within 20 ticks is ignored, e.g. onMove firing again
        // while the player lands.
        if (teleporting.contains(player.getUniqueId())) return;
        teleporting.add(player.getUniqueId());
        try {
            // The player's current world decides the direction: in the Sift means go back,
            // anywhere else means enter.
            if (player.getWorld().equals(siftWorld)) {
                Location back = returnPoints.remove(player.getUniqueId());
                // Without a stored point, e.g. after a restart, the player goes to the spawn of
                // the first loaded world.
                if (back == null) back = Bukkit.getWorlds().getFirst().getSpawnLocation();
                player.teleport(back);
                player.sendMessage(ChatColor.LIGHT_PURPLE + "You return from The Sift.");
            } else {
                // A clone is stored, so the saved point is a separate object from the player's
                // current location.
                returnPoints.put(player.getUniqueId(), player.getLocation().clone());
                player.teleport(siftWorld.getSpawnLocation());
                player.sendMessage(ChatColor.LIGHT_PURPLE + "You cross the Rift into The Sift.");
                // This plays a namespaced sound name rather than a Sound constant, and only this
                // player hears it.
                player.playSound(player.getLocation(), "the_sift:rift_appear", 1f, 1f);
            }
        } finally {
            // Scheduling in finally releases the guard even if teleporting throws.
            Bukkit.getScheduler().runTaskLater(this, () -> teleporting.remove(player.getUniqueId()), 20L);
        }
    }

    /**
     * Builds a 3x3 frame along the x axis with the clicked block at the bottom centre: reinforced
     * deepslate all round and one purple glass block at the centre (dx 0, dy 1), replacing
     * whatever was there.
     */
    private void openPortal(Block clicked) {
        World world = clicked.getWorld();
        int x = clicked.getX(), y = clicked.getY(), z = clicked.getZ();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy < 3; dy++) {
                Block b = world.getBlockAt(x + dx, y + dy, z);
                if (Math.abs(dx) == 1 || dy == 0 || dy == 2) b.setType(Material.REINFORCED_DEEPSLATE);
                else b.setType(Material.PURPLE_STAINED_GLASS);
            }
        }
        world.playSound(clicked.getLocation(), Sound.BLOCK_PORTAL_TRIGGER, 1f, 0.7f);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        // Moves that stay in the same block, such as turning the head, are ignored, so standing in
        // the glass does not retrigger every tick.
        if (event.getTo() == null || event.getFrom().getBlock().equals(event.getTo().getBlock())) return;
        Player player = event.getPlayer();
        // Glass portals act only in the Sift world; walking into one elsewhere does nothing, and
        // entry goes through the rift item or the command.
        if (!player.getWorld().equals(siftWorld)) return;
        if (event.getTo().getBlock().getType() == Material.PURPLE_STAINED_GLASS) toggleTravel(player);
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) return;
        // Takes the first tag with the prefix, or null if there is none.
        String tag = event.getEntity().getScoreboardTags().stream().filter(s -> s.startsWith("the_sift:")).findFirst().orElse(null);
        // An untamed blub hit by a player gets the angry tag.
        if ("the_sift:blub".equals(tag) && !event.getEntity().getScoreboardTags().contains("the_sift:tamed")) event.getEntity().addScoreboardTag("the_sift:angry");
        // The sword adds a flat 4 damage against any entity, and only when held in the main hand.
        if (is(player.getInventory().getItemInMainHand(), "siftite_sword")) event.setDamage(event.getDamage() + 4.0);
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        Entity entity = event.getEntity();
        if (entity.getScoreboardTags().contains("the_sift:sifter")) {
            // A sifter's drops are replaced by one meat, raw or cooked at even odds. A blub gets a
            // soul block added to its normal drops, so an entity with both tags yields meat plus a
            // soul block.
            event.getDrops().clear();
            event.getDrops().add(random.nextBoolean() ? rawSifterMeat() : cookedSifterMeat());
        }
        if (entity.getScoreboardTags().contains("the_sift:blub")) event.getDrops().add(soulBlock());
    }

    private void spawnNaturalRifts() {
        // Nothing spawns while no player is in the Sift.
        if (siftWorld.getPlayers().isEmpty()) return;
        Player player = siftWorld.getPlayers().get(random.nextInt(siftWorld.getPlayers().size()));
        // nextInt(41) - 20 gives an offset from -20 to 20 on x and on z around a random player.
        Location loc = player.getLocation().clone().add(random.nextInt(41) - 20, 0, random.nextInt(41) - 20);
        // The rift stands one block above the highest block of that column.
        loc.setY(siftWorld.getHighestBlockYAt(loc) + 1);
        // The rift is an invisible, invulnerable marker armor stand tagged "the_sift:rift".
        ArmorStand rift = (ArmorStand) siftWorld.spawnEntity(loc, EntityType.ARMOR_STAND);
        rift.setInvisible(true);
        rift.setMarker(true);
        rift.setInvulnerable(true);
        rift.addScoreboardTag("the_sift:rift");
        rift.getWorld().spawnParticle(Particle.PORTAL, loc, 40, 0.5, 1.0, 0.5, 0.1);
        rift.getWorld().playSound(loc, Sound.BLOCK_PORTAL_AMBIENT, 1f, 0.6f);
        // 20 * 60 ticks is 60 seconds, after which the stand is removed unless it is already dead.
        Bukkit.getScheduler().runTaskLater(this, () -> { if (!rift.isDead()) rift.remove(); }, 20 * 60);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders have no location to travel from.
        if (!(sender instanceof Player player)) { sender.sendMessage("Only players can use this command."); return true; }
        // "enter" toggles as well, so typing it inside the Sift sends the player back.
        if (args.length == 0 || args[0].equalsIgnoreCase("enter")) { toggleTravel(player); return true; }
        // "return" acts only inside the Sift; elsewhere it does nothing and sends no message.
        if (args[0].equalsIgnoreCase("return")) { if (player.getWorld().equals(siftWorld)) toggleTravel(player); return true; }
        if (args[0].equalsIgnoreCase("portal")) {
            // Looks for a block at most 8 blocks away; with none in reach, nothing is built.
            Block targetBlock = player.getTargetBlockExact(8);
            if (targetBlock != null) openPortal(targetBlock);
            return true;
        }
        if (args[0].equalsIgnoreCase("give")) {
            // Without the permission, "give" ends silently, with no message.
            if (!player.hasPermission("thesift.admin")) return true;
            // The item name defaults to "rift", and unknown names also give the rift, though the
            // message echoes the typed name.
            String what = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "rift";
            ItemStack stack = switch (what) {
                case "ichor" -> ichorBottle();
                case "bucket" -> ichorBucket();
                case "siftite" -> siftiteIngot();
                case "soul" -> soulBlock();
                default -> siftRift();
            };
            player.getInventory().addItem(stack);
            player.sendMessage(ChatColor.LIGHT_PURPLE + "Given The Sift item: " + what);
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            if (player.hasPermission("thesift.admin")) {
                reloadConfig();
                player.sendMessage("The Sift config reloaded.");
            }
            return true;
        }
        // Returning false lets the server show the command's usage.
        return false;
    }
}
