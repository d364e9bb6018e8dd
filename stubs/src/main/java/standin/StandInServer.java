// Stand-in for a Paper server (no registry here serves one): loads a plug-in jar from its plugin.yml and plays
// the host's part, from typed lines (main) or from a test's calls, printing what the players see.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Paper, it keeps one plug-in: after a second load, stop disables only the last one.
 */
public final class StandInServer implements Server {
    /** Every world name stands for a world. */
    private record StandInWorld(String name) implements World {
        @Override
        public String getName() {
            return name;
        }
    }

    private final File folder;
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under FOLDER/plugins. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** java -jar this-jar PLUGIN-JAR, then one line at a time on standard input (see the README). */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer server = new StandInServer(new File("."));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            if (!line.isBlank()) {
                server.print("> " + line.strip());
                try {
                    server.play(line.strip());
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
        }
        server.stop();
    }

    /** Reads plugin.yml out of the jar, creates its main class, registers its commands, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
            .forEach(command -> commands.put(command.toLowerCase(), new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
            .forEach((permission, values) -> permissionDefaults.put(permission, String.valueOf(values.get("default"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(new File(folder, "plugins"), name), loader, commands);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        plugin.onDisable();
    }

    /** Plays one typed line. */
    public void play(String line) {
        String[] words = line.split("\\s+");
        if (words[0].equals("join")) {
            join(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("tick")) {
            tick(Integer.parseInt(words[1]));
        } else if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), line.substring(line.indexOf('/') + 1));
        } else {
            StandInPlayer player = player(words[0]);
            switch (words.length > 1 ? words[1] : "") {
                case "click" -> click(player, Integer.parseInt(words[2]));
                case "hit" -> hit(player, player(words[2]));
                case "shoot" -> shoot(player, player(words[2]));
                case "die" -> die(player);
                case "respawn" -> respawn(player);
                case "move" -> move(player, location(player, words));
                case "hold" -> hold(player, Material.valueOf(words[2].toUpperCase()));
                case "left" -> interact(player, Action.LEFT_CLICK_BLOCK, location(player, words));
                case "right" -> interact(player, Action.RIGHT_CLICK_BLOCK, location(player, words));
                case "quit" -> quit(player);
                default -> print("unknown line: " + line);
            }
        }
    }

    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = new StandInPlayer(this, name, op, new Location(getWorld("world"), 0, 64, 0));
        players.put(name.toLowerCase(), player);
        print(name + " joined the game" + (op ? " as an operator" : ""));
        return player;
    }

    /** The player types /LINE (without the slash), or clicks a chat button that runs it. */
    public void command(StandInPlayer player, String line) {
        String[] words = line.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            player.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Clicks a slot of the inventory open on the player's screen; an uncancelled click takes the item. */
    public void click(StandInPlayer player, int slot) {
        StandInInventory inventory = player.getTopInventory();
        if (inventory == null) {
            print(player.getName() + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, player.openView, slot);
        pluginManager.callEvent(event);
        ItemStack item = inventory.getItem(slot);
        if (!event.isCancelled() && item != null) {
            inventory.setItem(slot, null);
        }
        print(player.getName() + "'s click on slot " + slot + (event.isCancelled() ? ": cancelled"
            : item == null ? "" : ": takes " + item.getType()));
    }

    /** Melee damage; true when the hit stands. */
    public boolean hit(StandInPlayer attacker, StandInPlayer victim) {
        return damage(attacker, victim, attacker.getName() + " hits " + victim.getName());
    }

    /** Arrow damage; true when the hit stands. */
    public boolean shoot(StandInPlayer shooter, StandInPlayer victim) {
        Projectile arrow = () -> shooter;
        return damage(arrow, victim, shooter.getName() + "'s arrow hits " + victim.getName());
    }

    private boolean damage(Entity damager, StandInPlayer victim, String what) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        pluginManager.callEvent(event);
        print(what + (event.isCancelled() ? ": cancelled" : ""));
        return !event.isCancelled();
    }

    public void die(StandInPlayer player) {
        print(player.getName() + " died");
        pluginManager.callEvent(new PlayerDeathEvent(player));
    }

    public void respawn(StandInPlayer player) {
        print(player.getName() + " respawned");
        // The player's location stays as it was here, while Paper moves the player to the spawn
        // point the event leaves.
        pluginManager.callEvent(new PlayerRespawnEvent(player));
    }

    /** The player ends where the event leaves its destination. */
    public void move(StandInPlayer player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        // PlayerMoveEvent cannot be cancelled in this stub, unlike Paper; only setTo decides where
        // the player ends, and a null destination is stored as given.
        player.location = event.getTo();
        print(player.getName() + (event.getTo() == to ? " moves to " : "'s move is turned back: at ") + event.getTo());
    }

    public void hold(StandInPlayer player, Material material) {
        player.itemInHand = new ItemStack(material);
        print(player.getName() + " holds " + material);
    }

    /** Left or right click on the block at this location, with what the player holds. */
    public void interact(StandInPlayer player, Action action, Location block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.itemInHand, () -> block);
        pluginManager.callEvent(event);
        print(player.getName() + " " + action + " " + block + (event.isCancelled() ? ": cancelled" : ""));
    }

    public void quit(StandInPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.online = false;
        players.remove(player.getName().toLowerCase());
        print(player.getName() + " left the game");
    }

    /** N server ticks pass, 20 a second: due tasks run. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            scheduler.tick();
        }
    }

    void print(String line) {
        System.out.println(line);
    }

    String permissionDefault(String permission) {
        // Names are matched exactly here, while Paper matches permission names ignoring case.
        return permissionDefaults.get(permission);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** X Y Z [WORLD] from the third word on; the player's world when none is named. */
    private Location location(StandInPlayer player, String[] words) {
        World world = words.length > 5 ? getWorld(words[5]) : player.getLocation().getWorld();
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
            Double.parseDouble(words[4]));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Paper rejects a chest size that is not a multiple of 9 from 9 to 54; any size is taken
        // here.
        return new StandInInventory(holder, size, title);
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name, in any case, is found here; Paper's getPlayer(String) also falls
        // back to an online player whose name starts with it.
        return players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public World getWorld(String name) {
        // Paper gives null for a world that is not loaded; here every name gives a new world,
        // equal to any other of that name since it is a record.
        return new StandInWorld(name);
    }
}
