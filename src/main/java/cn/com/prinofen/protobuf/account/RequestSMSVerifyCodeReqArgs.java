/*
 * Protobuf request entity with three tagged fields, a long mobileno (tag 1), a string randomKa
 * (tag 2) and nested CertificationReqArgs (tag 3), each exposed through a plain getter and setter
 * that store values without checks.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class RequestSMSVerifyCodeReqArgs extends ProtoEntity {
    
    @ProtoMember(1)
    private long mobileno;
    @ProtoMember(2)
    private String randomKa;
    @ProtoMember(3)
    private CertificationReqArgs certification;
    
    public long getMobileno() {
        return mobileno;
    }
    public CertificationReqArgs getCertification() {
        return certification;
    }
    public void setCertification(CertificationReqArgs certification) {
        this.certification = certification;
    }
    public void setMobileno(long mobileno) {
        this.mobileno = mobileno;
    }
    
    public String getRandomKa() {
        return randomKa;
    }
    public void setRandomKa(String randomKa) {
        this.randomKa = randomKa;
    }
}
