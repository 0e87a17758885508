/*
 * Stand-in for the native dex decryptor of the operator's app-protection shell, which is not
 * available here: its library is not loaded (loadFlag false), so CmccUtil decrypts nothing.
 */
package com.cmcc.security;

public class nativeC {

    public static boolean loadFlag = false;

    /** Decrypts the packed dex; with no native decryptor it fails (-1). */
    public static int DecryptDex(String apkName, String zipDirPath, String outName) {
        return -1;
    }
}
