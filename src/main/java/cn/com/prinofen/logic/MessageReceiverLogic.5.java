package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SetMsgSendArgs;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.http.UpDownloader.DownloadCallback;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.protocol.socket.MsgSpliter.SpliteMsg;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stores incoming chat messages into the message, rich-text and recent_conversation tables, sends
 * the new-message broadcast and downloads voice files.
 */
public class MessageReceiverLogic extends BaseLogic
{
	/** 语音文件本地保存路径 */
	private String audioSavePath;

	/**
	 * Holds only the most recently started download task.
	 */
	private HttpUpAndDownloadCenter mHttpDownloader;

	/** 暂不发送时缓存的消息内容： */
	private Intent cacheIntent; // 缓存新消息通知Intent
	private ContentValues cacheRecentConversation; // 缓存recent_conversation记录
	private ContentValues cacheMessage; // 缓存message记录

	/** 已存储到数据库中的聊天消息记录 */
	private List<SetMsgSendArgs> twoPersonsMsgSuccess; // 点对点消息记录
	private List<SetMsgSendArgs> groupMsgSuccess; // 群聊天消息记录
	private List<SetMsgSendArgs> publicPlatformMsgSuccess; // 公共号记录

	/**
	 * Null means no text-egg keywords have been loaded yet, which triggers a reload.
	 */
	private String tempList[];

	/** 重新下载语音时从数据库读取的下载地址 */
	private String downLoadUrlM;

	/** 重新下载语音时从数据库读取的文件大小 */
	private long fileSize;

	private final PrinofenService mService;

	/**
	 * 判断消息发送时间是否早于登录时间
	 * 
	 * @param sendDate
	 *            消息发送时间
	 * @return
	 */
	private boolean isBeforeLogin(String sendDate)
	{
		String loginTime = PrinofenConfig.GlobalShareStore.getString("LOGIN_TIME_ON_SERVER", "");

		PrinofenLog.debug("MsgReceiverLogic", "登录时间：" + loginTime + ", 该条消息时间：" + sendDate);

		long loginTimeInLong = formateTime2Ms(loginTime);

		return formateTime2Ms(sendDate) < loginTimeInLong;
	}

	/**
	 * 按消息大类记录消息的存储结果
	 * 
	 * @param isSaveSuccess
	 *            是否成功
	 * @param category
	 *            消息大类
	 * @param body
	 *            消息主体信息
	 */
	private void recordMsgStore(boolean isSaveSuccess, int category, SVCMsgBody body)
	{
		SetMsgSendArgs success = new SetMsgSendArgs();
		if (isSaveSuccess)
		{
			success.setDel(true);
			success.setMsgId(body.getMessageId());
			if (1 == category)
			{
				// 点对点
				if (null != twoPersonsMsgSuccess)
					twoPersonsMsgSuccess.add(success);
			} else if ((2 == category) || (3 == category))
			{
				// 群聊天、群广播
				if (null != groupMsgSuccess)
					groupMsgSuccess.add(success);
			} else if (4 == category)
			{
				if (null != publicPlatformMsgSuccess)
				{
					// 公众平台
					publicPlatformMsgSuccess.add(success);
				}
			}
		} else
		{
			success.setDel(false);
			success.setMsgId(body.getMessageId());
			if (1 == category)
			{
				// 点对点
				if (null != twoPersonsMsgSuccess)
					twoPersonsMsgSuccess.add(success);
			} else if ((2 == category) || (3 == category))
			{
				// 群聊天、群广播
				if (null != groupMsgSuccess)
					groupMsgSuccess.add(success);
			} else if (4 == category)
			{
				if (null != publicPlatformMsgSuccess)
				{
					// 公众平台
					publicPlatformMsgSuccess.add(success);
				}
			}
		}
	}

