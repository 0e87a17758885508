/*
 * Stores outgoing chat messages and their rich-media rows through the content provider, keeps the
 * recent-conversation list in step, and passes requests to the service's socket or HTTP layer.
 * sendMessage(Intent, int) chooses a path by content type: text, image, audio, video or cloud
 * file. A cloud-file send builds a CloudDiskTransferFileProcess, makes sure a token exists, asks
 * for an upload URL, uploads the file in blocks driven by a main-looper Handler, requests a share
 * link and sends that link as the message. DownloadCaiyunFile does the reverse for a received
 * cloud file: it resolves the stored link's 302 redirect and then downloads the file. Running
 * processes sit in the shared mLoadingProcess list and remove themselves when they succeed, fail
 * or move on to link creation, while subclasses supply message building, row insertion and image
 * sending.
 */
package cn.com.prinofen.logic;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Xml;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ClientInfo;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.parse.xml.CaiyunTokenRsv;
import cn.com.prinofen.parse.xml.CloudDiskUploadUrlInfo;
import cn.com.prinofen.parse.xml.CloudDiskUploadUrlParser;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protobuf.message.ACKSetFileDownloaded;
import cn.com.prinofen.protobuf.message.SVCSetFileDownloaded;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.protocol.socket.ObjectMsg;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.fetionmessage.MessageHelper;

import com.obvalin.util.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * Subclasses must implement getTextMessageRequest, insertMessage, sendImageMessage,
 * sendMultiPicMessage and uploadOpenApiRichMediaFile. Several other hooks here return null or do
 * nothing, so the behaviour of those paths depends on the subclass that overrides them.
 */
public abstract class BaseMessageLogic extends BaseLogic {
	private static final String TAG = "BaseMessageLogic";

	/**
	 * Downloads the file of a received cloud-file message in two steps. A worker thread requests
	 * the stored link with redirects turned off and keeps the Location of a 302 reply.
	 * dwFileHandler then starts an HttpUpAndDownloadCenter download on the main looper. A failure
	 * at any step broadcasts LOAD_IMAGE_PERCENT_FAILED and marks the stored row as failed.
	 */
	class DownloadCaiyunFile extends PauseBase {
		private Intent mIntent;
		private OutLinkInfo mOlInfo;
		private String mPath;
		private String mMsgId;
		private String mSenderUri;
		private boolean isFromCloud;
		/**
		 * Null until downloadFileImage starts a transfer. PauseProcess and CancelProcess call stop
		 * on it directly, so they expect a download that has already started.
		 */
		private HttpUpAndDownloadCenter mHttpDlCenter = null;
		/**
		 * Set by PauseProcess so that a failure callback arriving after the pause is not reported
		 * to the UI as a failed download.
		 */
		private boolean mIsPause;

		/**
		 * The conversation id extra arrives as a string and is parsed to a long, so a missing or
		 * non-numeric extra throws from the constructor. isFromCloud decides whether the row is
		 * read from the cloud-record table or from the ordinary message table.
		 */
		public DownloadCaiyunFile(Intent intent) {
			mIntent = intent;
			mOlInfo = null;
			mId = Long.parseLong(mIntent
					.getStringExtra(EXTRA_MESSAGE_CONVERSATION_ID));
			isFromCloud = mIntent.getBooleanExtra(IS_FILE_MESSAGE_CLOUD_RECORD,
					false);
			mIsPause = false;
		}

		/**
		 * Reads msg_id and formated_content for row mId, and for ordinary messages also
		 * receive_user_url, which is kept as the sender for the status report. It parses the
		 * object XML for link, name and size, builds the target path and starts the redirect
		 * lookup on a new thread. Every early exit reports failure, so callers always receive
		 * either a progress path or a failure broadcast.
		 */
		public void downloadFileByUrl() {
			String object = null;
			Cursor c = null;
			PrinofenLog.i(TAG, "mId is : " + mId);
			try {
				// Cloud records are queried without receive_user_url, so mSenderUri stays null for
				// them. It is only read by setStateOfFile, which the cloud branch of onSucceed
				// does not call.
				if (isFromCloud) {
					c = mService.getContentResolver().query(
							ProviderUris.cloudMessageUri,
							new String[] { "message_category",
									"formated_content",
									"msg_id" }, "_id = ?",
							new String[] { "" + mId }, null);
					if (c != null && c.moveToFirst()) {
						mMsgId = c.getString(c
								.getColumnIndex("msg_id"));
						object = c
								.getString(c
										.getColumnIndex("formated_content"));
					}
				} else {
					c = mService.getContentResolver().query(
							ProviderUris.messageUri,
							new String[] { "message_category",
									"formated_content",
									"msg_id",
									"receive_user_url" },
							"_id = ?", new String[] { "" + mId }, null);
					if (c != null && c.moveToFirst()) {
						mMsgId = c.getString(c
								.getColumnIndex("msg_id"));
						object = c
								.getString(c
										.getColumnIndex("formated_content"));
						mSenderUri = c
								.getString(c
										.getColumnIndex("receive_user_url"));
					}
				}
			} catch (Exception e1) {
				// A query error is only logged. object then stays null, and the empty check below
				// turns the error into a failure broadcast.
				e1.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}

			}

