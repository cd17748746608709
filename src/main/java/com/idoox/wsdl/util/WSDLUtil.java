package com.idoox.wsdl.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.idoox.util.RuntimeWrappedException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers for WSDL definitions.
 */
public class WSDLUtil {

    /**
     * Writes a definition as WSDL text. The text is parsed back before it is returned, so
     * that only well-formed XML is handed out.
     * @param def the definition
     * @return the WSDL text
     * @throws WSDLException if the definition can't be written
     * @throws SAXException if what was written is not well-formed XML
     */
    public static String writeWSDL(Definition def) throws WSDLException, SAXException {
        StringWriter text = new StringWriter();
        WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, text);
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text.toString())));
        } catch (ParserConfigurationException e) {
            throw new RuntimeWrappedException(e);
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return text.toString();
    }
}
