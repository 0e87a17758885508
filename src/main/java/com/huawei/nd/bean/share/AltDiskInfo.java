/*
 * Value object with three int fields, cSize, oSize and sz, all starting at 0. Their getters and
 * setters keep the lower-case first letter, as in getcSize.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class AltDiskInfo {
    int cSize = 0;
    int oSize = 0;
    int sz = 0;

    public int getcSize() {
        return cSize;
    }

    public int getoSize() {
        return oSize;
    }

    public int getSz() {
        return sz;
    }

    public void setcSize(int cSize) {
        this.cSize = cSize;
    }

    public void setoSize(int oSize) {
        this.oSize = oSize;
    }

    public void setSz(int sz) {
        this.sz = sz;
    }
}
