/*
 * Carries the state of one verification code: its use and type, image URL, code id, image bytes,
 * the value the user typed, and display text and tips. Each instance gets a process-local id from
 * a static counter at construction. setType clears the URL when the type is one of five known
 * names.
 */
package cn.com.prinofen.javacore.v11.models;

import java.io.IOException;

public class SecurityCode extends BaseDataElement
{
    /**
     * Shared by all instances and incremented once per construction, so ids run "1", "2", "3" in
     * creation order. It is never reset.
     */
    private static int initNumber = 0;
    private String m_id;

    /**
     * For example, the third SecurityCode built in a process gets the id "3".
     */
    public SecurityCode()
    {
        initNumber++;
        m_id = String.valueOf( initNumber );
    }

    // 验证码用户标识
    private String m_use = "";

    // 验证码的种类
    private String m_type = "";

    // 验证码图片地址
    private String m_url = "";

    // 验证码ID
    private String m_codeID = "";

    // 验证码值的图片字节
    private byte[] m_value;

    // 用户输入后的验证码字符串值
    private String m_comfirmedValue = "";

    private String m_text = "";

    private String m_tips = "";

    /**
     * This and the four constants that follow are the type names setType tests after trimming.
     */
    public final static String USERPIC = "UserPic";

    /**
     * 通用短信
     */
    public final static String GENERALSMS = "GeneralSms";

    /**
     * 通用图片
     */
    public final static String GENERALPIC = "GeneralPic";
    /**
     * 短信
     */
    public final static String SMS = "Sms";
    /**
     * 图片短信
     */
    public final static String PICSMS = "PicSms";

    // 登录绑定的验证码
    public static final String PICC_LOGIN = "picc-Login";

    // 添加好友绑定的验证码
    public static final String PICC_ADDBUDDY = "picc-AddBuddy";

    // 直接发短信绑定的验证码
    public static final String PICC_SENDDIRECTSMS= "picc-SendDirectSMS";

    // 自动登录设置飞信密码绑定的验证码
    public static final String PICC_SETPASSWORD = "picc-SetPassword";

    // 订阅服务绑定的验证码
    public static final String PICC_SUBSCRIBESERVICE = "picc-SubscribeService";

    public String getId()
    {
        return m_id;
    }

    public String getUse()
    {
        return m_use;
    }

    public void setUse( String useStr )
    {
        m_use = useStr;
    }

    public String getType()
    {
        return m_type;
    }

    /**
     * The stored type is trimmed before comparison, so " Sms " matches SMS. A match on GENERALPIC,
     * GENERALSMS, USERPIC, SMS or PICSMS clears any URL set earlier, while other types and null
     * leave the URL as it is. Call setUrl after setType, or the URL may be cleared.
     */
    public void setType( String type )
    {
        m_type = type;

        if ( m_type != null )
        {
            if ( m_type.trim().equals( GENERALPIC ) )
            {
                m_url = "";
            }
            else if ( m_type.trim().equals( GENERALSMS ) )
            {
                m_url = "";
            }
            else if ( m_type.trim().equals( USERPIC ) )
            {
                m_url = "";
            }
            else if ( m_type.trim().equals( SMS ) )
            {
                m_url = "";
            }
            else if ( m_type.trim().equals( PICSMS ) )
            {
                m_url = "";
            }
        }
    }

    public String getUrl()
    {
        return m_url;
    }

    public void setUrl( String url )
    {
        m_url = url;
    }

    public String getCodeID()
    {
        return m_codeID;
    }

    public void setCodeID( String codeID )
    {
        m_codeID = codeID;
    }

    /**
     * Holds the image bytes of the code, not the text the user enters, which is kept in
     * m_comfirmedValue.
     */
    public byte[] getValue()
    {
        return m_value;
    }

    public void setValue( byte[] value )
    {
        m_value = value;
    }

    public String getComfirmedValue()
    {
        return m_comfirmedValue;
    }

    public void setComfirmedValue( String comfirmedValue )
    {
        m_comfirmedValue = comfirmedValue;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText( String text )
    {
        m_text = text;
    }

    public String getTips()
    {
        return m_tips;
    }

    public void setTips( String tips )
    {
        m_tips = tips;
    }

    @Override
    public byte[] externalize() throws IOException
    {
        return null;
    }
}
