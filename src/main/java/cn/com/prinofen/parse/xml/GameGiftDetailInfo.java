/*
 * Holds the details of one gift and of the app it belongs to, as plain fields with getters and
 * setters. No method here checks or derives values; ints start at 0 and strings at null until set.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameGiftDetailInfo implements Serializable{

    /**
     * Fixed serialization id; changing it stops earlier serialized instances from loading.
     */
    private static final long serialVersionUID = -6396923200750384683L;

    /**
     * The five mApp fields are stored separately from the gift fields that follow.
     * mAppStatisticsid is a different field from statisticsid at the end.
     */
    private String mAppId;
    
    private int mAppType;
    
    private String mAppUrl;
    
    private String mAppLaunch;
    
    private String mAppStatisticsid;
    
    /**
     * Defaults to 0 until set; the class attaches no meaning to particular values.
     */
    private int mReceiveResult;

    private String mTitle;

    private String mGiftId;

    private String mSecondTitle;

    /**
     * mType and mAmountType are plain ints with no range check, so any value set is kept as given.
     */
    private int mType;

    private String mContent;

    private int mAmountType;

    private int mAmount;

    private String mGainWay;

    /**
     * Start and end times are stored as strings, with no parsing and no check on their order.
     */
    private String mStartTime;

    private String mEndTime;

    /**
     * Three image strings kept independently; setting one does not fill the others.
     */
    private String mImage;

    private String mMiddleImage;

    private String mHightImage;
    
    /**
     * Separate from mAppStatisticsid and reached through getStatisticsid and setStatisticsid,
     * without the m prefix the other accessors use.
     */
    private String statisticsid;
    
    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public int getmAppType() {
        return mAppType;
    }

    public void setmAppType(int mAppType) {
        this.mAppType = mAppType;
    }

    public String getmAppUrl() {
        return mAppUrl;
    }

    public void setmAppUrl(String mAppUrl) {
        this.mAppUrl = mAppUrl;
    }

    public String getmAppLaunch() {
        return mAppLaunch;
    }

    public void setmAppLaunch(String mAppLaunch) {
        this.mAppLaunch = mAppLaunch;
    }

    public String getmAppStatisticsid() {
        return mAppStatisticsid;
    }

    public void setmAppStatisticsid(String mAppStatisticsid) {
        this.mAppStatisticsid = mAppStatisticsid;
    }

    public int getmReceiveResult() {
        return mReceiveResult;
    }

    public void setmReceiveResult(int mReceiveResult) {
        this.mReceiveResult = mReceiveResult;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmGiftId() {
        return mGiftId;
    }

    public void setmGiftId(String mGiftId) {
        this.mGiftId = mGiftId;
    }

    public String getmSecondTitle() {
        return mSecondTitle;
    }

    public void setmSecondTitle(String mSecondTitle) {
        this.mSecondTitle = mSecondTitle;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getStatisticsid() {
        return statisticsid;
    }


    public void setStatisticsid(String statisticsid) {
        this.statisticsid = statisticsid;
    }


    public int getmAmountType() {
        return mAmountType;
    }

    public void setmAmountType(int mAmountType) {
        this.mAmountType = mAmountType;
    }

    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public String getmGainWay() {
        return mGainWay;
    }

    public void setmGainWay(String mGainWay) {
        this.mGainWay = mGainWay;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmMiddleImage() {
        return mMiddleImage;
    }

    public void setmMiddleImage(String mMiddleImage) {
        this.mMiddleImage = mMiddleImage;
    }

    public String getmHightImage() {
        return mHightImage;
    }

    public void setmHightImage(String mHightImage) {
        this.mHightImage = mHightImage;
    }

}
