/*
 * Shows one contact's profile screen and lets the user act on that contact: chat, call, edit the
 * local name, star, move between groups, blacklist, delete, or save the number to the phone's
 * address book. The contact arrives as bytes in the launching Intent. doInitFindView binds the
 * views, then doInit decodes the contact and calls uploadUI, which draws the cached data and asks
 * the contact logic to load details. Results arrive later through onLogicEventUI: event 7 brings
 * the ContactDetail, 101 the group list behind allGroup and groupsList, -1001/-1002 updated
 * contacts, 13 the outcome of a group move, and 104 a deletion. Dialogs are built by numeric id in
 * onCreateDialog, and the user's choice comes back through the dialog callbacks, each of which
 * switches on a type number.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.core.protocol.data.Contact;
import cn.com.prinofen.core.protocol.data.ContactDetail;
import cn.com.prinofen.core.protocol.data.ContactGroup;
import cn.com.prinofen.core.protocol.data.SessionInfo;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.ContactOperation;
import cn.com.prinofen.android.logic.PortraitLogic;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.logic.clipboard.ClipboardHelper;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.AvatarUtils;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.Callback;
import cn.com.prinofen.android.interfaces.InputDialogListener;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.interfaces.PortraitListener;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.IPCallListAdapter;
import cn.com.prinofen.android.ui.view.GuideDialog;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One instance is both the click listener for every action row and the callback target for the
 * list, input, edit and confirm dialogs it creates. Each callback therefore tells its sources
 * apart only by view id or dialog type number.
 */
public class ContactManagerActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener, ListDialogListener, InputDialogListener, InputDialogListener2 {

	/**
	 * Request code passed to startActivityForResult in createNewContact; onActivityResult reacts
	 * only to this code.
	 */
	private static final int SAVECONTACTTOLOCALE = 2;
	private TextView textviewPhoneNumber;
	private ImageView imageviewPhoneNumber;
	private View icon_edit;
	private LinearLayout handlePhoneNumber;
	/**
	 * Obtained once when the activity object is constructed. The listeners registered on it in
	 * addInterestedThing are removed in deleteInterestedThing.
	 */
	private final BossList contactLogic = PortraitManager.getContactLogic();
	private final PortraitLogic portraitLogic = PortraitManager.getPortraitLogic();
	private TextView mWorkphone;
	private TextView mGender;
	private TextView mProvince;
	private TextView mBirthday;
	private TextView mFetionid;
	/**
	 * Null until contact event 7 delivers a ContactDetail. setServiceOnUI skips every detail field
	 * while it is null.
	 */
	private ContactDetail contactInfo; // 联系人信息
	private ImageView mLevel;
	private TextView sendMessageText;
	private LinearLayout makeCall, sendMessageView, contactPermissionView, moveGroupView, fromBlackListView, toBlackListView,
			deleteContactView, addBuddyView;
	/**
	 * Decoded from the "obj" Intent extra in doInit. It is replaced by a fresher Contact with the
	 * same URI when event -1001 or -1002 includes one.
	 */
	private Contact currentContact;
	/**
	 * Supplies the call-method list for dialog 107. It is created on each make-call tap, or lazily
	 * in onCreateDialog if still null.
	 */
	private IPCallListAdapter mRichTextTelOption;
	/**
	 * The number that the call options in onListDialogOK case 107 and the custom-number dialog 530
	 * use. uploadUI, setServiceOnUI, event 7, the make-call tap and
	 * updateServiceNonRelatedConatactInfo all overwrite it.
	 */
	private String mobileNumberStr;
	public static final String KEY_CAN_MOVE_TO_GROUP = "canMoveToGroup";

	/**
	 * Display names of the non-special groups, rebuilt on each event 101 in the order
	 * AppContext.indexForGroup gives. getToGroupNames works on a clone so this list keeps every
	 * name.
	 */
	private final List groupsList = new ArrayList<String>();
	/**
	 * Read from the KEY_CAN_MOVE_TO_GROUP extra, defaulting to false. onListDialogOK clears it
	 * once no target group is left.
	 */
	private boolean canMoveToGroup = false;
	/**
	 * Group id passed in as "contact_curr_groupid". Both group-move callbacks update it to the
	 * chosen target, and it selects the preset row of the two-list move dialog.
	 */
	private String currentGroupId;
	/**
	 * Indexed directly by ContactDetail.getGender() in setServiceOnUI.
	 */
	private String[] mGenders;
	/**
	 * Every group, special ones included, from the latest event 101. getGroupId and getGroupName
	 * scan it linearly, so group lookups depend on that event having arrived.
	 */
	private ContactGroup[] allGroup;
	private CheckBox starContactCheckBox;
	private View starContactView;
	private View systemNameView;

	private ImageView vipIcon;
	ImageView portraitView;
	/**
	 * Kept only for the two-list move dialog, so that onConfigurationChanged can resize its lists
	 * while it is showing.
	 */
	private Dialog moveToGroupDialog;
	/**
	 * Name of the target group chosen in a move dialog. Event 13 shows its toast only while this
	 * is non-empty, then clears it, so a move result with no pending name shows nothing.
	 */
	private String moveTheGroupName;

	private TextView makeCallText;
	private TextView addBuddyText;
	private TextView contactPermissionText;
	private TextView moveGroupText;
	private TextView impresa;
	/**
	 * The current user's nickname, taken in doInit and passed to the invitation dialog.
	 */
	private String myNickName;
	private TextView nickname;
	private TextView systemName;

	private View makeCallSeparate;
	private View permissionSeparate;
	private View blacklistSeparate;

	public static final String KEY_MOVE_ALL_TO_GROUP = "moveAllToGroup";

	/**
	 * For type 1 a session starts only when exactly one contact is given. If the user's presence
	 * is not ONLINE, it uses the overload that takes a URI array instead of the typed one. Type 3
	 * uses the first contact whatever the array length, and other types do nothing. The created
	 * session comes back as session event 1, which onLogicEventUI turns into opening the chat.
	 */
	private void createSession(int sessionType, Contact[] userInfos) {

		switch (sessionType) {
		case 1:
			if (userInfos.length == 1) {
				ActionLogger.logAction((byte) 42);

				if (PortraitManager.getPresenceLogic().getPresence() != PresenceStatus.ONLINE) {
					PortraitManager.getSessionManager().startSession(new String[] { userInfos[0].getUri() });
					return;
				}

				PortraitManager.getSessionManager().startSession(sessionType, userInfos[0].getUri());
			}
			break;
		case 3:
			PortraitManager.getSessionManager().startSession(sessionType, userInfos[0].getUri());
			break;
		}
	}

