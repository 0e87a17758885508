/*
 * Lets the user pick discussion groups or groups as forward targets, adding each pick to a shared
 * selection of contacts passed in by the calling screen. The intent extras are read first, then
 * the views are built, then an asynchronous content query fills the list and its result swaps the
 * list between shown and empty states. Row taps and taps in the horizontal selected strip both
 * edit mSelectedFriends and mCheckedGroupMap and refresh the submit label. The submit button hands
 * the selection to MessageForwarder2, while backing out returns the edited selection to the caller
 * as an activity result.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ForwardMessageToGroupAdapter;
import cn.com.prinofen.adapter.SelecteFriendAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.ContactListUtils;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageForwarder2;
import cn.com.prinofen.view.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * show the discuss or group list in candidates
 */
public class ShowMessageForwardGroupActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Main list of discussion groups or groups; it is hidden when the query returns no rows.
	 */
	private ListView mListview;
	private TextView mNODataExplain;
	private Context mContext;
	private ChangeFriendQueryHandler queryHandler;

	private HorizontalListView mHorizontalList;
	private RelativeLayout selectedFriendsLayout;

	/**
	 * Intent extra key whose value picks the data set: "discuss" loads discussion groups and any
	 * other value loads groups.
	 */
	public static final String GET_DATA_CATEGORY = "cn.com.prinofen.activity.ShowMessageForwardGroupActivity.GET_DATA_CATEGORY";
	private String type;

	public ForwardMessageToGroupAdapter mAdapter;

	Cursor cursor;
	private int msgId;
	private int msgType;
	private String msgContent;

	public String messageContent;

	/**
	 * Group targets currently checked, keyed by target; putValueGroupMap removes unchecked keys,
	 * so every entry stored here holds true.
	 */
	public HashMap<String, Boolean> mCheckedGroupMap = null;
	public HashMap<Integer, Boolean> mCheckedMap = null;
	/**
	 * ids of deselected friends
	 */
	private ArrayList<Integer> deselectList;

	/**
	 * friends for selected
	 */
	public ArrayList<SelectContactBean> mSelectedFriends = null;
	/**
	 * Feeds the horizontal strip from the same mSelectedFriends list, so changes to that list show
	 * after notifyDataSetChanged.
	 */
	public SelecteFriendAdapter mSelectedFriendAdapter;

	public boolean isFowardFromCaiyun = false;

	/**
	 * Selection mode from the caller; mode 3 caps the selection at five entries in itemClick.
	 */
	private int mSelectedMode;
	private int mUplimitCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("ShowMessageForwardGroupActivity-->" + "onCreate");
		}
		setContentView(R.layout.activity_show_forward_message_listview);
		mContext = this;
		// initSourceData must run first because initViews reads type, mSelectedMode,
		// mSelectedFriends and mUplimitCount, and initDate needs both type and the query handler
		// built in initViews.
		initSourceData();
		initViews();
		initDate();
	}

	private void initViews() {
		mListview = (ListView) findViewById(R.id.show_forward_object_listview);
		mNODataExplain = (TextView) findViewById(R.id.has_no_group_or_discuss);
		mHorizontalList = (HorizontalListView) findViewById(R.id.horizontallist_selected_friend);
		selectedFriendsLayout = (RelativeLayout) findViewById(R.id.selected_friends_layout);

		submitBtn = (Button) findViewById(R.id.btn_multiselect_submit);
		submitBtn.setText(android.R.string.ok);
		submitBtn.setEnabled(false);
		submitBtn.setOnClickListener(ShowMessageForwardGroupActivity.this);

		// The adapter starts with no cursor; onQueryComplete gives it the query result later.
		mAdapter = new ForwardMessageToGroupAdapter(this, null, type);
		mAdapter.setSelectMode(mSelectedMode);

		queryHandler = new ChangeFriendQueryHandler(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);

		mSelectedFriendAdapter = new SelecteFriendAdapter(this, mSelectedFriends, mUplimitCount);
		mHorizontalList.setAdapter(mSelectedFriendAdapter);
		mHorizontalList.setOnItemClickListener(new OnGroupItemClickListener());
		// Sets the submit label from any selection the caller already passed in.
		updateUi();

	}

	private void initSourceData() {
		type = getIntent().getStringExtra(GET_DATA_CATEGORY);

		msgId = getIntent().getIntExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_ID", 0);
		isSaveConversation = getIntent().getBooleanExtra(
				"cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_SAVE_CONVERSATION", false);
		msgType = getIntent().getIntExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",
				-1);
		messageContent = getIntent().getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT");

		mSourceActivity = getIntent().getIntExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", -1);

		isFowardFromCaiyun = getIntent().getBooleanExtra("foward_from_caiyun", false);

		// group friend
		mCheckedGroupMap = ContactListUtils.toCheckedMap(getIntent()
				.getStringArrayListExtra(
						"checked_group_friends"));
		// friend from candidate
		mSelectedFriends = getIntent().getParcelableArrayListExtra(
				"horizontal_checked_friends");

		mSelectedMode = getIntent().getIntExtra(
				"cn.com.prinofen.activity.SelectContactsActivity.SELECTED_MODE", 0);

		// Upper limit handed to the selected-strip adapter; it defaults to 0 when absent.
		mUplimitCount = getIntent().getIntExtra("uplimit_count", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("ShowMessageForwardGroupActivity-->" + "onResume");
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending queries by the same tokens that initDate uses, 1 for discussion groups
		// and 2 for groups, so no result arrives after the activity is gone.
		queryHandler.cancelOperation(1);
		queryHandler.cancelOperation(2);
		// Detaches the adapter from its cursor before the activity is destroyed.
		mAdapter.changeCursor(null);
		super.onDestroy();
		if (DebugLog.enabled) {
			DebugLog.log("ShowMessageForwardGroupActivity-->" + "onDestroy");
		}
	}

	public void initDate() {
		// These token values must match the branches in onQueryComplete and the cancel calls in
		// onDestroy.
		int dgroupQueryToken = 1;
		int pgGroupQueryToken = 2;
		if (type.equals("discuss")) {
			setTitle(R.string.message_forword_to_discuss);
			String[] cols = { "group_name",
					"group_uri", "_id",
					"sort_key" };
			// The query runs off the UI thread; its cursor arrives in
			// ChangeFriendQueryHandler.onQueryComplete.
			queryHandler
					.startQuery(dgroupQueryToken, null, ProviderUris.dgroupUri,
							cols, null, null, null);
		} else {
			setTitle(R.string.message_forword_to_group);
			String[] cols = { "_id", "name",
					"identity", "msg_receive_policy",
					"uri", "name",
					"version", "group_id",
					"sort_key", "portrait_crc" };
			queryHandler
					.startQuery(
							pgGroupQueryToken,
							null,
							ProviderUris.pgGroupUri,
							cols,
							"identity = 1 or identity = 2 or identity = 3 and group_id <> '' and name <> ''",
							null, null);
		}
	}

	// update submit button
	private void updateUi() {
		// The label always shows the count over a fixed five, for example three picks display as
		// 3/5; with no picks the button is disabled.
		int selectedFriendsNumber = mSelectedFriends.size();
		if (selectedFriendsNumber > 0) {
			submitBtn.setEnabled(true);
			submitBtn.setText("确定(" + selectedFriendsNumber + "/" +"5"+  ")");
		} else {
			submitBtn.setEnabled(false);
			submitBtn.setText("确定( 0/5)");
		}
	}

	/**
	 * Keeps mCheckedGroupMap in step with a checkbox: checking stores the target and unchecking
	 * removes it rather than storing false.
	 */
	private void putValueGroupMap(SelectContactBean bean, boolean isChecked) {
		final String target = bean.getTarget();
		if (isChecked) {
			mCheckedGroupMap.put(target, isChecked);
		} else {
			mCheckedGroupMap.remove(target);
		}
	}

	private Button submitBtn;

	/**
	 * Cursor db read
	 * 
	 */
	private class ChangeFriendQueryHandler extends AsyncQueryHandler {
		/**
		 * Weak reference lets the callback detect that the activity has gone away or is finishing,
		 * so it updates no views.
		 */
		protected final WeakReference<ShowMessageForwardGroupActivity> mActivity;

		public ChangeFriendQueryHandler(Context context) {
			super(context.getContentResolver());
			mActivity = new WeakReference<ShowMessageForwardGroupActivity>(
					(ShowMessageForwardGroupActivity) context);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			if (mActivity == null || mActivity.get() == null
					|| mActivity.get().isFinishing()) {
				return;
			}

			if (token == 1) {// dgroup
				// moveToFirst tells an empty cursor apart from one with rows; the cursor is handed
				// to the adapter in both cases.
				if (cursor != null && cursor.moveToFirst()) {
					// Ties the cursor to the discussion-group URI so later changes there notify
					// the cursor.
					cursor.setNotificationUri(mActivity.get()
							.getContentResolver(), ProviderUris.dgroupUri);
					mListview.setVisibility(View.VISIBLE);
					selectedFriendsLayout.setVisibility(View.VISIBLE);
					mNODataExplain.setVisibility(View.GONE);
				} else {
					mListview.setVisibility(View.GONE);
					selectedFriendsLayout.setVisibility(View.GONE);
					mNODataExplain.setVisibility(View.VISIBLE);
					mNODataExplain.setText(R.string.message_forword_no_discuss);
				}
				mAdapter.changeCursor(cursor);
			} else if (token == 2) {// pgroup
				if (cursor != null && cursor.moveToFirst()) {
					cursor.setNotificationUri(mActivity.get()
							.getContentResolver(), ProviderUris.pgGroupUri);
					mListview.setVisibility(View.VISIBLE);
					selectedFriendsLayout.setVisibility(View.VISIBLE);
					mNODataExplain.setVisibility(View.GONE);
				} else {
					mListview.setVisibility(View.GONE);
					selectedFriendsLayout.setVisibility(View.GONE);
					mNODataExplain.setVisibility(View.VISIBLE);
					mNODataExplain.setText(R.string.message_forword_no_group);
				}
				mAdapter.changeCursor(cursor);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_multiselect_submit:
			multiSelectSubmit();
			break;
		default:
			break;
		}
	}

	public int mSourceActivity;
	private boolean isSaveConversation = false;

	/**
	 * Forwards using the original launch intent, which carries the message extras, plus the
	 * current selection.
	 */
	private void multiSelectSubmit() {
		MessageForwarder2.getInstance().forward(mContext, getIntent(), mSourceActivity, mSelectedFriends);
	}

	/**
	 * Returns the checked groups, the ids deselected in the strip, and the current selection to
	 * the caller.
	 */
	@Override
	protected void onTitleBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("checked_group_friends",
				ContactListUtils.toCheckedList(mCheckedGroupMap));
		// deselectList stays null when nothing was removed through the strip.
		intent.putIntegerArrayListExtra("checked_friends", deselectList);
		intent.putParcelableArrayListExtra(
				"horizontal_checked_friends",
				mSelectedFriends);
		setResult(Activity.RESULT_OK, intent);
		super.onTitleBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as onTitleBackPressed, but only on the first key event of a back
		// press and not on auto-repeats; super then handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("checked_group_friends",
					ContactListUtils.toCheckedList(mCheckedGroupMap));
			intent.putIntegerArrayListExtra("checked_friends", deselectList);
			intent.putParcelableArrayListExtra(
					"horizontal_checked_friends",
					mSelectedFriends);
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view carries nickname, user id and CRC as view tags; a missing tag leaves that
		// field null.
		final Object nicknameTag = view.getTag(R.id.contact_nickname_tag);
		String contactnickname = null;
		if (nicknameTag != null) {
			contactnickname = (String) nicknameTag;
		}

		final Object mobileNoTag = view.getTag(R.id.contact_userid_tag);
		String contactMobileNo = null;
		if (mobileNoTag != null) {
			contactMobileNo = (String) mobileNoTag;
		}

		final Object crcTag = view.getTag(R.id.contact_crc_tag);
		String contactCrc = null;
		if (crcTag != null) {
			contactCrc = (String) crcTag;
		}

		final SelectContactBean bean = new SelectContactBean();
		// The user id tag serves as both target and URI of the new bean.
		bean.setTarget(contactMobileNo);
		bean.setUri(contactMobileNo);
		bean.setLable(contactnickname);
		bean.setCrc(contactCrc);

		itemClick(view, bean);
	}

	/**
	 * Toggles the item's checkbox and adds or removes the bean from the selected friends.
	 */
	private void itemClick(final View view, final SelectContactBean bean) {
		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.checkBox);
		// This is the state the checkbox will have after the tap, so true means the user is trying
		// to check it.
		boolean currentBoxChecked = !checkBox.isChecked();
		// limit
		if (mSelectedMode == 3
				&& 5 - mSelectedFriends.size() <= 0
				&& currentBoxChecked) {
			DialogToasts.makeToast(this, getString(R.string.activity_select_contacts_toast_new_multi_limit_reached),
					Toast.LENGTH_SHORT).show();
		} else {
			checkBox.setChecked(currentBoxChecked);
			putValueGroupMap(bean, currentBoxChecked);
			// Any existing entry for the bean is removed first, and it is added back only when
			// checking, so unchecking drops it from the strip.
			ContactListUtils.removeBean(mSelectedFriends, bean);
			if (currentBoxChecked) {
				mSelectedFriends.add(bean);
			}
			updateUi();
			mSelectedFriendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles taps in the horizontal strip, each of which removes that entry from the selection.
	 */
	class OnGroupItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SelectContactBean bean = mSelectedFriendAdapter.getItem(position);
			if (null != bean) {
				final String deselectedItemTarget = bean.getTarget();
				ContactListUtils.removeBean(mSelectedFriends, bean);
				// Targets containing "PG" or "DG" count as group entries and are cleared from
				// mCheckedGroupMap; any other target is parsed as an integer id and recorded in
				// deselectList for the caller.
				if (deselectedItemTarget.contains("PG")
						|| deselectedItemTarget.contains("DG")) {
					putValueGroupMap(bean, false);
				} else {
					if (deselectList == null) {
						deselectList = new ArrayList<Integer>();
					}
					deselectList.add(Integer.valueOf(deselectedItemTarget));
				}

				updateUi();
				mSelectedFriendAdapter.notifyDataSetChanged();
				// The main list is also refreshed so its rows can redraw their checkboxes after a
				// removal.
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
