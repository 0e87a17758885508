/*
 * Turns emoticon codes in text into inline images, and rewrites them into an OBJECT-tag message
 * format. One lazily created instance loads parallel string arrays from resources (codes, asset
 * frame paths and resource ids). It builds one regex for the classic codes and one for the default
 * codes, and fixes the pixel size for each display position. addSmiley, addPCSmiley and
 * addClassicSmiley scan a Spannable with those regexes, find each match's index in the code array,
 * open the asset at the same index of the frame array and attach a span sized by getSize.
 * Default-code drawables are shared through a static cache keyed first by pixel size and then by
 * code, held by soft references, while classic drawables are opened fresh on each call.
 */
package com.obvalin.beside.ui.view.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.com.prinofen.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析类,识别并解析文本中的表情,将其转换成表情图片显示
 */
public class EmotionParserV5
{

	/**
	 * 表情显示的位置常量（最近联系人列表中的表情尺寸）
	 */
	public static final int					POSITION_IN_RECENT_CONVERSATION_LIST	= 0;			// 最近联系人列表中

	/**
	 * 表情显示的位置常量（会话列表中的表情尺寸）
	 */
	public static final int					POSITION_IN_CONVERSATION_LIST			= 1;			// 会话列表中

	/**
	 * 表情显示的位置常量（输入框中的表情尺寸）
	 */
	public static final int					POSITION_IN_FETIONEDITTEXT				= 2;			// 输入框中的表情大小

	private final String					TAG										= "EmotionParserV5";	//$NON-NLS-1$

	/**
	 * Created by the first getInstance call and returned by every later one; the constructor also
	 * fills the static size fields and the static context.
	 */
	private static EmotionParserV5			mInstance;																// 单例模式

	/**
	 * Static and written only in the constructor, so it keeps the context of whichever caller
	 * created the instance; assets and resources are read through it.
	 */
	private static Context					mContext;

	/**
	 * 经典表情识别规则
	 */
	private Pattern							mClassicSmileyPattern;

	/**
	 * 默认表情识别规则
	 */
	private Pattern							mPcSmileyPattern;

	/**
	 * PC表情
	 */
	private ArrayList<String>				mSmileyMap;

	/**
	 * 经典表情帧资源
	 */
	private final String[]					classicFrameArray;

	/**
	 * 默认表情帧资源
	 */
	private final String[]					defaultFrameArray;

	/**
	 * 经典表情码对应
	 */
	private final String[]					classicCodeArray;

	/**
	 * 默认表情码对应
	 */
	private final String[]					defaultCodeArray;

	/**
	 * 经典表情资源Id对应
	 */
	private final String[]					classicSmileyResIds;

	/**
	 * 默认表情资源Id对应
	 */
	private final String[]					defaultSmileyResIds;

	/**
	 * 表情在会话EDITTEXT中显示的尺寸（默认尺寸22 dip）
	 */
	private static int						SIZE_IN_CONVERSATION_EDITTEXT;

	/**
	 * 表情在会话列表中显示的尺寸
	 */
	private static int						SIZE_IN_CONVERSATION_LISTITEM;

	/**
	 * 表情在最近联系人列表中显示的尺寸
	 */
	private static int						SIZE_IN_RECENT_CONVERSATION_LISTITEM;

	/**
	 * 动态表情大小
	 */
	private static int						SIZE_DYNAMIC;

	/**
	 * 动态表情映射
	 */
	public Map<String, String>				mDynamicEmotionMaps						= null;

	// 缓存图片（按尺寸和表情码）
	private static HashMap<Integer, HashMap<String, SoftReference<Drawable>>>	staticCaches	= new HashMap<Integer, HashMap<String, SoftReference<Drawable>>>();

	/**
	 * 单例模式
	 * 
	 * @param context
	 *            上下文的宿主
	 * @return
	 */
	public static EmotionParserV5 getInstance(Context context)
	{
		// Built lazily on first use; a context passed on any later call is ignored.
		if (mInstance == null)
		{
			mInstance = new EmotionParserV5(context);
		}

		return mInstance;
	}

