/*
 * Shows the signed-in user's contacts as an expandable, grouped list with a search box as its
 * header and a pinned group bar. It reacts to events from the contact data, connection, presence
 * and conversation models that PortraitManager returns. A click on a contact either starts a
 * session or opens a confirmation dialog, and the dialog callbacks act on that contact later.
 * mCurrentGroup and mCurrentContact are set by clicks and context menus, then read when dialogs
 * are built and confirmed. doInitFindView must run before doInit, because doInit uses the views it
 * finds.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.protocol.entity.Contact;
import cn.com.prinofen.protocol.client.data.ContactGroup;
import cn.com.prinofen.core.protocol.entity.IMSession;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.logic.data.CurrentUser;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.logic.ContactOperation;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SystemContactHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.ContactAdapter;
import cn.com.prinofen.android.ui.view.PinnedHeaderExpandableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人界面
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, InputDialogListener2 {

	/**
	 * Both ids sit near Integer.MAX_VALUE so they stay clear of the small literal ids 40 and 29.
	 * They are final ints with constant initializers, which makes them constant variables that
	 * onOptionsItemSelected can use as case labels.
	 */
	private final int fMenuSavePrinofenContactToSystemContact = Integer.MAX_VALUE - 100;
	private final int fMenuDeleteSystemContactFromPrinofenContact = Integer.MAX_VALUE - 101;
	ContactAdapter mAdapter;
	EditText mEditTextSearch;
	PinnedHeaderExpandableListView mListView;

	/**
	 * Holds Integer group positions that the user expanded while not searching. An action-2 data
	 * refresh reads it to restore which groups are open.
	 */
	List mExpandGroupPositions = new ArrayList();

	/**
	 * Set by child clicks, the settings click and the context menu. Read by onCreateDialog,
	 * onCheckedChanged and the warning-dialog OK handler, so it must be set before showDialog.
	 */
	Contact mCurrentContact;
	
	ContactGroup mCurrentGroup;
	
	private ContactGroup mCurrentGroupContact;
	
	/**
	 * When true, the next action-2 refresh reapplies mExpandGroupPositions and then clears this
	 * flag.
	 */
	boolean mIsExpandGroup = false;
	
	/**
	 * When true, the next action-6 result expands every group that has children, once.
	 */
	boolean mIsFirstSearch = false;
	
	private SystemContactHelper mTest;
	/**
	 * Set by connection action 15. Together with CurrentUser.isContactsLoaded it decides whether
	 * the save-to-system-contacts menu item appears.
	 */
	private boolean mIsFeiontContactsOver;

	Button mButtonClearSearch;
	private View mHeaderViewSearchbox;
	private View mViewPinned;
	private View mViewEmptyFilter;
	private boolean mNeedToExpandGroup;

	/**
	 * 添加联系人
	 */
	private void addBuddy() {
		// Explicit intent to the add-contact catalog screen; nothing is passed to it.
		Intent intent = new Intent();         
		intent.setClass(this, AddContactCatalogActivity.class);
        startActivity(intent);
	}
	
	/**
	 * 添加指定联系人为好友
	 * 
	 * @param group
	 *            好友所在的分组
	 * @param contact
	 *            好友
	 */
	private void addFriend(ContactGroup group, Contact contact, boolean inClassifiedAdd) {
		// Passes the group's name as the add type, or null when there is no group. With a contact,
		// its sid, mobile number and local name are passed as well; without one, all three are
		// null.
		String contactAddType = null;
		if (contact != null) {
			if(group == null){
				contactAddType = null;
			}else {
				contactAddType = group.getName();
			}
			ChatLauncher.startAddFriend(this, contact.getSid(),
					contact.getMobileNo(), contact.getLocalName(),contactAddType);
		} else {
			   if(group == null){
					contactAddType = null;
				}else {
					contactAddType = group.getName();
				}
			ChatLauncher.startAddFriend(this, null,
					null, null, contactAddType);
		}
		return;
	}

	/**
	 * 检查分组名称是否可用
	 * 
	 * @param oldStrName
	 *            原始的名字
	 * @return 名字可用时返回true
	 */
	private boolean checkGroupName(final String oldStrName) {

		// Only the trimmed copy is checked here, but isDuplicate also receives the original text.
		// Example: "  Work " is checked as "Work", while "   " trims to empty and fails. The
		// checks run in order (empty, reserved system name, duplicate), and the first failure
		// shows a toast and returns false.
		final String strName = oldStrName.trim();
		boolean bRet = true;
		if (strName.length() == 0) {
			ToastUtils.show(R.string.group_null_error, false);
			bRet = false;
			// 系统分组的名字不允许使用
		} else if (strName.equals(getString(R.string.group_recent_sontacts))
				|| strName.equals(getString(R.string.group_default))
				|| strName.equals(getString(R.string.group_chat_contacts))) {
			ToastUtils.show(R.string.group_system_error, false);
			bRet = false;
			// 分组名字不能重复
		} else if (isDuplicate(strName, oldStrName)) {
			ToastUtils.show(R.string.group_duplicate, false);
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 创建会话
	 * 
	 * @param state
	 *            会话类型
	 */
	final void createSession(int state, Contact[] contacts) {
		// State 1 acts only on exactly one contact: it starts the session directly when presence
		// is ONLINE, otherwise it queues the contact's URI for after login. States 3 and 4 use the
		// first contact. Any other state only logs.
		ActionLogger.log((byte) 44);
		
		switch (state) {
		case 1:
			if (contacts.length == 1) {
				ActionLogger.log((byte) 42);
				if (PortraitManager.getPresence().getStatus() == PresenceStatus.ONLINE) { // 已经登录
					PortraitManager.getConversation().startSession(state, contacts[0].getUri());
				} else { // 未登录
					PortraitManager.getConversation().startSessionAfterLogin(new String[] { contacts[0].getUri() });
				}
			}
			break;

		
		case 3:
		case 4:
			PortraitManager.getConversation().startSession(state, contacts[0].getUri());
			break;

		default:
			break;
		}
	}

	/**
	 * 退出搜索
	 */
	private void endSearch() {
		// Clearing the text ends the search, because isSearch tests only this field's content.
		mEditTextSearch.setText("");// 清空搜索框
	}

	/**
	 * 展开所有分组
	 */
	private void expandAllGroup() {
		// Groups with no children are left collapsed.
		int count = mAdapter.getGroupCount();
		for (int position = 0; position < count; position++) {
			if (mAdapter.getChildrenCount(position) != 0) {
				mListView.expandGroup(position);
			}
		}
	}
	
	/**
	 * 检查分组名是否重复
	 * 
	 * @param inputGroupName
	 *            先去除名字两端空格后的名字
	 * @param name
	 *            原始的名字
	 * @return 重复时返回true
	 */
	private boolean isDuplicate(String inputGroupName, String name) {
		// True when the trimmed name equals the current group's name (compared with "" when there
		// is none), or when contact data finds a group by either the trimmed or the original name.
		// Example: renaming "Friends" to "Friends" returns true through the first test.
		return inputGroupName.equals(mCurrentGroup == null ? "" : mCurrentGroup.getName())
				|| PortraitManager.getContactData().findGroupByName((CharSequence) inputGroupName) != null
				|| PortraitManager.getContactData().findGroupByName((CharSequence) name) != null;
	}
	
	/**
	 * 是否是搜索
	 * 
	 * @return 搜索框有内容时返回true
	 */
	final boolean isSearch() {
		// Text made only of spaces does not count as a search.
		return mEditTextSearch.getText().toString().trim().length() > 0;
	}

	@Override
	protected void addInterestedThing() {

		// Only the listed action codes are delivered. onLogicEventUI tells the sources apart by
		// comparing object identity with these same getters. The conversation listener is added
		// separately in onResume.
		PortraitManager.getContactData().addListener(this, 
				new int[] { 2, 6, 104 });
		
		PortraitManager.getConnection().addListener(this, 
				new int[] { 2, 8, 14, 15 });
		
		PortraitManager.getPresence().addListener(this, 
				new int[] { 5 });
		
	}

	@Override
	protected void deleteInterestedThing() {

		PortraitManager.getContactData().removeListener(this);
		PortraitManager.getConversation().removeListener(this);
		PortraitManager.getConnection().removeListener(this);
		PortraitManager.getPresence().removeListener(this);
		
	}

	@Override
	public void doInit() {

		// The search box header is added before setAdapter, which older Android list views
		// require.
		mEditTextSearch.addTextChangedListener(new SearchTextWatcher(this));
		mListView.addHeaderView(mHeaderViewSearchbox);
		// Inflated with the list as parent, for layout params only, and not attached; the list
		// draws it as the pinned group bar.
		mViewPinned = getLayoutInflater().inflate(R.layout.item_contact_group,
				mListView, false);
		mViewPinned.findViewById(R.id.group_selector).setVisibility(View.VISIBLE);
		mListView.setPinnedHeaderView(mViewPinned);
		mListView.setEnabledDynamicAlphaEffect(false);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Holds the latest visible count. When a touch scroll starts, the preload count
			// becomes that count plus 2, so 8 visible rows give 10.
			int visibleItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, 
					int visibleItemCount, int totalItemCount) {
				mListView.onPinnedHeaderScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
				this.visibleItemCount = visibleItemCount;
			}

			//是SCROLL_STATE_TOUCH_SCROLL(手指接触状态)还是SCROLL_STATE_FLING(手指离开状态下的惯性滑动）
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
				{
					PortraitManager.getPortraitLoader().setPreloadCount(visibleItemCount+2);
				}
			}
		});
		
		// 设置分组栏的逻辑监听（比如：分组栏的点击响应）
		mListView
				.setOnPinnedHeaderClickLisenter(new PinnedHeaderClickListener(
						this));
		// 设置分组栏的逻辑监听（比如：分组栏的长点击点击响应）
		mListView
				.setOnPinnedHeaderLongClickLisenter(new PinnedHeaderLongClickListener(
						this));

		mAdapter = new ContactAdapter(this, mListView);
		mListView.setAdapter(mAdapter);

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The current group and contact are stored before any showDialog, because the
				// dialog builders and OK handlers read them.
				mEditTextSearch.clearFocus();
				
				Contact contact = mAdapter.getChild(groupPosition,
						childPosition).getContact();

				ContactGroup group = mAdapter
						.getGroup(groupPosition);

				int typeLevel = contact.getClientType();
				int type = contact.getListType();

				mCurrentGroup = group;
				mCurrentContact = contact;

				// List types 0 and 1 both send client types 0 and 2 to the add-again dialog. Type
				// 0 then shows the blacklist-exit confirmation for a blocked contact, otherwise a
				// state-1 session. Type 1 uses state 4 when IM is available, does nothing when
				// blocked, otherwise uses state 1. Type 2 asks to add a friend only when that is
				// enabled.
				switch (type) {
				case 0: 
					if (typeLevel == 0
							|| typeLevel == 2) {
						showDialog(SysConstants.DIALOG_ADD_CONTACT_AGAIN);
					} else if (contact.isBlocked()) {
						if (contact.isBlocked()) { 
							showDialog(SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM);
						}
					} else {
						createSession(1,
								new Contact[] { contact });
					}
					break;
				case 1: 
					if (typeLevel == 0
							|| typeLevel == 2) {
						 showDialog(SysConstants.DIALOG_ADD_CONTACT_AGAIN);
					} else if (contact.isImAvailable()) { 
						createSession(
								4,
								new Contact[] { contact });
					} else if (contact.isBlocked()) { 
						 // 黑名单中的联系人不创建会话
					} else {
						createSession(1,
								new Contact[] { contact });
					}
					break;
				case 2:
					 if (AppContext.isAddFriendEnabled()) {
						 showDialog(SysConstants.DIALOG_CONFIRM_ADD_FRIEND);
					 }
					break;
				default:
					break;
				}
				Logger.debug("open session",""+System.currentTimeMillis());
				// Returning true consumes the click, so the list does no default child handling.
				return true;
			}
		});

		// Returning false lets the list keep its own scrolling and clicks. The first move of each
		// gesture sets the loader's scroll direction to true when the finger moved downward: down
		// at Y 100 and a move at 130 gives true. isSeted stops later moves from changing it.
		mListView.setOnTouchListener(new Button.OnTouchListener() {

			boolean isSeted = false;// 是否已经设置
			float startY;// 触碰屏幕的Y坐标

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isSeted = false;
					startY = event.getY();
					ToastUtils.hideSoftInput(ContactActivity.this, mEditTextSearch);
					mEditTextSearch.setSelected(false);
					mEditTextSearch.clearFocus();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isSeted) {
						PortraitManager.getPortraitLoader().setScrollDirection(startY < event.getY());
						isSeted = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					PortraitManager.getPortraitLoader().setScrollDirection(startY < event.getY());
					isSeted = false;
					break;

				default:
					break;
				}
				return false;
			}
		});
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				mEditTextSearch.clearFocus();
				// 非搜索状态下记录分组的展开状态
				if (!isSearch()) {
					if (parent.isGroupExpanded(groupPosition))
						mExpandGroupPositions.remove((Integer) groupPosition);
					else
						mExpandGroupPositions.add(Integer.valueOf(groupPosition));
				}
				return false;
			}
		});
		// 注册联系人菜单
		registerForContextMenu(mListView);

       //作为子Activity时，使用父Activity作为环境
		mTest = new SystemContactHelper(isChild() ? getParent():this);
	}

	@Override
	public void doInitFindView() {

		// Inflated without a parent; doInit later attaches it as the list header.
		mHeaderViewSearchbox = getLayoutInflater().inflate(
				R.layout.item_contact_searchbox, null);
		mEditTextSearch = (EditText) mHeaderViewSearchbox.findViewById(R.id.edittext_search);
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();
		mButtonClearSearch = (Button) mHeaderViewSearchbox.findViewById(R.id.button_clear_search);
		mButtonClearSearch.setOnClickListener(this);
		mViewEmptyFilter = findViewById(R.id.imageview_empty_filter);
		mListView = (PinnedHeaderExpandableListView) findViewById(R.id.listview_contact);

	}

	@Override
	protected int getContentView() {

		return R.layout.activity_contact;
		
	}

	@Override
	protected LayoutState getDefaultLayout() {

		// The screen stays in the loading layout until an action-2 refresh brings a non-empty
		// group list.
		return LayoutState.LOADING;
	}
	
	synchronized boolean isNeedToExpandGroup() {
		return mNeedToExpandGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox's tag must be a TextView. Its text switches between the plain delete
		// confirmation and the blacklist variant, both showing the current contact's display name.
		if (isChecked) {
			((TextView)buttonView.getTag()).setText(getString(R.string.delete_confirm_addToBlackList, mCurrentContact.getDisplayName()));
		}else {
			((TextView)buttonView.getTag()).setText(getString(R.string.delete_confirm, mCurrentContact.getDisplayName()));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_set_view:
		case R.id.headLinear:
			
			// The tag must map "group" and "child" to positions; a missing key makes the unboxing
			// to int throw.
			HashMap<String, Integer> map= (HashMap<String, Integer>) v.getTag();
			int groupPosition=map.get("group");
			int childPosition=map.get("child");
			
			mCurrentGroup=mAdapter.getGroup(groupPosition);
			mCurrentContact=mAdapter.getChild(groupPosition,childPosition).getContact();
	
			
			// Moving is offered only for list types other than 2, when the adapter has groups and
			// the contact belongs to at least one group id.
			Boolean canMoveToGroup = false;
			if (mCurrentContact.getListType() != 2
					&& mAdapter.getGroupCount() > 0
					&& BossList.splitGroupIds(mCurrentContact.getGroupIds()).length > 0) {
				canMoveToGroup = true;
			}
			// The contact is sent as bytes from toBytes. If serializing throws IOException, the
			// trace is printed and no screen opens.
			try {
				Intent intent = new Intent(this,ContactManagerActivity.class);
				intent.putExtra("canMoveToGroup", canMoveToGroup);
				intent.putExtra("contact_curr_groupid", mCurrentGroup.getId());
				intent.putExtra("obj", mCurrentContact.toBytes());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.button_clear_search:
			endSearch();
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 41 and 42 come from onCreateContextMenu; both dialogs act on mCurrentGroup.
		switch (item.getItemId()) {
		case 41:// 重命名分组
			showDialog(SysConstants.DIALOG_GROUP_RENAME);
			break;
		case 42:// 删除分组
			showDialog(SysConstants.DIALOG_GROUP_REMOVE);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// When menuInfo is not an expandable-list type, groupPos stays -1 and no entries are
		// added. A long press on a child row also sets the current group but adds no items.
		int groupPos = -1;
		int type = 0;
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			long packedPos = info.packedPosition;
			groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
			type = ExpandableListView.getPackedPositionType(packedPos);
		}

		if (groupPos != -1) {
			mCurrentGroupContact = mAdapter.getGroup(groupPos);
			mCurrentGroup = mCurrentGroupContact;
			if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
				menu.setHeaderTitle(mAdapter.getGroup(groupPos)
						.getName());
				// System groups get no entries. Other groups can be renamed, but removed only when
				// they have no children.
				if (mCurrentGroup != null
						&& !AppContext.isSystemGroup(mCurrentGroup)) {
					menu.add(0, 41, 0,
							R.string.rename_group);
					if (mAdapter.getChildrenCount(groupPos) == 0) {
						menu.add(0, 42, 0,
								R.string.remove_group);
					}
				}
			}
		}
		return;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs use the parent activity as their context. showDialog reuses a dialog until
		// removeDialog is called, which is why every callback removes its dialog: the rename box
		// is then rebuilt with the current group's name next time.
		Dialog dialog = null;
		switch (id) {
		case SysConstants.DIALOG_GROUP_ADD:// 添加分组
			dialog = DialogFactory.createInputDialog(this.getParent(), id, null, null,
					getString(R.string.dialog_entryGroupName), "", 10, this);
			break;
		case SysConstants.DIALOG_GROUP_RENAME:// 修改分组名称
			dialog = DialogFactory.createInputDialog(this.getParent(),id, null, null,
					getString(R.string.dialog_entryGroupName),mCurrentGroup.getName(), 10,this);
			break;
		case SysConstants.DIALOG_GROUP_REMOVE:// 删除分组
			dialog = DialogFactory.createWarningDialog((Context) this.getParent(), id,
					getString(R.string.dialog_group_remove), getString(android.R.string.ok), getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;

		case SysConstants.DIALOG_ADD_CONTACT_AGAIN:
			dialog = DialogFactory.createWarningDialog((Context) this.getParent(), id,
					getString(R.string.dialog_add_contact_again), getString(android.R.string.ok), getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;

		case SysConstants.DIALOG_CONFIRM_ADD_FRIEND:
			dialog = DialogFactory.createWarningDialog((Context) this.getParent(), id,
					getString(R.string.dialog_confirm_add_friend), getString(android.R.string.ok), getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;
		case SysConstants.DIALOG_QUIT_TO_BLACKLIST_CONFIRM:
			dialog = DialogFactory.createWarningDialog((Context) this.getParent(), id,
					getString(R.string.quit_to_blacklist_confirm, mCurrentContact.getDisplayName()),getString(android.R.string.ok), getString(android.R.string.cancel),
					(WarningDialogListener) this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The list is nulled here, which is why the action-2 refresh checks it for null.
		endSearch();
		if (mExpandGroupPositions != null) {
			mExpandGroupPositions.clear();
			mExpandGroupPositions = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onInputDialogCancel(int id) {
		removeDialog(id);
	}
	
	@Override
	public boolean onInputDialogOK(int id, String inputString, TextView view) {
		switch (id) {
		case 24:
			// 判断分组名称是否可以使用
			if (checkGroupName(inputString)) {
				BossList.addGroup(inputString);
			} else {
				return false;
			}
			break;
		case 25:
			if (checkGroupName(inputString)) {
				BossList.renameGroup(mCurrentGroup.getId(),
						inputString);
			} else {
				return false;
			}
			break;

		default:
			break;
		}
		removeDialog(id);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first leaves an active search, otherwise it returns to the desktop; the key is
		// consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearch()) {
				endSearch();
			} else {
				backToDesk();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onLogicEventUI(Object modelObj, int action, Object[] datas) {

		if (modelObj == PortraitManager.getConnection()) {
			switch (action) {

			// Connection actions 2 and 8 end any search. Action 14 turns on the adapter's offline
			// mode, and presence action 5 turns it off.
			case 2:
			case 8:
				endSearch();
				break;

			case 14:
				mAdapter.setOfflineMode(true);
				break;
				
			case 15:
				mIsFeiontContactsOver = true;
				break;
			default:
				break;
			}
		} else if (modelObj == PortraitManager.getPresence()) {
			switch (action) {
			case 5:
				mAdapter.setOfflineMode(false);
				break;
			default:
				break;
			}
		} else if (modelObj == PortraitManager.getConversation()) {
			switch (action) {
			case 1:
				IMSession imSession = (IMSession) datas[0];
				//不是BaseCoalitionUniActivity创建的会话时，跳转到聊天界面
				if(datas.length <= 1 || !(datas[1] instanceof String) || !((String) datas[1]).equals("BaseCoalitionUniActivity")){
					ChatLauncher.startChat(this, imSession.getId());
				}
				
				break;
			}
		} else if (modelObj == PortraitManager.getContactData()) {
			
			// Handled before the length guard below; datas[0] must be a Boolean.
			if(action == 104) {
				boolean result = (Boolean) datas[0];
				
				if(result) {
					ToastUtils.show(R.string.delet_contact_success, false);
				} else {
					ToastUtils.show(R.string.delet_contact_fail, false);
				}
			}
			
			// Actions 2 and 6 need at least four entries: a map, the group list and two more maps,
			// all handed to the adapter.
			if (datas != null && datas.length > 3) {
				switch (action) {
				case 2:
					List arrGroups =(List)datas[1];
					// An empty or null group list leaves the layout state as it is and shows the
					// empty-filter image.
					if(arrGroups!= null && !arrGroups.isEmpty())
					{
					   switchLayout(LayoutState.NORMAL);
					   mViewEmptyFilter.setVisibility(View.GONE);
					} else {
						mViewEmptyFilter.setVisibility(View.VISIBLE);
					}
					
					mAdapter.setData((Map) datas[0], arrGroups,
							          (Map) datas[2],(Map) datas[3]);
					if (mIsExpandGroup) {
						if (mExpandGroupPositions != null) {
							int count = mAdapter.getGroupCount();
							for (int position = 0; position < count; position++) {
								// indexOf autoboxes the position to match the stored Integers.
								// Example: saved [0, 2] with three groups expands 0 and 2 and
								// collapses 1.
								if (mExpandGroupPositions.indexOf(position) >= 0) {
									if (!mListView.isGroupExpanded(position)) {
										mListView.expandGroup(position);
									}
								} else {
									if (mListView.isGroupExpanded(position)) {
										mListView.collapseGroup(position);
									}
								}
							}
						}
						mIsExpandGroup = false;
					}
					break;
				case 6:
					
					// A search result always shows the empty-filter view before the adapter takes
					// the filtered data.
					mViewEmptyFilter.setVisibility(View.VISIBLE);
					mAdapter.setData((Map) datas[0], (List) datas[1],
							(Map) datas[2], (Map) datas[3]);
					
					if(mIsFirstSearch){
						expandAllGroup();
						mIsFirstSearch=false;
					}
					
					break;
				default:
					break;
					
				}
				
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case 40:
			showDialog(SysConstants.DIALOG_GROUP_ADD);
			break;
			
		case 29:
			// Logs the action, then opens the add-contact catalog.
			ActionLogger.log((byte) 26);
			addBuddy();
			break;
			
		case fMenuSavePrinofenContactToSystemContact: {
			mTest.saveToSystemContacts();
		}
			break;
		case fMenuDeleteSystemContactFromPrinofenContact:{
			mTest.deleteSystemContacts();
		}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ToastUtils.hideSoftInput(this, mEditTextSearch);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is rebuilt on every prepare, and clearing it first stops items from piling up.
		// Both system-contact items require helper support; saving also requires the contacts to
		// be loaded.
		menu.clear();
		menu.add(28, 40, 1, R.string.menu_group_manage_add)
				.setIcon(R.drawable.icon_menu_add);
		if (mTest.isSupported()) {
			if (mIsFeiontContactsOver || CurrentUser.isContactsLoaded() ) {
				menu.add(28, fMenuSavePrinofenContactToSystemContact, 1,
						R.string.menu_save_prinofen_contact_to_system_contact).setIcon(R.drawable.ic_launcher_prinofen);
			}
			menu.add(28, fMenuDeleteSystemContactFromPrinofenContact, 1,
					R.string.menu_delete_system_contact_from_prinofen_contact).setIcon(R.drawable.ic_launcher_prinofen);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		
		// Registered on every resume for action 1 and removed in deleteInterestedThing.
		PortraitManager.getConversation().addActionListener(this, 1);
		if (mEditTextSearch!= null)
		{
			mEditTextSearch.clearFocus();
		}
		
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false means no search UI is launched from the search key.
		return false;
	}

	@Override
	public void onStart() {
		// Removes the contact-data dialog on both start and stop, so a cached one is never shown
		// again.
		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		super.onStart();
	}
	
	@Override
	protected void onStop() {

		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		super.onStop();
	}

	@Override
	public void onWarningDialogCancel(int id) {
		removeDialog(id);
	}

	@Override
	public void onWarningDialogOK(int id) {
		switch (id) {
		case 251:
			// Removal is refused while fewer than two non-system groups exist. With one system
			// group and "Work", the count is 1, so a toast is shown and the group is kept. The
			// dialog is still removed after the break.
			int counts = 0;
			List groupsList=PortraitManager.getContactData().getGroups();
			for(int i=0;i<groupsList.size();i++){
				ContactGroup group=(ContactGroup)groupsList.get(i);
				if (!AppContext.isSystemGroup(group)) {
					counts++;
				}
			}
			if (counts < 2) {
				ToastUtils.show(R.string.group_last_cant_remove, false);
				break;
			} else {
				// 按照正常情况出发删除分组操作
				
				BossList.removeGroup(mCurrentGroup.getId());
				mCurrentGroup = null;// 删除分组设置为当前分组为空
			}
			break;

		// Both ids add the current contact into the current group; only the boolean argument
		// differs.
		case 361:
			addFriend(mCurrentGroup, mCurrentContact, true);
			break;
			
		case 362:
			addFriend(mCurrentGroup, mCurrentContact, false);
			break;
			
			
		case 331:
			ContactOperation.quitBlacklist(
					mCurrentContact.getId());
		default:
			break;
		}
		// Runs for every id, so each confirmed dialog is rebuilt from scratch the next time it is
		// shown.
		removeDialog(id);
	}



}
