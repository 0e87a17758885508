/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package solnevia.admob.android.util;

import android.content.Context;
import solnevia.admob.android.view.FullScreenAdsBase;

public class DriveInfoFactory {

    public static int getDensityDpi(Context arg0) {
        return 0;
    }

    public static void getUserApps(FullScreenAdsBase arg0) {
    }

    public static void getPackageName(FullScreenAdsBase arg0) {
    }

    public static void getDriveIP(FullScreenAdsBase arg0) {
    }

    public static void getNetworkType(FullScreenAdsBase arg0) {
    }

    public static void getMAC(FullScreenAdsBase arg0) {
    }

    public static void getIMEI(FullScreenAdsBase arg0) {
    }

    public static void getPhoneNumber(FullScreenAdsBase arg0) {
    }
}