	/**
	 * 构造函数（单例模式无法通过new构建，只有getInstance可以构建）
	 * 
	 * @param context
	 */
	private EmotionParserV5(Context context)
	{
		mContext = context;
		// All sizes are stored in pixels; dip2px rounds to the nearest pixel, e.g. 22 dip at
		// density 1.5 gives (int)(33 + 0.5) = 33.
		SIZE_IN_CONVERSATION_EDITTEXT = (int) dip2px(context, 22f);
		// The list-item size comes from a dimension resource rather than a fixed dip value.
		SIZE_IN_CONVERSATION_LISTITEM = mContext.getResources().getDimensionPixelSize(R.dimen.conversion_cont_express_size);
		SIZE_IN_RECENT_CONVERSATION_LISTITEM = (int) dip2px(context, 14f);
		SIZE_DYNAMIC = (int) dip2px(context, 88f);
		// The frame, code and resource-id arrays are parallel: the same index in each refers to
		// one emoticon, and every lookup in this class relies on that alignment.
		defaultFrameArray = mContext.getResources().getStringArray(R.array.beside_new_fetionexpression_frame_array);
		classicFrameArray = mContext.getResources().getStringArray(R.array.beside_classic_fetionexpression_frame_array);
		defaultCodeArray = mContext.getResources().getStringArray(R.array.beside_new_fetionexpression_code_array);
		classicCodeArray = mContext.getResources().getStringArray(R.array.beside_classic_fetionexpression_code_array);
		defaultSmileyResIds = mContext.getResources().getStringArray(R.array.beside_new_fetionexpression_array);
		classicSmileyResIds = mContext.getResources().getStringArray(R.array.beside_new_fetionexpression_array);
		
		// Must run after the arrays above are loaded, since both builders read the code arrays.
		createClassicEmotionSearchRule();
		createPcEmotionSearchRule();
	}

	/**
	 * 通过循环遍历当前支持的经典表情构造表情识别正则式
	 */
	private void createClassicEmotionSearchRule()
	{
		// Builds an alternation of every classic code in array order; at a given text position the
		// regex takes the first alternative that matches, not the longest.
		StringBuilder builder = new StringBuilder();
		for (String emoticon : classicCodeArray)
		{
			// 避免表情中有|
			emoticon = emoticon.replace("|", "\\|");

			// 大小写都支持
			int length = emoticon.length();
			for (int i = 0; i < length; i++)
			{
				char c = emoticon.charAt(i);
				if ('a' <= c && c <= 'z')
				{
					// Each ASCII letter becomes a two-letter class, so a code like "ab" turns into
					// "[aA][bB]" and matches in either case; other characters are copied as they
					// are.
					builder.append('[').append(c).append((char) (c - 'a' + 'A')).append(']');
				}
				else if ('A' <= c && c <= 'Z')
				{
					builder.append('[').append(c).append((char) (c - 'A' + 'a')).append(']');
				}
				else
				{
					builder.append(c);
				}
			}
			builder.append('|');
		}

		// Drops the trailing '|'; with an empty code array there is nothing to drop and the
		// pattern stays empty.
		if (builder.length() > 0)
		{
			builder.deleteCharAt(builder.length() - 1);
		}

		// Metacharacters are escaped only after joining, and brackets are left alone because the
		// case classes added above need them unescaped; for example ":)" ends as ":\)".
		mClassicSmileyPattern = Pattern.compile(builder.toString()
				.replace(")", "\\)").replace("(", "\\(").replace("^", "\\^").replace("$", "\\$")
				.replace("*", "\\*").replace("?", "\\?").replace("{", "\\{").replace("}", "\\}").replace("+", "\\+"));
	}

