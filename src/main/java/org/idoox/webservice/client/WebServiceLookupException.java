package org.idoox.webservice.client;

/**
 * Thrown when a web service or its requirements can't be looked up.
 */
public class WebServiceLookupException extends Exception {

    /**
     * Creates the exception.
     * @param message what failed
     */
    public WebServiceLookupException(String message) {
        super(message);
    }

    /**
     * Creates the exception from its cause.
     * @param cause the cause
     */
    public WebServiceLookupException(Throwable cause) {
        super(cause);
    }
}
