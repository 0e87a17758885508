/*
 * Collects friend-search criteria and launches FastMakingFriendsSearchListActivity with them. The
 * adapter holds six slots: 0 province, 1 city, 2 gender, 3 age bracket, 4 nickname and 5 online.
 * Each slot keeps a chosen index and a display label. Tapping a row opens a list or input dialog
 * created with an id from 100 to 105, and the OK callbacks use that id to write the picked
 * position and label back into the matching slot. The search button then turns the slot indexes
 * into extras, with the age bracket becoming bounds and the province and city indexes becoming
 * names through AppContext.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.ui.adapters.FastMakingFriendsAdapter;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

public class FastMakingFriendsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ListDialogListener, InputDialogListener2 {
	private Button btnSearch;
	
	private Button btnCancel;

	private FastMakingFriendsAdapter mAdapter;

	private ListView mListView;
	
	/**
	 * Cities offered by the city dialog. It starts as a single "any" entry and is replaced with
	 * the chosen province's cities each time a province is picked.
	 */
	private String[] selectCity;
	
	/**
	 * Returns the nickname slot's label, or "" when that label still equals the nickname prompt
	 * text or is empty. This keeps the prompt from being sent as a search term or prefilled into
	 * the input dialog.
	 */
	private String getNickName(){
		String nickName = mAdapter.getItem(4).toString();
		if (nickName.equals(getString(R.string.enter_nickname_key)) || nickName.equals("")) {
			nickName = "";
		}
		return nickName;
	}

	@Override
	protected void addInterestedThing() {
	}

	@Override
	protected void deleteInterestedThing() {
	}

	@Override
	public void doInit() {
		setTitle(R.string.menu_contact_manage_match_friend);
		selectCity = new String[] { getString(R.string.any) };
		mAdapter = new FastMakingFriendsAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// 修改ListView分隔高度为0
		mListView.setDividerHeight(0);
		btnSearch.setText(android.R.string.search_go);
		btnSearch.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void doInitFindView() {
		mListView = (ListView) findViewById(R.id.listview_fast_making_friends);
		btnSearch = (Button) findViewById(R.id.OK);
		btnCancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_fast_making_friends;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSearch)) {
			String minAge = "", maxAge = "";
			// Turns the age-bracket index into a pair of bounds; for example, index 2 gives
			// startAge "16" and endAge "22". Index 0, or any index outside 1 to 5, leaves both as
			// "", and they are sent that way.
			switch (mAdapter.getSelectedValue(3)) {
			case 1:
				minAge = "2";
				maxAge = "15";
				break;
			case 2:
				minAge = "16";
				maxAge = "22";
				break;
			case 3:
				minAge = "23";
				maxAge = "30";
				break;
			case 4:
				minAge = "31";
				maxAge = "40";
				break;
			case 5:
				minAge = "41";
				maxAge = "99";
				break;
			}
			Intent mIntent = new Intent(this,
					FastMakingFriendsSearchListActivity.class);
			// Gender is sent as the slot index in string form, while online is sent as an int
			// extra, so the receiver must read each with the matching type.
			mIntent.putExtra("gender", "" + mAdapter.getSelectedValue(2));
			mIntent.putExtra("startAge", minAge);
			mIntent.putExtra("endAge", maxAge);
			mIntent.putExtra("nickName", getNickName());
			mIntent.putExtra("online", mAdapter.getSelectedValue(5));
			// Both lookups take slot indexes, not labels: the province index for the province
			// name, and the pair of province and city indexes for the city name.
			String province = AppContext.getProvinceName(this, mAdapter.getSelectedValue(0));
			String city = AppContext.getCityName(this, mAdapter.getSelectedValue(0), mAdapter.getSelectedValue(1));
			// A "default" city result is sent as a null city and "other" as the code "99"; any
			// other name is passed through as returned.
			if(city.equals("default")){
				city = null;
			} else if(city.equals("other")){
				city = "99";
			}
			mIntent.putExtra("province", province);
			mIntent.putExtra("city", city);
			startActivity(mIntent);
		} else if (v.equals(btnCancel)) {
			back();
		}
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Dispatches on the clicked row view's id, not on the list position. Ids 3 to 8 map in
		// order to province, city, gender, age bracket, nickname and online; any other id does
		// nothing.
		switch (v.getId()) {
		case 3:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_PROVINCE);
			break;
		case 4:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_CITY);
			break;
		case 5:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_GENDER);
			break;
		case 6:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET);
			break;
		case 7:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_NICKNAME_KEY);
			break;
		case 8:
			this.showDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only the first time each id is shown and reuses that dialog
		// afterwards, except the city dialog, which a province change drops. Each list starts on
		// the adapter's current index for its slot.
		Dialog dialog = null;
		switch (id) {
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_PROVINCE:
			// The ids 100 to 105 passed to the factory come back as dialogID in onListDialogOK and
			// onInputDialogOK, so they must stay in step with the cases there.
			dialog = DialogFactory.createListDialog(this,
					100,
					getString(R.string.select) + getString(R.string.on_province),
					getResources().getStringArray(R.array.province_name_array),
					mAdapter.getSelectedValue(0), this);
			((PrinofenAlertDialog) dialog).setDialogPadding(30, 100, 30, 100);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_CITY:
			dialog = DialogFactory.createListDialog(this,
					101,
					getString(R.string.select) + getString(R.string.on_city),
					selectCity,
					mAdapter.getSelectedValue(1), this);
			((PrinofenAlertDialog) dialog).setDialogPadding(30, 100, 30, 100);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_GENDER:
			dialog = DialogFactory.createListDialog(this,
					102,
					getString(R.string.select) + getString(R.string.gender),
					getResources().getStringArray(R.array.select_gender),
					mAdapter.getSelectedValue(2), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_AGE_BRACKET:
			dialog = DialogFactory.createListDialog(this,
					103,
					getString(R.string.select) + getString(R.string.age_bracket),
					getResources().getStringArray(R.array.select_age_bracket),
					mAdapter.getSelectedValue(3), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_NICKNAME_KEY:
			// Prefilled with the current nickname, which getNickName blanks while only the prompt
			// is shown.
			dialog = DialogFactory.createInputDialog(this,
					104,
					getString(R.string.enter_nickname_key), null,
					getNickName(), this);
			break;
		case SysConstants.DIALOG_MAKING_FRIENDS_SELECT_IS_ONLINE:
			dialog = DialogFactory.createListDialog(this,
					105,
					getString(R.string.select) + getString(R.string.is_online),
					getResources().getStringArray(R.array.select_is_online),
					mAdapter.getSelectedValue(5), this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onListDialogCancel(int dialogID, ListAdapter listAdapter) {
	}
	
	@Override
	public void onInputDialogCancel(int dialogID) {
	}

	@Override
	public boolean onInputDialogOK(int dialogID, String text, TextView dialog) {
		switch (dialogID) {
		case 104:
			// Only the nickname dialog writes back here, and the text is stored as entered.
			// getNickName later treats an empty label as no nickname.
			mAdapter.setSelected(4, text);
		break;
		}
		return true;
	}

	@Override
	public void onListDialogOK(int dialogID, ListAdapter listAdapter,
			int position) {
		switch (dialogID) {
		case 100:
			// Changing the province reloads the city list and resets the city slot to index 0 with
			// no label. This keeps a city from the old province from being sent with the new one.
			// The city dialog is dropped, so its next showing is built from the new list.
			selectCity = AppContext.getCities(this,position);
			removeDialog(SysConstants.DIALOG_MAKING_FRIENDS_SELECT_CITY);
			mAdapter.setSelectedIndex(0, position);
			mAdapter.setSelected(0, listAdapter.getItem(position).toString());
			mAdapter.setSelectedIndex(1, 0);
			mAdapter.setSelected(1, null);
			break;
		case 101:
			// Each list dialog stores both the picked position, which the search reads, and the
			// picked item's text as the slot label.
			mAdapter.setSelectedIndex(1, position);
			mAdapter.setSelected(1, listAdapter.getItem(position).toString());
			break;
		case 102:
			mAdapter.setSelectedIndex(2, position);
			mAdapter.setSelected(2, listAdapter.getItem(position).toString());
			break;
		case 103:
			mAdapter.setSelectedIndex(3, position);
			mAdapter.setSelected(3, listAdapter.getItem(position).toString());
			break;
		case 104:
			mAdapter.setSelected(4, getNickName());
			break;
		case 105:
			mAdapter.setSelectedIndex(5, position);
			mAdapter.setSelected(5, listAdapter.getItem(position).toString());
			break;
		}
	}

	@Override
	protected void onLogicEventUI(Object arg0, int arg1, Object[] arg2) {
	}

}
