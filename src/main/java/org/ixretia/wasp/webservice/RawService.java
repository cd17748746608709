package org.ixretia.wasp.webservice;

import org.idoox.transport.Connection;

/**
 * A service that handles the connection of a request itself.
 */
public interface RawService {

    /**
     * Handles a request.
     * @param connection the connection of the request, where the response is written
     */
    void process(Connection connection);
}
