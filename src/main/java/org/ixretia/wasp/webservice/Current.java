package org.ixretia.wasp.webservice;

import com.idoox.wasp.server.ServiceConnector;

/**
 * The context of the request the current thread handles.
 */
public class Current {

    private static ThreadLocal /*<ServiceConnector>*/ context = new ThreadLocal();

    /**
     * Returns the context of the service that handles the current request.
     * @return its connector, or null outside a request
     */
    public static ServiceConnector getServiceEndpointContext() {
        return (ServiceConnector) context.get();
    }

    /**
     * Sets the service that handles the current request; the server calls it for each request.
     * @param connector its connector
     */
    public static void setServiceEndpointContext(ServiceConnector connector) {
        context.set(connector);
    }
}
