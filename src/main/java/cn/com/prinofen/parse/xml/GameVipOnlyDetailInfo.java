/*
 * Serializable holder for the detail of one VIP-exclusive offer, filled tag by tag by
 * GameVipOnlyDetailParser. Title, second title, gift detail, purchase way and preferential detail
 * hold text the parser has already Base64-decoded. The gain way holds decoded or raw text
 * depending on which tag supplied it, and the other strings are raw tag text. Int fields stay 0
 * and string fields stay null when their tag is absent.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

/**
 * vip专享的详情信息类
 *
 */
public class GameVipOnlyDetailInfo implements Serializable {
	
	private static final long serialVersionUID = -6396923200750384683L;
	
	/**
	 * 详情id
	 */
	private String mGiftId;
	
	/**
	 * 详情标题
	 */
	private String mTitle;
	
	/**
	 * 详情二级标题
	 */
	private String mSecondTitle;
	
	/**
	 * 详情类型
	 */
	private int mType;
	
	/**
	 * 详情内容
	 */
	private String mContent;
	
	/**
	 * Raw text of the <statisticsid> tag.
	 */
	private String statisticsid;
	/**
	 * The app fields come from the <appid>, <appType>, <appUrl> and <appLaunch> tags, with appType
	 * parsed as an int.
	 */
	private String mAppId;
	private int mAppType;
	private String mAppUrl;
	private String mAppLaunch;
	private String mAppStatisticsid;
	
	//礼包类型
	private int mAmountType;
	
	//礼包数量
	private int mAmount;
	
	//领取方法
	private String mGainWay;
	
	//使用方法
	private String mBuyWay;
	
	//礼包原价
	private String mPrice;
	
	//礼包详情
	private String mGiftDetail;
	
	//开始时间
	private String mStartTime;
	
	//结束时间
	private String mEndTime;
	
	//图片
	private String mImage;
	//中级图片
	private String mMiddleImage;
	//高级图片
	private String mHightImage;
	
	//领取结果
	private int mReceiveResult;
	
	//礼包折扣价
	private String mSale;
	
	//礼包购买方式
	private String mPurchaseWay;
	
	//礼包特惠详情
	private String mPreferentialDetail;
	
	private String mPreferential;

	/**
	 * Raw <preferential_price> text, which, unlike the preferential detail, is not Base64-decoded.
	 */
	private String mPreferentialPrice;
	public GameVipOnlyDetailInfo() {
		
	}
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

	/**
	 * Holds the int parsed from the <receive> tag.
	 */
	public void setmReceiveResult(int mReceiveResult) {
		this.mReceiveResult = mReceiveResult;
	}

	public String getmTitle() {
		return mTitle;
	}
	
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	/**
	 * The exclusivity id methods read and write mGiftId, which the parser fills from
	 * <exclusivity_id>.
	 */
	public String getmExclusivityId() {
		return mGiftId;
	}
	
	public void setmExclusivityId(String mExclusivityId) {
		this.mGiftId = mExclusivityId;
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
	
	/**
	 * Set from the <type> tag; text that is not a number aborts the parse before this is called.
	 */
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

	/**
	 * Both the <amount_num> and <amount> tags call this, so whichever appears later in the
	 * document wins.
	 */
	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public String getmGainWay() {
		return mGainWay;
	}

	/**
	 * Receives decoded <receive_way> text or raw <gainWay> text; the later of the two tags wins.
	 */
	public void setmGainWay(String mGainWay) {
		this.mGainWay = mGainWay;
	}

	public String getmBuyWay() {
		return mBuyWay;
	}

	public void setmBuyWay(String mBuyWay) {
		this.mBuyWay = mBuyWay;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmGiftDetail() {
		return mGiftDetail;
	}

	public void setmGiftDetail(String mActivityDetail) {
		this.mGiftDetail = mActivityDetail;
	}
	
	/**
	 * Kept as the raw <valid_start_time> string; neither this class nor the parser reads it as a
	 * date.
	 */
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

	/**
	 * Filled from the <hight_icon> tag.
	 */
	public String getmHightImage() {
		return mHightImage;
	}

	public void setmHightImage(String mHightImage) {
		this.mHightImage = mHightImage;
	}
	
	/**
	 * Raw <price_discount> text.
	 */
	public void setmSale(String mSale) {
		this.mSale = mSale;
	}
	
	public String getmSale() {
		return mSale;
	}
	
	/**
	 * Receives the decoded <purchase_way> text.
	 */
	public void setmPurchaseWay(String mLimitNumber) {
		this.mPurchaseWay = mLimitNumber;
	}

	public String getmPurchaseWay() {
		return mPurchaseWay;
	}

	/**
	 * Receives the decoded <preferential_detail> text.
	 */
	public void setmPreferentialDetail(String mPreferential) {
		this.mPreferentialDetail = mPreferential;
	}

	public String getmPreferentialDetail() {
		return mPreferentialDetail;
	}

	public String getmPreferentialPrice() {
		return mPreferentialPrice;
	}

	public void setmPreferentialPrice(String mPreferentialPrice) {
		this.mPreferentialPrice = mPreferentialPrice;
	}
}
