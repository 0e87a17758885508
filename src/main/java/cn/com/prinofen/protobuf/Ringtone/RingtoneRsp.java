/*
 * A three-member serializable response, an int status and two strings, bundled with named int
 * codes that callers compare statusCode against; the class itself never reads or sets these codes.
 */
package cn.com.prinofen.protobuf.Ringtone;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class RingtoneRsp extends ProtoEntity {
    /**
     * ok
     */
    public static final int RETCODE_OK = 10000;
    /**
     * 系统错误
     */
    public static final int RETCODE_SYSTEM_ERROR = 20000;
    /**
     * mobile 格式错误
     */
    public static final int RETCODE_MOBILE_FORMAT_ERROR = 30003;
    /**
     * ReqSource 为空
     */
    public static final int RETCODE_REQSOURCE_NOT_NULL = 30004;
    /**
     * ReqFormat 错误
     */
    public static final int RETCODE_REQ_FORMAT_ERROR = 30005;
    /**
     * ReqType 错误
     */
    public static final int RETCODE_REQTYPE_ERROR = 30006;
    /**
     * JSON转换错误
     */
    public static final int RETCODE_JSON_ERROR = 30005;
    /**
     * These four carry no description here; as public static final int compile-time constants,
     * their values are copied into calling classes when those are compiled, so changing one means
     * recompiling those callers too.
     */
    public static final int RETCODE_NOT_DEFAULT_RING = 30006;
    public static final int SC_USER_CONTEXT_ERROR = 401;
    public static final int SC_USER_NOT_FOUND = 404;
    public static final int SC_THREE_NOT_REATH = 544;

    /**
     * Holds 0 on a fresh instance, which equals none of the codes declared above, so a reply whose
     * code was never set matches no named outcome.
     */
    @ProtoMember(1)
    private int statusCode;

    /**
     * Member 2, paired with proxyRspBody as member 3; getProxyRsqType and setProxyRsqType carry
     * the same spelling.
     */
    @ProtoMember(2)
    private String proxyRsqType;

    @ProtoMember(3)
    private String proxyRspBody;

    public RingtoneRsp() {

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

    /**
     * @return the proxyRsqType
     */
    public String getProxyRsqType() {
        return proxyRsqType;
    }

    /**
     * @param proxyRsqType
     *            the proxyRsqType to set
     */
    public void setProxyRsqType(String proxyRsqType) {
        this.proxyRsqType = proxyRsqType;
    }

    /**
     * @return the proxyRspBody
     */
    public String getProxyRspBody() {
        return proxyRspBody;
    }

    /**
     * @param proxyRspBody
     *            the proxyRspBody to set
     */
    public void setProxyRspBody(String proxyRspBody) {
        this.proxyRspBody = proxyRspBody;
    }

    @Override
    public String toString() {
        // Prints statusCode as a raw number, not a constant name, e.g. a reply with only code
        // 10000 set gives 'RingtoneRsp statusCode=10000,proxyRsqType=null,proxyRspBody=null'.
        return "RingtoneRsp " + "statusCode=" + statusCode + "," + "proxyRsqType=" + proxyRsqType + ","
                + "proxyRspBody=" + proxyRspBody;
    }
}
