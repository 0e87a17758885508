package cn.com.prinofen.android.activities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * The activity for feedback.
 */
public class FeedbackActivity extends AbstractBaseActivity implements
		View.OnClickListener {
	private Button mSubmitButton;
	private Button mCancelButton;
	private EditText mContent;
	private Resources mRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restore the feedback from the previous.
		String restoredText = getPreferences(MODE_PRIVATE).getString(
				"feedbackContent", null);
		if (restoredText != null) {
			// mContent comes from doInitFindView. This restores the draft saved in onPause under
			// "feedbackContent".
			mContent.setText(restoredText, TextView.BufferType.EDITABLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Save the feedback which user has written.
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		// The draft is saved on every pause, including cancel and back, so it survives leaving the
		// view.
		editor.putString("feedbackContent", mContent.getText().toString());
		editor.commit();
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		if (v == mSubmitButton) {
			// When the network is not available...
			if (Utility.isReconnecting(false)) {
				Toast
						.makeText(this, "网络错误，请您重新提交。", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Trimming makes whitespace-only input count as empty.
			final String content = this.mContent.getText().toString().trim();
			if (content == null || content.length() == 0) {
				// Content at input box could not be null, so let user know
				// this.
				alert("提交内容不能为空哦！");
			} else {
				// The length is counted on the trimmed text in chars, so each Chinese character
				// counts as one.
				if (content.length() < 10) {
					alert("抱歉，内容不得少于10个字哦！");
				} else {
					// make use of prinofen to send a request for submit
					// the proposal.
					Request request = new Request(Constants.REQ_COMMIT_FEEDBACK, null);
					// Hard code here for suggestion point.
					request
							.addParameter("title", "android-v3.0.1-htcg3-1.5");
					request.addParameter("content", content);
					mPrinofenClient.handleRequest(request);
					// Let user know they have submitted successfully.
					final PrinofenAlertDialog dialog = new PrinofenAlertDialog(this);
					dialog.setButton1("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The text is cleared before finishing, so the following
									// onPause stores an empty draft instead of the submitted text.
									mContent.setText("");
									FeedbackActivity.this.switchViews(76,
											null);
									dialog.cancel();
									// Get back to parent view.
									FeedbackActivity.this.finish();
								}
							});
					dialog.setInfo("提交成功，感谢您的反馈！");
					dialog.show();
				}
			}
		}
		// When the cancel button is clicked, just exit the feedback view.
		else if (v == mCancelButton) {
			// Cancel and back only switch to view 76 and do not call finish here.
			this.switchViews(76, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switchViews(76, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void doInit() {
	}

	@Override
	public void doInitFindView() {
		// Get the resources for displaying.
		mRes = this.getResources();
		// Set the title for the feedback view.
		this.setTitle(mRes.getString(R.string.feedback_title));
		// Initialize all the buttons.
		mSubmitButton = (Button) this.findViewById(R.id.feedback_submit);
		mCancelButton = (Button) this.findViewById(R.id.feedback_cancel);
		mSubmitButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mSubmitButton.setSelected(true);
		// Get the edit text view for user to input feedback.
		mContent = (EditText) this.findViewById(R.id.feedback_edit);
	}

	@Override
	public void doSwitchLayout(int newLayout) {

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object data) {

	}

	private void alert(String error) {
		final PrinofenAlertDialog dialog = new PrinofenAlertDialog(this);
		dialog.setInfo(error);
		dialog.setButton1("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	@Override
	public void dofinish() {
		this.finish();
	}
}
