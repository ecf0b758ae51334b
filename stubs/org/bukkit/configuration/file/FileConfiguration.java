// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Dotted paths over nested sections, kept in a YAML file (SnakeYAML). */
public class FileConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object data = fromYaml(new Yaml().load(reader));
            if (data instanceof Map<?, ?> map) {
                root.putAll((Map<String, Object>) map);
            }
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toYaml(root), writer);
        }
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> result = new LinkedHashMap<>();
            map.forEach((key, item) -> result.put(String.valueOf(key), fromYaml(item)));
            return result.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject(result) : result;
        }
        return value instanceof List<?> list ? list.stream().map(FileConfiguration::fromYaml).collect(Collectors.toList()) : value;
    }

    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(value.getClass()));
            result.putAll(serializable.serialize());
            value = result;
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, item) -> result.put(key, toYaml(item)));
            return result;
        }
        return value instanceof List<?> list ? list.stream().map(FileConfiguration::toYaml).collect(Collectors.toList()) : value;
    }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(key);
        }
        return value;
    }

    /**
     * Unlike Bukkit, where setting null removes the key, a null value here stays stored under its
     * key and is written to the file, though get and isSet treat it as unset.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    /**
     * Every item becomes text here, null and nested sections included, while Bukkit keeps only
     * strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        return list == null ? new ArrayList<>() : list.stream().map(String::valueOf).collect(Collectors.toList());
    }

    public List<Integer> getIntegerList(String path) {
        List<?> list = getList(path);
        // A text item that is not a whole number throws NumberFormatException here; Bukkit skips
        // it.
        return list == null ? new ArrayList<>() : list.stream().map(item -> item instanceof Number number
                ? number.intValue() : Integer.valueOf(String.valueOf(item))).collect(Collectors.toList());
    }
}
