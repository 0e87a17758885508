/*
 * Holds one page of friends' bills: the page number, the total count, and the rows that
 * GameFriendsBillParser appends in document order.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;
import java.util.ArrayList;

public class GameFriendsBillInfo implements Serializable{


    private static final long serialVersionUID = -6894049289121114913L;
    
    private int mPageNo;
    
    private int mTotal;
    
    /**
     * Final and created in the constructor. getBills returns this same list, not a copy, so
     * callers share it.
     */
    private final ArrayList<GameFriendsBillItem> bills;
    
    public GameFriendsBillInfo() {
        bills = new ArrayList<GameFriendsBillItem>();
    }

    public int getmPageNo() {
        return mPageNo;
    }

    public void setmPageNo(int mPageNo) {
        this.mPageNo = mPageNo;
    }

    public int getmTotal() {
        return mTotal;
    }

    public void setmTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    public void addAppItem(GameFriendsBillItem item) {
        if (bills != null)
            bills.add(item);
    }

    public ArrayList<GameFriendsBillItem> getBills() {
        return bills;
    }

}
