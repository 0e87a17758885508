/*
 * A one-member serializable response carrying an int status, with named codes declared beside it
 * for callers to compare against; nothing in the class uses those codes itself.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetSmsCodeV5RspArgs extends ProtoEntity {
    
    /**
     * 285<BR> 发送短信成功
     */
    public static final int SEND_SMS_SUCCESS = 285;
    
    /**
     * 486<BR> 发送短信过于频繁
     */
    public static final int SEND_SMS_FREQUENTLY = 486;
    
    /**
     * 518<BR> 短信发送失败
     */
    public static final int SEND_SMS_FAILED = 518;
    
    /**
     * 519<BR> 非中国移动号码
     */
    public static final int ERROR_NOT_CMCC_MOBILENO = 519;
    
    /**
     * 520<BR> 生成密码出错
     */
    public static final int ERROR_GENERATE_PASSWD = 520;

    /**
     * A fresh instance holds 0, which matches none of the five declared codes 285, 486, 518, 519
     * or 520, so a status that was never set is never mistaken for SEND_SMS_SUCCESS.
     */
    @ProtoMember(1)
    private int statusCode;

    @Override
    public String toString() {

        return "GetSmsCodeV5RspArgs [statusCode=" + statusCode + "]";
    }

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param statusCode
     *            the statusCode to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
