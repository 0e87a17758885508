/*
 * Shows the account's local contacts in a list and lets the user call, view, delete, search and
 * message them. onCreate requests the contact list. doInitFindView builds the adapter and shows
 * the waiting layout 1. handleMessage moves to the list layout 2 or the empty layout 0 as results
 * arrive, and reaching layout 2 runs init to build the views. doProcessor applies add, update,
 * remove and clear events to the adapter. Taps, context-menu items and dialogs share mSelItem and
 * currentPhoneNumber, and search mode toggles the adapter's filter together with the search box.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.controller.PhoneBookOperate;
import cn.com.prinofen.android.model.adapters.AddressListAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 通讯录所有特性
 */
public class AddressListActivity extends AbstractBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		View.OnCreateContextMenuListener, TextWatcher {
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * when it still points to this activity.
	 */
	private static AbstractBaseActivity mInstance = null;
	/** 通讯录View */
	private ListView mListView;
	/** 搜索输入编辑View */
	private EditText mSearchEditText;
	/** 通讯录列表适配器 */
	private AddressListAdapter mAdapter;

	/**
	 * Number to dial. makeCallPhone sets it when a contact has one number, and onListDialogOK sets
	 * it for list dialog 7; onWarningDialogOK reads it for case 11.
	 */
	private String currentPhoneNumber = "";

	/** 搜索结果显示View */
	private View searchResultView;
	/** 返回键View */
	private ImageView mBack;
	/** 选单键View */
	private ImageView mMenu;

	/**
	 * Contact last chosen by an item tap, a row button or the context menu; the context actions,
	 * the dial-list dialog and the delete confirmation all read it, and it may be null.
	 */
	private Contact mSelItem;

	/**
	 * Set from the first element of a datakey 9, action 0 payload; when non-null, its nickname is
	 * sent as "STR_ME" to the details and add-friend views.
	 */
	private Contact mMySelfRecord;

