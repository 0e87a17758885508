/*
 * Handles font-tagged chat messages and the four handwriting fonts behind them. Messages are built
 * as `<font faceex="...">text</font>` by getFontXML and parsed back by getFontMsgBody and
 * getFontTypeAndTextMsg. Parsing uses getNodeValue, a plain substring search. Font numbers 1–4 map
 * to tag names and to TTF files under a fixed folder of external storage. getMsgFonts loads a
 * file, and isFontFilesExist checks that all of them are present first.
 */
package com.obvalin.sdk.imps.utils;

import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FontUtil {
	
	/**
	 * 保贝手写字默认
	 */
	public static final int BAOB2312F = 1;
	/**
	 * 学君体
	 */
	public static final int XUEJ2312F = 2;
	/**
	 * 休闲卡通默认
	 */
	public static final int XXK2312F = 3;
	/**
	 * 楷体
	 */
	public static final int KT2312F = 4;
	/**
	 * 保贝字
	 */
	public static final String BaoBFont = "bbfont";
	/**
	 * 学君体
	 */
	public static final String XJFont = "xjfont";
	/**
	 * 休闲卡通
	 */
	public static final String XXKFont = "xxkfont";
	/**
	 * 楷体
	 */
	public static final String KTFont = "ktfont";
	
	
	
	public static String DIR_PUBLLIC_FONTS = "Prinofen/Fonts";
	
	/**
	 * No code in this class assigns these, so getCurrentTypeface returns null for 1–4 until
	 * something else sets them.
	 */
	public static Typeface FontBaobei;
	public static Typeface FontXueJun;
	public static Typeface FontXiXingXai;
	public static Typeface FontKai;
	
	
	/**
	 * Its length is cut from the end of the message to drop the closing tag.
	 */
	public static String LABLESTRING="</font>";
	/**
	 * ttf文件名
	 */
	public static String[] TTFNAME = {"BaoB2312F.ttf","XueJ2312F.ttf",
			"XXK2312F.ttf","KT2312F.ttf"};
	
	/**
	 * 得到Typeface
	 * @param typeNum
	 * @return
	 */
	public static Typeface getCurrentTypeface(int typeNum)
	{
		Typeface ty;
		switch(typeNum){
		case 1:
			ty = FontBaobei;
			break;
		case 2:
			ty = FontXueJun;
			break;
		case 3:
			ty = FontXiXingXai;
			break;
		case 4:
			ty = FontKai;
			break;
		default:
				ty = Typeface.DEFAULT;
				break;
		}
		return ty;
	}
	
	/**
	 * 从<font>　中剥离出msgBody
	 * @param face
	 * @param type
	 * @return
	 */
	public static String getFontMsgBody(String face,String type){
		// Text runs from after the first '>' to the end minus the suffix length. For example,
		// `<font faceex="bbfont">hi</font>` yields "hi". The message must end with the suffix.
		int srtPos = face.indexOf(">")+1;
		return face.substring(srtPos, face.length()-type.length());
	}
	/**
	 * 根据数字获得文字名称
	 * @param num
	 * @return
	 */
	public static String getFontNameByNum(int num){
		// Unknown numbers give an empty string, not null.
		String mType = "";
		switch (num) {
		case BAOB2312F:
			mType = BaoBFont;
			break;
		case XUEJ2312F:
			mType = XJFont;
			break;
		case XXK2312F:
			mType = XXKFont;
			break;
		case KT2312F:
			mType = KTFont;
			break;
		default:
			break;
		}
		return mType;
	}
	
	/**
	 * 从消息体<font>中解析出字体名称等标签
	 * @param msg
	 * @return
	 */
	public static String getFontTypeAndTextMsg(String msg){
		String textBody = getFontMsgBody(msg,LABLESTRING);
		// Lowercasing affects only the attribute lookup, and the body keeps its case. The result
		// looks like "bbfont_hi", or "null_hi" when faceex is absent.
		String msgLable = msg.toLowerCase();
		String fontType = getNodeValue(msgLable, "faceex");
		return fontType+"_"+textBody;
	}
	/**
	 * 拼接生成<font>标签xml
	 * @param faceEx		字体名称
	 * @param actualMessage 消息体
	 */
	public static String getFontXML(String faceEx,String actualMessage) {
		StringBuffer xml = new StringBuffer();
		xml.append("<font ");
		xml.append("faceex=\"").append(faceEx).append("\"");
		xml.append(">").append(actualMessage).append("</font>");
		return xml.toString();
	}

	/**
	 * 根据字体编码获得字体
	 * @param typeNum
	 * @return
	 */
	public static Typeface getMsgFonts(int typeNum){
		// Each call reads the file again and builds a new Typeface. Numbers outside 1–4 get the
		// system default.
		Typeface ty;
		switch (typeNum) {
		case BAOB2312F:
			// Path is external storage + "/Prinofen/Fonts/" + TTFNAME[typeNum-1], the same paths
			// isFontFilesExist checks.
			ty = Typeface.createFromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_PUBLLIC_FONTS + "/" + TTFNAME[0]));
			break;
		case XUEJ2312F:
			ty = Typeface.createFromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_PUBLLIC_FONTS + "/" + TTFNAME[1]));
			break;
		case XXK2312F:
			ty = Typeface.createFromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_PUBLLIC_FONTS + "/" + TTFNAME[2]));
			break;
		case KT2312F:
			ty = Typeface.createFromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_PUBLLIC_FONTS + "/" + TTFNAME[3]));
			break;
		default:
			ty = Typeface.DEFAULT;
			break;
		}
		
		return ty;
	}
	
	 /**
	  *  判断传入的xml串是否含<font>标签 
	  *  @param customFont
	  *  @return
	  */
	 public static boolean isFontMsg(String customFont) {
			//检查数据
		boolean result = false;
		if(!TextUtils.isEmpty(customFont)){
			customFont = customFont.toLowerCase();
			// Case-insensitive: the text must start with "<font" and contain "</font>" anywhere.
			if(customFont.startsWith("<font")&&customFont.contains("</font>")){
					result = true;
			}
		}
		
		return result;
	}

	 /**
	  * 获得属性的值
	  * @param nodeStr
	  * @param attribute
	  * @return
	  */
	private static String getNodeValue(String nodeStr, String attribute) {
		// The key becomes `faceex="`, and the value runs to the next quote. If the key is missing,
		// startIdx is -1 but the quote search still runs, so startIdx is tested before substring.
		attribute += "=\"";
		int startIdx = nodeStr.indexOf(attribute);
		int endIdx = nodeStr.indexOf("\"", startIdx + attribute.length());
		if ((startIdx == -1) || (endIdx == -1) || (startIdx >= endIdx)) {
			return null;
		}
		return nodeStr.substring(startIdx + attribute.length(), endIdx);
	}
	
	/**
	 * 判断字体文件是否存在，
	 * @return
	 */
	public static boolean isFontFilesExist(){
		// Stops at the first missing file, so true means all four names in TTFNAME exist.
		for(int i=0;i<TTFNAME.length;i++){
			if (!new File(Environment.getExternalStorageDirectory().getPath() + "/"+ DIR_PUBLLIC_FONTS + "/" + TTFNAME[i]).exists()) {
				return false;
			}
		}
		return true;
	}
}
