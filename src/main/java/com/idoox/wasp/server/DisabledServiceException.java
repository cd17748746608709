package com.idoox.wasp.server;

/**
 * Thrown when a disabled service is asked for.
 */
public class DisabledServiceException extends Exception {

    /**
     * Creates the exception.
     * @param message what was asked for
     */
    public DisabledServiceException(String message) {
        super(message);
    }
}
