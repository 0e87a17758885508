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
        // String concatenation prints SetMsgSendOk as "null" when that field is unset.
        return "SVCSetMsgSend[event =" + event + ", SetMsgSendOk=" + SetMsgSendOk + "]";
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
