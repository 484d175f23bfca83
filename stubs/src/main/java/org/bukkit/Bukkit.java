// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.logging.Logger;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final Logger logger = Logger.getLogger("Minecraft");
    private static CraftServer server;

    public static void setServer(CraftServer server) { Bukkit.server = server; }

    public static PluginManager getPluginManager() { return server.pluginManager; }

    public static BukkitScheduler getScheduler() { return server.scheduler; }

    public static Logger getLogger() { return logger; }

    /**
     * Only logs it; Bukkit also sends it to online players.
     */
    public static void broadcastMessage(String message) { logger.info(message); }
}
