/*
 * STAND-IN: a compatibility package for trying and testing SysServices here. Its convertor
 * maintains the Ping service of older servers, 4.5 and 4.0, as 4.6. It is compiled into its
 * own package folder (target/compat, see the README), not onto the class path.
 */
package compat;

import com.ixretia.wasp.bc.Converted;
import com.ixretia.wasp.bc.Convertor;
import com.ixretia.wasp.bc.SysServices;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.idoox.security.Credentials;
import org.idoox.wasp.WaspSecurity;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Makes Ping proxies of older servers that implement PingService and Converted.
 */
public class PingConvertor implements Convertor {

    private static final String ENDPOINT = "/PingService/";

    /** {@inheritDoc} */
    public SysServiceItem[] getMaintainedServiceItems() {
        return new SysServiceItem[] {
            new SysServiceItem(SysServices.PING, SysServices.WASP_45, SysServices.WASP_46, ENDPOINT),
            new SysServiceItem(SysServices.PING, SysServices.WASP_40, SysServices.WASP_46, ENDPOINT)
        };
    }

    /** {@inheritDoc} */
    public Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion)
            throws LookupException {
        return lookup(serviceId, serverURL, sourceVersion, targetVersion, null);
    }

    /** {@inheritDoc} */
    public Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion, Map lookupHints)
            throws LookupException {
        final ServiceClient client = ServiceClient.create(serverURL + ENDPOINT, PingService.class, lookupHints);
        final Object target = Registry.lookup(client);
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PingService.class, Converted.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("getServiceClient")) {
                        return client;
                    } else if (method.getName().equals("setCredentials")) {
                        WaspSecurity.setCredentials(client, (Credentials[]) args[0]);
                        return null;
                    } else if (method.getName().equals("setInitiatingProvider")) {
                        WaspSecurity.setInitiatingProvider(client, (String) args[0]);
                        return null;
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
    }
}
