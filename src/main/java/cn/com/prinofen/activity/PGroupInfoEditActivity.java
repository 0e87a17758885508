/*
 * Lets the user view or edit one text field of a group (its introduction, notice or name), chosen
 * by the type extra. onCreate must run initViews before initData, because initData configures the
 * entry, and setListener before updateView, so the watcher fires when updateView inserts the text.
 * initData reads the extras and sets title, hint, text size and input limit per type; non-editable
 * mode hides the editor and shows the text read-only. In editable mode the title submit button
 * calls submitUpdate, which returns the text to the caller for the create type and otherwise sends
 * an update action whose reply goes to updatePGroupBriefResult.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filter.ContextFilter;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.DensityUtil;

import java.io.UnsupportedEncodingException;

/**
 * 群组介绍编辑更新Activity
 * 
 */
public class PGroupInfoEditActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * intent传入的intent中的key--content,对应值是群组内容
	 */
	public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
	/**
	 * Intent key for a boolean; when absent it defaults to false, so the screen opens read-only
	 * unless the caller opts in.
	 */
	public static final String EXTRA_EDITABLE = "EXTRA_EDITABLE";
	/**
	 * intent传入的intent中的key--type,对应值是下面四项中的一项，int类型，默认为0
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * Intent key for the group uri; submitUpdate copies it into the update request for every type
	 * except the create type.
	 */
	public static final String EXTRA_URI = "EXTRA_URI";
	/**
	 * 只返回群介绍不调用接口跟新si准本新建群后使用
	 */
	public static final int TYPE_INTRODUCE_CREATE = 0;
	/**
	 * Sends the edited introduction to the server instead of only returning it.
	 */
	public static final int TYPE_INTRODUCE = 1;
	public static final int TYPE_NOTICE = 2;
	public static final int TYPE_NAME = 3;

	/**
	 * Name fields get the 30 limit and all other types get 256; getMaxNumber picks between them so
	 * the input filter and the remaining counter use the same value.
	 */
	private final int OTHER_MAX_FONTNUMBER = 256;// 输入框最大长度
	private final int NAME_MAX_FONTNUMBER = 30;
	private View mGroupsBody;
	private EditText mGroupsInfoEntry;
	private TextView mGroupsInfofShow_un;
	private TextView mGroupsNum;
	private Button mGroupsSubmit;
	private ImageButton mGroupClean;
	/**
	 * Set once in initData from EXTRA_TYPE; every later branch (watcher, submit, back) switches on
	 * it.
	 */
	private int fromType;
	private boolean mEditable;
	private String contentInfo;
	private String mGroupUri;
	private ProgressDialogF mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.print("PGroupIntroductionActivity-->onCreate");
		}
		setContentView(R.layout.activity_pgroups_info_edit);
		initViews();
		setListener();
		initData();
		updateView();
	}

	/**
	 * Puts the cursor at the end of the inserted text. Because the watcher is already attached,
	 * this setText also sets the clear button's visibility and the remaining counter for the
	 * initial content.
	 */
	private void updateView() {
		mGroupsInfoEntry.setText(contentInfo);
		mGroupsInfoEntry.setSelection(mGroupsInfoEntry.getText().length());
		PrinofenLog.log("PGroupIntroductionActivity", "updateView brief "
				+ (contentInfo == null ? 0 : contentInfo.length()));
	}

	/**
	 * Example: with fromType TYPE_NAME this returns 30; with 0, 1, 2 or any unknown type it
	 * returns 256.
	 */
	public int getMaxNumber() {
		return fromType == TYPE_NAME ? NAME_MAX_FONTNUMBER
				: OTHER_MAX_FONTNUMBER;
	}

	private void initData() {
		contentInfo = getIntent().getStringExtra(EXTRA_CONTENT);
		// A missing type extra falls back to TYPE_INTRODUCE_CREATE, the mode that never contacts
		// the server.
		fromType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_INTRODUCE_CREATE);
		mEditable = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);
		mGroupUri = getIntent().getStringExtra(EXTRA_URI);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_submit_waiting));
		int TEXT_SIZE = 14;
		switch (fromType) {
		case TYPE_INTRODUCE_CREATE:
		case TYPE_INTRODUCE:
			// If the caller passed the "no introduction" placeholder string, it is cleared to ""
			// so the entry shows the hint instead of editable placeholder text; the same is done
			// for notice and name below.
			contentInfo = getResources().getString(
					R.string.textview_groups_only_no_introduction).equals(
					contentInfo) ? "" : contentInfo;
			setTitle(R.string.textview_groups_introduction);
			mGroupsInfoEntry
					.setHint(R.string.textview_pgroup_info_introduce_must);
			break;
		case TYPE_NOTICE:
			contentInfo = getResources().getString(
					R.string.textview_groups_only_no_notice).equals(
					contentInfo) ? "" : contentInfo;
			setTitle(R.string.textview_groups_notice);
			mGroupsInfoEntry
					.setHint(R.string.textview_pgroup_info_notice_must);
			break;
		case TYPE_NAME:
			contentInfo = getResources().getString(
					R.string.textview_groups_only_no_name).equals(contentInfo) ? ""
					: contentInfo;
			// Names use 16sp instead of 14sp, a single 40dp-high line, and no remaining counter.
			TEXT_SIZE = 16;
			setTitle(R.string.textview_groups_name);
			mGroupsInfoEntry.setHint(R.string.textview_pgroup_info_name_must);
			mGroupsInfoEntry.setSingleLine(true);
			mGroupsInfoEntry.setGravity(Gravity.CENTER_VERTICAL);
			mGroupsInfoEntry.setHeight(DensityUtil.dpToPx(
					getApplicationContext(), 40.0F));
			mGroupsNum.setVisibility(View.GONE);
			break;
		// An unknown type keeps the content as passed and 14sp text, and sets no title or hint.
		default:
			break;
		}
		mGroupsInfoEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		// setFilters replaces any filters from the layout, so this filter, built with the type's
		// limit, is the only one on the entry.
		InputFilter[] filters = { new ContextFilter(getApplicationContext(),
				getMaxNumber()) };
		mGroupsInfoEntry.setFilters(filters);
		// Editable mode adds the submit button. Otherwise the editor body is hidden, the text is
		// shown in the read-only view, and the keyboard is hidden and kept hidden for this window.
		if (mEditable) {
			mGroupsInfoEntry.setFocusable(true);
			initTitleButton();
		} else {
			mGroupsBody.setVisibility(View.GONE);
			mGroupsInfofShow_un.setVisibility(View.VISIBLE);
			mGroupsInfofShow_un.setText(contentInfo);
			NetworkUtil.hideKeyboard(PGroupInfoEditActivity.this,
					mGroupsInfoEntry);
			mGroupsInfoEntry.setFocusable(false);
			mGroupsInfoEntry.requestFocus();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	private void setListener() {
		mGroupsInfoEntry.addTextChangedListener(new FeedBackTextWatcher());
		mGroupsInfoEntry.setOnTouchListener(new EditTextOnTouchListener());
	}

	private void initViews() {
		mGroupClean = (ImageButton) findViewById(R.id.ib_groups_clean_content);
		mGroupsInfoEntry = (EditText) findViewById(R.id.et_groups_content);
		mGroupsNum = (TextView) findViewById(R.id.tv_groups_number);
		mGroupsBody = findViewById(R.id.layout_body);
		mGroupsInfofShow_un = (TextView) findViewById(R.id.tv_groups_content_show);
	}

	/**
	 * 初始化标题栏的提交按钮
	 */
	private void initTitleButton() {
		// The button is inflated with no parent and handed to the base activity's title call; its
		// clicks reach onClick, which starts submitUpdate.
		mGroupsSubmit = (Button) LayoutInflater.from(this).inflate(
				R.layout.button_submit, null);
		mGroupsSubmit.setText(R.string.activity_feedback_submit);
		requestWindowTitle(false, mGroupsSubmit);
		mGroupsSubmit.setOnClickListener(this);
	}

	/**
	 * 显示返回的更新群主介绍的结果
	 * 
	 * @param intent
	 */
	private void updatePGroupBriefResult(Intent intent) {
		// Status defaults to -1 when the response lacks it. Only 200 closes the screen, without
		// setting a result; any other status shows a toast chosen by connectivity and leaves the
		// screen open so the user can submit again.
		mProgressDialog.dismiss();
		int status = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (200 == status) {
			// 设置更新结果
			finish();
		} else {
			// 如果没网。提示去打开网络设置,否则提示服务器异常.
			if (NetworkUtil.isNetworkConnected(PGroupInfoEditActivity.this)) {
				DialogToasts
						.makeToastFromResource(PGroupInfoEditActivity.this,
								R.string.textview_pgroup_info_join_server_inner_error,
								Toast.LENGTH_LONG).show();
			} else {
				DialogToasts.makeToastFromResource(PGroupInfoEditActivity.this,
						R.string.hint_network_disconnected_setting,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 输入内容变化时显示剩余可输入字节数(GBK)<br>
	 * 输入为空时清空按钮不显示<br>
	 * 
	 */
	class FeedBackTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Records a trace on every text change for the name and introduction types; the create
			// and notice types record nothing.
			if (fromType != TYPE_INTRODUCE_CREATE) {
				if (fromType == TYPE_NAME) {
					BehaviorTally.recordTrace(160040162);
				} else if (fromType == TYPE_INTRODUCE) {
					BehaviorTally.recordTrace(160040172);
				} else if (fromType == TYPE_NOTICE) {

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter is bytes, not characters. For example, two Chinese characters take 4 GBK
			// bytes, so a name shows 30 - 4 = 26. If the encoding is unavailable, the count stays
			// 0 and the full limit is shown. The counter is still updated for names, although it
			// is hidden there.
			if (s.length() > 0) {
				mGroupClean.setVisibility(View.VISIBLE);
			} else {
				mGroupClean.setVisibility(View.INVISIBLE);
			}
			int maxNumber = getMaxNumber();
			String strGroupInfo = mGroupsInfoEntry.getText().toString();
			int currentNumber = 0;
			if (!TextUtils.isEmpty(strGroupInfo)) {
				try {
					currentNumber = strGroupInfo.getBytes("GBK").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			int nNumber = maxNumber - currentNumber;
			mGroupsNum.setText(nNumber + "");
		}

	}

	/**
	 * 自定义 onTouchListener 点击清空按钮区域时清空输入内容
	 * 
	 */
	private class EditTextOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP, and clears the text when the touch point falls inside the
			// hit rect of the clear button's parent. Returning false lets the EditText still
			// handle the touch for focus and cursor placement.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				View parentLayout = (View) mGroupClean.getParent();
				Rect parentRect = new Rect();
				int touchX = (int) event.getX();
				int touchY = (int) event.getY();
				parentLayout.getHitRect(parentRect);
				// 判断点击位置，清空当前的编辑字符
				if (parentRect.contains(touchX, touchY)) {
					mGroupsInfoEntry.setText("");
				}
			}
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupIntroductionActivity-->onDestroy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.print("PGroupIntroductionActivity-->onResume");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mGroupsSubmit) {
			submitUpdate();
		}

	}

	/**
	 * 调用接口请求更新群组介绍、名字、公告
	 */
	private void submitUpdate() {
		// The text is trimmed before use. The create type returns it to the caller with result
		// code 10 and EXTRA_CONTENT and closes the screen without any request.
		Intent intent = new Intent();
		String newInfo = mGroupsInfoEntry.getText().toString();
		if (newInfo != null) {
			newInfo = newInfo.trim();
		}
		if (fromType == TYPE_INTRODUCE_CREATE) {
			intent.putExtra(EXTRA_CONTENT, newInfo);
			setResult(10, intent);
			finish();
		} else {
			// The update action carries the group uri plus one extra whose key depends on the
			// type; an unknown type sends the uri alone.
			intent.setAction("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPDATE_GROUPINFO");
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", mGroupUri);

			if (fromType == TYPE_INTRODUCE) {
				BehaviorTally.recordTrace(160040173);
				intent.putExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE", newInfo);
			} else if (fromType == TYPE_NOTICE) {
				intent.putExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN", newInfo);
			} else if (fromType == TYPE_NAME) {
				intent.putExtra(
						"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME", newInfo);
				// Only names are rejected when empty after trimming; the return comes before the
				// dialog is shown, so no request is sent. Introductions and notices may be sent
				// empty.
				if (TextUtils.isEmpty(newInfo) || TextUtils.isEmpty(newInfo.trim())) {
						DialogToasts.makeToastFromResource(
								PGroupInfoEditActivity.this,
								R.string.textview_pgroup_info_name_must_toast,
								Toast.LENGTH_LONG).show();
					return;
				}

				BehaviorTally.recordTrace(
						160040163);
			}
			// The dialog is dismissed in updatePGroupBriefResult once the callback delivers the
			// response.
			mProgressDialog.show();
			sendAction(intent, new ActionCallback() {

				@Override
				public void callback(Intent response) {
					updatePGroupBriefResult(response);
				}
			});
		}

	}

	@Override
	protected void onTitleBackPressed() {
		// Records a type-specific trace before the base back handling; the notice type records
		// none.
		switch (fromType) {
		case TYPE_INTRODUCE_CREATE:
			BehaviorTally.recordTrace(160040133);
			break;
		case TYPE_INTRODUCE:
			BehaviorTally.recordTrace(160040174);
			break;
		case TYPE_NOTICE:

			break;
		case TYPE_NAME:
			BehaviorTally.recordTrace(160040164);
			break;
		default:
			break;
		}
		super.onTitleBackPressed();
	}

}
