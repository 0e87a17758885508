/*
 * Holds one group member's account id, in-group display name, identity and configuration value,
 * each annotated with the field number that GroupMemberInfoBuilder uses on the wire.
 */
package com.obvalin.sdk.group;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

/**群成员信息*/
public class GroupMemberInfo extends ProtoEntity {
    /**用户帐号*/
    @Field(id = 1)
    private String userId;
    /**群内显示名称*/
    @Field(id = 2)
    private String groupNicName;
    /**用户身份*/
    @Field(id = 3)
    private byte identity;
    /**用户配置*/
    @Field(id = 4)
    private int userConfig;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupNicName() {
        return groupNicName;
    }

    public void setGroupNicName(String groupNicName) {
        this.groupNicName = groupNicName;
    }

    /**
     * identity is a byte, so the builder narrows the int32 read from the wire. A received 200 is
     * stored as 200 - 256 = -56.
     */
    public byte getIdentity() {
        return identity;
    }

    public void setIdentity(byte identity) {
        this.identity = identity;
    }

    public int getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(int userConfig) {
        this.userConfig = userConfig;
    }
}
