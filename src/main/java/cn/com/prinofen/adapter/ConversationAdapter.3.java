package cn.com.prinofen.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.util.BubblesSettingUtil;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.PathCallback;
import cn.com.prinofen.view.ObvalinSpan;

import com.obvalin.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 会话列表
 *
 */
public class ConversationAdapter extends BaseConversationAdapter {
	/**
	 * 是否使用在1V1聊天界面
	 */
	protected boolean usedByOne2One = false;
	/**
	 * 是否是“我的手机”对话界面
	 */
	private boolean isMyDeviceConversation = false;
	protected Context mContext;
	private final App mApp;
	private BubblesSettingUtil mBubblesSettingUtil;

	private class MyURLSpan extends URLSpan {

		// 处理超链接时候加http:// 前缀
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
			Intent i = new Intent();
			i.setClass(mContext, AmsBrowserActivity.class);
			i.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			i.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			mContext.startActivity(i);
		}
	}

	/**
	 * msgInfo must hold non-null message_type, rich_message_type, _id, send_status, click_status
	 * and from_sms_up. Each is unboxed here and would throw a NullPointerException if missing.
	 */
	private void initLongClick(ViewHolder holder, HashMap<String, Object> msgInfo) {
		int type = (Integer) msgInfo.get("message_type");
		String contentType = (String) msgInfo.get("content_type");
		// Type 33 is recorded as type 17 with content type "text/voipoutcard". The long-click menu
		// sees it as that kind.
		if (33 == type) {
			type = 17;
			contentType = "text/voipoutcard";
		}
		int richMessageType = (Integer) msgInfo.get("rich_message_type");

		String sendFlag = (String) msgInfo.get("send_flag");
		final String content = (String) msgInfo.get("content");
		String showContent = "";
		if (holder.messageText == null) {
			showContent = "";
		} else {
			showContent = holder.messageText.getText().toString();
		}

		String fontContent = "";
		// For cloud records whose shown text is empty, the copyable text comes from the raw
		// content with font tags stripped.
		if (isCloudRecord && StringUtil.isEmpty(showContent) && FontManager.isFontTag(content)) {
			fontContent = FontManager.stripFontTags(content, FontManager.fontCloseTag);
		} else {
			fontContent = showContent;
		}

		String messageMd5Id = (String) msgInfo.get("message_md5_id");
		long _id = (Long) msgInfo.get("_id");
		String savePath = (String) msgInfo.get("save_path");
		String formatedContent = (String) msgInfo.get("formated_content");
		int sendStatus = (Integer) msgInfo.get("send_status");
		String senderUserId = (String) msgInfo.get("sender_user_id");
		String msgId = (String) msgInfo.get("msg_id");

		String strOriTime = (String) msgInfo.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");

		final MessageRecord record = new MessageRecord(type, richMessageType, sendFlag, content, formatedContent, fontContent, _id, savePath,
				(Integer) msgInfo.get("click_status"), contentType, (String) msgInfo.get("url"), true, messageMd5Id, "" + _id,
				(String) msgInfo.get("formated_content"), sendStatus, senderUserId, msgId, strOriTime);
		// 手机用于标记短信
		record.deliverState = (Integer) msgInfo.get("from_sms_up");
		// The long-click handler reads the MessageRecord and the row _id back from these two tags.
		holder.rightContainer.setTag(record);
		holder.rightContainer.setTag(R.id.select_check_box, _id);

		holder.rightContainer.setOnLongClickListener(this);
	}

	/**
	 * 初始化接收消息
	 * 
	 * 
	 * */
	private void initLeftData(final ViewHolder holder, final HashMap<String, Object> msgInfo, int position) {
		final int type = (Integer) msgInfo.get("message_type");
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		if (type == 3) {
			holder.fileNameText.setText(R.string.activity_dg_conversation_system_message);
			ImageDisplayOptions option = new ImageDisplayOptions();
			ImageDisplayer.displayImage(mContext, null, holder.leftAvatar, option, R.drawable.system_message);
		} else if (!isMyDeviceConversation) {
			String senderLoginName = "";
			if (usedByOne2One) {
				senderLoginName = (String) msgInfo.get("target");
			} else {
				senderLoginName = (String) msgInfo.get("sender_user_id");
				// mContext must be a BaseConversationUiActivity, or this cast throws. In activity
				// type 7, type 35 messages use the target as the sender.
				if (35 == type && ((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
					senderLoginName = (String) msgInfo.get("target");
				}
			}
			String headerphotoUrl = (String) msgInfo.get("receive_user_url");

			// 设置昵称
			String nickName= (String) msgInfo.get("sender_nick_name");
			
			// The nickname is formatted and shown only when its label is visible.
			if (holder.fileNameText.getVisibility() == View.VISIBLE) {
				nickName = NameFormatter.formatNickName(nickName);
				holder.fileNameText.setText(nickName);
			}
			// In activity type 7 the avatar, card tags and verify badge are left untouched.
			if (((BaseConversationUiActivity) mContext).mTypeOfActivity != 7) {
				loadPhoto(true, headerphotoUrl, senderLoginName, holder, false);
				holder.fileCardPanel.setTag(R.id.sender_uri, headerphotoUrl);
				holder.fileCardPanel.setTag(R.id.tag_pg_nickname,nickName);
				holder.fileCardPanel.setTag(R.id.conversation_image_tag, senderLoginName);
				ShowVerifyIcon(holder, senderLoginName);
			}
		} else {
			// 我的手机头像
			ImageDisplayer.displayImage(mContext, null, holder.leftAvatar, new ImageDisplayOptions(), R.drawable.conversation_pc_header);
		}

		initLongClick(holder, msgInfo);

		setShowTextTimeView((String) msgInfo.get("displayTime"), holder);
		mBubblesSettingUtil.setBubble(holder, bubbleConfig, type, (String)msgInfo.get("msg_id"),2);
	}

	/**
	 * Hides vipBadge when the sender is not a public-platform friend of the current user. Query
	 * errors are logged and swallowed, and the cursor is always closed.
	 */
	private void ShowVerifyIcon(ViewHolder holder, String senderUserId) {
		Cursor cursor = null;
		if (holder == null || senderUserId == null) {
			return;
		}
		try {
			String[] columns = new String[] { "verify", "nick_name" };
			String select = "is_friend='true' and ower_id=" + PrinofenConfig.getUserId() + " and user_id=?";
			// The sender id goes in as a selection argument, while the owner id is joined into the
			// selection text.
			cursor = mApp.getContentResolver().query(ProviderUris.publicPlatformUri, columns, select, new String[] { senderUserId }, null);
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getString(cursor.getColumnIndex("verify"));

			} else {
				holder.vipBadge.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			PrinofenLog.error("ConversationAdapter.ShowVerifyIcon()", "sql error :" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 初始化发送消息
	 * */
	private void initRigthData(final ViewHolder holder, final HashMap<String, Object> msgInfo) {
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		String target = (String) msgInfo.get("target");
		String senderLoginName = null;
		if (isUsedByOne2One()) {
			senderLoginName = target;
		} else {
			senderLoginName = (String) msgInfo.get("sender_user_id");
		}
		int sendStatus = (Integer) msgInfo.get("send_status");
		long _id = (Long) msgInfo.get("_id");
		// 获取手机用于标记短信
		int fromSmsUp = (Integer) msgInfo.get("from_sms_up");
		int type = (Integer) msgInfo.get("message_type");

		if (!isMyDeviceConversation) {
			loadPhoto(false, "", senderLoginName, holder, false);
		} else {
			ImageDisplayer.displayImage(mContext, null, holder.rightAvatar, new ImageDisplayOptions(), R.drawable.conversation_phone_header);
		}

		initLongClick(holder, msgInfo);

		if (holder.fileIcon != null) {
			if (fromSmsUp != 0) {
				holder.fileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.fileIcon.setVisibility(View.GONE);
			}
		}
		setMsgSendSmsMark(holder, fromSmsUp,type, bubbleConfig,(String)msgInfo.get("msg_id"));


		// Panel visibility depends on the send status. Status 2 also tags the retry icon with _id
		// so a tap can find the message.
		switch (sendStatus) {
		case 1:
			hideIsMoreOptionView(holder.leftPanel);
			holder.leftPanel.setVisibility(View.INVISIBLE);
			holder.rightPanel.setVisibility(View.INVISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		case 2:
			holder.leftPanel.setVisibility(View.VISIBLE);
			holder.rightPanel.setVisibility(View.VISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				hideIsMoreOptionView(holder.retryIcon);
				holder.retryIcon.setTag(_id);
			}
			break;
		case 3:
			hideIsMoreOptionView(holder.menuPanel);
			holder.leftPanel.setVisibility(View.GONE);
			holder.rightPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		default:
			String contentType = (String) msgInfo.get("content_type");
			// Plain text keeps an INVISIBLE left panel, which holds its space. Other content types
			// collapse it.
			if (!TextUtils.isEmpty(contentType) && contentType.equals("text/plain")) {

				holder.leftPanel.setVisibility(View.INVISIBLE);
			} else {

				holder.leftPanel.setVisibility(View.GONE);
			}
			holder.rightPanel.setVisibility(View.INVISIBLE);
			holder.menuPanel.setVisibility(View.GONE);
			if (holder.retryIcon != null) {
				holder.retryIcon.setVisibility(View.GONE);
			}
			break;
		}
		holder.menuPanel.setTag(_id);
		String displayTime = (String) msgInfo.get("displayTime");
		setShowTextTimeView(displayTime, holder);
		// This must run after setMsgSendSmsMark, because that call sets the same label and would
		// otherwise overwrite the arrived text for status 32.
		if (sendStatus == 32 && holder.fileSizeText != null) {
			holder.fileSizeText.setText(mContext.getResources().getString(R.string.message_already_arrive));
		}
	}

	/**
	 * In multi-select mode the view is hidden; otherwise it is shown.
	 */
	private void hideIsMoreOptionView(View view) {
		if (isMoreOption) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only ConversationActivity shows the sent/SMS label. Elsewhere the label is hidden, and the
	 * bubble is set only if the label view exists.
	 */
	private void setMsgSendSmsMark(ViewHolder holder, int fromSmsUp,int type, String bubbleConfig,String msgId) {
		if (mContext instanceof ConversationActivity) {
			if (holder.fileSizeText != null) {
				holder.fileSizeText.setVisibility(View.VISIBLE);
				if (fromSmsUp != 0) {
					holder.fileSizeText.setText(R.string.sms_send_mark);
					mBubblesSettingUtil.setSmsBubble(holder, type);
				}else{
					holder.fileSizeText.setText(R.string.msg_send_mark);
					if(holder.rightContainer!=null){
						// With no bubble config the default bubble is used.
						if(StringUtil.isEmpty(bubbleConfig)){
							mBubblesSettingUtil.setDefaultBubble(holder, type,1);
						}else{
							mBubblesSettingUtil.setBubble(holder, bubbleConfig, type,msgId,1);
						}
					}
				}
			}

		} else {
			if (holder.fileSizeText != null) {
				holder.fileSizeText.setVisibility(View.GONE);

				if(StringUtil.isEmpty(bubbleConfig)){
					mBubblesSettingUtil.setDefaultBubble(holder, type,1);
				}else{
					mBubblesSettingUtil.setBubble(holder, bubbleConfig, type,msgId,1);
				}
			}
		}
	}

	private void initRigthData2(ViewHolder holder, HashMap<String, Object> msgInfo) {
		String target = (String) msgInfo.get("target");
		String bubbleConfig = BubbleDownloader.getInstance().getBubbleId(msgInfo);
		initBubble(bubbleConfig);
		String senderLoginName = null;
		if (isUsedByOne2One()) {
			senderLoginName = target;
		} else {
			senderLoginName = (String) msgInfo.get("sender_user_id");
		}
		int sendStatus = (Integer) msgInfo.get("send_status");
		long _id = (Long) msgInfo.get("_id");
		int fromSmsUp = (Integer) msgInfo.get("from_sms_up");
		int type = (Integer) msgInfo.get("message_type");
		if (!isMyDeviceConversation) {
			loadPhoto(false, "", senderLoginName, holder, false);
		} else {
			ImageDisplayer.displayImage(mContext, null, holder.rightAvatar, new ImageDisplayOptions(), R.drawable.conversation_phone_header);
		}
		initLongClick(holder, msgInfo);

		if (holder.fileIcon != null) {
			if (fromSmsUp != 0) {
				holder.fileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.fileIcon.setVisibility(View.GONE);
			}
		}
		setMsgSendSmsMark(holder, fromSmsUp,type, bubbleConfig,(String)msgInfo.get("msg_id"));

		switch (sendStatus) {
		case 1:
			break;
		case 2:
			holder.menuPanel.setVisibility(View.GONE);
			break;
		case 3:
			hideIsMoreOptionView(holder.menuPanel);
			break;
		default:
			holder.menuPanel.setVisibility(View.GONE);
			break;
		}
		holder.menuPanel.setTag(_id);
		// tipArrow must be non-null here, since it is tagged without a check.
		holder.tipArrow.setTag(_id);
		String displayTime = (String) msgInfo.get("displayTime");
		setShowTextTimeView(displayTime, holder);
	}

	/**
	 * 设置显示时间
	 * */
	private void setShowTextTimeView(String Text, ViewHolder holder) {
		LinearLayout.LayoutParams commentShareLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (!TextUtils.isEmpty(Text)) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(Text);
			if (isMoreOption) {
				// The top margin leaves room for the time label: 55dp when it is shown, 20dp when
				// it is hidden. The left margin of 28 is in pixels.
				commentShareLp.setMargins(28, (int) NetworkUtil.dipToPx(holder.forwardIcon.getContext(), 55.0F), 0, 0);
			}
		} else {
			holder.timeText.setVisibility(View.GONE);
			if (isMoreOption) {
				commentShareLp.setMargins(28, (int) NetworkUtil.dipToPx(holder.forwardIcon.getContext(), 20.0F), 0, 0);
			}
		}
		// A new LayoutParams is set on every bind, so recycled rows never keep old margins.
		holder.forwardIcon.setLayoutParams(commentShareLp);
	}

	/**
	 * Writes the downloaded file path into the message's content column. Cloud records update the
	 * cloud table and pass SHOULD_NOTIFY_UI as false; local messages update the message table.
	 */
	private PathCallback getSavePathTask(final long _id) {
		PathCallback pathCallback = new PathCallback() {
			@Override
			public void onResult(String result) {
				ContentValues cv = new ContentValues();
				if (isCloudRecord) {
					// 云记录更新content字段路径
					cv.put("content", result);
					// 不通知ui
					cv.put("SHOULD_NOTIFY_UI", false);
					mContext.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.cloudMessageUri, _id), cv, null, null);
				} else {
					cv.put("content", result);
					mContext.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, _id), cv, null, null);
				}
			}
		};

		return pathCallback;
	}

	/**
	 * Builds one rounded-corner processor on first use and caches it in bitmapProcess, so every
	 * non-URL image message shares the same instance.
	 */
	private BitmapProcessor2 getBitmapProcess() {
		if (bitmapProcess == null) {
			bitmapProcess = new BitmapProcessor2() {
				final int color = 0xff424242;

				@Override
				public Bitmap doProcess(Bitmap bitmap) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);

					final Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					final RectF rectF = new RectF(rect);
					float roundPx = 0;
					// Radius grows with size. For example, 60x200 gives 3, 100x150 gives 6 and
					// 200x300 gives 9. Any image at least twice as wide as tall skips the middle
					// tiers, so 500x100 gets 15.
					if (height < 75 || width < 75) {
						roundPx = 3;
					} else if ((height <= 120 || width <= 120) && ((float) width / height < 2.0f)) {
						roundPx = 6;
					} else if ((height <= 240 || width <= 240) && ((float) width / height < 2.0f)) {
						roundPx = 9;
					} else {
						roundPx = 15;
					}

					paint.setAntiAlias(true);
					// Clears the output to fully transparent so the cut-off corners stay
					// see-through.
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					// SRC_IN keeps the photo's pixels only where the rounded rectangle was
					// painted. The rectangle must be drawn first, or nothing survives.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					// The input bitmap is recycled here, so callers must not draw or reuse the
					// bitmap they passed in after doProcess returns.
					bitmap.recycle();

					return output;
				}
			};
		}
		return bitmapProcess;
	}

	private void loadImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath) {
		loadImageMsgByUrl(customView, url, paramMap, pathCallback, emptyResId, bitmapProcess, defaultPath, false);
	}

	private void loadSingleImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath) {
		loadImageMsgByUrl(customView, url, paramMap, pathCallback, emptyResId, bitmapProcess, defaultPath, true);
	}

	private void loadImageMsgByUrl(ImageView customView, String url, HashMap<String, String> paramMap, PathCallback pathCallback, int emptyResId,
			BitmapProcessor2 bitmapProcess, String defaultPath, boolean isSingleView) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		// Files from URLs are keyed under the public message image directory.
		options.key = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();
		options.loadingResId = 100;
		options.url = url;
		options.params = paramMap;
		options.pathCallback = pathCallback;
		options.processor = bitmapProcess;
		options.defaultPath = defaultPath;
		// Auto-recycle and scaled display are used only for single-image views.
		options.autoRecycle = isSingleView;
		if (isSingleView) {
			ImageDisplayer.displayImageWithScale(mContext, url, customView, options, emptyResId);
		} else {
			ImageDisplayer.displayImage(mContext, url, customView, options, emptyResId);
		}
	}

	private void loadSingleImageMsg(final ImageView v, String filePath) {
		loadImageMsg(v, filePath, R.drawable.conversation_image_message_icon_default, true);
	}

	private void loadImageMsg(final ImageView v, String filePath) {
		loadImageMsg(v, filePath, R.drawable.conversation_image_message_icon_default, false);
	}

	private void loadImageMsg(ImageView v, String filePath, int emtyResId, boolean isSingleView) {
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.loadingResId = 100;
		options.defaultPath = filePath;
		options.url = filePath;
		options.processor = getBitmapProcess();
		options.autoRecycle = isSingleView;
		if (isSingleView) {
			ImageDisplayer.displayImageWithScale(mContext, filePath, v, options, emtyResId);
		} else {
			ImageDisplayer.displayImage(mContext, filePath, v, options, emtyResId);
		}
	}

	/**
	 * 生成文本消息的显示内容：处理链接和表情
	 * */
	public SpannableStringBuilder getTextMsgSpan(String msg) {
		if (msg == null) {
			return null;
		}
		SpannableStringBuilder ssb;
		ArrayList<ItemInfo> listLink = new ArrayList<ItemInfo>();
		// parseLinkA runs first and records each link's range in listLink, with start in getType
		// and end in getStatus. Those ranges index the returned string, not the raw msg.
		msg = parseLinkA(msg, listLink);
		ssb = new SpannableStringBuilder(msg);
		// 设置电话，邮件
		Linkify.addLinks(ssb, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		// 设置自己的链接
		Linkify.addLinks(ssb, NetworkUtil.urlPattern, "http://");
		// Every URLSpan made by Linkify is swapped for a ObvalinSpan at the same range.
		URLSpan[] old = ssb.getSpans(0, msg.length(), URLSpan.class);
		for (URLSpan span : old) {
			int start = ssb.getSpanStart(span);
			int end = ssb.getSpanEnd(span);
			ObvalinSpan prinofenSpan = new ObvalinSpan(span.getURL(), mContext);
			ssb.removeSpan(span);
			ssb.setSpan(prinofenSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The MyURLSpans are added only after that swap so they are not replaced too. Moving this
		// loop above it would turn them into ObvalinSpans.
		for (int i = 0; i < listLink.size(); i++) {
			ItemInfo info = listLink.get(i);
			MyURLSpan span = new MyURLSpan(info.getText());
			ssb.setSpan(span, info.getType(), info.getStatus(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Emotions are applied last, over the finished link spans.
		EmotionParser.getInstance(mContext.getApplicationContext()).applyEmotionSpans(ssb, 2);
		return ssb;
	}

	/** 将秒数格式化为 mm:ss */
	private String getVideoTime(String fileSize) {

		// An empty value returns null. A non-numeric one throws NumberFormatException.
		if (StringUtil.isEmpty(fileSize)) {
			return null;
		}

		String videoTime = null;
		int tempTime = Integer.parseInt(fileSize);
		// Converts seconds to mm:ss. For example, 125 gives "02:05". Minutes are not capped, so
		// 6000 gives "100:00".
		int minute = tempTime / 60;
		int second = tempTime % 60;

		String min = null;
		String sec = null;
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = "" + minute;
		}
		if (second < 10) {
			sec = "0" + second;
		} else {
			sec = "" + second;
		}

		videoTime = min + ":" + sec;
		return videoTime;
	}

}
