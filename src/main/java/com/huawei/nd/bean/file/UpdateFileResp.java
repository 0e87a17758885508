/*
 * Response bean for a file update, holding a result code and a description.
 */
package com.huawei.nd.bean.file;

import com.huawei.nd.annotation.ResponseObject;

/**
 * @class: UpdateFileResp  <BR/>
 * @description: <修改文件返回对象> <BR/>
 */

@ResponseObject
public class UpdateFileResp
{
    private String desc;

    private int resultCode;

    /**
     * Reads desc, although the accessors use the name Description.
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
