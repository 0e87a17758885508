package com.cmcc.aoe.store;

/**
 * One push service found on the device: its version, the package and service that provide it, the
 * app id it was registered with and when its package was last changed.
 */
public class ServiceRecord {

    private String version;
    private String packageName;
    private String appId;
    private String lastModified;
    private String serviceName;

    public ServiceRecord() {
    }

    public ServiceRecord(String version, String packageName, String appId, String lastModified, String serviceName) {
        this.version = version;
        this.packageName = packageName;
        this.appId = appId;
        this.lastModified = lastModified;
        this.serviceName = serviceName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
