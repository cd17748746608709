package org.ixretia.wasp.webservice;

import java.lang.reflect.Proxy;

/**
 * Makes the proxies of web services.
 */
public class Registry {

    /**
     * Returns a proxy of the service at the given URL.
     * @param url the URL of the service endpoint
     * @param iface the interface of the proxy
     * @return the proxy; its calls are SOAP requests posted to the URL
     * @throws LookupException if the URL is not valid
     */
    public static Object lookup(String url, Class iface) throws LookupException {
        return lookup(ServiceClient.create(url, iface, null));
    }

    /**
     * Returns a proxy whose calls go through the given client.
     * @param client the client
     * @return the proxy
     */
    public static Object lookup(ServiceClient client) {
        Class iface = client.getInterface();
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface}, client);
    }
}
