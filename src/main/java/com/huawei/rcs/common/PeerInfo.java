package com.huawei.rcs.common;

/**
 * The other party of a call or a call log entry: its display name and its number.
 */
public class PeerInfo {

    private String name;
    private String number;

    public PeerInfo() {
    }

    public PeerInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