	/**
	 * Splits a message into text and picture segments, stores one message row per segment, adds
	 * rich-text rows for pictures, then updates recent_conversation and broadcasts or caches the
	 * notification.
	 */
	private boolean parseMsg(String rawMessage, ContentValues commonMessage, ContentValues recentConversation,
			ContentValues richTextMessage, ContentResolver contentResolver, SVCMsgBody msgBody, String peerUri,
			int category, boolean shouldSend, boolean isUseRer, int insertMsgConut, boolean activeehotspot)
	{
		boolean success = false;

		// 用户ID
		int userId = msgBody.getUserid();

		// 通信渠道
		String al = msgBody.getAL();
		// 消息中携带的富文本对象
		List<CardMessage> msgObjects = MessageObjectUtil.parseObjects(rawMessage);
		int offset = 0;
		CardMessage aNewMsgObj = null;
		// 对可能的图文混排进行解析：
		ArrayList<SpliteMsg> messageList = MsgSpliter.spliteMessage(rawMessage,mService);

		// A null or empty split stores nothing, sends no broadcast and returns false.
		if (messageList != null && messageList.size() > 0)
		{
			int i = 0;
			for (SpliteMsg spliteMsg : messageList)
			{
				i++;
				boolean isRichtextmsg = false;
				// Each segment writes into its own copy, so per-segment keys never leak into
				// commonMessage or into the next segment.
				ContentValues targetContentValues = new ContentValues(commonMessage);
				// Only the first segment keeps the msg_id copied from commonMessage. Every later
				// segment gets a fresh UUID, so text, picture, text becomes three rows with
				// distinct ids.
				if (i > 1)
				{
					targetContentValues.put("msg_id", UUID.randomUUID().toString());
				}
				if (spliteMsg.isPicture)
				{
					isRichtextmsg = true;
					ArrayList<CardMessage> mixMessageArr = MessageObjectUtil.parseObjects(spliteMsg.content);
					if (mixMessageArr != null && mixMessageArr.size() > 0)
					{
						String mixMessageUrl = mixMessageArr.get(0).getCardUrl();

						try
						{

							// The cached thumbnail is named by the MD5 of the thumb URL. If it
							// exists, content becomes its local path; otherwise content stays as
							// copied from commonMessage. A failure is only logged and the segment
							// is still stored.
							File picPath = new File(
									PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
									Md5Util.computeStringMd5(getThumbUrl(mixMessageUrl)));

							if (picPath.exists())
							{
								targetContentValues.put("content", picPath.getPath());
							}

						} catch (Exception e)
						{
							PrinofenLog.error("MessageReceiverLogic", "mixtextpic_img=====>" + mixMessageUrl);
						}
					}
					targetContentValues.put("message_type", 2);
					targetContentValues.put("content_type", "text/pic");
					targetContentValues.put("formated_content", spliteMsg.content);
				} else
				{
					targetContentValues.put("content", TextFormatter.unescapeXml(spliteMsg.content));
					targetContentValues.put("formated_content", TextFormatter.unescapeXml(spliteMsg.content));
					// 动态表情md5
					if (!TextUtils.isEmpty(spliteMsg.MD5id))
					{
						targetContentValues.put("message_md5_id", spliteMsg.MD5id);
						// This parses the whole rawMessage, not the segment, and only the first
						// card's type decides text/ce.
						ArrayList<CardMessage> messageArr = MessageObjectUtil.parseObjects(rawMessage);
						if (messageArr != null && messageArr.size() > 0)
						{
							if ("CE".equals(messageArr.get(0).getCardType()))
							{
								targetContentValues.put("content_type", "text/ce");
							}
						}
						// For dynamic emoticons formated_content is overwritten with the full raw
						// message, replacing the unescaped segment set above.
						targetContentValues.put("formated_content", rawMessage);
					} else
					{
						targetContentValues.put("content_type", "text/plain");
					}

					// 消息类型：1. 普通文本， 2. 图文混排
					targetContentValues.put("message_type", 1);

				}

				Uri newCommonMessage = contentResolver.insert(ProviderUris.messageUri, targetContentValues);

				if (null != newCommonMessage)
				{
					long mID = ContentUris.parseId(newCommonMessage);
					if (mID > 0)
					{
						// success is never reset. The method returns true if at least one segment
						// row got a positive id, and rows already inserted stay when later ones
						// fail.
						success = true;
					}

					// Text-egg handling runs only for a stored plain-text segment: not rich text,
					// not a dynamic emoticon, not empty, and not when activeehotspot is set.
					if (success && !isRichtextmsg)
					{
						if (TextUtils.isEmpty(spliteMsg.MD5id) && !TextUtils.isEmpty(spliteMsg.content) && !activeehotspot)
						{
							PrinofenLog.error("text", "------content" + spliteMsg.content);
							// 需要时从数据库加载文字彩蛋关键字
							if (null == tempList || PrinofenConfig.UserShareStore.getBoolean("NEW_DATA_LIST", false))
							{
								this.setTextEggsKeyByDB(mService);
							}

							String target = PrinofenConfig.UserShareStore.getString("TARGET", "");
							// 判断用户是否发生了变化

							if (TextUtils.isEmpty(target))
								this.saveOrUpdateTextEggData(spliteMsg.content, peerUri);
							else
							{
								if (!target.equals(peerUri))
									this.saveOrUpdateTextEggData(spliteMsg.content, peerUri);
							}
						}
					}
					// 保存图片信息
					if (spliteMsg.isPicture)
					{
						if (msgObjects != null)
						{
							// Only picture segments take card objects, in order. offset advances
							// only while an object remains, so the Nth picture pairs with the Nth
							// object.
							if (msgObjects.size() - 1 >= offset)
							{
								aNewMsgObj = msgObjects.get(offset++);
							}
						}

						richTextMessage.put("conversation_id", mID);
						richTextMessage.put("file_md5", spliteMsg.MD5id);

						if (aNewMsgObj != null)
						{
							richTextMessage.put("url", aNewMsgObj.getCardUrl());
							richTextMessage.put("size", aNewMsgObj.getCardExtra());
						}

						// 2 图文混排的图片， 3 语音消息
						richTextMessage.put("rich_message_type", 2);

						contentResolver.insert(ProviderUris.richTextMessageUri, richTextMessage);
					}
				}
			}

			// 初始化完message表和richtextMessage表之后，再完善recent_conversation记录：
			if (messageList.size() > 0)
			{
				int messageType;
				// The recent_conversation row describes only the last segment, for both
				// message_type and content.
				if (messageList.get(messageList.size() - 1).isPicture)
				{
					recentConversation.put("message_type", 2);
					messageType = 2;
				} else
				{
					recentConversation.put("message_type", 1);
					messageType = 1;
				}

				// 消息大类
				recentConversation.put("message_category", category);

				String realContent = "";
				if (!TextUtils.isEmpty(messageList.get(messageList.size() - 1).MD5id))
				{
					// Dynamic emoticon content keeps its raw text plus this marker suffix instead
					// of being stripped of XML.
					realContent = messageList.get(messageList.size() - 1).content
							+ "cn.com.prinofen.EXTRA.dynamic";
					recentConversation.put("content", realContent);
				} else
				{
					realContent = TextFormatter.unescapeXml(
							MsgSpliter.removerAllXmlNode(messageList.get(messageList.size() - 1).content));
					recentConversation.put("content", realContent);
				}

				// 最后操作消息时间
				String currentDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
				recentConversation.put("last_active_date", currentDate);

				// 服务端发送时间，用于近期消息排序
				recentConversation.put("send_sort_key", getTimeFromServerDate(msgBody.getSenddate()));

				recentConversation.put("target", peerUri);
				recentConversation.put("sid", NetworkUtil.getSid(msgBody.getPeerUri()));

				recentConversation.put("message_al", al);
				// cc、sms渠道的近期信息不显示昵称
				if (!"cc".equalsIgnoreCase(al) && !"sms".equalsIgnoreCase(al))
				{
					recentConversation.put("sender_nickname",
							TextFormatter.unescapeXml(msgBody.getSenderNickname()));
				} else
				{
					recentConversation.put("sender_nickname", "");
				}
				recentConversation.put("display_title",
						TextFormatter.unescapeXml(msgBody.getSenderNickname()));

				String receive_user_url = msgBody.getPeerUri();
				recentConversation.put("receive_user_url", receive_user_url);

				// 消息条数为此次处理得到的消息条数
				recentConversation.put("msg_count", messageList.size());

				// 会话记录插入或者更新
				this.storeOrUpdateRecentConversation(recentConversation, userId, msgBody.getPeerUri(), category, activeehotspot);

				// 群聊天记为2，公众号记为3，其余为-1
				int sourceType = -1;
				// Category 3 (group broadcast) keeps -1 here, although recordMsgStore groups it
				// with category 2.
				if (2 == category)
					sourceType = 2;
				else if (4 == category)
					sourceType = 3;
				storeOrUpdateAttentionContactAndAtGroupMemberDB(msgBody,sourceType,false, realContent, messageType);

				Intent broadcastMsg = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				broadcastMsg.putExtra("message_al", al);
				// The user-id extra carries the numeric user id when isUseRer is set, otherwise
				// the peer URI.
				if (isUseRer)
				{
					broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
				} else
				{
					broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", msgBody.getPeerUri());
				}
				broadcastMsg.putExtra("content", msgBody.getContent());
				broadcastMsg.putExtra("content_type", 1);
				broadcastMsg.putExtra("sender_nickname",
						TextFormatter.unescapeXml(msgBody.getSenderNickname()));
				broadcastMsg.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
				broadcastMsg.putExtra("message_category", category);

				broadcastMsg.putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", insertMsgConut);
				broadcastMsg.putExtra("bubble_id", this.getBubbleid(msgBody.getSupportList()));
				// When sending is deferred, only the latest intent and rows are held. A later
				// deferred call replaces them, and the cached ContentValues are the same objects
				// the caller passed in.
				if (shouldSend)
				{
					mService.sendBroadcast(broadcastMsg);
				} else
				{
					// 暂不发送，先缓存
					cacheIntent = broadcastMsg;
					cacheRecentConversation = recentConversation;
					cacheMessage = commonMessage;
				}
			}
		}

		return success;
	}

