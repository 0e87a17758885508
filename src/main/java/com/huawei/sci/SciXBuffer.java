/*
 * Native buffer calls: XBufCreate returns an int region id, which XBufAddInt and XBufDelete take
 * as ulRegionId.
 */
package com.huawei.sci;

public class SciXBuffer {
    
    public native static int  XBufCreate(String ulRegionName);
    
    public native static void XBufAddInt(
            int ulRegionId,
            int ulOffSetLen,
            int iValue);
    
    public native static void XBufDelete(int ulRegionId);
}
