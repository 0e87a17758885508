/*
 * A single-field text editor started for a result. The caller's extras set the title, the hint,
 * the button text, a field name used in the empty-input toast, and an optional maximum length. The
 * send button stays disabled until the text holds a character other than whitespace. On a valid
 * tap the text is put under "data" into the launching intent and returned with RESULT_OK.
 */
package com.obvalin.beside.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.ToastUtils;

public class DescActivity extends BaseActivity {
	public static final String EXTRA_TITLE_NAME = "extra_title_name";
	public static final String EXTRA_RIGHT_TITLE_NAME = "extra_right_title_name";
	public static final String EXTRA_LENGTH = "extra_length";
	public static final String EXTRA_HINT = "extra_hint";
	public static final String EXTRA_NAME = "extra_name";

	private EditText mEditText;
	private Button mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_desc);
		final Intent intent = getIntent();
		String titlename = intent.getStringExtra(EXTRA_TITLE_NAME);
		String hint = intent.getStringExtra(EXTRA_HINT);
		String rightTitle = intent.getStringExtra(EXTRA_RIGHT_TITLE_NAME);
		final String name = intent.getStringExtra(EXTRA_NAME);
		// The default of -1 means no limit: only a positive value installs a LengthFilter, so 140
		// caps the input at 140 characters.
		int length = intent.getIntExtra(EXTRA_LENGTH, -1);
		setTitle(titlename);
		setTitleRightView(getLayoutInflater().inflate(
				R.layout.beside_button_sendbroadcast, null));
		mEditText = (EditText) findViewById(R.id.edit_desc);
		mEditText.setHint(hint);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String desc = mEditText.getText().toString();
				// Text made only of whitespace counts as empty, so "   " keeps the button
				// disabled.
				if (desc == null || desc.trim().length() == 0) {
					mButton.setEnabled(false);
				} else {
					mButton.setEnabled(true);
				}
			}
		});
		if (length > 0) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}

		mButton = (Button) findViewById(R.id.button_send_broadcast_id);
		mButton.setText(rightTitle);
		mButton.setEnabled(false);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc = mEditText.getText().toString();
				// Checked again on click; the toast reads "请填写" followed by the field name from
				// EXTRA_NAME.
				if (TextUtils.isEmpty(desc) || desc.trim().length() == 0) {
					ToastUtils.showLongToast(DescActivity.this,
							"请填写" + name);
				} else {
					// The incoming intent is reused as the result, so the caller gets back its own
					// extras plus "data".
					intent.putExtra("data", mEditText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
