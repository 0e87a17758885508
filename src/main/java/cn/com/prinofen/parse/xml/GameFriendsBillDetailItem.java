/*
 * Holds one app row of a friend's bill detail. GameFriendsBillDetailParser fills it from the
 * children of an app element, and GameFriendsBillDetailInfo collects it. It has only plain getters
 * and setters, with no checks or derived values.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameFriendsBillDetailItem implements Serializable{

    private static final long serialVersionUID = -5610803680131601516L;

    private String mAppid;
    
    private String mAppname;
    
    /**
     * Both amounts are parsed with Integer.parseInt, so they hold whatever decimal int the XML
     * gave and stay 0 when their tag is absent.
     */
    private int mAmount;
    
    private int mOffsAmount;
    
    /**
     * Kept as the raw tag text; no date parsing happens here or in the parser.
     */
    private String mLasttime;
    
    private String mAppIcon;
    
    private String mAppMiddleIcon;
    
    private String mAppHightIcon;
    

    public String getmAppid() {
        return mAppid;
    }

    public void setmAppid(String mAppid) {
        this.mAppid = mAppid;
    }

    public String getmAppname() {
        return mAppname;
    }

    public void setmAppname(String mAppname) {
        this.mAppname = mAppname;
    }

    public String getmLasttime() {
        return mLasttime;
    }

    public void setmLasttime(String mLasttime) {
        this.mLasttime = mLasttime;
    }

    public int getmOffsAmount() {
        return mOffsAmount;
    }

    public void setmOffsAmount(int mOffsAmount) {
        this.mOffsAmount = mOffsAmount;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public String getmAppIcon() {
        return mAppIcon;
    }

    public void setmAppIcon(String mAppIcon) {
        this.mAppIcon = mAppIcon;
    }

    public String getmAppMiddleIcon() {
        return mAppMiddleIcon;
    }

    public void setmAppMiddleIcon(String mAppMiddleIcon) {
        this.mAppMiddleIcon = mAppMiddleIcon;
    }

    public String getmAppHightIcon() {
        return mAppHightIcon;
    }

    public void setmAppHightIcon(String mAppHightIcon) {
        this.mAppHightIcon = mAppHightIcon;
    }

}
