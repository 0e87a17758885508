/*
 * Response to the disk information request, carrying a description, a result code and a DiskInfo
 * object.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.ResponseObject;
import com.huawei.nd.bean.share.DiskInfo;

/**
 * @class: GetDiskInfoResp  <BR/>
 * @description: <获取磁盘信息-用户账户信息返回对象> <BR/>
 */

@ResponseObject
public class GetDiskInfoResp
{
    /** eg. desc 描述信息 */
    private String desc;

    /** 返回码  只有0代表成功,响应的diskInfo 有值    */
    private int resultCode;

    /** 磁盘信息 */
    private DiskInfo diskInfo;

    public String getDescription()
    {
        return desc;
    }
    /**
     * Returns whatever was stored, and null if it was never set. Callers should test resultCode
     * first, since the field comment ties a filled diskInfo to code 0.
     */
    public DiskInfo getDiskInfo()
    {
        return diskInfo;
    }
    public int getResultCode()
    {
        return resultCode;
    }
    public void setDescription(String desc)
    {
        this.desc = desc;
    }
    public void setDiskInfo(DiskInfo diskInfo)
    {
        this.diskInfo = diskInfo;
    }
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
}
