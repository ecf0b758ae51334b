// Stand-in for the Bukkit API of a Minecraft server (not served here): only what QSeller calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/** Saves a value as its serialize() map under "==" and its alias; reads it back through deserialize(Map). */
public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

    private ConfigurationSerialization() {}

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        aliases.put(alias, clazz);
    }

    public static String getAlias(Class<?> clazz) {
        SerializableAs alias = clazz.getAnnotation(SerializableAs.class);
        return alias == null ? clazz.getName() : alias.value();
    }

    public static Object deserializeObject(Map<String, ?> args) {
        Class<?> clazz = aliases.get(String.valueOf(args.get(SERIALIZED_TYPE_KEY)));
        if (clazz == null) {
            return args;
        }
        try {
            return clazz.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
