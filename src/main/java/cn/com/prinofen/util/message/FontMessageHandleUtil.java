/*
 * Turns chat text into clickable, styled text and looks up contact nicknames. buildLinkedText
 * first lets extractLinks replace each <a href> anchor with its visible text, recording offsets
 * and URL. Linkify then marks emails, phone numbers and bare URLs, and their URLSpans are swapped
 * for ObvalinSpans. MyURLSpans are laid over the recorded ranges, and emotion spans are applied
 * last. MyURLSpan opens its URL in AmsBrowserActivity, and lookupNickName reads the nick_name
 * column from the contact provider.
 */
package cn.com.prinofen.util.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.ObvalinSpan;

import com.obvalin.util.StringUtil;

import java.util.ArrayList;

public class FontMessageHandleUtil {
	/**
	 * 解析聊天内容中的链接和表情，构建相应的Spannable
	 */
	public static Spannable buildLinkedText(String text, Context context) {
		// Returns null when text is null.
		Spannable spannable = null;
		if (text != null) {
			ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
			// text now holds only the anchors' visible words, so the offsets collected in list
			// match this string.
			text = extractLinks(text, list);

			spannable = new SpannableStringBuilder(text);
			// 内置链接
			Linkify.addLinks(spannable, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
			Linkify.addLinks(spannable, NetworkUtil.urlPattern, "http://");
			// Each Linkify URLSpan is replaced by an ObvalinSpan over the same start and end, so
			// these links are handled by ObvalinSpan instead.
			URLSpan[] spans = spannable.getSpans(0, text.length(),
					URLSpan.class);
			for (URLSpan urlSpan : spans) {
				int start = spannable.getSpanStart(urlSpan);
				int end = spannable.getSpanEnd(urlSpan);
				ObvalinSpan obvalinSpan = new ObvalinSpan(urlSpan.getURL(),
						context);
				spannable.removeSpan(urlSpan);
				spannable.setSpan(obvalinSpan, start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// 设置内置其他链接
			for (int i = 0; i < list.size(); i++) {
				// Added only after the swap above: MyURLSpan is a URLSpan, so if present when
				// getSpans ran it would become a ObvalinSpan. type is the start offset, status the
				// end.
				ItemInfo info = list.get(i);
				spannable.setSpan(
						new MyURLSpan(info.getText(), context), info.getType(),
						info.getStatus(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			EmotionParser.getInstance(context.getApplicationContext()).applyEmotionSpans(spannable, 2);

		}
		return spannable;
	}
	
	

	/**
	 * 找出所有Link节点，并用链接名替换链接，将链接保存到tempList中
	 */
	public static String extractLinks(String src, ArrayList<ItemInfo> tempList) {
		// Tags are searched in a lower-cased copy so <A and </A> match too, while the output text
		// is copied from src. Text with no <a or no </a> comes back unchanged. Example: "see <a
		// href=x>site</a> ok" gives "see site ok" plus one ItemInfo with type 4, status 8 and text
		// x, the href value read by MessageObjectUtil.getAttributeValue.
		String strNode = "<a";
		String strEnd = "</a>";
		int nextIndex = 0;
		int iNode = 0;

		String lcSrc = src.toLowerCase();
		StringBuffer sb = new StringBuffer();

		do {
			iNode = lcSrc.indexOf(strNode, nextIndex);
			int nEnd = lcSrc.indexOf(strEnd, nextIndex);

			if (iNode != -1 && nEnd != -1 || nextIndex != 0) {
				if (iNode != -1 && nEnd != -1) {
					if (nextIndex < iNode) {
						// Copies plain text up to the next <a; if a stray </a> comes first, the
						// text through that </a> is copied and passed over.
						sb.append(src.substring(nextIndex, iNode < nEnd ? iNode : nEnd + strEnd.length()));
					}
				} else {
					// Once no complete pair remains, the rest of src is copied as is and the loop
					// ends.
					sb.append(src.substring(nextIndex, src.length()));
					nextIndex = src.length();
					break;
				}

				if (iNode < nEnd) {
					String strFull = src.substring(iNode, nEnd + strEnd.length());

					try {
						if (strFull.contains("href")) {
							String url = MessageObjectUtil.getAttributeValue(
									strFull, "href");
							// The visible text lies between the first > of the anchor and its
							// closing </a>.
							int i = strFull.indexOf(">");
							String szDest = strFull.substring(i + 1,
									strFull.toLowerCase().indexOf("</a>"));
							// Anchors with no URL or empty visible text, and any that throw while
							// being parsed, are kept verbatim with their tags.
							if (url != null && !StringUtil.isEmpty(szDest)) {
								ItemInfo info = new ItemInfo();
								// type and status record the link text's start and end offsets in
								// the output.
								info.setType(sb.length());
								sb.append(szDest);
								info.setStatus(sb.length());
								info.setText(url);
								tempList.add(info);
							} else {
								sb.append(strFull);
							}
						} else {
							// 没有url
							sb.append(strFull);
						}
					} catch (Exception e) {
						sb.append(strFull);
					}
				}
			} else {
				return src;
			}
			// Resumes after the current </a>; the loop ends once this reaches the end of src.
			nextIndex = nEnd + strEnd.length();
		} while (nextIndex < src.length());

		return sb.toString();
	}

	/**
	 * 重写URLSpan，点击时在内置浏览器中打开链接
	 */
	public static class MyURLSpan extends URLSpan {
		Context context;
		String url;

		public MyURLSpan(String url, Context context) {
			super(url);
			this.context = context;
			if (url.startsWith("www.")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}

		}

		@Override
		public void onClick(View widget) {
			// Clicking launches AmsBrowserActivity from the stored context, with the URL and a
			// navigate action value of 1 as extras.
			Intent intent = new Intent();
			intent.setClass(context, AmsBrowserActivity.class);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			context.startActivity(intent);
		}

		
	}
	
	/**
	 * 根据key从通讯录中取出相应的昵称
	 * 
	 * @param keyValue
	 *            key的value
	 * @param type
	 *            key所在的列名
	 */
	public static String lookupNickName(String keyValue, String type, Context context) {
		// Queries the contact provider for rows whose column named by type equals keyValue. When
		// several rows match, the last one wins. An empty nick_name falls back to
		// NetworkUtil.getDefaultNickName applied to that row's key value. Returns null when
		// nothing matches or the query throws.
		Cursor stringCursor = null;
		String nickName = null;
		ContentResolver cr = context.getContentResolver();
		try {
			stringCursor = cr.query(ProviderUris.contactUri, null, type
					+ " = ? ", new String[] { keyValue }, null);
			while (stringCursor != null && stringCursor.moveToNext()) {
				String richKey = stringCursor.getString(stringCursor
						.getColumnIndex(type));
				nickName = stringCursor.getString(stringCursor
						.getColumnIndex("nick_name"));
				if (TextUtils.isEmpty(nickName)) {
					nickName = NetworkUtil.getDefaultNickName(richKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stringCursor != null) {
				stringCursor.close();
			}
		}
		return nickName;
	}
}
