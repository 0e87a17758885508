/*
 * Lists the members of the conversation named by the CONTACT_KEY_IMSESSION_ID extra, turning each
 * member URI into a stored contact or a placeholder. Tapping a member opens a chat with that
 * person. OK starts MultiSelectContactActivity in invite mode with the current members, and closes
 * this screen when the picker returns RESULT_OK. Cancel and Back reopen the conversation in the
 * way that suits its session type. Contact logic event 2 rebuilds the list.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.core.client.ServerResponse.ChatMessage;
import cn.com.prinofen.core.client.ServerResponse.Contact;
import cn.com.prinofen.core.client.ServerResponse.IMSession;
import cn.com.prinofen.core.client.util.PrinofenNumberUtil;
import cn.com.prinofen.android.model.ContactItem;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.ChatLauncher;
import cn.com.prinofen.android.ui.adapters.ParticipantDetailsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ParticipantDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;

	private ParticipantDetailsListAdapter mAdapter;

	private Button mOk;

	private Button mCancel;

	private IMSession mCurrentIMSession;

	private Contact mCurrentContact;

	private String imSessionID = "";

	/**
	 * Request code that onActivityResult checks before finishing on RESULT_OK.
	 */
	private static final int RQUEST_MULTI = 1;

	private final BossList mContactLogic = PortraitManager.getContactLogic();

	@Override
	public void doInit() {
		setTitle(R.string.menu_participant);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			imSessionID = bd.getString("CONTACT_KEY_IMSESSION_ID");
		}
		updateContacts();

		mListView.setOnItemClickListener(this);
		mOk.setText(getComfirmStr());
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		registerForContextMenu(mListView);
	}

	/**
	 * Type 6 sessions get the edit-participants label. All others, and a missing session, get the
	 * continue-invite label.
	 */
	private String getComfirmStr() {
		if (mCurrentIMSession == null) {
			return AppContext.getString(R.string.continue_invite);

		} else if (mCurrentIMSession != null
				&& mCurrentIMSession.getType() == 6) {
			return getApplicationContext().getString(
					R.string.menu_compile_actors);
		}
		return AppContext.getString(R.string.continue_invite);
	}

	@Override
	public void doInitFindView() {
		mListView = (ListView) findViewById(R.id.listview_participantdetails);
		mOk = (Button) findViewById(R.id.OK);
		mCancel = (Button) findViewById(R.id.cancel);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_participant_details;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RQUEST_MULTI && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.OK:
			if (mCurrentIMSession != null) {
				Intent i = new Intent(this, MultiSelectContactActivity.class);
				i.putExtra("CONTACT_KEY_IMSESSION_ID", imSessionID);
				i.putExtra("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", 2);
				// Passing the current members makes the picker add to the existing conversation
				// instead of creating one. It also feeds its limit calculation.
				i.putExtra("ACTIVITY_KEY_CONTACTS", mCurrentIMSession
						.getMemberUris());

				i.putExtra("CALL_ID", mCurrentIMSession
						.getCallId());
				// Started for a result, so that a successful invite also closes this screen
				// through onActivityResult.
				startActivityForResult(i, RQUEST_MULTI);
			} else {
				ToastUtils.show(AppContext.getString(R.string.operating_fail), false);
			}

			break;
		case R.id.cancel:
			// Cancel reopens the session, when there is one.
			if (mCurrentIMSession != null) {
				openSession(mCurrentIMSession);
			}
			finish();
			break;

		default:
			break;
		}

	}

	private void getContactInfo() {
		Contact contact = null;
		// A member with no user id is replaced by a temporary type 2 contact that copies only its
		// URI and mobile number, so the chat can still open.
		if (mCurrentContact.getUserId() == null) {
			contact = new Contact("temp_id");
			contact.setType(2);
			contact.setUri(mCurrentContact.getUri());
			contact.setMobile(mCurrentContact.getMobile());

		}
		ChatLauncher.launchChat(this, contact == null ? mCurrentContact
				: contact);
	}

	private void openSession(IMSession session) {

		// Type 8 opens the friend request screen and type 9 opens the cluster invite confirmation.
		// Both take their details from the parts of the session message. Type 1 and every other
		// type open the chat.
		switch (session.getType()) {
		case 1:
			ChatLauncher.launchChat(this, session.getId());
			break;
		case 8:
			Intent friendIntent = new Intent(this, FriendRequestActivity.class);
			friendIntent.putExtra("callid", session
					.getCallId());
			String[] fInfo = session.getMessage().getParts();
			friendIntent
					.putExtra("description", fInfo);
			friendIntent
					.putExtra("CONTACT_KEY_IMSESSION", session.getId());
			startActivity(friendIntent);
			break;
		case 9:
			ChatMessage message = session.getMessage();
			if (message != null) {
				String[] info = message.getParts();
				Intent sponsorIntent = new Intent(this,
						ConfirmInfoActivity.class);
				sponsorIntent
						.putExtra("cluster_invite_uri", info[0]);
				sponsorIntent.putExtra("cluster_invite_name", info[1]);
				// Uses parts 0, 1 and 5 of the cluster invite message. A null message opens
				// nothing.
				sponsorIntent.putExtra("cluster_invite_contact_name", info[5]);
				sponsorIntent.putExtra("conversation_call_id", session.getCallId());
				sponsorIntent
				.putExtra("CONTACT_KEY_IMSESSION", session.getId());
				sponsorIntent.putExtra("activity_action_id", 0);
				startActivity(sponsorIntent);
			}
			break;
		default:
			ChatLauncher.launchChat(this, session.getId());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
		mCurrentContact = (Contact) mAdapter.getItem(i);
		getContactInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentIMSession != null) {
				openSession(mCurrentIMSession);
			} else {
				// With no session, RESULT_OK is reported to whichever screen started this one for
				// a result.
				setResult(RESULT_OK);
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventid, Object[] data) {
		if (sender == PortraitManager.getContactLogic()) {
			switch (eventid) {
			case 2:
				updateContacts();
				break;
			}
		}

	}

	@Override
	protected void addInterestedThing() {
		PortraitManager.getContactLogic().addListener(this, new int[] { 2 });

	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getContactLogic().removeListener(this);
	}

	/**
	 * Rebuilds the adapter on every call, including event 2 from the contact logic. With no
	 * session for imSessionID the list is empty.
	 */
	private void updateContacts() {
		mAdapter = new ParticipantDetailsListAdapter(mListView);
		mCurrentIMSession = ConversationManager.getIMSession(imSessionID);
		String[] memberUris = mCurrentIMSession != null ? mCurrentIMSession
				.getMemberUris() : new String[0];
		List<Contact> contacts = new ArrayList<Contact>();
		ContactItem ci;
		Contact contact;
		for (String memberUri : memberUris) {
			// Member URIs are looked up as numbers. A match uses the stored contact.
			ci = ContactLookup.findByNumber(memberUri);
			if (ci != null) {
				contacts.add(ci.getContact());
			} else {
				// member not in the contact list: show a placeholder entry
				contact = new Contact();
				contact.setUri(memberUri);
				contact.setMobile(PrinofenNumberUtil.formatNumber(memberUri));
				contact.setType(2);
				contacts.add(contact);
			}
		}
		mAdapter.setContacts(contacts);
		mListView.setAdapter(mAdapter);
	}
}
