/*
 * Holds one friend's bill summary from GameFriendsBillDetailParser: the friend's identity and
 * amounts, plus a list of per-app rows. The list is created in the constructor and grows only
 * through addApps. getApps hands back the live list, so changes a caller makes show up here.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class GameFriendsBillDetailInfo implements Serializable{

    /**
     * Fixed serialization id; changing it stops earlier serialized instances from loading.
     */
    private static final long serialVersionUID = 5401361491226797741L;
    
    private int mUserid;
    
    private String mNickname;
    
    private String mLocalname;
    
    /**
     * Stays 0 when the parser sees an empty fetionid tag.
     */
    private int mFetionid;
    
    private String mMobileno;
    
    private int mAmount;
    
    private int mOffsAmount;
    
    private int mState;
    
    /**
     * Filled in document order, one entry for each app element the parser closes.
     */
    private ArrayList<GameFriendsBillDetailItem> apps;
    
    /**
     * No other fields are set here; ints start at 0 and strings at null until the parser fills
     * them.
     */
    public GameFriendsBillDetailInfo() {
        apps = new ArrayList<GameFriendsBillDetailItem>();
    }

    public int getmUserid() {
        return mUserid;
    }

    public void setmUserid(int mUserid) {
        this.mUserid = mUserid;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmLocalname() {
        return mLocalname;
    }

    public void setmLocalname(String mLocalname) {
        this.mLocalname = mLocalname;
    }

    public int getmFetionid() {
        return mFetionid;
    }

    public void setmFetionid(int mFetionid) {
        this.mFetionid = mFetionid;
    }

    public String getmMobileno() {
        return mMobileno;
    }

    public void setmMobileno(String mMobileno) {
        this.mMobileno = mMobileno;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public int getmOffsAmount() {
        return mOffsAmount;
    }

    public void setmOffsAmount(int mOffsAmount) {
        this.mOffsAmount = mOffsAmount;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public ArrayList<GameFriendsBillDetailItem> getApps() {
        return apps;
    }

    /**
     * Appends without checking for duplicates or null items.
     */
    public void addApps(GameFriendsBillDetailItem item) {
        if (apps != null)
            apps.add(item);
    }

}
