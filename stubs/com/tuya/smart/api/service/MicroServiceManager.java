// Stand-in for the Tuya Home SDK: the micro-service registry (services registered through TuyaWrapper, else the named class itself when it is concrete).
package com.tuya.smart.api.service;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, Object> services = new HashMap<>();

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String name, Object service) {
        services.put(name, service);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null) {
            try {
                Class<?> clz = Class.forName(name);
                if (clz.isInterface() || Modifier.isAbstract(clz.getModifiers())) return null;
                service = clz.getDeclaredConstructor().newInstance();
                services.put(name, service);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return (T) service;
    }
}
