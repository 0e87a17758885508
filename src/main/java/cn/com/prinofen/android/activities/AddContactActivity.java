/*
 * Lets the user add a contact by mobile number or Prinofen number, pick a group, enter a
 * verification text and a display name, and send an add-buddy request through the agent. onCreate
 * reads optional prefill values from the intent. handleMessage fills the group spinner and the
 * user's own properties from data keys 4 and 9, which doGetRegisterDataListenerTypes registers.
 * The accept button validates the input and calls addContact, which sends REQ_ADD_BUDDY and then
 * leaves the page through the same back path as the Back key. onRequestFinshed turns the server
 * reply into a toast on the handler's thread.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Group;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 添加联系人页面
 */
public class AddContactActivity extends AbstractBaseActivity implements
		View.OnClickListener, Spinner.OnItemSelectedListener {

	/**
	 * Prefill values read from the intent in onCreate; each stays null when its extra is absent.
	 */
	private String mContactMobileNum, mContactPrinofenNum, mContactGroupName,
			mContactLocalName, mImSessionID;
	/**
	 * 备注名
	 */
	private EditText displayName;

	/**
	 * 新建分组按钮
	 */
	private Button createNewGroup;
	/**
	 * 群组选择
	 */
	private Spinner mGroupSelect;

	/**
	 * Add-type selector: position 0 means mobile number and position 1 means Prinofen number,
	 * which is how onClick and onItemSelected read it.
	 */
	private Spinner mAddTypeSelect;

	/**
	 * Backed by groupsList itself, so changes to the list show only after notifyDataSetChanged.
	 */
	private ArrayAdapter<String> mGroupSelectAdapter;

	/**
	 * Maps a displayed group name to its id; onClick reads it for the selected spinner entry.
	 */
	private Hashtable<String, String> groupName_groupId = new Hashtable<String, String>();

	/**
	 * Group names in spinner order, with system groups left out; filled only by handleMessage for
	 * data key 4.
	 */
	private List<String> groupsList = new ArrayList<String>();

	/**
	 * 接收邀请输入我的显示名
	 */
	private EditText myName;

	/**
	 * 手机号或飞信号
	 */
	private EditText number;
	/**
	 * 点击从通迅录添加
	 */
	private ImageButton addFromBook;
	/**
	 * 接受邀请
	 */
	private Button accept;

	/**
	 * 取消添加
	 */
	private Button cancel;

	/**
	 * The signed-in user's own profile, set when data key 9 arrives; onClick reads it to reject
	 * the user's own number or id.
	 */
	private UserProperties properties;

	/**
	 * View id that Back and addContact return to; 0 from the intent becomes 4.
	 */
	private int fromViewID;

	/**
	 * When true, switchViews returns a result to the caller and finishes instead of switching
	 * views.
	 */
	private boolean isForResult = false;

	/**
	 * When set and different from the selected group, it is joined before the selected id with
	 * ";".
	 */
	private String mContactGroupId;

	/**
	 * False until the first group batch arrives, so only that batch applies the prefilled group
	 * name.
	 */
	private boolean isInit;

	/**
	 * Cleared while the address-book picker is open so that dofinish does not close this page;
	 * onActivityResult sets it again.
	 */
	private boolean doFinishActivity = true;

	/**
	 * 在处理单个联系人的时候传递的联系人
	 */
	private Contact contact;

	/**
	 * Set on any Back or after a send; while true, dofinish leaves the fast-making-friends page
	 * open.
	 */
	private boolean backToLastPage = false;

	/**
	 * Set after a request is sent; the 800 path of switchViews then also closes the
	 * fast-making-friends page with RESULT_OK.
	 */
	private boolean addFriend = false;

	/**
	 * Created on the thread that builds the activity; onRequestFinshed posts its UI work here.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing extras bundle throws here, so the page falls back to the default layout and
		// keeps whatever prefill values were read before the failure.
		try {
			// 手机号
			mContactMobileNum = getIntent().getStringExtra("STR_MOBILE_NUM");
			// 飞信号
			mContactPrinofenNum = getIntent().getStringExtra("STR_PRINOFEN_NUM");
			// 群组名
			mContactGroupName = getIntent().getStringExtra("STR_GROUP_NAME");
			// 联系人备注名
			mContactLocalName = getIntent().getStringExtra("STR_LOCAL_NAME");
			isForResult = this.getIntent().getExtras()
					.getBoolean("isForResult");
			fromViewID = getIntent().getExtras().getInt("from_view_id");
			// For example, an intent without from_view_id yields 0, which becomes 4, and
			// switchViews later maps 4 back to this same value.
			fromViewID = fromViewID == 0 ? 4 : fromViewID;
			mImSessionID = this.getIntent().getExtras()
					.getString("CONTACT_KEY_IMSESSION");
		} catch (Exception e) {
			e.printStackTrace();
			setContentView(R.layout.fetiondefault);
		}
		// number, mAddTypeSelect and displayName are used right after this call, so they must
		// already be assigned by doInitFindView at that point.
		super.onCreate(savedInstanceState);
		// Mobile number wins when both numbers are passed; a Prinofen number switches the type
		// spinner to position 1.
		if (mContactMobileNum != null) {
			number.setText(mContactMobileNum);
		} else if (mContactPrinofenNum != null) {
			mAddTypeSelect.setSelection(1);
			number.setText(mContactPrinofenNum);
		}
		if (mContactLocalName != null)
			displayName.setText(mContactLocalName);
	}

	@Override
	public void doInit() {

	}

	/**
	 * 获取视图对象
	 */
	@Override
	public void doInitFindView() {
		mAddTypeSelect = (Spinner) findViewById(R.id.select);

		mAddTypeSelect.setOnItemSelectedListener(this);

		mGroupSelect = (Spinner) findViewById(R.id.group);

		mGroupSelectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, groupsList);

		mGroupSelectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mGroupSelect.setAdapter(mGroupSelectAdapter);
		if (mContactGroupName != null) {
			// groupsList is usually still empty here, so indexOf gives -1; handleMessage selects
			// the name again once the groups arrive.
			mGroupSelect.setSelection(groupsList.indexOf(mContactGroupName));
		}

		mGroupSelectAdapter.notifyDataSetChanged();

		ArrayAdapter<CharSequence> mAddTypeSelectAdapter = ArrayAdapter
				.createFromResource(this, R.array.str_addType,
						android.R.layout.simple_spinner_item);
		mAddTypeSelectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAddTypeSelect.setAdapter(mAddTypeSelectAdapter);

		number = (EditText) findViewById(R.id.number);
		addFromBook = (ImageButton) findViewById(R.id.add_from_address_book);
		myName = (EditText) findViewById(R.id.my_name);
		createNewGroup = (Button) findViewById(R.id.create_new_group);
		displayName = (EditText) findViewById(R.id.display_name);
		accept = (Button) findViewById(R.id.accept);
		cancel = (Button) findViewById(R.id.cancel);
		addFromBook.setOnClickListener(this);
		createNewGroup.setOnClickListener(this);
		accept.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_add_contact_page;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		switch (id) {
		case SysConstants.DIALOG_ID_SHOW_ERR_INFO:
			dialog = createOKWarningDialog(this, id,
					getString(R.string.err_info), this);
			break;
		case SysConstants.DIALOG_ID_SHOW_ERR_NUM:
			dialog = createOKWarningDialog(this, id,
					getString(R.string.err_num), this);
			break;
		// 新建分组输入框
		case SysConstants.DIALOG_GROUP_ADD:
			// The last argument, 10, is passed through to createInputDialog unchanged.
			dialog = createInputDialog(this, id,
					getString(R.string.dialog_entryGroupName),
					getString(R.string.enterText), null, false, this, 10);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onInputDialogOK(int dialogId, String inputText) {
		// Only dialog id 24 is handled, and nothing happens while reconnecting.
		// Utility.checkGroupName validates the name against the names in groupsList before the
		// create-list request is sent.
		switch (dialogId) {
		case 24:
			if (!Utility.isReconnecting()) {
				if (Utility.checkGroupName(inputText, groupsList)) {
					Request request = new Request(Constants.REQ_CREATE_BUDDYLIST, null);

					request.addParameter("buddylistName", inputText);
					getAgent().handleRequest(request);
				}
				break;
			}

		}
	}

	@Override
	public void switchViews(int id, Object objData) {
		// Id 800 closes the page at once, skipping the isForResult and IM-session handling below.
		if (800 == id) {
			if (addFriend) {
				FastMakingFriendsContactInfoActivity.instance
						.setResult(Activity.RESULT_OK);
				FastMakingFriendsContactInfoActivity.instance.finish();
			}
			finish();
			return;
		} else if (id == 4) {
			id = fromViewID;
		}
		// In result mode, an Intent payload is returned with "rgsvk"=1 and the target id added; a
		// null payload returns a bare RESULT_OK.
		if (isForResult == true) {
			if (objData != null) {
				if (objData instanceof Intent) {
					Intent tempIntent = (Intent) objData;
					tempIntent.putExtra("rgsvk", 1);
					tempIntent.putExtra("id", id);
					this.setResult(Activity.RESULT_OK, tempIntent);
					finish();
				}
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			// When an IM session key was passed in, the caller's object is replaced by an intent
			// that carries only that key.
			if (mImSessionID != null) {
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", mImSessionID);
				super.switchViews(id, intent);
			} else {
				super.switchViews(id, objData);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 按钮添加从通讯录
		case R.id.add_from_address_book:
			doFinishActivity = false;
			Intent intent = new Intent(this, SelectAddressListActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		// 按钮创建新群组
		case R.id.create_new_group:
			showDialog(SysConstants.DIALOG_GROUP_ADD);
			break;
		// 按钮接受请求，确定添加到好友列表
		case R.id.accept:
			String str_myName = myName.getText().toString();
			String str_number = number.getText().toString();
			// Checks run in order: an empty number, then a bad or own number, then an empty
			// verification text. Each failure shows a toast and sends nothing.
			if ("".equals(str_number)) {
				Toast.makeText(Utility.getContext(),
						R.string.toast_entry_prinofen_num_please,
						Toast.LENGTH_SHORT).show();
			} else {
				if (contact == null)
					contact = new Contact();

				Contact contact = new Contact();
				// 判度输入项是手机号还是飞信号
				if (mAddTypeSelect.getSelectedItemPosition() == 0) {
					// The input is normalised first, so only the formatted value has to be exactly
					// 11 characters; a formatted "138 0000 0000" would pass only if formatting
					// drops the spaces.
					str_number = Utility.getPhoneFormatNumber(str_number);
					if (str_number.length() == 11) {
						// 如果添加的是自己的手机号码
						if (str_number.equals(properties.getMobileNumber())) {
							Toast.makeText(Utility.getContext(),
									R.string.toast_entry_self_error,
									Toast.LENGTH_SHORT).show();
							return;
						}
						contact.setMobileNumber(str_number);
					} else {
						Toast.makeText(Utility.getContext(),
								R.string.toast_entry_phone_num_error,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 选中飞信号

				else {
					// 如果添加的是自己的飞信号码
					if (str_number.equals(properties.getPrinofenId())) {
						Toast.makeText(Utility.getContext(),
								R.string.toast_entry_self_error,
								Toast.LENGTH_SHORT).show();
						return;
					}
					contact.setPrinofenId(str_number);
				}

				// 判断验证信息
				String desc = str_myName.trim();
				if (desc == null || desc.length() == 0) {
					Toast.makeText(Utility.getContext(),
							R.string.toast_entry_prinofen_desc_null,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// Example: with mContactGroupId "5" and a selected group id "8", groupIds becomes
				// "5;8". An equal id, the default group label, or an empty selected id keeps only
				// the selected id.
				int selectedGroupItem = mGroupSelect.getSelectedItemPosition();
				String groupIds = "";
				if (selectedGroupItem >= 0) {
					groupIds = groupName_groupId.get(groupsList
							.get(selectedGroupItem));

					// 需要添加到多个分组时拼接分组ID
					if (mContactGroupId != null
							&& !mContactGroupId.equals(groupIds)
							&& !mContactGroupId
									.equals(getString(R.string.group_default))
							&& groupIds != null && !"".equals(groupIds)) {
						groupIds = mContactGroupId + ";" + groupIds;
					}

					// 添加分组信息
					contact.setCustomGroupIds(groupIds);
				}

				// 设置备注名
				contact.setLocalName(displayName.getText().toString());
				// While reconnecting, the contact is built but no request is sent and the page
				// stays open.
				if (!Utility.isReconnecting()) {
					addContact(contact, desc, groupIds);
				}
			}
			break;
		// 按钮取消，直接关闭
		case R.id.cancel:
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			break;
		}
	}

	/**
	 * 添加联系人
	 * 
	 * @param contact 要添加的联系人
	 * @param desc 验证信息
	 * @param groupId 分组ID
	 */
	private void addContact(Contact contact, String desc, String groupId) {
		Request req = new Request(Constants.REQ_ADD_BUDDY, this);
		// One row of {number or id, group ids} is wrapped in a 2-D array as the "object"
		// parameter.
		String[] args = new String[2];
		// The mobile number is sent when present; otherwise the Prinofen id is sent and is_moblieNo
		// is false.
		if (contact.getMobileNumber() == null
				|| contact.getMobileNumber().length() == 0) {
			args[0] = contact.getPrinofenId();
			req.addParameter("is_moblieNo", false);
		} else {
			args[0] = contact.getMobileNumber();
			req.addParameter("is_moblieNo", true);
		}
		args[1] = groupId;

		req.addParameter("description", desc);
		req.addParameter("object", new String[][] { args });
		req.addParameter("localName", contact.getLocalName());
		getAgent().handleRequest(req);
		// The flags are set before the synthetic Back so that switchViews and dofinish see the
		// page as left by a send; this activity is the request listener, so the reply still
		// reaches onRequestFinshed.
		backToLastPage = true;
		addFriend = true;
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is the address-book picker started from onClick.
		case 1:
			switch (resultCode) {
			// A picked address is always treated as a mobile number, so the type spinner is reset
			// to position 0.
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				String address = bundle.getString("address");
				number.setText(address);
				mAddTypeSelect.setSelection(0);
				break;
			// RESULT_FIRST_USER hands the picker's "obj" and "id" extras straight to switchViews.
			case RESULT_FIRST_USER:
				bundle = data.getExtras();
				Serializable info = bundle.getSerializable("obj");
				int id = bundle.getInt("id");
				switchViews(id, info);
				break;
			}
			doFinishActivity = true;
			break;
		}
	}

	@Override
	public void doProcessor(int viewId, int mBindAction, Object object) {
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

		switch (datakey) {
		// 分组数据
		case 4:
			switch (dataAction) {
			case 0:
				BaseDataElement[] groups = (BaseDataElement[]) datas;

				// Batches may arrive more than once; each name is inserted at the position from
				// getGroupIndex and mapped to its id.
				for (BaseDataElement group : groups) {
					Group g = (Group) group;
					// 系统分组不显示
					if (!Utility.isSysGroup(g)) {
						int index = Utility.getGroupIndex(groupsList,
								g.getName());
						// Keeps groupsList in the order given by getGroupIndex; a name that is
						// there already (index -1) is skipped.
						if (index != -1) {
							groupsList.add(index, ((Group) group).getName());
							groupName_groupId.put(((Group) group).getName(),
									((Group) group).getId());
						}
					}
				}

				// After the first batch, the last group in the incoming array becomes the
				// selection, for example a group just created through the input dialog.
				if (isInit) {
					mGroupSelect
							.setSelection(mGroupSelectAdapter
									.getPosition(((Group) groups[groups.length - 1])
											.getName()));
				} else {
					isInit = true;
					// 设置分组
					if (mContactGroupName != null
							&& mContactGroupName.length() != 0)
						mGroupSelect.setSelection(mGroupSelectAdapter
								.getPosition(mContactGroupName));
				}
				mGroupSelectAdapter.notifyDataSetChanged();
				break;

			case 1:

				mGroupSelectAdapter.notifyDataSetChanged();
				break;

			}// 事件处理结束
			break;
		// 个人信息
		case 9:
			switch (dataAction) {
			case 0:
			case 1:
				try {
					BaseDataElement[] contacts = (BaseDataElement[]) datas;
					// Only the first element is used as the user's own properties; a wrong type or
					// an empty array is logged and ignored.
					UserProperties property = (UserProperties) contacts[0];
					this.properties = property;
					// The verification name falls back from real name to nickname to Prinofen id.
					if (property.getRealName() != null
							&& property.getRealName().length() != 0)
						myName.setText(property.getRealName());
					else if (property.getNickname() != null
							&& property.getNickname().length() != 0)
						myName.setText(property.getNickname());
					else
						myName.setText(property.getPrinofenId());

				} catch (Exception e) {
					FLog.e("AddContactActivity  DATA_PERSONAL_INFO ACT_TYPE_DATA_INIT e = "
							+ e.toString());
				}
				break;
			}
			break;
		}

	}

	@Override
	public void onRequestFinshed(final Request req) {
		if (req.getType() == Constants.REQ_ADD_BUDDY) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					int resultCode = 0;
					// On HTTP-level 200 the real outcome is in column 7 of the first reply row.
					// For example, "486" parses to 486, while a value that is not one to three
					// digits leaves 0, which gives the generic error text.
					if (req.getResponseCode() == 200) {
						Object obj = req.getResponse();
						String[][] args = (String[][]) obj;
						String respCode = args[0][7];
						if (respCode != null && respCode.matches("[0-9]{1,3}")) {
							resultCode = Integer.parseInt(respCode);
						}
					} else {
						resultCode = req.getResponseCode();
					}

					if (resultCode == 200) {
						Toast.makeText(Utility.getContext(),
								getString(R.string.add_buddy_ok),
								Toast.LENGTH_SHORT).show();
					} else {
						String text = getString(R.string.add_buddy_error);
						switch (resultCode) {
						// 421 and 486 share one message; codes not listed keep add_buddy_error.
						case 486:
						case 421:
							text = getString(R.string.add_buddy_error_486);
							break;
						case 520:
							text = getString(R.string.add_buddy_error_520);
							break;
						case 404:
							text = getString(R.string.add_buddy_error_404);
							break;
						case 495:
							text = getString(R.string.add_buddy_error_495);
							break;
						case 406:
							text = getString(R.string.add_buddy_error_406);
							break;
						case 521:
							text = getString(R.string.add_buddy_error_521);
							break;
						case 400:
							text = getString(R.string.add_buddy_error_400);
							break;
						}
						Toast.makeText(AddContactActivity.this, text,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void dofinish() {
		// Leaving by any back path sets backToLastPage, so the fast-making-friends page is
		// auto-finished only when this page ends some other way.
		if (!backToLastPage) {
			// 关闭快速交友联系人信息页面
			if (FastMakingFriendsContactInfoActivity.instance != null) {
				FastMakingFriendsContactInfoActivity.instance.autoFinish();
			}
		}
		if (doFinishActivity)
			finish();

	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		// These keys must match the datakey cases handled in handleMessage.
		return new int[] { 4, 9 };
	}

	@Override
	public void doSwitchLayout(int mpv_item_id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDoBack = false;
		// Back is always consumed here and routed through switchViews to fromViewID instead of the
		// default activity back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLastPage = true;
			switchViews(fromViewID, null);
			isDoBack = true;
		} else {
			isDoBack = super.onKeyDown(keyCode, event);
		}
		return isDoBack;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The address-book button stays invisible for both types; only the input hint changes.
		if (mAddTypeSelect.getSelectedItemPosition() == 0) {
			addFromBook.setVisibility(View.INVISIBLE);
			number.setHint(R.string.enter_mobile_number);
		} else if (mAddTypeSelect.getSelectedItemPosition() == 1) {
			addFromBook.setVisibility(View.INVISIBLE);
			number.setHint(R.string.enter_prinofen_number);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
