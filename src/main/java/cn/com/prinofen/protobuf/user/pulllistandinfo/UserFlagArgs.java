/*
 * Describes one flag as a parent id and name plus a sub-flag id and name;
 * SVC_UploadUserFlagV5ReqArgs sends a list of these.
 */
package cn.com.prinofen.protobuf.user.pulllistandinfo;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class UserFlagArgs extends ProtoEntity {

    /**
     * Ids default to 0 and names to null when not set.
     */
    @ProtoMember(1)
    private int parentFlagId;

    @ProtoMember(2)
    private String parentFlagName;

    @ProtoMember(3)
    private int subFlagId;

    @ProtoMember(4)
    private String subFlagName;

    public int getParentFlagId() {
        return parentFlagId;
    }

    public void setParentFlagId(int parentFlagId) {
        this.parentFlagId = parentFlagId;
    }

    public String getParentFlagName() {
        return parentFlagName;
    }

    public void setParentFlagName(String parentFlagName) {
        this.parentFlagName = parentFlagName;
    }

    public int getSubFlagId() {
        return subFlagId;
    }

    public void setSubFlagId(int subFlagId) {
        this.subFlagId = subFlagId;
    }

    public String getSubFlagName() {
        return subFlagName;
    }

    public void setSubFlagName(String subFlagName) {
        this.subFlagName = subFlagName;
    }

    @Override
    public String toString() {
        // Joins the four fields exactly as written, so parentFlagId 1, parentFlagName "a",
        // subFlagId 2 and subFlagName "b" print as UserFlagArgs
        // [parentFlagId=1parentFlagName=asubFlagId=2, subFlagName='b].
        return "UserFlagArgs [parentFlagId=" + parentFlagId + "parentFlagName=" + parentFlagName + "subFlagId="
                + subFlagId + ", subFlagName='" + subFlagName + "]";
    }
}
