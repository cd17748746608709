package org.idoox.config;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of the configuration.
 */
public class Configurable {

    private Element element;

    /**
     * Creates the configurable of an element.
     * @param element the element
     */
    public Configurable(Element element) {
        this.element = element;
    }

    /**
     * Returns an attribute.
     * @param name the attribute name
     * @return its value, or null when the element doesn't have it
     */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Returns the child elements of the given name.
     * @param type the element name
     * @return their configurables, in the order of the file
     */
    public Configurable[] getChildren(String type) {
        Vector /*<Configurable>*/ children = new Vector();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(type)) {
                children.add(new Configurable((Element) n));
            }
        }
        return (Configurable[]) children.toArray(new Configurable[children.size()]);
    }

    /**
     * Returns a typed view of the element. Each getX() of the interface returns the attribute
     * x; a getter returning an array of an interface T returns one view for each child element
     * named after T, such as "convertor" for Convertor.
     * @param iface the interface of the view
     * @return the view
     */
    public Object narrow(Class iface) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = decapitalize(method.getName().substring(3));
                Class type = method.getReturnType();
                if (!type.isArray()) {
                    return getAttribute(name);
                }
                Configurable[] children = getChildren(decapitalize(type.getComponentType().getSimpleName()));
                Object views = Array.newInstance(type.getComponentType(), children.length);
                for (int i = 0; i < children.length; i++) {
                    Array.set(views, i, children[i].narrow(type.getComponentType()));
                }
                return views;
            }
        });
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
