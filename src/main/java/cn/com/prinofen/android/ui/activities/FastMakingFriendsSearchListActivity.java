/*
 * Shows the results of a friend search whose filters come from the launching Intent. On setup it
 * copies the filters into fields, asks PortraitManager to run the search and shows the loading
 * layout. Results come back later as PortraitManager event 200, which either replaces the list
 * contents or switches to an empty view. Tapping a row opens a detail screen with the contact's
 * fields as extras, the add image on a row opens the add-contact screen, and the search button
 * repeats the same query with the stored filters.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.ui.adapters.FMFriendsSearchListAdapter;
import cn.com.prinofen.android.model.adapters.SimpleListAdapter;
import cn.com.prinofen.core.client.model.ContactDetail;
import cn.com.prinofen.core.client.util.PrinofenNumberUtil;

/**
 * 类描述：快速交友查找结果列表
 * 包名： cn.com.prinofen.android.ui.activities
 */
public class FastMakingFriendsSearchListActivity extends BaseActivity
        implements View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {
    /**
     * btnSearch is relabelled as "continue search" in doInit and re-runs the stored query. It is
     * disabled once a result batch leaves fewer than 10 rows.
     */
    private Button btnSearch, btnCancel;

    private SimpleListAdapter mAdapter;
    private ListView mListView;

    /**
     * These are the search filters. initMatchFriends fills them from the Intent extras, and every
     * repeat search reuses them unchanged. When there are no extras, these defaults are used.
     */
    private String gender = "";
    private String startAge = "";
    private String endAge = "";
    private String nickName = "";
    /**
     * online stays null unless extras are present, in which case initMatchFriends sets it to "0"
     * or "1".
     */
    private String online = null;
    private String province = "";
    private String city = "";
    /**
     * These two values are the same for every search and never come from the Intent.
     */
    private final String hasPortrait = "1";
    private final String birthday = "";


    /**
     * Starts the asynchronous search and shows the loading layout. Results arrive later through
     * onLogicEventUI event 200, so nothing here touches the adapter.
     */
    private void matchFriends() {
        PortraitManager.getPortraitManager().searchFriends(nickName, startAge, endAge, gender, online, province, city, birthday, hasPortrait);
        switchLayout(LayoutState.LOADING);
    }


    @Override
    public void doInitFindView() {
        btnSearch = (Button) findViewById(R.id.OK);
        btnCancel = (Button) findViewById(R.id.cancel);
        mListView = (ListView) findViewById(R.id.listview_fast_making_friends);
    }

    @Override
    public void doInit() {
        // initMatchFriends must run before matchFriends so that the first query uses the Intent
        // filters rather than the field defaults.
        initMatchFriends();
        matchFriends();

        mAdapter = new FMFriendsSearchListAdapter(this);
        btnSearch.setText(R.string.continue_search);

        btnSearch.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.requestFocus();
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        registerForContextMenu(mListView);
        setTitle(R.string.FM_friend_search_list);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_fastmaking_friends_search_list;
    }

    @Override
    protected LayoutState getDefaultLayout() {
        return LayoutState.LOADING;
    }

    @Override
    protected void addInterestedThing() {
        // Subscribes only to event 200, the search results. deleteInterestedThing removes this
        // listener.
        PortraitManager.getPortraitManager().registerListener(this, new int[]{200});
    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getPortraitManager().unregisterListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add image in each row carries its list position as its view tag. The row
            // contact's URI is reduced to a number by PrinofenNumberUtil and passed as
            // PRINOFEN_NUM.
            case R.id.addFastFriendImage:
                int position = (Integer) v.getTag();
                ContactDetail contact = (ContactDetail) mAdapter.getItem(position);
                Intent intent = new Intent(this, AddContactActivity.class);
                intent.putExtra("PRINOFEN_NUM", PrinofenNumberUtil.getNumber(contact.getUri()));
                intent.putExtra("isForResult", true);
                startActivity(intent);
                break;

            // Views without their own case are compared by reference against the two button
            // fields. Any other view is ignored.
            default:
                if (v.equals(btnSearch)) {
                    matchFriends();
                } else if (v.equals(btnCancel)) {
                    back();
                }
                break;
        }
    }

    @Override
    protected void onLogicEventUI(Object achieved, int event, Object[] params) {
        // Events from any source other than PortraitManager are ignored.
        if (achieved == PortraitManager.getPortraitManager()) {
            switch (event) {
                // 查找结果
                case 200:
                    // A non-null first parameter is taken as the complete ContactDetail array for
                    // this search, and it replaces the list instead of appending to it. A null or
                    // empty params array, or a null first entry, shows the empty view instead.
                    if (params != null && params.length != 0 && params[0] != null) {
                        mAdapter.clear();
                        mAdapter.addChild((ContactDetail[]) params[0]);
                        mAdapter.notifyDataSetChanged();
                        switchLayout(LayoutState.NORMAL);
                    } else {
                        emptyView();
                    }

                    // A batch of fewer than 10 rows disables further searching; for example, 7
                    // results or an empty result both do this. Nothing in this class enables the
                    // button again.
                    if (mAdapter.getCount() < 10) {
                        btnSearch.setEnabled(false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The empty message depends on the connection state: the "not found" text when connected, and
     * the network-error text otherwise.
     */
    private void emptyView() {
        mListView.setEmptyView(mEmptyView.getView());
        if (PortraitManager.getConnectionManager().isConnected()) {
            switchLayout(LayoutState.EMPTY, getString(R.string.not_found_contact));
        } else {
            switchLayout(LayoutState.EMPTY, AppContext.getString(R.string.sorry_current_net_erro));
        }
    }

    @Override
    protected void requestWhenOffline(int event) {
        // Offline requests end in the same empty view, so with no connection the network-error
        // text is shown.
        emptyView();
    }


    private void initMatchFriends() {
        // Without extras the field defaults stay in place. getString returns null for keys that
        // are absent, so a filter can become null here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                gender = bundle.getString("gender");
                startAge = bundle.getString("startAge");
                endAge = bundle.getString("endAge");
                nickName = bundle.getString("nickName");
                // getInt returns 0 for a missing "online" key, so an absent flag maps to "0". Any
                // nonzero value maps to "1".
                if (0 == bundle.getInt("online")) {
                    online = "0";
                } else {
                    online = "1";
                }
                province = bundle.getString("province");
                city = bundle.getString("city");
            } catch (Exception e) {
                // Any exception while reading the extras shows the empty view. doInit still calls
                // matchFriends afterwards with whatever fields were set.
                emptyView();
            }
        }
    }


    /**
     * Opens the detail screen for a contact and does nothing when the contact is null. Every shown
     * field travels as its own extra.
     */
    private void details(ContactDetail contact) {
        if (contact != null) {
            //到联系人详情页面
            Intent intent = new Intent(this, FastMakingFriendsContactInfoActivity.class);
            intent.putExtra("fast_making_friend_contactinfo_uri", contact.getUri());
            intent.putExtra("fast_making_friend_contactinfo_nickname", contact.getNickName());
            intent.putExtra("fast_making_friend_contactinfo_impresa", contact.getImpresa());
            // The gender value is used as an index into R.array.select_gender. For example, gender
            // 1 passes the array's second entry as text.
            intent.putExtra("fast_making_friend_contactinfo_gender", getResources().getStringArray(R.array.select_gender)[contact.getGender()]);
            intent.putExtra("fast_making_friend_contactinfo_birthdate", contact.getBirthday());
            intent.putExtra("fast_making_friend_contactinfo_province", contact.getProvince());
            intent.putExtra("fast_making_friend_contactinfo_city", contact.getCity());
            intent.putExtra("fast_making_friend_contactinfo_age", contact.getAge());
            intent.putExtra("fast_making_friend_contactinfo_nation", contact.getNation());
            // The numeric state is passed as a string.
            intent.putExtra("fast_making_friend_contactinfo_state", String.valueOf(contact.getState()));
            intent.putExtra("isForResult", true);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked position indexes straight into the adapter.
        ContactDetail mContact = (ContactDetail) mAdapter.getItem(position);
        details(mContact);
    }
}