    /**
     * 解析并存储一条云消息
     * 
     * @param rawMessage
     * @param commonMessage
     *            普通消息
     * @param recentConversation
     *            会话记录
     * @param richTextMessage
     *            图文消息
     * @param resolver
     *            内容解析器
     * @param body
     *            消息主体
     * @param peerUri
     * @param category
     * @return
     */
    private boolean parseCCMsg(String rawMessage, ContentValues commonMessage, ContentValues recentConversation,
	    ContentValues richTextMessage, ContentResolver resolver, SVCMsgBody body, String peerUri, int category,
	    boolean isNeedDelete) {
	boolean success = false;
	body.getUserid();
	body.getAL();
	// 消息中携带的富文本对象
	List<CardMessage> msgObjects = MessageObjectUtil.parseObjects(rawMessage);
	CardMessage msgObj = null;
	int cursor = 0;
	ArrayList<SpliteMsg> messageList = MsgSpliter.spliteMessage(rawMessage, mService);

	if (messageList != null && messageList.size() > 0) {
	    int i = 0;
	    for (SpliteMsg current : messageList) {
		i++;
		ContentValues contentValues = new ContentValues(commonMessage);
		if (i > 1) {
		    contentValues.put("msg_id", UUID.randomUUID().toString());
		}
		if (current.isPicture) {
		    ArrayList<CardMessage> messageArr = MessageObjectUtil.parseObjects(current.content);
		    if (messageArr != null && messageArr.size() > 0) {
			final String url = messageArr.get(0).getCardUrl();
			try {
			    File targetPath = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
				    Md5Util.computeStringMd5(getThumbUrl(url)));

			    if (targetPath.exists()) {
				contentValues.put("content", targetPath.getPath());
			    }
			} catch (Exception e) {
			    PrinofenLog.error("MessageReceiverLogic", "mixtextpic_img=====>" + url);
			}
		    }
		    // 消息类型：1. 普通文本， 2. 图文混排
		    contentValues.put("message_type", 2);
		    contentValues.put("content_type", "text/pic");
		    contentValues.put("formated_content", current.content);
		} else {
		    contentValues.put("content", TextFormatter.unescapeXml(current.content));
		    // 动态表情md5
		    if (!TextUtils.isEmpty(current.MD5id)) {
			contentValues.put("message_md5_id", current.MD5id);
		    } else {
			contentValues.put("content_type", "text/plain");
		    }
		    // 消息类型：1. 普通文本， 2. 图文混排
		    contentValues.put("message_type", 1);
		}

		// Cloud messages create no recent_conversation record and send no broadcast.
		Uri newCommonMessage = resolver.insert(ProviderUris.cloudMessageUri, contentValues);
		if (null != newCommonMessage) {
		    long mID = ContentUris.parseId(newCommonMessage);
		    if (mID > 0) {
			success = true;
		    }

		    // 保存图片信息
		    if (current.isPicture) {
			if (msgObjects != null) {
			    if (msgObjects.size() - 1 >= cursor) {
				msgObj = msgObjects.get(cursor++);
			    }
			}
			richTextMessage.put("file_md5", current.MD5id);
			if (msgObj != null) {
			    richTextMessage.put("url", msgObj.getCardUrl());
			    richTextMessage.put("size", msgObj.getCardExtra());
			}
			richTextMessage.put("rich_message_type", 2);
			// In the cloud table the picture info is written onto the same message row by _id, not
			// into a separate rich-text row.
			resolver.update(ProviderUris.cloudMessageUri, richTextMessage, "_id=" + mID, null);
		    }
		}
	    }
	}
	return success;
    }

	/**
	 * 将语音文件下载到本地文件 此方法没有提供收到消息重新下载的功能
	 * 
	 * @param cardMessage
	 * @param message_id
	 */
	private void checkInAudioFile(final CardMessage cardMessage, final long message_id)
	{

		if (null == cardMessage)
		{
			PrinofenLog.error("audio_msg", "异步下载语音文件时，msgObj为null");
			return;
		}
		// 收到语音文件后先插入本地，然后异步下载文件
		final String desc = cardMessage.getCardDesc();
		final ContentResolver resolver = mService.getContentResolver();
		final ContentValues cv = new ContentValues();
		cv.put("conversation_id", message_id);
		// 语音类型：3
		cv.put("rich_message_type", 3);

		// 音频保存本地路径
		cv.put("save_path", audioSavePath);
		cv.put("size", cardMessage.getCardExtra());
		cv.put("time_long", cardMessage.getCardAuthor());// 语音时长
		cv.put("url", cardMessage.getCardUrl());

		// 默认为下载中
		cv.put("receive_status", 1);
		// The rich-text row is inserted with status 1 before downloading. Callbacks find it by the
		// inserted row's _id and set 2 on success, 3 on failure or expiry.
		final Uri uri = resolver.insert(ProviderUris.richTextMessageUri, cv);
		PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);

		DownloadCallback downloadCallback = new DownloadCallback()
		{
			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request2)
			{
				return mService.executeHttpRequest(request2);
			}

			@Override
			public void onStart(long totalSize)
			{
			}

			@Override
			public void onProgressUpdate(long size, long totalSize)
			{
			}

			@Override
			public void onSucceed(String url, String fpath)
			{
				ContentValues cv = new ContentValues();
				// 检查文件头
				checkAudioAmrHead(fpath);

				cv.put("receive_status", 2);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + desc);
			}

			@Override
			public void onFailed()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + desc);
			}

			@Override
			public void onExpired()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "_id=?",
						new String[] { String.valueOf(ContentUris.parseId(uri)) });
				PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onExpired--" + desc);
			}

		};

		String downloadUrl = ConfigReader.getConfigValue("CMC", cardMessage.getCardUrl());

		HttpRequest2 request = UpDownloader.getDownLoadRequest(downloadUrl,
				NetworkUtil.getDownloadHeaders(mService));

		// Each call replaces mHttpDownloader with the new task.
		mHttpDownloader = new HttpUpAndDownloadCenter((int) message_id, downloadUrl, audioSavePath,
				Long.valueOf(cardMessage.getCardExtra()), HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request,
				downloadCallback);
		mHttpDownloader.startTask();

	}

	/**
	 * 文件开头缺少AMR文件头时补上文件头
	 */
	private void checkAudioAmrHead(String fpath)
	{
		boolean needAddHead = false;
		try
		{
			File f = new File(fpath);
			FileInputStream fin = new FileInputStream(f);

			int head_len = 6;
			byte[] amr_head = new byte[head_len];
			byte[] head = { (byte) 0x23, (byte) 0x21, (byte) 0x41, (byte) 0x4d, (byte) 0x52, (byte) 0x0a };
			int max_len = (int) f.length();
			int len = fin.read(amr_head);
			// Compares the first six bytes with head and stops at the first difference. A matching
			// file is left untouched.
			for (int i = 0; i < head_len; i++)
			{
				if (head[i] != amr_head[i])
				{
					needAddHead = true;
					break;
				}
			}

			if (needAddHead)
			{
				PrinofenLog.debug("MsgReceiverLogic", "need add amr head");
				// On a mismatch the file is rewritten as head, then the six bytes already read,
				// then the rest, so nothing is dropped. A 1000-byte file reads 6 bytes, leaves 994
				// in BufArr, and grows to 1006 bytes.
				byte[] BufArr = new byte[max_len - len];
				fin.read(BufArr, 0, max_len - len);
				FileOutputStream fos = new FileOutputStream(new File(fpath));
				fos.write(head);
				fos.write(amr_head);
				fos.write(BufArr);
				fin.close();
				fos.close();
			} else
			{
				PrinofenLog.debug("MsgReceiverLogic", "not need add amr head");
				fin.close();
			}
		} catch (FileNotFoundException e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.getMessage());
		} catch (Exception e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.getMessage());
		}
	}

	/**
	 * 重新下载语音文件，保存路径、下载地址和文件大小从数据库读取
	 * 
	 * @param intent
	 */
	private void checkInAudioFileAgin(Intent intent)
	{
		// A missing _id extra gives -1.
		final long message_id = intent.getLongExtra("_id", -1);
		final ContentResolver resolver = mService.getContentResolver();
		final ContentValues cv = new ContentValues();

		// Status 1 is set before the lookup. Callbacks match on conversation_id, so every
		// rich-text row of this message gets the same status.
		cv.put("receive_status", 1);
		resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
				new String[] { String.valueOf(message_id) });

		DownloadCallback downloadCallback = new DownloadCallback()
		{
			@Override
			public HttpResponse2 getHttpResult(HttpRequest2 request)
			{
				return mService.executeHttpRequest(request);
			}

			@Override
			public void onStart(long netFileSize)
			{
			}

			@Override
			public void onProgressUpdate(long filesize, long percent)
			{
			}

			@Override
			public void onSucceed(String fileNetPath, String localFilePath)
			{
				ContentValues cv = new ContentValues();
				// 检查文件头
				checkAudioAmrHead(localFilePath);
				cv.put("receive_status", 2);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_sucess---onSucess--" + audioSavePath);
			}

			@Override
			public void onFailed()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_error---onFailed--" + audioSavePath);
			}

			@Override
			public void onExpired()
			{
				ContentValues cv = new ContentValues();
				cv.put("receive_status", 3);
				resolver.update(ProviderUris.richTextMessageUri, cv, "conversation_id=?",
						new String[] { String.valueOf(message_id) });
				PrinofenLog.debug("audio_msg",
						"ReceiverAudio:doReceiveAudio_loaded_error---onExpired--" + audioSavePath);
			}

		};

		// 从数据库中读取保存路径、下载地址和文件大小
		Cursor ccursor = null;
		try
		{
			ccursor = resolver.query(ContentUris.withAppendedId(ProviderUris.messageViewUri, message_id), null,
					null, null, null);
			if (ccursor != null)
			{
				// If no row is found, the save path, URL and size fields keep the values from the
				// previous download.
				if (ccursor.moveToFirst())
				{
					audioSavePath = ccursor.getString(ccursor.getColumnIndex("save_path"));
					downLoadUrlM = ccursor.getString(ccursor.getColumnIndex("url"));
					fileSize = ccursor.getLong(ccursor.getColumnIndex("size"));
				}
			}
		} catch (Exception e)
		{
			PrinofenLog.error("MsgReceiverLogic", e.toString());
			if (ccursor != null && !ccursor.isClosed())
			{
				// Closing here and nulling the cursor keeps the finally block from closing it
				// again.
				ccursor.close();
				ccursor = null;
			}
		} finally
		{
			if (ccursor != null && !ccursor.isClosed())
			{
				ccursor.close();
			}
		}

		PrinofenLog.debug("audio_msg", "ReceiverAudio:doReceiveAudio_reload---onStart--" + audioSavePath);

		String downloadUrl = ConfigReader.getConfigValue("CMC", downLoadUrlM);
		HttpRequest2 request = UpDownloader.getDownLoadRequest(downloadUrl,
				NetworkUtil.getDownloadHeaders(mService));
		mHttpDownloader = new HttpUpAndDownloadCenter((int) message_id, downloadUrl, audioSavePath, fileSize,
				HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, request, downloadCallback);
		mHttpDownloader.startTask();
	}
}
