package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import cn.com.prinofen.net.ProtocolResponse;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.NetworkUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ReceiverLogic extends BaseLogic {

	private final PrinofenService mService;

	/**
	 * Returns the first non-empty value of local_name, nick_name, mobile_no, then sid. It returns
	 * null when user_id is not positive, when no contact row matches, or when the query fails.
	 */
	private String getDisplayUserName(int user_id) {

		Cursor cursor = null;
		String name = null;
		if (user_id > 0) {
			try {
				ContentResolver contentResolver = mService.getContentResolver();
				Uri uri = ProviderUris.contactUri;
				cursor = contentResolver
						.query(uri, new String[] {
								"local_name",
								"nick_name",
								"mobile_no",
								"sid" },
								"user_id=?",
								new String[] { String.valueOf(user_id) }, null);
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex("local_name"));
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("nick_name"));
					}
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("mobile_no"));
					}
					if (TextUtils.isEmpty(name)) {
						name = cursor.getString(cursor.getColumnIndex("sid"));
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return name;
	}

	/**
	 * @param sendTime
	 * @return
	 */
	private String formatServerDate(String sendTime) {

		// The English locale is fixed so day and month names parse the same way whatever the
		// device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		long time = -1;
		try {

			time = sdf.parse(sendTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a parse failure the current time is returned, so callers always get epoch
		// milliseconds as a string. A date that parses to exactly -1 ms is treated the same way.
		return time == -1 ? System.currentTimeMillis() + "" : time + "";
	}

	/**
	 * Dispatches on msgType. Types 5 and the default case write a recent conversation row with
	 * user id -1. Types 6, 8, 9, 13 and 14 only set flags and broadcast. Type 12 stores a game
	 * message, and type 7 is ignored.
	 */
	private void doSystemMessageNotify(ProtocolResponse protocolResponse) {
        PrinofenLog.debug("doSystemMessageNotify", "response>>>>" + protocolResponse);
		BNSystemMessageReqArgs bnSystemMessageReqArgs = (BNSystemMessageReqArgs) protocolResponse.getProtoEntity();
		PrinofenLog.debug("getProtoEntity", "bnSystemMessageReqArgs>>>>" + bnSystemMessageReqArgs);
		if (null == bnSystemMessageReqArgs) {
			return;
		}
		String msgId = bnSystemMessageReqArgs.getMsgId();
		// Messages without an id skip the duplicate check and are always processed.
		if(!TextUtils.isEmpty(msgId)) {
			if(duiplicateMsg(msgId)){
				return;
			}
		}
		ContentValues contentValues = new ContentValues();
		ContentResolver contentResolver = mService.getContentResolver();
		//存
        PrinofenLog.debug("tag", "system.-=" + bnSystemMessageReqArgs.getMsgUrl());

		// Type 5 goes only to the recent conversation list as category 6 with target
		// "space_target", and nothing is written to the system message table.
		if("5".equals(bnSystemMessageReqArgs.getMsgType())){
			contentValues.put(
					"message_category",
					6);
			contentValues.put(
					"message_type",
					-8);
			contentValues.put(
					"content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"last_active_date",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"send_sort_key",
					System.currentTimeMillis());
			contentValues.put(
					"target",
					"space_target");
			contentValues.put(
					"receive_user_url",
					bnSystemMessageReqArgs.getMsgUrl());

			storeOrUpdateRecentConversation(contentValues, -1);
			
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
					String.valueOf(-1));
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
					6);
			mService.sendBroadcast(intent);
		} else if ("6".equals(bnSystemMessageReqArgs.getMsgType())) {
			//新推荐通知
			PrinofenLog.debug("ReceiverLogic","--new recommend--doSystemMessageNotify()--sendBroadcast--");
			// "N" remains the count when the message has no content.
			String new_num = "N";
			if(bnSystemMessageReqArgs.getMsgContent() != null){
				new_num = NetworkUtil.getValue(bnSystemMessageReqArgs.getMsgContent(), "new_count");
			}
			Intent intent = new Intent("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW");
			intent.putExtra("cn.com.prinofen.logic.RecommendFriendsLogic.ACTION_RECOMMENDFRIENDS_NEW_COUNT", new_num);
			mService.sendBroadcast(intent);
		} else if ("7".equals(bnSystemMessageReqArgs
				.getMsgType())) {
			// type 7 needs no handling here
		} else if ("8".equals(bnSystemMessageReqArgs.getMsgType())) {
			PrinofenLog.debug("wangwu",bnSystemMessageReqArgs.toString());
			PrinofenConfig.userShareStore.putBoolean("prinofen_vip_new_message",true);
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_VIP_NEW_MESSAGE");
			mService.sendBroadcast(intent);
		} else if ("9".equals(bnSystemMessageReqArgs.getMsgType())) {
			String expressionContent = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgContent>>>>" + expressionContent);
			if (!TextUtils.isEmpty(expressionContent)) {
				if (null != expressionContent) {
					expressionContent = expressionContent.trim();
				}
				String thumbails = getAndroidThumbnailImage(expressionContent);
				PrinofenLog.debug("lisi", "thumbails>>>>>>>>" + thumbails);

				PrinofenConfig.userShareStore.putBoolean("prinofen_new_expression", true);
				PrinofenConfig.userShareStore.putBoolean("prinofen_dress_new_message", true);

				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_EXPRESSION");
				// The thumbnail path is stored before the broadcast so receivers read the new
				// value.
				PrinofenConfig.userShareStore.putString("expression_selected_path",thumbails);
				mService.sendBroadcast(intent);
			}
		} else if("12".equals(bnSystemMessageReqArgs.getMsgType())){
			PrinofenLog.debug("GameLogic", "--------expression value--------contentvalue="+bnSystemMessageReqArgs.getMsgContent());
			// Content is Base64-encoded JSON. A missing key makes getString throw, and an
			// unparsable begin time throws in format.parse; both are caught below, so nothing is
			// stored or broadcast.
			byte[] b = Base64.decode(bnSystemMessageReqArgs.getMsgContent(),Base64.DEFAULT);
			String gameInfo = null;
			try {
				gameInfo = new String(b);
				JSONObject gameObj = new JSONObject(gameInfo);
				String content = gameObj.getString("content");
				String appId = gameObj.getString("appId");
				String statisticsId = gameObj.getString("statisticsId");
				String title = gameObj.getString("title");
				String icon = gameObj.getString("icon");
				String gameMsgId = gameObj.getString("msgId");
				String url = gameObj.getString("url");
				String authentication = gameObj.getString("authentication");
				String domain = gameObj.getString("domain");
				Cursor cursor = null;
				/* 数据库操作--------插入游戏管理中心 */
				try {
					/* 先判断该消息是否已经存在 */
					cursor = contentResolver.query(StoreUris.gameMessageUri, null, "msg_id", new String[] { gameMsgId }, null);
					if (cursor != null) {
						/* 数据库已存在 */
						if (cursor.getCount() > 0) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}

				ContentValues values = new ContentValues();
				values.put("msg_id", gameMsgId);
				values.put("msg_title", title);
				values.put("msg_url", url);
				values.put("msg_icon", icon);
				values.put("msg_content", content);
				values.put("statisticsId", statisticsId);
				values.put("app_id", appId);
				values.put("authentication", authentication);
				values.put("domain", domain);
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a", Locale.ENGLISH);
				Date parse = format.parse(bnSystemMessageReqArgs.getBeginTime());
				/* 时间加8小时 */
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(parse);
				calendar.add(Calendar.HOUR, 8);
				// The shifted time is written back with the same pattern it was parsed with.
				values.put("msg_date", format.format(calendar.getTime()));
				contentResolver.insert(StoreUris.gameMessageUri, values);
				PrinofenLog.debug("GameLogic", "------消息入库------");
				
				/* 通知游戏中心刷新列表 */
				PrinofenLog.debug("GameLogic", "------发广播游戏中心Item更新通知------");
				Intent intent = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_NEW_MESSAGE");
				mService.sendBroadcast(intent);
				/* 保存配置文件，通知大红点 */
				PrinofenConfig.userShareStore.putBoolean("GMS_HAVE_NEW_MESSAGE", true);
				PrinofenConfig.userShareStore.putBoolean("GMS_SHOW_HAVE_NEW_MESSAGE", true);
				/* 发广播通知 */
				PrinofenLog.debug("GameLogic", "------发广播身边更新通知------");
				Intent intent2 = new Intent("cn.com.prinofen.logic.GameLogic.ACTION_GAME_REDMARK_UPDATE");
				mService.sendBroadcast(intent2);

				PrinofenLog.debug(
						"GameLogic",
						"content=" + content + " appId=" + appId + " statisticsId=" + statisticsId + " title=" + title + " icon=" + icon + " msgId=" + gameMsgId + " url="
								+ url);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}else if("14".equals(bnSystemMessageReqArgs.getMsgType())){
			String conversationBackground = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgBgContent=" + conversationBackground);
			if (!TextUtils.isEmpty(conversationBackground)) {
				if (null != conversationBackground) {
					conversationBackground = conversationBackground.trim();
				}
				String thumbails = getAndroidThumbnailImage(conversationBackground);
				PrinofenLog.debug("lisi", "bgThumbails>>>>>>>>" + thumbails);

				PrinofenConfig.userShareStore.putBoolean("prinofen_new_conversation_background", true);
				PrinofenConfig.userShareStore.putBoolean("prinofen_dress_new_message", true);

				PrinofenConfig.userShareStore.putString("chart_bg_selected_path",thumbails);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_CONVERSATION_BACKGROUND");
				mService.sendBroadcast(intent);
			}
		}else if("13".equals(bnSystemMessageReqArgs.getMsgType())){
			String conversationbubble = bnSystemMessageReqArgs.getMsgContent();
			PrinofenLog.debug("lisi", "msgbubbleContent=" + conversationbubble);
			if (!TextUtils.isEmpty(conversationbubble)) {
				if (null != conversationbubble) {
					conversationbubble = conversationbubble.trim();
				}
				String thumbails = getAndroidThumbnailImage(conversationbubble);
				PrinofenLog.debug("lisi", "bubbleThumbails>>>>>>>>" + thumbails);

				PrinofenConfig.userShareStore.putBoolean("prinofen_new_colorful_bubbles", true);
				PrinofenConfig.userShareStore.putBoolean("prinofen_dress_new_message", true);

				PrinofenConfig.userShareStore.putString("bubble_selected_path",thumbails);
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEW_COLORFUL_BUBBLES");
				mService.sendBroadcast(intent);
			}
		}else {
			// Every unlisted type is stored as a system message with operation type 3, then shown
			// as a category 3 recent conversation with target "system_target".
			contentValues.put(
					"msg_content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"auto",
					bnSystemMessageReqArgs.getAuto());
			contentValues.put(
					"begin_time",
					bnSystemMessageReqArgs.getBeginTime());
			contentValues.put(
					"content_type",
					bnSystemMessageReqArgs.getContentType());
			contentValues.put(
					"domain_value",
					bnSystemMessageReqArgs.getDomainValue());
			contentValues.put(
					"end_time",
					bnSystemMessageReqArgs.getEndTime());
			contentValues.put(
					"event_type",
					bnSystemMessageReqArgs.getEventType());
			contentValues.put(
					"mini",
					bnSystemMessageReqArgs.getMini());
			contentValues.put(
					"msg_create_time",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"msg_id",
					bnSystemMessageReqArgs.getMsgId());
			contentValues.put(
					"msg_type",
					bnSystemMessageReqArgs.getMsgType());
			contentValues.put(
					"msg_url",
					bnSystemMessageReqArgs.getMsgUrl());
			contentValues.put(
					"show_once",
					bnSystemMessageReqArgs.getShowOnce());
			contentValues.put(
					"msg_operation_type",
					3);
			contentResolver.insert(ProviderUris.systemMessageUri, contentValues);
			PrinofenLog.debug("ReceiverLogic",
					"doSystemMessageNotify " + contentValues);
			// The same ContentValues is reused for the recent conversation row, so it is cleared
			// first to keep system message columns out of it.
			contentValues.clear();

			//更新最近联系人
			contentValues.put(
					"message_category",
					3);
			contentValues.put(
					"message_type",
					1);
			contentValues.put(
					"content",
					bnSystemMessageReqArgs.getMsgContent());
			contentValues.put(
					"last_active_date",
					DateFormat.format("yyyy-MM-dd kk:mm:ss",
							System.currentTimeMillis()).toString());
			contentValues.put(
					"send_sort_key",
					System.currentTimeMillis());
			contentValues.put(
					"target",
					"system_target");

			storeOrUpdateRecentConversation(contentValues, -1);


			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
					String.valueOf(-1));
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
					3);
			mService.sendBroadcast(intent);
		}

	}
	

	private void doPgInviteJoinGroup(ProtocolResponse protocolResponse) {

	}

	/**
	 * 从消息发送者Uri中截取出群组id
	 * @param uri
	 * @return
	 */
	public  String cutOutGroupIdFromUri(String uri){
		// Takes the characters from index 6 up to, but not including, the first '@'; for example
		// "abcdef123@x" gives "123". A uri with no '@' or shorter than 6 characters throws
		// StringIndexOutOfBoundsException, and a null uri throws NullPointerException.
		return uri.substring(6, uri.indexOf('@'));
	}

