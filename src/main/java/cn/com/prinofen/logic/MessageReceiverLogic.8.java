package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiverLogic extends BaseLogic {

    private final PrinofenService mService;

    // ==============================
    //  更新最近会话表中的订阅号
    // ==============================
	@SuppressWarnings("resource")
	private void updateRecentConversationSubscribe(String msgType, SVCMsgBody msgBody, ContentValues values) {
		// Nothing is written when the type, body or target values are missing.
		if (TextUtils.isEmpty(msgType) || msgBody == null || values == null) {
			return;
		}
		// Without at least one support arg, nothing marks the message as a subscription, so it is
		// skipped.
		if (msgBody.getSupportList() == null || msgBody.getSupportList().size() < 1) {
			return;
		}
		String msgContentType = msgBody.getContentType();
		String target = msgBody.getSenderNickname();
		String uid = String.valueOf(msgBody.getUserid());
		ContentValues recentConversationValues = new ContentValues();
		if ("PublicPlatformMsg".equalsIgnoreCase(msgType)) {// 订阅号
			for (String pubArgs : msgBody.getSupportList()) {
				// Only the first support arg containing this marker is handled; the return at the
				// end of this block ends the loop, so each call writes at most one row.
				if (pubArgs.contains("PublicPlatformArgs[PubType=6")) {
					// This changes the caller's map before the content type is checked, so
					// subscribe_type is set to 6 even when a later return writes no conversation
					// row.
					values.put("subscribe_type", "6");// 订阅号类型
					recentConversationValues.put("message_state", 1);
					recentConversationValues.put("message_category", 13);
					recentConversationValues.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate()));
					recentConversationValues.put("display_title", "订阅号");
					// The active date comes from the device clock, while the sort key comes from
					// the server send date.
					recentConversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
					// The row's unread count is set to 1 on every update, not added to.
					recentConversationValues.put("unread_count", 1);
					// All subscription accounts share one recent-conversation row keyed by this
					// fixed target; the query, update and insert below all match on it.
					recentConversationValues.put("target", "subscribe_target");
					String content = "";
					if ("text/plain".equals(msgContentType)
							|| "text/hyperlink".equals(msgContentType)
							|| "text/textlink".equals(msgContentType)
							|| "text/cetext".equals(msgContentType)) {
						if (FontManager.isFontTag(msgBody.getContent())) {
							content = FontManager.stripFontTags(msgBody.getContent(), FontManager.fontCloseTag);
						} else {
							content = "";
						}
					} else if ("text/mixpictext".equals(msgContentType)) {
						// 图文混排消息
						String mixPicTextJson = msgBody.getContent();
						content = parseMixpictext(mixPicTextJson);
						if (TextUtils.isEmpty(content)) {
							content = "[图文混排]";
						}
					} else if ("text/readburnobj".equals(msgContentType)) {
						content = "[阅后即焚]";
					} else if ("text/ce".equals(msgContentType)) {
						// Messages of this type leave the conversation row untouched.
						return;
					} else if ("text/audio".equals(msgContentType)) {
						content = "[语音]";
					} else if ("text/video".equals(msgContentType)) {
						content = "[视频]";
					} else if ("text/location".equals(msgContentType)) {
						content = "[位置]";
					} else if ("text/pic".equals(msgContentType)) {
						content = "[图片]";
					} else if ("text/multiplepic".equals(msgContentType)) {
						content = "[图片]";
					} else if ("text/singlepictext".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						if (messageList != null && messageList.size() > 0) {
							content = messageList.get(0).getCardDesc();
						} else {
							content = "[单图文]";
						}
					} else if ("text/multpictext".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						if (messageList != null && messageList.size() > 0) {
							content = messageList.get(0).getCardDesc();
						} else {
							content = "无法解析的多图文消息";
						}
					} else if ("text/email".equals(msgContentType)) {
						ArrayList<CardMessage> messageList = MessageObjectUtil.parseObjects(msgBody.getContent());
						// The catch handles a null or empty parse result by falling back to a
						// fixed label.
						try {
							content = "[" + messageList.get(0).getCardNote()
									+ "]:" + messageList.get(0).getCardDesc();
						} catch (Exception e) {
							content = "无法解析的139邮件";
						}
					} else if ("text/hyperlink".equals(msgContentType)) {
						content = MsgSpliter.removerAllXmlNode(msgBody.getContent());
					} else if ("text/audiolink".equals(msgContentType)) {
						content = "[在线音乐]";
					} else if ("text/videolink".equals(msgContentType)) {
						content = "[在线视频]";
					} else if ("text/card".equals(msgContentType)) {
						content = "[名片]";
					} else if ("text/outcard".equals(msgContentType)) {
						content = "[卡片]";
					} else if ("text/gamelink".equals(msgContentType)) {
						content = "[应用外链]";
					} else if ("text/ceaudio".equals(msgContentType)) {
						List<?> spliteMsgs = MsgSpliter.spliteMessage(msgBody.getContent(), this.mService);
						if (spliteMsgs != null && spliteMsgs.size() > 0) {
							MsgSpliter.SpliteMsg spliteMsg = (MsgSpliter.SpliteMsg) spliteMsgs.get(0);
							if (spliteMsg != null && !TextUtils.isEmpty(spliteMsg.content)) {
								content = spliteMsg.content;
							} else {
								content = "";
							}
						} else {
							content = "";
						}
					} else if ("application/cyfile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("application/oldfile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("info/sendfile".equals(msgContentType)) {
						OutLinkInfo outLinkInfo = MessageObjectUtil.parseFileAttributes(msgBody.getContent());
						recentConversationValues.put("content", outLinkInfo.mFilename);
						content = "对方已成功接收文件" + outLinkInfo.mFilename;
					} else if ("text/opcard".equals(msgContentType)) {
						content = "[名片]";
					} else if ("text/bill".equals(msgContentType)) {
						content = "[账单]";
					} else if ("text/funce".equals(msgContentType)) {
						content = MessageObjectUtil.parseObjects(msgBody.getContent()).get(0).getCardTime();
					} else if ("text/cancelmsg".equals(msgContentType)) {
						if(!TextUtils.isEmpty(msgBody.getContent())){
					    	if(msgBody.getContent().contains("object")){
								ArrayList<CardMessage> cardMessages = MessageObjectUtil.parseObjects(msgBody.getContent());
								content =  (cardMessages!=null&&cardMessages.size()>0) ?cardMessages.get(0).getCardTime() : "";
							}else{
								content = msgBody.getContent();
							}
						}
						
					} else if ("info/cysharefile".equals(msgContentType)) {
						content = "[文件]";
					} else if ("info/oldsharefile".equals(msgContentType)) {
						content = "[文件]";
					} else {
						// Unknown content types write no row, but subscribe_type has already been
						// set in values.
						recentConversationValues.clear();
						return;
					}
					// The preview is the sender nickname, a colon, then the text, e.g. "News" and
					// "[图片]" give "News:[图片]". Any filename stored earlier under "content" is
					// replaced here.
					recentConversationValues.put("content", target + ":" + content);
					recentConversationValues.put("message_id", -2);
					Cursor queryXmppCursor = null;
					try {
						queryXmppCursor = this.mService.getContentResolver()
										.query(ProviderUris.recentConversationUri, null,
													"target=?",
													new String[] { "subscribe_target" }, null);
						// Whether the shared row already exists decides between update and insert.
						// Errors are printed and dropped, and the cursor is always closed.
						if (queryXmppCursor != null && queryXmppCursor.moveToFirst()) {
							this.mService.getContentResolver().update(
											ProviderUris.recentConversationUri,
											recentConversationValues,
											"target=?",
											new String[] { "subscribe_target" });
						} else {
							this.mService.getContentResolver().insert(
											ProviderUris.recentConversationUri,
											recentConversationValues);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (queryXmppCursor != null) {
							queryXmppCursor.close();
						}
					}
					return;
				}
			}
		}
	}

    /**
     * Writes the download outcome to the cloud message row whose _id is msgId. Until setMsgId is
     * called, the update targets _id 0.
     */
    private class CloudDownloadCallback implements UpDownloader.DownloadCallback{

        private long msgId = 0;

        public void setMsgId(long msgId){
            this.msgId = msgId;
        }

        @Override
        public HttpResponse2 getHttpResult(HttpRequest2 request2) {
            // HTTP requests for the download go through the service.
            return mService.executeHttpRequest(request2);
        }

        @Override
        public void onStart(long totalSize) {
        }

        @Override
        public void onProgressUpdate(long downloadSize, long totalSize) {
        }

        @Override
        public void onSucceed(String fileName, String filePath) {
            //更新数据库状态
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            // Status 2 marks a successful receive.
            values.put("receive_status", 2);
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});

        }

        @Override
        public void onFailed() {
            //更新数据库状态
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            // Status 3 marks a failed receive.
            values.put("receive_status", 3);
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});
        }

        @Override
        public void onExpired() {
            ContentResolver resolver = mService.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("receive_status", 3);
            // An expired download gets the same status 3 as a failed one.
            resolver.update(ProviderUris.cloudMessageUri, values, "_id=?", new String[]{msgId+""});
        }

    }

}
