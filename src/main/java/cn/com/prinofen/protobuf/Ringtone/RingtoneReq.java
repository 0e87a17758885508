/*
 * A two-string serializable request whose accessors store and return values unchanged, with no
 * checks on either string.
 */
package cn.com.prinofen.protobuf.Ringtone;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class RingtoneReq extends ProtoEntity {

    /**
     * Member 1; the setter accepts null or empty strings alike, since nothing in this class checks
     * them.
     */
    @ProtoMember(1)
    private String proxyReqType;

    @ProtoMember(2)
    private String proxyReqBody;

    public RingtoneReq() {
    }

    /**
     * @return the proxyReqType
     */
    public String getProxyReqType() {
        return proxyReqType;
    }

    /**
     * @param proxyReqType
     *            the proxyReqType to set
     */
    public void setProxyReqType(String proxyReqType) {
        this.proxyReqType = proxyReqType;
    }

    /**
     * @return the proxyReqBody
     */
    public String getProxyReqBody() {
        return proxyReqBody;
    }

    /**
     * @param proxyReqBody
     *            the proxyReqBody to set
     */
    public void setProxyReqBody(String proxyReqBody) {
        this.proxyReqBody = proxyReqBody;
    }

    @Override
    public String toString() {
        // The output has no brackets and no space after the comma, e.g. type 'a' and body 'b' give
        // 'RingtoneReq proxyReqType=a,proxyReqBody=b', and a null field prints as 'null'.
        return "RingtoneReq " + "proxyReqType=" + proxyReqType + "," + "proxyReqBody=" + proxyReqBody;
    }

}
