/*
 * Runs a friend-matching search from criteria in the launching intent's extras, sends one request
 * to the shared agent, and shows a loading layout until the reply arrives. The reply callback
 * posts its list and view updates through mHandler. doSwitchLayout builds the result list only for
 * layout 2. Tapping a row or picking a context menu item opens a detail or add-contact activity
 * for result. isForResult and isPressBack then decide whether dofinish closes this screen and the
 * FastMakingFriendsActivity instance.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.adapters.FMFriendsSearchListAdapter;
import cn.com.prinofen.android.model.adapters.SimpleListAdapter;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.ContactInfo;
import cn.com.prinofen.javacore.v11.models.Request;

/**
 * 快速交友的搜索结果列表
 */
public class FastMakingFriendsSearchListActivity extends AbstractBaseActivity
		implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener,
		android.view.View.OnClickListener {
	/**
	 * Created in doInit. Each successful reply clears it before adding the new contacts, so a new
	 * search replaces the rows rather than appending to them.
	 */
	private SimpleListAdapter m_adapter;

	private ListView m_listView;

	private Button m_OK;
	/**
	 * Points to the live activity. onDestroy clears it only when it still refers to this object,
	 * so an older instance being destroyed cannot wipe a newer one.
	 */
	public static FastMakingFriendsSearchListActivity instance;
	/**
	 * These defaults apply only when the intent has no extras. With extras, any missing key leaves
	 * the field null, because Bundle.getString returns null.
	 */
	private String gender = "";
	private String startAge = "";
	private String endAge = "";
	private String nickName = "";
	// 是否在线 在线为"1" 离线为"0"
	private String online = null;
	// 省份
	private String province = "";
	// 城市
	private String city = "";
	// 是否有头像 有头像传"1"
	private String hasPortrait = "1";
	// 生日
	private String birthday = "";
	/**
	 * True while a child activity launched for result is open. While it is true, dofinish leaves
	 * this screen and its parent open.
	 */
	private boolean isForResult = false;
	// 是否按返回键返回的本activity
	private boolean isPressBack = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The criteria are read before super.onCreate and the request is sent after it, so the
		// search uses the launching intent's extras.
		instance = this;
		initMatchFriends();
		super.onCreate(savedInstanceState);
		matchFriends();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/** on Activity stop method. */
	@Override
	public void onStop() {
		// The progress dialog is removed on both start and stop, so a dialog left from an earlier
		// pass is not shown again.
		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		super.onStop();
	}

	/** on Activity start method. */
	@Override
	public void onStart() {
		removeDialog(SysConstants.DIALOG_GET_CONTACT_DATA);
		super.onStart();
	}

	private void initMatchFriends() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				gender = b.getString("gender");
				startAge = b.getString("startAge");
				endAge = b.getString("endAge");
				nickName = b.getString("nickName");
				// getInt returns 0 when the key is absent, so a missing "online" sends "0". Any
				// nonzero value, such as 2, sends "1".
				int isOnline = b.getInt("online");
				if (isOnline == 0)
					online = "0";
				else
					online = "1";
				province = b.getString("province");
				city = b.getString("city");
			} catch (Exception e) {
				// Falls back to the default layout. Fields read before the failure keep their new
				// values, and the rest keep their defaults.
				this.setContentView(R.layout.fetiondefault);
			}
		}
	}

	private void matchFriends() {
		Request matchFriendsRequest = new Request(Constants.REQ_MATCH_FRIENDS, this);
		// Asks for pages of 10. init compares the row count against the same number.
		matchFriendsRequest.addParameter("page size", (byte) 10);
		matchFriendsRequest.addParameter("nick name", nickName);
		matchFriendsRequest.addParameter("start age", startAge);
		matchFriendsRequest.addParameter("end age", endAge);
		matchFriendsRequest.addParameter("gender", gender);
		matchFriendsRequest.addParameter("smart client online", online);
		matchFriendsRequest.addParameter("province", province);
		matchFriendsRequest.addParameter("city", city);
		matchFriendsRequest.addParameter("birthday", birthday);
		matchFriendsRequest.addParameter("portrait", hasPortrait);
		// 加入请求队列
		PrinofenLib.getPrinofenAgent().handleRequest(matchFriendsRequest);
		// 开始加载动画
		this.switchLayout(1);
	}

	/**
	 * Request结束时回调 该Request 属于哪个会话 根据Request.getId()获取 该Request 是什么请求的回复
	 * 根据Request.getType()获取
	 */
	@Override
	public void onRequestFinshed(Request req) {
		switch (req.getType()) {
		case Constants.REQ_MATCH_FRIENDS:
			switch (req.getResponseCode()) {
			// On 200, a null response is treated as no match: the list is emptied and a not-found
			// message is shown.
			case 200:
				Object ob = req.getResponse();
				if (ob == null) {
					// The adapter and views are changed only inside Runnables posted to mHandler,
					// not directly in this callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							m_adapter.clear();
							switchLayout(0,
									getString(R.string.not_found_contact));
							m_adapter.notifyDataSetChanged();
						}
					});
				} else {
					// The response is cast to ContactInfo[]. Any other type would throw a
					// ClassCastException here, before anything is posted.
					final ContactInfo[] contactInfo = (ContactInfo[]) ob;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							m_adapter.clear();
							m_adapter.addChild(contactInfo);
							FastMakingFriendsSearchListActivity.this
									.switchLayout(2);
							m_adapter.notifyDataSetChanged();
						}
					});
				}
				break;

			// Any response code other than 200 puts back the default layout, with no message.
			default:
				// Like the 200 branch, this runs through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setContentView(R.layout.fetiondefault);
					}
				});
				break;
			}
			break;

		default:
			break;
		}
		super.onRequestFinshed(req);
	}

	@Override
	protected int getContentView() {
		return R.layout.fetiondefault;
	}

	/** {@inheritDoc} */
	@Override
	public void doInitFindView() {
	}

	/** {@inheritDoc} */
	@Override
	public void doInit() {
		this.m_adapter = new FMFriendsSearchListAdapter();
	}

	private void init() {
		// Runs only from doSwitchLayout(2). Each successful reply inflates the list layout again
		// and reattaches the adapter and its listeners.
		setContentView(R.layout.list_view_1_button);
		m_OK = (Button) findViewById(R.id.OK);
		m_OK.setText(R.string.menu_search_go_back);
		m_OK.setOnClickListener(this);
		m_listView = (ListView) findViewById(R.id.listView);
		m_listView.setAdapter(m_adapter);
		m_listView.requestFocus();
		m_listView.setOnItemClickListener(this);
		m_listView.setDividerHeight(0);
		registerForContextMenu(m_listView);
		// Fewer than 10 rows means the server returned less than a full page, so the button that
		// re-runs matchFriends is disabled. For example, 7 rows disables it and 10 leaves it
		// enabled.
		if (m_adapter.getCount() < 10) {
			m_OK.setEnabled(false);
		}
	}

	/** 跳转至详细信息界面 */
	private void details(ContactInfo contact) {
		if (contact != null) {
			Bundle b = new Bundle();
			b.putString("fast_making_friend_contactinfo_uri", contact.getId());
			b.putString("fast_making_friend_contactinfo_nickname",
					contact.getNickname());
			b.putString("fast_making_friend_contactinfo_impresa",
					contact.getImpresa());
			// contact.getGender() is used directly as an index into the select_gender array.
			String mGenderStr[] = getResources().getStringArray(
					R.array.select_gender);
			b.putString("fast_making_friend_contactinfo_gender",
					mGenderStr[contact.getGender()]);
			b
					.putString("fast_making_friend_contactinfo_birthdate",
							contact.getBirthday());
			b.putString("fast_making_friend_contactinfo_province", contact
					.getProvince());
			b.putString("fast_making_friend_contactinfo_city", contact.getCity());
			b.putString("fast_making_friend_contactinfo_age", contact.getAge());
			b.putString("fast_making_friend_contactinfo_nation", contact.getNation());
			b.putString("fast_making_friend_contactinfo_state", String.valueOf(contact.getState()));
			b.putBoolean("isForResult", true);
			// Both the details screen and the add-contact screen use request code 201.
			// onActivityResult tells their results apart only by their extras.
			Utility.skipActivityForResult(
					FastMakingFriendsSearchListActivity.this,
					FastMakingFriendsContactInfoActivity.class, b, 201);
			// Set after the launch, so a dofinish that arrives while the child is open keeps this
			// activity and its parent.
			isForResult = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case SysConstants.DIALOG_GET_CONTACT_DATA:
			return createIndeterminateProgressDialog(this, id,
					getString(R.string.dialog_get_contact_data), true, this);
		default:
			return super.onCreateDialog(id);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onProgressDialogCancel(int id) {
		super.onProgressDialogCancel(id);
	}

	/** {@inheritDoc} */
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Reset on every result, including cancelled ones, so dofinish works normally again.
		isForResult = false;
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// A result is forwarded to switchViews only when "rgsvk" is 1. The "id" extra defaults to
		// 0.
		if (data.getIntExtra("rgsvk", 0) == 1) {
			switchViews(data.getIntExtra("id", 0), data);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void doProcessor(int datakey, int dataAction, Object data) {
	}

	/** {@inheritDoc} */
	@Override
	protected void handleMessage(int datakey, int dataAction, Object data) {
	}

	/** on Create Context Menu . */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateOptionsMenu(menu);
		try {
			// A bad cast or a null contact is caught and printed, and the menu is left without a
			// title or items.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			ContactInfo contact = (ContactInfo) m_adapter
					.getItem(info.position);
			menu.setHeaderTitle(contact.getNickname());
			menu.add(0, 0, 0, R.string.menu_contact_join);
			menu.add(0, 1, 0, R.string.menu_contact_show_details);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** on Context Item Selected. */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final ContactInfo contact = (ContactInfo) m_adapter
				.getItem(info.position);
		// The ids 0 (join) and 1 (details) match the items added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 0:
			try {
				Bundle b1 = new Bundle();
				String mUri = contact.getId();
				// If converting the id to a sid throws, the exception is swallowed, nothing is
				// launched, and the method returns false.
				String mPrinofenId = cn.com.prinofen.javacore.v11.common.Utility.uriToSid(mUri);
				b1.putString("STR_PRINOFEN_NUM",
						mPrinofenId);
				b1.putBoolean("isForResult", true);
				Utility.skipActivityForResult(FastMakingFriendsSearchListActivity.this,
						AddContactActivity.class, b1, 201);
				isForResult = true;
				result = true;
			} catch (Exception e) {
			}
			break;
		case 1:
			// While reconnecting, the details screen is skipped but the selection still counts as
			// handled.
			if (Utility.isReconnecting()) {
				result = true;
				break;
			}
			details(contact);
			result = true;
			break;
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactInfo contact = (ContactInfo) m_adapter.getItem(position);
		details(contact);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OK:
			if (!Utility.isReconnecting())
				matchFriends();
			break;
		}
	}

	/** 自动处理结束事件 */
	public void autoFinish() {
		if (FastMakingFriendsActivity.instance != null)
			FastMakingFriendsActivity.instance.finish();
		this.finish();
	}

	@Override
	public void dofinish() {
		// For example, when dofinish runs with isPressBack false and isForResult false, it closes
		// both the parent and this activity. If isForResult is true, it closes neither.
		if (!(this.isPressBack)) {
			if (!isForResult) {
				if (FastMakingFriendsActivity.instance != null)
					FastMakingFriendsActivity.instance.finish();
			}
		}
		if (!isForResult)
			this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the exit as a back press, so a later dofinish does not close
			// FastMakingFriendsActivity. The parent receives RESULT_OK.
			this.isPressBack = true;
			this.setResult(RESULT_OK);
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/** {@inheritDoc} */
	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return new int[] { -1 };
	}

	/**
	 * 搜索结果加载成功后初始化列表界面
	 * 
	 * @param newLayout
	 * @see AbstractBaseActivity#doSwitchLayout(int)
	 */
	@Override
	public void doSwitchLayout(int newLayout) {
		// Other layout numbers, such as 1 for loading, leave the current views as they are.
		if (newLayout == 2) {
			init();
		}
	}
}
