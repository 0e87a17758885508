/*
 * Lets the user type feedback of at most 1000 characters and submits it by action together with a
 * short device title, showing a progress dialog while waiting. onCreate sends an add action and
 * onDestroy sends the matching delete action. A text watcher keeps the remaining-count label, text
 * size, clear button and submit button's enabled state in step with the input. A successful submit
 * closes the screen.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Character limit; also the counter's starting value.
	 */
	private final int MAX_FEEDBACK_FONTNUMBER = 1000;
	private EditText mFeedBackContent;
	private Button mButtonSubmitView;
	private ProgressDialogF mProgressDialog;
	private TextView mFontNumberTextView;
	private LinearLayout mDeleteContentLinearLayout;

	/**
	 * The submit listener reads mFeedBackContent and mProgressDialog, which are assigned further
	 * down; that works because clicks can only arrive after onCreate returns. Submit starts
	 * disabled and is enabled by the text watcher, and text that trims to empty is never sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DebugLog.enabled) {
			DebugLog.log("FeedBackActivity-->onCreate");
		}

		sendAction(new Intent("cn.com.prinofen.logic.FeedBackLogicAdd"));
		setContentView(R.layout.activity_feedback);
		mTitleTextView.setText(R.string.activity_feedback_title);

		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
				R.layout.button_submit, null);
		mButtonSubmitView.setText(R.string.activity_feedback_submit);

		mButtonSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String content = mFeedBackContent.getText().toString().trim();
				if (content != null && !"".equals(content)) {
					mProgressDialog.show();
					Intent intent = new Intent(
							"cn.com.prinofen.logic.FeedBackLogic.ACTION_SUBMIT");
					intent.putExtra("cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT", content);
					intent.putExtra("cn.com.prinofen.logic.FeedBackLogic.EXTRA_CONTENT_TITLE",
							getFeedbackTitle());
					sendAction(intent, new ActionCallback() {

						@Override
						public void callback(Intent aIntent) {

							showFeedBackResult(aIntent);
						}
					});
				}
			}
		});
		mButtonSubmitView.setEnabled(false);
		requestWindowTitle(true, mButtonSubmitView);

		mFeedBackContent = (EditText) findViewById(R.id.edittext_id_feedback);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mFeedBackContent, 0);

		mFontNumberTextView = (TextView) findViewById(R.id.textview_id_fontnumber);
		mFontNumberTextView.setText(String.valueOf(MAX_FEEDBACK_FONTNUMBER));
		mFeedBackContent.addTextChangedListener(new FeedBackTextWatcher());

		mDeleteContentLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_id_deleteallcontent);
		mDeleteContentLinearLayout.setOnClickListener(this);

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_submit_waiting));
	}

	/**
	 * Clearing the text fires the watcher, which hides this clear button and disables submit.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linearlayout_id_deleteallcontent:
			mFeedBackContent.setText(null);
			break;
		}
	}

	/**
	 * 获取反馈标题。
	 * 
	 * @return 反馈标题。
	 */
	private String getFeedbackTitle() {

		// Builds "Android_<version>_sdk:<level>_Phone Model:<model>" and cuts it to 40 characters;
		// if the version lookup fails that part is empty, giving "Android__sdk:". With a
		// three-character version and a two-digit SDK level, everything up to "Phone Model:" takes
		// 31 characters, so only 9 characters of the model remain.
		String version = "";
		try {
			version = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuffer title = new StringBuffer();
		// 添加平台
		title.append("Android_");
		// 添加版本
		title.append(version + "_");
		// 添加sdk版本
		title.append("sdk:" + android.os.Build.VERSION.SDK);
		// 添加型号
		if (android.os.Build.MODEL != null) {
			title.append("_");
			title.append("Phone Model:" + android.os.Build.MODEL);
		}
		if (title != null && title.length() > 40) {
			return title.substring(0, 40);
		}
		return title.toString();
	}

	/**
	 * 根据返回结果判断是否显示反馈成功。
	 * 
	 * @param aIntent
	 *            反馈结果。
	 */
	private void showFeedBackResult(Intent aIntent) {

		// The dialog is dismissed whatever the outcome. Status 200 clears the text and closes the
		// screen; any other or missing code keeps the text so the user can submit again.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (aIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_feedback_successful_toast,
					Toast.LENGTH_LONG).show();
			mFeedBackContent.setText(null);
			mButtonSubmitView.setEnabled(false);
			finish();
		} else {
			DialogToasts.makeToastFromResource(this,
					R.string.activity_feedback_fail_toast, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (DebugLog.enabled) {
			DebugLog.log("FeedBackActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		sendAction(new Intent("cn.com.prinofen.logic.FeedBackLogicDel"));
		if (DebugLog.enabled) {
			DebugLog.log("FeedBackActivity-->onDestroy");
		}
	}

	/**
	 * 反馈文字输入监听
	 * 
	 */
	class FeedBackTextWatcher implements TextWatcher {
		/**
		 * Latest text from onTextChanged; afterTextChanged checks its length against the limit.
		 */
		private CharSequence mCharSequence;
		private int selectionStart, selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mCharSequence = s;

			// An empty field uses the smaller size and hides the clear button.
			if (s.length() == 0) {
				mFeedBackContent.setTextSize(14.0f);
				mDeleteContentLinearLayout.setVisibility(View.INVISIBLE);
			} else {
				mFeedBackContent.setTextSize(16.0f);
				mDeleteContentLinearLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Remaining count; it can briefly go negative before the overflow is trimmed, for
			// example 1001 characters shows -1.
			int sum = MAX_FEEDBACK_FONTNUMBER - s.length();
			mFontNumberTextView.setText("" + sum);
			selectionStart = mFeedBackContent.getSelectionStart();
			selectionEnd = mFeedBackContent.getSelectionEnd();
			// Over the limit, the character just before the cursor is deleted and the text is set
			// again; that change runs this watcher once more, so a larger overflow is trimmed one
			// character per pass. The saved cursor is clamped to the new length.
			if (mCharSequence.length() > MAX_FEEDBACK_FONTNUMBER) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				mFeedBackContent.setText(s);
				mFeedBackContent.setSelection(Math.min(tempSelection, mFeedBackContent.length()));
			}
			// Submit is enabled only when the trimmed text is non-empty, matching the check in the
			// submit listener.
			if (mFeedBackContent.getText().toString().trim().length() >= 1) {
				mButtonSubmitView.setEnabled(true);
			} else {
				mButtonSubmitView.setEnabled(false);
			}
		}
	}
}
