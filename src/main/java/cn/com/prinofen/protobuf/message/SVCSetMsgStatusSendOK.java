package cn.com.prinofen.protobuf.message;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

/**
 * Protobuf entity holding an event string and a single nested SetMsgSendOKArgs under tag 2.
 */
public class SVCSetMsgStatusSendOK extends ProtoEntity {

    @ProtoMember(1)
    private String event;

    @ProtoMember(2)
    private SetMsgSendOKArgs SetMsgSendOk;

    @Override
    public String toString() {
        // This calls toString on SetMsgSendOk directly, so that field must be set before the
        // object is printed.
        return "SVCSetMsgSend[event =" + event + ", SetMsgSendOk=" + SetMsgSendOk.toString() + "]";
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @return the setMsgSendOk
     */
    public SetMsgSendOKArgs getSetMsgSendOk() {
        return SetMsgSendOk;
    }

    /**
     * @param setMsgSendOk the setMsgSendOk to set
     */
    public void setSetMsgSendOk(SetMsgSendOKArgs setMsgSendOk) {
        SetMsgSendOk = setMsgSendOk;
    }

}
