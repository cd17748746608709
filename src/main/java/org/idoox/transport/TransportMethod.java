package org.idoox.transport;

/**
 * The method of a transport request.
 */
public class TransportMethod {

    /** The GET method. */
    public static final TransportMethod GET = new TransportMethod("GET");

    private String name;

    private TransportMethod(String name) {
        this.name = name;
    }

    /**
     * Returns the method name.
     * @return the name, such as "GET"
     */
    public String toString() {
        return name;
    }
}
