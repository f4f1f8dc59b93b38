// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.yaml.snakeyaml.*;

// The configuration is folded in.
public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File config;
    private final Map<String, Command> commands = new HashMap<>();
    private Map<?, ?> values;

    // Creates and enables the main class that plugin.yml names, as the server does.
    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        // Only main, name and each command's usage are read; aliases, permissions and the rest of
        // plugin.yml are ignored, unlike the server.
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.config = new File(pluginsFolder, plugin.name + "/config.yml");
        ((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> plugin.commands.put(name, new Command(command.get("usage"))));
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        config.getParentFile().mkdirs();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
            if (!config.exists()) Files.copy(defaults, config.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JavaPlugin getConfig() {
        if (values == null) reloadConfig();
        return this;
    }

    /**
     * A missing config.yml throws here, where Bukkit loads an empty configuration, and the jar's
     * config.yml is not used for defaults as in Bukkit.
     */
    public void reloadConfig() {
        try {
            values = new Yaml().load(Files.readString(config.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(part) : null;
        return value;
    }

    public String getString(String path, String def) {
        return Objects.toString(get(path), def);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return (int) getLong(path, def);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }
}
