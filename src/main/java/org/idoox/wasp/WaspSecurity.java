package org.idoox.wasp;

import com.idoox.wasp.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.util.Base64;
import java.util.Map;
import java.util.WeakHashMap;

import org.idoox.security.Credentials;
import org.idoox.util.RuntimeWrappedException;
import org.idoox.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The security settings of service clients. A null client stands for the defaults, which every
 * client without settings of its own uses.
 */
public class WaspSecurity {

    /** The provider that authenticates calls with HTTP Basic; the only one known. */
    public static final String HTTP_BASIC = "HttpBasic";

    private static Map /*<ServiceClient, Credentials[]>*/ credentials = new WeakHashMap();
    private static Map /*<ServiceClient, String>*/ providers = new WeakHashMap();

    /**
     * Sets the credentials of a client.
     * @param client the client, or null for the defaults
     * @param creds the credentials; the first one is used
     */
    public static synchronized void setCredentials(ServiceClient client, Credentials[] creds) {
        credentials.put(client, creds);
    }

    /**
     * Sets the provider that authenticates the calls of a client.
     * @param client the client, or null for the defaults
     * @param providerName the name of the provider
     * @throws NoSuchProviderException if no provider has that name
     */
    public static synchronized void setInitiatingProvider(ServiceClient client, String providerName)
            throws NoSuchProviderException {
        if (!HTTP_BASIC.equals(providerName)) {
            throw new NoSuchProviderException("Unknown security provider: " + providerName);
        }
        providers.put(client, providerName);
    }

    /**
     * Returns the Authorization header of a client's calls: HTTP Basic when the client, or else
     * the defaults, has both credentials and a provider.
     * @param client the client, or null for the defaults
     * @return the header value, or null when the calls carry none
     */
    public static synchronized String getAuthorization(ServiceClient client) {
        Credentials[] creds = (Credentials[]) credentials.get(client);
        if (creds == null) {
            creds = (Credentials[]) credentials.get(null);
        }
        if (creds == null || creds.length == 0 || (providers.get(client) == null && providers.get(null) == null)) {
            return null;
        }
        try {
            String userPassword = creds[0].getUserName() + ":" + creds[0].getPassword();
            return "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(Constants.UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Returns the security providers that an endpoint asks for: {"HttpBasic"} when it answers
     * 401 with a Basic challenge, else none.
     * @param serverURL the server URL
     * @param endpointPath the path of the endpoint on the server
     * @param withDefaultCredentials whether the request carries the default credentials; without
     *     them, the answer tells what the endpoint asks of any client
     * @return the names of the providers
     * @throws WebServiceLookupException if the endpoint can't be reached
     */
    public static String[] getAnRequirementsForEndpoint(String serverURL, String endpointPath,
                                                        boolean withDefaultCredentials)
            throws WebServiceLookupException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverURL + endpointPath).openConnection();
            String authorization = getAuthorization(null);
            if (withDefaultCredentials && authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            String challenge = conn.getHeaderField("WWW-Authenticate");
            if (conn.getResponseCode() == 401 && challenge != null && challenge.startsWith("Basic")) {
                return new String[] {HTTP_BASIC};
            }
            return new String[0];
        } catch (IOException e) {
            throw new WebServiceLookupException(e);
        }
    }
}
