package cn.com.prinofen.parse.xml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS text of the SMS bible: its code, text, the tab id and page it came from, and whether it is stored (1) or not yet (0).
 */
public class SmsBibleMsg implements Parcelable {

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

    public SmsBibleMsg() {
    }

    private SmsBibleMsg(Parcel in) {
        code = in.readString();
        msg = in.readString();
        id = in.readInt();
        pageIndex = in.readInt();
        store = in.readInt();
    }

    /** The messages travel from SmsBibleLogic to the list screen in an intent. */
    public static final Creator<SmsBibleMsg> CREATOR = new Creator<SmsBibleMsg>() {
        @Override
        public SmsBibleMsg createFromParcel(Parcel in) {
            return new SmsBibleMsg(in);
        }

        @Override
        public SmsBibleMsg[] newArray(int size) {
            return new SmsBibleMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeInt(id);
        dest.writeInt(pageIndex);
        dest.writeInt(store);
    }
}
