/*
 * Edits either the login test count (flag_type 0 or absent) or the interval, and onCreate records
 * the choice as the key TYPE. The field is pre-filled from the loginTestCount string extra or from
 * the interval int extra, which defaults to 1. Submitting parses the field, rejects non-numbers,
 * rejects intervals below 1, and otherwise stores the value under TYPE in performanceTestConfig.
 * Only a positive value is also returned with RESULT_OK and closes the screen.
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
 * 编辑登录次数
 * 
 */
public class EditLoginCountActivity extends BaseActivity {

	private EditText loginCountET;
	private int loginTestCount;
	private int flag;
	public static final String EDIT_LOGIN_COUNT_RESULT = "EDIT_LOGIN_COUNT_RESULT";
	public static final String EDIT_INTERVAL_COUNT_RESULT = "EDIT_INTERVAL_COUNT_RESULT";
	private ImageButton delButton;
	private Button submitBtn;
	private SharedPreferences sp;
	/**
	 * The result key chosen in onCreate; on submit its value selects the interval check and names
	 * both the preference and the extra.
	 */
	private String TYPE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_logintest_count);
		setTitle(R.string.test_count);
		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		delButton = (ImageButton) findViewById(R.id.logintest_count_imageButton);
		loginCountET = (EditText) findViewById(R.id.logintest_count_edittext);
		// 判断标志
		flag = getIntent().getIntExtra("flag_type", 0);
		if (flag == 0) {
			loginCountET.setText(getIntent().getStringExtra("loginTestCount"));
			// Count mode requires the loginTestCount extra, because the length call dereferences
			// it.
			loginCountET.setSelection(getIntent().getStringExtra("loginTestCount").length());
			TYPE = EDIT_LOGIN_COUNT_RESULT;
		} else {
			loginCountET.setText(""+getIntent().getIntExtra("interval", 1));
			loginCountET.setSelection(String.valueOf(getIntent().getIntExtra("interval", 1)).length());
			TYPE = EDIT_INTERVAL_COUNT_RESULT;
		}
		delButton = (ImageButton) findViewById(R.id.logintest_count_imageButton);
		delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the message-count editors, clearing leaves the field empty, which submit
				// reads as 0.
				loginCountET.setText("");
			}
		});

		submitBtn = (Button) LayoutInflater.from(this).inflate(
				R.layout.commonwebviewactivity_right_btn, null);
		submitBtn.setText(R.string.count_confirm);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkUtil.hideSoftInput(EditLoginCountActivity.this, null);
				String input = loginCountET.getText().toString();
				// an empty field counts as 0
				int editTime;
				try {
					editTime = input.equals("") ? 0 : Integer.parseInt(input);
				} catch (NumberFormatException ex) {
					DialogToasts.makeToastFromResource(EditLoginCountActivity.this,
							R.string.error_number, Toast.LENGTH_LONG).show();
					return;
				}
				// For an interval of 0 or below, e.g. "0", the toast shows and nothing is saved.
				if(TYPE.equals(EDIT_INTERVAL_COUNT_RESULT) && editTime < 1){
					DialogToasts.makeToast(EditLoginCountActivity.this, "请保证输入值大于 1", 2000).show();
				}else {
					// Reached for any count and for intervals of at least 1; the value is
					// committed before the code decides whether to close.
					SharedPreferences.Editor e = sp.edit();
					e.putInt(TYPE, editTime);
					e.commit();

					String loginTestString = editTime + "";
					// A count of 0 or less is saved, but the screen stays open with no result set.
					if (editTime > 0) {
						Intent i = getIntent();
						i.putExtra(TYPE, editTime);
						setResult(RESULT_OK, i);
						finish();
					} else if(loginTestString.substring(0, 1).equals("0")){
						DialogToasts.makeToastFromResource(EditLoginCountActivity.this,
								R.string.error_number, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		requestWindowTitle(false, submitBtn);
	}
}
