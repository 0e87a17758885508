/*
 * Carries one verification code: its use, its type, the address it is fetched from, a code id, the
 * image bytes shown to the user, the confirmed answer and the prompt texts. Setting the type also
 * picks a matching address from SysConstants. Each instance gets a sequential id from a counter
 * shared by the whole class.
 */
package cn.com.prinofen.ftlb.model;

import cn.com.prinofen.ftlb.common.SysConstants;

public class SecurityCode extends BaseDataElement {
  /**
   * Shared by all instances and raised once per construction, so ids run "1", "2", "3" in creation
   * order.
   */
  private static int initNumber = 0;
  private String m_id;
  
  private String m_use = "";
  private String m_type = "";
  private String m_url = "";
  private String m_codeID = "";
  private byte[] m_value;
  private String m_comfirmedValue = "";
  private String m_text = "";
  private String m_tips = "";
  
  /**
   * setType recognises only GENERALPIC, GENERALSMS, USERPIC, SMS and PICSMS. The picc- values
   * select no address there.
   */
  public static final String GENERALPIC = "GeneralPic";
  public static final String GENERALSMS = "GeneralSms";
  public static final String USERPIC = "UserPic";
  public static final String SMS = "Sms";
  public static final String PICSMS = "PicSms";
  public static final String PICC_SUBSCRIBESERVICE = "picc-SubscribeService";
  public static final String PICC_SETPASSWORD = "picc-SetPassword";
  public static final String PICC_ADDBUDDY = "picc-AddBuddy";
  public static final String PICC_LOGIN = "picc-Login";
  public static final String PICC_SENDDIRECTSMS = "picc-SendDirectSMS";
  

  
// 构造函数 Constructor
  public SecurityCode() {
    // The counter is raised before formatting, so the first code gets id "1", not "0".
    initNumber++;
    m_id = String.valueOf(initNumber);
  }

  public String getId() {
    return m_id;
  }

//////////////////////////////////////
// 验证码用途 use of security code
//////////////////////////////////////
  public String getUse() {
    return this.m_use;
  }

  public void setUse(String useStr) {
    this.m_use = useStr;
  }
  
//////////////////////////////////////
// 验证码类型 type of security code
//////////////////////////////////////
  public String getType() {
    return this.m_type;
  }

  public void setType(String type) {
    this.m_type = type;
    // The type is trimmed before comparison, so " Sms " selects the same address as "Sms". A null
    // or unrecognised type leaves m_url as it was, so an earlier address survives.
    if ( this.m_type != null ) {
      if ( this.m_type.trim().equals( GENERALPIC )) {
        this.m_url = SysConstants.s_s_get_certificate_generalPic;
      } else if( this.m_type.trim().equals( GENERALSMS )) {
        this.m_url = SysConstants.s_s_get_certificate_generalSms;
      } else if( this.m_type.trim().equals( USERPIC ) ) {
        this.m_url = SysConstants.get_certificate_userPic;
      } else if( this.m_type.trim().equals( SMS ) ) {
        this.m_url = SysConstants.get_certificate_sms;
      } else if( this.m_type.trim().equals( PICSMS ) ) {
        this.m_url = SysConstants.get_certificate_picSms;
      }
    }
  }

//////////////////////////////////////
// 获取验证码地址   get url
//////////////////////////////////////
  public String getUrl() {
    return this.m_url;
  }

  /**
   * Overrides the address chosen by setType. Calling setType afterwards with a recognised type
   * replaces it again.
   */
  public void setUrl( String url) {
    this.m_url = url;
  }

//////////////////////////////////////
// used for get certificate
//////////////////////////////////////
  public String getCodeID() {
    return this.m_codeID;
  }

  public void setCodeID( String codeID ) {
    this.m_codeID = codeID;
  }

//////////////////////////////////////
// 验证码的值，用户看到验证码样式的缓存
//////////////////////////////////////
  public byte[] getValue() {
    return this.m_value;
  }

  /**
   * Stores the given array itself, so later changes to that array are seen through getValue.
   */
  public void setValue( byte[] value ) {
    this.m_value = value;
  }

//////////////////////////////////////
// 对应验证码的字符串（确认过的)
//////////////////////////////////////
  public String getComfirmedValue() {
    return this.m_comfirmedValue;
  }

  public void setComfirmedValue( String comfirmedValue ) {
    this.m_comfirmedValue = comfirmedValue;
  }

//////////////////////////////////////
// 获取验证码的提示
//////////////////////////////////////
  public String getText() {
    return this.m_text;
  }

  public void setText( String text ) {
    this.m_text = text;
  }

//////////////////////////////////////
// 获取验证码的提示
//////////////////////////////////////
  public String getTips() {
    return this.m_tips;
  }

  public void setTips( String tips ) {
    this.m_tips = tips;
  }


}
