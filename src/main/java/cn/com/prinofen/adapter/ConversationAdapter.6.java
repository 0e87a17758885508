package cn.com.prinofen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.view.MixpictextViewRelativeLayout;

import com.obvalin.util.StringUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter extends BaseConversationAdapter {
	private Dialog dialog;

	protected Context mContext;

	private final App mApp;

	private boolean isIncludeKeyword = false;

	/**
	 * Builds the intent for a sender's profile. The viewer's own sid opens UserInfoActivity; a sid
	 * with a local user id passes that id; an unknown sid opens ContactNewInfoActivity with the
	 * sid, uri and nick name so the page can be filled without a local record.
	 */
	private Intent goToUserInfo(String msgSendUserId, String uri, String senderName,
			boolean isPrinofenNum, String senderPhoneNumber) {
		Intent intent = new Intent();
		intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", senderPhoneNumber);
		// Stays -1 when the account sid is not positive, so a uri is never matched as the viewer's
		// own.
		int mySelfSid = -1;
		if (Account2.getSid() > 0) {
			mySelfSid = Account2.getSid();
		}
		if (!TextUtils.isEmpty(uri) && mySelfSid > 0 && uri.equals(String.valueOf(mySelfSid))) {
			// 本机用户
			intent.setClass(mContext, UserInfoActivity.class);
		} else {
			int user_id = NetworkUtil.getUserIdBySid(mContext, uri);
			if (user_id != -1) {
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
						String.valueOf(user_id));
				if (String.valueOf(Account2.getUserId()).equals(String.valueOf(msgSendUserId))) {
					// 本机用户
					intent.setClass(mContext, UserInfoActivity.class);
				} else {
					// 已存在用户
					intent.setClass(mContext, ContactNewInfoActivity.class);
				}
			} else {
				// 未存在用户
				intent.setClass(mContext, ContactNewInfoActivity.class);
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", uri);
				intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI",
						NetworkUtil.getUriBySid(uri));
				intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME",
						senderName);
				if (isPrinofenNum) {
					// 飞信号
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE",
							senderPhoneNumber);
				}
			}
		}
		return intent;
	}

	/**
	 * Replaces each <a ...>title</a> with its bare title and appends an ItemInfo to urls. Start
	 * and end index the returned string, not originStr. Example: "x<a href='u'>hi</a>y" returns
	 * "xhiy" with one item, start 1, end 3, url u.
	 */
	public String parseLinkA(String originStr, ArrayList<ItemInfo> urls) {
		int begin = 0;
		int end = 0;
		int aBegin = 0;
		// Tags are searched in a lower-cased copy so that <A and </A> also match; the cut
		// positions are applied to originStr.
		String olStr = originStr.toLowerCase();
		StringBuffer sb = new StringBuffer();
		do {
			aBegin = olStr.indexOf("<a", begin);
			end = olStr.indexOf("</a>", begin);
			// With no opening or closing tag on the first pass, the input is returned unchanged
			// and urls is not touched.
			if ((aBegin == -1 || end == -1) && begin == 0) {
				return originStr;
			}
			String itemStr;
			if ((aBegin != -1) && (end != -1)) {
				if (begin < aBegin) {
					itemStr = originStr.substring(begin, aBegin);
					sb.append(itemStr);
				}
				if (aBegin < end) {
					itemStr = originStr.substring(aBegin, end + "</a>".length());
					// An anchor whose href or title cannot be read is kept as raw text rather than
					// dropped.
					try {
						String url;
						if (itemStr.contains("href")) {
							url = MessageObjectUtil.getAttribute(itemStr, "href");
							String title = itemStr.substring(itemStr.indexOf(">") + 1,
									itemStr.toLowerCase().indexOf("</a>"));
							if (url != null && !StringUtils2.isEmpty(title)) {
								ItemInfo itemInfo = new ItemInfo();
								itemInfo.setStart(sb.length());
								sb.append(title);
								itemInfo.setEnd(sb.length());
								itemInfo.setUrl(url);
								urls.add(itemInfo);
							} else {
								sb.append(itemStr);
							}
						} else {
							sb.append(itemStr);
						}
					} catch (Exception e) {
						sb.append(itemStr);
					}
				}
				// Resumes the scan after the closing tag.
				begin = end + "</a>".length();
			} else {
				// 剩余部分不含链接，原样追加
				itemStr = originStr.substring(begin, originStr.length());
				sb.append(itemStr);
				begin = originStr.length();
			}
		} while (begin < originStr.length());
		return sb.toString();
	}

	/**
	 * 解析h5气泡，并启动请求
	 * 
	 * @param bubbleId
	 */
	public void initBubble(final String bubbleId) {
		// 缓存中不存在气泡或内容无效时，请求气泡
		if (!"".equals(bubbleId) && !"0".equals(bubbleId) && (TextUtils.isEmpty(mApp.keyValueCache.get(bubbleId))
				|| mApp.keyValueCache.get(bubbleId).length() <= 10)) {
			BubbleDownloader.getInstance().requestBubble(bubbleId,
					new BubbleDownloader.DownloadCallback() {

						@Override
						public void onSuccess(String result) {
							if (!StringUtils2.isEmpty(result)) {
								// Only non-empty results are cached. On failure nothing is stored,
								// so the next call for this id requests it again.
								mApp.keyValueCache.put(bubbleId, result);
								// The list is refreshed on the main looper after 5 ms, since this
								// callback is not assumed to run on the UI thread.
								Handler handler = new Handler(Looper.getMainLooper());
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								}, 5);
							}
						}

						@Override
						public void onFailure() {

						}
					});
		}
	}

	/**
	 * Only urls containing "CMC" get the strong thumbnail parameter; all others keep the built url
	 * as is.
	 */
	public String getThumbUrl(String url) {
		String strThumSt = ConfigReader.buildUrl("CMC", url);
		String strThumStnew = "";
		// 针对CMC获取图片使用strong小图
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			strThumStnew = strThumSt + "&thumb=thumb-strong";
		} else {
			strThumStnew = strThumSt;
		}
		return strThumStnew;
	}

	/**
	 * Returns null for urls without "CMC". For CMC urls every caller gets the same shared map, and
	 * the cookie is rewritten on each call so the current credential is always sent.
	 */
	public HashMap<String, String> getHeader(String url) {
		HashMap<String, String> header_ = null;
		// 针对CMC获取图片添加cookie
		if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
			if (this.header == null) {
				this.header = new HashMap<>();
				this.header.put("x-obvalin-agent", version);
			}
			this.header.put("Cookie", "ssic=" + Account2.getCredential());
			header_ = this.header;
		}
		return header_;
	}

	/**
	 * 混合排列显示表情 动画GIF 图片
	 * 
	 * @param map
	 * @param fullMsgTag
	 * @param mixRelicon
	 * @param textView
	 */
	private void showMixpictextView(HashMap<String, Object> map, String fullMsgTag,
			MixpictextViewRelativeLayout mixRelicon, Object textView, ViewHolder holder, int position) {
		// "_id" must hold a Long, or this cast throws.
		long msg_Id = (Long) map.get("_id");
		if (!TextUtils.isEmpty(fullMsgTag)) {
			PrinofenLog.logDetail("NCG<mixpictext>---<>>ConversationAdapter--->",
					fullMsgTag);
		}
		if (!TextUtils.isEmpty(fullMsgTag)) {
			new SpannableStringBuilder();
			List<CardMessage> CardMessageArray = MessageObjectUtil
					.parseCardMessages(fullMsgTag);
			for (int i = 0; i < CardMessageArray.size(); i++) {

				CardMessage cardmessage = CardMessageArray.get(i);
				String cardType = cardmessage.getCardType();
				// 图片、语音下载请求头
				if ("IMG".equalsIgnoreCase(cardType) || "audio".equalsIgnoreCase(cardType)) {
					// Image and audio cards get the download headers before the message is split,
					// so the image views see them.
					HashMap<String, String> header_ = getHeader(cardmessage.getCardUrl());
					cardmessage.setExtras(header_);
				}
			}
			ArrayList<MsgSpliter.SpliteMsg> msgs = MsgSpliter.spliteMessage(fullMsgTag, mContext);
			// The container is reset and bound before the empty check, so a message that splits
			// into nothing still clears old views.
			mixRelicon.removeAllViews();
			mixRelicon.setAdapter(this);
			mixRelicon.setContext(mContext);
			mixRelicon.setTargetData(mBaseActivity.getTarget(), msg_Id, isCloudRecord, textView);
			mixRelicon.setOnLongClick(this);
			if (msgs == null || msgs.size() <= 0) {
				return;
			}
			PrinofenLog.log("ConversationAdapter", "msgs.size--->" + msgs.size());
			// cardIndex walks the parsed cards in the same order as the split pieces. A picture or
			// emoticon placeholder takes one card, a <font> segment takes as many as the
			// expressions inside it, and other text takes one.
			int cardIndex = 0;
			for (int j = 0; j < msgs.size(); j++) {
				final MsgSpliter.SpliteMsg msg = msgs.get(j);

				if (msg.isPicture) {// 图片
					// 按消息顺序向图片容器中添加数据
					if (CardMessageArray == null) {
						return;
					}
					CardMessage cardMessage = CardMessageArray.get(cardIndex++);
					if (cardMessage != null) {
						mixRelicon.addImageViewData(cardMessage);
					}
				} else {// 文本
					if (!TextUtils.isEmpty(msg.MD5id)) {
						// 表情占位符，CE_AUDIO 类型走语音gif处理流程
						CardMessage cardMessage = CardMessageArray.get(cardIndex);
						if (cardMessage != null) {
							// 解析Cardmessage
							if (cardMessage.getCardType().equalsIgnoreCase("CE_AUDIO")) {
								try {
									int status = (Integer) map.get("send_status");
									final String string = getGifPath(msg.MD5id);
									// Gives each audio emoticon its own id from the message id and
									// card index, e.g. message 42 at index 3 gives 42003.
									long _id = msg_Id * 1000 + cardIndex;
									MessageRecord messageItem = null;
									if (!TextUtils.isEmpty(string)) {
										// The sound file sits beside the gif, e.g.
										// ".../em/abc.gif" with MD5id abc gives
										// ".../em/EmShop_abc.amr".
										int slashIndex = string.lastIndexOf("/");
										String folder = string.substring(0,
												slashIndex);
										String fullName = folder
												+ "/EmShop_"
												+ msg.MD5id
												+ ".amr";
										int messagetype = (Integer) map.get("message_type");
										int rich_message_type = (Integer) map.get("rich_message_type");
										String send_flag = (String) map.get("send_flag");
										String sender_user_id = (String) map.get("sender_user_id");
										String msg_id = (String) map.get("msg_id");
										String original_time = (String) map.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");
										String cardtype = cardMessage.getCardType();
										String gifPath = string;
										String originalMessage = cardMessage.toString();
										String duration = "";
										long sendTime = _id;
										String filepath = fullName;
										int isSpeechToText = 0;
										String fileType = cardtype;
										String url = cardMessage.getCardUrl();
										boolean isGif = true;
										String fileId = msg.MD5id;
										String localName = "" + sendTime;
										String description = originalMessage;
										messageItem = new MessageRecord(
												messagetype,
												rich_message_type,
												send_flag,
												gifPath,
												originalMessage,
												duration,
												sendTime,
												filepath,
												isSpeechToText,
												fileType,
												url,
												isGif, fileId, localName, description, status,sender_user_id, msg_id,original_time);
									}
									mixRelicon.addAudioGifImageViewData(msg, cardMessage, messageItem, getMessae_ID_playing(), status);

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Native表情显示，动画
								mixRelicon.addNativeGifImageViewData(msg, cardMessage);
							}
						}
						cardIndex++;
					} else {
						if (msg.content.contains(">")
								&& msg.content.contains("</font>")) {

							String s = msg.content.substring(msg.content.indexOf(">") + 1, msg.content.indexOf("</font>"));
							cardIndex = mixRelicon.defaltExpressonCount(s) + cardIndex;

						} else {

							String s = msg.content;
							cardIndex++;
						}
						mixRelicon.addAnimationTextViewData(msg, isCloudRecord);
					}
				}
				// Runs for every piece, so the keyword view reflects the last piece that contains
				// a keyword block.
				showKeyWord(msg.content, holder.extraText, position);
			}
		}
	}

	/**
	 * 关键字处理
	 * 
	 * @param fullMsgTag
	 * @param textView
	 * @param viewtype
	 */
	private void showKeyWord(String fullMsgTag, final TextView textView, int viewtype) {

		// Reset on every call and set again only when a keyword block parses.
		if (isIncludeKeyword) {
			isIncludeKeyword = false;
		}
		String keyword = fullMsgTag;
		// For viewtype 53 the text view is left exactly as it was.
		if (viewtype == 53) {
			return;
		} else {
			// 关键字显示处理
			if (keyword.toLowerCase().contains("<keyword")
					&& keyword.toLowerCase().contains("</keyword>")) {
				// From here the text is lower-cased, so every parsed value, link included, is
				// lower-case.
				keyword = keyword.toLowerCase().substring(
						keyword.toLowerCase().indexOf("<keyword"));
				// 判断关键字解析是否成功
				if (!TextUtils.isEmpty(keyword)
						&& keyword.contains("<content")
						&& keyword.contains("</content>")
						&& keyword.contains("<operation")
						&& keyword.contains("</operation>")) {
					isIncludeKeyword = true;
					textView.setVisibility(View.VISIBLE);
					HashMap<String, String> map = FontManager.parseKeywords(keyword);
					String id = map.get("id");
					String word = map.get("word");
					String displaytype = map.get("displaytype");
					String tips = map.get("tips");
					String text = map.get("text");
					String actiontype = map.get("actiontype");
					String functionid = map.get("functionid");
					String herf = map.get("herf");
					final String herf_size = map.get("herf_size");
					final String herf_title = map.get("herf_title");
					final String operation_text = map.get("operation_text");
					PrinofenLog.log("MsgReceiverLogic", "KeyWordInfo : "
							+ id + "," + word + ","
							+ displaytype + ","
							+ tips + "," + text + ","
							+ actiontype + ","
							+ functionid + "," + herf
							+ "," + herf_size + ","
							+ herf_title + ","
							+ operation_text);
					// 文本内容显示处理
					if ("0".equals(displaytype)) {
						if (!TextUtils.isEmpty(text)) {
							textView.setText(new SpannableString(text.trim()));
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							params.setMargins(28, 7, 28, 7);
							textView.setLayoutParams(params);
						} else {
							textView.setVisibility(View.GONE);
						}

					} else if ("1".equals(displaytype)) {
						if (!TextUtils.isEmpty(tips)
								&& !TextUtils.isEmpty(operation_text)) {
							final String link = herf;
							final String v = operation_text;
							int startIndex = tips.lastIndexOf(v);
							int endIndex = tips.lastIndexOf(v) + v.length();
							SpannableString spanstring = new SpannableString(tips.trim());
							if (startIndex != -1 && endIndex != -1) {
								spanstring.setSpan(new ForegroundColorSpan(
										mContext.getResources().getColor(R.color.conversation_list_more_font)), startIndex,
										endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanstring.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanstring.setSpan(new Clickable(
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Without a network only a toast is shown and the
												// browser is not opened.
												if (!NetworkUtil.isNetworkAvailable(mContext)) {

													DialogToasts.makeToastFromResource(
															mContext,
															R.string.hint_network_disconnected_setting,
															Toast.LENGTH_LONG).show();
												} else {
													Intent in_msg_ams = new Intent(mContext, AmsBrowserActivity.class);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", link);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", herf_title);
													in_msg_ams.putExtra("action_forward_flag", false);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", true);
													in_msg_ams.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_HOME", link);
													mContext.startActivity(in_msg_ams);
												}
											}
										}), startIndex, endIndex,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							}

							textView.setText(spanstring);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							params.setMargins(28, 7, 28, 7);
							textView.setLayoutParams(params);

							textView.setMovementMethod(LinkMovementMethod.getInstance());
						} else {
							textView.setVisibility(View.GONE);
						}
					}

				} else {
					textView.setVisibility(View.GONE);
				}
			} else {
				textView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Lets a plain OnClickListener act as a clickable span inside text.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {

		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			this.mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * 自定义URL点击处理
	 * 
	 */
	private class MyURLSpan extends URLSpan {
		String url;

		public MyURLSpan(String str) {
			super(str);
			if (str.startsWith("www.")) {
				url = "http://" + str;
			} else {
				url = str;
			}
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, AmsBrowserActivity.class);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url);
			intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
			mContext.startActivity(intent);
		}
	}
}
