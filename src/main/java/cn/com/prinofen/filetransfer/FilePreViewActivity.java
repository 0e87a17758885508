/*
 * Shows one file message (or a bare local file) with its name, size and icon, and lets the user
 * download, pause, resume, retry, open or forward it. onCreate reads the message row id and
 * options from the launching intent, and loadPreviewData loads the row from one of two content
 * providers. initState then turns the stored send or receive status code into mState.
 * setTrsfCtrlArea redraws the button, progress bar or tip from mState, and it runs again after
 * every click and every matching broadcast from mReceiver. Clicks write a new status code to the
 * provider first and then send an action intent for the transfer logic to act on.
 */
package cn.com.prinofen.filetransfer;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.MyDeviceConversationActivity;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.fetionmessage.MessageHelper;

import java.io.File;

public class FilePreViewActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the loaded message: fileSize holds the message row id (or -1), createTime holds the
	 * bytes transferred so far, progress holds the message_category value, and sourceType is 0 for
	 * sent and 1 for received messages.
	 */
	private FileInfo fileInfo = new FileInfo();
	/**
	 * Display data built from the row or the local file; when it stays null onCreate finishes, so
	 * later methods read it without null checks.
	 */
	private OutLinkInfo pFInfo;// 显示，传输用

	/**
	 * Drives setTrsfCtrlArea, onTrsfBtnClick and invokePauseOrResumeAction; it starts as unknown,
	 * which draws nothing until initState or a callback sets it.
	 */
	private TransferState mState = TransferState.unknown;
	public static final String TAG = "FilePreViewActivity";

	private ImageView mFileIconView;
	private TextView mFileNameView;
	private TextView mFileSizeView;

	private LinearLayout mFileTrsfPBLayout;
	private ProgressBar mFileTrsfPB;
	private ImageButton mFileTrsfCtrBtn;
	private TextView mFileTrsfPercentView;
	private TextView mFileTrsfStateView;
	private Button mFileTrsfBtn;
	private TextView mCannotPreViewTipView;
	private IntentFilter mIntentFilter = new IntentFilter();
	/**
	 * Picks the cloud message provider instead of the message view provider, and is passed on to
	 * receive-status updates and download intents.
	 */
	private boolean isCloudMsg = false;
	/**
	 * Conversation target from the launching intent; isFromPGroup tests it, and retry and download
	 * intents pass it on.
	 */
	private String mTargetUrl;
	/**
	 * Only created when the conversation is not a PG one, so it is null there.
	 */
	private ImageButton mButtonForward;// 转发、发送到我的电脑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_preview);
		setTitle(R.string.file_trsf_activity_title);
		// The filter must list these actions before registering, because mReceiver only gets the
		// broadcasts that the filter names.
		mIntentFilter
				.addAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
		mIntentFilter
				.addAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
		mIntentFilter
				.addAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
		mIntentFilter
				.addAction("cn.com.prinofen.logic.ACTION_FILE_MESSAGE_SEND_CALLBACK");
		mIntentFilter
				.addAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_FT_FAILED_ISNOT_EXIST");

		// mReceiver is a field initializer, so it already exists here before any intent data is
		// read.
		AppReceivers.register(this, this.mReceiver, mIntentFilter);

		Intent intent = getIntent();

		// The message row id is stored in fileSize; -1 means the activity was opened for a plain
		// local file.
		fileInfo.fileSize = intent.getLongExtra("MESSAGE_ID", -1);
		isCloudMsg = intent.getBooleanExtra("cloud_conversation", false);
		mTargetUrl = intent.getStringExtra("CONVERSATION_TARGET_URI");
		// Bytes already transferred, 0 when absent; setTransferProgress draws this against the
		// file size.
		fileInfo.createTime = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_FILE_TRANSFER_PROGRESS",
				0);
		fileInfo.localPath = intent
				.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH");

		// At least one of a row id or a local path is needed, or there is nothing to load.
		if (-1 == fileInfo.fileSize && TextUtils.isEmpty(fileInfo.localPath)) {
			PrinofenLog.logError(TAG, "not found message _id");
			finish();
			return;
		}
		// loadPreviewData may call finish itself, but pFInfo can still be non-null then, so only a
		// null pFInfo stops the setup here.
		loadPreviewData();
		// nothing to show when the message could not be loaded
		if (pFInfo == null) {
			finish();
			return;
		}
		// initView must come first because the following calls use the view fields it fills in.
		initView();
		initTitleBar();
		initPreViewArea();
		setTrsfCtrlArea();
	}

	@Override
	protected void onDestroy() {

		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();

	}

	private void initTitleBar() {
		setTitle(R.string.file_trsf_activity_title);
		setLeftTitleEnable(true);
		// PG conversations get a plain title bar; other conversations get the forward button,
		// which opens onTitleBarRightBtnClick.
		if (isFromPGroup()) {
			requestWindowTitle(false);
		} else {
			View decorView = LayoutInflater.from(this).inflate(
					R.layout.button_more_mark, null);
			mButtonForward = (ImageButton) decorView
					.findViewById(R.id.id_more_mark);
			mButtonForward.setBackgroundResource(R.drawable.webview_forward_selector);
			mButtonForward.setOnClickListener(this);
			requestWindowTitle(true, decorView);
		}
	}

	private void initView() {
		mFileIconView = (ImageView) findViewById(R.id.iv_file_trsf_ficon);
		mFileNameView = (TextView) findViewById(R.id.iv_file_trsf_fname);
		mFileSizeView = (TextView) findViewById(R.id.tv_file_trsf_fsize);
		mFileTrsfPBLayout = (LinearLayout) findViewById(R.id.ll_file_trsf_pb_layout);
		mFileTrsfPB = (ProgressBar) findViewById(R.id.pb_file_trsf);
		mFileTrsfCtrBtn = (ImageButton) findViewById(R.id.btn_file_trsf_ctrbtn);
		mFileTrsfPercentView = (TextView) findViewById(R.id.tv_file_trsf_percent);
		mFileTrsfStateView = (TextView) findViewById(R.id.tv_file_trsf_state);
		mFileTrsfBtn = (Button) findViewById(R.id.btn_file_trsf_btn);
		mCannotPreViewTipView = (TextView) findViewById(R.id.tv_file_trsf_cannot_preview);

		// Both controls go to onClick, which tells them apart by view id.
		mFileTrsfCtrBtn.setOnClickListener(this);
		mFileTrsfBtn.setOnClickListener(this);
	}

	/**
	 * Fills fileInfo and pFInfo from a local path, the cloud provider or the message provider,
	 * then maps the row's status to mState. openWithOtherApp also calls it, to reread the path and
	 * state before opening.
	 */
	private void loadPreviewData() {
		// Path only, no row id: the file is shown as already downloaded. If it is missing, pFInfo
		// stays null and onCreate closes the screen.
		if (!TextUtils.isEmpty(fileInfo.localPath)
				&& fileInfo.fileSize == -1) {
			mState = TransferState.download_done;
			File file = new File(fileInfo.localPath);
			if (file.exists()) {
				fileInfo.msgType = 25;
				pFInfo = new OutLinkInfo();
				pFInfo.mFilename = file.getName();
				pFInfo.mFilesize = String.valueOf(file.length());
			}
			return;
		}

		if (isCloudMsg) {
			Cursor cur = null;
			try {
				cur = getContentResolver()
						.query(ContentUris
								.withAppendedId(
										ProviderUris.cloudMessageUri,
										fileInfo.fileSize), null, null,
								null, null);
				// An empty cursor leaves fileName empty, but the early return also skips the
				// fileName check below, so pFInfo stays null and onCreate finishes.
				if (cur == null || !cur.moveToFirst()) {
					return;
				}
				fileInfo.localPath = cur.getString(cur
						.getColumnIndex("content"));
				fileInfo.msgType = cur.getInt(cur
						.getColumnIndex("message_type"));
				fileInfo.fileName = cur.getString(cur
						.getColumnIndex("formated_content"));
				// Cloud rows are always handled as received files, so the receive_status column
				// gives their state.
				fileInfo.sourceType = 1;
				if (fileInfo.sourceType == 0) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("send_status"));
				} else if (1 == fileInfo.sourceType) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("receive_status"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			Cursor cur = null;
			try {
				cur = getContentResolver()
						.query(ContentUris
								.withAppendedId(
										ProviderUris.messageViewUri,
										fileInfo.fileSize), null, null,
								null, null);
				if (cur == null || !cur.moveToFirst()) {
					return;
				}
				fileInfo.localPath = cur.getString(cur
						.getColumnIndex("content"));
				fileInfo.msgType = cur.getInt(cur
						.getColumnIndex("message_type"));
				fileInfo.fileName = cur.getString(cur
						.getColumnIndex("formated_content"));
				// send_flag 0 marks a sent message and 1 a received one; initState switches on
				// this value.
				fileInfo.sourceType = cur.getInt(cur
						.getColumnIndex("send_flag"));
				// A message_category of 3 later sends downloads and upload retries to the cloud
				// file actions instead of the message actions.
				fileInfo.progress = cur.getInt(cur
						.getColumnIndex("message_category"));
				fileInfo.url = cur.getString(cur
						.getColumnIndex("target"));
				fileInfo.contentId = cur.getString(cur
						.getColumnIndex("msg_id"));
				if (fileInfo.sourceType == 0) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("send_status"));
					// For a sent message marked as sent (1), receive_status is kept in errorCode
					// so setSendDoneState can show a download state when the local copy is gone.
					if (fileInfo.transferState == 1)
						fileInfo.errorCode = cur.getInt(cur
								.getColumnIndex("receive_status"));
				} else if (1 == fileInfo.sourceType) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("receive_status"));
				}
			} catch (Exception e) {
				PrinofenLog.logError(TAG, e.toString());
			} finally {
				// The cursor is closed here on every path, including the early return and any
				// exception.
				if (cur != null && !cur.isClosed()) {
					cur.close();
					cur = null;
				}
			}
		}

		// formated_content supplies the name that buildOutLinkInfo works from; without it nothing
		// can be shown, and the activity closes.
		if (!TextUtils.isEmpty(fileInfo.fileName)) {
			if (25 == fileInfo.msgType) {
				pFInfo = FileInfo.buildOutLinkInfo(fileInfo.fileName,
						25,
						fileInfo.progress, fileInfo.sourceType);
			} else if (26 == fileInfo.msgType) {
				pFInfo = FileInfo.buildOutLinkInfo(fileInfo.fileName,
						26,
						fileInfo.progress, fileInfo.sourceType);
			} else {
				PrinofenLog.logError(TAG, "位置未知的文件：" + fileInfo.msgType);
				finish();
				return;
			}
			// Runs only after pFInfo is built, so an unknown status code finishes the activity
			// while the fields stay valid.
			initState();
		} else {
			PrinofenLog.logError(TAG,
					"文件消息原始体未入库，format_content字段为空！");
			finish();
			return;
		}

	}

	/**
	 * mFilesize is parsed with Long.valueOf, so a non-numeric size string throws
	 * NumberFormatException; a null size shows an empty text.
	 */
	private void initPreViewArea() {
		FileUtils2.setIcon(mFileIconView, pFInfo.mFilename);
		mFileNameView.setText(pFInfo.mFilename);
		if (pFInfo.mFilesize != null) {
			mFileSizeView.setText(FileUtils2.formatFileSize(Long
					.valueOf(pFInfo.mFilesize)));
		} else {
			mFileSizeView.setText("");
		}
	}

	private void setTrsfCtrlArea() {

		// Each state picks one of three layouts: the action button, the progress bar with pause or
		// start icon, or the not-exist tip. unknown and upload_done show nothing new.
		switch (mState) {
		case not_download:
			setTrsfBtnView(R.string.file_trsf_download);
			break;

		case download_faild:
			setTrsfBtnView(R.string.file_trsf_retry_download);
			break;

		case downloading:
			setTransferProgress(R.string.file_trsf_state_downloading,
					fileInfo.createTime, false);
			break;
		case download_pause:
			setTransferProgress(R.string.file_trsf_state_pause,
					fileInfo.createTime, true);
			PrinofenLog.logDebug(TAG, "暂停下载");
			break;
		case download_done:
		case send_done:
			setTrsfBtnView(R.string.file_trsf_open_file);
			break;

		case send_faild:
		case upload_faild:
			setTrsfBtnView(R.string.file_trsf_resume_upload);
			break;
		case uploading:
			setTransferProgress(R.string.file_trsf_state_uploading,
					fileInfo.createTime, false);
			break;
		case upload_pause:
			setTransferProgress(R.string.file_trsf_state_pause,
					fileInfo.createTime, true);
			PrinofenLog.logDebug(TAG, "暂停上传");
			break;
		case download_faild_file_isnot_exist:
			setNotFileExistPreView(R.string.file_trsf_file_not_exist);
			break;
		default:
			break;
		}
	}

	/**
	 * The three layout helpers each show one of the button, the progress layout and the tip and
	 * hide the other two, so the last call decides what is visible.
	 */
	private void setTrsfBtnView(int stringId) {
		mFileTrsfPBLayout.setVisibility(View.GONE);
		mCannotPreViewTipView.setVisibility(View.GONE);
		mFileTrsfBtn.setVisibility(View.VISIBLE);
		mFileTrsfBtn.setText(getString(stringId));
	}

	private void setNotPreView(int stringId) {
		mFileTrsfPBLayout.setVisibility(View.GONE);
		mFileTrsfBtn.setVisibility(View.GONE);
		mCannotPreViewTipView.setVisibility(View.VISIBLE);
		mCannotPreViewTipView.setText(getString(stringId));
	}

	/**
	 * Used for files the server reports as gone; the button is hidden, so no action can be started
	 * from this state.
	 */
	private void setNotFileExistPreView(int stringId) {
		mFileTrsfPBLayout.setVisibility(View.GONE);
		mFileTrsfBtn.setVisibility(View.GONE);
		mCannotPreViewTipView.setVisibility(View.VISIBLE);
		mCannotPreViewTipView.setText(getString(stringId));
	}

	/**
	 * createTime and the file size are both byte counts: the bar shows the bytes done as a
	 * percentage of the size. For example, 2,097,152 of 5,242,880 fills 40% of the bar.
	 */
	private void setTransferProgress(int stateStringId, long createTime,
			boolean stopTransfer) {
		mFileTrsfBtn.setVisibility(View.GONE);
		mCannotPreViewTipView.setVisibility(View.GONE);
		mFileTrsfPBLayout.setVisibility(View.VISIBLE);

		// A paused transfer shows the start icon and a running one shows the pause icon;
		// invokePauseOrResumeAction reads mState, not the icon, to decide what a tap does.
		if (stopTransfer) {
			// 暂停
			mFileTrsfCtrBtn.setImageResource(R.drawable.file_trsf_start_btn);
		} else {
			mFileTrsfCtrBtn.setImageResource(R.drawable.file_trsf_pause_btn);
		}
		// Requires mFilesize to parse as a long.
		long total = Long.valueOf(pFInfo.mFilesize);
		mFileTrsfPB.setMax(100);
		// Multiplying before dividing keeps the integer math exact, so 300 of 1000 bytes gives 30
		// instead of 0; a zero or negative total leaves the bar empty.
		mFileTrsfPB.setProgress(total > 0 ? (int) (createTime * 100L / total) : 0);

		mFileTrsfPercentView
				.setText(getString(
						R.string.file_trsf_percent,
						FileUtils2.formatFileSize(createTime),
						FileUtils2.formatFileSize(total)));
		mFileTrsfStateView.setText(getString(stateStringId));
	}

	/**
	 * Maps the pair (sourceType, status code) to a TransferState; for example a received row with
	 * receive_status 6 becomes download_faild_file_isnot_exist. An unknown code finishes the
	 * activity and leaves mState as it was.
	 */
	private void initState() {
		switch (fileInfo.sourceType) {
		// 发送
		case 0:
			switch (fileInfo.transferState) {
			// 待发
			case 0:
				mState = TransferState.not_download;
				break;
			// 已发
			case 1:
			// Status codes 1 and 32 are both handled as sent; whether the file still exists on the
			// device then decides the state.
			case 32:
				setSendDoneState();
				break;
			// 发送中
			case 2:
				mState = TransferState.uploading;
				break;
			// 发送失败
			case 3:
				mState = TransferState.send_faild;
				break;
			// 发送暂停
			case 4:
				mState = TransferState.upload_pause;
				break;
			default:
				PrinofenLog.logError(TAG, "send file should not come here!!!!");
				finish();
				break;
			}
			break;
		// 接收
		case 1:
			switch (fileInfo.transferState) {
			// 待收
			case 0:
				mState = TransferState.not_download;
				break;
			// 接收中
			case 1:
				mState = TransferState.downloading;
				break;
			// 已收
			case 2:
				mState = TransferState.download_done;
				break;
			// 接收失败
			case 3:
				mState = TransferState.download_faild;
				break;
			// 接收暂停
			case 4:
				mState = TransferState.download_pause;
				break;
			// 文件失效
			case 6:
				mState = TransferState.download_faild_file_isnot_exist;
				break;
			default:
				PrinofenLog.logError(TAG, "receive file should not come here!!");
				finish();
				break;
			}
			break;
		// 未知
		default:
			PrinofenLog.logError(TAG, "未知操作类型！");
			finish();
			break;
		}
	}

	/**
	 * Used on load and after a successful send callback. If the local file is gone, errorCode
	 * (receive_status) is read with the receive-side codes, so 2 gives download_done and 0 or an
	 * unlisted code gives not_download.
	 */
	private void setSendDoneState() {
		boolean exists = FileUtils2.fileExists(fileInfo.localPath);
		if (exists) {
			mState = TransferState.send_done;
		} else {
			switch (fileInfo.errorCode) {
			case 1:
				mState = TransferState.downloading;
				break;
			case 2:
				mState = TransferState.download_done;
				break;
			case 3:
				mState = TransferState.download_faild;
				break;
			case 4:
				mState = TransferState.download_pause;
				break;
			default:
				mState = TransferState.not_download;
				break;
			}
		}
	}

	private void loadTranferState() {
		Cursor cur = null;
		try {
			cur = getContentResolver().query(
					ContentUris.withAppendedId(ProviderUris.messageViewUri,
							fileInfo.fileSize),
					new String[] { "content", "send_status", "receive_status" },
					null, null, null);
			if (cur != null && cur.moveToFirst()) {
				fileInfo.localPath = cur.getString(cur
						.getColumnIndex("content"));
				if (fileInfo.sourceType == 0) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("send_status"));
				} else if (1 == fileInfo.sourceType) {
					fileInfo.transferState = cur.getInt(cur
							.getColumnIndex("receive_status"));
				}
			}

		} catch (Exception e) {
			PrinofenLog.logError(TAG, e.toString());
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
				cur = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The pause or resume control needs a network connection; the main button checks the
		// network per state in onTrsfBtnClick.
		switch (v.getId()) {
		case R.id.btn_file_trsf_ctrbtn:
			// 检查网络
			if (NetworkUtil.isNetworkConnected(this)) {
				invokePauseOrResumeAction();
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_file_trsf_btn:
			onTrsfBtnClick();
			break;
		case R.id.id_more_mark:
			onTitleBarRightBtnClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 转发、发送到我的电脑
	 */
	private void onTitleBarRightBtnClick() {
		// Only two entries are built, so which is 0 for forward or 1 for send to my PC.
		final String[] items = new String[2];
		items[0] = getString(R.string.file_trsf_forward);
		items[1] = getString(R.string.file_trsf_send_to_mypc);
		AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
				this);
		builder.setTitle(R.string.dialog_title_alert).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new OutLinkInfo();
						int messageType = 0;
						String mimeType = "";
						// The message type picks the mime type sent with the forward; only types
						// 25 and 26 are mapped.
						switch (fileInfo.msgType) {
						case 25:
							messageType = 25;
							mimeType = "application/cyfile";
							break;
						case 26:
							messageType = 26;
							mimeType = "application/oldfile";
							break;
						default:
							PrinofenLog.logError(TAG, "未知文件传输文件类型！");
							finish();
							break;
						}
						switch (which) {
						case 0:
							BehaviorTally.recordTrace(160030118);
							// The resend flag comes from isNeedReUploadFile, and
							// getTranspondIntent clears it for cloud messages.
							Intent intent = getTranspondIntent(
									fileInfo.localPath, fileInfo.fileName,
									messageType, mimeType,
									isNeedReUploadFile(), fileInfo.fileSize,
									isCloudMsg);
							startActivity(intent);
							break;
						case 1:
							sendToMyPC(messageType, mimeType);
							break;
						case 2:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).show();

	}

	/**
	 * True for a plain local file (row id -1), or for a sent message that is not in send_done or
	 * upload_done. For example, a sent message in uploading gives true, so it is sent as a new
	 * upload and not forwarded by reference.
	 */
	private boolean isNeedReUploadFile() {
		return fileInfo.fileSize == -1
				|| ("0".equals(String.valueOf(fileInfo.sourceType)) && mState != TransferState.send_done && mState != TransferState.upload_done);
	}

	private void sendToMyPC(int messageType, String mimeType) {
		BehaviorTally.recordTrace(160030117);
		// When the device is not reachable the screen just closes and nothing is sent.
		if (!NetworkUtil.isDeviceReachable(FilePreViewActivity.this)) {
			finish();
		} else {
			String userId = String.valueOf(Account2.getUserId());
			// Looks up the user's own target URI by user id; if none is found, only an error is
			// logged and the screen stays open.
			String targetUri = FileUtils2.queryFileUri(FilePreViewActivity.this, userId);
			if (TextUtils.isEmpty(targetUri)) {
				PrinofenLog.logError(TAG, "sendToMyPC myUri is Empty!");
			} else {
				// Uses the same rule as forwarding: files that need a new upload go out as an
				// offline send, others as a forward of the existing message.
				String action = isNeedReUploadFile() ?
						"cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE"
						: "cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND";
				Intent intent = new Intent(action);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
				intent.putExtra("CONVERSATION_TARGET_URI",
						targetUri);
				intent.putExtra("CONVERSATION_MESSAGE_EVENT",
						"SendOneselfMsg");
				intent.putExtra("CONVERSATION_SENDER_NICKNAME",
						"我的手机");
				intent.putExtra("CONVERSATION_SOURCE",
						targetUri);
				intent.putExtra(
						"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", mimeType);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
						messageType);
				intent.putExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
						fileInfo.fileName);
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME",
						"我的电脑");
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",
						fileInfo.localPath);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH",
						fileInfo.localPath);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME",
						pFInfo.mFilename);
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE",
						pFInfo.mFilesize);
				intent.putExtra(
						"cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",
						true);
				// The send intent goes out first, then the forward-finish broadcast, and then the
				// device conversation screen is opened for the same user id.
				sendAction(intent);
				MessageHelper.sendForwardFinishBroadcast(FilePreViewActivity.this);
				finish();
				Intent sendintent = new Intent(
						FilePreViewActivity.this,
						MyDeviceConversationActivity.class);
				sendintent.putExtra(
						"CONVERSATION_ISNEEDBACK", true);
				sendintent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", userId);
				startActivity(sendintent);
			}
		}
	}

	/**
	 * Builds the intent that opens the contact picker with the file's name, types and paths. Cloud
	 * messages never ask for a resend, and the file path, name and size extras are only added when
	 * a resend is needed.
	 */
	protected Intent getTranspondIntent(String localPath, String fileName,
			int messageType, String mimeType, boolean needResend, long id,
			boolean isCloudMsg) {
		Intent sendintent = new Intent(FilePreViewActivity.this,
				SelectContactsExpandActivity.class);
		sendintent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",
				fileName);
		sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", messageType);
		sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				mimeType);
		sendintent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
				5);
		if (isCloudMsg) {
			needResend = false;
		}
		sendintent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", needResend);
		sendintent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_IS_DEVICE_EXIST", true);
		if (needResend) {
			sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH",
					fileInfo.localPath);
			sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME",
					pFInfo.mFilename);
			sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE",
					pFInfo.mFilesize);
		}
		sendintent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", localPath);
		// Extras with the same key replace earlier ones, so this localPath argument is the
		// EXTRA_FILE_PATH value the picker receives.
		sendintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", localPath);
		return sendintent;
	}

	private void onTrsfBtnClick() {
		// Each branch starts an action for the current state; the early returns after a toast skip
		// the redraw at the end.
		switch (mState) {
		case not_download:
			if (NetworkUtil.isNetworkConnected(this)) {
				// 如果GPRS,弹出对话框提示
				if (!NetworkUtil.isWifiConnected(this)
						&& FileUtils2.parseLongOrZero(pFInfo.mFilesize) > 5242880L) {
					new AlertDialogF.AlertDialogBuilder(this)
							.setTitle(R.string.dialog_liuliang_tip_title)
							.setMessage(R.string.dialog_liuliang_tip_content)
							.setPositiveButton(
									R.string.dialog_liuliang_btn_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											invokeDownloadFile();
										}
									})
							.setNegativeButton(
									R.string.dialog_liuliang_btn_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();

				} else {
					invokeDownloadFile();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case download_faild:
			if (NetworkUtil.isNetworkConnected(this)) {
				invokeDownloadRetryAction();
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				return;
			}
			break;
		case download_done:
		case send_done:
			openWithOtherApp();
			break;
		// After the file check, this case falls through into send_faild, so both states share the
		// network check and the upload retry.
		case upload_faild:
			if (!FileUtils2.fileExists(fileInfo.localPath)) {
				DialogToasts.makeToastFromResource(this,
						R.string.file_trsf_file_not_exist, Toast.LENGTH_LONG).show();
				return;
			}
		case send_faild:
			if (!NetworkUtil.isNetworkConnected(this)) {
				DialogToasts.makeToastFromResource(this,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
				return;
			} else {
				invokeUploadRetryAction();
			}
			break;
		default:
			break;
		}
		// Redraws from the mState that the chosen action may have just changed, such as uploading
		// after a retry.
		setTrsfCtrlArea();

	}

	/**
	 * Reloads the row first so the path and state are current, then opens the file with
	 * ACTION_VIEW using a file Uri and the guessed mime type. If no app handles it, the
	 * cannot-preview toast is shown instead.
	 */
	private void openWithOtherApp() {
		loadPreviewData();
		String localFile = fileInfo.localPath;
		if (localFile != null && FileUtils2.fileExists(localFile)) {
			String mineType = FileUtils2.getMimeType(this, localFile);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(new File(localFile));
			intent.setDataAndType(uri, mineType);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				DialogToasts.makeToastFromResource(
						FilePreViewActivity.this,
						R.string.file_trsf_cannot_preview_tip, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			DialogToasts.makeToast(this, "文件不存在！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Toggles a running transfer: paused states resume and running states pause. Any other state
	 * finishes the activity, because the control is only shown for those four.
	 */
	private void invokePauseOrResumeAction() {
		switch (mState) {
		case download_pause:
			invokeDownloadResumeAction();
			break;
		case downloading:
			invokeDownloadPauseAction();
			break;
		case upload_pause:
			invokeUploadResumeAction();
			break;

		case uploading:
			invokeUploadPauseAction();
			break;

		default:
			PrinofenLog.logError(TAG,
					"invokePauseOrResumeAction" + " should not come here!!!!");
			finish();
			break;
		}
		// Redraws so the icon and label match the new mState.
		setTrsfCtrlArea();
	}

	/**
	 * Each pause or resume writes the status code that initState maps back to the new state
	 * (receive 4 pause, 1 receiving; send 4 pause, 2 sending), so reopening the screen shows the
	 * same state.
	 */
	private void invokeDownloadPauseAction() {
		mState = TransferState.download_pause;
		FileUtils2.updateReceiveStatus(this,
				4, fileInfo.fileSize,
				isCloudMsg);
		sendPauseAction();
	}

	private void invokeUploadPauseAction() {
		mState = TransferState.upload_pause;
		FileUtils2.updateSendStatus(this,
				4, fileInfo.fileSize);
		sendPauseAction();
	}

	private void invokeUploadResumeAction() {
		mState = TransferState.uploading;
		FileUtils2.updateSendStatus(this,
				2, fileInfo.fileSize);
		sendResumeAction();
	}

	private void invokeDownloadResumeAction() {
		mState = TransferState.downloading;
		FileUtils2.updateReceiveStatus(this,
				1, fileInfo.fileSize,
				isCloudMsg);
		sendResumeAction();
	}

	/**
	 * Sends a tracking broadcast before any check, so it goes out even when the download is
	 * refused for a bad name or lack of space.
	 */
	private void invokeDownloadFile() {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.util.PropertyBuriedPointUtils");
		intent.putExtra("type", 6);
		intent.putExtra("msgID", fileInfo.fileSize);
		intent.putExtra("state", 1);
		intent.putExtra("startTime", System
				.currentTimeMillis());
		sendBroadcast(intent);
		if (TextUtils.isEmpty(pFInfo.mFilename)) {
			DialogToasts.makeToast(this, "文件名格式错误", Toast.LENGTH_LONG).show();

		} else if (FileUtils2.parseLongOrZero(pFInfo.mFilesize) > FileUtils2
				.getSdCardAvailableSize()) {
			DialogToasts.makeToastFromResource(this, R.string.file_trsf_no_space,
					Toast.LENGTH_LONG).show();
		} else {
			// The state and receive status 1 are set before the intent is sent, so the next redraw
			// shows the progress bar.
			mState = TransferState.downloading;
			FileUtils2.updateReceiveStatus(this,
					1, fileInfo.fileSize,
					isCloudMsg);
			Intent reintent = new Intent();
			if (isCloudMsg) {
				reintent.putExtra("cn.com.prinofen.BaseMessageLogic.IS_FILE_MESSAGE_CLOUD_RECORD",
						true);
			}
			if (25 == fileInfo.msgType) {
				// A progress value of 3 sends the download to the cloud file logic with a FileRTO
				// whose content id and task id are both mFileLink; any other value uses the plain
				// message download action.
				switch (fileInfo.progress) {
				// 彩云文件的下载
				case 3:
					reintent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CY_FILE");
					FileRTO cloudFile = new FileRTO();
					cloudFile.setFileName(pFInfo.mFilename);
					cloudFile.setContentId(pFInfo.mFileLink);
					// Long.valueOf throws when the size text is not numeric; the space check above
					// would have treated it as 0.
					cloudFile.setFileSize(Long.valueOf(pFInfo.mFilesize));
					cloudFile.setTaskId(pFInfo.mFileLink);
					reintent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", cloudFile);
					reintent.putExtra("CONVERSATION_TARGET_URI",
							fileInfo.url);
					reintent.putExtra(
							"cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 1);
					reintent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
							String.valueOf(fileInfo.fileSize));
					reintent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID",
							pFInfo.mFileLink);
					reintent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID",
							pFInfo.mFileLink);
					sendAction(reintent);
					break;
				default:
					reintent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_FILES");
					reintent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
							String.valueOf(fileInfo.fileSize));
					sendAction(reintent);
					LogWriter
							.appendLog(
									"cn.com.prinofen.test.PerformanceUtil.CLOUD_FILE_DOWNLOAD",
									"彩云文件下载--开始", "PrinofenTest.log",
									false, true);
					break;
				}
			} else if (26 == fileInfo.msgType) {
				// For type 26 with progress 3, a separate intent is built, so the cloud record
				// flag set on reintent is not sent. It uses mFileId, and it passes the
				// conversation id as a long instead of a String.
				switch (fileInfo.progress) {
				// CFP文件的下载
				case 3:
					Intent cfpIntent = new Intent();
					cfpIntent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CFP_FILE");
					cfpIntent.putExtra("CONVERSATION_TARGET_URI",
							mTargetUrl);
					cfpIntent.putExtra(
							"cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 1);
					cfpIntent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
							fileInfo.fileSize);
					cfpIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID",
							pFInfo.mFileId);
					cfpIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID",
							pFInfo.mFileId);
					PrinofenLog.logDebug("DownloadGroupFileFromCFP:cacheId",
							pFInfo.mFileId);
					sendAction(cfpIntent);
					break;
				default:
					// 老文件的下载
					reintent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_OLD_FILES");
					reintent.putExtra(
							"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
							String.valueOf(fileInfo.fileSize));
					sendAction(reintent);
					LogWriter
							.appendLog(
									"cn.com.prinofen.test.PerformanceUtil.OFFLINE_FILE_DOWNLOAD",
									"离线文件下载--开始", "PrinofenTest.log",
									false, true);
					break;
				}
			}
		}
	}

	/**
	 * A retry goes through invokeDownloadFile again, with the same name and space checks and the
	 * same routing.
	 */
	private void invokeDownloadRetryAction() {
		invokeDownloadFile();
	}

	/**
	 * Marks the row as sending (2) and resends it through the cloud upload action when progress is
	 * 3, or through the offline send action otherwise.
	 */
	private void invokeUploadRetryAction() {
		mState = TransferState.uploading;
		FileUtils2.updateSendStatus(this,
				2, fileInfo.fileSize);
		Intent intent2 = new Intent();
		switch (fileInfo.progress) {
		case 3:
			intent2.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
			intent2.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 1);
			break;
		default:
			intent2.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			break;
		}
		intent2.putExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", true);
		intent2.putExtra("CONVERSATION_TARGET_URI", mTargetUrl);
		// The row id is sent as an int extra, so a receiver has to read _id as an int.
		intent2.putExtra("_id", (int) fileInfo.fileSize);
		sendAction(intent2);
	}

	/**
	 * PG conversations pause through the cloud task id in mFileLink; others pause by message row
	 * id as a String. sendResumeAction uses the same split.
	 */
	private void sendPauseAction() {
		if (isFromPGroup()) {
			String contentId = pFInfo.mFileLink;
			Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_PAUSE");
			intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", contentId);
			sendAction(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_FILE_PAUSE");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
					String.valueOf(fileInfo.fileSize));
			sendAction(intent);
		}
	}

	private boolean isFromPGroup() {
		// A plain substring test: any target URI that contains "PG" counts, and a null URI never
		// does.
		return mTargetUrl != null && mTargetUrl.contains("PG");
	}

	private void sendResumeAction() {
		if (isFromPGroup()) {
			String contentId = pFInfo.mFileLink;
			Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_RESUME");
			intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", contentId);
			sendAction(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_FILE_RESUME");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID",
					String.valueOf(fileInfo.fileSize));
			sendAction(intent);
		}
	}

	/**
	 * upload_done is never assigned in this class; it only stops isNeedReUploadFile from asking
	 * for a new upload.
	 */
	private enum TransferState {
		unknown, download_pause, upload_pause, download_done, send_done, upload_done, downloading, uploading, not_download, download_faild, download_faild_file_isnot_exist, upload_faild, send_faild
	}

	/**
	 * Every callback acts only when the reported id equals the loaded message row id, so events
	 * for other transfers are ignored.
	 */
	private FTReceiver mReceiver = new FTReceiver() {
		@Override
		protected void onFileSendCallback(long fileId, boolean isSucess) {
			if (fileId == fileInfo.fileSize) {
				if (isSucess) {
					// A successful send still goes through setSendDoneState, so a missing local
					// file shows a download state instead of the open button.
					setSendDoneState();
				} else {
					mState = TransferState.send_faild;
				}
				setTrsfCtrlArea();
			}
		}

		@Override
		protected void onImagePercent(long fileId, long percent, long total,
				boolean isSend) {
			if (fileId == fileInfo.fileSize) {
				// Only the byte count is stored; the bar changes only while mState is a progress
				// state, and other states redraw as before.
				fileInfo.createTime = percent;
				setTrsfCtrlArea();
			}
		}

		@Override
		protected void onImagePercentSuccess(long fileId, boolean isReceive) {
			if (fileId == fileInfo.fileSize) {
				// A successful send in this callback only redraws; the send outcome comes through
				// onFileSendCallback.
				if (isReceive) {
					mState = TransferState.download_done;
					LogWriter.appendLog(
							fileInfo.msgType == 25 ? "cn.com.prinofen.test.PerformanceUtil.CLOUD_FILE_DOWNLOAD"
									: "cn.com.prinofen.test.PerformanceUtil.OFFLINE_FILE_DOWNLOAD", ((fileInfo.msgType == 25) ? "彩云文件下载"
									: "离线文件下载") + "--结果：成功--", "PrinofenTest.log", true, true);
				}
				setTrsfCtrlArea();
			}
		}

		@Override
		protected void onImagePercentFailed(long fileId, boolean isReceive) {
			if (fileId == fileInfo.fileSize) {
				if (isReceive) {
					mState = TransferState.download_faild;
					// Writing status 3 lets initState restore download_faild on the next load; a
					// failed send writes send status 3, which initState restores as send_faild.
					FileUtils2.updateReceiveStatus(FilePreViewActivity.this,
							3, fileId,
							isCloudMsg);
					LogWriter
							.appendLog(
									fileInfo.msgType == 25 ? "cn.com.prinofen.test.PerformanceUtil.CLOUD_FILE_DOWNLOAD"
											: "cn.com.prinofen.test.PerformanceUtil.OFFLINE_FILE_DOWNLOAD",
									((fileInfo.msgType == 25) ? "彩云文件下载"
											: "离线文件下载")
											+ "--结果：失败--", "PrinofenTest.log",
									true, true);
				} else {
					mState = TransferState.upload_faild;
					FileUtils2.updateSendStatus(FilePreViewActivity.this,
							3, fileId);
				}
				setTrsfCtrlArea();
			}

		}

		@Override
		protected void onFileTaskNotExist(long fileId) {
			if (fileId == fileInfo.fileSize) {
				// The state is only kept in memory here; no status code is written to the
				// provider.
				mState = TransferState.download_faild_file_isnot_exist;
				setTrsfCtrlArea();
			}
		}
	};

}
