/*
 * Lets the user pick several contacts, within a limit, and then starts a chat, adds the contacts
 * to an SMS session, invites them to a call, or creates a cluster, depending on the activity type
 * passed in the extras. doInit reads the extras, sets the limit and wires both lists. Contact data
 * arrives later through onLogicEventUI: event 4 fills the grouped list, builds the recent list and
 * sets the count shown in the title. Row and group taps change the selection held by the shared
 * contact logic. confirm() sends that selection to the conversation or cluster manager, and
 * conversation event 1 then opens the chat and closes this screen.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.client.ServerResponse.Contact;
import cn.com.prinofen.core.client.ServerResponse.IMSession;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.ContactAdapter;
import cn.com.prinofen.android.ui.adapters.RecentContactListAdapter;
import cn.com.prinofen.android.ui.view.PrinofenCheckBox;
import cn.com.prinofen.android.ui.view.PrinofenCheckBoxListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiSelectContactActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener, PrinofenCheckBoxListener {
	/**
	 * Member URIs of an existing conversation. When set, it is passed to getMaxCount, and
	 * confirm() adds to that conversation instead of creating a new one.
	 */
	private String[] existContants;
	/**
	 * 会话id
	 */
	private String mConversationId;
	/**
	 * 呼叫id
	 */
	private Long mCallId;

	ExpandableListView contactListView;
	ImageView mBtnDel;
	private EditText selectEditText;
	private Button mBtnOK, mBtnCancel;
	private Button mConfirmButton;
	private TextView mRcentFriend, mAllFriend;
	private ListView mRecentList;

	private ContactAdapter adapter;

	RecentContactListAdapter recentAdapter;

	private String contentFromUniShare;

	private String contentFromChatRecordForward;

	/** 最大选择联系人个数 */
	private int mMaxSelectCount;
	/** 已经选择的联系人个数 */
	private int mSelectedContactsCount;

	// activity type
	private int mType;

	private String selectClusterUrl;
	@Override
	public void doInit() {
		adapter = new ContactAdapter(this, contactListView, true);
		contactListView.setDivider(null);
		contactListView.setAdapter(adapter);
		contactListView.setOnChildClickListener(this);
		contactListView.setOnTouchListener(this);
		selectEditText.addTextChangedListener(new SearchTextWatcher(this));

		mRcentFriend.setOnClickListener(this);
		mAllFriend.setOnClickListener(this);

		registerForContextMenu(contactListView);
		selectEditText.setVisibility(View.VISIBLE);
		mBtnDel.setOnClickListener(this);
		mBtnDel.setVisibility(View.GONE);

		// Queued before the extras are read. Whatever mHandler does with message 0 runs after
		// doInit returns.
		mHandler.sendEmptyMessage(0);

		mBtnOK.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		recentAdapter = new RecentContactListAdapter(this, mRecentList);
		mRecentList.setAdapter(recentAdapter);
		mRecentList.setOnItemClickListener(this);
		mRecentList.setOnTouchListener(this);
		Intent i = getIntent();

		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				mType = b.getInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 0);
				Object obj = b.getString("obj");
				if (obj != null) {
					setTitle(obj.toString(), "");
				}

				Object callId = b.getSerializable("CALL_ID");
				if (callId != null && callId instanceof Long) {
					mCallId = (Long) callId;
				}
				Object conversationId = b.getSerializable("CONVERSATION_ID");
				if (conversationId != null && conversationId instanceof String) {
					mConversationId = (String) conversationId;
				}
				Object contacts = b.getSerializable("ACTIVITY_KEY_CONTACTS");
				if (contacts != null && contacts instanceof String[]) {
					existContants = (String[]) contacts;
				}
				Object obUrl = b.getSerializable("ACTIVITY_KEY_CLUSTER");
				if (obUrl != null && obUrl instanceof String) {
					selectClusterUrl = (String) obUrl;
				}

				contentFromUniShare = b
						.getString("activity_content_conversation_share");

				// 转发聊天记录
				contentFromChatRecordForward = b
						.getString("activity_key_forward_message_from_chat_record");
			}
		}

		// Must run after the extras are read, because getMaxCount uses existContants.
		initAdapterData(mType);
	}

	/**
	 * Counts the group members a select-all would add. The group picker checks this count against
	 * the remaining room.
	 */
	private int getUnSelectedCount(List<ContactItem> items) {
		int count = 0;
		for (ContactItem contact : items) {
			if (!contact.isSelected()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void doInitFindView() {
		contactListView = (ExpandableListView) findViewById(R.id.expanablelistview_contacts);
		selectEditText = (EditText) findViewById(R.id.edittext_search_keywords);
		mBtnDel = (ImageView) findViewById(R.id.imageview_search_clear);
		mBtnOK = (Button) findViewById(R.id.OK);
		// Alias of the OK button. confirm() disables it while a create request is pending, and
		// onLogicEventUI enables it again.
		mConfirmButton = mBtnOK;
		mBtnCancel = (Button) findViewById(R.id.cancel);
		mRcentFriend = (TextView) findViewById(R.id.recent_friend);
		mAllFriend = (TextView) findViewById(R.id.all_friend);
		mSelectType = (LinearLayout) findViewById(R.id.type_tab);
		mRecentList = (ListView) findViewById(R.id.recent_list);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_multiselect;
	}

	@Override
	protected LayoutState getDefaultLayout() {
		return LayoutState.LOADING;
	}

	/**
	 * Toggles one contact row from its CheckBox tag. A null tag is treated as a group row: both
	 * adapters are refreshed and the limit toast is shown. Unchecking is always allowed. Checking
	 * is refused once the selected count reaches the limit, for example 5 selected with a limit of
	 * 5.
	 */
	public void changeSelectState(View v, int groupPosition, int childPosition) {
		boolean hintIsMax = false;
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
		ContactItem ci = (ContactItem) checkBox.getTag();
		if (checkBox.isChecked()) {
			if (ci == null) {// group
				adapter.notifyDataSetChanged();
				recentAdapter.notifyDataSetChanged();
				hintIsMax = true;
			} else {
				checkBox.setChecked(!checkBox.isChecked());
				PortraitManager.getContactLogic().setSelected(ci, false);
			}

		} else {
			if (ci == null) {// group
				adapter.notifyDataSetChanged();
				recentAdapter.notifyDataSetChanged();
				hintIsMax = true;

			} else {
				if (mSelectedContactsCount >= mMaxSelectCount) {
					hintIsMax = true;
				} else {
					checkBox.setChecked(!checkBox.isChecked());
					PortraitManager.getContactLogic().setSelected(ci, true);
				}
			}

		}

		if (hintIsMax) {// 选人满了
			showMaxToast();
		}

	}

	@Override
	protected void onLogicEventUI(final Object sender, int eventid,
			final Object[] data) {
		// Every event that does not return early ends by enabling the confirm button again.
		if (sender == PortraitManager.getContactLogic()) {
			switch (eventid) {
			case 101:
			case 102:
			case 103:
				// Events 101 to 103 only turn the loading view into the empty view, and only when
				// they carry no data.
				if (currentLayout == LayoutState.LOADING && data == null) {
					switchLayout(LayoutState.EMPTY);
				}
				break;
			case 4:
				if (currentLayout == LayoutState.EMPTY
						|| currentLayout == LayoutState.LOADING) {
					if (data != null) {
						switchLayout(LayoutState.NORMAL);
					}
				}

				if (data != null) {
					// The data array holds, in order: grouped contacts keyed by string, a
					// favourites list, a second grouped map, and the current selection keyed by
					// string. The first map also drives the recent list below.
					Map<String, List<ContactItem>> express = (Map<String, List<ContactItem>>) data[0];
					List<ContactItem> favorite = (List<ContactItem>) data[1];
					Map<String, List<ContactItem>> contact = (Map<String, List<ContactItem>>) data[2];
					Map<String, ContactItem> selected = (Map<String, ContactItem>) data[3];
					mSelectedContactsCount = selected.size();
					// The title shows the remaining room. For example, a limit of 10 with 3
					// selected shows 7.
					setTitle(null, String.valueOf(mMaxSelectCount
							- mSelectedContactsCount));

					adapter.setData(express, favorite, contact, selected);

					List<Contact> collected = PortraitManager
							.getConversationManager().getContacts();

					Map<String, List<ContactItem>> recentlist = express;

					// recent contacts that also appear in the loaded contact groups
					List<ContactItem> items = new ArrayList<ContactItem>();
					if (recentlist != null && collected != null) {
						int size = collected.size();
						for (int i = 0; i < size; i++) {
							Contact ct = collected.get(i);
							if (ct == null) {
								continue;
							}

							ContactItem itm = ContactLookup.findByUserId(ct
									.getUserId());
							// The first phone number of a recent contact is the key into the
							// grouped map. A contact is kept only if the item found by its user id
							// is in that group. For example, 3 recent contacts of which 1 matches
							// give a one-row recent list.
							String key = "";
							String[] phones = ct.getPhones();
							if (phones != null && phones.length != 0) {
								key = phones[0];
							}
							if (recentlist.get(key) == null
									|| recentlist.get(key).size() == 0) {
								continue;
							} else {
								if (recentlist.get(key).contains(itm)) {
									items.add(itm);
								}
							}
						}
					}
					// With no recent matches the tab bar is hidden and the full contact list is
					// forced visible.
					if (items.size() == 0) {
						mSelectType.setVisibility(View.GONE);
						setTypeVisibility(true);
					} else {
						mSelectType.setVisibility(View.VISIBLE);
					}
					recentAdapter.setContact(items);
					recentAdapter.notifyDataSetChanged();
				}
				break;
			case 6:
				// Reloads the grouped list without touching the selected count, the title or the
				// layout state.
				adapter.setData((Map<String, List<ContactItem>>) data[0],
						(List<ContactItem>) data[1],
						(Map<String, List<ContactItem>>) data[2],
						(Map<String, ContactItem>) data[3]);
				recentAdapter.notifyDataSetChanged();
				break;
			case 5:
				showMaxToast();
				break;
			}
		} else if (sender == PortraitManager.getConversationManager()) {
			switch (eventid) {
			case 1:
				if (data.length > 1 && data[1] instanceof String) {
					String sign = (String) data[1];
					// Sessions tagged with this sign return before the confirm button is
					// re-enabled.
					if (sign.equals("BaseCoalitionUniActivity")) {
						return;
					}
				}
				IMSession iMSession = (IMSession) data[0];
				if (iMSession != null) {
					// A share closes the screen, a forwarded chat record opens the chat with that
					// content, and otherwise the chat just opens. finish() follows in every case.
					if (contentFromUniShare != null) {
						finish();
					} else if (contentFromChatRecordForward != null) {
						ChatLauncher.launchChat(this, iMSession.getId(),
								contentFromChatRecordForward);
					} else {
						ChatLauncher.launchChat(this, iMSession.getId());
					}
				}
				finish();
				break;
			}
		}
		setConfirmButtonEnable(true);
	}

	private void setConfirmButtonEnable(boolean enabled) {
		if (mConfirmButton != null) {
			mConfirmButton.setEnabled(enabled);
		}
	}

	private void setTitle(String title, String count) {
		if (title != null) {
			setTitle(title);
		}
		if (!TextUtils.isEmpty(count)) {
			// A null or empty count leaves the right-hand title text as it was.
			setTitleRightText(getString(R.string.select_contact_number, count));
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		changeSelectState(v, groupPosition, childPosition);
		// Returning true marks the click as handled by this listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOK) {
			ToastUtils.hideKeyboard(this, selectEditText);
			confirm();
		} else if (v == mBtnCancel) {
			ToastUtils.hideKeyboard(this, selectEditText);
			back();
		} else if (v == mBtnDel) {
			endSearch();
		} else if (v == mRcentFriend) {
			if (mType == 3) {
				// In type 3 each tab switch is logged with its own action code.
				ActionLogger.log((byte) -10);
			}
			setTypeVisibility(false);
		} else if (v == mAllFriend) {
			if (mType == 3) {
				ActionLogger.log((byte) -11);
			}
			setTypeVisibility(true);
		}

	}

	LinearLayout mSelectType;

	/**
	 * true shows the grouped list and false shows the recent list. The active tab gets the
	 * selected background and the darker text colour.
	 */
	final void setTypeVisibility(boolean showAll) {
		if (showAll) {
			mRecentList.setVisibility(View.GONE);
			contactListView.setVisibility(View.VISIBLE);
			mAllFriend.setBackgroundResource(R.drawable.batch_tab_selected);
			mAllFriend.setTextColor(0xff333333);
			mRcentFriend.setBackgroundDrawable(null);
			mRcentFriend.setTextColor(0xff666666);
		} else {
			contactListView.setVisibility(View.GONE);
			mRecentList.setVisibility(View.VISIBLE);
			mRcentFriend.setBackgroundResource(R.drawable.batch_tab_selected);
			mAllFriend.setTextColor(0xff666666);
			mAllFriend.setBackgroundDrawable(null);
			mRcentFriend.setTextColor(0xff333333);
		}
	}

	private void confirm() {
		String[] selectedContacts = null;
		ContactItem[] contacts = PortraitManager.getContactLogic()
				.getSelectedContacts();
		// Names of the selected contacts, in the order the contact logic returns them. These are
		// what the managers receive.
		selectedContacts = new String[contacts.length];
		for (int i = 0; i < contacts.length; i++) {
			selectedContacts[i] = contacts[i].getName();
		}
		if (selectedContacts.length == 0) {
			ToastUtils.show(AppContext.getString(R.string.please_select_contact),
					false);
			return;
		}
		if (ParticipantDetailsActivity.class.getName().equals(getFromView())) {
			// ParticipantDetailsActivity closes itself when it gets RESULT_OK from this screen.
			setResult(RESULT_OK);
		}
		switch (mType) {
		case 2:
			if (existContants == null) {
				if (contentFromUniShare != null) {
					PortraitManager.getConversationManager().createCoalition(
							selectedContacts, "BaseCoalitionUni");
				} else {
					PortraitManager.getConversationManager()
							.createConversation(1, selectedContacts);
				}
				// Create requests keep the button disabled until conversation event 1 reaches
				// onLogicEventUI.
				setConfirmButtonEnable(false);
			} else {
				// Adding to an existing conversation invites with the call id from the extras and
				// closes at once, without waiting for an event.
				PortraitManager.getConversationManager().inviteToConversation(
						selectedContacts, mCallId);
				finish();
			}

			break;
		case 3:
			if (existContants == null) {
				// Member type 3 is used for a single recipient and 6 for two or more.
				int memberType = selectedContacts.length == 1 ? 3 : 6;
				PortraitManager.getConversationManager().createConversation(
						memberType, selectedContacts);
				setConfirmButtonEnable(false);
			} else {
				int memberType = contacts.length == 1 ? 3 : 6;
				ConversationManager cManager = PortraitManager
						.getConversationManager();
				IMSession imSession = ConversationManager
						.getIMSession(mConversationId);
				try {
					// Edits the stored session in place, then fires conversation event 1 with it.
					// This screen listens for that event, so it opens the chat and finishes. An
					// exception is only logged, and the screen stays open.
					imSession.beginEdit();
					imSession.setMemberType(memberType);
					for (ContactItem item : contacts) {
						imSession.addMember(item.getName(), item.getContact());
					}
					cManager.notifyObservers(1, new Object[] { imSession });

				} catch (Exception e) {
					Logger.logError(e.getMessage(), e);
				}
			}
			break;
		case 5:
			PortraitManager.getClusterManager().createCluster(
					selectedContacts, selectClusterUrl, contacts);
			setConfirmButtonEnable(false);
			finish();
			break;
		}

	}

	private void showMaxToast() {
		ToastUtils.show(
				getString(R.string.multiuser_max,
						mMaxSelectCount), false);
	}

	@Override
	protected void onDestroy() {
		// Pairs with reset() in onStop. Together they clear the selection held by the shared
		// contact logic.
		PortraitManager.getContactLogic().release();
		super.onDestroy();
	}

	@Override
	protected void addInterestedThing() {
		PortraitManager.getContactLogic().addListener(this,
				new int[] { 6, 101, 103, 102, 5, 4, -1002 });
		PortraitManager.getConversationManager().addListener(this, 1);

	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getContactLogic().removeListener(this);
		PortraitManager.getConversationManager().removeListener(this);
		// Also unregisters from the cluster manager, which addInterestedThing never registers
		// with.
		PortraitManager.getClusterManager().removeListener(this);

	}

	private void expandAllGroup(ExpandableListView l, ContactAdapter adapter) {
	}

	@Override
	public void onStateChange(PrinofenCheckBox checkBox, int check) {
		String key = (String) checkBox.getTag();
		List<ContactItem> items = PortraitManager.getContactLogic()
				.getGroupContacts(key);
		if (items != null) {
			if (checkBox.getState() == 2) {
				int availableCount = getUnSelectedCount(items);
				if (mMaxSelectCount - mSelectedContactsCount < availableCount) {
					checkBox.setState(check, false);
					showMaxToast();
				} else {
					if (!PortraitManager.getContactLogic().setGroupSelected(
							items, true)) {
						return;
					}
					checkBox.setState(check, false);
				}
			} else if (checkBox.getState() == 0) {
				PortraitManager.getContactLogic()
						.setGroupSelected(items, false);
			}
		}
	}

	private void endSearch() {
		selectEditText.setText("");
	}

	@Override
	protected void onStop() {
		endSearch();
		// The selection lives in the shared contact logic, so it is cleared when the screen stops
		// and does not leak into the next picker.
		PortraitManager.getContactLogic().reset();
		super.onStop();
	}

	private void initAdapterData(int type) {
		int titleId = -1;
		switch (type) {
		case 2:
		case 6:
			titleId = R.string.title_multiuser_chat;
			break;
		case 3:
			titleId = R.string.title_multiuser_sms;
			break;
		case 4:
			titleId = R.string.title_multiuser_voice;
			break;
		case 5:
			// Type 5 has no title string. A titleId of 0 makes the code below set only the count.
			titleId = 0;
			break;
		}
		if (titleId != -1) {
			int max = PortraitManager.getContactLogic().getMaxCount(type,
					existContants);
			if (titleId == 0) {
				setTitle(null, String.valueOf(max));
			} else {
				setTitle(getString(titleId), String.valueOf(max));
			}
			mMaxSelectCount = max;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard when a list is dragged. Returning false lets the list still scroll.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ToastUtils.hideKeyboard(this, selectEditText);
			selectEditText.clearFocus();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Recent rows have no groups, so the positions passed are 0.
		changeSelectState(view, 0, 0);
	}
}
