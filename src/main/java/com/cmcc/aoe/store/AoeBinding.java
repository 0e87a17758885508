package com.cmcc.aoe.store;

/**
 * The registration of one app with the push gateway: the app id, the service (or package) that
 * receives its pushes, the token the gateway gave it, and its second ("fusion") id when the
 * gateway knows the app under another id. Token and fusion id are null until known.
 */
public class AoeBinding {

    private final String appId;
    private final String service;
    private String token;
    private String fusionId;

    public AoeBinding(String appId, String service) {
        this(appId, service, null);
    }

    public AoeBinding(String appId, String service, String token) {
        this.appId = appId;
        this.service = service;
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public String getService() {
        return service;
    }

    public String getToken() {
        return token;
    }

    /** The token: the value the gateway bound to the app. */
    public String getValue() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecondId() {
        return fusionId;
    }

    public String getExtraInfo() {
        return fusionId;
    }

    public void setFusionId(String fusionId) {
        this.fusionId = fusionId;
    }
}
