package com.idoox.wasp.server;

import com.ixretia.wasp.webservice.VersionCollection;

import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * A deployed service: where it is deployed, its package folder, its WSDL and its older versions.
 */
public class ServiceConnector {

    private String name;
    private ServiceEndpoint serviceEndpoint;
    private String rootPath;
    private String wsdlFile;
    private boolean disabled;
    private VersionCollection olderVersions = new VersionCollection();

    /**
     * Creates the connector.
     * @param serviceEndpoint the endpoint; its path is the name, a trailing "*" marking a
     *     wildcard service that also serves every path it starts
     * @param rootPath the package's folder as a URL ending with "/", or null
     * @param wsdlFile the WSDL file in the package's WSDL folder, or null
     * @param disabled whether the service is disabled
     */
    public ServiceConnector(ServiceEndpoint serviceEndpoint, String rootPath, String wsdlFile, boolean disabled) {
        this.name = serviceEndpoint.getPath();
        this.serviceEndpoint = serviceEndpoint;
        this.rootPath = rootPath;
        this.wsdlFile = wsdlFile;
        this.disabled = disabled;
    }

    /**
     * Returns the deployed path; a trailing "*" marks a wildcard service.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the endpoint of the service.
     * @return the endpoint
     */
    public ServiceEndpoint getServiceEndpoint() {
        return serviceEndpoint;
    }

    /**
     * Returns the package's folder.
     * @return its URL, ending with "/", or null
     */
    public String getRootPath() {
        return rootPath;
    }

    /**
     * Returns the WSDL file of the service.
     * @return its name in the package's WSDL folder, or null when it has none
     */
    public String getWSDLFile() {
        return wsdlFile;
    }

    /**
     * Tells whether the service is disabled.
     * @return true when disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Returns the older versions of the service, each with its connector.
     * @return the older versions
     */
    public VersionCollection getOlderVersions() {
        return olderVersions;
    }
}
