/*
 * Runs a repeated-send performance test that posts messages of one chosen type to a selected
 * discussion group and shows and logs the results. The group, count, interval and type come from
 * the "performanceTestConfig" preferences or from child activities through onActivityResult.
 * Pressing start resets the counters and dispatches the first message through sendAction. Each
 * callback, and each upload-failure broadcast, runs handleData to tally, log and fill a Bundle,
 * then posts SUCCESS after interval seconds. The handler shows the counts and sends the next
 * message, until alreadySendCount reaches testCount or startTest is cleared.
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

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 类说明：讨论组消息性能测试页面
 */

public class DGMsgTestActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes only need to be distinct, because onActivityResult uses them to tell apart the
	 * four child activities it launches.
	 */
	private static final int SELECT_LIST_CODE = 30;
	private static final int EDIT_INTERVAL_RESULT_CODE = 40;
	private static final int EDIT_TEST_COUNT_RESULT_CODE = 20;
	private static final int EDIT_MESSAGE_TYPE_RESULT_CODE = 10;
	/**
	 * The only message code the handler acts on; send callbacks and upload-failure broadcasts both
	 * post it.
	 */
	public static final int SUCCESS = 0;
	private TextView msgTypetv;
	/**
	 * Holds the chosen display label. onClick and the handler compare it against four fixed
	 * labels, and any other value sends nothing.
	 */
	private String messageType;
	private LinearLayout msgTypeLayout;
	private String discussGroupName;
	private String discussGroupUri;
	private int discussGroupId;
	/**
	 * Seconds between a result and the next send; it is multiplied by 1000 for the handler delay,
	 * so 3 gives 3000 ms.
	 */
	private int interval;
	private LinearLayout msgTestCountLL;
	private LinearLayout dGNumberLL;
	private LinearLayout msgIntervalLayout;
	private TextView msgTestCountTV;
	/**
	 * Upper bound for alreadySendCount; the send methods end the test once the count reaches it.
	 */
	private int testCount;


	private TextView dGNumberTV;
	private TextView intervalTV;

	private SharedPreferences sp;
	private Button startTestBtn;

	private String videoUrl;
	private File videoFile;
	private String audioUrl;
	private File audioFile;
	private File imageFile;
	/**
	 * alreadySendCount counts dispatched messages. The four success and failure counters are
	 * updated once per result in recordCount.
	 */
	private int alreadySendCount;
	private int sendSuccessCount;
	private int sendFailureCount;
	private int returnSuccessCount;
	private int returnFailureCount;
	
	private TextView returnSCountTV;
	private TextView sendSCountTV;
	private TextView sendFCountTV;
	private TextView returnFCountTV;
	
	private TextView textMsgKbTV;
	
	/**
	 * beforeSendFlowCount is sampled at the top of every send method and afterSendFlowCount in
	 * putValue; flowCount sums their differences over the run.
	 */
	private long beforeSendFlowCount;
	private long afterSendFlowCount;
	private long flowCount;
	/**
	 * Set by the start button and cleared by cancel or completion; every send method checks it
	 * before dispatching.
	 */
	private boolean startTest;
	/**
	 * Taken just before each sendAction; writeTestLog measures the client send time and the upload
	 * delay from it.
	 */
	private long methodStartSendTime;
	private final String messageContent = "飞信客户端讨论组消息测试啦!";
	private TextView renturnSPercentTV;
	private TextView sendSPercentTV;
	private TextView alreadySendCountTV;
	/**
	 * Set by each send method to the type just sent, so writeTestLog can choose the log label and
	 * decide whether to add a delay.
	 */
	private  String MSGTYPE ="";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole life of
	 * the activity.
	 */
	private UploadFailedBroadcast uploadFailedBroadcast;
    private IntentFilter uploadFailefilter;
	private final String TAG = DGMsgTestActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadFailedBroadcast = new UploadFailedBroadcast();
		uploadFailefilter  = new IntentFilter();
		uploadFailefilter.addAction("android.intent.action.uploadFailed");
		registerReceiver(uploadFailedBroadcast, uploadFailefilter);
		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_discussion_group_message_test);
		this.setTitle(R.string.discussGroup_message_test_title);
		// Defaults apply until values are saved: a count of 10, an interval of 1 second, the
		// text-message label, and no group. With no group, the start button is refused.
		sp = getSharedPreferences("performanceTestConfig", Context.MODE_PRIVATE);
		msgTypetv = (TextView) findViewById(R.id.message_type_textview);
		alreadySendCountTV = (TextView) findViewById(R.id.already_send_count_textview);
		returnSCountTV = (TextView) findViewById(R.id.return_success_count_textview);
		sendFCountTV = (TextView) findViewById(R.id.send_failure_count_textview);
		sendSCountTV = (TextView) findViewById(R.id.send_success_count_textview);
		returnFCountTV = (TextView) findViewById(R.id.return_failure_count_textview);
		textMsgKbTV = (TextView) findViewById(R.id.text_message_kb_textview);	
		msgTestCountTV = (TextView) findViewById(R.id.message_test_count_textview);
		renturnSPercentTV = (TextView) findViewById(R.id.return_success_percent_text_view);
		sendSPercentTV = (TextView) findViewById(R.id.send_success_percent_text_view);

		
		
		dGNumberTV = (TextView) findViewById(R.id.discussion_group_number_textview);
		intervalTV = (TextView) findViewById(R.id.message_interval_textview);
		
		msgTestCountLL = (LinearLayout) findViewById(R.id.message_test_count);
		msgIntervalLayout = (LinearLayout) findViewById(R.id.message_interval);
		msgTestCountLL.setOnClickListener(this);
		msgIntervalLayout.setOnClickListener(this);
		dGNumberLL = (LinearLayout) findViewById(R.id.discussion_group_number_layout);
		dGNumberLL.setOnClickListener(this);

		testCount = sp.getInt("EDIT_TEST_COUNT_RESULT", 10);
		interval = sp.getInt("EDIT_INTERVAL_RESULT", 1);
		discussGroupName = sp.getString("name_discuss_group_message", null);
		discussGroupUri = sp.getString("uri_discuss_group_message", null);

		// The fallback is the field's current value, which is 0 on a fresh instance.
		discussGroupId = sp.getInt("uri_discuss_group_id",
				discussGroupId);
		discussGroupUri = sp.getString("uri_discuss_group_message", null);

		// A null name leaves the text view blank until a group is chosen.
		dGNumberTV.setText(discussGroupName);
		msgTestCountTV.setText(testCount + "");

		intervalTV.setText(interval + "s");

		msgTypeLayout = (LinearLayout) findViewById(R.id.message_type_layout);
		msgTypeLayout.setOnClickListener(this);
		startTestBtn = (Button) findViewById(R.id.start_test_btn);
		startTestBtn.setOnClickListener(this);
		messageType = sp.getString("messageType_discuss","文本消息");
		msgTypetv.setText(messageType);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_type_layout:
			startActivityForResult(new Intent(this, DGMsgTestTypeActivity.class),
					EDIT_MESSAGE_TYPE_RESULT_CODE);
			break;
		case R.id.discussion_group_number_layout:
			startActivityForResult(new Intent(this, DGListActivity.class), SELECT_LIST_CODE);
			break;
		case R.id.message_test_count:
			// flag_type tells EditDGMsgCount what to edit: 0 for the count and 1 for the interval.
			// The count is passed as the text view's CharSequence, and the interval as an int.
			Intent intent = new Intent(this, EditDGMsgCount.class);
			intent.putExtra("flag_type", 0);
			intent.putExtra("testCount", msgTestCountTV.getText());
			startActivityForResult(intent, EDIT_TEST_COUNT_RESULT_CODE);
			break;
		case R.id.message_interval:
			Intent intent2 = new Intent(this, EditDGMsgCount.class);
			intent2.putExtra("flag_type", 1);
			intent2.putExtra("interval", interval);
			startActivityForResult(intent2, EDIT_INTERVAL_RESULT_CODE);
			break;
		case R.id.start_test_btn:
			// Sending needs a target URI, so the test cannot start until a group has been chosen
			// and stored.
			if (discussGroupUri == null) {
				DialogToasts.makeToast(this, "请选择讨论组", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button toggles. Starting clears any delayed messages so an older chain cannot
			// resume, resets the counters, and sends the first message. Cancelling only clears
			// startTest, and the next handler tick then stops the chain.
			if (! startTest) {
				startTestBtn.setText("取消测试");
				startTest = true;
				handler.removeCallbacksAndMessages(null);
				initData();
				if("文本消息".equals(messageType)){
					// The body is numbered from alreadySendCount + 1, so the first message is "1
					// …" followed by the fixed text and a timestamp.
					String content = (alreadySendCount + 1) + " " + messageContent + " "
							+ PerformanceTestActivity.formatter.format(new Date());
					sendTextMessage(content, false, "text/plain",true);
				}else if("图片消息".equals(messageType)){
					// The PNG is written at most once; the path is then rebuilt from the same
					// directory and name.
					createImageFile();
					imageFile=new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),"performancetest.png");
					sendPrinofenPicMessage(imageFile.getAbsolutePath(), "text/pic", true);
				}else if("语音消息".equals(messageType)){
					// Audio and video both go through createAudioFile; it picks the target
					// directory and file name from the raw resource id.
					createAudioFile(R.raw.performancetest);
					audioUrl = PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath() + "/performancetest.amr";
					audioFile = new File(audioUrl);
					sendAudioMessage(audioFile, audioUrl, true);
				} else if ("视频消息".equals(messageType)) {
					createAudioFile(R.raw.testvideo);
					videoUrl = PrinofenConfig.getPublicDir(
							PrinofenConfig.messageVideoDir).getAbsolutePath()
							+ "/testvideo.mp4";
					videoFile = new File(videoUrl);
					sendVideoMessage(videoFile, videoUrl, true);
				}
			} else {
				startTestBtn.setText("开始测试");
				startTest = false;
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Copies the given raw resource (audio or video) into the public message directory if it is not there yet.
	 */
	private void createAudioFile(int filename) {
		File soundsFile = null;
		// Any resource id other than the audio one is copied into the video directory as
		// testvideo.mp4.
		if(filename == R.raw.performancetest ){
			soundsFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath());
			if (!soundsFile.exists()) {
				soundsFile.mkdirs();
			}
			soundsFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageAudioDir).getAbsolutePath()
					+ "/performancetest.amr");
		}
		else{
			soundsFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath());
			if (!soundsFile.exists()) {
				soundsFile.mkdirs();
			}
			soundsFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath()
					+ "/testvideo.mp4");
		}
		// An existing file is kept as it is, so the copy runs only when the target file is absent.
		if (soundsFile.exists()) {
			return;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			int byteRead = 0;
			inputStream = getResources().openRawResource(filename);
			outputStream = new FileOutputStream(soundsFile);

			// The copy uses 1 KB chunks and stops when read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			while ((byteRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, byteRead);

			}
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Decodes a bundled drawable and saves it as performancetest.png in the image directory if it
	 * is not already there. The quality argument of 100 has no effect for lossless PNG.
	 */
	private void createImageFile(){
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.contact_background);
		File soundsFile = null;
		soundsFile = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath());
		if (!soundsFile.exists()) {
			soundsFile.mkdirs();
		}
		File file=new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),"performancetest.png");	
		if (file.exists()) {
			return;
		}
		FileOutputStream out=null;
		try {
			out=new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (out!=null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Resets the per-run counters and traffic totals. It does not touch startTest or the button
	 * text, which the callers set.
	 */
	private void initData() {
		alreadySendCount = 0;
		beforeSendFlowCount = afterSendFlowCount = flowCount =  0L;
		sendSuccessCount = sendFailureCount = returnFailureCount = returnSuccessCount = 0;
	}
	
	
	private void sendTextMessage(String msgBody,boolean isRich,String msgType,boolean isFirstSend){
		MSGTYPE = "text/plain";
		
		beforeSendFlowCount = NetworkUtil.getAppTrafficBytes(this.getPackageManager());
		// The checks decide whether to send. A stopped, unfinished run resets and returns. A run
		// that has reached testCount shows the completion toast, restores the button and resets.
		// With testCount 10, the eleventh call, made when alreadySendCount is 10, ends the test.
		if(alreadySendCount < testCount && (!startTest)){
			initData();
			return;
		}
		else if(alreadySendCount >= testCount){
			startTest =  false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
			return;
		}
		else if(!startTest){
			return;
		}
		
		
		
		final Intent mIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
		String mFmsgContent = null;
		if (msgBody != null) {
			// The body is split on the dynamic marker into plain text and an optional emotion key.
			// The test body has no marker, so only content[0] exists.
			String[] content = msgBody.split("cn.com.prinofen.EXTRA.@&dynamic@&");
			if (content != null && content.length > 1) {
				mFmsgContent = EmotionParser.getInstance(this.getApplicationContext()).formatEmotion(
						content[0], content[1], msgType, null);
			} else {
				mFmsgContent = EmotionParser.getInstance(this.getApplicationContext()).formatEmotion(
						content[0], null, msgType, null);
			}
			mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content[0]);
			if (content.length > 1 && !TextUtils.isEmpty(content[1])) {
				mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MESSAGE_EM_KEY",
						content[1]);
			}
		}
		mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				discussGroupUri);
		mIntent.putExtra("CONVERSATION_TARGET_URI", discussGroupUri);
		mIntent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"DGMessage");
		mIntent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		mIntent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", msgType);
		mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", mFmsgContent);
		mIntent.putExtra("isFirstSend", isFirstSend);
		mIntent.putExtra("testCount", testCount);
		// Timestamp taken right before dispatch, so the logged client time covers only sendAction
		// and its handling.
		methodStartSendTime = System.currentTimeMillis();
		sendAction(mIntent, new ActionCallback() {
			
			@Override
			public void callback(Intent intent) {
				Message msg = Message.obtain();
				msg.what = SUCCESS;
				Bundle bundle = new Bundle();
				handleData(intent, bundle);
				msg.setData(bundle);
				// The next send is not made here; the handler makes it after the interval, which
				// spaces the messages out.
				handler.sendMessageDelayed(msg, interval * 1000);
			}
		});	
		// Counts the message as sent once sendAction returns, whatever the result; the handler's
		// next send reads this value.
		alreadySendCount++;
	}
	
	/**
	 * Sends the test image as an "IMG" upload. The body holds the file's MD5, its size and the
	 * name taken from the last "/" onward, so the name keeps its leading slash, as in
	 * "/performancetest.png". The checks and the callback chain match sendTextMessage.
	 */
	protected void sendPrinofenPicMessage(String filePath,String mimeType,boolean isFirstSend){
		MSGTYPE = "text/pic";
		beforeSendFlowCount = NetworkUtil.getAppTrafficBytes(this.getPackageManager());
		if(alreadySendCount < testCount && (!startTest)){
			initData();
			return;
		}
		else if(alreadySendCount >= testCount){
			startTest =  false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
			return;
		}
		else if(!startTest){
			return;
		}
		File file = new File(filePath);
		String imageType = "IMG";
		final String siptUri = "";
		String url = filePath.substring(filePath.lastIndexOf("/"),
				filePath.length());
		final String upType = "2";
		String md5Sum = Md5Util.computeFileMd5(file);
		String fileSize = String.valueOf(file.length());
		String msgBody = MessageObjectUtil.buildObjectWithAttrs(imageType, md5Sum,
				null, url, fileSize, null, null,
				getString(R.string.send_pic_default), null, null, null, null, null, null, null);
		final Intent mIntent = new Intent("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
		mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",discussGroupUri);
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", imageType);
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP", upType);
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", siptUri);
		mIntent.putExtra("CONVERSATION_TARGET_URI",discussGroupUri);
		mIntent.putExtra("CONVERSATION_MESSAGE_EVENT","DGMessage");
		mIntent.putExtra("CONVERSATION_SENDER_NICKNAME",Account2.getNickName());
		mIntent.putExtra("CONVERSATION_SOURCE",Account2.getUri());
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",mimeType);
		mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH",filePath);
		mIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", msgBody);
		mIntent.putExtra("isFirstSend", isFirstSend);
		mIntent.putExtra("testCount", testCount);
		methodStartSendTime = System.currentTimeMillis();
		sendAction(mIntent, new ActionCallback() {
			
			@Override
			public void callback(Intent intent) {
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
	/**
	 * Sends the copied AMR file as a CardMessage of type "AUDIO" with its MD5, name, path and
	 * length plus fixed values. The checks, timing and callback chain match the other send
	 * methods.
	 */
	private void sendAudioMessage(File file,String url,boolean isFirstSend){
		MSGTYPE = "text/audio";
		beforeSendFlowCount = NetworkUtil.getAppTrafficBytes(this.getPackageManager());
		if(alreadySendCount < testCount && (!startTest)){
			initData();
			return;
		}
		else if(alreadySendCount >= testCount){
			startTest =  false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
			return;
		}
		else if(!startTest){
			return;
		}
		String md5 = Md5Util.computeFileMd5(file);
		CardMessage cardMessage = new CardMessage("AUDIO",
				md5, file.getName(), url, String.valueOf(7),
				String.valueOf(file.length()),
				String.valueOf(7400), "...");
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");

		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
				discussGroupUri);
		intent.putExtra("CONVERSATION_TARGET_URI",
				discussGroupUri);
		intent.putExtra("CONVERSATION_MESSAGE_EVENT",
				"DGMessage");
		intent.putExtra("CONVERSATION_SENDER_NICKNAME",
				Account2.getNickName());
		intent.putExtra("CONVERSATION_SOURCE",
				Account2.getUri());
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE",
				"text/audio");
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", cardMessage);
		intent.putExtra("isFirstSend", isFirstSend);
		intent.putExtra("testCount", testCount);
		methodStartSendTime = System.currentTimeMillis();
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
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
	
	/**
	 * Sends the copied MP4 as a "VIDEO" CardMessage. It uses the same extra key as the audio
	 * sender for the card object, and the same checks and callback chain.
	 */
	private void sendVideoMessage(File file,String url,boolean isFirstSend){
		MSGTYPE = "text/video";
        beforeSendFlowCount = NetworkUtil.getAppTrafficBytes(this.getPackageManager());
		if(alreadySendCount < testCount && (!startTest)){
			initData();
			return;
		}
		else if(alreadySendCount >= testCount){
			startTest =  false;
			DialogToasts.makeToast(this, "测试完成", Toast.LENGTH_SHORT).show();
			startTestBtn.setText("开始测试");
			initData();
			return;
		}
		else if(!startTest){
			return;
		}
        String md5 = Md5Util.computeFileMd5(file);
        CardMessage cardMessage = new CardMessage("VIDEO",md5,file.getName(), url,String.valueOf(6),String.valueOf(file.length()),
                String.valueOf(7400),
                "...", null, null,null,null,null,null,null,null, null);
        Intent intent = new Intent();
    	intent.setAction("cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE");
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", discussGroupUri);
        intent.putExtra("CONVERSATION_TARGET_URI", discussGroupUri);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", "DGMessage");
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/video");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", cardMessage);
        intent.putExtra("isFirstSend", isFirstSend);
        intent.putExtra("testCount", testCount);
        methodStartSendTime = System.currentTimeMillis();
		sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				PrinofenLog.log("tester", "handler");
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EDIT_TEST_COUNT_RESULT_CODE:
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				testCount = data.getIntExtra("EDIT_TEST_COUNT_RESULT",
						testCount);
				msgTestCountTV.setText(testCount + "");
			}
			break;
		case EDIT_MESSAGE_TYPE_RESULT_CODE:
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				messageType = data.getStringExtra("MESSAGE_TYPE_RESULT");
				msgTypetv.setText(messageType);
			}
			break;
		case SELECT_LIST_CODE:
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				discussGroupName = data.getStringExtra("discussGroupName");
				discussGroupUri = data.getStringExtra("discussGroupUri");
				discussGroupId = data.getIntExtra("discussGroupId", discussGroupId);
				
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("name_discuss_group_message", discussGroupName);
				editor.putString("uri_discuss_group_message", discussGroupUri);
				editor.putInt("uri_discuss_group_id", discussGroupId);
				editor.commit();
				dGNumberTV.setText(discussGroupName);

			}
			break;
		case EDIT_INTERVAL_RESULT_CODE:
			if (resultCode == RESULT_OK && data != null
					&& data.getExtras() != null) {
				interval = data.getIntExtra("EDIT_INTERVAL_RESULT", 0);
				intervalTV.setText(interval + "s");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drives the send loop on the main thread. On SUCCESS it refreshes the counters if the test is
	 * running or has reached testCount, then calls the sender for the current type. After the last
	 * result, that call shows the completion toast.
	 */
	public final Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if(alreadySendCount >= testCount || startTest){
					Bundle data = msg.getData();
					returnSCountTV.setText(data.getString("returnSuccessCount"));
					sendSCountTV.setText(data.getString("sendSuccessCount"));
					sendFCountTV.setText(data.getString("sendFailureCount"));
					returnFCountTV.setText(data.getString("returnFailureCount"));
					renturnSPercentTV.setText(data.getString("returnSuccessPercent"));
					sendSPercentTV.setText(data.getString("sendSuccessPercent"));
					alreadySendCountTV.setText(alreadySendCount+"");
					textMsgKbTV.setText(data.getString("flowCount"));
					// The Bundle from putValue has no isFirstSend key, so getBoolean returns false
					// for text, image and audio follow-ups; the video branch always passes true.
					if("文本消息".equals(messageType)){
						String content = (alreadySendCount + 1) + " " + messageContent + " "
								+ PerformanceTestActivity.formatter.format(new Date());
						sendTextMessage(content, false, "text/plain",
								data.getBoolean("isFirstSend"));
					}else if("图片消息".equals(messageType)){
						// The file fields are set only in onClick's start branch, so these calls
						// expect the run to have started with the same message type.
						sendPrinofenPicMessage(imageFile.getAbsolutePath(), "text/pic", data.getBoolean("isFirstSend"));
					}else if("语音消息".equals(messageType)){
						sendAudioMessage(audioFile, audioUrl, data.getBoolean("isFirstSend"));
					} else if ("视频消息".equals(messageType)) {
						sendVideoMessage(videoFile, videoUrl, true);
					}
				}
				break;
			default:
				break;
			}
        }
	};
	
	/**
	 * Counting must come first so that the log line and the Bundle both show the tally that
	 * includes this result.
	 */
	public void handleData(Intent intent,Bundle bundle) {
		recordCount(intent);
		writeTestLog(intent);
		putValue(intent,bundle);
		
	}
	/**
	 * A missing extra counts as a failure. An intent with neither flag adds one to
	 * sendFailureCount and one to returnFailureCount, so each call grows both totals by one.
	 */
	public void recordCount(Intent intent){
		if(intent.getBooleanExtra("sendSuccess", false))
			sendSuccessCount++;
		else 
			sendFailureCount++;
		if(intent.getBooleanExtra("returnSuccess", false))
			returnSuccessCount++;
		else
			returnFailureCount++;
		
	}
	
	/**
	 * Adds this round's traffic to flowCount and stores every counter as a string. Each total is
	 * at least 1 after recordCount, so the percentages never divide by zero. For example, 3 send
	 * successes and 1 failure give getOddString(3, 4).
	 */
	private void putValue(Intent intent,Bundle bundle){
		afterSendFlowCount = NetworkUtil.getAppTrafficBytes(this.getPackageManager());
		flowCount += (afterSendFlowCount - beforeSendFlowCount) ;
		bundle.putString("returnSuccessCount", returnSuccessCount + "");
		bundle.putString("sendSuccessCount", sendSuccessCount + "");
		bundle.putString("sendFailureCount", sendFailureCount + "");
		bundle.putString("returnFailureCount", returnFailureCount + "");
		bundle.putString("sendSuccessPercent", PerformanceTestActivity.getOddString(sendSuccessCount, (sendSuccessCount + sendFailureCount)));
		bundle.putString("returnSuccessPercent", PerformanceTestActivity.getOddString(returnSuccessCount, (returnSuccessCount + returnFailureCount)));		
		bundle.putString("flowCount", flowCount+"(Byte)");
	}
	
	/**
	 * Builds one tab-separated line per result. Only image, audio and video results append an
	 * elapsed time after the content. An intent without the "upload" extra counts as an upload and
	 * gets the full line; upload=false gets the short failure line.
	 */
	private void writeTestLog(Intent intent){
		StringBuffer buffer = new StringBuffer();
		String timeDelay = "";
		if(MSGTYPE.equals("text/plain")){
			buffer.append( "消息类型:文本\t");
		}
		else if(MSGTYPE.equals("text/pic")){
			buffer.append( "消息类型:图片\t");
			timeDelay = PerformanceTestActivity.getTime(methodStartSendTime);
		}
		else if(MSGTYPE.equals("text/audio")){
			buffer.append( "消息类型:语音\t");
			timeDelay = PerformanceTestActivity.getTime(methodStartSendTime);
		}
		else if(MSGTYPE.equals("text/video")){
			buffer.append( "消息类型:视频\t");
			timeDelay = PerformanceTestActivity.getTime(methodStartSendTime);
		}
		if(intent.getBooleanExtra("upload", true)){
			buffer.append("内容："+intent.getStringExtra("content")+ timeDelay+"\t");
			buffer.append( "总次数:"+intent.getIntExtra("testCount", 0)+"\t");
			buffer.append( "发送次数:"+alreadySendCount+"\t");
			buffer.append( "客户端发送成功次数:"+sendSuccessCount+"\t");
			buffer.append( "客户端发送失败次数:"+ sendFailureCount+"\t");
			// The client send time is methodEndSendTime minus the start time, and the server time
			// is serverReturnTime minus methodEndSendTime. With a start of 1000, an end of 1200
			// and a server return of 1500, the line logs 200 ms and 300 ms. A missing extra
			// defaults to 0.
			buffer.append( "客户端发送耗时:"+( intent.getLongExtra("methodEndSendTime", 0) - methodStartSendTime)+"ms\t");
			buffer.append( "服务器返回成功数:"+returnSuccessCount+"\t");
			buffer.append( "服务器返回失败数:"+returnFailureCount+"\t");
			buffer.append( "服务器返回耗时:"+(intent.getLongExtra("serverReturnTime", 0) - intent.getLongExtra("methodEndSendTime", 0))+"ms\r\n");
		}
		else{
			buffer.append("上传失败讨论组"+"\t"+ PerformanceTestActivity.getTime(methodStartSendTime)+"\r\n");
		}
		LogWriter.writeTestLog(buffer.toString());	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(uploadFailedBroadcast);
		handler.removeCallbacksAndMessages(null);
	}
	

	
	/**
	 * Treats an upload-failure broadcast as a finished round: it tallies from the broadcast's own
	 * extras, logs, and keeps the chain going after the interval.
	 */
	public class UploadFailedBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = Message.obtain();
			msg.what = SUCCESS;
			Bundle bundle = new Bundle();
			handleData(intent, bundle);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, interval * 1000);
		}
		
	}
}
