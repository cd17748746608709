/*
 * Starts one HTTP server for the whole class on a free port; each test then fetches WSDL files and
 * the files beside them over plain HTTP and checks the status code and body. Bodies are compared
 * with the files under conf/demo/wsdl or searched for address and namespace fragments built from
 * the shared base URL. The expected addresses and error texts all contain that base URL, so start
 * must run before any test. One test queries the service manager from Context directly, and one
 * calls the path normalizer without the server.
 */
package com.ixretia.wasp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.idoox.transport.URIPathNormalizer;
import com.ixretia.wasp.Server;
import com.ixretia.wasp.ServiceManagerImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.idoox.wasp.Context;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The WSDL service through the real server, on the demo package of src/test/resources/wasp.xml. */
public class WSDLServiceImplTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back from the
        // server's address.
        server = Server.start(0);
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Returns the status code, then the body. */
    private static String[] get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        int status = conn.getResponseCode();
        // For status 400 and above getInputStream throws, so error bodies are read from the error
        // stream, and refusalsCarryTheirStatusAndText can compare their texts.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        // The status is returned as a string so tests can compare it with "200", "404" and so on.
        return new String[] {String.valueOf(status), new String(in.readAllBytes(), "UTF-8")};
    }

    private static String file(String name) throws Exception {
        // The relative path resolves against the working directory, so the tests must run from the
        // project root.
        return new String(Files.readAllBytes(Paths.get("conf/demo/wsdl", name)), "UTF-8");
    }

    /** Counts this process's open files of the given name (Linux). */
    private static int openFiles(String name) {
        int count = 0;
        // listFiles gives null where /proc/self/fd does not exist, and the loop then counts
        // nothing and returns 0.
        File[] fds = new File("/proc/self/fd").listFiles();
        for (int i = 0; fds != null && i < fds.length; i++) {
            try {
                // Each fd entry is a symbolic link to the opened file, and Path.endsWith compares
                // whole name elements, so ".../wsdl/types.xsd" counts but "mytypes.xsd" does not.
                // A descriptor closed between listing and reading throws, and it is skipped.
                if (Files.readSymbolicLink(fds[i].toPath()).endsWith(name)) {
                    count++;
                }
            } catch (IOException gone) {
            }
        }
        return count;
    }

    @Test
    public void wsdlHasTheAddressTheClientUsedOrTheServiceURL() throws Exception {
        String[] single = get("/demo/Single/wsdl");
        assertEquals("200", single[0]);
        assertTrue(single[1], single[1].contains("<soap:address location=\"" + base + "/demo/Single\"/>"));
        // Fixed must give a configured address instead of the address the client used.
        assertTrue(get("/demo/Fixed/wsdl")[1].contains("<soap:address location=\"http://example.com/demo/Fixed\"/>"));
    }

    @Test
    public void olderVersionsGiveAWrapperAndEachVersionItsWSDL() throws Exception {
        String wrapper = get("/demo/Hello/wsdl")[1];
        // The wrapper must list each deployed version with its namespace and its own version/wsdl
        // URL.
        assertTrue(wrapper, wrapper.contains("namespace=\"urn:demo:hello:1.0\" location=\"" + base + "/demo/Hello/1.0/wsdl\""));
        assertTrue(wrapper, wrapper.contains("namespace=\"urn:demo:hello:1.1\" location=\"" + base + "/demo/Hello/1.1/wsdl\""));
        String older = get("/demo/Hello/1.0/wsdl")[1];
        assertTrue(older, older.contains("targetNamespace=\"urn:demo:hello:1.0\""));
        // Even the 1.0 WSDL gives the unversioned service address.
        assertTrue(older, older.contains("<soap:address location=\"" + base + "/demo/Hello\"/>"));
    }

    @Test
    public void filesBesideTheWSDLComeAsTheyAreAndWSDLFilesRewritten() throws Exception {
        // Equality with the file on disk shows the schema is served unchanged, with or without a
        // version segment.
        assertEquals(file("types.xsd"), get("/demo/Hello/types.xsd")[1]);
        assertEquals(file("types.xsd"), get("/demo/Hello/1.0/types.xsd")[1]);
        String extra = get("/demo/Hello/extra.wsdl")[1];
        assertTrue(extra, extra.contains("targetNamespace=\"urn:demo:extra\""));
        assertTrue(extra, extra.contains("<soap:address location=\"" + base + "/demo/Hello\"/>"));
        // No descriptor for types.xsd may stay open after serving it; on systems without /proc
        // this holds trivially.
        assertEquals(0, openFiles("types.xsd"));
    }

    @Test
    public void refusalsCarryTheirStatusAndText() throws Exception {
        String[] unknown = get("/nowhere/wsdl");
        assertEquals("404", unknown[0]);
        assertEquals("WSDL file not found: you are probably using bad lookup URL (it was \"" + base + "/nowhere/wsdl\").", unknown[1]);
        String[] missing = get("/demo/Hello/missing.xsd");
        assertEquals("404", missing[0]);
        assertEquals("Resource " + base + "/demo/Hello/missing.xsd not found.", missing[1]);
        // The expected text repeats the path with its ".." segments, so the request reaches the
        // server without being normalized.
        String[] climbing = get("/demo/Hello/../../x");
        assertEquals("403", climbing[0]);
        assertEquals("Access forbidden: \"..\" not allowed in request \"" + base + "/demo/Hello/../../x\".", climbing[1]);
        String[] disabled = get("/demo/Off/wsdl");
        assertEquals("503", disabled[0]);
        assertEquals("Service on path: " + base + "/demo/Off/wsdl is disabled, WSDL not returned", disabled[1]);
    }

    @Test
    public void aWildcardServiceServesEveryPathItStarts() throws Exception {
        // The cast is needed to reach getConnector.
        ServiceManagerImpl manager = (ServiceManagerImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
        // The connector keeps its trailing-"*" pattern as its name, and a path several segments
        // deeper still matches it.
        assertEquals("/demo/any*", manager.getConnector("/demo/anything/deeper").getName());
        // Repeated lookups of one path must give the same connector object.
        assertSame(manager.getConnector("/demo/Hello"), manager.getConnector("/demo/Hello"));
        // A service without the wildcard does not match a longer path.
        assertEquals(null, manager.getConnector("/demo/Hello/more"));
        // The address put into the WSDL is the requested path without its trailing /wsdl.
        assertTrue(get("/demo/any/x/wsdl")[1].contains("<soap:address location=\"" + base + "/demo/any/x\"/>"));
        assertEquals(file("types.xsd"), get("/demo/any/types.xsd")[1]);
    }

    @Test
    public void aPathSegmentIsAVersionOnlyWhenThatVersionIsDeployed() throws Exception {
        // 9.9 is not deployed, so that segment is not taken as a version and the request gives
        // 404; 1.1 is deployed, so its types.xsd is found.
        assertEquals("404", get("/demo/Hello/9.9/types.xsd")[0]);
        assertEquals("200", get("/demo/Hello/1.1/types.xsd")[0]);
    }

    @Test
    public void climbingAboveTheStartStaysInFront() {
        // A ".." that climbs above the root is kept at the front instead of being dropped; in the
        // second case "." is removed and "b/.." collapses.
        assertEquals("/../b", URIPathNormalizer.normalize("/a/../../b"));
        assertEquals("/a/c", URIPathNormalizer.normalize("/a/./b/../c"));
    }
}
