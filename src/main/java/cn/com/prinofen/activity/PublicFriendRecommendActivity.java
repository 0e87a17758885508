/*
 * Lists recommended public-platform accounts not yet marked as friends, keeping the list in step
 * with the local provider and with broadcasts from the platform logic. onCreate fills mArrayList
 * from ProviderUris.publicPlatformUri. Only when nothing is cached does it show a progress dialog
 * and request fresh data; the reply handler rereads the provider and refills the list in place. A
 * receiver fetches again on load-finish and sets the friend flag of a matching entry on add or
 * delete broadcasts. addPublicFriend sends an add request whose result writes the provider row,
 * updates the shown entry and starts another fetch.
 */
package cn.com.prinofen.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.PublicFriendRecommendAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.NetworkUtil;
import android.widget.ListView;

import java.util.ArrayList;

public class PublicFriendRecommendActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "PublicFriendRecommendActivity";
	public static final int RECOMMEND_CATEGORY_ACTIVITY_REQUESTCODE = 100;
	public static final int PUBLICFRIEND_INFO_ACTIVITY_REQUESTCODE = 200;

	private ProgressDialogF mProgressDialog;

	private ListView mPublicAccountListView;

	/**
	 * Shared by the adapter, the receiver and the fetch result handler; after onCreate it is only
	 * cleared and refilled, never reassigned, so the receiver edits the same list that setData was
	 * given.
	 */
	private ArrayList<PublicPlatformContact> mArrayList;

	private RelativeLayout mNoPubFriend;

	private PublicFriendRecommendAdapter mAdapter;

	private ImageView imageViewRight;
	/**
	 * Last load-finish intent seen by the receiver, kept so that onStop can remove it; null until
	 * one arrives.
	 */
	private Intent pubFriendLoadIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_friend_recommend);
		setTitle(R.string.activity_public_friend_recommend_title);
		mNoPubFriend = (RelativeLayout) findViewById(R.id.no_pubfriend);
		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(getString(R.string.progress_loading_waiting));
		
		mPublicAccountListView = (ListView) findViewById(R.id.listview_add_public_platform);
		mAdapter = new PublicFriendRecommendAdapter(this,TAG);
		// The dialog and the network fetch start only when the provider has no matching rows;
		// otherwise the cached rows are shown and no request is sent from here.
		mArrayList = getRecommendList();
		mAdapter.setData(mArrayList);
		if (mArrayList.isEmpty()) {
			mProgressDialog.show();
			getPublicFriendRecommendData();
		}
		mPublicAccountListView.setAdapter(mAdapter);
		// The receiver is registered once here and unregistered in onDestroy.
		filter = new IntentFilter();
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH");
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
		filter.addAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND");
		AppReceivers.register(this, receiver, filter);
		imageViewRight = new ImageView(this);

		imageViewRight.setImageResource(R.drawable.icon_search_publicfriend);

		imageViewRight.setClickable(true);
		imageViewRight.setOnClickListener(this);

		// Puts the search icon in the title bar; its clicks reach onClick, which matches them by
		// comparing the view with imageViewRight.
		requestWindowTitle(false, imageViewRight);
		
	}
	
	@Override
	protected void onDestroy() {
		// Uses the same receiver instance that was passed to AppReceivers.register in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Load-finish arrives as a sticky broadcast. Removing the last one stops the next
		// registration in onCreate from replaying it and fetching again.
		if (pubFriendLoadIntent != null) {
			removeStickyBroadcast(pubFriendLoadIntent);
		}
	};


	public ArrayList<PublicPlatformContact> getRecommendList() {
		// Returns only recommended rows whose is_friend column holds the string 'false', ordered
		// by category_id. A null cursor gives an empty list. An exception while reading ends the
		// loop and returns the rows read so far, and the cursor is closed in finally.
		Cursor mCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null,
				"is_recommend=1 and is_friend = 'false'", null, "category_id");
		ArrayList<PublicPlatformContact> mRecommends = new ArrayList<PublicPlatformContact>();
		try {
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					PublicPlatformContact obj = new PublicPlatformContact();
					obj.setNickName(mCursor.getString(mCursor.getColumnIndex("nick_name")));
					obj.setmImpresa(mCursor.getString(mCursor.getColumnIndex("impresa")));
					obj.setmIsFriend(mCursor.getString(mCursor.getColumnIndex("is_friend")));
					obj.setOpenSid(mCursor.getString(mCursor.getColumnIndex("open_sid")));
					obj.setPortrait(mCursor.getString(mCursor.getColumnIndex("uri")));
					obj.setmPortrait_crc(mCursor.getString(mCursor.getColumnIndex("portrait_crc")));
					obj.setmNumber400(mCursor.getString(mCursor.getColumnIndex("number_400")));
					obj.setmVerify(mCursor.getString(mCursor.getColumnIndex("verify")));
					obj.setmCategoryId(mCursor.getInt(mCursor.getColumnIndex("category_id")));
					obj.setmFansCount(mCursor.getString(mCursor.getColumnIndex("fans_count")));
					mRecommends.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mRecommends;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Load-finish keeps the intent for onStop and starts a new fetch, whose reply goes to
			// getRecommendPublicFriendsResult.
			if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_PUBFRIEND_LOAD_FINISH".equals(action)) {
				pubFriendLoadIntent = intent;
				getPublicFriendRecommendData();
			} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND".equals(action)) {
				String mOpenSid = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID");
				// Only the first entry whose open sid matches the extra, ignoring case, is set to
				// '1'. If nothing matches, the list is unchanged but the adapter is still
				// notified.
				for (PublicPlatformContact obj : mArrayList) {
					if (obj.getOpenSid().equalsIgnoreCase(mOpenSid)) {
						obj.setmIsFriend("1");
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			
			} else if ("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_DELETE_PUBLIC_PLATFORM_FRIEND".equals(action)) {
				// The sid is read from the same extra name the add branch uses; the first
				// case-insensitive match is set to '0'.
				String mOpenSid = intent.getStringExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID");
				for (PublicPlatformContact obj : mArrayList) {
					if (obj.getOpenSid().equalsIgnoreCase(mOpenSid)) {
						obj.setmIsFriend("0");
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	private IntentFilter filter;


	private void getRecommendPublicFriendsResult(Intent intent) {
		// Closes the dialog opened in onCreate whatever the outcome; when the fetch came from a
		// broadcast the dialog is not showing, so cancel is skipped.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		
		// A missing status extra reads as -1, so it falls into the error branch along with every
		// code other than 200.
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (statusCode == 200) {
			// On success the list is rebuilt from the provider, not from the intent. Example:
			// three cached rows plus a reread that returns two leaves the list holding just those
			// two.
			ArrayList<PublicPlatformContact> mRecommends = getRecommendList();
			if (!mRecommends.isEmpty()) {
				if (!mArrayList.isEmpty()) {
					mArrayList.clear();
				}
				mArrayList.addAll(mRecommends);
				mAdapter.setData(mArrayList);
			} else {
				// When the reread is empty, the list keeps its earlier entries and the empty-state
				// view takes the place of the list view.
				mArrayList.addAll(mRecommends);
				mAdapter.setData(mArrayList);
				mNoPubFriend.setVisibility(View.VISIBLE);
				mPublicAccountListView.setVisibility(View.GONE);
				
			}
		} else {
			DialogToasts.makeToastFromResource(this,R.string.activity_login_service_error, Toast.LENGTH_SHORT).show();
			mNoPubFriend.setVisibility(View.VISIBLE);
			mPublicAccountListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The caller's contact and dialog are captured for the callback. The dialog must not be null,
	 * because getAddPublicFriendsResult dismisses it first thing.
	 */
	public void addPublicFriend(final String mOpenSid, final PublicPlatformContact publicPlatformContact, final ProgressDialogF mProgressDialog) {
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_ADD_PUBLIC_PLATFORM_FRIEND");
		intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_TO_ADD_PUBLIC_PLATFORM_FRIEND_SID", mOpenSid);
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				getAddPublicFriendsResult(intent,mOpenSid,publicPlatformContact,mProgressDialog);
			}
		});
	}
	
	private void getAddPublicFriendsResult(Intent intent, final String mOpenSid, final PublicPlatformContact publicPlatformContact, final ProgressDialogF mProgressDialog) {
		// Dismissed before the status is checked, so the dialog is closed for every status code.
		mProgressDialog.dismiss();
		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (statusCode == 200) {
			Cursor cursor = null;
			try {
				// An existing row for the sid is set to _type 1 and is_friend 'true'. Otherwise a
				// new row is built from the contact with the same two values. In both cases
				// observers of publicPlatformUri are notified afterwards.
				cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "open_sid = ? ", new String[] { mOpenSid }, null);
				if (cursor != null && cursor.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("_type", Integer.valueOf(1));
					cv.put("is_friend", "true");
					getContentResolver().update(ProviderUris.publicPlatformUri, cv, "open_sid = ? ",	new String[] { mOpenSid });
				} else {	
					ContentValues values = new ContentValues();	
					// Only the contact's non-null fields are copied, so the inserted row may lack
					// columns such as verify or uri.
					fillContentPublicPlatform(values, publicPlatformContact);
					values.put("is_friend", "true");
					values.put("_type", Integer.valueOf(1));
					getContentResolver().insert(ProviderUris.publicPlatformUri, values);
				}
				getContentResolver().notifyChange(ProviderUris.publicPlatformUri, null);
			}  catch (Exception e) {
				e.printStackTrace();
				}finally {
					
					if (cursor != null) {
						cursor.close();
					}
				}
			resetUserId(mOpenSid);
			mProgressDialog.dismiss();
			/**
			 *  把后台数据的变化同步到前台 
			 */
			publicPlatformContact.setmIsFriend("1");
			// The caller's contact is changed in memory and the adapter redrawn, then a new fetch
			// runs. Its reread leaves this account out, because its row now holds is_friend
			// 'true'.
			mAdapter.notifyDataSetChanged();
			getPublicFriendRecommendData();
			
		} else if (statusCode == 301) {
			// Codes 301, 311, 343 and 346 each show only their own toast, and the activity stays
			// open.
			DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_is_friends, Toast.LENGTH_SHORT).show();
		} else if (statusCode == 311) {
			DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_no_friends, Toast.LENGTH_SHORT).show();
		} else if (statusCode == 343) {
			DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_so_more,	Toast.LENGTH_SHORT).show();
		} else if (statusCode == 346) {
			DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_info_more, Toast.LENGTH_SHORT).show();
		} else {
			// Any other code, including -1 for a missing extra, picks a toast by network state and
			// then closes the activity.
			if (!NetworkUtil.isNetworkConnected(this)) {
				DialogToasts.makeToastFromResource(this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
			} else {
				DialogToasts.makeToastFromResource(this,R.string.activity_public_platform_contact_server_error, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	private void resetUserId(final String openSid) {
		Cursor cursor = null;
		try {
			// Asks for the user_id column of the row whose owner matches the current user id, as a
			// string, and the given open sid. A null cursor returns early, and the cursor is
			// closed in finally.
			cursor = getContentResolver()
					.query(ProviderUris.publicPlatformUri,
							new String[] { "user_id" },
							"ower_id = ? and open_sid = ? ",
							new String[] { PrinofenConfig.getUserId() + "",
									openSid }, null);
			if (cursor == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public void getPublicFriendRecommendData() {
		// Sends only the action; the callback hands the reply to getRecommendPublicFriendsResult,
		// which also closes the progress dialog if it is showing.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.PublicPlatformLogic.ACTION_GET_RECOMMEND_PUBLIC_PLATFORM_FRIEND");
		sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent intent) {
				getRecommendPublicFriendsResult(intent);
			}
		});
	}
	private void fillContentPublicPlatform(ContentValues values, PublicPlatformContact contact) {
		// Copies only the contact's non-null fields, and the telephone value goes into the
		// number_400 column. Example: a contact with just open sid and nick name set gives exactly
		// those two entries. The caller adds is_friend and _type.
		String mNickName = contact.getNickName();
		if (contact.getOpenSid() != null) {
			values.put("open_sid", contact.getOpenSid());
		}

		if (mNickName != null) {
			values.put("nick_name", mNickName);
		}
		if (contact.getVerify() != null) {
			values.put("verify", contact.getVerify());
		}

		if (contact.getDescription() != null) {
			values.put("description", contact.getDescription());
		}
		if (contact.getmImpresa() != null) {
			values.put("impresa", contact.getmImpresa());
		}
		if (contact.getmTelephone() != null) {
			values.put("number_400", contact.getmTelephone());
		}
		if (contact.getPortrait() != null) {
			values.put("uri", contact.getPortrait());
		}
		
		if(contact.getmPortrait_crc()!=null){
			values.put("portrait_crc", contact.getmPortrait_crc());	
		}
		
	}
	
	@Override
	public void onClick(View viewOnclick) {
		// Only the title-bar search icon reacts; it opens SearchPublicPlatformActivity without a
		// request code.
		if (viewOnclick == imageViewRight) {
			startActivity(new Intent(this,SearchPublicPlatformActivity.class));
		}
	}		
	
}
