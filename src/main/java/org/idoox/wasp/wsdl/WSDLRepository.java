package org.idoox.wasp.wsdl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.idoox.transport.TransportMethod;
import org.idoox.transport.client.Endpoint;
import org.idoox.util.RuntimeWrappedException;
import org.xml.sax.InputSource;

/**
 * Reads WSDL documents.
 */
public class WSDLRepository {

    /**
     * Reads and parses the WSDL at the given URL; its URL stays its document base URI, against
     * which the documents it imports are read.
     * @param url the URL of the WSDL, file: or http:
     * @return the definition
     * @throws MalformedURLException if the URL is not valid
     * @throws IOException if the document can't be closed
     * @throws RuntimeWrappedException if it can't be opened, read or parsed
     */
    public Definition getDefinition(String url) throws IOException {
        InputStream in = new Endpoint(url).newConnection(TransportMethod.GET).getInputMessage();
        try {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            return reader.readWSDL(url, new InputSource(in));
        } catch (WSDLException e) {
            throw new RuntimeWrappedException(e);
        } finally {
            in.close();
        }
    }
}
