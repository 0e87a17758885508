/*
 * Shows the phone's address book as a searchable list with a search-box header, pinned section
 * headers and a letter index. Contact lists arrive as event 14 from the system contact manager and
 * are stored in mContacts. If the list is idle, fMsgSetData is posted to mHandler after 100 ms;
 * otherwise mIsWaitSetData is raised and the scroll listener posts the message once scrolling
 * stops. Row taps branch on the tapped view's id and on the item's type and status to open
 * add-buddy, details or conversation screens, or to start an IM session. The conversation manager
 * is listened to only between onResume and onPause, and its session-created event opens
 * ConversationActivity. doInit uses the views that doInitFindView looks up, so the lookups must
 * happen first.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.im.model.Contact;
import cn.com.prinofen.core.im.model.IMSession;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.adapters.ContactForSystemAdapter;
import cn.com.prinofen.android.ui.view.GuideDialog;
import cn.com.prinofen.android.ui.view.PinnedHeaderListView;
import cn.com.prinofen.android.ui.view.RapidIndexView;

import java.io.IOException;
import java.util.List;

/** 系统通讯录列表页面 */
public class ContactForSystemActivity extends BaseActivity {

	/* *************************** Variables ************************************ */
	/** 隐藏索引提示的handler消息 */
	private final int fMsgGoneToastIndex = 1;
	/** 设置数据的消息 */
	private final int fMsgSetData = 2;
	/** 过滤消息 */
	private final int fMsgFilterOnResume = 3;
	/** 设置数据的延时 */
	private final long fMsgDelayMillisSetData = 100L;
	/** 去掉提示索引的延时 */
	private final long fMsgDelayMillisGoneToastIndex = 500L;

	/** 刷新系统联系人 */
	private final int fMenuItemRefreshSystemContact = -1;
	/** 群发手机短信 */
	private final int fMenuItemMultiuserSms = -2;
	/** 发起飞信群聊 */
	private final int fMenuItemMultiuserChat = -3;

	/** 适配器 */
	ContactForSystemAdapter mAdapter;
	/** 联系人列表控件 */
	PinnedHeaderListView mListView;
	/** 快速滑动提示文本控件 */
	TextView mTextViewToastIndex;
	/** 界面控件 */
	Activity mActivity;
	/** 联系人列表数据 */
	List mContacts;
	/** 是否填充数据，用于标记在跟新数据的时候，停止填充数据 */
	boolean mIsWaitSetData;

	/** 索引工作类 */
	private RapidIndexView mRapidIndexView;
	/** 监听 */
	private View.OnClickListener mOnClickListener;

	/** 搜索 */
	EditText mEditTextSearch;
	/** 清除搜索按钮 */
	Button mButtonClearSearch;
	/** 联系人过滤适配器 */
	ContactForSystemAdapter.KeywordFilter mFilter;
	/** 过滤类 */
	Filter.FilterListener mFilterListener;
	/** 过滤后的空的View */
	View mViewEmptyFilter;
	/** 搜索框 */
	private View mHeaderViewSearchbox;

	/** 最后选择的联系人，用于通过权限判断后，启动会话时使用 */
	ContactItem mFinalContact;
	/** 当前的滚动状态 */
	int mScrollState = 0;
	/**
	 * Created in doInit; it receives the three message codes above, and onDestroy removes any that
	 * are still pending.
	 */
	Handler mHandler;
	private UserProperties mUserProperties;
	/**
	 * Built in onResume only when no guide is already showing; onPause dismisses it if it is
	 * visible.
	 */
	private GuideDialog mNoviceGuideView;

	/* ********************************* Methods ********************************** */
	/**
	 * 增加关注的事件
	 */
	@Override
	protected void addInterestedThing() {
		// 增加对通讯录管理类的监听
		PortraitManager.getSystemContactManager().addListener(this, new int[] { 14 });
		// 增加对个人资料管理类的监听
		PortraitManager.getProfileManager().addListener(this, new int[] { 2, 8 });

	}

	/**
	 * 清除关注事件的监听
	 */
	@Override
	protected void deleteInterestedThing() {
		// 清除对通讯录管理类的监听
		PortraitManager.getSystemContactManager().removeListener(this);
		// 清除对个人资料管理类的监听
		PortraitManager.getProfileManager().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_contact_for_system;
	}