/**
 * Returns the user_id of the first contact whose uri matches, or null when none matches or the
 * query throws.
 */
public String getIdFromUri(String userUrl) {
		ContentResolver contentResolver = mService.getContentResolver();
		String mUserId = null;
		Cursor mcursor = null;
		try {
			mcursor = contentResolver.query(ProviderUris.contactUri,
					new String[] { "user_id" },
					"uri=?",
					new String[] { userUrl }, null);
			if (mcursor != null) {
				if (mcursor.moveToFirst()) {
					mUserId = mcursor.getString(mcursor.getColumnIndex("user_id"));
				}
				// The cursor is nulled after closing so the finally block does not close it a
				// second time.
				mcursor.close();
				mcursor = null;
			}
			return mUserId;
		} catch (Exception e) {
			return null;
		} finally {
			if (mcursor != null) {
				mcursor.close();
				mcursor = null;
			}
		}
	}

	private void insertRichTextMessage(PicMessageHolder picMessages, MsgSpliter.SpliteMsg message, Uri uri) {
		if (!message.isPicture) {
			return;
		}

		if (uri == null) {
			return;
		}

		// parseId gives -1 when the uri has no id segment, meaning no row was created to attach
		// the picture to.
		if (ContentUris.parseId(uri) == -1) {
			return;
		}

		String tempFileId = message.content;
		ContentResolver resolver = mService.getContentResolver();
		ContentValues value = new ContentValues();
		long cid = ContentUris.parseId(uri);
		value.put("conversation_id", cid);
		value.put("rich_message_type", 2);
		resolver.insert(ProviderUris.richTextMessageUri, value);
		// Read before setConversationId records the id, so the message body is added only the
		// first time this file id appears, while the conversation id is updated every time.
		boolean exist = picMessages.hasConversationId(tempFileId);
		picMessages.setConversationId(tempFileId, cid);
		if (!exist) {
			picMessages.addMessageBody(tempFileId, message);
		}
	}
	
	/**
	 * 处理审核结果回馈
	 * 
	 * @param protocolResponse 网络请求返回实体
	 */
	private void doPgHandleApproveResult(ProtocolResponse protocolResponse) {
		BNPGApproveResultReqArgs approveResult = (BNPGApproveResultReqArgs) protocolResponse.getProtoEntity();
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = mService.getContentResolver();
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values.put("identity",
					3);
			values.put("identify_sort",
					0);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values.put("identity",
					5);

			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_PGROUPINFO_UPDATE_STRANGER_INFO");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_TAEGET", approveResult.getAuthorizeGroupUri());
			mService.sendBroadcast(intent);
		}
		
		/* 更新群信息--群身份 */
		contentResolver.update(ProviderUris.pgGroupUri, values, "uri=?",
				new String[] { approveResult.getAuthorizeGroupUri() });
		ContentValues values1 = new ContentValues();
		// Stays empty when the group row is missing or the query fails, so the title and display
		// title are then empty.
		String groupName = "";
		Cursor cursor = null;
		try {
			// Queried after the identity update, so the name comes from the row that was just
			// changed.
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri, new String[] { "name" },
					"uri=?", new String[] { approveResult.getAuthorizeGroupUri() },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				groupName = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		/* 系统消息 */
		values1.put("msg_title", groupName);
		values1.put("msg_sender_identifier",
				approveResult.getAuthorizeGroupUri());
		// This call is not guarded, so a group uri without '@' throws here, after the group row
		// was already updated and before the system message is inserted.
		values1.put("msg_content_extra2", cutOutGroupIdFromUri(approveResult.getAuthorizeGroupUri()));
		values1.put("msg_sender_uri",
				approveResult.getAuthorizeApproverUri());
		values1.put("msg_content",
				approveResult.getAuthorizeApproverNickname());
		values1.put("msg_content_extra1",
				approveResult.getAuthorizeApproveNote());
		values1.put("msg_type",
				-4);
		values1.put(
				"msg_create_time",
				DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString());
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values1.put(
					"msg_operation_result",
					1);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values1.put(
					"msg_operation_result",
					2);
		}
		contentResolver.insert(ProviderUris.systemMessageUri, values1);
		// Cleared so the system message columns are not carried into the recent conversation row.
		values1.clear();

		/* 最近联系人列表展示 */
		values1.put("message_category", 
				7);
		values1.put("display_title", groupName);
		values1.put("message_type", 
				-4);
		values1.put("content", 
				approveResult.getAuthorizeApproverNickname());
		if (1 == approveResult.getAuthorizeApproveResult()) {
			values1.put("message_status", 
					1);
		}
		if (2 == approveResult.getAuthorizeApproveResult()) {
			values1.put("message_status", 2);
		}
		values1.put("last_active_date",
				DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		values1.put("send_sort_key", System.currentTimeMillis());
		values1.put("target", "system_apply_target");
		storeOrUpdateRecentConversation(values1, -1);

		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("message_category", 7);
		// Besides the usual extras, this broadcast carries category 7 so receivers can tell an
		// approval result from other system messages.
		intent.putExtra("message_type", -1);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE",
				3);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID",
				String.valueOf(-1));
		mService.sendBroadcast(intent);
	}

	
}
