/*
 * Offers two service items and answers each lookup with text made of the service id and the two
 * versions, so a test can see which item served it.
 */
package com.ixretia.wasp.bc;

import java.util.Map;

/** A convertor on the class path; its Policy item has a version SysServices doesn't know. */
public class ClassPathConvertor implements Convertor {

    public SysServiceItem[] getMaintainedServiceItems() {
        return new SysServiceItem[] {
            new SysServiceItem(SysServices.DEPLOY, SysServices.WASP_45, SysServices.WASP_46, "/DeployService/"),
            new SysServiceItem(SysServices.POLICY, "4.2", SysServices.WASP_46, "/PolicyService/")
        };
    }

    public Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion) {
        // Passes no hints, so both lookup forms return the same text.
        return lookup(serviceId, serverURL, sourceVersion, targetVersion, null);
    }

    public Object lookup(String serviceId, String serverURL, String sourceVersion, String targetVersion, Map hints) {
        return serviceId + " " + sourceVersion + "->" + targetVersion;
    }
}
