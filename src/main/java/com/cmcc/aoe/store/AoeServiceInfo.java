package com.cmcc.aoe.store;

import java.io.Serializable;

/**
 * An app registered for push: its app id, its package, the push service it provides and that
 * service's version. Sent whole in the rebind broadcast.
 */
public class AoeServiceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String appId;
    private final String packageName;
    private final String serviceName;
    private final String version;

    public AoeServiceInfo(String appId, String packageName, String serviceName, String version) {
        this.appId = appId;
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getVersion() {
        return version;
    }
}
