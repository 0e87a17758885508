/*
 * Builds the XML bodies and POST requests used to talk to the Caiyun service: a token body, add,
 * page and by-ID message bodies, a delete body, and bodies for file upload, file link and
 * upload-task sync. The HttpRequest2 builders share one recipe. Each takes the base URL from the
 * token reply plus a fixed path, builds a Basic Authorization header from account and token, and
 * sets a user agent of device model, OS release and app version with 6000 ms connect and read
 * timeouts. getAddMsgUniMsg turns the first row of a local message cursor into a CaiyunUniMsg, and
 * wrapperAddMsg serialises it with the attachment list that getMsgCtnList builds. The remaining
 * helpers convert date strings and map small and big image names and paths.
 */
package cn.com.prinofen.protocol.http;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.parse.xml.CaiyunMsgCtn;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.parse.xml.CaiyunUniMsg;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.TextCodec;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetCaiyunInfo {
	public static final String fTag="GetCaiyunInfo";
	/**
	 * The body is logged at debug level and then turned into bytes with the platform default
	 * charset by the no-argument getBytes.
	 */
	public static HttpRequest2 wrapperBusinessHttpRqt(String body,CaiyunTokenRsv rsv,String version){
		HttpRequest2 request = new HttpRequest2(rsv.getRifurl() + "/devapp/nd_Prinofen.IMessage",HttpRequest2.POST_METHOD);
		request.addHeader("Content-Type", "text/xml; charset=utf-8");
		request.addHeader("x-huawei-channelSrc", "10200036");
		request.addHeader("x-UserAgent", "android|" + android.os.Build.MODEL + "|android " + android.os.Build.VERSION.RELEASE+"|"+version);
		// Credentials are joined as mobile:account:token and Base64-encoded with NO_WRAP, so the
		// header value holds no line break.
		request.addHeader("Authorization", "Basic " + Base64.encodeToString(("mobile:"+rsv.getAccount()+":"+rsv.getToken()).getBytes(), Base64.NO_WRAP));
		request.setConnectTimeout(6000);
		request.setReadTimeout(6000);
		PrinofenLog.debug("mira", "业务接口请求报文："+body);
		request.setBody(body.getBytes());
		return request;
	}
	/**
	 * number, version and dynamicPassword are appended as given with no escaping, while the other
	 * elements are fixed values.
	 */
	public static String wrapperToken(String number,String version,String dynamicPassword){
		StringBuffer xml = new StringBuffer();
		xml.append("<root><msisdn>").append(number).append("</msisdn>"); //用户手机号
		xml.append("<version>").append(version).append("</version>"); //版本号
		xml.append("<clienttype>456</clienttype>"); //客户端类型
		xml.append("<pintype>2</pintype>"); //用于sso 鉴权类型，动态令牌
		xml.append("<dycpwd>").append(dynamicPassword).append("</dycpwd>"); //动态令牌密码
		xml.append("<cpid>14</cpid>");
		xml.append("<loginMode>0</loginMode>"); //登陆模式
		xml.append("</root>");
		return xml.toString();
	}

	public static String wrapperAddMsg(CaiyunUniMsg aUniMsg){
		// Fields are written in a fixed element order. txt and extInfo are always passed through
		// TextCodec.escapeXml, ttl only for sub types 101 and 102, and every other string field is
		// appended as it comes from the object.
		StringBuffer xmlMsg = new StringBuffer();
		// 子类型 101、102 的标题需要转义
		boolean escapeTtl = ((101 == aUniMsg.getlType()) 
				|| (102 == aUniMsg.getlType()))?true:false;

		xmlMsg.append("<addMsg><uniMsg>");
		xmlMsg.append("<msgID>").append(aUniMsg.getMsgID()).append("</msgID>"); 
		xmlMsg.append("<oID>").append(aUniMsg.getoID()).append("</oID>");
		xmlMsg.append("<usr>").append(aUniMsg.getUsr()).append("</usr>");
		xmlMsg.append("<rcv>").append(aUniMsg.getRcv()).append("</rcv>");
		xmlMsg.append("<snd>").append(aUniMsg.getSnd()).append("</snd>");
		// For sub type 101 or 102 the title is escaped; for 107, say, the raw value goes in
		// unchanged.
		xmlMsg.append("<ttl>").append(escapeTtl?TextCodec.escapeXml(aUniMsg.getTtl()):aUniMsg.getTtl()).append("</ttl>"); //用于彩云的图片文件名，文本则全部文本
		xmlMsg.append("<ttlType>").append(aUniMsg.getTtlType()).append("</ttlType>");
		xmlMsg.append("<mType>").append(aUniMsg.getmType()).append("</mType>"); //消息类型
		xmlMsg.append("<drct>").append(aUniMsg.getDrct()).append("</drct>");
		xmlMsg.append("<lType>").append(aUniMsg.getlType()).append("</lType>"); //消息子类型
		xmlMsg.append("<t>").append(aUniMsg.getT()).append("</t>");
		xmlMsg.append("<ot>").append(aUniMsg.getOt()).append("</ot>");
		xmlMsg.append("<sz>").append(aUniMsg.getSz()).append("</sz>");
		xmlMsg.append("<osz>").append(aUniMsg.getOsz()).append("</osz>");
		xmlMsg.append("<flt>").append(aUniMsg.getFlt()).append("</flt>");
		xmlMsg.append("<cc>").append(aUniMsg.getCc()).append("</cc>"); 
		xmlMsg.append("<bcc>").append(aUniMsg.getBcc()).append("</bcc>"); 
		xmlMsg.append("<ctlg>").append(aUniMsg.getCtlg()).append("</ctlg>");
		xmlMsg.append("<txt>").append(TextCodec.escapeXml(aUniMsg.getTxt())).append("</txt>"); 
		xmlMsg.append("<txtType>").append(aUniMsg.getTxtType()).append("</txtType>");
		xmlMsg.append("<mCls>").append(aUniMsg.getmCls()).append("</mCls>"); 
		xmlMsg.append("<mdType>").append(aUniMsg.getMdType()).append("</mdType>"); 
		xmlMsg.append("<pID>").append(aUniMsg.getpID()).append("</pID>"); 
		xmlMsg.append("<impt>").append(aUniMsg.getImpt()).append("</impt>"); 
		xmlMsg.append("<dFlg>").append(aUniMsg.getdFlg()).append("</dFlg>"); 
		xmlMsg.append("<rdFlg>").append(aUniMsg.getRdFlg()).append("</rdFlg>");
		xmlMsg.append("<rpFlg>").append(aUniMsg.getRpFlg()).append("</rpFlg>"); 
		xmlMsg.append("<state>").append(aUniMsg.getState()).append("</state>"); 
		xmlMsg.append("<fwdFlg>").append(aUniMsg.getFwdFlg()).append("</fwdFlg>"); 
		xmlMsg.append("<cmnt>").append(aUniMsg.getCmnt()).append("</cmnt>"); 
		xmlMsg.append("<cNum>").append(aUniMsg.getcNum()).append("</cNum>"); 
		xmlMsg.append("<attachInfo>").append(aUniMsg.getAttachInfo()).append("</attachInfo>");
		// The length attribute is taken from cNum, not counted from the list, so cNum has to equal
		// the number of msgCtn elements wrapperMsgCtn writes.
		xmlMsg.append("<ctnLst length=\"").append(aUniMsg.getcNum()).append("\">") 
		.append(wrapperMsgCtn(aUniMsg.getCtnLst())) 
		.append("</ctnLst>"); 
		xmlMsg.append("<duration>").append(aUniMsg.getDuration()).append("</duration>"); 
		xmlMsg.append("<channel>").append(aUniMsg.getChannel()).append("</channel>"); 
		xmlMsg.append("<extInfo>").append(TextCodec.escapeXml(aUniMsg.getExtInfo())).append("</extInfo>"); 
		xmlMsg.append("</uniMsg><usrType>0</usrType></addMsg>"); 
		return xmlMsg.toString();
	}

	/**
	 * A null array gives an empty string, which leaves the ctnLst element empty.
	 */
	public static String wrapperMsgCtn(CaiyunMsgCtn[] aMsgCtn){
		if(null==aMsgCtn){
			return "";
		}

		StringBuffer msgCtnSB = new StringBuffer();
		// For each entry only sn, name, size and type come from the object. url and cid are always
		// empty and ctn is always 0, whatever the entry holds.
		for (CaiyunMsgCtn msgCtn : aMsgCtn) {
			msgCtnSB.append("<msgCtn>");
			msgCtnSB.append("<sn>").append(msgCtn.getSn()).append("</sn>");
			msgCtnSB.append("<name>").append(msgCtn.getName()).append("</name>");
			msgCtnSB.append("<size>").append(msgCtn.getSize()).append("</size>");
			msgCtnSB.append("<type>").append(msgCtn.getType()).append("</type>");
			msgCtnSB.append("<url>").append("").append("</url>");
			msgCtnSB.append("<cid>").append("").append("</cid>");
			msgCtnSB.append("<ctn>0</ctn>");
			msgCtnSB.append("</msgCtn>");
		}
		return msgCtnSB.toString();
	}

	/**
	 * startIndex and fPreNum go into bNum and eNum unchanged. All other filters are fixed
	 * constants, and the sender, receiver, time-bound and channel elements are left empty.
	 */
	public static String wrapperGetUniMsg(String account,int startIndex,int fPreNum ){
		StringBuffer xmlMsg = new StringBuffer();
		xmlMsg.append("<getUniMsg>");
		xmlMsg.append("<account>").append(account).append("</account>"); 
		xmlMsg.append("<ctlg>10</ctlg>");
		xmlMsg.append("<numFlg>1</numFlg>"); 
		xmlMsg.append("<mType>-1</mType>"); 
		xmlMsg.append("<srt>0</srt>"); 
		xmlMsg.append("<lType>0</lType>"); 
		xmlMsg.append("<dFlg>2</dFlg>"); 
		xmlMsg.append("<srtDr>0</srtDr>"); 
		xmlMsg.append("<rdFlg>0</rdFlg>");
		xmlMsg.append("<bNum>").append(startIndex).append("</bNum>"); 
		xmlMsg.append("<eNum>").append(fPreNum).append("</eNum>");
		xmlMsg.append("<snd></snd>"); 
		xmlMsg.append("<rcv></rcv>"); 
		xmlMsg.append("<bTime></bTime>"); 
		xmlMsg.append("<eTime></eTime>"); 
		xmlMsg.append("<impt>-1</impt>"); 
		xmlMsg.append("<t></t>"); 
		xmlMsg.append("<channelList></channelList>"); 
		xmlMsg.append("<threadFlag>0</threadFlag>"); 
		xmlMsg.append("<state>0</state>"); 
		xmlMsg.append("</getUniMsg>"); 
		return xmlMsg.toString();
	}


	public static String wrapperGetUniMsgByID(String account,String msgID ){
		StringBuffer xmlMsg = new StringBuffer();
		xmlMsg.append("<getUniMsgByID>");
		xmlMsg.append("<account>").append(account).append("</account>"); 
		xmlMsg.append("<ctlg>10</ctlg>");
		xmlMsg.append("<msgID>").append(msgID).append("</msgID>"); 
		xmlMsg.append("</getUniMsgByID>"); 
		return xmlMsg.toString();
	}

	/**
	 * msgIDs must not be null, because its length is read at once. For example {"a","b"} gives
	 * lengh="2" and then <ID>a</ID><ID>b</ID>.
	 */
	public static String wrapperdelCatalogMsg(String account,String[] msgIDs ){
		StringBuffer xmlMsg = new StringBuffer();
		xmlMsg.append("<delCatalogMsg>");
		xmlMsg.append("<account>").append(account).append("</account>"); 
		xmlMsg.append("<ctlg>10</ctlg>");
		xmlMsg.append("<catalogIDs></catalogIDs>");
		xmlMsg.append("<msgIDs lengh=\"").append(msgIDs.length).append("\">"); 
		xmlMsg.append(wrapperMsgIDs(msgIDs));
		xmlMsg.append("</msgIDs>");
		xmlMsg.append("</delCatalogMsg>"); 
		return xmlMsg.toString();
	}

	private static String wrapperMsgIDs(String[] aMsgIDs){
		StringBuffer msgIDsSB = new StringBuffer();
		for (String msgIDs : aMsgIDs) {
			msgIDsSB.append("<ID>").append(msgIDs).append("</ID>");
		}
		return msgIDsSB.toString();
	}
	/**
	 * 获取上传到彩云的消息
	 * @param fGetCursor  数据库游标
	 * @return 彩云消息 
	 */
	public static CaiyunUniMsg getAddMsgUniMsg(Cursor fGetCursor) {
		// A null or empty cursor returns a fresh CaiyunUniMsg with nothing set. Otherwise only the
		// first row is read. Fixed fields such as msgID, sizes, cc, bcc and the flags are filled
		// with constants, and the rest come from named columns.
		CaiyunUniMsg aUniMsg = new CaiyunUniMsg();
		if(null!=fGetCursor&&fGetCursor.moveToFirst()){
			aUniMsg.setMsgID("");
			aUniMsg.setoID(fGetCursor.getString(fGetCursor.getColumnIndex("msg_oid")));
			aUniMsg.setUsr(fGetCursor.getString(fGetCursor.getColumnIndex("caiyun_user_id")));
			aUniMsg.setRcv(fGetCursor.getString(fGetCursor.getColumnIndex("target")));
			aUniMsg.setSnd(fGetCursor.getString(fGetCursor.getColumnIndex("receive_user_url")));
			aUniMsg.setTtlType(0);
			aUniMsg.setmType(fGetCursor.getInt(fGetCursor.getColumnIndex("message_type")));
			aUniMsg.setDrct(fGetCursor.getInt(fGetCursor.getColumnIndex("send_flag")));
			aUniMsg.setlType(fGetCursor.getInt(fGetCursor.getColumnIndex("message_sub_type")));
			// transDateFormat turns the yyyy-MM-dd kk:mm:ss column into the 14-digit
			// yyyyMMddHHmmss form, and an unparsable value gives an empty string. ot, by contrast,
			// copies create_date without conversion.
			aUniMsg.setT(transDateFormat(fGetCursor.getString(fGetCursor.getColumnIndex("caiyun_create_date"))));
			aUniMsg.setOt(fGetCursor.getString(fGetCursor.getColumnIndex("create_date")));
			aUniMsg.setSz(0);
			aUniMsg.setOsz(0);
			aUniMsg.setFlt(0);
			aUniMsg.setCc("");
			aUniMsg.setBcc("");
			aUniMsg.setCtlg(fGetCursor.getString(fGetCursor.getColumnIndex("save_type")));
			aUniMsg.setTxtType(fGetCursor.getInt(fGetCursor.getColumnIndex("content_type")));
			aUniMsg.setmCls("");
			aUniMsg.setMdType("");
			aUniMsg.setpID("");
			aUniMsg.setImpt(0);
			aUniMsg.setdFlg(1);
			aUniMsg.setRdFlg(1);
			aUniMsg.setRpFlg(0);
			aUniMsg.setState(0);
			aUniMsg.setFwdFlg(0);
			aUniMsg.setCmnt(fGetCursor.getString(fGetCursor.getColumnIndex("caiyun_flag")));
			// Sub types 0, 101, 102 and 117 take the else branch: ttl and txt are copied and cNum
			// is 0, with no attachment list. Of all other sub types, only 107, 111 and 112 set
			// anything here. Any other value leaves ttl, txt, cNum and ctnLst unset.
			if((0!=aUniMsg.getlType())&&(101!=aUniMsg.getlType())&&(102!=aUniMsg.getlType())
					&&(117!=aUniMsg.getlType())){
				// 107: 文件路径取自 text_content；111/112: 文件路径取自 content
				if(107==aUniMsg.getlType()){
					aUniMsg.setTtl(fGetCursor.getString(fGetCursor.getColumnIndex("content"))); //用于彩云的图片文件名，文本则全部文本
					// For 107 the attachment's file path is txt, read from text_content, while ttl
					// keeps content.
					aUniMsg.setTxt(fGetCursor.getString(fGetCursor.getColumnIndex("text_content")));
					aUniMsg.setcNum(1);
					aUniMsg.setCtnLst(getMsgCtnList(aUniMsg.getcNum(),aUniMsg.getTxt(),aUniMsg.getlType()));
				} else if((111==aUniMsg.getlType())||(112==aUniMsg.getlType())){
					aUniMsg.setTtl(fGetCursor.getString(fGetCursor.getColumnIndex("content"))); //用于彩云的图片文件名，文本则全部文本
					aUniMsg.setcNum(1);
					// For 111 and 112 the path handed on is ttl (the content column), and
					// getMsgCtnList maps it to the big image path.
					aUniMsg.setCtnLst(getMsgCtnList(aUniMsg.getcNum(),aUniMsg.getTtl(),aUniMsg.getlType()));
				}
			} else {
				aUniMsg.setTtl(fGetCursor.getString(fGetCursor.getColumnIndex("content"))); //用于彩云的图片文件名，文本则全部文本
				aUniMsg.setTxt(fGetCursor.getString(fGetCursor.getColumnIndex("text_content")));
				aUniMsg.setcNum(0);
			}
			aUniMsg.setAttachInfo("");
			aUniMsg.setDuration(0);
			aUniMsg.setChannel("");
			aUniMsg.setExtInfo(fGetCursor.getString(fGetCursor.getColumnIndex("ext_info")));
		}
		return aUniMsg;
	}

	/**
	 * 构造彩云内容列表
	 * @param aNUm  个数
	 * @param aFilePath  文件路径
	 * @param aLType  消息子类型
	 * @return 内容列表，个数为0时返回null
	 */
	private static CaiyunMsgCtn[] getMsgCtnList(int aNUm, String aFilePath,int aLType) {
		// Zero gives null. Otherwise the array has aNUm slots, but they are filled only for sub
		// types 107, 111 and 112, so any other sub type returns the array with every slot still
		// null.
		if(0==aNUm){
			return null;
		}
		CaiyunMsgCtn[] ctnArray = new CaiyunMsgCtn[aNUm];
		String name = "";
		long size = 0;
		if(107==aLType){
			name = getImageName(aFilePath);
			// File.length returns 0 for a file that does not exist, so a missing file gives size 0
			// rather than an exception. The long is narrowed to int when stored.
			size = new File(aFilePath).length();
			for(int ii=0;ii<aNUm;ii++){
				ctnArray[ii] = new CaiyunMsgCtn();
				ctnArray[ii].setSn(0);
				ctnArray[ii].setName(name);
				ctnArray[ii].setSize((int)size);
				ctnArray[ii].setType(1);
				ctnArray[ii].setUrl("");
				ctnArray[ii].setCid("");
				ctnArray[ii].setCtn(0);
			}
		}else if((111==aLType)||
				(112==aLType)){
			// Only the file name of the input survives. For example /a/b/pic.jpg becomes
			// pic_big.jpg inside the public message image directory, whatever directory the input
			// had.
			String bigFilePath = small2bigImagePath(aFilePath);
			name = getImageName(bigFilePath);
			File file = new File(bigFilePath);
			size = (int)file.length();
			for(int ii=0;ii<aNUm;ii++){
				ctnArray[ii] = new CaiyunMsgCtn();
				ctnArray[ii].setSn(0);
				ctnArray[ii].setName(name);
				ctnArray[ii].setSize((int)size);
				ctnArray[ii].setType(1);
				ctnArray[ii].setUrl("");
				ctnArray[ii].setCid("");
				ctnArray[ii].setCtn(0);
			}
		}
		return ctnArray;
	}

	public static String transDateFormat(String aDate){
		// The input hour uses kk (1-24) and the output uses HH (0-23). A ParseException is logged,
		// and the empty string set above is returned.
		SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		SimpleDateFormat to = new SimpleDateFormat("yyyyMMddHHmmss");
		String ret = "";
		try {
			Date parse = from.parse(aDate);
			 ret = to.format(parse);
		} catch (ParseException e) {
			PrinofenLog.error("caiyun", e.getMessage());
		}		
		return ret;
	}

	public static String transDateFormat2(String aDate){
		// This is the reverse of transDateFormat: the 14-digit compact form in, yyyy-MM-dd
		// HH:mm:ss out, and an empty string when parsing fails.
		SimpleDateFormat from = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = "";
		try {
			Date parse = from.parse(aDate);
			 ret = to.format(parse);
		} catch (ParseException e) {
			PrinofenLog.error("caiyun", e.getMessage());
		}		
		return ret;
	}

	public static String transDateFormat3(long aDate){
		// Formats epoch milliseconds in the default time zone into the same 14-digit form. A new
		// formatter is made on each call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(aDate);
		return dateFormat.format(date);
	}

	public static String small2bigImageName(String smallImg){
		// _big is inserted before the last dot. For example pic.jpg becomes pic_big.jpg and
		// a.b.png becomes a.b_big.png, while a name with no dot, such as pic, becomes pic_big.
		if(smallImg.lastIndexOf(".")==-1){
			return smallImg+"_big";
		}
		return smallImg.substring(0, smallImg.lastIndexOf("."))+"_big"+smallImg.substring(smallImg.lastIndexOf("."));
	}

	public static String big2smallImageName(String bigImg){
		// Every occurrence is removed, not only the suffix. For example my_big_pic_big.jpg becomes
		// my_pic.jpg.
		return bigImg.replace("_big", "");
	}

	public static	String small2bigImagePath(String small){
		return getImagePath(small2bigImageName(getImageName(small)));
	}
	public static	String big2smallImagePath(String big){
		// The whole string is handled as given, so any _big inside a directory name is removed as
		// well and the directory is kept.
		return big2smallImageName(big);
	}

	public static String getImageName(String aFilePath){
		// Keeps what follows the last slash. A value with no slash comes back unchanged, because
		// lastIndexOf gives -1 and substring then starts at 0.
		return aFilePath.substring(aFilePath.lastIndexOf("/")+1);
	}

	public static String getImagePath(String aName){
		return PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir)+File.separator + aName;
	}

	public static HttpRequest2 wrapperUrlUpload(String aBody,CaiyunTokenRsv rsv,String version){
		HttpRequest2 request = new HttpRequest2(rsv.getRifurl() + "/devapp/IUploadAndDownload",HttpRequest2.POST_METHOD);
		request.addHeader("Content-Type", "text/xml; charset=utf-8");
		request.addHeader("Content-Transfer-Encoding", "8bit");
		request.addHeader("accept", "text/html, image/gif, image/jpeg, *; q=.2, */*;.q=.2 ");
		// Content-length here counts the encoded bytes, so a body with multi-byte characters gives
		// a larger number than its character count.
		request.addHeader("Content-length", String.valueOf(aBody.getBytes().length));
		request.addHeader("x-huawei-channelSrc", "10200036");
		request.addHeader("x-UserAgent", "android|" + android.os.Build.MODEL + "|android " + android.os.Build.VERSION.RELEASE+"|"+version);
		request.addHeader("Authorization", "Basic " + Base64.encodeToString(("mobile:"+rsv.getAccount()+":"+rsv.getToken()).getBytes(), Base64.NO_WRAP));
		request.setConnectTimeout(6000);
		request.setReadTimeout(6000);
		PrinofenLog.debug("mira", "业务接口请求报文："+aBody);
		request.setBody(aBody.getBytes());
		return request;
	}

	/**
	 * fileCount and the list length are both fixed at 1, and aFileSize fills both totalSize and
	 * contentSize, so one body describes exactly one file.
	 */
	public static String wrapUrlUploadRequestBody(String aPhoneNum,String aFileName,long aFileSize,String aFileMD5){
		StringBuffer urlRquet  = new StringBuffer();
		urlRquet.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		urlRquet.append("<pcUploadFileRequest>");
		urlRquet.append("<ownerMSISDN>").append(aPhoneNum).append("</ownerMSISDN>");
		urlRquet.append("<fileCount>").append("1").append("</fileCount>"); 
		urlRquet.append("<totalSize>").append(""+aFileSize).append("</totalSize>"); 
		urlRquet.append("<uploadContentList length=\"1\">");
		urlRquet.append("<uploadContentInfo>");
		// "&" is replaced before "<" so that the "&" inside "&lt;" is not escaped again. A null or
		// empty name is passed through unchanged.
		String fileName = (TextUtils.isEmpty(aFileName))?aFileName:aFileName.replaceAll("&", "&amp;").replaceAll("<", "&lt;");
		urlRquet.append("<contentName>").append(fileName).append("</contentName>");
		urlRquet.append("<contentSize>").append(""+aFileSize).append("</contentSize>");
		urlRquet.append("<contentDesc>").append("desc").append("</contentDesc>");
		urlRquet.append("<contentTAGList>").append(" 11,22,33").append("</contentTAGList>");
		urlRquet.append("<comlexFlag>").append("0").append("</comlexFlag>");
		urlRquet.append("<comlexCID>").append("var_null").append("</comlexCID>"); 
		urlRquet.append("<resCID length=\"0\">").append("</resCID>");
		// aFileMD5 is written into digest as given, with no escaping or format check.
		urlRquet.append("<digest>").append(aFileMD5).append("</digest>"); 
		urlRquet.append("</uploadContentInfo>");
		urlRquet.append("</uploadContentList>");
		urlRquet.append("<newCatalogName>").append("").append("</newCatalogName>"); 
		urlRquet.append("<parentCatalogID>").append("00019700101000000072").append("</parentCatalogID>"); 
		urlRquet.append("<operation>").append("0").append("</operation>"); 
		urlRquet.append("</pcUploadFileRequest>");

		return urlRquet.toString();
	}

	/**
	 * Only account and contentID vary. Link type, expiration, maximum download count and interval
	 * are fixed values.
	 */
	public static String wrapFileLinkUrlRequestBody(CaiyunTokenRsv rsv,String aPhoneNum,String aContentID){
		StringBuffer urlRquet  = new StringBuffer();
		urlRquet.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		urlRquet.append("<createFileLink>");
		urlRquet.append("<createFileLinkReq>");
		urlRquet.append("<account>").append(aPhoneNum).append("</account>");
		urlRquet.append("<contentID>").append(aContentID).append("</contentID>"); 
		urlRquet.append("<linkType>").append("0").append("</linkType>"); 
		urlRquet.append("<expiration>").append("2678400").append("</expiration>"); 
		urlRquet.append("<maxDownloadTimes>").append("100").append("</maxDownloadTimes>"); 
		urlRquet.append("<interval>").append("-1").append("</interval>"); 
		urlRquet.append("<expandParams>").append("</expandParams>"); 
		urlRquet.append("</createFileLinkReq>");
		urlRquet.append("</createFileLink>");
		return urlRquet.toString();
	}
	/**
	 * Uses the same Authorization, user-agent and timeout setup as wrapperBusinessHttpRqt, but
	 * posts to the file link path.
	 */
	public static HttpRequest2 wrapperFileDownloadUrl(String body,CaiyunTokenRsv rsv,String version){
		HttpRequest2 request = new HttpRequest2(rsv.getRifurl() + "/devapp/saes_nd.IFileLink",HttpRequest2.POST_METHOD);
		request.addHeader("Content-Type", "text/xml;UTF-8");
		request.addHeader("Content-length", ""+body.length());
		request.addHeader("x-huawei-channelSrc", "10200036");
		request.addHeader("x-UserAgent", "android|" + android.os.Build.MODEL + "|android " + android.os.Build.VERSION.RELEASE+"|"+version);
		request.addHeader("Authorization", "Basic " + Base64.encodeToString(("mobile:"+rsv.getAccount()+":"+rsv.getToken()).getBytes(), Base64.NO_WRAP));
		request.setConnectTimeout(6000);
		request.setReadTimeout(6000);
		PrinofenLog.debug("mira", "业务接口请求报文："+body);
		request.setBody(body.getBytes());
		return request;
	}

	/**
	 * Posts to the same upload path as wrapperUrlUpload, with the same header and timeout setup as
	 * wrapperFileDownloadUrl.
	 */
	public static HttpRequest2 wrapperSyncUploadInfo(String body,CaiyunTokenRsv rsv,String version){
		HttpRequest2 request = new HttpRequest2(rsv.getRifurl() + "/devapp/IUploadAndDownload",HttpRequest2.POST_METHOD);
		request.addHeader("Content-Type", "text/xml;UTF-8");
		request.addHeader("Content-length", ""+body.length());
		request.addHeader("x-huawei-channelSrc", "10200036");
		request.addHeader("x-UserAgent", "android|" + android.os.Build.MODEL + "|android " + android.os.Build.VERSION.RELEASE+"|"+version);
		request.addHeader("Authorization", "Basic " + Base64.encodeToString(("mobile:"+rsv.getAccount()+":"+rsv.getToken()).getBytes(), Base64.NO_WRAP));
		request.setConnectTimeout(6000);
		request.setReadTimeout(6000);
		PrinofenLog.debug("mira", "业务接口请求报文："+body);
		request.setBody(body.getBytes());
		return request;
	}

	/**
	 * Reports a single task: taskID and contentID go into one liteTaskInfo, and the list length is
	 * fixed at 1.
	 */
	public static String wrapSyncUploadTaskRequestBody(String aPhoneNum,String aTaskId,String aContentId){
		StringBuffer urlRquet  = new StringBuffer();
		urlRquet.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		urlRquet.append("<syncUploadTaskInfo>");
		urlRquet.append("<account>").append(aPhoneNum).append("</account>");
		urlRquet.append("<taskList length=\"1\">");
		urlRquet.append("<liteTaskInfo>"); 
		urlRquet.append("<taskID>").append(aTaskId).append("</taskID>");
		urlRquet.append("<contentID>").append(aContentId).append("</contentID>"); 
		urlRquet.append("</liteTaskInfo>");
		urlRquet.append("</taskList>");
		urlRquet.append("</syncUploadTaskInfo>");
		return urlRquet.toString();
	}
}
