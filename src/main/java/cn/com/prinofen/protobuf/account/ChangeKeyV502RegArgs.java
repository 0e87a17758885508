/*
 * A two-member serializable request, a long and a string, with plain accessors and a bracketed
 * toString.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class ChangeKeyV502RegArgs extends ProtoEntity {

    public ChangeKeyV502RegArgs() {

    }

    /**
     * Kept as a long, so values above the int limit of 2,147,483,647, such as eleven-digit
     * numbers, fit; a fresh instance holds 0.
     */
    @ProtoMember(1)
    private long mobileno;

    @ProtoMember(2)
    private String kc;

    @Override
    public String toString() {

        return "ChangeKeyV502RegArgs [mobileno=" + mobileno + ", kc=" + kc + "]";
    }

    public long getMobileno() {
        return mobileno;

    }

    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }

    public String getKc() {
        return kc;
    }

    public void setKc(String kc) {
        this.kc = kc;
    }
}
