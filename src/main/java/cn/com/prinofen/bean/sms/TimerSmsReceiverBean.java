package cn.com.prinofen.bean.sms;

/**
 * A receiver of a timed SMS: shown name, uri and send state.
 */
public class TimerSmsReceiverBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String uri;
    private int status;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
