/*
 * Lets the user rename a DG. The old name and the URI come from the launching intent, the name is
 * shown in an edit field, and the keyboard pops up shortly after creation. The save button trims
 * the input and either rejects it locally or sends an update intent through sendAction, carrying
 * the formatted name and the URI as target. The callback dismisses the progress dialog, then on
 * success finishes with result code 100 and the new name under DG_NAME; otherwise it shows a toast
 * chosen by status code. A clear button empties the field.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filter.ContextFilter;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import com.obvalin.util.StringUtils2;

/**
 * DG名称修改界面
 */
public class DGroupNameActivity extends BaseActivity {

	/**
	 * Intent extra keys: the caller passes the old name and URI under these, and the success
	 * result sends the new name back under DG_NAME.
	 */
	public static final String DG_NAME = "dg_name";
	public static final String DG_URI = "dg_uri";

	/**
	 * 编辑控件
	 */
	private EditText mDgNameEdit;

	/**
	 * 保存按钮
	 */
	private Button mBtnSave;

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 进度条对话框
	 */
	private ProgressDialogF mProgressDialog;

	/**
	 * 当前旧的DG名字
	 */
	private String mDgName;

	/**
	 * 当前对话窗的标识
	 */
	private String mCurrentDgUri;

	/**
	 * ibBtnClear 清除输入信息
	 */
	private ImageButton ibBtnClear;

