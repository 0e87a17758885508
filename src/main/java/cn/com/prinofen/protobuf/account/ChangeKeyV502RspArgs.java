/*
 * A two-member serializable response, an int status and a string, read and written through plain
 * accessors.
 */
package cn.com.prinofen.protobuf.account;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * No constructor is declared, so Java supplies a public no-argument one that leaves statusCode at
 * 0 and kdResponse at null.
 */
public class ChangeKeyV502RspArgs extends ProtoEntity {

    @ProtoMember(1)
    private int statusCode;

    @ProtoMember(2)
    private String kdResponse;

    @Override
    public String toString() {

        // Prints both members in one bracketed line, e.g. 'ChangeKeyV502RspArgs [statusCode=0,
        // kdResponse=null]' for a fresh instance.
        return "ChangeKeyV502RspArgs [statusCode=" + statusCode +  ", kdResponse=" + kdResponse + "]";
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
     * @return the kdResponse
     */
    public String getKdResponse() {
        return kdResponse;
    }

    /**
     * @param kdResponse
     *            the kdResponse to set
     */
    public void setKdResponse(String kdResponse) {
        this.kdResponse = kdResponse;
    }

}
