package org.idoox.transport;

/**
 * A connection: the URI it reaches, the message it receives and the response it writes.
 */
public class Connection {

    private URI uri;
    private InputMessage input;
    private OutputMessage output;

    /**
     * Creates a connection.
     * @param uri the URI of the request
     * @param input the message received
     * @param output the response, or null when none is written
     */
    public Connection(URI uri, InputMessage input, OutputMessage output) {
        this.uri = uri;
        this.input = input;
        this.output = output;
    }

    /**
     * Returns the URI of the request.
     * @return the URI
     */
    public URI getURI() {
        return uri;
    }

    /**
     * Returns the message received.
     * @return the input message
     */
    public InputMessage getInputMessage() {
        return input;
    }

    /**
     * Returns the response.
     * @return the output message
     */
    public OutputMessage getOutputMessage() {
        return output;
    }
}
