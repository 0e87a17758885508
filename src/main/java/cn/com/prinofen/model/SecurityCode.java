package cn.com.prinofen.model;

import java.io.IOException;

/**
 * 安全认证码，有序生成
 */
public class SecurityCode
{

    /**
     * Shared by all instances and only ever incremented; ids count up from "1" and start over with
     * each process.
     */
    private static int initNumber = 0;// 有序累加号

    /** 有序累加ID **/
    private final String m_id;
    /** 操作类型 **/
    private String m_use = "";
    /** 图片URL **/
    private String m_url = "";
    /** 图片码ID **/
    private String m_codeID = "";
    /** 图片码的内容 **/
    private byte[] m_value;
    private final String m_type = ""; // Always ""
    /** 业务属性 **/
    private String m_text = "";
    /** 业务提示 **/
    private String m_tips = "";
    /** 用户所输入的认证码值 **/
    private String m_comfirmedValue = "";

    /**
     * Nothing in this class compares m_use against these constants; setUse takes any string.
     */
    public static final String GENERALSMS = "GeneralSms";
    public static final String GENERALPIC = "GeneralPic";
    public static final String PICC_ADDBUDDY = "picc-AddBuddy";
    public static final String PICC_LOGIN = "picc-Login";
    public static final String PICC_SENDDIRECTSMS = "picc-SendDirectSMS";
    public static final String PICC_SETPASSWORD = "picc-SetPassword";
    public static final String PICC_SUBSCRIBESERVICE = "picc-SubscribeService";
    public static final String SMS = "Sms";
    public static final String PICSMS = "PicSms";
    public static final String USERPIC = "UserPic";

    /**
     * Each new instance takes the next number: the first gets "1", the second "2". m_id is final,
     * so the id never changes afterwards.
     */
    public SecurityCode()
    {
        ++initNumber;
        m_id = String.valueOf(initNumber);
    }

    /**
     * 有序累加ID
     * 
     * @return the m_id
     */
    public String getId()
    {
        return m_id;
    }

    /**
     * @return the m_use
     */
    public String getUse()
    {
        return m_use;
    }

    /**
     * @param m_use
     *            the m_use to set
     */
    public void setUse(String m_use)
    {
        this.m_use = m_use;
    }

    /**
     * @return the m_url
     */
    public String getUrl()
    {
        return m_url;
    }

    /**
     * @param m_url
     *            the m_url to set
     */
    public void setUrl(String m_url)
    {
        this.m_url = m_url;
    }

    /**
     * @return the m_codeID
     */
    public String getCodeID()
    {
        return m_codeID;
    }

    /**
     * @param m_codeID
     *            the m_codeID to set
     */
    public void setCodeID(String m_codeID)
    {
        this.m_codeID = m_codeID;
    }

    /**
     * @return the m_value
     */
    public byte[] getValue()
    {
        // Returns the stored array itself, not a copy; changes made by the caller show up here.
        return m_value;
    }

    /**
     * @param m_value
     *            the m_value to set
     */
    public void setValue(byte[] m_value)
    {
        // Keeps the passed array by reference; null is accepted and is also the initial value.
        this.m_value = m_value;
    }

    /**
     * @return the m_comfirmedValue
     */
    public String getComfirmedValue()
    {
        // Starts as "" rather than null, like the other string fields.
        return m_comfirmedValue;
    }

    /**
     * @param m_comfirmedValue
     *            the m_comfirmedValue to set
     */
    public void setComfirmedValue(String m_comfirmedValue)
    {
        this.m_comfirmedValue = m_comfirmedValue;
    }

    /**
     * @return the m_text
     */
    public String getText()
    {
        return m_text;
    }

    /**
     * @param m_text
     *            the m_text to set
     */
    public void setText(String m_text)
    {
        this.m_text = m_text;
    }

    /**
     * @return the m_tips
     */
    public String getTips()
    {
        return m_tips;
    }

    /**
     * @param m_tips
     *            the m_tips to set
     */
    public void setTips(String m_tips)
    {
        this.m_tips = m_tips;
    }

    /**
     * 未实现，始终返回 null
     */
    public byte[] externalize() throws IOException
    {
        return null;
    }
}
