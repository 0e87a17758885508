/*
 * Shows one contact passed in the launching intent as serialized bytes, lists its distinct phone
 * numbers, and lets the user call, edit or message them. onCreate parses the contact and the buddy
 * list into fields before the base class's onCreate runs, and doInitFindView builds the views only
 * when a contact was parsed. Tapping a row stores its number in m_currentNumber and opens the call
 * dialog, and onWarningDialogOK dials it. Tapping a row's icon runs onClick, which compares the
 * number with m_buddyList: a buddy that isn't blocked gets an open-conversation request, answered
 * in onRequestFinshed, and any other number goes to another view along with the number.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.controller.PhoneBookOperate;
import cn.com.prinofen.android.model.adapters.SimpleListAdapter;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;

import java.util.ArrayList;

public class AddressItemInformationActivity extends AbstractBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Stays null when the intent carries no CONTACT_KEY_CONTACT bytes, and then doInitFindView
	 * wires no views at all.
	 */
	private Contact m_itemContact;
	private ListView m_attachPhoneList;
	private TextView m_nameTextView;
	/**
	 * The nickname and local name are joined with no separator, for example "Al" and "Smith" give
	 * "AlSmith". The local name is used alone when the nickname is null.
	 */
	private String m_showName = "";
	
	private Button m_editContact;
	private COtherPhone m_listAdapter;
	/**
	 * Set by onItemClick and read by the OK handler for dialog 11, so it always holds the last row
	 * tapped.
	 */
	private String m_currentNumber;
	private Button m_back;
	// 由上一界面传入，跳转到添加联系人界面时一并传递
	private String m_mySelfName;
	
	/**
	 * Stays null when the "obj" extra is missing or empty.
	 */
	private ArrayList<Contact> m_buddyList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFeatureOnTitle();
		Bundle savedBundle = getIntent().getExtras();
		
		if (savedBundle != null)
		{
			byte[] data = savedBundle.getByteArray("CONTACT_KEY_CONTACT");	
			if (data != null)
			{
				m_itemContact = Contact.internalize(data);				
				m_showName = m_itemContact.getNickname();
				if (m_showName == null)
					m_showName = m_itemContact.getLocalName();
				else
					m_showName += m_itemContact.getLocalName();
			}	
			// The "obj" extra is read as a list of serialized buddy contacts; they are the only
			// source that isPrinofenNumber, isBuddyBlock and getConversationType search.
			deserializeContacts((ArrayList<byte[]>)savedBundle.getSerializable("obj"));
			m_mySelfName = savedBundle.getString("STR_ME");
		}		
		// Runs after the fields are filled, so they are already set for any setup the base class
		// does.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_list_item_information;
	}

	@Override
	protected void handleMessage(int datakey, int dataAction
			, Object datas)
	{
	}
	
	@Override
	protected int[] doGetRegisterDataListenerTypes() {
		return null;
	}

	@Override
	public void dofinish() {
		finish();
	}

	@Override
	public void doInit() {
		logicSet.updateContext(this);
	}

	@Override
	public void doInitFindView() {
		// Without a contact, every view field stays null; onClick checks m_listAdapter before
		// using it.
		if (m_itemContact != null)
		{
			m_nameTextView = (TextView) findViewById(R.id.nameTextView);
			m_nameTextView.setText(m_showName);
		
			m_editContact = (Button) findViewById(R.id.edit_contact);
			m_editContact.setOnClickListener(this);
			m_back = (Button) findViewById(R.id.back_to_list);
			m_back.setOnClickListener(this);

			m_attachPhoneList = (ListView) findViewById(R.id.attachPhoneList);
			m_listAdapter = new COtherPhone(this);
			m_attachPhoneList.setAdapter(m_listAdapter);
			m_attachPhoneList.setOnItemClickListener(this);
			m_attachPhoneList.setFocusable(true);
			registerForContextMenu(m_attachPhoneList);
			initAttachPhoneList();
		}
	}

	@Override
	public void doSwitchLayout(int layoutid) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The event is still passed to super after switching and finishing.
			switchViews(27, null);
			dofinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int iDialogId) {
		Dialog dialog = null;
		// Dialog 5 reports id 5 back to onWarningDialogOK, which deletes the contact.
		// DIALOG_LIST_MAKE_CALL reports id 11, which is the id onWarningDialogOK matches to place
		// the call.
		switch (iDialogId) {
		case 5:
			String message = getResources().getString(R.string.str_hint_delete_contant);
			dialog = createYesNoWarningDialog(this,
					5, message, this);
			break;
		case SysConstants.DIALOG_LIST_MAKE_CALL:
			String makePhoneCallMsg = getResources().getString(R.string.dialog_is_make_call);
			dialog = createYesNoWarningDialog(this,
					11, makePhoneCallMsg, this);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onWarningDialogOK(int iDialogId) {
		switch (iDialogId) {
		case 5:
			if (m_itemContact != null) {
				logicSet.deleteContact(m_itemContact);
				switchViews(27, null);
				dofinish();
			}
			break;
		case 11:
			// Skips dialing when no row has been tapped or the number is empty.
			if (m_currentNumber != null && m_currentNumber.length() > 0)
				Utility.makeACall(this, m_currentNumber);
			break;
		default:
			break;
		}
	}
	
	private void initAttachPhoneList() {
		if (m_itemContact != null) {
			// The result may be null. Null and empty entries are skipped, and addChild drops
			// duplicates, so "A", "", "A" gives one row "A".
			String[] number = Utility.getAllNumberFromContact(m_itemContact);
			if (number != null) {
				for (String temp : number)
				{
					if (temp != null && temp.length()!=0) {
						m_listAdapter.addChild(temp);
					}
				}
			}
			// Called even when nothing was added, so the list still redraws.
			m_listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 把传进来的号码与好友列表中的号码做比较
	 * 判断是否是飞信中的用户
	 */	
	private boolean isPrinofenNumber(String num) {
		// Matching is exact string equality with getMobileNumber, so the same number written in
		// another format doesn't match. The first match returns.
		if (m_buddyList != null && m_buddyList.size() >= 1) {
			if (num != null && num.length() >= 1) {
				for (Contact con : m_buddyList) {
					String temp = con.getMobileNumber();
					if (num.equals(temp)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Uses the same matching as isPrinofenNumber and returns the Uri of the first matching buddy.
	 */
	private String getUriByPhoneNumber(String num) {
		if (m_buddyList != null && m_buddyList.size() >= 1) {
			if (num != null && num.length() >= 1) {
				for (Contact con : m_buddyList) {
					String temp = con.getMobileNumber();
					if (num.equals(temp))
						return con.getUri();
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike isPrinofenNumber, it scans every buddy, and the last one with that number decides.
	 * onClick calls it only after isPrinofenNumber returned true, which means m_buddyList and num
	 * are both non-null.
	 */
	public boolean isBuddyBlock(String num)
	{
		boolean isBlock = false;
		for (Contact con : m_buddyList) {
			String temp = con.getMobileNumber();
			if (num.equals(temp))
				isBlock = con.isBlocked();
		}
		return isBlock;
	}
	
	public int getConversationType(String num)
	{
		// Starts at 1 and becomes 3 if any buddy with this number has contact type 1. For example,
		// two buddies with types 0 and 1 give 3.
		int type = 1;
		for (Contact con : m_buddyList) {
			if (num.equals(con.getMobileNumber()) && con.getContactType() == 1)
			{
				type = 3;
			}
		}
		return type;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		// Request code 1 is the result of the edit screen. Every branch finishes and switches to
		// view 27. Only RESULT_OK with data first updates the phone book from the returned Uri.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					uri = data.getData();
					// 更新通信录中被修改的联系人信息
					logicSet.updatePhoneBookContact(uri);
				}
				dofinish();
				switchViews(27, null);
				break;
			default:
				dofinish();
				switchViews(27, null);
				break;
			}
			break;
		default:
			dofinish();
			switchViews(27, null);
			break;
		}
	}

	@Override
	public void onRequestFinshed(Request request) {
		switch (request.getType()) {
		case Constants.REQ_OPEN_CONVERSATION:
			// Only a 200 response is handled. The response is cast to Conversation, and its id is
			// passed on under CONTACT_KEY_IMSESSION.
			switch (request.getResponseCode()) {
			case 200:
				Conversation con = (Conversation) request.getResponse();
				Intent outIntent = new Intent();
				outIntent.putExtra("CONTACT_KEY_IMSESSION",
						con.getId());
				switchViews(13,
						outIntent);
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String number = "";
		int position = -1;
		
		// The tag is the row position that getView puts on each icon. The buttons have no tag, so
		// for them position stays -1 and number stays "".
		if (v.getTag() != null)
		{
			position = ((Integer)v.getTag()).intValue();
		}
		
		if (position != -1 && m_listAdapter != null)
		{
			number = (String)m_listAdapter.getItem(position);
		}

		switch (v.getId()) {			
		case R.id.edit_contact:
			// m_itemContact is non-null here, because the buttons are wired only when a contact
			// exists.
			PhoneBookOperate.editExitedContact(AddressItemInformationActivity.this
					, m_itemContact.getId());
			break;

		case R.id.back_to_list:
			// Goes through onKeyDown so the back button takes the same switch-and-finish path as
			// the back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
			
		case R.id.prinofen:
			// A null result means the entry gets no Prinofen action, matching getView, which hides
			// the icon in that case.
			number = Utility.getMobileNumber(number);
			if (number != null) {
				if (isPrinofenNumber(number)) {
					if (isBuddyBlock(number)) {
						Toast.makeText(Utility.getContext(),
								"该联系人在黑名单中，无法发送消息",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The conversation type and the buddy's Uri, wrapped in a one-element array,
					// become the request parameters. The answer arrives in onRequestFinshed.
					int type = getConversationType(number);
					String uri = getUriByPhoneNumber(number);
					Request createConversationRequest = new Request(
							Constants.REQ_OPEN_CONVERSATION, this);
					createConversationRequest.addParameter(
							"conversation_type",
							cn.com.prinofen.javacore.v11.common.Utility
									.intToInteger(type));
					createConversationRequest.addParameter(
							"conversation_atds",
							new String[] { uri });
					if (createConversationRequest != null)
						mPrinofenClient.handleRequest(createConversationRequest);
				} else {
					// A number that matches no buddy is passed on together with origin view 27,
					// plus the caller's own name when one was given.
					Bundle bundle = new Bundle();
					bundle.putString("STR_MOBILE_NUM",
									number);
					bundle.putInt("from_view_id",
								27);
					if (m_mySelfName != null)
						bundle.putString("STR_ME", m_mySelfName);
					switchViews(22, bundle);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (m_listAdapter != null)
		{
			String number = (String)m_listAdapter.getItem(position);
			// Stored before showing the dialog, because the dialog callback has no other way to
			// find the number.
			m_currentNumber = number;
			showDialog(SysConstants.DIALOG_LIST_MAKE_CALL);
		}
	}

	public void deserializeContacts(ArrayList<byte[]> datas) {
		// A null or empty input leaves m_buddyList unchanged. Null entries are skipped, so the
		// list can be shorter than datas.
		if (datas != null && datas.size() > 0) {
			m_buddyList = new ArrayList<Contact>(datas.size());
			for (byte[] c : datas) {
				if (c != null) {
					Contact contact = Contact.internalize(c);
					m_buddyList.add(contact);
				}
			}
		}
	}
	
	/**
	 * Keeps the contact's numbers in insertion order with no duplicates. The click listener it is
	 * given is set on every row icon.
	 */
	class COtherPhone extends SimpleListAdapter {
		private ArrayList m_list = new ArrayList();
		private View.OnClickListener lis = null;

		public COtherPhone(View.OnClickListener listener) {
			lis = listener;
		}

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is. The tag and listener are set again below, so a
			// reused icon reports its current position.
			if (convertView == null)
			{
				convertView = Utility.getLayoutInflater().inflate(R.layout.list_item_address, null);
			}
			
			TextView phoneNumber = (TextView) convertView.findViewById(R.id.TextAddress);
			ImageView prinofen = (ImageView) convertView
					.findViewById(R.id.prinofen);

			String m_phoneNumber = (String) m_list.get(position);
			String temp = Utility.getMobileNumber(m_phoneNumber);
			
			phoneNumber.setText(m_phoneNumber);
			
			prinofen.setTag(position);
			prinofen.setOnClickListener(lis);
			
			// The icon is shown only when Utility.getMobileNumber accepts the number. It shows a
			// send image for a buddy number and an add image for any other number.
			if (temp != null) {
				prinofen.setVisibility(View.VISIBLE);
				if (isPrinofenNumber(temp))
					prinofen.setImageResource(R.drawable.send_prinofen_message);
				else
					prinofen.setImageResource(R.drawable.add_to_buddy);
			} else {
				prinofen.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public void addChild(String object) {
			// contains compares with equals and scans the whole list, so adding n numbers costs
			// O(n²).
			if (object != null && !m_list.contains(object)) {
				m_list.add(object);
			}
		}
	}
}
