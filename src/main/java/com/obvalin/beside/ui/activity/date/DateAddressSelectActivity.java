/*
 * Hosts a list fragment and a map fragment in one container and switches between them with
 * setTabSelection; the list is shown first. The title bar's OK button ends the activity with
 * RESULT_OK and the map fragment's centre address under EXTRA_ADDRESS_INFO, but only while the map
 * is the shown tab. The managers are public so the fragments can read them from their host.
 */
package com.obvalin.beside.ui.activity.date;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.ui.activity.help.BaseFragmentActivity;

/**
 * 约会地址选择界面，默认展示周围地址列表
 */
public class DateAddressSelectActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** 返回所选地址的intent extra key */
    public static final String EXTRA_ADDRESS_INFO = "extra_address_info";

    /** 用于切换列表或者地图的FragmentManager */
    private FragmentManager mFragmentManager = getSupportFragmentManager();

    /** 地址列表页 */
    private DateAddressListFragment mListFragment;

    /** 地图页 */
    private DateAddressMapFragment mMapFragment;

    /** 当前是否展示的是地图，用于确定右上角按钮是否生效 */
    private boolean mIsInMap = false;

    /**
     * Default arguments, used when setTabSelection gets null. The same Bundle object is then given
     * to both fragments.
     */
    private Bundle mData;

    /** 获取周围地址列表的类 */
    public BesideAroundPersonManager mAroundManager;

    /** 定位管理类 */
    public LocationManager mLocatonManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.beside_activity_select_date_address);
        setTitle(R.string.beside_date_select_address_title);
        // The managers are assigned before the first fragment is added, because the map fragment
        // copies mAroundManager from this activity in its own onCreate.
        mAroundManager = mEngine.getManager(BesideAroundPersonManager.class);
        mLocatonManager = mEngine.getManager(LocationManager.class);
        // An empty bundle, so a fragment created without explicit arguments finds no lat, longt or
        // address.
        mData = new Bundle();
        initTitleRightView();

        // Opens on the list tab with the default arguments.
        setTabSelection(0, null);
    }

    /**
     * 初始化右上角的按钮（标题右侧的按钮），并隐藏右上角的按钮
     */
    private void initTitleRightView() {
        View titleRightView = getLayoutInflater().inflate(R.layout.beside_button_sendbroadcast, null);
        Button sendBT = (Button) titleRightView.findViewById(R.id.button_send_broadcast_id);
        sendBT.setText(R.string.ok);
        sendBT.setOnClickListener(this);
        setTitleRightView(titleRightView);
        requestWindowNoRightTitle();

    }

    /**
     * 设置右上角区域的可见性
     * 
     * @param visibility
     */
    public void setTitleRightViewVisibility(int visibility) {
        // Only VISIBLE shows the area; INVISIBLE, GONE or any other value takes the other branch.
        if (visibility == View.VISIBLE) {
            showWindowRightTitle();
        } else {
            requestWindowNoRightTitle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 获取地址列表页
     * 
     * @return
     */
    public DateAddressListFragment getListGragment() {
        // Set by setTabSelection(0, …) in onCreate, so it is non-null from then on.
        return mListFragment;
    }

    /**
     * 获取地图页
     * 
     * @return
     */
    public DateAddressMapFragment getMapFragment() {
        // Null until the map tab has been selected once.
        return mMapFragment;
    }

    /**
     * 选择显示列表还是地图
     * 
     * @param index
     * @param bundle
     */
    public void setTabSelection(int index, Bundle bundle) {
        // Index 0 shows the list and index 1 shows the map. Any other value only hides both. Both
        // fragments share one container and are hidden or shown rather than replaced, so each
        // keeps its state between switches. Only a new fragment takes the arguments: an added one
        // refuses them.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding both first leaves only the chosen fragment visible after the commit.
        hideFragments(transaction);

        // Example: setTabSelection(1, null) the first time creates the map fragment with mData. A
        // later setTabSelection(0, b) only shows the existing list, and b is dropped.
        if (bundle == null) {
            bundle = mData;
        }

        if (index == 0) {
            mIsInMap = false;
            if (mListFragment == null) {
                mListFragment = new DateAddressListFragment();
                mListFragment.setArguments(bundle);
                transaction.add(R.id.beside_fragment_date_address_select_list_layout, mListFragment);
            } else {
                transaction.show(mListFragment);
            }
        } else if (index == 1) {
            mIsInMap = true;
            if (mMapFragment == null) {
                mMapFragment = new DateAddressMapFragment();
                mMapFragment.setArguments(bundle);
                transaction.add(R.id.beside_fragment_date_address_select_list_layout, mMapFragment);
            } else {
                transaction.show(mMapFragment);
            }
        }

        // The commit runs later, so a new fragment's onCreate has not happened yet when this
        // method returns.
        transaction.commit();
    }

    /**
     * Fragments not created yet are skipped, since there is nothing added to hide.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mListFragment != null) {
            fragmentTransaction.hide(mListFragment);
        }
        if (mMapFragment != null) {
            fragmentTransaction.hide(mMapFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_send_broadcast_id:
            // Clicks while the list is shown are ignored and the activity stays open.
            if (mIsInMap) {
                // 确定按钮的点击事件
                String address = mMapFragment.getCenterAddress();
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ADDRESS_INFO, address);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
    }
}
