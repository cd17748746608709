package org.idoox.transport.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.idoox.transport.Connection;
import org.idoox.transport.InputMessage;
import org.idoox.transport.TransportMethod;
import org.idoox.transport.URI;
import org.idoox.util.RuntimeWrappedException;

/**
 * The address of a resource a client connects to, file: and http: alike.
 */
public class Endpoint {

    private URL url;

    /**
     * Parses the given URL.
     * @param url the URL
     * @throws MalformedURLException if it is not a valid URL
     */
    public Endpoint(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * Returns the path.
     * @return the path
     */
    public String getPath() {
        return url.getPath();
    }

    /**
     * Replaces the path.
     * @param path the new path
     * @throws MalformedURLException if the URL with that path is not valid
     */
    public void setPath(String path) throws MalformedURLException {
        url = new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
    }

    /**
     * Returns the URL as text.
     * @return the external form
     */
    public String toExternalForm() {
        return url.toExternalForm();
    }

    /**
     * Opens the resource.
     * @param method the transport method
     * @return a connection whose input message is the resource
     * @throws RuntimeWrappedException if the resource can't be opened
     */
    public Connection newConnection(TransportMethod method) {
        try {
            return new Connection(new URI(toExternalForm()), new InputMessage(url.openStream()), null);
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }
}
