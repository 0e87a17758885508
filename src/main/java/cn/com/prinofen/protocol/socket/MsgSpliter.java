/*
 * Turns a message's markup into an ordered list of display segments. removerXmlNode first strips
 * every tag except object, font and a. spliteMessage then walks the text, wrapping plain runs in
 * the message's font tag and turning each object element into either inline text or a standalone
 * segment. macthingEmtion decides whether an emoticon is known, either by id against the MD5 hash
 * table or by its text in the EmotionParser map. A segment marked isNeedInsert holds a non-text
 * item, so text that follows it starts a new segment instead of merging into it.
 */
package cn.com.prinofen.protocol.socket;

import android.content.Context;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.util.EmoticonResources;
import cn.com.prinofen.util.EmotionParser;

import com.obvalin.util.StringUtils2;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgSpliter {
	/**
	 * Matches one tag at a time, opening or closing, from '<' to the next '>'. The first
	 * alternative already covers closing tags as well.
	 */
	private static Pattern patter = Pattern.compile("<(.[^>]*>)|</(.[^>]*)>");
	/**
	 * 去除object、font、a以外的标签
	 * @param content
	 * @return 去除标签后的字符串
	 */
	public static  String removerXmlNode(String content){
		int Fontstart=content.toLowerCase().indexOf("<font", 0);
		int Fontend=content.toLowerCase().indexOf("</font>", 0);
		
		// Matching on a lower-case copy makes tag names case-insensitive. The positions are then
		// used to cut the tag from the original content, so the exact spelling is what gets
		// removed.
		Matcher match = patter.matcher(content.toLowerCase());
		int start = -1;
		int end =  -1;
		String replaceStr ="";
		String objectstring = "<object";
		String fontstring = "<font";
		String anchorstring = "<a";
		String str = content;
		while (match.find()){
			start = match.start();
			end = match.end();			
			if(start<end){
				replaceStr = content.substring(start, end);	
				String lowerStr = replaceStr.toLowerCase();		
				// These are prefix tests, so any tag whose name starts with "a", "font" or
				// "object" is kept too.
				if (lowerStr.startsWith(objectstring) || lowerStr.equals("</object>")
						|| lowerStr.startsWith(fontstring) || lowerStr.equals("</font>")
						|| lowerStr.startsWith(anchorstring) || lowerStr.equals("</a>")
						|| (replaceStr.contains(objectstring) && replaceStr.contains("type=") && replaceStr.contains("name=") && replaceStr.contains("id="))) {
					// 保留这些标签
				} else {
					// replace drops every copy of this tag text at once. Example:
					// "<b>hi</b><b>yo</b>" becomes "hiyo".
					str = str.replace(replaceStr,"");
				}
			}
		}		
		return str;
	}

	/**
	 * Unlike removerXmlNode, removes every tag, including object and font.
	 */
	public static String removerAllXmlNode(String content){
		if(StringUtils2.isEmpty(content))
			return "";
		Matcher match = patter.matcher(content);
		int start = -1;
		int end =  -1;
		String removeString ="";
		String str = content;
		while (match.find()){
			start = match.start();
			end = match.end();
			if(start<end){
				removeString = content.substring(start, end);	
				str = str.replace(removeString,"");
			}
		}		
		return str;
	}
	/**
	 * 返回当前消息串包含所有得消息子串和位置
	 * @param strText 消息体包含的内容一段string字符串
	 * @return 剖析后的二元表情对象list
	 */
	public static ArrayList<SpliteMsg> spliteMessage(String strText,Context context){
 
		ArrayList<SpliteMsg>arr=new ArrayList<SpliteMsg>();
		String text = null;
		
		
		// Both branches strip tags the same way. Only messages that contain objects also get
		// "/hold" and "/ok" rewritten as "/Hold" and "/OK".
		if (strText.toLowerCase().contains("<object ") || strText.toLowerCase().contains("</object>")) {
			text = removerXmlNode(strText);
			if (text.contains("/hold")) {
				text = text.replace("/hold", "/Hold");
			}
			if (text.contains("/ok")) {
				text = text.replace("/ok", "/OK");
			}
		} else {
			//去除其他format
			text = removerXmlNode(strText);
		}
		String fontStr = "<font>";
		// When the text opens with a font tag, fontStr takes that opening tag, everything from the
		// last "</font>" on is cut, and every copy of the opening tag is removed. Example: "<font
		// color=1>hi</font>" gives fontStr "<font color=1>" and text "hi". Otherwise fontStr stays
		// the bare "<font>".
		if(text.toLowerCase().startsWith("<font") && text.toLowerCase().contains("</font>")){
			
			fontStr = text.substring(
					text.toLowerCase().indexOf("<font"),text.toLowerCase().indexOf(">")+1);
			text = text.substring(0,text.toLowerCase().lastIndexOf("</font>"));
			text = text.replace(fontStr, "");
		}
		//截取keyword标签，拼接文本时要滤去
		String keywordString = "";
		// removerXmlNode has already stripped KeyWord tags from text, so the block is cut from the
		// raw input, from the last "<KeyWord" through the last "</KeyWord>". It is then
		// re-attached to text segments below.
		if (strText.contains("<KeyWord") && strText.contains("</KeyWord>")) {
			int nPos = strText.lastIndexOf("</KeyWord>");
			nPos += "</KeyWord>".length();
			keywordString = strText.substring(strText.lastIndexOf("<KeyWord"), nPos);
		}
		String strTempText = new String(text);	
		// Blank text still yields exactly one font-wrapped segment.
		if(strTempText.trim().length()<=0){
			String strTmp = fontStr+strTempText+"</font>";
			SpliteMsg msg = new SpliteMsg(strTmp,false,false,false,"");
			arr.add(msg);
			return arr;
		}
		
		StringBuilder sb=new StringBuilder();
		int posText= 0;
		String textLower = text.toLowerCase();
		// posText is the cursor. Each pass handles the text before the next object element and
		// then the element itself, and the method returns from inside the loop once no further
		// object pair is found.
		do {
			int posBegin = textLower.indexOf("<object", posText);
			int posEnd = textLower.indexOf("</object>", posText);
			// With no object left, the rest becomes text. It merges into the last segment unless
			// that segment is a non-text item.
			if (posBegin == -1 || posEnd == -1) {
				String s = text.substring(posText, text.length());
				if(s.trim().length()>0){
					if (arr.size() == 0) {
						s = fontStr + text.substring(posText, text.length())
								+ "</font>";
						SpliteMsg msg = new SpliteMsg(s.trim() + keywordString, false, false,
								false, "");
						arr.add(msg);
					} else {
						SpliteMsg msg = arr.get(arr.size() - 1);
						if (msg.isNeedInsert) {
							s = fontStr + text.substring(posText, text.length())
									+ "</font>";
							msg = new SpliteMsg(s.trim() + keywordString, false, false, false,
									"");
							arr.add(msg);
						} else {
							// To merge, strip the previous segment's font wrapper and keyword
							// block, then rewrap the combined text once. Example: previous
							// "<font>a</font>K" plus s "b" gives "<font>ab</font>K".
							if (msg.content.contains(fontStr)
									&& msg.content.contains("</font>")) {
								msg.content = msg.content.replace(fontStr, "");
								msg.content = msg.content.replace("</font>", "");
							}
							if (msg.content.contains(keywordString)) {
								msg.content = msg.content.replace(keywordString, "");
							}
							msg.content = fontStr + msg.content + s
									+ "</font>" + keywordString;
						}
					}
					
				}
				SpliteMsg msg = arr.get(arr.size() - 1);
				//消息结尾加上keyword标签
				if (!TextUtils.isEmpty(keywordString) && strText.toLowerCase().contains("<object")) {
					if (!msg.content.contains(keywordString)) {
						msg = new SpliteMsg(keywordString, false, false, false, "");
						arr.add(msg);
					}
					
				}
				sb.append(s);
				s = sb.toString();
				return arr;
			} else {
				// Text between the cursor and the object follows the same merge rule. A first
				// segment made here gets no keyword block.
				if (posText < posBegin) {
					String s = text.substring(posText, posBegin);
					if(s.trim().length()>0){
						if (arr.size() == 0) {
							s = fontStr + text.substring(posText, posBegin)
									+ "</font>";
							SpliteMsg msg = new SpliteMsg(s.trim(), false,
									false, false, "");
							arr.add(msg);
						} else {
							SpliteMsg msg = arr.get(arr.size() - 1);
							if (msg.isNeedInsert) {
								s = fontStr + text.substring(posText, posBegin)
										+ "</font>";
								msg = new SpliteMsg(s.trim(), false, false,
										false, "");
								arr.add(msg);
							} else {
								if (msg.content.contains(fontStr)
										&& msg.content.contains("</font>")) {
									msg.content = msg.content.replace(fontStr,
											"");
									msg.content = msg.content.replace("</font>",
											"");
								}
								if (msg.content.contains(keywordString)) {
									msg.content = msg.content.replace(keywordString, "");
								}
								msg.content = fontStr + msg.content + s
										+ "</font>" + keywordString;
							}
						}
					}
					sb.append(s);
				}
				if (posBegin < posEnd) {
					int size = "</object>".length();
					// s spans the whole element, including its closing "</object>".
					String s = text.substring(posBegin, posEnd + size);
					String strLower =new String(s.toLowerCase());
					
					String optionType = "type=\"";
					String idOption="id=\"";	
					String urlOption = "url=\"";
					
					String sizeOption = "size=\"";
					String typeName = null;
					
					String id=null;
					String nameString ="name=\"";
					
					// Each attribute value is the text between attr=" and the next quote. It is
					// found in the lower-case copy but cut from s, so the value keeps its case.
					// Example: type="IMG" gives typeName "IMG".
					int typeStart = strLower.indexOf(optionType);
					int typeEnd = strLower.indexOf("\"", typeStart+optionType.length());
					if(typeStart!=-1&&typeEnd!=-1&&typeStart<typeEnd){
						typeName = s.substring(typeStart+optionType.length(), typeEnd);
					}else{
						optionType = "type=\"";
						typeStart = strLower.indexOf(optionType);
						typeEnd = strLower.indexOf("\"", typeStart+optionType.length());
						if(typeStart!=-1&&typeEnd!=-1&&typeStart<typeEnd){
							typeName = s.substring(typeStart+optionType.length(), typeEnd);
						}
					}
					
					int idStart = strLower.indexOf(idOption);
					int idEnd = strLower.indexOf("\"", idStart+idOption.length());
					if(idStart!=-1&&idEnd!=-1&&idStart<idEnd){
						id = s.substring(idStart+idOption.length(),idEnd);
					}
					
					int urlStart = strLower.indexOf(urlOption);
					int urlEnd = strLower.indexOf("\"", urlStart+urlOption.length());
					String url=null;
					if(urlStart!=-1&&urlEnd!=-1&&urlStart<urlEnd){
						url = s.substring(urlStart+urlOption.length(), urlEnd);
					}
					
					int sizeStart = strLower.indexOf(sizeOption);
					int sizeEnd = strLower.indexOf("\"", sizeStart+sizeOption.length());
					String sizes = null;
					if(sizeStart!=-1&&sizeEnd!=-1&&sizeStart<sizeEnd){
						sizes= s.substring(sizeStart+sizeOption.length(), sizeEnd);
					}
					
					// The inner text lies between the first '>' and the next '<'. Example: <object
					// type="x">/smile</object> gives "/smile".
					int floder = strLower.indexOf(">");
					int secFloder = strLower.indexOf("<",floder);
								
					String strTmp = s.substring(floder+1,secFloder);
					
					
					// When the inner text is empty, the name attribute, read in lower case, is
					// used with a leading "/". If there is no name either, "[表情]" is used.
					if(TextUtils.isEmpty(strTmp)){
						int nameStart = strLower.indexOf(nameString);
						int nameEnd = strLower.indexOf("\"", nameStart+nameString.length());
						strTmp = (nameStart != -1 && nameEnd != -1)
								? strLower.substring(nameStart+nameString.length(),nameEnd) : "";
						if(TextUtils.isEmpty(strTmp)){
							strTmp = "[表情]";
						}else{
							strTmp = "/"+strTmp;
						}
					}
					if(strTmp.contains("[声音表情]")&&strTmp.contains("/")){
						strTmp = strTmp.replace("/", "");
					}
					sb.append(strTmp);
					// OUT_CE and CE_AUDIO give a standalone segment holding the inner text. img
					// gives a picture segment holding the whole object markup.
					if(!TextUtils.isEmpty(typeName) && typeName.equalsIgnoreCase("OUT_CE")) {
						SpliteMsg msgs = new SpliteMsg(strTmp, true,false,false,id);
						arr.add(msgs);
					} else if (!TextUtils.isEmpty(typeName) &&typeName.equalsIgnoreCase("CE_AUDIO")) {
						SpliteMsg msgs = new SpliteMsg(strTmp, true,false,false,id);
						arr.add(msgs);
					} else if (!TextUtils.isEmpty(typeName)&&typeName.equalsIgnoreCase("img")){
						SpliteMsg msgs = new SpliteMsg(s, true,true,false,id);
						
						arr.add(msgs);
					}else {
						// Any other type is treated as an emoticon name and gets a leading "/"
						// unless it already has "/" or "[表情]".
						if(!strTmp.contains("/")&&!strTmp.contains("[表情]")){
							strTmp = "/"+strTmp;
						}
						// A known emoticon stays inline. It merges into the previous text segment,
						// starts a font-wrapped segment after a non-text item, or becomes the
						// first segment with the keyword block appended but no font wrap.
						if(macthingEmtion(strTmp,context,id))
						{
							if(arr.size() > 0) {
								SpliteMsg msg = arr.get(arr.size()-1);
								if(msg.isNeedInsert) {
									String tempStr = fontStr + strTmp + "</font>";
									SpliteMsg msgs=new SpliteMsg(tempStr, false,false,false,"");
									arr.add(msgs);
								} else {
									if (msg.content.contains(fontStr)
											&& msg.content.contains("</font>")) {
										msg.content = msg.content.replace(fontStr, "");
										msg.content = msg.content.replace("</font>", "");
									}
									if (msg.content.contains(keywordString)) {
										msg.content = msg.content.replace(keywordString, "");
									}
									msg.content = fontStr + msg.content + strTmp
											+ "</font>" + keywordString;
								}
							}
							else {
								SpliteMsg msgs = new SpliteMsg(strTmp + keywordString, false,false,false,"");
								arr.add(msgs);
							}									
						}
						else
						{if (strTmp != null
								&& id != null
								&& strTmp.toLowerCase().contains(id.toLowerCase())) {
							strTmp = "[表情]";
						} else if (!strTmp.contains("[表情]")) {
							strTmp = "[表情]" + strTmp;
						}
							SpliteMsg msgs = new SpliteMsg(strTmp, true,false,false,id);
							arr.add(msgs);
						}
					}
				}
			}
			// Jumps past "</object>". The loop bound lets posText equal text.length(), so an
			// object at the very end still reaches the returning branch on the next pass.
			posText = posEnd + "</object>".length();
		} while (posText < text.length() + 1);
		return null;
	}
	
	/**
	 * One display segment. content is text or object markup, and MD5id is the object's id, or ""
	 * for text segments. The constructor takes isNeedInsert before isPicture, unlike the field
	 * order.
	 */
	public static class SpliteMsg {
		public String content;
		public boolean isPicture;
		public boolean isNeedInsert;
		public boolean isAudio;
		public final String MD5id;
		public String time = "1";
		public SpliteMsg(String content,boolean isNeedInsert,boolean isPicture,boolean isAudio,String id){
			this.content = content;
			this.isPicture = isPicture;
			this.isNeedInsert = isNeedInsert;
			this.isAudio = isAudio;
			this.MD5id = id;
		}
	}
	
	
	/**
	 * With a non-empty id and a loaded hash table, the answer is only whether the id appears in
	 * the table, compared without case, and the text is ignored. Otherwise the text is looked up
	 * as a key in the EmotionParser map, which is loaded first if it is null or empty.
	 */
	private static boolean macthingEmtion(String text,Context context,String e){
		boolean isContain = true;
		if(!TextUtils.isEmpty(e) && EmoticonResources.getMd5Hashes() != null) {
			boolean isInStorage=false;
			for(int i=0;i<EmoticonResources.getMd5Hashes().length;i++){
				if(EmoticonResources.getMd5Hashes()[i].equalsIgnoreCase(e)){
					isInStorage=true;
					break;
				}
			}
			return isInStorage;
		}
		
		String key = text;
		if(EmotionParser.getInstance(context.getApplicationContext()).emotionMap == null || 
				EmotionParser.getInstance(context.getApplicationContext()).emotionMap.size() <= 0){
			EmotionParser.getInstance(context.getApplicationContext()).loadEmotions();
		}
		Em emotio = EmotionParser.getInstance(context.getApplicationContext()).emotionMap.get(key);
	    PrinofenLog.log("MsgReceiverLogic", " ==之后使用key值匹配==key ========= "+key);
		if(emotio == null){
			isContain=false;
		}
		return isContain;
	}
}
