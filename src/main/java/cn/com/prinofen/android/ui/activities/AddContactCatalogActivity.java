/*
 * Presents a menu of ways to add contacts or find clusters, and each row either opens another
 * screen or starts mobile verification. doInitFindView binds the six rows, and doInit attaches
 * this activity as their click listener. Most rows log an action code and start the matching
 * activity. The fast-match row depends on mProperties, which stays null until account-manager
 * event 1 delivers the user's properties; the same event restyles that row through
 * showFastMakingFriend.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.client.core.model.UserProperties;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.ToastUtils;

public class AddContactCatalogActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout mToAddBuddyManual;
    private LinearLayout mToRecommendFriend;
    private LinearLayout mToAddressbook;
    private LinearLayout toMatchFriendsView;
    private LinearLayout accurateFindClusterView;
    private LinearLayout categorySearchClusterView;

    @Override
    protected int getContentView() {
        return R.layout.activity_add_contact_catalog;
    }

    @Override
    protected void addInterestedThing() {
        // Event 1 from the account manager supplies the user properties used by the fast-match
        // row.
        PortraitManager.getAccountManager().registerListener(this,
                new int[]{1});

    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getAccountManager().unregisterListener(this);
    }

    @Override
    public void doInit() {
        // The rows are assigned in doInitFindView, which must run first or these calls fail on
        // null.
        mToAddBuddyManual.setOnClickListener(this);
        mToRecommendFriend.setOnClickListener(this);
        mToAddressbook.setOnClickListener(this);
        toMatchFriendsView.setOnClickListener(this);
        accurateFindClusterView.setOnClickListener(this);
        categorySearchClusterView.setOnClickListener(this);
        setTitle(R.string.menu_contact_manage_add);
    }

    @Override
    public void doInitFindView() {
        mToAddBuddyManual = (LinearLayout) findViewById(R.id.linearlayout_to_add_manual);
        mToRecommendFriend = (LinearLayout) findViewById(R.id.linearlayout_to_recommend_friend);
        mToAddressbook = (LinearLayout) findViewById(R.id.linearlayout_to_addressbook);
        toMatchFriendsView = (LinearLayout) findViewById(R.id.linearlayout_to_tomatchfriend);
        accurateFindClusterView = (LinearLayout) findViewById(R.id.linearlayout_accurate_find_cluster);
        categorySearchClusterView = (LinearLayout) findViewById(R.id.linearlayout_category_search_cluster);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by comparing view ids against each bound row in turn; a click from any
        // other view does nothing.
        final int id = view.getId();
        Intent intent = null;
        if (id == mToAddBuddyManual.getId()) {
            ActionLogger.log((byte) 51);
            intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
        } else if (id == mToRecommendFriend.getId()) {
            ActionLogger.log((byte) 54);
            intent = new Intent(this, RecommendFriendsActivity.class);
            startActivity(intent);

        } else if (id == mToAddressbook.getId()) {
            ActionLogger.log((byte) 52);
            intent = new Intent(this, AddressListActivity.class);
            startActivity(intent);

        } else if (id == toMatchFriendsView.getId()) {
        	// 对于之前已经通过了手机绑定验证的用户，直接进行快速匹配
            if (mProperties != null && mProperties.isMobileVerified()) {
                ActionLogger.log((byte) 53);
                intent = new Intent(this, FastMakingFriendsActivity.class);
                startActivity(intent);
            } else if(mProperties != null && mProperties.canVerifyMobile()){
                // 未进行手机绑定验证，发起验证
                PortraitManager.getMobileBindManager().startVerification(true);
                
            }else{
            	// Also reached while mProperties is still null, before event 1 arrives, so the
            	// user sees this toast instead of any verification.
            	ToastUtils.show(R.string.bind_mobile_number_need, false);
            	}

        } else if (id == accurateFindClusterView.getId()) {
            intent = new Intent(this, ClusterSearchActivity.class);
            // ClusterSearchActivity receives "key_type" 2 for the exact search row, and 1 for the
            // category search row below.
            intent.putExtra("key_type", 2);
            startActivity(intent);
            // 精确匹配
            ActionLogger.log((byte) 61);
        } else if (id == categorySearchClusterView.getId()) {
            intent = new Intent(this, ClusterSearchActivity.class);
            intent.putExtra("key_type", 1);
            startActivity(intent);
            // 分类搜索
            ActionLogger.log((byte) 62);
        }
    }

    /**
     * Null until account-manager event 1 is handled; it is read by onClick and
     * showFastMakingFriend.
     */
    private UserProperties mProperties;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // No dialog ids are handled here, so every request goes to the base class.
        dialog = super.onCreateDialog(id);
        return dialog;
    }

    // 显示快速匹配
    private void showFastMakingFriend() {
        // Only the background drawable changes; the row stays clickable either way, and onClick
        // decides what a tap does.
        if (mProperties != null && mProperties.isMobileVerified()) {
            toMatchFriendsView
                    .setBackgroundResource(R.drawable.match_add_friend);
        } else {
            toMatchFriendsView
                    .setBackgroundResource(R.drawable.match_add_friend_unuse);
        }

    }

    @Override
    protected void onLogicEventUI(Object sender, int eventType, Object[] data) {
        if (sender == PortraitManager.getAccountManager()) {
            switch (eventType) {

            case 1:
                // A null payload leaves the previous properties and the row's look unchanged.
                if (data != null) {
                    mProperties = (UserProperties) data[0];
                    showFastMakingFriend();
                }
                break;
            }
        }

    }
}
