/*
 * Declares native participant-list calls keyed by long handles. lstCreate or lstClone returns a
 * list id, which the other calls take as lstId.
 */
package com.huawei.sci;

public class SciPartp {    
    public native static long lstCreate();
    public native static long lstClone(long lstId);
    public native static int lstDelete(long lstId);
    public native static int lstGetSize(long lstId);
    public native static long lstAddPartp(long lstId, String partpUri, String partpName);
    public native static long lstFindPartp(long lstId, String partpUri);
    public native static int lstRmvPartp(long lstId, long partpId);
    public native static long lstGetPartp(long lstId, int iIndex, String partpUri[]);    
}
