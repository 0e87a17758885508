package cn.com.prinofen.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.activity.IMSAudioActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.activity.SysInfoActivity;
import cn.com.prinofen.activity.UserInfoActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.UserShareStore;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.VoipCallHelper;
import cn.com.prinofen.utils.popwindowutils.BubblePopupWindow;
import cn.com.prinofen.widget.AbsListView;
import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for conversation rows. It handles clicks on avatars, failed-send and
 * failed-download icons, call buttons and multi-select, and it tracks the touch-down point for
 * popups.
 */
public abstract class BaseConversationAdapter extends BaseSyncLoadAdapter implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, View.OnTouchListener {
	public final BaseConversationUiActivity mBaseActivity;
	public boolean isCloudRecord;
	public Handler mShowMoreViewHandler;
	public ArrayList<Long> mCheckBoxSelectedList;
	public PointF downPoint; // 点击屏幕的位置
	public class MessageRecord{
		public int pageIndex;
		public int contentType;
		public int direction;
		public String sendFlag;
		public String fileName;
		public String body;
		public long timestamp;
		public String attachmentPath;
		public String extra;
		public int fileSize;
		public boolean deleted;
		public String nickname;
		public String extraContent;
		public String content;
		public String extra2;
		public int deliverState;
		public String fileName2;
		public int duration;
		public String subject;
		public String originalTime;
		/**
		 * pageIndex and deliverState are not set here and start at 0.
		 */
		public MessageRecord(int contentType, int direction, String sendFlag, String fileName, String content, String body, long timestamp, String extra, int fileSize,
				String attachmentPath, String nickname, boolean deleted, String extraContent, String fileName2,String content2, int duration,String extra2,String subject,String originalTime) {
			super();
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
			this.duration=duration;
			this.extra2=extra2;
			this.subject=subject;
			this.originalTime=originalTime;
		}

	}
	private String mobileNo;
	protected String prinofenCallConfigValue;
	private int mContactStatus;

