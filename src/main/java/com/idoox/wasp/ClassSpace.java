package com.idoox.wasp;

/**
 * The classes of a package, loaded by a class loader of their own.
 */
public class ClassSpace {

    private ClassLoader classLoader;

    /**
     * Creates the class space.
     * @param classLoader the loader of its classes
     */
    public ClassSpace(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Returns the loader of the class space's classes.
     * @return the class loader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
