/*
 * Keeps the plugin's config.yml in the shared static config. setUp copies the bundled default into
 * the data folder when the file is absent and then loads it. reloadConfig reads the file again,
 * and saveConfig writes the in-memory values back. setUp must run before the other two, since it
 * sets the file they use.
 */
package dev.bratavik.ultradomaintracker.utils.UltraUtilsBungeecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class UltraConfig {

    /**
     * Null until setUp has loaded config.yml.
     */
    public static Configuration config;

    private static File file;

    /**
     * Writes the default config.yml from the jar into the plugin's data folder on first start,
     * then loads it.
     */
    public static void setUp(Plugin plugin) {
        file = new File(plugin.getDataFolder(), "config.yml");
        try {
            if (!file.exists()) {
                // Files.copy does not create parent folders, so the data folder is made first.
                plugin.getDataFolder().mkdirs();
                try (InputStream in = plugin.getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            reloadConfig();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveConfig() {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void reloadConfig() throws IOException {
        // If loading throws, the assignment never happens and config keeps its earlier value.
        config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

}
