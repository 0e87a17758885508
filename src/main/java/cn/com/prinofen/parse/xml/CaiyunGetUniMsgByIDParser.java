/*
 * Parses the XML reply to a query for one message by ID into a CaiyunUniMsgDtl holding a
 * CaiyunUniMsg, its content entries and an array of receive reports. A single pull loop keeps the
 * element being built in local variables: a uniMsg start begins a message, msgCtn starts a content
 * entry and msgRcvRpt starts a report. Each of these is attached to its parent at the matching end
 * tag. The result code must be "0", and any exception, such as non-numeric text in a number field,
 * yields null.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

//根据消息ID查询消息体详情
public class CaiyunGetUniMsgByIDParser {

	public static CaiyunUniMsgDtl getParsedUniMsgDtl(String result) {
		CaiyunUniMsgDtl caiyunUniMsgDtl = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();// 激发事件类型
			String tagName;
			CaiyunUniMsg caiyunUniMsg = null;
			CaiyunMsgCtn caiyunMsgCtn = null;
			// Reused list of content entries, cleared at each uniMsg start so contents do not
			// carry over between messages.
			List<CaiyunMsgCtn> caiyunMsgCtns = new ArrayList<CaiyunMsgCtn>();
			CaiyunUniMsgDtl.CaiyunMsgRcvRpt caiyunMsgRcvRpt = null;
			// Sized from the rcvRpt count attribute and filled in order through msgRcvRptNum; it
			// stays null when that count is 0 or less.
			CaiyunUniMsgDtl.CaiyunMsgRcvRpt[] caiyunMsgRcvRpts = null;
			int msgRcvRptNum = 0;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("result")) {
						String returnCode = parser.getAttributeValue(0);
						if(!returnCode.equals("0")){
							PrinofenLog.error("jeff", "按ID查询彩云详情失败  code = "+returnCode);
							return null;				
						}
					}else if(tagName.equals("uniMsg")){
						caiyunUniMsg = new CaiyunUniMsg();
						caiyunMsgCtns.clear();
					
					}else if(tagName.equals("msgCtn")){
						caiyunMsgCtn = new CaiyunMsgCtn();
						
					}else if(tagName.equals("msgID")){
						caiyunUniMsg.setMsgID(parser.nextText());
						
					}else if(tagName.equals("usr")){
						caiyunUniMsg.setUsr(parser.nextText());
						
					}else if(tagName.equals("rcv") && caiyunMsgRcvRpt == null){
						caiyunUniMsg.setRcv(parser.nextText());
						
					}else if(tagName.equals("snd")){
						caiyunUniMsg.setSnd(parser.nextText());
						
					}else if(tagName.equals("ttl")){
						caiyunUniMsg.setTtl(parser.nextText());
						
					}else if(tagName.equals("ttlType")){
						caiyunUniMsg.setTtlType(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("mType")){
						caiyunUniMsg.setmType(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("drct")){
						caiyunUniMsg.setDrct(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("lType")){
						caiyunUniMsg.setlType(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("t")){
						caiyunUniMsg.setT(parser.nextText());
						
					}else if(tagName.equals("ot")){
						caiyunUniMsg.setOt(parser.nextText());
						
					}else if(tagName.equals("sz")){
						caiyunUniMsg.setSz(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("osz")){
						caiyunUniMsg.setOsz(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("cc")){
						caiyunUniMsg.setCc(parser.nextText());
						
					}else if(tagName.equals("bcc")){
						caiyunUniMsg.setBcc(parser.nextText());
						
					}else if(tagName.equals("ctlg")){
						caiyunUniMsg.setCtlg(parser.nextText());
						
					}else if(tagName.equals("txt")){
						caiyunUniMsg.setTxt(parser.nextText());
						
					}else if(tagName.equals("txtType")){
						caiyunUniMsg.setTxtType(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("cmnt")){
						caiyunUniMsg.setCmnt(parser.nextText());
						
					}else if(tagName.equals("cNum")){
						caiyunUniMsg.setcNum(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("extInfo")){
						caiyunUniMsg.setExtInfo(parser.nextText());
						
					}else if(tagName.equals("name")){
						caiyunMsgCtn.setName(parser.nextText());
						
					}else if(tagName.equals("size")){
						caiyunMsgCtn.setSize(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("url")){
						caiyunMsgCtn.setUrl(parser.nextText());
						
					}else if(tagName.equals("ctn")){
						caiyunMsgCtn.setCtn(Integer.parseInt(parser.nextText()));
					}
					
					else if(tagName.equals("rcvRpt")){
						// The first attribute gives the number of reports; more msgRcvRpt elements
						// than this throws an index error and null is returned.
						int rcvRptCount = Integer.parseInt(parser.getAttributeValue(0));
						if(rcvRptCount>0){
							caiyunMsgRcvRpts = new CaiyunUniMsgDtl.CaiyunMsgRcvRpt[rcvRptCount];
						}
					}else if(tagName.equals("msgRcvRpt")){
						// Creating the inner-class report needs the outer CaiyunUniMsgDtl, which
						// exists from START_DOCUMENT.
						caiyunMsgRcvRpt = caiyunUniMsgDtl.new CaiyunMsgRcvRpt();
						
					}else if(tagName.equals("rcv")){
						caiyunMsgRcvRpt.setRcv(parser.nextText());
						
					}else if(tagName.equals("stat")){
						caiyunMsgRcvRpt.setStat(Integer.parseInt(parser.nextText()));
						
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					caiyunUniMsgDtl = new CaiyunUniMsgDtl();
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("uniMsg")){
						// Attached at the closing tag, so if several uniMsg elements appear the
						// last one is kept.
						caiyunUniMsgDtl.setUniMsg(caiyunUniMsg);
						
					}else if(parser.getName().equals("msgCtn")){
						// Each closing msgCtn appends to the content list of the current message.
						caiyunMsgCtns.add(caiyunMsgCtn);
						// The array is rebuilt from the list at each close, so after three
						// contents the message holds all three.
						caiyunUniMsg.setCtnLst(caiyunMsgCtns.toArray(new CaiyunMsgCtn[caiyunMsgCtns.size()]));
						
					}
					
					else if(parser.getName().equals("msgRcvRpt")){
						caiyunMsgRcvRpts[msgRcvRptNum++] = caiyunMsgRcvRpt;
						// Clearing the open report lets a later rcv tag outside any report go to
						// the message again.
						caiyunMsgRcvRpt = null;
						
					}else if(parser.getName().equals("rcvRpt")){
						caiyunUniMsgDtl.setRcvRpt(caiyunMsgRcvRpts);
						
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			PrinofenLog.error("caiyun", e.getMessage());
			caiyunUniMsgDtl = null;
		}
		return caiyunUniMsgDtl;
	}
}
