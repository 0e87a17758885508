/*
 * Shows one user's help activity in three switchable tabs: help requests, joined help and
 * messages. The user id and name come from the intent, and the user's info comes from a cache or,
 * failing that, from the server. Only once that info is available is the current tab's fragment
 * added or shown by tag, with the other tabs hidden. Tab clicks change the current flag, send a
 * report code and switch fragments the same way. A data listener, registered in onCreate and
 * removed in onDestroy, passes item deletes and updates to the help and join fragments once they
 * exist.
 */
package com.obvalin.beside.ui.activity.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class MyHelpMainPageActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String TAG = MyHelpMainPageActivity.class.getSimpleName();

    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_INFO = "extra_user_info";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_USER_SID = "extra_user_sid";
    public static final String EXTRA_IS_DOINGREFRESH = "extra_is_doingrefresh";

    private long mUserId;
    private String mUserName;
    private FragmentManager mFragmentManager;
    private HelpPersonInfo mUserInfoContact;
    private BesideHelpManager mBesideHelpManager;
    private boolean isFromMySelf;

    private MyHelpGetHelpFragment myHelpGetHelpFragment;
    private MyHelpJoinFragment myHelpJoinFragment;
    private MyHelpGetMsgFragment myHelpGetMsgFragment;

    private final int HELP_FLAG = 0;
    private final int JOIN_FLAG = 1;
    private final int MSG_FLAG = 2;
    /**
     * Holds the selected tab and starts at 0 (HELP_FLAG), so the help tab is the first one shown.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_fragment_my_help_layout);
        // The order matters: initEvn sets mUserId, isFromMySelf and mBesideHelpManager, and
        // initView and initUserInfo both read them.
        initEvn();
        initView();
        initUserInfo();
        BesideEngine.getEngine(getApplicationContext()).registDataListener(HelpItemData.class, listener);
    }

    private void initUserInfo() {
        // On a cache hit the tab is shown at once. On a miss it is shown only when the server
        // returns a non-empty list, so on failure or an empty result no fragment is ever added.
        mUserInfoContact = mBesideHelpManager.loadUserInfoFromCache(mUserId);
        if (mUserInfoContact == null) {
            mBesideHelpManager.loadUserInfoFromServer(new BaseManager.LoadDataListener<HelpPersonInfo>() {

                @Override
                public void onFinish(List<HelpPersonInfo> result) {
                    if (result != null && result.size() > 0) {
                        // Only the first returned entry is used as this user's info.
                        mUserInfoContact = result.get(0);
                        // Any exception from adding or showing the fragment is logged with its
                        // message, not rethrown.
                        try {
                            setFragmentByFlag(flag, true);
                        } catch (Exception e) {
                            LogSystem.e(TAG, "help load user info ex: " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailed(String errorCode) {

                }

            }, mUserId);
        } else {
            setFragmentByFlag(flag, true);
        }
    }

    private void initView() {
        findViewById(R.id.beside_help_main_layout_container);
        if (isFromMySelf) {
            setTitle(getString(R.string.beside_my_help_title));
        } else {
            setTitle(getString(R.string.beside_other_help_title));
        }

    }

    private void initEvn() {
        // Falls back to -1 when the intent carries no user id.
        mUserId = getIntent().getLongExtra(EXTRA_USER_ID, -1);
        mUserName = getIntent().getStringExtra(EXTRA_USER_NAME);
        // True only when the requested id equals the signed-in account's id; this picks the title
        // and the report codes used below.
        isFromMySelf = mUserId == Account.getUserId();
        mFragmentManager = getSupportFragmentManager();
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);

        requestWindowNoRightTitle();
    }

    /**
     * Creates at most one fragment per flag, kept in its field and reused, and expects flag to be
     * 0, 1 or 2. Arguments are written the first time, or replaced when the stored user id differs
     * from mUserId.
     */
    private Fragment getFragmentByFlag(int flag, boolean isDoingRefresh) {
        Fragment fragmentToSet = null;
        switch (flag) {
        case HELP_FLAG:
            if (myHelpGetHelpFragment == null) {
                myHelpGetHelpFragment = new MyHelpGetHelpFragment();
            }
            fragmentToSet = myHelpGetHelpFragment;
            break;

        case JOIN_FLAG:
            if (myHelpJoinFragment == null) {
                myHelpJoinFragment = new MyHelpJoinFragment();
            }
            fragmentToSet = myHelpJoinFragment;
            break;
        case MSG_FLAG:
            if (myHelpGetMsgFragment == null) {
                myHelpGetMsgFragment = new MyHelpGetMsgFragment();
            }
            fragmentToSet = myHelpGetMsgFragment;
            break;
        }
        // A new fragment has no arguments yet, so it gets user id, name, refresh flag and, if
        // loaded, the sid.
        if (fragmentToSet.getArguments() == null) {
            Bundle args = new Bundle();
            args.putLong(EXTRA_USER_ID, mUserId);
            args.putString(EXTRA_USER_NAME, mUserName);
            args.putBoolean(EXTRA_IS_DOINGREFRESH, isDoingRefresh);
            if (mUserInfoContact != null) {
                // The sid is stored as a string and is absent when the user info has not been
                // loaded.
                args.putString(EXTRA_USER_SID, "" + mUserInfoContact.sid);
            }
            fragmentToSet.setArguments(args);
        } else {
            long oldUserId = fragmentToSet.getArguments().getLong(EXTRA_USER_ID);
            // For example, a fragment first built for user 5 and now reused for user 7 gets
            // rebuilt arguments. For the same user the old arguments stay, including their earlier
            // refresh value.
            if (oldUserId != mUserId) {
                // 清理老数据
                fragmentToSet.setArguments(null);
                Bundle args = new Bundle();
                args.putLong(EXTRA_USER_ID, mUserId);
                args.putString(EXTRA_USER_NAME, mUserName);
                args.putBoolean(EXTRA_IS_DOINGREFRESH, isDoingRefresh);
                if (mUserInfoContact != null) {
                    args.putString(EXTRA_USER_SID, "" + mUserInfoContact.sid);
                }
                fragmentToSet.setArguments(args);
            }
        }

        return fragmentToSet;
    }

    private void setFragmentByFlag(int flag, boolean isDoingRefresh) {
        Fragment fragmentToSet = null;
        // Fragments are tagged with the flag's decimal text; the join tab, for example, is "1".
        fragmentToSet = getSupportFragmentManager().findFragmentByTag("" + flag);
        FragmentTransaction tansaction = mFragmentManager.beginTransaction();
        // Every other added tab is hidden, one restored after a recreation too.
        for (int other = HELP_FLAG; other <= MSG_FLAG; other++) {
            Fragment added = mFragmentManager.findFragmentByTag("" + other);
            if (other != flag && added != null) {
                tansaction.hide(added);
            }
        }
        // Nothing is registered under this tag yet, so the fragment is added to the container with
        // the tag. Otherwise the existing fragment is only shown, and all hiding and showing goes
        // into one committed transaction.
        if (fragmentToSet == null) {
            tansaction.add(R.id.beside_help_main_layout_container, getFragmentByFlag(flag, isDoingRefresh), "" + flag)
                    .commit();
        } else {
            tansaction.show(fragmentToSet).commit();
        }
    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        BesideInitUtil.reportWrapper(163900014L);
    }

    @Override
    public void onClick(View v) {
        // HelpTitleHelpLayout,helpTitleJoinLayout,helpTitleMsgLayout
        int id = v.getId();
        // A click on the tab already selected returns early, with no report and no transaction.
        // Help and join send different report codes depending on whether the page is the user's
        // own.
        if (id == R.id.help_title_help_layout) {// 求助
            if (flag == HELP_FLAG) return;
            if (isFromMySelf) {
                BesideInitUtil.reportWrapper(163900015L);
            } else {
                BesideInitUtil.reportWrapper(163900054L);
            }
            flag = HELP_FLAG;
        } else if (id == R.id.help_title_join_layout) {// 参与帮助
            if (flag == JOIN_FLAG) return;
            if (isFromMySelf) {
                BesideInitUtil.reportWrapper(163900016L);
            } else {
                BesideInitUtil.reportWrapper(163900057L);
            }
            flag = JOIN_FLAG;
        } else if (id == R.id.help_title_msg_layout) {// 求助消息
            if (flag == MSG_FLAG) return;
            // The message tab sends the same code whether or not the page is the user's own.
            BesideInitUtil.reportWrapper(163900049L);
            flag = MSG_FLAG;
        } else if (id == R.id.userinfo_layout) {
        }

        // Clicks on the user info layout change nothing. Any other id reaches here and shows the
        // current flag, so an unmatched id just shows the current tab again.
        if (id != R.id.userinfo_layout) {
            setFragmentByFlag(flag, false);
        }

    }

    public void showTextTitle() {

    }

    public void showViewTitle() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate so the engine no longer calls into this
        // activity.
        BesideEngine.getEngine(getApplicationContext()).unRegistDataListener(listener);
    }

    @Override
    public void onBackPressed() {
        if (!isFromMySelf) {
            // Back presses are reported only when viewing another user's page.
            BesideInitUtil.reportWrapper(163900051L);
        }
        super.onBackPressed();
    }

    /**
     * Forwards only deletes and updates, and only to the help and join fragments that have been
     * created; the message fragment gets none, and add and refresh events are dropped.
     */
    private BesideEngine.DataListener<HelpItemData> listener = new BesideEngine.DataListener<HelpItemData>() {

        @Override
        public void onDelete(long id, HelpItemData dataItem, Object userData) {
            if (myHelpGetHelpFragment != null) {
                myHelpGetHelpFragment.onDelete(id, dataItem, userData);
            }
            if (myHelpJoinFragment != null) {
                myHelpJoinFragment.onDelete(id, dataItem, userData);
            }

        }

        @Override
        public void onUpdate(long id, HelpItemData dataItem, Object userData) {
            if (myHelpGetHelpFragment != null) {
                myHelpGetHelpFragment.onUpdate(id, dataItem, userData);
            }
            if (myHelpJoinFragment != null) {
                myHelpJoinFragment.onUpdate(id, dataItem, userData);
            }
        }

        @Override
        public void onAdd(HelpItemData dataItem, Object userData) {

        }

        @Override
        public void onRefresh(List<HelpItemData> dataItems, Object userData) {

        }

    };
}
