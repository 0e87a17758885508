/*
 * Handles four downloadable fonts and the inline markup that marks a chat message's font. Font ids
 * 1 to 4 match the entries of fontFileNames in order, the names bbfont, xjfont, xxkfont and
 * ktfont, and the bbFont, xjFont, xxkFont and ktFont fields; any other id means the default
 * typeface. Font-tagged messages look like <font faceex="name">text</font>, which wrapWithFont
 * builds and parseFaceEx reads back. parseKeywords parses <keyword ...> attributes into one shared
 * map, and stripKeywordTags cuts those tags off stored messages. The methods at the end only
 * delegate to these under other names.
 */
package cn.com.prinofen.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;

import java.io.File;
import java.util.HashMap;

public class FontManager {

	/**
	 * Relative to external storage; each font path is storage root + "/" + fontDir + "/" + file
	 * name.
	 */
	public static String fontDir = "data/Prinofen/Fonts";
	public static String[] fontFileNames = new String[] { "HYBaoBTJF.ttf", "HYXueJTJF.ttf", "HYXiXKJF.ttf",
			"HYKaiTJF.ttf" };

	public static Typeface bbFont;
	public static Typeface xjFont;
	public static Typeface xxkFont;
	public static Typeface ktFont;
	public static String fontCloseTag = "</font>";
	public static boolean fontsReady = false;
	
	public static boolean fontsChecking = false;

	/**
	 * Byte lengths a complete font file may have; isFontFileSize accepts any of the four for any
	 * file.
	 */
	public static long fontSize1 = 2679283;
	public static long fontSize2 = 3357658;
	public static long fontSize3 = 3150033;
	public static long fontSize4 = 3191922;
	
