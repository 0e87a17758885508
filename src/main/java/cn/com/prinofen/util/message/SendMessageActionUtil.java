/*
 * Turns a list of chosen contacts plus a message intent into send requests, each handed to the
 * hosting activity's sendAction. Callers enter through dispatchIntent or dispatchIntents, which
 * route by the content-type extra to sendToContacts or forwardMessages, or through sendOpCard and
 * sendSharedContent for enterprise cards and content shared from other apps. Every target is
 * classified by substring of its uri: "PG" first, then "DG", otherwise one-to-one. That choice
 * fixes both the intent action and the CONVERSATION_MESSAGE_EVENT extra. Several paths fill and
 * resend one intent object per target, so extras left by an earlier target stay unless
 * overwritten. After sending, the paths show a toast and finish the activity, some with result
 * code 501.
 */
package cn.com.prinofen.util.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ImageLoadHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.view.ShareOutCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作消息公共类
 */
public class SendMessageActionUtil {

	/**
	 * Must be a BaseActivity whenever a send path runs, because every send, result and finish call
	 * casts it; it is also the source of resources and toasts.
	 */
	private Context context = null;
	/**
	 * Set only by forwardMessages when the first parsed object is an OUT_CARD, and never reset, so
	 * a later call on the same instance still sees the previous card view; hideInput and the
	 * describe-text follow-up message both read it.
	 */
	private ShareOutCardView outCardView = null;

	/**
	 * Keeps the context as given with no check, so a context that is not a BaseActivity fails only
	 * later, when a send path casts it.
	 */
	public SendMessageActionUtil(Context context) {
		this.context = context;
	}

	/**
	 * 根据intent中发送的消息类型，判断分别应该进行的操作
	 * 
	 * @param selectIds
	 *            发送目标
	 * @param intent
	 *            内容
	 */
	public void dispatchIntent(ArrayList<SelectContactBean> selectIds,
			Intent intent) {
		// With no targets or no intent nothing is sent, and the activity is left open, unlike the
		// send paths, which finish it.
		if (selectIds == null || selectIds.size() <= 0 || intent == null) {
			return;
		}
		// The content type alone decides the path; a missing or empty type returns without any
		// feedback.
		String extra = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
		
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		final String tringExtra = extra;
		// Plain text, audio, video and any unlisted type all reach sendToContacts unchanged.
		// Outcard goes to forwardMessages with the confirmation dialog, and card first stores a
		// toast text so that showToast has something to display after sending.
		if (tringExtra.equals("text/plain")) {
			// 文本内容
			sendToContacts(selectIds, intent);
		} else if (tringExtra.equals("text/audio")) {
			// 语音信息
			sendToContacts(selectIds, intent);
		} else if (tringExtra.equals("text/video")) {
			// 飞信视频
			sendToContacts(selectIds, intent);
		} else if (tringExtra.equals("text/outcard")) {
			// 外链卡片,这个应该提示出来的
			forwardMessages(selectIds, intent, true);
		} else if (tringExtra.equals("text/card")) {
			// 开放名片
			intent.putExtra("cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_TOAST_CONTENT",
					context.getResources().getString(
							R.string.activity_openapi_sent));
			sendToContacts(selectIds, intent);
		} else {
			sendToContacts(selectIds, intent);
		}
	}

