// Stand-in for the Bukkit API: a YAML file's values, and defaults for the keys that it lacks.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    Map<String, Object> values = new LinkedHashMap<>();
    private FileConfiguration defaults;
    String header;
    boolean copyDefaults;

    private Object get(String path, Object def) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key))
                return def;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public boolean isSet(String path) { return get(path, null) != null; }

    public String getString(String path) {
        Object value = get(path, defaults == null ? null : defaults.get(path, null));
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    /**
     * Stores the whole path as one flat key; Bukkit nests dotted paths into sections.
     */
    public void addDefault(String path, Object value) {
        if (defaults == null)
            defaults = new FileConfiguration();
        defaults.values.put(path, value);
    }

    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null)
            defaults.values.forEach(values::putIfAbsent);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            if (header != null)
                writer.write(header.replaceAll("(?m)^", "# ") + "\n");
            new Yaml().dump(values, writer);
        }
    }
}