	/** 本地通讯录数据的操作 */
	private PhoneBookOperate m_phoneBookOperate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that getInstance returns this activity while its data loads.
		mInstance = this;
		logicSet.registerDataViewListener(this);
		// 获取当前账号的本地联系人表数据
		logicSet.getContactsListFromMainTable();
	}

	@Override
	public void doInit() {
		logicSet.updateContext(this);
	}

	@Override
	public void doAddActivity() {

	}

	public static AbstractBaseActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points here, so a newer instance that already stored itself
		// is kept.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public void doInitFindView() {
		// 创建通讯录操作适配器
		mAdapter = new AddressListAdapter(this);
		// The adapter starts unfiltered; only startSearch turns filtering on.
		mAdapter.setFilter(false);
		// 创建本地通信录操作类
		m_phoneBookOperate = new PhoneBookOperate(this);
		// 打开等待界面扫描联系人
		switchLayout(1);
	}

	@Override
	protected int getContentView() {
		// No fixed layout here; init calls setContentView once layout 2 is reached.
		return -1;
	}

	@Override
	public void doSwitchLayout(int ID) {
		// Checks m_view_id rather than ID, and init runs every time layout 2 is shown, finding the
		// views and attaching their listeners again.
		if (m_view_id == 2) {
			// 初始化通讯录列表
			init();
		}
	}

	private void init() {
		setContentView(R.layout.activity_tab_list_view_page);
		// 通信录ListView
		mListView = (ListView) findViewById(R.id.ListView);
		// 添加通信录适配器
		mListView.setAdapter(mAdapter);
		// 去除通信录中的下划线
		mListView.setDivider(null);
		// 添加选项点击事件
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);
		// 搜索输入EditText
		mSearchEditText = (EditText) findViewById(R.id.selectEditText);
		mSearchEditText.addTextChangedListener(this);
		// 搜索结果显示View
		searchResultView = findViewById(R.id.infoText);
		// 选单键ImageView
		mMenu = (ImageView) findViewById(R.id.btnMenu);
		// 返回键ImageView
		mBack = (ImageView) findViewById(R.id.btnBack);
		mMenu.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// 为列表View添加上下文菜单事件监听
		registerForContextMenu(mListView);
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

		// For datakey 6, actions 0 and 2 leave the waiting layout (1) or the empty layout (0) for
		// the list only when the adapter has rows. A null payload with action 0 shows the empty
		// layout with a message, whatever view is current. notifyDataSetChanged below runs for
		// every datakey.
		if (datakey == 6) {
			switch (dataAction) {
			// 成功获取联系人列表
			case 0:
				// 没有数据
				if (datas == null) {
					// 切换至空白界面
					switchLayout(0, getString(R.string.phone_people_null));
				} else if (m_view_id == 1 || m_view_id == 0) {
					if (mAdapter.getCount() > 0) {
						switchLayout(2);
					} else {
						switchLayout(0);
					}
				}
				break;

			case 2:
				if (m_view_id == 1 || m_view_id == 0) {
					if (mAdapter.getCount() > 0) {
						switchLayout(2);
					} else {
						switchLayout(0);
					}
				}
				break;

			default:
				break;

			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 通讯录的数据有更新
	 */
	@Override
	public void doProcessor(int datakey, int dataAction, Object datas) {
		// Datakey 0 edits the adapter's contact set, datakey 6 edits its child rows, and datakey 9
		// stores the own record. Each payload must be a BaseDataElement array whose elements are
		// Contacts, or the casts throw.
		switch (datakey) {
		case 0:
			switch (dataAction) {

			case 0:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
					mAdapter.addContacts(baseDataElements);
				}
				break;
			case 1:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
					for (BaseDataElement bde : baseDataElements) {
						Contact contact = (Contact) bde;
						if (contact != null) {
							mAdapter.updateContant(contact);
						}
					}
				}
				break;
			case 2:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;

					for (BaseDataElement bde : baseDataElements) {
						Contact contact = (Contact) bde;
						if (contact != null) {
							mAdapter.removeContact(contact);
						}
					}
				}
				break;
			case 3:
				// 清空联系人列表
				mAdapter.clearContacts();
				break;
			default:
				break;
			}
			break;

		case 6:

			switch (dataAction) {
			case 0:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
					// A one-element payload goes to the single-element addChild; anything longer
					// goes in as the whole array.
					if (baseDataElements.length == 1) {
						mAdapter.addChild(baseDataElements[0]);
					} else {
						mAdapter.addChild(baseDataElements);
					}
				}
				break;
			case 1:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
					for (BaseDataElement bde : baseDataElements) {
						Contact contact = (Contact) bde;
						if (contact != null) {
							mAdapter.updateChild(contact);
						}
					}
				}
				break;
			case 2:
				if (datas != null) {
					BaseDataElement[] baseDataElements = (BaseDataElement[]) datas;
					// Only the first element is removed, matched by its URI.
					Contact contact = (Contact) baseDataElements[0];
					if (contact != null) {
						String id = contact.getUri();
						mAdapter.removeChild(id);
					}
				}
				break;
			case 3:
				// 清空联系人列表
				mAdapter.clear();
				break;

			default:
				break;

			}
			break;

		case 9:
			// 成功获取本机信息
			switch (dataAction) {
			case 0:
				if (datas != null) {
					BaseDataElement[] objects = (BaseDataElement[]) datas;
					if (objects != null && objects.length > 0) {
						// 本机信息
						mMySelfRecord = (Contact) objects[0];
					}
				}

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null) {
			Contact record;
			// In search mode the position indexes the filtered list, so reading getItem instead
			// would pick the wrong contact.
			if (mAdapter.isFilter()) {
				record = (Contact) mAdapter.m_childListFilter.get(position);
			} else {
				record = (Contact) mAdapter.getItem(position);
			}
			// 被选择项
			mSelItem = record;
			// mSelItem keeps the adapter's object, while the details view gets the refreshed one.
			record = updatePhoneContact(record);
			// 获取详细信息
			getContactInfo(record);
		}
	}

	/**
	 * Looks the contact up in the phone book by its id through a version-dependent URI. It returns
	 * the input when the input is null, the lookup finds nothing, or the new address book method
	 * is in use. Otherwise it copies the local name onto the fetched contact, writes that contact
	 * into the adapter, and returns it.
	 */
	public Contact updatePhoneContact(Contact r_contact) {
		Contact contactLocaltemp = r_contact;
		if (null == r_contact) {
			return contactLocaltemp;
		}

		String contactID = r_contact.getId();

		Uri uri = Utility.getVersionLevelUri(contactID);
		contactLocaltemp = PhoneBookOperate.getContact(this, uri);
		if (contactLocaltemp == null) {
			contactLocaltemp = r_contact;
		} else {
			if (Utility.isUsedNewAddressBookMethod()) {
				contactLocaltemp = r_contact;
			} else {
				contactLocaltemp.setLocalName(r_contact.getLocalName());
				mAdapter.updateChild(contactLocaltemp);
				mAdapter.notifyDataSetChanged();
			}
		}
		return contactLocaltemp;
	}

	@Override
	public void onClick(View v) {
		// 获取当前Record

		Contact record = null;
		int position = -1;
		// Row buttons carry their list position as an Integer tag; the menu and back buttons have
		// none, so position stays -1 and no contact is looked up.
		if (v.getTag() != null) {
			// 列表按钮
			position = ((Integer) v.getTag());
		}
		if (position != -1 && mAdapter != null) {
			if (mAdapter.isFilter()) {
				record = (Contact) mAdapter.m_childListFilter.get(position);
			} else {
				// mAdapter.getItem(position),这个方法获取的联系人Record的属性不全有几个属性getMobileNumber()的是空值
				record = (Contact) mAdapter.getItem(position);
			}
			// 被选择项
			mSelItem = record;
			record = updatePhoneContact(record);
		}
		switch (v.getId()) {
		// 按键
		case R.id.layout_image_view:
		case R.id.FriendImageView:
			contactOperation(record);
			break;
		// 选单按钮
		case R.id.btnMenu:
			openOptionsMenu();
			break;
		// 返回按钮
		case R.id.btnBack:
			Utility.hideSoftInputFromWindow(this, v);
			// Sends a synthetic back key through onKeyDown, so the button follows the same
			// exit-search or back-to-desk logic as the hardware key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			break;
		default:
			break;
		}
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		int[] types = { 0 };
		return types;
	}

	/**
	 * 创建菜单，此处只是判单是哪一个列表项，生成相应的菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		if (mAdapter.isFilter()) {
			// As in onItemClick, the filtered list is used in search mode. A null result after
			// updatePhoneContact leaves the menu without entries.
			mSelItem = (Contact) mAdapter.m_childListFilter.get(info.position);
		} else {
			mSelItem = (Contact) mAdapter.getItem(info.position);
		}
		mSelItem = updatePhoneContact(mSelItem);
		if (null == mSelItem) {
			return;
		}
		String nickName = mSelItem.getNickname();

		if (nickName != null && !nickName.equals("")) {
			// Header is nickname plus local name when a nickname exists; otherwise it is the
			// contact's first number.
			menu.setHeaderTitle(nickName + mSelItem.getLocalName());
		} else {
			menu.setHeaderTitle(Utility.getFirstNumberFromContact(mSelItem));
		}

		if (!Utility.isEmptyContactPhonenumber(mSelItem.getMobileNumber())) {
			// Item 61 (call) is added only when a mobile number is present, while 74 (details) and
			// 68 (delete) are always added; onContextItemSelected handles these ids.
			menu.add(0, 61, 0, getResources()
					.getString(R.string.call_phone));
		}

		menu.add(0, 74, 0,
				getResources().getString(R.string.str_looking_information));
		menu.add(0, 68, 0,
				getResources().getString(R.string.str_delete_record));

	}

	/**
	 * 选中之后，做具体的操作
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 选中菜单项后即关闭菜单
		boolean flag = false;
		// Returns true only when a selection exists and the id is one of 61, 74 or 68.
		if (mSelItem == null) {
			flag = false;
		} else {

			switch (item.getItemId()) {
			// 打电话
			case 61:
				makeCallPhone(mSelItem);
				flag = true;
				break;
			// 查看详细信息
			case 74:
				getContactInfo(mSelItem);
				flag = true;
				break;
			// 删除
			case 68:
				// 显示确认删除好友对话框
				showDialog(5);
				flag = true;
				break;
			default:
				break;
			}
		}
		return flag;
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		// 选择拨打号码
		case SysConstants.DIALOG_LIST_DIALER:
			CharSequence[] phoneNumberList = Utility
					.getAllNumberFromContact(mSelItem);

			// With no numbers this shows a toast and returns a null dialog.
			if (phoneNumberList == null) {
				Toast.makeText(
						Utility.getContext(),
						getResources().getString(
								R.string.str_phonenumber_cannot_null),
						Toast.LENGTH_SHORT).show();
			} else {
				dialog = createListDialog(
						this,
						id,
						getResources().getString(R.string.str_dialer),
						phoneNumberList, 0, this);
			}

			break;
		// 确认删除联系人
		case 5:
			dialog = createWarningDialog(this, id,
					getString(R.string.str_hint_delete_contant),
					getString(R.string.ok), getString(R.string.cancel), this);
			break;

		// 确认拨打电话
		case SysConstants.DIALOG_LIST_MAKE_CALL:
			dialog = createWarningDialog(this, id,
					getString(R.string.dialog_is_make_call),
					getString(R.string.ok), getString(R.string.cancel), this);
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		case 5:
			// Deletion needs a selection and the phone book object made in doInitFindView, but the
			// delete call itself goes through logicSet.
			if (mSelItem != null && m_phoneBookOperate != null) {
				logicSet.deleteContact(mSelItem);
			}
			break;
		case 11:
			Utility.makeACall(this, currentPhoneNumber);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 初始化菜单
		return true;
	}

	/**
	 * 创建选单，设置选单内容和监听
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every display. Search appears only outside search mode with a
		// non-empty list, add-contact always appears, and refresh appears only outside search
		// mode.
		menu.clear();

		// 只有有内容才添加“搜索”
		if (!mAdapter.isFilter() && !mAdapter.isEmpty()) {
			menu.add(0, 69, 0,
					getString(R.string.str_search));
		} else {
			menu.removeItem(69);
		}

		// 添加“添加联系人”选项
		menu.add(0, 29, 0,
				getString(R.string.str_add_contact));

		// "非搜索"状态时，才添加"刷新"选项
		if (!mAdapter.isFilter()) {
			menu.add(0, 79, 0,
					getString(R.string.menu_refresh));
		} else {
			menu.removeItem(79);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// 刷新
		case 79:

			// 重新从数据库获取联系人列表
			onDestroy();
			mInstance = this;
			switchLayout(1);
			// 清除列表数据
			mAdapter.clear();
			this.registerDataListener(this);
			logicSet.getContactsListFromMainTable();
			break;
		// 添加联系人
		case 29:
			// 切换到添加联系人界面
			switchViews(68, null);
			break;
		// 搜索
		case 69:
			// 开启搜索模式
			startSearch();
			break;
		default:
			break;
		}
		// Returns false for every item, including the handled ones.
		return false;
	}

	/**
	 * EditText第一次改变事件响应
	 */
	@Override
	public void afterTextChanged(Editable s) {
		try {
			// The query is lowercased and trimmed, so " Li " filters as "li"; any exception from
			// filtering is swallowed.
			String temp = s.toString().toLowerCase().trim();
			mAdapter.filterContact(temp);
		} catch (Exception e) {

		}
	}

	/**
	 * EditText前方一个字符将有所改变事件响应
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * EditText改变中事件响应
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 当回退键按下后，结束搜索过滤操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back ends search mode when it is active; otherwise it sends the app to the background
		// instead of finishing. Both paths consume the key.
		case KeyEvent.KEYCODE_BACK:
			// 如果当前处于搜索过滤过程，则返回非搜索状态
			if (mSearchEditText != null && mAdapter.isFilter()) {
				endSearch();
				return true;
			} else {
				// 将程序退回后台
				Utility.backToDesk(this);
				return true;
			}
		// With no break, the search key also falls through to the superclass after startSearch.
		case KeyEvent.KEYCODE_SEARCH:
			if (mSearchEditText != null) {
				startSearch();
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 开启搜索模式
	 */
	private void startSearch() {
		// 在不是搜索模式，且EditText不是显示状态的情况下进行搜索模式启动
		if (!mAdapter.isFilter() && mSearchEditText.getVisibility() != View.VISIBLE) {
			// EditText:View显示
			mSearchEditText.setVisibility(View.VISIBLE);
			// 搜索输入框获取焦点
			mSearchEditText.requestFocus();
			// 过滤器过滤所有结果
			mAdapter.filterContact(null);
			// 设置适配器进入过滤模式
			mAdapter.setFilter(true);
		}
	}

	/**
	 * 结束搜索模式
	 */
	private void endSearch() {
		// 在处于搜索模式，且EditText处于显示状态的情况下，结束搜索模式
		if (mAdapter.isFilter() && mSearchEditText.getVisibility() != View.GONE) {
			// EditText:View隐藏
			mSearchEditText.setVisibility(View.GONE);
			// 清除EditView中的文字，避免再次启动显示残留文字
			mSearchEditText.removeTextChangedListener(this);
			// The watcher is detached while the text is cleared so that clearing does not run
			// afterTextChanged and filter again.
			mSearchEditText.setText("");
			mSearchEditText.addTextChangedListener(this);
			// 搜索结果显示View隐藏
			searchResultView.setVisibility(View.GONE);
			// 设置适配器退出过滤模式
			mAdapter.setFilter(false);
		}
	}

	/**
	 * 设置搜索结果显示View
	 * 
	 * @param isNull
	 */
	public void setSearchResultView(boolean isNull) {
		if (isNull) {
			searchResultView.setVisibility(View.VISIBLE);
		} else {
			searchResultView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK has an effect, and that effect is a redraw of the
		// list.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				mAdapter.notifyDataSetChanged();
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
	public void onRequestFinshed(Request req) {
		// Only a 200 response to an open-conversation request acts: it opens view 13 with the new
		// conversation's id. Other codes and request types are ignored.
		switch (req.getType()) {
		// 建立会话是否支持某些群发或者普通会话
		case Constants.REQ_OPEN_CONVERSATION:
			switch (req.getResponseCode()) {
			// 请求处理成功
			case 200:
				Conversation con = (Conversation) req.getResponse();
				Intent intent = new Intent();
				intent.putExtra("CONTACT_KEY_IMSESSION", con.getId());
				switchViews(13, intent);

				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onListDialogOK(int dialogId, CharSequence[] items, int item) {
		// The ids match the createListDialog calls: 7 from makeCallPhone stores the number and
		// asks to confirm the call, 9 from addBuddy adds a friend, and 10 from sendPrinofenMessage
		// opens a session.
		switch (dialogId) {
		case 7:
			// 确认后拨打电话
			currentPhoneNumber = items[item].toString();
			showDialog(SysConstants.DIALOG_LIST_MAKE_CALL);
			break;
		case 9:
			// 直接添加好友
			addPrinofenFriend(items[item].toString());
			break;
		case 10:
			createSession(items[item].toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到联系人的详细信息界面
	 * 
	 * @param contact
	 */
	public void getContactInfo(Contact contact) {
		if (contact != null) {
			try {
				// The bundle holds the externalized contact, the adapter's byte arrays for the
				// contact's numbers when there are any, and the own nickname when known. If
				// externalize throws IOException, the error is printed and view 29 is not opened.
				Bundle bundle = new Bundle();
				bundle.putByteArray("CONTACT_KEY_CONTACT", contact
						.externalize());
				ArrayList<byte[]> list = mAdapter.getContactFromNumbers(contact);
				if (list != null && list.size() > 0) {
					bundle.putSerializable("obj", list);
				}
				if (mMySelfRecord != null) {
					bundle
							.putString("STR_ME", mMySelfRecord
									.getNickname());
				}
				switchViews(29, bundle);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打电话
	 * 
	 * @param contact
	 */
	public void makeCallPhone(Contact contact) {
		if (contact != null) {
			CharSequence[] dataCS = Utility.getAllNumberFromContact(contact);
			if (dataCS == null || dataCS.length < 1) {
				Toast
						.makeText(
								Utility.getContext(),
								getResources().getString(
										R.string.cannot_find_phone_number),
								Toast.LENGTH_SHORT).show();
			} else {
				// A single number skips the choice and goes straight to the call confirmation;
				// several numbers open list dialog 7 first.
				if (dataCS.length == 1) {
					currentPhoneNumber = dataCS[0].toString();
					showDialog(SysConstants.DIALOG_LIST_MAKE_CALL);
				} else {
					Dialog dialog = createListDialog(
							this,
							7,
							getResources().getString(R.string.str_dialer),
							dataCS, 0, this);
					dialog.show();
				}
			}
		}
	}

	/**
	 * 发送飞信信息
	 * 
	 * @param PhoneNumbers
	 */
	public void sendPrinofenMessage(String[] PhoneNumbers) {
		if (PhoneNumbers == null || PhoneNumbers.length < 1) {
			Toast.makeText(
					Utility.getContext(),
					getResources().getString(R.string.cannot_find_phone_number),
					Toast.LENGTH_SHORT).show();
		} else {
			// One number opens a session at once; more than one lets the user pick through list
			// dialog 10.
			if (PhoneNumbers.length == 1) {
				createSession(PhoneNumbers[0].toString());
			} else {
				Dialog dialog = createListDialog(this,
						10, getResources()
								.getString(R.string.send_message),
						PhoneNumbers, 0, this);
				dialog.show();
			}
		}
	}

	/**
	 * 通过手机号建立会话
	 * 
	 * @param phoneNumber
	 */
	public void createSession(String phoneNumber) {
		// The number is normalized first. A blocked buddy gets a toast and no request is sent.
		phoneNumber = Utility.getMobileNumber(phoneNumber);
		if (mAdapter.isBuddyBlock(phoneNumber)) {
			Toast.makeText(Utility.getContext(), "该联系人在黑名单中，无法发送消息",
					Toast.LENGTH_SHORT).show();
		} else {
			int conversationType = mAdapter.getConversationType(phoneNumber);
			String uri = mAdapter.getUriByPhoneNumber(phoneNumber);
			// 请求选择是否支持群聊或者群发
			Request req = new Request(Constants.REQ_OPEN_CONVERSATION, this);
			req.addParameter("conversation_type",
					cn.com.prinofen.javacore.v11.common.Utility.intToInteger(conversationType));
			req.addParameter("conversation_atds",
					new String[] { uri });

			if (req != null) {
				getAgent().handleRequest(req);
			}
		}
	}

	/**
	 * 添加飞信好友
	 * 
	 * @param PhoneNumbers
	 */
	public void addBuddy(String[] PhoneNumbers) {
		if (PhoneNumbers == null || PhoneNumbers.length < 1) {
			Toast.makeText(
					Utility.getContext(),
					getResources().getString(R.string.cannot_find_phone_number),
					Toast.LENGTH_SHORT).show();
		} else {
			if (PhoneNumbers.length == 1) {
				addPrinofenFriend(PhoneNumbers[0].toString());
			} else {
				Dialog dialog = createListDialog(this,
						9, getResources().getString(
								R.string.str_add_friend), PhoneNumbers, 0, this);
				dialog.show();
			}
		}
	}

	/**
	 * 添加飞信好友
	 * 
	 * @param phoneNumber
	 */
	public void addPrinofenFriend(String phoneNumber) {

		Bundle bundle = new Bundle();
		bundle.putString("STR_MOBILE_NUM", Utility
				.getMobileNumber(phoneNumber));
		// Passes view id 27 as the source view to the add-friend view 22.
		bundle.putInt("from_view_id", 27);
		if (mMySelfRecord != null) {
			bundle.putString("STR_ME", mMySelfRecord.getNickname());
		}

		switchViews(22, bundle);
	}

	public void contactOperation(Contact contact) {
		if (contact != null) {
			// Only the first number is used. If it normalizes to a mobile number, a known buddy
			// gets a session and anyone else gets the add-friend view.
			String number = Utility.getFirstNumberFromContact(contact);
			if (Utility.getMobileNumber(number) != null) {
				boolean isPrinofen = mAdapter.isPrinofenBuddyNumber(number);
				if (isPrinofen) {
					createSession(number);
				} else {
					addPrinofenFriend(number);
				}
			}
		}
	}
}
