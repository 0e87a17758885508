/*
 * Response to a member removal: an overall int status code, a description and a list of
 * RmMemberResult entries, as members 1 to 3.
 */
package cn.com.prinofen.protobuf.homenet;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

/**
 * KV网移除成员
 */
public class RmVNetMemberRspArgs extends ProtoEntity {
    @ProtoMember(1)
    private int statusCode;
    @ProtoMember(2)
    private String desc;
    /**
     * Holds per-entry outcomes apart from statusCode, so an overall code alone does not show each
     * entry's result; the list is null until set.
     */
    @ProtoMember(3)
    private List<RmMemberResult> resultList;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<RmMemberResult> getResultList() {
        return resultList;
    }

    public void setResultList(List<RmMemberResult> resultList) {
        this.resultList = resultList;
    }

    @Override
    public String toString() {
        // Prints the list through each RmMemberResult's own toString; a null list or description
        // prints as null.
        return "RmVNetMemberRspArgs [statusCode=" + statusCode + ", desc=" + desc + ", resultList=" + resultList
                + "]";
    }
}
