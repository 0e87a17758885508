/*
 * A four-member serializable request that nests a CertificationReqArgs object alongside a long and
 * two strings, each stored and returned as given by its accessors.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetSmsCodeV5ReqArgs extends ProtoEntity {

    public GetSmsCodeV5ReqArgs() {

    }

    @ProtoMember(1)
    private long mobileno;

    @ProtoMember(2)
    private String ka;

    /**
     * A nested message object rather than a scalar; it starts null, and setCertification stores
     * the passed reference itself, not a copy.
     */
    @ProtoMember(3)
    private CertificationReqArgs certification;

    @ProtoMember(4)
    private String loginId;

    @Override
    public String toString() {

        // Concatenation calls the nested object's own toString, or writes 'null' if certification
        // is unset.
        return "GetSmsCodeV5ReqArgs [mobileno=" + mobileno + ", ka=" + ka + ", certification=" + certification
                + ", loginId=" + loginId + "]";
    }

    public long getMobileno() {
        return mobileno;

    }

    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }

    public String getKa() {
        return ka;
    }

    public void setKa(String ka) {
        this.ka = ka;
    }

    public CertificationReqArgs getCertification() {
        return certification;
    }

    public void setCertification(CertificationReqArgs certification) {
        this.certification = certification;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

}
