/*
 * Shows up to six contacts on the mobile carrier "CMCC" that the user can start a call to, and
 * opens a call screen when one is tapped. getData fills the list in three steps. It first takes
 * address-book contacts found among the most recent one-to-one conversations, then system phone
 * contacts, then any other carrier contacts, and each step excludes sids already taken. onCreate
 * builds the list once, and onResume rebuilds it on every return to the screen. A row tap stores
 * that row's tags in fields; VoipCallHelper then decides the call path, and startVoip reads those
 * fields to fill the call intent.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PrinofenCallMarketAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.VoipCallHelper;

import java.util.ArrayList;
import java.util.List;

public class FunctionLeadingActivity extends BaseActivity implements OnClickListener {

	ListView mListView;

	/**
	 * The header row; a tap opens the VIP web page in the in-app browser.
	 */
	private LinearLayout mPrinofenCall;
	/**
	 * This field is only overwritten when the tapped row has a carrier tag, so a row without one
	 * reuses the carrier of the previous tap.
	 */
	private String mCarrier = null;
	PrinofenCallMarketAdapter adapter;
	private int mUserId;
	private String sid;
	private String nickName;
	private String phoneNum;
	private String mCrc;// 头像
	private String mContactStatus;
	/**
	 * Caps the list at six entries and sets the LIMIT of every query that getData runs.
	 */
	private static final int MAX_SHOW_NUMBER = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prinofen_call_market);
		setTitle(R.string.prinofen_call);
		// The views must be looked up before the listener and adapter are attached to them.
		initWidget();
		setListener();
		initAdapter();

	}

	private void setListener() {
		mPrinofenCall.setOnClickListener(this);

	}

	private void initAdapter() {
		// The row listener copies the tapped view's tags into fields because startVoip runs later
		// from the helper's callback and reads them there.
		adapter = new PrinofenCallMarketAdapter(this, getData(), new OnClickListener() {
			@Override
			public void onClick(View v) {
				sid = (String) v.getTag(R.id.user_no);
				nickName = (String) v.getTag(R.id.user_name);
				phoneNum = (String) v.getTag(R.id.contact_mobile_tag);
				mCrc = (String) v.getTag(R.id.contact_crc_tag);
				if (v.getTag(R.id.contact_cmcc_tag) != null) {
					mCarrier = (String) v.getTag(R.id.contact_cmcc_tag);
				}
				mUserId = NetworkUtil.getUserIdBySid(FunctionLeadingActivity.this, sid);
				mContactStatus = (String) v.getTag(R.id.contact_status_tag);
				BehaviorTally.recordTrace(160040014);
				// VoipCallHelper receives the user id as a string. The callback runs only when the
				// helper decides to switch to an IMS call, and it then opens the audio call
				// screen.
				new VoipCallHelper(FunctionLeadingActivity.this, mUserId + "", sid, phoneNum, mCarrier, new VoipCallHelper.ImsCallback() {

					@Override
					public void onTurnToIms(String pwd, String callNum, String identify) {
						startVoip(pwd, callNum, identify);
					}
				});
			}
		});
		mListView.setAdapter(adapter);
	}

	/**
	 * 获取联系人相关
	 */
	public List<ConferenceInfo> getContactsByRecentData(Uri uri, int max, List<ConferenceInfo> excluded) {
		List<ConferenceInfo> contactList = new ArrayList<ConferenceInfo>();
		Cursor cursor = null;
		try {
			// The exclusion clauses end in " AND ", so they can go directly in front of the
			// carrier and recent-conversation filter to form one WHERE clause.
			cursor = getContentResolver().query(uri, null, filterSelection(excluded) + appendSelection(max).toString(), null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ConferenceInfo mConferenceInfo = null;
					// The row mapper is chosen by URI. Any URI other than these two gives null
					// rows, which are skipped.
					if (ProviderUris.contactUri.equals(uri)) {
						mConferenceInfo = getConferenceInfoFromContactCursor(cursor);
					} else if (ProviderUris.systemContactUri.equals(uri)) {
						mConferenceInfo = getConferenceInfoFromSystemCursor(cursor);
					}
					if (mConferenceInfo != null) {
						contactList.add(mConferenceInfo);
					}
				}
			}

		} catch (Exception e) {
			// A failed query is only logged, and whatever rows were read before the failure are
			// still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactList;
	}

	/**
	 * Every clause ends in " AND " so the result can be placed directly before appendSelection's
	 * text. For excluded sids 5 and 7 it gives "sid <> '5' AND sid <> '7' AND ". A null or empty
	 * list gives "".
	 */
	private String filterSelection(List<ConferenceInfo> startMembers) {
		String filterStr = "";
		if (startMembers != null && startMembers.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < startMembers.size(); i++) {
				builder.append("sid");
				builder.append(" <> '");
				builder.append(startMembers.get(i).prinofenNumber);
				builder.append("' AND ");

			}
			filterStr = builder.toString();
		}
		return filterStr;
	}

	private StringBuilder appendSelection(int max) {
		// 添加过滤条件，运营商为移动的，且出现在最近的单聊会话中
		StringBuilder selection = new StringBuilder();
		selection.append("carrier");
		selection.append(" = ");
		// A finished clause for max 6 reads: carrier =  'CMCC' AND sid IN ( SELECT sid FROM
		// recent_conversation WHERE message_category = 1 ORDER BY last_active_date DESC LIMIT 0,6
		// ). The limit applies to the recent conversations checked, not only to the rows returned.
		selection.append(" 'CMCC' AND ");
		selection.append("sid");
		selection.append(" IN ( SELECT ");
		selection.append("sid");
		selection.append(" FROM ");
		selection.append("recent_conversation");
		selection.append(" WHERE ");
		selection.append("message_category");
		selection.append(" = ");
		selection.append(1);
		selection.append(" ORDER BY ");
		selection.append("last_active_date");
		selection.append(" DESC");
		selection.append(" LIMIT ");
		selection.append("0," + max);
		selection.append(" )");
		return selection;
	}

	public List<ConferenceInfo> getContact(int max, List<ConferenceInfo> startMembers) {
		List<ConferenceInfo> contactList = new ArrayList<ConferenceInfo>();
		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			selection.append("carrier");
			selection.append(" = ");
			selection.append(" 'CMCC' ");
			// This excludes by sid string, as filterSelection does.
			if (startMembers != null && startMembers.size() > 0) {
				for (int i = 0; i < startMembers.size(); i++) {
					selection.append(" AND ");
					selection.append("sid");
					selection.append(" <> '");
					selection.append(startMembers.get(i).prinofenNumber);
					selection.append("' ");
				}
			}
			// The LIMIT is added to the sort order, so at most max rows come back, the highest _id
			// first.
			String order = "_id" + " DESC  LIMIT " + "0," + max;
			cursor = getContentResolver().query(ProviderUris.contactUri, null, selection.toString(), null, order);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ConferenceInfo info = getConferenceInfoFromContactCursor(cursor);
					contactList.add(info);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactList;
	}

	private ConferenceInfo getConferenceInfoFromSystemCursor(Cursor cursor) {
		ConferenceInfo info = new ConferenceInfo();
		info.setPrinofenNumber(cursor.getString(cursor.getColumnIndex("sid")));
		info.setNickName(cursor.getString(cursor.getColumnIndex("name")));
		info.setMobileNumber(cursor.getString(cursor.getColumnIndex("phone")));
		info.setFromAddressBook("1");
		info.setPortraitCrc(cursor.getString(cursor.getColumnIndex("portrait_crc")));
		String isFriend = cursor.getString(cursor.getColumnIndex("isfriend"));
		// A contact is kept as a friend only when "isfriend" is the text 1. A null or any other
		// value is stored as "3".
		if (isFriend != null && 1 == Integer.valueOf(isFriend)) {
			info.setIsFriend(isFriend);
		} else {
			info.setIsFriend("3");
		}
		return info;
	}

	private ConferenceInfo getConferenceInfoFromContactCursor(Cursor cursor) {
		ConferenceInfo info = new ConferenceInfo();
		info.setPrinofenNumber(cursor.getString(cursor.getColumnIndex("sid")));
		info.setNickName(getNickName(cursor));
		info.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobile_no")));
		// These rows are marked "0" (not from the address book), while system-contact rows are
		// marked "1".
		info.setFromAddressBook("0");
		info.setPortraitCrc(cursor.getString(cursor.getColumnIndex("portrait_crc")));
		info.setCARRIER(cursor.getString(cursor.getColumnIndex("carrier")));
		info.setImpresa(cursor.getString(cursor.getColumnIndex("impresa")));
		info.setIsFriend(cursor.getString(cursor.getColumnIndex("contact_status")));
		return info;
	}

	private String getNickName(Cursor cursor) {
		String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
		String name = cursor.getString(cursor.getColumnIndex("local_name"));
		// The name falls back from local name to nickname to mobile number. A value that is null,
		// empty or only spaces is skipped.
		if (TextUtils.isEmpty(name) || name.trim().equals("")) {
			if (TextUtils.isEmpty(nickName) || nickName.trim().equals("")) {
				name = cursor.getString(cursor.getColumnIndex("mobile_no"));
			} else {
				name = nickName;
			}
		}
		return name;
	}

	public void initWidget() {
		mListView = (ListView) findViewById(R.id.listview_prinofen_call_menber);
		mPrinofenCall = (LinearLayout) findViewById(R.id.ll_prinofen_call);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is queried again on every resume, so the adapter must already have been built
		// in onCreate.
		adapter.chageList(getData());
		
	}

	private List<ConferenceInfo> getData() {
		List<ConferenceInfo> contactList = getContactsByRecentData(ProviderUris.contactUri, MAX_SHOW_NUMBER, null);

		// Only i = 0 and i = 1 do anything, and i = 2 is skipped. The loop runs the system-contact
		// step and then the other-contact step, each only while fewer than six entries are held.
		// For example, if recent contacts give 4, the system step asks for at most 2; if it finds
		// 1, the other-contact step asks for 1.
		for (int i = 0; i < MAX_SHOW_NUMBER; i++) {
			if (i == 2)
				continue;
			if (MAX_SHOW_NUMBER > contactList.size()) {
				switch (i) {
				case 0:
					// 加入手机通讯录联系人
					contactList.addAll(getContactsByRecentData(ProviderUris.systemContactUri, MAX_SHOW_NUMBER - contactList.size(), contactList));
					break;
				case 1:
					// 加入其他移动联系人
					contactList.addAll(getContact(MAX_SHOW_NUMBER - contactList.size(), contactList));
					break;
				}
			}
		}
		return contactList;
	}

	private void startVoip(String pwd, String userNumber, String identify) {
		// 跳转到call的activity
		Intent intent = new Intent();
		intent.setClass(FunctionLeadingActivity.this, IMSAudioActivity.class);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NAME", nickName);
		// The row's own phone number is used when present, or else the number given by
		// VoipCallHelper.
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_VOIP_CALL_NUM", TextUtils.isEmpty(phoneNum) ? userNumber : phoneNum);
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", mUserId + "");
		intent.putExtra("portrait_crc", mCrc);
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.ACTION_CHECK_USERVOIPSTATUS_RECORDIDENTIFY", identify);
		intent.putExtra("uri", NetworkUtil.getUriBySid(sid));
		intent.putExtra("cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD", pwd);
		if (mContactStatus != null) {
			intent.putExtra("contact_status", Integer.valueOf(mContactStatus));
		}
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", sid);
		startActivity(intent);
		// This screen only closes when the contact status parses to 1; otherwise it stays under
		// the call screen.
		if (mContactStatus != null && Integer.valueOf(mContactStatus).intValue() == 1) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_prinofen_call:
			AmsBrowserActivity.vipWebPage(FunctionLeadingActivity.this);
			break;
		}
	}
}
