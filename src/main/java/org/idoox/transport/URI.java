package org.idoox.transport;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The URI of a request.
 */
public class URI {

    private URL url;

    /**
     * Parses the given URI.
     * @param uri the URI in its external form
     * @throws MalformedURLException if it is not a valid URL
     */
    public URI(String uri) throws MalformedURLException {
        url = new URL(uri);
    }

    /**
     * Returns the path.
     * @return the path
     */
    public String getPath() {
        return url.getPath();
    }

    /**
     * Returns the scheme.
     * @return the scheme, such as "http"
     */
    public String getScheme() {
        return url.getProtocol();
    }

    /**
     * Returns the host.
     * @return the host
     */
    public String getHost() {
        return url.getHost();
    }

    /**
     * Returns the port, the scheme's default port when none is given.
     * @return the port
     */
    public int getPort() {
        return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
    }

    /**
     * Returns the URI as text.
     * @return the external form
     */
    public String toExternalForm() {
        return url.toExternalForm();
    }
}
