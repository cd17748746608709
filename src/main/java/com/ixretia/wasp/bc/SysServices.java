package com.ixretia.wasp.bc;

import com.idoox.debug.Category;
import com.idoox.wasp.ClassSpace;
import com.idoox.wasp.ClassSpaceHelper;
import com.idoox.wasp.ClassSpaceNotFoundException;
import com.ixretia.wasp.webservice.RegistryImpl;

import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.idoox.config.Configurable;
import org.idoox.config.Configurator;
import org.idoox.security.Credentials;
import org.idoox.wasp.Context;
import org.idoox.wasp.WaspSecurity;
import org.idoox.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.admin.PackageRepository;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * <p>
 * Backward compatibility support for <b>INTERNAL Wasp services</b>. The
 * issue is to provide interoperabilty of <font color="red">new</font> WaspServers
 * with <font color="red">old</font> WaspServers on the level of the Administration service and other
 * such services provided by Wasp itself.
 * </p>
 *
 * <p>
 * <b>Example of usage : </b><br>
 * Let us assume we have an old server application running at http://abc.example.com/soap
 * and we want to obtain an Admin service proxy for it. It is done in the following way :
 *<pre>
 * AdministrationService oldAdminProxy = SysServices.lookup("http://abc.example.com/soap",
 *          SysServices.ADMINISTRATION, "3.0", null);
 * </pre>
 * If there is a convertor present then the oldAdminProxy will be obtained through that convertor.
 * Convertors are loaded from the "sysServicesConvertors" configuration element and are
 * registered for every service item they maintain.
 * </p>
 */

public class SysServices {
    private Category log = Category.getCategory("com.ixretia.wasp.bc.SysServices");

    /* The following constants represent the names of sevices
     * provided by Wasp.
     * This list should cover all Wasp's services for which
     * we would like to provide some backward compatiblity support
     */
    public static final String PING = "Ping";
    public static final String DEPLOY = "Deploy";
    public static final String SECURITY_INFO = "Security Info";
    public static final String POLICY = "Policy Management";
    public static final String PSTORE = "PStore";
    public static final String ADMINISTRATION = "Administration";
    public static final String WSDL2JAVA = "WSDL2Java";
    public static final String WSDISCOVERY = "WsDiscovery";
    public static final String WSDISCOVERY_MGMT_API = "WsDiscoveryMgmtApi";

    /* The versions of WASP supported yet
     */
    public static final String WASP_46 = "4.6";
    public static final String WASP_45 = "4.5";
    public static final String WASP_40 = "4.0";
    public static final String WASP_31 = "3.1";
    public static final String WASP_30 = "3.0";
    public static String WASP_FORWARD = "+";
    /**
     * The order matters: converted2Const returns the first prefix match, and checkWaspVersion
     * accepts exactly these strings, including "+".
     */
    private static final String[] waspVersions =
                        new String[] { WASP_46, WASP_45, WASP_40, WASP_31, WASP_30, WASP_FORWARD };
    public static final String WASP_LATEST = WASP_46;

    private static final String systemContext = "system";
    private static final String PING_SERVICE_URL = "/PingService/";

    private static SysServices instance = null;

    /**
     * Maps a service name to a Vector of convertors in load order. getConvertor relies on that
     * order.
     */
    private Map /*<String, Vector<Convertor>>*/ convertors = new HashMap();
    private Map /*<String, String>*/ url2Version = new HashMap();

    private boolean initialized = false;

    private static final String CONFIG_ELEMENT_TYPE = "sysServicesConvertors";
    private static final String CONFIG_ELEMENT_NAME = "main";

    /**
     * Construct the class
     */
    public SysServices() {
    }

    private void load(SysServicesConfig sysServicesConfig) {
        // The instance that loads the configuration becomes the shared instance returned by
        // getInstance.
        instance = this;

        SysServicesConfig.Convertor[] convertors = sysServicesConfig.getConvertors();
        for (int i = 0 ; i < convertors.length ; ++i) {
            SysServicesConfig.Convertor convertor = convertors[i];
            loadConvertor(convertor);
        }
    }

