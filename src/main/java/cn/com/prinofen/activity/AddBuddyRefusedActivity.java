/*
 * Shows a request from another user, either a friend request or a request to join a group, and
 * lets the user refuse it with an optional reason of at most 15 characters. The submit button is
 * inflated from its own layout and placed in the window title, not in the content view. When the
 * type extra is true, the reason box and the button are hidden and the screen only shows the
 * request. On submit, the "SystemMesssageAdapter" extra chooses between the friend action and the
 * group action. The action is sent when a network is available, and the built intent is returned
 * to the caller as the result data.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

public class AddBuddyRefusedActivity extends BaseActivity {

	/**
	 * Upper limit on the refusal reason, enforced while typing and again on submit.
	 */
	static final int MAX_REFUERESON_LENGTH = 15;
	private EditText refuedResonEditText;
	private View viewReason;
	private Button mButtonSubmitView;
	private int fromFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("AddBuddyRefusedActivity-->onCreate");
		}
		setContentView(R.layout.add_buddy_refused);
		initViews();
		initData();
		setListener();
	}

	private void setListener() {
		refuedResonEditText.addTextChangedListener(new TextWatcher() {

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
				String reson = s.toString();
				if (reson.length() > MAX_REFUERESON_LENGTH) {
					DialogToasts
							.makeToast(
									AddBuddyRefusedActivity.this,
									String.format(
											getResources().getString(
													R.string.refued_reson_limit),
											MAX_REFUERESON_LENGTH),
									Toast.LENGTH_LONG).show();

					// Cuts the text to 15 characters. The setText call fires afterTextChanged
					// again, but the new length is 15, so the loop stops; setSelection then puts
					// the cursor at the end.
					reson = s.subSequence(0, MAX_REFUERESON_LENGTH).toString();
					refuedResonEditText.setText(reson);
					refuedResonEditText.setSelection(reson.length());

				}

			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		//获取传递过来的相关数据
		String sip = intent.getStringExtra("msg_sender_identifier");
		String content = intent.getStringExtra("msg_content");
		String msguri = intent.getStringExtra("msg_sender_uri");
		intent.getStringExtra("msg_title");
		String userId = intent.getStringExtra("msg_id");
		// Defaults to 0 when absent, which matches neither submit branch in updateTitleUI.
		fromFlag = getIntent().getIntExtra("SystemMesssageAdapter", 0);
		if (!intent.getBooleanExtra("type", false)) {
			mButtonSubmitView.setVisibility(View.VISIBLE);
			mButtonSubmitView.setText("确定");
		} else {
			viewReason.setVisibility(View.GONE);
			mButtonSubmitView.setVisibility(View.GONE);
			if (!"".equals(content) && content != null) {
			}
	
		}
		updateTitleUI(userId,sip,msguri);

	}
	private void initViews() {
		refuedResonEditText = (EditText) findViewById(R.id.refued_reson);
		viewReason = findViewById(R.id.layout_reject_reason);
		// Inflated without a parent, because requestWindowTitle places the button in the title
		// bar.
		mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
				R.layout.activity_systemmessage_submitbutton, null);
		
	}

	private void updateTitleUI(final String id,final String sip,final String msguri) {
		setTitle(getResources().getString(
				R.string.system_message_friends_aks_info));
		refuedResonEditText
				.setHint(R.string.system_message_add_hint_reason);

		mButtonSubmitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						Intent data = null;
						String reason = refuedResonEditText.getText()
								.toString().trim();
						// The reason is trimmed before this check, so leading and trailing spaces
						// do not count toward the limit.
						if (reason.length() > MAX_REFUERESON_LENGTH) {
							DialogToasts
									.makeToast(
											AddBuddyRefusedActivity.this,
											String.format(
													getResources()
															.getString(
																	R.string.refued_reson_limit),
													MAX_REFUERESON_LENGTH),
											Toast.LENGTH_LONG).show();

						} else {
							// 10000 or -1 means a friend request and 10001 a group request. For
							// any other value, for example the default 0, data stays null but the
							// result is still RESULT_OK.
							if (10000 == fromFlag || -1 == fromFlag) {
								data = submitFriends(id,sip,reason);
							} else if (10001 == fromFlag) {
								data = submitGrouds(reason,id,sip,msguri);
							}
							setResult(RESULT_OK, data);
							AddBuddyRefusedActivity.this.finish();
						}
					
			}

		});
		requestWindowTitle(true, mButtonSubmitView);

	}

	private Intent submitGrouds(String reason,String id,String sip,String msguri) {
		// Refuses a group join request: join_approved_type 2 with the sender's uri and the reason
		// as the note.
		Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_JOINGROUP_REQUEST");
		intent.putExtra("join_approved_type", 2);
		intent.putExtra("uri", sip);
		intent.putExtra("msg_sender_uri", msguri);
		intent.putExtra("note", reason);
		if (NetworkUtil.isNetworkAvailable(this)) {
			sendAction(intent);
		} else {
			DialogToasts
					.makeToast(
							this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_LONG).show();
		}
		// The intent is returned even when no network was found and nothing was sent, so the
		// caller always receives it as result data.
		return intent;
	}

	private Intent submitFriends(String id,String sip,String content) {
		Intent intent = new Intent(
				"cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST");
		// Accept value 2 marks the request as refused, matching join_approved_type 2 on the group
		// path.
		intent.putExtra("accept", 2);
		if(id != null){
			// The message id and sender id must be decimal integer strings, since Integer.valueOf
			// throws NumberFormatException otherwise; a null value leaves that extra out.
			intent.putExtra("messageId", Integer.valueOf(id));
		}
		if(sip != null){
			intent.putExtra("userId", Integer.valueOf(sip));
		}
		intent.putExtra("msg_content", content);
		intent.putExtra("msg_sender_identifier",getIntent().getStringExtra("msg_sender_identifier"));
		// This toast appears before the network check, so it also shows when the action is not
		// sent.
		DialogToasts.makeToastFromResource(this, R.string.apply_open,
				Toast.LENGTH_LONG).show();
		if (NetworkUtil.isNetworkAvailable(this)) {
			sendAction(intent);
		} else {
			DialogToasts
					.makeToast(
							this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_LONG).show();
		}
		return intent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("AddBuddyRefusedActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("AddBuddyRefusedActivity-->onDestroy");
		}
	}
	
}
