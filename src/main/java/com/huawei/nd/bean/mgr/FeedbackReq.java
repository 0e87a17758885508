/*
 * Plain bean for a feedback submission: a numeric action type, the required feedback domain and
 * login account, and optional content, link, title, product version and device id, each set and
 * read through paired accessors. Unlike the request beans beside it, it carries no request, order
 * or array annotation, so nothing in it ties it to a command or service path.
 */
package com.huawei.nd.bean.mgr;

/**
 * @class: FeedbackReq  <BR/>
 * @description: <反馈请求> <BR/>
 */
public class FeedbackReq
{

    /**                       非必选项    自定义反馈类型    */
    private int actiontype;

    /**    feedback_domain          必选项    反馈域     */
    private String feedback_domain;

    /**    prinofenId                        必选项      登录账号     */
    private String prinofenId;

    /**               非必选项                 反馈内容        */
    private String Content;

    /**               非必选项                 反馈链接URL     */
    private String Url;

    /**              非必选项                  反馈标题        */
    private String title;

    /**              非必选项                  产品版本号     */
    private String prodectVersion;

    /**              非必选项                  IOS系统的设备唯一id     */
    private String ssic;

    /**
     * This is an int, so an unset action type reads back as 0 rather than null; every other field
     * is a String and defaults to null.
     */
    public int getActiontype()
    {
        return actiontype;
    }
    public String getContent()
    {
        return Content;
    }
    public String getFeedback_domain()
    {
        return feedback_domain;
    }
    public String getPrinofenId()
    {
        return prinofenId;
    }
    public String getProdectVersion()
    {
        return prodectVersion;
    }
    public String getSsic()
    {
        return ssic;
    }
    public String getTitle()
    {
        return title;
    }
    public String getUrl()
    {
        return Url;
    }
    public void setActiontype(int actiontype)
    {
        this.actiontype = actiontype;
    }
    public void setContent(String content)
    {
        Content = content;
    }
    /**
     * The parameter is named feedbackdomain without the underscore, which is why the field can be
     * assigned without this.
     */
    public void setFeedback_domain(String feedbackdomain)
    {
        feedback_domain = feedbackdomain;
    }
    public void setPrinofenId(String prinofenId)
    {
        this.prinofenId = prinofenId;
    }
    public void setProdectVersion(String prodectVersion)
    {
        this.prodectVersion = prodectVersion;
    }
    public void setSsic(String ssic)
    {
        this.ssic = ssic;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public void setUrl(String url)
    {
        Url = url;
    }
}
