package com.idoox.wasp;

/**
 * Thrown when no class space has the name asked for.
 */
public class ClassSpaceNotFoundException extends Exception {

    /**
     * Creates the exception.
     * @param name the name asked for
     */
    public ClassSpaceNotFoundException(String name) {
        super("No class space named " + name);
    }
}
