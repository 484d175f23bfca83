// Stand-in for the Bukkit API: config.yml in the data folder, with the plug-in's own as defaults.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

    private File dataFolder;
    private FileConfiguration config;

    public final void enable(File dataFolder) {
        this.dataFolder = dataFolder;
        onEnable();
    }

    public void onEnable() {}

    /**
     * Stays true once enabled; this stub has no disabling, unlike Bukkit.
     */
    public boolean isEnabled() { return dataFolder != null; }

    public File getDataFolder() { return dataFolder; }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            // Throws without a bundled config.yml; Bukkit then just sets no defaults.
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8)));
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
            return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
