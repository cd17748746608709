package org.ixretia.wasp.admin;

import com.idoox.wasp.ClassSpace;
import com.idoox.wasp.ClassSpaceHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.namespace.QName;

import org.idoox.config.Configurable;
import org.idoox.config.Configurator;
import org.idoox.util.RuntimeWrappedException;

/**
 * The packages of the configuration: its "package" elements, each with a namespace, a name,
 * a context, its folder and its "service" elements. The classes of a package are loaded from
 * its folder, in the class space named after the package.
 */
public class PackageRepository {

    private PackageInfo[] packages;

    /**
     * Reads the packages of the configuration and registers their class spaces.
     * @throws RuntimeWrappedException if a folder can't be made a URL
     */
    public PackageRepository() {
        Configurable[] configs = Configurator.getConfigurables("package");
        packages = new PackageInfo[configs.length];
        for (int i = 0; i < configs.length; i++) {
            PackageInfo pi = new PackageInfo();
            String namespace = configs[i].getAttribute("namespace");
            pi.namespace = namespace == null ? "" : namespace;
            pi.name = configs[i].getAttribute("name");
            pi.context = configs[i].getAttribute("context");
            pi.classLoader = new QName(pi.namespace, pi.name).toString();
            pi.services = configs[i].getChildren("service");
            String folder = new File(configs[i].getAttribute("folder")).getAbsoluteFile().toURI().toString();
            pi.rootPath = folder.endsWith("/") ? folder : folder + "/";
            try {
                ClassLoader loader = new URLClassLoader(new URL[] {new URL(pi.rootPath)}, getClass().getClassLoader());
                ClassSpaceHelper.addClassSpace(pi.classLoader, new ClassSpace(loader));
            } catch (MalformedURLException e) {
                throw new RuntimeWrappedException(e);
            }
            packages[i] = pi;
        }
    }

    /**
     * Returns the package of the given namespace, name and context.
     * @param namespace the namespace, "" for none
     * @param name the name
     * @param context the context, such as "system"
     * @return the package, or null when there is none
     */
    public PackageInfo findPackage(String namespace, String name, String context) {
        for (int i = 0; i < packages.length; i++) {
            PackageInfo pi = packages[i];
            if (pi.namespace.equals(namespace) && name.equals(pi.name) && context.equals(pi.context)) {
                return pi;
            }
        }
        return null;
    }

    /**
     * Returns every package of the configuration.
     * @return the packages, in the order of the configuration
     */
    public PackageInfo[] getPackages() {
        return packages;
    }
}
