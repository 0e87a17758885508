/*
 * Sends and receives chat messages for the signed-in account. Outgoing text, picture, video, audio
 * and file messages become a MessageEntityArgs plus local message, conversation and rich-content
 * rows, and media files are first uploaded through the shared UpDownloader. Incoming messages are
 * pulled over the socket after a new-message notify, stored, given their thumbnail or audio file,
 * and then acknowledged to the server. Pulling repeats with the returned sync key until the server
 * reports the batch complete. Two static lists, shared by every instance, track pulled messages
 * not yet stored and those still downloading, and decide when a new-message broadcast goes out.
 */
package com.obvalin.sdk.imps.bop.message.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.util.FileUtil;
import com.obvalin.sdk.common.util.MD5Util;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.message.dao.MessageDao;
import com.obvalin.sdk.imps.bop.message.dao.MessageData;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationDao;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationData;
import com.obvalin.sdk.imps.bop.message.dao.RichTextMessageData;
import com.obvalin.sdk.imps.bop.message.inter.AudioMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.BroadcastNewMessageArgs;
import com.obvalin.sdk.imps.bop.message.inter.DownloadRichMessageArgs;
import com.obvalin.sdk.imps.bop.message.inter.DownloadRichMessageResponseArgs;
import com.obvalin.sdk.imps.bop.message.inter.FileMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.ImageMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.MessageContent;
import com.obvalin.sdk.imps.bop.message.inter.SendAudioMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendFileMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendImageMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendTextMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.SendVideoMessageRequestArgs;
import com.obvalin.sdk.imps.bop.message.inter.TextMessageContent;
import com.obvalin.sdk.imps.bop.message.inter.VideoMessageContent;
import com.obvalin.sdk.imps.bop.message.parser.MessageUtil;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.protocol.http.UpDownloader;
import com.obvalin.sdk.imps.store.StoreConfig;
import com.obvalin.sdk.imps.utils.NCFTPUri;
import com.obvalin.sdk.message.DeleteMsgReqArgs;
import com.obvalin.sdk.message.DeleteMsgResult;
import com.obvalin.sdk.message.MessageEntity;
import com.obvalin.sdk.message.MessageEntityArgs;
import com.obvalin.sdk.message.PullMsgReqArgs;
import com.obvalin.sdk.message.PullMsgResults;
import com.obvalin.sdk.message.SendMsgResult;
import com.obvalin.sdk.notify.NewMsgNotifyArgs;
import com.obvalin.sdk.protocol.ClientInfoMap;
import com.obvalin.superpojo.util.DateUtil;
import com.obvalin.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Holds the context, the logic manager and the upload/download helper that all message work here
 * uses; instances differ only in the action strings they hand back from getAction.
 */
public class BaseMessageLogic extends BaseLogic {
	private static final String TAG = "BaseMTessageLogic";
	/**
	 * Action strings returned by getAction. It stays this empty list when the constructor gets
	 * none; otherwise it becomes the fixed-size list that Arrays.asList wraps around the varargs
	 * array.
	 */
	private List<String> actions = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance and both event types. It holds pulled messages
	 * from other senders that are not yet in the message table. processBNNewMsg fills it per
	 * batch, and the store or drop paths in storeOrUpdateConversation, downloadThumb and the audio
	 * download remove entries again.
	 */
	private static List<MessageEntity> newMessageList = new ArrayList<MessageEntity>();
	/**
	 * Static as well. It holds incoming picture, video and audio messages whose thumbnail or audio
	 * file is still being fetched, in the order their first attempt began. The broadcast checks
	 * compare sync ids against its first and last entries.
	 */
	private static List<MessageEntity> downloadingMessageList = new ArrayList<MessageEntity>();
	/**
	 * Connect and read timeouts set on each thumbnail request and on each audio block request.
	 */
	protected static final int CONNECT_TIMEOUT = 6000;
	protected static final int LOADER_READ_TIMEOUT = 60000;
	/**
	 * Taken from the logic manager once; every DAO call, broadcast and URI helper below uses it.
	 */
	protected final Context context;
	protected BzLogicManager bzLogicManager;
	/**
	 * Performs the block uploads of outgoing media and the download in downloadRichMessage;
	 * incoming audio goes through downLoadAudio instead. It is released in destroy.
	 */
	protected final UpDownloader mUpDownloader;

	/**
	 * A null or empty actions array keeps the empty default list.
	 */
	public BaseMessageLogic(BzLogicManager logicManager, String... actions) {
		bzLogicManager = logicManager;
		context = logicManager.getContext();
		if (null != actions && actions.length > 0) {
			this.actions = Arrays.asList(actions);
		}
		// 上传下载对象初始化
		mUpDownloader = new UpDownloader();

	}

	/**
	 * Returns the list stored by the constructor itself, not a copy.
	 */
	@Override
	public List<String> getAction() {
		return this.actions;
	}

	/**
	 * Returns null in this class.
	 */
	protected McpRequest<?, ?> getMessageRequest(Intent intent, int eventType, String toBopId,
			boolean isGroup, final Action<?> callback) {
		return null;
	}

	/**
	 * Releases the UpDownloader first, then lets BaseLogic run its own cleanup.
	 */
	@Override
	public void destroy() {
		if (null != mUpDownloader) {
			mUpDownloader.destroy();
		}
		super.destroy();
	}

