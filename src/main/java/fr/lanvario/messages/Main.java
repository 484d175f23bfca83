/*
 * Enables the plugin: stores itself in INSTANCE, registers the join/quit and death listeners,
 * writes the default config if absent and starts bStats metrics.
 */
package fr.lanvario.messages;

import org.bstats.bukkit.Metrics;
import fr.lanvario.messages.listeners.DeathListener;
import fr.lanvario.messages.listeners.JoinQuitListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public static Main INSTANCE;

    @Override
    public void onEnable() {
        // This must come before the listeners are created, since both read
        // Main.INSTANCE.getConfig() in their field initializers.
        INSTANCE = this;

        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new JoinQuitListener(), this);
        pluginManager.registerEvents(new DeathListener(), this);

        saveDefaultConfig();
        new Metrics(this, 7164);

        super.onEnable();
    }

}
