/*
 * Batch reply to PGHandleApplicationV5ReqArgs: an overall statusCode under @ProtoMember(1) plus a
 * list of PGHandleApplicationRsp entries, each carrying its own code.
 */
package cn.com.prinofen.protobuf.pgroup;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class PGHandleApplicationV5RspArgs extends ProtoEntity {

    /**
     * 0 - sucess
     */
    @ProtoMember(1)
    private int statusCode;

    /**
     * Per-applicant results; each entry has its own statusCode apart from the top-level one.
     */
    @ProtoMember(2)
    private List<PGHandleApplicationRsp> authorizes;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public List<PGHandleApplicationRsp> getAuthorizes() {
        return authorizes;
    }

    public void setAuthorizes(List<PGHandleApplicationRsp> authorizes) {
        this.authorizes = authorizes;
    }

    @Override
    public String toString() {
        // Prints only the first entry when the list has any, e.g. three results show just the
        // first PGHandleApplicationRsp; a null list prints null and an empty one prints [].
        return "PGHandleApplicationV5RspArgs [statusCode=" + statusCode + ", authorizes=" + (authorizes != null && authorizes.size() > 0 ? authorizes.get(0).toString() : authorizes) + "]";
    }

}
