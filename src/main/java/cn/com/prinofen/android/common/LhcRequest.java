/*
 * Immutable request that pairs an int type code with any data object and a priority flag. The
 * constants below are the type codes. Their numbers do not follow their grouping, for example
 * GROUP_RESET is 10 and CONTACT_CLEAR is 11, so a new code must be checked against every existing
 * one for clashes.
 */
package cn.com.prinofen.android.common;

public class LhcRequest {

    public static final int GROUP_RESET = 10;
    public static final int GROUP_ADD = 1;
    public static final int GROUP_DEL = 2;
    public static final int GROUP_UPDATE = 3;
    public static final int GROUP_CLEAR = 4;
    
    public static final int CONTACT_ADD = 5;
    public static final int CONTACT_DEL = 6;
    public static final int CONTACT_UPDATE = 7;
    public static final int CONTACT_CLEAR = 11;
    public static final int CONTACT_FILTER = 8;
    public static final int CONTACT_FILTER_INIT = 9;
    
    public static final int FLUSH_DATA = 12;
    public static final int INIT_SERACH_DATA = 13;
    public static final int INIT_FILTER_TYPE = 14;
    public static final int SHOW_EDIT_TEXT = 15;
    public static final int SHOW_ONLINE_CONTACT = 16;
    private int mType;
    private Object mData;
    /**
     * Stays false when the two-argument constructor is used.
     */
    private boolean mPriority=false;

    public LhcRequest(int type, Object data){
        mType=type;
        mData=data;
    }
    
    /**
     * @param priority 是否优先处理
     */
    public LhcRequest(int type, Object data,boolean priority){
      mType=type;
      mData=data;
      mPriority=priority;
  }
    
    public int getType(){
        return mType;
    }
    
    public Object getData(){
        return mData;
    }
    
    public boolean isPriority(){
      return mPriority;
    }
}
