package org.ixretia.wasp.admin;

import org.idoox.config.Configurable;

/**
 * A package of the configuration.
 */
public class PackageInfo {

    /** The namespace of the package, "" when none is given. */
    public String namespace;

    /** The name of the package. */
    public String name;

    /** The context the package is deployed in, such as "system". */
    public String context;

    /** The name of the package's class space. */
    public String classLoader;

    /** The package's folder as a URL ending with "/". */
    public String rootPath;

    /** The services of the package, in the order of the configuration. */
    public Configurable[] services;
}