	/**
	 * Recreated for each non-server result before its status code is mapped to a toast.
	 */
	private InnerUtils mInnerUtils;

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mDgNameEdit.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mDgNameEdit, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG)
			DebugLog.log("DGroupNameActivity-->onCreate");
		setContentView(R.layout.activity_dgroup_name_modification);
		setTitle(R.string.mis_dg_change_title);

		mContext = this;

		// Either extra may be absent and come back null; a null name leaves the field empty.
		mDgName = getIntent().getStringExtra(DG_NAME);
		mCurrentDgUri = getIntent().getStringExtra(DG_URI);
		mDgNameEdit = (EditText) findViewById(R.id.et_id_dg_name);

		mDgNameEdit.setText(mDgName);
		// Puts the cursor after the last character so typing appends to the old name.
		mDgNameEdit.setSelection(mDgNameEdit.getText().length());

		InputFilter[] filters = new InputFilter[1];

		// setFilters replaces the whole filter array, so ContextFilter is the only input filter on this
		// field.
		filters[0] = new ContextFilter(getApplicationContext(),
				30);

		mDgNameEdit.setFilters(filters);
		// Deferred by 200 ms so the keyboard request runs after onCreate has returned rather than
		// while the activity is still being built.
		mDgNameEdit.postDelayed(new Runnable() {

			@Override
			public void run() {
				showSoftInput();
			}
		}, 200);
		// Added after the initial setText, so it never fires while ibBtnClear is still unassigned;
		// the initial visibility is set separately at the end of onCreate.
		mDgNameEdit.addTextChangedListener(new TextWatcher() {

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
				if (s.length() == 0)
					ibBtnClear.setVisibility(View.INVISIBLE);
				else
					ibBtnClear.setVisibility(View.VISIBLE);
			}
		});
		mBtnSave = (Button) LayoutInflater.from(this).inflate(
				R.layout.layout_title_bar_right_button, null);
		mBtnSave.setText(R.string.activity_editusername_submit);
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NetworkUtil.hideInput(DGroupNameActivity.this, (View) null);

				String dgName = mDgNameEdit.getText().toString();
				// Surrounding spaces are ignored: with old name "Team", input " Team " trims to
				// "Team", matches, and the field is reset to the trimmed text with a not-changed
				// toast.
				if (!TextUtils.isEmpty(dgName))
					dgName = dgName.trim();
				if (dgName.equals(mDgName)) {
					mDgNameEdit.setText(dgName);
					mDgNameEdit.setSelection(mDgNameEdit.getText().length());

					DialogToasts.makeToastFromResource(
							DGroupNameActivity.this,
							R.string.dg_toast_dg_name_not_change,
							Toast.LENGTH_LONG).show();

				} else if (dgName != null && dgName.trim().length() > 0) {
					// Reached only with a changed, non-blank name. Whitespace-only input trims to
					// an empty string and falls to the last branch, unless the old name is empty
					// too, which hits the first branch.
					if (mProgressDialog != null) {
						mProgressDialog
								.setMessage(getString(R.string.progress_loading_waiting));
						mProgressDialog.show();
					}
					// The name is formatted before sending, and the URI tells which DG to update.
					Intent intent = new Intent(
							"cn.com.prinofen.logic.GroupLogic.ACTION_DG_UPDATE_GROUPINFO");
					intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME",
							NameFormatter.format(dgName));
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
							mCurrentDgUri);

					sendAction(intent, new ActionCallback() {
						@Override
						public void callback(Intent intent) {
							// The dialog is closed first, so every outcome leaves the screen
							// usable.
							if (mProgressDialog != null
									&& mProgressDialog.isShowing())
								mProgressDialog.dismiss();

							// A missing extra yields -1, which on the non-server path falls to the
							// network-disconnected toast.
							int statusCode = intent.getIntExtra(
									"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);

							boolean isServerCode = intent.getBooleanExtra(
									"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", false);
							// Codes not marked as server codes are mapped by InnerUtils; server
							// codes go through the switch below.
							if (!isServerCode) {
								mInnerUtils = new InnerUtils();
								mInnerUtils.handleNativeStatusCode(statusCode,
										mContext);
							} else {
								switch (statusCode) {
								case 200:
									String oldDgName = intent
											.getStringExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_DG_NAME");
									// Success finishes only if the callback intent carries a
									// non-blank name; otherwise the screen stays open with no
									// message.
									if (oldDgName != null
											&& !StringUtils2.isEmpty(oldDgName
													.trim())) {
										// The callback intent itself is returned as the result,
										// now also holding the formatted name under DG_NAME for
										// the caller.
										intent.putExtra(DG_NAME,
												NameFormatter.format(oldDgName));
										setResult(100,
												intent);
										finish();
									}
									break;

								case 400:
									DialogToasts
											.makeToastFromResource(
													DGroupNameActivity.this,
													R.string.input_limit_emoji,
													Toast.LENGTH_LONG).show();
									break;

								case 403:
									DialogToasts
											.makeToastFromResource(
													DGroupNameActivity.this,
													R.string.dg_toast_not_member,
													Toast.LENGTH_LONG).show();
									break;

								case 404:
									DialogToasts
											.makeToastFromResource(
													DGroupNameActivity.this,
													R.string.dg_toast_dg_not_exist,
													Toast.LENGTH_LONG).show();
									break;

								case 406:
									DialogToasts
											.makeToastFromResource(
													DGroupNameActivity.this,
													R.string.dg_toast_theme_sensitive,
													Toast.LENGTH_LONG).show();
									break;

								default:
									DialogToasts
											.makeToastFromResource(
													DGroupNameActivity.this,
													R.string.dg_toast_server_error,
													Toast.LENGTH_LONG).show();
									break;
								}
							}
						}
					});
				} else {
					DialogToasts.makeToastFromResource(
							DGroupNameActivity.this,
							R.string.dg_toast_dg_name_null, Toast.LENGTH_LONG)
							.show();

					// Puts the old name back so the field is not left blank after the empty-name
					// rejection.
					mDgNameEdit.setText(mDgName);
					mDgNameEdit.setSelection(mDgNameEdit.getText().length());
				}
			}
		});
		requestWindowTitle(false, mBtnSave);

		// Built after the save listener is attached, which is why that listener checks it for null
		// before use.
		mProgressDialog = new ProgressDialogF(this);

		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		ibBtnClear = (ImageButton) findViewById(R.id.ib_id_dg_name_clear);
		ibBtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Triggers afterTextChanged, which hides this button now that the field is empty,
				// then brings the keyboard back.
				mDgNameEdit.setText("");
				showSoftInput();
			}
		});

		// Sets the initial visibility, since the text watcher did not see the text set earlier; an
		// empty field keeps the layout's own visibility.
		if (mDgNameEdit.length() > 0) {
			ibBtnClear.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 返回键操作
	 */
	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		BehaviorTally.recordTrace(160040209);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.DEBUG)
			DebugLog.log("DGroupNameActivity-->onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.DEBUG)
			DebugLog.log("DGroupNameActivity-->onDestroy");
	}

	/**
	 * 内部工具类
	 */
	private class InnerUtils {
		/**
		 * Maps codes to toasts: -100 gives the timeout message, -102 the send-failed message, and
		 * every other code, including -1 for a missing extra, the network-disconnected hint.
		 */
		public void handleNativeStatusCode(final int statusCode,
				final Context context) {
			switch (statusCode) {
			case -100:
				DialogToasts.makeToastFromResource(context,
						R.string.nativecode_error_toast_network_timeout,
						Toast.LENGTH_LONG).show();
				break;

			case -102:
				DialogToasts
						.makeToastFromResource(
								context,
								R.string.nativecode_error_toast_request_send_failed,
								Toast.LENGTH_LONG).show();
				break;

			default:
				DialogToasts.makeToastFromResource(context,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
