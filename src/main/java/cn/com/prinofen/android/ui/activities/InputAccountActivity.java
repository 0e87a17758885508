/*
 * Offers three ways to add a contact: the address list, a fast-making-friends screen, or typing in
 * an account. The fast option is shown only when the user's properties enable it. Those properties
 * are read at init and are replaced whenever the user logic sends event 1 carrying new properties.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.ChatLauncher;

public class InputAccountActivity extends BaseActivity implements View.OnClickListener {
	    private UserProperties mProperties;
		private RelativeLayout toAddressListView;
		private RelativeLayout toFastMakingFriendsView;
		private RelativeLayout toAddContactView;
	@Override
	protected void addInterestedThing() {
		// Listens for event 1, whose first data item is the updated UserProperties.
		PortraitManager.getUserLogic().register(this, new int[]{1});
		
	}

	@Override
	protected void deleteInterestedThing() {
		PortraitManager.getUserLogic().unregister(this);
		
	}
	private void showFastMakingFriend(){
    	// Missing properties hide the fast option just as a disabled flag does.
    	if (mProperties != null && mProperties.isFastAddEnabled()) {
    		toFastMakingFriendsView.setVisibility(View.VISIBLE);
    	}
    	else {
            toFastMakingFriendsView.setVisibility(View.GONE);
    	}
    }

	@Override
	public void doInit() {
		toAddressListView.setOnClickListener(this);
	    toFastMakingFriendsView.setOnClickListener(this);
	    toAddContactView.setOnClickListener(this);
	    // Read after the listeners are set; a null value is handled by showFastMakingFriend.
	    mProperties = getApp().getUserProperties();
	    showFastMakingFriend();
	}

	@Override
	public void doInitFindView() {
		toAddressListView = (RelativeLayout) findViewById(R.id.relativelayout_add_buddy_address_list);
		toFastMakingFriendsView = (RelativeLayout) findViewById(R.id.relativelayout_add_buddy_fast_making_friends);
		toAddContactView = (RelativeLayout) findViewById(R.id.relativelayout_add_buddy_input);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_input_account;
	}

	@Override
	public void onClick(View v) {
	   // Matches the clicked view against the three rows found in doInitFindView; any other click
	   // is ignored.
	   if(v.equals(toAddContactView))startActivity(new Intent(this,AddContactActivity.class));	
	   else if(v.equals(toAddressListView))ChatLauncher.openAddressList(this);
	   else if(v.equals(toFastMakingFriendsView))startActivity(new Intent(this,FastMakingFriendsActivity.class));
	}

	@Override
	protected void onLogicEventUI(Object data1, int eventId, Object[] data2) {
		if(data1 == PortraitManager.getUserLogic())
			switch(eventId){
				case 1:
					// A null payload leaves the current properties and the option's visibility
					// unchanged.
					if(data2!=null){
						mProperties = (UserProperties)data2[0];
						showFastMakingFriend();
					}
					break;
			}
	}

}