    /**
     * Tries the class loader of this class first, then the package repository. If either load or
     * instantiation fails, the convertor is skipped and only logged.
     */
    private void loadConvertor(SysServicesConfig.Convertor convertorConfig) {
        String className = convertorConfig.getClassName();
        String packageName = convertorConfig.getPackageName();

        Class convertorClass = null;
        try {
            convertorClass = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            convertorClass = null;
        }

        if (convertorClass == null) {
            convertorClass = loadClassFromPackage(packageName,className);
        }

        if (convertorClass == null) {
            // Reached when neither the default class loader nor the named package could supply the
            // class.
            log.debug("Cannot load the backward compatibility " +
                                "convertor from the package " + packageName + ", "
                                                + convertorClass);
            return;
        }

        Convertor convertor = null;
        try {
            convertor = (Convertor) convertorClass.newInstance();
        } catch (Exception ie) {
            log.error("Unable to load class : " + className);
            return;
        }

        Convertor.SysServiceItem[] sysServiceItems = convertor.getMaintainedServiceItems();
        // A convertor that maintains no items is never registered, so it cannot be found by any
        // lookup.
        if (sysServiceItems == null || sysServiceItems.length == 0) {
            return;
        }

        // Each item is validated on its own, so an item with an unknown version is dropped while
        // the rest are still registered. A single convertor instance is added once per item, so it
        // can appear several times under one service name.
        for (int i = 0; i < sysServiceItems.length; i++) {
            Convertor.SysServiceItem sysServiceItem = sysServiceItems[i];

            String serviceName = sysServiceItem.getServiceName();
            String sourceVersion = sysServiceItem.getSourceVersion();
            if (!checkWaspVersion(sourceVersion)) {
                log.error("Unknown source version : " + sourceVersion);
                continue;
            }
            String targetVersion = sysServiceItem.getTargetVersion();
            if (!checkWaspVersion(targetVersion)) {
                log.error("Unknown target version : " + targetVersion);
                continue;
            }

            Vector /*<Convertor>*/ registeredConvertors = (Vector) convertors.get(serviceName);

            if (registeredConvertors == null) {
                registeredConvertors = new Vector();
                convertors.put(serviceName, registeredConvertors);
            }

            registeredConvertors.add(convertor);
        }
    }

    /**
     * Exact, case-sensitive match against waspVersions. A version such as "4.6.1" is rejected
     * here, even though converted2Const would map it to "4.6".
     */
    private boolean checkWaspVersion(String targetVersion) {
        for (int i = 0; i < waspVersions.length; i++) {
            if (targetVersion.equals(waspVersions[i])) {
                return true;
            }
        }
        return false;
    }

    PackageRepository getPackageRepository() {
        return (PackageRepository) Context.getInstance(PackageRepository.class);
    }

    private static RegistryImpl getRegistryImpl() {
        return (RegistryImpl) Context.getInstance(IRegistry.class);
    }

