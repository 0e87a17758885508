/*
 * Hosts the group broadcast fragment and the my-group list fragment in one container, and switches
 * between them from a title-bar button. onCreate recovers any fragments already held under their
 * tags, sets up the button and shows the broadcast tab. Each switch hides both fragments, then
 * shows the chosen one or adds it the first time, so each fragment is created once and keeps its
 * state while hidden. The button's tag records which tab the next click switches to.
 */
package com.obvalin.beside.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.help.BaseFragmentActivity;

/**
 * 群广播与我的群列表界面，可以控制界面切换
 */
public class GroupBroadcastListActivity extends BaseFragmentActivity implements View.OnClickListener {

    // Fragment管理器
    private FragmentManager mFragmentManager;

    private TextView tvRight;

    private GroupBroadcastFragment broadcastFragment;

    private MyGroupListFragment groupListFragment;

    /**
     * These tags let findFragmentByTag recover existing fragments after the activity is recreated,
     * so they are not added a second time.
     */
    private static final String TAG_BROADCAST_FRAGMENT = "group_broadcast_fragment";

    private static final String TAG_GROUP_LIST_FRAGMENT = "my_group_list_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_layout_favor_fragment_list);
        setTitle(getString(R.string.beside_relate_me_group_broadcast_title));

        mFragmentManager = getSupportFragmentManager();
        broadcastFragment = (GroupBroadcastFragment) mFragmentManager.findFragmentByTag(TAG_BROADCAST_FRAGMENT);
        groupListFragment = (MyGroupListFragment) mFragmentManager.findFragmentByTag(TAG_GROUP_LIST_FRAGMENT);
        View rootView = getLayoutInflater().inflate(R.layout.beside_button, null);
        tvRight = (TextView) rootView.findViewById(R.id.title_button);
        tvRight.setText(R.string.beside_relate_me_group_list_title);
        // The tag holds the title of the tab the button leads to; onClick reads it to decide which
        // way to switch.
        tvRight.setTag(R.string.beside_relate_me_group_list_title);
        tvRight.setOnClickListener(this);
        setTitleRightView(rootView);

        // The broadcast tab is the starting page.
        setTabSelection(R.string.beside_relate_me_group_broadcast_title);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据传入的标题资源id来设置选中的tab页。
     * 
     * @param index
     *            tab页对应的标题字符串资源id，群广播标题显示群广播，否则显示群列表。
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        // Any id other than the broadcast title selects the group list.
        if (index == R.string.beside_relate_me_group_broadcast_title) 
        {
            // The first selection adds the fragment with its tag, and later selections only show
            // it, since hideFragments has just hidden both.
            if (broadcastFragment == null) {
                broadcastFragment = new GroupBroadcastFragment();
                transaction.add(R.id.layout_favor_border_id, broadcastFragment, TAG_BROADCAST_FRAGMENT);
            } else {
                transaction.show(broadcastFragment);
            }
        } else {
            if (groupListFragment == null) {
                groupListFragment = new MyGroupListFragment();
                transaction.add(R.id.layout_favor_border_id, groupListFragment, TAG_GROUP_LIST_FRAGMENT);
            } else {
                transaction.show(groupListFragment);
            }
        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (broadcastFragment != null) {
            transaction.hide(broadcastFragment);
        }
        if (groupListFragment != null) {
            transaction.hide(groupListFragment);
        }
    }

    // 根据选择项切换不同的布局，通过隐藏和显示来切换
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_button) {
            // For example, with the tag at the group-list title, a click sets the title to group
            // list, flips the button's text and tag to the broadcast title and shows the list tab;
            // the next click reverses all of this.
            int integer = (Integer) view.getTag();
            if (integer == R.string.beside_relate_me_group_list_title) {
                setTitle(R.string.beside_relate_me_group_list_title);
                ((TextView) view).setText(R.string.beside_relate_me_group_broadcast_title);
                ((TextView) view).setTag(R.string.beside_relate_me_group_broadcast_title);
                setTabSelection(R.string.beside_relate_me_group_list_title);
            } else {
                setTitle(R.string.beside_relate_me_group_broadcast_title);
                ((TextView) view).setText(R.string.beside_relate_me_group_list_title);
                ((TextView) view).setTag(R.string.beside_relate_me_group_list_title);
                setTabSelection(R.string.beside_relate_me_group_broadcast_title);
            }
        }
    }
    
    /**
     * Opens the detail screen for a group broadcast with the same extras as the fragment's item
     * click, including belong type 33.
     */
    public void doGoToBroadcastDetailUI(BroadCastNews broadCastNews) {
        Intent intent = new Intent(GroupBroadcastListActivity.this, BroadcastDetailActivity.class);
        intent.putExtra("send_broadcast_from_person", false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BROADCAST_ID, broadCastNews.broadid);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_USER_ID, broadCastNews.userid);
        // 33：群广播
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_BELONG_TYPE, 33);
        intent.putExtra("send_broadcast_group_id", broadCastNews.groupid);
        intent.putExtra("send_broadcast_group_uri", broadCastNews.groupuri);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_SHOW_INPUT_MOTHOD, false);
        intent.putExtra(BroadcastDetailActivity.EXTRA_BROADCAST_OBJECT, broadCastNews);
        startActivity(intent);
    }

}
