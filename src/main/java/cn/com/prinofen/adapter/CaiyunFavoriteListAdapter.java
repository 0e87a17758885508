/*
 * Binds rows of a favourites cursor to list items that show the sender's portrait, the sender's
 * name, a relative store time, and either a text or an image message. bindView picks text or image
 * from message_sub_type, falls back to message_type, and fills the views held in the
 * CaiyunViewHolder tag that newView set up. Text with font tags, and images not found on disk, are
 * prepared on a background HandlerThread shared by every instance, then pushed to the views
 * through runOnUiThread. Message text goes through getTextMsgSpan, which turns anchors, URLs,
 * e-mail addresses, phone numbers and emotions into spans.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.CaiyunFavoriteListActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.ObvalinSpan;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CaiyunFavoriteListAdapter extends BaseSyncLoadAdapter {
	private static final String TAG = "CaiyunFavoriteListAdapter";
	private final CaiyunFavoriteListActivity mActivity;
	private final View.OnClickListener mOnClickListener;
	private final File mPortraitDir;
	private final File mMsgImgDir;
	private final String mPortraitUrl;
	/**
	 * Static, so one background looper, started on first construction and never quit here, serves
	 * every instance.
	 */
	private static HandlerThread sHandlerThread;
	private HandlerThread mHandlerThread;
	private Handler mMyHandler;
	
	public CaiyunFavoriteListAdapter(CaiyunFavoriteListActivity context,
			Cursor c, View.OnClickListener onClickListener) {
		super(context, c, null);
		mActivity = context;
		mOnClickListener = onClickListener;
		// Portrait requests start from the configured base URL with the fixed GetPortrait path
		// appended.
		mPortraitUrl = ConfigReader.getConfigValue(
				context, Account2.getLoginName(), "portrait-url",
						null)
						+ "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		mMsgImgDir = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir);
		
		if(sHandlerThread == null)
		{
			sHandlerThread = new HandlerThread("initdata");
			sHandlerThread.start();
		}
		mHandlerThread = sHandlerThread;
		
		if(mMyHandler == null)
		{
			// Tasks posted to this handler run off the UI thread, one at a time, in posting order.
			mMyHandler = new Handler(mHandlerThread.getLooper());
		}
	}
	
	/**
	 * close data cursor of caiyun favorite table
	 */
	@Override
	public void closeCursor() {
		Cursor cur = getCursor();
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}
	
	/**
	 * Per-row views cached as the item tag. textContent holds the decoded text last bound, or
	 * null, so background text work can tell whether the holder has since been rebound to another
	 * row.
	 */
	class CaiyunViewHolder {
		/**
		 * 联系人头像
		 */
		public CircularImage portraitImage;
		/**
		 * 收藏消息图片
		 */
		public ImageView msgImage;
		/**
		 * 联系人认证标志
		 */
		public ImageView verifyIcon;
		/**
		 * 联系人昵称
		 */
		public TextView userName;
		/**
		 * 收藏消息链接图标
		 */
		public ImageView linkIcon;
		/**
		 * 收藏消息文字
		 */
		public TextView msgText;
		/**
		 * 收藏消息时间
		 */
		public TextView msgTime;
		/**
		 * 上传者标志
		 */
		public TextView uploaderFlag;
		
		/**
		 * 发送者信息按钮
		 */
		public View senderLayer;
		
		public View mainLayout;

		public String textContent;
	}
	
	/**
	 * 在后台线程准备参数，然后在UI线程显示缩略图
	 * @param smallImageURL
	 * @param smallImagePath
	 * @param holder
	 */
	private void doAnalysisImage(final String smallImageURL, final  String smallImagePath, final CaiyunViewHolder holder)
	{
		// Options are built on the background thread, and only displayImage runs on the UI thread.
		// options.url is the file name taken from the local path, while the thumbnail URL is
		// passed separately.
		mMyHandler.post(new Runnable() {
			
			@Override
			public void run() {
				final ImageDisplayOptions options = new ImageDisplayOptions();
				options.key = mMsgImgDir.getAbsolutePath();
				options.defaultPath = smallImagePath;
				options.url = GetCaiyunInfo.getImageName(smallImagePath);
				options.tag = "caiyun";
				options.loadingResId = 0;
				options.animate = true;
				options.useCache = true;
				PrinofenLog.debug("caiyuntovan", "smallImageURL = " + smallImageURL + " ," + "smallImagePath =" + smallImagePath);
				// An empty thumbnail URL passes null to displayImage, so only the local options
				// take effect.
				if(TextUtils.isEmpty(smallImageURL))// if there is no thumbnail url, display local image.
				{
					PrinofenLog.debug("caiyun", "显示本地图片");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageDisplayer.displayImage(mContext, null, holder.msgImage, options, R.drawable.image_default_icon);
						}
					});
					
				}else {
					PrinofenLog.debug("caiyun", "开始下载缩略图");
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageDisplayer.displayImage(mContext, smallImageURL, holder.msgImage, options, R.drawable.image_default_icon);
						}
					});
					
				}
			}
		});
	}
	
	private void doAnalysisText(final String content, final CaiyunViewHolder holder)
	{
		// Font parsing and span building run in the background. The UI step is skipped when
		// holder.textContent no longer equals content, which happens once bindView has rebound the
		// holder to another row.
		mMyHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// if there is a custom font
				final String[] result = FontManager
						.parseFaceEx(content);
				// A custom typeface is used only when font checking is on and parseFaceEx returned
				// both a font identifier and body text. Otherwise font tags are stripped and
				// typeface 0 is used.
				if (FontManager.fontsChecking
						&& (result[0] != null && result[1] != null)) // 当有自定义的字体
				{
					final Spannable textMsgSpan = getTextMsgSpan(result[1]);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!content.equals(holder.textContent)) {
								return;
							}
							holder.msgText.setTypeface(FontManager
									.getLoadedTypeface(FontManager
											.getFontTypeId(result[0])));
							holder.msgText.setText(textMsgSpan);
						}
					});
				} else {
					String strWithoutFont = FontManager.stripFontTags(
							content, FontManager.fontCloseTag);
					final Spannable textMsgSpan = getTextMsgSpan(strWithoutFont);
				
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!content.equals(holder.textContent)) {
								return;
							}
							holder.msgText.setTypeface(FontManager
									.getLoadedTypeface(0));
							holder.msgText.setText(textMsgSpan);
						}
					});
					
				}
			}
		});
	}
	
	/**
	 * Runs on the caller's thread, so when called from bindView the provider query happens on the
	 * UI thread.
	 */
	private void doGetPortrait(final String receiveUserUrl, final int sendFlag, final CaiyunViewHolder holder)
	{
		// Stays empty when sendFlag is neither 0 nor 1, when no row matches the sid, or when the
		// query throws.
		String portraitCrc = "";
		String uri = NetworkUtil.getSidFromUri(receiveUserUrl);
		Cursor cur=null;
		// sendFlag 0 looks the sid up in the user table and 1 looks it up in the contact table.
		switch (sendFlag) {
		case 0:
			try {
				cur = mContext.getContentResolver()
						.query(ProviderUris.userUri,
								new String[] { "portrait_crc" },
								"sid=?",
								new String[] { uri }, null);
				
				if (cur != null) {
					if (cur.moveToFirst()) {
						portraitCrc = cur.getString(0);
					}
				}

			} catch (Exception e) {
				PrinofenLog.error("caiyun", e.getMessage());
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
			break;
		case 1:
			try {
				cur = mContext.getContentResolver()
						.query(ProviderUris.contactUri,
								new String[] { "portrait_crc" },
								"sid=?",
								new String[] { uri }, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						PrinofenLog.debug("caiyun", "接受消息uri:" + receiveUserUrl);
						portraitCrc = cur.getString(0);
					}
				}

			} catch (Exception e) {
				PrinofenLog.error("caiyun", e.getMessage());
			} finally {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
			}
			break;
		}
		// The crc is part of the request URL and is also set as options.tag.
		String requestUrl = PrinofenConfig.buildRequestUrl(mPortraitUrl, receiveUserUrl,
				portraitCrc);

		final ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + receiveUserUrl;
		options.tag = portraitCrc;
		options.loadingResId = 800;
		options.useCache = true;

		// An empty receive URL shows the default contact icon without any request.
		if(TextUtils.isEmpty(receiveUserUrl)){// if there is no portrait link, display default image.
			ImageDisplayer.displayImage(mContext, null, holder.portraitImage, options,
					R.drawable.default_icon_contact);
			PrinofenLog.debug("caiyun", "开始获取用户头像:默认头像");
		}else {
			ImageDisplayer.displayImage(mContext, requestUrl, holder.portraitImage, options,
					R.drawable.default_icon_contact);
		}
		
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		PrinofenLog.debug("tovan", "bindView   position =" + cursor.getPosition());
		final CaiyunViewHolder holder = (CaiyunViewHolder) view.getTag();
		int messageCategory = cursor.getInt(cursor
				.getColumnIndex("message_category"));
		int messageType = cursor.getInt(cursor
				.getColumnIndex("message_type"));
		// A subtype outside the six below leaves the message_type column in charge, and a type
		// other than 1 or 2 binds no message content.
		int messageSubType = cursor.getInt(cursor
				.getColumnIndex("message_sub_type"));
		// 按子类型归为文字消息(1)或图片消息(2)
		if (messageSubType == 101
				|| messageSubType == 102
				|| messageSubType == 117
				|| messageSubType == 107) {
			messageType = 1;
		} else if (messageSubType == 111
				|| messageSubType == 112) {
			messageType = 2;
		}
		
		String content = cursor.getString(cursor
				.getColumnIndex("content"));
		String caiyunCreateDate = cursor.getString(cursor
				.getColumnIndex("caiyun_create_date"));
		String receiveUserUrl = cursor.getString(cursor
				.getColumnIndex("receive_user_url"));
		int sendFlag = cursor.getInt(cursor
				.getColumnIndex("send_flag"));
		String userId = NetworkUtil.getSidFromUri(receiveUserUrl);
		String sendNickName = cursor.getString(cursor
				.getColumnIndex("sender_nick_name"));
		// The literal string "null" counts as a missing nickname, as does an empty one; either
		// falls back to the sid from receive_user_url.
		if (sendNickName != null && !"null".equals(sendNickName) && !"".equals(sendNickName))
		{
			holder.userName.setText(sendNickName);
		}
		else
		{
			holder.userName.setText(userId);
		}
		
		doGetPortrait(receiveUserUrl, sendFlag, holder);

		setShowStoreTime(caiyunCreateDate, holder);

		// Both tags travel with senderLayer to the click listener that newView attaches, so they
		// are refreshed on every bind.
		holder.senderLayer.setTag(R.id.conversation_message_category, messageCategory);
		holder.senderLayer.setTag(R.id.contact_userid_tag, userId);

		holder.verifyIcon.setVisibility(View.GONE);
		// Reset before the type switch so pending background text for the previous row is dropped;
		// only the text branch sets it again.
		holder.textContent = null;

		switch (messageType) {
		case 1:
			PrinofenLog.debug("caiyun", "msgType" + messageType);
			content = cursor.getString(cursor
					.getColumnIndex("content"));
			String target = cursor
					.getString(cursor
							.getColumnIndex("target"));
			
			// linkIcon is shown when target is null or the literal "null", and hidden otherwise.
			if (target == null || "null".equals(target.trim())) {
				holder.linkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.linkIcon.setVisibility(View.GONE);
			}
			holder.msgText.setVisibility(View.VISIBLE);
			holder.msgImage.setVisibility(View.GONE);
			if (content != null && !content.equals("")) {
				content = TextCodec.decodeText(content);
				holder.textContent = content;
				// Only text with font tags is parsed in the background; plain text is spanned
				// synchronously with typeface 0.
				if (FontManager.hasFontTag(content)) {
					doAnalysisText(content,holder);
				}else {
					final Spannable textMsgSpan = getTextMsgSpan(content);
					holder.msgText.setTypeface(FontManager.getLoadedTypeface(0));
					holder.msgText.setText(textMsgSpan);
				}
			}
			break;

		case 2:
			PrinofenLog.debug("caiyun", "msgType2" + messageType);
			content = cursor.getString(cursor.getColumnIndex("content"));
			final String smallImageURL = cursor.getString(cursor
					.getColumnIndex("file_uri"));
			holder.linkIcon.setVisibility(View.GONE);
			holder.msgText.setVisibility(View.GONE);
			holder.msgImage.setVisibility(View.VISIBLE);
			PrinofenLog.debug("caiyuntovan", "smallImagePath:" + content);
			if (!TextUtils.isEmpty(content))
			{
				// Takes the file name after the last slash and looks it up in the message image
				// directory. For content "a/b/c.jpg" the path is that directory plus "/c.jpg".
				String diskPath = mMsgImgDir.getAbsolutePath() + "/" + content.substring(content.lastIndexOf("/") + 1);
				// Decoding happens on the UI thread. Only a failed decode falls back to the
				// background path, with file_uri as the thumbnail URL.
				Bitmap bm = BitmapFactory.decodeFile(diskPath);
				PrinofenLog.debug("caiyuntovan", "diskPath:" + diskPath);
				if(bm != null)
				{
					holder.msgImage.setImageBitmap(bm);
				}
				else 
				{
					doAnalysisImage(smallImageURL, diskPath, holder);
				}
			}
			break;
		default:
			break;
		}

	}
	
	private void setShowStoreTime(String dateStr,final CaiyunViewHolder holder)
	{
		// todayStart is local midnight of the current day, found by zeroing the hour, minute and
		// second of now.
		Time NowTime = new Time();
		NowTime.setToNow();
		NowTime.hour = 0;
		NowTime.minute=0;
		NowTime.second=0;
		long todayStart=NowTime.toMillis(false);
		// kk is the 1 to 24 hour field. A dateStr that is null or does not match throws in parse,
		// which is caught, and the time text is left as it was.
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
		Date date = df.parse(dateStr);
		// Times from just after midnight to 24 hours later get the today label plus dateStr from
		// index 10, which for this pattern is the space and the time, such as " 08:30:00". Times
		// in the 24 hours before midnight get the yesterday label. A time exactly at midnight, and
		// every other time, shows the full string.
		if(date.getTime()-todayStart>0&&date.getTime()-todayStart<86400000)
		{
			holder.msgTime.setText(
					mActivity.getString(R.string.caiyun_show_today_time) + dateStr.substring(10, dateStr.length()));
		}
		else if(date.getTime()-todayStart<0&&todayStart-date.getTime()<86400000)
		{
			holder.msgTime.setText(
					mActivity.getString(R.string.caiyun_show_yesterday_time) + dateStr.substring(10, dateStr.length()));
		}
		else {
		holder.msgTime.setText(
				mActivity.getString(R.string.caiyun_show_time) + dateStr);
		}
		} catch (Exception e) {
			PrinofenLog.error("caiyun", e.getMessage());
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		PrinofenLog.debug("tovan", "newView position =" + cursor.getPosition());
		// Inflated without a parent, so the inflater does not apply the root's layout params.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_caiyun_favorite_list, null);
		CaiyunViewHolder holder = new CaiyunViewHolder();
		holder.portraitImage = (CircularImage) view
				.findViewById(R.id.imageview_user_photo);
		holder.msgImage = (ImageView) view
				.findViewById(R.id.imageview_msg_content);
		holder.verifyIcon = (ImageView) view
				.findViewById(R.id.iv_conversation_verify);
		holder.senderLayer = view.findViewById(R.id.view_layer);
		// One listener serves every row and tells them apart by the tags bindView sets.
		holder.senderLayer.setOnClickListener(mOnClickListener);
		holder.userName = (TextView) view.findViewById(R.id.textview_user_name);
		holder.uploaderFlag = (TextView) view.findViewById(R.id.textview_uploader_flag);
		holder.linkIcon = (ImageView) view
				.findViewById(R.id.caiyun_msg_link_icon);
		holder.msgText = (TextView) view
				.findViewById(R.id.textview_msg_content);
		holder.msgTime = (TextView) view
				.findViewById(R.id.textview_msg_time);
		holder.mainLayout=view.findViewById(R.id.main_layout);
		view.setTag(holder);
		return view;
	}

	/**
	 * Returns null for null input. The order matters. parseLinkA strips anchors first, so all
	 * offsets refer to the visible text. URLSpans are swapped for ObvalinSpan before any MyURLSpan
	 * is added, because MyURLSpan is also a URLSpan and would otherwise be replaced too.
	 */
	public Spannable getTextMsgSpan(String msg) {
		if (msg == null)
			return null;
		// 解析网页超链接（解析标签内容）。
		ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
		// Anchors become their inner text, and each ItemInfo records the visible range and the
		// href.
		msg = parseLinkA(msg, list);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(msg);
		// 设置类型为EMAIL、电话号码
		Linkify.addLinks(strBuilder, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		// 设置类型为URL（自定义规则）
		Linkify.addLinks(strBuilder, NetworkUtil.urlPattern, "http://");
		// 用FeinnoSpan替换URLSpan
		URLSpan spans[] = strBuilder.getSpans(0, msg.length(), URLSpan.class);
		// Each replacement keeps the exact start and end; only the span class changes to
		// ObvalinSpan.
		for (URLSpan url : spans) {
			int start = strBuilder.getSpanStart(url);
			int end = strBuilder.getSpanEnd(url);
			ObvalinSpan span = new ObvalinSpan(url.getURL(), mContext);
			strBuilder.removeSpan(url);
			strBuilder.setSpan(span, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// 设置标签内容的点击事件
		for (int i = 0; i < list.size(); i++) {
			ItemInfo itt = list.get(i);
			MyURLSpan sm = new MyURLSpan(itt.getText());
			// ItemInfo type and status are the start and end offsets that parseLinkA wrote.
			strBuilder.setSpan(sm, itt.getType(), itt.getStatus(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		// Emotion spans are applied last, over text that already carries the link spans.
		EmotionParser.getInstance(mContext.getApplicationContext())
				.applyEmotionSpans(strBuilder, 3);
		return strBuilder;
	}

	private class MyURLSpan extends URLSpan {
		String url;

		public MyURLSpan(String url) {
			super(url);
			if (url.startsWith("www.")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}
		}

		@Override
		public void onClick(View widget) {
			Intent jump = new Intent();
			jump.setClass(mContext, AmsBrowserActivity.class);
			jump.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			jump.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE",
					1);
			mContext.startActivity(jump);
		}

	}

	/**
	 * 解析msg，目的做标签处理
	 * 
	 * @param msg
	 * @param list
	 * @return
	 */
	public String parseLinkA(String msg, ArrayList<ItemInfo> list) {
		// Tags are searched in a lower-case copy so "<A" and "</A>" also match, while text is cut
		// from the original msg at the same indices.
		String tempMsg = msg.toLowerCase();
		StringBuffer sb = new StringBuffer();
		// 检查包含的内容
		int index = 0;
		String head;
		String end;
		do {
			head = "<a";
			int startIndex = tempMsg.indexOf(head, index);
			end = "</a>";
			int endIndex = tempMsg.indexOf(end, index);
			// When a closing tag comes before the next opening one, the close search restarts from
			// the opening tag, so the stray "</a>" is not paired with it.
			if (startIndex != -1 && endIndex < startIndex) {
				endIndex = tempMsg.indexOf(end, startIndex);
			}

			// With no complete anchor on the first pass, msg is returned as is and list stays
			// empty. On later passes the rest of msg is appended and the loop ends.
			if (startIndex == -1 || endIndex == -1) {
				if (index == 0) {
					return msg;
				} else {
					int len = msg.length();
					sb.append(msg.substring(index, len));
					index = len;
					break;
				}
			}
			/** 第一段普通内容 */
			if (index < startIndex) {
				sb.append(msg.substring(index, startIndex));
			}
			/** 第一处标签内容 */
			if (startIndex < endIndex) {
				// If href is read as x, the input see <a href="x">site</a> now becomes see site
				// now, with one ItemInfo spanning 4 to 8 and text x.
				String itemMsg = msg.substring(startIndex, endIndex + end.length());
				try {
					if (itemMsg.contains("href")) {
						String lable = MessageObjectUtil.getAttributeValue(itemMsg, "href");
						String content = itemMsg.substring(itemMsg.indexOf(">") + 1, itemMsg.toLowerCase().indexOf("</a>"));
						/* 解析格式不标准时，原样输出。 */
						if (lable == null || StringUtils2.isEmpty(content)) {
							sb.append(itemMsg);
						} else {
							ItemInfo it = new ItemInfo();
							it.setType(sb.length());
							sb.append(content);
							it.setStatus(sb.length());
							it.setText(lable);
							list.add(it);
						}
					}else{
						sb.append(itemMsg);
					}
				} catch (Exception e) {
					sb.append(itemMsg);
				}
			}
			// Scanning resumes just after the closing tag.
			index = endIndex + end.length();
		} while (index < msg.length());

		return sb.toString();
	}
}
