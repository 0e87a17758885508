package cn.com.prinofen.ftlb.model;

/**
 * One SMS of the phone, as the SMS ability (ISMS) hands it over: its id, the id of the conversation
 * group it belongs to, the other party's address, the text and the read flag ("1" read, "0" unread).
 */
public class SMS extends BaseDataElement {

    private String m_id;
    private String m_groupId;
    private String m_address;
    private String m_body;
    private String m_read = "0";

    public SMS(String id, String groupId, String address, String body) {
        m_id = id;
        m_groupId = groupId;
        m_address = address;
        m_body = body;
    }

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

    public String getBody() {
        return m_body;
    }

    public String getRead() {
        return m_read;
    }

    public void setRead(String read) {
        m_read = read;
    }
}
