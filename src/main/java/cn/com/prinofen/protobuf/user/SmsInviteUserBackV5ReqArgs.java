/*
 * Carries an SMS invite follow-up made of an event string and a target user URI.
 */
package cn.com.prinofen.protobuf.user;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Declares no toString, so logging an instance shows whatever ProtoEntity or Object provides.
 */
public class SmsInviteUserBackV5ReqArgs extends ProtoEntity {

    /**
     * 短信邀请
     */
    @ProtoMember(1)
    private String event;

    /**
     * SVC先短信邀请对方加入，成功则通过该目标user uri加入到邀请方的通讯录
     */
    @ProtoMember(2)
    private String targetUri;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

}
