package org.ixretia.wasp.webservice;

import com.idoox.wasp.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.idoox.util.RuntimeWrappedException;
import org.idoox.wasp.WaspSecurity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The client behind a service proxy: each call of the proxy is a SOAP 1.1 request posted to
 * the service URL, the method as the body element in the namespace "urn:" and the interface
 * name, its arguments as the children arg0, arg1..., and the text of the first child of the
 * response element as the result. The credentials that WaspSecurity holds for the client go
 * with each call.
 */
public class ServiceClient implements InvocationHandler {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private URL url;
    private Class iface;

    private ServiceClient(URL url, Class iface) {
        this.url = url;
        this.iface = iface;
    }

    /**
     * Creates the client of a service.
     * @param url the URL of the service endpoint
     * @param iface the interface of the service
     * @param lookupHints lookup hints; this client uses none of them
     * @return the client
     * @throws LookupException if the URL is not valid
     */
    public static ServiceClient create(String url, Class iface, Map lookupHints) throws LookupException {
        try {
            return new ServiceClient(new URL(url), iface);
        } catch (MalformedURLException e) {
            throw new LookupException("Invalid service URL: " + url);
        }
    }

    /**
     * Returns the interface of the service.
     * @return the interface
     */
    public Class getInterface() {
        return iface;
    }

    /**
     * Calls the service.
     * @param proxy the proxy called
     * @param method the method called
     * @param args its arguments
     * @return the result, a String, or null for a void method
     * @throws RuntimeWrappedException if the call fails, answers an HTTP error or a SOAP fault
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        try {
            return call(method, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private Object call(Method method, Object[] args) throws Exception {
        String name = method.getName();
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"");
        sb.append(SOAP_ENV).append("\"><soap:Body><m:").append(name).append(" xmlns:m=\"urn:").append(iface.getName()).append("\">");
        for (int i = 0; args != null && i < args.length; i++) {
            String value = String.valueOf(args[i]).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            sb.append("<arg").append(i).append('>').append(value).append("</arg").append(i).append('>');
        }
        sb.append("</m:").append(name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"\"");
        String authorization = WaspSecurity.getAuthorization(this);
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        OutputStream out = conn.getOutputStream();
        out.write(sb.toString().getBytes(Constants.UTF_8));
        out.close();

        int status = conn.getResponseCode();
        if (status != 200 && status != 500) {
            throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document response = factory.newDocumentBuilder().parse(status == 200 ? conn.getInputStream() : conn.getErrorStream());
        Element body = firstChild((Element) response.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
        if ("Fault".equals(body.getLocalName()) && SOAP_ENV.equals(body.getNamespaceURI())) {
            throw new IOException("SOAP fault from " + url + ": " + body.getTextContent().trim());
        }
        Element result = firstChild(body);
        return method.getReturnType() == void.class || result == null ? null : result.getTextContent();
    }

    private static Element firstChild(Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
