/*
 * Stand-in for the support library's MultiDex (served only as an AAR). It is a stand-in: on this
 * runtime every class is on one class path, so there is no secondary dex file to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
