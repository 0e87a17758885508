/*
 * Plain bean for the feedback reply, holding a description and a result code, with no response
 * annotation on it.
 */
package com.huawei.nd.bean.mgr;

/**
 * @class: FeedbackResp  <BR/>
 * @description: <反馈响应> <BR/>
 */
public class FeedbackResp
{
    /**
     * Named description here, which matches its accessors.
     */
    private String description;

    private int resultCode;

    public String getDescription()
    {
        return description;
    }
    public int getResultCode()
    {
        return resultCode;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public void setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
    }
}
