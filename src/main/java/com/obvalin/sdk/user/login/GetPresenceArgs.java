package com.obvalin.sdk.user.login;

import com.obvalin.sdk.protocol.ProtoEntity;
import com.obvalin.superpojo.annotation.Field;

import java.util.List;

/**
 * Protocol body converted by GetPresenceArgsBuilder; each field id is its wire field number.
 */
public class GetPresenceArgs extends ProtoEntity {

    @Field(id = 1)
    private List<String> userList;

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}
