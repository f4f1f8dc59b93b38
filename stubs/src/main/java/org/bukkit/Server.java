// Paper server stand-in, with its plug-in manager, scheduler and a console that takes a step a line.
package org.bukkit;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;

import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.*;

public class Server {
    final List<World> worlds = new ArrayList<>(List.of(new World("world", null)));
    final Map<String, Recipe> recipes = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long now;
    public final Player player = new Player(worlds.getFirst().getSpawnLocation());
    public final JavaPlugin plugin;

    public Server(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        plugin = JavaPlugin.load(this, loader, pluginsFolder);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); ) {
            server.run(line);
        }
        server.plugin.onDisable();
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public void fire(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * A task falls due at now + delay, and tick only checks ticks after now, so a delay of 0 or
     * less never runs here; Bukkit runs it on the next tick.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(Map.entry(now + delay, task));
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        runTaskLater(plugin, () -> {
            task.run();
            runTaskTimer(plugin, task, period, period);
        }, delay);
    }

    private void tick(long ticks) {
        for (long end = now + ticks; now < end; ) {
            now++;
            for (Map.Entry<Long, Runnable> task : List.copyOf(tasks)) {
                if (task.getKey() == now && tasks.remove(task)) task.getValue().run();
            }
        }
    }

    public void run(String line) {
        String[] words = line.split("\\s+");
        String[] rest = Arrays.copyOfRange(words, 1, words.length);
        Object printed = switch (words[0]) {
            case "op", "deop" -> {
                player.setOp(words[0].equals("op"));
                yield "operator: " + words[0].equals("op");
            }
            case "hold" -> {
                player.setHeldItemSlot(Integer.parseInt(rest[0]));
                yield "holding " + player.getItemInMainHand();
            }
            case "swap" -> "holding " + player.swapHands();
            case "use" -> interact(Action.RIGHT_CLICK_AIR, null, null);
            case "click" -> interact(Action.RIGHT_CLICK_BLOCK, block(rest), BlockFace.valueOf(rest.length > 3 ? rest[3] : "UP"));
            case "move" -> {
                Location from = player.getLocation(), to = new Location(player.getWorld(), Double.parseDouble(rest[0]), Double.parseDouble(rest[1]), Double.parseDouble(rest[2]));
                fire(new PlayerMoveEvent(player, from, to));
                // A handler's teleport has the last word, as on the server.
                if (player.getLocation().toString().equals(from.toString())) player.teleport(to);
                yield "Steve is at " + player.getLocation();
            }
            case "hit" -> {
                // Every hit here starts at 1 damage and every death at one rotten flesh, where a
                // server works these out from the mob.
                EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, creature(rest), 1);
                fire(hit);
                yield hit.getDamage() + " damage to " + hit.getEntity();
            }
            case "kill" -> {
                EntityDeathEvent death = new EntityDeathEvent(creature(rest), new ArrayList<>(List.of(new ItemStack(Material.ROTTEN_FLESH))));
                fire(death);
                death.getEntity().remove();
                yield "drops " + death.getDrops().size() + ": " + death.getDrops();
            }
            case "tick" -> {
                tick(Long.parseLong(rest[0]));
                yield "tick " + now;
            }
            case "block" -> block(rest).getType();
            case "status" -> {
                StringBuilder status = new StringBuilder("Steve is at " + player.getLocation() + ", holding slot " + player.getHeldItemSlot());
                for (int slot = 0; slot < 37; slot++) {
                    if (player.getItem(slot) != null) status.append("\n").append(slot).append(": ").append(player.getItem(slot));
                }
                yield status.append("\neffects ").append(player.getActivePotionEffects());
            }
            case "entities" -> player.getWorld().getEntities();
            case "recipes" -> recipes.values();
            case "craft" -> {
                ItemStack result = recipes.get(rest[0]).getResult(), crafted = new ItemStack(result.getType());
                crafted.setItemMeta(result.getItemMeta());
                player.addItem(crafted);
                yield "crafted " + crafted;
            }
            // A line with a slash is typed by the player; one without, by the console.
            default -> command(line.startsWith("/") ? player : message -> System.out.println("[console] " + message), words[0].replaceFirst("^/", ""), rest);
        };
        if (printed != null) System.out.println(printed);
    }

    private Block block(String[] xyz) {
        return player.getWorld().getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
    }

    private String interact(Action action, Block block, BlockFace face) {
        for (EquipmentSlot hand : EquipmentSlot.values()) fire(new PlayerInteractEvent(player, action, player.getItem(hand), block, face, hand));
        return "holding " + player.getItemInMainHand();
    }

    private Entity creature(String[] tags) {
        Entity creature = new Entity(player.getLocation());
        creature.getScoreboardTags().addAll(List.of(tags));
        return creature;
    }

    private String command(CommandSender sender, String name, String[] args) {
        Command command = plugin.getCommand(name);
        if (command == null) return "Unknown command: " + name;
        command.execute(sender, name, args);
        return null;
    }
}