    /**
     * Each failure step returns null rather than throwing, so loadConvertor can log and skip the
     * convertor.
     */
    protected Class loadClassFromPackage(String packageName, String className) {
        PackageRepository packageRepository = getPackageRepository();

        // packageName is in QName string form, "{namespace}local". Without braces, the namespace
        // URI is empty.
        QName qName = QName.valueOf(packageName);

        PackageInfo pi =
                packageRepository.findPackage(qName.getNamespaceURI(),
                                              qName.getLocalPart(),
                                              systemContext);

        if (pi == null) {
            return null;
        }


        ClassSpace cs = null;
        try {
            cs = ClassSpaceHelper.getClassSpace(pi.classLoader);
        } catch (ClassSpaceNotFoundException ex) {
             cs = null;
        }

        if (cs == null) {
           return null;
        }

        ClassLoader cl = cs.getClassLoader();
        if (cl == null) {
            return null;
        }

        try {
            return cl.loadClass(className);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    /**
     * The flag is set only after a successful load. If the configuration element is missing or
     * cannot be narrowed, every later lookup calls init again and retries.
     */
    private synchronized void init() {
        if (initialized) {
            return;
        }

        Configurable configurable = Configurator.getConfigurable(CONFIG_ELEMENT_TYPE, CONFIG_ELEMENT_NAME);
        if (configurable == null) {
            return;
        }

        SysServicesConfig sysServicesConfig = (SysServicesConfig) configurable.narrow(SysServicesConfig.class);
        if (sysServicesConfig == null) {
            return;
        }

        load(sysServicesConfig);

        initialized = true;
    }

    /**
     * Returns the authentication and authorization requirements of the endpoint
     * serving the given service on the given server.
     *
     * <p> At least one string parameter is null -> IllegalArgumentException </p>
     * @param serverURL      Base server URL
     * @param serviceId      Service ID
     * @return Authentication and authorization requirements
     * @throws WebServiceLookupException if something goes wrong
     */
    public static String[] getAnRequirementsForEndpoint(String serverURL,
                                                        String serviceId)
            throws WebServiceLookupException {
        serverURL = checkServerUrl(serverURL);
        return getInstance().getAnRequirementsForEndpointServiceSPI(serverURL, serviceId);
    }

    /**
     * Check well-formessness of the server url
     *
     * @param serverUrl the server url
     */
    private static String checkServerUrl(String serverUrl) {
        if (serverUrl == null || serverUrl.length() < 1) {
            throw new IllegalArgumentException("Invalid server URL");
        }

        if (serverUrl.charAt(serverUrl.length()-1) == '/') {
            return serverUrl.substring(0, serverUrl.length()-1);
        }

        return serverUrl;
    }

    /**
     * Get the convertors corresponding to this serviceId and throw an IllegalArgumentException if
     * there is no corresponding convertor set-up for this service
     *
     * @param serverURL      Base server URL
     * @param serviceId      Service ID
     * @return Authentication and authorization requirements
     * @throws WebServiceLookupException if something goes wrong
     * @see com.ixretia.wasp.bc.SysServices#getAnRequirementsForEndpoint(String, String)
     */
    private String[] getAnRequirementsForEndpointServiceSPI(String serverURL, String serviceId)
            throws WebServiceLookupException {
        // Passes a null required version to getConvertor, so a convertor with any target version
        // is accepted for the server's source version.
        init();

        Vector /*<Convertor>*/ serviceConvertors = (Vector) convertors.get(serviceId);
        if (serviceConvertors == null) {
            throw new IllegalArgumentException("No convertor provided for the service : " + serviceId);
        }

        String sourceVersion = null;
        try {
            sourceVersion = getSourceServerVersion(serverURL);
        } catch (LookupException ex) {
            // Wraps the ping failure so that this method only declares WebServiceLookupException.
            throw new WebServiceLookupException(ex);
        }

        Convertor theConvertor = getConvertor(serviceConvertors, sourceVersion, null, serviceId);
        if (theConvertor == null) {
            throw new WebServiceLookupException("Unable to get convertor for the conversion of the " +
                        serviceId + " service to Wasp version " + sourceVersion);
        }

       Convertor.SysServiceItem[] sysServiceItems = theConvertor.getMaintainedServiceItems();
       String serviceEndpointPath = null;

       // No break here, so if several items match the service and source version, the endpoint of
       // the last one is used. If none matches, a null path is passed on.
       for (int i = 0; i < sysServiceItems.length; i++) {
           Convertor.SysServiceItem sysServiceItem = sysServiceItems[i];
           String serviceName = sysServiceItem.getServiceName();
           String convertorSourceVersion = sysServiceItem.getSourceVersion();

           if (serviceName != null && serviceName.equals(serviceId) &&
                   convertorSourceVersion != null && convertorSourceVersion.equals(sourceVersion)) {
               serviceEndpointPath = sysServiceItem.getServiceEndpoint();
           }
       }

       return WaspSecurity.getAnRequirementsForEndpoint(serverURL, serviceEndpointPath, false);
    }

    /**
     * Returns the service client associated with the given proxy. Converted proxies
     * provide their own client.
     *
     * @param proxy      a web service proxy
     * @return an associated client, or null for a null proxy
     */
    public static ServiceClient getServiceClient(Object proxy) {
        if (proxy == null) {
            return null;
        }

        // Converted proxies are not known to the registry, so they supply their own client.
        if (proxy instanceof Converted) {
            return ((Converted)proxy).getServiceClient();
        } else {
            return getRegistryImpl().getServiceClient(proxy);
        }
    }

    /**
     * Sets the credentials used by the given proxy.
     *
     * @param proxy      a web service proxy
     * @param credentials credentials the list of credentials to set
     */
    public static void setCredentials(Object proxy, Credentials[] credentials) {
        // A null proxy is passed on as a null client rather than rejected.
        if (proxy == null) {
            WaspSecurity.setCredentials(null, credentials);
        } else if (proxy instanceof Converted) {
            ((Converted)proxy).setCredentials(credentials);
        } else {
            WaspSecurity.setCredentials(getRegistryImpl().getServiceClient(proxy), credentials);
        }
    }

    /**
     * Sets the initiating security provider used by the given proxy.
     * @param proxy - a web service proxy.
     * @param providerName - a name of the provider.
     * @throws NoSuchProviderException if the provider was not found.
     */
    public static void setInitiatingProvider(Object proxy,
                                             String providerName)
            throws NoSuchProviderException {
        // A null proxy is not Converted, so it goes to the registry branch.
        if (proxy instanceof Converted) {
            ((Converted)proxy).setInitiatingProvider(providerName);
        } else {
            WaspSecurity.setInitiatingProvider(getRegistryImpl().getServiceClient(proxy), providerName);
        }
    }

    /**
     * This method is a front end for calling the service endpoint of Wasp server.
     * The proxy is obtained through the convertor registered for the service and
     * the version of the server.
     *
     * @param serverURL - the URL of the server the client wants to contact
     * @param serviceId - the identification string of the remote service
     * @param requiredVersion - the WASP version the conversion is done to - if null,
     *     any target version is accepted
     * @return An web service proxy
     * @throws IllegalArgumentException if the server URL is invalid or no convertor is
     *     provided for the service
     * @throws LookupException if something goes wrong.
     */
    public static Object lookup(String serverURL, String serviceId, String requiredVersion)
            throws IllegalArgumentException, LookupException {
        serverURL = checkServerUrl(serverURL);
        return getInstance().lookupService(serverURL, serviceId, requiredVersion, null);
    }

    /**
     * This method is a front end for calling the service endpoint of Wasp server.
     * The proxy is obtained through the convertor registered for the service and
     * the version of the server. This method also accepts lookup hints.
     *
     * @param serverURL - the URL of the server the client wants to contact
     * @param serviceId - the identification string of the remote service
     * @param requiredVersion - the WASP version the conversion is done to - if null,
     *     any target version is accepted
     * @param lookupParams -  a list of lookup hints
     *
     * @return An web service proxy
     * @throws IllegalArgumentException if the server URL is invalid or no convertor is
     *     provided for the service
     * @throws LookupException if something goes wrong.
     */
    public static Object lookup(String serverURL, String serviceId, String requiredVersion, Map lookupParams)
            throws IllegalArgumentException, LookupException {
        serverURL = checkServerUrl(serverURL);
        return getInstance().lookupService(serverURL, serviceId, requiredVersion, lookupParams);
    }

    /**
     * This method provides explicit serviceId/serviceEndpoint specification.
     * If serviceId starts with "/" it is taken as a service endpoint path relative
     * to the server URL and the proxy is created directly for the given interface;
     * otherwise the lookup goes through the registered convertors.
     *
     * @param serverURL      Base server URL
     * @param serviceId  - the identification string of the remote service or a service endpoint path
     * @param iface - the interface of the proxy used for an endpoint path
     * @param requiredVersion - the WASP version the conversion is done to - if null,
     *     any target version is accepted
     * @param lookupParams -  a list of lookup hints
     *
     * @return An web service proxy
     * @throws IllegalArgumentException if the server URL or service id is invalid, or no
     *     convertor is provided for the service
     * @throws LookupException if something goes wrong.
     */
    public static Object lookup(String serverURL, String serviceId, Class iface, String requiredVersion, Map lookupParams)
            throws IllegalArgumentException, LookupException {
         serverURL = checkServerUrl(serverURL);
        if (serviceId == null || serviceId.length() == 0) {
            throw new IllegalArgumentException("Invalid service id or service endpoint path: " + serviceId);
        }

        if (!serviceId.startsWith("/")) {
           // use the convertors registered for the service id
           return getInstance().lookupService(serverURL, serviceId, requiredVersion, lookupParams);
        }
        // else full path and class was provided - use directly to obtain service proxy

        ServiceClient sc = ServiceClient.create(serverURL + serviceId, iface, lookupParams);
        return Registry.lookup(sc);
    }

    private Object lookupService(String serverURL, String serviceId, String waspVersion, Map lookupParams)
            throws IllegalArgumentException, LookupException {
        init();

        Vector /*<Convertor>*/ serviceConvertors = (Vector) convertors.get(serviceId);
        if (serviceConvertors == null) {
            throw new IllegalArgumentException("No convertor provided for the service : " + serviceId);
        }

        String sourceVersion = getSourceServerVersion(serverURL);
        Convertor theConvertor = getConvertor(serviceConvertors, sourceVersion, waspVersion, serviceId);

        if (theConvertor != null) {
            // Uses the overload with hints only when hints were given.
            if (lookupParams != null) {
                return theConvertor.lookup(serviceId, serverURL, sourceVersion, waspVersion, lookupParams);
            }
            return theConvertor.lookup(serviceId, serverURL, sourceVersion, waspVersion);
        } else {
            throw new LookupException("Cannot find the convertor for " + serviceId +
                     " " + waspVersion + "->" + sourceVersion);
        }
    }

    /**
     * Returns the first convertor, in registration order, that has an item matching the source
     * version and service name. A null waspVersion accepts any target version. Duplicate entries
     * of the same convertor in the vector don't matter, because the first match ends both loops.
     * It returns null if nothing matches.
     */
    private Convertor getConvertor(Vector /*<Convertor>*/ serviceConvertors,
                                   String sourceVersion, String waspVersion, String serviceId) {
        Convertor theConvertor = null;
        for (int i = 0; i < serviceConvertors.size(); i++) {
            Convertor convertor = (Convertor)serviceConvertors.elementAt(i);

            Convertor.SysServiceItem[] sysServiceItems = convertor.getMaintainedServiceItems();
            for (int j = 0; j < sysServiceItems.length; j++) {
                Convertor.SysServiceItem sysServiceItem = sysServiceItems[j];
                if (sysServiceItem != null) {
                    String convertorSourceVersion = sysServiceItem.getSourceVersion();
                    String convertorTargetVersion = sysServiceItem.getTargetVersion();
                    String convertorServiceName = sysServiceItem.getServiceName();

                    if (convertorSourceVersion.equals(sourceVersion)
                       && serviceId.equals(convertorServiceName)
                       && (waspVersion == null || convertorTargetVersion.equals(waspVersion))) {
                        theConvertor = convertor;
                    }

                    if (theConvertor != null) {
                        break;
                    }
                }
            }

            if (theConvertor != null) {
                break;
            }
        }

        return theConvertor;
    }

    private String getSourceServerVersion(String serverURL) throws LookupException {
        // find the version of WASP
        String version = (String) url2Version.get(serverURL);
        String sourceVersion = null;
        if (version == null) {
            sourceVersion = getSourceVersion(serverURL);
            //example: "Wasp 4.1 beta (interface version 4.0p2/code level 12.5)";

            if(sourceVersion == null){
                throw new LookupException( "The sourceVersion is null" + serverURL);
            }
            version = convertVersion(sourceVersion);
        }

        // converted2Const never returns null, so a null here means the ping string had no
        // "interface version" pair, or the cached entry was absent and conversion failed.
        if (version == null) {
            throw new LookupException("Unknown version : " + sourceVersion);
        }

        return version;
    }

    /**
     * Asks the remote PingService, relative to the slash-stripped server URL, for its version
     * string.
     */
    private String getSourceVersion(String serverURL) throws LookupException {
        PingService pingService = (PingService)Registry.lookup(serverURL + PING_SERVICE_URL, PingService.class);
        return pingService.getVersion();
    }

    /**
     * Finds the token pair "interface" "version", tokens separated by whitespace or "(", and maps
     * the token after it to a known version. For a ping string containing "interface version 4.5p1/code", the token
     * is "4.5p1/code", which maps to "4.5". It returns null when the pair is absent.
     */
    private String convertVersion(String pingVersion) {
        StringTokenizer st = new StringTokenizer(pingVersion, " \t\n\r\f(");

        boolean found = false;
        while (!found && st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("interface")) {
                t = st.nextToken();
                if (t.equals("version")) {
                    pingVersion = st.nextToken();
                    found = true;
                }
            }
        }

        if (!found) {
            return null;
        }

        return converted2Const(pingVersion);
    }

    /**
     * Uses a prefix match in waspVersions order, so the first listed version that prefixes the
     * string wins. For example, "4.0p2" gives "4.0" and "4.61" gives "4.6". Any string matching no
     * prefix is treated as newer than all known versions and gives "+".
     */
    private static String converted2Const(String pingVersion) {
        for (int i = 0; i < waspVersions.length; i++) {
            String waspVersion = waspVersions[i];
            if (pingVersion.startsWith(waspVersion)) {
                return waspVersion;
            }
        }

        /* If the string is not in the pre-defined list, it is
         * taken as a wasp version higher than the latest
         */
        return WASP_FORWARD;
    }

    /**
     * Creates an unconfigured instance only when no instance has loaded configuration yet. init
     * fills it on first lookup.
     */
    protected static SysServices getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new SysServices();
        return instance;
    }
}
