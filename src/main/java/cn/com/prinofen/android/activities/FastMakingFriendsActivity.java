/*
 * Collects search filters for finding new contacts and starts the search result screen with them.
 * Each list row opens a dialog. The answer comes back through onListDialogOK or onInputDialogOK
 * with a 100-series id that names the adapter slot: 100 maps to slot 0 and 105 to slot 5. The
 * adapter is the only store of the choices. The OK button reads them back, turns the age bracket
 * index into an age range and the province and city indices into codes, and sends them in a Bundle
 * with request code 201. Cancel and back both call switchViews(4, null) and close the screen.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.model.adapters.FastMakingFriendsAdapter;

/**
 * 派派搜索
 *
 */
public class FastMakingFriendsActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DialogListener {

	private ListView m_listView;
	private FastMakingFriendsAdapter m_adapter;
	private Button m_OK;
	private Button m_cancel;
	/**
	 * City names offered by the city dialog; starts as the single "any" entry and is replaced
	 * whenever a province is chosen.
	 */
	private String[] select_city;

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static FastMakingFriendsActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return new int[] { -1 };
	}

	@Override
	protected int getContentView() {
		return R.layout.list_view_2_button;
	}

	@Override
	public void doInitFindView() {
		m_listView = (ListView) findViewById(R.id.listView);
		m_listView.setDividerHeight(0);
		m_OK = (Button) findViewById(R.id.OK);
		m_OK.setText(R.string.friend_button_ok);
		m_OK.setOnClickListener(this);
		m_cancel = (Button) findViewById(R.id.cancel);
		m_cancel.setOnClickListener(this);
	}

	@Override
	public void doInit() {
		select_city = new String[] { getString(R.string.any) };
		m_adapter = new FastMakingFriendsAdapter();
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(this);
	}

	@Override
	protected void handleMessage(int datakey, int dataAction, Object datas) {

	}

	@Override
	public void doSwitchLayout(int id) {

	}

	@Override
	public void dofinish() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatches on the clicked row view's id, not its position, so the rows must carry ids 3
		// to 8; a click on any other row does nothing.
		switch (view.getId()) {
		case 3:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_PROVINCE);
			break;
		case 4:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_CITY);
			break;
		case 5:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_GENDER);
			break;
		case 6:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET);
			break;
		case 7:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_NICKNAME_KEY);
			break;
		case 8:
			showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_PROVINCE:
			// Each list dialog gets its slot's current adapter index as the preselected item. Slot
			// 4 holds the nickname keyword and has no index, so the online dialog reads slot 5.
			dialog = createListDialog(this, 100, getString(R.string.select) + getString(R.string.on_province), getResources().getStringArray(R.array.province_name_array), m_adapter.getSelectedValue(0), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_CITY:
			dialog = createListDialog(this, 101, getString(R.string.select) + getString(R.string.on_city), select_city, m_adapter.getSelectedValue(1), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_GENDER:
			dialog = createListDialog(this, 102, getString(R.string.select) + getString(R.string.gender), getResources().getStringArray(R.array.select_gender), m_adapter.getSelectedValue(2), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET:
			dialog = createListDialog(this, 103, getString(R.string.select) + getString(R.string.age_bracket), getResources().getStringArray(R.array.select_age_bracket), m_adapter.getSelectedValue(3), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_NICKNAME_KEY:
			// The nickname dialog is prefilled with the current keyword, which is empty while the
			// row still shows its prompt.
			dialog = createInputDialog(this, 104, getString(R.string.enter_nickname_key), null, getNickName(), false, this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE:
			dialog = createListDialog(this, 105, getString(R.string.select) + getString(R.string.is_online), getResources().getStringArray(R.array.select_is_online), m_adapter.getSelectedValue(5), this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onInputDialogOK(int id, String value) {
		switch (id) {
		case 104:
			m_adapter.setSelected(4, value);
			break;
		default:
			break;
		}
	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
		switch (id) {
		case 100:
			// Picking a province reloads the city names for it and resets the city slot to index 0
			// with a null value, so a city from the previous province cannot stay selected.
			select_city = Utility.getCityNameFromArray(this, selectedItem);
			m_adapter.setSelectedIndex(0, selectedItem);
			m_adapter.setSelected(0, items[selectedItem].toString());
			m_adapter.setSelectedIndex(1, 0);
			m_adapter.setSelected(1, null);
			break;
		case 101:
			m_adapter.setSelectedIndex(1, selectedItem);
			m_adapter.setSelected(1, items[selectedItem].toString());
			break;
		case 102:
			m_adapter.setSelectedIndex(2, selectedItem);
			m_adapter.setSelected(2, items[selectedItem].toString());
			break;
		case 103:
			m_adapter.setSelectedIndex(3, selectedItem);
			m_adapter.setSelected(3, items[selectedItem].toString());
			break;
		case 104:
			m_adapter.setSelected(4, getNickName());
			break;
		case 105:
			m_adapter.setSelectedIndex(5, selectedItem);
			m_adapter.setSelected(5, items[selectedItem].toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			switchViews(4, null);
			finish();
			break;
		case R.id.OK:
			// The search starts only when Utility.isReconnecting() is false; otherwise OK does
			// nothing.
			if (!Utility.isReconnecting()) {
				String startAge = "";
				String endAge = "";
				// Maps the age bracket index to an inclusive range held as strings, e.g. index 2
				// gives startAge "16" and endAge "22"; index 0 and any other value leave both
				// empty.
				switch (m_adapter.getSelectedValue(3)) {
				case 1:
					startAge = "2";
					endAge = "15";
					break;
				case 2:
					startAge = "16";
					endAge = "22";
					break;
				case 3:
					startAge = "23";
					endAge = "30";
					break;
				case 4:
					startAge = "31";
					endAge = "40";
					break;
				case 5:
					startAge = "41";
					endAge = "99";
					break;
				default:
					break;
				}
				//将选中内容传向下一个Activity
				Bundle bundle = new Bundle();
				//性别
				bundle.putString("gender",
						"" + m_adapter.getSelectedValue(2));
				//起始年龄
				bundle.putString("startAge", startAge);
				//结束年龄
				bundle.putString("endAge", endAge);
				//昵称关键字
				bundle.putString("nickName", getNickName());
				//是否在线
				bundle.putInt("online",
						m_adapter.getSelectedValue(5));
				// Province and city are sent as codes resolved from the selected indices, not as
				// the displayed names.
				String province = Utility
						.getProvinceCodeByProvinceIndex(
								this,
								m_adapter
										.getSelectedValue(0));
				String cityTelCode = Utility
						.getCityCodeByProvinceIndexAndCityIndex(
								this,
								m_adapter
										.getSelectedValue(0),
								m_adapter
										.getSelectedValue(1));
				// The city code "default" is sent as null and "other" as "99"; any other code
				// passes through unchanged.
				if (cityTelCode.equals("default")) {
					cityTelCode = null;
				} else if (cityTelCode.equals("other")) {
					cityTelCode = "99";
				}
				bundle.putString("province", province);
				bundle.putString("city", cityTelCode);
				//转向“搜索结果”页面
				Utility.skipActivityForResult(this,
						FastMakingFriendsSearchListActivity.class, bundle, 201);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves the screen the same way as the cancel button.
			switchViews(4, null);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private String getNickName() {
		String nickname = m_adapter.getItem(4).toString();
		// Slot 4 shows the prompt text until a keyword is entered; that prompt becomes an empty
		// string so it is never sent as a keyword.
		if (nickname.equals(getString(R.string.enter_nickname_key))) {
			nickname = "";
		} else if (nickname.equals("")) {
			nickname = "";
		}
		return nickname;
	}
}