	@Override
	public void onClick(View v) {
		Intent viewIntent = new Intent();
		// In multi-select mode the row tag holds the message id as a Long. A click toggles both
		// list membership and the checkbox state.
		if (v.getId() == R.id.conversation_base) {// 多选
			Long firstID = (Long) v.getTag(R.id.conversation_base); // 多选
			if (!mCheckBoxSelectedList.contains(firstID)) {
				mCheckBoxSelectedList.add(firstID);
				v.findViewById(R.id.select_check_box).setSelected(true);
			} else {
				mCheckBoxSelectedList.remove(firstID);
				v.findViewById(R.id.select_check_box).setSelected(false);
			}
			// Message 3 is sent once the selection becomes empty, and 4 while at least one item is
			// selected.
			if (mCheckBoxSelectedList != null && mCheckBoxSelectedList.size() < 1) {
				mShowMoreViewHandler.sendEmptyMessage(3);
			} else {
				mShowMoreViewHandler.sendEmptyMessage(4);
			}
		}
		switch (v.getId()) {
		case R.id.imageview_msg_send_failed://重新发送的按钮
			// Every activity type takes the default branch.
			switch (mBaseActivity.mTypeOfActivity) {
			default:
				// The toast only warns here; the resend dialog is still shown without a
				// connection.
				if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
					DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				}
				new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title)
						.setMessage(R.string.activity_conversation_message_resend_content)
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(R.string.activity_conversation_message_resend, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The view tag holds the conversation id as a Long. resendMessage
								// takes an int, so the id is narrowed with a cast.
								Object objTemp = v.getTag();
								if (objTemp != null) {
									long conversationId = (Long) objTemp;
									String nick = null;
									try
									{
										// The nickname tag is optional. If reading it fails, the
										// error is logged and the resend goes ahead with a null
										// nick.
										if(v.getTag(R.id.imageview_msg_send_failed) != null)
										{
											nick = v.getTag(R.id.imageview_msg_send_failed).toString();
										}
									}
									catch(Exception e)
									{
										PrinofenLog.error("BaseConversationAdapter", e.getMessage());
									}
											
									mBaseActivity.resendMessage((int) conversationId, nick);
									BehaviorTally.recordTrace(160030095);
								}
							}
						}).show();
				break;
			}
			break;
		case R.id.view_receive_layer:
			if(!isCloudRecord){
				switch (mBaseActivity.mTypeOfActivity) {
				default:
					viewIntent.setClass(mBaseActivity, ContactNewInfoActivity.class);
					String objTemp = ""; 

					if (v.getTag(R.id.conversation_image_tag) != null) {
						objTemp = v.getTag(R.id.conversation_image_tag).toString();
					}

					// Only a positive numeric user id opens the contact page; a missing or empty
					// tag opens nothing.
					if (!TextUtils.isEmpty(objTemp) && Integer.parseInt(objTemp) > 0) {
						if (v.getTag(R.id.tag_pg_nickname) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", v.getTag(R.id.tag_pg_nickname).toString());
						}
						if (v.getTag(R.id.contact_sid_tag) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", v.getTag(R.id.contact_sid_tag).toString());
						}
						if (v.getTag(R.id.sender_uri) != null) {
							viewIntent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", v.getTag(R.id.sender_uri).toString());
						}
						viewIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", v.getTag(R.id.conversation_image_tag).toString());
						mBaseActivity.startActivity(viewIntent);
					}
					break;
				case 5: // 公共号
					if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
						DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
						break;
					}
					String picId = v.getTag(R.id.conversation_image_tag).toString();
					if (!TextUtils.isEmpty(picId) && Integer.parseInt(picId) > 0) {
						boolean isSystemPublic = false;
						String ids = UserShareStore.getString("public_system_userid_list", "");
						if (!TextUtils.isEmpty(ids))
						{
							// This is a plain substring test on the stored id list, so any id
							// contained in that string counts as a system account.
							isSystemPublic = ids.indexOf(picId) != -1;
						}
						viewIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", picId);
						if (isSystemPublic)// 系统应用号
						{
							viewIntent.setClass(mBaseActivity, SysInfoActivity.class);
							mBaseActivity.startActivity(viewIntent);
						}
						else
						{
							if (!TextUtils.isEmpty(picId)) {
								// Type 1 opens the public-platform contact page and type 2 the
								// system info page. Any other type returns without opening
								// anything.
								int publicType = NetworkUtil.getPublicPlatformType(mBaseActivity, picId);
								if (publicType == 1) {
									viewIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
									viewIntent.setClass(mBaseActivity, PublicPlatformContactInfoActivity.class);

								} else if (publicType == 2) {
									viewIntent.putExtra("intent_from_activity", "PublicPlatformConversationActivity");
									viewIntent.setClass(mBaseActivity, SysInfoActivity.class);
								} else {
									return;
								}
								mBaseActivity.startActivity(viewIntent);
							}
						}
					}
					break;
				}
			}
			break;
		case R.id.view_send_layer:
			// Cloud records never open a profile from the avatar.
			if(!isCloudRecord){
				switch (mBaseActivity.mTypeOfActivity) {
				default:
					viewIntent.setClass(mBaseActivity, UserInfoActivity.class);
					mBaseActivity.startActivity(viewIntent);
					break;
				}
			}
			break;
		case R.id.imageview_msg_load_audio_failed:
			if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
				DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			}
			new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title)
					.setMessage(R.string.activity_conversation_audio_message_reload)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.activity_conversation_message_reload, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The tag holds the conversation id as a Long; a null tag makes the
							// reload do nothing.
							Object objTemp = v.getTag();
							if (objTemp != null) {
								long conversationId = (Long) objTemp;
								mBaseActivity.reloadAudioFile(conversationId);
							}
						}
					}).show();
			break;
		case R.id.imageview_load_file_failed:
			/**
			 * 重新下载文件
			 */
			if (!NetworkUtil.isNetworkAvailable(mBaseActivity)) {
				DialogToasts.makeToastFromResource(mBaseActivity, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				return;
			}
			new AlertDialogF.AlertDialogBuilder(mBaseActivity).setTitle(R.string.public_dialog_title).setMessage(R.string.file_trsf_file_download_fail)

			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Object objTemp = v.getTag();
					if (objTemp != null) {
						long conversationId = (Long) objTemp;
						// The receive status is set to 1 before the type check, so it changes even
						// when the tag is neither 42 nor 44. For those other values no download
						// action is sent.
						FileUtils2.updateReceiveStatus(mBaseActivity, 1, conversationId, isCloudRecord);
						Integer imageviewLoad = (Integer) v.getTag(R.id.imageview_load_file_failed);
						Intent downloadIntent = new Intent();
						if (42 == imageviewLoad) {
							downloadIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_FILES");
							downloadIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
							mBaseActivity.sendAction(downloadIntent);
						} else if (44 == imageviewLoad) {
							downloadIntent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_OLD_FILES");
							downloadIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
							mBaseActivity.sendAction(downloadIntent);
						}
					}
				}
			}).show();
			break;
		case R.id.message_video_and_chat:
			// 7 selects the video prompt, 24 the audio prompt and 8 the call prompt. Other values
			// leave alertMessage null and titleId 0.
			int  chatType = (Integer) v.getTag(R.id.message_video_and_chat);
			boolean is_friend = false;
			String userName = mBaseActivity.getString(R.string.prinofen_user);
			int contactStatus = -1;
			Cursor cursor = null;
			try {
				// Display-name order is local name, then nickname, then a mobile number matching
				// 1, a digit 3–8 and nine more digits, then sid. For example "13812345678" is used
				// but "12812345678" falls through to sid. The mobile number is also kept in
				// mobileNo for the call path.
				cursor = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id = ? ", new String[] { mBaseActivity.getTarget() },null);
				if (cursor != null && cursor.moveToFirst()) {
					String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
					String localName = cursor.getString(cursor.getColumnIndex("local_name"));
					String sid = cursor.getString(cursor.getColumnIndex("sid"));
					mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
					contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
					if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {// sid
						userName = localName;
					} else {
						if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {// sid
							userName = nickName;
						} else if(!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)){
							userName = mobileNo;
						} else {
							userName = sid;
						}
					}
				} else {
					// With no contact row, the name comes from getDisplayName. If that is empty,
					// the default user label stays.
					String username = NetworkUtil.getDisplayName(mBaseActivity, mBaseActivity.getTarget());
					if (!TextUtils.isEmpty(username)) {
						userName = username;
					}
				}
			} catch (Exception e) {
				// 查询失败时保留默认名称
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// Only contact_status 1 counts as a friend; a missing row leaves -1.
			if (1 == contactStatus) {
				is_friend = true;
			}
			String alertMessage = null;
			int titleId = 0;
			// 视频
			if (chatType == 7) {
				alertMessage = String.format(mBaseActivity.getString(R.string.click_item_send_video), userName);
				titleId = R.string.invite_title;
			}
			if (chatType == 24) {
				alertMessage = String.format(mBaseActivity.getString(R.string.click_item_send_audio), userName);
				titleId = R.string.invite_audio_title;
			}
			if (chatType == 8) {
				alertMessage = String.format(mBaseActivity.getString(R.string.send_prinofen_call), userName);
				titleId = R.string.public_dialog_title;
			}
			String noFriendMessage = "";
			if (!is_friend) {
				if (chatType == 7) {
					noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_video);
				} else if (chatType == 24) {
					noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_audio);
				} else if (chatType == 8) {
					// For calls, a row in the system contacts also counts as a friend, even when
					// the contact check failed.
					Cursor uriCursor = null;
					try {
						uriCursor = mBaseActivity.getContentResolver().query(ProviderUris.systemContactUri, null,
								"user_id = ? ", new String[] { mBaseActivity.getTarget() }, null);
						if (uriCursor != null && uriCursor.moveToFirst()) {
							is_friend = true;
						} else {
							noFriendMessage = mBaseActivity.getResources().getString(R.string.conversation_is_no_friend_fetioncall);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (uriCursor != null) {
							uriCursor.close();
						}
					}
				}
			}
			if (!is_friend) {
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
						mBaseActivity);
				builder.setTitle(mBaseActivity.getResources().getString(R.string.public_dialog_title))
						.setMessage(noFriendMessage)
						.setPositiveButton(R.string.dialog_ok,	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
				return;
			}
			// Calls go ahead only when the config value is "1". "0" shows the offline toast, and
			// any other value returns without a message.
			if (chatType == 8 && !prinofenCallConfigValue.equals("1")) {
				if(prinofenCallConfigValue.equals("0")) {
					Toast.makeText(mBaseActivity, mBaseActivity.getString(R.string.voip_call_Offline), Toast.LENGTH_LONG).show();
				}
				return;
			}
			AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(mBaseActivity);
			builder.setTitle(titleId).setMessage(alertMessage).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(chatType == 7){
					}
					
				}
			}).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// For a call, the carrier comes from the contact row. If there is no contact
					// row, a system-contact row starts the call with that row's phone, carrier,
					// sid and name. If neither row exists, the carrier stays empty.
					if (chatType == 8) {
						String carrier = "";
						
						Cursor cursorVoip = null;
						try {
							String[] projection = { "contact_status",// 0
									"sms_online_status",// 1
									"carrier",// 2
									"mobile_no", // 3
									"uri", // 4
									"carrier_status", // 5
									"last_online_status" // 6
							};
							cursorVoip = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, projection, "user_id = ? ",
									new String[] {mBaseActivity.getTarget() }, null);
							if (cursorVoip != null && cursorVoip.moveToFirst()) {
								carrier = cursorVoip.getString(cursorVoip.getColumnIndex("carrier"));
							} else {
								// The contact cursor is closed and cleared before the variable is
								// reused, so the finally block closes only the system-contact
								// cursor.
								if (cursorVoip != null) {
									cursorVoip.close();
									cursorVoip = null;
								}
								String[] proVoiUir = { "carrier", "phone",
										"name", "sid", };
								cursorVoip = mBaseActivity.getContentResolver().query(ProviderUris.systemContactUri, proVoiUir, "user_id = ? ",
										new String[] { mBaseActivity.getTarget()}, null);
								if (cursorVoip != null && cursorVoip.moveToFirst()) {
									String sid = cursorVoip.getString(cursorVoip.getColumnIndex("sid"));
									String phone = cursorVoip.getString(cursorVoip.getColumnIndex("phone"));
									String carrier2 = cursorVoip.getString(cursorVoip.getColumnIndex("carrier"));
									String nameStr = cursorVoip.getString(cursorVoip.getColumnIndex("name"));
									new VoipCallHelper(mBaseActivity, mBaseActivity.getTarget(), sid, phone, carrier2, new VoipCallHelper.ImsCallback() {
										
										@Override
										public void onTurnToIms(String password, String callNum, String recordIdentify) {
											Intent voipIntent = new Intent();
											voipIntent.setClass(mBaseActivity, IMSAudioActivity.class);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", phone);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
											voipIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
													mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
											voipIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
											voipIntent.putExtra("ComeFormConversation", true);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", password);
											voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", nameStr);
											mBaseActivity.startActivity(voipIntent);
										}
									});
									// Returning inside the try still runs the finally block, which
									// closes the system-contact cursor. The later sid and
									// contact-status lookup is skipped for this path.
									return;
								}
								carrier = "";
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursorVoip != null) {
								cursorVoip.close();
							}
						}
						String sid = mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID");
						Cursor cursorContact = null;
						try {
							String[] projection = { "contact_status",// 0
									"sms_online_status",// 1
									"carrier",// 2
									"mobile_no", // 3
									"uri", // 4
									"carrier_status", // 5
									"last_online_status" // 6
							};
							cursorContact = mBaseActivity.getContentResolver().query(ProviderUris.CONTACT_URI, projection, "user_id = ? ",
									new String[] { mBaseActivity.getTarget() },null);
							if (cursorContact != null && cursorContact.moveToFirst()) {
								// mContactStatus is a field, so it keeps its previous value when
								// no contact row is found.
								mContactStatus = cursorContact.getInt(cursorContact.getColumnIndex("contact_status"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursorContact != null) {
								cursorContact.close();
							}
						}
						// mobileNo is the field set by the contact query when the call item was
						// clicked, so it is null when that contact had no row.
						new VoipCallHelper(mBaseActivity, mBaseActivity.getTarget(), sid, mobileNo, carrier, new VoipCallHelper.ImsCallback() {

							@Override
							public void onTurnToIms(String password, String callNum, String recordIdentify) {
								Intent voipIntent = new Intent();
								voipIntent.setClass(mBaseActivity, IMSAudioActivity.class);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", callNum);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", recordIdentify);
								voipIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
										mBaseActivity.getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
								voipIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
								voipIntent.putExtra("ComeFormConversation", true);
								voipIntent.putExtra("contact_status", mContactStatus);
								voipIntent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", password);
								mBaseActivity.startActivity(voipIntent);
							}
						});
					} else {
						// Video and audio only broadcast a stat action: 7 maps to the video
						// action, any other type to the audio action.
						Intent statIntent = new Intent(chatType == 7 ? "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV"
								: "cn.com.prinofen.logic.AVLogic.ACTION_STAT_AV_AUDIO");
						mBaseActivity.sendBroadcast(statIntent);
					}
				}
			}).show();
			break;
		case R.id.imageview_msg_stop_send:
			// The tag must be numeric text, because it is parsed into the message id.
			int msgId = Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_STOP");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", msgId);
			mBaseActivity.sendAction(intent);
			BehaviorTally.recordTrace(160030094);
			break;
		case R.id.imageview_msg_send_cancel:
			// 云文件传输取消任务时，传值和普通消息不同
			Intent sendIntent = new Intent();
			// Type 4 cancels a cloud file task by its task id, taken from a dedicated tag. All
			// other types cancel by the conversation id in the plain tag.
			if(mBaseActivity.mTypeOfActivity == 4){
				// Cloud File Task ID
				String taskId = v.getTag(R.id.imageview_msg_send_cancel).toString();
				viewIntent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_CANCEL");
				viewIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
				mBaseActivity.sendAction(viewIntent);
			}else{
				sendIntent.setAction("cn.com.prinofen.logic.ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL");
				Object conversationTag = v.getTag();
				if (conversationTag != null) {
					long conversationId = (Long) conversationTag;
					sendIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(conversationId));
					mBaseActivity.sendAction(sendIntent);
					BehaviorTally.recordTrace(160030094);
				}
			}
			break;
		}
	}
	public class ContentInfo2{
		private String name;
		private String address;
		private String content;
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
	 * Clearing bubbleContextMenu on dismiss lets the next long press build a new popup.
	 */
	class BubbleDismissListener implements BubblePopupWindow.DismissListener // 监听popupWindow关闭
	{
		@Override
		public void onDismiss() {
			bubbleContextMenu = null; // 下次点击可重新弹出改框
		}
	}
	/** 记录按下时的屏幕坐标 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-relative, so the popup can be placed where the finger went
		// down. Returning false leaves the event to the click and long-click handlers. downPoint
		// must be created before the first touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPoint.x = event.getRawX();
			downPoint.y = event.getRawY();
		}
		return false;

	}
	/** 取消SpanString按下的背景颜色 **/
	protected void cancelSpanClick(View v) {
		long time = SystemClock.uptimeMillis();
		// A synthetic ACTION_CANCEL with one shared timestamp drops the pressed state of a span
		// without firing its click.
		MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		v.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/*************************
	 * 点击多图消息时返回所点图片的索引值.
	 */
	private int getOneInMultPic(int v) {
		int viewId = 0;
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.id.fl_complex_main);
		list.add(R.id.pp_complex_1);
		list.add(R.id.pp_complex_2);
		list.add(R.id.pp_complex_3);
		list.add(R.id.pp_complex_4);
		list.add(R.id.pp_complex_5);
		list.add(R.id.pp_complex_6);
		list.add(R.id.pp_complex_7);
		list.add(R.id.pp_complex_8);
		if (list != null && list.size() > 0) {
			viewId = 0;
			for (int i = 0; i < list.size(); i++) {
				if (v == list.get(i)) {
					viewId = i;
				}
			}
		}
		return viewId;
	}
}
