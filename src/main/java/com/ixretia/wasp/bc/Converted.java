package com.ixretia.wasp.bc;

import java.security.NoSuchProviderException;

import org.idoox.security.Credentials;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * What the proxies that convertors make implement beside the service interface.
 */
public interface Converted {

    /**
     * Returns the client behind the proxy.
     * @return the client
     */
    ServiceClient getServiceClient();

    /**
     * Sets the credentials of the proxy's calls.
     * @param credentials the credentials
     */
    void setCredentials(Credentials[] credentials);

    /**
     * Sets the provider that authenticates the proxy's calls.
     * @param providerName the name of the provider
     * @throws NoSuchProviderException if no provider has that name
     */
    void setInitiatingProvider(String providerName) throws NoSuchProviderException;
}
