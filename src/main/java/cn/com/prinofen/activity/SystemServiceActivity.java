/*
 * Lists the type-2 public platform accounts stored in the content provider, each with a
 * notification switch. Rows are read from a cursor into PublicPlatformContact objects by
 * getRecommendInfoList, which skips one account when the user's stored mobile number does not pass
 * MobileNumberChecker, and the result is handed to MyAdapter. Tapping a row opens SysInfoActivity
 * with the contact's details. Toggling a switch shows the shared progress dialog and sends an
 * action intent through sendAction. The reply re-reads the provider, so the switches show the
 * stored state, and any status other than 200 raises a toast.
 */
package cn.com.prinofen.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.analytics.MobileNumberChecker;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenSwitch;

import java.util.ArrayList;

public class SystemServiceActivity extends BaseActivity {

	/**
	 * Holds the rows shown in the list; onDestroy sets it to null.
	 */
	private MyAdapter myAadpter;
	private ListView lstView_system_service;
	/**
	 * Cursor from the onCreate query; getRecommendInfoList closes it once read, and onDestroy also
	 * closes it and drops the reference.
	 */
	private Cursor mCursor;
	/**
	 * One dialog shared by every row's switch; it is shown before sendAction and cancelled in the
	 * reply callback.
	 */
	protected ProgressDialogF mProgressDialog;
	/**
	 * Latest list read from the provider; each query replaces it.
	 */
	private ArrayList<PublicPlatformContact> mArrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.DEBUG) {
			DebugLog.log("SystemServiceActivity-->onCreate");
		}
		 setContentView(R.layout.activity_system_service);
		 setTitle(R.string.setting_system_public);
		 lstView_system_service = (ListView) findViewById(R.id.system_service_list);
		 myAadpter =  new MyAdapter();
		 lstView_system_service.setAdapter(myAadpter);
		 mProgressDialog = new ProgressDialogF(this);
		  // Selects rows whose _type is 2, in _id order, which is the order the list shows them.
		  mCursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "_type=?", new String[]{"2"}, " _id" );
		 mArrayList = getRecommendInfoList(mCursor);
		 myAadpter.setData(mArrayList);
		 setListener();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so the list is re-read each time the activity returns, such
		// as after SysInfoActivity closes; on first start the provider is queried twice, here and
		// in onCreate.
		reQueryData();
		super.onResume();
		if (DebugLog.DEBUG) {
			DebugLog.log("SystemServiceActivity-->onResume");
		}
	}

	/**
	 * Re-reads the type-2 rows into the adapter; on any exception the trace is printed and the
	 * adapter keeps its previous data.
	 */
	private void reQueryData(){
		Cursor cursor = null;
		try{
			cursor = getContentResolver().query(ProviderUris.publicPlatformUri, null, "_type=2", null, " _id");
			mArrayList = getRecommendInfoList(cursor);
			myAadpter.setData(mArrayList);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	@Override
	protected void onDestroy() {
		if(null != myAadpter){
			myAadpter = null;
		}
		if(null != mArrayList){
			mArrayList.clear();
			mArrayList = null;
		}
		
		if(mCursor != null){
			mCursor.close();
			mCursor = null;
		}
		
		super.onDestroy();
		if (DebugLog.DEBUG) {
			DebugLog.log("SystemServiceActivity-->onDestroy");
		}
	}
	/**
	 * Row clicks need a network connection; when offline only a toast is shown.
	 */
	private void setListener(){
		lstView_system_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the contact up by position, since getItemId gives no usable id.
				PublicPlatformContact mPublicPlatformContact = (PublicPlatformContact) myAadpter.getItem(position);
				if (!NetworkUtil.isNetworkAvailable(SystemServiceActivity.this)) {
					DialogToasts.makeToastFromResource(SystemServiceActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
				} else {
			    	Intent intent_SysInfoActivity = new Intent(SystemServiceActivity.this, SysInfoActivity.class);
					// Extras are added and the activity started only for a non-null contact;
					// otherwise the tap does nothing.
					if(null != mPublicPlatformContact){
						intent_SysInfoActivity.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME", mPublicPlatformContact.getNickName());
						intent_SysInfoActivity.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND", mPublicPlatformContact.getmIsFriend());
						intent_SysInfoActivity.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID", mPublicPlatformContact.getOpenSid());
						intent_SysInfoActivity.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", mPublicPlatformContact.getmUserID());
						startActivity(intent_SysInfoActivity);
					}
				}
			}
		});
	}
	/**
	 * Copies each cursor row into a contact and always closes the cursor in finally. If a row
	 * throws, for example from a null open_sid in the comparison below, the loop stops and the
	 * rows gathered so far are returned.
	 */
	private ArrayList<PublicPlatformContact> getRecommendInfoList(Cursor mCursor){
		ArrayList<PublicPlatformContact> mArrayList = new ArrayList<PublicPlatformContact>();
		try {
			if (null != mCursor) {
				while (mCursor.moveToNext()) {
					PublicPlatformContact  contact = new PublicPlatformContact();
					contact.setNickName(mCursor.getString(mCursor.getColumnIndex("nick_name")));
					contact.setmImpresa(mCursor.getString(mCursor.getColumnIndex("impresa")));
					contact.setmIsFriend(mCursor.getString(mCursor.getColumnIndex("is_friend")));
					contact.setOpenSid(mCursor.getString(mCursor.getColumnIndex("open_sid")));
					contact.setmUserID(mCursor.getString(mCursor.getColumnIndex("user_id")));
					contact.setPortrait(mCursor.getString(mCursor.getColumnIndex("uri")));
					contact.setIsReceive(mCursor.getString(mCursor.getColumnIndex("is_receive")));
					contact.setmPortrait_crc(mCursor.getString(mCursor.getColumnIndex("portrait_crc")));
					// Queries the user table again for every row, though the result is the same
					// for all rows in one call.
					boolean able = isMobileNumber();
					// This service account is hidden unless the user's mobile number qualifies
					if(!able && contact.getOpenSid().equalsIgnoreCase("759010745"))
					{
						continue;
					}
					mArrayList.add(contact);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return mArrayList;
	}
	/**
	 * Reads mobile_no for the current user id and returns false when there is no row, the value is
	 * null or empty, or it does not parse as a long (for example "abc" throws
	 * NumberFormatException). Otherwise MobileNumberChecker decides.
	 */
	private boolean isMobileNumber(){
		Cursor c = null;
		ContentResolver cr = getContentResolver();
		long mobile;
		try {
			c = cr.query(ProviderUris.userUri,
					new String[] { "mobile_no" },
					"_id=? ", new String[]{Account2.getUserId()+""}, null);
			String preString = "";

			if (c != null && c.moveToFirst()) {
				preString = c.getString(c.getColumnIndex("mobile_no"));
			}
			if(preString == null || "".equals(preString))
			{
				return false;
			}
			mobile = Long.parseLong(preString);
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return MobileNumberChecker.isAnyMobileNumber(this, mobile);
	}

	
	/**
	 * Adapter backed by the contact list; setData swaps the whole list and redraws.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private ArrayList<PublicPlatformContact> data = new ArrayList<PublicPlatformContact>();
		
		/**
		 * A single flag shared by all rows; both getView and the switch listener overwrite it, so
		 * it only holds the state of the last row bound or toggled.
		 */
		boolean ischeck = true;
		public void setData(ArrayList<PublicPlatformContact> data){
			this.data = data;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Every row reports id 0; callers use position instead.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContactViewHolder holder = null;
			// Inflates a row and caches its views in a holder only when no recycled view is given.
			if(convertView == null){
				convertView = LayoutInflater.from(SystemServiceActivity.this).inflate(R.layout.item_system_service_tag, null);
				holder = new ContactViewHolder();
				holder.mNikeNameTextView = (TextView) convertView.findViewById(R.id.textview_public_platform_separator);
				holder.mSwitchNotify = (PrinofenSwitch) convertView.findViewById(R.id.switch_public_platform_info_notify);
				convertView.setTag(holder);
			}else{
				holder = (ContactViewHolder) convertView.getTag();
			}
			final PublicPlatformContact publicPlatformContact = data.get(position);
			if(null != publicPlatformContact){
				final String mUserID = publicPlatformContact.getmUserID();
				// Only the string "1" counts as receiving; null or any other value shows the
				// switch as off.
				ischeck = "1".equals(publicPlatformContact.getIsReceive())? true : false;
				holder.mNikeNameTextView.setText(publicPlatformContact.getNickName());
				// Sets the switch to on first; the branch below then sets the final state.
				holder.mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
				holder.mSwitchNotify.checkedChangeRight();
				if(ischeck){
					holder.mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
					holder.mSwitchNotify.checkedChangeRight();
				}else{
					holder.mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
					holder.mSwitchNotify.checkedChangeLeft();
				}
				final ContactViewHolder viewHolder = holder;
				// The listener is replaced on every bind, so a recycled row acts on the contact it
				// now shows.
				holder.mSwitchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(!NetworkUtil.isNetworkAvailable(SystemServiceActivity.this)){
							DialogToasts.makeToastFromResource(SystemServiceActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
						}else{
							// The new state is taken from the stored flag, not from isChecked. For
							// example, isReceive "1" turns the switch off and sends false.
							ischeck = "1".equals(publicPlatformContact.getIsReceive())? true : false;
							if(!ischeck){
								viewHolder.mSwitchNotify.setBackgroundResource(R.drawable.switch_on);
								viewHolder.mSwitchNotify.checkedChangeRight();
							}else{
								viewHolder.mSwitchNotify.setBackgroundResource(R.drawable.switch_off);
								viewHolder.mSwitchNotify.checkedChangeLeft();
							}
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.setMessage(R.string.progress_common_hint_waiting);
							mProgressDialog.show();
							Intent intent = new Intent("cn.com.prinofen.logic.PublicPlatformLogic.ACTION_SET_OPEN_OR_CLOSE_USERPUSHCONFIG");
							// The user id extra is left out when the contact has none.
							if(!TextUtils.isEmpty(mUserID)){
								intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_USERID", mUserID);
							}
							// Sends the inverse of the stored flag, which is the state being
							// requested.
							intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE", !ischeck);
							// The type value matches the _type=2 filter used in the queries.
							intent.putExtra("cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_OPEN_OR_CLOSE_TYPE", 2);
							sendAction(intent, new BaseActivity.ActionCallback() {
								@Override
								public void callback(Intent reply) {
									if (mProgressDialog.isShowing()) {
										mProgressDialog.cancel();
									}
									// A reply without a status code gives -1, which leads to the
									// error toast below.
									final int code = reply.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",-1);
									// Re-reading resets every switch to the provider's stored
									// value, so a failed request drops the optimistic toggle.
									reQueryData();
									// On failure the toast tells a lost connection apart from a
									// server error.
									if (code != 200) {
										if (!NetworkUtil.isNetworkAvailable(SystemServiceActivity.this)) {
											DialogToasts.makeToastFromResource(SystemServiceActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
										} else {
											DialogToasts.makeToastFromResource(SystemServiceActivity.this, R.string.activity_public_platform_contact_server_error, Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}
					}
				});
			}
			return convertView;
		}
		private class ContactViewHolder{
			public TextView mNikeNameTextView;
			public PrinofenSwitch mSwitchNotify; 
		}
	}
}
