/*
 * Lists recommended friends fetched from the contact manager and lets the user view or add one.
 * doInit sends the request while the screen starts in the loading layout; contact event 12 fills
 * the adapter or switches to the empty view, and event 1 removes a contact that was added
 * successfully. If a request was made while offline, connection event 5 flags a retry that
 * onResume sends. Row taps open the contact's details, and the add views open AddContactActivity
 * with the contact's number.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.contact.BossList;
import cn.com.prinofen.android.ui.adapters.RecommendFriendsAdapter;
import cn.com.prinofen.core.service.model.Contact;

import java.io.IOException;
import java.util.List;

/**
 * 推荐好友
 * 
 */
public class RecommendFriendsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView mListView;
    private RecommendFriendsAdapter mAdapter;
    private Contact mSelItem;
    /**
     * Set by the connection event when an offline request is pending; onResume clears it and sends
     * the request again.
     */
    private boolean needToSendRequest;
    /**
     * Set once a request was attempted offline and never cleared in this class, so every later
     * connection event arms another retry.
     */
    private boolean hasRequestWhenOffline;

    @Override
    protected int getContentView() {
        return R.layout.activity_common_listview;
    }

    @Override
    protected void addInterestedThing() {
        PortraitManager.getContactManager().addListener(
                this,
                new int[] { 1,
                        12 });
        PortraitManager.getConnectionManager().addListener(this, new int[] { 5 });
    }

    /**
     * For an offline request, shows the empty view instead of loading and remembers to retry on
     * reconnect.
     */
    @Override
    protected void requestWhenOffline(int sendRequest) {
        switchEmptyView();
        hasRequestWhenOffline = true;
    }

    @Override
    protected LayoutState getDefaultLayout() {
        // Starts in loading because the request is sent in doInit, and only event 12 chooses the
        // normal or empty layout.
        return LayoutState.LOADING;
    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getContactManager().removeListener(this);
        PortraitManager.getConnectionManager().removeListener(this);
    }

    @Override
    public void doInit() {
        // The result arrives later as event 12 through onLogicEventUI, where the adapter set up
        // below receives the data.
        PortraitManager.getContactManager().requestRecommendFriends();
        mAdapter = new RecommendFriendsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mEmptyView.setText(R.string.empty_recommend_friend);
        mListView.setEmptyView(mEmptyView.getView());
        registerForContextMenu(mListView);

        this.setTitle(R.string.add_contact_recommend_friend);
    }

    @Override
    public void doInitFindView() {
        mListView = (ListView) findViewById(R.id.listview_item_list);
    }

    @Override
    public void onClick(View v) {

        // Add buttons inside rows carry their position as an Integer tag; with no tag, mSelItem
        // keeps the previous selection.
        int pos = v.getTag() != null ? (Integer) v.getTag() : -1;
        if (pos != -1 && mAdapter != null) {
            mSelItem = (Contact) mAdapter.getItem(pos);
        }

        switch (v.getId()) {
            case R.id.imageview_add_buddy:
            case R.id.linearlayout_image_add_view:
                // Both the add icon and its container start the same add flow.
                this.addRecommendFriend(mSelItem);
                break;
            default:
                break;
        }
    }

    /** 添加推荐好友为普通好友 */
    public void addRecommendFriend(Contact recommendFriendContact) {
        Intent intent = new Intent(RecommendFriendsActivity.this, AddContactActivity.class);
        intent.putExtra("PRINOFEN_NUM", recommendFriendContact.getPrinofenNumber());
        intent.putExtra("IS_RECOMMEND_FRIEND", true);
        startActivity(intent);
    }

    /** 查看推荐好友资料 */
    public void getContactInfo(Contact recommendFriendContact) {
        Intent intent;
        try {
            intent = new Intent(RecommendFriendsActivity.this,
                    FastMakingFriendsContactInfoActivity.class);
            // The contact travels serialized as bytes; if toBytes throws IOException, no activity
            // is started.
            intent.putExtra("CONTACT_KEY_CONTACT", recommendFriendContact.toBytes());
            startActivity(intent);
        } catch (IOException e) {
        }
    }

    @Override
    protected void onLogicEventUI(Object sender, int event, Object[] data) {
        if (sender == PortraitManager.getContactManager()) {
            switch (event) {
                case 1:
                    // On a successful add, data[1] is the contact, which is removed from the list
                    // and from BossList by user id.
                    boolean success = (Boolean) data[0];
                    if (success) {
                        Contact contact = (Contact) data[1];
                        mAdapter.deleteChild(contact);

                        BossList.remove(contact.getUserId());
                    }
                    break;
                case 12:
                    List recommendFriendList = (List) data[0];
                    // A null list and an empty list both lead to the empty view; only a non-empty
                    // list shows the normal layout.
                    if (recommendFriendList != null && recommendFriendList.size() > 0) {
                        mAdapter.setData(recommendFriendList);
                        switchLayout(LayoutState.NORMAL);
                    } else {
                        switchEmptyView();
                    }
                    break;
                default:
                    break;
            }
        } else if (sender == PortraitManager.getConnectionManager()) {
            switch (event) {
                case 5:
                    // The retry is not sent here but deferred to onResume.
                    if (hasRequestWhenOffline) {
                        needToSendRequest = true;
                    }
                default:
                    break;
            }

        }
    }

    private void switchEmptyView() {
        switchLayout(LayoutState.EMPTY, getString(R.string.empty_recommend_friend));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needToSendRequest) {
            // The flag is cleared before sending, so one reconnect leads to at most one request on
            // resume.
            needToSendRequest = false;
            switchLayout(LayoutState.LOADING);
            PortraitManager.getContactManager().requestRecommendFriends();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View focusedChild, int position, long id) {
        if (mAdapter != null) {
            // A row tap opens the details screen for the contact at that position.
            mSelItem = (Contact) mAdapter.getItem(position);
            getContactInfo(mSelItem);
        }
    }

}
