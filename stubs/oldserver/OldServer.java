/*
 * STAND-IN: an older server, for trying and testing SysServices here. It is not a server of
 * this project: it only answers the PingService getVersion SOAP call, at any path, with the
 * version string it was started with.
 */
package oldserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * The older-server stand-in.
 */
public class OldServer {

    private static final Pattern GET_VERSION = Pattern.compile("<(\\w+:)?getVersion[\\s/>]");

    /**
     * Starts the stand-in: PORT VERSION [USER:PASSWORD].
     * @param args the port, the version string and, optionally, the credentials it asks for
     * @throws IOException if the port can't be bound
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
        System.out.println("Older server \"" + args[1] + "\" on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts the stand-in on loopback.
     * @param port the port, 0 for a free one
     * @param version the version string that getVersion answers
     * @param userPassword "user:password" that every request must carry with HTTP Basic, or null
     * @return the running server
     * @throws IOException if the port can't be bound
     */
    public static HttpServer start(int port, final String version, String userPassword) throws IOException {
        final String authorization = userPassword == null ? null
            : "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes("UTF-8"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"older server\"");
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                boolean ping = GET_VERSION.matcher(request).find();
                String content = ping
                    ? "<m:getVersionResponse xmlns:m=\"urn:org.ixretia.wasp.admin.PingService\"><return>"
                        + version.replaceAll("&", "&amp;").replaceAll("<", "&lt;") + "</return></m:getVersionResponse>"
                    : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation</faultstring></soap:Fault>";
                byte[] response = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap="
                    + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + content
                    + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(ping ? 200 : 500, response.length);
                OutputStream out = exchange.getResponseBody();
                out.write(response);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
