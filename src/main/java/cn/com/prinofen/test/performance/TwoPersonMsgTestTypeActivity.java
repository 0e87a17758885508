/*
 * Lets the user pick among five message kinds for a one-to-one message test and remembers the
 * choice in the "performanceTestConfig" preferences under "messageType_two_person". onCreate reads
 * that value and shows only the matching check mark. For the text, image, voice and video rows,
 * onClick stores the tapped row's string and returns it in the launching Intent under
 * MESSAGE_TYPE_RESULT with RESULT_OK. The file row instead stores its string, opens
 * SelectLocalDirActivity and closes without setting a result. The stored strings equal the type
 * constants in PerformanceTestActivity.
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
import cn.com.prinofen.activity.SelectLocalDirActivity;

/**
 * 点对点发送消息测试 选择发送的消息类型
 */
public class TwoPersonMsgTestTypeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Result extra key; its value differs from the group picker's key.
	 */
	public static final String MESSAGE_TYPE_RESULT = "MESSAGE_TYPE_RESULT";
	private final String TAG = TwoPersonMsgTestTypeActivity.class
			.getSimpleName();
	private LinearLayout textMsgLayout;
	private LinearLayout imageMsgLayout;
	private LinearLayout voiceMsgLayout;
	private LinearLayout videoMsgLayout;
	private LinearLayout fileMsgLayout;
	private SharedPreferences sp;
	/**
	 * The launching Intent, reused as the result so the caller's own extras come back alongside
	 * the choice; it is never returned on the file path.
	 */
	private Intent intent;

	private ImageView textMsgCheck;
	private ImageView imageMsgCheck;
	private ImageView voiceMsgCheck;
	private ImageView videoMsgCheck;
	private ImageView fileMsgCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the group picker; this screen also wires the file row.
		setContentView(R.layout.activity_two_person_message_test_type);
		setTitle(R.string.message_type_title);

		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		textMsgLayout = (LinearLayout) findViewById(R.id.text_message_layout);
		imageMsgLayout = (LinearLayout) findViewById(R.id.image_message_layout);
		voiceMsgLayout = (LinearLayout) findViewById(R.id.voice_message_layout);
		videoMsgLayout = (LinearLayout) findViewById(R.id.video_message_layout);
		fileMsgLayout = (LinearLayout) findViewById(R.id.file_message_layout);
		intent = getIntent();

		textMsgLayout.setOnClickListener(this);
		imageMsgLayout.setOnClickListener(this);
		voiceMsgLayout.setOnClickListener(this);
		videoMsgLayout.setOnClickListener(this);
		fileMsgLayout.setOnClickListener(this);

		textMsgCheck = (ImageView) findViewById(R.id.text_message_check);
		imageMsgCheck = (ImageView) findViewById(R.id.image_message_check);
		voiceMsgCheck = (ImageView) findViewById(R.id.voice_message_check);
		videoMsgCheck = (ImageView) findViewById(R.id.video_message_check);
		fileMsgCheck = (ImageView) findViewById(R.id.file_message_check);

		// The default is the text string, so an absent key marks the text row; a value matching
		// none of the five branches sets no visibility, leaving the marks as the layout declares
		// them.
		String messageType = sp.getString("messageType_two_person", "文本消息");

		if (messageType.equals("文本消息")) {
			textMsgCheck.setVisibility(View.VISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
			fileMsgCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("图片消息")) {
			fileMsgCheck.setVisibility(View.INVISIBLE);
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.VISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("语音消息")) {
			fileMsgCheck.setVisibility(View.INVISIBLE);
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.VISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
		} else if (messageType.equals("视频消息")) {
			fileMsgCheck.setVisibility(View.INVISIBLE);
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.VISIBLE);
		} else if (messageType.equals("文件消息")) {
			textMsgCheck.setVisibility(View.INVISIBLE);
			imageMsgCheck.setVisibility(View.INVISIBLE);
			voiceMsgCheck.setVisibility(View.INVISIBLE);
			videoMsgCheck.setVisibility(View.INVISIBLE);
			fileMsgCheck.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch writes the same literal to the preference and to the extra; the next
		// onCreate relies on that to mark the returned row.
		SharedPreferences.Editor editor = sp.edit();
		switch (v.getId()) {
		case R.id.text_message_layout:
			editor.putString("messageType_two_person", "文本消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "文本消息");
			break;
		case R.id.image_message_layout:
			editor.putString("messageType_two_person", "图片消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "图片消息");
			break;
		case R.id.voice_message_layout:
			editor.putString("messageType_two_person", "语音消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "语音消息");
			break;
		case R.id.video_message_layout:
			editor.putString("messageType_two_person", "视频消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "视频消息");
			break;
		case R.id.file_message_layout:
			editor.putString("messageType_two_person", "文件消息");
			intent.putExtra(MESSAGE_TYPE_RESULT, "文件消息");
			// This local Intent shadows the field from here on. The extra added just above stays
			// on the launching Intent, while this new one opens the file chooser with a title and
			// the isTest flag.
			Intent intent = new Intent(this, SelectLocalDirActivity.class);
			intent.putExtra("select_file_act_title",
					"性能测试本地文件");
			intent.putExtra("isTest", true);
			startActivity(intent);
			// The preference is committed before finish and the method returns early, so the
			// shared commit, setResult and finish below do not run; the caller gets the Activity
			// default, RESULT_CANCELED, from this row.
			editor.commit();
			finish();
			return;
		}
		// commit is synchronous, so the saved type is already written when the caller handles the
		// result.
		editor.commit();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
