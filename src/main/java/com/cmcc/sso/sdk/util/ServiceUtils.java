/*
 * Picks which installed package should host the SSO service and starts it there.
 * getLatestServicePkgName queries every service answering SSOSERVICE_ACTION, reads each one's
 * service_version meta-data and ranks them with compareServiceVersion. It stores the winning
 * package in a private file, so on a tie the earlier choice is kept. startService takes that
 * package and compares it with the SsoService found by getRunningServiceInfo. It stops a copy
 * running in another package and starts the chosen one. All calls go through the Context given to
 * the constructor.
 */
package com.cmcc.sso.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.List;

public class ServiceUtils {
    /**
     * Action used both to discover candidate services and on the start and stop intents.
     */
    public static final String SSOSERVICE_ACTION = "com.cmcc.sso.Action.SsoService";
    /**
     * Class name the service has in every package; running services are matched on this name
     * alone, not on package.
     */
    public static final String NAME_SSOSERVICE = "com.cmcc.sso.service.SsoService";
    private Context mContext;
    /**
     * Private app file holding the package name chosen last time, so that among equal versions the
     * earlier choice is kept.
     */
    private static final String PACKAGE_FILE_NAME = "lastpackagenameforsso.txt";

    public ServiceUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns the package now hosting the service, or null when no package offers it; nothing is
     * started in the null case.
     */
    public String startService() {
        String servicePkgName;
        String currentPackageName = mContext.getPackageName();
        LogUtil.info("currentPackageName : " + currentPackageName);

        try {
            servicePkgName = getLatestServicePkgName();
            if (TextUtils.isEmpty(servicePkgName)) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // When the lookup throws FileNotFoundException, the service is assumed to live in this
            // app's own package.
            servicePkgName = currentPackageName;
        }
        ComponentName componentName = getRunningServiceInfo();
        LogUtil.debug("running SsoService : " + componentName);
        // If the service already runs in the chosen package it is left alone; a copy in any other
        // package is stopped first so that only one runs.
        if (componentName != null) {
            if (servicePkgName.equals(componentName.getPackageName())) {
                return servicePkgName;
            } else {
                LogUtil.info("starting the latest version of SsoService");
                stopService(componentName.getPackageName());
            }
        }

        Intent intent = new Intent();
        // Explicit component: package from the lookup, fixed class name.
        intent.setClassName(servicePkgName, NAME_SSOSERVICE);
        intent.setAction(SSOSERVICE_ACTION);
        mContext.startService(intent);
        return servicePkgName;

    }

    private void stopService(String packageName) {
        LogUtil.debug("stoping SsoService in package:" + packageName);
        Intent intent = new Intent();
        intent.setClassName(packageName, NAME_SSOSERVICE);
        intent.setAction(SSOSERVICE_ACTION);
        mContext.stopService(intent);
    }

    /**
     * Returns null when no service answers the action, and also when no service has a usable
     * service_version meta-data value.
     */
    public String getLatestServicePkgName() throws FileNotFoundException {
        Intent actionIntent = new Intent(SSOSERVICE_ACTION);
        List<ResolveInfo> services = mContext.getPackageManager()
                .queryIntentServices(actionIntent, PackageManager.GET_META_DATA);

        LogUtil.info("services " + services);
        if (services == null || services.size() == 0) {
            return null;
        }

        byte[] packageNameFileData = FileUtil.readFile(PACKAGE_FILE_NAME, mContext);
        // Decoded with the platform default charset, the same one getBytes uses when the name is
        // saved.
        String localServicePackageName = packageNameFileData == null ? null : new String(packageNameFileData);
        LogUtil.debug("localServicePackageName=" + localServicePackageName);

        String latestServicePackageName = null;
        // Starting floor: any parseable version, even 0.0.0, counts as newer, because ties return
        // true.
        String latestServifceVsersion = "0.0.0-jar.arm";
        String localVersion = null;
        for (int i = 0; i < services.size(); i++) {
            ResolveInfo info = services.get(i);
            if (info.serviceInfo.metaData == null) {
                continue;
            }
            String versionName = info.serviceInfo.metaData.getString("service_version");
            if (versionName == null) {
                continue;
            }
            boolean newer;
            try {
                // Because ties count as newer, the last of several equal versions in the list wins
                // here; the saved package below can override that.
                newer = compareServiceVersion(versionName, latestServifceVsersion);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // A malformed version is skipped only when the comparison reaches the bad part;
                // for example "2" against "0.0.0" is accepted at the major step, but "2" against
                // "2.0.0" throws ArrayIndexOutOfBoundsException.
                newer = false;
            }
            if (newer) {
                latestServifceVsersion = versionName;
                latestServicePackageName = info.serviceInfo.packageName;
            }
            // Records the version of the package saved last time, if that package still offers the
            // service.
            if (info.serviceInfo.packageName.equals(localServicePackageName)) {
                localVersion = versionName;
            }

        }
        LogUtil.debug("BootReceiver:latest SsoService version=" + latestServifceVsersion);
        // Keeps the saved package when its version ties the highest, avoiding a needless switch of
        // host.
        if (localVersion != null && localVersion.equals(latestServifceVsersion)) {
            LogUtil.debug("localVersion=" + localVersion);
            return localServicePackageName;
        } else {
            //找到比当前包名的service的版本号还高的serviceinfo
            if (latestServicePackageName != null) {
                // Persists the new winner so later calls prefer it on ties; nothing is written
                // when no candidate qualified.
                FileUtil.saveFile(PACKAGE_FILE_NAME, latestServicePackageName.getBytes(), mContext, Context.MODE_PRIVATE);
            }
            LogUtil.info("latest version SsoService PackageName : " + latestServicePackageName);
            return latestServicePackageName;
        }
    }

    /**
     * Returns true if compareVersion is not lower than thisVersion.
     */
    private boolean compareServiceVersion(String compareVersion, String thisVersion) {
        boolean b;
        // Text after the first hyphen is dropped, so "1.2.3-jar.arm" compares as 1.2.3.
        String compareVersionFormat = compareVersion.split("[-]+")[0];
        String thisVersionFormat = thisVersion.split("[-]+")[0];
        String[] versionComponents1 = compareVersionFormat.split("[.]+");
        String[] versionComponents2 = thisVersionFormat.split("[.]+");
        int major1 = Integer.parseInt(versionComponents1[0]);
        int major2 = Integer.parseInt(versionComponents2[0]);
        // Compares major, then minor, then patch; for example 1.3.0 against 1.2.9 gives true at
        // the minor step, and 1.2.3 against 1.2.3 gives true at the patch step.
        if (major1 == major2) {
            int minor1 = Integer.parseInt(versionComponents1[1]);
            int minor2 = Integer.parseInt(versionComponents2[1]);
            if (minor1 == minor2) {
                int patch1 = Integer.parseInt(versionComponents1[2]);
                int patch2 = Integer.parseInt(versionComponents2[2]);
                if (patch1 < patch2) {
                    b = false;
                } else {
                    b = true;
                }
            } else {
                if (minor1 > minor2) {
                    b = true;
                } else {
                    b = false;
                }
            }
        } else {
            if (major1 > major2) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Returns the first running service whose class is SsoService, from whatever package, or null.
     */
    public ComponentName getRunningServiceInfo() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 100 running services are examined.
        List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(100);
        if (infos == null || infos.size() == 0) {
            return null;
        }
        for (ActivityManager.RunningServiceInfo info : infos) {
            ComponentName componentName = info.service;
            if (NAME_SSOSERVICE.equals(componentName.getClassName())) {
                return componentName;
            }
        }
        return null;
    }
}