	@Override
	protected LayoutState getDefaultLayout() {
		return LayoutState.LOADING;
	}

	@Override
	public void doInit() {
		mActivity = this;
		// May be null; the group-SMS menu branch checks for this and does nothing when it is.
		this.mUserProperties = getApp().getUserProperties();

		mHandler = new ContactHandler(this);

		// Reacts only to the clear button, and only while the box holds non-blank text.
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.equals(mButtonClearSearch) && isSearch()) {
					endSearch();
				}
			}
		};

		// Shows the empty-result view only when the filter matched nothing. For example, a count
		// of 0 gives VISIBLE and a count of 3 gives GONE.
		mFilterListener = new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				// 数据为空时，显示无匹配记录
				mViewEmptyFilter.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
			}
		};

		// Starts the search box unfocused and unselected; onResume and list touches do the same
		// again.
		mEditTextSearch.setSelected(false);
		mEditTextSearch.clearFocus();

		mEditTextSearch.addTextChangedListener(new SearchTextWatcher(this));

		// After a search action hides the keyboard, returning false lets the EditText keep its
		// default handling.
		mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					ToastUtils.hideSoftInput(ContactForSystemActivity.this, mEditTextSearch);
				}
				return false;
			}
		});

		// Logs a tap on the search box when the finger lifts; returning false still lets the
		// EditText take focus.
		mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ActionLogger.record((byte) -57);
				}
				return false;
			}
		});

		mButtonClearSearch.setOnClickListener(mOnClickListener);

		// Added before setAdapter below. From here on, list positions include this header, which
		// the item-click handler has to subtract.
		mListView.addHeaderView(this.mHeaderViewSearchbox);

		// Inflated with the list as its layout parent but not attached, so its layout params match
		// the list.
		mListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_list_pinned_header, mListView, false));
		// 禁止动态渐变特效
		mListView.setEnabledPinnedHeaderDynamicAlphaEffect(false);

		mAdapter = new ContactForSystemAdapter(ContactForSystemActivity.this, mListView);
		// The cast relies on this adapter's getFilter returning its KeywordFilter.
		mFilter = (ContactForSystemAdapter.KeywordFilter) mAdapter.getFilter();
		mListView.setAdapter(mAdapter);
		// Tracks one gesture at a time: ACTION_DOWN resets isSeted, records the start Y and drops
		// keyboard focus, and only the first ACTION_MOVE reports a direction. Returning false
		// leaves scrolling to the list.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			float startY;
			boolean isSeted = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.isSeted = false;
					this.startY = event.getY();
					ToastUtils.hideSoftInput(ContactForSystemActivity.this, mEditTextSearch);
					mEditTextSearch.setSelected(false);
					mEditTextSearch.clearFocus();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!this.isSeted) {
						// The direction counts as down only when the finger has moved lower. For
						// example, a start Y of 100 and a current Y of 140 gives true, and a
						// current Y of 100 gives false.
						PortraitManager.getScrollTracker().setScrollingDown(this.startY >= event.getY() ? false : true);
						this.isSeted = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture reports the direction again and re-arms the one-shot
					// flag.
					PortraitManager.getScrollTracker().setScrollingDown(this.startY >= event.getY() ? false : true);
					this.isSeted = false;
					break;

				default:
					break;
				}
				return false;
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int visibleItemCount;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Called for every scroll frame so the pinned header follows the first visible
				// position.
				mListView.onPinnedHeaderScroll(firstVisibleItem);
				this.visibleItemCount = visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				mScrollState = scrollState;

				// When the list comes to rest, the filter is resumed through the handler, and a
				// contact list that arrived mid-scroll is applied after 100 ms. Any other state
				// pauses the filter.
				if (mScrollState == SCROLL_STATE_IDLE) {
					mHandler.sendEmptyMessage(fMsgFilterOnResume);
					if (mIsWaitSetData) {
						mHandler.sendEmptyMessageDelayed(fMsgSetData, fMsgDelayMillisSetData);
					}
				} else {
					mFilter.onPause();
				}
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					// Reports the visible rows plus two when a touch scroll begins. For example, 8
					// rows on screen gives 10.
					PortraitManager.getScrollTracker().setVisibleCount(this.visibleItemCount + 2);
				}

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEditTextSearch.clearFocus();

				// The position counts the search header, so the header count is subtracted. With
				// one header, position 3 maps to adapter item 2. mFinalContact is set before the
				// null check, so a null item also clears it.
				ContactItem contactItem = (ContactItem) mAdapter.getItem(position - mListView.getHeaderViewsCount());
				mFinalContact = contactItem;

				if (contactItem == null) {
					return;
				}

				// 判断是添加好友按钮
				if (view.getId() == R.id.linearlayout_add_system_buddy) {
					// Opens the add-contact screen with the formatted mobile number and the local
					// name.
					ActionLogger.record((byte) -66);
					Intent intent = new Intent(ContactForSystemActivity.this, AddContactActivity.class);
					intent.putExtra("MOBILE_NUM", AppContext.formatMobileNumber(contactItem.getMobile()));
					intent.putExtra("LOCAL_NAME", contactItem.getName());
					startActivity(intent);
				}// 判断是查看明细按钮
				else if (view.getId() == R.id.imageview_portrait) {
					// 系统联系人
					if (contactItem.getType() == 1) {
						// A portrait tap on a type 1 item opens the system-contact details.
						// startActivity sits inside the try, so nothing opens if serialize throws.
						ActionLogger.record((byte) -53);
						try {
							Contact contact = contactItem.getContact();

							Intent intent = new Intent(ContactForSystemActivity.this, SystemContactManagerActivity.class);
							intent.putExtra("type", 17);
							intent.putExtra("obj", contact.serialize());
							startActivity(intent);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 非系统联系人
					else {
						// Here startActivity sits outside the try, so a serialize failure still
						// opens ContactManagerActivity, but without the "obj" extra.
						ActionLogger.record((byte) -56);
						Intent data = new Intent(ContactForSystemActivity.this, ContactManagerActivity.class);
						try {
							data.putExtra("obj", contactItem.<Contact>getContact().serialize());
						} catch (IOException e) {
							e.printStackTrace();
						}
						startActivity(data);
					}
				} else if (contactItem.getType() == 2 || contactItem.getType() == 3) {
					// Only items of type 2 or 3 with status 0 or 1 act here. An unblocked contact
					// gets a one-to-one session; a blocked one first gets a confirm dialog. Other
					// statuses do nothing.
					Contact friend = contactItem.getContact();
					if (contactItem.getStatus() == 0 || contactItem.getStatus() == 1) {
						if (!contactItem.isBlocked()) {
							createSession(1, new Contact[] { friend });
						} else {
							// When the activity is a child, as under the tab group, the dialog is
							// built on the parent activity.
							DialogFactory.createConfirmDialog(mActivity.getParent() == null ? mActivity : mActivity.getParent(), -1,
									getString(R.string.quit_to_blacklist_confirm, contactItem.getName()),
									getString(android.R.string.ok),
									getString(android.R.string.cancel),
									new BlacklistConfirmListener(this, friend)).show();
						}
					}
				} else if (contactItem.getType() == 1) {
					// A row tap on a type 1 item opens a conversation with the serialized contact.
					// Any exception is printed, and no screen opens.
					ActionLogger.record((byte) -55);
					try {
						Contact contact = contactItem.getContact();

						Intent data = new Intent(ContactForSystemActivity.this, ConversationActivity.class);
						data.putExtra("type", 17);
						data.putExtra("obj", contact.serialize());
						startActivity(data);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		});

		// Letter touches on the quick index go to LetterTouchListener.
		mRapidIndexView.setOnTouchLetterListener(new LetterTouchListener(this));
	}

	/*
	 * 初始化控件
	 */
	@Override
	public void doInitFindView() {
		// Inflated with no parent because doInit adds it to the list as a header rather than to
		// the activity layout.
		this.mHeaderViewSearchbox = getLayoutInflater().inflate(R.layout.item_contact_for_system_searchbox, null);
		mEditTextSearch = (EditText) this.mHeaderViewSearchbox.findViewById(R.id.edittext_search_for_system);
		mButtonClearSearch = (Button) this.mHeaderViewSearchbox.findViewById(R.id.button_clear_search_for_system);

		mViewEmptyFilter = findViewById(R.id.image_empty_filter);
		mListView = (PinnedHeaderListView) findViewById(R.id.listview_contact_merged);
		mTextViewToastIndex = (TextView) findViewById(R.id.textview_toast_index);
		mRapidIndexView = (RapidIndexView) findViewById(R.id.rapidindexview);
	}

	protected void onDestroy() {
		// Clears any search before the adapter is destroyed.
		if (isSearch()) {
			endSearch();
		}

		mAdapter.destroy();

		// Drops pending messages so none are handled after the activity is gone.
		mHandler.removeMessages(fMsgGoneToastIndex);
		mHandler.removeMessages(fMsgSetData);
		mHandler.removeMessages(fMsgFilterOnResume);
		super.onDestroy();
	}

	protected void onPause() {
		if (null != mNoviceGuideView && mNoviceGuideView.isGuideShowing()) {
			mNoviceGuideView.dismissGuide();
		}
		// Balances the addListener call in onResume, so session events reach this screen only
		// while it is in the foreground.
		PortraitManager.getConversationManager().removeListener(this);
		ToastUtils.hideSoftInput(this, mEditTextSearch);
		super.onPause();
	}

	/**
	 * 处理逻辑层事件
	 */
	@Override
	protected void onLogicEventUI(Object obj, int type, Object[] params) {
		// 个人资料事件
		if (obj == PortraitManager.getProfileManager()) {
			// Profile events 2 and 8 end any active search; other types are ignored.
			switch (type) {
			case 2:
			case 8:
				if (isSearch()) {
					endSearch();
				}
				break;
			}
		}
		// 接收会话事件
		else if (obj == PortraitManager.getConversationManager()) {

			// Conversation events need exactly two params; anything else is ignored.
			if (params == null || 2 != params.length) {
				return;
			}
			switch (type) {
			// 发起会话
			case 1:
				// For event 1, the first param is expected to be the new IMSession.
				IMSession imSession = (IMSession) params[0];

				// 由BaseCoalitionUniActivity发起的会话不在此处理
				if (params.length > 1 && params[1] instanceof String && ((String) params[1]).equals("BaseCoalitionUniActivity")) {
					// Sessions started by BaseCoalitionUniActivity are ignored here.
					return;
				}

				// 打开会话页面
				Intent data = new Intent(this, ConversationActivity.class);
				data.putExtra("CONTACT_KEY_IMSESSION", imSession.getSessionId());

				// mFinalContact is the last tapped item; for type 3 its name is also passed to the
				// conversation.
				if (mFinalContact != null && 3 == mFinalContact.getType()) {
					data.putExtra("cn.com.prinofen.android.ui.activities.ConversationActivity.ACTIVITY_KEY_SYSTEM_CONTACT_NAME", mFinalContact.getName());
				}
				startActivity(data);
				break;

			default:
				break;
			}
		}
		// 接收刷新联系人列表页面
		else if (obj == PortraitManager.getSystemContactManager()) {
			switch (type) {
			// 获取联系人列表
			case 14:
				// For event 14, a List in params[0] replaces mContacts. A true Boolean in
				// params[1] also shows the refresh-done toast, and both checks are independent.
				if (params != null) {
					if (params.length > 0 && params[0] instanceof List) {
						this.mContacts = (List) params[0];

						if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							mHandler.sendEmptyMessageDelayed(this.fMsgSetData, this.fMsgDelayMillisSetData);
						} else {
							mIsWaitSetData = true;
						}
					}
					// The null check comes before the unboxing cast.
					if (1 < params.length && null != params[1] && (Boolean) params[1]) {
						ToastUtils.showToast(R.string.system_contact_refresh_ok, false);
					}
				}

				break;
			}
		}

	}

	/**
	 * 创建会话
	 * 
	 * @param userType 用户类型
	 * @param contacts 会话的联系人
	 */
	final void createSession(int userType, Contact[] contacts) {
		// Type 1 acts only when there is exactly one contact: it creates an offline session unless
		// the user's own presence is ONLINE, and a normal session otherwise. Type 3 uses the first
		// contact and then falls through to default, which only breaks.
		ActionLogger.record((byte) 44);
		switch (userType) {
		case 1:
			if (contacts.length == 1) { // 单聊
				ActionLogger.record((byte) 42);
				
				PresenceStatus myPresence = PortraitManager.getUserManager().getPresenceStatus();
				if (myPresence != PresenceStatus.ONLINE) {
					PortraitManager.getConversationManager().createOfflineSession(new String[] {contacts[0].getUserId()});
				}
				else {
					PortraitManager.getConversationManager().createSession(userType, contacts[0].getUserId());
				}
			}
			break;
		case 3:
			PortraitManager.getConversationManager().createSession(userType, contacts[0].getUserId());
		default:
			break;
		}
	}

	/*
	 * 结束搜索，清空搜索框
	 */
	final void endSearch() {
		// Clearing the text makes isSearch false; if the list has children, selection 0 returns to
		// the top, where the search header sits.
		mEditTextSearch.setText(null);
		// 回到列表顶部
		if (mListView.getChildCount() > 0) {
			mListView.setSelection(0);
		}
	}

	final boolean isSearch() {
		// Text that is only whitespace, such as "  ", does not count as a search.
		return mEditTextSearch.getText().toString().trim().length() > 0;
	}

	/**
	 * 返回键：搜索中则结束搜索，否则回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches: the first press clears a search, and a press with no
		// search goes to the desktop.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isSearch()){
				endSearch();
			}
			else {
				backToDesk();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 创建菜单
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Cleared first so repeated prepares do not add duplicate items; only the refresh item is
		// added.
		menu.clear();

		menu.add(0, fMenuItemRefreshSystemContact, 0, R.string.menu_refresh_system_contact).setIcon(R.drawable.icon_menu_refresh_system_contact);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 创建菜单后选择菜单
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case fMenuItemMultiuserChat:
			ActionLogger.record((byte) 30);
			Intent chatIntent = new Intent(ContactForSystemActivity.this, MultiSelectContactActivity.class);
			chatIntent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
			startActivity(chatIntent);
			break;
		case fMenuItemMultiuserSms:
			// A CMCC user opens multi-select in type 3. Otherwise a bind-mobile toast, or failing
			// that a limited-user toast, is shown. Nothing happens when no case matches or the
			// properties are null.
			if (null != this.mUserProperties) {
				// 判断移动用户
				final boolean cmcc = mUserProperties.isCmccUser();
				if (cmcc){
					ActionLogger.record((byte) 31);
					Intent intent = new Intent(ContactForSystemActivity.this, MultiSelectContactActivity.class);
					intent.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 3);
					startActivity(intent);
				}
				// 判断是否需要绑定手机
				else if (mUserProperties.needsBindMobile()) {
					ToastUtils.showToast(R.string.bind_mobile_number_need, false);
				}
				else if (mUserProperties.isLimitedCmccUser()) {
					ToastUtils.showToast(R.string.limited_cmcc_user, false);
				}
			}
			break;
		case fMenuItemRefreshSystemContact:
			// The refreshed list arrives later as event 14 through the listener registered in
			// addInterestedThing.
			ActionLogger.record((byte) -58);
			PortraitManager.getSystemContactManager().refresh();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {		
		// Shows the guide while its setting is true, which is the default. A new dialog is made
		// only when none is showing, on the parent when this is a child activity.
		if (AppSettings.getBoolean("show_guide_address_book", true)) {
			if (null == mNoviceGuideView || (null != mNoviceGuideView && !mNoviceGuideView.isGuideShowing())) {
				mNoviceGuideView = new GuideDialog((isChild() ? getParent() : this), R.drawable.internal_guide_address_book);
				mNoviceGuideView.setGuideListener(new GuideListener(ContactForSystemActivity.this));
				mNoviceGuideView.showGuide();
			}
		}
		// 监听会话创建事件
		PortraitManager.getConversationManager().addListener(this, 1);
		if (mEditTextSearch != null) {
			mEditTextSearch.setSelected(false);
			mEditTextSearch.clearFocus();
		}
			
		super.onResume();
	}

}
