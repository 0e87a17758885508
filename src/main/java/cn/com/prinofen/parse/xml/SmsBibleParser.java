/*
 * Turns XML text into tab lists with their messages, single-page message lists, or a notification
 * pair, each method walking a fresh pull parser over the string. The methods share only the
 * tag-name constants, so they can be called in any order. Each returns null for null or blank
 * input; on a parse error it logs the stack trace and returns whatever it had built so far.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SmsBibleParser {
	
	public static String XML_TAG_TABS = "tabs";
	public static String XML_TAG_MESSAGE = "msg";
	public static String XML_TAG_DXBD = "dxbd";
	
	/**
	 * bFlag decides whether msg elements are collected and attached; when false, each tab gets
	 * only its id, name and message count.
	 */
	public List<SmsBibleTabInfo> parseSmsBible(String xml, boolean bFlag) {
		
		if(xml == null || xml.trim().length() < 1)
			return null;
		List<SmsBibleTabInfo> tabInfoList = new ArrayList<SmsBibleTabInfo>();
		
		SmsBibleTabInfo smsBibleTabInfo = null;
		List<SmsBibleMsg> smsBibleMsgList = null;
		SmsBibleMsg smsBibleMsg = null;
		
		
		XmlPullParser pullParser = Xml.newPullParser();
		StringReader sr = new StringReader(xml);
		try {
			
			pullParser.setInput(sr);
			
			int event = pullParser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				switch(event) {
				
				case XmlPullParser.START_TAG:
					
					if(XML_TAG_TABS.equals(tagName)) {
						smsBibleTabInfo = new SmsBibleTabInfo();
						
						// Attributes are read by position as id, name and count; a non-numeric id
						// or count throws NumberFormatException, caught below, so the result holds
						// only the tabs already closed.
						smsBibleTabInfo.setId(Integer.parseInt(pullParser.getAttributeValue(0)));
						smsBibleTabInfo.setName(pullParser.getAttributeValue(1));
						smsBibleTabInfo.setMsgCount(Integer.parseInt(pullParser.getAttributeValue(2)));
						
						smsBibleMsgList = new ArrayList<SmsBibleMsg>();
					}
					
					// msg elements outside an open tabs element are skipped; nextText leaves the
					// parser on the msg end tag, which the following next() steps past.
					if(XML_TAG_MESSAGE.equals(tagName) && bFlag && smsBibleTabInfo != null) {
						smsBibleMsg = new SmsBibleMsg();
						smsBibleMsg.setCode(pullParser.getAttributeValue(0));
						smsBibleMsg.setMsg(pullParser.nextText());
						// Each message carries the id of the tab that encloses it.
						smsBibleMsg.setId(smsBibleTabInfo.getId());
						smsBibleMsgList.add(smsBibleMsg);
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					
					// A tab joins the result only at its end tag, so a document cut off mid-tab
					// drops that tab.
					if(XML_TAG_TABS.equals(tagName) && smsBibleTabInfo != null){
						
						if(bFlag)
							smsBibleTabInfo.setMsgs(smsBibleMsgList);
						
						tabInfoList.add(smsBibleTabInfo);
						// Clearing both references makes any msg element between tabs fall outside
						// the check above.
						smsBibleMsgList = null;
						smsBibleTabInfo = null;
					}
					
					break;
					
				default:
					break;
				
				}
				
				event = pullParser.next();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return tabInfoList;
	}
	
	/**
	 * Collects every msg element wherever it is nested, stamping each with the caller's id and
	 * pageIndex.
	 */
	public ArrayList<SmsBibleMsg> parseString(String xmlStr, int id, int pageIndex)
	{
		if(xmlStr == null || xmlStr.trim().length() < 1)
			return null;
		
		ArrayList<SmsBibleMsg> smsBibleMsgList = new ArrayList<SmsBibleMsg>();
		SmsBibleMsg smsBibleMsg = null;
		
		XmlPullParser pullParser = Xml.newPullParser();
		StringReader sr = new StringReader(xmlStr);
		try {
			
			pullParser.setInput(sr);
			
			int event = pullParser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				switch(event) {
				
				case XmlPullParser.START_TAG:					
					
					if(XML_TAG_MESSAGE.equals(tagName)) {
						smsBibleMsg = new SmsBibleMsg();
						smsBibleMsg.setCode(pullParser.getAttributeValue(0));
						smsBibleMsg.setMsg(pullParser.nextText());
						smsBibleMsg.setStore(0); //代表还没有存入数据库
						smsBibleMsg.setId(id);
						smsBibleMsg.setPageIndex(pageIndex);
						smsBibleMsgList.add(smsBibleMsg);
					}
					
					break;
					
				default:
					break;
				
				}
				
				event = pullParser.next();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return smsBibleMsgList;
	}
	
	/**
	 * Fills slot 0 with the dxbd element's first attribute and slot 1 with its second; with
	 * several dxbd elements the last wins, and with none both slots stay null.
	 */
	public String[] parseSmsBibleNotification(String xml) {
		
		if(xml == null || xml.trim().length() < 1) {
			return null;
		}
		
		XmlPullParser pullParser = Xml.newPullParser();
		StringReader sr = new StringReader(xml);
		
		String[] notification = new String[2];
		try {
			pullParser.setInput(sr);
			
			int event = pullParser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT) {
				String tagName = pullParser.getName();
				switch(event) {
				
				case XmlPullParser.START_TAG:
					
					if(XML_TAG_DXBD.equals(tagName)) {
						String lastModifyTime = pullParser.getAttributeValue(0);
						String version = pullParser.getAttributeValue(1);
						notification[0] = lastModifyTime;
						notification[1] = version;
					}
					
					break;
				default:
					break;
				
				}
				
				event = pullParser.next();
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return notification;
	}
}
