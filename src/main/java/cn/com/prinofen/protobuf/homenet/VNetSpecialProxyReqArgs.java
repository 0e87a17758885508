/*
 * Request carrying an int operation type and an opaque byte array of operation arguments as
 * members 1 and 2; this class does not interpret the bytes.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取KV网信息(http)
 */
public class VNetSpecialProxyReqArgs extends ProtoEntity {

    @ProtoMember(1)
    private int operType;
    /**
     * The array is stored and returned by reference, so changes the caller makes after setting it
     * alter the request.
     */
    @ProtoMember(2)
    private byte[] operArgs;

    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public byte[] getOperArgs() {
        return operArgs;
    }

    public void setOperArgs(byte[] operArgs) {
        this.operArgs = operArgs;
    }
}