	/**
	 * Builds the delete confirmation with an "add to blacklist" checkbox whose initial state is
	 * passed in. OK, cancel and a back-key cancel each remove the dialog by its id, so the next
	 * showDialog rebuilds it with the current name and checkbox state. OK removes the dialog
	 * first, then hands the tick state to onTextAndCheckBoxDialogOK.
	 */
	private Dialog createTextAndCheckBoxDialog(final Context context, final int type, boolean checked) {
		View mTextAndCheckBoxView = LayoutInflater.from(context).inflate(R.layout.dialog_text_and_checkbox, null);
		TextView warningText = (TextView) mTextAndCheckBoxView.findViewById(R.id.warningText);
		warningText.setText(getString(R.string.delete_confirm, currentContact.getDisplayName()));

		// 添加黑名单
		final CheckBox addToBlackList = (CheckBox) mTextAndCheckBoxView.findViewById(R.id.addToBlackList);
		addToBlackList.setVisibility(View.VISIBLE);
		// onCheckedChanged reads the warning TextView from this tag to swap the message text.
		addToBlackList.setTag(warningText);
		addToBlackList.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked. Starting ticked therefore fires
		// onCheckedChanged at once and shows the blacklist wording from the first frame.
		addToBlackList.setChecked(checked);

		final PrinofenAlertDialog alertDialog = new PrinofenAlertDialog(context);
		alertDialog.setInfo(mTextAndCheckBoxView);
		alertDialog.setButton1(android.R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Managed dialogs belong to an Activity. Removing the dialog drops the cached
				// instance so onCreateDialog runs again for this id.
				if (context instanceof Activity) {
					((Activity) context).removeDialog(type);
				}
				onTextAndCheckBoxDialogOK(type, addToBlackList.isChecked());
			}
		});
		alertDialog.setButton3(android.R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof Activity) {
					((Activity) context).removeDialog(type);
				}
			}
		});
		alertDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (context instanceof Activity) {
					((Activity) context).removeDialog(type);
				}
			}
		});
		return alertDialog;
	}

	/**
	 * 获取当前分组的名称在所有分组名称中的位置
	 * 
	 * @param allStringArr
	 *            所有分组在界面上的名称
	 * @param group
	 *            当前分组的ID
	 * @return 当前分组的名称位置
	 */
	private int getFromGroupIndex(String[] allStringArr, String group) {
		// Maps the id to its display name through allGroup, then scans the whole array without
		// breaking, so if a name appears twice the later position wins. It returns -1 for a null
		// or empty id, for an id not in allGroup (whose name comes back as ""), or for a name not
		// in the array. Example: names {"Friends", "Work"} and an id whose group is "Work" give 1.
		if (group == null || group.length() == 0) {
			return -1;
		}
		String groupName = getGroupName(group);
		if (groupName == null || groupName.length() == 0) {
			return -1;
		} else {
			int tmpIndex = -1;
			for (int i = 0; i < allStringArr.length; i++) {
				if (groupName != null && groupName.equals(allStringArr[i])) {
					tmpIndex = i;
				}
			}
			return tmpIndex;
		}
	}

	/**
	 * 获取当前所在的分组名称
	 * 
	 * @return 当前所在的分组名称
	 */
	private String[] getFromGroupNames() {
		// 所在的好友分类
		String[] groupNames = currentContact.getGroupIds();
		// This is the same array object as groupNames, so the ids are replaced by names in place
		// in the array getGroupIds returned. Ids missing from allGroup become "".
		String[] allStrForCurrentGroupIds = groupNames;
		for (int i = 0; i < groupNames.length; i++) {
			allStrForCurrentGroupIds[i] = getGroupName(groupNames[i]);
		}

		return allStrForCurrentGroupIds;
	}

	/**
	 * 获取groupName对应的groupId
	 * 
	 * @param groupName
	 *            分组的名称
	 * @return 分组的ID
	 */
	private String getGroupId(String groupName) {
		// Returns the id of the first group whose name equals the argument, or "" when none does.
		// onDoubleListDialogOK tests for "" rather than null. The name itself must not be null
		// because equals is called on it.
		String tempGroupID = "";
		for (ContactGroup group : allGroup) {
			if (groupName.equals(group.getGroupName())) {
				tempGroupID = group.getGroupId();
				break;
			}
		}
		return tempGroupID;
	}

	/**
	 * 获取groupid对应的groupName
	 */
	private String getGroupName(String groupId) {
		// Reverse lookup of getGroupId, returning "" for an unknown id. getFromGroupIndex treats
		// that as not found.
		String tempGroupName = "";
		for (ContactGroup group : allGroup) {
			if (groupId.equals(group.getGroupId())) {
				tempGroupName = group.getGroupName();
				break;
			}
		}
		return tempGroupName;
	}

	/**
	 * 获取当前移入到的分组名称
	 * 
	 * @return 当前移入到的分组名称
	 */
	private String[] getToGroupNames() {
		// Clones groupsList so that removing the contact's current groups leaves the shared list
		// intact. The "my friends" name, if still present, moves to the front. Example: groupsList
		// [A, My Friends, B] with the contact in A gives [My Friends, B]. tempIndex always equals
		// i.
		List curGroupsList = (List) ((ArrayList) groupsList).clone();
		String[] groupNames = currentContact.getGroupIds();

		for (int i = 0; i < groupNames.length; i++) {
			String groupName = getGroupName(groupNames[i]);
			curGroupsList.remove(groupName);

		}
		if (curGroupsList.contains(AppContext.getString(R.string.myfriends))) {
			curGroupsList.remove(AppContext.getString(R.string.myfriends));
			curGroupsList.add(0, AppContext.getString(R.string.myfriends));
		}
		String[] allStringArr = new String[curGroupsList.size()];
		for (int i = 0, tempIndex = 0; i < curGroupsList.size(); i++, tempIndex++) {
			allStringArr[tempIndex] = (String) curGroupsList.get(i);
		}

		return allStringArr;
	}

	/**
	 * Only type 26 has a case; any other type does nothing. The delete request goes out first,
	 * then the checkbox choice either adds the contact to the blacklist or removes them from it.
	 */
	final void onTextAndCheckBoxDialogOK(int type, boolean checked) {
		switch (type) {
		case 26:
			// 删除该联系人
			contactLogic.deleteContact(currentContact.getRelation(), currentContact.getUserId());
			// When the dialog comes from onCreateDialog's delete case, the box starts ticked for
			// an already blacklisted contact. Unticking it also takes that contact off the
			// blacklist.
			if (checked) {
				// 添加到黑名单
				ContactOperation.addToBlacklist(currentContact.getUri(), currentContact.getUserName());
			} else {
				// 从黑名单删除
				ContactOperation.removeFromBlacklist(currentContact.getUserId());
			}
			break;
		}
	}

	/**
	 * In landscape both lists of the two-list move dialog get a fixed height of 120 pixels;
	 * otherwise they wrap their content. It looks the lists up inside moveToGroupDialog, so it is
	 * called only while that dialog is showing.
	 */
	private void prepareListViewLayout(Configuration newConfig) {
		LinearLayout.LayoutParams lay;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 120);
			break;
		default:
			lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		}

		ListView listView1 = (ListView) moveToGroupDialog.findViewById(R.id.listview_from_choice);
		ListView listView2 = (ListView) moveToGroupDialog.findViewById(R.id.listview_to_choice);
		listView1.setLayoutParams(lay);
		listView2.setLayoutParams(lay);
	}

	/**
	 * The click lands on the surrounding row, not the checkbox, so the box is flipped here. Its
	 * new state is then stored. Starting a star shows the explanatory alert while the
	 * "star_contact_alert" preference is true, which is its default.
	 */
	private void refreshBuddyStar() {
		starContactCheckBox.setChecked(!starContactCheckBox.isChecked());
		contactLogic.setStarContact(currentContact, starContactCheckBox.isChecked());
		if (starContactCheckBox.isChecked() && PreferenceHelper.getBoolean("star_contact_alert", true)) {
			showTextAndCheckBoxDialog();
		}
	}

	/**
	 * Blanks the fields that need the service, and hides the VIP badge and the save-number icon.
	 * The mobile row shows the number only when it matches a local address-book entry. A non-empty
	 * number with no local match leaves mWorkphone with whatever text it already had.
	 */
	private void setServiceOffUI() {
		// 性别
		mGender.setText("-");

		// 地区
		mProvince.setText("-");

		// 生日
		mBirthday.setText("-");

		// 飞信 id
		mFetionid.setText("-");

		// VIP
		mLevel.setVisibility(View.GONE);

		// 保存手机号
		imageviewPhoneNumber.setVisibility(View.GONE);
		textviewPhoneNumber.setText("");

		// mobileNumber
		if (mobileNumberStr == null || mobileNumberStr.trim().equals("")) {
			// Reads mobileNumberStr as set by an earlier call, because updateContactInfo refreshes
			// it only after this method.
			mWorkphone.setText("-");
		} else if (PortraitManager.getContactLogic().findLocalContact(currentContact.getMobileNumber()) != null) {
			mWorkphone.setText(currentContact.getMobileNumber());
		}
	}

	private void setServiceOnUI() {
		// mobileNumber
		mobileNumberStr = currentContact.getMobileNumber();
		if (mobileNumberStr == null || mobileNumberStr.trim().equals("")) {
			mWorkphone.setText("-");
			// With no number, the apply-for-public-phone action is offered only when the contact
			// has no public phone, relation is not 2, and subscription state is 1; otherwise the
			// action row is hidden.
			if (!currentContact.hasPublicPhone() && currentContact.getRelation() != 2
					&& currentContact.getSubscriptionState() == 1) {
				imageviewPhoneNumber.setVisibility(View.VISIBLE);
				imageviewPhoneNumber.setImageResource(R.drawable.btn_icon_save_mibile_number);
				handlePhoneNumber.setVisibility(View.VISIBLE);
				textviewPhoneNumber.setText(getString(R.string.apply_for_public_phone));
			} else {
				handlePhoneNumber.setVisibility(View.GONE);
			}
		} else {
			{
				mWorkphone.setText(mobileNumberStr);
			}

			// A number not yet in the local address book turns the row into the save-to-local
			// action; onClick's handle_phone_number case then opens the insert screen.
			if (PortraitManager.getContactLogic().findLocalContact(mobileNumberStr) == null) {
				handlePhoneNumber.setVisibility(View.VISIBLE);
				imageviewPhoneNumber.setVisibility(View.VISIBLE);
				imageviewPhoneNumber.setImageResource(R.drawable.btn_icon_save_mibile_number);
				textviewPhoneNumber.setText(getString(R.string.save_to_locale));
			} else {
				handlePhoneNumber.setVisibility(View.GONE);
			}
		}
		if (contactInfo != null) {
			// 飞信 id
			if (!TextUtils.isEmpty(contactInfo.getPrinofenId())) {
				// The remaining fields need the ContactDetail from event 7. Gender is used as a
				// raw index into mGenders.
				mFetionid.setText(contactInfo.getPrinofenId());
			} else {
				mFetionid.setText("-");
			}

			// 性别
			mGender.setText(mGenders[contactInfo.getGender()]);

			// 地区
			if (contactInfo.getProvinceCode() != null) {
				// Shows the province, with "-" and the city appended only when the city lookup is
				// non-empty, e.g. "Province-City".
				mProvince.setText(AppContext.getProvinceName(this, contactInfo.getProvinceCode()));
				String city = AppContext.getCityName(this, contactInfo.getProvinceCode(), contactInfo.getCityCode());
				if (!TextUtils.isEmpty(city)) {
					mProvince.append("-" + city);
				}
			}

			// 生日
			if (contactInfo.getBirthday() != null) {
				// A private birthday shows "-"; a null birthday leaves the field unchanged.
				if (contactInfo.isBirthdayPublic()) {
					mBirthday.setText(contactInfo.getBirthday());
				} else {
					mBirthday.setText("-");
				}
			}

			// VIP
			Bitmap vipBitmap = AvatarUtils.loadAvatar(contactInfo.getPortraitPath(), this);
			// The badge is loaded from the detail's portrait path through AvatarUtils and hidden
			// when that load returns null.
			if (vipBitmap != null) {
				mLevel.setVisibility(View.VISIBLE);
				mLevel.setImageDrawable(new BitmapDrawable(vipBitmap));
			} else {
				mLevel.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Runs on every onResume and after contact update events. Relation 2 shows "add friend" and
	 * hides chat, call, permission and move rows. Any other unsubscribed contact gets "invite
	 * again" and loses chat, call and permission. A subscribed contact hides the add row. The
	 * enable checks below then gray out actions, and disabled views do not deliver clicks.
	 */
	private void setVisiableView() {
		if (currentContact.getRelation() == 2) {
			addBuddyView.setVisibility(View.VISIBLE);
			addBuddyText.setText(R.string.add_friend);
			sendMessageView.setVisibility(View.GONE);
			makeCall.setVisibility(View.GONE);
			makeCallSeparate.setVisibility(View.GONE);
			contactPermissionView.setVisibility(View.GONE);
			permissionSeparate.setVisibility(View.GONE);
			moveGroupView.setVisibility(View.GONE);
			blacklistSeparate.setVisibility(View.GONE);
		} else if (currentContact.getSubscriptionState() != 1) {
			addBuddyView.setVisibility(View.VISIBLE);
			addBuddyText.setText(R.string.invite_again);
			sendMessageView.setVisibility(View.GONE);
			makeCall.setVisibility(View.GONE);
			makeCallSeparate.setVisibility(View.GONE);
			contactPermissionView.setVisibility(View.GONE);
			permissionSeparate.setVisibility(View.GONE);

		} else {
			addBuddyView.setVisibility(View.GONE);
		}

		// Calling needs a non-empty number; onClick checks the number again before showing the
		// dialog.
		if (currentContact.getMobileNumber() != null && !"".equals(currentContact.getMobileNumber())) {
			makeCall.setEnabled(true);
			makeCallText.setTextColor(getResources().getColor(R.color.white_dedede));
		} else {
			makeCall.setEnabled(false);
			makeCallText.setTextColor(getResources().getColor(R.color.gray_999999));
		}

		// Chat and permission settings need a contact who is not blacklisted, has relation 0 or 1,
		// and has subscription state 1.
		if (!currentContact.isBlacklisted()
				&& (currentContact.getRelation() == 0 || currentContact.getRelation() == 1)
				&& currentContact.getSubscriptionState() == 1) {
			contactPermissionView.setEnabled(true);
			contactPermissionText.setTextColor(getResources().getColor(R.color.white_dedede));
			sendMessageView.setEnabled(true);
			sendMessageText.setTextColor(getResources().getColor(R.color.white_dedede));
		} else {
			contactPermissionView.setEnabled(false);
			contactPermissionText.setTextColor(getResources().getColor(R.color.gray_999999));
			sendMessageView.setEnabled(false);
			sendMessageText.setTextColor(getResources().getColor(R.color.gray_999999));

		}

		if (canMoveToGroup) {
			moveGroupView.setEnabled(true);
			moveGroupText.setTextColor(getResources().getColor(R.color.white_dedede));
		} else {
			moveGroupView.setEnabled(false);
			moveGroupText.setTextColor(getResources().getColor(R.color.gray_999999));
		}

		// 黑名单
		if (currentContact.isBlacklisted()) {
			// Exactly one of the two blacklist rows is visible, matching isBlacklisted.
			toBlackListView.setVisibility(View.GONE);
			fromBlackListView.setVisibility(View.VISIBLE);
		} else {
			fromBlackListView.setVisibility(View.GONE);
			toBlackListView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reuses the delete dialog layout, relabelling its checkbox as "don't ask again". Ticking
	 * stores false under "star_contact_alert", so refreshBuddyStar stops showing this alert;
	 * unticking stores true again. The dialog is shown directly rather than through a showDialog
	 * id.
	 */
	private void showTextAndCheckBoxDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_and_checkbox, null);

		TextView warningText = (TextView) view.findViewById(R.id.warningText);
		warningText.setText(R.string.contact_manager_add_star_alert);

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.addToBlackList);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setText(R.string.cloud_image_upload_no_confirm);
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceHelper.putBoolean("star_contact_alert", !isChecked);
			}
		});
		final PrinofenAlertDialog alertDialog = new PrinofenAlertDialog(this);
		alertDialog.setTitle(R.string.alert);
		alertDialog.setInfo(view);
		alertDialog.setButton1(R.string.gotit, new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Service status 0 draws the reduced view and 1 the full view; any other value changes none of
	 * these fields.
	 */
	private void updateServiceRelatedContactInfo() {
		switch (currentContact.getServiceStatus()) {
		case 0:
			setServiceOffUI();
			break;
		case 1:
			setServiceOnUI();
		}
	}

	/**
	 * loadPortrait returns any bitmap it already has and later calls the listener with a refreshed
	 * one. Both paths fall back to the default portrait when the bitmap is null.
	 */
	private void uploadUI() {
		// Update portrait and other information
		Bitmap bitmap = portraitLogic.loadPortrait(new ContactItem(currentContact), currentContact.getUri(), new PortraitListener() {

			@Override
			public void onPortraitRefreshed(String uri, Bitmap bitmap) {
				if (bitmap != null) {
					portraitView.setImageBitmap(bitmap);
				} else {
					portraitView.setImageResource(R.drawable.default_contact_prinofen);
				}
			}
		});

		if (bitmap != null) {
			portraitView.setImageBitmap(bitmap);
		} else {
			portraitView.setImageResource(R.drawable.default_contact_prinofen);
		}

		// Show phone number
		if (!TextUtils.isEmpty(currentContact.getMobileNumber())) {
			mobileNumberStr = currentContact.getMobileNumber();
			mWorkphone.setText(mobileNumberStr);
		}

		// The detail arrives later as contact event 7, which fills contactInfo and calls
		// updateContactInfo again.
		contactLogic.loadContactDetail(currentContact.getUri());

		// The rounded VIP icon is shown only for a contact with service status 1 who is VIP. It is
		// never hidden here, so it stays visible once shown.
		if (currentContact.getServiceStatus() == 1) {
			if (currentContact.isVip()) {
				Bitmap bitmapSource = BitmapFactory.decodeResource(getResources(), R.drawable.viplevel);
				Bitmap roundPortrait = AvatarUtils.createRoundedBitmap(bitmapSource, 5, 4);
				vipIcon.setImageBitmap(roundPortrait);
				vipIcon.setVisibility(View.VISIBLE);
			}
		}

		// Update other information
		updateContactInfo();
	}

	@Override
	protected void addInterestedThing() {
		// Of the contact event types registered here, only 7, 10, -1001, -1002, 101, 13 and 104
		// have cases in onLogicEventUI; the rest fall through its switch.
		contactLogic.registerListener(this, new int[] { 7, 10, -1001, -1002, -1003, 101, 103, 102, 104 });

		// The session listener is also registered in onResume and removed in onPause, so chat-open
		// events are handled only while the screen is in front.
		PortraitManager.getSessionManager().registerListener(this, new int[] { 1 });
		contactLogic.registerListener(this, new int[] { 1, 13, 11 });
		portraitLogic.registerListener(this, new int[] { 9 });
	}

	/**
	 * Opens the system insert-contact screen, prefilling phone and name only when both are
	 * non-null. The result is handled in onActivityResult under SAVECONTACTTOLOCALE. Any
	 * exception, such as no app handling the intent, is caught and ignored, so the tap then has no
	 * visible effect.
	 */
	public void createNewContact(String phone, String nikerName) {

		try {
			Uri contactUri = ClipboardHelper.getContactInsertUri();
			Intent insertIntent = new Intent(Intent.ACTION_INSERT, contactUri);
			if (phone != null && nikerName != null) {
				insertIntent.putExtra(Contacts.Intents.Insert.PHONE, phone);
				insertIntent.putExtra(Contacts.Intents.Insert.NAME, nikerName);
			}
			startActivityForResult(insertIntent, SAVECONTACTTOLOCALE);

		} catch (Exception e) {
		}

	}

	@Override
	protected void deleteInterestedThing() {
		// The session manager listener is dropped in onPause instead.
		contactLogic.unregisterListener(this);
		portraitLogic.unregisterListener(this);
	}

	@Override
	public void doInit() {
		// 性别
		mGenders = getResources().getStringArray(R.array.str_gender);
		// Requires a current user in the application object.
		myNickName = getApp().getCurrentUser().getNickName();

		canMoveToGroup = getIntent().getBooleanExtra(KEY_CAN_MOVE_TO_GROUP, false);
		currentGroupId = getIntent().getStringExtra("contact_curr_groupid");
		byte[] contactByte = getIntent().getByteArrayExtra("obj");
		// currentContact comes only from this extra; every following step reads it.
		if (contactByte != null) {
			currentContact = Contact.fromBytes(contactByte);
		}

		// Without a number the star checkbox keeps its layout default.
		if (currentContact.getMobileNumber() != null && !"".equals(currentContact.getMobileNumber())) {
			starContactCheckBox.setChecked(contactLogic.isStarContact(currentContact.getMobileNumber()));
		}

		uploadUI();

		// The guide overlay is shown while the flag is true; its callback sets the flag to false
		// so later openings skip it.
		if (AppSettings.getBoolean("show_guide_friend_info", true)) {
			GuideDialog dialog = new GuideDialog(this, R.drawable.internal_guide_friend_info);
			dialog.setCallback(new Callback() {

				@Override
				public void callbackCall() {
					AppSettings.setBoolean("show_guide_friend_info", false);
				}
			});
			dialog.show();
		}
	}

	@Override
	public void doInitFindView() {
		// doInit reads several of these views, so they must be bound first. Every action row
		// registers this activity as its click listener.
		setCustomTitle(R.layout.contact_manager_title);
		portraitView = (ImageView) this.findViewById(R.id.imageview_portrait);
		vipIcon = (ImageView) this.findViewById(R.id.imageview_vip_icon);
		nickname = (TextView) this.findViewById(R.id.textview_nickname);
		systemName = (TextView) this.findViewById(R.id.textview_system_contact_name);

		systemNameView = this.findViewById(R.id.linearlayout_system_contact_name);
		icon_edit = this.findViewById(R.id.icon_edit);
		impresa = (TextView) findViewById(R.id.textview_impresa);
		impresa.setSelected(true);
		mWorkphone = (TextView) this.findViewById(R.id.textview_con_info_workphone);
		mGender = (TextView) this.findViewById(R.id.textview_con_info_gender);
		mProvince = (TextView) this.findViewById(R.id.textview_con_info_province);
		mBirthday = (TextView) this.findViewById(R.id.textview_con_info_birthday);
		mFetionid = (TextView) this.findViewById(R.id.textview_con_info_fetionid);
		mLevel = (ImageView) this.findViewById(R.id.imageview_level_info);
		makeCallSeparate = findViewById(R.id.view_separate_make_call);
		permissionSeparate = findViewById(R.id.view_separate_permission);
		blacklistSeparate = findViewById(R.id.view_separate_blacklist);

		makeCall = (LinearLayout) this.findViewById(R.id.linearlayout_make_call);
		makeCallText = (TextView) this.findViewById(R.id.textview_make_call);
		sendMessageView = ((LinearLayout) this.findViewById(R.id.linearlayout_send_message));
		sendMessageText = (TextView) this.findViewById(R.id.textview_send_message);
		contactPermissionView = (LinearLayout) this.findViewById(R.id.linearlayout_contact_permission);
		contactPermissionText = (TextView) this.findViewById(R.id.textview_contact_permission);
		moveGroupView = (LinearLayout) this.findViewById(R.id.linearlayout_movegroup);
		moveGroupText = (TextView) this.findViewById(R.id.textview_movegroup);
		toBlackListView = (LinearLayout) this.findViewById(R.id.linearlayout_to_blacklist);
		fromBlackListView = (LinearLayout) this.findViewById(R.id.linearlayout_from_blacklist);
		deleteContactView = (LinearLayout) this.findViewById(R.id.linearlayout_delete_contact);
		handlePhoneNumber = (LinearLayout) this.findViewById(R.id.handle_phone_number);
		imageviewPhoneNumber = (ImageView) this.findViewById(R.id.imageview_phone_number);
		textviewPhoneNumber = (TextView) this.findViewById(R.id.textview_phone_number);
		addBuddyView = (LinearLayout) this.findViewById(R.id.linearlayout_add_buddy);

		addBuddyText = (TextView) this.findViewById(R.id.textview_add_buddy);
		starContactCheckBox = (CheckBox) this.findViewById(R.id.checkbox_star_contact);
		starContactView = findViewById(R.id.relativelayout_star_contact);

		starContactView.setOnClickListener(this);
		handlePhoneNumber.setOnClickListener(this);
		icon_edit.setOnClickListener(this);
		contactPermissionView.setOnClickListener(this);
		moveGroupView.setOnClickListener(this);
		toBlackListView.setOnClickListener(this);
		fromBlackListView.setOnClickListener(this);
		deleteContactView.setOnClickListener(this);
		makeCall.setOnClickListener(this);
		sendMessageView.setOnClickListener(this);
		addBuddyView.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_contact_manager;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an accepted insert reloads contacts and hides the save row; a cancelled insert
		// leaves the row in place.
		if (requestCode == SAVECONTACTTOLOCALE) {
			if (resultCode == Activity.RESULT_OK) {

				contactLogic.reloadContacts();
				handlePhoneNumber.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Only the delete dialog's checkbox registers this activity as its checked listener, and it
	 * carries the warning TextView as its tag. The message switches between the plain delete text
	 * and the delete-and-blacklist text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			((TextView) buttonView.getTag()).setText(getString(R.string.delete_confirm_addToBlackList, currentContact.getDisplayName()));
		} else {
			((TextView) buttonView.getTag()).setText(getString(R.string.delete_confirm, currentContact.getDisplayName()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_edit:
			// Dialog 529 is the local-name editor, answered in onInputDialogOK case 529.
			showDialog(529);
			ActionLogger.logAction((byte) 37);
			break;

		case R.id.linearlayout_add_buddy:
			// Uses the user name when no local name is set.
			String localName = currentContact.getLocalName();
			if (localName == null || localName.length() == 0) {
				localName = currentContact.getUserName();
			}
			ChatLauncher.openChat(this, currentContact.getMobileNumber(), currentContact.getSource(), localName, null);
			break;
		case R.id.linearlayout_send_message:
			ActionLogger.logAction((byte) 96);
			// A single-element array, so createSession's type 1 branch starts the chat.
			Contact[] contacts = { currentContact };
			createSession(1, contacts);
			break;
		case R.id.linearlayout_make_call:
			if (!TextUtils.isEmpty(currentContact.getMobileNumber())) {
				ActionLogger.logAction((byte) 43);
				mRichTextTelOption = new IPCallListAdapter();
				// Refreshed here because the call choices in onListDialogOK case 107 dial this
				// field.
				mobileNumberStr = currentContact.getMobileNumber();
				showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
			}
			break;
		case R.id.linearlayout_contact_permission:
			ActionLogger.logAction((byte) 105);
			// Six permission entries are copied into a HashMap and passed as a Serializable extra
			// together with the user id.
			HashMap<String, String> sourcePermission = new HashMap<String, String>(5);
			sourcePermission.put("identity", currentContact.getPermission("identity"));
			sourcePermission.put("phone", currentContact.getPermission("phone"));
			sourcePermission.put("email", currentContact.getPermission("email"));
			sourcePermission.put("birthday", currentContact.getPermission("birthday"));
			sourcePermission.put("presence", currentContact.getPermission("presence"));
			sourcePermission.put("ivr", currentContact.getPermission("ivr"));

			Intent settingIntent = new Intent(this, PermissionForContactSettingAvtivity.class);
			settingIntent.putExtra("user_id", currentContact.getUserId());
			settingIntent.putExtra("permission", sourcePermission);
			startActivity(settingIntent);
			break;

		case R.id.linearlayout_movegroup:
			showDialog(SysConstants.DIALOG_MOVE_TO_GROUP);
			ActionLogger.logAction((byte) 41);
			break;
		case R.id.linearlayout_to_blacklist:
			// Re-checks the blacklist state so a stale row does not open the wrong confirmation.
			if (!currentContact.isBlacklisted()) {
				showDialog(SysConstants.DIALOG_ADD_TO_BLACKLIST_CONFIRM);
			}
			ActionLogger.logAction((byte) 39);
			break;
		case R.id.linearlayout_from_blacklist:
			if (currentContact.isBlacklisted()) {
				showDialog(SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM);
			}
			break;
		case R.id.linearlayout_delete_contact:
			showDialog(SysConstants.DIALOG_CONTACT_DELETE);
			ActionLogger.logAction((byte) 40);
			break;
		case R.id.handle_phone_number:
			// With a number known, the row saves it to the address book under the shown display
			// name. Without one, it needs the user ONLINE before requesting the contact's public
			// phone; otherwise it shows the offline toast.
			String ContactnumberStr = currentContact.getMobileNumber();
			if (!TextUtils.isEmpty(ContactnumberStr)) {
				ActionLogger.logAction((byte) -60);
				createNewContact(ContactnumberStr, nickname.getText().toString());
			} else if (PortraitManager.getPresenceLogic().getPresence() != PresenceStatus.ONLINE) {
				ToastUtils.showToast(R.string.toast_offline_error, false);
			} else {
				ToastUtils.showToast(R.string.request_public_phone_number, true);
				BossList.requestPublicPhone(currentContact.getUserId());
			}
			break;
		case R.id.relativelayout_star_contact:// 星标联系人
			ActionLogger.logAction((byte) -59);
			// The full-list check applies only when about to star, i.e. while the box is still
			// unchecked. Starring and unstarring both require the number to be in the address
			// book.
			if (!starContactCheckBox.isChecked() && contactLogic.isStarListFull()) {
				ToastUtils.showToast(R.string.star_contact_to_maximum, true);
				break;
			} else if (currentContact.getMobileNumber() == null || !contactLogic.isInAddressBook(currentContact.getMobileNumber())) {
				ToastUtils.showToast(R.string.star_contact_not_in_address, true);
				break;
			} else {
				refreshBuddyStar();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the two-list move dialog needs its list heights adjusted on rotation.
		if (moveToGroupDialog != null && moveToGroupDialog.isShowing()) {
			prepareListViewLayout(newConfig);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A managed dialog is built only on the first showDialog for its id until removeDialog is
		// called. Contact names and lists baked into it reflect the state at that moment.
		Dialog ret = null;
		switch (id) {
		case SysConstants.DIALOG_ADD_TO_BLACKLIST_CONFIRM:
			ret = DialogFactory.createConfirmDialog(this, id, getString(R.string.add_to_blacklist_confirm, currentContact.getDisplayName()),
					getResources().getString(android.R.string.ok), getResources().getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;
		case SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM:
			ret = DialogFactory.createConfirmDialog(this, id, getString(R.string.quit_to_blacklist_confirm, currentContact.getDisplayName()),
					getResources().getString(android.R.string.ok), getResources().getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;
		case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:// 拨打电话选项的Dialog
			// Creates an adapter when this dialog is built without a make-call tap having set one.
			// The list dialog reports type 107 to onListDialogOK.
			if (mRichTextTelOption == null) {
				mRichTextTelOption = new IPCallListAdapter();
			}
			ret = DialogFactory.createListDialog(this, 107, getString(R.string.make_call_methods), mRichTextTelOption, this);
			break;
		case 530:// 自定义号码的Dialog
			// The custom-number input starts with mobileNumberStr and is answered in
			// onInputDialogOK case 530.
			ret = DialogFactory.createInputDialog(this, id, AppContext.getString(R.string.ip_call_dialog_btn_call), getString(android.R.string.cancel),
					AppContext.getString(R.string.ip_call_item_edit), mobileNumberStr, 20, this);
			break;
		case SysConstants.DIALOG_CONTACT_DELETE:// 删除好友时对话框
			// The blacklist box starts ticked for a contact who is already blacklisted.
			ret = createTextAndCheckBoxDialog(this, id, currentContact.isBlacklisted());
			break;
		case SysConstants.DIALOG_MOVE_TO_GROUP:
			String[] tempToArr = getToGroupNames();
			String[] tempFromArr = getFromGroupNames();
			// A contact in no group shows the default group label as its single source.
			if (tempFromArr.length == 0) {
				tempFromArr = new String[] {getString(R.string.group_default)};
			}
			// With one source group the single-choice dialog of type 30 goes to onListDialogOK.
			// Otherwise the two-list dialog goes to onDoubleListDialogOK.
			if (tempFromArr.length == 1) {
				ret = DialogFactory.createSingleChoiceDialog(this, 30, getResources().getString(R.string.select_move_to_group),
						tempToArr, 0, this);
			} else {
                String allGroupIds = currentGroupId;
                // Preselects the group the screen was opened from; -1 when its name is not among
                // the source names.
                int allStringArrIndex = getFromGroupIndex(tempFromArr, allGroupIds);
				moveToGroupDialog = DialogFactory.createDoubleListDialog(this, getResources().getString(R.string.select_move_to_group), tempFromArr,
                        tempToArr, allStringArrIndex, this);
				// Back dismisses and removes the dialog so the next open rebuilds both lists.
				// Returning false lets the key event continue to the dialog.
				moveToGroupDialog.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							removeDialog(SysConstants.DIALOG_MOVE_TO_GROUP);
						}
						return false;
					}
				});
				ret = moveToGroupDialog;
			}
			break;
		case SysConstants.DIALOG_INVITE_OPEN_PRINOFEN:// 快速邀请
			ret = DialogFactory.createInvitationDialog(this, id, getString(R.string.dialog_invite_open_prinofen, currentContact.getMobileNumber()), null, myNickName,
					this);
			break;
		case 529:
			// The editor starts with the local name, or "" when none is set.
			String name = currentContact.getLocalName() == null ? "" : currentContact.getLocalName();
			ret = DialogFactory.createEditDialog(this, id, null, getResources().getString(R.string.contact_manager_edit_local_name), null, name, 10, this);
			break;
		default:
			ret = super.onCreateDialog(id);
			break;
		}
		return ret;
	}

	@Override
	public void onDoubleListDialogCancel(int type, ListAdapter listFrom, ListAdapter listTo) {
	}

	/**
	 * Builds the new group-id list as every current id except the source group, each followed by
	 * ";", then the target id. Example: ids {g1, g2}, source g1, target g3 give "g2;g3". If the
	 * source name maps to "", no current id is kept and the list is just "g3".
	 */
	@Override
	public void onDoubleListDialogOK(int type, ListAdapter listFrom, int indexFrom, ListAdapter listTo, int indexTo) {

		switch (type) {
		case 30:
			StringBuffer groupIdBuffer2 = new StringBuffer();
			Object groupIncu = null;

			// An index outside the source list counts as no source and only shows a toast.
			if (indexFrom >= 0 && indexFrom < listFrom.getCount()) {
				groupIncu = listFrom.getItem(indexFrom);
			}

			if (groupIncu == null) {
				Toast.makeText(this, R.string.group_from_is_null, Toast.LENGTH_SHORT).show();
			} else {
				String gourpIStr = getGroupId(groupIncu.toString()); // 原分组的id
				if (!"".equals(gourpIStr)) {
					String[] strings = currentContact.getGroupIds();
					for (int i = 0; i < strings.length; i++) {
						if (!gourpIStr.equals(strings[i])) {
							groupIdBuffer2.append(strings[i]).append(";");
						}
					}
				}
				String selectedGroupId = getGroupId(listTo.getItem(indexTo).toString());
				// Kept for the event 13 toast that reports this move.
				moveTheGroupName = listTo.getItem(indexTo).toString();

				groupIdBuffer2.append(selectedGroupId);

				contactLogic.updateGroups(groupIdBuffer2.toString(), currentContact.getUserId());
				currentGroupId = selectedGroupId;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onInputDialogCancel(int type) {
	}

	/**
	 * Returns false when the input is rejected, and true otherwise, including for unknown types.
	 */
	@Override
	public boolean onInputDialogOK(int type, String inputText, TextView textView) {
		switch (type) {
		case 36:
			// Type 36 sends an invitation with the entered text and refuses empty text.
			if (TextUtils.isEmpty(inputText)) {
				ToastUtils.showToast(R.string.toast_entry_prinofen_desc_null, false);
				return false;
			}
			contactLogic.sendInvite(currentContact.getUri(), inputText);
			break;
		case 529:
			ActionLogger.logAction((byte) 45);
			// The trimmed name is sent only when it differs from the current local name (null
			// counts as ""), so an all-space entry clears a set name.
			inputText = inputText.trim();
			String name = currentContact.getLocalName() == null ? "" : currentContact.getLocalName();

			if (!inputText.equals(name)) {
				contactLogic.updateLocalName(inputText, currentContact.getUserId());
			}

			break;
		case 530:
			// An empty number puts the error text into the dialog's own TextView instead of
			// dialling.
			String number = inputText.trim();
			if ("".equals(number)) {
				textView.setText(AppContext.getString(R.string.phone_call_error_input_number));
				return false;
			}
			ToastUtils.dialPhone(this, number);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once rather than going through the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListDialogCancel(int type, ListAdapter adapter) {
	}

	/**
	 * Type 30 comes from the single-choice move dialog and replaces all of the contact's groups
	 * with just the chosen id. Type 107 comes from the call-method list.
	 */
	@Override
	public void onListDialogOK(int type, ListAdapter adapter, int index) {
		switch (type) {
		case 30:
			StringBuffer groupIdBuffer = new StringBuffer();

			moveTheGroupName = adapter.getItem(index).toString();

			String selectedGroupId = getGroupId(adapter.getItem(index).toString());

			groupIdBuffer.append(selectedGroupId);

			// Applies the move to a local copy of the ids to decide whether any movable group
			// would remain.
			String[] oldGroupIds = currentContact.getGroupIdsArray();
			for (int i = 0; i < oldGroupIds.length; i++) {
				if (oldGroupIds[i].equals(currentGroupId)) {
					oldGroupIds[i] = selectedGroupId;
					break;
				}
			}
			if (BossList.filterGroupIds(oldGroupIds).length == 0) {
				// 没有可以移动的分组了
				canMoveToGroup = false;
				// Only enabled state changes here; the row text keeps its color until
				// setVisiableView runs.
				moveGroupView.setEnabled(false);
			}

			contactLogic.updateGroups(groupIdBuffer.toString(), currentContact.getUserId());
			currentGroupId = selectedGroupId;
			break;
		case 107:
			// Index 0 dials the number as is, 1 and 2 prepend a fixed prefix (e.g. N becomes
			// "17951" + N), and 3 opens custom-number dialog 530.
			switch (index) {

			case 0:

				ToastUtils.dialPhone(this, mobileNumberStr);

				break;
			case 1:
				ToastUtils.dialPhone(this, "17951" + mobileNumberStr);

				break;
			case 2:
				ToastUtils.dialPhone(this, "12593" + mobileNumberStr);

				break;
			case 3:
				showDialog(530);

				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLogicEventUI(Object sender, int type, Object[] params) {
		// Events are told apart first by sender object, then by type number.
		if (sender == PortraitManager.getSessionManager()) {
			switch (type) {
			case 1:
				SessionInfo sessionInfo = (SessionInfo) params[0];
				// A session whose second parameter is the "BaseCoalitionUniActivity" marker was
				// started elsewhere, so no chat is opened here.
				if (params.length > 1 && params[1] instanceof String) {
					if (((String) params[1]).equals("BaseCoalitionUniActivity")) {
						// ignore sessions created from BaseCoalitionUniActivity
						return;
					}
				}
				ChatLauncher.openSession(this, sessionInfo.getSessionId());

				break;
			}
		} else if (sender == contactLogic) {
			switch (type) {
			case 7:
				// contactInfo is taken from any event 7 payload; the user-id check applies only to
				// the basic-service toast shown for open status "0".
				if (params != null && params[0] != null) {
					contactInfo = (ContactDetail) params[0];
					mobileNumberStr = contactInfo.getMobileNumber();
					updateContactInfo();
				}
				if (contactInfo != null) {
					if (contactInfo.getUserId().equals(currentContact.getUserId())) {
						if ("0".equals(contactInfo.getOpenStatus())) {
							ToastUtils.showToast(R.string.contact_manager_basic_service, false);
						}
					}
				}
				break;
			// 快速邀请

			case 10: {
				// params[0] carries the invitation send result as a Boolean.
				boolean result = (Boolean) params[0];
				int stringId = result ? R.string.dialog_invite_open_prinofen_send_success : R.string.dialog_invite_open_prinofen_send_error;
				ToastUtils.showToast(stringId, false);
			}
				break;
			case -1001:
			case -1002:
				// params[0] is a list of ContactItems. The one whose URI matches replaces
				// currentContact. The row visibility is refreshed even when nothing matched.
				if (currentContact != null) {
					List contactsEvt = (List) params[0];
					boolean found = false;
					for (int i = 0; i < contactsEvt.size(); i++) {
						ContactItem contactItem = (ContactItem) contactsEvt.get(i);
						Contact contact = contactItem.getContact();
						if (contact != null && contact.getUri().equals(currentContact.getUri())) {
							currentContact = contact;
							found = true;
							break;
						}
					}
					if (found) {
						updateContactInfo();
					}
				}
				setVisiableView();
				break;
			case 101:
				if (params != null) {

					// params[2] holds every group. allGroup is rebuilt in list order, while
					// groupsList gets only non-special names, each inserted at the position
					// indexForGroup returns.
					List list = (List) params[2];
					allGroup = new ContactGroup[list.size()];
					groupsList.clear();
					Iterator iterator = list.iterator();
					int i = 0;
					while (iterator.hasNext()) {
						ContactGroup contactGroup = (ContactGroup) iterator.next();
						allGroup[i++] = contactGroup;

						if (!AppContext.isSpecialGroup(contactGroup)) {
							int groupIndex = AppContext.indexForGroup(groupsList, contactGroup.getGroupName());
							groupsList.add(groupIndex, contactGroup.getGroupName());
						}
					}
				}
				break;
			// 移动分组的提示
			case 13: {
				// Reports only a move started on this screen, then clears the pending name so a
				// later result is not shown twice.
				if (moveTheGroupName != null && !moveTheGroupName.equals("")) {
					boolean isSuccess = (Boolean) params[0];
					String toast;
					if (!isSuccess) {
						toast = getResources().getString(R.string.movegroup_fail);
					} else {
						toast = String.format(getResources().getString(R.string.movegroup_successful), moveTheGroupName);
					}
					ToastUtils.showToast(toast, false);
					moveTheGroupName = null;
				}
			}
				break;
			case 104:
				// params[0] is the success flag and params[2] the deleted user id. Deleting this
				// contact closes the screen.
				boolean success = (Boolean) params[0];
				if (success && params[2] != null) {
					String userId = (String) params[2];
					if (currentContact.getUserId().equals(userId)) {
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume so session events open chats only while this
		// screen is visible.
		PortraitManager.getSessionManager().unregisterListener(this, 1);
	}

	@Override
	protected void onResume() {
		// Registers before super.onResume and redraws the action rows, since blacklist or relation
		// may have changed while away.
		PortraitManager.getSessionManager().registerListener(this, new int[] { 1 });
		setVisiableView();
		super.onResume();
	}

	@Override
	public void onWarningDialogOK(int type) {
		// Type 33 adds the contact to the blacklist and 331 removes them; other types do nothing.
		switch (type) {
		// 添加到黑名单
		case 33: {
			ContactOperation.addToBlacklist(currentContact.getUri(), currentContact.getUserName());
			break;
		}
		// 移出黑名单
		case 331: {
			ContactOperation.removeFromBlacklist(currentContact.getUserId());
			break;
		}
		}
	}

	/**
	 * Service-dependent fields are drawn first. setServiceOffUI therefore reads mobileNumberStr as
	 * left by earlier calls, because the second step reloads it from currentContact.
	 */
	public void updateContactInfo() {
		// 处理服务优先的信息
		updateServiceRelatedContactInfo();

		// 处理非服务优先的信息
		updateServiceNonRelatedConatactInfo();
	}

	/**
	 * 更新和飞信服务无关的联系人信息
	 */
	public void updateServiceNonRelatedConatactInfo() {
		// The shown name falls back from display name to nickname to mobile number.
		String displayName = "";
		if (TextUtils.isEmpty(currentContact.getDisplayName())) {
			displayName = currentContact.getNickName();
		} else {
			displayName = currentContact.getDisplayName();
		}

		if (TextUtils.isEmpty(displayName)) {
			displayName = currentContact.getMobileNumber();
		}
		// user nickname
		nickname.setText(displayName);

		// Relation 2 contacts cannot have their local name edited, so the edit icon is hidden.
		if (currentContact.getRelation() == 2) {
			icon_edit.setVisibility(View.GONE);
		} else {
			icon_edit.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(currentContact.getImpresa())) {
			impresa.setText(currentContact.getImpresa());
		} else {
			impresa.setText("");
		}

		mobileNumberStr = currentContact.getMobileNumber();
		// The system-contact row shows the local address-book name when the number matches one and
		// becomes invisible when it does not. With no number it is left as it was.
		if (!(mobileNumberStr == null || mobileNumberStr.trim().equals(""))) {
			ContactItem item = PortraitManager.getContactLogic().findLocalContact(mobileNumberStr);
			if (item == null) {
				systemNameView.setVisibility(View.INVISIBLE);
			} else {
				systemName.setText(item.getName());
				systemNameView.setVisibility(View.VISIBLE);
			}
		}
	}

}
