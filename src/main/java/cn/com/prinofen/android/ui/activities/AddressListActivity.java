/*
 * Shows the phone's local contacts as a list with an A–Z side index (RapidView) and an optional
 * keyword search bar. doInit asks PortraitManager to load contacts. onLogicEventUI takes
 * PortraitManager events of logic type 1, the type registered in addInterestedThing, and feeds the
 * section list and contact map into the adapter, then picks the normal or empty layout. Search
 * mode is a flag kept in step on the adapter and on PortraitManager by startSearch and endSearch,
 * which also swap the search bar and side index. Typed text goes to
 * PortraitManager.filterContacts, and the filtered result comes back through the same event.
 * Tapping a row opens contact details, and a row's operation button opens the add-contact screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.model.ServerResponse.Contact;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.adapters.AddressListAdapter;
import cn.com.prinofen.android.ui.view.EmptyViewHelper;
import cn.com.prinofen.android.ui.view.RapidView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 本地通讯录展示列表
 * 
 */
public class AddressListActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	// 搜索的输入框
	private EditText mSearchEditText;
	/**
	 * Clear button for the search box; onTextChanged shows it only while the box holds text.
	 */
	private ImageView mClear;
	// 顶部搜索框
	private View mSearchView;

	/**
	 * The adapter's filter flag is what the back key, search key and options menu test to decide
	 * whether search mode is on.
	 */
	AddressListAdapter mAdapter;
	/**
	 * 右侧的快速查找框
	 */
	RapidView mRapidView;
	/**
	 * 上下文菜单的选择条目
	 */
	private Contact mSelItem;

	/**
	 * Toast提示控件
	 */
	TextView mToast;

	ListView mListView;
	
	/**
	 * 开始快速搜索
	 */
	private void startSearch() {
		// Both checks must pass, so a second call while already searching does nothing and the
		// listener is not stacked again by this method.
		if (!mAdapter.isFilter()) {
			if (mSearchView.getVisibility() != View.VISIBLE) {
				// 隐藏右侧边条
				mRapidView.setVisibility(View.GONE);
				mSearchView.setVisibility(View.VISIBLE);
				mSearchEditText.requestFocus();
				mSearchEditText.addTextChangedListener(this);
				mAdapter.setFilter(true);
				// PortraitManager keeps its own filter flag, so it is switched together with the
				// adapter's.
				PortraitManager.getInstance().setFilter(true);
			}
		}
	}

	/**
	 * 结束快速搜索
	 */
	private void endSearch() {
		if (mAdapter.isFilter()) {
			if (mSearchView.getVisibility() != View.GONE) {
				// Clearing the text while this activity is still a text watcher makes
				// afterTextChanged send an empty keyword to filterContacts before filtering is
				// switched off.
				mSearchEditText.setText("");
				// 显示右侧边条
				mRapidView.setVisibility(View.VISIBLE);
				mSearchView.setVisibility(View.GONE);
				mSearchEditText.removeTextChangedListener(this);
				mAdapter.setFilter(false);
				PortraitManager.getInstance().setFilter(false);
			}
		}
	}
	/**
	 * 根据右侧字索引取得相应的字符
	 */
	final char getChar(int index) {
		// Index 0–25 maps to 'A'–'Z' by adding the ASCII code of 'A' (65). Negative indexes clamp
		// to 'A' and anything above 25 becomes '#'. For example, 2 gives 'C' and 26 gives '#'.
		if (index < 0) {
			return 'A';
		}
		if (index > 25) {
			return '#';
		}
		return (char) (index + 65);
	}
	/**
	 * Touch handler for the side index: it shows a letter hint while the finger is down and jumps
	 * the list to the touched section.
	 */
	private final View.OnTouchListener m_touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((RapidView) v).setTouch(true);
				mToast.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				mToast.setVisibility(View.VISIBLE);

				break;
			case MotionEvent.ACTION_UP:
				// 隐藏提示
				((RapidView) v).setTouch(false);
				mToast.setVisibility(View.GONE);
				break;
			}
			// The strip is cut into 27 equal slots, 26 letters plus '#'. With a height of 540,
			// each slot is 540/27 = 20 px, so y = 65 gives index 3, shown as 'D'.
			int height = mRapidView.getHeight();

			final int index = (int) (y / (height / 27));
			// The index is clamped to 0..26 before asking the adapter. A result of -1 means no
			// section starts there, so the list stays where it is.
			int firstPostion = mAdapter
					.getFirstIndex(index <= 0 ? 0 : index >= 26 ? 26 : index);
			if (firstPostion != -1) {
				mListView.setSelection(firstPostion);
			}
			// The hint uses the unclamped index, because getChar does its own clamping. After
			// ACTION_UP the hint is already hidden, so its text is not updated.
			if (mToast.getVisibility() == View.VISIBLE) {
				String string = String.valueOf(getChar(index));
				mToast.setText(string);
			}
			// Consuming every event keeps later MOVE and UP events coming to this listener.
			return true;
		}
	};

	/**
	 * 切换到数据为空的视图
	 */
	private void switchEmptyView() {
		// The guard avoids switching to the empty layout again when it is already showing.
		if (currentLayout != LayoutState.EMPTY) {
			switchLayout(LayoutState.EMPTY, getString(R.string.empty_datas));
		}
	}

	/**
	 * 搜索情况下有数据为空的情况下，切换到列表为空视图
	 */
	private void switchListEmptyView() {
		// The list's own empty view is built lazily, once. It starts hidden, and ListView shows it
		// when the adapter is empty, so the search bar stays usable.
		if (mListView.getEmptyView() == null) {
			EmptyViewHelper emptyViewHelper = new EmptyViewHelper(this);
			emptyViewHelper.setEmptyText(R.string.empty_datas);
			emptyViewHelper.getView().setVisibility(View.GONE);
			mListView.setEmptyView(emptyViewHelper.getView());
			((RelativeLayout) findViewById(R.id.relativelayout_listview))
					.addView(emptyViewHelper.getView(),
							EmptyViewHelper.createLayoutParams());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The search key toggles search mode.
			if (mSearchEditText != null && mAdapter.isFilter()) {
				endSearch();
			} else {
				startSearch();
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves search mode and only finishes the activity when not searching.
			if (mAdapter.isFilter()) {
				endSearch();
			} else {
				finish();
			}
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is built in onPrepareOptionsMenu, so nothing is added here.
		return true;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onLogicEventUI(Object sender, int logicType, Object[] args) {
		if (sender == PortraitManager.getInstance()) {
			if (logicType == 1) {
				// Null args means there is nothing to show, so the full empty layout is used.
				if (args == null) {
					switchEmptyView();
				} else {
					// args[0] is the ordered section list and args[1] the contacts keyed by
					// string; both go to the adapter as they are.
					ArrayList<String> sectionsList = (ArrayList<String>) args[0];

					mAdapter.setData(sectionsList, (Map<String, Contact>) args[1]);
					// An empty result while searching uses the list's empty view so the search bar
					// stays; outside search it switches the whole screen to the empty layout.
					if (sectionsList == null || sectionsList.size() == 0) {
						if (mAdapter.isFilter()) {
							switchListEmptyView();
						} else {
							switchEmptyView();
						}
					} else {
						if (currentLayout != LayoutState.NORMAL) {
							switchLayout(LayoutState.NORMAL);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 with RESULT_OK only redraws the current adapter data; nothing is
		// reloaded.
		case 1:
			if (resultCode == RESULT_OK) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 69:
			startSearch();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare. Item 69 (search) is added only when not already
		// searching and the adapter has rows.
		menu.clear();
		if (mAdapter.isFilter() || mAdapter.isEmpty()) {
			menu.removeItem(69);
		} else {
			menu.add(0, 69, 0, getString(android.R.string.search_go))
					.setIcon(R.drawable.icon_menu_search);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public void afterTextChanged(Editable s) {
		try {
			// The keyword is lowercased and trimmed, so " Li " becomes "li". Any exception from
			// filtering is swallowed.
			CharSequence keyWord = s.toString().toLowerCase().trim();
			PortraitManager.getInstance().filterContacts(keyWord.toString());
		} catch (Exception e) {
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the field's text rather than s; an empty string hides the clear button.
		String kword = mSearchEditText.getText().toString();
		if ("".equals(kword)) {
			mClear.setVisibility(View.GONE);
		} else {
			mClear.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 打开联系人详细信息界面
	 * 
	 * @param selContact
	 *            联系人对象
	 */
	public void getContactInfo(Contact selContact) {
		if (selContact != null) {
			try {
				Intent intent = new Intent(this,
						FastMakingFriendsContactInfoActivity.class);
				// Only the contact's id is passed to the details screen.
				intent.putExtra("CONTACT_KEY_CONTACT", selContact.getId());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException notfound) {
				notfound.printStackTrace();
			}
		}
	}

	/**
	 * 添加飞信联系人
	 * 
	 * @param mobileNumber
	 * @param localName
	 */
	public void addPrinofenFriend(String mobileNumber, String localName) {
		Intent intentAdd = new Intent(this, AddContactActivity.class);
		// The mobile number is formatted by AppContext before it is handed to the add-contact
		// screen.
		intentAdd.putExtra("MOBILE_NUM", AppContext.formatMobileNumber(mobileNumber));
		intentAdd.putExtra("LOCAL_NAME", localName);
		startActivity(intentAdd);
	}

	/**
	 * 列表项点击的操作上下文
	 * 
	 * @param selContact
	 *            联系人对象
	 */
	public void contactOperation(Contact selContact) {
		if (selContact != null) {
			addPrinofenFriend(selContact.getMobileNumber(), selContact.getLocalName());
		}
	}

	@Override
	public void doInit() {
		// The adapter exists with filter off before any load is requested, so the first data event
		// has somewhere to go.
		mAdapter = new AddressListAdapter(this);
		mAdapter.setFilter(false);
		// Both loads return their data later through onLogicEventUI.
		PortraitManager.getInstance().loadLocalContacts();
		PortraitManager.getInstance().loadAddressBook();

		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		
		mListView.setOnTouchListener(this);
		mClear.setOnClickListener(this);
		mClear.setVisibility(View.GONE);
		// The text watcher is registered here as well as in startSearch.
		mSearchEditText.addTextChangedListener(this);
		mRapidView.setVisibility(View.VISIBLE);
		// Side index touches go to m_touchListener; the list's own touch listener is this
		// activity.
		mRapidView.setOnTouchListener(m_touchListener);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_list;
	}

	@Override
	protected LayoutState getDefaultLayout() {
		// The screen stays in the loading layout until the first data event switches it.
		return LayoutState.LOADING;
	}

	@Override
	public void doInitFindView() {
		setTitle(R.string.add_contact_addressbook);
		mListView =(ListView)findViewById(R.id.listview_address);
		mSearchView = findViewById(R.id.address_serach);
		mClear = (ImageView) findViewById(R.id.imageview_search_clear);
		mSearchEditText = (EditText) findViewById(R.id.edittext_search_keywords);
		mToast = (TextView) findViewById(R.id.textview_toast);
		mRapidView = (RapidView) findViewById(R.id.rapidview_img);
	}

	@Override
	public void onClick(View v) {
		// Row buttons carry their row position as an Integer tag. A view with no tag leaves
		// mSelItem as the last selected contact.
		int position = -1;
		if (v.getTag() != null) {
			position = ((Integer) v.getTag()).intValue();
		}

		if (position != -1 && mAdapter != null) {
			mSelItem = (Contact) mAdapter
					.getItem(position);
		}

		switch (v.getId()) {
		case R.id.linearlayout_image_view:
		case R.id.imageview_phone_contact_operation:
			contactOperation(mSelItem);
			break;
		case R.id.imageview_search_clear:
			mSearchEditText.setText("");
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Dragging the list hides the keyboard and drops focus from the search box. Returning
		// false lets the list still scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ToastUtils.hideSoftInput(this, mSearchEditText);
			mSearchEditText.clearFocus();
		}
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 适配器不为空时打开联系人详情
		if (mAdapter != null) {
			mSelItem = (Contact) mAdapter.getItem(position);
			getContactInfo(mSelItem);
		}
	}

	@Override
	protected void addInterestedThing() {
		// Interest type 1 matches the logicType that onLogicEventUI handles.
		PortraitManager.getInstance().addInterest(this, new int[]{1});
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getInstance().removeInterest(this);
	}
}
