package org.ixretia.wasp.webservice;

/**
 * The endpoint of a deployed service: its path, version and configured service URL.
 */
public class ServiceEndpoint {

    private String path;
    private String version;
    private String serviceURL;

    /**
     * Creates the endpoint.
     * @param path the deployed path
     * @param version the version of the service
     * @param serviceURL the URL written into its WSDL, or null for the URL a client used
     */
    public ServiceEndpoint(String path, String version, String serviceURL) {
        this.path = path;
        this.version = version;
        this.serviceURL = serviceURL;
    }

    /**
     * Returns the deployed path.
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns the version of the service.
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns the configured service URL.
     * @return the service URL, or null
     */
    public String getServiceURL() {
        return serviceURL;
    }
}
