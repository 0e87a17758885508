package cn.com.prinofen.parse.xml;

/**
 * One file of a Caiyun message: name, size in bytes, address and its number in the message.
 */
public class CaiyunMsgCtn {

    private String name;
    private int size;
    private String url;
    private int ctn;
    /** Number of the file in the message. */
    private int sn;
    /** Kind of the file: 1 a picture. */
    private int type;
    /** Content id of the file in Caiyun. */
    private String cid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCtn() {
        return ctn;
    }

    public void setCtn(int ctn) {
        this.ctn = ctn;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
