package cn.com.prinofen.parse.xml;

/**
 * One SMS text of the SMS bible: its code, text, the tab id and page it came from, and whether it is stored (1) or not yet (0).
 */
public class SmsBibleMsg {

    private String code;
    private String msg;
    private int id;
    private int pageIndex;
    private int store;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }
}
