package org.ixretia.wasp.webservice;

/**
 * Thrown when the description of a service can't be published.
 */
public class PublishException extends Exception {

    /**
     * Creates the exception.
     * @param message what failed
     * @param cause the cause
     */
    public PublishException(String message, Throwable cause) {
        super(message, cause);
    }
}
