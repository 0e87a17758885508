/*
 * Stand-in for LocationClientOption of the Baidu location SDK. It is a stand-in written here: it keeps the options set on it.
 */
package com.baidu.location;

public class LocationClientOption {

    private String addrType;
    private String coorType;
    private boolean needAddress;
    private boolean openGps;
    private int scanSpan;

    public void setAddrType(String addrType) {
        this.addrType = addrType;
        this.needAddress = "all".equals(addrType);
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
