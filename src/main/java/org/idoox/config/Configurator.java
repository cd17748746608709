package org.idoox.config;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.idoox.util.RuntimeWrappedException;
import org.idoox.wasp.Context;
import org.w3c.dom.Element;

/**
 * The configuration: one XML file, named by the system property wasp.config, conf/wasp.xml
 * by default. Each element under its root is a configurable of its element name.
 */
public class Configurator {

    /** The system property that names the configuration file. */
    public static final String CONFIG_PROPERTY = "wasp.config";

    private Configurable root;

    /**
     * Reads the configuration file; a missing file gives an empty configuration.
     * @throws RuntimeWrappedException if the file can't be parsed
     */
    public Configurator() {
        File file = new File(System.getProperty(CONFIG_PROPERTY, "conf/wasp.xml"));
        if (file.exists()) {
            try {
                Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                root = new Configurable(element);
            } catch (Exception e) {
                throw new RuntimeWrappedException(e);
            }
        }
    }

    /**
     * Returns the configurable of the given element name whose attribute name matches.
     * @param type the element name
     * @param name the value of its name attribute
     * @return the configurable, or null when there is none
     */
    public static Configurable getConfigurable(String type, String name) {
        Configurable[] configurables = getConfigurables(type);
        for (int i = 0; i < configurables.length; i++) {
            if (name.equals(configurables[i].getAttribute("name"))) {
                return configurables[i];
            }
        }
        return null;
    }

    /**
     * Returns every configurable of the given element name.
     * @param type the element name
     * @return the configurables, in the order of the file
     */
    public static Configurable[] getConfigurables(String type) {
        Configurator cfg = (Configurator) Context.getInstance(Configurator.class);
        return cfg.root == null ? new Configurable[0] : cfg.root.getChildren(type);
    }
}
