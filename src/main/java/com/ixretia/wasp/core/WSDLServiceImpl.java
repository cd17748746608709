/*
 * Serves WSDL documents, and files stored next to them, for deployed services in answer to
 * transport requests. process strips this service's own endpoint path from the request and finds
 * the target service connector. It tries the whole remaining path, then that path with a slash
 * added, then each shorter path prefix. A version segment may pick an older version of the
 * service. Then it either loads a file below the service's WSDL directory and rewrites its SOAP
 * addresses, or generates a definition. Serialized results are cached per connector and per
 * request URI in a weak map that is locked on itself, and an entry is dropped when the connector's
 * older-version collection changes.
 */
package com.ixretia.wasp.core;

import com.idoox.debug.Category;
import com.idoox.transport.URIPathNormalizer;
import com.idoox.wasp.Constants;
import com.idoox.wasp.server.DisabledServiceException;
import com.idoox.wasp.server.ServiceConnector;
import com.idoox.wsdl.util.WSDLUtil;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.admin.PackageHelper;
import com.ixretia.wasp.webservice.Version;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.idoox.transport.Connection;
import org.idoox.transport.InputMessage;
import org.idoox.transport.OutputMessage;
import org.idoox.transport.TransportMethod;
import org.idoox.transport.URI;
import org.idoox.transport.client.Endpoint;
import org.idoox.util.RuntimeWrappedException;
import org.idoox.wasp.Context;
import org.idoox.wasp.wsdl.WSDLRepository;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.RawService;
import org.xml.sax.SAXException;

/** This class implements internal Wasp wsdl service. This service is responsible for
 *  returning WSDLs of deployed services 
 */
public class WSDLServiceImpl implements RawService {

    /**
     * Logger used for every generation and output failure that is reported back to the client.
     */
    protected static Category cat = Category.getCategory("com.ixretia.wasp.core.WSDLService");

    /**
     * Created once in the constructor and used only to build the import-wrapper definition when a
     * service has older versions.
     */
    private WSDLFactory wsdlFactory;

    /**
     * Keys are service connectors and values are EndpointDefinitionCacheItem objects; being
     * weak-keyed, an entry can vanish once its connector is no longer referenced elsewhere, and
     * every access is synchronized on this map.
     */
    private Map endpointDefinitionCache = new WeakHashMap();

    public WSDLServiceImpl() throws WSDLException {
        // A WSDLException from the factory lookup propagates, so the service cannot be constructed
        // without a WSDL implementation.
        wsdlFactory = WSDLFactory.newInstance();
    }

