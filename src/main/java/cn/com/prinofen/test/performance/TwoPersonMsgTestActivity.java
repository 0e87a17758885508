/*
 * Runs a repeated one-to-one message send test against one chosen friend and shows running counts
 * for success, failure and traffic. Message type, count, interval and target come from shared
 * preferences and from sub-screens started for a result. The start button resets the counters and
 * sends the first message of the chosen type. Each send fires an action intent whose callback (or
 * an uploadFailed broadcast) counts the outcome, writes a log line and posts a delayed SUCCESS
 * message to the handler, which refreshes the labels and calls the same send method again. That
 * send method ends the run once alreadySendCount reaches testCount, and testRun together with
 * startTest makes callbacks from a cancelled run drop out.
 */
package cn.com.prinofen.test.performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 点对点消息压测
 * 
 */
public class TwoPersonMsgTestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the four sub-screens. onActivityResult dispatches on them, so each must
	 * stay distinct.
	 */
	private static final int EDIT_MESSAGE_TYPE_RESULT_CODE = 10;

	private static final int EDIT_TEST_COUNT_RESULT_CODE = 20;

	private static final int SELECT_LIST_CODE = 30;

	private static final int EDIT_INTERVAL_RESULT_CODE = 40;

	/**
	 * Only updateView fills the result labels, from the Bundle that putValue builds. The
	 * configuration labels are set in initView and onActivityResult.
	 */
	private TextView msgTypeTV;
	private TextView alreadySendCountTV;
	private TextView returnSCountTV;
	private TextView sendFCountTV;
	private TextView textMsgKbTV;
	private TextView msgTestCountTV;
	private TextView renturnSPercentTV;
	private TextView sendSPercentTV;

	private TextView friendFNumberTV;
	private LinearLayout friendFNumberLL;
	private LinearLayout mSGTestCountLL;
	private TextView sendSCountTV;
	private TextView returnFCountTV;
	private TextView intervalTV;
	private LinearLayout msgIntervalLayout;
	private LinearLayout msgTypeLayout;
	private Button startTestBtn;

	/**
	 * Holds the display label of the chosen type, and updateView and onClick compare it against
	 * exact label strings to pick a send method. A label matching none of them means the start
	 * click changes the button but sends nothing.
	 */
	private String messageType;
	/**
	 * testCount is the number of sends per run. alreadySendCount counts sends issued in the
	 * current run and rises after each sendAction call, not when a reply arrives.
	 */
	private int testCount;
	private int alreadySendCount;
	/**
	 * targetId is the value checked before a run can start. sid is shown in the friend label and
	 * is also carried on picture sends.
	 */
	private String targetId;
	private String sid;
	private String uri;
	/**
	 * Traffic totals in bytes. The before value is sampled at the start of every send method and
	 * the after value when the reply is processed; flowCount sums the differences over the run.
	 */
	private long beforeSendFlowCount = 0L;
	private long afterSendFlowCount = 0L;
	private long flowCount;
	/**
	 * Set when a run starts and reused by updateView for every later send in that run, so they
	 * must hold the sample files before the first delayed SUCCESS message is handled.
	 */
	private File imageFile;
	private String audioUrl;
	private File audioFile;
	private String videoUrl;
	private File videoFile;
	private FileBean fileBean;

	private SharedPreferences sp;

	// 判断用户是否点击了开始测试按钮
	private boolean startTest = false;

	// 每次取消测试递增,用于忽略上一轮测试的回调
	private int testRun = 0;

	// 测试内容
	private final String messageContent = "飞信客户端二人消息测试啦!";
	private final String TAG = "TwoPersonMsgTestActivity";

	/**
	 * Per-run tallies updated by recordCount. initData zeroes them at start and at completion,
	 * while the labels keep the last values shown.
	 */
	private int sendSuccessCount = 0;
	private int sendFailureCount = 0;
	private int returnSuccessCount = 0;
	private int returnFailureCount = 0;

	/**
	 * Set by whichever send method ran last. writeTestLog reads it to choose the log prefix and
	 * whether to include a start timestamp.
	 */
	private String MSGTYPE = "";

	/**
	 * The only message code the handler acts on; every reply path posts it.
	 */
	public static final int SUCCESS = 0;

	/**
	 * Set just before each sendAction. writeTestLog subtracts it from the reply's
	 * methodEndSendTime to give the client send time.
	 */
	private long methodStartSendTime;
	private IntentFilter uploadFailefilter;

	private UploadFailedBroadcast uploadFailedBroadcast;
	/**
	 * In seconds, multiplied by 1000 when the delayed message is posted; for example 2 gives a
	 * 2000 ms pause between a reply and the next send.
	 */
	private int interval;

	/**
	 * Created in a field initializer, so it is tied to the thread that builds the activity;
	 * updateView, and with it the next send, run there.
	 */
	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// 测试已取消,不再继续发送
				if (alreadySendCount < testCount && startTest == false) {
					break;
				}
				// Reached both while the test is active and once the last send has been issued. In
				// the second case updateView still refreshes the labels, and the send method it
				// calls finishes the run.
				Bundle bundle = msg.getData();
				updateView(bundle);

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadFailedBroadcast = new UploadFailedBroadcast();
		uploadFailefilter = new IntentFilter();
		// Registered for the activity's whole life and unregistered in onDestroy. Each matching
		// broadcast is treated as a reply through handleMsg.
		uploadFailefilter.addAction("android.intent.action.uploadFailed");
		registerReceiver(uploadFailedBroadcast, uploadFailefilter);
		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_two_person_message_test);
		setTitle(R.string.two_person_message_test_title);
		// If nothing is stored yet, the defaults are 10 sends, a 1 s
		// interval, text messages and no friend selected.
		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		msgTypeTV = (TextView) findViewById(R.id.message_type_textview);
		alreadySendCountTV = (TextView) findViewById(R.id.already_send_count_textview);
		returnSCountTV = (TextView) findViewById(R.id.return_success_count_textview);
		sendFCountTV = (TextView) findViewById(R.id.send_failure_count_textview);
		sendSCountTV = (TextView) findViewById(R.id.send_success_count_textview);
		returnFCountTV = (TextView) findViewById(R.id.return_failure_count_textview);
		textMsgKbTV = (TextView) findViewById(R.id.text_message_kb_textview);
		msgTestCountTV = (TextView) findViewById(R.id.message_test_count_textview);
		renturnSPercentTV = (TextView) findViewById(R.id.return_success_percent_text_view);
		sendSPercentTV = (TextView) findViewById(R.id.send_success_percent_text_view);
		friendFNumberTV = (TextView) findViewById(R.id.friend_prinofen_number_textview);
		intervalTV = (TextView) findViewById(R.id.message_interval_textview);

		mSGTestCountLL = (LinearLayout) findViewById(R.id.message_test_count);
		msgIntervalLayout = (LinearLayout) findViewById(R.id.message_interval_count);
		mSGTestCountLL.setOnClickListener(this);
		msgIntervalLayout.setOnClickListener(this);

		friendFNumberLL = (LinearLayout) findViewById(R.id.friend_prinofen_number);
		friendFNumberLL.setOnClickListener(this);
		// Of these settings, only the friend selection is written back to the preferences, in
		// onActivityResult. Count and interval edits change just the fields for this session.
		testCount = sp.getInt("EDIT_TEST_COUNT_RESULT", 10);
		interval = sp.getInt("EDIT_INTERVAL_RESULT", 1);

		targetId = sp.getString("targetId_two_person_message", null);
		sid = sp.getString("sid_two_person_message", null);
		uri = sp.getString("uri_two_person_message", null);
		intervalTV.setText(interval + "s");
		friendFNumberTV.setText(sid);
		msgTestCountTV.setText("" + testCount);
		msgTypeLayout = (LinearLayout) findViewById(R.id.message_type_layout);
		msgTypeLayout.setOnClickListener(this);
		startTestBtn = (Button) findViewById(R.id.start_test_btn);
		startTestBtn.setOnClickListener(this);
		messageType = sp.getString("messageType_two_person", "文本消息");
		msgTypeTV.setText(messageType);
	}

	private void updateView(Bundle bundle) {

		// 设置UI

		returnSCountTV.setText(bundle.getString("returnSuccessCount"));
		sendSCountTV.setText(bundle.getString("sendSuccessCount"));
		sendFCountTV.setText(bundle.getString("sendFailureCount"));
		returnFCountTV.setText(bundle.getString("returnFailureCount"));
		renturnSPercentTV.setText(bundle.getString("returnSuccessPercent"));
		sendSPercentTV.setText(bundle.getString("sendSuccessPercent"));
		// Shows the count before the next send is issued; after the reply to send 3 it reads 3
		// even though send 4 starts below.
		alreadySendCountTV.setText("" + alreadySendCount);

		textMsgKbTV.setText(bundle.getString("flowCount"));

		// 继续发送测试内容

		if ("文本消息".equals(messageType)) {
			// Text is the 1-based send number, the fixed content and a formatted timestamp; with
			// alreadySendCount 4 it begins with "5 ".
			sendTextMessage(alreadySendCount + 1 + " " + messageContent + " " + PerformanceTestActivity.formatter.format(new Date()), false,
					"text/plain", bundle.getBoolean("isFirstSend"));
		} else if ("图片消息".equals(messageType)) {
			sendPrinofenPicMessage(imageFile.getAbsolutePath(), "text/pic", bundle.getBoolean("isFirstSend"));
		} else if ("语音消息".equals(messageType)) {
			sendAudioMessage(audioFile, audioUrl, bundle.getBoolean("isFirstSend"));
		} else if ("视频消息".equals(messageType)) {
			sendVideoMessage(videoFile, videoUrl, bundle.getBoolean("isFirstSend"));
		} else if ("文件消息".equals(messageType)) {
			sendFileMessage(fileBean, bundle.getBoolean("isFirstSend"));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_type_layout:

			startActivityForResult(new Intent(this, TwoPersonMsgTestTypeActivity.class), EDIT_MESSAGE_TYPE_RESULT_CODE);
			break;
		case R.id.message_test_count:
			Intent intent = new Intent(this, EditTwoPersonMsgCountActivity.class);
			intent.putExtra("flag_type", 0);
			// Passes the label's CharSequence rather than the int field.
			intent.putExtra("testCount", msgTestCountTV.getText());
			startActivityForResult(intent, EDIT_TEST_COUNT_RESULT_CODE);
			break;
		case R.id.message_interval_count:
			Intent intent1 = new Intent(this, EditTwoPersonMsgCountActivity.class);
			intent1.putExtra("flag_type", 1);
			intent1.putExtra("interval", interval);
			startActivityForResult(intent1, EDIT_INTERVAL_RESULT_CODE);
			break;
		case R.id.start_test_btn:
			// A run cannot start until a friend has been picked, either now or from the
			// preferences loaded in initView.
			if (targetId == null) {
				Toast.makeText(TwoPersonMsgTestActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
				return;
			}
			if (startTest == false) {
				// 改变开始按钮的名字,并置start_test标志
				startTestBtn.setText("取消测试");
				startTest = true;
				// 开始发送

				initData();
				if ("文本消息".equals(messageType)) {
					sendTextMessage(alreadySendCount + 1 + " " + messageContent + " " + PerformanceTestActivity.formatter.format(new Date()),
							false, "text/plain", true);
				} else if ("图片消息".equals(messageType)) {
					// Writes the sample image once to the public image directory, then points the
					// field at the same path so updateView can reuse it.
					createImageFile();
					imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), "performancetest.png");
					sendPrinofenPicMessage(imageFile.getAbsolutePath(), "text/pic", true);
				} else if ("语音消息".equals(messageType)) {
					// Copies the bundled audio sample out once; the path built next matches the
					// file name createAudioFile writes.
					createAudioFile(R.raw.performancetest);
					audioUrl = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath() + "/performancetest.amr";
					audioFile = new File(audioUrl);
					sendAudioMessage(audioFile, audioUrl, true);
				} else if ("视频消息".equals(messageType)) {
					createAudioFile(R.raw.testvideo);
					videoUrl = PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath() + "/testvideo.mp4";
					videoFile = new File(videoUrl);
					sendVideoMessage(videoFile, videoUrl, true);

				} else if ("文件消息".equals(messageType)) {

					// File mode takes its file from the launching intent's EXTRA_FILES list and
					// uses only the first entry. With no entries the start is undone and nothing
					// is sent.
					@SuppressWarnings("unchecked")
					ArrayList<FileBean> files = (ArrayList<FileBean>) getIntent().getSerializableExtra("EXTRA_FILES");
					if (files != null && files.size() > 0) {
						fileBean = files.get(0);
						sendFileMessage(fileBean, true);
					} else {
						Toast.makeText(TwoPersonMsgTestActivity.this, "请选择文件", Toast.LENGTH_SHORT).show();
						startTestBtn.setText("开始测试");
						startTest = false;
					}

				}

			} else {
				// Bumps testRun so callbacks captured under the old value return early, and
				// removes any queued SUCCESS message so no further send follows.
				startTestBtn.setText("开始测试");
				startTest = false;
				testRun++;
				handler.removeMessages(SUCCESS);
			}

			break;
		// There is no break here, so control falls into default, which only breaks.
		case R.id.friend_prinofen_number:
			startActivityForResult(new Intent(this, FriendListActivity.class), SELECT_LIST_CODE);
		default:
			break;
		}
	}

	/**
	 * Copies a raw resource to a fixed file name: the performancetest resource goes to the audio
	 * directory, any other id to the video directory. The copy is skipped when the target file
	 * already exists.
	 */
	private void createAudioFile(int resId) {
		InputStream in = null;
		OutputStream os = null;
		File file = null;
		if (resId == R.raw.performancetest) {
			File audiofilepath = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath());
			if (!audiofilepath.exists()) {
				audiofilepath.mkdirs();
			}
			file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath() + "/performancetest.amr");
		} else {
			File videofilepath = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath());
			if (!videofilepath.exists()) {
				videofilepath.mkdirs();
			}
			file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath() + "/testvideo.mp4");
		}

		if (!file.exists()) {
			try {
				in = getResources().openRawResource(resId);
				os = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				// read returns -1 at end of stream, which ends the loop; each chunk is at most
				// 1024 bytes.
				int length = in.read(buffer);
				while (length > 0) {
					os.write(buffer, 0, length);
					length = in.read(buffer);
				}
				os.flush();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The streams are closed in separate try blocks, so a failure closing one still
				// lets the other close.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Renders the contact_background drawable to performancetest.png in the public image
	 * directory, but only when that file does not exist yet. The local imageFile here shadows the
	 * field, which onClick sets afterwards.
	 */
	private void createImageFile() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_background);

		File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath());
		if (!file.exists()) {
			file.mkdirs();
		}

		File imageFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir), "performancetest.png");
		if (!imageFile.exists()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(imageFile);
				// PNG is lossless, so the quality argument 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		// Resets run state but not the labels. Called at start, on completion, and whenever a send
		// method runs while the test is stopped.
		alreadySendCount = 0;
		beforeSendFlowCount = 0L;
		afterSendFlowCount = 0L;
		flowCount = 0L;
		sendSuccessCount = 0;
		sendFailureCount = 0;
		returnSuccessCount = 0;
		returnFailureCount = 0;

	}

	/**
	 * 发送普通文本消息
	 * 
	 * @param content
	 */
	private void sendTextMessage(String content, boolean offline, String contentType, boolean isFirstSend) {
		String formatContent = null;
		MSGTYPE = "text/plain";
		// Sampled before the state check, so the completing call overwrites it as well. putValue
		// later subtracts it from the reply-time sample.
		beforeSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());
		// 点击测试完成
		if (alreadySendCount < testCount && startTest == false) {
			initData();
		} else if (alreadySendCount >= testCount) {
			// Completion branch, reached from updateView after the final reply; with testCount 3
			// this happens once alreadySendCount is 3. It clears startTest, shows the toast,
			// restores the button label and resets the counters.
			startTest = false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
		} else if (startTest == true) {

			// Captures the run id so the callback can tell whether it belongs to a cancelled run.
			final int sendRun = testRun;
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			/**
			 * 添加emotion标签
			 */
			if (content != null) {
				// Splits on a fixed marker: part 0 is the text, and part 1, when present, is the
				// emotion key passed to formatEmotion and sent as EXTRA_MESSAGE_EM_KEY. Content
				// built in this class has no marker, so only part 0 exists.
				String[] tempContent = content.split("cn.com.prinofen.EXTRA.@&dynamic@&");
				if (tempContent != null && tempContent.length > 1) {
					formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(tempContent[0], tempContent[1],
							contentType, null);
				} else {
					formatContent = EmotionParser.getInstance(getApplicationContext()).formatEmotion(tempContent[0], null, contentType,
							null);
				}
				intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", tempContent[0]);
				if (tempContent.length > 1 && !TextUtils.isEmpty(tempContent[1])) {
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY", tempContent[1]);
				}
			}
			// Uses the same key as the put above, so this call replaces it and the full unsplit
			// content is what goes out.
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
			intent.putExtra("CONVERSATION_TARGET_URI", uri);

			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
			intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
			intent.putExtra("isFirstSend", isFirstSend);
			// Travels with the request; writeTestLog reads it back from the reply intent for the
			// total field.
			intent.putExtra("testCount", testCount);
			methodStartSendTime = System.currentTimeMillis();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (sendRun != testRun) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					Bundle bundle = new Bundle();
					handleData(intent, bundle);
					msg.setData(bundle);
					handler.sendMessageDelayed(msg, interval * 1000);

				}
			});
			// Counts the send as issued whatever its outcome; the next call compares this value
			// against testCount.
			alreadySendCount++;

		}
	}

	/**
	 * 发送普通图片消息
	 * 
	 * @param pictureUrl
	 *            图片的url
	 */
	protected void sendPrinofenPicMessage(String pictureUrl, String contentType, boolean isFirstSend) {
		// Uses the same stop, complete and send checks as sendTextMessage; only the payload
		// differs.
		MSGTYPE = "text/pic";
		beforeSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());
		// 点击测试完成
		if (alreadySendCount < testCount && startTest == false) {
			initData();
		} else if (alreadySendCount >= testCount) {
			startTest = false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
		} else if (startTest == true) {

			File pictureFile = new File(pictureUrl);
			String md5 = Md5Util.computeFileMd5(pictureFile);
			String picSize = String.valueOf(pictureFile.length());
			// The name is the text after the last '/', or the whole path when there is none
			// (lastIndexOf gives -1, plus 1 is 0). The file's MD5 and byte length also go into the
			// image object.
			String formatContent = MessageObjectUtil.buildObjectWithAttrs("IMG", md5, null,
					pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1, pictureUrl.length()), picSize, null, null,
					getString(R.string.send_pic_default), null, null, null, null, null, null, null);
			Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");

			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", "1");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
			intent.putExtra("CONVERSATION_TARGET_URI", uri);
			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
			intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", pictureUrl);
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
			intent.putExtra("isFirstSend", isFirstSend);
			intent.putExtra("testCount", testCount);
			final int sendRun = testRun;
			methodStartSendTime = System.currentTimeMillis();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (sendRun != testRun) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					Bundle bundle = new Bundle();
					handleData(intent, bundle);
					msg.setData(bundle);
					handler.sendMessageDelayed(msg, interval * 1000);

				}
			});

			alreadySendCount++;
		}
	}

	/**
	 * 发送语音消息
	 */
	private void sendAudioMessage(File audioFile, String audioUrl, boolean isFirstSend) {

		MSGTYPE = "text/audio";
		beforeSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());
		// 点击测试完成
		if (alreadySendCount < testCount && startTest == false) {
			initData();
		} else if (alreadySendCount >= testCount) {
			startTest = false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
		} else if (startTest == true) {

			// Builds the audio card from the file's MD5, name, path and size plus fixed literal
			// values.
			CardMessage audioMessage = new CardMessage("AUDIO", Md5Util.computeFileMd5(audioFile), audioFile.getName(),
					audioUrl, String.valueOf(7), String.valueOf(audioFile.length()), String.valueOf(7400), "...");
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
			intent.putExtra("CONVERSATION_TARGET_URI", uri);
			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
			intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/audio");
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", audioMessage);
			intent.putExtra("isFirstSend", isFirstSend);
			intent.putExtra("testCount", testCount);
			final int sendRun = testRun;
			methodStartSendTime = System.currentTimeMillis();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (sendRun != testRun) {
						return;
					}
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					Bundle bundle = new Bundle();
					handleData(intent, bundle);
					msg.setData(bundle);
					handler.sendMessageDelayed(msg, interval * 1000);

				}
			});

			alreadySendCount++;

		}

	}

	/**
	 * 发送视频消息
	 */
	private void sendVideoMessage(File videoFile, String videoUrl, boolean isFirstSend) {

		MSGTYPE = "text/video";
		beforeSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());
		// 点击测试完成
		if (alreadySendCount < testCount && startTest == false) {
			initData();
		} else if (alreadySendCount >= testCount) {
			startTest = false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
		} else if (startTest == true) {

			CardMessage videoMessage = new CardMessage("VIDEO", Md5Util.computeFileMd5(videoFile), videoFile.getName(), videoUrl,
					String.valueOf(6), String.valueOf(videoFile.length()), String.valueOf(7400), "...", null, null, null, null, null,
					null, null, null, null);
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
			intent.putExtra("CONVERSATION_TARGET_URI", uri);
			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "ForceOfflineMsg");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
			intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/video");
			// The video card travels under the same extra key as the audio card.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", videoMessage);
			intent.putExtra("isFirstSend", isFirstSend);
			intent.putExtra("testCount", testCount);
			final int sendRun = testRun;
			methodStartSendTime = System.currentTimeMillis();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (sendRun != testRun) {
						return;
					}
					// handleMsg does the same counting, logging and delayed post as the inline
					// callbacks above.
					handleMsg(intent);

				}
			});
			alreadySendCount++;

		}

	}

	/**
	 * 发送文件消息
	 * 
	 * @param bean
	 *            文件
	 */
	private void sendFileMessage(FileBean bean, boolean isFirstSend) {

		MSGTYPE = "application/cyfile";
		beforeSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());

		// 点击测试完成
		if (alreadySendCount < testCount && startTest == false) {
			initData();
		} else if (alreadySendCount >= testCount) {
			startTest = false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
		} else if (startTest == true) {
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
			// Path, type, formatted content, name and size come from the FileBean, and the event
			// name differs from the other types.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", bean.getPath());
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetId);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", bean.getFileType());
			intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", bean.getFormatContent());
			intent.putExtra("CONVERSATION_TARGET_URI", uri);
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME", bean.getName());
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE", bean.getSize());
			intent.putExtra("CONVERSATION_MESSAGE_EVENT", "SendFile");
			intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
			intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
			intent.putExtra("isFirstSend", isFirstSend);
			intent.putExtra("testCount", testCount);
			final int sendRun = testRun;
			methodStartSendTime = System.currentTimeMillis();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent intent) {
					if (sendRun != testRun) {
						return;
					}
					handleMsg(intent);

				}
			});

			alreadySendCount++;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EDIT_MESSAGE_TYPE_RESULT_CODE:
			// Each result is applied only on RESULT_OK with extras present; a cancelled sub-screen
			// leaves the current value.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				messageType = data.getStringExtra("MESSAGE_TYPE_RESULT");
				msgTypeTV.setText(messageType);
			}
			break;
		case EDIT_TEST_COUNT_RESULT_CODE:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// Falls back to the current testCount when the extra is absent.
				testCount = data.getIntExtra("EDIT_TEST_COUNT_RESULT", testCount);
				msgTestCountTV.setText("" + testCount);
			}
			break;

		case SELECT_LIST_CODE:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				targetId = data.getStringExtra("targetId");
				sid = data.getStringExtra("sid");
				uri = data.getStringExtra("uri");
				// Persisted with commit, which writes synchronously, so the choice is reloaded by
				// initView on the next launch.
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("targetId_two_person_message", targetId);
				edit.putString("sid_two_person_message", sid);
				edit.putString("uri_two_person_message", uri);
				edit.commit();
				friendFNumberTV.setText(sid);
			}

			break;
		case EDIT_INTERVAL_RESULT_CODE:
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
				// A missing extra gives 0, and the handler then posts the next send without delay.
				interval = data.getIntExtra("EDIT_INTERVAL_RESULT", 0);
				intervalTV.setText(interval + "s");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变测试界面显示的内容
	 * 
	 * @param intent
	 */
	public void handleData(Intent intent, Bundle bundle) {

		// Order matters: the counts are updated first, so the log line and the bundle both include
		// this reply.
		recordCount(intent);
		writeTestLog(intent);
		putValue(intent, bundle);
	}

	public void recordCount(Intent intent) {
		// 记录发送消息成功或失败的次数,显示到界面
		if (intent != null && intent.getBooleanExtra("sendSuccess", false)) {
			sendSuccessCount++;
		} else {
			sendFailureCount++;
		}

		// 记录服务器返回成功或失败的次数
		if (intent.getBooleanExtra("returnSuccess", false)) {
			returnSuccessCount++;
		} else {
			returnFailureCount++;
		}

	}

	private void putValue(Intent intent, Bundle bundle) {

		// 记录流量数,统计一个已经发的消息所需要的流量
		afterSendFlowCount = NetworkUtil.getTrafficBytes(getPackageManager());
		// With 10000 bytes before the send and 10450 at the reply, 450 is added and shown as
		// "450(Byte)".
		flowCount += afterSendFlowCount - beforeSendFlowCount;
		bundle.putString("returnSuccessCount", "" + returnSuccessCount);
		bundle.putString("sendSuccessCount", "" + sendSuccessCount);
		bundle.putString("sendFailureCount", "" + sendFailureCount);
		bundle.putString("returnFailureCount", "" + returnFailureCount);
		// Denominators are the totals of processed replies; 4 successes and 1 failure pass (4, 5).
		bundle.putString("sendSuccessPercent", PerformanceTestActivity.getOddString(sendSuccessCount, sendSuccessCount + sendFailureCount));
		bundle.putString("returnSuccessPercent",
				PerformanceTestActivity.getOddString(returnSuccessCount, returnSuccessCount + returnFailureCount));
		bundle.putString("flowCount", flowCount + "(Byte)");

	}

	/**
	 * 记录Log
	 * 
	 * @param intent
	 */
	private void writeTestLog(Intent intent) {
		String time = "";
		StringBuffer sb = new StringBuffer();
		// Only the non-text types record a start timestamp; for text, time stays empty.
		if (MSGTYPE.equals("text/plain")) {
			sb.append("消息类型:文本\t");
		} else if (MSGTYPE.equals("text/pic")) {
			sb.append("消息类型:图片\t");
			time = PerformanceTestActivity.getTime(methodStartSendTime);
		} else if (MSGTYPE.equals("text/audio")) {
			sb.append("消息类型:语音\t");
			time = PerformanceTestActivity.getTime(methodStartSendTime);
		} else if (MSGTYPE.equals("text/video")) {
			sb.append("消息类型:视频\t");
			time = PerformanceTestActivity.getTime(methodStartSendTime);
		} else if (MSGTYPE.equals("application/cyfile")) {
			sb.append("消息类型:彩云文件\t");
			time = PerformanceTestActivity.getTime(methodStartSendTime);

		} else if (MSGTYPE.equals("application/oldfile")) {
			sb.append("消息类型:离线文件\t");
			time = PerformanceTestActivity.getTime(methodStartSendTime);

		}
		// upload defaults to true, so only a reply that sets it false gets the short failure line.
		if (intent.getBooleanExtra("upload", true)) {
			sb.append("内容：" + intent.getStringExtra("content") + time + "\t");
			sb.append("总次数:" + intent.getIntExtra("testCount", 0) + "\t");
			sb.append("发送次数:" + alreadySendCount + "\t");
			sb.append("客户端发送成功次数:" + sendSuccessCount + "\t");
			sb.append("客户端发送失败次数:" + sendFailureCount + "\t");
			// Client time is methodEndSendTime minus methodStartSendTime, and server time below is
			// serverReturnTime minus methodEndSendTime. A start of 1000, end of 1250 and return of
			// 1900 give 250ms and 650ms; a missing extra counts as 0.
			sb.append("客户端发送耗时:" + (intent.getLongExtra("methodEndSendTime", 0) - methodStartSendTime) + "ms\t");
			sb.append("服务器返回成功数:" + returnSuccessCount + "\t");
			sb.append("服务器返回失败数:" + returnFailureCount + "\t");
			sb.append("服务器返回耗时:" + (intent.getLongExtra("serverReturnTime", 0) - intent.getLongExtra("methodEndSendTime", 0)) + "ms"
					+ "\r\n");
		} else {
			sb.append("上传失败二人会话\t" + PerformanceTestActivity.getTime(methodStartSendTime) + "\r\n");

		}
		// File sends add a second line with the start time, the outcome and the end time.
		if (MSGTYPE.equals("application/cyfile")) {
			sb.append("文件发送--开始--" + PerformanceTestActivity.getTime(methodStartSendTime) + "\t");
			sb.append("结果--");

			if (intent.getBooleanExtra("returnSuccess", false)) {
				sb.append("成功");
			} else {
				sb.append("失败");
			}
			sb.append("\t" + PerformanceTestActivity.getTime(intent.getLongExtra("methodEndSendTime", 0)) + "\r\n");
		}

		LogWriter.writeTestLog(sb.toString());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver and clearing every queued message stop any further send after
		// the activity is gone.
		unregisterReceiver(uploadFailedBroadcast);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Forwards each received broadcast to handleMsg on the activity held in its activity field.
	 */
	public class NetworkStatusReceiver extends BroadcastReceiver {
		TwoPersonMsgTestActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			PrinofenLog.debug("perftest", "网掉了！！");
			activity.handleMsg(intent);
		}
	}

	/**
	 * Turns each uploadFailed broadcast into a reply that is counted and logged like a callback
	 * result.
	 */
	public class UploadFailedBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TwoPersonMsgTestActivity.this.handleMsg(intent);
		}
	}

	/**
	 * Shared reply path: it counts the reply, logs it, builds the bundle and posts SUCCESS after
	 * interval seconds. It has no testRun check, so for a stopped run only the handler's startTest
	 * test filters the message.
	 */
	public void handleMsg(Intent intent) {
		Message msg = Message.obtain();
		msg.what = SUCCESS;
		Bundle bundle = new Bundle();
		handleData(intent, bundle);
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, interval * 1000);
	}

}
