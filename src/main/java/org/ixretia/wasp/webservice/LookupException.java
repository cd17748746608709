package org.ixretia.wasp.webservice;

/**
 * Thrown when a service proxy can't be looked up.
 */
public class LookupException extends Exception {

    /**
     * Creates the exception.
     * @param message what failed
     */
    public LookupException(String message) {
        super(message);
    }
}
