/*
 * Builds an emoticon table from EmoticonResources: a name-to-Em map, a name list and one regex
 * made by joining all names with "|". It then uses that table in three ways: to lay sized
 * ImageSpans over emoticon names in text, to rewrite names into OBJECT tags for outgoing messages,
 * and to list the Ems found in a string. Bitmaps are decoded from assets on first use and kept in
 * the shared BitmapMemoryCache. A one-time background scan copies shop package images into the
 * public emotion directory. One lazily created instance holds all of this, and the Context it
 * receives is stored statically for asset and config access.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.util.image.BitmapMemoryCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能说明：表情管理类，用来预加载表情类和管理表情类
 */
public class EmotionParser {
	private final String tag = "EmotionParser2V5";

	/**
	 * Keyed by emoticon name in load order; findEmotions, loadDrawable and convertToObjectTags
	 * read it by the exact matched text.
	 */
	public LinkedHashMap<String, Em> emotionMap = new LinkedHashMap<String, Em>();
	private Pattern emotionPattern;

	/**
	 * Same names as emotionMap keys, in the same order; convertToObjectTags looks up candidate
	 * substrings here by indexOf.
	 */
	private ArrayList<String> emotionNames = null;

	private static EmotionParser instance;

	private static Context context;

	/**
	 * Only the first call's Context is used; later calls return the existing instance whatever
	 * they pass.
	 */
	public static EmotionParser getInstance(Context mContext) {
		if (instance == null) {
			instance = new EmotionParser(mContext);
		}
		return instance;
	}

	private EmotionParser(Context context) {
		EmotionParser.context = context;
		// The pixel sizes are computed after loading, so every size getter sees them set once the
		// constructor returns.
		loadEmotions();
		smallSize = (int) NetworkUtil.dipToPx2(context, SMALL_FACE_SIZE);
		mediumSize = (int) NetworkUtil.dipToPx2(context, MEDIUM_FACE_SIZE);
		largeSize = (int) NetworkUtil.dipToPx2(context, LARGE_FACE_SIZE);
	}

	public synchronized void loadEmotions() {
		emotionMap.clear();
		long startTime = System.currentTimeMillis();

		StringBuilder buffer = new StringBuilder();
		emotionNames = new ArrayList<String>();
		// Entry i of the hash, frame and name arrays describe the same emoticon, so the arrays
		// must be equal in length and aligned.
		for (int i = 0; i < EmoticonResources.getEmoticonNames().length; i++) {
			Em em = new Em();
			em.setmId(EmoticonResources.getMd5Hashes()[i]);
			em.setmImage(EmoticonResources.getFrameNames()[i]);
			em.setmName(EmoticonResources.getEmoticonNames()[i]);
			emotionMap.put(EmoticonResources.getEmoticonNames()[i], em);
			emotionNames.add(EmoticonResources.getEmoticonNames()[i]);
			buffer.append(EmoticonResources.getEmoticonNames()[i]).append("|");
		}

		// Drops the trailing "|". This needs at least one name, since an empty buffer makes
		// deleteCharAt(-1) throw. Regex alternation tries names left to right, so an earlier name
		// wins where two names both match at one position.
		String patternString = buffer.deleteCharAt(buffer.length() - 1).toString();
		emotionPattern = Pattern.compile(patternString);
		
		EmoticonResources.emoticonNames = null;
		EmoticonResources.frameNames = null;
		
		long costTime = System.currentTimeMillis() - startTime;
		PrinofenLog.info(tag, "默认表情加载资源表情时间 ====>>>>> " + costTime);
	}
	
	/**
	 * Counts matches and stops at the 1001st: 1000 matches returns false, 1001 returns true.
	 */
	public boolean hasTooManyMatches(String text){
		boolean tooManymatches = false;
		Matcher matcher = emotionPattern.matcher(text);
		int times = 0;
		while (matcher.find()) {
			if(++times>1000){
				tooManymatches = true;
				break;
			}
		}
		
		return tooManymatches;
	}

