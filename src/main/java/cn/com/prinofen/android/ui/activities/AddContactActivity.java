/*
 * Collects a buddy's mobile or prinofen number, the user's own display name, a local name and a
 * target group, then hands them to the contact manager's addBuddy. doInitFindView binds the views,
 * and doInit fills them from the start intent and the logged-in user's properties. The group list
 * arrives later, through contact-manager event 101 in onLogicEventUI, which fills groupsList and
 * groupNames in the same order. The group dialog and the OK handler then read those two structures
 * through groupIDindex.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.protocol.ServerResponse.Contact;
import cn.com.prinofen.core.protocol.ServerResponse.ContactGroup;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.interfaces.ListDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding one buddy by mobile or prinofen number. The group picker stays unfilled until
 * the contact manager delivers event 101.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ListDialogListener {
	/**
	 * Set in doInit and read again by the OK handler for the self-add check, so doInit must run
	 * before any click.
	 */
	private UserProperties properties;// 登录用户属性
	final public static int DIALOG_CHOOSE_GROUP = 0;
	final public static int ICON_INFO = android.R.drawable.ic_dialog_info;
	// 联系人手机号 getIntent()的key
	final public static String MOBILE_NUM = "MOBILE_NUM";
	// 联系人飞信号 getIntent()的key
	final public static String PRINOFEN_NUM = "PRINOFEN_NUM";
	// 联系人本地显示名称 getIntent()的key
	final public static String LOCAL_NAME = "LOCAL_NAME";
	final public static String IS_RECOMMEND_FRIEND = "IS_RECOMMEND_FRIEND";
	// 联系人所在组的key
	final public static String GROUP_NAME = "GROUP_NAME";
	// 联系人所在组的位置的一个key
	final public static String GROUP_POSITION = "GROUP_POSITION";

	// 组选择textview
	private TextView groupName;
	// 联系人手机号edittext
	private EditText number;
	// 我的名称edittext
	private EditText myName;
	// 联系人本地显示名称edittext
	private EditText displayName;
	// 完成按钮
	private Button accept;
	// 取消按钮
	private Button cancel;
	/**
	 * The three values below are copied from the start intent extras keyed by MOBILE_NUM,
	 * PRINOFEN_NUM and LOCAL_NAME.
	 */
	private String mContactMobileNum;
	private String mContactPrinofenNum;
	private String mContactLocalName;
	/**
	 * When non-null and different from the picked group, it is put in front of the picked id in
	 * onClick.
	 */
	private String mContactGroupId;
	private String[] groupNames;// 联系人群组名字的数组
	/**
	 * Shared index into groupsList and groupNames; it is set by the group dialog's OK callback and
	 * reset by event 101 to the "my friends" group, or to 0.
	 */
	private int groupIDindex = 0;

	@Override
	protected int getContentView() {
		return R.layout.activity_add_contact;
	}

	private Contact contact;
	/**
	 * Kept parallel to groupNames: position i in one is the same group in the other.
	 */
	private final List groupsList = new ArrayList();

	@Override
	protected void addInterestedThing() {
		// Events 101 and 102 from the contact manager are delivered to onLogicEventUI.
		PortraitManager.getContactManager().registerListener(this, new int[]{101, 102});
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getContactManager().unregisterListener(this);
		PortraitManager.getAccountManager().unregisterListener(this);
	}

	@Override
	public void doInit() {
		// A failure while reading extras is only logged, leaving the fields null, so the form
		// below still opens empty.
		try {
			Intent startIntent = getIntent();
			mContactMobileNum = startIntent.getStringExtra(MOBILE_NUM);
			mContactPrinofenNum = startIntent.getStringExtra(PRINOFEN_NUM);
			mContactLocalName = startIntent.getStringExtra(LOCAL_NAME);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// When both extras are given, the mobile number wins and the prinofen number is ignored.
		if (mContactMobileNum != null) {
			mContactMobileNum = AppContext.formatMobileNumber(mContactMobileNum);
			// The number field shows the formatted form of the mobile number, not the raw extra.
			number.setText(mContactMobileNum);
		} else if (mContactPrinofenNum != null) {
			number.setText(mContactPrinofenNum);
		}

		if (mContactLocalName != null) {
			displayName.setText(mContactLocalName);
		}

		// The EditTexts and buttons used here are assigned in doInitFindView, which has to run
		// first or these calls hit null.
		accept.setOnClickListener(this);
		cancel.setOnClickListener(this);

		setTitle(R.string.add_contact_manual);
		properties = getApp().getUserProperties();
		// An empty or null nickname falls back to the prinofen number, so the "my name" field starts
		// filled.
		if (properties.getNickname() == null || properties.getNickname().length() == 0) {
			myName.setText(properties.getPrinofenNumber());

		} else {
			myName.setText(properties.getNickname());
		}
	}

	@Override
	public void doInitFindView() {
		groupName = (TextView) findViewById(R.id.textview_choose_group);
		number = (EditText) findViewById(R.id.edittext_number);
		myName = (EditText) findViewById(R.id.edittext_myname);
		displayName = (EditText) findViewById(R.id.edittext_display_name);
		accept = (Button) findViewById(R.id.OK);
		cancel = (Button) findViewById(R.id.cancel);

		mGroupSelectView = findViewById(R.id.relativelayout_choose_group);
		mGroupSelectView.setOnClickListener(this);
	}

	private View mGroupSelectView;

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativelayout_choose_group: {
			showDialog(DIALOG_CHOOSE_GROUP);
			break;
		}
		case R.id.OK: {// 添加好友点击完成的事件
			String myname = myName.getText().toString();
			String num = number.getText().toString();
			if (TextUtils.isEmpty(num)) {
				ToastUtils.show(R.string.toast_entry_prinofen_num_please, false);
				return;
			}

			// Inputs shorter than 11 characters must be at least five digits: "1234" is rejected
			// with the 404 message, "12345" passes, and anything of 12 or more characters skips
			// this check.
			if (num.length() < 11
					&& !StringUtil.matches("^\\d{5,}$", num)) {
				ToastUtils.show(R.string.add_buddy_error_404,
						false);
				return;
			}

			if (contact == null) {
				contact = new Contact();
			}
			Contact tempContact = new Contact();
			// An input of exactly 11 characters must be a 1 followed by ten digits, so
			// "23800138000" is rejected while "13800138000" continues.
			if (num.length() == 11
					&& !StringUtil.matches("^1\\d{10}$", num)) {
				ToastUtils.show(R.string.toast_entry_phone_num_error,
						false);
				return;
			}
			// Compares the raw input, before formatting, against the user's own mobile and prinofen
			// numbers.
			if (num.equals(properties.getMobileNumber())
					|| num.equals(properties.getPrinofenNumber())) {
				ToastUtils.show(R.string.toast_entry_self_error, false);
				return;
			}
			// A null result from formatMobileNumber sends the input as a prinofen number instead of
			// a mobile number.
			String tempNum = AppContext.formatMobileNumber(num);
			if (tempNum != null) {
				tempContact.setMobileNumber(tempNum);
			} else {
				tempContact.setPrinofenNumber(num);
			}

			// The user's own name is trimmed, so a name of only spaces counts as empty; the local
			// name below is sent untrimmed.
			String localName = myname.trim();
			if (localName == null || localName.length() == 0) {
				ToastUtils.show(R.string.toast_entry_prinofen_desc_null,
						false);
				return;
			}
			String mycontacts = "";
			// If the groups have not arrived yet, or the index is out of range, mycontacts stays
			// "" and no group ids are set on the contact.
			if (groupIDindex >= 0 && groupsList.size() > groupIDindex) {
				mycontacts = ((ContactGroup) groupsList.get(groupIDindex))
						.getId();
				if (mContactGroupId != null
						&& !mContactGroupId.equals(mycontacts)
						&& !mContactGroupId.equals(
								getString(R.string.group_default))
						&& !TextUtils.isEmpty(mycontacts)) {
					// Example: an existing group "g1" and a picked "g2" give "g1;g2", unless g1
					// equals the picked id or the default-group string.
					mycontacts = mContactGroupId + ";" + mycontacts;
				}
				tempContact.setGroupIds(mycontacts);
			}

			tempContact.setLocalName(displayName.getText()
					.toString());
			// Nothing is sent while offline; the screen stays open with a toast, and back() runs
			// only after a request has been sent.
			if (PortraitManager.getConnectionManager().isOnline()) {
				PortraitManager.getContactManager().addBuddy(tempContact, localName,
						mycontacts);

				if (FastMakingFriendsContactInfoActivity.class.getName()
						.equals(getFromView())) {
					setResult(RESULT_OK);
				}
				back();

			} else {
				ToastUtils.show(R.string.toast_offline_error,
						false);
				return;
			}

			break;
		}
		case R.id.cancel: {
			back();
			break;
		}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CHOOSE_GROUP: {
			// Built from groupNames with groupIDindex as the preselected row; callbacks come back
			// to onListDialogOK and onListDialogCancel.
			dialog = DialogFactory.createListDialog(groupNames, groupIDindex, this, id,
					AppContext.getResString(R.string.select_group),
					getString(android.R.string.ok),
					getString(android.R.string.cancel), this);
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}

	@Override
	public void onListDialogOK(int dialogid, ListAdapter adapter,
			final int position) {
		switch (dialogid) {
		case DIALOG_CHOOSE_GROUP: {
			// The position is used directly as an index into groupsList, which works because
			// groupNames was built in the same order.
			groupIDindex = position;
			groupName
					.setText(((ContactGroup) this.groupsList.get(position))
							.getName().toString());
			break;
		}
		default:

		}
	}

	@Override
	public void onListDialogCancel(int dialogid, ListAdapter adapter) {
		switch (dialogid) {
		case DIALOG_CHOOSE_GROUP: {
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventType, Object[] data) {
		// Only event 101 is handled; its third data item is the full group list.
		if (sender == PortraitManager.getContactManager()) {
			switch (eventType) {
			case 101:
				List contactGroupList = (List) data[2];
				groupsList.clear();
				List allContact = new ArrayList();
				ContactGroup tempPrivateGroup = null;
				List containContactGroupList = new ArrayList();
				// Visible groups are inserted at the index getSortedIndex gives for the names
				// gathered so far, and the same index is used in allContact and groupsList to keep
				// them aligned.
				for (ContactGroup tempGroup : (List<ContactGroup>) contactGroupList) {
					if (!AppContext.isHiddenGroup(tempGroup)) {
						int index = AppContext
								.getSortedIndex(allContact, tempGroup.getName());
						if (tempGroup.getName().equals(
								AppContext.getResString(R.string.myfriends))) {
							// If more than one group carries the "my friends" name, only the last
							// one is kept and the others are left out of the list.
							tempPrivateGroup = tempGroup;
						} else {
							allContact.add(index, tempGroup.getName());
							groupsList.add(index, tempGroup);
							containContactGroupList.add(tempGroup);
						}
					}
				}
				if (tempPrivateGroup != null) {
					// The "my friends" group is put first after sorting, so it is always at index
					// 0 when present.
					allContact.add(0, tempPrivateGroup.getName());
					groupsList.add(0, tempPrivateGroup);
					containContactGroupList.add(0, tempPrivateGroup);
				}

				// Copies the name list into the array the group dialog reads.
				groupNames = new String[allContact.size()];
				int groupIndex = 0;
				for (String groupName : (List<String>) allContact) {
					groupNames[groupIndex] = groupName;
					groupIndex++;
				}
				// The picker is disabled when no visible group is left.
				if (containContactGroupList.size() <= 0) {
					mGroupSelectView.setEnabled(false);
				} else {
					mGroupSelectView.setEnabled(true);
				}
				if (groupsList != null) {
					boolean found = false;
					// Because "my friends" was moved to the front, this search finds it at index
					// 0; with no such group, the first group is selected instead.
					for (int i = 0; i < groupsList.size(); i++) {
						ContactGroup contactGroup = (ContactGroup) groupsList
								.get(i);
						if (contactGroup.getName().toString()
								.equals(AppContext.getResString(R.string.myfriends))) {
							groupName.setText(contactGroup.getName()
									.toString());
							groupIDindex = i;
							found = true;
							break;
						}
					}
					// 没有"我的好友"组时默认选中第一个组
					if (!found) {
						if (groupsList != null && groupsList.size() > 0
								&& groupsList.get(0) != null) {
							groupName
									.setText(((ContactGroup) groupsList.get(0))
											.getName().toString());
						}
						groupIDindex = 0;
					}

				}
				break;
			}
		}

	}

}
