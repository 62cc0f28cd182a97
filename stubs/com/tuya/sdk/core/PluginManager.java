/* Stand-in for the SDK's plugin registry: the host registers a service by its interface, callers look it up. */
package com.tuya.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The registered service, or null when none is. */
    public static <T> T service(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
