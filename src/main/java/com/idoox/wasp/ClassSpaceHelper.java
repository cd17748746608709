package com.idoox.wasp;

import java.util.HashMap;
import java.util.Map;

/**
 * The class spaces of the deployed packages, by name.
 */
public class ClassSpaceHelper {

    private static Map /*<String, ClassSpace>*/ classSpaces = new HashMap();

    /**
     * Registers a class space.
     * @param name its name
     * @param classSpace the class space
     */
    public static synchronized void addClassSpace(String name, ClassSpace classSpace) {
        classSpaces.put(name, classSpace);
    }

    /**
     * Returns the class space of the given name.
     * @param name its name
     * @return the class space
     * @throws ClassSpaceNotFoundException if no class space has that name
     */
    public static synchronized ClassSpace getClassSpace(String name) throws ClassSpaceNotFoundException {
        ClassSpace classSpace = (ClassSpace) classSpaces.get(name);
        if (classSpace == null) {
            throw new ClassSpaceNotFoundException(name);
        }
        return classSpace;
    }
}
