package org.idoox.wasp;

import java.util.HashMap;
import java.util.Map;

import org.idoox.util.RuntimeWrappedException;

/**
 * The runtime's instances: one of each type, created on first use.
 */
public class Context {

    private static Map /*<String, Object>*/ instances = new HashMap();

    /** The classes that implement the types named by an interface. */
    private static Map /*<String, String>*/ implementations = new HashMap();

    static {
        implementations.put("org.ixretia.wasp.webservice.IRegistry", "com.ixretia.wasp.ServiceManagerImpl");
    }

    /**
     * Returns the runtime's one instance of the named type, created on first use.
     * @param name the name of the type
     * @return the instance
     * @throws RuntimeWrappedException if it can't be created
     */
    public static synchronized Object getInstance(String name) {
        Object instance = instances.get(name);
        if (instance == null) {
            String className = (String) implementations.get(name);
            try {
                instance = Class.forName(className == null ? name : className).newInstance();
            } catch (Exception e) {
                throw new RuntimeWrappedException(e);
            }
            instances.put(name, instance);
        }
        return instance;
    }

    /**
     * Returns the runtime's one instance of the given type, created on first use.
     * @param type the type
     * @return the instance
     */
    public static Object getInstance(Class type) {
        return getInstance(type.getName());
    }
}
