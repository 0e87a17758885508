/*
 * Detail page for one contact, which arrives as serialized bytes in the "obj" intent extra. It
 * shows name, number and a default portrait. It offers four actions: native SMS through
 * ConversationActivity, opening a chat, calling through a method-picker dialog, and toggling the
 * star flag. Two flags set in doInit decide how later contactLogic events swap the shown contact.
 * When that happens, uploadUI redraws the page. The call flow stores the number in
 * mobileNumberStr, which both the list dialog and the custom-number input dialog use.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.data.response.Contact;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.IPCallListAdapter;
import cn.com.prinofen.android.ui.view.GuideDialog;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

/**
 * 用于显示和操作系统联系人的资料 。
 */
public class SystemContactManagerActivity extends BaseActivity implements View.OnClickListener,
		ListDialogListener, CompoundButton.OnCheckedChangeListener, InputDialogListener2 {
	/** 系统联系人 */
	private boolean mIsSystemContact = false;
	/** 是否来自系统联系人列表 */
	private boolean mIsFromSystemList = false;
	private Contact currentContact;
	private ImageView portraitView;
	private TextView nickname;
	private TextView mobileNo;

	/** 拨打 */
	private LinearLayout makeCall;

	/** 本机短信*/
	private LinearLayout sendNavtiveSmsView;

	/** 添加为好友*/
	private LinearLayout addBuddyView;
	private String mobileNumberStr;
	private IPCallListAdapter mRichTextTelOption;
	private CheckBox starContactCheckBox;
	private View starContactView;
	private final BossList contactLogic = PortraitManager.getContactLogic();

	@Override
	public void doInit(){
		// A missing "type" becomes -1 and is treated like any type other than 17.
		int typeInt = getIntent().getIntExtra("type", -1);
		mIsSystemContact = (typeInt == 17);
		// mIsFromSystemList is set only here, so it is true exactly when the type isn't 17. It
		// stays fixed even when event handling later changes mIsSystemContact.
		if (!mIsSystemContact) {
			mIsFromSystemList = true;
		}
		byte[] obj = getIntent().getByteArrayExtra("obj");

		//系统联系人对象
		if (obj != null){
			// If "obj" is absent, currentContact stays null, and the next line dereferences it.
			currentContact = Contact.fromBytes(obj);
		}

		if(currentContact.getMobile()!=null&&!"".equals(currentContact.getMobile())){
			// The star box reflects contactLogic's state only when a mobile number exists.
			// Otherwise it keeps its layout default.
			starContactCheckBox.setChecked(contactLogic.isStarred(currentContact.getMobile()));
		}
		uploadUI();

		// The guide shows while the "show_guide_friend_info" setting is true, and it defaults to
		// true.
		if(AppSettings.getBoolean("show_guide_friend_info", true)) {
			GuideDialog guide = new GuideDialog(this, R.drawable.internal_guide_friend_info) ;
			guide.setListener(new GuideListener(this));
			guide.show() ;
		}

	}

	@Override
	public void doInitFindView() {
		setCustomTitle(R.layout.contact_manager_title);
		portraitView = (ImageView) this.findViewById(R.id.imageview_portrait);
		nickname = (TextView) this.findViewById(R.id.textview_nickname);
		mobileNo = (TextView) this.findViewById(R.id.textview_mobile_number);
		// Selection lets a marquee scroll a long number if the layout sets marquee ellipsizing.
		mobileNo.setSelected(true);
		makeCall = (LinearLayout) this.findViewById(R.id.linearlayout_make_call);
		sendNavtiveSmsView = (LinearLayout) findViewById(R.id.linearlayout_send_navtive_sms);
		addBuddyView = (LinearLayout) this.findViewById(R.id.linearlayout_add_buddy);
		
		starContactCheckBox = (CheckBox) findViewById(R.id.checkbox_star_contact);
		starContactView = findViewById(R.id.relativelayout_star_contact);
		// Clicks go to the whole star row, not the checkbox. onClick then flips the box in code.
		starContactView.setOnClickListener(this);

		// event handler
		makeCall.setOnClickListener(this);
		sendNavtiveSmsView.setOnClickListener(this);
		addBuddyView.setOnClickListener(this);
		
	
	}

	/**
	 *更新页面信息
	 */
	private void uploadUI() {
		// 如果是系统联系人，昵称是：只能查看，不可编辑
		nickname.setEnabled(!mIsSystemContact);
		portraitView.setImageResource(R.drawable.default_contact_system);
		mobileNo.setText(currentContact.getMobile());
		// Redraws everything from currentContact, so it is called again whenever an event replaces
		// that contact.
		setNickname();
	};

	/**
	 * Falls back from nickname to name to mobile, taking the first non-empty one. For example, an
	 * empty nickname, name "A" and mobile "B" display "A". Empty nickname and name display "B".
	 */
	private String setNickname() {
		String temp;
		if (TextUtils.isEmpty(currentContact.getNickname())) {
			temp = currentContact.getName();
		} else {
			temp = currentContact.getNickname();
		}
		if (TextUtils.isEmpty(temp)) {
			temp = currentContact.getMobile();
		}
		nickname.setText(temp);
		return temp;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_system_contact_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linearlayout_send_navtive_sms:{//本地短信

				// Failures while serializing the contact or starting ConversationActivity are only
				// printed, and the page stays open.
				try {
					Intent i = new Intent(this, ConversationActivity.class);
					i.putExtra("type",17);
					i.putExtra("obj",currentContact.toBytes());
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			case R.id.linearlayout_add_buddy: {//添加好友
				String displayName = currentContact.getAlias();
				// Alias is preferred. The nickname is used only when the alias is null or empty,
				// and it is passed on even if it is empty too.
				if(displayName == null || displayName.length() == 0)
					displayName = currentContact.getNickname();
				ChatLauncher.openChat(this, currentContact.getMobile(), currentContact.getUserId(), displayName,
						null);
			}
			break;

			case R.id.linearlayout_make_call: {//打电话
				// With no mobile number nothing happens. Otherwise the number is stored for the
				// dialogs and their callbacks before the method list opens.
				if (!TextUtils.isEmpty(currentContact.getMobile())) {
					ActionLogger.logAction((byte) 43);
					mRichTextTelOption = new IPCallListAdapter();
					mobileNumberStr = currentContact.getMobile();
					showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
				}
			}
			break;

			case R.id.relativelayout_star_contact: {

				ActionLogger.logAction((byte) -59);
				// Unstarring is always allowed. Starring is refused with a toast once contactLogic
				// reports the star list full.
				if (!starContactCheckBox.isChecked() && contactLogic.isStarListFull()) {
					ToastUtils.showToast(R.string.star_contact_to_maximum,true);
					return;				}
				// Only numbers present in the address book can be starred or unstarred.
				if(currentContact.getMobile()!=null && contactLogic.isInAddressBook(currentContact.getMobile())){
					refreshBuddyStar();
				}else{
					ToastUtils.showToast(R.string.star_contact_not_in_address, true);
				}
		
			}
				break;
			
		}
	}


	// 打电话的方式
	/** 互联网电话 */
	private static final int CALL_TYPE_IP = 1;
	/** 飞信*/
	private static final int CALL_TYPE_PRINOFEN_CALL_OUT = 2;

	/** 手机拨号*/
	private static final int CALL_TYPE_INTERNAL_CALL_OUT = 0;

	/** 修改号码*/
	private static final int CALL_TYPE_CUSTOM_NUMBER = 3;

	@Override
	protected void onLogicEventUI(Object sender, int event, Object[] params) {
		// Only events from contactLogic are handled. addInterestedThing subscribes to events 14
		// and 104.
		if (sender == contactLogic) {
			switch (event) {
				case 14:
					// For a contact opened as type 17, a lookup by number that finds type 2 or 3
					// replaces the shown contact and clears the system flag.
					if (mIsSystemContact) {
						Contact contact = contactLogic.findContactByNumber(currentContact.getMobile());
						if (contact != null && (contact.getType() == 2
								|| contact.getType() == 3)) {
							currentContact = contact;
							mIsSystemContact = false;
							uploadUI();
						}
					}
					break;
				case 104:
					boolean flag = true;
					// params[0] must be a Boolean. Because mIsFromSystemList is false only for
					// type 17, this branch runs only for pages opened with type 17.
					if (((Boolean) params[0]).booleanValue() && !mIsFromSystemList) {
						if (currentContact.getMobile() != null && currentContact.getMobile().length() > 0) {// 按电话在系统联系中查找
							Contact contact = contactLogic.findContactByNumber(currentContact.getMobile());
							// A type-1 match by number replaces the shown contact, and flag=false
							// skips the URI check below.
							if (contact != null && contact.getType() == 1) {
								// 如果存在
								mIsSystemContact = true;
								flag = false;
								currentContact = contact;
								uploadUI();
							}
						}
						if (!flag)
							break;
						Contact c = null;
						if (currentContact.getUri() != null && currentContact.getUri().length() > 0) {
							c = ContactLookup.findByUri(currentContact.getUri());
						}
						// Runs when the URI is empty or ContactLookup finds nothing for it. The
						// page then leaves for MainActivityGroup.
						if (null == c) {
							startActivity(new Intent(this, MainActivityGroup.class));
							finish();
						}
					}
					break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT: {
				if (null == mRichTextTelOption){
					mRichTextTelOption = new IPCallListAdapter();
				}
				// Request code 107 routes the list choice to onListDialogOK, with this activity as
				// listener.
				dialog = DialogFactory.createDialog(this, 107,
						getString(R.string.make_call_methods), mRichTextTelOption, this);
			}
			break;


			case 530: {
				// Input dialog prefilled with mobileNumberStr. Its request code 530 matches the
				// case in onInputDialogOK.
				dialog = DialogFactory.createDialog(this, id,
						AppContext.getString(R.string.ip_call_dialog_btn_call),
						getString(android.R.string.cancel),
						AppContext.getString(R.string.ip_call_item_edit), mobileNumberStr,
						20, this);
			}
			break;
			default: {
				dialog = super.onCreateDialog(id);
			}
			break;
		}
		return dialog;
	}

	@Override
	public void onListDialogOK(int requestCode, ListAdapter adapter, int position) {
		switch (requestCode) {
			case 107:
				// Positions outside 0–3 are ignored. Positions 1 and 2 dial a fixed prefix joined
				// to the stored number, position 0 dials the number as is, and position 3 opens
				// the editable-number dialog.
				switch (position) {
					case CALL_TYPE_CUSTOM_NUMBER:
						showDialog(530);
						break;
					case CALL_TYPE_INTERNAL_CALL_OUT:
						ToastUtils.dialPhone(this, mobileNumberStr);
						break;
					case CALL_TYPE_IP:
						ToastUtils.dialPhone(this, "17951" + mobileNumberStr);
						break;
					case CALL_TYPE_PRINOFEN_CALL_OUT:
						ToastUtils.dialPhone(this, "12593" + mobileNumberStr);
						break;
				}
		}

	}

	@Override
	public void onListDialogCancel(int requestCode, ListAdapter adapter) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button's tag must hold the TextView to update. Its text switches between two
		// confirmations that include the contact's display name.
		if (isChecked) {
			((TextView) buttonView.getTag()).setText(
					getString(R.string.delete_confirm_addToBlackList, currentContact.getDisplayName()));
		} else {
			((TextView) buttonView.getTag()).setText(
					getString(R.string.delete_confirm, currentContact.getDisplayName()));
		}
	}

	@Override
	public boolean onInputDialogOK(int requestCode, String input, TextView warnningMsgView) {
		switch (requestCode) {
			case 530:
				// Input is trimmed first, so blank input counts as empty. It then returns false
				// with the warning text set. Other request codes and a successful dial return
				// true.
				String callNum = input.trim();
				if ("".equals(callNum)) {
					warnningMsgView.setText(AppContext.getString(R.string.phone_call_error_input_number));
					return false;
				}
				ToastUtils.dialPhone(this, callNum);
				break;
		}
		return true;
	}

	@Override
	public void onInputDialogCancel(int requestCode) {

	}

	private void showTextAndCheckBoxDialog() {
		View warningTip = LayoutInflater.from(this).inflate(R.layout.dialog_text_and_checkbox, null);
		((TextView)warningTip.findViewById(R.id.warningText)).setText(R.string.contact_manager_add_star_alert);

		CheckBox cb = (CheckBox)warningTip.findViewById(R.id.addToBlackList);
		cb.setVisibility(View.VISIBLE);
		cb.setText(R.string.cloud_image_upload_no_confirm);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking "don't remind" stores false under star_contact_alert, and
				// refreshBuddyStar then stops showing this alert.
				PreferenceHelper.putBoolean("star_contact_alert", !isChecked);
			}

		});

		final PrinofenAlertDialog dialog = new PrinofenAlertDialog(this);
		dialog.setTitle(R.string.alert);
		dialog.setInfo(warningTip);
		dialog.setButton1(R.string.gotit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void refreshBuddyStar(){

		// The box is flipped first, so its new state is what setStarContact receives.
		starContactCheckBox.setChecked(!starContactCheckBox.isChecked());
		contactLogic.setStarContact(currentContact, starContactCheckBox.isChecked());
		// The alert appears only after starring, and only while star_contact_alert is true, its
		// default.
		if (starContactCheckBox.isChecked() && PreferenceHelper.getBoolean("star_contact_alert", true)) {
			showTextAndCheckBoxDialog();
		}
	
	}
	@Override
	protected void addInterestedThing() {
		// These are the two events onLogicEventUI switches on. deleteInterestedThing drops both.
		contactLogic.registerListener(this, new int[] { 14, 104 });
	}

	@Override
	protected void deleteInterestedThing() {
		contactLogic.unregisterListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}


}
