/*
 * Mutable holder for a contact or group entry with thirty-one independent fields. Every method is
 * a plain getter or setter except toString, and nothing is validated or derived. Values are only
 * stored and returned, so the class keeps no rules linking one field to another.
 */
package cn.com.prinofen.model;

public class FriendInfo{
    
	private int attention;
	private int scoreLevel;
	private String region;
	private String uri;
	private String gender;
	/**
	 * type and search_type start at 0 explicitly. Every other int field relies on Java's default
	 * 0, and every String field on null, so a fresh instance returns null from all String getters.
	 */
	private int type = 0;
	private int search_type = 0;
	private int sub_Prinofen;
   
    /**
     * Reads orgId, which is declared further down; where a field sits in the class does not affect
     * access from methods.
     */
    public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getSub_Prinofen() {
		return sub_Prinofen;
	}

	public void setSub_Prinofen(int sub_Prinofen) {
		this.sub_Prinofen = sub_Prinofen;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * deptId, orgId and carrier each have their own accessors; no code here ties them to groupId
	 * or groupUri.
	 */
	private String deptId;
    public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	private String orgId;
    
    public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	private String carrier;

	/**
	 * @return the groupUri
	 */
	public String getGroupUri() {
		return groupUri;
	}
	/**
	 * @return the crc
	 */
	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}
	
	/**
	 * @param groupUri the groupUri to set
	 */
	public void setGroupUri(String groupUri) {
		this.groupUri = groupUri;
	}


	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}


	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


	/**
	 * @return the groupVersion
	 */
	public String getGroupVersion() {
		return groupVersion;
	}


	/**
	 * @param groupVersion the groupVersion to set
	 */
	public void setGroupVersion(String groupVersion) {
		this.groupVersion = groupVersion;
	}


	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * @return the receivePolicy
	 */
	public int getReceivePolicy() {
		return receivePolicy;
	}


	/**
	 * @param receivePolicy the receivePolicy to set
	 */
	public void setReceivePolicy(int receivePolicy) {
		this.receivePolicy = receivePolicy;
	}

	/**
	 * Backing fields for the groupUri through crc accessors above. status and receivePolicy read 0
	 * until set.
	 */
	private String groupUri;
	private String groupName;
	private String groupVersion;
	private int status;
	private int receivePolicy;
    private String crc;
	
    /**
     * The m-prefixed fields are reached only through the setters and getters below, whose names
     * drop the prefix; for example, setName writes mName.
     */
    private String mName;
    private String mMobileNo;
    private String mSid;
    private int mUserId;
    private String mNickName;
    private String mImpresa;
    /**
     * mIsFriend and mFriendFlag are Strings rather than booleans and are stored verbatim; this
     * class never interprets them.
     */
    private String mIsFriend;
    private String mImageUrl;
    private String mFriendFlag;
    private int mContactStatus;
    /**
     * mGroupId is an int, separate from the String groupUri and groupName fields, and nothing here
     * keeps them in step.
     */
    private int mGroupId;
    private int mIsCMCC;
    private int mHeaderFlag;
    private String mHeaderName;
    
    
    /**
     * Setters store their argument as given: null or empty strings are accepted, with no trimming
     * or format check.
     */
    public void setName(String name){
    	mName = name;
    }
    
    public void setMobileNo(String mobileNo){
    	mMobileNo = mobileNo;
    }
    
    public void setSid(String sid){
    	mSid = sid;
    }
    
    public void setUserId(int userId){
    	mUserId = userId;
    }
    
    public void setNickName(String nickName){
    	mNickName = nickName;
    }
    
    public void setImpresa(String impresa){
    	mImpresa = impresa;
    }
    
    public void setIsFriend(String isFriend){
    	mIsFriend = isFriend;
    }
    
    public void setImageUrl(String imageUrl){
    	mImageUrl = imageUrl;
    }
    
    public void setFriendFlag(String friendFlag){
    	mFriendFlag = friendFlag;
    }
    
    public void setContactStatus(int contactStatus){
    	mContactStatus = contactStatus;
    }
    
    public void setGroupId(int groupId){
    	mGroupId = groupId;
    }
    
    public void setIsCMCC(int isCMCC){
    	mIsCMCC = isCMCC;
    }
    
    public void setHeaderFlag(int headerFlag){
    	mHeaderFlag = headerFlag;
    }
    
    public void setHeaderName(String headerName){
    	mHeaderName = headerName;
    }
    
    /**
     * Getters return the stored value directly; since Strings are immutable, callers cannot change
     * this object's state through them.
     */
    public String getName(){
    	return mName;
    }
    
    public String getMobileNo(){
    	return mMobileNo;
    }
    
    public String getSid(){
    	return mSid;
    }
    
    public int getUserId(){
    	return mUserId;
    }
    
    public String getNickName(){
    	return mNickName;
    }
    
    public String getImpresa(){
    	return mImpresa;
    }
    
    public String getIsFriend(){
    	return mIsFriend;
    }
    
    public String getImageUrl(){
    	return mImageUrl;
    }
    
    public String getFriendFlag(){
    	return mFriendFlag;
    }
    
    public int getContactStatus(){
    	return mContactStatus;
    }
    
    public int getGroupId(){
    	return mGroupId;
    }
    
    public int getIsCMCC(){
    	return mIsCMCC;
    }
    
    public int getHeaderFlag(){
    	return mHeaderFlag;
    }
    
    public String getHeaderName(){
    	return mHeaderName;
    }

   
    /**
     * Accessor names keep the underscore of search_type, unlike the camel-case pairs above.
     */
    public int getSearch_type() {
		return search_type;
	}

	public void setSearch_type(int search_type) {
		this.search_type = search_type;
	}

	/**
	 * Concatenates every field except uri: the m-fields first, then the group fields, then the
	 * rest. Null values print as the text null, and the output is only ever built, never parsed,
	 * in this class.
	 */
	@Override
    public String toString(){
    	return "FriendInfo[" +
    			"mName=" + mName + 
    			", mMobileNo=" + mMobileNo +
    			", mSid=" + mSid +
    			", mUserId=" + mUserId +
    			", mNickName=" + mNickName +
    			", mImpresa=" + mImpresa +
    			", mIsFriend=" + mIsFriend +
    			", mImageUrl=" + mImageUrl +
    			", mFriendFlag=" + mFriendFlag +
    			", mContactStatus=" + mContactStatus +
    			", mGroupId=" + mGroupId +
    			", mIsCMCC="+ mIsCMCC +
    			", mHeaderFlag=" + mHeaderFlag +
    			", mHeaderName=" + mHeaderName + 
    			", groupUri="+groupUri+
				", groupName="+groupName+
				", groupVersion="+groupVersion+
				", status="+status+
				", receivePolicy="+receivePolicy+
				", crc="+crc+
				", carrier="+carrier+
				", gender="+gender+
				", region="+region+
				", type="+type+
				", scoreLevel="+scoreLevel+
				", attention="+attention+
				", search_type="+search_type+
				", deptId="+deptId+
				", orgId="+ orgId+
				", sub_Prinofen="+ sub_Prinofen+
    			"]";
    }

}