	// 根据extra中的消息类型，判断需要接受的广播名称，根据多个intent启动转发
	public void dispatchIntents(ArrayList<SelectContactBean> selectIds, List<Intent> intentList) {
		// A null list counts as size 0 and returns at once.
		int size = intentList == null ? 0 : intentList.size();
		if (intentList == null || size <= 0) {
			return;
		}
		
		for(int i = 0;i < size;i++) {
			Intent intent = intentList.get(i);
			// Unlike dispatchIntent, a bad entry is skipped rather than ending the batch, so later
			// intents are still handled; because the target check sits inside the loop, an empty
			// selection skips every intent.
			if (selectIds == null || selectIds.size() <= 0 || intent == null) {
				continue;
			}
			String extra = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
			if (TextUtils.isEmpty(extra)) {
				continue;
			}
			final String tringExtra = extra;
			// Same routing as dispatchIntent, except that outcard intents are forwarded with show
			// false, so no dialog interrupts the batch.
			if (tringExtra.equals("text/plain")) {
				// 文本内容
				sendToContacts(selectIds, intent);
			} else if (tringExtra.equals("text/audio")) {
				// 语音信息
				sendToContacts(selectIds, intent);
			} else if (tringExtra.equals("text/video")) {
				// 飞信视频
				sendToContacts(selectIds, intent);
			} else if (tringExtra.equals("text/outcard")) {
				// 外链卡片,不弹出提示直接转发
				forwardMessages(selectIds, intent, false);
			} else if (tringExtra.equals("text/card")) {
				// 开放名片
				intent.putExtra("cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_TOAST_CONTENT",
						context.getResources().getString(
								R.string.activity_openapi_sent));
				sendToContacts(selectIds, intent);
			} else {
				sendToContacts(selectIds, intent);
			}
		}
		
	}
	
