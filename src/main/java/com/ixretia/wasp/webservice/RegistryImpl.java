package com.ixretia.wasp.webservice;

import java.lang.reflect.Proxy;

import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The registry of the service proxies made by Registry: each one's client is its invocation
 * handler.
 */
public class RegistryImpl implements IRegistry {

    /**
     * Returns the client behind a proxy that Registry made.
     * @param proxy the proxy
     * @return its client, or null for a null proxy
     * @throws IllegalArgumentException if the object is not a proxy
     */
    public ServiceClient getServiceClient(Object proxy) {
        return proxy == null ? null : (ServiceClient) Proxy.getInvocationHandler(proxy);
    }
}
