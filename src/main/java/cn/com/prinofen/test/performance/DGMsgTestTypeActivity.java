/*
 * Lets the user pick one of four message types for the discussion-group test and remembers the
 * choice. onCreate reads the saved choice from the performanceTestConfig preferences under
 * messageType_discuss, defaulting to the text-type label, and shows only the matching check mark.
 * A tap on any of the four rows writes that type's label both to the preferences and to the
 * launching intent under MESSAGE_TYPE_RESULT, then finishes with RESULT_OK. The stored label
 * string is also the value returned to the caller, so readers must compare against the same four
 * strings.
 */
package cn.com.prinofen.test.performance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;

/**
 * 
 * 多方会话 --消息类型选择
 * 
 */
public class DGMsgTestTypeActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = "DGMsgTestTypeActivity";
	
	/**
	 * Extra key under which the chosen type label is returned to the caller.
	 */
	public static final String MESSAGE_TYPE_RESULT = "MESSAGE_TYPE_RESULT";
	/**
	 * The same preferences file that the count editors in this package write to, holding the
	 * shared test configuration.
	 */
	private SharedPreferences sp;
	private ImageView textMsgCheck;
	private ImageView imageMsgCheck;
	private ImageView voiceMsgCheck;
	private ImageView videoMsgCheck;
	private LinearLayout textMsgLayout;
	private LinearLayout imageMsgLayout;
	private LinearLayout voiceMsgLayout;
	private LinearLayout videoMsgLayout;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_person_message_test_type);
		setTitle(R.string.message_type_title);
		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		textMsgLayout = (LinearLayout) findViewById(R.id.text_message_layout);
		imageMsgLayout = (LinearLayout) findViewById(R.id.image_message_layout);
		voiceMsgLayout = (LinearLayout) findViewById(R.id.voice_message_layout);
		videoMsgLayout = (LinearLayout) findViewById(R.id.video_message_layout);
		
		// The launching intent is reused as the result, so any extras the caller sent come back
		// alongside the choice.
		intent = getIntent();
		
		textMsgLayout.setOnClickListener(this);
		imageMsgLayout.setOnClickListener(this);
		voiceMsgLayout.setOnClickListener(this);
		videoMsgLayout.setOnClickListener(this);
		
		textMsgCheck = (ImageView) findViewById(R.id.text_message_check);
		imageMsgCheck = (ImageView) findViewById(R.id.image_message_check);
		voiceMsgCheck = (ImageView) findViewById(R.id.voice_message_check);
		videoMsgCheck = (ImageView) findViewById(R.id.video_message_check);
		
		// Because the default is the text-type label, a first launch marks the text row.
		String msgType = sp.getString("messageType_discuss", "文本消息");
		
		// A saved value that matches none of the four labels leaves every check mark at the
		// visibility set by the layout.
		if (msgType.equals("文本消息")) {
			textMsgCheck.setVisibility(View.VISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
		}else if (msgType.equals("图片消息")) {
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.VISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
		}else if (msgType.equals("语音消息")) {
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.VISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
		}else if (msgType.equals("视频消息")) {
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The editor is opened before the switch, so a view id outside the four cases still
		// commits an unchanged editor and returns RESULT_OK with no type extra.
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {
		case R.id.text_message_layout:
			editor.putString("messageType_discuss", "文本消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "文本消息");
			break;
		case R.id.image_message_layout:
			editor.putString("messageType_discuss", "图片消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "图片消息");
			break;
		case R.id.voice_message_layout:
			editor.putString("messageType_discuss", "语音消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "语音消息");
			break;
		case R.id.video_message_layout:
			editor.putString("messageType_discuss", "视频消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "视频消息");
			break;
		}
		// commit writes synchronously, so the choice is stored before finish returns control to
		// the caller.
		editor.commit();
		setResult(RESULT_OK, intent);
		finish();
	}
}
