/*
 * Parses recommended-friend XML into RecommendFriendsInfo objects. A buddy-info element supplies
 * the update version and the total user count, which are kept in static fields read through the
 * getters. Each buddy element's attributes fill a new RecommendFriendsInfo, and an optional nested
 * mobileNo element can replace its mobile number. The closing buddy tag appends it to the result
 * list. Errors are logged through PrinofenLog and not thrown.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class RecommendFriendsXMLParser {
	
	private final static String fTag = "RecommendFriendsXMLParser";
	/**
	 * Static and shared. A parse overwrites these only when the document contains buddy-info, so a
	 * document without it leaves the values from the previous parse.
	 */
	private static String mUpdatever = null;
	private static String mTotaluser = null;
	
	public static String getmUpdatever() {
		return mUpdatever;
	}
	/**
	 * The public setters let callers overwrite or clear the shared values between parses.
	 */
	public static void setmUpdatever(String mUpdatever) {
		RecommendFriendsXMLParser.mUpdatever = mUpdatever;
	}
	public static String getmTotaluser() {
		return mTotaluser;
	}
	public static void setmTotaluser(String mTotaluser) {
		RecommendFriendsXMLParser.mTotaluser = mTotaluser;
	}
	/**
	 * 解析推荐好友
	 * 
	 * @param xml
	 * @return
	 */
	public static ArrayList<RecommendFriendsInfo> parserRecommendFriends(String xml) {
		// Null only for null input. Otherwise it is a list, possibly empty, that holds every buddy
		// closed before any parse error.
		ArrayList<RecommendFriendsInfo> recommendFriendsArray = null;
		if (xml != null) {
			recommendFriendsArray = new ArrayList<RecommendFriendsInfo>();
			XmlPullParser xmlPullParser = Xml.newPullParser();
			StringReader stringReader = new StringReader(xml);

			try {
				xmlPullParser.setInput(stringReader);
				int event = xmlPullParser.getEventType();
				RecommendFriendsInfo recommendFriendsInfo = null;
				while (event != XmlPullParser.END_DOCUMENT) {

					// Taken before the switch so that END_TAG events see the closing element's
					// name.
					String name = xmlPullParser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("buddy-info".equalsIgnoreCase(name)) {
							// A missing attribute yields null, which is stored as it is.
							mUpdatever = xmlPullParser.getAttributeValue(null, "updatever");
							mTotaluser = xmlPullParser.getAttributeValue(null, "totaluser");
							setmUpdatever(mUpdatever);
							setmTotaluser(mTotaluser);
						}else if ("buddy".equalsIgnoreCase(name)) {
							recommendFriendsInfo = new RecommendFriendsInfo();
							recommendFriendsInfo.setmType(xmlPullParser.getAttributeValue(null, "type"));
							recommendFriendsInfo.setmUid(xmlPullParser.getAttributeValue(null, "uid"));
							recommendFriendsInfo.setmSid(xmlPullParser.getAttributeValue(null, "sid"));
							recommendFriendsInfo.setmName(xmlPullParser.getAttributeValue(null, "name"));
							recommendFriendsInfo.setmNick(xmlPullParser.getAttributeValue(null, "nick"));
							recommendFriendsInfo.setmFriendcount(xmlPullParser.getAttributeValue(null, "friendcount"));
							recommendFriendsInfo.setmBosscount(xmlPullParser.getAttributeValue(null, "bosscount"));
							recommendFriendsInfo.setmAddressbook(xmlPullParser.getAttributeValue(null, "addressbook"));
							recommendFriendsInfo.setmBothway(xmlPullParser.getAttributeValue(null, "bothway"));
							recommendFriendsInfo.setUserinfoex(xmlPullParser.getAttributeValue(null, "userinfoex"));
							recommendFriendsInfo.setFlag(xmlPullParser.getAttributeValue(null, "flag"));
							// Set from the buddy's mobile attribute first; a nested mobileNo
							// element below may replace it.
							recommendFriendsInfo.setmMobileNo(xmlPullParser.getAttributeValue(null, "mobile"));
						} else if ("mobileNo".equalsIgnoreCase(name)){
							// If mobileNo appears before any buddy, or after buddy-info has
							// closed, the current object is null. The resulting
							// NullPointerException ends the parse through the catch, keeping the
							// buddies added so far.
							recommendFriendsInfo.setmMobileNo(xmlPullParser.getAttributeValue(null, "mobileNo"));
						}
						break;
					case XmlPullParser.END_TAG:
						if ("buddy".equalsIgnoreCase(name)) {
							// Adds at the closing tag, so a buddy enters the list only once it is
							// fully read, including any nested mobileNo.
							recommendFriendsArray.add(recommendFriendsInfo);
						} else if ("buddy-info".equalsIgnoreCase(name)) {
							// Clearing here makes a later mobileNo fail at the step above instead
							// of altering the last added buddy.
							recommendFriendsInfo = null;
						}
						break;
					}
					event = xmlPullParser.next();
				}
			} catch (Exception e) {
				// Only the exception message is logged under fTag; the method still returns the
				// list built so far.
				PrinofenLog.error(fTag, e.getMessage());
			}
		}
		return recommendFriendsArray;
	}

	/**
	 * Plain holder of buddy attributes as strings; counts and flags are not converted to numbers.
	 */
	public static class RecommendFriendsInfo {
		private String mType;
		private String mUid;
		private String mSid;
		private String mName;
		private String mNick;
		private String mFriendcount;
		private String mBosscount;
		private String mAddressbook;
		private String mBothway;
		private String mMobileNo;
		private String userinfoex;
		private String flag;
		public String getmType() {
			return mType;
		}

		public void setmType(String mType) {
			this.mType = mType;
		}

		public String getmUid() {
			return mUid;
		}

		public void setmUid(String mUid) {
			this.mUid = mUid;
		}

		public String getmSid() {
			return mSid;
		}

		public void setmSid(String mSid) {
			this.mSid = mSid;
		}

		public String getmName() {
			return mName;
		}

		public void setmName(String mName) {
			this.mName = mName;
		}

		public String getmNick() {
			return mNick;
		}

		public void setmNick(String mNick) {
			this.mNick = mNick;
		}

		public String getmFriendcount() {
			return mFriendcount;
		}

		public void setmFriendcount(String mFriendcount) {
			this.mFriendcount = mFriendcount;
		}

		public String getmBosscount() {
			return mBosscount;
		}

		public void setmBosscount(String mBosscount) {
			this.mBosscount = mBosscount;
		}

		public String getmAddressbook() {
			return mAddressbook;
		}

		public void setmAddressbook(String mAddressbook) {
			this.mAddressbook = mAddressbook;
		}

		public String getmBothway() {
			return mBothway;
		}

		public void setmBothway(String mBothway) {
			this.mBothway = mBothway;
		}

		
		public String getmMobileNo() {
			return mMobileNo;
		}

		public void setmMobileNo(String mMobileNo) {
			this.mMobileNo = mMobileNo;
		}

		public String getUserinfoex() {
			return userinfoex;
		}

		public void setUserinfoex(String userinfoex) {
			this.userinfoex = userinfoex;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		@Override
		public String toString() {
			// Lists every field except mNick, for logging.
			return "RecommendFriendsInfo [mType=" + mType + ", mUid=" + mUid
					+ ", mSid=" + mSid + ", mName=" + mName + ", mFriendcount="
					+ mFriendcount + ", mBosscount=" + mBosscount
					+ ", mAddressbook=" + mAddressbook + ", mBothway="
					+ mBothway + ", mMobileNo=" + mMobileNo + ", userinfoex="
					+ userinfoex + ", flag=" + flag + "]";
		}
	}
}
