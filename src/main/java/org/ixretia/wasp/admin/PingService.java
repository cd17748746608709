package org.ixretia.wasp.admin;

/**
 * The system service that tells a server's version.
 */
public interface PingService {

    /**
     * Returns the server's version, such as
     * "Server 4.5 (interface version 4.5p1/code level 12.5)".
     * @return the version string
     */
    String getVersion();
}
