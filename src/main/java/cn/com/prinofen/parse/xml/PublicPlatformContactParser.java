/*
 * Parses an XML list of public-platform accounts into PublicPlatformContact objects. Each item
 * element starts a new contact, and child elements such as openSid, nickname, mood or email fill
 * it through its setters. The closing item tag appends the contact to the result list. A totalpage
 * element, wherever it sits, goes into the static mTotalNumber instead. PublicPlatformContact is a
 * serializable holder; callers fill its other fields through setters.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 公共平台联系人解析
 * 
 * 
 */
public class PublicPlatformContactParser implements Serializable {
	/**
	 * Shared by all callers and reset to null at the start of each parse, so read it after a parse
	 * and before the next one.
	 */
	public static String mTotalNumber = null;

	public static ArrayList<PublicPlatformContact> parsePublicPlatformContact(
			String xml) {
		// Stays null for null input; otherwise the list is returned even when it is empty or cut
		// short by a parse error.
		ArrayList<PublicPlatformContact> contacts = null;
		if (xml != null) {
			contacts = new ArrayList<PublicPlatformContact>();
			// Fields read before the first item element land in this placeholder, which is never
			// added to the list.
			PublicPlatformContact contact = new PublicPlatformContact();

			XmlPullParser xmlPullParser = Xml.newPullParser();
			StringReader stringReader = new StringReader(xml);
			mTotalNumber = null;

			try {
				xmlPullParser.setInput(stringReader);
				int event = xmlPullParser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {

					// Read before the switch so that END_TAG events also compare the closing tag's
					// name.
					String name = xmlPullParser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Tag names match without regard to case. For example, an ITEM element
						// holding a NICKNAME element with text x yields one contact whose nickname
						// is x.
						if ("item".equalsIgnoreCase(name)) {
							contact = new PublicPlatformContact();
						} else if ("openSid".equalsIgnoreCase(name)) {
							// nextText leaves the parser on this field's end tag, so the loop's
							// call to next moves past it.
							contact.setOpenSid(xmlPullParser.nextText());
						} else if ("openShowId".equalsIgnoreCase(name)) {
							contact.setOpenShowId(xmlPullParser.nextText());
						} else if ("nickname".equalsIgnoreCase(name)) {
							contact.setNickName(xmlPullParser.nextText());
						} else if ("verify".equalsIgnoreCase(name)){
							contact.setmVerify(xmlPullParser.nextText());
						} else if ("isFriend".equalsIgnoreCase(name)){
							contact.setmIsFriend(xmlPullParser.nextText());
						} else if ("description".equalsIgnoreCase(name)) {
							contact.setDescription(xmlPullParser.nextText());
						} else if ("mood".equalsIgnoreCase(name)) {
							contact.setmImpresa(xmlPullParser.nextText());
						} else if ("portrait".equalsIgnoreCase(name)) {
							contact.setPortrait(xmlPullParser.nextText());
						} else if ("totalpage".equalsIgnoreCase(name)) {
							mTotalNumber = xmlPullParser.nextText();
						} else if ("address".equalsIgnoreCase(name)){
							contact.setmAddress(xmlPullParser.nextText());
						} else if ("email".equalsIgnoreCase(name)) {
							contact.setmEmail(xmlPullParser.nextText());
						} else if ("telephone".equalsIgnoreCase(name)) {
							contact.setmTelephone(xmlPullParser.nextText());
						} else if ("business".equalsIgnoreCase(name)) {
							contact.setmBusiness(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("item".equalsIgnoreCase(name)) {
							// Adds the current object; two item end tags with no item start
							// between them add the same object twice.
							contacts.add(contact);
						}
						break;
					}
					event = xmlPullParser.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contacts;
	}

	/**
	 * The explicit serialVersionUID stops Java serialization from rejecting instances written
	 * before a field change; added fields are then left at their defaults and removed ones are
	 * dropped.
	 */
	public static class PublicPlatformContact implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * homUrl, isDirect and the opContact fields are not filled by parsePublicPlatformContact;
		 * callers set them through the setters below.
		 */
		private String homUrl;
		private int isDirect;
		private int opContactType;
		private String opContactMainName;
		private int opContactMainType;
		private int mCategoryId;//公共平台类别ID
		private String mFansCount;//公共平台的粉丝数
		private String mAddress;// 地址
		private String mEmail;// 邮箱
		private String mTelephone;// 电话
		private String mBusiness;// 业务
		private String mImpresa;// 签名
		private String mUserID;
		private String mPortrait;// 图像地址
		private String mPortrait_crc;
		private String mDescription;// 描述（即公共平台号的服务宗旨）
		private String mOpenSid;
		private String mOpenShowId;
		private String mNickName;
		private String mNumber400;
		private String authDesc;//认证简介
		private String mVerify; // 是否被订阅 1-已订阅 0-未订阅
		private String mIsFriend;//是否被添加0为有请求1好友被删除，2无状态
		/**
		 * Being an int, it reads 0, meaning not recommended, until setmIsPosition is called; the
		 * parser never sets it.
		 */
		private int mIsPosition;//是否推荐（返回0 为不推荐 1为推荐）
		private String mIsReceive;//是否提醒（返回0 为不提醒 1为提醒）
		private String mMenu; // 菜单信息

		public void setHomUrl(String homUrl) {
			this.homUrl = homUrl;
		}

		public void setIsDirect(int isDirect) {
			this.isDirect = isDirect;
		}

		public void setOpContactType(int opContactType) {
			this.opContactType = opContactType;
		}

		public void setOpContactMainName(String opContactMainName) {
			this.opContactMainName = opContactMainName;
		}

		public void setOpContactMainType(int opContactMainType) {
			this.opContactMainType = opContactMainType;
		}

		public String getHomUrl() {
			return homUrl;
		}

		public int getIsDirect() {
			return isDirect;
		}

		public int getOpContactType() {
			return opContactType;
		}

		public String getOpContactMainName() {
			return opContactMainName;
		}

		public int getOpContactMainType() {
			return opContactMainType;
		}
		
		public PublicPlatformContact() {
			super();
		}

		/**
		 * Returns 0 until setmCategoryId is called, since the parser does not fill this field.
		 */
		public int getmCategoryId() {
			return mCategoryId;
		}

		public void setmCategoryId(int mCategoryId) {
			this.mCategoryId = mCategoryId;
		}

		public String getmFansCount() {
			return mFansCount;
		}

		public void setmFansCount(String mFansCount) {
			this.mFansCount = mFansCount;
		}

		public String getmAddress() {
			return mAddress;
		}

		public void setmAddress(String mAddress) {
			this.mAddress = mAddress;
		}

		public String getmEmail() {
			return mEmail;
		}

		public void setmEmail(String mEmail) {
			this.mEmail = mEmail;
		}

		public String getmTelephone() {
			return mTelephone;
		}

		public void setmTelephone(String mTelephone) {
			this.mTelephone = mTelephone;
		}

		public String getmBusiness() {
			return mBusiness;
		}

		public void setmBusiness(String mBusiness) {
			this.mBusiness = mBusiness;
		}

		/**
		 * Holds the raw text of the portrait element; this class never derives mPortrait_crc from
		 * it.
		 */
		public String getPortrait() {
			return mPortrait;
		}

		public void setPortrait(String portrait) {
			mPortrait = portrait;
		}

		public String getmPortrait_crc() {
			return mPortrait_crc;
		}

		public void setmPortrait_crc(String mPortrait_crc) {
			this.mPortrait_crc = mPortrait_crc;
		}

		public String getDescription() {
			return mDescription;
		}

		public void setDescription(String description) {
			mDescription = description;
		}

		public String getOpenSid() {
			return mOpenSid;
		}

		public void setOpenSid(String openSid) {
			mOpenSid = openSid;
		}

		public String getOpenShowId() {
			return mOpenShowId;
		}

		public void setOpenShowId(String openShowId) {
			mOpenShowId = openShowId;
		}

		public String getNickName() {
			return mNickName;
		}

		public void setNickName(String nickName) {
			mNickName = nickName;
		}
		
		/**
		 * Returns the string as parsed, with no conversion to a boolean.
		 */
		public String getVerify(){
			return mVerify;
		}
		
		public void setmVerify(String mVerify){
			this.mVerify = mVerify;
		}
		
		public String getmIsFriend(){
			return mIsFriend;
		}
		
		public void setmIsFriend(String mIsFriend){
			this.mIsFriend = mIsFriend;
		}
		
		/**
		 * No element maps to mIsReceive, so this stays null unless setIsReceive was called.
		 */
		public String getIsReceive(){
			return mIsReceive;
		}
		public void setIsReceive(String mIsReceive) {
			this.mIsReceive = mIsReceive;
		}
		
		/**
		 * Returns the text read from the mood element.
		 */
		public String getmImpresa() {
			return mImpresa;
		}

		public void setmImpresa(String mImpresa) {
			this.mImpresa = mImpresa;
		}

		public String getmUserID() {
			return mUserID;
		}

		public void setmUserID(String mUserID) {
			this.mUserID = mUserID;
		}

		public String getmNumber400() {
			return mNumber400;
		}

		public void setmNumber400(String mNumber400) {
			this.mNumber400 = mNumber400;
		}
		
		public String getAuthDesc() {
			return authDesc;
		}

		public void setAuthDesc(String authDesc) {
			this.authDesc = authDesc;
		}

		public String getmMenu() {
			return mMenu;
		}

		public void setmMenu(String mMenu) {
			this.mMenu = mMenu;
		}

		public int getmIsPosition() {
			return mIsPosition;
		}

		public void setmIsPosition(int mIsPosition) {
			this.mIsPosition = mIsPosition;
		}

	}
}