	public static Typeface getTypeface(int fontId){
		Typeface typeface = Typeface.DEFAULT;
		File file = null;
		switch (fontId) {
		case 1:
			// Reads the file again on every call with no caching, unlike getLoadedTypeface, which
			// only returns the static fields.
			file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir + "/" + fontFileNames[0]);
			typeface = Typeface.createFromFile(file);
			break;
		case 2:
			file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir + "/" + fontFileNames[1]);
			typeface = Typeface.createFromFile(file);
			break;
		case 3:
			file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir + "/" + fontFileNames[2]);
			typeface = Typeface.createFromFile(file);
			break;
		case 4:
			file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir + "/" + fontFileNames[3]);
			typeface = Typeface.createFromFile(file);
			break;

		default:
			typeface = Typeface.DEFAULT;
			break;
		}
		return typeface;
		
	}
	
	/**
	 * Returns the field for the id without touching storage, falling back to Typeface.DEFAULT for
	 * unknown ids and for fields still null.
	 */
	public static Typeface getLoadedTypeface(int fontId){
		Typeface typeface = null;
		switch (fontId) {
		case 1:
			typeface = bbFont;
			break;
		case 2:
			typeface = xjFont;
			break;
		case 3:
			typeface = xxkFont;
			break;
		case 4:
			typeface = ktFont;
			break;

		default:
			typeface = Typeface.DEFAULT;
			break;
		}
		
		if (typeface == null) {
			typeface = Typeface.DEFAULT;		
		}		
		return typeface;
	}

	/**
	 * Case-sensitive reverse of getFontName; any unknown name gives 0, the default font. Only the
	 * "bbfont" comparison tolerates null, so callers with a possibly null name use getFontIndex,
	 * which maps null to 0.
	 */
	public static int getFontTypeId(String typeStr) {
		int fontTypeId = 0;
		if ("bbfont".equals(typeStr)) {
			fontTypeId = 1;
		} else if (typeStr.equals("ktfont")) {
			fontTypeId = 4;
		} else if (typeStr.equals("xjfont")) {
			fontTypeId = 2;
		} else if (typeStr.equals("xxkfont")) {
			fontTypeId = 3;
		}
		return fontTypeId;
	}
	
	public static String getFontName(int fontId){
		String fontName = "";
		switch (fontId) {
		case 1:
			fontName = "bbfont";
			break;
		case 2:
			fontName = "xjfont";
			break;
		case 3:
			fontName = "xxkfont";
			break;
		case 4:
			fontName = "ktfont";
			break;
		default:
			break;
		}		
		return fontName;
	}

	/** @return 0-faceEx，1-text */
	public static String[] parseFaceEx(String content) {
		// Both slots stay null unless both the text and the faceex value are non-empty. The
		// attribute is read from the lowercased content, so the name comes back lowercase: <FONT
		// faceex="KtFont">hi</font> gives {"ktfont", "hi"}.
		String[] faceEx = new String[2];
		if (TextUtils.isEmpty(content)) {
			return faceEx;
		}
		//1.截取text
		String text = stripFontTags(content, fontCloseTag);
		
		//2.获取faceex
		String ex = extractAttribute(content.toLowerCase(), "faceex");
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(ex)) {
			faceEx[0] = ex;
			faceEx[1] = text;
		}
		return faceEx;
	}

	/**
	 * One map reused by every parseKeywords call and returned itself, so each call wipes the
	 * previous result; callers that keep values must copy them.
	 */
	private static HashMap<String, String> keywordCache = new HashMap<String, String>();
	
	public static HashMap<String, String> parseKeywords(String content){
		//保存到map
		if(keywordCache.size()>0){
			keywordCache.clear();
		}
		// Parses only when both <keyword and </keyword> appear, in any case, and otherwise returns
		// the map empty. An absent attribute is stored as a null value under its key.
		if (!TextUtils.isEmpty(content) && content.toLowerCase().contains("<keyword") && content.toLowerCase().contains("</keyword>")){
			String id 			= extractAttribute(content, "id");
			String word 		= extractAttribute(content, "word");
			String displaytype 	= extractAttribute(content, "displaytype");
			String tips 		= extractAttribute(content, "tips");
			String text 		= extractAttribute(content, "text");
			String actiontype 	= extractAttribute(content, "actiontype");
			String functionid 	= extractAttribute(content, "functionid");
			String herf 		= extractAttribute(content, "herf");
			String herf_size 	= extractAttribute(content, "herf_size");
			String herf_title 	= extractAttribute(content, "herf_title");
			String operation_text = extractAttribute(content, "operation_text");
			
			keywordCache.put("id", id);
			keywordCache.put("word", word);
			keywordCache.put("displaytype", displaytype);
			keywordCache.put("tips", tips);
			keywordCache.put("text", text);
			keywordCache.put("actiontype", actiontype);
			keywordCache.put("functionid", functionid);
			keywordCache.put("herf", herf);
			keywordCache.put("herf_size", herf_size);
			keywordCache.put("herf_title", herf_title);
			keywordCache.put("operation_text", operation_text);
		}
		
		return keywordCache;
	}
	
	/**
	 * Handles every message of conversation wid whose content carries keyword tags. It cuts both
	 * content and formated_content at their first "<keyword" and writes them back to that row;
	 * rows missing either column are skipped. An exception stops the remaining rows, is logged,
	 * and the cursor is still closed.
	 */
	public static void stripKeywordTags(String wid, Context context) {
		ContentValues values = new ContentValues();
		Cursor dataCursor = null;
		try {
			dataCursor = context.getContentResolver().query(ProviderUris.CHAT_MESSAGE_URI,
					new String[] { "content", "formated_content", "msg_id" }, "target = ? ", new String[] { wid },
					"send_sort_key DESC");
			if (dataCursor != null) {
				while (dataCursor.moveToNext()) {
					String content = dataCursor.getString(dataCursor.getColumnIndex("content"));
					String formated_content = dataCursor.getString(dataCursor.getColumnIndex("formated_content"));
					if (TextUtils.isEmpty(content) || TextUtils.isEmpty(formated_content)) {
						continue;
					}
					if (content.toLowerCase().contains("<keyword") && content.toLowerCase().contains("</keyword>")) {
						String msg_id = dataCursor.getString(dataCursor.getColumnIndex("msg_id"));
						String stripContent = content.substring(0, content.toLowerCase().indexOf("<keyword"));
						String stripFormated_content = formated_content.substring(0, formated_content.toLowerCase().indexOf("<keyword"));
						
						values.put("content", stripContent);
						values.put("formated_content", stripFormated_content);

						context.getContentResolver().update(ProviderUris.CHAT_MESSAGE_URI, values,
								"target = ? and msg_id = ?", new String[] { wid, msg_id });
					}
				}
			}
		} catch (Exception e) {
			PrinofenLog.error("FontUtil", e.toString());
		}finally {
			if(dataCursor != null && !dataCursor.isClosed()){
				dataCursor.close();
			}
		}
	}
	
	/**
	 * Case-insensitive: the text must begin with <font and contain </font> somewhere, not
	 * necessarily at its end.
	 */
	public static boolean isFontTag(String text) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			text = text.toLowerCase();
			if (text.startsWith("<font") && text.contains("</font>")) {
				result = true;
			}
		}
		return result;
	}
	
	@SuppressLint("DefaultLocale")
	public static String stripFontTags(String text, String closeTag) {
		try {
			if (!TextUtils.isEmpty(text) && text.toLowerCase().startsWith("<font")) {
				// Drops everything up to the first '>' and cuts closeTag's length off the end
				// without checking those characters, so the text is assumed to end with closeTag.
				// If the indices fall out of range, the exception is swallowed and the text is
				// returned unchanged.
				text = text.substring(text.indexOf(">") + 1, text.length() - closeTag.length());
			}
		} catch (Exception e) {

		}

		return text;
	}

	/**
	 * Finds attribute="value" case-insensitively and returns the value with its original case, or
	 * null when there is no match or no closing quote. A match preceded by a letter, digit or
	 * underscore is skipped, so "id" does not hit functionid="3" and "text" does not hit
	 * operation_text=; a match at index 0 is always taken. operation_text is read from the last
	 * text=" in the line, with no such check.
	 */
	private static String extractAttribute(String line, String attribute) {
		String result = null;
		int start = -1;
		int end = -1;
		String searchKey = "";
		String lower = line.toLowerCase();
		if("operation_text".equals(attribute)){
			searchKey = "text" + "=" + "\"";
			start = lower.lastIndexOf(searchKey);
			end = lower.indexOf("\"", start + searchKey.length());
		}else{
			searchKey = attribute + "=" + "\"";
			start = lower.indexOf(searchKey);
			while (start > 0 && (Character.isLetterOrDigit(lower.charAt(start - 1)) || lower.charAt(start - 1) == '_')) {
				start = lower.indexOf(searchKey, start + 1);
			}
			end = lower.indexOf("\"", start + searchKey.length());
		}
		if (!(start == -1 || end == -1 || start >= end)) {
			result = line.substring(start + searchKey.length(), end);
		}
		return result;
	}

	/**
	 * Produces <font faceex="NAME">content</font>, the form that isFontTag and parseFaceEx
	 * recognize; the name is inserted as given.
	 */
	public static String wrapWithFont(String faceEx, String content) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<font ");
		buffer.append("faceex").append("=\"").append(faceEx).append("\"");
		buffer.append(">");
		buffer.append(content);
		buffer.append("</font>");
		return buffer.toString();
	}

	/** 都下载即为true */
	public static boolean fontsInstalled() {
		// True only when all four files exist and each has one of the known sizes; the loop stops
		// after the first file that fails.
		boolean isTrue = true;
		for (int i = 0; i < fontFileNames.length; i++) {
			if (!isTrue) {
				break;
			}	
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir + "/"
					+ fontFileNames[i]);
			if (!file.exists() || !isFontFileSize(file.length())) {
				isTrue = false;
			}
		}
		return isTrue;
	}

	/**
	 * True when the directory already exists or mkdirs creates it.
	 */
	public static boolean ensureFontDir() {
		boolean success = true;
		File file = null;
		file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fontDir);
		if (!file.exists()) {
			success = file.mkdirs();
		}
		return success;
	}
	
	public static boolean isFontFileSize(long size){
		return size == fontSize1 || size == fontSize2 || size == fontSize3 || size == fontSize4;
	}

	/*
	 * The font tag helpers above under the names that the conversation screens use.
	 */

	/** The closing tag that stripFontTags cuts off a font-tagged message. */
	public static final String FONT_PATTERN = fontCloseTag;
	/**
	 * Like FONT_PATTERN, copied from fontCloseTag when the class loads; fontCloseTag is declared
	 * earlier, so both read "</font>", and a later change to fontCloseTag reaches neither.
	 */
	public static final String fontTagPattern = fontCloseTag;

	/** Whether messages are shown in the font they were sent with; off until the fonts are in place. */
	public static boolean fontEnabled = false;

	/**
	 * hasFontTag, containsFontTag and isFontSupported each just return isFontTag's answer.
	 */
	public static boolean hasFontTag(String text) {
		return isFontTag(text);
	}

	public static boolean containsFontTag(String text) {
		return isFontTag(text);
	}

	public static boolean isFontSupported(String text) {
		return isFontTag(text);
	}

	/** The font name (faceex) and the text of a font-tagged message; both null when it has none. */
	public static String[] splitFontTag(String text) {
		return parseFaceEx(text);
	}

	public static int getFontIndex(String fontName) {
		// A null name maps to 0 before getFontTypeId runs, so a missing name means the default
		// font.
		return fontName == null ? 0 : getFontTypeId(fontName);
	}

	/** The font name of a font id, "" for the default font. */
	public static String getFontTag(int fontId) {
		return getFontName(fontId);
	}

	public static String getFont(int fontId) {
		return getFontName(fontId);
	}

	/** The text without its font tag. */
	public static String removeFontTag(String text, String closeTag) {
		return stripFontTags(text, closeTag);
	}

	public static String removeFont(String text, String closeTag) {
		return stripFontTags(text, closeTag);
	}

	/** The text wrapped in a tag of the font, or as it is for the default font. */
	public static String applyFont(String fontName, String text) {
		// A null name, like an empty one, counts as the default font and leaves the text untagged.
		return TextUtils.isEmpty(fontName) ? text : wrapWithFont(fontName, text);
	}

	public static String applyFontTag(String fontName, String text) {
		return applyFont(fontName, text);
	}

	public static String setFont(String fontName, String text) {
		return applyFont(fontName, text);
	}
}
