/*
 * Lets the user pick which of four message kinds a group-message test sends, and remembers the
 * choice. onCreate reads the saved choice under key "groupmessageType" from the
 * "performanceTestConfig" preferences and shows only the matching check mark. onClick stores the
 * tapped row's string under the same key, adds it to the launching Intent as MESSAGE_TYPE_RESULT,
 * returns that Intent with RESULT_OK and closes. The same literal is both the preference value and
 * the result, so the four strings must match between onCreate and onClick.
 */
package cn.com.prinofen.test.performance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;

/**
 * 群消息发送测试 选择发送的消息类型
 */
public class PGMsgTestTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the chosen type string goes back to the caller; its value differs from
	 * TwoPersonMsgTestTypeActivity.MESSAGE_TYPE_RESULT, so a caller must read the key of the
	 * screen it started.
	 */
	public static final String MESSAGE_TYPE_RESULT = "EDIT_MESSAGE_TYPE_RESULT";
	
	private final String TAG = PGMsgTestTypeActivity.class.getSimpleName();
	
	private LinearLayout textMessageLayout;
	private LinearLayout imageMessageLayout;
	private LinearLayout voiceMessageLayout;
	private LinearLayout videoMessageLayout;
	private SharedPreferences sp;
	/**
	 * The Intent that started this screen, reused as the result Intent, so any extras the caller
	 * put in come back along with the choice.
	 */
	private Intent intent;
	
	private ImageView textMessageCheck;
	private ImageView imageMessageCheck;
	private ImageView voiceMessageCheck;
	private ImageView videoMessageCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares its layout with the two-person picker; only the four rows wired below get a
		// listener here, and the layout's file row does nothing on this screen.
		setContentView(R.layout.activity_two_person_message_test_type);
		setTitle(R.string.message_type_title);
		
		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		textMessageLayout = (LinearLayout) findViewById(R.id.text_message_layout);
		imageMessageLayout = (LinearLayout) findViewById(R.id.image_message_layout);
		voiceMessageLayout = (LinearLayout) findViewById(R.id.voice_message_layout);
		videoMessageLayout = (LinearLayout) findViewById(R.id.video_message_layout);
		intent = getIntent();
		
		textMessageLayout.setOnClickListener(this);
		imageMessageLayout.setOnClickListener(this);
		voiceMessageLayout.setOnClickListener(this);
		videoMessageLayout.setOnClickListener(this);
		
		textMessageCheck = (ImageView) findViewById(R.id.text_message_check);
		imageMessageCheck = (ImageView) findViewById(R.id.image_message_check);
		voiceMessageCheck = (ImageView) findViewById(R.id.voice_message_check);
		videoMessageCheck = (ImageView) findViewById(R.id.video_message_check);
		// A missing key falls back to the text-row string, so a first run marks the text row; a
		// stored value matching none of the four branches sets no visibility, and the marks keep
		// what the layout declares.
		String messageType = sp.getString("groupmessageType", "文本信息");
		if (messageType.equals("文本信息")) {
			textMessageCheck.setVisibility(View.VISIBLE);
			imageMessageCheck.setVisibility(View.INVISIBLE);
			voiceMessageCheck.setVisibility(View.INVISIBLE);
			videoMessageCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("图片信息")) {
			textMessageCheck.setVisibility(View.INVISIBLE);
			imageMessageCheck.setVisibility(View.VISIBLE);
			voiceMessageCheck.setVisibility(View.INVISIBLE);
			videoMessageCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("语音信息")) {
			textMessageCheck.setVisibility(View.INVISIBLE);
			imageMessageCheck.setVisibility(View.INVISIBLE);
			voiceMessageCheck.setVisibility(View.VISIBLE);
			videoMessageCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("视频信息")) {
			textMessageCheck.setVisibility(View.INVISIBLE);
			imageMessageCheck.setVisibility(View.INVISIBLE);
			voiceMessageCheck.setVisibility(View.INVISIBLE);
			videoMessageCheck.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void onClick(View v) {
		// Each case writes the same literal to the preference and to the result extra, so the next
		// onCreate marks the row that was returned.
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {
		case R.id.text_message_layout:
			editor.putString("groupmessageType", "文本信息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "文本信息");
			break;
		case R.id.image_message_layout:
			editor.putString("groupmessageType", "图片信息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "图片信息");
			break;
		case R.id.voice_message_layout:
			editor.putString("groupmessageType", "语音信息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "语音信息");
			break;
		case R.id.video_message_layout:
			editor.putString("groupmessageType", "视频信息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "视频信息");
			break;
		}
		// commit writes synchronously before finish, so a caller reading the preference after
		// getting the result sees the new value; it also runs, with an empty editor, for an id
		// outside the four cases.
		editor.commit();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
