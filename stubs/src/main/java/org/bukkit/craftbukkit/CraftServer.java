// Stand-in for a Bukkit server: loads a plug-in, enables it and fires the events of play.
package org.bukkit.craftbukkit;

import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;

import java.io.File;
import java.net.*;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.craftbukkit.entity.CraftEntity.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    private final File folder;

    public CraftServer(File folder) { this.folder = folder; Bukkit.setServer(this); }

    public void load(File file) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{ file.toURI().toURL() }, getClass().getClassLoader());
        Map<String, String> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((JavaPlugin) loader.loadClass(description.get("main")).getConstructor().newInstance()).enable(new File(folder, "plugins/" + description.get("name")));
    }

    private <E> E fire(E event) {
        // Due tasks run only when an event fires, not on a tick as on a real server.
        scheduler.runDueTasks();
        pluginManager.callEvent(event);
        return event;
    }

    private static void broadcast(String message) {
        if (message != null)
            Bukkit.broadcastMessage(message);
    }

    public void join(Player player) { broadcast(fire(new PlayerJoinEvent(player, "§e" + player.getName() + " joined the game")).getJoinMessage()); }

    public void quit(Player player) { broadcast(fire(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game")).getQuitMessage()); }

    /**
     * Records the event as the last cause without taking health; death comes only from die.
     */
    public void damage(EntityDamageEvent event) { ((CraftEntity) event.getEntity()).lastDamageCause = fire(event); }

    /**
     * The default death message is always the name and "died", whereas a real server words it by
     * cause.
     */
    public void die(Player player) { broadcast(fire(new PlayerDeathEvent(player, player.getName() + " died")).getDeathMessage()); }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        CraftServer server = new CraftServer(new File("target/server"));
        server.load(new File(args[0]));
        CraftPlayer alex = new CraftPlayer("Alex"), bob = new CraftPlayer("Bob");
        server.join(alex);
        server.join(bob);
        server.damage(new EntityDamageByEntityEvent(bob, alex, ENTITY_ATTACK));
        server.die(alex);
        server.damage(new EntityDamageByEntityEvent(alex, bob, ENTITY_ATTACK));
        server.damage(new EntityDamageEvent(bob, FALL));
        server.die(bob);
        server.damage(new EntityDamageByEntityEvent(new CraftCreeper(false), alex, ENTITY_EXPLOSION));
        server.die(alex);
        server.damage(new EntityDamageEvent(bob, DROWNING));
        server.die(bob);
        server.quit(alex);
        System.exit(0);
    }
}