	public void applyEmotionSpans(Spannable text, int type) {
		// Null or empty text is left untouched.
		if (text == null || TextUtils.isEmpty(text.toString()))
			return;

		Matcher matcher = emotionPattern.matcher(text);
		int start;
		int end;
		String emotionCode;
		long startTime = System.currentTimeMillis();
		// Each match that yields a bitmap gets an ImageSpan over exactly its characters. A failed
		// asset read is only printed, so that name stays as plain text.
		while (matcher.find()) {
			Drawable drawable = null;
			start = matcher.start();
			end = matcher.end();
			emotionCode = text.subSequence(start, end).toString();
			try {
				drawable = loadDrawable(emotionCode, null, type);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (drawable != null) {
				text.setSpan(new ImageSpan(drawable), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

		long costTime = System.currentTimeMillis() - startTime;
		PrinofenLog.info(tag, "显示默认表情需要的时间 ： ===>>> " + costTime);
	}

	/**
	 * Passing a hashcode names the asset directly. applyEmotionSpans passes null, so the asset
	 * name comes from the Em's image field.
	 */
	private Drawable loadDrawable(String emotionCode, String hashcode, int type)
			throws IOException {
		Drawable drawable = null;
		String name = hashcode;
		if (TextUtils.isEmpty(name)) {
			Em em = emotionMap.get(emotionCode);
			if (em != null && !TextUtils.isEmpty(em.getmImage())) {
				name = em.getmImage();
			}
		}
		Bitmap bitmap = null;
		MemoryCacheAware<String, Bitmap> bitmapCache = BitmapMemoryCache
				.getInstance().getMemoryCache();
		// Without a memory cache nothing is decoded and null is returned.
		if (bitmapCache == null) {
			return drawable;
		}

		// The key includes the size type, so the same emoticon shown at types 1 and 2 is cached as
		// two entries, for example "1_/ab" and "2_/ab".
		bitmap = bitmapCache.get(type + "_" + emotionCode);
		drawable = createDrawable(type, bitmap);
		if (drawable != null) {
			PrinofenLog.info(tag, "type + _ + emotionCode == " + type + "_"
					+ emotionCode + "<<==取默认表情缓存==>>>" + drawable);
			return drawable;
		}
		// Cache miss: the bitmap is decoded from assets, and the stream is closed even if decoding
		// throws.
		InputStream in = context.getAssets().open(name);
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bitmap != null) {
			// Only a successfully decoded bitmap is cached; a null decode returns null and will be
			// retried on the next call.
			bitmapCache.put(type + "_" + emotionCode, bitmap);
			drawable = createDrawable(type, bitmap);
			if (drawable != null) {
				PrinofenLog.info(tag, "type + _ + emotionCode == " + type
						+ "_" + emotionCode + "<<==创建默认表情对象==>>>" + drawable);
			}
		}
		return drawable;
	}

	private Drawable createDrawable(int defType, Bitmap bitmap) {
		Drawable drawable = null;
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
			// Bounds are square at the type's pixel size; a type other than 1, 2 or 3 gives 0 by 0
			// bounds.
			drawable.setBounds(0, 0, getSizeForType(defType),
					getSizeForType(defType));
		}
		return drawable;
	}

	/**
	 * These values are in dp and are converted to pixels once in the constructor.
	 */
	public static final int SMALL_FACE_SIZE = 22;

	public static final int MEDIUM_FACE_SIZE = 32;

	public static final int LARGE_FACE_SIZE = 14;

	private static int smallSize;
	private static int mediumSize;
	private static int largeSize;

	public int getSizeForType(int type) {
		int size = 0;
		switch (type) {
		case 1:
			size = smallSize;
			break;
		case 2:
			size = mediumSize;
			break;
		case 3:
			size = largeSize;
			break;
		}
		return size;
	}

	public String formatEmotion(String messageContent,String messageHead,String pageId,Em em) {
		String formationString;
		// A non-empty head selects the single object tag; otherwise any inline emoticon names are
		// converted.
		if(!TextUtils.isEmpty(messageHead)){
			formationString  = buildObjectTag(messageContent, messageHead, pageId, em);
		}else{
			formationString = convertToObjectTags(messageContent);
		}
		
		PrinofenLog.info(tag, "formatString ==发送格式化后的数据>> " + formationString);
		PrinofenLog.info(tag, "messageContent ==>> " + messageContent);
		// convertToObjectTags returns null when nothing was replaced, so the original text is sent
		// unchanged.
		if (TextUtils.isEmpty(formationString)) {
			formationString = messageContent;
		}
		return formationString;
	}
	
	public String buildObjectTag(String messageContent,String messageHead,String pageId,Em em){
		String url = null;
		String emotion_size = "";
		try {
			// Size is the byte length of the Em's image file. A null em throws here and is caught,
			// which leaves size as an empty string.
			emotion_size = String.valueOf(new File(em.mImage).length());
		} catch (Exception e) {
			PrinofenLog.info("convertDynamicToPCFormat","文件转换异常......");
		}
		// The URL is the configured "rich-brow-address" value for the logged-in account followed
		// by "GetEmotionPic.aspx".
		url = ConfigReader.readValue(context, Account2.getLoginName(),
				 "rich-brow-address", null) + "GetEmotionPic.aspx";
		String objectTag = null;
		// For audio the name is the head plus ".aem"; for any other page id the message content is
		// used as the name. Both forms send pageid 10001 and an upper-cased id.
		if(pageId.equals("text/ceaudio")){
			objectTag = "<object type=\"CE_AUDIO\" name=\"" + messageHead+".aem" + "\" id=\""
					+ messageHead.toUpperCase() + "\" url=\"" + url
					+ "\" size=\"" + emotion_size + "\" pageid=\""
					+ 10001 + "\" packagename=\""
					+ (em==null? "" : em.pkgId) + "\" thumbnail=\""
					+ (em==null? "" :em.getmIcon()) + "\">"
					+ messageContent + "</object>" ;
		}else{
			objectTag = "<object type=\"OUT_CE\" name=\"" + messageContent + "\" id=\""
						+ messageHead.toUpperCase()+ "\" url=\"" + url + "\" size=\""
						+ emotion_size	+ "\" pageid=\"" + 10001
						+ "\" packagename=\"" + (em==null? "" : em.pkgId) + "\" thumbnail=\""
						+ (em==null? "" :em.getmIcon()) + "\">"
						+ messageContent + "</object>" ;
		}
		return objectTag;
	}
	

	/**
	 * 静态表情(CE)格式化为一般消息为以下形式。<br>
	 * &lt;OBJECT TYPE="CE" NAME="表情名(去掉开头的/)" ID="表情ID"&gt;/表情名&lt;/OBJECT&gt;<br>
	 * 没有任何表情被替换时返回 null。
	 * */
	public String convertToObjectTags(String content) {
		long startTime = System.currentTimeMillis();
		if (TextUtils.isEmpty(content)) {
			return "";
		}

		String result = null;
		int indexOfHead = content.indexOf("/");
		int indexOfEnd = 0;
		int length = content.length();

		StringBuffer formatedContent = new StringBuffer(content);

		// Scans from each "/" to find an emoticon name. Example: with names "/ab" only and content
		// "hi/ab x", the scan starts at "/" at index 2 and grows "/", "/a", "/ab". It matches at
		// end 5, and the text becomes "hi<OBJECT TYPE="CE" NAME="ab" ID="…">/ab</OBJECT> x".
		while (indexOfHead >= 0 && indexOfEnd < length) {
			indexOfEnd = indexOfHead + 1 >= length ? length : indexOfHead + 1;

			String nextHead = content.substring(indexOfHead, indexOfEnd);

			// 下一个起始"/"
			int ehead = content.indexOf("/", indexOfHead + 1);

			// 逐字符向后扫描找到表情匹配，越过下一个"/"时从该"/"重新开始
			int indexEntry = emotionNames.indexOf(nextHead);
			while (indexEntry < 0) {
				indexOfEnd++;
				// Once the candidate runs past the next "/", the search restarts from that slash,
				// because a name cannot span two slashes.
				if (ehead > indexOfHead && indexOfEnd > ehead) {
					if (ehead + 1 >= length) {
						indexOfEnd = length;
					} else {
						indexOfEnd = ehead + 1;
					}
					nextHead = content.substring(ehead, indexOfEnd);
					indexOfHead = ehead;
					ehead = content.indexOf("/", ehead + 1);
				} else if (indexOfEnd <= length) {
					nextHead = content.substring(indexOfHead, indexOfEnd);
				} else {
					break;
				}
				indexEntry = emotionNames.indexOf(nextHead);
			}

			if (indexOfEnd <= length) {
				String substring = nextHead;

				// This extends the match by one character only when the longer string is also a
				// name and stays before the next slash, so "/abc" beats "/ab".
				if (indexOfEnd < length && (indexOfEnd + 1 <= ehead || ehead < 0) ) {
					// 如果不是最后一个字符，也不是下一段表情的开头，继续扫描下一个字符
					String substring2 = content.substring(indexOfHead, indexOfEnd + 1);

					// 当前已经匹配过相应的字符串为表情，但是下一个字符也可以匹配
					if (emotionNames.indexOf(substring2) >= 0) {
						indexOfEnd++;
						indexEntry = emotionNames.indexOf(substring2);
						substring = substring2;
					}
				}

				if (indexEntry >= 0 && indexEntry < emotionMap.size()) {
					Em em = emotionMap.get(substring);
					if (em != null) {
						// The NAME attribute drops the leading "/" character, and the body keeps
						// the full name.
						String title = substring.substring(1,substring.length());
						String value = substring.subSequence(0,substring.length()).toString();

						String emotionTaag = "<OBJECT TYPE=\"CE\" NAME=\""+ title + "\" ID=\"" + em.getmId() + "\">"+ value + "</OBJECT>";
						String replacedText = null;
						// formatedContent and content are kept identical after each replacement,
						// so later indices refer to the rewritten text.
						replacedText = formatedContent.replace(indexOfHead, indexOfEnd,emotionTaag).toString();
						content = replacedText;
						result = content;

						length = content.length();
						
						// 如果有下一个表情
						if (ehead > 0) {
							// 添加的表情TAG的长度 - 原始表情的长度 + 下一个表情头的位置
							indexOfHead = emotionTaag.length() 
									- substring.length() + ehead;
						} else {
							indexOfHead = ehead;
						}
						continue;
					}
				}

				// 继续查找下一个 文本。
				indexOfHead = ehead;

			} else {
				// 继续查找下一个 文本。
				indexOfHead = ehead;
			}
		}

		long costTime = System.currentTimeMillis() - startTime;
		PrinofenLog.info(tag, "组装默认表情数据需要的时间 ： ===>>> " + costTime);

		return result;
	}

	public void scanShopEmotions(final Context context) {
		try {
			File  localEmotionDir = PrinofenConfig
					.getPublicDir(PrinofenConfig.emotionDir);
			// The scan is skipped only when the directory exists and the scanned flag is already
			// set; otherwise it runs again.
			if (localEmotionDir != null
					&& localEmotionDir.exists()
					&& PrinofenConfig.GlobalShareStore.getBoolean2("client_scaned", false))
				return;

			// The work runs off the calling thread. The surrounding catch only covers creating and
			// starting it, not failures inside run.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					long now = System.currentTimeMillis();
					List<EmPackage> emPackages = FeixinEmShop.getInstance()
							.getLocalEmPkgs();

					if (emPackages != null && emPackages.size() > 0) {
						for (int i = 0; i < emPackages.size(); i++) {
							EmPackage emPackage = emPackages.get(i);
							String emPackageId = emPackage.getmId();
							// Each local package is copied in list order, one package at a time.
							copyPackageEmotions(emPackageId);
						}
						emPackages.clear();
					}
					// The flag is set even when some images are skipped, so the scan is not
					// repeated.
					PrinofenConfig.GlobalShareStore.putBoolean("client_scaned", true);
					PrinofenLog.info(tag,
							"扫描SDCard上的商店表情的时间:"
									+ "====== >>>> "
									+ (System.currentTimeMillis() - now));
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void copyPackageEmotions(String packageID) {
		List<Em> ems = FeixinEmShop.getInstance().getLocalEms(packageID);
		if (ems != null && ems.size() > 0) {
			for (int j = 0; j < ems.size(); j++) {
				Em em = ems.get(j);
				// The destination name is built from the Em id, not from the source file name:
				// "EmShop_" plus the lower-cased id plus the source's extension.
				String emImagePath = em.getmImage();
				File emotionFile = null;
				if (!TextUtils.isEmpty(emImagePath)
						&& emImagePath.endsWith(".fae")) {
					// 库表情
					emotionFile = new File(PrinofenConfig
							.getPublicDir(PrinofenConfig.emotionDir),
							"EmShop_" + em.getmId().toLowerCase() + ".fae");
				} else if (!TextUtils.isEmpty(emImagePath)
						&& emImagePath.endsWith(".fse")) {
					emotionFile = new File(PrinofenConfig
							.getPublicDir(PrinofenConfig.emotionDir),
							"EmShop_" + em.getmId().toLowerCase() + ".fse");
				}
				if (emotionFile == null) {
					PrinofenLog
							.error(tag,
									"getEmsByEmPackageID method is error because file is null.");
					// An Em with another extension is skipped; the rest of the list is still copied.
					continue;
				} else {
					// An already existing destination is never overwritten, so a rescan only
					// copies missing files.
					if (FileUtils2.isValidFile(emotionFile)
							&& !emotionFile.exists()) {
						File srcFile = new File(emImagePath);
						FileUtils2.copyFile(srcFile, emotionFile);
					}
				}
			}
			ems.clear();
		}
	}

	/**
	 * Returns one entry per occurrence in text order, so a repeated emoticon appears repeatedly;
	 * text without names gives an empty list.
	 */
	public List<Em> findEmotions(String content) {
		List<Em> list = new ArrayList<Em>();
		Matcher matcher = emotionPattern.matcher(content);
		String code = "";
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			code = content.subSequence(start, end).toString();
			Em em = emotionMap.get(code);
			list.add(em);

		}
		return list;
	}
}
