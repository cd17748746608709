package com.ixretia.wasp.bc;

import java.util.Map;

import org.ixretia.wasp.webservice.LookupException;

/**
 * A convertor: makes proxies of a system service of an older server that work as the service
 * of a target version.
 */
public interface Convertor {

    /**
     * Returns the services and versions the convertor maintains.
     * @return the items
     */
    SysServiceItem[] getMaintainedServiceItems();

    /**
     * Returns a proxy of a service of an older server.
     * @param serviceId the service
     * @param serverURL the server URL
     * @param sourceVersion the server's version
     * @param targetVersion the version the proxy works as, or null for any
     * @return the proxy
     * @throws LookupException if the proxy can't be made
     */
    Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion)
            throws LookupException;

    /**
     * Returns a proxy of a service of an older server, with lookup hints.
     * @param serviceId the service
     * @param serverURL the server URL
     * @param sourceVersion the server's version
     * @param targetVersion the version the proxy works as, or null for any
     * @param lookupHints the lookup hints
     * @return the proxy
     * @throws LookupException if the proxy can't be made
     */
    Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion, Map lookupHints)
            throws LookupException;

    /**
     * A service a convertor maintains from a source version to a target version.
     */
    class SysServiceItem {

        private String serviceName;
        private String sourceVersion;
        private String targetVersion;
        private String serviceEndpoint;

        /**
         * Creates the item.
         * @param serviceName the service, such as SysServices.PING
         * @param sourceVersion the version of the older server
         * @param targetVersion the version the proxies work as
         * @param serviceEndpoint the path of the service's endpoint on the older server
         */
        public SysServiceItem(String serviceName, String sourceVersion, String targetVersion, String serviceEndpoint) {
            this.serviceName = serviceName;
            this.sourceVersion = sourceVersion;
            this.targetVersion = targetVersion;
            this.serviceEndpoint = serviceEndpoint;
        }

        /**
         * Returns the service.
         * @return the service name
         */
        public String getServiceName() {
            return serviceName;
        }

        /**
         * Returns the version of the older server.
         * @return the source version
         */
        public String getSourceVersion() {
            return sourceVersion;
        }

        /**
         * Returns the version the proxies work as.
         * @return the target version
         */
        public String getTargetVersion() {
            return targetVersion;
        }

        /**
         * Returns the path of the service's endpoint on the older server.
         * @return the endpoint path
         */
        public String getServiceEndpoint() {
            return serviceEndpoint;
        }
    }
}
