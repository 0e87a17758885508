/*
 * Response holding a status code, where 0 means success, a message to show as is, and the same
 * operation type and raw argument bytes pair as the request, as members 1 to 4.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * 获取KV网信息(http)
 */
public class VNetSpecialProxyRspArgs extends ProtoEntity {
    @ProtoMember(1)
    private int statusCode;//状态码，0：成功
    @ProtoMember(2)
    private String resultMessage;//结果描述,直接弹出
    @ProtoMember(3)
    private int operType;
    /**
     * A byte array held by reference, like the request's, with no length limit or decoding in this
     * class.
     */
    @ProtoMember(4)
    private byte[] operArgs;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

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

    @Override
    public String toString() {
        // Concatenating a byte array prints its type and identity hash, as [B@ followed by hex
        // digits, not its contents; a null array prints as null.
        return "VNetSpecialProxyRspArgs [statusCode=" + statusCode + ", resultMessage=" + resultMessage
                + ", operType=" + operType + ", operArgs=" + operArgs + "]";
    }

}
