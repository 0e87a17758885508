/*
 * Edits one number of the performance test settings: with extra flag_type 0 it edits the group
 * message count, otherwise the send interval. The submit button in the title bar parses the text,
 * rejects an interval below 2, saves the value in the performanceTestConfig preferences under the
 * matching key and, when it is positive, returns it to the caller under the same key.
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

public class PGEditTestCountActivity extends BaseActivity {
	private EditText groupTestCountEditText;
	private ImageButton delButton;
	private Button submitBtn;
	private int groupTestCount;
	private SharedPreferences sp;
	private int flag; // 0--编辑消息条数，其他--编辑发送间隔
	/**
	 * Key used both for the preferences entry and the result extra, set once in onCreate from
	 * flag.
	 */
	private String FLAGTYPE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_grouptest_count);
		sp = getSharedPreferences("performanceTestConfig", MODE_PRIVATE);
		flag = getIntent().getIntExtra("flag_type", 0);
		groupTestCountEditText = (EditText) findViewById(R.id.grouptest_count_edittext);
		if (flag == 0) {
			groupTestCountEditText.setText(""
					+ getIntent().getStringExtra("count"));
			// Places the cursor at the end of the prefilled text.
			groupTestCountEditText.setSelection(getIntent().getStringExtra(
					"count").length());
			FLAGTYPE = "pggroupmessagecount";
		} else {
			// The interval falls back to 2 when the caller sends none, the lowest value submit
			// accepts.
			groupTestCountEditText.setText(""
					+ getIntent().getIntExtra("interval", 2));
			groupTestCountEditText.setSelection(String.valueOf(
					getIntent().getIntExtra("interval", 2)).length());
			FLAGTYPE = "pg_send_interval";
		}

		delButton = (ImageButton) findViewById(R.id.grouptest_count_imageButton);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupTestCountEditText.setText("");
			}
		});
		// The button comes from its own layout and is handed to the title bar by
		// requestWindowTitle at the end of onCreate.
		submitBtn = (Button) LayoutInflater.from(this).inflate(
				R.layout.btn_top_topright, null);
		submitBtn.setText(R.string.count_confirm);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NetworkUtil.hideSoftInput(PGEditTestCountActivity.this, null);
				int tempNum;
				// Non-numeric, empty or out-of-int-range text shows an error and leaves the screen
				// open.
				try {
					tempNum = Integer.parseInt(groupTestCountEditText.getText()
							.toString());
				} catch (NumberFormatException e) {
					DialogToasts.makeToastFromResource(
							PGEditTestCountActivity.this, R.string.error_number,
							Toast.LENGTH_LONG).show();
					return;
				}
				// Only the interval has a lower bound; values from 2 upward pass.
				if (FLAGTYPE.equals("pg_send_interval") && tempNum < 2) {
					DialogToasts.makeToast(PGEditTestCountActivity.this,
							"请保证输入值大于 2", 2000).show();
					return;
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(FLAGTYPE, tempNum);
				editor.commit();
				groupTestCount = Integer.parseInt(groupTestCountEditText
						.getText().toString());
				String s = "" + tempNum;
				// Non-positive values keep the screen open: 0 gives "0", whose first character
				// selects error_number, while a negative such as -3 gives "-3" and falls through
				// to error_zero.
				if (tempNum > 0) {
					Intent intent = getIntent();
					intent.putExtra(FLAGTYPE, tempNum);
					PGEditTestCountActivity.this.setResult(RESULT_OK, intent);
					finish();
				} else if (s.substring(0, 1).equals("0")) {
					DialogToasts.makeToastFromResource(
							PGEditTestCountActivity.this, R.string.error_number,
							Toast.LENGTH_LONG).show();
				} else {
					DialogToasts.makeToastFromResource(
							PGEditTestCountActivity.this, R.string.error_zero, Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		requestWindowTitle(false, submitBtn);
	}
}
