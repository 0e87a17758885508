package cn.com.prinofen.bean.sms;

/**
 * A timed SMS as the server lists it: id and version, type and how it is shown, the text, when it is sent (UTC), its send state, whether a receipt is wanted, and its receivers.
 */
public class TimerSmsBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String version;
    private int displayType;
    private int type;
    private String message;
    private int sendStatus;
    private String sendTime;
    private int receipt;
    private java.util.List<TimerSmsReceiverBean> timerSmsReceiverBeanList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public java.util.List<TimerSmsReceiverBean> getTimerSmsReceiverBeanList() {
        return timerSmsReceiverBeanList;
    }

    public void setTimerSmsReceiverBeanList(java.util.List<TimerSmsReceiverBean> timerSmsReceiverBeanList) {
        this.timerSmsReceiverBeanList = timerSmsReceiverBeanList;
    }
}
