/*
 * Builds and reads the attribute-laden `<object>` markup that carries card, mail, link and file
 * messages, working on plain strings. The builders join their arguments into `<object name="value"
 * ...>body</object>` in a fixed attribute order, and values are appended as given. parseObjects
 * and parseMessageObjects read such strings by case-insensitive index searches through
 * getAttributeValue. The OutLinkInfo readers escape the text, prefix an XML declaration and walk
 * it with Android's XmlPullParser. Every method is static and no mutable state is shared, so calls
 * need no order; the last block only forwards to the methods above it.
 */
package cn.com.prinofen.util;

import android.text.TextUtils;
import android.util.Xml;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class MessageObjectUtil {

	/**
	 * Used only as the log tag when extractFieldValue or extractFieldValueChecked catches an
	 * exception.
	 */
	private static final String TAG = "MessageObjectUtil";
	/**
	 * An object whose type equals this value gets a default name, a forced pageid and a default
	 * body in buildObjectWithAttrs; CONTENT_EMAIL selects the mail branch of parseMessageObjects.
	 */
	private static final String CONTENT_OUTCARD = "OUT_CARD";
    private static final String CONTENT_EMAIL = "EMAIL";
    /**
     * These names are looked up through getAttributeValue, which lowercases the message but not
     * the name, so each name has to stay lower case to ever match.
     */
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_EMAIL = "emailaccount";
    private static final String ATTR_DESC = "desc";
    
    private static final String ATTR_SENDER = "sender";
    /**
     * The mail title is read from the attribute spelled exactly as this value, so a sender must
     * write that same spelling.
     */
    private static final String ATTR_TITILE = "tiltle";
    private static final String ATTR_CONTENT = "content";
    private static final String ATTR_TIME = "time";
    private static final String ATTR_ATTACHMENT = "has_attachment";

	/**
	 * 备注:最外层的节点是"object"
	 */
	public static String buildSimpleObject(String type, String content){
		// A null type or content is appended as the text "null"; for example type "TEXT" and
		// content "hi" give `<object type="TEXT">hi</object>`.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<object ");
		buffer.append("type=\"").append(type).append("\"");
		buffer.append(">").append(content).append("</object>");
		return buffer.toString();
	}
	
	/**
	 * Only null skips an attribute, so an empty string still yields name="" and similar; width and
	 * height are never written here.
	 */
	public static String buildObjectWithAttrs(String type, String id, String url, String name, String size, String time, String bitrate, String content, String thumb, String desc, String sid, String iduri, String phone, String source, String pageid) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<object");

        if(type != null) 
        	buffer.append(" ").append("type").append("=\"").append(type).append("\"");

        if (id != null) 
        	buffer.append(" ").append("id").append("=\"").append(id).append("\"");
        if (url != null) 
        	buffer.append(" ").append("url").append("=\"").append(url).append("\"");
        
        // The else branch runs only when name is null, where isEmpty is always true, so an
        // OUT_CARD without a name gets a fixed default label.
        if(name != null)
        	buffer.append(" ").append("name").append("=\"").append(name).append("\"");
        else if(TextUtils.isEmpty(name) && CONTENT_OUTCARD.equals(type))
        	buffer.append(" ").append("name").append("=\"").append("网页内容分享").append("\"");
        
        if (size != null) 
        	buffer.append(" ").append("size").append("=\"").append(size).append("\"");
        if(time != null) 
        	buffer.append(" ").append("time").append("=\"").append(time).append("\"");
        if (bitrate != null) 
        	buffer.append(" ").append("bitrate").append("=\"").append(bitrate).append("\"");
        if (thumb != null) 
        	buffer.append(" ").append("thumb").append("=\"").append(thumb).append("\"");
        if (desc != null) 
        	buffer.append(" ").append("desc").append("=\"").append(desc).append("\"");
        if (sid != null) 
        	buffer.append(" ").append("sid").append("=\"").append(sid).append("\"");
        if (iduri != null) 
        	buffer.append(" ").append("iduri").append("=\"").append(iduri).append("\"");
        if (phone != null) 
        	buffer.append(" ").append("phone").append("=\"").append(phone).append("\"");
        if (source != null) 
        	buffer.append(" ").append("source").append("=\"").append(source).append("\"");
        // For OUT_CARD a pageid attribute is written on every call, as pageid="" when none is
        // given; for other types pageid is dropped even when supplied.
        if(CONTENT_OUTCARD.equals(type)){
        	if(!TextUtils.isEmpty(pageid))
				buffer.append(" ").append("pageid").append("=\"").append(pageid).append("\"");
			else
				buffer.append(" ").append("pageid").append("=\"").append("").append("\"");
        }
        buffer.append(">");
        // The body is the content when non-empty, otherwise fixed text for OUT_CARD or VIDEO, and
        // otherwise nothing, giving `<object ...></object>`.
        if(!TextUtils.isEmpty(content)){
        	buffer.append(content);
        } else if(CONTENT_OUTCARD.equals(type)){
        	buffer.append("你的好友给您分享了卡片");
        } else if("VIDEO".equals(type)){
        	buffer.append("视频");
        }
        buffer.append("</object>");
        return buffer.toString();
    }
	
    public static String buildObjectWithPadding(String type, String id, String url, String name, String size, String width, String height,
            String time, String bitrate, String content, String thumb, String desc,
            String sid, String iduri, String phone, String source,
            String packageName, String thumbnail, String pageId) {
        // Passes null for fileType and fileDesc, so the output matches buildFullObject without the
        // filetype and filedesc attributes.
        return buildFullObject(type, id, url, name, size, width, height,
                time, bitrate, content, thumb, desc, sid, iduri, phone, source,
                packageName, thumbnail, pageId, null, null);
    }
	
    public static String buildFullObject(String type, String id, String url, String name, String size, String width, String height,
            String time, String bitrate, String content, String thumb, String desc,
            String sid, String iduri, String phone, String source, String packageName,
            String thumbnail, String pageId, String fileType, String fileDesc) {
        // Unlike buildObjectWithAttrs there are no type-based defaults here, and a null content
        // becomes the literal body "null".
        StringBuffer xml = new StringBuffer();

        xml.append("<object");

        if(type != null)
            xml.append(" ").append("type").append("=\"").append(type).append("\"");

        if (id != null)
            xml.append(" ").append("id").append("=\"").append(id).append("\"");

        if (url != null)
            xml.append(" ").append("url").append("=\"").append(url).append("\"");

        if (name != null)
            xml.append(" ").append("name").append("=\"").append(name).append("\"");

        if (size != null)
            xml.append(" ").append("size").append("=\"").append(size).append("\"");

        if(time != null)
            xml.append(" ").append("time").append("=\"").append(time).append("\"");

        if (bitrate != null)
            xml.append(" ").append("bitrate").append("=\"").append(bitrate).append("\"");

        if (thumb != null)
            xml.append(" ").append("thumb").append("=\"").append(thumb).append("\"");

        if (desc != null)
            xml.append(" ").append("desc").append("=\"").append(desc).append("\"");

        if (sid != null)
            xml.append(" ").append("sid").append("=\"").append(sid).append("\"");

        if (iduri != null)
            xml.append(" ").append("iduri").append("=\"").append(iduri).append("\"");

        if (phone != null)
            xml.append(" ").append("phone").append("=\"").append(phone).append("\"");

        if (source != null)
            xml.append(" ").append("source").append("=\"").append(source).append("\"");
        
        // Width and height are written only as a pair; if either is null, both are left out.
        if (height != null && width != null) {
            xml.append(" ").append("width").append("=\"").append(width).append("\"");
            xml.append(" ").append("height").append("=\"").append(height).append("\"");
        }
        if (packageName != null)
        	xml.append(" ").append("packagename").append("=\"").append(packageName).append("\"");
        
        if (thumbnail != null)
        	xml.append(" ").append("thumbnail").append("=\"").append(thumbnail).append("\"");
        
        if(pageId != null)
        	xml.append(" ").append("pageid").append("=\"").append(pageId).append("\"");
        
        if(fileType!=null)
        	xml.append(" ").append("filetype").append("=\"").append(fileType).append("\"");
        
        if(fileDesc!=null)
        	xml.append(" ").append("filedesc").append("=\"").append(fileDesc).append("\"");
        
        xml.append(">").append(content).append("</object>");
        return xml.toString();
    }
	
	/**
	 * Returns an empty list, never null, when no object is found; each pass cuts one element from
	 * the original text and fills a CardMessage from its attributes.
	 */
	public static ArrayList<CardMessage> parseObjects(String message) {
		ArrayList<CardMessage> cards = new ArrayList<CardMessage>();
		
		// Strips an outer `<objects>` wrapper first, so the search below sees the inner object
		// elements directly.
		message = unwrapObjectsElement(message);
		// 备注:一个消息包含多个"object"节点;
		String lowmsg = message.toLowerCase();
		
		int readIndex = 0;
		String dilimer = "</object>";
		do {
			// Example with `<object type="A">x</object><object type="B"/>`, 45 characters: pass
			// one finds begin 0 and `</object>` at 18 and moves readIndex to 27; pass two finds no
			// `</object>`, switches to "/>" at 43, cuts 27 to 45 and stops because readIndex
			// equals the length.
			int beginIndex = lowmsg.indexOf("<object", readIndex);
			int endIndex = lowmsg.indexOf(dilimer, readIndex);
			
			// The switch to "/>" is kept for every later pass, because dilimer is never set back
			// to `</object>`.
			if(endIndex == -1){
				dilimer = "/>";
				endIndex = lowmsg.indexOf("/>", readIndex);
			} 
			
			if(beginIndex != -1 && endIndex != -1){ // 解析card
				CardMessage card = new CardMessage();
				// When the closing mark comes before the next `<object`, an empty CardMessage is
				// still added and reading resumes after that mark.
				if(beginIndex < endIndex){
					String cardmsg = message.substring( beginIndex, endIndex + dilimer.length());
					String lowcard = new String(cardmsg.toLowerCase());
					// Attributes land in setters by fixed pairing rather than by name (id to
					// title, name to description, sid to flag and so on); a missing attribute
					// gives null, and the builders' attribute names must match this table.
					card.setCardType(getAttributeValue(cardmsg, "type"));
					card.setCardTitle(getAttributeValue(cardmsg, "id"));
					card.setCardDesc(getAttributeValue(cardmsg, "name"));
					card.setCardSource(getAttributeValue(cardmsg, "bitrate"));
					card.setCardExtra(getAttributeValue(cardmsg, "size"));
					card.setCardAuthor(getAttributeValue(cardmsg, "time"));
					card.setCardUrl(getAttributeValue(cardmsg, "url"));
					card.setCardImage(getAttributeValue(cardmsg, "thumb"));
					card.setCardContent(getAttributeValue(cardmsg, "desc"));
					card.setCardAddition(getAttributeValue(cardmsg, "createtime"));
					card.setCardSubtitle(getAttributeValue(cardmsg, "picurl"));
					card.setCardNote(getAttributeValue(cardmsg, "sender"));
					card.setCardFlag(getAttributeValue(cardmsg, "sid"));
					card.setCardState(getAttributeValue(cardmsg, "iduri"));
					card.setImageUrl(getAttributeValue(cardmsg, "phone"));
					card.setCardLink(getAttributeValue(cardmsg, "source"));
					card.setMessageType(getAttributeValue(cardmsg, "filesize"));
					card.setTagId(getAttributeValue(cardmsg, "height"));
					card.setTagName(getAttributeValue(cardmsg, "width"));
                    // These four read what buildEnterpriseObject writes: trade, summary, verify
                    // and opaccount become forward title, card date, target URI and content.
                    card.setForwardTitle(getAttributeValue(cardmsg, "trade"));
                    card.setCardDate(getAttributeValue(cardmsg, "summary"));
                    card.setTargetUri(getAttributeValue(cardmsg, "verify"));
                    card.setContent(getAttributeValue(cardmsg, "opaccount"));
					card.setSenderNickname(getAttributeValue(cardmsg, "packagename"));
					card.setSourceName(getAttributeValue(cardmsg, "thumbnail"));
					card.setSourceAddress(getAttributeValue(cardmsg, "pageid"));
					card.setCaption(getAttributeValue(cardmsg, "cancelmsgxi"));
					card.setSenderName(getAttributeValue(cardmsg, "date"));
					// For a paired element the element's body, the text between the first ">" and
					// `</object>`, is stored as the card time; a self-closing element leaves it
					// "".
					String cardTime = "";
					if(("</object>").equals(dilimer)){
						cardTime = cardmsg.substring(lowcard.indexOf(">") + 1, lowcard.indexOf("</object>"));
					}
					card.setCardTime(cardTime);
				}
				cards.add(card);
				// Reading resumes just past the delimiter; the loop ends when that reaches the
				// message length or no further start and end are found.
				readIndex = endIndex + dilimer.length();
			} else {
				break;
			}
		} while(readIndex < message.length());
		
		return cards;
	}

	/**
	 * Returns null for an empty message or when no type attribute is found; otherwise a list with
	 * exactly one card.
	 */
	public static ArrayList<CardMessage> parseMessageObjects(String message, boolean handleError){
		if(TextUtils.isEmpty(message))
			return null;
		
		// getAttributeValue scans the whole string, so the first type attribute anywhere in the
		// message is used.
		String type = getAttributeValue(message, "type");
		if(TextUtils.isEmpty(type))
			return null;
		ArrayList<CardMessage> cards = new ArrayList<CardMessage>();
		
		// The type comparison is case-sensitive, so only the exact text "EMAIL" takes the mail
		// branch.
		if(type.equals(CONTENT_EMAIL)){ // 邮件
			String count = getAttributeValue(message, ATTR_COUNT);
			String email = getAttributeValue(message, ATTR_EMAIL);
			String desc = getAttributeValue(message, ATTR_DESC);
			String sender = getAttributeValue(message, ATTR_SENDER);
			String title = getAttributeValue(message, ATTR_TITILE);
			String content = getAttributeValue(message, ATTR_CONTENT);
			String time = getAttributeValue(message, ATTR_TIME);
			String attachment = getAttributeValue(message, ATTR_ATTACHMENT);
			// Only content and title have numeric character references decoded; the other mail
			// fields are kept as read.
			content = decodeNumericEntities(content);
			title = decodeNumericEntities(title);
			CardMessage card = new CardMessage(type,count,desc,email,sender,title,time,content,attachment);
			cards.add(card);
		} else {
			// For non-mail types the count goes to the extra message, the mail account to the
			// picture URL and desc to the card content.
			String count = getAttributeValue(message, ATTR_COUNT);
			String email = getAttributeValue(message, ATTR_EMAIL);
			String desc = getAttributeValue(message, ATTR_DESC);
			CardMessage card = new CardMessage();
			card.setCardType(type);
			card.setExtraMessage(count);
			card.setPicUrl(email);
			card.setCardContent(desc);
			cards.add(card);
			
			// Only when the caller asks for it, a PwdError or PwdExpire type stores true under
			// "ENTERPRISE_EMAIL" in UserShareStore, in addition to returning the card.
			if(handleError && (type.equals("PwdError") || type.equals("PwdExpire"))){
				PrinofenConfig.UserShareStore.putBoolean("ENTERPRISE_EMAIL", true);
			}
		}
		return cards;
	}

	/**
	 * Turns each decimal reference `&#NNN;` into one char, so "&#65;&#66;" becomes "AB"; text
	 * between references is copied by appendTail and appendReplacement.
	 */
	private static String decodeNumericEntities(String input) {
        if (input == null)
            return null;
        Pattern p = Pattern.compile("&#\\d*;"); 
        Matcher m = p.matcher(input); 
        StringBuffer buffer = new StringBuffer();

        String s = null; 
        while (m.find()) { 
            s = m.group(0).replaceAll("(&#)|;", ""); 
            // The pattern also matches "&#;", where parseInt("") throws NumberFormatException to
            // the caller; numbers above 65535 keep only their low 16 bits, so 65601 becomes 65,
            // 'A'.
            char ch = (char) Integer.parseInt(s); 
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference by
            // appendReplacement.
            m.appendReplacement(buffer, Matcher.quoteReplacement(Character.toString(ch)));
        } 
        m.appendTail(buffer);
        return buffer.toString(); 
    }
	
	/**
	 * 备注:"objects"节点的处理逻辑,把"objects"节点数据取出来，抛出"object"节点数据;
	 */
	private static String unwrapObjectsElement(String message) {
		String template = "";
		if(TextUtils.isEmpty(message)){
			template = "";
		} else {
			String lowmsg = message.toLowerCase();
			if(lowmsg.startsWith("<objects") && lowmsg.contains("</objects>")){
				template = message.substring( lowmsg.indexOf(">") + 1, lowmsg.indexOf("</objects>"));
			} else {
				template = message;
			}
		}
		
		return template;
	}
	
	/**
	 * A null message throws at toLowerCase; with several objects only the body of the first is
	 * returned, so `<object type="A">hi</object>` gives "hi".
	 */
	public static String unwrapObjectElement(String message) {
		String lowmsg = message.toLowerCase();
		// 备注:挂着个object节点
		if(lowmsg.startsWith("<object") && lowmsg.contains("</object>")){
			int begin = lowmsg.indexOf(">");
			int end = lowmsg.indexOf("</object>");
			message = message.substring(begin + 1, end);
		}
		return message;
	}
	
    /*
     * \s type=" 这部分用来过滤掉非属性
     */
    public static String getAttributeValue(String message, String attribute) {
    	// Needs a space before the name, so looking up "type" skips "subtype=" and finds
    	// `type="A"` in `<object subtype="B" type="A">`; single-quoted values are not found, and a
    	// value ends at its first double quote.
    	String match = attribute + "=\"";

        String part0 = " " + match;
        String part1 = null;

        String cardmsg = message.toLowerCase();
        int beginIndex = cardmsg.indexOf(part0);
        // When the name is absent beginIndex is -1 yet a quote may still be found, so the
        // beginIndex test is what yields null; an empty value `name=""` returns "".
        int endIndex = cardmsg.indexOf("\"", beginIndex + part0.length());

        if (beginIndex != -1 && endIndex != -1 && beginIndex < endIndex){
            part1 = message.substring(beginIndex + part0.length(), endIndex);
        }
       
        return part1;
    }
	
    /**
     * Returns "" when the index arithmetic throws; the exception is only logged.
     */
    public static String extractFieldValue(String target,String temp){
        String TAND = ";";
        String myConfigInfo = "";
        try{
        	int start = temp.indexOf(target);
            int end = temp.indexOf(TAND,temp.indexOf(target));
            // For target "key" and temp `key="v";`, start is 0 and end is 7, so substring(5, 6)
            // gives "v": the +2 skips `="` and end-1 drops the closing quote.
            myConfigInfo = temp.substring(start+target.length()+2,end-1);
        }catch (Exception e) {
        	PrinofenLog.error(TAG, e.toString());
		}
        return myConfigInfo;
   }
	
    /**
     * Unlike extractFieldValue the target itself must include `="`, so target `key="` on
     * `key="v";` gives substring(5, 6), "v".
     */
    public static String extractFieldValueChecked(String target,String temp){
        String TAND = ";";
        String myConfigInfo = "";
        try{
        	// Extraction runs when either argument is empty or temp contains target; otherwise the
        	// result stays "", and any exception is logged with "" returned.
        	if(TextUtils.isEmpty(target) || TextUtils.isEmpty(temp) || temp.contains(target)){
        		int start = temp.indexOf(target);
                int end = temp.indexOf(TAND,temp.indexOf(target));
                myConfigInfo = temp.substring(start+target.length(),end-1);
        	}
        }catch (Exception e) {
        	PrinofenLog.error(TAG, e.toString());
		}
        return myConfigInfo;
   }
    
    /**
     * Returns null if setup fails before the first event; after a later parse error the exception
     * is printed and the partly filled object is returned.
     */
    public static OutLinkInfo parseOutLinkInfoByTag(final String xml, final String tagName) {
        OutLinkInfo platform = null;
        try {
        	// Every "&" is escaped, existing entities included, so "&amp;" in the input reaches
        	// the caller as "&amp;" instead of "&".
        	String temp = xml.replaceAll("&", "&amp;");
        	// Only the last filefrom value has "<" and ">" escaped; with no filefrom it is "",
        	// which contains neither, so nothing is replaced.
        	String match = matchLastAttribute(temp, "filefrom");
        	String newMatch = null;
        	if(match.contains("<")){
        		newMatch = match.replace("<", "&lt;");
        	}
        	if(match.contains(">")){
        		newMatch = (newMatch != null ? newMatch : match).replace(">", "&gt;");
        	}
        	if(newMatch != null){
        		// String.replace changes every occurrence of the matched value text in the string,
        		// not only the one inside the filefrom attribute.
        		temp = temp.replace(match, newMatch);
        	}
        	StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(temp);

            // getBytes() uses the platform charset, which is UTF-8 on Android, matching the
            // encoding given to setInput.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.toString().getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");

            int eventType = pullParser.getEventType();

            // Each start tag with the given name overwrites the fields, so the last such element
            // wins, and an attribute it lacks becomes null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                case XmlPullParser.START_DOCUMENT:
                    platform = new OutLinkInfo();
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    if (name.equals(tagName)) {
                        platform.mFileId = pullParser.getAttributeValue(null, "fileid");
                        platform.mFileLink = pullParser.getAttributeValue(null, "filelink");
                        // The pull parser compares attribute names case-sensitively, so this must
                        // be written as "linkUrl" in the input.
                        platform.mLinkUrl = pullParser.getAttributeValue(null, "linkUrl");
                        platform.mFilename = pullParser.getAttributeValue(null, "filename");
                        platform.mFilesize = pullParser.getAttributeValue(null, "filesize");
                        platform.mFiletype = pullParser.getAttributeValue(null, "filetype");
                        platform.mDesc = pullParser.getAttributeValue(null, "desc");
                        platform.mSource = pullParser.getAttributeValue(null, "source");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform;
    }
    
    /**
     * Prepares the text exactly as parseOutLinkInfoByTag does, but without a tag filter.
     */
    public static OutLinkInfo parseOutLinkInfo(final String xml) {
        OutLinkInfo platform = null;
        try {
        	String temp = xml.replaceAll("&", "&amp;");
        	String match = matchLastAttribute(temp, "filefrom");
        	String newMatch = null;
        	if(match.contains("<")){
        		newMatch = match.replace("<", "&lt;");
        	}
        	if(match.contains(">")){
        		newMatch = (newMatch != null ? newMatch : match).replace(">", "&gt;");
        	}
        	if(newMatch != null){
        		temp = temp.replace(match, newMatch);
        	}
        	StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(temp);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.toString().getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");

            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                case XmlPullParser.START_DOCUMENT:
                    platform = new OutLinkInfo();
                    break;
                // Every start tag, nested children included, overwrites all eight fields, so the
                // result reflects the last element in document order, with null for attributes it
                // lacks.
                case XmlPullParser.START_TAG:
                    platform.mFileId = pullParser.getAttributeValue(null, "fileid");
                    platform.mFileLink = pullParser.getAttributeValue(null, "filelink");
                    platform.mLinkUrl = pullParser.getAttributeValue(null, "linkUrl");
                    platform.mFilename = pullParser.getAttributeValue(null, "filename");
                    platform.mFilesize = pullParser.getAttributeValue(null, "filesize");
                    platform.mFiletype = pullParser.getAttributeValue(null, "filetype");
                    platform.mDesc = pullParser.getAttributeValue(null, "desc");
                    platform.mSource = pullParser.getAttributeValue(null, "source");
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform;
    }
    
    /**
     * Keeps group 1 of the last match, so `<a filefrom="x<y"/>` gives "x<y"; the opening quote is
     * optional and the lazy group stops at the next quote of either kind.
     */
    private static String matchLastAttribute(String xml, String attribute){
    	String attr = attribute + "=['\"]?" + "(.*?)" + "['\"]";
    	String matchResult = "";;
    	if(TextUtils.isEmpty(xml))
    		matchResult = "";
    	else {
        	Matcher matcher = Pattern.compile(attr).matcher(xml);
            while(matcher.find())
            	matchResult = matcher.group(1);
        }
    	return matchResult;
    }
    
    /**
     * Skips the filefrom escaping and reads only id, name, size and desc from the named tag; the
     * other OutLinkInfo fields are left untouched.
     */
    public static OutLinkInfo parseFileInfo(final String xml,final String tagName) {
    	String temp = xml.replaceAll("&", "&amp;");
    	StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(temp);
        OutLinkInfo platform = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.toString().getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");

            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                case XmlPullParser.START_DOCUMENT:
                    platform = new OutLinkInfo();
                    break;
                case XmlPullParser.START_TAG:
                    String name = pullParser.getName();
                    if (name.equals(tagName)) {
                        platform.mFileId = pullParser.getAttributeValue(null, "fileid");
                        platform.mFilename = pullParser.getAttributeValue(null, "filename");
                        platform.mFilesize = pullParser.getAttributeValue(null, "filesize");
                        platform.mDesc = pullParser.getAttributeValue(null, "desc");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platform;
    }
    
    /**
     * Writes xml, then tag, then the attributes, then ">", msg and `</object></objects>`, so xml
     * and tag have to open those two elements for the result to be well formed; a null info
     * throws.
     */
    public static String buildOutLinkXml(OutLinkInfo mOutLinkInfo,String msg,String xml,String tag){
    	StringBuilder builder = new StringBuilder();
    	builder.append(xml);
        builder.append(tag);
        if (mOutLinkInfo.mFileId != null)
            builder.append(" ").append("fileid").append("=\"").append(mOutLinkInfo.mFileId).append("\"");
        if (mOutLinkInfo.mLinkUrl != null)
            builder.append(" ").append("linkUrl").append("=\"").append(mOutLinkInfo.mLinkUrl).append("\"");
        if (mOutLinkInfo.mFilename != null){
        	// "&" is escaped first so the entities added after it are not escaped twice; `a<b&c`
        	// becomes `a&lt;b&amp;c`, while the other attributes are appended unescaped.
        	String s = mOutLinkInfo.mFilename
        	.replaceAll("&", "&amp;")
        	.replaceAll("\"", "&quot;")
        	.replaceAll(">", "&gt;")
        	.replaceAll("'", "&apos;")
        	.replaceAll("<", "&lt;");
            builder.append(" ").append("filename").append("=\"").append(s).append("\"");
        }
        if (mOutLinkInfo.mFilesize != null)
            builder.append(" ").append("filesize").append("=\"").append(mOutLinkInfo.mFilesize).append("\"");
        if (mOutLinkInfo.mFiletype != null)
            builder.append(" ").append("filetype").append("=\"").append(mOutLinkInfo.mFiletype).append("\"");
        if (mOutLinkInfo.mDesc != null)
            builder.append(" ").append("desc").append("=\"").append(mOutLinkInfo.mDesc).append("\"");
        if (mOutLinkInfo.mSource != null)
            builder.append(" ").append("source").append("=\"").append(mOutLinkInfo.mSource).append("\"");
        builder.append(">");
        builder.append(msg);
        builder.append("</object>");
        builder.append("</objects>");
        return builder.toString();
    }
    
    /**
     * Reads only `file` start tags, taking the id attribute as the file id; the last such element
     * wins, and a null message throws before the try block.
     */
    public static OutLinkInfo parseFileAttributes(String cardMessage) {
    	String temp = cardMessage.replaceAll("&", "&amp;");
    	OutLinkInfo platform = null;
    	StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(temp);
        try {
        	ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.toString().getBytes());
        	XmlPullParser pullParser = Xml.newPullParser();
        	pullParser.setInput(inputStream, "utf-8");
        	int eventType = pullParser.getEventType();
        	while (eventType != XmlPullParser.END_DOCUMENT){
        		String name = null;
	        	switch (eventType) {
	        		case XmlPullParser.START_DOCUMENT:
	        			platform = new OutLinkInfo();
	        			break;
	        		case XmlPullParser.START_TAG:
	        			name = pullParser.getName();
	        			if ("file".equals(name)) {
	        				platform.mFilename = pullParser.getAttributeValue(null,
	        						"filename");
	        				platform.mFileId = pullParser.getAttributeValue(null,
	        						"id");
	        				platform.mFilesize = pullParser.getAttributeValue(null,
	        						"filesize");
	        			}
	        			break;
	        		case XmlPullParser.END_TAG:
	        			break;
        		}
        		eventType = pullParser.next();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return platform;
    }
    
    /**
     * Each of the eight attributes is written on every call, as "" when its input is empty; desc
     * is the body and becomes "null" when null, which parseObjects then stores as the card time.
     */
    public static String buildEnterpriseObject(String type, String title, String fileid, String from, String date, String org, String pageid, String name, String desc){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<object");
		if(!TextUtils.isEmpty(type))
			buffer.append(" ").append("type").append("=\"").append(type).append("\"");
		else buffer.append(" ").append("type").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(title))
			buffer.append(" ").append("name").append("=\"").append(title).append("\"");
		else buffer.append(" ").append("name").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(fileid))
			buffer.append(" ").append("sid").append("=\"").append(fileid).append("\"");
		else buffer.append(" ").append("sid").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(from))
			buffer.append(" ").append("iduri").append("=\"").append(from).append("\"");
		else buffer.append(" ").append("iduri").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(date))
			buffer.append(" ").append("summary").append("=\"").append(date).append("\"");
		else buffer.append(" ").append("summary").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(org))
			buffer.append(" ").append("trade").append("=\"").append(org).append("\"");
		else buffer.append(" ").append("trade").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(pageid))
			buffer.append(" ").append("verify").append("=\"").append(pageid).append("\"");
		else buffer.append(" ").append("verify").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(name))
			buffer.append(" ").append("opaccount").append("=\"").append(name).append("\"");
		else buffer.append(" ").append("opaccount").append("=\"").append("").append("\"");
		buffer.append(">").append(desc).append("</object>");
		return buffer.toString();
	}
    
    /**
     * Author goes to name, cover to thumb, source address to source, content to desc and title to
     * pageid; each attribute is written on every call, empty when its input is empty.
     */
    public static String buildUrlObject(String type, String url, String author, String cover, String sourceAddress,
			String content, String title, String txt){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<object");
		if(!TextUtils.isEmpty(type))
        	buffer.append(" ").append("type").append("=\"").append(type).append("\"");
		else buffer.append(" ").append("type").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(url))
        	buffer.append(" ").append("url").append("=\"").append(url).append("\"");
		else buffer.append(" ").append("url").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(author))
        	buffer.append(" ").append("name").append("=\"").append(author).append("\"");
		else buffer.append(" ").append("name").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(cover))
        	buffer.append(" ").append("thumb").append("=\"").append(cover).append("\"");
		else buffer.append(" ").append("thumb").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(sourceAddress))
        	buffer.append(" ").append("source").append("=\"").append(sourceAddress).append("\"");
		else buffer.append(" ").append("source").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(content))
        	buffer.append(" ").append("desc").append("=\"").append(content).append("\"");
		else buffer.append(" ").append("desc").append("=\"").append("").append("\"");
		if(!TextUtils.isEmpty(title))
        	buffer.append(" ").append("pageid").append("=\"").append(title).append("\"");
		else buffer.append(" ").append("pageid").append("=\"").append("").append("\"");

        buffer.append(">").append(txt).append("</object>");
		return buffer.toString();
	}
    
    

    /*
     * The parsers and builders above under the names that the conversation adapters call.
     */

    /** All the "object" cards of a message, as parseObjects reads them. */
    public static ArrayList<CardMessage> parseCardMessages(String message) {
        return parseObjects(message);
    }

    /** A mail or notice message, as parseMessageObjects reads it. */
    public static ArrayList<CardMessage> parseCardMessageList(String message, boolean handleError) {
        return parseMessageObjects(message, handleError);
    }

    /**
     * Passes false, so no error flag is stored for PwdError or PwdExpire.
     */
    public static ArrayList<CardMessage> parseMessageObjects(String message) {
        return parseMessageObjects(message, false);
    }

    public static OutLinkInfo parseOutLink(String xml, String tagName) {
        // Forwards unchanged, so the tag filter and the filefrom escaping of parseOutLinkInfoByTag
        // both apply.
        return parseOutLinkInfoByTag(xml, tagName);
    }

    public static OutLinkInfo parseFileLink(String xml, String tagName) {
        // Forwards to parseFileInfo, which reads only four fields and does no filefrom escaping.
        return parseFileInfo(xml, tagName);
    }

    public static String getAttribute(String message, String attribute) {
        // Same case-insensitive lookup, so the attribute name must be passed in lower case.
        return getAttributeValue(message, attribute);
    }

    public static String buildMessageObject(String type, String url, String author, String cover, String sourceAddress,
            String content, String title, String txt) {
        // Arguments keep their order, so title still lands in the pageid attribute.
        return buildUrlObject(type, url, author, cover, sourceAddress, content, title, txt);
    }

}
