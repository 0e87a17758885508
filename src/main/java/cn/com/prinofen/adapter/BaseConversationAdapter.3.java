package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;
import cn.com.prinofen.widget.AbsListView;
import java.util.ArrayList;

/**
 * Adapter base for conversation lists. Its long-click handler picks bubble menu items from the
 * pressed view's id or from the MessageRecord in its tag, and shows them at downPoint.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter
		implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener {
	/**
	 * When true, long clicks on the simple, complex and bill views are consumed with no menu, and
	 * message menus lose "more" in favour of type-2-only entries.
	 */
	public boolean isCloudRecord = false;
	/**
	 * Cleared at the start of every long click.
	 */
	public boolean isBatchForward = false;

	/**
	 * Non-null only while a menu shown by this adapter is open; BubbleDismissListener sets it back
	 * to null.
	 */
	protected BubblePopupWindow bubbleContextMenu;

	/**
	 * Drops the popup reference on dismissal, so later code can treat a null field as "no menu
	 * showing".
	 */
	class BubbleDismissListener implements BubblePopupWindow.DismissListener {
		@Override
		public void onDismiss() {
			bubbleContextMenu = null;
		}

	}

	public final BaseConversationUiActivity mBaseActivity;

	public class ContentInfo2 {
		private String name, address, content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

	}

	/**
	 * Plain holder for one message row. Several fields are read under other names in onLongClick:
	 * contentType is the message type, attachmentPath the content type string, extra a save path
	 * and duration a send status.
	 */
	public class MessageRecord {

		public String body;

		public int contentType;

		public long timestamp;

		public String fileName;

		public int direction;

		public String sendFlag;

		public int deliverState;

		public String nickname;

		public String extra;

		public int fileSize;

		public String attachmentPath;

		public boolean deleted;

		public String extraContent;

		public String fileName2;

		public String content;

		public int duration;

		public String extra2;

		public String subject;
		
		public String originalTime;
		
		/**
		 * Not set by the constructor, so it starts at 0.
		 */
		public int pageIndex;
		
		public MessageRecord(int contentType, int direction, String sendFlag,
				String fileName, String content, String body, long timestamp,
				String extra, int fileSize, String attachmentPath,
				String nickname, boolean deleted, String extraContent, String fileName2, String time,
				 int duration, String extra2,String subject, String originalTime) {
			this.contentType = contentType;
			this.direction = direction;
			this.sendFlag = sendFlag;
			this.fileName = fileName;
			this.body = body;
			this.timestamp = timestamp;
			this.extra = extra;
			this.fileSize = fileSize;
			this.attachmentPath = attachmentPath;
			this.nickname = nickname;
			this.deleted = deleted;
			this.extraContent = extraContent;
			this.fileName2 = fileName2;
			this.content = content;
			this.duration = duration;
			this.extra2 = extra2;
			this.subject = subject;
			this.originalTime = originalTime;
		}

	}

	@Override
	public boolean onLongClick(View view) {
		// A non-null constant, so the record-tagged path below is reached whenever none of the
		// special view ids match.
		Uri uri = ProviderUris.CONVERSATION_DETAIL_URI;
		int id = view.getId();
		// Tag for the checkbox key, boxed as Long. Some "more" actions pass this value and others
		// the record timestamp.
		final Long msgId = (Long) view.getTag(R.id.select_check_box);
		isBatchForward = false;
		// Each of the three special view branches returns false after showing its menu. That
		// leaves the long press unconsumed, unlike the record path, which returns true.
		if (id == R.id.ll_simple_edition_text_image) {
			if (isCloudRecord) {
				return true;
			}
			// The tag must be a decimal string. A missing tag becomes "null" and parseLong throws
			// NumberFormatException.
			final long id_ = Long.parseLong(String.valueOf((String) view
					.getTag(R.id.ll_simple_edition_text_image)));
			final String body = (String) view.getTag(R.id.conversation_single_pic_text);
			// parseObjects must return at least one element, or get(0) throws. The null check in
			// the click handler only covers a null first element.
			final CardMessage singlePicItem = (CardMessage) MessageObjectUtil
					.parseObjects(body).get(0);
			
			MenuItemList list = new MenuItemList();
			list.add(R.id.forward_msg,
					mBaseActivity.getString(R.string.activity_bulksms_dialog_forward));
			list.add(R.id.message_more,
					mBaseActivity.getString(R.string.message_more));

			View.OnClickListener clicker = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.forward_msg) {
						if (singlePicItem == null) {
							return;
						}
						String out_text = MessageObjectUtil.buildUrlObject(
								"OUT_CARD",
								singlePicItem.getCardUrl(),
								singlePicItem.getCardDesc(),
								singlePicItem.getCardSubtitle(),
								"公众好友",
								singlePicItem.getCardContent(),
								"", "");

						// A card forward is not a resend and carries no source message id (-1).
						Intent intent = getTranspondIntent(out_text, out_text, 17, "text/outcard", false, -1L);
						mContext.startActivity(intent);
					} else if (id == R.id.message_more) {
						intentToMore(id_);
					}
				}
			};
			// downPoint must be non-null here; every menu path reads its x and y as the popup
			// anchor.
			bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
					(int) downPoint.x, (int) downPoint.y, list, clicker);
			bubbleContextMenu
					.setOnDismissListener(new BubbleDismissListener());
			// Each menu path calls this after the popup is shown.
			cancelSpanClick(view);
			return false;
		} else if (id == R.id.fl_complex_main
				|| (id == R.id.pp_complex_1) || (id == R.id.pp_complex_2)
				|| (id == R.id.pp_complex_3) || (id == R.id.pp_complex_4)
				|| (id == R.id.pp_complex_5) || (id == R.id.pp_complex_6)
				|| (id == R.id.pp_complex_7) || (id == R.id.pp_complex_8)) {
			if (isCloudRecord) {
				return true;
			}
			// All nine complex views read their time from the tag stored under
			// R.id.fl_complex_main, not under their own ids.
			long time = Long.parseLong((String) view
					.getTag(R.id.fl_complex_main));
			showIsDelMenu(view, time, false);
			return false;
		} else if (id == R.id.ll_bill_layout) {
			if (isCloudRecord) {
				return true;
			}
			// Unboxing a missing tag throws NullPointerException.
			long id_ = (Long) view.getTag(R.id.ll_bill_layout);
			showIsDelMenu(view, id_, false);
			return false;

		}
		if (uri != null) {

			Object tag = view.getTag();
			// Only views tagged with a MessageRecord get a record menu; any other tag leaves the
			// long click unconsumed.
			if (tag == null || !(tag instanceof MessageRecord)) {
				return false;
			}
			// Marks this text view as long-clicked. The key is a string resource id and the value
			// is a fixed marker string.
			if (view.getId() == R.id.textview_msg_text) {
				((TextView) view).setTag(
						R.string.BaseConversationAdapter_onLongClick,
						"msglongclick");
			}
			final MessageRecord data = (MessageRecord) tag;
			// The record's timestamp acts as the message id for delete, SMS, revoke and
			// add_to_caiyun. Parsing its own decimal string yields the same value.
			final long id_ = Long.parseLong(String.valueOf(data.timestamp));
			final int msgType = data.contentType;
			// Locals are renamed from record fields: contentType comes from attachmentPath,
			// prePath from fileName, savePath from extra and sendStatus from duration.
			final String contentType = data.attachmentPath;
			final String prePath = data.fileName;
			final String savePath = data.extra;
			final String sendFlag = data.sendFlag;
			final int sendStatus = data.duration;
			final int deliverState = data.deliverState;
			// In activity type 5 a cloud record gets no menu at all.
			switch (mBaseActivity.mTypeOfActivity) {
			case 5:
				if (isCloudRecord) {
					return true;
				}
				break;
			default:
				break;

			}
			// Text-like messages: types 1, 6 and 35 with one of the four text content types and no
			// extraContent.
			if ((msgType == 1 || msgType == 6 || msgType == 35)
					&& ("text/plain".equals(contentType)
							|| "text/sms".equals(contentType)
							|| "text/html-fragment".equals(contentType) || "info/newemail"
								.equals(contentType))
					&& TextUtils.isEmpty(data.extraContent)) {
				MenuItemList list = new MenuItemList();
				// Three near-identical lists follow. A mobile number in activity type 5 gets no
				// trans-to-sms entry; cloud records get delete, and here add_to_caiyun, only in
				// activity type 2, and never "more".
				if (isMobileNumber()) {
					if (mBaseActivity.mTypeOfActivity != 5) {
						if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
							list.add(R.id.message_trans_to_sms,
									mContext.getString(R.string.message_trans_sms));
						}
						list.add(R.id.cpy_msg, mBaseActivity
								.getString(R.string.activity_conversation_copy_msg));
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.add_to_caiyun, mBaseActivity
										.getString(R.string.activity_conversation_add_to_caiyun));
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					} else {
						list.add(R.id.cpy_msg, mBaseActivity
								.getString(R.string.activity_conversation_copy_msg));
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					}
				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					list.add(R.id.cpy_msg, mBaseActivity
							.getString(R.string.activity_conversation_copy_msg));
					list.add(R.id.forward_msg,
							mBaseActivity
									.getString(R.string.activity_bulksms_dialog_forward));
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					if (isCloudRecord) {
						if (mBaseActivity.mTypeOfActivity == 2) {
							list.add(R.id.del_msg, mBaseActivity
									.getString(R.string.activity_contact_info_delete_msg));
						}
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						// The font close tag is stripped from fileName; this text is used for
						// copying and for card forwarding.
						String text = FontManager.stripFontTags(data.fileName,
								FontManager.fontCloseTag);
						if (isMobileNumber()) {
							if (id == R.id.forward_msg) {
								// An empty content falls back to fileName. This writes into the
								// shared record, so later clicks see the new value.
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								int forwardType = msgType;
								String forwardContentType = contentType;
								// card messages are forwarded as plain text of their content
								if (msgType == 35) {
									text = ((CardMessage) MessageObjectUtil
											.parseObjects(data.content).get(0)).getCardContent();
									// Both fields of the record are overwritten in place with the
									// card text wrapped in a font tag.
									data.content = data.fileName = "<font>" + text + "</font>";
									forwardContentType = "text/plain";
									forwardType = 1;
								}
								Intent intent = getTranspondIntent(
										data.fileName, data.content, forwardType, forwardContentType, false, id_);
								// && binds tighter than ||, so type 1 always gets the font extras
								// and type 23 only when fileName holds a font tag. Type 23 without
								// a tag gets neither extra.
								if (forwardType == 1 || forwardType == 23
										&& FontManager.containsFontTag(data.fileName)) {
									// Both extras wrap the text in the user's current font
									// setting, "conversation_fonts", default 0.
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), text));
									String formatText = FontManager.stripFontTags(
											data.content, FontManager.fontCloseTag);
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), formatText));
								}
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								// The flag is stored before the dialog opens. The prompt therefore
								// shows only once, and if it is dismissed without the positive
								// button, nothing is added that time.
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.Builder builder = new AlertDialogF.Builder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_);
							} else if (id == R.id.message_revoke) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								// Fallback for every id not matched above, including cpy_msg.
								// Html.fromHtml turns the markup into styled text before copying.
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								switch (mBaseActivity.mTypeOfActivity) {
								case 2:
									BehaviorTally.recordTrace(160030024);
									break;
								case 3:
									BehaviorTally.recordTrace(160030072);
									break;
								case 4:
									BehaviorTally.recordTrace(160030050);
									break;
								default:
									break;
								}
							}
						} else {
							if (id == R.id.forward_msg) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								int forwardType = msgType;
								String forwardContentType = contentType;
								// card messages are forwarded as plain text of their content
								if (msgType == 35) {
									text = ((CardMessage) MessageObjectUtil
											.parseObjects(data.content).get(0)).getCardContent();
									data.content = data.fileName = "<font>" + text + "</font>";
									forwardContentType = "text/plain";
									forwardType = 1;
								}
								Intent intent = getTranspondIntent(
										data.fileName, data.content, forwardType, forwardContentType, false, id_);
								if (forwardType == 1 || forwardType == 23
										&& FontManager.containsFontTag(data.fileName)) {
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), text));
									String formatText = FontManager.stripFontTags(
											data.content, FontManager.fontCloseTag);
									intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
											FontManager.applyFontTag(FontManager.getFontTag(
													PrinofenConfig.UserShareStore.getInt("conversation_fonts", 0)), formatText));
								}
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_);
							} else if (id == R.id.message_revoke) {
								if (TextUtils.isEmpty(data.content)) {
									data.content = data.fileName;
								}
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								// This path copies the tag-stripped string as is, without HTML
								// parsing.
								clip.setText(text);
								switch (mBaseActivity.mTypeOfActivity) {
								case 2:
									// Cloud records log an extra trace before the common one for
									// the same activity type.
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080062);
									}
									BehaviorTally.recordTrace(160030024);
									break;
								case 3:
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080077);
									}
									BehaviorTally.recordTrace(160030072);
									break;
								case 4:
									if (isCloudRecord) {
										BehaviorTally.recordTrace(160080071);
									}
									BehaviorTally.recordTrace(160030050);
									break;
								default:
									break;
								}
							}

						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
			else if (data.attachmentPath.equals("text/pic")) {
				MenuItemList list = new MenuItemList();
				if (isMobileNumber()) {
					if (mBaseActivity.mTypeOfActivity != 5) {
						if (isAllowSms(contentType, sendFlag, isCloudRecord,
								deliverState)) {
							list.add(R.id.message_trans_to_sms, mContext
									.getString(R.string.message_trans_sms));
						}
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						// For pictures, cloud records get add_to_caiyun in every activity type
						// except 5, while delete stays limited to type 2.
						if (isCloudRecord) {
							list.add(
									R.id.add_to_caiyun,
									mBaseActivity
											.getString(R.string.activity_conversation_add_to_caiyun));
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					} else {
						list.add(R.id.forward_msg,
								mBaseActivity
										.getString(R.string.activity_bulksms_dialog_forward));
						if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
							list.add(R.id.message_revoke,
									mBaseActivity
											.getString(R.string.message_revoke));
						}
						if (isCloudRecord) {
							if (mBaseActivity.mTypeOfActivity == 2) {
								list.add(R.id.del_msg, mBaseActivity
										.getString(R.string.activity_contact_info_delete_msg));
							}
						} else {
							list.add(R.id.message_more,
									mBaseActivity
											.getString(R.string.message_more));
						}
					}
				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord,
							deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					list.add(R.id.forward_msg, mBaseActivity
							.getString(R.string.activity_bulksms_dialog_forward));
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					if (isCloudRecord) {
						if (mBaseActivity.mTypeOfActivity == 2) {
							list.add(R.id.del_msg, mBaseActivity
									.getString(R.string.activity_contact_info_delete_msg));
						}
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}

				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						if (!isMobileNumber()) {
							if (id == R.id.forward_msg) {
								// Resend only when sendFlag is "0" and sendStatus is 2 or 3. For
								// example, sendFlag "0" with status 3 gives true, and sendFlag "1"
								// always gives false.
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								// The image path extra is the record's fileName.
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								// Picture SMS conversion also passes fileName, unlike the text
								// paths.
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							}
						} else {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.Builder builder = new AlertDialogF.Builder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							}
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
			else if ("text/mixpictext".equals(contentType)) {
				MenuItemList list = new MenuItemList();
				if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
					list.add(R.id.message_trans_to_sms,
							mContext.getString(R.string.message_trans_sms));
				}
				// Scans the split message. A picture segment sets hasOtherPic, and a non-picture
				// segment with an MD5id sets ishasHttp.
				boolean ishasHttp = false;
				boolean hasOtherPic = false;
				if (!TextUtils.isEmpty(data.content)) {
					ArrayList<MsgSpliter.SpliteMsg> mMsgSplits = MsgSpliter
							.spliteMessage(data.content, mContext);
					if (mMsgSplits != null && mMsgSplits.size() > 0) {
						for (MsgSpliter.SpliteMsg item : mMsgSplits) {
							if (item.isPicture) {
								hasOtherPic = true;
							} else {
								if (!TextUtils.isEmpty(item.MD5id)) {
									ishasHttp = true;
								}
							}

						}

					}
				}
				// Copy is offered only when neither flag is set, and forward only when no segment
				// carries an MD5id. An empty content leaves both false, so both are offered.
				if (!hasOtherPic && !ishasHttp) {
					list.add(R.id.cpy_msg, mBaseActivity
							.getString(R.string.activity_conversation_copy_msg));
				}
				if (!ishasHttp)
					list.add(R.id.forward_msg,
							mBaseActivity
									.getString(R.string.activity_bulksms_dialog_forward));
				if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
					list.add(R.id.message_revoke,
							mBaseActivity.getString(R.string.message_revoke));
				}

				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					}
				} else {
					list.add(R.id.message_more,
							mBaseActivity.getString(R.string.message_more));
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						boolean is_mms = mBaseActivity.mTypeOfActivity == 5;
						String text = FontManager.stripFontTags(data.fileName,
								FontManager.fontCloseTag);
						if (!isMobileNumber()) {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;

								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								switch (mBaseActivity.mTypeOfActivity) {
								default:
									break;
								}
							}
						} else {
							if (id == R.id.forward_msg) {
								boolean resend = "0".equals(sendFlag) ? (3 == sendStatus || 2 == sendStatus)
										: false;
								Intent intent = getTranspondIntent(
										data.fileName, data.content, msgType,contentType,resend,id_);
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", data.fileName);
								mBaseActivity.startActivity(intent);
							} else if (id == R.id.message_trans_to_sms) {
								mBaseActivity.handleMessageTransSms(id_,data.fileName);
							} else if (id == R.id.add_to_caiyun && !is_mms) {
								if (!PrinofenConfig.UserShareStore
										.getBoolean3("IS_FIRST_ADD_CAIYUN", false)) {
									PrinofenConfig.UserShareStore
											.putBoolean("IS_FIRST_ADD_CAIYUN", true);
									AlertDialogF.Builder builder = new AlertDialogF.Builder(
											mContext);
									builder.setTitle(
											R.string.public_dialog_title)
											.setMessage(
													R.string.caiyun_first_add)
											.setPositiveButton(
													R.string.caiyun_ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															addToCaiyun(id_);
														}
													}).create().show();
								} else {
									addToCaiyun(id_);
								}
							} else if (id == R.id.del_msg) {
								deleteMessage(id_, prePath, savePath);
							} else if (id == R.id.del_all_msg) {
								deleteAllMessage();
							} else if (id == R.id.message_revoke) {
								revokeHandle(data);
							} else if (id == R.id.message_more) {
								intentToMore(msgId);
							} else {
								ClipboardManager clip = (ClipboardManager) mBaseActivity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(Html.fromHtml(text));
								switch (mBaseActivity.mTypeOfActivity) {
								default:
									break;
								}
							}
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			} else if (isAllowTranspond(contentType)) {
				MenuItemList list = new MenuItemList();
				if (isAllowSms(contentType, sendFlag, isCloudRecord, deliverState)) {
					list.add(R.id.message_trans_to_sms,
							mContext.getString(R.string.message_trans_sms));
				}
				list.add(R.id.forward_msg,
						mBaseActivity
								.getString(R.string.activity_bulksms_dialog_forward));
				if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)) {
					list.add(R.id.message_revoke,
							mBaseActivity.getString(R.string.message_revoke));
				}
				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					}
				} else {
					// sendFlag and contentType must be non-null, as equals is called on them. This
					// one state gets delete instead of "more".
					if (deliverState == 0 && sendFlag.equals("0")
							&& contentType.equals("text/voipoutcard")) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}
				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if (id == R.id.forward_msg) {
							boolean reSend = false;
							if ("0".equals(sendFlag)
									&& ((3 == sendStatus || 2 == sendStatus))) {
								// Among resendable states, only types 11, 12, 25 and 26 are
								// forwarded as a resend.
								if (msgType == 11
										|| msgType == 12
										|| msgType == 25
										|| msgType == 26) {
									reSend = true;
								}
							}

							if (msgType == 25
									|| msgType == 26) {
								// Escapes ampersands in the record's own content field, so the
								// change stays on the record.
								data.content = data.content.replaceAll("&",
										"&amp;");
							}
							String pre = data.fileName;
							Intent intent = getTranspondIntent(pre,
									data.content, msgType, contentType, reSend, id_);
							mBaseActivity.startActivity(intent);
						} else if (id == R.id.del_msg) {
							// Delete here passes no paths, unlike the other branches.
							deleteMessage(id_, null, null);
						} else if (id == R.id.del_all_msg) {
							deleteAllMessage();
						} else if (id == R.id.message_trans_to_sms) {
							mBaseActivity.handleMessageTransSms(id_);
						} else if (id == R.id.message_revoke) {
							// An empty subject is filled from getRmsId on the timestamp id before
							// revoking, and kept on the record.
							if (TextUtils.isEmpty(data.subject)) {
								data.subject = getRmsId("" + id_);
							}
							revokeHandle(data);
						} else if (id == R.id.message_more) {
							intentToMore(msgId);
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			} else {
				MenuItemList list = new MenuItemList();
				// Cloud records outside activity type 2 get no menu; the long click is still
				// consumed.
				if (isCloudRecord) {
					if (mBaseActivity.mTypeOfActivity == 2) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						return true;
					}

				} else {
					if (isAllowSms(contentType, sendFlag, isCloudRecord,
							deliverState)) {
						list.add(R.id.message_trans_to_sms,
								mContext.getString(R.string.message_trans_sms));
					}
					// Revoke is hidden for application/cyfile in activity type 4.
					if (isCanRevoke(deliverState, sendFlag, msgType,sendStatus)
							&& (mBaseActivity.mTypeOfActivity != 4 || !"application/cyfile"
									.equals(contentType))) {
						list.add(R.id.message_revoke,
								mBaseActivity
										.getString(R.string.message_revoke));
					}
					// Type 9 gets delete in place of "more", as does the voipoutcard state below.
					if (msgType == 9) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else if (deliverState == 0 && sendFlag.equals("0")
							&& contentType.equals("text/voipoutcard")) {
						list.add(R.id.del_msg, mBaseActivity
								.getString(R.string.activity_contact_info_delete_msg));
					} else {
						list.add(R.id.message_more,
								mBaseActivity.getString(R.string.message_more));
					}

				}
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						if (id == R.id.del_msg) {
							deleteMessage(id_, prePath, savePath);
						} else if (id == R.id.del_all_msg) {
							deleteAllMessage();
						} else if (id == R.id.message_trans_to_sms) {
							mBaseActivity.handleMessageTransSms(id_);
						} else if (id == R.id.message_revoke) {
							revokeHandle(data);
						} else if (id == R.id.message_more) {
							intentToMore(id_);
						}
					}
				};
				bubbleContextMenu = BubbleContextMenu.showAtLocation(view,
						(int) downPoint.x, (int) downPoint.y, list, listener);
				bubbleContextMenu
						.setOnDismissListener(new BubbleDismissListener());
				cancelSpanClick(view);
			}
		}
		// Reached after a record menu or a non-matching tag on a non-record path. The long click
		// is consumed.
		return true;
	}

	/**
	 * Popup anchor for every menu in onLongClick; it must be set before a long click arrives.
	 */
	public PointF downPoint;
}