			// A missing or empty formated_content leaves nothing to parse, so the download is
			// reported as failed at once.
			if (TextUtils.isEmpty(object)) {
				sendFileDownloadFailedNotification();
			} else {
				// mOlInfo is shared with every later callback. Its mFilesize is parsed as a long
				// during download, progress and success handling, so it must hold a plain number.
				mOlInfo = MessageObjectUtil.parseOutLinkInfoByTag(object,
						"object");
				if (!TextUtils.isEmpty(mOlInfo.mLinkUrl)) {
					File pic_dest_file = PrinofenConfig
							.getPublicDir(PrinofenConfig.messageFilesDir);
					if (!pic_dest_file.exists()) {
						pic_dest_file.mkdirs();
					}

					// The stored file name is appended to the message files directory as given.
					// The containment check below decides whether that name may be used.
					mPath = pic_dest_file.getAbsolutePath() + File.separator
							+ mOlInfo.mFilename;
					// A name such as "../a.txt" resolves outside the directory and fails here, so
					// the download is reported as failed and no file is written.
					if (!isInsideDir(pic_dest_file, mPath)) {
						sendFileDownloadFailedNotification();
						return;
					}
					PrinofenLog.i(TAG, "path: " + mPath);
					PrinofenLog.i(TAG, "size is: " + mOlInfo.mFilesize);
					// The link request runs on its own thread. Its result reaches the main looper
					// through dwFileHandler, or through sendFileDownloadFailedNotification on
					// failure.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {

							// Connect and read timeouts are six seconds each. Redirect handling is
							// switched off so that the 302 reaches this code unchanged and its
							// Location header can be read.
							HttpClient httpClient = new DefaultHttpClient();
							HttpParams httpParam = httpClient.getParams();
							HttpConnectionParams.setConnectionTimeout(
									httpParam, 6000);
							HttpConnectionParams.setSoTimeout(httpParam, 6000);
							httpParam.setParameter(
									"http.protocol.handle-redirects", false);
							HttpGet httpGet = new HttpGet(mOlInfo.mLinkUrl);
							HttpResponse response;
							try {
								response = httpClient.execute(httpGet);

								// Only a 302 reply continues. Any other status, including a 200 or
								// a 301, is reported as failure.
								if (response != null
										&& response.getStatusLine()
												.getStatusCode() == 302) {
									Header[] heards = response.getAllHeaders();
									boolean isGet = false;
									// The first header whose name is exactly "Location" wins,
									// compared case-sensitively. Its value replaces mLinkUrl, and
									// message 1 hands control to the main looper, where the real
									// download starts.
									for (Header header : heards) {
										if ("Location".equals(header.getName())) {
											isGet = true;
											String url = header.getValue();
											mOlInfo.mLinkUrl = url;
											dwFileHandler
													.sendEmptyMessage(1);
											break;
										}
									}
									// A 302 that carries no Location header has no target, so it
									// fails like any other unusable reply.
									if (!isGet) {
										sendFileDownloadFailedNotification();
									}
								} else {
									sendFileDownloadFailedNotification();
								}
							} catch (Exception e) {
								sendFileDownloadFailedNotification();
								e.printStackTrace();
							} finally {
								// Shutting the connection manager down in finally releases the
								// client on the success, failure and exception paths alike.
								httpClient.getConnectionManager().shutdown();
							}

						}
					});
					thread.start();
				} else {
					sendFileDownloadFailedNotification();
				}

			}

		}

		/**
		 * Canonical paths resolve ".." segments and symbolic links. The target must start with the
		 * base followed by a separator, so with base "/files" the directory itself and a sibling
		 * such as "/files2/a" are both rejected. An IOException counts as outside.
		 */
		private boolean isInsideDir(File dir, String path) {
			try {
				String base = dir.getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Bound to the main looper, so downloads always start on the main thread, and failure-path
		 * removals from mLoadingProcess posted here run there as well. Any message starts the
		 * download of mPath, whatever its what value.
		 */
		private Handler dwFileHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Drops the previous center reference before downloadFileImage creates a new one.
				mHttpDlCenter = null;
				downloadFileImage(mPath);
			}

		};

		/**
		 * Creates a TYPE_DOWNLOAD task keyed by mId, with the expected size parsed from mFilesize.
		 * Its callbacks broadcast progress and, on success, store the local path. ResumeProcess
		 * also calls this method, and each call builds a new center for the same link and path.
		 */
		protected void downloadFileImage(String path) {
			File pic_dest_file = new File(path);
			if (!TextUtils.isEmpty(mOlInfo.mLinkUrl)) {
				mHttpDlCenter = new HttpUpAndDownloadCenter((int) mId,
						mOlInfo.mLinkUrl, pic_dest_file.getAbsolutePath(),
						Long.parseLong(mOlInfo.mFilesize),
						HttpUpAndDownloadCenter.TYPE_DOWNLOAD, new UpDownloader.DownloadCallback() {
							@Override
							public void onSucceed(String remoteUrl,
									String localPath) {
								
								// 文件离线接收速率上报
								try {
									// Sends a timing record (type 6, state 2) with the end time
									// and the size in KiB; a 2,097,152-byte file reports 2048. Any
									// exception here, such as a non-numeric size, is caught and
									// logged so the success handling below still runs.
									Intent fileIntent = new Intent();
									fileIntent.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
									fileIntent.putExtra("type", 6);
									fileIntent.putExtra("msgID", mId);
									fileIntent.putExtra("state", 2);
									fileIntent.putExtra("endTime",
											System.currentTimeMillis());
									fileIntent.putExtra("fileSize",
											(Long.parseLong(mOlInfo.mFilesize) / 1024L));
									mService.sendBroadcast(fileIntent);
								} catch (Exception e ) {
									PrinofenLog.e("ImageAdapter ", "-<埋点>文件离线接收速率接收成功后埋点出现异常");
									
								}
								// mIntent, which came in as the download request, is reused as the
								// success broadcast. It carries the message id, the local path and
								// the download flag.
								mLoadingProcess.remove(DownloadCaiyunFile.this);
								mHttpDlCenter = null;
								mIntent.setAction(LOAD_IMAGE_PERCENT_SUCCESS);
								mIntent.putExtra(SEND_PIC_ID, mId);

								mIntent.putExtra(EXTRA_MESSAGE_FILE_PATH,
										localPath);
								mIntent.putExtra(IS_FIEL_DOWNLOAD, true);
								mService.sendBroadcast(mIntent);

								// Both tables receive the local path in the content column. A
								// cloud record also gets receive_status 2 directly. An ordinary
								// message has its rich-text row marked by updateFileRichtext and
								// then reports FIN to the server with the file id, message uuid
								// and sender.
								ContentValues content = new ContentValues();
								content.put("content", localPath);
								if (isFromCloud) {
									content.put("receive_status", 2);
									mService.getContentResolver().update(
											ProviderUris.cloudMessageUri,
											content,
											"_id = " + mId,
											null);
								} else {
									mService.getContentResolver().update(
											ContentUris.withAppendedId(
													ProviderUris.messageUri,
													mId), content, null, null);
									updateFileRichtext(true, String.valueOf(mId));

									setStateOfFile(true, true,
											mOlInfo.mFilename,
											Long.parseLong(mOlInfo.mFilesize),
											mMsgId, mOlInfo.mFileId,
											mSenderUri);
								}

							}

							@Override
							public void onStart(long totalSize) {

							}

							@Override
							public void onProgressUpdate(long process,
									long totalSize) {

								// SEND_PIC_INDEX holds the bytes received so far. SEND_PIC_MAX
								// holds the size taken from the message, not the totalSize
								// reported by the downloader.
								Intent picIntent = new Intent();
								picIntent.setAction(LOAD_IMAGE_PERCENT);
								picIntent.putExtra(SEND_PIC_ID, mId);
								picIntent.putExtra(SEND_PIC_INDEX, process);
								picIntent.putExtra(IS_FIEL_DOWNLOAD, true);
								picIntent.putExtra(SEND_PIC_MAX,
										Long.parseLong(mOlInfo.mFilesize));
								mService.sendBroadcast(picIntent);

							}

							@Override
							public void onFailed() {
								// While mIsPause is set, failures are not reported, so the message
								// keeps its state and ResumeProcess can start it again.
								if(!mIsPause){
									sendFileDownloadFailedNotification();
								}
								
							}

							@Override
							public HttpResponse2 getHttpResult(
									HttpRequest2 request) {
								return null;
							}

							@Override
							public void onExpired() {
								sendFileDownloadFailedNotification();

							}

						});
				// The download flag is set before startTask so that the task is configured before
				// it begins.
				mHttpDlCenter.setCaiyunDownload(true);
				mHttpDlCenter.startTask();
			} else {
				sendFileDownloadFailedNotification();

			}

		}

		/**
		 * May be reached from the worker thread of downloadFileByUrl or from download callbacks.
		 * mLoadingProcess is a plain ArrayList, so the removal always runs on the main looper:
		 * directly when already there, otherwise posted through dwFileHandler. The broadcast and
		 * the database update run on the calling thread.
		 */
		private void sendFileDownloadFailedNotification() {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				mLoadingProcess.remove(this);
			} else {
				dwFileHandler.post(new Runnable() {
					@Override
					public void run() {
						mLoadingProcess.remove(DownloadCaiyunFile.this);
					}
				});
			}
			Intent picIntent = new Intent();
			picIntent.putExtra(IS_FIEL_DOWNLOAD, true);
			picIntent.putExtra(SEND_PIC_ID, mId);
			picIntent.setAction(LOAD_IMAGE_PERCENT_FAILED);
			mService.sendBroadcast(picIntent);

			// Cloud records mark their own row with receive_status 3. Ordinary messages mark their
			// rich-text row as failed instead.
			if (isFromCloud) {
				ContentValues content = new ContentValues();
				content.put("receive_status", 3);
				mService.getContentResolver().update(
						ProviderUris.cloudMessageUri, content,
						"_id = " + mId, null);
			} else {
				updateFileRichtext(false, String.valueOf(mId));
			}
		}

		/**
		 * Sets the pause flag before stopping the transfer, so any failure callback that the stop
		 * triggers is not reported.
		 */
		@Override
		public void PauseProcess() {
			PrinofenLog.i(TAG, "downloading of caiyun file file is paused!!!");
			mIsPause =true;
			mHttpDlCenter.stop();
		}

		/**
		 * Clears the pause flag and restarts the transfer through downloadFileImage with the same
		 * path and link.
		 */
		@Override
		public void ResumeProcess() {
			PrinofenLog.i(TAG, "downloading of caiyun file file is resumed!!!");
			mIsPause = false;
			downloadFileImage(mPath);

		}

		/**
		 * Clears the pause flag, stops the transfer and reports failure. Reporting the failure
		 * also removes this process from mLoadingProcess.
		 */
		@Override
		public void CancelProcess() {
			mIsPause = false;
			mHttpDlCenter.stop();
			sendFileDownloadFailedNotification();
		}
	}

	/**
	 * Uploads a local file to cloud storage and sends its share link as a message. Calls go in
	 * this order. The constructor reads the intent. saveMessageInTable stores the row, except for
	 * SMS-center uploads. Once a token exists, retrieveUrl asks for an upload URL, and
	 * UploadDataToCloudDisk sends the file block by block. createFileLink then requests a share
	 * link and the link XML is sent. mUrlInfo holds the parsed upload answer: task id, upload URL,
	 * content id and need-upload flag.
	 */
	class CloudDiskTransferFileProcess extends PauseBase {
		private Intent mIntent;
		private boolean isFileExists;
		private String mBigPath;
		private String mFileName;
		private File mFile;
		private String mMD5;
		private long mFileSize;
		private String mPhoneNum;
		private String mTarget;
		private int mContentType;
		private int mRecentType;
		private long mMsgId;
		/**
		 * uuid of the stored message, used when the share link is finally sent over the socket.
		 */
		private String mUuid;

		/**
		 * 云盘相关变量
		 * */
		private CloudDiskUploadUrlInfo mUrlInfo;
		/**
		 * Retry limits: up to three consecutive retries of one block, and up to fifteen retries
		 * across the whole file.
		 */
		private final int mMaxBlockRetryCount = 3;
		private final int mMaxFileRetryCount = 15;
		private boolean mUploadPause;
		/**
		 * Block size in bytes: 64 KiB by default, 8 KiB for files under 64 KiB and 16 KiB for
		 * files under 256 KiB. A 100,000-byte file therefore uses 16,384-byte blocks.
		 */
		private long mContentLength;
		/**
		 * Index of the block being sent. Multiplied by mContentLength it also gives the progress
		 * offset shown to the UI.
		 */
		private int mCurTimes;
		/**
		 * Main-looper handler created by UploadDataToCloudDisk. Each message it handles broadcasts
		 * progress and then sends the block at mCurTimes.
		 */
		private Handler mHandler;
		/**
		 * Raw text of the last upload-URL answer. On failure it is saved in the rich-text row's
		 * file_md5 column. On resend it is read back and parsed again so the same upload task can
		 * continue.
		 */
		private String mUploadBody;
		/**
		 * mBlockCount counts the retries of the current block and goes back to zero after every
		 * successful block. mFileCount counts retries for the whole file and is never reset.
		 */
		private int mBlockCount;
		private int mFileCount;
		/**
		 * Either flag makes UploadBlockOfFile return before it reads the next block.
		 */
		private boolean mIsCancel;
		private boolean isDeviceFile;
		private boolean isSmsCenterUploadFile;
		private boolean mIsResend;
		private String contentID;

		/**
		 * Content type and recent type default to 25 and switch to 26 when the intent says
		 * "application/oldfile". The file name is the text after the last "/", so
		 * "/sdcard/a/report.pdf" gives "report.pdf". The MD5 of the whole file is computed here,
		 * on the calling thread.
		 */
		public CloudDiskTransferFileProcess(Intent intent) {
			isFileExists = false;
			mIntent = intent;
			isSmsCenterUploadFile = mIntent.getBooleanExtra(
					EXTRA_IS_SMS_CENTER_FILE, false);
			mIsResend = mIntent.getBooleanExtra(RE_SEND_MESSAGE, false);

			mContentType = 25;
			contentID = mIntent.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID");
			mRecentType = 25;
			mBigPath = intent.getStringExtra(EXTRA_MESSAGE_FILE_PATH);

			mMsgId = -1;
			mPhoneNum = getPhoneNumber();
			mTarget = mIntent
					.getStringExtra(CONVERSATION_TARGET);
			mUploadPause = false;
			isDeviceFile = mIntent.getBooleanExtra(IS_SEND_FILE_TO_DEVICE,
					false);

			mContentLength = 64 * 1024;
			mCurTimes = 0;
			mUploadBody = null;
			mBlockCount = 0;
			mFileCount = 0;
			mIsCancel = false;
			String contextType = intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
			if (contextType != null
					&& contextType.equals("application/oldfile")) {// 老版文件消息
				mContentType = 26;
				mRecentType = 26;
			}
			if (!TextUtils.isEmpty(mBigPath)) {
				mFileName = mBigPath.substring(
						mBigPath.lastIndexOf("/") + 1, mBigPath.length());
				mFile = new File(mBigPath);

				isFileExists = mFile.exists();
				// A missing file is reported as failed at once, and the rest of the setup is
				// skipped.
				if (!isFileExists) {
					sendUploadFailedNotifcation();
					return;
				} else {
					mMD5 = Md5Util.computeFileMd5(mFile);
					mFileSize = mFile.length();
					// Chooses the block size from the file size. 50,000 bytes gives 8,192-byte
					// blocks, 200,000 bytes gives 16,384, and anything larger keeps 65,536.
					if (mFileSize < 64 * 1024) {
						mContentLength = 8 * 1024;

					} else if (mFileSize < 256 * 1024) {
						mContentLength = 16 * 1024;
					}
				}
			}

			// Resends and SMS-center uploads name an existing row, so the "_id" extra fills both
			// mId and mMsgId.
			if (mIsResend|| isSmsCenterUploadFile) {
				mId = mIntent.getIntExtra("_id", -1);
				mMsgId = mId;
			}
			
			// A content id means the file is already in cloud storage. Name and size come from the
			// intent, no upload takes place, and retrieveUrl goes straight to createFileLink.
			if (!TextUtils.isEmpty(contentID)) {
				mFileName = mIntent
						.getStringExtra(EXTRA_MESSAGE_FILE_PATHNAME);
				mFileSize = mIntent.getLongExtra(EXTRA_MESSAGE_FILE_PATHSIZE, 0);

				mUrlInfo = new CloudDiskUploadUrlInfo();
				mUrlInfo.mContentId = contentID;
			}
		}

		/**
		 * Stores the message row through saveFileMessage and decides whether a cloud request is
		 * still needed. It returns false when the message content already holds an HTTP URL; in
		 * that case the message is sent at once and the process leaves mLoadingProcess. For a new
		 * send with a local file or a content id, the object XML with name and size and the
		 * "application/cyfile" type are first put on the intent.
		 */
		public boolean saveMessageInTable() {
			boolean isRequest = true;
			String format = null;
			if ((mFile != null && mFile.exists())
					|| !TextUtils.isEmpty(contentID)) {
				// On a resend the format stays null here and is read from the stored row further
				// down.
				if (!mIsResend) {
					if (mFile != null) {
						mFileSize = mFile.length();
					}
					OutLinkInfo olInfo = new OutLinkInfo();
					olInfo.mFilename = mFileName;
					olInfo.mFilesize = mFileSize + "";
					format = MessageObjectUtil.buildOutLinkXml(olInfo, null,
							"<objects>", "<object");
					
					mContentType = 25;
					mRecentType = 25;
					mIntent.putExtra(
							EXTRA_MESSAGE_FORMAT_CONTENT, format);
					mIntent
							.putExtra(EXTRA_MESSAGE_CONTENT_TYPE,
									"application/cyfile");
				}
			} else {
				format = mIntent
						.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
			}
			String contentType = mIntent
					.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
			/**
			 * 如果是重发，不用再次保存数据
			 * */
			if (mIsResend) {
				// saveFileMessage still runs on a resend. The row is then read again for format,
				// uuid, type, local path and SMS flag. Types 25 and 26 restore the matching
				// content type and the "SendFile" event.
				saveFileMessage(mIntent, mIsResend,mRecentType, mContentType);
				mId = mIntent.getIntExtra("_id", -1);
				Cursor cursor = null;
				try {
					cursor = mService.getContentResolver().query(
							ProviderUris.messageUri,
							new String[] {
									"formated_content",
									"msg_id",
									"message_type",
									"content","from_sms_up"},
							"_id = ?", new String[] {String.valueOf(mId)}, null);
					if (cursor != null && cursor.moveToFirst()) {
						format = cursor.getString(cursor.getColumnIndex("formated_content"));
						mUuid = cursor.getString(cursor.getColumnIndex("msg_id"));
						int type = cursor.getInt(cursor.getColumnIndex("message_type"));
						mBigPath = cursor.getString(cursor.getColumnIndex("content"));
						mIntent.putExtra(
								EXTRA_SMS_TYPE,
								cursor.getInt(cursor.getColumnIndex("from_sms_up")));
						if(type == 25){
							contentType = "application/cyfile";
							mIntent.putExtra(CONVERSATION_MESSAGE_EVENT,
									"SendFile");
						}else if(type == 26){
							contentType = "application/oldfile";
							mIntent.putExtra(CONVERSATION_MESSAGE_EVENT,
									"SendFile");
						}
						// Repeats the constructor's setup from the stored path: file, MD5, size
						// and block size. The MD5 is computed before the existence check.
						if (!TextUtils.isEmpty(mBigPath)) {
							mFileName = mBigPath.substring(mBigPath
									.lastIndexOf("/") + 1, mBigPath.length());
							mFile = new File(mBigPath);
							mMD5 = Md5Util.computeFileMd5(mFile);
							if (mFile.exists()) {
								mFileSize = mFile.length();
								if (mFileSize < 64 * 1024) {
									mContentLength = 8 * 1024;

								} else if (mFileSize < 256 * 1024) {
									mContentLength = 16 * 1024;
								}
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
				// If the stored content already carries a URL, the message is sent again without
				// uploading. Otherwise the previous upload answer is loaded from the rich-text row
				// into mUploadBody, so retrieveUrl can try to continue that task.
				boolean hasUrl = MessageHelper.hasHttpUrl(contentType, format);
				if(hasUrl){
					isRequest = false;
					mLoadingProcess.remove(this);
					sendMessage(mIntent, mMsgId, mUuid, mTarget,
							format, contentType);
				
				}else{
					
					/** 检查是否存在文件的路径在数据库中 */
					String file_hash = null;
					Cursor c = null;
					try {
						mUploadBody = null;
						c = mService.getContentResolver().query(ProviderUris.richTextMessageUri,
								new String[] { "file_md5" },
								"conversation_id = ?", new String[]{String.valueOf(mId)},
								null);
						if (c != null && c.moveToFirst()) {
							int index = c.getColumnIndex("file_md5");
							file_hash = c.getString(index);
							mUploadBody = file_hash;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					} finally {
						if (c != null) {
							c.close();
							c = null;
						}
					}

					// Marks the row as sending again before the upload resumes.
					ContentValues values = new ContentValues();
					values.put("send_status", 2);
					mService.getContentResolver().update(
							ContentUris.withAppendedId(
									ProviderUris.messageUri, mId), values,
							null, null);
				}
			
			} else {
				// saveFileMessage must return a non-null result here. The base version returns
				// null, so this path relies on a subclass override. The new row id becomes both
				// mMsgId and mId.
				InfoAfterSaveData temp = saveFileMessage(mIntent, mIsResend,
						mRecentType, mContentType);
				mMsgId = temp.mMsgId;
				mUuid = temp.mUuid;
				mId = mMsgId;
				
				// Content that already holds an HTTP URL needs no upload, so it is sent directly
				// and no cloud request follows.
				boolean hasUrl = MessageHelper.hasHttpUrl(contentType, format);
				if(hasUrl){
					isRequest = false;
					
					mLoadingProcess.remove(this);
					sendMessage(mIntent, mMsgId, mUuid, mTarget,
							format, contentType);
				
				}

			}
			return isRequest;
		}
		
		/**
		 * Entry point once a valid token exists. With a content id it goes straight to link
		 * creation. Otherwise it resets mCurTimes. On the first call of a resend with a stored
		 * answer that parses, it syncs the existing task instead. mIsResend is cleared first, so
		 * when SyncUploadTaskInfo falls back to retrieveUrl, that call asks for a fresh URL rather
		 * than syncing again.
		 */
		public void retrieveUrl() {
			PrinofenLog.i(TAG, "retrieveUrl()");
			if (!TextUtils.isEmpty(contentID)) {
				createFileLink();
			} else {
				mCurTimes = 0;
				if (mIsResend) {
					mIsResend = false;
					mUrlInfo = CloudDiskUploadUrlParser.getParsedUrlInfo(mUploadBody);
					if (mUrlInfo != null) {
						SyncUploadTaskInfo();
						return;
					}
				}
				// Without a local file or a phone number the request cannot be built, so the
				// upload fails.
				if ((mFile == null || !mFile.exists())) {
					sendUploadFailedNotifcation();
				} else {
					if (TextUtils.isEmpty(mPhoneNum)) {
						sendUploadFailedNotifcation();
					} else {
						// The request body carries phone number, file name, size and MD5. The
						// token and app version go into the wrapper. The answer arrives in the
						// listener below.
						HttpRequest2 request = GetCaiyunInfo.wrapperUrlUpload(
								GetCaiyunInfo.wrapUrlUploadRequestBody(
										mPhoneNum, mFileName, mFileSize, mMD5),
								mCloudTokenRsv, mVersion);
						PrinofenLog.i(TAG,"request: " + request);
						request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
							@Override
							public void onHttpResponse(HttpResponse2 response) {
								int code = response.getResponseCode();
								PrinofenLog.i(TAG, "response code：" + code);
								if (code == 200) {
									byte[] content = response.getBody();
                                    PrinofenLog.i(TAG, "content: " + content);
									if (content != null && content.length > 0) {
										// Decoded with the platform default charset.
										String strContent = new String(content);
										// "resultCode" is ten characters long, so the window is the
										// up to ten characters right after that word. The
										// 9424 check looks only inside this window. A 9424 opens
										// the cloud-storage web page and fails the upload.
										int codeIndex = strContent.indexOf("resultCode");
										String strCode = codeIndex < 0 ? "" : strContent.substring(
												Math.min(strContent.length(), codeIndex + 10),
												Math.min(strContent.length(), codeIndex + 20));
										if (strCode.contains("9424")) {
											startWebForCaiyun(mPhoneNum);
											sendUploadFailedNotifcation();
										} else {
											// The raw answer is kept so that a failed upload can
											// store it and a later resend can continue the same
											// task.
											mUploadBody = strContent;
											CloudDiskUploadUrlInfo urlInfo = CloudDiskUploadUrlParser
													.getParsedUrlInfo(strContent);
											mUrlInfo = urlInfo;
											if (mUrlInfo == null) {// 请求失败
												sendUploadFailedNotifcation();
											} else {

												// A need-upload flag of "1" with a URL starts the
												// block upload. "0" means the server already has the
												// file, so only a link is requested. Any other
												// answer fails the upload.
												if (!TextUtils.isEmpty(urlInfo.mUploadUrl)
														&& urlInfo.mIsNeedUpload.equalsIgnoreCase("1")) {
													UploadDataToCloudDisk();
												} else if ("0".equalsIgnoreCase(mUrlInfo.mIsNeedUpload)) {
													createFileLink();
												} else {
													sendUploadFailedNotifcation();
												}

											}
										}
									} else {
										sendUploadFailedNotifcation();
									}

								} else {
									sendUploadFailedNotifcation();
								}
							}
						});

						mService.sendHttpRequest(request);
					}
				}
			}
		}
		
		/**
		 * Builds a storage web-page address from the current token and the account, and opens it
		 * through NetworkUtil.openUrl.
		 */
		private void startWebForCaiyun(String account) {
			StringBuilder url = new StringBuilder();
			url.append("http://cloud.example:7070/portal/storage/storage.jsp?token=");
			url.append(mCloudTokenRsv.getToken());
			url.append("&account=" + account);
			PrinofenLog.i(TAG, "startWebForCaiyun()");
			NetworkUtil.openUrl(mService, url.toString());
		}

		/**
		 * Public so that FileTransferResponse can call it when the token request fails. It always
		 * removes the process from mLoadingProcess. An SMS-center upload only broadcasts
		 * UPLOAD_FAIL with the id cast to int.
		 */
		public void sendUploadFailedNotifcation() {
			mLoadingProcess.remove(this);
			if (isSmsCenterUploadFile) {
				Intent uploadFail = new Intent(SmsLogic.ACTION_UPLOAD_FAIL);
				uploadFail.putExtra(SmsLogic.UPLOAD_ID,(int)mMsgId);
				mService.sendBroadcast(uploadFail);
			}else{
				// Marks the message with send_status 3. It saves mUploadBody into the rich-text
				// row so a resend can continue the same task, sets the recent-conversation row to
				// message_state 3 and broadcasts the failure. In performance-test mode it also
				// sends an extra broadcast.
				ContentValues values = new ContentValues();
				values.put("send_status", 3);
				mService.getContentResolver().update(
						ContentUris.withAppendedId(ProviderUris.messageUri,
								mMsgId), values, null, null);
				ContentValues filevalues = new ContentValues();
				if (mUploadBody != null) {
					filevalues.put("file_md5", mUploadBody);
				}
				mService.getContentResolver().update(ProviderUris.richTextMessageUri,
						filevalues, "conversation_id= ?", new String[] { "" + mMsgId });
				updateRecentConversation(mMsgId, false, "");
				
				Intent intent = new Intent();
				intent.setAction(LOAD_IMAGE_PERCENT_FAILED);
				intent.putExtra(BaseMessageLogic.IS_FIEL_DOWNLOAD, false);
				intent.putExtra(BaseMessageLogic.SEND_PIC_ID, mId);
				mService.sendBroadcast(intent);
				// 性能测试广播
				if(PrinofenConfig.isPerformanceTestOpen() ){
					LogWriter.sendUploadFailedBroadcast(mService);
				}
			
			}
		
		}

		/**
		 * Broadcasts a start timing record (type 5, state 1), creates mHandler and sends the
		 * current block directly. All later blocks, and retries, go through the handler.
		 */
		private void UploadDataToCloudDisk() {
			// 文件离线发送速率开始埋点
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
			intent.putExtra("type", 5);
			intent.putExtra("msgID", mId);
			intent.putExtra("state", 1);
			intent.putExtra("startTime",
					System.currentTimeMillis());
			mService.sendBroadcast(intent);

			// Both successful steps (what 1) and delayed retries (an empty Message) arrive here.
			// The broadcast reports the offset mCurTimes * mContentLength out of mFileSize.
			// SMS-center uploads use their own action and extras.
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Intent intent ;
					if(isSmsCenterUploadFile ){
						intent = new Intent(SmsLogic.ACTION_UPLOAD_PROGRESS);
						intent.putExtra(SmsLogic.UPLOAD_ID, (int) mMsgId);
						intent.putExtra("UPLOAD_PROGRESS_INDEX", mCurTimes * mContentLength);
						intent.putExtra("UPLOAD_PROGRESS_MAX", mFileSize);
					}else{
						intent = new Intent();
						intent.putExtra(SEND_PIC_ID, mId);
						intent.putExtra(SEND_PIC_INDEX, mCurTimes * mContentLength);
						intent.putExtra(SEND_PIC_MAX, mFileSize);
						intent.setAction(LOAD_IMAGE_PERCENT);
						intent.putExtra(IS_FIEL_DOWNLOAD, false);
					}
					
					mService.sendBroadcast(intent);
					UploadBlockOfFile();
				}
			};
			UploadBlockOfFile();
		}

		/**
		 * Reads the range of block mCurTimes from start to end, with end clipped to the file size.
		 * When the process is paused or cancelled it returns without a request, and nothing
		 * further happens until ResumeProcess calls it again.
		 */
		private void UploadBlockOfFile() {
			long start;
			long end;
			start = mCurTimes * mContentLength;
			end = mContentLength + start;
			if (end > mFileSize) {
				end = mFileSize;
			}
			if(!mIsCancel && !mUploadPause){
				byte[] content = FileUtils2.readBytesInRange(mFile, start, end);
				PrinofenLog.i(TAG, "UploadBlockOfFile()");
				PrinofenLog.i(TAG, "mCurTimes is: " + mCurTimes + " start is: " + start + " end is: " + end);
				// A null or empty read sends no request and reports no failure, so no further step
				// follows for this process.
				if (content != null && content.length != 0) {
					HttpRequest2 requrest = getCloudDiskUploadRequest(mUrlInfo, mCurTimes,
							mContentLength);
					PrinofenLog.i(TAG, requrest.toString());
					requrest.setBody(content);
					requrest.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
						@Override
						public void onHttpResponse(HttpResponse2 response) {
							// The reply body is only logged. Success is decided by the status code
							// alone.
							int code = response.getResponseCode();
							byte[] content = response.getBody();
							if(content!= null && content.length>0){
								PrinofenLog.i(TAG, "response is: " + new String(content));
							}
							if (code == 200) {
								// Block indexes run from 0 up to and including (mFileSize - 1) /
								// mContentLength, the block of the last byte, so the upload ends
								// when the block at that index succeeds. For a 100,000-byte file
								// with 16,384-byte blocks, 99999 / 16384 = 6, so blocks 0 to 6 are
								// sent, and block 6 starts at byte 98,304; a 16,384-byte file with
								// 8,192-byte blocks ends with block 1.
								if (mCurTimes < (mFileSize - 1) / mContentLength) {
									mCurTimes++;
									mHandler.sendEmptyMessage(1);
									mBlockCount = 0;
								} else {
									// 文件离线发送速率发送成功后埋点
									try {
										// After the last block, an end timing record is broadcast
										// (type 5, state 2) with the size in KiB. Link creation
										// starts next, and a non-SMS upload also broadcasts
										// LOAD_IMAGE_PERCENT_SUCCESS.
										Intent fileIntent = new Intent();
										fileIntent.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
										fileIntent.putExtra("type", 5);
										fileIntent.putExtra("msgID", mId);
										fileIntent.putExtra("state", 2);
										fileIntent.putExtra("endTime",
												System.currentTimeMillis());
										fileIntent.putExtra("fileSize",
												(mFileSize / 1024L));
										mService.sendBroadcast(fileIntent);
									} catch (Exception e ) {
										PrinofenLog.e("ImageAdapter ", "-<埋点>五、文件离线发送速率发送成功后埋点出现异常");
										
									}
									createFileLink();
									if(!isSmsCenterUploadFile){
										Intent intent = new Intent(
												LOAD_IMAGE_PERCENT_SUCCESS);
										intent.putExtra(SEND_PIC_ID, mId);
										mService
												.sendBroadcast(intent);
									}
								
								}
							} else {
								// A non-200 reply retries the same block after 15 seconds while
								// both limits allow it. Counting tries: the first three failures
								// of a block are retried (mBlockCount goes 0→1→2→3), and the
								// fourth fails the upload. Across the whole file, fifteen retries
								// in total are allowed.
								if (mBlockCount < mMaxBlockRetryCount
										&& mFileCount < mMaxFileRetryCount) {
									mBlockCount ++;
									mFileCount ++;
									PrinofenLog.i(TAG, "mBlockCount: " + mBlockCount + " mFileCount: " + mFileCount);
									Message msg = Message.obtain();
									mHandler.sendMessageDelayed(msg, 15 * 1000);
								} else {
									sendUploadFailedNotifcation();
								}
							}
						}
					});

					mService.sendHttpRequest(requrest);
				}
			}
			
		}

		/**
		 * Removes the process from mLoadingProcess at once, so pause and cancel no longer reach
		 * it. Without a given content id it takes the one from the upload answer. It then requests
		 * a share link for that content and turns the reply into the object XML that is sent as
		 * the message.
		 */
		private void createFileLink() {
			mLoadingProcess.remove(this);
			if (contentID == null) {
				contentID = mUrlInfo.mContentId;
			}
			HttpRequest2 request = GetCaiyunInfo
					.wrapperFileDownloadUrl(GetCaiyunInfo
							.wrapFileLinkUrlRequestBody(mCloudTokenRsv, mPhoneNum,
									contentID), mCloudTokenRsv, mVersion);
			PrinofenLog.i(TAG, "createFileLink()");
			PrinofenLog.i(TAG, "request: " + request.toString());
			request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					int code = response.getResponseCode();
					PrinofenLog.i(TAG, "response code：" + code);
					if (code == 200) {
						byte[] content = response.getBody();
						if (content != null && content.length > 0) {
							String str = new String(content);
							PrinofenLog.i(TAG, "content: " + str);
							OutLinkInfo olInfo = null;
							try {
								ByteArrayInputStream is = new ByteArrayInputStream(
										str.getBytes());
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(is, "UTF-8");
								int eventCode = parser.getEventType();
								// START_DOCUMENT creates the info object, so it exists before any
								// tag is read. A later fileLink element overwrites an earlier one.
								// Parse errors are logged, and a missing link then fails the
								// upload below.
								while (eventCode != XmlPullParser.END_DOCUMENT) {
									switch (eventCode) {
									case XmlPullParser.START_DOCUMENT:
										olInfo = new OutLinkInfo();
										break;
									case XmlPullParser.START_TAG:
										String name = parser.getName();
										if ("fileLink".equals(name)) {
											olInfo.mLinkUrl = parser.nextText();
										}
										break;
									default:
										break;
									}
									eventCode = parser.next();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (olInfo == null || TextUtils.isEmpty(olInfo.mLinkUrl)) {
								sendUploadFailedNotifcation();
							} else {
								
								String oldFileName = mFileName;
								// The file id is the MD5 when one was computed; a file given only
								// by content id uses that content id instead.
								if (mMD5 == null) {
									olInfo.mFileId = mUrlInfo.mContentId;
								} else {
									olInfo.mFileId = mMD5;
								}
								olInfo.mFilename = oldFileName;
								olInfo.mFilesize = String.valueOf(mFileSize);
								// The type is the text after the last dot, so "a.tar.gz" gives
								// "gz". A name without a dot gets "unkown".
								if (mFileName.contains(".")) {
									olInfo.mFiletype = mFileName
											.substring(mFileName
													.lastIndexOf(".") + 1);
								} else {
									olInfo.mFiletype = "unkown";
								}
								olInfo.mDesc = "彩云文件传输";
								String objXml = MessageObjectUtil.buildOutLinkXml(
										olInfo, null, "<objects>", "<object");

								// SMS-center uploads carry the link fields in a CardMessage
								// broadcast. Other uploads store the XML in formated_content and
								// send it as "application/cyfile" with the "SendFile" event.
								if(isSmsCenterUploadFile){
									CardMessage message = new CardMessage();
									message.setCardType("CYFILE");
									message .setCardTitle(olInfo.mFileId);
									message .setCardUrl(olInfo.mLinkUrl);
									message .setCardDesc(olInfo.mFilename);
									message .setCardExtra(olInfo.mFilesize);
									message .setEventName(olInfo.mFiletype);
									message .setGroupId(olInfo.mDesc);		
									
									Intent uploadSuccess = new Intent(SmsLogic.ACTION_UPLOAD_SUCCESS);
									uploadSuccess.putExtra(SmsLogic.UPLOAD_ID, (int) mMsgId);
									uploadSuccess.putExtra("UPLOAD_CONTENT", message.toString());
									mService.sendBroadcast(uploadSuccess);
									
								}else{
									ContentValues values = new ContentValues();
									values.put("formated_content",
											objXml);
									
									mService.getContentResolver().update(ContentUris.withAppendedId(ProviderUris.messageUri, mMsgId),values, null, null);
									mIntent.putExtra(CONVERSATION_MESSAGE_EVENT,"SendFile");
									sendMessage(mIntent, mMsgId, mUuid,
											mTarget, objXml,
											"application/cyfile", mIsResend);
								}
							}
						} else {
							sendUploadFailedNotifcation();
						}

					} else {
						sendUploadFailedNotifcation();
					}
				}
			});

			mService.sendHttpRequest(request);
		}

		/**
		 * Asks the server for the state of a stored upload task and continues from its offset. It
		 * reads taskID, uploadURL, pgs and contentID. An empty body or a non-200 reply falls back
		 * to retrieveUrl, which then requests a fresh URL because mIsResend is already cleared.
		 */
		private void SyncUploadTaskInfo() {
			HttpRequest2 request = GetCaiyunInfo
					.wrapperSyncUploadInfo(GetCaiyunInfo
							.wrapSyncUploadTaskRequestBody(mPhoneNum,
									mUrlInfo.mUploadTaskId, mUrlInfo.mContentId),
							mCloudTokenRsv, mVersion);
			PrinofenLog.i(TAG, "SyncUploadTaskInfo()");
			PrinofenLog.i(TAG, "request: " + request.toString());
			request.setOnHttpResponse(new NetworkManager2.HttpResponseListener() {
				@Override
				public void onHttpResponse(HttpResponse2 response) {
					int code = response.getResponseCode();
					PrinofenLog.i(TAG, "response code：" + code);
					if (code == 200) {
						byte[] content = response.getBody();
						if (content != null && content.length > 0) {
							String str = new String(content);
							PrinofenLog.i(TAG, "content: " + str);
							try {
								ByteArrayInputStream is = new ByteArrayInputStream(
										str.getBytes());
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(is, "UTF-8");
								int eventCode = parser.getEventType();
								// Stays "0" when the reply has no pgs element, so the file-size
								// comparison below treats the upload as not started.
								String offsetTime = "0";
								while (eventCode != XmlPullParser.END_DOCUMENT) {
									switch (eventCode) {
									case XmlPullParser.START_TAG:
										String name = parser.getName();
										if ("taskID".equals(name)) {
											mUrlInfo.mUploadTaskId = parser
													.nextText();
										} else if ("uploadURL".equals(name)) {
											mUrlInfo.mUploadUrl = parser
													.nextText();
											PrinofenLog
													.i(TAG, "current url: "
															+ mUrlInfo.mUploadUrl);
										} else if ("pgs".equals(name)) {
											// pgs is the byte offset already stored. Integer
											// division turns it into a block index: 40,000 with
											// 16,384-byte blocks gives block 2, which starts at
											// 32,768, so bytes from 32,768 are sent again. A
											// non-numeric value throws and ends in failure.
											offsetTime = parser
													.nextText();
											mCurTimes = (int) (Integer
													.parseInt(offsetTime) / mContentLength);
											PrinofenLog
													.i(TAG, "current times: "
															+ mCurTimes);
										} else if ("contentID".equals(name)) {
											mUrlInfo.mContentId = parser
													.nextText();
										}
										break;
									default:
										break;
									}
									eventCode = parser.next();
								}
								// A missing upload URL, or an offset equal to the file size,
								// starts over with a new URL request. Otherwise progress is
								// broadcast and the upload continues at the synced block.
								if (TextUtils.isEmpty(mUrlInfo.mUploadUrl) || mFileSize == Long.parseLong(offsetTime)) {
									retrieveUrl();
								} else {
									Intent intent = new Intent();
									intent.putExtra(SEND_PIC_ID, mId);
									intent.putExtra(SEND_PIC_INDEX, mCurTimes * mContentLength);
									intent.putExtra(SEND_PIC_MAX, mFileSize);
									intent.setAction(LOAD_IMAGE_PERCENT);
									intent.putExtra(IS_FIEL_DOWNLOAD, false);
									mService.sendBroadcast(intent);
									
									UploadDataToCloudDisk();
								}
							} catch (Exception e) {
								e.printStackTrace();
								sendUploadFailedNotifcation();
							}
						} else {
							retrieveUrl();
						}
					} else {
						retrieveUrl();
					}

				}
			});
			mService.sendHttpRequest(request);
		}

		/**
		 * POSTs one block to the upload URL. Besides the inclusive Range it sends the total file
		 * size, the task id, the content name and a Basic Authorization header. The connect
		 * timeout is 30 seconds and the read timeout 60 seconds.
		 */
		public HttpRequest2 getCloudDiskUploadRequest(
				CloudDiskUploadUrlInfo urlInfo, int index, long contentLength) {
			HttpRequest2 request = new HttpRequest2(urlInfo.mUploadUrl,
					HttpRequest2.POST_METHOD);
			// The Range end is inclusive. With index 6, a 16,384-byte block and a 100,000-byte
			// file, start is 98,304 and end would be 114,687. End is clipped to 99,999 and
			// Content-Length becomes 1,696, so the headers describe the shorter last block. An end
			// of exactly mFileSize is past the last byte too.
			long start = index * contentLength;
			long end = start + contentLength - 1;
			if (end >= mFileSize) {
				end = mFileSize-1;
				contentLength = mFileSize- start;
			}
			request.addHeader("Range", "bytes=" + start + "-" + end);
			request.addHeader("contentSize", "" + mFileSize);
			request.addHeader("UploadtaskID", urlInfo.mUploadTaskId);
			request.addHeader("Content-Type", "image/pjpeg; name="
					+ urlInfo.mContentName);
			request.addHeader("rangeType", "0");
			request.addHeader("Content-Length", "" + contentLength);
			request.addHeader("x-huawei-channelSrc", "YOUR_CHANNEL_SRC");
			// The credentials "mobile:" + account + ":" + token are Base64-encoded with NO_WRAP,
			// because a line break inside a header value would split the header.
			request.addHeader("Authorization",
					"Basic "
							+ Base64.encodeToString((
									"mobile:" + mCloudTokenRsv.getAccount()
											+ ":" + mCloudTokenRsv.getToken())
									.getBytes(), Base64.NO_WRAP));
			request.setConnectTimeout(1000 * 30);
			request.setReadTimeout(1000 * 60);
			return request;
		}

		/**
		 * Only sets the flag. A block already in flight still completes, and the next step it
		 * schedules finds the flag and sends nothing.
		 */
		@Override
		public void PauseProcess() {
			PrinofenLog.i(TAG, "uploading of caiyun file file is paused!!!");
			mUploadPause = true;

		}

		/**
		 * Clears the flag and sends block mCurTimes directly, without going through mHandler.
		 */
		@Override
		public void ResumeProcess() {
			PrinofenLog.i(TAG, "uploading of caiyun file file is resume!!!");
			mUploadPause = false;
			UploadBlockOfFile();
		}

		/**
		 * Sets the cancel flag before reporting failure, so any step still queued reads nothing
		 * more.
		 */
		@Override
		public void CancelProcess() {
			mIsCancel =true;
			sendUploadFailedNotifcation();
		}
	}

	/**
	 * Token callback for a waiting upload. On success it copies the new token into the shared
	 * mCloudTokenRsv and continues with retrieveUrl. On failure it reports the upload as failed.
	 */
	class FileTransferResponse implements CaiyunLogic.OnTokenResponse {

		private CloudDiskTransferFileProcess mUploadProcess;

		public FileTransferResponse(CloudDiskTransferFileProcess process) {
			mUploadProcess = process;
		}

		@Override
		public void onTokenResponse(boolean success) {
			if (success) {
				mCloudTokenRsv = mCloudLogic.getToken();
				mUploadProcess.retrieveUrl();
			} else {
				mUploadProcess.sendUploadFailedNotifcation();
			}
		}

	}

	/**
	 * Common type held in mLoadingProcess. mId is the message row id that every progress, success
	 * and failure broadcast carries.
	 */
	abstract class PauseBase {
		public long mId;

		public abstract void PauseProcess();

		public abstract void ResumeProcess();

		public abstract void CancelProcess();

	}

	/**
	 * Intent extra keys and broadcast actions shared with other classes. A key must match exactly
	 * wherever the extra is read.
	 */
	public static final String IS_NEED_RESEND = "cn.com.prinofen.logic.IS_NEED_RESEND";
	public static final String EXTRA_MESSAGE_CONVERSATION_ID = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID";
	public static final String EXTRA_ORIGINAL_TIME = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME";
	public static final String EXTRA_MESSAGE_CONTENT = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT";
	public static final String EXTRA_MESSAGE_FORMAT_CONTENT = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT";
	public static final String CONVERSATION_MESSAGE_EVENT = "CONVERSATION_MESSAGE_EVENT";
	public static final String AUTOMSG_EVENT = "AutoReply";
	public static final String DGMSG_EVENT = "DGMessage";
	public static final String MSG_EVENT = "ForceOfflineMsg";
	public static final String PPFMSG_EVENT = "PublicPlatformMsg";
	public static final String PGMSG_EVENT = "PGMsg";
	public static final String MSG_REVOKE_EVENT = "CancelMsg";
	public static final String MSG_STATUS_SEND_OK = "SetMsgStatusSendOK";
	public static final String CONVERSATION_SOURCE = "CONVERSATION_SOURCE";
	public static final String CONVERSATION_TARGET_URI = "CONVERSATION_TARGET_URI";
	public static final String CONVERSATION_SENDER_NICKNAME = "CONVERSATION_SENDER_NICKNAME";
	public static final String RE_SEND_MESSAGE = "cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE";

	public static final String CONVERSATION_TARGET = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";
	public static final String CONVERSATION_TARGET_NAME = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME";
	public static final String CONTACT_INFO_TARGET_GROUP_ID = "cn.com.prinofen.logic.BaseMessageLogic.CONTACT_INFO_TARGET_GROUP_ID";
	public static final String CONVERSATION_USERID = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_USERID";
	public static final String TARGET_USERID = "cn.com.prinofen.logic.TARGET_USERID";
	public static final String SEND_MESSAGE_UPDATEUI = "cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI";
	public static final String ACTION_MESSAGE_REVOKE = "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_REVOKE";
	public static final String EXTRA_FILE_TRANSFER_PROGRESS = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_FILE_TRANSFER_PROGRESS";
	/**
	 * Progress, success and failure broadcasts serve uploads and downloads alike. IS_FIEL_DOWNLOAD
	 * tells them apart, and SEND_PIC_ID carries the message row id.
	 */
	public static final String LOAD_IMAGE_PERCENT = "cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT";
	public static final String LOAD_IMAGE_PERCENT_SUCCESS = "cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS";
	public static final String LOAD_IMAGE_PERCENT_FAILED = "cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED";

	public final static String ACTION_FT_FAILED_ISNOT_EXIST = "cn.com.prinofen.cloudfile.GFTReceiver.ACTION_FT_FAILED_ISNOT_EXIST";
	public final static String ACTION_FILE_MESSAGE_SEND_CALLBACK = "cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK";
	public final static String IS_FILE_MESSAGE_SEND_SUCCESS = "cn.com.prinofen.logic.IS_FILE_MESSAGE_SEND_SUCCESS";
	public final static String IS_FILE_MESSAGE_CLOUD_RECORD = "cn.com.prinofen.BaseMessageLogic.IS_FILE_MESSAGE_CLOUD_RECORD";
	public final static String IS_BURN_AFTER_READING = "cn.com.prinofen.logic.IS_BURN_AFTER_READING";

	public static final String SEND_PIC_ID = "cn.com.prinofen.logic.sendpic.id";
	public static final String SEND_PIC_INDEX = "cn.com.prinofen.logic.sendpicindex";
	public static final String SEND_PIC_MAX = "cn.com.prinofen.logic.sendpicmax";
	/**
	 * Separator placed between the content and the EM key when sendTextMessage stores a text
	 * message that has a key.
	 */
	public static final String DYNAMIC_PIC_SPLITE = "cn.com.prinofen.EXTRA.@&dynamic@&";

	public final static String PIC_SP_ONETOONE = "1";
	public final static String PIC_SP_DGROUP = "2";
	public final static String PIC_SP_PUBLIC = "3";
	public final static String PIC_FILETYPE = "IMG";
	public static final int MESSAGE_CONTENT_TYPE_AUDIO_BODY = 1;
	public static final int MESSAGE_CONTENT_TYPE_AUDIO_END = 2;
	public static final int MESSAGE_CONTENT_TYPE_AUDIO_START = 0;
	public static final String MESSAGE_CONTENT_TYPE_AUDIO_CONTENT = "cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT";
	public static final String MESSAGE_CONTENT_TYPE_AUDIO_CONTENT_INDEX = "cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_CONTENT_INDEX";
	public static final String MESSAGE_CONTENT_TYPE_AUDIO_SIGN_BODY = "cn.com.prinofen.logic.MessageLogic.EXTRA_VIDEO_SIGN";

	public static final String ACTION_DOWN_LOAD_AUDIO = "cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DOWN_LOAD_AUDIO";
	public static final String IS_FIEL_DOWNLOAD = "cn.com.prinofen.logic.BaseMessageLogic.IS_FILE_DOWNLOAD";
	public static final String EXTRA_GROUP_AUDIO_FILE_URL = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_URL";
	public static final String EXTRA_GROUP_AUDIO_FILE_SIZE = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_SIZE";
	public static final String EXTRA_GROUP_AUDIO_FILE_NAME = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_NAME";
	public static final String EXTRA_GROUP_AUDIO_FILE_PRAGMA = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PRAGMA";
	public static final String EXTRA_GROUP_AUDIO_FILE_TIME = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_TIME";
	public static final String EXTRA_GROUP_AUDIO_FILE_RATE = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_RATE";
	public static final String EXTRA_GROUP_AUDIO_FILE_PATH = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_PATH";
	public static final String EXTRA_GROUP_AUDIO_FILE_MD5 = "cn.com.prinofen.logic.MessageLogic.EXTRA_GROUP_AUDIO_FILE_MD5";
	public static final String EXTRA_IS_SMS_CENTER_FILE = "EXTRA_IS_SMS_CENTER_FILE";
	public static final String EXTRA_MESSAGE_SAVE_CONVERSATION = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_SAVE_CONVERSATION";
	
	public static final String MESSAGETOSMS_SWITCH_ISOPEN="cn.com.prinofen.logic.BaseMessageLogic.MESSAGETOSMS_SWITCH_ISOPEN";

	public static final String EXTRA_MESSAGE_IMAGE_PATH = "cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH";

	public static final String IS_REPOST_IMAGE = "cn.com.prinofen.logic.repostimage";

	public static final String FROM_FORWORD_MESSAGE = "cn.com.prinofen.logic.FROM_FORWORD_MESSAGE";

	public static final String EXTRA_OBJECT_CONTENT_VALUE = "cn.com.prinofen.logic.MessageOpenApiLogic.EXTRA_OBJECT_CONTENT_VALUE";
	public static final String EXTRA_AUDIO_MSG_OBJ = "cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ";
	public static final String MESSAGE_RICHTEXT_DETAIL_TYPE = "cn.com.prinofen.logic.MessageLogic.MESSAGE_RICHTEXT_DETAIL_TYPE";

	public static final String EXTRA_MESSAGE_UPLOAD_TYPE = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE";
	public static final String EXTRA_MESSAGE_UPLOAD_SP = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP";

	public static final String EXTRA_MESSAGE_SID = "cn.com.prinofen.logic.MessageLogic.EXTRA_SID";

	public static final String EXTRA_MESSAGE_FILE_PATH = "cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH";
	public static final String EXTRA_MESSAGE_FILE_PATHSIZE = "cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE";
	public static final String EXTRA_MESSAGE_FILE_PATHNAME = "cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME";
	public static final String EXTRA_MESSAGE_TITLE = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE";
	public static final String EXTRA_MESSAGE_DOWNLOADURL = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_DOWNLOADURL";
	public static final String EXTRA_MESSAGE_CONTENT_TYPE = "cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE";
	public static final String EXTRA_SSIC = "cn.com.prinofen.logic.BaseLogic.SSIC";

	public static final int RICHTEXT_TYPE_EXTRESSION = 0;
	public static final int RICHTEXT_TYPE_PICTURE = 1;

	public static final String EXTRA_CONVERSATION_BG_ID = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_CONVERSATION_BG_ID";

	public static final String EXTRA_IS_SERVER_CODE = "cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE";

	public static final String EXTRA_MESSAGE_EM_KEY = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY";
	public static final String EXTRA_SMS_TYPE = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_IS_SMS";
	public final static String SEND_SMS_IS_CAPS = "cn.com.prinofen.logic.SEND_SMS_IS_CAPS";
	public final static String EXTRA_MCLOUD_TYPE = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MCLOUD_TYPE";

	public static final String MESSAGE_CONTENT_TYPE_HTML_FRAGMENT = "text/html-fragment";
	public static final String IS_SEND_FILE_TO_DEVICE = "cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE";
	public static final String MESSAGE_MEDIA_SELF = "cn.com.prinofen.logic.BaseMessageLogic.MESSAGE_MEDIA_SELF";
	public static final String MESSAGE_CONTENT_TYPE = "cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE";
	public static final String MY_DEVICE_MSG_EVENT = "SendOneselfMsg";
	/**
	 * Static, so one downloader is shared by every instance. Each constructor destroys the
	 * previous one and installs a new one, which means the settings of the most recently built
	 * logic apply to all.
	 */
	protected static UpDownloader mUpDownloader;
	public final String mVersion;
	protected final PrinofenService mService;
	/**
	 * Token shared by every cloud-file process of this logic. It is cleared and reloaded before
	 * each file send.
	 */
	public CaiyunTokenRsv mCloudTokenRsv;
	private CaiyunLogic mCloudLogic;
	private final int fAudioDateLength;
	/**
	 * URLs of image downloads already started by downloadImageMessage. An entry blocks a second
	 * download of the same URL, and nothing in this class removes entries.
	 */
	public List<String> hasExecutor;
	/**
	 * file_md5 of the last rich-text row read by downloadImageMessage. As a field it is shared
	 * between calls.
	 */
	String name;

	/**
	 * Running upload and download processes. They are added when a transfer starts and removed
	 * when it succeeds, fails or reaches link creation.
	 */
	public List<PauseBase> mLoadingProcess = null;



	/**
	 * Registers the given actions with the service only when at least one was passed. It then
	 * replaces the shared downloader and applies the two share limits from the account's config.
	 */
	public BaseMessageLogic(PrinofenService service, String... actions) {
		super(service);
		fAudioDateLength = 4;
		hasExecutor = new ArrayList<String>();
		name = null;
		mService = service;
		this.mLoadingProcess = new ArrayList<PauseBase>();
		if (actions != null && actions.length > 0) {
			mService.registerAction(this, Arrays.asList(actions));
		}

		if (mUpDownloader != null) {
			mUpDownloader.destroy();
		}
		mUpDownloader = new UpDownloader();
		String maxShareSize = ConfigReader.getString(mService,
				Account2.getLoginName(),
				"max-share-content-size", null);
		// The size limit is applied only when the config value is numeric.
		if (RegexUtil.isNumeric(maxShareSize)) {
			mUpDownloader.setMaxShareContentSize(Long
					.parseLong(maxShareSize));
		}

		String forbiddenShareContentSize = ConfigReader.getString(mService,
				Account2.getLoginName(),
				"forbidden-share-content-type", null);
		// Forbidden types are applied only when the value contains ";". "exe;apk" gives two types,
		// while a single type without ";" is ignored.
		if (forbiddenShareContentSize != null
				&& forbiddenShareContentSize.contains(";")) {
			mUpDownloader.setForbiddenShareContentType(forbiddenShareContentSize
					.split(";"));
		}
		mVersion = NetworkUtil.getAppVersion(mService);
	}

	/**
	 * Routes a message to its type-specific sender. On a resend, the content type is read from the
	 * stored view row and written back into the intent so the sender sees it, and the SMS flag is
	 * copied as well. An unknown content type does nothing.
	 */
	public void sendMessage(Intent intent, int messageCategory) {
		long messageId = -1;

		String contentType = "";

		boolean isReSend = intent.getBooleanExtra(RE_SEND_MESSAGE, false);
		if (isReSend) {
			messageId = intent.getIntExtra("_id", -1);
			Cursor c = null;

			try {
				c = mService.getContentResolver().query(
						ContentUris.withAppendedId(ProviderUris.messageViewUri,
								messageId), null, null, null, null);
				if (c != null && c.moveToFirst()) {
					contentType = c
							.getString(c
									.getColumnIndex("content_type"));

					c.getInt(c.getColumnIndex("rich_message_type"));
					// 重发时带上是否转发短信
					intent.putExtra(EXTRA_SMS_TYPE, c
							.getInt(c
									.getColumnIndex("from_sms_up")));

				}
			} catch (Exception e) {
				PrinofenLog.e(TAG, e.toString());
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
			}

			intent.putExtra(EXTRA_MESSAGE_CONTENT_TYPE, contentType);
		} else {
			contentType = intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
		}
		/**
		 * 保存公共平台订阅号消息类型
		 */
		if (5 == messageCategory) {
			// Category 5 with pub type "6" also refreshes the single subscription summary row
			// before the message is sent.
			String pubType = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE");
			if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
				RecentConversationTableInsertSubscribe(intent, contentType);
			}
		}
		// Each branch passes a fixed pair of recent type and message type. For example,
		// "text/location" stores message type 13 and recent type 11.
		if ("text/plain".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 1, 1);
		} else if ("text/readburnobj".equals(contentType)) {
			// Read-burn messages choose their path by upload type: "IMG" goes to the image sender,
			// "AUDIO" to the audio sender, and anything else is sent as text, each with type 9.
			if ("IMG".equals(intent
					.getStringExtra(EXTRA_MESSAGE_UPLOAD_TYPE))) {
				sendImageMessage(intent, isReSend, 9, 9);
			} else if ("AUDIO".equals(intent
					.getStringExtra(EXTRA_MESSAGE_UPLOAD_TYPE))) {
				sendAudioMessage(intent, isReSend, messageCategory);
			} else {
				// 阅后即焚消息的发送
				sendTextMessage(intent, isReSend, messageCategory, 9, 9);
			}
		} else if ("text/pic".equals(contentType)) {
			sendImageMessage(intent, isReSend, 2, 2);
		} else if ("text/multiplepic".equals(contentType)) {
			// Here the fixed values 12 and 10 go into the messageCategory and messageType
			// parameters in place of the caller's category.
			sendMultiPicMessage(intent, isReSend, 12, 10);
		} else if ("text/videolink".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 15, 16);
		} else if ("text/audiolink".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 14, 15);
		} else if ("text/ce".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 1, 1);
		} else if ("text/location".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 11, 13);
		} else if ("text/card".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 13, 14);
		} else if ("text/outcard".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 16, 17);
		} else if ("text/voipoutcard".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 16, 33);
		} else if ("text/funce".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 29, 29);
		} else if ("text/gamelink".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 18, 19);
		} else if ("text/video_online".equals(contentType)) {
			// The video and call types always store category 1, whatever category the caller
			// passed.
			sendVideoMessage(intent, 1, 7, 7);
		} else if ("text/voice".equals(contentType)) {
			sendVideoMessage(intent, 1, 23, 24);
		} else if ("text/viop".equals(contentType)) {
			sendVideoMessage(intent, 1, 8, 8);
		} else if ("text/audio".equals(contentType)
				|| "text/video".equals(contentType)) {
			sendAudioMessage(intent, isReSend, messageCategory);
		} else if ("text/ceaudio".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 19, 20);

		} else if ("text/action".equals(contentType)) {
			sendActionMessage(intent);
		} else if ("application/cyfile".equals(contentType)
				|| "application/oldfile".equals(contentType)) {
			// 文件传输
			CloudDiskTransferFileProcess process = new CloudDiskTransferFileProcess(
					intent);
			// The process is added before any step runs, so a failure during saving or requesting
			// can remove it again. SMS-center uploads skip saving the row.
			mLoadingProcess.add(process);

			boolean isRequest = true;
			if (process.isSmsCenterUploadFile ) {
				isRequest = true;
			} else {
				isRequest = process.saveMessageInTable();
			}

			if (isRequest) {
				// The token is reloaded from the service's logic for every file send.
				mCloudTokenRsv = null;
				mCloudLogic = mService.getCaiyunLogic();
				mCloudTokenRsv = mCloudLogic.getToken();
				if (mCloudTokenRsv == null) {
					mCloudLogic.doGetCaiyunToken(intent,
							new FileTransferResponse(process));
				} else {
                    // A token counts as expired once the current time in seconds passes its expire
                    // time; with 1,000,100 against 1,000,000 a new token is requested before
                    // uploading. Otherwise the upload URL is requested at once.
                    long localSecond = System.currentTimeMillis() / 1000;
                    long oldSecond = mCloudTokenRsv.getExpiretime();
                    PrinofenLog.i("dbg", "message local = " + localSecond + " old = " + oldSecond);
                    if (localSecond > oldSecond) {
                        mCloudLogic.doGetCaiyunToken(intent, new FileTransferResponse(process));
                    } else {
                        process.retrieveUrl();
                    }
				}

			}
		} else if ("text/opcard".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 28, 28);
		}else if ("text/mixpictext".equals(contentType)) {
			sendTextMessage(intent, isReSend, messageCategory, 34, 34);
		}
	}

	protected void sendActionMessage(Intent intent) {

	}

	/**
	 * Returns the message row id. A resend without an "_id" extra does nothing and returns -1. A
	 * resend marks the row as sending and reloads content, target, type, uuid and format,
	 * replacing the messageType parameter with the stored type.
	 */
	protected long sendTextMessage(Intent intent, boolean isReSend,
			int messageCategory, int recentConversationType, int messageType) {
		long messageId = isReSend ? intent.getIntExtra("_id", -1) : -1;
		if (!(messageId == -1 && isReSend)) {
			String formatContent = intent.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
			String contenttype = intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
			String msgId = null;
			String receiver = null;
			String content = null;
			// 重发
			if (isReSend) {

				updateResendMessage(messageId);

				Cursor c = null;
				try {
					c = mService.getContentResolver().query(
							ContentUris.withAppendedId(ProviderUris.messageUri,
									messageId), null, null, null, null);
					if (c != null && c.moveToFirst()) {

						content = c
								.getString(c
										.getColumnIndex("content"));
						receiver = c.getString(c
								.getColumnIndex("target"));
						contenttype = c.getString(c
								.getColumnIndex("content_type"));
						messageType = c.getInt(c
								.getColumnIndex("message_type"));
						msgId = c
								.getString(c
										.getColumnIndex("msg_id"));
						formatContent = c.getString(c
								.getColumnIndex("formated_content"));
					}
				} catch (Exception e) {
					PrinofenLog.i("BaseMessageLogic", e.getMessage());
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}

			} else { // 保存消息到数据库
				// A new message gets a random uuid. Its row id is put back into the intent as
				// "_id" so later steps and resends can find the row.
				msgId = UUID.randomUUID().toString();
				receiver = intent.getStringExtra(CONVERSATION_TARGET);
				formatContent = intent
						.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
				String emKey = intent.getStringExtra(EXTRA_MESSAGE_EM_KEY);
				content = intent
						.getStringExtra(EXTRA_MESSAGE_CONTENT);
				int isSms = intent.getIntExtra(EXTRA_SMS_TYPE, 0);
				if (!TextUtils.isEmpty(emKey)) {
					messageId = insertMessage(content
							+ DYNAMIC_PIC_SPLITE + emKey, formatContent, msgId,
							receiver, messageType, contenttype, isSms);
				} else {
					messageId = insertMessage(content, formatContent, msgId,
							receiver, messageType, contenttype,isSms);
				}
				intent.putExtra("_id", (int) messageId);
				// File messages of type 25 or 26 get an empty rich-text row, which the upload
				// later fills.
				if (25 == messageType || 26 == messageType) {
					// insert richmessage
					insertRichMessage(messageId, messageType, null, null);
				}
			}
			// Type 2 takes the first object parsed from formatContent and stores its URL, title
			// and extra in the rich-text row's url, file_md5 and size columns. The parsed list
			// must not be empty.
			if (2 == messageType) {
				/** insert richmessage */
				String thumbnails_path = null;

				// The thumbnail path is the content path with PrinofenConfig.bigSuffix inserted
				// before the last dot; for example, "a/b.jpg" becomes "a/b" + bigSuffix + ".jpg".
				// Without a dot there is no thumbnail path.
				if (!TextUtils.isEmpty(content) && content.contains(".")) {
					StringBuffer stringBuffer = new StringBuffer(content);
					thumbnails_path = stringBuffer.insert(
							content.lastIndexOf("."), PrinofenConfig.bigSuffix)
							.toString();
					
				}
				List<CardMessage> list = MessageObjectUtil.parseObjects(formatContent);
				CardMessage msg = list.get(0);
				insertRichMessage(messageId, messageType, thumbnails_path, msg.getCardUrl(),msg.getCardTitle(),msg.getCardExtra());
			} else if (12 == messageType) {
				// Types 12 and 11 store rich types 4 and 3 with the local path and also save an
				// audio row for forwarding.
				insertRichMessage(messageId, 4, content, null);
				saveAudioMessageForTranspond(messageId, receiver, content,formatContent);
			} else if (11 == messageType) {
				insertRichMessage(messageId, 3, content, null);
				saveAudioMessageForTranspond(messageId, receiver, content,formatContent);
			}
			// A message to a device, or to the account's own URI, goes to the device conversation.
			// Every other message updates the recent conversation of its target.
			if (!intent.getBooleanExtra(IS_SEND_FILE_TO_DEVICE, false)
					&& !Account2
							.getUri()
							.equals(intent
									.getStringExtra(CONVERSATION_TARGET_URI))) {
				// 存到 RecentConversation Table中
				ContentValues values1 = new ContentValues();
				values1.put("sender_nickname",
						intent.getStringExtra(CONVERSATION_SENDER_NICKNAME));
				values1.put("last_active_date",
						DateFormat.format("yyyy-MM-dd kk:mm:ss",
								System.currentTimeMillis()).toString());
				values1.put("send_sort_key",
						System.currentTimeMillis());
				values1.put("target", receiver);
				values1.put("message_category",
						messageCategory);
				values1.put("message_type",
						recentConversationType);
				values1.put("receive_user_url",
						intent.getStringExtra(CONVERSATION_TARGET_URI));
				values1.put("message_id", messageId);
				// For type 33 the marker key makes storeOrUpdateRecentConversation store
				// message_state 1 instead of 2.
				if (33 == messageType) {
					values1.put("prinofenCallInsetRecentTable", "prinofenCall");
				}
				// The summary text depends on the type. 21 uses the card description, 17 a fixed
				// card label, 25 and 26 a fixed file label, and every other type the content with
				// its XML nodes removed.
				if (21 == messageType) {
					List<CardMessage> list = MessageObjectUtil.parseObjects(content);
					CardMessage msg = list.get(0);
					values1.put("content",msg.getCardDesc());
				}else if(17 == messageType){
					List<CardMessage> list = MessageObjectUtil.parseObjects(content);
					if(list != null && list.size() > 0){
						list.get(0).getCardDesc();
					}
				    values1.put("content", "[卡片]");
				} else if (25 == messageType) {
					values1.put("content", "[文件]");
				} else if(26 == messageType){
					values1.put("content", "[文件]");
				} else {
					values1.put(
							"content",
							MsgSpliter.removerAllXmlNode(content));
				}

				// Only message type 6 stores conversation_type 1; all others store 0.
				if (messageType == 6) {
					values1.put("conversation_type", 1);
				} else {
					values1.put("conversation_type", 0);
				}
				String display_title = intent
						.getStringExtra(CONVERSATION_TARGET_NAME);
				if (!StringUtils2.isEmpty(display_title)) {
					values1.put("display_title",
							display_title);
				}
				values1.put("sid",
						NetworkUtil.getSidFromUri(intent
								.getStringExtra(CONVERSATION_TARGET_URI)));
                String pubType = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE");
                if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
                    values1.put("subscribe_type", 6);
                }
				storeOrUpdateRecentConversation(values1);
			} else {
				// 把自己的消息保存到RecentConversation Table中
				saveOrUpdateMyDeviceConversation(intent, recentConversationType,
						messageId);
			}

			// The server receives the formatted content, or the plain content when there is no
			// formatted content.
			String contentPlainStringToSendToServer = formatContent;
			if (android.text.TextUtils.isEmpty(contentPlainStringToSendToServer))
				contentPlainStringToSendToServer = content;

			// Type 33 is stored locally only and never sent over the socket.
			if(messageType != 33){

				sendMessage(intent, messageId, msgId, receiver,
						contentPlainStringToSendToServer, contenttype, isReSend);
			}
		}
		return messageId;
	}

	/**
	 * Writes the device conversation row keyed by target: category 10, message_state 2 and a fixed
	 * title. For recent type 1 the summary comes from formatContent, otherwise from content, with
	 * XML nodes removed. An empty result leaves content out, so an existing row keeps its old
	 * summary.
	 */
	protected void saveOrUpdateMyDeviceConversation(Intent intent,
			int recentConversationType, long messageId) {
		ContentValues values1 = new ContentValues();
		String receiver = intent.getStringExtra(CONVERSATION_TARGET);
		String content = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
		String formatContent = intent
				.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
		if (1 == recentConversationType) {
			if (!TextUtils.isEmpty(MsgSpliter
					.removerAllXmlNode(formatContent))) {
				values1.put("content",
						MsgSpliter.removerAllXmlNode(formatContent));
			}

		} else {
			if (!TextUtils.isEmpty(MsgSpliter.removerAllXmlNode(content))) {
				values1.put("content",
						MsgSpliter.removerAllXmlNode(content));
			}
		}

		values1.put("message_state", 2);
		values1.put("sender_nickname", "");
		values1.put("target", receiver);
		values1.put("sender_nickname", "我的电脑");
		values1.put("display_title", "我的电脑");
		values1.put("message_type", recentConversationType);
		values1.put("SHOULD_NOTIFY_UI", true);
		values1.put("send_sort_key",
				System.currentTimeMillis());
		values1.put("message_category", 10);
		values1.put("message_id", messageId);
		values1.put("receive_user_url",
				intent.getStringExtra(CONVERSATION_TARGET_URI));
		values1.put("sid",
				NetworkUtil.getSidFromUri(intent
						.getStringExtra(CONVERSATION_TARGET_URI)));
		if (25 == recentConversationType) {
			values1.put("content", "[文件]");
		} else if(26 == recentConversationType){
			values1.put("content", "[文件]");
		}

		ContentResolver contentResolver = mService.getContentResolver();
		Cursor c = null;
		try {
			c = contentResolver.query(
					ProviderUris.recentConversationUri,
					new String[] { "_id" },
					"target=?",
					new String[] { receiver }, null);
			// An existing row for the target is updated. Otherwise a new row is inserted with
			// unread_count 0.
			if (c != null && c.getCount() > 0) {// 已有关联
				contentResolver.update(
						ProviderUris.recentConversationUri,
						values1, "target=?",
						new String[] { receiver });
			} else {
				values1.put("unread_count", 0);
				contentResolver.insert(
						ProviderUris.recentConversationUri,
						values1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Takes the first object parsed from obj and inserts an audio row whose msg_id holds the
	 * numeric row id. It then writes the duration into the rich-text row that has the same
	 * save_path.
	 */
	private void saveAudioMessageForTranspond(long messageId, String to,
			String path, String obj) {
		List<CardMessage> list = MessageObjectUtil.parseObjects(obj);
		CardMessage audioInfo = null;
		if(list != null && list.size()>0){
			audioInfo = list.get(0);
		}

		if (audioInfo != null) {
			ContentValues values = new ContentValues();
			values.put("msg_id", messageId);
			values.put("head_target_group_uri", to);
			values.put("content", path);
			values.put("file_name", audioInfo.getCardDesc());
			values.put("file_id", audioInfo.getCardTitle());
			values.put("file_size", audioInfo.getCardExtra());
			values.put("file_time", audioInfo.getCardAuthor());
			values.put("file_bitrate", audioInfo.getCardSource());
		
			mService.getContentResolver().insert(ProviderUris.audiosMessageUri,
					values);

			values = new ContentValues();
			int t = 0;
			try {
				// The card author holds the duration; a non-numeric value leaves the duration at
				// 0.
				t = Integer.valueOf(audioInfo.getCardAuthor());
			} catch (Exception e) {

			}
			values.put("time_long", t);
			mService.getContentResolver().update(
					ProviderUris.richTextMessageUri, values,
					"save_path=? ",
					new String[] { path });
		}

	}

	/**
	 * Maps a message type to its recent-conversation type; for example 13 gives 11 and 10 gives
	 * 12. Any type not listed maps to 1.
	 */
	protected int messageTypeToRecentMessageType(int messageType) {
		int type;
		switch (messageType) {
		case 2:
			type = 2;
			break;
		case 9:
			type = 9;
			break;
		case 10:
			type = 12;
			break;
		case 11:
			type = 3;
			break;
		case 12:
			type = 10;
			break;
		case 13:
			type = 11;
			break;
		case 14:
			type = 13;
			break;
		case 15:
			type = 14;
			break;
		case 16:
			type = 15;
			break;
		case 17:
			type = 16;
			break;
		case 19:
			type = 18;
			break;
		case 21:
			type = 20;
			break;
		case 23:
			type = 22;
			break;
		case 25:
			type = 25;
			break;
		case 26:
			type = 26;
			break;
		case 28:
			type = 28;
			break;
		default:
			type = 1;
			break;
		}
		return type;
	}

	/**
	 * Builds the socket request through the subclass's getTextMessageRequest and sends it through
	 * the service.
	 */
	protected void sendMessage(Intent intent, long msgId, String uuid,
			String to, String content, String contentType, boolean isReSend) {
		SocketRequest<?, ?> request = getTextMessageRequest(intent, msgId, uuid,
				to, content, contentType, isReSend);
		mService.sendRequest(request);
	}

	/**
	 * Takes the resend flag from the intent's RE_SEND_MESSAGE extra.
	 */
	protected void sendMessage(Intent intent, long msgId, String uuid,
			String to, String content, String contentType) {
		sendMessage(intent, msgId, uuid, to, content, contentType,
				intent.getBooleanExtra(RE_SEND_MESSAGE, false));
	}

	/**
	 * Sends a text message without storing it, using msgId -1 and a fresh uuid. Formatted content
	 * is preferred over plain content.
	 */
	protected void sendTextMessage(Intent intent) {
		intent.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
		String contenttype = intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
		String msgId = UUID.randomUUID().toString();
		String to = intent.getStringExtra(CONVERSATION_TARGET);
		String formatContent = intent
				.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
		String content = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
		SocketRequest<?, ?> request = getTextMessageRequest(intent, -1, msgId,
				to, !TextUtils.isEmpty(formatContent) ? formatContent : content,
				contenttype, false);
		mService.sendRequest(request);
	}

	/**
	 * 保存富媒体消息并上传文件
	 */
	private void uploadRichMediaFile(Intent intent, long msgId, String uuid,
			String to, File srcFile, ObjectMsg objectMsg, boolean isReSend) {
		// On a resend only the status is reset. A new message is inserted as type 5 "text/object"
		// together with a rich-text row of the object's type and the local path, and msgId is
		// replaced by the new row id before the subclass uploads the file.
		String content = ObjectMsg.build(objectMsg);
		String path = srcFile.getAbsolutePath();
		if (isReSend) {

			updateResendMessage(msgId);

		} else {
			int isSms = intent.getIntExtra(EXTRA_SMS_TYPE, 0);
			msgId = insertMessage(content, null, uuid, intent
					.getStringExtra(CONVERSATION_TARGET),
					5, "text/object",isSms);
			this.insertRichMessage(msgId, objectMsg.type, path,
					null);
		}
		uploadOpenApiRichMediaFile(intent, msgId, to, srcFile, objectMsg,
				isReSend);
	}

	/**
	 * Types 1, 2 and 8 map to themselves; every other value gives -1.
	 */
	private int prinofenMediaMsgTypeToObjectMsgType(int prinofenMediaType) {
		int result = -1;
		switch (prinofenMediaType) {
		case 1:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		case 8:
			result = 8;
			break;

		default:
			break;
		}
		return result;

	}

	/**
	 * Hook that stores a file message and returns its ids. This base version returns null.
	 */
	public InfoAfterSaveData saveFileMessage(Intent intent, boolean isReSend,
			int messageType, int messageCategory) {
		return null;
	}

	/**
	 * Row id and uuid of a file message that was just saved.
	 */
	public class InfoAfterSaveData {
		public long mMsgId;
		public String mUuid;

	}

	/**
	 * Loads or downloads the image of a message. It reads the message's category and content and
	 * its rich-text row, and broadcasts the stored progress. A download starts only when no
	 * save_path exists, the file name has a dot and the URL is not already running.
	 */
	public void downloadImageMessage(final Intent intent) {

		int messageCategory = -1;

		String content = null;

		final String conversationID = intent
				.getStringExtra(EXTRA_MESSAGE_CONVERSATION_ID);
		Cursor c = null;
		Cursor c1 = null;
		try {

			c1 = mService.getContentResolver().query(
					ProviderUris.messageUri,
					new String[] { "message_category",
							"content" },
					"_id = ?",
					new String[] { conversationID }, null);
			if (c1 != null && c1.moveToFirst()) {
				messageCategory = c1.getInt(c1
						.getColumnIndex("message_category"));
				content = c1.getString(c1
						.getColumnIndex("content"));

			}

			c = mService.getContentResolver().query(
					ProviderUris.richTextMessageUri, null,
					"conversation_id = ?",
					new String[] { conversationID }, null);

			String url = null, save_path = null;
			long size = 0, process = 0;

			// A rich-text row and a known category are both required; otherwise the request ends
			// with a failure broadcast.
			if (c != null && c.moveToFirst() && messageCategory != -1) {
				save_path = c
						.getString(c
								.getColumnIndex("save_path"));
				url = c.getString(c
						.getColumnIndex("url"));
				size = c.getLong(c
						.getColumnIndex("size"));
				name = c
						.getString(c
								.getColumnIndex("file_md5"));
				process = c.getLong(c
						.getColumnIndex("process_size"));

				Intent picIntent = new Intent();
				picIntent.setAction(LOAD_IMAGE_PERCENT);
				if (!TextUtils.isEmpty(conversationID))
					picIntent.putExtra(SEND_PIC_ID,
							Long.parseLong(conversationID));
				picIntent.putExtra(SEND_PIC_INDEX, process);
				picIntent.putExtra(SEND_PIC_MAX, size);
				mService.sendBroadcast(picIntent);

				// Older rows without a file name get one built from the content and written back,
				// so "abc" becomes "abc(1).png".
				if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)
						&& !TextUtils.isEmpty(content) && !content.contains(".")) {// 兼容老版本
					String fileName = content + "(1).png";

					ContentResolver contentResovler = mService
							.getContentResolver();
					ContentValues imgvalues = new ContentValues();
					imgvalues.put("file_md5", fileName);
					contentResovler.update(ProviderUris.richTextMessageUri,
							imgvalues,
							"conversation_id = ?",
							new String[] { conversationID });
					name = fileName;
				}

				if (TextUtils.isEmpty(save_path) && !TextUtils.isEmpty(name)
						&& name.contains(".")
						&& !hasExecutor.contains(url)) {
					// The URL is recorded before the download starts, so a repeated request for
					// the same image does not start a second download.
					hasExecutor.add(url);
					final long finalsize = size;
					final long finalProcess = process;
					UpDownloader.DownloadCallback downloadCallBack = new UpDownloader.DownloadCallback() {
						File f;
						RandomAccessFile fileoperator = null;
						ContentValues rupiceValues = null;

						@Override
						public void onSucceed(String remoteUrl,
								String localPath) {

						}

						@Override
						public void onProgressUpdate(long process,
								long totalSize) {
							// A totalSize of -1 marks a plain progress update. It is reported as
							// the stored offset plus the new bytes, so 20,000 stored plus 5,000
							// read gives 25,000.
							if (totalSize == -1) {
								Intent picIntent = new Intent();
								picIntent.setAction(LOAD_IMAGE_PERCENT);
								if (!TextUtils.isEmpty(conversationID))
									picIntent
											.putExtra(
													SEND_PIC_ID,
													Long.parseLong(conversationID));
								picIntent.putExtra(SEND_PIC_INDEX, finalProcess
										+ process);
								picIntent.putExtra(SEND_PIC_MAX, finalsize);
								mService.sendBroadcast(picIntent);

							} else if (process >= totalSize) {
								if (fileoperator != null) {
									try {
										fileoperator.close();
										fileoperator = null;
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (f != null && f.exists()) {
									// Only a file whose length equals totalSize is stored as
									// save_path and announced as success. A different length calls
									// downloadImageMessage again.
									if (totalSize == f.length()) {
										ContentValues values = new ContentValues();
										values.put("save_path",
												f.getAbsolutePath());

										mService.getContentResolver()
												.update(ProviderUris.richTextMessageUri,
														values,
														"conversation_id=?",
														new String[] { conversationID });

										Intent picIntent = new Intent();
										if (!TextUtils
												.isEmpty(conversationID))
											picIntent
													.putExtra(
															SEND_PIC_ID,
															Long.parseLong(conversationID));
										picIntent
												.setAction(LOAD_IMAGE_PERCENT_SUCCESS);
										picIntent.putExtra(
												EXTRA_MESSAGE_IMAGE_PATH,
												f.getAbsolutePath());
										mService.sendBroadcast(picIntent);
									} else {
										PrinofenLog
												.i(TAG,
														"downloadImageMessage---");
										downloadImageMessage(intent);
									}
								}

							}

						}

						@Override
						public void onFailed() {
							// The original request intent is broadcast again first, followed by
							// the failure broadcast.
							mService.sendBroadcast(intent);

							Intent picIntent = new Intent();
							if (!TextUtils.isEmpty(conversationID))
								picIntent.putExtra(SEND_PIC_ID,
										Long.parseLong(conversationID));
							picIntent
									.setAction(LOAD_IMAGE_PERCENT_FAILED);
							mService.sendBroadcast(picIntent);
						}

						@Override
						public void onStart(long totalSize) {

						}

						@Override
						public HttpResponse2 getHttpResult(HttpRequest2 request) {
							// The service performs the HTTP request for the downloader.
							return mService.downloadRequest(request, this);
						}

						@Override
						public void onExpired() {

						}

					};

					// Category 1 uses the one-to-one download. Categories 2 and 3 use the group
					// download with the device id. Other categories record the URL but start
					// nothing.
					if (1 == messageCategory) {

						mUpDownloader.download(url, size,
								Account2.getCredential(), downloadCallBack,
								process);

					} else if (3 == messageCategory
							|| 2 == messageCategory) {

						mUpDownloader.downloadForGroup(url, size, name,
								Account2.getCredential(), "Android", ClientInfo
										.getDeviceId(mService),
								downloadCallBack, process);
					}

				} else {

					// An image that is already saved is answered at once by rebroadcasting the
					// request with its path.
					if (!TextUtils.isEmpty(save_path)) {
						intent.putExtra(EXTRA_MESSAGE_IMAGE_PATH, save_path);
						if (!TextUtils.isEmpty(conversationID))
							intent.putExtra(SEND_PIC_ID,
									Long.parseLong(conversationID));
						mService.sendBroadcast(intent);
					} else {
						// The failure broadcast is skipped while a download for this URL is still
						// running.
						if (!hasExecutor.contains(url)) {
							picIntent = new Intent();
							picIntent
									.setAction(LOAD_IMAGE_PERCENT_FAILED);
							if (!TextUtils.isEmpty(conversationID))
								picIntent.putExtra(SEND_PIC_ID,
										Long.parseLong(conversationID));
							mService.sendBroadcast(picIntent);
						}

					}

				}
			} else {
				if (!TextUtils.isEmpty(null)) {
					intent.putExtra(EXTRA_MESSAGE_IMAGE_PATH, (String) null);
					if (!TextUtils.isEmpty(conversationID))
						intent.putExtra(SEND_PIC_ID,
								Long.parseLong(conversationID));
					mService.sendBroadcast(intent);
				} else {
					// Without a rich-text row or a known category there is nothing to show, so
					// failure is broadcast.
					Intent picIntent = new Intent();
					picIntent
							.setAction(LOAD_IMAGE_PERCENT_FAILED);
					if (!TextUtils.isEmpty(conversationID))
						picIntent.putExtra(SEND_PIC_ID,
								Long.parseLong(conversationID));
					mService.sendBroadcast(picIntent);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
				c1 = null;
			}

			if (c != null) {
				c.close();
				c = null;
			}

		}

	}

	public void downloadPGAudioMessage(Intent intent) {
	}

	protected SocketRequest<?, ?> getGroupAudioRequest(String conversationId,
			String macKey, String groupId, String audioPath,
			String audioMD5Code, String hdGrouId, String duration,
			String messageEvent) {
		return null;
	}

	public void sendGroupAudioMessage(Intent intent) {
	}

	/**
	 * Stores and sends an audio or video message. A resend rebuilds the card from the message row
	 * and its audio row, using VIDEO for stored type 12 and AUDIO otherwise, and marks the row
	 * failed when no card can be built. A new send takes the card from the intent.
	 */
	protected void sendAudioMessage(Intent intent, boolean isReSend,
			int messageCategory) {
		ContentResolver resover = mService.getContentResolver();
		CardMessage audioObj = null;
		String uuid = null;
		String to = null;
		long msgId;
		if (isReSend) {
			msgId = intent.getIntExtra("_id", -1);
			Cursor c = null;

			try {
				String[] temp = getContentAndTarget(msgId);
				// getContentAndTarget returns content, target, uuid and type; the audio row is
				// looked up by that uuid.
				if (temp != null && temp.length > 0 && !TextUtils.isEmpty(temp[2])) {
					c = resover.query(ProviderUris.audiosMessageUri, null,
							"msg_id=?",
							new String[] { temp[2] }, null);
					if (c != null && c.moveToFirst()) {
						to = temp[1];
						uuid = temp[2];
						String path = c.getString(c.getColumnIndex("content"));
						String desc = c.getString(c.getColumnIndex("file_name"));
						String id = c.getString(c.getColumnIndex("file_id"));
						long size = c.getLong(c.getColumnIndex("file_size"));
						long time = c.getLong(c.getColumnIndex("file_time"));
						int rate = c.getInt(c.getColumnIndex("file_bitrate"));
						String type = "AUDIO";
						int messageType = Integer.parseInt(temp[3]);
						if (messageType == 12){
							type = "VIDEO";					
						}
						audioObj = new CardMessage(type, id, desc, path, String.valueOf(time), String.valueOf(size), String.valueOf(rate), "...");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
			}

			// Only a positive id is marked as sending again.
			if (msgId > 0)
				updateResendMessage(msgId);
			if (audioObj == null) {
				updateDBonFailed(msgId);
				return;
			}

		} else {
			to = intent.getStringExtra(CONVERSATION_TARGET);
			uuid = UUID.randomUUID().toString();
			audioObj = (CardMessage) intent.getSerializableExtra(EXTRA_AUDIO_MSG_OBJ);

			// The local path comes from the content extra, or from the card URL when that extra is
			// empty. Size, time and rate are parsed from the card's strings, so non-numeric values
			// throw.
			String path = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
			if(TextUtils.isEmpty(path)){
				path = audioObj.getCardUrl();
			}
			String desc = audioObj.getCardDesc();
			String id = audioObj.getCardTitle();
			long size = Long.parseLong(audioObj.getCardExtra());
			long time = Long.parseLong(audioObj.getCardAuthor());
			int rate = Integer.parseInt(audioObj.getCardSource());
			// Audio uses type 11 and "text/audio", video uses 12 and "text/video", and read-burn
			// overrides either with 9 and "text/readburnobj".
			int messageType = 11;
			String contentType = "text/audio";
			if(audioObj.getCardType().equals("VIDEO")){
				messageType = 12;
				contentType = "text/video";
			}
			if ("text/readburnobj".equals(intent
					.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE))) {
				messageType = 9;
				contentType = "text/readburnobj";
			}

			int isSms = intent.getIntExtra(EXTRA_SMS_TYPE, 0);
			
			int callType = audioObj.getCardType().equals("VIDEO") ? 4 : 3;

			ContentValues rvalues = new ContentValues();
			rvalues.put("time_long", time);
			rvalues.put("rich_message_type", callType);
			rvalues.put("save_path", path);
			rvalues.put("click_status", 1);
			rvalues.put("url", "");
			
			// The rich-text row is inserted before the message row exists and is linked to it by
			// its _id after the insert below.
			Uri uri = resover.insert(ProviderUris.richTextMessageUri,
					rvalues);
			long callId = uri != null ? ContentUris.parseId(uri) : -1;
			
			msgId = insertMessage(path, audioObj.toString(), uuid,
					to, messageType, contentType, isSms);

			ContentValues values = new ContentValues();
			values.put("msg_id", uuid);
			values.put("head_target_group_uri", to);
			values.put("content", path);
			values.put("file_name", desc);
			values.put("file_id", id);
			values.put("file_size", size);
			values.put("file_time", time);
			values.put("file_bitrate", rate);
			values.put("ower_id", mService.getAppConfigValue(-1));
			resover.insert(ProviderUris.audiosMessageUri, values);

			ContentValues rvaluess = new ContentValues();
			rvaluess.put("conversation_id", msgId);
			resover.update(ProviderUris.richTextMessageUri, rvaluess,
					"_id=? ",
					new String[] { String.valueOf(callId) });

		}

		// Messages to a device or to the account's own URI go to the device conversation with
		// recent type 10. Others store recent type 9 for read-burn, 10 for video and 3 for audio.
		if (intent.getBooleanExtra(IS_SEND_FILE_TO_DEVICE, false)
				|| Account2.getUri().equals(
						intent.getStringExtra(CONVERSATION_TARGET_URI))) {// 发送给我的电脑

			saveOrUpdateMyDeviceConversation(intent, 10, msgId);

		} else {// 存到 RecentConversation Table中
			ContentValues values1 = new ContentValues();
			values1.put("send_sort_key",
					System.currentTimeMillis());
			values1.put("last_active_date", DateFormat
					.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
					.toString());
			values1.put("target", to);
			values1.put("message_category",
					messageCategory);
			values1.put("receive_user_url",
					intent.getStringExtra(CONVERSATION_TARGET_URI));
			
			values1.put("message_id", msgId);
			if ("text/readburnobj".equals(intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE))) {
				values1.put("message_type", 9);
			} else {
				if(audioObj.getCardType().equals("VIDEO")){ 
					values1.put("message_type", 10);	
				}else{
					values1.put("message_type", 3);
				}
			}
			String display_title = intent
					.getStringExtra(CONVERSATION_TARGET_NAME);
			if (!StringUtils2.isEmpty(display_title)) {
				values1.put("display_title", display_title);
			}
			values1.put("sid",
					NetworkUtil.getSidFromUri(intent
							.getStringExtra(CONVERSATION_TARGET_URI)));
            String pubType = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE");
            if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
                values1.put("subscribe_type", 6);
            }
			storeOrUpdateRecentConversation(values1);
		}

		LogWriter.logLogin("语音会话发送: MessageID= "+ uuid);
		PrinofenLog.i("audio_msg", "SendAudioMsg: 语音消息数据入库!MessageID= "+ uuid);
		if (isReSend
				|| MessageHelper
						.hasHttpUrl(
								intent.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE),
								audioObj.toString())) {
			String audioUrl = audioObj.getCardUrl();
			if (!StringUtils2.isEmpty(audioUrl)
					&& audioUrl.contains("http://")) {
				sendMessage(intent, msgId, uuid, to, audioObj.toString(), intent
						.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE));
				return;
			}

		} 
		uploadAudiosMessage(intent, (int) msgId, uuid, to, audioObj,
				messageCategory);

	}

	/**
	 * Uploads the audio file and then sends the message. On success the card URL is replaced by
	 * the returned download URL and saved into formated_content. The message is sent only when
	 * that update changed a row.
	 */
	private void uploadAudiosMessage(final Intent intent, final int id, final String uuid,
			final String to, final CardMessage audioObj, int messageCategory) {
		String outContentPath = null;
		if (!TextUtils.isEmpty(audioObj.getCardUrl())) {
			outContentPath = audioObj.getCardUrl();
		} else {
			PrinofenLog.e("audio_msg", "send_audio_msg:上传的文件的本地路径不存在!");
		}
		final String contentType = intent
				.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);

		PrinofenLog.i("audio_msg", "SendAudioMsg: 发送到的目标对象" + to);
		// With an "@" in the target, the sid is the text from index 6 up to the "@", so
		// "abcdef123@x" gives "123". A target without "@" is used whole.
		String sid = to.contains("@") ? to.substring(6, to.indexOf('@')) : to;

		String serviceProvider;
		// Category 1 uses the one-to-one provider, 2 and 4 the group provider, and 5 or any other
		// value the public-platform provider.
		switch (messageCategory) {
		case 1:
			serviceProvider = HttpUpAndDownloadCenter.SP_2_PEOPLE;
			break;
		case 2:
		case 4:
			serviceProvider = HttpUpAndDownloadCenter.SP_GROUP;
			break;
		case 5:
			serviceProvider = HttpUpAndDownloadCenter.SP_PUBLIC_PLATFORM;
			break;
		default:
			serviceProvider = HttpUpAndDownloadCenter.SP_PUBLIC_PLATFORM;
			break;
		}

		// 本地路径为空时按文件不存在处理
		final File f = new File(outContentPath == null ? "" : outContentPath);
		// The upload URL is the "CMC" entry of the "multiple-ncfp-upload" config. A missing local
		// file marks the message and its recent row as failed instead.
		if (f.exists()) {
			String uploadUrl = HttpUpAndDownloadCenter
					.getUrl(ConfigReader.getString(mService,
							"multiple-ncfp-upload", null)).get("CMC");
			mUpDownloader.uploadAudio(id, audioObj,
					ClientInfo.getDeviceId(mService), sid, mService, uploadUrl,
					serviceProvider, new UpDownloader.UploadCallback() {
						@Override
						public void onSucceed(Object arg) {
							mUpDownloader.removeTask(id);
							String localRealUrl = (String) arg;
							PrinofenLog.i("audio_msg",
									"SendAudioMsg: 语音片段上传成功！返回的下载url:"
											+ localRealUrl + ". 发送M信令...");
							audioObj.setCardUrl(localRealUrl);
							
							// 修改数据库
							ContentValues values = new ContentValues();
							values.put("formated_content",
									audioObj.toString());
							
							int updates = mService.getContentResolver().update(
									ContentUris.withAppendedId(ProviderUris.messageUri, id), values, null, null);
							
							// 发送M
							if (updates > 0) {
								sendMessage(intent, id, uuid, to, audioObj.toString(), contentType);
							}
						}

						@Override
						public void onStart(long totalSize) {
							Intent picIntent = new Intent();
							picIntent.putExtra(SEND_PIC_ID, (long) id);
							picIntent.putExtra(SEND_PIC_INDEX, 0);
							picIntent.putExtra(SEND_PIC_MAX, f.length());
							picIntent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
							mService.sendBroadcast(picIntent);

						}

						@Override
						public void onProgressUpdate(long process, long totalSize) {
							Intent picIntent = new Intent();
							picIntent.putExtra(SEND_PIC_ID, (long) id);
							picIntent.putExtra(SEND_PIC_INDEX, process);
							picIntent.putExtra(SEND_PIC_MAX, f.length());
							picIntent
									.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_IMAGESENDPERCENT");
							mService.sendBroadcast(picIntent);

						}

						@Override
						public void onFailed() {
							updateDBonFailed(id);
							PrinofenLog.e("audio_msg", "SendAudioMsg: 语音片段上传失败！");
						}

						@Override
						public HttpResponse2 getHttpResult(HttpRequest2 request) {

							return null;
						}

					});
		} else {
			ContentValues values = new ContentValues();
			values.put("send_status", 3);
			mService.getContentResolver().update(
					ContentUris.withAppendedId(ProviderUris.messageUri, id),
					values, null, null);

			updateRecentConversation(id, false, "");
			LogWriter.sendUploadFailedBroadcast(mService);
			PrinofenLog.e("audio_msg", "send_audio_msg:上传的文件不存在!");
		}

	}

	/**
	 * Marks the message as failed (send_status 3) and its recent-conversation row as failed
	 * (message_state 3), then sends the upload-failed log broadcast.
	 */
	public void updateDBonFailed(long id) {
		ContentValues values = new ContentValues();
		values.put("send_status", 3);
		mService.getContentResolver().update(
				ContentUris.withAppendedId(ProviderUris.messageUri, id),
				values, null, null);

		updateRecentConversation(id, false, "");
		LogWriter.sendUploadFailedBroadcast(mService);

	}

	protected SocketRequest<?, ?> getAudioFinishRequest(Intent intent,
			String messageEvent, int conversationType, short chunkCount,
			String chunkSign, boolean isPG) {
		return null;
	}

	protected SocketRequest<?, ?> getAudioSendRequest(byte[] body,
			String chunkSign, int i) {
		return null;
	}

	protected SocketRequest<?, ?> getAudioStartRequest(Intent intent,
			String messageEvent, long audioDataLength, boolean isPG) {
		return null;
	}

	/**
	 * Stores a video or call record and its recent-conversation row; nothing goes over the socket
	 * here. It returns 0 without storing anything when the receiver's sid is empty or "null".
	 * Content is wrapped in font 0 and saved with send_status 1 and category 1.
	 */
	protected long sendVideoMessage(Intent intent, int messageCategory,
			int recentConversationType, int messageType) {
		long msgID;
		String receiverPhoneNumber = NetworkUtil
				.getSidFromUri(intent.getStringExtra(CONVERSATION_TARGET_URI));
		if ("null".equalsIgnoreCase(receiverPhoneNumber)
				|| TextUtils.isEmpty(receiverPhoneNumber)) {
			return 0;
		}

		long messageId = intent.getIntExtra("_id", -1);
		intent.getStringExtra(EXTRA_MESSAGE_FORMAT_CONTENT);
		String contenttype = intent
				.getStringExtra(EXTRA_MESSAGE_CONTENT_TYPE);
		String uuid = UUID.randomUUID().toString();
		String target = intent.getStringExtra(CONVERSATION_TARGET);
		String content = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
		String formatContent = FontManager.wrapWithFont(FontManager.getFontName(0),
				content);

		/**
		 * 保存消息到 messageTable
		 */
		long currentTime = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("target", target);
		values.put("msg_id", uuid);
		values.put("content", content);
		values.put("formated_content", formatContent);
		values.put("create_date", DateFormat.format(
				"yyyy-MM-dd kk:mm:ss", currentTime).toString());
		values.put("message_type", messageType);
		values.put("read_status", 1);
		values.put("receive_type", 1);
		values.put("send_flag",
				intent.getStringExtra("SEND_FLAG"));
		values.put("send_sort_key",
				System.currentTimeMillis());
		values.put("send_status", 1);
		values.put("message_category", 1);
		values.put("content_type", contenttype);
		values.put("ower_id", mService.getAppConfigValue(-1));
		values.put("receive_user_url",
				intent.getStringExtra(CONVERSATION_TARGET_URI));

		/** 取该会话最后一条消息的 require 序号并加一 */
		StringBuilder requireIdStringBuilder = new StringBuilder();
		// Rows of the target are ordered by require, and the last row's value plus one is stored,
		// so "41" gives "42". A target with no rows, or a non-numeric value, stores no require.
		requireIdStringBuilder.append("require");
		Cursor cursor = null;
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.messageViewUri, null,
					"target = ? ",
					new String[] { target },
					requireIdStringBuilder.toString());

			if (cursor != null && cursor.moveToLast()) {
				String strRequireId = cursor.getString(cursor
						.getColumnIndex("require"));
				values.put("require", "" + (Long.parseLong(strRequireId) + 1L));
				Long.parseLong(strRequireId);
			}

		} catch (Exception e) {
			PrinofenLog.e(TAG, e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		values.put("SHOULD_NOTIFY_UI", false);

		Uri uri = mService.getContentResolver().insert(
				ProviderUris.messageUri, values);

		if (uri != null) {
			msgID = ContentUris.parseId(uri);
		} else {
			msgID = 0;
		}

		// The UI update broadcast is sent only when the insert returned a row id.
		if (msgID > 0) {
			// 发送通知UI的广播
			Intent firstIntent = new Intent(SEND_MESSAGE_UPDATEUI);
			mService.sendBroadcast(firstIntent);
		}

		// 存到 RecentConversation Table中
		ContentValues values1 = new ContentValues();
		values1.put("last_active_date", DateFormat
				.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString());
		values1.put("send_sort_key",
				System.currentTimeMillis());
		values1.put("target", target);
		values1.put("receive_user_url",
				intent.getStringExtra(CONVERSATION_TARGET_URI));
		values1.put("message_category", messageCategory);
		values1.put("message_type", recentConversationType);
		values1.put("content", content);
		// Types 7, 23 and 8 replace the content with a fixed label. The row uses message_state 1,
		// which storeOrUpdateRecentVideoConversation leaves unchanged.
		if (7 == recentConversationType)
			values1.put("content",
					"[视频聊天]");
		else if (23 == recentConversationType)
			values1.put("content",
					"[语音聊天]");
		else if (8 == recentConversationType) 
			values1.put("content",
					"[飞信电话]");
		values1.put("send_flag",
				intent.getStringExtra("SEND_FLAG"));
		values1.put("conversation_type", 0);
		values1.put("message_state", 1);
		values1.put("sid",
				NetworkUtil.getSidFromUri(intent
						.getStringExtra(CONVERSATION_TARGET_URI)));
        String pubType = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_PUBTYPE");
        if (!TextUtils.isEmpty(pubType) && pubType.equals("6")) {
            values1.put("subscribe_type", 6);
        }

		storeOrUpdateRecentVideoConversation(values1);

		return messageId;
	}

	/**
	 * 插入一条富文本消息记录，返回其 id
	 * */
	public long insertRichMessage(long msgID, int type, String path,
			String url) {
		// Inserts a rich-text row linked to the message and returns its id, or -1 when the insert
		// returns no URI.
		ContentValues contentValues = new ContentValues();
		contentValues.put("conversation_id", msgID);
		contentValues.put("rich_message_type", type);
		contentValues.put("save_path", path);
		contentValues.put("click_status", 1);
		contentValues.put("url", url);
		Uri uri = mService.getContentResolver().insert(
				ProviderUris.richTextMessageUri, contentValues);
		return uri == null ? -1 : ContentUris.parseId(uri);

	}

	/**
	 * Variant that also stores md5 in file_md5 and nasID in the size column. It returns -1 when
	 * the insert returns no URI.
	 */
	public long insertRichMessage(long msgID, int type, String path,
			String thumbUrl, String md5, String nasID) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("conversation_id", msgID);
		contentValues.put("rich_message_type", type);
		contentValues.put("save_path", path);
		contentValues.put("click_status", 1);
		contentValues.put("file_md5", md5);
		contentValues.put("url", thumbUrl);
		contentValues.put("size", nasID);
		Uri uri = mService.getContentResolver().insert(
				ProviderUris.richTextMessageUri, contentValues);
		return uri == null ? -1 : ContentUris.parseId(uri);

	}

	public abstract SocketRequest<?, ?> getTextMessageRequest(Intent intent,
			long msgId, String uuid, String to, String content,
			String contenttype, boolean isReSend);

	public abstract long insertMessage(String content, String formatedContent,
			String uuid, String receiver, int messageType, String contenttype,int isSms);

	public abstract void sendImageMessage(Intent intent, boolean isReSend,
			int messageCategory, int messageType);

	public abstract void sendMultiPicMessage(Intent intent, boolean isReSend,
			int messageCategory, int messageType);

	public abstract void uploadOpenApiRichMediaFile(Intent intent, long msgId,
			String to, File srcFile, ObjectMsg obj, boolean isReSend);

	/**
	 * Ignores values without a target. It sets message_state from the call marker, clears the
	 * nickname and updates the row of that target. When no row exists, it inserts one with
	 * unread_count 0 and the display name from getRecentDisplayName. The caller's ContentValues
	 * are changed in place.
	 */
	protected void storeOrUpdateRecentConversation(ContentValues values) {
		if (null == values || null == values.getAsString("target"))
			return;
		// prinofenCallInsetRecentTable 仅作标记，不写入数据库
		if (values.containsKey("prinofenCallInsetRecentTable")) {
			values.remove("prinofenCallInsetRecentTable");
			values.put("message_state", 1);
		} else {
			values.put("message_state", 2);
		}

		values.put("sender_nickname", "");

		ContentResolver contentResolver = mService.getContentResolver();
		String target = values.getAsString("target");
		Cursor c = null;
		try {
			c = contentResolver.query(
					ProviderUris.recentConversationUri,
					new String[] { "_id" },
					"target=?",
					new String[] { target }, null);
			if (c != null && c.getCount() > 0) {// 已有关联，修改
				contentResolver.update(
						ProviderUris.recentConversationUri,
						values, "target=?",
						new String[] { target });
			} else {
				if (!TextUtils.isEmpty(target)) {
					String displayName = getRecentDisplayName(target);
					if (!TextUtils.isEmpty(displayName)) {
						values.put("display_title",
								displayName);
					}
					values.put("target", target);
				}
				values.put("unread_count", 0);// 新建一条关联
				contentResolver
						.insert(ProviderUris.recentConversationUri,
								values);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Same update-or-insert by target as storeOrUpdateRecentConversation, except that
	 * message_state is left as the caller set it.
	 */
	protected void storeOrUpdateRecentVideoConversation(ContentValues values) {
		if (null == values || null == values.getAsString("target"))
			return;
		values.put("sender_nickname", "");

		ContentResolver contentResolver = mService.getContentResolver();
		String target = values.getAsString("target");
		Cursor c = null;
		try {
			c = contentResolver.query(
					ProviderUris.recentConversationUri,
					new String[] { "_id" },
					"target=?",
					new String[] { target }, null);
			if (c != null && c.getCount() > 0) {// 已有关联，修改
				contentResolver.update(
						ProviderUris.recentConversationUri,
						values, "target=?",
						new String[] { target });
			} else {
				if (!TextUtils.isEmpty(target)) {
					String displayName = getRecentDisplayName(target);
					if (!TextUtils.isEmpty(displayName)) {
						values.put("display_title",
								displayName);
					}
					values.put("target", target);
				}
				values.put("unread_count", 0);// 新建一条关联
				contentResolver.insert(
						ProviderUris.recentConversationUri,
						values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Hook for a target's display name. This version returns null, so new rows keep only the title
	 * the caller set.
	 */
	protected String getRecentDisplayName(String target) {
		return null;
	}

	/**
	 * Returns content, target, msg_id and message_type as strings in that order, or null when the
	 * row is missing or the query fails.
	 */
	public String[] getContentAndTarget(long messageId) {
		String[] temp = null;
		Cursor c = null;
		try {
			c = mService
					.getContentResolver()
					.query(ContentUris.withAppendedId(ProviderUris.messageUri,
							messageId), null, null, null, null);
			if (c != null && c.moveToFirst()) {
				temp = new String[4];
				temp[0] = c.getString(c
						.getColumnIndex("content"));
				temp[1] = c.getString(c
						.getColumnIndex("target"));
				temp[2] = c.getString(c
						.getColumnIndex("msg_id"));
				temp[3] = c.getString(c
						.getColumnIndex("message_type"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return temp;
	}

	protected void sendImageContent(File srcFile, File targetFile,
			String md5Code, String fileSize, String to) {

	}

	// status取值： 1-发送成功，2-发送中，3-发送失败
	public void updateRecentConversation(long target, boolean success,
			String sort_key) {
		// Matches rows by message_id. Success stores state 1 and the given sort key; failure
		// stores state 3 and leaves the sort key unchanged.
		ContentResolver contentResolver = mService.getContentResolver();
		int flag;
		if (success) {
			flag = 1;
		} else {
			flag = 3;
		}
		ContentValues content = new ContentValues();
		content.put("message_state", flag);
		if (success)
			content.put("send_sort_key", sort_key);
		contentResolver.update(ProviderUris.recentConversationUri,
				content, "message_id = ?",
				new String[] { "" + target });
	}

	/**
	 * Turns everything still in progress into a failure: recent rows in state 2 become 3, messages
	 * with send_status 2 or 4 become 3, and rich-text rows with receive_status 1 or 4 become 3.
	 */
	public void updateAllSendingMessage() {
		ContentResolver mContentResolver = mService.getContentResolver();

		// update message status to send failed;
		ContentValues values = new ContentValues();
		values.put("message_state", 3);
		mContentResolver.update(ProviderUris.recentConversationUri,
				values, "message_state = ?",
				new String[] { "2" });

		values = new ContentValues();
		values.put("send_status", 3);
		mContentResolver.update(ProviderUris.messageUri, values,
				"send_status = ?",
				new String[] { "2" });

		mContentResolver.update(ProviderUris.messageUri, values,
				"send_status = ?",
				new String[] { "4" });

		// resume the send or receive rich message problem;
		ContentValues resumevalues = new ContentValues();
		resumevalues.put("receive_status", 3);

		mContentResolver.update(
				ProviderUris.richTextMessageUri,
				resumevalues,
				"receive_status=? or receive_status=? ",
				new String[] { "1", "4" });

	}

	/**
	 * Marks the row as sending (send_status 2) and stamps create_date with the current time in
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	protected void updateResendMessage(long messageId) {
		ContentValues values = new ContentValues();
		values.put("send_status", 2);
		SimpleDateFormat formate = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		values.put("create_date",
				formate.format(new Date()));
		mService.getContentResolver().update(
				ContentUris.withAppendedId(ProviderUris.messageUri, messageId),
				values, null, null);

		values.clear();
	}

	/**
	 * Destroys the static downloader that all instances share before the base cleanup runs.
	 */
	@Override
	public void destroy() {
		if (mUpDownloader != null) {
			mUpDownloader.destroy();
		}
		super.destroy();
	}

	/**
	 * The id is parsed as an int, so a non-numeric id is caught and the method returns null.
	 */
	public String getUUID(String id) {
		String result = null;
		Cursor c = null;
		try {
			c = mService.getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.messageUri,
							Integer.parseInt(id)), null, null, null, null);
			if (c != null && c.moveToFirst()) {
				result = c.getString(c
						.getColumnIndex("msg_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Parses the server time in the device's default zone and adds 28,800,000 ms, eight hours,
	 * returning the milliseconds as a string. A parse error or a null input gives the current time
	 * instead.
	 */
	@SuppressLint("SimpleDateFormat")
	protected String getTimeFromServerDate(String serverDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long sendTime;
		try {
			sendTime = format.parse(serverDate).getTime()
					+ 1000 * 60 * 60 * 8;

		} catch (Exception e) {
			e.printStackTrace();
			sendTime = -1;
		}

		return sendTime == -1 ? "" + System.currentTimeMillis() : ""
				+ sendTime;
	}

	/**
	 * Applies the same eight-hour shift and returns the formatted text, so 20:00:00 becomes
	 * 04:00:00 of the next day. A parse error gives the current time formatted.
	 */
	@SuppressLint("SimpleDateFormat")
	protected String formatServerDate(String serverDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time;
		Calendar calendar;
		try {
			format.parse(serverDate);
			calendar = format.getCalendar();
			calendar.add(Calendar.HOUR_OF_DAY, 8);
			time = format.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			time = format.format(new Date());
		}

		return time;
	}

	/**
	 * Reads mobile_no from the current user's row and returns null when there is none.
	 */
	protected String getPhoneNumber() {
		String phoneNumber = null;
		Cursor c = null;
		try {
			c = mService
					.getContentResolver()
					.query(ProviderUris.userUri,
							new String[] { "mobile_no" },
							"_id=? ",
							new String[] { String.valueOf(Account2.getUserId()) },
							null);

			if (c != null && c.moveToFirst()) {
				phoneNumber = c.getString(c
						.getColumnIndex("mobile_no"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return phoneNumber;
	}

	/**
	 * 向服务器上报文件的下载状态
	 * */
	protected void setStateOfFile(boolean isSuccess,
			boolean isFileOperation, String filename, long filesize,
			String paraUri, String hashid, String sender) {

		// Builds a SetFileDownloaded request for the current user. The filename must not be null,
		// because replaceAll is called on it.
		SVCSetFileDownloaded svcSetFileDld = new SVCSetFileDownloaded();
		svcSetFileDld.setUserId(Account2.getUserId());
		svcSetFileDld.setEvent("SetFileDownloaded");
		// Success reports FIN and anything else REF; service type 1 is a file operation. An
		// escaped "&amp;" in the name is turned back into "&". The reply is only logged.
		if (isSuccess)
			svcSetFileDld.setActionType("FIN");
		else
			svcSetFileDld.setActionType("REF");

		// Both branches send hashid as the id; only the service type differs.
		if (isFileOperation) {
			svcSetFileDld.setServiceType(1);
			svcSetFileDld.setId(hashid);
		} else {
			svcSetFileDld.setServiceType(0);
			svcSetFileDld.setId(hashid);
		}
		svcSetFileDld.setFilename(filename.replaceAll("&amp;", "&"));
		svcSetFileDld.setFilesize(filesize);
		svcSetFileDld.setDesc("");
		svcSetFileDld.setXi(paraUri);
		svcSetFileDld.setSender(sender);
		PrinofenLog.i(TAG, "setStateOfFile: " + svcSetFileDld.toString());
		SocketRequest<?, ?> req = new SocketRequest<SVCSetFileDownloaded, ACKSetFileDownloaded>(
				svcSetFileDld,
				new NetworkManager2.SocketResponseListener<ACKSetFileDownloaded>() {
					@Override
					public void onSocketResponse(boolean success,
							ACKSetFileDownloaded response, int requestCode) {
						PrinofenLog.i(TAG, "set state of File: "
								+ (success ? response.getStatusCode()
										: requestCode));
					}
				});
		mService.sendRequest(req);

	}
	

	/**
	 * Sets receive_status on the message's rich-text rows: 2 for success, 3 for failure.
	 */
	public void updateFileRichtext(boolean isSuccess, String cid){
		
		ContentValues updateValues = new ContentValues();
		if (isSuccess) {
			updateValues.put("receive_status", 2);
		} else {
			updateValues.put("receive_status", 3);
		}
		mService.getContentResolver().update(ProviderUris.richTextMessageUri,
				updateValues, "conversation_id=? ",
				new String[]{ cid});
	
	}
	/**
	 * Keeps one summary row with target "subscribe_target", category 13, message_id -2 and a fixed
	 * title. Its content is a label for the content type. Plain text is used only when it carries
	 * font tags, which are stripped; otherwise the content stays empty. The row is updated when it
	 * exists and inserted otherwise.
	 */
	private void RecentConversationTableInsertSubscribe(Intent intent, String contenttype) {
		ContentValues values = new ContentValues();
		Cursor c = null;
		try {
			c = mService.getContentResolver().query(ProviderUris.recentConversationUri, null,
					"target=?", new String[]{"subscribe_target"}, null);
			values.put("message_state", 2);
			values.put("message_category", 13);
			values.put("send_sort_key", System.currentTimeMillis());
			values.put("display_title", "订阅号");
			values.put("unread_count", 0);
			values.put("target", "subscribe_target");
			values.put("message_id", -2);
			String content = "";
			if ("text/plain".equals(contenttype)) {
				String text = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
				if(FontManager.isFontTag(text)){
					content = FontManager.stripFontTags(text,FontManager.fontCloseTag);
				}
			} else if ("text/readburnobj".equals(contenttype)) {
				content = "[阅后即焚]";
			} else if ("text/pic".equals(contenttype)) {
				content = "[图片]";
			} else if ("text/multiplepic".equals(contenttype)) {
				content = "[多图]";
			} else if ("text/videolink".equals(contenttype)) {
				content = "[在线视频外链]";
			} else if ("text/audiolink".equals(contenttype)) {
				content = "[在线音频外链]";
			} else if ("text/ce".equals(contenttype)) {
				content = "[表情]动态";
			} else if ("text/location".equals(contenttype)) {
				content = "[位置]";
			} else if ("text/card".equals(contenttype)) {
				content = "[名片]";
			} else if ("text/outcard".equals(contenttype)) {
				content = "[卡片]";
			} else if ("text/voipoutcard".equals(contenttype)) {
				content = "[卡片]";
			} else if ("text/funce".equals(contenttype)) {
				content = "[互动表情]";
			} else if ("text/gamelink".equals(contenttype)) {
				content = "[第三方游戏应用外链]";
			} else if ("text/video_online".equals(contenttype)) {
				content = "[视频]";
			} else if ("text/voice".equals(contenttype)) {
				content = "[语音]";
			} else if ("text/viop".equals(contenttype)) {
				content = "[woip消息]";
			} else if ("text/audio".equals(contenttype)) {
				content = "[语音]";
			} else if ("text/video".equals(contenttype)) {
				content = "[视频]";
			} else if ("text/ceaudio".equals(contenttype)) {
				content = "[声音表情]";
			} else if ("text/action".equals(contenttype)) {
				content = "[动作]";
			} else if ("application/cyfile".equals(contenttype)
					|| "application/oldfile".equals(contenttype)) {
				content = "[文件]";
			} else if("text/opcard".equals(contenttype)){
				content = "[公众名片]";
			} else if("text/mixpictext".equals(contenttype)){
				content = "[图文混排]";
			}

			values.put("content", content);
			values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss",
					System.currentTimeMillis()).toString());
			if (c.moveToFirst()) {
				mService.getContentResolver().update(ProviderUris.recentConversationUri, values, "target=?",
						new String[]{"subscribe_target"});
			} else {
				mService.getContentResolver().insert(ProviderUris.recentConversationUri, values);
			}
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
