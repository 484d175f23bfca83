/*
 * Replaces the vanilla join and quit messages with the config's join and quit templates. Each
 * template is filled with the player's account name, '&' colour codes are translated, and the
 * result is broadcast. A NullPointerException while formatting or broadcasting is printed and
 * logged, and then nothing is broadcast.
 */
package fr.lanvario.messages.listeners;

import fr.lanvario.messages.Main;
import fr.lanvario.messages.Strings;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitListener implements Listener {

    private final FileConfiguration config = Main.INSTANCE.getConfig();

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event) {
        // The vanilla message is cleared first, so if a step below fails, the join gets no message
        // at all.
        event.setJoinMessage(null);

        try {
            // Uses getName, not the display name that the death messages use.
            String message = Strings.format(config.getString("join"), event.getPlayer().getName());
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
        } catch (NullPointerException e) {
            e.printStackTrace();
            Bukkit.getLogger().severe("An error occurred while fetching config.yml data!");
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);

        try {
            String message = Strings.format(config.getString("quit"), event.getPlayer().getName());
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
        } catch (NullPointerException e) {
            e.printStackTrace();
            Bukkit.getLogger().severe("An error occurred while fetching config.yml data!");
        }
    }

}
