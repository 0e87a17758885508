/*
 * Value object with two int sizes, diskSize and freeDiskSize, both 0 until set. Nothing here
 * checks that the free size stays within the total.
 */
package com.huawei.nd.bean.share;

import com.huawei.nd.annotation.ValueObject;

@ValueObject
public class DiskInfo {
    private int diskSize;
    private int freeDiskSize;

    public int getDiskSize() {
        return diskSize;
    }

    public int getFreeDiskSize() {
        return freeDiskSize;
    }

    public void setDiskSize(int diskSize) {
        this.diskSize = diskSize;
    }

    public void setFreeDiskSize(int freeDiskSize) {
        this.freeDiskSize = freeDiskSize;
    }
}
