/*
 * Response bean for a move call, holding a result code and a description text.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: MoveResp  <BR/>
 * @description: <移动返回对象> <BR/>
 */

@ResponseObject
public class MoveResp
{
    private String desc;

    private int resultCode;

    /**
     * The text is stored in desc but is read and written through getDescription and
     * setDescription.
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
