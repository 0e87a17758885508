/*
 * Protobuf response for a history message roaming call, carrying a status code plus the contact
 * id, type and end message id. Fields are filled by setters or by decoding, with no checks between
 * them; the ints start at 0 and the strings at null until set.
 */
package cn.com.prinofen.protobuf.roaming;

import com.obvalin.serialization.protobuf.ProtoEntity;
import com.obvalin.serialization.protobuf.ProtoMember;

public class GetBackHistoryMsgV5RspArgs extends ProtoEntity
{
    /** 发起历史消息漫游的状态码 */
    @ProtoMember(1)
    private int statusCode;
    
    /**
     * Tag numbers 1 to 4 identify the fields in the encoded message, so renumbering them breaks
     * decoding by peers that use the current numbers.
     */
    @ProtoMember(2)
    private String contactId;
    
    @ProtoMember(3)
    private int type;
    
    @ProtoMember(4)
    private String endMsgId;
    
    public int getStatusCode()
    {
        return statusCode;
    }
    
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }
    
    public String getContactId()
    {
        return contactId;
    }
    
    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public String getEndMsgId()
    {
        return endMsgId;
    }
    
    public void setEndMsgId(String endMsgId)
    {
        this.endMsgId = endMsgId;
    }
    
    @Override
    public String toString()
    {
        return "GetBackHistoryMsgV5RspArgs[statusCode=" + statusCode + "contactId=" + contactId +"type="+type
                + "endMsgId=" + endMsgId + "]";
    }
}
