/*
 * Wraps one list of BNPGApplyGroupV5Group entries, tagged ProtoMember(1), behind a plain getter
 * and setter.
 */
package cn.com.prinofen.protobuf.receiver;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

import java.util.List;

public class BNApplyGroupReqArgs  extends ProtoEntity{
    
    /**
     * Null until set; the setter stores the caller's list itself, so later edits to that list show
     * through the getter.
     */
    @ProtoMember(1)
    private List<BNPGApplyGroupV5Group> groupList;

    /**
     * @return the groupList
     */
    public List<BNPGApplyGroupV5Group> getGroupList() {
        return groupList;
    }

    /**
     * @param groupList the groupList to set
     */
    public void setGroupList(List<BNPGApplyGroupV5Group> groupList) {
        this.groupList = groupList;
    }
}
