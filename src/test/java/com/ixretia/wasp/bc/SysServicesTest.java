/*
 * Compiles a ping convertor into target/compat and starts three local HTTP servers that answer
 * with different version strings, one of them given "admin:secret". It then checks SysServices
 * lookups, endpoint requirements, client retrieval and authentication against them. The servers
 * live for the whole class, and the default credentials are reset after each test so that one
 * test's defaults never authenticate another's calls.
 */
package com.ixretia.wasp.bc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.security.NoSuchProviderException;
import java.util.HashMap;

import javax.tools.ToolProvider;

import oldserver.OldServer;

import org.idoox.security.Credentials;
import org.idoox.util.RuntimeWrappedException;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.LookupException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SysServices against the older-server stand-ins, with the compatibility package in target/compat. */
public class SysServicesTest {

    private static final String VERSION_45 = "Server 4.5 (interface version 4.5p1/code level 12.5)";
    private static final String VERSION_40 = "Server 4.0 (interface version 4.0p2/code level 11)";
    private static final Credentials[] CREDENTIALS = {new Credentials("admin", "secret")};

    private static HttpServer open;
    private static HttpServer locked;
    private static HttpServer unmaintained;

    @BeforeClass
    public static void start() throws Exception {
        // PingConvertor is compiled outside the class path into target/compat, so the first test
        // can prove it was loaded from its package folder.
        int compiled = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", "target/compat", "stubs/compat/PingConvertor.java");
        assertEquals(0, compiled);
        // Port 0 lets the system pick a free port, which url() reads back from the server address.
        open = OldServer.start(0, VERSION_45, null);
        // This text is the user and password of CREDENTIALS joined by a colon, the form
        // WaspSecurity encodes.
        locked = OldServer.start(0, VERSION_40, "admin:secret");
        // Version 3.1 is one that the tests expect no convertor to maintain.
        unmaintained = OldServer.start(0, "Server 3.1 (interface version 3.1p2/code level 10)", null);
    }

    @AfterClass
    public static void stop() {
        open.stop(0);
        locked.stop(0);
        unmaintained.stop(0);
    }

    @After
    public void clearDefaults() {
        // A null target stands for the defaults, as in setDefaults; clearing them keeps one test's
        // credentials out of the next.
        SysServices.setCredentials(null, null);
    }

    private static String url(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static void setDefaults() throws NoSuchProviderException {
        SysServices.setCredentials(null, CREDENTIALS);
        SysServices.setInitiatingProvider(null, "HttpBasic");
    }

    @Test
    public void lookupGoesThroughTheConvertorLoadedFromItsPackage() throws Exception {
        PingService ping = (PingService) SysServices.lookup(url(open), SysServices.PING, "4.6");
        assertEquals(VERSION_45, ping.getVersion());
        assertEquals(VERSION_45, ((PingService) SysServices.lookup(url(open), SysServices.PING, "4.6", new HashMap())).getVersion());
        assertEquals(VERSION_45, ((PingService) SysServices.lookup(url(open), SysServices.PING, null)).getVersion());
        // The proxy's class loader finds the convertor while Class.forName from the test's own
        // loader must fail; together they show it came from target/compat.
        assertEquals("compat.PingConvertor", ping.getClass().getClassLoader().loadClass("compat.PingConvertor").getName());
        try {
            Class.forName("compat.PingConvertor");
            fail("the convertor is on the class path");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void lookupRefusesWhatNoConvertorMaintains() throws Exception {
        try {
            SysServices.lookup(url(unmaintained), SysServices.PING, "4.6");
            fail();
        } catch (LookupException expected) {
        }
        try {
            SysServices.lookup(url(open), "Unknown", "4.6");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            SysServices.lookup("", SysServices.PING, "4.6");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void lookupOfAnEndpointPathMakesTheProxyDirectly() throws Exception {
        // Given an endpoint path and an interface, the lookup goes straight to the endpoint with
        // no convertor between.
        Object proxy = SysServices.lookup(url(open), "/PingService/", PingService.class, null, null);
        assertEquals(VERSION_45, ((PingService) proxy).getVersion());
    }

    @Test
    public void requirementsComeFromTheEndpoint() throws Exception {
        assertArrayEquals(new String[0], SysServices.getAnRequirementsForEndpoint(url(open), SysServices.PING));
        setDefaults();
        // HttpBasic is expected only from the locked server; the open one, with no defaults set,
        // asks for nothing.
        assertArrayEquals(new String[] {"HttpBasic"}, SysServices.getAnRequirementsForEndpoint(url(locked), SysServices.PING));
    }

    @Test
    public void bothKindsOfProxyGiveTheirClient() throws Exception {
        Object direct = SysServices.lookup(url(open), "/PingService/", PingService.class, null, null);
        Object converted = SysServices.lookup(url(open), SysServices.PING, "4.6");
        assertEquals(PingService.class, SysServices.getServiceClient(direct).getInterface());
        // The converted proxy's own client and the one SysServices returns for it must be the same
        // object.
        assertSame(((Converted) converted).getServiceClient(), SysServices.getServiceClient(converted));
        assertEquals(PingService.class, SysServices.getServiceClient(converted).getInterface());
    }

    @Test
    public void credentialsAndProviderAuthenticateEachKindOfProxy() throws Exception {
        setDefaults();
        Object converted = SysServices.lookup(url(locked), SysServices.PING, null);
        assertEquals(VERSION_40, ((PingService) converted).getVersion());
        // Dropping the defaults after the lookup leaves the provider set but no credentials, so
        // each proxy's first call must fail.
        SysServices.setCredentials(null, null);
        Object direct = SysServices.lookup(url(locked), "/PingService/", PingService.class, null, null);
        Object[] proxies = {direct, converted};
        for (int i = 0; i < proxies.length; i++) {
            try {
                ((PingService) proxies[i]).getVersion();
                fail("a call without credentials got through");
            } catch (RuntimeWrappedException expected) {
            }
            // Credentials and provider set on each proxy then let its call through.
            SysServices.setCredentials(proxies[i], CREDENTIALS);
            SysServices.setInitiatingProvider(proxies[i], "HttpBasic");
            assertEquals(VERSION_40, ((PingService) proxies[i]).getVersion());
            try {
                SysServices.setInitiatingProvider(proxies[i], "Kerberos");
                fail();
            } catch (NoSuchProviderException expected) {
            }
        }
    }

    @Test
    public void convertorsLoadFromTheClassPathAndDropItemsOfUnknownVersions() throws Exception {
        // The Deploy item of ClassPathConvertor maps 4.5 to 4.6, so its lookup returns the
        // convertor's text.
        assertEquals("Deploy 4.5->4.6", SysServices.lookup(url(open), SysServices.DEPLOY, "4.6"));
        try {
            // The Policy item's version 4.2 is unknown, so no item is registered and the lookup
            // fails as it does for an unknown id.
            SysServices.lookup(url(open), SysServices.POLICY, "4.6");
            fail("an item of version 4.2 was registered");
        } catch (IllegalArgumentException expected) {
        }
    }
}
