package com.ixretia.wasp;

import com.idoox.wasp.server.DisabledServiceException;
import com.idoox.wasp.server.ServiceConnector;
import com.ixretia.wasp.admin.PackageHelper;
import com.ixretia.wasp.webservice.RegistryImpl;
import com.ixretia.wasp.webservice.Version;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.idoox.config.Configurable;
import org.idoox.util.RuntimeWrappedException;
import org.idoox.wasp.Context;
import org.idoox.wasp.wsdl.WSDLRepository;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * The deployed services. Each "service" element of the configuration's packages has a path, a
 * version, its WSDL file in the package's WSDL folder and, optionally, a service URL and
 * disabled="true". Services on one path are one service: the highest version is its
 * connector, the others are its older versions.
 */
public class ServiceManagerImpl extends RegistryImpl {

    private Map /*<String, ServiceConnector>*/ connectors = new HashMap();

    /**
     * Deploys the services of the configuration's packages.
     */
    public ServiceManagerImpl() {
        PackageInfo[] packages = ((PackageRepository) Context.getInstance(PackageRepository.class)).getPackages();
        for (int i = 0; i < packages.length; i++) {
            for (int j = 0; j < packages[i].services.length; j++) {
                Configurable service = packages[i].services[j];
                ServiceEndpoint endpoint = new ServiceEndpoint(service.getAttribute("path"),
                        service.getAttribute("version"), service.getAttribute("serviceURL"));
                deploy(new ServiceConnector(endpoint, packages[i].rootPath, service.getAttribute("wsdl"),
                        "true".equals(service.getAttribute("disabled"))));
            }
        }
    }

    private void deploy(ServiceConnector connector) {
        ServiceConnector deployed = (ServiceConnector) connectors.get(connector.getName());
        if (deployed == null) {
            connectors.put(connector.getName(), connector);
        } else if (versionOf(connector).compareTo(versionOf(deployed)) > 0) {
            VersionCollection olderVersions = connector.getOlderVersions();
            for (Iterator i = deployed.getOlderVersions().iterator(); i.hasNext();) {
                ServiceConnector older = (ServiceConnector) i.next();
                olderVersions.add(versionOf(older), older);
            }
            olderVersions.add(versionOf(deployed), deployed);
            connectors.put(connector.getName(), connector);
        } else {
            deployed.getOlderVersions().add(versionOf(connector), connector);
        }
    }

    private static Version versionOf(ServiceConnector connector) {
        return new Version(connector.getServiceEndpoint().getVersion());
    }

    /**
     * Returns the connector deployed at exactly the given path, else a wildcard one whose name
     * less its trailing "*" starts the path.
     * @param path the path
     * @return the connector, or null when none serves the path
     */
    public ServiceConnector getConnector(String path) {
        ServiceConnector connector = (ServiceConnector) connectors.get(path);
        for (Iterator i = connectors.values().iterator(); connector == null && i.hasNext();) {
            ServiceConnector wildcard = (ServiceConnector) i.next();
            String name = wildcard.getName();
            if (name.endsWith("*") && path.startsWith(name.substring(0, name.length() - 1))) {
                connector = wildcard;
            }
        }
        return connector;
    }

    /**
     * Returns the WSDL of a service, read anew from its package's WSDL folder.
     * @param connector the service
     * @param uriPrefix the URL written into every soap:address, or null to leave them
     * @param preferServiceURL whether the endpoint's configured service URL, when it has one,
     *     is written instead of the prefix
     * @return the definition, or null when the service has no WSDL
     * @throws DisabledServiceException if the service is disabled
     * @throws PublishException if the WSDL can't be read
     */
    public Definition getDefinition(ServiceConnector connector, String uriPrefix, boolean preferServiceURL)
            throws DisabledServiceException, PublishException {
        if (connector.isDisabled()) {
            throw new DisabledServiceException("Service " + connector.getName() + " is disabled");
        }
        if (connector.getWSDLFile() == null) {
            return null;
        }
        WSDLRepository repository = (WSDLRepository) Context.getInstance(WSDLRepository.class);
        String url = connector.getRootPath() + PackageHelper.WASP_WSDL_FILE_PATH + "/" + connector.getWSDLFile();
        Definition def;
        try {
            def = repository.getDefinition(url);
        } catch (IOException e) {
            throw new PublishException("Can't read the WSDL " + url, e);
        } catch (RuntimeWrappedException e) {
            throw new PublishException("Can't read the WSDL " + url, e);
        }
        String serviceURL = connector.getServiceEndpoint().getServiceURL();
        String address = preferServiceURL && serviceURL != null ? serviceURL : uriPrefix;
        for (Iterator s = def.getServices().values().iterator(); address != null && s.hasNext();) {
            for (Iterator p = ((Service) s.next()).getPorts().values().iterator(); p.hasNext();) {
                for (Iterator e = ((Port) p.next()).getExtensibilityElements().iterator(); e.hasNext();) {
                    ExtensibilityElement element = (ExtensibilityElement) e.next();
                    if (element instanceof SOAPAddress) {
                        ((SOAPAddress) element).setLocationURI(address);
                    }
                }
            }
        }
        return def;
    }
}