	/**
	 * Reads the request object stored in the intent under the intent's own action string. When it
	 * is missing, the callback, if any, gets a SendMsgResult with status 400 and the method
	 * returns false. True only means the extra is present.
	 */
	public boolean checkRequestArgs(Intent intent, Action<?> callback) {
		SendTextMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			SendMsgResult sendMsgResult = new SendMsgResult();
			sendMsgResult.setStatusCode(400);
			if (callback != null) {
				((Action) callback).run(sendMsgResult);
			}
			return false;
		}
		return true;
	}

	/**
	 * Empty in this class. Each upload's onSucceed calls it with the uploaded url, the prepared
	 * MessageEntityArgs, the message, conversation and rich rows, the resend flag and the event
	 * type. Any send that follows an upload must therefore come from an override.
	 */
	protected void sendRichContent(Intent intent, Action<?> callback, String url,
			MessageEntityArgs m, MessageData mData, RecentConversationData rData,
			RichTextMessageData richData, int isResend, int eventType) {

	}

	/**
	 * 发送文本消息
	 */

	public MessageEntityArgs getSendTextMessageRequestArgs(Intent intent, MessageEntityArgs args,
			MessageData mdata, RecentConversationData rdata, int eventType, boolean isGroup)
			throws Exception {

		// Fills args, mdata and rdata for an outgoing text message and returns args; nothing is
		// stored or sent here. The request must be in the intent under its action key, which is
		// the case checkRequestArgs checks. The DAO lookups are given 1 when isGroup is true and 2
		// otherwise.
		MessageEntity m = new MessageEntity();
		args.setMessage(m);
		args.setFromBopId(Account.getUserId());

		SendTextMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		MessageContent content = requestArgs.getContent();

		// A new send uses the id supplied in the request, or a random UUID when that is null or
		// empty.
		String msgId = StringUtils.isNullOrEmpty(requestArgs.getMsgId()) ? UUID
				.randomUUID().toString() : requestArgs.getMsgId();
		m.setSenderNickName(requestArgs.getSenderNickname());
		m.setSenderUserId(Account.getUserId());

		// Normalizes the recipient against the app key; with app key k1, a one-to-one "bob@k1"
		// becomes "bob", while "bob" or exactly "@k1" stay as they are. For a group, "team"
		// becomes "team@k1", and an id already containing "@k1" is kept. A null or empty recipient
		// leaves expandID empty.
		String expandID = "";
		if (!isGroup) {
			if (!StringUtils.isNullOrEmpty(requestArgs.getToUserId())) {
				if (requestArgs.getToUserId().contains("@" + Account.getAppkey())
						&& !requestArgs.getToUserId().equals("@" + Account.getAppkey())) {
					String[] parts = requestArgs.getToUserId().split("@" + Account.getAppkey());
					expandID = parts[0];
				} else {
					expandID = requestArgs.getToUserId();
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(requestArgs.getToUserId())) {
				if (!requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
					expandID = requestArgs.getToUserId() + "@" + Account.getAppkey();
				} else {
					expandID = requestArgs.getToUserId();
				}
			}
		}
		
		// Resend keeps the original message id and copies content type, content, attribute,
		// message type and target from the stored row. The recipient here comes from that row, not
		// from expandID.
		if (requestArgs.getIsResend() == 1) {
			String resendMsgId = requestArgs.getMsgId();
			MessageData msgData;
			if (isGroup) {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 1);
			} else {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 2);
			}
			m.setMessageId(resendMsgId);
			content.setContentType(msgData.getContent_type());
			content.setContent(msgData.getContent());
			m.setMsgContent(MessageUtil.jsonFormContent(content));
			m.setMessageAttribute(msgData.getMessage_attribute());
			m.setMessageType(msgData.getMessage_type());
			args.setToBopId(msgData.getTarget());
		} else {
			// New send: when a message of this kind is already stored, the sync id of the latest
			// one is copied onto the new row.
			MessageData lastMsgData;
			if (isGroup) {
				args.setToBopId(expandID);
				lastMsgData = MessageDao.getLastMessageData(context, 1);
			} else {
				args.setToBopId(expandID);
				lastMsgData = MessageDao.getLastMessageData(context, 2);
			}

			// The content object is serialized to JSON as the message body, and the type is fixed
			// to text/plain for a new send.
			m.setMsgContent(MessageUtil.jsonFormContent(content));
			m.setMessageType("text/plain");
			m.setMessageId(msgId);
			m.setMessageAttribute(requestArgs.getMessageAttribute());
			if (lastMsgData != null) {
				mdata.setSyncId(lastMsgData.getSyncId());
			}
		}

		// From here both paths fill the local rows. Rows built on the send path get action_flag 1;
		// storeOrUpdateConversation gives received rows 2.
		mdata.setAction_flag(1);
		mdata.setMessage_type(m.getMessageType());
		mdata.setMessage_attribute(requestArgs.getMessageAttribute());
		mdata.setContent_type(requestArgs.getContent().getContentType());
		mdata.setContent(requestArgs.getContent().getContent());
		// Takes m's id, so a resend row carries the original id and a new send the id chosen
		// above.
		mdata.setMsg_id(m.getMessageId());

		if (isGroup) {
			mdata.setTarget(expandID);
		} else {
			mdata.setTarget(expandID);
		}
		mdata.setFrom_nickname(requestArgs.getSenderNickname());

		// The conversation row gets the plain text, zero unread messages and the sender nickname
		// as its title.
		rdata.setContent(requestArgs.getContent().getContent());
		rdata.setContent_type(requestArgs.getContent().getContentType());
		if (isGroup) {
			rdata.setTarget(expandID);
		} else {
			rdata.setTarget(expandID);
		}
		rdata.setEvent_type(eventType);
		rdata.setUnread_count(0);
		rdata.setMessage_type("text/plain");

		rdata.setDisplay_title(requestArgs.getSenderNickname());
		return args;
	}

	/**
	 * 发送图片消息
	 */

	public void uploadImageMessageRequestArgs(Intent intent, Action<?> callback,
			int eventType, boolean isGroup) throws Exception {
		// Prepares and uploads an outgoing picture. It builds the entity, message, conversation
		// and rich rows, stores them, and reads the file's length and MD5 before handing the file
		// to UpDownloader. On success onSucceed completes the body and calls sendRichContent; on
		// failure onFailed marks the stored row and reports 400. The request must be in the intent
		// under its action key and must carry a recipient id.
		final MessageEntityArgs m = new MessageEntityArgs();
		final MessageData mData = new MessageData();
		final RecentConversationData rData = new RecentConversationData();
		final RichTextMessageData richData = new RichTextMessageData();
		final MessageEntity mm = new MessageEntity();
		m.setMessage(mm);
		m.setFromBopId(Account.getUserId());
		SendImageMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		final ImageMessageContent imageContent = requestArgs.getContent();
		// The request's id is used when given; otherwise a random UUID is.
		final String messageId;
		if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
			messageId = UUID.randomUUID().toString();
		} else {
			messageId = requestArgs.getMsgId();
		}
		mm.setSenderUserId(Account.getUserId());
		mm.setSenderNickName(requestArgs.getSenderNickname());

		// Only the value 1 selects the resend path here and in the insert check further down.
		byte isResend = requestArgs.getIsResend();
		
		// For one-to-one, the part before "@" plus the app key is kept, so with app key k1
		// "bob@k1" becomes "bob". For a group, "@k1" is appended when missing, so "team" becomes
		// "team@k1".
		String touserID = "";
		if (!isGroup) {
			if (requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				String[] parts = requestArgs.getToUserId().split("@" + Account.getAppkey());
				touserID = parts[0];
			} else {
				touserID = requestArgs.getToUserId();
			}
		} else {
			if (!requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				touserID = requestArgs.getToUserId() + "@" + Account.getAppkey();
			} else {
				touserID = requestArgs.getToUserId();
			}
		}
		
		
		
		// Resend restores file name, content fields, width, height, attribute, type and target
		// from the stored message and rich rows, and no new rows are inserted further down.
		if (isResend == 1) {
			String resendMsgId = requestArgs.getMsgId();
			MessageData msgData;
			if (isGroup) {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 1);
			} else {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 2);
			}

			mm.setMessageId(resendMsgId);
			RichTextMessageData rmd = MessageDao.getRichTextMessageByMsgId(context,
					resendMsgId);
			imageContent.setFileName(rmd.getName());
			imageContent.setContentType(msgData.getContent_type());
			imageContent.setContent(msgData.getContent());
			imageContent.setFileWidth(rmd.getFileWidth());
			imageContent.setFileHeight(rmd.getFileHeight());
			mm.setMessageAttribute(msgData.getMessage_attribute());
			mm.setMessageType(msgData.getMessage_type());
			m.setToBopId(msgData.getTarget());
		} else {
			// New send: both the message row and the rich row take the latest stored message's
			// sync id when one exists.
			MessageData lastMsgData;
			if (isGroup) {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 1);
			} else {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 2);
			}

			if (lastMsgData != null) {
				mData.setSyncId(lastMsgData.getSyncId());
				richData.setSyncId(lastMsgData.getSyncId());
			}
			mm.setMessageType("text/pic");
			mm.setMessageId(messageId);
		}

		// Send status 2 is written before the upload starts; onFailed changes it to 3.
		mData.setSend_status(2);

		mData.setAction_flag(1);
		mData.setMessage_type(mm.getMessageType());
		mData.setMessage_attribute(mm.getMessageAttribute());
		mData.setContent_type(requestArgs.getContent().getContentType());
		mData.setMsg_id(mm.getMessageId());
		if (isGroup) {
			mData.setTarget(touserID);
			rData.setTarget(touserID);
		} else {
			mData.setTarget(touserID);
			rData.setTarget(touserID);
		}
		mData.setContent(requestArgs.getContent().getContent());
		mData.setFrom_nickname(requestArgs.getSenderNickname());
		mData.setFrom_userid(requestArgs.getSenderUserId());

		rData.setContent_type(requestArgs.getContent().getContentType());
		rData.setEvent_type(eventType);
		rData.setUnread_count(0);
		rData.setMessage_type("text/pic");
		rData.setDisplay_title(requestArgs.getSenderNickname());

		// The rich row keeps the local path as save_path, the name, the display size from the
		// request, and the MD5 and byte length of the file.
		richData.setMessage_type("text/pic");
		richData.setSave_path(imageContent.getFilePath());
		richData.setMsg_id(messageId);
		richData.setOwner_id(Account.getUserId());
		richData.setMessage_type("text/pic");
		// The MD5 is computed over the whole file before the upload. It goes into both upload URIs
		// and, on success, becomes the content's file id.
		final File file = new File(imageContent.getFilePath());
		// The size sent in the message body is the length on disk, not a value from the request.
		imageContent.setFileSize(file.length());
		final String fileMd5 = MD5Util.getMD5(file);
		richData.setFile_md5(fileMd5);
		richData.setSize(file.length());
		// A file name given in the request wins; otherwise the file's own name is used.
		if (StringUtils.isNullOrEmpty(imageContent.getFileName())) {
			imageContent.setFileName(file.getName());
		}
		richData.setName(imageContent.getFileName());
		richData.setFileWidth(imageContent.getFileWidth());
		richData.setFileHeight(imageContent.getFileHeight());
		// 会话表的存储
		RecentConversationDao.insertRecentConversationData(context, rData,
				Account.getUserId(), 1);
		// The conversation row is written on every attempt. The message and rich rows are written
		// only for a new send, so a resend does not add a second row for the same id.
		if (1 != isResend) {
			MessageDao.insertMessageData(context, mData, eventType);
			MessageDao.insertRichTextMessageData(context, richData);
		}

		final String msgId = messageId;
		// cType is "1" for groups and "2" otherwise and goes only into the existence-check URI;
		// the block upload URI always gets "1".
		String cType = isGroup ? "1" : "2";
		String urlStr = NCFTPUri.getCheckFileExistUri(context, null, fileMd5, "IMG",
				cType, touserID);
		String urlStrUplod = NCFTPUri.getBlockUploadUri(context, null, fileMd5, "IMG", "1",
				touserID, file.length(), null);

		// The credential is trimmed before use. HTTP calls the uploader makes go through
		// getHttpResult, which turns an IOException into a null response.
		mUpDownloader.upload(false, urlStr, urlStrUplod, "Android",
				ServerConfig.getVersionName(context), file, Account.getCredential()
						.trim(), touserID, new UpDownloader.UploadCallback() {
					@Override
					public void onProgressUpdate(long position, long fileLength) {
					}

					@Override
					public HttpResponse getHttpResult(HttpRequest params) {
						try {
							return bzLogicManager.getHttpResult(params);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						return null;
					}

					@Override
					public void onSucceed(String url) {
						// 上传成功
						richData.setUrl(url);// 下载地址
						// The uploaded url and the MD5 go into the content before it is serialized
						// as the message body. On the receiving side, storeOrUpdateConversation
						// reads them back as download url and file id.
						imageContent.setFileId(fileMd5);
						imageContent.setFileDownloadUrl(url);
						mm.setMsgContent(MessageUtil.jsonFormContent(imageContent));
						// The resend flag is passed on together with the prepared rows and the
						// url.
						sendRichContent(intent, callback, url, m, mData, rData,
								richData, isResend, eventType);

					}

					@Override
					public void onFailed() {
						// 上传失败
						mData.setSend_status(3);
						// Failure sets status 3 and the current local time as create_date on the
						// row found by message id. The callback, if any, then gets status 400 with
						// that id.
						String sendDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()).toString();
						mData.setCreate_time(sendDate);
						ContentValues values = new ContentValues();
						values.put("send_status",
								Integer.valueOf(mData.getSend_status()));
						values.put("create_date",
								mData.getCreate_time());
						MessageDao.updateMessageData(context, values, m
								.getMessage().getMessageId(), eventType);

						if (callback != null) {
							SendMsgResult sendMsgResult = new SendMsgResult();
							sendMsgResult.setStatusCode(400);
							sendMsgResult.setMessageId(msgId);
							((Action) callback).run(sendMsgResult);
						}
					}
				});
	}

	/**
	 * 富文本消息的下载
	 */

	public void downloadRichMessage(Intent intent, final Action<?> callback) {
		// Fetches the full file of a received rich message, found by sync id and message id, and
		// reports the local path through the callback. A row that already has save_path answers at
		// once. Otherwise the file is downloaded block by block into the user's media directory,
		// and save_path is stored once the whole file is present. The failure branches also call
		// the callback: the path stays unset, except for a missing request, where it is set to an
		// empty string.
		final DownloadRichMessageResponseArgs responseArgs = new DownloadRichMessageResponseArgs();
		DownloadRichMessageArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		if (requestArgs == null) {
			responseArgs.setPath("");
			if (callback != null) {
				((Action) callback).run(responseArgs);
			}
			return;
		}
		long dsyncId = requestArgs.getSyncId();
		String dmsgId = requestArgs.getMessageId();
		try {
			RichTextMessageData rData = MessageDao.getRichTextMessageById(context,
					dsyncId, dmsgId);
			if (rData != null) {
				// A null or empty save_path means the full file has not been fetched yet.
				String imgPath = rData.getSave_path();
				if (imgPath == null || imgPath.equals("")) {
					String url = rData.getUrl();
					long fileSize = rData.getSize();// 获取当前文件的大小
					String messageType = rData.getMessage_type();

					// The local name is the MD5, plus "_big" and the image extension for pictures;
					// other types keep the bare MD5. The name must pass isPlainFileName, or the
					// callback gets no path and nothing is downloaded.
					StringBuffer fileNameBuffer = new StringBuffer().append(rData
							.getFile_md5()); // 文件名
					if ((messageType != null) && messageType.equals("text/pic")) {
						fileNameBuffer.append("_big").append(
								StoreConfig.FILE_NAME_EXTENSION_MESSAGE_IMAGE);// 原始文件的文件名
					}
					if (!isPlainFileName(fileNameBuffer.toString())) {
						LogF.w(TAG, "invalid file name: " + fileNameBuffer.toString());
						if (callback != null) {
							((Action) callback).run(responseArgs);
						}
						return;
					}

					UpDownloader.DownloadCallback mCallback = new UpDownloader.DownloadCallback() {
						/** 目标文件 */
						File file;

						@Override
						public HttpResponse getHttpResult(HttpRequest params) {
							try {
								return bzLogicManager.getHttpResult(params);
							} catch (IOException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						public void onSucceed(String contentType, String contentMd5,
								byte[] data, long offset) {
							final int length = data.length;
							// The target file is created on the first block only. The callback
							// object keeps it in its field, and each later block is written at its
							// own offset.
							if (null == file) {
								// The directory is chosen by message type, with pictures as the
								// default. The StoreConfig value is used as a format pattern,
								// filled with the user id and placed under external storage.
								String dirPath = StoreConfig.DIR_MESSAGE_IMAGE;
								if ((messageType != null)
										&& messageType.equals("text/pic")) {
									dirPath = StoreConfig.DIR_MESSAGE_IMAGE;
								} else if ((messageType != null)
										&& messageType.equals("text/audio")) {
									dirPath = StoreConfig.DIR_MESSAGE_AUDIO;
								} else if ((messageType != null)
										&& messageType.equals("text/video")) {
									dirPath = StoreConfig.DIR_MESSAGE_VIDEO;
								} else if ((messageType != null)
										&& messageType.equals("text/file")) {
									dirPath = StoreConfig.DIR_MESSAGE_FILE;
								}
								dirPath = String.format(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ dirPath, Account.getUserId());
								file = new File(dirPath, fileNameBuffer
										.toString());

								if (!file.exists()) {
									FileUtil.createNewFileAndParentDir(file);

								}
							}
							if (file.exists()) {
								FileUtil.writeBytesToFile(file, data, offset);
							}
						}

						@Override
						public void onProgressUpdate(long position, long fileLength) {
							// Completion needs the reported position to reach the length and the
							// local file to have exactly that length. Then save_path is updated by
							// sync id and the callback gets the absolute path.
							if (position >= fileLength && null != file
									&& file.exists() && file.length() == fileLength) {
								responseArgs.setPath(file.getAbsolutePath());
								ContentValues values = new ContentValues();
								values.put("save_path",
										file.getAbsolutePath());
								MessageDao.updateRichMessageBySyncId(context, values,
										dsyncId);

								if (callback != null) {
									((Action) callback).run(responseArgs);
								}
							}

						}

						@Override
						public void onFailed() {
							LogF.d(TAG,
									"ReceiverAudio:doReceiveAudio_loaded_error---onFailed--");
							// A failed download deletes any partial file and calls
							// updateRichReceive with an empty string and 3 for the sync id before
							// reporting.
							if (file != null) {
								if (file.exists()) {
									file.delete();
								}
							}
							MessageDao.updateRichReceive(context, "", 3, dsyncId);

							if (callback != null) {
								((Action) callback).run(responseArgs);
							}
						}

						@Override
						public void onExpired() {
							// Expiry makes the same updateRichReceive call but leaves any partial
							// file in place.
							MessageDao.updateRichReceive(context, "", 3, dsyncId);

							if (callback != null) {
								((Action) callback).run(responseArgs);
							}else{
								LogF.d("audio_msg", "ReceiverAudio:doReceiveAudio_loaded_error---onExpired--");
							}
						}
					};
					// The block download URI is built from the stored url, and the stored size and
					// trimmed credential go to the download.
					String durlStr = NCFTPUri.getBlockDownloadUri(url, null);
					mUpDownloader.download(durlStr, fileSize, Account.getCredential()
							.trim(), mCallback);// 传下载的完整uri

				} else {
					responseArgs.setPath(imgPath);
					if (callback != null) {
						((Action) callback).run(responseArgs);
					}
				}
			} else {
				if (callback != null) {
					((Action) callback).run(responseArgs);
				}
			}
		} catch (Exception e) {
			// Any exception, including one from the DAO lookup, ends with the callback getting the
			// response without a path.
			LogF.e(TAG, e.toString());
			if (callback != null) {
				((Action) callback).run(responseArgs);
			}
		}

	}

	/**
	 * Same flow as the picture upload, for video. Bitrate and duration also move between the
	 * request content and the rich row, every row is tagged text/video, and both upload URIs use
	 * "VIDEO". The recipient id is required and normalized the same way.
	 */
	public void uploadVideoMessageRequestArgs(Intent intent, Action<?> callback,
			int eventType, boolean isGroup) throws Exception {
		final MessageEntityArgs m = new MessageEntityArgs();
		final MessageData mData = new MessageData();
		final RecentConversationData rData = new RecentConversationData();
		final RichTextMessageData richData = new RichTextMessageData();
		final MessageEntity mm = new MessageEntity();
		m.setMessage(mm);
		m.setFromBopId(Account.getUserId());
		SendVideoMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		final VideoMessageContent videoContent = requestArgs.getContent();
		final String messageId;
		if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
			messageId = UUID.randomUUID().toString();
		} else {
			messageId = requestArgs.getMsgId();
		}
		mm.setSenderUserId(Account.getUserId());
		mm.setSenderNickName(requestArgs.getSenderNickname());

		byte isResend = requestArgs.getIsResend();
		String touserID = "";
		if (!isGroup) {
			if (requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				String[] parts = requestArgs.getToUserId().split("@" + Account.getAppkey());
				touserID = parts[0];
			} else {
				touserID = requestArgs.getToUserId();
			}
		} else {
			if (!requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				touserID = requestArgs.getToUserId() + "@" + Account.getAppkey();
			} else {
				touserID = requestArgs.getToUserId();
			}
		}
		
		// Resend also restores bitrate, duration, width and height from the stored rich row.
		if (isResend == 1) {
			String resendMsgId = requestArgs.getMsgId();
			MessageData msgData;
			if (isGroup) {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 1);
			} else {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 2);
			}

			mm.setMessageId(resendMsgId);

			RichTextMessageData rmd = MessageDao.getRichTextMessageByMsgId(context,
					resendMsgId);
			videoContent.setFileName(rmd.getName());
			videoContent.setContentType(msgData.getContent_type());
			videoContent.setContent(msgData.getContent());
			videoContent.setBitrate(rmd.getBitrate());
			videoContent.setDuration(rmd.getTime());
			videoContent.setFileWidth(rmd.getFileWidth());
			videoContent.setFileHeight(rmd.getFileHeight());
			mm.setMessageAttribute(msgData.getMessage_attribute());
			mm.setMessageType(msgData.getMessage_type());
			m.setToBopId(msgData.getTarget());
		} else {
			MessageData lastMsgData;
			if (isGroup) {
				m.setToBopId(touserID);
				mData.setTarget(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 1);
			} else {
				m.setToBopId(touserID);
				mData.setTarget(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 2);
			}
			mm.setMessageType("text/video");
			mm.setMessageId(messageId);
			// As for pictures, the message and rich rows share the latest stored message's sync id
			// when there is one.
			if (lastMsgData != null) {
				mData.setSyncId(lastMsgData.getSyncId());
				richData.setSyncId(lastMsgData.getSyncId());
			}
		}
		// Status 2 before upload, 3 on failure, as in the picture path.
		mData.setSend_status(2);

		mData.setAction_flag(1);
		mData.setMessage_type(mm.getMessageType());
		mData.setMessage_attribute(mm.getMessageAttribute());
		mData.setContent_type(requestArgs.getContent().getContentType());
		mData.setMsg_id(mm.getMessageId());
		mData.setContent(requestArgs.getContent().getContent());
		mData.setFrom_nickname(requestArgs.getSenderNickname());
		mData.setFrom_userid(requestArgs.getSenderUserId());
		if (isGroup) {
			mData.setTarget(touserID);
		} else {
			mData.setTarget(touserID);
		}

		rData.setContent_type(requestArgs.getContent().getContentType());
		rData.setTarget(touserID);
		rData.setEvent_type(eventType);
		rData.setUnread_count(0);
		rData.setMessage_type("text/video");
		rData.setDisplay_title(requestArgs.getSenderNickname());

		richData.setMessage_type("text/video");
		richData.setSave_path(videoContent.getFilePath());
		richData.setMsg_id(messageId);
		richData.setOwner_id(Account.getUserId());
		richData.setTarget(touserID);

		// Bitrate and duration come from the request content, so on a resend they are the values
		// restored above.
		richData.setBitrate(videoContent.getBitrate());
		richData.setTime(videoContent.getDuration());

		// Length and MD5 are read from the file on disk; a resend therefore needs the original
		// file still at its path.
		final File file = new File(videoContent.getFilePath());
		final String fileMd5 = MD5Util.getMD5(file);
		richData.setFile_md5(fileMd5);
		richData.setSize(file.length());

		videoContent.setFileSize(file.length());
		if (StringUtils.isNullOrEmpty(videoContent.getFileName())) {
			videoContent.setFileName(file.getName());
		}
		richData.setName(videoContent.getFileName());
		richData.setFileWidth(videoContent.getFileWidth());
		richData.setFileHeight(videoContent.getFileHeight());
		// 会话表的存储
		RecentConversationDao.insertRecentConversationData(context, rData,
				Account.getUserId(), 1);
		// Only a new send inserts message and rich rows; the conversation row is written either
		// way.
		if (1 != isResend) {
			MessageDao.insertMessageData(context, mData, eventType);
			MessageDao.insertRichTextMessageData(context, richData);
		}

		// Same URI pair as the picture path, with the "VIDEO" kind.
		String cType = isGroup ? "1" : "2";
		final String msgId = messageId;
		String urlStr = NCFTPUri.getCheckFileExistUri(context, null, fileMd5, "VIDEO",
				cType, touserID);
		String urlStrUplod = NCFTPUri.getBlockUploadUri(context, null, fileMd5, "VIDEO",
				"1", touserID, file.length(), null);

		mUpDownloader.upload(false, urlStr, urlStrUplod, "Android",
				ServerConfig.getVersionName(context), file, Account.getCredential()
						.trim(), touserID, new UpDownloader.UploadCallback() {
					@Override
					public HttpResponse getHttpResult(HttpRequest params) {
						try {
							return bzLogicManager.getHttpResult(params);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onProgressUpdate(long position, long fileLength) {
					}

					@Override
					public void onSucceed(String url) {
						// 上传成功
						richData.setUrl(url);// 下载地址
						videoContent.setFileDownloadUrl(url);
						videoContent.setFileId(fileMd5);
						mm.setMsgContent(MessageUtil.jsonFormContent(videoContent));
						sendRichContent(intent, callback, url, m, mData, rData,
								richData, isResend, eventType);

					}

					@Override
					public void onFailed() {
						// 上传失败
						mData.setSend_status(3);
						String sendDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()).toString();
						mData.setCreate_time(sendDate);
						ContentValues values = new ContentValues();
						values.put("send_status",
								Integer.valueOf(mData.getSend_status()));
						values.put("create_date",
								mData.getCreate_time());
						MessageDao.updateMessageData(context, values, m
								.getMessage().getMessageId(), eventType);

						if (callback != null) {
							SendMsgResult sendMsgResult = new SendMsgResult();
							sendMsgResult.setStatusCode(400);
							sendMsgResult.setMessageId(msgId);
							((Action) callback).run(sendMsgResult);
						}
					}
				});

	}

	/**
	 * Audio version of the same flow. Bitrate and duration move between content and rich row, no
	 * width or height are kept, and the URIs use "AUDIO". The rich row also gets the recipient as
	 * target, which the picture path does not set.
	 */
	public void uploadAudioMessageRequestArgs(Intent intent, Action<?> callback,
			int eventType, boolean isGroup) throws Exception {
		final MessageEntityArgs m = new MessageEntityArgs();
		final MessageData mData = new MessageData();
		final RecentConversationData rData = new RecentConversationData();
		final RichTextMessageData richData = new RichTextMessageData();
		final MessageEntity mm = new MessageEntity();

		m.setMessage(mm);
		m.setFromBopId(Account.getUserId());
		SendAudioMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		final AudioMessageContent audioContent = requestArgs.getContent();
		final String messageId;
		if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
			messageId = UUID.randomUUID().toString();
		} else {
			messageId = requestArgs.getMsgId();
		}
		mm.setSenderUserId(Account.getUserId());
		mm.setSenderNickName(requestArgs.getSenderNickname());

		byte isResend = requestArgs.getIsResend();
		String touserID = "";
		if (!isGroup) {
			if (requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				String[] parts = requestArgs.getToUserId().split("@" + Account.getAppkey());
				touserID = parts[0];
			} else {
				touserID = requestArgs.getToUserId();
			}
		} else {
			if (!requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				touserID = requestArgs.getToUserId() + "@" + Account.getAppkey();
			} else {
				touserID = requestArgs.getToUserId();
			}
		}

		if (isResend == 1) {
			String resendMsgId = requestArgs.getMsgId();
			MessageData msgData;
			if (isGroup) {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 1);
			} else {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 2);
			}

			mm.setMessageId(resendMsgId);

			RichTextMessageData rmd = MessageDao.getRichTextMessageByMsgId(context,
					resendMsgId);
			audioContent.setFileName(rmd.getName());
			audioContent.setContentType(msgData.getContent_type());
			audioContent.setContent(msgData.getContent());
			// Resend restores bitrate and duration from the stored rich row, along with the file
			// name and content fields.
			audioContent.setBitrate(rmd.getBitrate());
			audioContent.setDuration(rmd.getTime());
			mm.setMessageAttribute(msgData.getMessage_attribute());
			mm.setMessageType(msgData.getMessage_type());
			m.setToBopId(msgData.getTarget());
		} else {
			MessageData lastMsgData;
			if (isGroup) {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 1);
			} else {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 2);
			}

			mm.setMessageType("text/audio");
			mm.setMessageId(messageId);
			if (lastMsgData != null) {
				mData.setSyncId(lastMsgData.getSyncId());
				richData.setSyncId(lastMsgData.getSyncId());
			}
		}
		// Status 2 before upload; onFailed switches it to 3.
		mData.setSend_status(2);

		mData.setAction_flag(1);
		mData.setMessage_type(mm.getMessageType());
		mData.setMessage_attribute(mm.getMessageAttribute());
		mData.setContent_type(requestArgs.getContent().getContentType());
		mData.setMsg_id(mm.getMessageId());
		mData.setContent(requestArgs.getContent().getContent());
		mData.setFrom_userid(Account.getUserId());
		mData.setFrom_nickname(requestArgs.getSenderNickname());
		mData.setFrom_userid(requestArgs.getSenderUserId());
		if (isGroup) {
			mData.setTarget(touserID);
			richData.setTarget(touserID);
		} else {
			mData.setTarget(touserID);
			richData.setTarget(touserID);
		}

		rData.setTarget(touserID);
		rData.setEvent_type(eventType);
		rData.setUnread_count(0);
		rData.setMessage_type("text/audio");
		rData.setDisplay_title(requestArgs.getSenderNickname());
		rData.setContent_type(requestArgs.getContent().getContentType());

		richData.setMessage_type("text/audio");
		richData.setSave_path(audioContent.getFilePath());
		richData.setMsg_id(messageId);
		richData.setOwner_id(Account.getUserId());
		richData.setBitrate(audioContent.getBitrate());
		richData.setTime(audioContent.getDuration());

		// The audio file is hashed in full before upload, and its length becomes both the rich row
		// size and the body's file size.
		final File file = new File(audioContent.getFilePath());
		final String fileMd5 = MD5Util.getMD5(file);
		richData.setFile_md5(fileMd5);
		richData.setSize(file.length());

		audioContent.setFileSize(file.length());
		if (StringUtils.isNullOrEmpty(audioContent.getFileName())) {
			audioContent.setFileName(file.getName());
		}
		richData.setName(audioContent.getFileName());

		// 会话表的存储
		RecentConversationDao.insertRecentConversationData(context, rData,
				Account.getUserId(), 1);
		// Resend skips the inserts and reuses the stored rows for its id.
		if (1 != isResend) {
			MessageDao.insertMessageData(context, mData, eventType);
			MessageDao.insertRichTextMessageData(context, richData);
		}
		String cType = isGroup ? "1" : "2";
		final String msgId = messageId;
		String urlStr = NCFTPUri.getCheckFileExistUri(context, null, fileMd5, "AUDIO",
				cType, touserID);
		String urlStrUplod = NCFTPUri.getBlockUploadUri(context, null, fileMd5, "AUDIO",
				"1", touserID, file.length(), null);
		mUpDownloader.upload(false, urlStr, urlStrUplod, "Android",
				ServerConfig.getVersionName(context), file, Account.getCredential()
						.trim(), touserID, new UpDownloader.UploadCallback() {
					@Override
					public HttpResponse getHttpResult(HttpRequest params) {
						try {
							return bzLogicManager.getHttpResult(params);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onProgressUpdate(long position, long fileLength) {
					}

					@Override
					public void onSucceed(String url) {
						// 上传成功
						richData.setUrl(url);// 下载地址
						audioContent.setFileDownloadUrl(url);
						audioContent.setFileId(fileMd5);
						mm.setMsgContent(MessageUtil.jsonFormContent(audioContent));
						sendRichContent(intent, callback, url, m, mData, rData,
								richData, isResend, eventType);

					}

					@Override
					public void onFailed() {
						// 上传失败
						mData.setSend_status(3);
						String sendDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()).toString();
						mData.setCreate_time(sendDate);
						ContentValues values = new ContentValues();
						values.put("send_status",
								Integer.valueOf(mData.getSend_status()));
						values.put("create_date",
								mData.getCreate_time());
						MessageDao.updateMessageData(context, values, m
								.getMessage().getMessageId(), eventType);

						if (callback != null) {
							SendMsgResult sendMsgResult = new SendMsgResult();
							sendMsgResult.setStatusCode(400);
							sendMsgResult.setMessageId(msgId);
							((Action) callback).run(sendMsgResult);
						}
					}
				});

	}

	/**
	 * File version of the same flow: no width, height, bitrate or duration are kept, everything is
	 * tagged text/file, and the URIs use "FILE". On resend only the file name and content fields
	 * are restored from storage.
	 */
	public void uploadFileMessageRequestArgs(Intent intent, Action<?> callback,
			int eventType, boolean isGroup) throws Exception {
		final MessageEntityArgs m = new MessageEntityArgs();
		final MessageData mData = new MessageData();
		final RecentConversationData rData = new RecentConversationData();
		final RichTextMessageData richData = new RichTextMessageData();
		final MessageEntity mm = new MessageEntity();

		m.setMessage(mm);
		m.setFromBopId(Account.getUserId());
		SendFileMessageRequestArgs requestArgs = intent
				.getParcelableExtra(intent.getAction());
		final FileMessageContent fileContent = requestArgs.getContent();
		final String messageId;
		if (StringUtils.isNullOrEmpty(requestArgs.getMsgId())) {
			messageId = UUID.randomUUID().toString();
		} else {
			messageId = requestArgs.getMsgId();
		}
		mm.setSenderUserId(Account.getUserId());
		mm.setSenderNickName(requestArgs.getSenderNickname());

		byte isResend = requestArgs.getIsResend();
		String touserID = "";
		if (!isGroup) {
			if (requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				String[] parts = requestArgs.getToUserId().split("@" + Account.getAppkey());
				touserID = parts[0];
			} else {
				touserID = requestArgs.getToUserId();
			}
		} else {
			if (!requestArgs.getToUserId().contains("@" + Account.getAppkey())) {
				touserID = requestArgs.getToUserId() + "@" + Account.getAppkey();
			} else {
				touserID = requestArgs.getToUserId();
			}
		}

		if (isResend == 1) {
			String resendMsgId = requestArgs.getMsgId();
			MessageData msgData;
			if (isGroup) {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 1);
			} else {
				msgData = MessageDao.readMessageDataById(context, resendMsgId, 2);
			}

			mm.setMessageId(resendMsgId);

			RichTextMessageData rmd = MessageDao.getRichTextMessageByMsgId(context,
					resendMsgId);
			fileContent.setFileName(rmd.getName());
			fileContent.setContentType(msgData.getContent_type());
			fileContent.setContent(msgData.getContent());
			mm.setMessageAttribute(msgData.getMessage_attribute());
			mm.setMessageType(msgData.getMessage_type());
			m.setToBopId(msgData.getTarget());
		} else {
			MessageData lastMsgData;
			if (isGroup) {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 1);
			} else {
				m.setToBopId(touserID);
				lastMsgData = MessageDao.getLastMessageData(context, 2);
			}

			mm.setMessageType("text/file");
			mm.setMessageId(messageId);
			if (lastMsgData != null) {
				mData.setSyncId(lastMsgData.getSyncId());
				richData.setSyncId(lastMsgData.getSyncId());
			}
		}
		// Status 2 before upload, 3 on failure.
		mData.setSend_status(2);

		mData.setAction_flag(1);
		mData.setMessage_type(mm.getMessageType());
		mData.setMessage_attribute(mm.getMessageAttribute());
		mData.setContent_type(requestArgs.getContent().getContentType());
		mData.setMsg_id(mm.getMessageId());
		mData.setContent(requestArgs.getContent().getContent());
		mData.setFrom_nickname(requestArgs.getSenderNickname());
		mData.setFrom_userid(requestArgs.getSenderUserId());

		rData.setContent_type(requestArgs.getContent().getContentType());

		if (isGroup) {
			mData.setTarget(touserID);
			rData.setTarget(touserID);
		} else {
			mData.setTarget(touserID);
			rData.setTarget(touserID);
		}
		rData.setEvent_type(eventType);
		rData.setUnread_count(0);
		rData.setMessage_type("text/file");
		rData.setDisplay_title(requestArgs.getSenderNickname());

		richData.setMessage_type("text/file");
		richData.setSave_path(fileContent.getFilePath());
		richData.setMsg_id(messageId);
		richData.setOwner_id(Account.getUserId());

		// Length and MD5 of the file on disk fill the rich row and the body's size; the request's
		// file name, if any, still wins over the file's own name.
		final File file = new File(fileContent.getFilePath());
		final String fileMd5 = MD5Util.getMD5(file);
		richData.setFile_md5(fileMd5);
		richData.setSize(file.length());
		fileContent.setFileSize(file.length());
		if (StringUtils.isNullOrEmpty(fileContent.getFileName())) {
			fileContent.setFileName(file.getName());
		}
		richData.setName(fileContent.getFileName());
		// 会话表的存储
		RecentConversationDao.insertRecentConversationData(context, rData,
				Account.getUserId(), 1);
		// As in the other uploads, only a new send inserts message and rich rows.
		if (1 != isResend) {
			MessageDao.insertMessageData(context, mData, eventType);
			MessageDao.insertRichTextMessageData(context, richData);
		}
		String cType = isGroup ? "1" : "2";
		final String msgId = messageId;
		String urlStr = NCFTPUri.getCheckFileExistUri(context, null, fileMd5, "FILE",
				cType, touserID);
		String urlStrUplod = NCFTPUri.getBlockUploadUri(context, null, fileMd5, "FILE",
				"1", touserID, file.length(), null);
		mUpDownloader.upload(false, urlStr, urlStrUplod, "Android",
				ServerConfig.getVersionName(context), file, Account.getCredential()
						.trim(), touserID, new UpDownloader.UploadCallback() {
					@Override
					public HttpResponse getHttpResult(HttpRequest params) {
						try {
							return bzLogicManager.getHttpResult(params);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onProgressUpdate(long position, long fileLength) {
					}

					@Override
					public void onSucceed(String url) {
						// 上传成功
						richData.setUrl(url);// 下载地址
						fileContent.setFileDownloadUrl(url);
						fileContent.setFileId(fileMd5);
						mm.setMsgContent(MessageUtil.jsonFormContent(fileContent));
						sendRichContent(intent, callback, url, m, mData, rData,
								richData, isResend, eventType);

					}

					@Override
					public void onFailed() {
						// 上传失败
						mData.setSend_status(3);
						String sendDate = DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()).toString();
						mData.setCreate_time(sendDate);
						ContentValues values = new ContentValues();
						values.put("send_status",
								Integer.valueOf(mData.getSend_status()));
						values.put("create_date",
								mData.getCreate_time());
						MessageDao.updateMessageData(context, values, m
								.getMessage().getMessageId(), eventType);

						if (callback != null) {
							SendMsgResult sendMsgResult = new SendMsgResult();
							sendMsgResult.setStatusCode(400);
							sendMsgResult.setMessageId(msgId);
							((Action) callback).run(sendMsgResult);
						}
					}
				});

	}

	/**
	 * Pulls up to 20 messages newer than syncKey for one event type: 1 uses the contact pull
	 * command and 2 the group pull command, while any other value leaves cmd at 0. On status 200
	 * the returned key is saved, each message goes through storeOrUpdateConversation, and
	 * delMsgServer acknowledges the batch. An empty batch that is not complete pulls again at
	 * once. A null or non-200 response ends the chain without a retry.
	 */
	public void processBNNewMsg(final int eventType, long syncKey) {
		PullMsgReqArgs args = new PullMsgReqArgs();
		args.setCount(20);
		args.setSyncKey(syncKey);
		int cmd = 0;
		if (eventType == 1) {
			cmd = ClientInfoMap.CMD_GET_MSG_CONTACT;
		} else if (eventType == 2) {
			cmd = ClientInfoMap.CMD_GET_MSG_GROUP;
		}
		McpRequest<PullMsgReqArgs, PullMsgResults> request = new McpRequest<PullMsgReqArgs, PullMsgResults>(
				cmd, args, new OnMcpResponse<PullMsgResults>() {
					@Override
					public void onMcpResponse(boolean isSuccess, PullMsgResults rspArgs,
							int errorCode) {
						if (LogF.DEBUG)
							LogF.d(TAG, "processBNNewMsg receive message response is "
									+ (rspArgs == null ? null : rspArgs.getStatusCode()));
						// Only status 200 is acted on; the debug log prints null when no response
						// object came back.
						if (rspArgs != null && rspArgs.getStatusCode() == 200) {

							List<MessageEntityArgs> lst = rspArgs
									.getReadMsgResponseArgsList();
							if (lst != null) {
								Log.i(TAG, "新消息长度 lst.size()>>>" + lst.size());
							} else {
								Log.i(TAG, "新消息lst == null");
							}
							// The new key is saved before any message is stored; onHandleNotify
							// reads this saved key for the next pull.
							UserDataStore.saveMessageKey(context, Account.getUserId(),
									rspArgs.getSyncKey(), eventType);
							String lastContactId = null;
							if (lst != null && lst.size() > 0) {
								int length = lst.size();
								// 先记录本批次的全部新消息，再逐条入库
								for (int i = 0; i < length; i++) {
									// Records only messages not yet stored under this event type
									// and not sent by this account, the same test
									// storeOrUpdateConversation applies before storing.
									MessageEntity msg = lst.get(i).getMessage();
									if ((msg != null)
											&& (MessageDao.readMessageDataById(context,
													msg.getMessageId(), eventType) == null)
											&& (!Account.getUserId().equals(msg.getSenderUserId()))) {
										newMessageList.add(msg);
									}
								}
								// Every message of the batch that will be stored is in
								// newMessageList before any is stored, so storeOrUpdateConversation
								// can look at the message after the current one.
								for (int i = 0; i < length; i++) {
									storeOrUpdateConversation(lst.get(i), eventType);
									// lastContactId ends as the sender of the last message in the
									// batch and is used only for logging in delMsgServer.
									lastContactId = lst.get(i).getFromBopId();
								}
								// The pull's isCompleted decides in delMsgServer whether another
								// pull follows the acknowledgement.
								delMsgServer(rspArgs.getSyncKey(), lastContactId,
										rspArgs.isCompleted(), eventType);

							} else {
								// Nothing to store but more remains: the code pulls again with the
								// returned key, without an acknowledgement.
								if ((rspArgs != null) && (!rspArgs.isCompleted())) {
									Log.i(TAG,
											"isCompleted = false eventType>>>"
													+ eventType
													+ "    rspArgs.getSyncKey()>>>"
													+ rspArgs.getSyncKey());
									processBNNewMsg(eventType, rspArgs.getSyncKey());
								}
							}
						}
					}
				});
		Log.i(TAG, "processBNNewMsg request>>" + request.toString());
		bzLogicManager.sendSocketRequest(request);
	}

	/**
	 * 删除服务器上已拉取的消息
	 */

	private void delMsgServer(final long syncKey, final String contactId,
			final boolean isNeedContinueRequest, final int eventType) {
		// Saves the sync key again, then sends the delivery mark for that key: the contact command
		// for event type 1 and by default, the group command for 2. The flag carries the pull's
		// isCompleted. On status 200, false starts processBNNewMsg again with the same key, and
		// true only logs.
		UserDataStore.saveMessageKey(context, Account.getUserId(), syncKey, eventType);
		DeleteMsgReqArgs delmsgRequest = new DeleteMsgReqArgs();
		delmsgRequest.setSyncKey(syncKey);
		int cmd = ClientInfoMap.CMD_MARK_MSG_DELIVERY_CONTACT;
		if (eventType == 1) {
			cmd = ClientInfoMap.CMD_MARK_MSG_DELIVERY_CONTACT;
		} else if (eventType == 2) {
			cmd = ClientInfoMap.CMD_MARK_MSG_DELIVERY_GROUP;
		}

		McpRequest<DeleteMsgReqArgs, DeleteMsgResult> deleteRequest = new McpRequest<DeleteMsgReqArgs, DeleteMsgResult>(
				cmd, delmsgRequest, new OnMcpResponse<DeleteMsgResult>() {

					@Override
					public void onMcpResponse(boolean isSuccess, DeleteMsgResult rspArgs,
							int errorCode) {
						if (LogF.DEBUG)
							LogF.d(TAG, "delMsgServer receive message response is "
									+ (rspArgs == null ? null : rspArgs.getStatusCode()));
						if ((rspArgs != null) && (rspArgs.getStatusCode() == 200)) {
							if (!isNeedContinueRequest) {
								Log.i(TAG, "isCompleted = false \\\\contactId>>>"
										+ contactId + "    eventType>>>" + eventType);
								processBNNewMsg(eventType, syncKey);
							} else if (isNeedContinueRequest) {
								Log.i(TAG, "服务器新消息缓存清除完毕");
							}
						}

					}
				});

		bzLogicManager.sendSocketRequest(deleteRequest);

	}

	/**
	 * Stores one pulled message if it is new and from someone else. It builds a message row
	 * (action_flag 2, read_status 0) and a conversation row, then decodes the JSON body by message
	 * type. A text message is stored at once; a rich one gets its rich row stored and is handed to
	 * downloadThumb, which stores the other rows after its download. An unmatched type is stored
	 * like text with no content set, and a body that fails to parse returns without storing
	 * anything.
	 */
	private void storeOrUpdateConversation(MessageEntityArgs entityArgs, int eventType) {
		RecentConversationData rdata = new RecentConversationData();
		if ((entityArgs != null) && (entityArgs.getMessage() != null)) {
			MessageEntity m = entityArgs.getMessage();
			String msgId = m.getMessageId();
			MessageData mdata = MessageDao.readMessageDataById(context, msgId, eventType);
			// A message already stored under this event type, or one sent by this account, returns
			// without effect, so it is not stored twice.
			if ((mdata == null) && (!Account.getUserId().equals(m.getSenderUserId()))) {
				mdata = new MessageData();
				mdata.setAction_flag(2);
				// create_time and the conversation's last_active_time both come from the send
				// date, read as GMT and formatted by DateUtil.
				mdata.setCreate_time(DateUtil.getDefaultYearMonthDayTime(DateUtil
						.getGMTDate(entityArgs.getSenddate())));
				mdata.setMsg_id(entityArgs.getMessage().getMessageId());
				mdata.setOwner_id(Account.getUserId());
				mdata.setTarget(entityArgs.getFromBopId());
				mdata.setSyncId(m.getSyncId());
				mdata.setMessage_type(m.getMessageType());
				mdata.setMessage_attribute(m.getMessageAttribute());
				mdata.setRead_status(0);
				mdata.setFrom_nickname(m.getSenderNickName());
				mdata.setFrom_userid(m.getSenderUserId());
				rdata.setLast_active_time(DateUtil.getDefaultYearMonthDayTime(DateUtil
						.getGMTDate(entityArgs.getSenddate())));
				rdata.setTarget(entityArgs.getFromBopId());
				rdata.setSyncId(m.getSyncId());
				rdata.setEvent_type(eventType);
				rdata.setMessage_type(m.getMessageType());
				rdata.setDisplay_title(m.getSenderNickName());
				String json = m.getMsgContent();
				RichTextMessageData richData = null;

				String messageType = m.getMessageType();
				// Text bodies fill both rows with the real text. Rich types put a placeholder such
				// as "[audio]" in the conversation row and copy url, size, file id (as the MD5)
				// and name into a new rich row.
				if ("text/plain".equals(messageType)) {
					TextMessageContent tmc = (TextMessageContent) MessageUtil.contentFromJson(
							m.getMsgContent(), TextMessageContent.class);
					if (tmc != null) {
						mdata.setContent(tmc.getContent());
						mdata.setContent_type(tmc.getContentType());
						rdata.setContent(tmc.getContent());
						rdata.setContent_type(tmc.getContentType());

					} else {
						return;
					}
				} else if ("text/audio".equals(messageType)) {
					// Audio keeps bitrate and duration; video keeps those plus width and height;
					// pictures keep width and height; files keep only url, size, MD5 and name.
					AudioMessageContent amc = (AudioMessageContent) MessageUtil.contentFromJson(
							m.getMsgContent(), AudioMessageContent.class);
					if (amc != null) {
						mdata.setContent(amc.getContent());
						mdata.setContent_type(amc.getContentType());
						rdata.setContent("[audio]");
						rdata.setContent_type(amc.getContentType());

						richData = new RichTextMessageData();
						richData.setBitrate(amc.getBitrate());
						richData.setUrl(amc.getFileDownloadUrl());
						richData.setSize(amc.getFileSize());
						richData.setFile_md5(amc.getFileId());
						richData.setName(amc.getFileName());
						richData.setTime(amc.getDuration());
					} else {
						return;
					}
				} else if ("text/video".equals(messageType)) {
					VideoMessageContent vmc = (VideoMessageContent) MessageUtil.contentFromJson(
							m.getMsgContent(), VideoMessageContent.class);
					if (vmc != null) {
						mdata.setContent(vmc.getContent());
						mdata.setContent_type(vmc.getContentType());
						rdata.setContent("[video]");
						rdata.setContent_type(vmc.getContentType());

						richData = new RichTextMessageData();
						richData.setBitrate(vmc.getBitrate());
						richData.setUrl(vmc.getFileDownloadUrl());
						richData.setSize(vmc.getFileSize());
						richData.setFile_md5(vmc.getFileId());
						richData.setName(vmc.getFileName());
						richData.setTime(vmc.getDuration());

						richData.setFileWidth(vmc.getFileWidth());
						richData.setFileHeight(vmc.getFileHeight());
					} else {
						return;
					}
				} else if ("text/file".equals(messageType)) {
					FileMessageContent fmc = (FileMessageContent) MessageUtil.contentFromJson(
							m.getMsgContent(), FileMessageContent.class);
					if (fmc != null) {
						mdata.setContent(fmc.getContent());
						mdata.setContent_type(fmc.getContentType());
						rdata.setContent("[file]");
						rdata.setContent_type(fmc.getContentType());

						richData = new RichTextMessageData();
						richData.setUrl(fmc.getFileDownloadUrl());
						richData.setSize(fmc.getFileSize());
						richData.setFile_md5(fmc.getFileId());
						richData.setName(fmc.getFileName());
					} else {
						return;
					}
				} else if ("text/pic".equals(messageType)) {
					ImageMessageContent iMessageContent = (ImageMessageContent) MessageUtil.contentFromJson(
							m.getMsgContent(), ImageMessageContent.class);
					if (iMessageContent != null) {
						mdata.setContent(iMessageContent.getContent());
						mdata.setContent_type(iMessageContent.getContentType());
						rdata.setContent("[picture]");
						rdata.setContent_type(iMessageContent.getContentType());
						richData = new RichTextMessageData();
						richData.setUrl(iMessageContent.getFileDownloadUrl());
						richData.setSize(iMessageContent.getFileSize());
						richData.setFile_md5(iMessageContent.getFileId());
						richData.setName(iMessageContent.getFileName());
						richData.setFileWidth(iMessageContent.getFileWidth());
						richData.setFileHeight(iMessageContent.getFileHeight());
					} else {
						return;
					}
				}
				// Rich messages: the rich row is stored now with sync id, owner, target and event
				// type, while the message and conversation rows wait for downloadThumb.
				if (richData != null) {
					richData.setMessage_type(messageType);
					richData.setMsg_id(msgId);
					richData.setSyncId(m.getSyncId());
					richData.setOwner_id(Account.getUserId());
					richData.setTarget(entityArgs.getFromBopId());
					richData.setEventType(eventType);
					MessageDao.insertRichTextMessageData(context, richData);
					// 暂时下载后再入会话表
					downloadThumb(richData, m, mdata, rdata, eventType, 0);

				} else {
					// A text message is stored at once. The checks below decide whether it
					// broadcasts now or leaves that to a later message of the batch.
					MessageDao.insertMessageData(context, mdata, eventType);
					RecentConversationDao.insertRecentConversationData(context, rdata,
							Account.getUserId(), 2);
					// If m is the last recorded message, it broadcasts. If the next recorded
					// message is also text, that one broadcasts instead. If the next is rich, m
					// broadcasts when nothing is downloading, or when the last downloading sync id
					// is at least m's and the first is greater than m's. Example: with downloading
					// ids [5, 7], a text message with sync id 4 broadcasts and one with 6 does
					// not. A message absent from the list never broadcasts.
					int index = newMessageList.indexOf(m);
					if (index != -1) {
						if (newMessageList.size() > index + 1) {
							if (!"text/plain".equals(newMessageList.get(index + 1)
									.getMessageType())) {
								if (downloadingMessageList.size() > 0) {
									if (((downloadingMessageList.get(downloadingMessageList
											.size() - 1).getSyncId() >= m.getSyncId()) && (downloadingMessageList
											.get(0).getSyncId() > m.getSyncId()))) {
										sendNewMessageBroadcast(entityArgs.getFromBopId(),
												eventType);
									}
								} else {
									sendNewMessageBroadcast(entityArgs.getFromBopId(),
											eventType);
								}
							}
						} else {
							sendNewMessageBroadcast(entityArgs.getFromBopId(), eventType);
						}
					}

					// Removed after the check whatever the outcome, so later messages of the batch
					// are compared without it.
					newMessageList.remove(m);

				}

			}
		}
	}

	/**
	 * 下载富文本缩略图
	 */

	private void downloadThumb(RichTextMessageData richData, MessageEntity entity,
			MessageData m, RecentConversationData rdata, int eventType, int faildTime) {
		// Finishes storing a received rich message. Pictures and videos get a thumbnail in one
		// GET; once it is saved, the message and conversation rows are inserted, thumb_save_path
		// is set and a broadcast may go out. Audio goes to downloadRichTextMessageAudio, and
		// text/file is stored and broadcast at once. An empty MD5 returns before anything else is
		// stored.
		String url = richData.getUrl();
		String durlStr = NCFTPUri.getBlockDownloadUri(url, null);
		// The thumbnail URI is the block download URI with a thumb query parameter appended.
		durlStr += "&thumb=thumb-weak";
		String messageType = richData.getMessage_type();
		String fileName = richData.getName();
		String fileMd5 = richData.getFile_md5();
		if (fileMd5 == null || fileMd5.length() == 0) {
			return;
		}
		// messageType is never null here, because storeOrUpdateConversation builds a rich row only
		// in its four typed branches.
		if (messageType.equals("text/pic") || messageType.equals("text/video")) {
			// Only the first attempt adds the entity, so retries do not add it to
			// downloadingMessageList again.
			if (faildTime == 0) {
				downloadingMessageList.add(entity);
			}
			// A plain HttpRequest through the logic manager rather than UpDownloader: the whole
			// thumbnail comes back in a single response.
			HttpRequest request = new HttpRequest(durlStr, HttpRequest.GET);
			try {
				// The credential goes URL-encoded into an ssic cookie. An
				// UnsupportedEncodingException is only printed, and the request goes on without
				// the cookie.
				request.addHeader("Cookie", "ssic="
						+ URLEncoder.encode(Account.getCredential().trim(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			request.setConnectTimeout(CONNECT_TIMEOUT);
			request.setReadTimeout(LOADER_READ_TIMEOUT);
			try {
				HttpResponse result = bzLogicManager.getHttpResult(request);
				// Only a 200 with a body counts; anything else falls through to the retry counting
				// below.
				if (result != null && 200 == result.getResponseCode()) {
					byte[] data = result.getBytes();
					if (data != null) {
						String dirPath = "";
						if (messageType.equals("text/pic")) {
							dirPath = StoreConfig.DIR_MESSAGE_IMAGE;
							dirPath = String.format(Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ File.separator + dirPath, Account.getUserId());
						} else if (messageType.equals("text/video")) {
							dirPath = StoreConfig.DIR_MESSAGE_VIDEO;
							dirPath = String.format(Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ File.separator + dirPath, Account.getUserId());
						}
						// Thumb name: MD5 "ab12" with name "x.jpg" gives "ab12_thumb.x.jpg", and a
						// one-character MD5 gets no suffix. A name that fails isPlainFileName
						// throws an IOException, which goes through the same retry path as a
						// network error.
						String fileNameStr = fileMd5 + "_thumb";
						if (fileMd5.length() > 1) {
							fileNameStr = fileNameStr + "." + fileName;
						}
						if (!isPlainFileName(fileNameStr)) {
							throw new IOException("invalid file name: " + fileNameStr);
						}
						String currentDownloadPathStr = dirPath + File.separator
								+ fileNameStr;
						File file = new File(currentDownloadPathStr);
						if (!file.exists()) {
							FileUtil.createNewFileAndParentDir(file);
						}
						FileUtil.writeBytesToFile(file, data, 0);
						// Message and conversation rows are inserted only now, after the thumbnail
						// is on disk.
						MessageDao.insertMessageData(context, m, eventType);
						RecentConversationDao.insertRecentConversationData(context,
								rdata, Account.getUserId(), 2);
						ContentValues values = new ContentValues();
						values.put("thumb_save_path", currentDownloadPathStr);
						MessageDao.updateRichMessageBySyncId(context, values,
								richData.getSyncId());

						// The entity is still in downloadingMessageList here, so the list is not
						// empty. The broadcast goes out when the last entry's sync id is at least
						// this one's. Example: with entries added as [9, 7], finishing 7
						// broadcasts and finishing 9 does not.
						if (downloadingMessageList.size() > 0) {
							if (downloadingMessageList.get(
									downloadingMessageList.size() - 1).getSyncId() >= entity
									.getSyncId()) {
								sendNewMessageBroadcast(richData.getTarget(),
										richData.getEventType());
							}
						} else {
							sendNewMessageBroadcast(richData.getTarget(),
									richData.getEventType());
						}
						newMessageList.remove(entity);
						downloadingMessageList.remove(entity);
						return;
					}
				}
				// faildTime runs from 0 to 3, so a message is dropped after its fourth failed
				// attempt. Its rich and message rows are deleted by msg id and it leaves both
				// lists. Retries are direct recursive calls on the same thread.
				if (faildTime > 2) {
					Log.w(TAG, "三次下载失败丢弃这个富文本条消息 richData.getMsg_id()>>>"
							+ richData.getMsg_id() + "    eventType>>>"
							+ eventType);
					MessageDao.deleteRichTextMessageDataByMsgId(context,
							richData.getMsg_id());
					MessageDao.deleteMessageDataByMsgId(context,
							richData.getMsg_id(), eventType);
					newMessageList.remove(entity);
					downloadingMessageList.remove(entity);
				} else {
					downloadThumb(richData, entity, m, rdata, eventType,
							faildTime + 1);
				}
			} catch (IOException e) {
				// I/O errors, including the invalid-name case above, follow the same counting of
				// attempts and dropping.
				LogF.w(TAG, "download thum image fail. url:" + url, e);
				if (faildTime > 2) {
					Log.w(TAG, "三次下载失败丢弃这个富文本条消息 richData.getMsg_id()"
							+ richData.getMsg_id() + "    eventType>>>" + eventType);
					MessageDao.deleteRichTextMessageDataByMsgId(context,
							richData.getMsg_id());
					MessageDao.deleteMessageDataByMsgId(context, richData.getMsg_id(),
							eventType);
					newMessageList.remove(entity);
					downloadingMessageList.remove(entity);
				} else {
					downloadThumb(richData, entity, m, rdata, eventType, faildTime + 1);
				}
			}
		} else if (messageType.equals("text/audio")) {
			// Audio is added here on each call from storeOrUpdateConversation; its own retries
			// re-enter downloadRichTextMessageAudio directly, without adding it again.
			downloadingMessageList.add(entity);
			downloadRichTextMessageAudio(richData, entity, m, rdata, 0);
		} else {
			// Only text/file reaches this branch; it is stored and broadcast without any download.
			MessageDao.insertMessageData(context, m, eventType);
			RecentConversationDao.insertRecentConversationData(context, rdata,
					Account.getUserId(), 2);
			sendNewMessageBroadcast(richData.getTarget(), richData.getEventType());
		}
	}

	/**
	 * Downloads a received audio file, named by its MD5, into the user's audio directory in
	 * downLoadAudio's 64 KB blocks. Message and conversation rows are inserted, save_path recorded
	 * and the broadcast checked only when the full length is on disk. Failures and 404s retry with
	 * faildTime + 1 while faildTime is at most 2, so the fourth failure drops the message. A row
	 * with save_path already set does nothing.
	 */
	private void downloadRichTextMessageAudio(final RichTextMessageData richData,
			final MessageEntity entity, final MessageData mdata,
			final RecentConversationData rdata, final int faildTime) {
		if (richData != null) {
			String savePath = richData.getSave_path();
			if (savePath == null || savePath.equals("")) {
				String url = richData.getUrl();
				long fileSize = richData.getSize();// 获取当前文件的大小
				StringBuffer fileNameBuffer = new StringBuffer().append(richData
						.getFile_md5()); // 文件名
				// An unusable file name drops the message at once, with no retry.
				if (!isPlainFileName(fileNameBuffer.toString())) {
					Log.w(TAG, "invalid file name, drop message richData.getMsg_id()>>>"
							+ richData.getMsg_id() + "    eventType>>>"
							+ richData.getEventType());
					MessageDao.deleteRichTextMessageDataByMsgId(context,
							richData.getMsg_id());
					MessageDao.deleteMessageDataByMsgId(context,
							richData.getMsg_id(), richData.getEventType());
					newMessageList.remove(entity);
					downloadingMessageList.remove(entity);
					return;
				}
				// Each attempt makes a new callback object, so its file field starts out null
				// again.
				UpDownloader.DownloadCallback mCallback = new UpDownloader.DownloadCallback() {
					/** 目标文件 */
					File file;

					@Override
					public HttpResponse getHttpResult(HttpRequest params) {
						try {
							return bzLogicManager.getHttpResult(params);
						} catch (IOException e) {
							// An I/O error returns null to the block loop, which then calls
							// onFailed to start a new attempt or drop the message.
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onSucceed(String contentType, String contentMd5,
							byte[] data, long offset) {
						if (null == file) {
							String dirPath = StoreConfig.DIR_MESSAGE_AUDIO;
							dirPath = String.format(Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ "/" + dirPath, Account.getUserId());
							// The directory pattern is filled with the user id as in
							// downloadRichMessage, and the file is created on the first block
							// only.
							file = new File(dirPath, fileNameBuffer.toString());

							if (!file.exists()) {
								FileUtil.createNewFileAndParentDir(file);

							}
						}
						if (file.exists()) {
							FileUtil.writeBytesToFile(file, data, offset);
						}
					}

					@Override
					public void onProgressUpdate(long position, long fileLength) {
						// The rows are stored only when the reported position reaches the size and
						// the file on disk has exactly that length.
						if (position >= fileLength && null != file && file.exists()) {
							if (fileLength == file.length()) {
								MessageDao.insertMessageData(context, mdata,
										richData.getEventType());
								RecentConversationDao.insertRecentConversationData(
										context, rdata, Account.getUserId(), 2);
								ContentValues values = new ContentValues();
								values.put("save_path",
										file.getAbsolutePath());
								MessageDao.updateRichMessageBySyncId(context, values,
										richData.getSyncId());
								// Same broadcast rule as for thumbnails in downloadThumb.
								if (downloadingMessageList.size() > 0) {
									if (downloadingMessageList.get(
											downloadingMessageList.size() - 1)
											.getSyncId() >= entity.getSyncId()) {
										sendNewMessageBroadcast(richData.getTarget(),
												richData.getEventType());
									}
								} else {
									sendNewMessageBroadcast(richData.getTarget(),
											richData.getEventType());
								}
								newMessageList.remove(entity);
								downloadingMessageList.remove(entity);
							}

						}

					}

					@Override
					public void onFailed() {
						// A retry first deletes the partial file and calls updateRichReceive with
						// an empty string and 3, so the next attempt writes a fresh file.
						if (faildTime <= 2) {
							LogF.d(TAG,
									"ReceiverAudio:doReceiveAudio_loaded_error---onFailed--");
							if (file != null) {
								if (file.exists()) {
									file.delete();
								}
							}
							MessageDao.updateRichReceive(context, "", 3,
									richData.getSyncId());
							downloadRichTextMessageAudio(richData, entity, mdata,
									rdata, faildTime + 1);
						} else {
							Log.w(TAG, "三次下载失败丢弃这个富文本条消息 richData.getMsg_id()>>>"
									+ richData.getMsg_id() + "    eventType>>>"
									+ richData.getEventType());
							MessageDao.deleteRichTextMessageDataByMsgId(context,
									richData.getMsg_id());
							MessageDao.deleteMessageDataByMsgId(context,
									richData.getMsg_id(), richData.getEventType());
							newMessageList.remove(entity);
							downloadingMessageList.remove(entity);
						}
					}

					@Override
					public void onExpired() {
						// A 404 counts toward the same attempt limit, but the partial file is not
						// deleted.
						if (faildTime <= 2) {
							MessageDao.updateRichReceive(context, "", 3,
									richData.getSyncId());
							LogF.d(TAG,
									"ReceiverAudio:doReceiveAudio_loaded_error---onExpired--");
							downloadRichTextMessageAudio(richData, entity, mdata,
									rdata, faildTime + 1);
						} else {
							Log.w(TAG, "三次下载失败丢弃这个富文本条消息 richData.getMsg_id()>>>"
									+ richData.getMsg_id() + "    eventType>>>"
									+ richData.getEventType());
							MessageDao.deleteRichTextMessageDataByMsgId(context,
									richData.getMsg_id());
							MessageDao.deleteMessageDataByMsgId(context,
									richData.getMsg_id(), richData.getEventType());
							newMessageList.remove(entity);
							downloadingMessageList.remove(entity);
						}

					}
				};
				String durlStr = NCFTPUri.getBlockDownloadUri(url, null);
				// Runs on the calling thread; the callbacks above fire inside downLoadAudio's
				// block loop, and retries nest within it.
				downLoadAudio(durlStr, fileSize, Account.getCredential().trim(),
						mCallback);// 传下载的完整uri
			}
		}
	}

	/**
	 * True for a non-empty name with no '/' and no platform separator that is not "." or "..". For
	 * example, "abc_big.jpg" passes, while "a/b", "..", and the empty string fail.
	 */
	private static boolean isPlainFileName(String name) {
		return !TextUtils.isEmpty(name) && name.indexOf('/') < 0
				&& name.indexOf(File.separatorChar) < 0 && !".".equals(name)
				&& !"..".equals(name);
	}

	/**
	 * Fetches url in 64 KB ranges and passes each block to the callback with its start offset,
	 * then reports the next offset and the total size. For 150000 bytes the ranges are 0-65535,
	 * 65536-131071 and 131072-149999; after the third, offset 150000 passes endOffset and the loop
	 * ends, with 150000 of 150000 reported. A size of 0 ends the loop before any request or
	 * callback. A missing body, a non-200 status or an exception calls onFailed, a 404 calls
	 * onExpired, and each stops the loop.
	 */
	protected void downLoadAudio(String url, long fileSize, String credential,
			UpDownloader.DownloadCallback callback) {
		String mimetype = null;
		long offset = 0;
		// 按64KB分块下载
		long endOffset = 65536L < fileSize ? 65536L - 1
				: fileSize - 1;
		while (true) {
			if (offset <= endOffset && endOffset < fileSize) {
				try {
					String durlStr = NCFTPUri.getBlockDownloadUri(url, offset,
							endOffset + 1);
					HttpRequest request = new HttpRequest(durlStr, HttpRequest.GET);
					request.addHeader("Cookie",
							"ssic=" + URLEncoder.encode(credential, "UTF-8"));
					request.setConnectTimeout(CONNECT_TIMEOUT);
					request.setReadTimeout(LOADER_READ_TIMEOUT);
					HttpResponse result = callback.getHttpResult(request);
					if (result != null
							&& 200 == result.getResponseCode()) {
						byte[] data = result.getBytes();

						if (data != null) {
							// A non-empty Content-Type header replaces the mime type passed on;
							// otherwise the previous block's value is kept.
							List<String> list = result.getHeaderFields().get(
									"Content-Type");
							if (list != null && !list.isEmpty()) {
								final String m = list.get(0);
								if (!TextUtils.isEmpty(m)) {
									mimetype = m;
								}
							}
							// The MD5 argument is always null here.
							callback.onSucceed(mimetype, null, data, offset);
							// 更新偏移量
							offset = endOffset + 1;
							// The next range starts after the last one and spans at most 65536
							// bytes, clipped to fileSize - 1.
							endOffset = offset + 65536L > fileSize ? fileSize - 1
									: offset + 65536L - 1;

							callback.onProgressUpdate(offset, fileSize);
						} else {
							callback.onFailed();
							break;
						}
					} else if (result != null
							&& 404 == result.getResponseCode()) {
						callback.onExpired();
						break;
					} else {
						callback.onFailed();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailed();
					break;
				}
			} else {
				break;
			}
		}
	}

	/**
	 * 新消息存储成功后再发送广播
	 */
	private void sendNewMessageBroadcast(String contactId, int eventType) {
		// Announces a stored incoming message twice: first a global broadcast carrying only an
		// action, then a local broadcast whose BroadcastNewMessageArgs holds the event type and
		// the contact id. The contact id loses its "@" plus app key suffix: with app key k1,
		// "bob@k1" becomes "bob", while "@k1" alone is kept. A null or empty contactId leaves the
		// contact id unset.
		Intent notifyBroadcast = new Intent();
		notifyBroadcast.setAction("com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCASTNotify");
		context.sendBroadcast(notifyBroadcast);
		Intent intent = new Intent("com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST");
		BroadcastNewMessageArgs broadcastArgs = new BroadcastNewMessageArgs();
		if (!StringUtils.isNullOrEmpty(contactId)) {
			if (contactId.contains("@" + Account.getAppkey()) && !contactId.equals("@" + Account.getAppkey())) {
				String[] parts = contactId.split("@" + Account.getAppkey());// 去掉id后面的@appkey
				broadcastArgs.setContactId(parts[0]);
			} else {
				broadcastArgs.setContactId(contactId);
			}
		}
		
		broadcastArgs.setEventType(eventType);
		intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.NEW_MSG_BROADCAST", broadcastArgs);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		Log.i(TAG, "新消息存储成功，发送广播contactId>>>" + contactId + "    eventType>>>"
				+ eventType);

	}

	/**
	 * Handles only CMD_NEW_MSG_NOTIFY. It loads the sync key saved for this account and the
	 * notify's event type and starts processBNNewMsg from it for event types 1 and 2. Other
	 * commands, a null response and a null entity are ignored.
	 */
	@Override
	public void onHandleNotify(McpResponse response) {
		if (response == null || response.getProtoEntity() == null) {
			return;
		}
		switch (response.getCmd()) {
		case ClientInfoMap.CMD_NEW_MSG_NOTIFY:
			NewMsgNotifyArgs args = (NewMsgNotifyArgs) response.getProtoEntity();
			// The key is kept per account and per event type, the same one processBNNewMsg and
			// delMsgServer save after each pull.
			long syncKey = UserDataStore.getSyncKey(context, Account.getUserId(),
					args.getEventType());
			if (args.getEventType() == 1
					|| args.getEventType() == 2) {
				Log.i(TAG, "新消息通知到达EventType>>>" + args.getEventType()
						+ "      syncKey>>>" + syncKey);
				processBNNewMsg(args.getEventType(), syncKey);
			}
			break;

		default:
			break;
		}
	}
}
