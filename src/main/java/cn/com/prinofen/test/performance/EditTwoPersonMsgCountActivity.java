/*
 * Edits one integer setting for the two-person chat test: the message count when flag_type is 0 or
 * absent, otherwise the interval. onCreate chooses the key FLAGTYPE and pre-fills the field from
 * the testCount string extra or the interval int extra. The title-bar confirm button parses the
 * field, commits it to performanceTestConfig under FLAGTYPE, and returns it in the launching
 * intent under the same key with RESULT_OK. Its result keys have the same string values as those
 * of EditDGMsgCount, so both editors write the same preference entries.
 */
package cn.com.prinofen.test.performance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 
 * 两人会话 --测试消息数目、间隔时间选择
 * 
 */
public class EditTwoPersonMsgCountActivity extends BaseActivity {

	public static final String EDIT_TEST_COUNT_RESULT = "EDIT_TEST_COUNT_RESULT";
	public static final String EDIT_INTERVAL_RESULT = "EDIT_INTERVAL_RESULT";
	// 提交
	private Button submitBtn;
	// 次数/间隔时间
	private EditText testCountET;
	// 清空
	private ImageButton delButton;
	// 测试次数
	private int testCount;
	// 标志
	private int flag;
	// 保存xml文件
	private SharedPreferences sp;
	/**
	 * Set once in onCreate and read by the submit listener as both the preference key and the
	 * result extra key.
	 */
	private String FLAGTYPE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_two_person_message_count);
		setTitle(R.string.test_count);

		sp = getSharedPreferences("performanceTestConfig",
				MODE_PRIVATE);

		testCountET = (EditText) findViewById(R.id.test_count_edittext);
		flag = getIntent().getIntExtra("flag_type", 0);
		if (flag == 0) {
			testCountET.setText("" + getIntent().getStringExtra("testCount"));
			// The testCount extra must be present in count mode, since its length is read here to
			// place the cursor after the text.
			testCountET.setSelection(getIntent().getStringExtra("testCount")
					.length());// 设置光标位置
			FLAGTYPE = EDIT_TEST_COUNT_RESULT;
		} else {
			// A missing interval extra shows 0.
			testCountET.setText("" + getIntent().getIntExtra("interval", 0));
			testCountET.setSelection(String.valueOf(
					getIntent().getIntExtra("interval", 0)).length());// 设置光标位置
			FLAGTYPE = EDIT_INTERVAL_RESULT;
		}
		// 清空
		delButton = (ImageButton) findViewById(R.id.test_count_imageButton);
		delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing puts "0" in the field, so confirming right after stores and returns 0.
				testCountET.setText("0");
			}
		});

		// submitBtn
		submitBtn = (Button) LayoutInflater.from(this).inflate(
				R.layout.commonwebviewactivity_right_btn, null);
		submitBtn.setText(R.string.count_confirm);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtil.hideSoftInput(EditTwoPersonMsgCountActivity.this, null);
				SharedPreferences.Editor editor = sp.edit();
				String testCountStr = testCountET.getText().toString();
				// Empty input is stored and returned as 0. Non-numeric text or a value beyond int
				// range shows error_number and keeps the screen open.
				if (testCountStr.equals("")) {
					editor.putInt(FLAGTYPE, 0);
					testCount = 0;
				} else {
					try {
						// A signed value such as "-5" parses and is stored as -5; text beyond int
						// range, like "3000000000", fails and is handled by the catch below.
						testCount = Integer.parseInt(testCountStr);
						editor.putInt(FLAGTYPE, testCount);
					} catch (NumberFormatException ex) {
						DialogToasts.makeToastFromResource(EditTwoPersonMsgCountActivity.this,
								R.string.error_number, Toast.LENGTH_LONG).show();
						return;
					}
				}
				editor.commit();
				// The caller's own intent is returned, keeping its extras and adding the new
				// value.
				Intent i = getIntent();
				i.putExtra(FLAGTYPE, testCount);
				setResult(RESULT_OK, i);
				finish();
				// Leading zeros such as "05" still save and return 5; this branch only adds the
				// error toast after finish has been requested.
				if (testCountStr.startsWith("0") && testCount != 0) {
					DialogToasts.makeToastFromResource(
							EditTwoPersonMsgCountActivity.this,
							R.string.error_number, Toast.LENGTH_LONG).show();
				}

			}
		});
		requestWindowTitle(false, submitBtn);
	}

}