	/**
	 * 通过循环遍历当前支持的默认表情(pc表情),构造表情识别的正则式
	 */
	private void createPcEmotionSearchRule()
	{
		// Codes keep array order both in mSmileyMap and in the alternation, so an index from
		// mSmileyMap lines up with defaultSmileyResIds and the other default arrays.
		StringBuilder builder = new StringBuilder();
		mSmileyMap = new ArrayList<String>();
		for (String code : defaultCodeArray)
		{
			mSmileyMap.add(code);
			// Only '[' and ']' are escaped here, unlike the classic rule.
			builder.append(code.replace("[", "\\[").replace("]", "\\]")).append("|"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Removes the last '|'; this needs at least one default code, as deleteCharAt(-1) throws
		// on an empty builder.
		builder.deleteCharAt(builder.length() - 1);
		mPcSmileyPattern = Pattern.compile(builder.toString());
	}

	/**
	 * 过滤掉http地址中含有的":/"
	 * 
	 * @param spannable
	 * @param str
	 * @param start
	 * @return
	 */
	private boolean filterHttpStr(Spannable spannable, String str, int start)
	{
		// True only when the match is exactly ":/" and the four characters before it read "http"
		// in any case, e.g. "HTTP:/x" with start 4; start must be at least 4 so the look-back
		// stays inside the text.
		if (start > "http".length() - 1 && str.equals(":/") //$NON-NLS-1$
				&& spannable.subSequence(start - "http".length(), start).toString().toLowerCase().equals("http")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return true;
		}
		return false;
	}

	/**
	 * 处理Spannale的内容,将其中的表情文字转换为图片
	 * 
	 * @param spannable
	 *            要处理的Spannable对象
	 * @param position
	 *            表情显示的位置（主要影响表情ImageSpan尺寸）
	 */
	public void addSmiley(Spannable spannable, View parentView, int position)
	{
		// Only default codes are converted here; classic codes need addClassicSmiley.
		addPCSmiley(spannable, parentView, position);
	}

	/**
	 * 处理Spannale的内容,将其中的经典表情文字转换为图片
	 * 
	 * @param spannable
	 *            要处理的Spannable对象
	 * @param position
	 *            表情显示的位置（主要影响表情ImageSpan尺寸）
	 */
	public void addClassicSmiley(Spannable spannable, View parentView, int position)
	{
		Matcher m = mClassicSmileyPattern.matcher(spannable);
		Drawable drawable;

		while (m.find())
		{
			int start = m.start();
			int end = m.end();

			String filter = spannable.subSequence(start, end).toString();
			// Matches inside an http address are skipped, so that text gets no image.
			if (filterHttpStr(spannable, filter, start))
			{
				continue;
			}

			// Codes are compared case-insensitively, in step with the case classes in the pattern;
			// a null result leaves the match as plain characters.
			drawable = getClassicEmotionDrawable(filter, position, parentView);
			if (drawable != null)
			{
				// A plain ImageSpan with its default bottom alignment, unlike the centre-aligned
				// spans of the PC path.
				spannable.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	public Drawable inputClassicSmiley(Spannable spannable, int position, View parentView)
	{
		// The whole text must be one classic code; otherwise no span is set and null is returned.
		Drawable drawable = getClassicEmotionDrawable(spannable.toString(), position, parentView);
		if (drawable != null)
		{
			spannable.setSpan(new ImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return drawable;
	}

	public SpannableString inputClassicSmiley(int index, int position, View animationParentView)
	{
		// index must be valid in both classic arrays. If the asset cannot be opened, the code text
		// is returned without an image span.
		String frameRes = classicFrameArray[index];
		SpannableString spannableString = new SpannableString(classicCodeArray[index]);
		try
		{
			Drawable drawable = openAssetDrawable(frameRes);
			int size = getSize(position, false);
			drawable.setBounds(0, 0, size, size);
			spannableString.setSpan(new ImageSpan(drawable), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return spannableString;
	}

	/**
	 * 处理Spannale的内容,将其中的PC表情文字转换为图片
	 * 
	 * @param spannable
	 *            要处理的Spannable对象
	 * @param position
	 *            表情显示的位置（主要影响表情ImageSpan尺寸）
	 * @param parentView
	 *            表情如果包含动画效果，就必须传递宿主的View
	 */
	public void addPCSmiley(Spannable spannable, View parentView, int position)
	{
		Matcher m = mPcSmileyPattern.matcher(spannable);
		Drawable drawable;

		while (m.find())
		{
			int start = m.start();
			int end = m.end();

			String filter = spannable.subSequence(start, end).toString();
			if (filterHttpStr(spannable, filter, start))
			{
				continue;
			}

			// Drawables come from the shared cache, so the same instance may back several spans of
			// the same size.
			drawable = getPcEmotionDrawable(filter, position, parentView);
			if (drawable != null)
			{
				// The one-argument ExpressionImageSpan constructor also passes ALIGN_CENTER, so
				// both branches give centre alignment.
				if (position == POSITION_IN_CONVERSATION_LIST)
				{
					spannable.setSpan(new ExpressionImageSpan(drawable), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else
				{
					spannable.setSpan(new ExpressionImageSpan(drawable, ExpressionImageSpan.ALIGN_CENTER), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}
	}

	public Drawable inputPcSmiley(Spannable spannable, int position, View animationParentView)
	{
		// Treats the whole text as one code and spans it with a centre-aligned
		// ExpressionImageSpan; null comes back only when no drawable could be made.
		Drawable drawable = getPcEmotionDrawable(spannable.toString(), position, animationParentView);
		if (drawable != null)
		{
			spannable.setSpan(new ExpressionImageSpan(drawable), 0, spannable.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return drawable;
	}

	public Drawable inputPcSmiley(int index, int position, View animationParentView)
	{
		Drawable drawable = null;

		// index selects the same emoticon in the frame and code arrays, and the result is cached
		// under its code and pixel size as in getPcEmotionDrawable.
		String frameRes = defaultFrameArray[index];
		String code = defaultCodeArray[index];
		int size = getSize(position, false);
		try
		{
			// The three checks cover a missing size map, a missing code entry and a soft reference
			// the collector has cleared.
			if (staticCaches.get(Integer.valueOf(size)) != null
					&& staticCaches.get(Integer.valueOf(size)).get(code) != null
					&& staticCaches.get(Integer.valueOf(size)).get(code).get() != null)
			{
				drawable = staticCaches.get(Integer.valueOf(size)).get(code).get();
			}
			else
			{
				drawable = openAssetDrawable(frameRes);
				drawable.setBounds(0, 0, size, size);
				// 放入缓存
				if (staticCaches.get(Integer.valueOf(size)) == null)
				{
					staticCaches.put(Integer.valueOf(size), new HashMap<String, SoftReference<Drawable>>());
				}
				if (staticCaches.get(Integer.valueOf(size)).get(code) == null)
				{
					staticCaches.get(Integer.valueOf(size)).put(code, new SoftReference<Drawable>(drawable));
				}
			}
		}
		catch (IOException e)
		{
			// On failure null is returned and nothing is cached.
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * 通过pc表情码创建对应的Drawable
	 * 
	 * @param code
	 *            pc表情码
	 * @param position
	 *            表情显示的位置（主要影响表情ImageSpan尺寸）
	 * @param parentView
	 *            表情如果包含动画效果，就必须传递宿主的View
	 * @return Drawable
	 */
	private Drawable getPcEmotionDrawable(String code, int position, View parentView)
	{

		// Linear search for the code's index; when it is not found the loop ends with frameIndex
		// equal to the array length, and the next step uses the last entry instead.
		int frameIndex = 0;
		for (String tmpCode : defaultCodeArray)
		{
			if (tmpCode.equals(code))
			{
				break;
			}
			frameIndex++;
		}
		if (frameIndex >= defaultCodeArray.length)
		{
			frameIndex = frameIndex - 1;
		}
		Drawable drawable = null;
		int size = getSize(position, false);
		String frameRes = defaultFrameArray[frameIndex];
		try
		{
			// The cache is keyed by pixel size because setBounds changes the shared drawable; one
			// map per size keeps spans of other sizes from being resized.
			if (staticCaches.get(Integer.valueOf(size)) != null
					&& staticCaches.get(Integer.valueOf(size)).get(code) != null
					&& staticCaches.get(Integer.valueOf(size)).get(code).get() != null)
			{
				return staticCaches.get(Integer.valueOf(size)).get(code).get();
			}
			drawable = openAssetDrawable(frameRes);
			drawable.setBounds(0, 0, size, size);
			// 放入缓存
			if (staticCaches.get(Integer.valueOf(size)) == null)
			{
				staticCaches.put(Integer.valueOf(size), new HashMap<String, SoftReference<Drawable>>());
			}
			// Stores the new drawable when there is no entry or the old soft reference has been
			// cleared.
			if (staticCaches.get(Integer.valueOf(size)).get(code) == null
					|| staticCaches.get(Integer.valueOf(size)).get(code).get() == null)
			{
				staticCaches.get(Integer.valueOf(size)).put(code, new SoftReference<Drawable>(drawable));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * 通过Fetion经典表情码创建对应的Drawable
	 * 
	 * @param code
	 *            Fetion经典表情码
	 * @param position
	 *            表情显示的位置（主要影响表情ImageSpan尺寸）
	 * @param parentView
	 *            表情如果包含动画效果，就必须传递宿主的View
	 * @return Drawable
	 */
	private Drawable getClassicEmotionDrawable(String code, int position, View parentView)
	{
		// Case-insensitive lookup; unknown codes return null before any asset is opened. Results
		// are not cached, so each call opens and decodes the asset again.
		int frameIndex = 0;
		int arrayLength = classicCodeArray.length;
		for (int i = 0; i < arrayLength; i++)
		{
			if (classicCodeArray[i].equalsIgnoreCase(code))
			{
				break;
			}
			frameIndex++;
		}

		if (frameIndex >= arrayLength)
		{
			return null;
		}
		String frameRes = classicFrameArray[frameIndex];
		Drawable drawable = null;
		try
		{
			drawable = openAssetDrawable(frameRes);
			// getSize throws IllegalArgumentException for an unknown position; only IOException is
			// caught here, so that exception reaches the caller.
			int size = getSize(position, false);
			drawable.setBounds(0, 0, size, size);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return drawable;
	}

	private Drawable openAssetDrawable(String frameRes) throws IOException
	{
		// Paths in the frame arrays are asset paths; the stream is closed in finally after
		// decoding, even when decoding throws.
		InputStream in = mContext.getAssets().open(frameRes);
		try
		{
			return Drawable.createFromStream(in, ""); //$NON-NLS-1$
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * 获取某个位置的表情图片显示尺寸
	 * 
	 * @param position
	 *            在消息窗口中的位置（最近联系人列表中、会话列表中、输入框中）
	 * @return 返回表情尺寸
	 */
	private int getSize(int position, boolean isDynamic)
	{
		int size;
		// isDynamic only changes the conversation-list size, and every caller in this class passes
		// false.
		switch (position)
		{
		case POSITION_IN_RECENT_CONVERSATION_LIST:
			size = SIZE_IN_RECENT_CONVERSATION_LISTITEM;
			break;
		case POSITION_IN_CONVERSATION_LIST:
			size = isDynamic ? SIZE_DYNAMIC : SIZE_IN_CONVERSATION_LISTITEM;
			break;
		case POSITION_IN_FETIONEDITTEXT:
			size = SIZE_IN_CONVERSATION_EDITTEXT;
			break;
		default:
			// Positions other than the three constants are rejected.
			throw new IllegalArgumentException();
		}
		return size;
	}

	/**
	 * 判断文本中是否包含表情
	 * 
	 * @param messageContent
	 *            文本串
	 * @return 是否包含的判断结果 true－表示包含表情，false－表示不包含表情
	 */
	public boolean hasEmotionText(String messageContent)
	{
		// Checks only the default codes, and unlike addPCSmiley it applies no http filter.
		return containPcSmiley(messageContent);
	}

	/**
	 * 判断文本中是否包含默认表情
	 * 
	 * @param messageContent
	 *            文本串
	 * @return 是否包含的判断结果 true－表示包含表情，false－表示不包含表情
	 */
	private boolean containPcSmiley(String messageContent)
	{
		Matcher m = mPcSmileyPattern.matcher(messageContent);
		if (m.find())
		{
			return true;
		}
		return false;
	}

	/**
	 * 将文本中以/开头的表情码转换为飞信PC格式（OBJECT标签）。
	 * 
	 * @param text
	 * @return 转换后的文本，没有可转换的表情时返回null
	 */
	public String convertToPCFormat(String text)
	{
		// tmpText stays null unless at least one code is replaced, which lets formatMessageContent
		// fall back to the input.
		String tmpText = null;
		int start = 0;
		int end = 0;
		int nStartFirst = -1;
		int tmpStart = 0;
		int tmpEnd = 0;
		// Each pass starts at a '/' and grows a candidate one character at a time until it equals
		// a default code, so the shortest code starting at that '/' is found first.
		int index = text.indexOf("/");//$NON-NLS-1$
		int count = text.length();
		StringBuffer buf = new StringBuffer(text);

		while (index >= 0 && end < count)
		{
			start = index;
			if (start + 1 >= count)
			{
				end = count;
			}
			else
			{
				end = start + 1;
			}
			String targetStr = text.substring(start, end);

			// nStartFirst marks the next '/', which bounds the search so a candidate never runs
			// across it.
			nStartFirst = text.indexOf("/", start + 1);//$NON-NLS-1$
			int flag = -1;
			do
			{
				flag = mSmileyMap.indexOf(targetStr);
				if (flag < 0)
				{ // 没找到（临界点-1）
					end++;
				}
				else
				{
					break;
				}
				// Once the candidate would take in the next '/', matching restarts there; e.g. in
				// "/x/ab" with no code starting "/x", the search moves on to "/ab".
				if (nStartFirst > start && end > nStartFirst)
				{ // 越过了下一个/，从下一个/处重新匹配
					start = nStartFirst;
					if (start + 1 >= count)
					{
						end = count;
					}
					else
					{
						end = start + 1;
					}
					nStartFirst = text.indexOf("/", start + 1);
					targetStr = text.substring(start, end);
					continue;
				}
				// end past count means no code starts at this '/' and no later '/' exists.
				if (end > count)
				{ // 不匹配，以后永远都不可能匹配
					break;
				}
				targetStr = text.substring(start, end); // 递进处理
			}
			while (true);

			if (end <= count)
			{
				// 尝试多取一个字符匹配更长的表情码
				String matchedStr;
				// After the shortest match, one extra character is tried so a code one character
				// longer wins (e.g. "/ab" over "/a"), provided it does not reach the next '/';
				// codes two or more characters longer are not tried.
				if (end < count && (end + 1 <= nStartFirst || nStartFirst < 0))
				{
					tmpStart = start;
					tmpEnd = end + 1;
					matchedStr = text.substring(tmpStart, tmpEnd);
					if (mSmileyMap.indexOf(matchedStr) >= 0)
					{
						flag = mSmileyMap.indexOf(matchedStr);
						end++;
					}
					else
					{
						matchedStr = targetStr;
					}
				}
				else
				{
					matchedStr = targetStr;
				}
				// flag indexes mSmileyMap, which follows defaultCodeArray order, and is used
				// against the parallel resource-id array.
				if (flag >= 0 && flag < defaultSmileyResIds.length)
				{
					// 表情正常

					String resId = defaultSmileyResIds[flag].toUpperCase();
					// The ID is derived from the resource entry: an entry such as "x/pc12.gif"
					// becomes "X/PC12.GIF", then "PC12.GIF", "12.GIF" and finally "12".
					resId = resId.substring(resId.lastIndexOf("/") + 1, resId.length()); //$NON-NLS-1$
					if (resId.startsWith("PC"))//$NON-NLS-1$
					{
						resId = resId.substring(resId.indexOf("PC") + 2, resId.length());//$NON-NLS-1$
					}
					if (resId.endsWith(".GIF"))//$NON-NLS-1$
					{
						resId = resId.substring(0, resId.lastIndexOf(".GIF"));//$NON-NLS-1$
					}
					String content = matchedStr.subSequence(0, matchedStr.length()).toString();
					// NAME is the code without its leading '/', and the code itself stays as the
					// tag's text; e.g. code "/ab" with ID 12 gives <OBJECT TYPE="CE" NAME="ab"
					// ID="12">/ab</OBJECT>.
					String emo = "<OBJECT TYPE=\"CE\" NAME=\"" + matchedStr.substring(1) + "\" ID=\"" + resId + "\">" + content + "</OBJECT>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
					// buf and text hold the same characters after each replacement, so start and
					// end remain valid positions in buf.
					tmpText = buf.replace(start, end, emo).toString();
					count = tmpText.length();
					if (nStartFirst > 0)
					{
						// The next '/' moves right by the growth of the replacement; e.g.
						// replacing a 3-character code with a 50-character tag shifts it by 47.
						nStartFirst = nStartFirst + (emo.length() - matchedStr.length());
						text = tmpText;
					}
					else
					{
						text = tmpText;
					}
				}
			}
			// Scanning resumes at the next '/', which lies past the inserted tag; -1 ends the
			// loop.
			index = nStartFirst;
		}

		return tmpText;
	}

	/**
	 * 将动态表情码转换为飞信PC格式。
	 * 
	 * @param code
	 * @return
	 */
	public String convertDynamicToPCFormat(String code)
	{
		// mDynamicEmotionMaps must be assigned and must contain code, or this line throws
		// NullPointerException. The value is not upper-cased here, so the PC prefix and .GIF
		// suffix are removed only when already in upper case.
		String resId = mDynamicEmotionMaps.get(code);
		resId = resId.substring(resId.lastIndexOf("/") + 1, resId.length()); //$NON-NLS-1$
		if (resId.startsWith("PC"))//$NON-NLS-1$
		{
			resId = resId.substring(resId.indexOf("PC") + 2, resId.length());//$NON-NLS-1$
		}
		if (resId.endsWith(".GIF"))//$NON-NLS-1$
		{
			resId = resId.substring(0, resId.lastIndexOf(".GIF"));//$NON-NLS-1$
		}
		String content = code.subSequence(0, code.length()).toString();
		String emo = "<OBJECT TYPE=\"CE\" NAME=\"" + code.substring(1) + "\" ID=\"" + resId + "\">" + content + "</OBJECT>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		return emo;
	}

	public String formatMessageContent(String content)
	{
		String tmpContent = convertToPCFormat(content);
		// Returns the input unchanged when nothing was converted.
		return (tmpContent != null && !tmpContent.equals("")) ? tmpContent : content; //$NON-NLS-1$
	}

	public static float dip2px(Context context, float dipValue)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, and the
		// float return carries that whole number.
		return (int) (metrics.density * dipValue + 0.5f);
	}

}
