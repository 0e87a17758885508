/*
 * Holds one friend's row in a bills page, filled by GameFriendsBillParser from the children of a
 * data element. It carries identity fields and amounts, with plain getters and setters and no
 * checks.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameFriendsBillItem implements Serializable{

    private static final long serialVersionUID = -1895631731646595107L;

    /**
     * Kept as a String here, while GameFriendsBillDetailInfo stores userid as an int parsed from a
     * tag of the same name.
     */
    private String mUserid;
    
    private String mNickname;
    
    private String mLocalname;
    
    /**
     * Stays 0 when the fetionid tag is empty, because the parser skips parsing in that case.
     */
    private int mFetionid;
    
    private String mMobileno;
    
    /**
     * amount, offsAmount and state hold the decimal ints parsed from their tags and default to 0.
     */
    private int mAmount;
    
    private int mOffsAmount;
    
    private int mState;

    public String getmUserid() {
        return mUserid;
    }

    public void setmUserid(String mUserid) {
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
}
