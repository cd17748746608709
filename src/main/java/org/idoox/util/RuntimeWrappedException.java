package org.idoox.util;

/**
 * An unchecked exception that carries a checked one as its cause.
 */
public class RuntimeWrappedException extends RuntimeException {

    /**
     * Wraps the given exception.
     * @param cause the wrapped exception
     */
    public RuntimeWrappedException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
