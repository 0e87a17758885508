/*
 * Collects the settings for a new group and sends a create request. initViews and setListener wire
 * up the widgets. Picker screens (brief, category, labels) return through onActivityResult, and a
 * broadcast can also deliver the category; both paths update the shared fields brief, sort, sortId
 * and labelString. The done button checks its inputs and sends an action intent built from those
 * fields and the stored searchable flag. showCreatResult handles the reply, dismissing the
 * progress dialog and choosing a toast or dialog by status code.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.BaseFilter;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VipOpenUtil;
import cn.com.prinofen.view.PrinofenFlowLayout;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.prinofen.view.GroupLabelView;

import java.util.ArrayList;

public class PGroupCreateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 分类所返回的状态
	 */
	public static final String ACTION_SORT_CALL_BACK = "PGroupCreateActivity.ACTION_SORT_CALL_BACK";

	/**
	 * Filled once in initViews. The click listeners in setListener assume initViews has already
	 * run, which onCreate ensures.
	 */
	private EditText editTextGroupsName;
	private LinearLayout linearLayoutGroupsBrief;
	private LinearLayout linearLayoutGroupsAuth;
	private LinearLayout linearLayoutGroupsSort;
	private LinearLayout linearLayoutGroupsLabel;
	private LinearLayout linearLayoutGroupsAddLabels;
	
	private PrinofenFlowLayout flowLayoutLabels;
	private PrinofenSwitch fsGroupsSearch;
	/*
	 * 创建群按钮
	 */
	private Button buttonGroupsDone;
	/* 群成员加入方式 */
	private int indentify = 0;
	/**
	 * Built once in initViews and shown only while a create request is pending. showCreatResult
	 * closes it through dismissDialog.
	 */
	private ProgressDialogF mProgressDialog;
	/* 介绍、加入方式、群分类、协议 */
	private TextView textViewBrief, textViewAuth,textViewSort,textViewAgreement;
	private CheckBox checkBoxAgree;

	/**
	 * Passed to BaseFilter as the limit for the group name field.
	 */
	private final int max_name_number = 30;
	// 详细信息返回
	
	private static final int BRIEF_REQUEST_CODE = 10;
	// 分类返回
    public static final int CATEGORY_REQUEST_CODE = 11;
    //标签返回
    public static final int LABEL_REQUEST_CODE = 12;
	//群简介
	private String brief;
	//分类文字
	private String sort;
	//分类id
	private String sortId="";
	//Label的字符串
	private String labelString;
	//我的群分类标记
	public static final String CATEGORY_SORT_EXTRA = "sort";
	public static final String CATEGORY_SORT_POSITOIN_EXTRA = "position";
	
	/**
	 * Group URI from a successful create reply. It is read only when the user picks the invite
	 * option in the done dialog.
	 */
	private String uri;
	/**
	 * Registered in onCreate for ACTION_SORT_CALL_BACK and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;
	public static final String GROUPS_AGREEMENT_ADDRESS ="http://agreement.example/f/license";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupCreateActivity-->onCreate");
		}
		setContentView(R.layout.activity_create_groups);
		setTitle(R.string.textview_create_groups);
		initViews();
		// setListener must follow initViews, because it dereferences the views that initViews
		// looks up.
		setListener();
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SORT_CALL_BACK);
		receiver = new MyBroadcastReceiver();
		// Gives a second path for category choices besides onActivityResult. Both write sort and
		// sortId and then refresh textViewSort.
		AppReceivers.register(this, receiver, filter);
		
		
	}

	private void setListener() {
		linearLayoutGroupsBrief.setOnClickListener(this);
		linearLayoutGroupsAuth.setOnClickListener(this);
		linearLayoutGroupsSort.setOnClickListener(this);
		linearLayoutGroupsLabel.setOnClickListener(this);
		buttonGroupsDone.setOnClickListener(this);
		textViewAgreement.setOnClickListener(this);
		// Also applies the stored searchable state to the switch, so the switch reflects
		// UserShareStore before the user touches it.
		setPrinofenSwitchListener();
	}

	private void initViews() {
		editTextGroupsName = (EditText) findViewById(R.id.et_groups_name);
		// Length limit for the name. Newline stripping and name formatting happen separately in
		// the TextWatcher below.
		InputFilter[] fer = { new BaseFilter(max_name_number) };
		editTextGroupsName.setFilters(fer);
		
		editTextGroupsName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				BehaviorTally.recordTrace(160040130);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reformats the name. Calling setText re-enters this watcher; the equality check
				// stops further setText calls once formatting leaves the text unchanged.
				// setSelection then moves the cursor to the end.
				String sString = editTextGroupsName.getText().toString();
				String tmp = NameFormatter.formatName(sString.toString());
				if (!sString.equals(tmp)) {
					editTextGroupsName.setText(tmp);
					editTextGroupsName.setSelection(tmp.length());
				}

				// Walks backward from the end and deletes every newline. For "ab\n" (length 3):
				// start=3 removes the '\n', giving "ab"; start then goes 2, 1 and stops at 0.
				// Checking start <= s.length() keeps the index valid after each removal shortens
				// the text.
				int start = s.length();
				for (; start <= s.length() && start > 0; start--) {
					// 光标前的一个字符为回车“\n”
					if (s.subSequence(start - 1, start).toString().equals("\n")) {
						s.replace(start - 1, start, "");
					}
				}
			}

		});
		
		
		linearLayoutGroupsBrief = (LinearLayout) findViewById(R.id.ll_groups_introduction);
		linearLayoutGroupsAuth = (LinearLayout) findViewById(R.id.ll_groups_authentication);
		linearLayoutGroupsSort = (LinearLayout)findViewById(R.id.ll_groups_sort);
		linearLayoutGroupsLabel = (LinearLayout)findViewById(R.id.ll_groups_label);
		
		linearLayoutGroupsAddLabels = (LinearLayout)findViewById(R.id.ll_create_addlabel);
		// The label strip stays hidden until onActivityResult receives a non-empty label string.
		linearLayoutGroupsAddLabels.setVisibility(View.GONE);
		flowLayoutLabels = (PrinofenFlowLayout) findViewById(R.id.ffl_create_addlabel);
		
		fsGroupsSearch = (PrinofenSwitch) findViewById(R.id.fs_sure_search_groups);
		buttonGroupsDone = (Button) findViewById(R.id.bt_groups_done);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		textViewBrief = (TextView) findViewById(R.id.tv_groups_introduction);
		// 默认值
		textViewAuth = (TextView) findViewById(R.id.tv_groups_auth);
		// Default join type of 3, which matches the middle option of showAuthDialog and the text
		// set on the next line.
		indentify = 3;
		textViewAuth.setText(getString(R.string.textview_groups_auth_join));
		checkBoxAgree = (CheckBox) findViewById(R.id.cb_groups_agree);
		
		// Ties the done button's enabled state to the agreement box. Each change also records a
		// trace.
		checkBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					buttonGroupsDone.setClickable(true);
					buttonGroupsDone.setEnabled(true);
					BehaviorTally.recordTrace(160040152);
				}
				else{
					buttonGroupsDone.setClickable(false);
					buttonGroupsDone.setEnabled(false);
					BehaviorTally.recordTrace(160040153);
				}
					
			}
		});
		
		// Called after the listener is attached, so if this call changes the state, the listener
		// enables the done button.
		checkBoxAgree.setChecked(true);
		textViewSort = (TextView)findViewById(R.id.tv_groups_sort);
		textViewAgreement = (TextView)findViewById(R.id.tv_groups_agreement);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_groups_introduction:
			BehaviorTally.recordTrace(160040132);
			// 跳转到编辑界面
			Intent intentBrief = new Intent(this, PGroupInfoEditActivity.class);
			intentBrief.putExtra("EXTRA_TYPE", 0);
			// The brief editor starts from the currently shown text, so re-editing keeps the
			// earlier brief.
			intentBrief.putExtra("EXTRA_CONTENT", textViewBrief.getText().toString());
			intentBrief.putExtra("EXTRA_EDITABLE", true);
			startActivityForResult(intentBrief, BRIEF_REQUEST_CODE);
			break;
		case R.id.ll_groups_sort:
			BehaviorTally.recordTrace(160040134);
			// 跳转到分类界面
			Intent intentSort = new Intent(this, PGroupSortActivity.class);
			startActivityForResult(intentSort,CATEGORY_REQUEST_CODE);
			break;
		case R.id.ll_groups_label:
			//跳转到编辑标签
			Intent intentLabel = new Intent(this, PGroupEditLabelActivity.class);
			// Sends the current labels and category name only when they are set, so the label
			// editor gets no empty extras.
			if(!TextUtils.isEmpty(labelString)){
				intentLabel.putExtra("EXTRA_CONTENT",labelString );
			}
			if(!TextUtils.isEmpty(sort)){
				intentLabel.putExtra("EXTRA_GROUP_CATEGORY",sort );
			}
			startActivityForResult(intentLabel,LABEL_REQUEST_CODE);
			break;
		case R.id.ll_groups_authentication:
			BehaviorTally.recordTrace(160040137);
			// 创建dialog
			showAuthDialog(new String[] {
					getString(R.string.textview_groups_any_join),
					getString(R.string.textview_groups_auth_join),
					getString(R.string.textview_groups_not_join) });
			break;
		case R.id.tv_groups_agreement:
			BehaviorTally.recordTrace(160040152);
			//跳转到协议
			toWebView(GROUPS_AGREEMENT_ADDRESS,getResources().getString(R.string.textview_create_groups));
			break;
		// 创建群
		case R.id.bt_groups_done:
			BehaviorTally.recordTrace(160040142);
			// Checks run in this order: name, join type, agreement box, then network. The first
			// one that fails shows a toast and returns before the progress dialog appears.
			if (TextUtils.isEmpty(editTextGroupsName.getText().toString().trim())) {
				DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
						R.string.textview_pgroup_info_name_must_toast,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(indentify==0){
				DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
						R.string.textview_pgroup_info_jion_type_must,
						Toast.LENGTH_LONG).show();
				return;
			}
			if(!checkBoxAgree.isChecked()){
				DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
						R.string.textview_pgroup_info_select_agree,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NetworkUtil.isNetworkConnected(PGroupCreateActivity.this)) {
				DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
						R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The progress dialog stays up until the sendAction callback reaches showCreatResult.
			mProgressDialog.show();
			Intent intent = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_CREATE_GROUP");
			String name = editTextGroupsName.getText().toString();
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
					name == null ? name : name.trim());
			// If no category has been chosen, including when a result or broadcast set sortId to
			// null, the fixed id "271" is sent. The value is also written back to sortId.
			if(TextUtils.isEmpty(sortId)){
				sortId="271";
			}
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY",
					 sortId);
			//标签为空传空字符串
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS","" );
			String text = textViewBrief.getText().toString();
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE",
					 text == null ? text : text.trim());
			//公告为空传空字符串
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN","");
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE",
					indentify);
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED",
					UserShareStore.getBoolean3("IS_GROUPS_SEARCH", true));

			//创建群没有省市
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_PROVINCECODE",
					"");
			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CITYCODE",
					"");

			intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_GROUPTYPE", 0);
			
			//个人标签
			if(!TextUtils.isEmpty(labelString)){
				intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS", labelString);
			}
			
			
			// The reply intent goes to showCreatResult, which reads the status code from it.
			sendAction(intent, new ActionCallback() {
				@Override
				public void callback(Intent intent) {
					showCreatResult(intent);
				}
			});
			
			break;
		default:
			break;
		}

	}
	
	/**
	 *打开webView
	 */
	private void toWebView(String address, String title){
		 // The same address is put under two keys, with the title and a forward flag set to false,
		 // for AmsBrowserActivity.
		 Intent intent = new Intent();
		 intent.setClass(this, AmsBrowserActivity.class);
         intent.putExtra("content_out_card",address );
         intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", address);
         intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_TITLE", title);
    	 intent.putExtra("action_forward_flag", false);
         startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回文字
		if (data != null) {
			switch (requestCode) {
			case BRIEF_REQUEST_CODE:
				brief = data.getStringExtra("EXTRA_CONTENT");
				break;
			case CATEGORY_REQUEST_CODE:
				sort = data.getStringExtra(CATEGORY_SORT_EXTRA);
				// sortId is whatever the picker returned, possibly null. The done button replaces
				// an empty or null value with the default id.
				sortId = data.getStringExtra(CATEGORY_SORT_POSITOIN_EXTRA);
				break;
			case LABEL_REQUEST_CODE:
				labelString = data.getStringExtra("EXTRA_CONTENT");
				if(!TextUtils.isEmpty(labelString)){
					if(linearLayoutGroupsAddLabels.getVisibility()==View.GONE){
						linearLayoutGroupsAddLabels.setVisibility(View.VISIBLE);
					}
					// Rebuilds the label strip from scratch. For "a,,b", split gives ["a","","b"];
					// the empty entry is skipped, and "a" and "b" are added with indexes 0 and 2.
					flowLayoutLabels.removeAllViews();
					String[] strings = labelString.split(",");
					for (int i = 0; i < strings.length; i++) {
						if (TextUtils.isEmpty(strings[i])) {
							continue;
						}
						View lableView = GroupLabelView.createLabelViewWithDel(
								PGroupCreateActivity.this, strings[i], i);
						GroupLabelView.addLabelView(PGroupCreateActivity.this,
								flowLayoutLabels, lableView, 0);
					}
				}
				else{
					// An empty or missing label string hides the strip but does not clear the old
					// label views inside it.
					linearLayoutGroupsAddLabels.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		// Only the brief and category texts are refreshed here; labels were already drawn in the
		// LABEL_REQUEST_CODE branch above.
		updateView(requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新界面
	 */
	private void updateView(int requestCode) {
		// Any other request code, including LABEL_REQUEST_CODE, changes nothing.
		switch (requestCode) {
		case BRIEF_REQUEST_CODE:
			textViewBrief.setText(brief);
			break;
		case CATEGORY_REQUEST_CODE:
			textViewSort.setText(sort);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交数据后数据后的反馈结果
	 * 
	 * @param intent
	 *            提交群创建的信息
	 */
	private void showCreatResult(Intent intent) {
		// A reply without a status extra gives -1 and falls to the default toast.
		int status = intent.getIntExtra(
				"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		// Runs before any branch, so every status closes the progress dialog.
		dismissDialog();
		switch (status) {
		case 200:
			// Saved for the invite option of the done dialog.
			uri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
			//创建成功
            showCreateDoneDialog(new String[]{
					getString(R.string.textview_groups_invite_join),
					getString(R.string.textview_groups_done)});
			break;
		case 400:
			DialogToasts.makeToastFromResource(
					PGroupCreateActivity.this,
					R.string.textview_pgroup_info_join_request_format_error,
					Toast.LENGTH_LONG).show();
			break;
		case 401:
			DialogToasts.makeToastFromResource(
					PGroupCreateActivity.this,
					R.string.textview_pgroup_info_join_sensitive_word,
					Toast.LENGTH_LONG).show();
			break;
		case 403:
			DialogToasts.makeToastFromResource(
					PGroupCreateActivity.this,
					R.string.textview_pgroup_info_not_prinofen_user_error,
					Toast.LENGTH_LONG).show();
			break;
		case 409://已拥有群超限
		    // Over the group limit: if hasServiceCode50 is true, only a toast is shown; otherwise
		    // a dialog offers VipOpenUtil.openVip.
		    if (Account2.hasServiceCode50()) {
                DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
                        R.string.textview_pgroup_info_create_excess_total, Toast.LENGTH_LONG).show();
            } else {
                new AlertDialogF.AlertDialogBuilder(this)//
                        .setTitle(R.string.public_dialog_title)//
                        .setMessage(R.string.textview_pgroup_info_join_excess_total)//
                        .setPositiveButton(R.string.textview_pgroup_info_open_vip,//
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VipOpenUtil.openVip(PGroupCreateActivity.this);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
            break;
		case 440:
			DialogToasts.makeToastFromResource(
					PGroupCreateActivity.this, R.string.textview_pgroup_info_can_not_create_group_error,
					Toast.LENGTH_LONG).show();
			break;
		case 522:
			DialogToasts.makeToastFromResource(
					PGroupCreateActivity.this, R.string.textview_pgroup_info_over_create_times,
					Toast.LENGTH_LONG).show();
			break;

		default:
			DialogToasts.makeToastFromResource(PGroupCreateActivity.this,
					R.string.textview_pgroup_info_join_server_unlink, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
	
	/**
	 * 加入方式的选择
	 * 
	 * @param items 加入方式的选项
	 */
	private void showAuthDialog(final String[] items) {
		new AlertDialogF.AlertDialogBuilder(this)//
				.setTitle(R.string.authentication_dialog_title)//
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Maps list position to join-type code: position 0 to 1, position 1 to 3,
						// position 2 to 2. So the stored code does not equal the position.
						switch (which) {
						case 0:
							indentify = 1;
							textViewAuth.setText(items[0]);
							BehaviorTally.recordTrace(160040138);
							break;
						case 1:
							indentify = 3;
							textViewAuth.setText(items[1]);
							BehaviorTally.recordTrace(160040139);
							break;
						case 2:
							indentify = 2;
							textViewAuth.setText(items[2]);
							BehaviorTally.recordTrace(160040140);
							break;
						default:
							break;
						}
					}

				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling only records a trace; indentify and the shown text keep their
						// previous values.
						BehaviorTally.recordTrace(160040141);
					}
				}).show();
	}
	
	private void dismissDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 提交后的对话框
	 * 
	 * @param items
	 *            创建成功后的选项
	 */
	private void showCreateDoneDialog(final String[] items) {
		new AlertDialogF.AlertDialogBuilder(this)//
				.setTitle(R.string.public_dialog_title)//
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both choices and a cancel all finish this screen, so a created group
						// cannot be submitted twice from it.
						switch (which) {
						case 0:// 邀请联系人
							BehaviorTally.recordTrace(160040144);
							// The contact selector starts with an empty selection, source code 6,
							// and the new group's URI.
							ArrayList<Integer> array = new ArrayList<Integer>();
							final Intent intentSelect = new Intent(
									PGroupCreateActivity.this,
									SelectContactsExpandActivity.class);
							intentSelect.putIntegerArrayListExtra(
									"selected_contact",
									array);
							intentSelect
									.putExtra(
											"cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE",
											6);
							intentSelect.putExtra(
									"cn.com.prinofen.activity.SelectContactsActivity.EXTRA_GROUP_URI",
									uri);
							startActivity(intentSelect);
							finish();
							break;
						case 1:
							BehaviorTally.recordTrace(160040145);
							finish();
							break;
						}
					}
				})//
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						BehaviorTally.recordTrace(160040146);
						
						finish();
					}
				})//
				.show();
	}
	
	/**
	 * PrinofenSwitch控件状况
	 */
	private void setPrinofenSwitchListener() {
		// 是否允许群被搜索
		fsGroupsSearch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						BehaviorTally.recordTrace(160040136);
						if (isChecked) {
							fsGroupsSearch
									.setBackgroundResource(R.drawable.switch_on);
							fsGroupsSearch.checkedChangeRight();
						} else {
							fsGroupsSearch
									.setBackgroundResource(R.drawable.switch_off);
							fsGroupsSearch.checkedChangeLeft();
						}
						// Saves the switch state to UserShareStore, which is where the done button
						// reads the searchable flag from.
						if (isChecked)
							UserShareStore.putBoolean(
									"IS_GROUPS_SEARCH", true);
						else
							UserShareStore.putBoolean(
									"IS_GROUPS_SEARCH", false);
					}

				});
		boolean isPublicSwitch = UserShareStore
				.getBoolean3("IS_GROUPS_SEARCH", true);
		if (isPublicSwitch) {
			fsGroupsSearch.setBackgroundResource(R.drawable.switch_on);
			fsGroupsSearch.checkedChangeRight();
		} else {
			fsGroupsSearch.setBackgroundResource(R.drawable.switch_off);
			fsGroupsSearch.checkedChangeLeft();
		}
		// Called after the listener is attached, so if this call changes the state, the listener
		// writes the same value back to the store.
		fsGroupsSearch.setChecked(isPublicSwitch);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the stored flag to true, so the next time this screen opens the switch starts on.
		UserShareStore.putBoolean("IS_GROUPS_SEARCH",
				true);
		if (DebugLog.enabled) {
			DebugLog.log("PGroupCreateActivity-->onDestroy");
		}
		unregisterReceiver(receiver);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("PGroupCreateActivity-->onResume");
		}
	}
	@Override
	protected void onTitleBackPressed() {
		BehaviorTally.recordTrace(160040143);
		super.onTitleBackPressed();
	}
	/**
	 * 广播接收者，接受来自于分类的发送的选择信息
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Handles ACTION_SORT_CALL_BACK. Missing extras set sort and sortId to null, and the
		 * category text is refreshed even when the intent is null.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				sort = intent.getStringExtra(CATEGORY_SORT_EXTRA);
				sortId = intent.getStringExtra(CATEGORY_SORT_POSITOIN_EXTRA);
			}
			updateView(CATEGORY_REQUEST_CODE);
		}

	}
	
}
