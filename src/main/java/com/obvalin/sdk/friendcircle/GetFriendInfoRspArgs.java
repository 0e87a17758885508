package com.obvalin.sdk.friendcircle;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by GetFriendInfoRspArgsBuilder; each field id is its wire field number.
 */
public class GetFriendInfoRspArgs extends ProtoEntity {

    @Field(id = 1)
    private long version;

    @Field(id = 2)
    private List<FriendInfo> infos;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<FriendInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<FriendInfo> infos) {
        this.infos = infos;
    }
}
