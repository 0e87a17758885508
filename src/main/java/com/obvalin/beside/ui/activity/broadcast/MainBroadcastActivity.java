/*
 * Hosts the broadcast screen. It shows one fragment picked by title, a quick bar whose three
 * buttons open the record, photo-pick and sign-in screens, and an unread-notice badge in the title
 * bar. onCreate sets the layout, then initView wires the clicks and fetches basic profile data
 * when no user name is stored. It then shows the fragment for the friend title and registers a
 * NoticeData listener. The badge is read from NoticeManager on every resume and on each notice add
 * or update. A result for request 10001 puts the chosen @ users into the current fragment's
 * comment box.
 */
package com.obvalin.beside.ui.activity.broadcast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.model.PersonInfo;
import com.obvalin.beside.ui.activity.BesideNotificationActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.help.BaseFragmentActivity;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MainBroadcastActivity extends BaseFragmentActivity implements
        View.OnClickListener{
    protected static final String TAG = MainBroadcastActivity.class
            .getSimpleName();

    private FragmentManager mFragmentManager;

    /**
     * Caches fragments by title so that switching back reuses an instance instead of adding
     * another; only the friend title is ever put here.
     */
    private Map<String, Fragment> mFragmentMap = new HashMap<String, Fragment>();

    /**
     * The fragment on screen. switchFragment hides it before showing a new one, and the click and
     * result handlers cast it to BroadcastFragment.
     */
    private Fragment mCurrentFragment;

    /**
     * 快捷菜单
     * */
    private LinearLayout mQuickBarView;
    private LinearLayout mQuickBarRecoredView;
    private LinearLayout mQuickBarCameraView;
    private LinearLayout mQuickBarSigninView;
    
    private boolean isClikeabled;
    private boolean canSignIn;

    private SharedPreferences msp;

    private PersonalInfoManager mPersonalInfoManager;

    /**
     * 添加通知栏功能相关
     * */
    private TextView mNoticeView;
    private NoticeManager mNoticeManager;
    /**
     * The last count read from NoticeManager by refreshNoticeTip.
     */
    private int mNoticeCount;
    private NoticeListener mNoticeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_main_broadcast);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mFragmentManager = getSupportFragmentManager();
        msp = mContext.getSharedPreferences("version", Context.MODE_PRIVATE);
        initView();
        // 切换Fragment
        switchFragment(getString(R.string.beside_broadcast_friend));
        mTitleTextView.setText(getString(R.string.beside_broadcast_friend));
        // 初始化通知栏功能
        mNoticeManager = mEngine.getManager(NoticeManager.class);
        mNoticeListener = new NoticeListener();
        mEngine.registDataListener(NoticeData.class, mNoticeListener);
    }

    private void initView() {
        findViewById(R.id.beside_linearlayout_middle).setOnClickListener(this);
        // 获取我的个人信息
        mPersonalInfoManager = mEngine.getManager(PersonalInfoManager.class);
        // 请求基本个人信息接口
        if (TextUtils.isEmpty(Account.getUserName())) {
            mPersonalInfoManager
                    .loadBasePersonalInfoFromServer(new BaseManager.LoadDataListener<PersonInfo>() {

                        @Override
                        public void onFinish(List<PersonInfo> list) {
                            if (list != null && !list.isEmpty()) {
                                Account.setUserId(list.get(0).userid);
                                Account.setUserName(list.get(0).nickname);
                                Account.setLoginUserPhotoUri(list.get(0).portraituri);
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // On failure the error is only logged, and Account keeps its current
                            // values.
                            LogSystem
                                    .e(TAG,
                                            "--->> PersonalInfoManager.getPersonalInfo failed error.message="
                                                    + error);
                        }

                    });
        }

        mQuickBarView = (LinearLayout) findViewById(R.id.beside_broadcast_quickbar_view_id);

        // 录一发
        mQuickBarRecoredView = (LinearLayout) mQuickBarView
                .findViewById(R.id.beside_broadcast_quickbar_record_view_id);
        mQuickBarRecoredView.setOnClickListener(this);

        // 拍一发
        mQuickBarCameraView = (LinearLayout) mQuickBarView
                .findViewById(R.id.beside_broadcast_quickbar_camera_view_id);
        mQuickBarCameraView.setOnClickListener(this);

        // 签到
        mQuickBarSigninView = (LinearLayout) mQuickBarView
                .findViewById(R.id.beside_broadcast_quickbar_signin_view_id);
        mQuickBarSigninView.setOnClickListener(this);

        // 通知栏功能
        View view = getLayoutInflater().inflate(R.layout.beside_relateme_item, null);
        mNoticeView = (TextView) view.findViewById(R.id.beside_view_title_right_number);
        setTitleRightView(view);
        // 添加点击监听事件
        mTitleRightView.setOnClickListener(this);
    }

    /**
     * 隐藏响应框 responseView
     */
    protected void hindResponseView() {
        // This needs a current fragment whose view exists; the dialog view is hidden only when it
        // is present and visible.
        View responseView = mCurrentFragment.getView().findViewById(R.id.beside_broadcast_response_dialog_view_id);
        if ((responseView != null) && (responseView.getVisibility() == View.VISIBLE)) {
            responseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is hidden first, and the normal back handling still runs afterwards.
        hindResponseView();
        super.onBackPressed();
    }

    public void switchFragment(String title) {
        if(TextUtils.isEmpty(title)){
            return;
        }
        setTitle(title);
        // 判断是否需要添加到当前全局变量的map里面
        boolean needAdd = false;
        // Example: the first call with the friend title finds nothing cached, so it creates an
        // AllBroadcastFragment, caches it, and adds and shows it. A second call with the same
        // title finds that fragment already current and returns without a transaction.
        Fragment currentFragment = mFragmentMap.get(title);
        if (title.equals(getString(R.string.beside_broadcast_friend))
                && currentFragment == null) {
            currentFragment = new AllBroadcastFragment();
            canSignIn = true;
            needAdd = true;
            mFragmentMap.put(title, currentFragment);
        }
        if (currentFragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction trx = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            // The old fragment is hidden, not removed, so it keeps its view and list state.
            trx.hide(mCurrentFragment);
        }
        if (needAdd) {
            // Only a new fragment is added; a cached one is already in the container and just
            // needs showing.
            trx.add(R.id.layout_broadcast_id, currentFragment);
        }
        mCurrentFragment = currentFragment;
        trx.show(currentFragment);
        trx.commit();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        refreshNoticeTip();
    }

    /**
     * 刷新未读提示
     */
    protected void refreshNoticeTip() {
        mNoticeCount = mNoticeManager.getNoticeCount();
        LogSystem.d(TAG, "refreshNoticeTip count = ," + mNoticeCount);
        // The badge is capped: a count of 35 shows "20" and a count of 7 shows "7". A count of
        // zero or less hides the badge.
        if (mNoticeCount > 20) {
            mNoticeView.setText("20");
        } else {
            mNoticeView.setText(String.valueOf(mNoticeCount));
        }
        int visible = mNoticeCount > 0 ? View.VISIBLE : View.GONE;
        mNoticeView.setVisibility(visible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops any playing audio, then unregisters the notice listener so the engine no
        // longer calls refreshNoticeTip on a destroyed activity.
        AudioMediaPlayerUtils.getInstance().stopAudio();
        // 移除监听
        mEngine.unRegistDataListener(mNoticeListener);
    }

    @Override
    public void onClick(View v) {
        // One intent serves every button, with FLAG_ACTIVITY_CLEAR_TOP set before the switch.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (v.getId()) {
        // 回到顶部
        case R.id.beside_linearlayout_middle: {
            ((BroadcastFragment)mCurrentFragment).smoothScrollTopRefreshListView();
            return;
        }
        // 录一发
        case R.id.beside_broadcast_quickbar_record_view_id: {
            BesideInitUtil.reportWrapper(160200029);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When the title text equals the anonymous broadcast string, send_anonymity is set to
            // 1; the record screen is also told that the post comes from a person.
            if (mTitleTextView.getText().equals(
                    getString(R.string.beside_broadcast_anonymous))) {
                intent.putExtra("send_anonymity", 1);
            }
            intent.putExtra("send_broadcast_from_person", true);
            intent.setClass(this, SendBroadcastActivity.class);
            startActivity(intent);
            // Each launch stops any playing audio after starting the next screen.
            AudioMediaPlayerUtils.getInstance().stopAudio();
            return;
        }
        // 拍一发
        case R.id.beside_broadcast_quickbar_camera_view_id: {
            // 统计
            BesideInitUtil.reportWrapper(160200030);
            if (mTitleTextView.getText().equals(
                    getString(R.string.beside_broadcast_anonymous))) {
                intent.putExtra("send_anonymity", 1);
            }
            intent.setClass(this, SelectLocalImageActivity.class);
            // start_type tells the image picker that it was opened from the list.
            intent.putExtra("start_type", "from_list");
            startActivity(intent);
            AudioMediaPlayerUtils.getInstance().stopAudio();
            return;
        }
        // 签到
        case R.id.beside_broadcast_quickbar_signin_view_id: {
            intent.setClass(this, BroadcastSignInActivity.class);
            startActivity(intent);
            AudioMediaPlayerUtils.getInstance().stopAudio();
            return;
        }
        case R.id.beside_view_title_right_id:{ // 通知栏
            // 统计
            BesideInitUtil.reportWrapper(160100010L);
            // The notification screen gets the same from-person extra as the record button.
            intent.putExtra("send_broadcast_from_person", true);
            intent.setClass(this, BesideNotificationActivity.class);
            startActivity(intent);
            AudioMediaPlayerUtils.getInstance().stopAudio();
            break;
        }
        default: {
            break;
        }
        }
    }
    
    /**
     * Only add and update events refresh the badge. Delete and refresh events are ignored, so the
     * badge catches up on the next onResume.
     */
    private class NoticeListener implements BesideEngine.DataListener<NoticeData> {

        @Override
        public void onAdd(NoticeData data, Object tag) {
            refreshNoticeTip();
        }

        @Override
        public void onDelete(long id, NoticeData data, Object tag) {

        }

        @Override
        public void onRefresh(List<NoticeData> list, Object tag) {

        }

        @Override
        public void onUpdate(long id, NoticeData data, Object tag) {
            refreshNoticeTip();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; request 10001 carries the chosen users as a list of
        // maps under "uids".
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 10001:
                // 选择@的好友的集合
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, String>> uids = (ArrayList<Map<String, String>>) data
                        .getSerializableExtra("uids");
                LogSystem.d(TAG, "回传数据:atMap = " + uids);
                ((BroadcastFragment)mCurrentFragment).mBroadcastClickListener.mCommentAtMapList.addAll(uids);
                // 在评论文本框中添加@的好友
                AtUtils utils = new AtUtils(this, 
                        ((BroadcastFragment)mCurrentFragment).mBroadcastClickListener.mCommentMessageEdittext, 
                        ((BroadcastFragment)mCurrentFragment).mBroadcastClickListener.mCommentAtMapList);
                utils.addAt(uids);
                // 打开键盘
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                }, 100);

                break;
            }
        }
    }
    
}
