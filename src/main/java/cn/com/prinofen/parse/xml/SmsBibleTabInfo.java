package cn.com.prinofen.parse.xml;

/**
 * A tab of the SMS bible: id, name, number of texts and the texts loaded.
 */
public class SmsBibleTabInfo {

    private int id;
    private String name;
    private int msgCount;
    private java.util.List<SmsBibleMsg> msgs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public java.util.List<SmsBibleMsg> getMsgs() {
        return msgs;
    }

    public void setMsgs(java.util.List<SmsBibleMsg> msgs) {
        this.msgs = msgs;
    }
}
