package com.huawei.rcs.upgrade;

import java.io.Serializable;

/**
 * A new version offered by the upgrade server, sent in the upgrade broadcast.
 */
public class UpgradeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String newVersion;
    public final String url;
    public final String md5;
    public final String userName;
    public final String password;
    /** 1 when the upgrade is forced. */
    public final int forceUpgrade;
    public final String changeDescription;

    public UpgradeInfo(String newVersion, String url, String md5, String userName, String password,
            int forceUpgrade, String changeDescription) {
        this.newVersion = newVersion;
        this.url = url;
        this.md5 = md5;
        this.userName = userName;
        this.password = password;
        this.forceUpgrade = forceUpgrade;
        this.changeDescription = changeDescription;
    }
}
