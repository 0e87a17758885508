/*
 * Parses the XML reply listing messages into a CaiyunUniMsgSet: a result code, a message count,
 * and a msgLst of uniMsg elements, each with its own content entries. The parser keeps the message
 * and content entry under construction in local variables and sizes the message array from the
 * count. It fills the array's slots in document order as each uniMsg closes. The set itself is
 * created at START_DOCUMENT, so every later tag writes into it.
 */
package cn.com.prinofen.parse.xml;

import android.util.Xml;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CaiyunGetUniMsgSetParser {

	/**
	 * Returns null when the result code is not "0" or the count is "0". On an exception, null
	 * is returned.
	 */
	public static CaiyunUniMsgSet getParsedUniMsgSet(String result) {
		CaiyunUniMsgSet caiyunUniMsgSet = null;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();// 激发事件类型
			String tagName;
			CaiyunUniMsg caiyunUniMsg = null;
			CaiyunMsgCtn caiyunMsgCtn = null;
			List<CaiyunMsgCtn> caiyunMsgCtns = new ArrayList<CaiyunMsgCtn>();
			// Next free slot in caiyunUniMsgs; it is never reset, so slots continue across the
			// whole document.
			int index = 0;
			CaiyunUniMsg[] caiyunUniMsgs = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					if (tagName.equals("result")) {
						// Taken from the first attribute by position; any value other than "0"
						// logs and returns null.
						String resultCode = parser.getAttributeValue(0);
						if(!resultCode.equals("0")){
							PrinofenLog.error("jeff", "in getParsedUniMsgSet : 获取彩云列表失败 resultCode = "+resultCode);
							return null;
						}
					}else if(tagName.equals("count")){
						String count = parser.nextText();
						// A count of "0" returns null rather than an empty set; other values must
						// be numeric, or the parse fails with null.
						if(count.equals("0")){
							PrinofenLog.error("jeff", "in getParsedUniMsgSet : count = 0 , 消息数量为0");
							return null;
						}else{
							caiyunUniMsgSet.setCount(Integer.parseInt(count));
						}
					}else if(tagName.equals("msgLst")){
						// The msgLst attribute is stored as msglength, but the array is sized from
						// the count read earlier, so count must precede msgLst; with count 3 the
						// array has slots 0 to 2.
						caiyunUniMsgSet.setMsglength(Integer.parseInt(parser.getAttributeValue(0)));
						caiyunUniMsgs = new CaiyunUniMsg[caiyunUniMsgSet.getCount()];
						
					}else if(tagName.equals("uniMsg")){
						caiyunUniMsg = new CaiyunUniMsg();
						// Clearing the shared content list keeps one message's entries out of the
						// next.
						caiyunMsgCtns.clear();

					}else if(tagName.equals("msgCtn")){
						caiyunMsgCtn = new CaiyunMsgCtn();
						
					}else if(tagName.equals("msgID")){
						caiyunUniMsg.setMsgID(parser.nextText());

					}else if(tagName.equals("oID")){
						caiyunUniMsg.setoID(parser.nextText());

					}else if(tagName.equals("usr")){
						caiyunUniMsg.setUsr(parser.nextText());

					}else if(tagName.equals("rcv")){
						// Unlike the by-ID parser, rcv here always belongs to the message, since
						// this parser handles no receive-report elements.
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
						// Content fields write to the entry opened by the last msgCtn start, so
						// name, size, url and ctn must come after one.
						caiyunMsgCtn.setName(parser.nextText());
						
					}else if(tagName.equals("size")){
						caiyunMsgCtn.setSize(Integer.parseInt(parser.nextText()));
						
					}else if(tagName.equals("url")){
						caiyunMsgCtn.setUrl(parser.nextText());
						
					}else if(tagName.equals("ctn")){
						caiyunMsgCtn.setCtn(Integer.parseInt(parser.nextText()));
					}
					
					break;
				case XmlPullParser.START_DOCUMENT:
					caiyunUniMsgSet = new CaiyunUniMsgSet();
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("uniMsg")){
						// Messages fill slots in order. More uniMsg elements than count throws,
						// and null is returned.
						caiyunUniMsgs[index] = caiyunUniMsg;
						index++;
					}else if(parser.getName().equals("msgLst")){
						// The array is attached when msgLst closes; slots for messages that never
						// arrived stay null.
						caiyunUniMsgSet.setMsgLst(caiyunUniMsgs);
						
					}else if(parser.getName().equals("msgCtn")){
						// Each closing msgCtn appends to the content list of the current message.
						caiyunMsgCtns.add(caiyunMsgCtn);
						// The content array is rebuilt at each close, so the message always
						// carries every entry seen so far.
						caiyunUniMsg.setCtnLst(caiyunMsgCtns.toArray(new CaiyunMsgCtn[caiyunMsgCtns.size()]));
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			PrinofenLog.error("jeff", "CaiyunGetUniMsgSetParser : " + e.getMessage());
			return null;
		}
		return caiyunUniMsgSet;
	}
}
