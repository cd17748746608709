package org.ixretia.wasp.webservice;

/**
 * The registry of the service proxies made by Registry.
 */
public interface IRegistry {

    /**
     * Returns the client behind a proxy that Registry made.
     * @param proxy the proxy
     * @return its client, or null for a null proxy
     */
    ServiceClient getServiceClient(Object proxy);
}
