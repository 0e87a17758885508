/*
 * Request for the getDiskInfo command on the IUser path, wrapping a single GetDiskInfo object. It
 * declares no @Order, since it has only that one field.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.RequestObject;
import com.huawei.nd.bean.share.GetDiskInfo;

/**
 * @class: GetDiskInfoReq  <BR/>
 * @description: <获取磁盘信息-用户账户信息命令> <BR/>
 */

@RequestObject( command = "getDiskInfo", hwPath = "/richlifeApp/devapp/IUser")
public class GetDiskInfoReq
{
    private GetDiskInfo getDiskInfo;

    public GetDiskInfo getGetDiskInfo()
    {
        return getDiskInfo;
    }
    public void setGetDiskInfo(GetDiskInfo getDiskInfo)
    {
        this.getDiskInfo = getDiskInfo;
    }
}
