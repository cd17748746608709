package com.ixretia.wasp;

import com.idoox.wasp.server.ServiceConnector;
import com.ixretia.wasp.core.WSDLServiceImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.wsdl.WSDLException;

import org.idoox.transport.Connection;
import org.idoox.transport.InputMessage;
import org.idoox.transport.OutputMessage;
import org.idoox.transport.URI;
import org.idoox.wasp.Context;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * The server: deploys the packages of the configuration and answers every HTTP GET request
 * with the WSDL service.
 */
public class Server {

    /**
     * Starts the server on the port given as the first argument.
     * @param args the port
     * @throws Exception if the server can't start
     */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Loads the configuration, deploys its packages and serves HTTP.
     * @param port the port, 0 for a free one
     * @return the running HTTP server
     * @throws IOException if the port can't be bound
     * @throws WSDLException if the WSDL service can't be created
     */
    public static HttpServer start(int port) throws IOException, WSDLException {
        Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
        final WSDLServiceImpl wsdlService = new WSDLServiceImpl();
        final ServiceConnector wsdlConnector =
            new ServiceConnector(new ServiceEndpoint("*/wsdl", null, null), null, null, false);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                OutputMessage out = new OutputMessage();
                if (exchange.getRequestMethod().equals("GET")) {
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    if (host == null) {
                        host = "localhost:" + exchange.getLocalAddress().getPort();
                    }
                    URI uri = new URI("http://" + host + exchange.getRequestURI().getRawPath());
                    Current.setServiceEndpointContext(wsdlConnector);
                    wsdlService.process(new Connection(uri, new InputMessage(exchange.getRequestBody()), out));
                } else {
                    out.setStatusCode(405);
                }
                if (out.getContentType() != null) {
                    exchange.getResponseHeaders().set("Content-Type", out.getContentType());
                }
                exchange.sendResponseHeaders(out.getStatusCode(), out.size() == 0 ? -1 : out.size());
                OutputStream body = exchange.getResponseBody();
                out.writeTo(body);
                body.close();
            }
        });
        server.start();
        return server;
    }
}