	/**
	 * 发送企业帐号名片消息，通过底层发送
	 */
	public void sendOpCard(ArrayList<SelectContactBean> selectIds, Intent intent) {
		// The card fields are read once and written into the same intent for every target, so when
		// the loop ends the intent carries the last target's values.
		String sid = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
		String opCardName = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_NAME");
		String opCardSummary = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_SUMMARY");
		String opCardTrade = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_TRADE");
		String opCardIdUri = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_IDURI");
		intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
		String opCardVerify = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_VERIFY");
		String opCardOpAccount = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SEND_OPCARD_OPACCOUNT");
		
		// A null or empty selection does nothing at all: no toast, no broadcast, no finish. Null
		// entries inside the list are skipped silently.
		if (selectIds != null && selectIds.size() > 0) {
			int size = selectIds.size();
			for (int i = 0; i < size; i++) {
				if (selectIds.get(i) != null) {
					// Null or empty name, sid and trade become empty strings, so the labelled
					// summary built below never contains the word null.
					opCardName = NameFormatter.format(opCardName);
					if (TextUtils.isEmpty(opCardName))
						opCardName = "";
					if (TextUtils.isEmpty(sid))
						sid = "";
					if (TextUtils.isEmpty(opCardTrade))
						opCardTrade = "";
					// The last argument is a readable summary of name, number and trade joined
					// with labels, passed through escapeHtmlQuotes before it goes into the object.
					String formatRecent = MessageObjectUtil.buildEnterpriseObject(
							"OP_CARD", opCardName, sid,
							opCardIdUri, opCardSummary, opCardTrade,
							opCardVerify, opCardOpAccount,
							TextCodec.escapeHtmlQuotes(opCardName + ", 飞信号："
									+ sid + ", 所属行业：" + opCardTrade));
					// 解析表情
					if (formatRecent != null) {
						// The built object may carry an emotion key after the dynamic delimiter:
						// part 0 is the text, and part 1, when present, is the key. With one part,
						// formatEmotion receives null as the key and no EM_KEY extra is added.
						String[] dynmicContent = formatRecent
								.split("cn.com.prinofen.EXTRA.@&dynamic@&");
						if (dynmicContent != null && dynmicContent.length > 1) {
							formatRecent = EmotionParser.getInstance(context)
									.formatEmotion(dynmicContent[0],
											dynmicContent[1],
											"text/opcard", null);
						} else {
							formatRecent = EmotionParser.getInstance(context)
									.formatEmotion(dynmicContent[0], null,
											"text/opcard", null);
						}
						// This content is replaced by the fixed card label put further down, so
						// the receiver sees the label and not part 0.
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
								dynmicContent[0]);
						if (dynmicContent.length > 1
								&& !TextUtils.isEmpty(dynmicContent[1])) {
							intent.putExtra(
									"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY",
									dynmicContent[1]);
						}
					}
					// Action and event come from the target uri by the PG, DG, default split in
					// setActionByUri.
					setActionByUri(intent, selectIds.get(i).getUri());
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							selectIds.get(i).getTarget());
					intent.putExtra("CONVERSATION_TARGET_URI",
							selectIds.get(i).getUri());
					// The sender nickname here is the card name, not the account nickname used by
					// the other send paths.
					intent.putExtra("CONVERSATION_SENDER_NICKNAME", opCardName);
					intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
					intent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
							"text/opcard");
					intent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
							formatRecent);
					intent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
							"[名片]");
					intent.putExtra(
							"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
							selectIds.get(i).getLable());
					((BaseActivity) context).sendAction(intent);
				}
			}
			// Runs once after all targets, followed by the finish-select-contact broadcast and
			// then finishing this activity.
			DialogToasts
					.makeToast(context, "操作完成", Toast.LENGTH_LONG)
					.show();
			// 关闭当前界面
			Intent intent2 = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH_SELECT_CONTACT");
			((BaseActivity) context).sendBroadcast(intent2);
			((BaseActivity) context).finish();
		}
	}
	
	/**
	 * 根据账号类型设置发送action
	 * 
	 * @param intent
	 * @param uri
	 */
	public void setActionByUri(Intent intent, String uri) {
		// These are substring tests in this order, so a uri containing PG counts as a PG group
		// even if it also contains DG; for example "xPGyDG" gets the PG action. Anything else is
		// sent one-to-one as ForceOfflineMsg. The uri must not be null. These are the direct send
		// actions, not the TRANSPOND actions chosen in setTransmitAction.
		if (uri.contains("PG")) {
			intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE");
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"PGMsg");
		} else if (uri.contains("DG")) {
			intent.setAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"DGMessage");
		} else {
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"ForceOfflineMsg");
		}
	}
	
	/**
	 * 向选中的联系人转发消息，完成后关闭当前界面
	 * 
	 * @param target
	 *            发送的目标
	 * @param intent
	 *            获取消息内容的intent
	 */
	private void sendToContacts(ArrayList<SelectContactBean> target, Intent intent) {
		// With null or empty targets or a null intent, nothing is sent and the activity stays
		// open.
		if (target != null && target.size() > 0 && intent != null) {
			int targetSize = target.size();
			for (int i = 0; i < targetSize; i++) {
				// The same intent is updated and sent for every target, so each extra set here has
				// to be written on every pass.
				String targetName = target.get(i).getTarget();
				String targetUri = target.get(i).getUri();
				String contentType = intent
						.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
				// Must run before the self check below, which may overwrite the event it sets.
				setTransmitAction(intent, targetUri);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetName);
				// SID is set to an empty string on every pass, so a value the caller put in is not
				// sent along.
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", "");
				intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
				intent.putExtra("CONVERSATION_SENDER_NICKNAME",
						Account2.getNickName());
				intent.putExtra("CONVERSATION_SOURCE",
						Account2.getUri());
				if (!(targetUri.contains("PG") || targetUri
						.contains("DG"))) {
					// Only one-to-one targets reach this check, and targetName is compared as a
					// user id. A match with the logged-in account's id marks the message
					// as sent to oneself and replaces the event chosen by setTransmitAction.
					if (String.valueOf(Account2.getUserId()).equals(targetName)) {
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", true);
						intent.putExtra("CONVERSATION_MESSAGE_EVENT",
								"SendOneselfMsg");
					} else {
						// False has to be written explicitly: the intent is shared across targets,
						// so a true left by an earlier self target would otherwise carry over.
						intent.putExtra(
								"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE", false);
					}
				}
				// pgroup 和dgroup 不支持发送文件，云图文件和传统文件
				if ((targetUri.contains("PG") || targetUri
						.contains("DG"))
						&& (contentType
								.equals("application/cyfile") || contentType
								.equals("application/oldfile"))) {
				} else {
					((BaseActivity) context).sendAction(intent);
				}
			}
			// Reads the intent as left after the last target. The loop never touches the toast
			// extra, so the caller's text is what shows.
			showToast(intent);
			// 添加关闭本页面的操作
			((BaseActivity) context).setResult(501);
			((BaseActivity) context).finish();
		}
	}

	/**
	 * Show toast message after send the message
	 * 
	 * @param intent
	 */
	private void showToast(Intent intent) {
		// A toast appears only when the caller set EXTRA_TOAST_CONTENT, as dispatchIntent does for
		// text/card; otherwise this stays silent.
		String toastContent = intent
				.getStringExtra("cn.com.prinofen.util.fetionmessage.PrinofenMessageExtraConstant.EXTRA_TOAST_CONTENT");
		if (!TextUtils.isEmpty(toastContent)) {
			DialogToasts.makeToast(context, toastContent, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * 转发消息时设定接收的广播的名称
	 * 
	 * @param intent
	 * @param targetUri
	 */
	private void setTransmitAction(Intent intent, String targetUri) {
		// Picks a TRANSPOND action and its event by the same PG-then-DG substring order as
		// setActionByUri.
		String action = null;
		if (targetUri.contains("PG")) {
			action = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"PGMsg");
		} else if (targetUri.contains("DG")) {
			action = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"DGMessage");
		} else {
			action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"ForceOfflineMsg");
		}
		// File types replace the event with SendFile but keep the TRANSPOND action chosen above.
		String tranmitContentType = intent
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE");
		// 发送文件，需要定位action的类型
		if ("application/cyfile".equals(tranmitContentType)
				|| "application/oldfile"
						.equals(tranmitContentType)) {
			intent.putExtra("CONVERSATION_MESSAGE_EVENT",
					"SendFile");
		}
		// A resend maps each TRANSPOND action to the matching direct send action. For example, a
		// DG uri with IS_NEED_RESEND true ends with GroupLogic.ACTION_DG_SENDMESSAGE, the same
		// action setActionByUri would choose. The event set above is kept.
		boolean isNeedResend = intent.getBooleanExtra(
				"cn.com.prinofen.logic.IS_NEED_RESEND", false);
		if (isNeedResend) {
			if ("cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND".equals(action)) {
				action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
			} else if ("cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND".equals(action)) {
				action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
			} else {
				action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
			}
		}
		intent.setAction(action);
	}
	
	/**
	 * 发送分享的图片或文字到飞信
	 * 
	 * @param targets
	 *            目标集合 intent intent中获取到的分享推过来的内容
	 */
	public void sendSharedContent(final ArrayList<SelectContactBean> targets, Intent intent) {
		// Null or empty targets return before the intent is read, with no feedback.
		if (targets == null || targets.size() == 0) {
			return;
		}

		Bundle extra = intent.getExtras();
		// Resolves a local file path for the shared content; a text-only share may have none.
		final String path = ImageUtil.getPathFromIntent(context, intent);
		// With neither a file path nor EXTRA_TEXT, file_no_exists is shown and the method stops,
		// leaving the activity open.
		if (TextUtils.isEmpty(path) && !extra.containsKey(Intent.EXTRA_TEXT)) {
			DialogToasts.makeToast(context,
					context.getString(R.string.file_no_exists),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A stream with a resolvable path takes precedence over text when both are present.
		if (extra.containsKey(Intent.EXTRA_STREAM) && !TextUtils.isEmpty(path)) {

			// Image scaling runs off the main thread: doInBackground calls prepareThumbnail, and
			// onPostExecute passes its result to onThumbnailReady on the main thread, where the
			// dialog is built.
			new AsyncTask<Void, Void, String>() {
				/**
				 * 压缩图片
				 */
				protected String prepareThumbnail(Void... params) {

					// The current time in milliseconds names both outputs, so the large image and
					// the thumbnail share one base name in the message image directory and differ
					// only by bigSuffix.
					String saveName = String.valueOf(System
							.currentTimeMillis());
					// 生成大图文件对象
					File bigImg = new File(PrinofenConfig
							.getPublicDir(PrinofenConfig.messageImageDir),
							saveName + PrinofenConfig.bigSuffix
									+ PrinofenConfig.jpgExt);
					// 生成缩略图存储文件对象
					File thumbnailFile = new File(
							PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
							saveName + PrinofenConfig.jpgExt);

					// 缩略图尺寸
					int thumbnailSize = (int) context
							.getResources()
							.getDimension(
									R.dimen.conversation_create_thumbnail_size);

					// Returns the large image path only if the source file exists and both scaling
					// steps succeed; any failure falls through to null.
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);

						if (file != null && file.exists()) {
							if (ImageUtil.scaleImageFileBySize(file, bigImg)) {
								if (ImageUtil.saveScaledImage(bigImg,
										thumbnailFile, thumbnailSize)) {
									return bigImg.getAbsolutePath();
								}
							}
						}
					}
					return null;
				}

				// 压缩图片完成
				protected void onThumbnailReady(final String filePath) {
					// Null means preparation failed, so nothing is shown and the activity stays
					// open.
					if (filePath == null) {
						return;
					}
					// Any exception while building or showing the dialog is only logged.
					try {
						// Cancel has no listener, so it only closes the dialog and leaves this
						// activity open.
						new AlertDialogF.AlertDialogBuilder(context)
								.setTitle(R.string.public_dialog_title)
								.setMessage(
										context.getString(R.string.relay_message_is_sure_send))
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// On confirm, each target gets its own picture
												// message built from the same prepared file, with
												// type text/pic and sp "1".
												int targetSize = targets.size();
												for (int i = 0; i < targetSize; i++) {
													String action = null;
													String source = null;
													SelectContactBean target = targets
															.get(i);
													// Same PG-then-DG-then-one-to-one choice of direct
													// send action and event as setActionByUri.
													if (target.getUri().contains(
															"PG")) {
														action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
														source = "PGMsg";
													} else if (target
															.getUri()
															.contains(
																	"DG")) {
														action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
														source = "DGMessage";
													} else {
														action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
														source = "ForceOfflineMsg";
													}
													sendPicture(filePath,
															action,
															"text/pic",
															target.getTarget(),
															target.getUri(),
															"1",
															source);
												}
												((BaseActivity) context)
														.finish();
												// 关闭当前activity 同时，关闭在当前
												// 的分享activity
												Intent intent2 = new Intent(
														"cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
												// Finishing is requested before the broadcast; both
												// run once, after all targets are sent.
												context.sendBroadcast(intent2);
											}
										}).setNegativeButton(
												android.R.string.cancel, null)
										.show();
					} catch (Exception e) {
						PrinofenLog.error("SendMessageActionUtil", e.getMessage());
					}
				}

				@Override
				protected String doInBackground(Void... params) {
					return prepareThumbnail(params);
				}

				@Override
				protected void onPostExecute(String result) {
					onThumbnailReady(result);
				}
			}.execute();
		} else if (extra.containsKey(Intent.EXTRA_TEXT)) {
			// Text path, taken only when there is no stream with a usable path.
			final String inputTextStr = extra.getString(Intent.EXTRA_TEXT);

			// Wraps the shared text in the font at index 0; the wrapped string becomes both the
			// formatted and the plain content.
			final String content = FontManager.wrapWithFont(
					FontManager.getFontName(0), inputTextStr);
			// Cancel has no listener, so it only closes the dialog and the activity stays open.
			new AlertDialogF.AlertDialogBuilder(context)
					.setTitle(R.string.dialog_send_text_title)
					.setMessage(
							context.getString(R.string.relay_message_is_sure_send))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Unlike sendToContacts, a fresh intent is built for each
									// target, so nothing carries over between targets.
									int targetSize = targets.size();
									for (int i = 0; i < targetSize; i++) {
										String actionType = null;
										String typeValue = null;
										SelectContactBean target = targets
												.get(i);
										if (target.getUri().contains(
												"PG")) {
											actionType = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
											typeValue = "PGMsg";
										} else if (target.getUri().contains(
												"DG")) {
											actionType = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
											typeValue = "DGMessage";
										} else {
											actionType = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
											typeValue = "ForceOfflineMsg";
										}

										Intent intent = new Intent(actionType);
										intent.putExtra(
												"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
												"text/plain");
										intent.putExtra(
												"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
												content);
										intent.putExtra(
												"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
												content);
										intent.putExtra(
												"cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
												target.getTarget());
										intent.putExtra(
												"CONVERSATION_SENDER_NICKNAME",
												Account2.getNickName());
										intent.putExtra(
												"CONVERSATION_SOURCE",
												Account2.getUri());
										intent.putExtra(
												"CONVERSATION_MESSAGE_EVENT",
												typeValue);
										intent.putExtra(
												"CONVERSATION_TARGET_URI",
												target.getUri());
										((BaseActivity) context)
												.sendAction(intent);
									}
									((BaseActivity) context).finish();
								}
							}).setNegativeButton(android.R.string.cancel, null)
					.show();
		}
	}

	/**
	 * 发送图片消息
	 * 
	 * @param bmpPath
	 *            图片本地路径
	 * @param action
	 *            广播
	 * @param type
	 *            消息类型
	 * @param targetName
	 *            目的地名称
	 * @param targetUri
	 *            目的地uri
	 * @param sp
	 * @param source
	 *            消息事件
	 */
	protected void sendPicture(String bmpPath, String action, String type,
			String targetName, String targetUri, String sp, String source) {
		// The file is read for its MD5 and byte length; File.length gives 0 for a missing file, so
		// bmpPath should name an existing one.
		File imageFile = new File(bmpPath);
		String imageMd5 = Md5Util.computeFileMd5(imageFile);
		String imageSize = String.valueOf(imageFile.length());
		// Keeps the text after the last '/', so "/dir/img.jpg" gives "img.jpg"; a path with no '/'
		// is kept whole, because lastIndexOf returns -1 and the start index becomes 0.
		String elements = bmpPath.substring(bmpPath.lastIndexOf("/") + 1,
				bmpPath.length());
		// Builds the IMG object from hash, file name, size and the default picture caption,
		// leaving the other attributes null.
		String imageContent = MessageObjectUtil.buildObjectWithAttrs(
				"IMG", imageMd5, null, elements,
				imageSize, null, null,
				context.getString(R.string.send_pic_default), null, null, null,
				null, null, null, null);
		// A new intent on each call, so nothing from the caller's intent is reused.
		Intent intent = new Intent(action);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetName);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE",
				"IMG");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP",
				sp);

		intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT", source);

		intent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());

		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", type);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", bmpPath);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", imageContent);
		((BaseActivity) context).sendAction(intent);
	}

	/**
	 * 转发消息
	 * 
	 * @param targets
	 * @param intent
	 * @param show
	 *            是否需要弹出框显示转发
	 */
	public void forwardMessages(final ArrayList<SelectContactBean> targets,
			final Intent intent, boolean show) {

		// show chooses between confirming in a dialog and sending at once; apart from that, both
		// branches share the same per-target logic.
		if (show) {
			// Null or empty targets do nothing, not even finish.
			if (targets != null && targets.size() > 0) {
				String formatRecent = intent
						.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
				// With empty formatted content, a toast is shown and the activity finishes without
				// sending.
				if (TextUtils.isEmpty(formatRecent)) {
					DialogToasts.makeToast(context, "消息内容为空",
							Toast.LENGTH_LONG).show();

					((BaseActivity) context).finish();
					return;
				}
				String describle = "";
				// 解析消息对象
				List<CardMessage> msgList = MessageObjectUtil
						.parseObjects(formatRecent);
				// Only the first parsed object is inspected. An OUT_CARD gets a preview view whose
				// describe field the user can fill in; any other type shows the dialog with no
				// custom view.
				if (msgList != null && msgList.size() > 0) {
					CardMessage msg = msgList.get(0);
					if (msg.getCardType().equals("OUT_CARD")) {
						outCardView = new ShareOutCardView(context);
						outCardView.setNeedDescribe(true);
						describle = msg.getCardDesc();
						String title = msg.getCardContent();
						String imageUrl = msg.getCardImage();
						String link = msg.getCardLink();
						outCardView.setData(link,imageUrl, TextCodec.unescapeXml(title),
								ImageLoadHelper.buildHeaders(msgList.get(0)
										.getCardImage(), context));
					}
					// The card's description becomes the dialog title, and a generic forward title
					// is used when it is empty.
					describle = TextUtils.isEmpty(describle) ? context
							.getResources().getString(
									R.string.activity_bulksms_dialog_forward)
							: describle;
					new AlertDialogF.AlertDialogBuilder(context)
							.setTitle(describle)
							.setView(outCardView == null ? null : outCardView.getContentView())
							.setPositiveButton(R.string.app_msg_send,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Each target starts as one-to-one with
											// ForceOfflineMsg. A PG or DG uri switches both the
											// TRANSPOND action for the forwarded message and the
											// direct send action used for the extra text message.
											for (int i = 0; i < targets.size(); i++) {
												String action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
												String source = "ForceOfflineMsg";
												String extraAction = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
												String targetUri = targets
														.get(i).getUri();
												String targetMention = targets
														.get(i).getTarget();
												if (!TextUtils
														.isEmpty((targetUri))
														&& targetUri
																.contains("PG")) {
													action = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
													source = "PGMsg";
													extraAction = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
												} else if (!TextUtils
														.isEmpty((targetUri))
														&& targetUri
																.contains("DG")) {
													action = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";
													source = "DGMessage";
													extraAction = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
												}

												// Fills the missing half of a target. An empty uri
												// is looked up from the user id in target, and an
												// empty target takes the uri itself; when both are
												// empty, both stay empty.
												if (!TextUtils
														.isEmpty((targetMention))
														&& TextUtils
																.isEmpty(targetUri)) {
													targetUri = PhoneUtils
															.queryUriByUserId(
																	targetMention,
																	context);
												} else if (TextUtils
														.isEmpty((targetMention))
														&& !TextUtils
																.isEmpty(targetUri)) {
													targetMention = targetUri;
												}
												// Forwards the caller's original intent, changed in
												// place for each target.
												sendWithAction(intent,
														action,
														targetMention,
														targetUri, source);
												// If the user typed a description into the card
												// view, it is sent to the same target as a separate
												// plain-text message, after the forward.
												if (outCardView != null && !TextUtils
														.isEmpty(outCardView
																.getDescribe())) {
													sendMessage(
															extraAction,
															source,
															targetMention,
															targetUri,
															outCardView
																	.getDescribe());
												}
											}
											// Toast, keyboard hide, result 501 and finish run
											// once, after all targets.
											showToast(intent);
											hideInput();

											((BaseActivity) context)
													.setResult(501);
											((BaseActivity) context).finish();
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											((BaseActivity) context).finish();
										}
									}).show();
				} else {
					// When parsing yields nothing, only a toast is shown and the activity stays
					// open.
					DialogToasts.makeToast(context, "转发信息内容错误",
							Toast.LENGTH_SHORT).show();

				}

			}
		} else {
			if (targets != null && targets.size() > 0) {
				String formatRecent = intent
						.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT");
				if (TextUtils.isEmpty(formatRecent)) {
					DialogToasts.makeToast(context, "消息内容为空",
							Toast.LENGTH_LONG).show();
					((BaseActivity) context).finish();
					return;
				}
				// 解析消息对象
				List<CardMessage> msgList = MessageObjectUtil
						.parseObjects(formatRecent);
				if (msgList != null && msgList.size() > 0) {
					CardMessage msg = msgList.get(0);
					// In this branch the card view is built but never shown, and the title is
					// passed without the unescapeXml used in the dialog branch.
					if (msg.getCardType().equals("OUT_CARD")) {
						outCardView = new ShareOutCardView(context);
						outCardView.setNeedDescribe(true);
						String title = msg.getCardContent();
						String imageUrl = msg.getCardImage();
						String link = msg.getCardLink();
						outCardView.setData(link,imageUrl, title,
								ImageLoadHelper.buildHeaders(msgList.get(0)
										.getCardImage(), context));
					}

					// Same per-target routing and id/uri fill-in as the dialog branch, run at
					// once.
					for (int i = 0; i < targets.size(); i++) {
						String action = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
						String source = "ForceOfflineMsg";
						String extraAction = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
						String targetUri = targets.get(i).getUri();
						String targetMention = targets.get(i).getTarget();
						if (!TextUtils.isEmpty((targetUri))
								&& targetUri.contains("PG")) {
							action = "cn.com.prinofen.logic.PGroupLogic.ACTION_MESSAGE_TRANSPOND";
							source = "PGMsg";
							extraAction = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
						} else if (!TextUtils.isEmpty((targetUri))
								&& targetUri.contains("DG")) {
							action = "cn.com.prinofen.logic.DGroupLogic.ACTION_MESSAGE_TRANSPOND";
							source = "DGMessage";
							extraAction = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
						}

						if (!TextUtils.isEmpty((targetMention))
								&& TextUtils.isEmpty(targetUri)) {
							targetUri = PhoneUtils.queryUriByUserId(
									targetMention, context);
						} else if (TextUtils.isEmpty((targetMention))
								&& !TextUtils.isEmpty(targetUri)) {
							targetMention = targetUri;
						}
						sendWithAction(intent, action, targetMention, targetUri,
								source);
						if (outCardView != null && !TextUtils.isEmpty(outCardView.getDescribe())) {
							sendMessage(extraAction, source, targetMention,
									targetUri, outCardView.getDescribe());
						}
					}
					showToast(intent);
					hideInput();

					((BaseActivity) context).setResult(501);
					((BaseActivity) context).finish();
				} else {
					DialogToasts.makeToast(context, "转发信息内容错误",
							Toast.LENGTH_SHORT).show();

				}

			}
		}
	}

	// 隐藏键盘
	private void hideInput() {
		// Only a card view with an edit field has a keyboard to hide; otherwise nothing happens.
		if (outCardView != null
				&& outCardView.getEditTextDescrible() != null) {
			NetworkUtil.hideSoftInput(
					context, outCardView.getEditTextDescrible());
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param extraAction
	 *            发送方式--ACTION
	 * @param source
	 *            发送方式标识
	 */
	protected void sendMessage(String extraAction, String source,
			String target, String targetUri, String describle) {
		// Builds a fresh plain-text intent in which describle serves as both formatted and plain
		// content, with the integer content type 1 set alongside the string type.
		Intent intent = new Intent();
		intent.setAction(extraAction);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
		intent.putExtra(
				"CONVERSATION_MESSAGE_EVENT", source);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/plain");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
				1);
		intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
				describle);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", describle);
		((BaseActivity) context).sendAction(intent);

	}

	private void sendWithAction(Intent intent, String action, String target,
			String targetUri, String source) {
		// Changes the caller's intent in place, so callers that loop keep reusing one object; SID
		// is cleared on every send.
		intent.setAction(action);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", target);
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", "");
		intent.putExtra("CONVERSATION_TARGET_URI", targetUri);
		intent.putExtra(
				"CONVERSATION_MESSAGE_EVENT", source);
		intent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());

		((BaseActivity) context).sendAction(intent);
	}

}
