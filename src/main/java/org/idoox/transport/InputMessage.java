package org.idoox.transport;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The body of a message that a connection receives.
 */
public class InputMessage extends FilterInputStream {

    /**
     * Reads the message from the given stream.
     * @param in the stream of the body
     */
    public InputMessage(InputStream in) {
        super(in);
    }
}
