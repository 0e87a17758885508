package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SystemMesssageAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.MemberLimitUtil;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PhoneUtils;
import cn.com.prinofen.util.fetionmessage.BadgeUtil;

import com.obvalin.util.StringUtils2;

/**
 * Lists system messages of one family, chosen by the "type" extra, newest first. It clears the
 * unread count of the matching recent-conversation row, updates the app badge, and acts on accept,
 * view and delete requests from the list rows.
 */
public class SystemMessageListActivity extends BaseActivity implements
		android.view.View.OnClickListener, android.view.View.OnLongClickListener {
	private ListView mListView;
	private SystemMesssageAdapter mAdapter;
	public static final int REJECT_FRIEND_REQUESTCODE = 10000;
	public static final int REJECT_GROUP_REQUESTCODE = 10001;
	private static final int AGREE = 0;
	private ProgressDialogF mProgressDialog;
	/**
	 * Sentinel meaning no deletion is waiting to be reflected in the recent-conversation row; it
	 * must differ from any real message id.
	 */
	private final long fNODEL = -1;
	/**
	 * Set only after a delete actually removed a row. onPause then rebuilds the
	 * recent-conversation summary and resets this to fNODEL.
	 */
	private long mDelOldId=fNODEL;
	/**
	 * Key of this list's row in the recent-conversation table. It is used for unread clearing,
	 * summary refresh and removal, so both lists keep separate rows.
	 */
	private String mTarget="system_target";
	private String type=null;
	/**
	 * Kept in fields because deleteMessage reruns the same filter to decide whether the list is
	 * now empty.
	 */
	private String selection=null;
    String[] selectionArgs=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (DebugLog.enabled)
			DebugLog.log("SystemMessageListActivity-->onCreate");
		setContentView(R.layout.activity_system_message_list);
		mListView = (ListView) findViewById(R.id.listview_message_list);
		type=getIntent().getStringExtra("type");
       // Only the exact value "apply" selects the apply list; null or any other value falls to the
       // general list.
       if (type!=null&&type.equals("apply")) {
    	   mTarget="system_apply_target";
    	   setTitle(R.string.textview_recent_system_apply_msg);
		   // The placeholder count must match selectionArgs, here twelve of each; a mismatch makes
		   // the query fail.
		   selection = "msg_type IN (?,?,?,?,?,?,?,?,?,?,?,?)";
		    selectionArgs = new String[] {"-1", "-4", "-6", "-5", "-9", "-10",
		    		"-2", "-3", "-12", "-13", "-14", "-7"};
		}else {
			setTitle(R.string.system_message_title);
			// Three placeholders for three message types.
			selection="msg_type IN (?,?,?)";
			selectionArgs=new String[]{"-8", "1", "-11"};
			
		}
        
        /*
         * 查询系统消息的查询结果
         */
		Cursor cursor = getContentResolver().query(ProviderUris.systemMessageUri, 
				null,
				selection, 
				selectionArgs, "msg_create_time DESC");
		// The activity manages this cursor's lifecycle; it is also handed to the adapter, which
		// closes it in onDestroy.
		startManagingCursor(cursor);
		Cursor contactCursor = getContentResolver().query(ProviderUris.contactUri,
				null, null, null, null);
		startManagingCursor(contactCursor);
		// 联系人数据变化时重新查询系统消息
		contactCursor.registerContentObserver(
						new ContentObserver(mHandler) {
							@Override
							public void onChange(boolean selfChange) {
								super.onChange(selfChange);
								// The observer stays registered on contactCursor after the message
								// cursor may have been closed. Requerying a closed cursor would
								// fail, hence the guard.
								if (!cursor.isClosed()) {
									cursor.requery();
								}
							}
						});

		mAdapter = new SystemMesssageAdapter(SystemMessageListActivity.this, cursor);
		mListView.setAdapter(mAdapter);
		initProgressDialog();

	}

	/**
	 * Indeterminate and not dismissed by outside touches. It is only dismissed in the action
	 * callbacks, so every path that shows it must reach one.
	 */
	private void initProgressDialog() {
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
	}

	@Override
	protected void onPause() {
		// Leaving the screen counts everything shown as read. The summary refresh runs before
		// super.onPause so the recent row is current when other screens resume.
		ContentValues cValues = new ContentValues(1);
		cValues.put("unread_count", 0);
		getContentResolver().update(ProviderUris.recentConversationUri, cValues,
				"target=?",new String[]{mTarget});
		pauseDelUpdateRecentConversation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(null != mAdapter){
			mAdapter.closeCursor();
		}
		super.onDestroy();
		if (DebugLog.enabled)
			DebugLog.log("SystemMessageListActivity-->onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The unread count must be zeroed before updateAppIconNum so the badge total no longer
		// includes this list.
		ContentValues cValues = new ContentValues(1);
		cValues.put("unread_count", 0);
		getContentResolver().update(ProviderUris.recentConversationUri, cValues,
				"target= ?",new String[]{mTarget});
		if (DebugLog.enabled)
			DebugLog.log("SystemMessageListActivity-->onResume");
		updateAppIconNum();
		
	}
	
	/**
	 * Sums unread counts of recent conversations whose unread_count is above 0 and message_state
	 * below 4, then writes the badge. If the query throws or returns no row, the badge is set to
	 * 0.
	 */
	private void updateAppIconNum(){
		 Cursor unReadCursor = null;
		 int mUnReadCount=0;
	        try {
			unReadCursor = getContentResolver().query(
					ProviderUris.recentConversationUri,
					new String[] {"sum(unread_count)" },
					"unread_count>0 and message_state<4", null,
					null);

			if (unReadCursor != null) {
				if (unReadCursor.moveToFirst()) {
					mUnReadCount = unReadCursor.getInt((0));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (unReadCursor != null) {
				unReadCursor.close();
				unReadCursor = null;
			}
		}
		BadgeUtil.updateBadge(this, mUnReadCount);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every clickable row view carries its msg_type under the main_content_layout tag key; views
	 * without it are ignored. The outer switch picks the clicked widget, the inner one the message
	 * type.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (null == v.getTag(R.id.main_content_layout)) {
			return;
		}
		int tag = (Integer) v.getTag(R.id.main_content_layout);
		switch (id) {
		case R.id.btn_agreen:
			// The message id tag must be present and numeric on the button, or this line throws
			// before any branch runs.
			final Integer messageID = Integer.valueOf((v.findViewById(R.id.btn_agreen))
					.getTag(R.id.system_message_messageid).toString());
			switch (tag) {
			// Opens group info only when the stored status parses to exactly 1. A non-numeric
			// status throws NumberFormatException.
			case -4:

				String pgGroupUriPgType = v.findViewById(R.id.main_content_layout).getTag(R.id.tag_pg_status).toString();
				
				if (!StringUtils2.isEmpty(pgGroupUriPgType)
						&& 	1==Integer.parseInt(pgGroupUriPgType)  ) {
					final String pgGroupUri=v.findViewById(R.id.btn_agreen).getTag(
							R.id.system_message_group_groupuri).toString();
					Intent intent = new Intent(
							SystemMessageListActivity.this,PGroupInfoActivity.class);
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", pgGroupUri);
					startActivity(intent);
				}
				break;
			// Accepts a group invitation as the logged-in user, using the account nickname as
			// invitee name. The dialog shows before sending and closes in the callback.
			case -13:
				mProgressDialog.show();
				final String groupUri = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_groupuri).toString();
				// 申请人姓名（当前登录信息人name）
				String inviteeNickname = Account2.getNickName();
				// 邀请人的uri(发起申请的人的uri)
				String inviterUri = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_inviter_uri).toString();
				// 邀请人的nickname(发起申请人的name)
				String inviterNickname = v.findViewById(R.id.btn_agreen)
						.getTag(R.id.system_message_group_inviter_nickname)
						.toString();
				Intent intent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP");
				intent.putExtra("accept", 1);
				if (messageID != null)
					intent.putExtra("messageId", messageID);
				intent.putExtra("groupUri", groupUri);
				// 申请人的信息
				intent.putExtra("inviteeNickname", inviteeNickname);
				// 发起申请人的信息
				intent.putExtra("inviterUri", inviterUri);
				intent.putExtra("inviterNickname", inviterNickname);
				sendAction(intent, new ActionCallback() {

					@Override
					public void callback(Intent resultIntent) {
						mProgressDialog.dismiss();
						showResultInvitedJoinGrou(resultIntent, messageID);
					}
				});
				break;

			// The network is checked before the progress dialog is shown, so an offline tap never
			// leaves the dialog open.
			case -12:
				if(!NetworkUtil.isNetworkAvailable(SystemMessageListActivity.this)){
					DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.common_call_network_error, Toast.LENGTH_LONG).show();
					return;
				}
				mProgressDialog.show();

				// 群组本身的uri
				String selfgroupUri = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_groupuri).toString();
				// 被邀请人的uri
				String inviteeUriStr = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_invitee_uri).toString();
				// 邀请人的nickname(发起申请人的name)
				String inviterNickNameStr = v.findViewById(R.id.btn_agreen)
						.getTag(R.id.system_message_group_inviter_nickname)
						.toString();
				// 邀请人（发起人)的uri
				String inviterUriStr = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_inviter_uri).toString();
				// 被邀请人的name
				String inviteeNickNameStr = v.findViewById(R.id.btn_agreen)
						.getTag(R.id.system_message_group_invitee_nickname)
						.toString();
				// 群组名称
				String groupName = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_my_nickname).toString();
				// join_approved_type 1 approves the member's invitation request. The messageId
				// lets the result handler mark this exact message.
				Intent jionIntent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_APPROVE_MEMBER_INVITE__REQUEST");
				jionIntent.putExtra("join_approved_type", 1); // 同意加入群组
				jionIntent.putExtra("uri", selfgroupUri); // 群组uri
				jionIntent.putExtra("inviteeUri", inviteeUriStr); // 被邀请人uri
				jionIntent.putExtra("inviteeNickname", inviteeNickNameStr); // 被邀请人的姓名
				jionIntent.putExtra("inviterUri", inviterUriStr); // 发起人uri
				jionIntent.putExtra("inviterNickname", inviterNickNameStr); // 发起人的name
				jionIntent.putExtra("groupName", groupName); // 群组名称
				if (messageID != null)
					jionIntent.putExtra("messageId", messageID);
				sendAction(jionIntent, new ActionCallback() {
					@Override
					public void callback(Intent result) {
						mProgressDialog.dismiss();
						showResultInviteJionGroupRequest(result, messageID);
					}
				});
				break;

			/**
			 * 同意加入群
			 */
			case -5:
				
				mProgressDialog.show();
				final String groupUriAgreen = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_groupuri).toString();
				// 被邀请人的姓名
				String displayNameStr = PhoneUtils.getDisplayName(SystemMessageListActivity.this);
				// 邀请人的uri(发起申请的人的uri)
				String inviterAgreenUri = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_inviter_uri).toString();
				// 邀请人的nickname(发起申请人的name)
				String inviterAgreenNickname = v.findViewById(R.id.btn_agreen)
						.getTag(R.id.system_message_group_inviter_nickname)
						.toString();
				Intent joinAgreenIntent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP");
				joinAgreenIntent.putExtra("accept", 1);
				if (messageID != null)
					joinAgreenIntent.putExtra("messageId", messageID);
				joinAgreenIntent.putExtra("groupUri", groupUriAgreen);
				// 被邀请人的name
				joinAgreenIntent.putExtra("inviteeNickname", displayNameStr);
				// 发起申请人的信息
				joinAgreenIntent.putExtra("inviterUri",
						inviterAgreenUri);
				joinAgreenIntent.putExtra("inviterNickname",
						inviterAgreenNickname);
				sendAction(joinAgreenIntent, new ActionCallback() {

					@Override
					public void callback(Intent resultIntent) {
						mProgressDialog.dismiss();
						showResultInvitedJoinGrou(resultIntent, messageID);
					}
				});
				break;

			// Approves a join request sent by msg_sender_uri. The reply is handled by
			// showResultJoinGroupRequest, which reads a nested action code.
			case -6:

				if(!NetworkUtil.isNetworkAvailable(SystemMessageListActivity.this)){
					DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.common_call_network_error, Toast.LENGTH_LONG).show();
					return;
				}
				
				mProgressDialog.show();
				// 群组uri
				String groupUri_recall = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_groupuri).toString();
				// 邀请人的uri(发起申请的人的uri)
				String inviteStr = v.findViewById(R.id.btn_agreen).getTag(
						R.id.system_message_group_inviter_uri).toString();
				Intent recallIntent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST");
				recallIntent.putExtra(
						"join_approved_type",
						1);
				recallIntent.putExtra("uri",
						groupUri_recall);
				recallIntent.putExtra("msg_sender_uri", inviteStr);
				if (messageID != null)
					recallIntent.putExtra("messageId", messageID);
				sendAction(recallIntent, new ActionCallback() {

					@Override
					public void callback(Intent result) {
						mProgressDialog.dismiss();
						showResultJoinGroupRequest(result, messageID);
					}
				});
				break;

			// Opens a chat whose target is the numeric user id rendered as a string.
			case -3:
				Integer conversationUserId = Integer.valueOf((v.findViewById(R.id.btn_agreen))
						.getTag(R.id.system_message_userid).toString());
				Intent conversationIntent = new Intent(SystemMessageListActivity.this, ConversationActivity.class);
				conversationIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
						String.valueOf(conversationUserId));
				startActivity(conversationIntent);
				break;

			// accept=1 accepts the friend request. The outcome marks the message in
			// showResultRequestAddBuddoy.
			case -1:
				mProgressDialog.show();
				final Integer userID = Integer.valueOf((v.findViewById(R.id.btn_agreen))
						.getTag(R.id.system_message_userid).toString());
				Intent requestAddBuddyIntent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
				requestAddBuddyIntent.putExtra("accept", 1);

				if (messageID != null)
					requestAddBuddyIntent.putExtra("messageId", messageID);

				if (userID != null)
					requestAddBuddyIntent.putExtra("userId", userID);

				sendAction(requestAddBuddyIntent, new ActionCallback() {

					@Override
					public void callback(Intent result) {
						mProgressDialog.dismiss();
						showResultRequestAddBuddoy(result, messageID);
						
					}

				});
				break;
			case 1:
				// The address is stored under a string-resource id used as a tag key, not a view
				// id; readers and writers of the tag must use the same key.
				String mmsUrl=v.findViewById(R.id.btn_agreen).getTag(R.string.system_message_address).toString();
				Intent downMMSIntent=new Intent(SystemMessageListActivity.this,AmsBrowserActivity.class);
				downMMSIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mmsUrl);
				startActivity(downMMSIntent);
				break;
			// Passes a message permission request. The local contact row is rewritten first,
			// identity=0 becoming identity=1, so the contact shows the new permission before the
			// server replies.
			case -2:
				final Integer userIdMPP = Integer.valueOf((v.findViewById(R.id.btn_agreen))
						.getTag(R.id.system_message_userid).toString());
				Intent messagePermissionPassIntent = new Intent(
						"cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE");
				if (messageID != null)
					messagePermissionPassIntent.putExtra("messageId", messageID);
				if (userIdMPP != null)
					messagePermissionPassIntent.putExtra("userId", userIdMPP);
	            Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(ProviderUris.contactUri, new String[] {"permission"}, "user_id = ?", new String[]{""+userIdMPP}, null);
                    if (cursor != null) {
                        // String.replace rewrites every occurrence in the value, not just the
                        // first.
                        while(cursor.moveToNext()) {
                            String temp = cursor.getString(cursor.getColumnIndex("permission"));
                            if (!"".equals(temp) && temp.contains("identity=0")) {
                                temp = temp.replace("identity=0", "identity=1");
                                PrinofenLog.log("SystemMessageList", "permission =" + temp);
                                ContentValues cValues = new ContentValues();
                                cValues.put("permission", temp);
                                getContentResolver().update(ProviderUris.contactUri,
                                		cValues, "user_id = ?", new String[] { "" + userIdMPP });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
				// The callback is empty, so the server result is not checked. The message is
				// marked 1 right away regardless.
				sendAction(messagePermissionPassIntent, new ActionCallback() {
					@Override
					public void callback(Intent result) {
					}
				});
				ContentValues cValues = new ContentValues();
				cValues.put("msg_operation_result", 1);
				getContentResolver().update(ProviderUris.systemMessageUri, cValues
						, "_id=?", new String[]{String.valueOf(messageID)});
				break;
			default:
				break;
			}
			break;
		default:
			break;
		// Here the tags are read from the clicked image itself and cast to String, so they must be
		// stored as strings on that view.
		case R.id.imageview_user_photo:
			switch (tag) {
			case -1:

				// The user id tag is passed as the user extra; the inviter uri tag is passed as
				// the info uri and may be absent.
				String accountUri = (String) v.getTag(R.id.system_message_userid);
				Intent userInfointent = new Intent(
						SystemMessageListActivity.this,ContactNewInfoActivity.class);
				userInfointent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", accountUri);
				userInfointent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", (String) v
						.getTag(R.id.system_message_group_inviter_uri));
				startActivity(userInfointent);
				break;

			case -9:
				String inviteJionJionUserUriNew = (String) v
						.getTag(R.id.system_message_userid);
				Intent userInfoInviterYoInviteintent = new Intent(
						SystemMessageListActivity.this,ContactNewInfoActivity.class);
				userInfoInviterYoInviteintent.putExtra(
						"cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", inviteJionJionUserUriNew);
				userInfoInviterYoInviteintent
						.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI",
								(String) v.getTag(R.id.system_message_group_inviter_uri));
				startActivity(userInfoInviterYoInviteintent);
				break;
			case -4:
				String pgStatus = v.getTag(R.id.tag_pg_status).toString();
				if (!StringUtils2.isEmpty(pgStatus) && 1 == Integer.parseInt(pgStatus)) {
					final String pgGroupUri=v.getTag(R.id.system_message_group_groupuri).toString();
					Intent pGroupInfointent = new Intent(
							SystemMessageListActivity.this,PGroupInfoActivity.class);
					pGroupInfointent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", pgGroupUri);
					startActivity(pGroupInfointent);
				}
				break;
			case -10:
				String accountUrinew = (String) v.getTag(R.id.system_message_userid);
				Intent userInfointentnew = new Intent(
						SystemMessageListActivity.this,ContactNewInfoActivity.class);
				userInfointentnew.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", accountUrinew);
				startActivity(userInfointentnew);
				break;
			case -3:
				String accountMPNP = (String) v.getTag(R.id.system_message_userid);
				Intent userInfointentMPNP = new Intent(
						SystemMessageListActivity.this,ContactNewInfoActivity.class);
				userInfointentMPNP.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", accountMPNP);
				userInfointentMPNP.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", (String) v
						.getTag(R.id.system_message_group_inviter_uri));
				startActivity(userInfointentMPNP);
				break;
			default:
				break;
			}
			break;

		// Both the bottom bar and the main layout land here. Tags are read from the
		// system_msg_bottom child, which must be inside the clicked view.
		case R.id.system_msg_bottom:
		case R.id.main_content_layout:
			switch (tag) {
			case -4:
				String pgGroupUriPgTypeClick = v.findViewById(R.id.main_content_layout).getTag(R.id.tag_pg_status).toString();
				
				if (!StringUtils2.isEmpty(pgGroupUriPgTypeClick)
						&& 	1==Integer.parseInt(pgGroupUriPgTypeClick)  ) {
					final String pgGroupUri=v.findViewById(R.id.system_msg_bottom).getTag(
							R.id.system_message_group_groupuri).toString();
					Intent pGroupInfointentClick = new Intent(
							SystemMessageListActivity.this,PGroupInfoActivity.class);
					pGroupInfointentClick.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", pgGroupUri);
					startActivity(pGroupInfointentClick);
				}
				break;
			case -2:
			    // Both tags must be numeric strings or Integer.valueOf throws before the dialog
			    // opens.
			    final Integer userIdMPP=Integer.valueOf((v.findViewById(R.id.system_msg_bottom)).getTag(R.id.system_message_userid).toString());
				final Integer messageIdMPP=Integer.valueOf((v.findViewById(R.id.system_msg_bottom)).getTag(R.id.system_message_messageid).toString());
				AlertDialogF.AlertDialogBuilder builderPrivateMsg = new AlertDialogF.AlertDialogBuilder(
						SystemMessageListActivity.this);
				builderPrivateMsg.setTitle(R.string.public_dialog_title);
				// Item 0 sends the permission response and marks the message 1. Item 1 only marks
				// it 2 locally and sends nothing.
				builderPrivateMsg.setItems(R.array.system_message_public_mobile,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
						switch (i) {
						case 0:
							Intent intent=new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE");

							if (messageIdMPP != null)
								intent.putExtra("messageId", messageIdMPP);
							if (userIdMPP != null)
								intent.putExtra("userId", userIdMPP);
							sendAction(intent, new ActionCallback() {
								@Override
								public void callback(Intent intent) {
								}
							});
							ContentValues cValues = new ContentValues();
							cValues.put("msg_operation_result", 1);
							getContentResolver().update(ProviderUris.systemMessageUri, cValues
									, "_id=?", new String[]{String.valueOf(messageIdMPP)});
							dialog.dismiss();
							// Removing the listener stops the same row from being answered twice
							// until the adapter binds it again.
							v.setOnClickListener(null);
							break;
						case 1:
							ContentValues contentValues = new ContentValues();
							contentValues.put("msg_operation_result", 2);
							getContentResolver().update(ProviderUris.systemMessageUri, contentValues
									, "_id=?", new String[]{String.valueOf(messageIdMPP)});
							dialog.dismiss();
							v.setOnClickListener(null);
						}
					}
				});

				builderPrivateMsg.show();
				break;
			case -3:
			    Integer number=Integer.valueOf(v.findViewById(R.id.system_msg_bottom).getTag(R.id.system_message_userid).toString());
			    Integer messageId=Integer.valueOf((v.findViewById(R.id.system_msg_bottom)).getTag(R.id.system_message_messageid).toString());
			    Intent intentcard=new Intent(SystemMessageListActivity.this,ConversationActivity.class);
			    intentcard.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(number));
			    startActivity(intentcard);
			    
			    break;
			case 1:
				final String url_IMG=v.findViewById(R.id.system_msg_bottom).getTag(R.string.system_message_address).toString();
				Intent browserPigIntent = new Intent(SystemMessageListActivity.this,
						AmsBrowserActivity.class);
				browserPigIntent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", url_IMG);
				startActivity(browserPigIntent);
				break;
			// Friend request answered from a dialog instead of the button. No progress dialog is
			// shown, since sendAction here has no callback.
			case -1:
				final Integer userid=Integer.valueOf((v.findViewById(R.id.system_msg_bottom)).getTag(R.id.system_message_userid).toString());
				final Integer messageid=Integer.valueOf((v.findViewById(R.id.system_msg_bottom)).getTag(R.id.system_message_messageid).toString());
				AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
						SystemMessageListActivity.this);
				builder.setTitle(R.string.system_message_answer_title_buddy);
				builder.setItems(R.array.system_message_answer_buddy,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
						Intent intent = new Intent(
								"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
						// Item index plus one becomes the accept value: item 0 sends 1, item 1
						// sends 2.
						intent.putExtra("accept", i + 1);
						if (messageid != null)
							intent.putExtra("messageId", messageid);
						if (userid != null)
							intent.putExtra("userId", userid);
						sendAction(intent);
						ContentValues cValues = new ContentValues();
						// The message is marked right away from the choice, 1 for the first item
						// and 2 for any other, without waiting for a reply.
						if (i!=0) {
							cValues.put("msg_operation_result", 2);
						}else {
							cValues.put("msg_operation_result", 1);
						}
						getContentResolver().update(ProviderUris.systemMessageUri, cValues
								, "_id=?", new String[]{String.valueOf(messageid)});
						dialog.dismiss();
						v.setOnClickListener(null);
					}
				});

				builder.show();
				break;
			default:
				break;
			}
			break;
		}

	}

	/**
	 * Handles the reply to accepting a group invitation. A missing status code reads as -1 and
	 * falls to the default toast.
	 */
	private void showResultInvitedJoinGrou(Intent resultIntent, int messageID) {
		int statuscode = resultIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		
		switch (statuscode) {
		case 200:
			String groupUri = resultIntent
					.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI");
			ContentValues cValues = new ContentValues();
			cValues.put("msg_operation_result", 1);
			// On success every message from that group uri is marked 1, not only the clicked one,
			// so duplicate invitations from the same group also read as handled.
			getContentResolver().update(
					ProviderUris.systemMessageUri, cValues,
					"msg_sender_identifier=?",
					new String[] { groupUri });
			break;
			
		case 400:
			//请求消息格式错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_LONG).show();
			break;
			
		case 404: 
			//群不存在
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_group_not_exit, Toast.LENGTH_LONG).show();
			break;
			
		case 409: 
			//同意加入群失败，群号码达到上限
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_group_number_reach_limit, Toast.LENGTH_LONG).show();
			break;
			
		case 416: 
			//高级群处于冻结期
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_high_group_freeze, Toast.LENGTH_LONG).show();
			break;
			
		case 434: 
			//已经是群成员
			ContentValues cValuesHaveGroup = new ContentValues();
			// Only this message is marked 7 here, unlike the success branch.
			cValuesHaveGroup.put("msg_operation_result", 7);
			getContentResolver().update(ProviderUris.systemMessageUri, cValuesHaveGroup,
					"_id=?",
					new String[] { String.valueOf(messageID)});
			//您已经是该群的成员
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_already_member, Toast.LENGTH_LONG).show();
			break;
			
		case 437: 
			//同意加入群失败 请求加入群个人号码达到上限
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_request_join_number_uplimit, Toast.LENGTH_LONG).show();
			break;
			
		case 438: 
			//邀请人不在群内
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_inviter_not_invited, Toast.LENGTH_LONG).show();
			break;
			
		case 439: 
			//没有开通飞信业务
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_not_open_prinofen_server, Toast.LENGTH_LONG).show();
			break;
			
			
		case 440: 
			//邀请人和被邀请人不是好友
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_not_friend, Toast.LENGTH_LONG).show();
			break;
			
		case 500: 
			//服务器内部错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
			
		default:
			//服务器内部错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * Handles the reply to a friend-request answer. A missing status code reads as -1 and shows
	 * the send-failed toast. Codes not listed produce no feedback, and the message stays unmarked.
	 */
	private void showResultRequestAddBuddoy(Intent resultIntent, int messageID) {
			int inviteBuddyStatuscode = resultIntent.getIntExtra(
					"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
			switch (inviteBuddyStatuscode) {
			case -1:
				
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.activity_bulksms_send_failed, Toast.LENGTH_LONG).show();
				break;
				/*请求加为好友请求成功 */
			case 200:
				ContentValues cValuesApply = new ContentValues();
				cValuesApply.put("msg_operation_result", 1);
				getContentResolver().update(ProviderUris.systemMessageUri, cValuesApply,
						"_id=?",
						new String[] { String.valueOf(messageID)});

				break;
			
			case 400:
				//请求消息格式错误
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_LONG).show();
				break;
				
			case 401:
				//验证消息包含非法字符或文字字符数超过上限
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_text_error, Toast.LENGTH_LONG).show();
				break;
				
			case 403:
				//服务器处理失败
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_server_dispose, Toast.LENGTH_LONG).show();
				break;
				
			case 404: 
				//用户不存在 
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_user_not_exist, Toast.LENGTH_LONG).show();
				break;
				
			case 500: 
				//服务器内部错误
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
				break;
			}

	
	}
	
	/**
	 * The reply has two levels. The outer status code says whether the request reached the server.
	 * On 200, the action code carried under the action's own name gives the real outcome, and
	 * unlisted action codes do nothing.
	 */
	private void showResultInviteJionGroupRequest(Intent result, Integer messageID) {
		int inviteJoinGroupStatuscode = result.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

		int actionCode = result.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", -1);
		final String groupUri = result.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI");
		switch(inviteJoinGroupStatuscode){
		case 200:
			switch(actionCode){
			case 200:
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 1);
				getContentResolver().update(
						ProviderUris.systemMessageUri,
						values,
						"_id=?",
						new String[] {String.valueOf(messageID)});
				break;
			case 403: // 群组被停用
	            DialogToasts.makeToast(this, "群组被禁用", Toast.LENGTH_LONG)
	                    .show();
				break;
			case 404: // 群组已退出
				ContentValues cValues = new ContentValues();
				cValues.put("msg_operation_result", 0);
				getContentResolver().update(
						ProviderUris.systemMessageUri,
						cValues,
						"_id=?",
						new String[] {String.valueOf(messageID)});
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_already_exit, Toast.LENGTH_LONG).show();
				break;
			case 409: // 群组人数达到上限
				// Limit handling is delegated; the message row is left unchanged in this branch.
				MemberLimitUtil.getInstance(this).checkGroupLimit(
						false, groupUri, 0);
				break;
			case 410:
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
				break;
			case 416:
				//高级群处于冻结期
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_high_group_freeze, Toast.LENGTH_LONG).show();
				break;
			case 431: // 请求消息格式错误(服务器错误)
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_LONG).show();
				break;
			case 432: // 服务器处理失败
				ContentValues cValuestwo = new ContentValues();
				cValuestwo.put("msg_operation_result", 7);
				getContentResolver().update(
						ProviderUris.systemMessageUri,
						cValuestwo,
						"_id=?",
						new String[] {String.valueOf(messageID)});
				
                DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_server_dispose, Toast.LENGTH_LONG).show();
                
                break;
			}
			break;
		case 400:
			//请求消息格式错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_LONG).show();
			break;
			
		case 404: 
			//群不存在 
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_group_not_exit, Toast.LENGTH_LONG).show();
			break;
			
		// The message is reset to 0 so it can be answered again, then the freeze toast is shown.
		case 406: 
			ContentValues cValuesNoPass = new ContentValues();
			cValuesNoPass.put("msg_operation_result", 0);
			getContentResolver().update(
					ProviderUris.systemMessageUri,
					cValuesNoPass,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_freeze, Toast.LENGTH_LONG).show();
			break;
			
		case 433: 
			//被邀请时说的那个邀请人不是群成员
			ContentValues cValuesbadMess = new ContentValues();
			cValuesbadMess.put("msg_operation_result", 0);
			getContentResolver().update(
					ProviderUris.systemMessageUri,
					cValuesbadMess,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_inviter_not_group_member, Toast.LENGTH_LONG).show();
			break;
			
		case 434:
			//验证模式未做限制(普通群)
			ContentValues cValuesHaveGroup = new ContentValues();
			cValuesHaveGroup.put("msg_operation_result", 0);
			getContentResolver().update(
					ProviderUris.systemMessageUri,
					cValuesHaveGroup,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_verification_mode_limite, Toast.LENGTH_LONG).show();
			break;
			
		case 435: 
			//无邀请资格
			ContentValues cValuesNolegall = new ContentValues();
			cValuesNolegall.put("msg_operation_result", 0);
			getContentResolver().update(
					ProviderUris.systemMessageUri,
					cValuesNolegall,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_inviter_no_legitimate, Toast.LENGTH_LONG).show();
			break;
			
		case 436: 
			//群组人数已达上限
			MemberLimitUtil.getInstance(this).checkGroupLimit(
					false, groupUri, 0);
			
			break;
			
		case 437: 
			//邀请已被同意
			ContentValues cValuesJionLimitThree = new ContentValues();
			// The invitation was already approved, so the message is marked 7 rather than reset.
			cValuesJionLimitThree.put("msg_operation_result", 7);
			getContentResolver().update(
					ProviderUris.systemMessageUri,
					cValuesJionLimitThree,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_invite_approved, Toast.LENGTH_LONG).show();
			break;
			
		case 500: //服务器内部错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
		default:
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Same two-level reply as showResultInviteJionGroupRequest, for join requests. The outer 409
	 * and 432 codes also update the message row.
	 */
	private void showResultJoinGroupRequest(Intent result, int messageID) {
		int inviteJoinGroupStatuscode = result.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		int actionCodeRecall = result.getIntExtra(
				"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST", -1);
		final String groupUri = result.getStringExtra("cn.com.prinofen.logic.UserLogic.EXTRA_GROUP_URI");
		
		switch (inviteJoinGroupStatuscode) {
		case 200:
			switch(actionCodeRecall){
			case 200: // 200 服务器处理成功
				ContentValues values = new ContentValues();
				values.put("msg_operation_result", 1);
				getContentResolver().update(ProviderUris.systemMessageUri,
						values, "_id=?",
						new String[] { String.valueOf(messageID) });
				break;
			case 403: // 群组被禁用
	            DialogToasts.makeToast(this, "群组被禁用", Toast.LENGTH_LONG)
	                    .show();
				break;
			case 404: // 群组已退出
				ContentValues cValues = new ContentValues();
				cValues.put("msg_operation_result", 0);
				getContentResolver().update(ProviderUris.systemMessageUri,
						cValues, "_id=?",
						new String[] { String.valueOf(messageID) });
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this,
						R.string.textview_pgroup_info_join_already_exit,
						Toast.LENGTH_LONG).show();
				break;
			case 409: // 群组人数达到上限
				MemberLimitUtil.getInstance(this).checkGroupLimit(
						false, groupUri, 0);
				break;
			case 410:
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this,
						R.string.textview_pgroup_info_join_server_inner_error,
						Toast.LENGTH_LONG).show();
				break;
			case 416:
				//高级群处于冻结期
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_high_group_freeze, Toast.LENGTH_LONG).show();
				break;
			case 431: // 请求消息格式错误(服务器错误)
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this,
						R.string.textview_pgroup_info_join_request_format_error,
						Toast.LENGTH_LONG).show();
				break;
			case 432: // 服务器处理失败
				ContentValues cValuestwo = new ContentValues();
				cValuestwo.put("msg_operation_result", 7);
				getContentResolver().update(ProviderUris.systemMessageUri,
						cValuestwo, "_id=?",
						new String[] { String.valueOf(messageID) });
				DialogToasts.makeToastFromResource(SystemMessageListActivity.this,
						R.string.textview_pgroup_accept_server_dispose,
						Toast.LENGTH_LONG).show();
				break;
			}
			break;

		case 400:
			//请求消息格式错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_request_format_error, Toast.LENGTH_LONG).show();
			break;
			
		case 404: 
			//群不存在 
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_accept_group_not_exit, Toast.LENGTH_LONG).show();
			break;
			
		case 409: 
			//同意加入群失败，群号码达到上限
			ContentValues cValuesTwo = new ContentValues();
			// The message is marked 7 before the limit check runs, so the row no longer offers
			// approval.
			cValuesTwo.put("msg_operation_result", 7);
			getContentResolver().update(ProviderUris.systemMessageUri, 
					cValuesTwo,
					"_id=?",
					new String[] {String.valueOf(messageID)});
			MemberLimitUtil.getInstance(this).checkGroupLimit(
					false, groupUri, 0);
			break;
			
		case 432:
			ContentValues cValuesthree = new ContentValues();
			// Marked 4 here, while the nested 432 under status 200 marks 7.
			cValuesthree.put("msg_operation_result", 4);
			getContentResolver().update(ProviderUris.systemMessageUri,
					cValuesthree, "_id=?",
					new String[] { String.valueOf(messageID) });
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this,
					R.string.textview_pgroup_accept_server_dispose,
					Toast.LENGTH_LONG).show();
			break;
			
		case 500: 
			//服务器内部错误
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
		default:
			DialogToasts.makeToastFromResource(SystemMessageListActivity.this, R.string.textview_pgroup_info_join_server_inner_error, Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * The message id tag must be an Integer; any other type throws ClassCastException. Returning
	 * false leaves the long press unconsumed, so other handling of the same touch still runs.
	 */
	@Override
	public boolean onLongClick(View v) {
		Integer messageTag = (Integer) v.getTag(R.id.system_message_messageid);
		if (messageTag != null) {
		    final long id=Long.parseLong(String.valueOf(messageTag));
	        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
			builder.setTitle(R.string.public_dialog_title);
			builder.setItems(new String[]{this.getString(R.string.activity_conversation_delete_msg)}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
				   deleteMessage(id);
				}
			});
			builder.show();
		}
		return false;
	}

	/**
	 * Deletes one message by id appended to the provider uri. If the filtered list is then empty,
	 * the recent-conversation row is removed and the screen closes.
	 */
	public void deleteMessage(long id){

		Cursor cursor = null;
		Uri message_uri = ProviderUris.systemMessageUri;
		Uri messageUri = ContentUris.withAppendedId(
				message_uri, id);
		
		// The id is recorded only when a row was really removed, so onPause rebuilds the summary
		// only after real changes.
		int iuri=getContentResolver().delete(messageUri,null, null);
		if (iuri>0) 
			mDelOldId=id;
    	try {
			// Uses the same selection as onCreate, so emptiness is judged for this list's message
			// family only.
			cursor = getContentResolver().query(ProviderUris.systemMessageUri, null,
					selection, selectionArgs, null);

			// 列表已空时删除最近会话中的系统消息项
			if (cursor == null || cursor.getCount() <= 0) {
			
			    delSystemMessageRecent();
		    }

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	/**
	 * The pending-delete marker is cleared before the row is removed and the screen leaves.
	 * Otherwise onPause would try to rebuild a row that no longer exists.
	 */
	private void delSystemMessageRecent() {
		mDelOldId=fNODEL;
		getContentResolver().delete(
				ProviderUris.recentConversationUri,
				"target=?", new String[] {mTarget});
		onTitleBackPressed();
	}
	/**
	 * Rebuilds the recent-conversation summary from the newest system message after a delete.
	 * There is no selection, so it looks at every system message, not only this list's family.
	 */
	private void pauseDelUpdateRecentConversation() {
		if (mDelOldId!=fNODEL) {
			mDelOldId=fNODEL;
			ContentResolver cr = getContentResolver();
			// In SQLite, bare columns next to Max() come from the row holding the maximum, so
			// columns 1 to 5 belong to the newest message.
			Cursor mOldCursor = cr
					.query(ProviderUris.systemMessageUri,
							new String[] { "Max(msg_create_time)" ,
								    		"msg_type",
								    		"msg_content",
								    		"msg_title",
								    		"msg_operation_result",
								    		"_id"},
							null, null, null);
			// With no rows left, Max returns NULL and the empty check skips the update.
			if (mOldCursor != null && mOldCursor.moveToFirst()
					&& !TextUtils.isEmpty(mOldCursor.getString(0))) {
				ContentValues cv = new ContentValues();
				int messageType=mOldCursor.getInt(1);
				cv.put("message_type",messageType);
				// A status is stored only for type -4 messages; every other type clears it to
				// null.
				cv.put("message_status",messageType==-4?mOldCursor.getInt(4):null);
				String mMessageContent=mOldCursor.getString(2);
				String mMessageTitle=mOldCursor.getString(3);
				// For type -10 an empty content leaves content unchanged and writes the title, or
				// the empty content, as sender nickname.
				if (messageType==-10) {
					if (!TextUtils.isEmpty(mMessageContent)) {
						cv.put("content", mMessageContent);
					}else {
						cv.put("sender_nickname",TextUtils.isEmpty(mMessageTitle)?mMessageContent:mMessageTitle);
					}
				}else {
					// Other types show the title, falling back to the content when the title is
					// empty.
					cv.put("content",TextUtils.isEmpty(mMessageTitle)?mMessageContent:mMessageTitle);
				}
				cv.put("display_title", mMessageContent);
				cr.update(ProviderUris.recentConversationUri, cv,
						"target=?"
								, new String[] { mTarget });
			}
			if (mOldCursor != null) {
				mOldCursor.close();
			}	

		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Friend rejection returns the message id as a string extra and marks only that message 2.
		// A missing extra becomes the text "null", which matches no id.
		if(REJECT_FRIEND_REQUESTCODE == requestCode && null!=data){
			ContentValues cValues1 = new ContentValues();
			cValues1.put("msg_operation_result", 2);
			String messageId = data.getStringExtra("messageId");
			getContentResolver().update(ProviderUris.systemMessageUri, cValues1
					, "_id=?", new String[]{String.valueOf(messageId)});
		}else if(REJECT_GROUP_REQUESTCODE == requestCode && null!=data ){
			// Group rejection marks every message from the returned sender uri as 2.
			ContentValues cValues1 = new ContentValues();
			cValues1.put("msg_operation_result", 2);
			 getContentResolver().update(ProviderUris.systemMessageUri, cValues1
					, "msg_sender_identifier=?", new String[]{data.getStringExtra("uri")});
		}
	}

}
