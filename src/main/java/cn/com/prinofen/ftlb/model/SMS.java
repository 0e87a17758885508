package cn.com.prinofen.ftlb.model;

/**
 * One SMS of the phone, as the SMS ability (ISMS) hands it over: a message (its body, and the other
 * party's address as the contactor) with its id, the id of the conversation group it belongs to
 * and the read flag ("1" read, "0" unread).
 */
public class SMS extends IMMessage {

    private final String m_id;
    private final String m_groupId;
    private final String m_address;
    private String m_read = "0";

    public SMS(String id, String groupId, String address, String body) {
        m_id = id;
        m_groupId = groupId;
        m_address = address;
        setBody(body);
        set_contactor(address);
        setType(IMMessage.TYPE_SMS);
    }

    @Override
    public String getId() {
        return m_id;
    }

    public String getSMSId() {
        return m_id;
    }

    public String getGroupId() {
        return m_groupId;
    }

    public String getAddress() {
        return m_address;
    }

    public String getRead() {
        return m_read;
    }

    public void setRead(String read) {
        m_read = read;
    }
}
