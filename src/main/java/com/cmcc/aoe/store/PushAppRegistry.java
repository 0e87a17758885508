package com.cmcc.aoe.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps registered for push, read from the services table of ServiceDatabase, the newest
 * service version first.
 */
public class PushAppRegistry {

    private final ServiceDatabase db;

    private PushAppRegistry(Context context) {
        db = ServiceDatabase.getInstance(context);
    }

    public static PushAppRegistry getInstance(Context context) {
        return new PushAppRegistry(context);
    }

    public static PushAppRegistry from(Context context) {
        return getInstance(context);
    }

    public List<AoeServiceInfo> getAll() {
        List<AoeServiceInfo> apps = new ArrayList<AoeServiceInfo>();
        for (ServiceRecord r : db.getServices()) {
            apps.add(new AoeServiceInfo(r.getAppId(), r.getPackageName(), r.getServiceName(), r.getVersion()));
        }
        return apps;
    }

    public List<AoeServiceInfo> getApps() {
        return getAll();
    }

    /** The app with the newest service version, or null when none is registered. */
    public AoeServiceInfo getFirst() {
        List<AoeServiceInfo> apps = getAll();
        return apps.isEmpty() ? null : apps.get(0);
    }

    public AoeServiceInfo findByAppId(String appId) {
        ServiceRecord r = db.getByAppId(appId);
        return r == null ? null : new AoeServiceInfo(r.getAppId(), r.getPackageName(), r.getServiceName(), r.getVersion());
    }

    public AoeServiceInfo find(String appId) {
        return findByAppId(appId);
    }

    public void add(AoeServiceInfo info) {
        db.addService(new ServiceRecord(info.getVersion(), info.getPackageName(), info.getAppId(),
                String.valueOf(System.currentTimeMillis()), info.getServiceName()));
    }
}
