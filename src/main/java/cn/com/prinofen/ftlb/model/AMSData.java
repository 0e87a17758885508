/*
 * Holds the data of one bound item, which may be an app with its channels, a weather forecast or a
 * news entry. Callers choose the kind with setDataType and fill the matching fields through plain
 * setters. getId returns the name, so the name also serves as the element's Id. Channel icons are
 * kept in a byte array that setChannel sizes, so setChannel must run before setChannelImg or
 * getChannelImg.
 */
package cn.com.prinofen.ftlb.model;

import java.util.Vector;

/**
 * @ClassName :AMSData.java
 */
public class AMSData extends BaseDataElement {
	public static final int AMS_DATA_APPS = 0;// 绑定的应用
	public static final int AMS_DATA_FCST = 1; // 绑定的天气预报
	public static final int AMS_DATA_NEWS = 2; // 绑定的新闻
	
	/**
	 * Equals the number of AMS_DATA_CHANNEL_* index constants below, which run from 0 to 3.
	 */
	public static final int AMS_DATA_CHANNEL_ATTRIBUTE_COUNT = 4;
	public static final int AMS_DATA_CHANNEL_ICON = 0;
	public static final int AMS_DATA_CHANNEL_NAME = 1;
	public static final int AMS_DATA_CHANNEL_URL = 2;
	public static final int AMS_DATA_CHANNEL_PACKAGE = 3;


	//=======应用通道相关属性=====开始//
	private String m_appUrl;
	private String m_appIconUrl;
	private String m_appDescription;
	private String m_appDownloadUrl;
	/**
	 * Rows of channel attributes; the number of rows sets the size of m_channelIconImg.
	 */
	private String[][] m_appChannel;
	private byte[][] m_channelIconImg;
	//=======应用通道相关属性=====结束//
	
	private int m_amsDataType; //绑定数据业务类型
	private String m_name;
	private String m_zwpReqType;
	/* 新闻属性 */
	private String m_newSummary;
	private String m_newLink;
	/*天气预报属性*/
	private String m_fcstCity;
	private String m_fcstTemp;
	private String m_fcstDescription;
	private String m_fcstWind;
	private String m_fcstWindPower;
	
	// 图标数据
	private byte[] m_iconImage;
	//天气ID
	private String m_fcstCode;
	/**
	 * Stays 0 until setOrder is called.
	 */
	private int m_order=0;
	
	private Vector m_vecTemp;
	

	/**
	 * The name is used as the Id, so this returns null until setName has been called.
	 */
	public String getId() {
		return m_name;
	}
	
	
	public void setDataType(int type){
		m_amsDataType=type;
	}
	public int getType(){
		return m_amsDataType;
	}
	
	public void setName( String name ) {
		m_name = name;
	}
	public String getName() {
		return m_name;
	}
	public void setZwpReqType( String amsType ) {
		m_zwpReqType = amsType;
	}
	
	public String getZwpReqType() {
		return m_zwpReqType;
	}
	
	//应用通道相关属性
	
	public void setAppDescription( String desc ) {
		m_appDescription = desc;
	}
	public String getAppDescription() {
		return m_appDescription;
	}
	public void setUrl( String url ) {
		this.m_appUrl = url;
	}
	
	public String getUrl() {
		return m_appUrl;
	}
	
	public void setIconUrl( String iconUrl ) {
		m_appIconUrl = iconUrl;
	}
	public String getIconUrl() {
		return m_appIconUrl;
	}
	
	public void setDownloadUrl( String downloadUrl ) {
		m_appDownloadUrl = downloadUrl;
	}
	
	public String getDownloadUrl() {
		return m_appDownloadUrl;
	}
	
	/**
	 * Also allocates one empty icon slot per channel row, so any images set earlier are dropped. A
	 * null channel throws NullPointerException at channel.length.
	 */
	public void setChannel( String[][] channel ) {
		this.m_appChannel = channel;
		this.m_channelIconImg = new byte[channel.length][];
	}
	
	/**
	 * Returns the same array that was set, so changes made to it show up here.
	 */
	public String[][] getChannel(){
		return this.m_appChannel;
	}
	
	//新闻属性
	
	public void setSummary( String summary ){
		this.m_newSummary = summary;
	}
	
	public String getSummary(){
		return this.m_newSummary;
	}
	
	public void setLink( String link ) {
		this.m_newLink = link;
	}
	
	public String getLink() {
		return this.m_newLink;
	}
	
	//天气属性
	

	public void setCity( String str ) {
		this.m_fcstCity = str;
	}
	
	public String getCity() {
		return this.m_fcstCity;
	}
	
	public void setFcstDescription( String str ) {
		this.m_fcstDescription = str;
	}
	
	public String getFcstDescription() {
		return this.m_fcstDescription;
	}
	
	public void setTemp( String str ) {
		this.m_fcstTemp = str;
	}
	
	public String getTemp() {
		return this.m_fcstTemp;
	}
	
	public void setWind( String str ) {
		this.m_fcstWind = str;
	}
	
	public String getWind() {
		return this.m_fcstWind;
	}
	public void setWindPower( String str ) {
		this.m_fcstWindPower = str;
	}
	
	public String getWindPower() {
		return this.m_fcstWindPower;
	}
	
	public void setIconImage( byte[] iconImage ) {
		this.m_iconImage = iconImage;
	}
	
	public byte[] getIconImage() {
		return this.m_iconImage;
	}
	
	public void setVecTemp(Vector _value) {
		this.m_vecTemp = _value;
	}
	
	public Vector getVecTemp(){
		return this.m_vecTemp;
	}

	public void setFcstCode(String m_fcstCode) {
		this.m_fcstCode = m_fcstCode;
	}


	public String getFcstCode() {
		return m_fcstCode;
	}

	
	/**
	 * 
	 * 方法描述 :设置应用通道的图片
	 *
	 * @param cIndex
	 * @param cImg
	 */
	public void setChannelImg(int cIndex,byte[] cImg){
		// cIndex must be from 0 to the channel count minus 1, or ArrayIndexOutOfBoundsException is
		// thrown. Before any setChannel call the array is null, and this throws
		// NullPointerException.
		this.m_channelIconImg[cIndex]=cImg;
	}
	
	public byte[] getChannelImg(int channelIndex){
		// Returns null for a slot whose image was never set; the index has the same bounds as in
		// setChannelImg.
		return this.m_channelIconImg[channelIndex];
	}
	
	public byte[][] getChanelImgs(){
		// Returns the internal array itself, so writing into it changes the stored images.
		return m_channelIconImg;
	}
	public void setOrder(int index){
		m_order=index;
	}
	public int getOrder(){
		return m_order;
	}
	
}
