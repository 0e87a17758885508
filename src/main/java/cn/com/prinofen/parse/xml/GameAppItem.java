/*
 * Holds one game or app entry as a serializable bean: identity and status strings, icon URLs at
 * several sizes, download and launch details, and per-user values such as order, notices, friends
 * playing and play time. Each field has a plain getter and setter, with no validation and no field
 * derived from another.
 */
package cn.com.prinofen.parse.xml;

import java.io.Serializable;

public class GameAppItem implements Serializable{

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 87656551951554005L;

	private String status;
	private String id;
	private String name;
	private int type;
	private String owner;
	private String icon;
	private String middleIcon;
	private String HightIcon;
	private String HomeIcon;
	/**
	 * An int rather than a boolean, so the setter accepts any value, not just 0 or 1.
	 */
	private int isSDKability;
	private String appUrl;
	private String version;
	private String launch;
	private String desc;  // 应用公告
	private String appId; //返回的需要转为int型的
	private String appSavePath;
	private String images;
	private String detail_desc;// 应用详情描述
	private int init;		   // 是否第一次安装
	private int order;		   // 排列顺序 从大到小，初始为0
	private int notice;		   // 未读通知
	private int subject;       // 主题
	/**
	 * players and playersNum are set separately; setPlayers never updates playersNum, so the count
	 * can disagree with the string.
	 */
	private String players;    //和我一起玩的好友
	private int playersNum;	//和我一起玩的好友数
	private String time;   //使用时长
	private String statisticsid; // 游戏统计id程序使用，显示中文
	/**
	 * Starts at 0 on construction and, as a non-transient field, is written and restored with the
	 * rest of the object during serialization.
	 */
	private int downloadProgress=0;
	

	public String getStatisticsid() {
		return statisticsid;
	}
	public void setStatisticsid(String statisticsid) {
		this.statisticsid = statisticsid;
	}
	public int getPlayersNum() {
		return playersNum;
	}
	public void setPlayersNum(int playersNum) {
		this.playersNum = playersNum;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName(){
		return name;
	}
	public int getType(){
		return type;
	}
	public String getOwner(){
		return owner;
	}
	public String getIcon(){
		return icon;
	}
	/**
	 * Accessor spellings such as getisSDKability and getHightIcon are used as they stand; callers
	 * bind to these exact names.
	 */
	public int getisSDKability(){
		return isSDKability;
	}
	public String getMiddleIcon(){
		return middleIcon;
	}
	public String getHightIcon(){
		return HightIcon;
	}
	public String getHomeIcon(){
		return HomeIcon;
	}
	public String getAppUrl(){
		return appUrl;
	}

	public String getVersion(){
		return version;
	}
	public String getLaunch(){
		return launch;
	}
	public String getDesc(){
		return desc;
	}
	public String getAppId(){
		return appId;
	}
	public void setName(String name){
		this.name=name;
	}
	public void setType(int type){
		this.type=type;
	}
	public void setOwner(String owner){
		this.owner=owner;
	}
	public void setIcon(String icon){
		this.icon=icon;
	}
	public void setisSDKability(int isSDKability){
		this.isSDKability=isSDKability;
	}
	public void setMiddleIcon(String middleIcon){
		this.middleIcon=middleIcon;
	}
	public void setHightIcon(String HightIcon){
		this.HightIcon=HightIcon;
	}
	public void setHomeIcon(String HomeIcon){
		this.HomeIcon=HomeIcon;
	}
	public void setAppUrl(String appUrl){
		this.appUrl=appUrl;
	}
	public void setVersion(String version){
		this.version=version;
	}
	public void setLaunch(String launch){
		this.launch=launch;
	}
	public void setDesc(String desc){
		this.desc=desc;
	}
	public void setAppId(String appId){
		this.appId=appId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAppSavePath() {
		return appSavePath;
	}
	public int getInit() {
		return init;
	}
	public void setInit(int init) {
		this.init = init;
	}
	public String getImages() {
		return images;
	}
	public String getDetail_desc() {
		return detail_desc;
	}
	public void setDetail_desc(String detail_desc) {
		this.detail_desc = detail_desc;
	}	
	public void setImages(String images) {
		this.images = images;
	}
	public void setAppSavePath(String appSavePath) {
		this.appSavePath = appSavePath;
	}

	public int getOrder() {
		return order;
	}

	public int getNotice() {
		return notice;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public String getPlayers() {
		return players;
	}

	public void setPlayers(String players) {
		this.players = players;
	}
	public int getDownloadProgress(){
		return downloadProgress;
	}
	public void setDownloadProgress(int progress){
		this.downloadProgress=progress;
	}
		
}