    /** Implements RawService interface method */
    public void process(Connection connection) {

        // here should be resolved, which wsdl should be returned
        URI uri = connection.getURI();
        String path = uri.getPath();
        OutputMessage out = connection.getOutputMessage();
        String serviceURI = uri.toExternalForm();

        try {

            // The path this WSDL service is deployed under; it is the suffix that request URLs
            // append to a service path.
            String wsdlServicePath = Current.getServiceEndpointContext().getServiceEndpoint().getPath();

            // A leading '*' marks a wildcard endpoint path; it is dropped so the rest can be
            // matched as a literal suffix.
            if (wsdlServicePath.length() > 0 && wsdlServicePath.charAt(0) == '*') {
                wsdlServicePath = wsdlServicePath.substring(1);
            }

            String truncatedPath = path;
            String truncatedServiceURI = serviceURI;

            if (path.length() > wsdlServicePath.length() && path.endsWith(wsdlServicePath)) {
                truncatedPath = path.substring(0, path.length() - wsdlServicePath.length());
                truncatedServiceURI = serviceURI.substring(0, serviceURI.length() - wsdlServicePath.length());
            }

            ServiceManagerImpl serviceManager =
                (ServiceManagerImpl)Context.getInstance("org.ixretia.wasp.webservice.IRegistry");

            ServiceConnector connector = serviceManager.getConnector(truncatedPath);

            // Retries with a trailing slash when the exact lookup fails and the path does not
            // already end in '/', and keeps the URI prefix consistent with the connector that
            // matched.
            if (connector == null && (truncatedPath.length() > 0) && truncatedPath.lastIndexOf('/') != truncatedPath.length() - 1) {
                connector = serviceManager.getConnector(truncatedPath + "/");
                if (connector != null) {
                    truncatedServiceURI += "/";
                }
            }

            String serviceURIPrefix = truncatedServiceURI;

            String requestedPath = null;
            String pathPrefix = null;

            // The directly found connector is kept only if the request ends in "/wsdl" or the
            // connector name has no trailing '*'; otherwise, or if nothing was found, the path is
            // searched by prefixes.
            if (!(connector != null && (path.endsWith("/wsdl") || !connector.getName().endsWith("*")))) {
                // find default connector (ends with / or matches complete path)
                connector = null;

                int pos;
                // Walks the slashes from right to left, starting two characters before the end so
                // a trailing slash is ignored; e.g. "/svc/x.wsdl" first tries "/svc" and then
                // "/svc/", and stops before reaching the root.
                for (int i = path.length() - 2; (pos = path.lastIndexOf('/', i)) != -1; i = pos - 1) {
                    pathPrefix = path.substring(0, pos);

                    if ("/".equals(pathPrefix) || pathPrefix.length() == 0) {
                        break;
                    }

                    connector = serviceManager.getConnector(pathPrefix);

                    if (connector != null) {
                        // The URI prefix is rebuilt from scheme, host and port plus the matched
                        // prefix, so it no longer contains the suffix that was requested.
                        serviceURIPrefix =
                            uri.getScheme() + "://" + uri.getHost() + ":" +
                            uri.getPort() + pathPrefix;
                        break;
                    }

                    pathPrefix += '/';
                    connector       = serviceManager.getConnector(pathPrefix);

                    if (connector != null) {
                        serviceURIPrefix = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort() +
                        pathPrefix;
                        break;
                    }
                }

                if (connector != null) {
                    // pos still holds the slash that ended the matching prefix, so for
                    // "/svc/x.wsdl" the requested path is "/x.wsdl"; a non-null pathPrefix from
                    // here on means a file inside the service was requested.
                    requestedPath = path.substring(pos);
                }
            }

            if (connector == null) {
                out.setStatusCode(404);
                // Reached when neither the direct lookups nor any prefix matched a connector.
                out.write(("WSDL file not found: you are probably using bad lookup URL (it was \"" + serviceURI + "\").").getBytes(Constants.UTF_8));
                return;
            }

            String definition = null;

            // A cached definition is used only if the older-version mod count recorded in the item
            // still matches the connector's current count; a mismatch drops the whole entry, which
            // holds every URI cached for that connector.
            synchronized(endpointDefinitionCache) {
                EndpointDefinitionCacheItem item = (EndpointDefinitionCacheItem) endpointDefinitionCache.get(connector);
                if(item != null) {
                    VersionCollection olderVersions = connector.getOlderVersions();

                    if(item.olderVersionsModCount == olderVersions.getModCount()) {
                        // The lookup key is the full request URI, so different URLs that resolve
                        // to the same connector are cached separately.
                        definition = (String) item.uriToDefinition.get(serviceURI);
                    } else {
                        endpointDefinitionCache.remove(connector);
                    }
                }
            }

            if (definition == null) {
                boolean specificVersionRequest = false;

                VersionCollection olderVersions = connector.getOlderVersions();
                // Read before any generation starts, so it is the count that the new cache entry
                // is stamped with below.
                int olderVersionsModCount = olderVersions.getModCount();
                // Only a prefix-resolved request on a service with older versions can name a
                // version, as the first segment of the requested path.
                if (requestedPath != null && olderVersions.size() > 0) {
                    // test, if requested path contains version of service
                    int from = requestedPath.charAt(0) == '/' ? 1 : 0;
                    // Example: for "/2.0/types.xsd", from is 1 and to is 4, giving the candidate
                    // version "2.0".
                    int to = requestedPath.indexOf('/', from);
                    if (to == -1) {
                        to = requestedPath.length();
                    }

                    if (to > from) {
                        String requiredVersion = requestedPath.substring(from, to);
                        ServiceConnector requiredConnector = null;

                        // The current version is matched by string comparison; older versions are
                        // looked up by a parsed Version, and a segment that does not parse is
                        // treated as an ordinary path segment.
                        if (requiredVersion.equals(connector.getServiceEndpoint().getVersion())) {
                            requiredConnector = connector;
                        } else {
                            try {
                                requiredConnector = (ServiceConnector)olderVersions.getSpecified(new Version(requiredVersion));
                            } catch (NumberFormatException ignore) {
                            }
                        }

                        // the version in requested path is OK
                        if (requiredConnector != null) {
                            connector = requiredConnector;
                            specificVersionRequest = true;
                            // Continues from the character after the version; a trailing
                            // WSDL-service suffix is excluded from what remains.
                            from = to;
                            if (requestedPath.endsWith(wsdlServicePath)) {
                                to = requestedPath.length() - wsdlServicePath.length();
                            } else {
                                to = requestedPath.length();
                            }
                            // When nothing but an empty string or a single "/" follows the version
                            // (e.g. "/2.0/wsdl" with suffix "/wsdl"), both paths are cleared so
                            // that version's generated WSDL is served; otherwise the version
                            // segment is removed, e.g. "/2.0/types.xsd" becomes "/types.xsd".
                            if (to - from <= 1 && (to - from != 1 || requestedPath.charAt(from) == '/')) {
                                requestedPath = null;
                                pathPrefix = null;
                            } else {
                                requestedPath = requestedPath.substring(from);
                            }
                        }
                    }
                }

                if (pathPrefix != null) {
                    // requested path is resolvable within service, has to be resolved

                    Definition def = null;

                    // The service's base WSDL supplies the directory that relative file requests
                    // are resolved against; if it cannot be obtained, any exception is swallowed
                    // and the base stays "resource:".
                    Definition serviceBaseWSDL = null;
                    try {
                        serviceBaseWSDL = serviceManager.getDefinition(connector, null, false);
                    } catch (Exception ignored) { }

                    String baseURI = "resource:";

                    if (serviceBaseWSDL != null) {
                        baseURI = serviceBaseWSDL.getDocumentBaseURI();

                        try {
                            // Reduces the base document URI to its directory: file URIs are cut at
                            // the last '/' or '\', and other URIs are parsed and only their path
                            // is cut; an unparsable URI is left as it was.
                            if (baseURI.startsWith("file:")) {
                                int lastSlash = Math.max(baseURI.lastIndexOf('/'), baseURI.lastIndexOf('\\'));
                                if (lastSlash != -1) {
                                    baseURI = baseURI.substring(0, lastSlash);
                                }
                            } else {
                                Endpoint bURI = new Endpoint(baseURI);
                                String basePath = bURI.getPath();

                                if (basePath != null) {
                                    int lastSlash = basePath.lastIndexOf('/');
                                    if (lastSlash != -1) {
                                        bURI.setPath(basePath.substring(0, lastSlash));
                                        baseURI = bURI.toExternalForm();
                                    }
                                }
                            }
                        } catch (MalformedURLException abort) {}
                    }

                    String fileUrl;

                    String serviceRootPath = connector.getRootPath();

                    // With a root path, files are resolved inside the service's WSDL directory;
                    // without one, against the base URI alone.
                    if (serviceRootPath != null) {

                        String wsdlPathPrefix = PackageHelper.WASP_WSDL_FILE_PATH.replace('\\', '/');

                        // make the base URI relative to the service's WSDL directory
                        if (baseURI != null) {
                            // A base directory below root plus WSDL prefix becomes a path relative
                            // to that directory; any other base resolves the request from the
                            // directory itself.
                            if (baseURI.startsWith(serviceRootPath + wsdlPathPrefix)) {
                                int toStrip = serviceRootPath.length() + wsdlPathPrefix.length();
                                baseURI = baseURI.substring(toStrip);
                            } else {
                                baseURI = "";
                            }
                        } else {
                            baseURI = "";
                        }

                        // Normalization collapses "." and ".." segments, so the check below sees
                        // whether the combined path climbs above the WSDL directory.
                        String normalizedPath = URIPathNormalizer.normalize(baseURI + requestedPath);

                        if (isLeavingAllowedContext(normalizedPath, out, serviceURI)) {
                            return;
                        }

                        // The file location is built from the root path, the WSDL prefix and the
                        // checked, normalized path.
                        fileUrl = connector.getRootPath() + wsdlPathPrefix + normalizedPath;
                    } else {
                        // Here the normalized form is used only for the check; the location itself
                        // is formed from the base URI and the requested path.
                        String normalizedPath = URIPathNormalizer.normalize(requestedPath);
                        if (isLeavingAllowedContext(normalizedPath, out, serviceURI)) {
                            return;
                        }

                        fileUrl = baseURI + requestedPath;
                    }

                    // Only names ending in ".wsdl" or ".WSDL" are parsed as definitions; any
                    // failure to load one gives a 404 response.
                    if (requestedPath.endsWith(".wsdl") || requestedPath.endsWith(".WSDL")) {
                        // try to parse the wsdl
                        WSDLRepository wsdlRepository =
                            (WSDLRepository)Context.getInstance("org.idoox.wasp.wsdl.WSDLRepository");

                        Exception ex = null;

                        try {
                            def = wsdlRepository.getDefinition(fileUrl);
                        } catch (RuntimeWrappedException e) {
                            ex = e;
                        } catch (MalformedURLException e) {
                            ex = e;
                        } catch (IOException e) {
                            ex = e;
                        }

                        if (ex != null) {
                            try {
                                out.setStatusCode(404);
                                out.write(("WSDL file " + serviceURI + " not found.").getBytes(Constants.UTF_8));
                            } catch (IOException ignore) {
                            }
                            return;
                        }
                    }

                    // Other resources (for example schemas) are copied through in 1024-byte
                    // chunks, and the input is closed even if writing fails; an IOException while
                    // copying reaches the outer handler as a 500.
                    if (def == null) {
                        // not a WSDL: copy the resource to the response unchanged
                        try {
                            Endpoint endpoint = new Endpoint(fileUrl);
                            Connection conn = endpoint.newConnection(TransportMethod.GET);
                            InputMessage in = conn.getInputMessage();

                            try {
                                byte[] buf = new byte[1024];
                                int read;
                                while ((read = in.read(buf)) != -1) {
                                    out.write(buf, 0, read);
                                }

                                out.flush();
                            } finally {
                                in.close();
                            }
                            return;
                        } catch (RuntimeWrappedException e) {
                            try {
                                out.setStatusCode(404);
                                out.write(("Resource " + serviceURI + " not found.").getBytes(Constants.UTF_8));
                            } catch (IOException ignore) {
                            }
                        } catch (MalformedURLException e) {
                            try {
                                out.setStatusCode(404);
                                out.write(("Resource " + serviceURI + " not found.").getBytes(Constants.UTF_8));
                            } catch (IOException ignore) {
                            }
                        }

                        return;
                    }

                    // rewrite the SOAP addresses of all ports
                    Map services = def.getServices();
                    if (services != null) {
                        Iterator servicesIt = services.entrySet().iterator();
                        while (servicesIt.hasNext()) {
                            Map.Entry entry = (Map.Entry) servicesIt.next();
                            Service service = (Service) entry.getValue();
                            Map portsMap = service.getPorts();
                            Iterator it = portsMap.values().iterator();
                            while (it.hasNext()) {
                                Port port = (Port) it.next();
                                Iterator extElementI = port.getExtensibilityElements().iterator();
                                while (extElementI.hasNext()) {
                                    ExtensibilityElement extE = (ExtensibilityElement) extElementI.next();
                                    if (extE instanceof SOAPAddress) {
                                        SOAPAddress soapAddress = (SOAPAddress) extE;
                                        String overridingSOAPAddress = connector.getServiceEndpoint().getServiceURL();
                                        if (overridingSOAPAddress != null) {
                                            soapAddress.setLocationURI(overridingSOAPAddress);
                                        } else {
                                            soapAddress.setLocationURI(serviceURIPrefix);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    definition = WSDLUtil.writeWSDL(def);
                } else {

                    Definition def = null;

                    try {
                        // When the newest version is requested and older versions exist, a wrapper
                        // definition is built that only imports each version's WSDL instead of one
                        // of them being served.
                        if (!specificVersionRequest && olderVersions.size() != 0) {
                            // generate definition of import wrapper

                            Definition newestVersionDef = serviceManager.getDefinition(connector, null, false);

                            def = wsdlFactory.newDefinition();

                            // The wrapper gets the newest definition's namespace with "generated/"
                            // appended, e.g. "urn:svc/" becomes "urn:svc/generated/", keeping the
                            // local part of its QName and its document base URI.
                            String tns = newestVersionDef.getTargetNamespace() + "generated/";
                            def.setTargetNamespace(tns);
                            QName qName = newestVersionDef.getQName();
                            if (qName != null) {
                                def.setQName(new QName(tns, qName.getLocalPart()));
                            }
                            def.setDocumentBaseURI(newestVersionDef.getDocumentBaseURI());

                            // import default
                            addImport(def, connector, serviceURIPrefix, serviceManager);

                            // import all old versions
                            synchronized (olderVersions) {
                                // Iteration over the collection is synchronized on the collection
                                // itself, so each older version is imported once in collection
                                // order.
                                for (Iterator i = olderVersions.iterator(); i.hasNext();) {
                                    addImport(def, (ServiceConnector) i.next(), serviceURIPrefix, serviceManager);
                                }
                            }
                        } else {
                            // generate default WSDL
                            def = serviceManager.getDefinition(connector, serviceURIPrefix, true);
                        }
                    }
                    catch (PublishException e) {
                        // Publishing and class-loading failures are logged and returned to the
                        // client as 404 with the exception text.
                        cat.error("Error in WSDl generation for: " +
                                   serviceURI + " enpoint", e);
                        try {
                            out.setStatusCode(404);
                            out.write(("Error in WSDl generation for: " +
                                       serviceURI + " enpoint: " + e).getBytes(Constants.UTF_8));
                        } catch (IOException ignore) {
                        }
                        return;
                    }
                    catch (ClassNotFoundException e) {
                        cat.error("Error in WSDl generation for: " +
                                     serviceURI + " enpoint", e);
                        try {
                            out.setStatusCode(404);
                            out.write(("Error in WSDl generation for: " +
                                       serviceURI + " enpoint: " + e).getBytes(Constants.UTF_8));
                        } catch (IOException ignore) {
                        }
                        return;
                    }

                    // A missing definition is also reported as 404 and is not cached.
                    if (def == null) {
                        cat.error("No WSDL found for: " +
                                     connector.getName() + " enpoint.");
                        try {
                            out.setStatusCode(404);
                            out.write(("No WSDL found for: " +
                                       connector.getName() + " enpoint.").getBytes(Constants.UTF_8));
                        } catch (IOException ignore) {
                        }
                        return;
                    }

                    definition = WSDLUtil.writeWSDL(def);
                }

                if(definition != null) {
                    // Another thread may have created the item first; the definition is stored
                    // only if that item carries the same mod count as this generation, so output
                    // built against a different version set is not cached.
                    synchronized(endpointDefinitionCache) {
                        EndpointDefinitionCacheItem item = (EndpointDefinitionCacheItem) endpointDefinitionCache.get(connector);
                        if(item == null) {
                            // The mod count read before generation marks the entry, so a version
                            // change during generation leaves it stale.
                            item = new EndpointDefinitionCacheItem(olderVersionsModCount);
                            endpointDefinitionCache.put(connector, item);
                        }

                        if(item.olderVersionsModCount == olderVersionsModCount) {
                            item.uriToDefinition.put(serviceURI, definition);
                        }
                    }
                }
            }

            // return the wsdl
            out.setContentType("text/xml; charset=utf-8");
            // The WSDL is written as UTF-8 to match the declared content type; closing the writer
            // also closes the response stream.
            Writer ow = new BufferedWriter(new OutputStreamWriter(out, Constants.UTF_8));
            ow.write(definition);
            ow.flush();
            ow.close();

        } catch (MalformedURLException e) {
            // An unparsable URL gives 404, while I/O, WSDL and XML parse failures give 500 with
            // the exception text.
            cat.error("Invalid service url: " + serviceURI);
            try {
                out.setStatusCode(404);
                out.write(("Invalid service url: " + serviceURI).getBytes(Constants.UTF_8));
            } catch (IOException ignore) {
            }
        } catch (IOException e) {
            cat.error("Error in WSDL output for: " + serviceURI, e);
            try {
                out.setStatusCode(500);
                out.write(("Error in WSDL output for: " + serviceURI + ": " + e).getBytes(Constants.UTF_8));
            } catch (IOException ignore) {
            }
        } catch (WSDLException e) {
            cat.error("Error in WSDL output for: " + serviceURI, e);
            try {
                out.setStatusCode(500);
                out.write(("Error in WSDL output for: " + serviceURI + ": " + e).getBytes(Constants.UTF_8));
            } catch (IOException ignore) {
            }
        } catch (SAXException e) {
            cat.error("Error in WSDL output for: " + serviceURI, e);
            try {
                out.setStatusCode(500);
                out.write(("Error in WSDL output for: " + serviceURI + ": " + e).getBytes(Constants.UTF_8));
            } catch (IOException ignore) {
            }
        } catch (DisabledServiceException e) {
            // A disabled service is answered with 503 and its WSDL is not sent.
            out.setStatusCode(503);
            try {
                out.write(("Service on path: " + serviceURI + " is disabled, WSDL not returned").getBytes(Constants.UTF_8));
            } catch (UnsupportedEncodingException ignore) {
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Adds one import to the wrapper definition: the namespace comes from the connector's own
     * definition, and the location is that version's WSDL URL under the same service URI prefix.
     */
    private void addImport(Definition toDefinition, ServiceConnector connector, String serviceURIPrefix, ServiceManagerImpl serviceManager) throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {
        Definition importedDef = serviceManager.getDefinition(connector, null, false);
        String locationURI = locationOfWSDLVersion(serviceURIPrefix, connector.getServiceEndpoint().getVersion());
        Import imp = toDefinition.createImport();

        imp.setNamespaceURI(importedDef.getTargetNamespace());
        imp.setLocationURI(locationURI);
        toDefinition.addImport(imp);
    }

    private static String locationOfWSDLVersion(String serviceURIPrefix, String version) {
        // The extra 15 characters are only an initial capacity hint for the version and "/wsdl".
        StringBuffer sb = new StringBuffer(serviceURIPrefix.length() + 15);

        sb.append(serviceURIPrefix);

        if(serviceURIPrefix.charAt(serviceURIPrefix.length() - 1) != '/') {
            sb.append('/');
        }

        sb.append(version);
        sb.append("/wsdl");

        return sb.toString();
    }

    /**
     * Rejects a normalized path that is "..", starts with "../" or starts with "/../" by writing a
     * 403 response and returning true, so the caller must stop at once; e.g. "../secret.wsdl" is
     * refused while "a/../b.wsdl" is not, because normalization already reduced it to "b.wsdl".
     */
    private static boolean isLeavingAllowedContext(String normalizedPath, OutputMessage out, String serviceURI) throws IOException {
        if (normalizedPath.equals("..") || normalizedPath.startsWith("../") || normalizedPath.startsWith("/../")) {
            out.setStatusCode(403);
            out.write(("Access forbidden: \"..\" not allowed in request \"" + serviceURI + "\".").getBytes(Constants.UTF_8));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cache entry for one connector: serialized definitions keyed by request URI, together with
     * the older-version mod count that all of them were built against.
     */
    static class EndpointDefinitionCacheItem {
        /**
         * A plain HashMap that is only accessed while the lock on endpointDefinitionCache is held.
         */
        Map uriToDefinition = new HashMap();
        /**
         * Fixed when the item is created; a later mismatch with the connector's live count makes
         * process drop the item.
         */
        int olderVersionsModCount;

        public EndpointDefinitionCacheItem(int olderVersionsModCount) {
            this.olderVersionsModCount = olderVersionsModCount;
        }
    }

}
