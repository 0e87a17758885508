/*
 * Exposes the library version as a constant and copies it into each instance.
 */
package com.cmcc.aoe;

/**
 * aoe版本号
 */

public class AoeVer {
    public static final String Ver = "1.1.9";
    public final String Version;

    public AoeVer() {
        Version = Ver;
    }
}
