/*
 * Response bean for an operation-log call, holding a result code and a description.
 */
package com.huawei.nd.bean.mgr;

import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: OprLogResp  <BR/>
 * @description: <操作日志响应对象> <BR/>
 */

@ResponseObject
public class OprLogResp
{
    /** 0标示成功，其他均为失败码 */
    private int resultCode;

    /** 失败时描述信息 */
    private String desc;

    /**
     * Returns desc as it was set, or null if it was never set; the accessors use the name
     * Description.
     */
    public String getDescription()
    {
        return desc;
    }
    public int getResultCode()
    {
        return resultCode;
    }
    public void setDescription(String desc)
    {
        this.desc = desc;
    }
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }

}
