/*
 * Hosts the help feature's three-page ViewPager: an all-posts list, a subject list and a
 * single-subject page, switched by title buttons, back presses and switchFragment. A per-user
 * preference value, held in index, decides whether a swipe-down guide image covers the list at
 * start; swiping it away stores 1 so the guide is skipped next time. Fragments are created lazily
 * by the adapter and kept both in fields and in mHashMap, which onResume reads to restore null
 * fields. Notice events from the engine and each resume recompute the help notice count and
 * message list and push them to the list fragments. Publishing opens AddHelpActivity, or first a
 * profile dialog when the loaded nickname or portrait is missing, and the returned item is added
 * to the all-posts list.
 */
package com.obvalin.beside.ui.activity.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.BannerInfo;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.dialog.GetPrinofenPersonInfoDialog;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助主界面
 * 
 */
public class MainHelpActivity extends BaseFragmentActivity implements View.OnClickListener,
        AllHelpFragment.AllBannerListener, SelectedHelpFragment.SelectBannerListener
{

    public static final String BANNER_EXTRA = "banner";

    private static final String TAG = "BesideHelpMain";

    /**
     * Request code passed by publishHelp; onActivityResult matches it to read the published item.
     */
    private final int REQUEST_CODE_PUBLISH_HELP = 1;

    /** ViewPager三个页面的索引 */
    public static final int PAGER_POSITION_ALL = 0;
    /**
     * These indices must match the order in which MyHelpFragmentAdapter.getItem returns fragments,
     * and getCount returns 3 for them.
     */
    public static final int PAGER_POSITION_SUBJECT_LIST = 1;
    public static final int PAGER_POSITION_SUBJECT = 2;

    private MyHelpFragmentAdapter myHelpFragmentAdapter;
    private ViewPager viewPager;
    private List<NoticeData> noticeDatas = new ArrayList<NoticeData>();

    private View mMainSwitchButtonTitle;
    private TextView mAll,mSelected;
    private View mTitleView, mSelectLayout,mAllLayout;
    private TextView mMainSubjectTitle;

    /**
     * Guide state read in onCreate: 0 means the guide image is still due, 1 means it was
     * dismissed; visibility choices and the adapter's refresh depend on it.
     */
    private int index = 1;
    private FloatingActionButton btnPublish;
    private android.content.SharedPreferences.Editor mEditor;
    private android.content.SharedPreferences mPreferences;
    /**
     * Filled by the adapter's getItem under string keys, so onResume can recover fragment
     * references when the fields are null.
     */
    private HashMap<String, Fragment> mHashMap = new HashMap<String, Fragment>();
    private SelectedHelpFragment mSelectedHelpFragment;
    private HelpSubjectFragment mHelpSubjectFragment;
    private AllHelpFragment mFriendHelpFragment;
    private HelpPersonInfo info;
    private ArrayList<HelpMsgData> msgDatas = new ArrayList<HelpMsgData>();
    /**
     * Kept across touch events: the down point and the up point of the guide swipe.
     */
    private float startx = 0, starty = 0, endx = 0, endy = 0;
    private BesideHelpManager mHelpManager;
    private ImageView mGuideImageView;
    /**
     * True until the first delayed count update in onResume has run.
     */
    private boolean isFirst = true;
    // 当前ViewPager页面位置
    private int mViewPagerPosition;

    private NoticeManager mNoticeManager;
    private GetPrinofenPersonInfoDialog mGetInfoDialog;
    private BesideEngine.DataListener<NoticeData> mNoticeDataListener;
    /**
     * mHelpManager and mBesideHelpManager are both fetched with BesideHelpManager.class in
     * onCreate.
     */
    private BesideHelpManager mBesideHelpManager;
    /**
     * Stays -1 until setHelpSubjectTypeId is called.
     */
    private int mHelpSubjectTypeId = -1;
    /**
     * Shown in the title when the single-subject page is selected; setHelpSubjectNameZh replaces
     * it.
     */
    private String mHelpSubjectNameZh = "精选";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogSystem.d(TAG, "onCreate start:" + SystemClock.currentThreadTimeMillis());
        setContentView(R.layout.beside_help_main_layout);
        setTitle(getString(R.string.beside_main_help_title));
        mNoticeManager = mEngine.getManager(NoticeManager.class);
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
        mNoticeDataListener = new NoticeDataListener();
        // Registered here and removed in onDestroy; the listener recomputes notice counts on add
        // and update events.
        mEngine.registDataListener(NoticeData.class, mNoticeDataListener);
        mHelpManager = mEngine.getManager(BesideHelpManager.class);
        mPreferences = getSharedPreferences("help", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // The key is the user id as a string, so id 42 reads key "42"; with no stored value the
        // default 0 makes the guide show.
        index = mPreferences.getInt(Account.getUserId() + "", 0);
        setTitleRightView(getLayoutInflater().inflate(R.layout.beside_main_help_right_title_view, null));
        mTitleRightView.setOnClickListener(this);
        //从Server获取banner信息
        mBesideHelpManager.loadBannerFromServer(new BaseManager.LoadDataListener<BannerInfo>() {
            @Override
            public void onFinish(List<BannerInfo> datalist) {
            }

            @Override
            public void onFailed(String erroCode) {
            }
        });
        // initView must run before the guide and index handling below, which use viewPager.
        this.initView();
        mGuideImageView = (ImageView)findViewById(R.id.beside_help_main_image);

        // The dismissal check below runs on every touch event against the last stored down and up
        // points, so it fires once an up point lies more than 50 pixels below a down point, e.g.
        // down at y=100 and up at y=180 gives 80.
        mGuideImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startx = event.getX();
                    starty = event.getY();
                    LogSystem.d(TAG, startx + "-------start-----" + starty);
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    endx = event.getX();
                    endy = event.getY();
                    LogSystem.d(TAG, endx + "------end------" + endy);
                }

                if (endy - starty > 50)
                {
                    // Stores 1 under the user's key, so the next onCreate starts with index 1 and
                    // skips the guide.
                    mEditor.putInt(Account.getUserId() + "", 1);
                    mEditor.commit();
                    // Slides the image down from its pivot Y by its bottom coordinate over 500 ms;
                    // setFillAfter holds it at the end position until onAnimationEnd hides it.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, mGuideImageView.getPivotY(),
                            mGuideImageView.getBottom() + mGuideImageView.getPivotY());
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    mGuideImageView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {

                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            mGuideImageView.setVisibility(View.GONE);
                            mGuideImageView.clearAnimation();
                            // index changes only after the animation ends, so pages selected in
                            // the meantime still treat the guide as pending.
                            index = 1;
                        }
                    });
                    viewPager.setVisibility(View.VISIBLE);
                    btnPublish.setVisibility(View.VISIBLE);
                    switchFragment(PAGER_POSITION_ALL);
                    //进入“全部”话题列表界面后延时执行刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFriendHelpFragment != null) mFriendHelpFragment.simulateRefresh();
                        }
                    }, 120L);

                }
                // Returning true consumes every touch on the guide, so it does not reach views
                // beneath it.
                return true;
            }
        });
        btnPublish = (FloatingActionButton)findViewById(R.id.button_publish_help_id);
        btnPublish.setOnClickListener(this);
        // One device model gets CENTER_INSIDE scaling for the button image; other models keep the
        // layout's setting.
        if (Build.MODEL.equals("H30-T00"))
        {
            btnPublish.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        System.out.println("Build.Model = " + Build.MODEL);
        // A stored value other than 0 or 1 matches neither branch and leaves visibility as the
        // layout sets it.
        if (index == 0)
        {
            mGuideImageView.setVisibility(View.VISIBLE);
            btnPublish.setVisibility(View.GONE);
            //显示引导页时预加载"全部"话题的数据
            mHelpManager.loadAllHelpListFromServer(new BaseManager.LoadDataListener<HelpItemData>() {
                @Override
                public void onFinish(List<HelpItemData> dataList) {
                }

                @Override
                public void onFailed(String erroCode) {
                }
            }, 0L, true);
        } else if (index == 1)
        {
            mGuideImageView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            btnPublish.setVisibility(View.VISIBLE);
        }
        // The cached profile is available at once; the server callback replaces it only with a
        // non-empty result, so a failure keeps the cached value, which may be null.
        info = mHelpManager.loadUserInfoFromCache(Account.getUserId());
        mHelpManager.loadUserInfoFromServer(new BaseManager.LoadDataListener<HelpPersonInfo>()
        {
            @Override
            public void onFinish(List<HelpPersonInfo> data)
            {
                if (data != null && !data.isEmpty())
                {
                    info = data.get(0);
                }
            }

            @Override
            public void onFailed(String error)
            {
            }
        }, Account.getUserId());

        clearHelpNocice();
        LogSystem.d(TAG, "onCreate end:" + SystemClock.currentThreadTimeMillis());

    }

    /**
     * True while the notice manager holds friend-help send info, the same condition
     * clearHelpNocice checks before clearing it.
     */
    public boolean refreshListView()
    {
        return mNoticeManager.getFriendHelpSendInfo() != null;
    }

    public FloatingActionButton getFloatingActionButton()
    {
        return btnPublish;
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        // The title view is inflated without a parent and installed with setTitleView at the end
        // of this method.
        mTitleView = LayoutInflater.from(this).inflate(R.layout.beside_help_main_titleview, null);
        mSelectLayout = mTitleView.findViewById(R.id.textview_main_selected_title_layout);
        mAllLayout = mTitleView.findViewById(R.id.textview_main_friend_title_layout);
        mMainSwitchButtonTitle = mTitleView.findViewById(R.id.layout_title_border_id);
        mMainSubjectTitle = (TextView)mTitleView.findViewById(R.id.beside_help_main_title_text);
        viewPager = (ViewPager)findViewById(R.id.viewpager_main_help_id);
        // 设置ViewPager适配器
        myHelpFragmentAdapter = new MyHelpFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myHelpFragmentAdapter);

        // Selects the all-posts page before the page listener is attached, so this first switch is
        // not reported to MyHelpOnPageChangedListener.
        switchFragment(PAGER_POSITION_ALL);
        viewPager.setOnPageChangeListener(new MyHelpOnPageChangedListener());
        mSelected = (TextView)mTitleView.findViewById(R.id.textview_main_selected_title_id);
        mSelected.setOnClickListener(this);
        mAll = (TextView)mTitleView.findViewById(R.id.textview_main_friend_title_id);
        mAll.setOnClickListener(this);
        setTitleView(mTitleView);
    }

    @Override
    public void onBackPressed()
    {
        // Back from the single-subject page returns to the subject list instead of leaving the
        // activity.
        if (PAGER_POSITION_SUBJECT == viewPager.getCurrentItem())
        {
            viewPager.setCurrentItem(PAGER_POSITION_SUBJECT_LIST);
        } else
        {
            super.onBackPressed();
            // Reports an event code after the default back handling.
            BesideInitUtil.reportWrapper(162000000l);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored. Request
        // code 14 is read as a profile result with "portrait" and "nickname" extras. A null info
        // is replaced by a new object, so the values are cached either way.
        if (resultCode == RESULT_OK && data != null)
        {
            if (requestCode == REQUEST_CODE_PUBLISH_HELP)
            {
                // A null item leaves the list and the current page unchanged.
                final HelpItemData item = (HelpItemData)data.getSerializableExtra(AddHelpActivity.RESULT_PUBLISH_HELP);
                if (item != null)
                {
                    // If the page has not been created yet, instantiateItem makes the adapter
                    // create it and finishUpdate commits the pending fragment transaction, so
                    // addData has a fragment to receive the item.
                    if (mFriendHelpFragment == null)
                    {
                        mFriendHelpFragment = (AllHelpFragment)myHelpFragmentAdapter.instantiateItem(viewPager, PAGER_POSITION_ALL);
                        myHelpFragmentAdapter.finishUpdate(viewPager);
                    }
                    mFriendHelpFragment.addData(item);
                    switchFragment(PAGER_POSITION_ALL);
                }
            } else if (requestCode == 14)
            {
                if (info != null)
                {
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                } else
                {
                    info = new HelpPersonInfo();
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                }
                // The updated or new profile is cached in the manager.
                mHelpManager.cachePersonInfoToMap(info);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Null references are looked up in mHashMap, which the adapter's getItem fills as it
        // creates fragments.
        if (mSelectedHelpFragment == null)
        {
            mSelectedHelpFragment = (SelectedHelpFragment)mHashMap.get("select_fragment");
        }
        if (mHelpSubjectFragment == null)
        {
        	mHelpSubjectFragment = (HelpSubjectFragment)mHashMap.get("help_subject_fragment");
        }
        if (mFriendHelpFragment == null)
        {
            mFriendHelpFragment = (AllHelpFragment)mHashMap.get("allhelp_fragment");
        }
        // The first resume delays the count update by 500 ms and clears isFirst inside the delayed
        // task; later resumes update at once.
        if(isFirst){
        	new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					updateHelpCount();	
					isFirst = false;
				}
			}, 500);
        }else{
        	updateHelpCount();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate so the engine stops calling this activity's
        // listener.
        mEngine.unRegistDataListener(mNoticeDataListener);

    }

    /**
     * 更新帮助计数
     * 
     * @return 帮助通知数量
     */
    private int updateHelpCount()
    {
        if (noticeDatas != null && !noticeDatas.isEmpty())
        {
            noticeDatas.clear();
        }
        // The manager's list replaces the field and its size is the notice count; three notices
        // give 3 for both fragments.
        noticeDatas = mNoticeManager.getHelpNoticeCount();
        int count = noticeDatas.size();
        LogSystem.d(TAG, "updateHelpCount count = ," + count);
        // Rebuilds msgDatas before it is handed to the fragments below.
        setNoticeData(noticeDatas);
        if (count > 0)
        {
            if (mSelectedHelpFragment != null)
            {
                mSelectedHelpFragment.setNoticeCount(count);
                mSelectedHelpFragment.setNoticeData(msgDatas);
            }
            if (mFriendHelpFragment != null)
            {
                mFriendHelpFragment.setNoticeCount(count);
                mFriendHelpFragment.setNoticeData(msgDatas);
            }

        } else
        {
            // With no notices only the count is reset to 0; the fragments keep the message data
            // they last received.
            if (mSelectedHelpFragment != null)
                mSelectedHelpFragment.setNoticeCount(0);
            if (mFriendHelpFragment != null)
                mFriendHelpFragment.setNoticeCount(0);

        }
        return count;
    }

    /**
     * 设置计数器数据
     * 
     * @param datas 通知数据
     */
    public void setNoticeData(List<NoticeData> datas)
    {
        // Null or empty input leaves msgDatas as it was, so earlier messages are kept.
        if (datas != null && !datas.isEmpty())
        {
            msgDatas.clear();
            for (NoticeData data : datas)
            {
                // json2List is called on each notice before its fields, including attachment, are
                // read.
                data.json2List();
                HelpMsgData data2 = new HelpMsgData();
                data2.helpcontent = data.msourcecontent;
                data2.helpid = data.postid;
                data2.replycontent = data.content;
                data2.author = data.author;
                data2.mportraiturl = data.mportraiturl;
                // Each message is stamped with the current account's user id.
                data2.login_user_id = Account.getUserId();
                data2.mposttime = data.mposttime;
                // Only the first attachment is used: its thumburi_m when not null, otherwise its
                // thumburi_s.
                if (data.attachment != null && !data.attachment.isEmpty())
                {
                    data2.helpattachment = data.attachment.get(0).thumburi_m == null ? data.attachment.get(0).thumburi_s
                            : data.attachment.get(0).thumburi_m;
                }
                data2.userid = data.mauthorid;
                msgDatas.add(data2);
            }
        }
    }

    /**
     * 清除已帮助推送消息
     */
    public void clearHelpNocice()
    {
        // Clears only when the manager reports friend-help send info.
        if (mNoticeManager.getFriendHelpSendInfo() != null)
        {
            mNoticeManager.clearFriendHelpSendInfo();
        }

    }

    /**
     * 清零帮助推送计数
     */
    public void clearHelpNoticeCount()
    {
        // Resets both the ask-for-help and partake counts, the two notice kinds NoticeDataListener
        // filters on.
        mNoticeManager.clearAskForHelpNoticeCount();
        mNoticeManager.clearPartakeNoticeCount();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Clicks arrive from the title right view, the two title buttons, the publish button and
        // the profile dialog, each of which registers this activity as listener.
        if (id == R.id.beside_view_title_right_id)
        {
            BesideInitUtil.reportWrapper(163900001l);
            Intent intent = new Intent(this, MyHelpMainPageActivity.class);
            intent.putExtra("extra_user_id", Account.getUserId());
            startActivity(intent);
        } else if (id == R.id.button_publish_help_id)
        {
            publishHelp();
        } else if (id == R.id.textview_main_selected_title_id)
        {
            BesideInitUtil.reportWrapper(163900031l);
            // The selected-title button opens the subject list page, not the single-subject page.
            switchFragment(PAGER_POSITION_SUBJECT_LIST);
        } else if (id == R.id.textview_main_friend_title_id)
        {
            BesideInitUtil.reportWrapper(163900032l);
            // Returning to the all-posts page brings the guide back while it has not been
            // dismissed.
            if (index == 0)
            {
                mGuideImageView.setVisibility(View.VISIBLE);
                btnPublish.setVisibility(View.GONE);
            }
            switchFragment(PAGER_POSITION_ALL);
        } else if (id == R.id.beside_get_person_info_dialog_btn)
        {
            // Opens profile editing from the dialog shown by publishHelp.
            new UISwitch().startPersonEdit(this);
        } else if (id == R.id.beside_get_person_info_dialog_close)
        {
            // mGetInfoDialog is set in publishHelp before its close button can be clicked.
            mGetInfoDialog.dismiss();
        }
    }
    
    public void publishHelp()
    {
    	BesideInitUtil.reportWrapper(163900004l);
        // A null profile goes straight to publishing; only a loaded profile with a null or empty
        // nickname or portrait gets the dialog first.
        if (info != null)
        {
            if (info.nickname == null || info.nickname.isEmpty() || info.portraituri == null || info.portraituri.isEmpty())
            {
                mGetInfoDialog = new GetPrinofenPersonInfoDialog(this, R.style.beside_share_dynamic_dialog_style);
                mGetInfoDialog.setCanceledOnTouchOutside(true);
                mGetInfoDialog.setOnClickListener(this);
                mGetInfoDialog.show();

            } else
            {
                Intent intent1 = new Intent(this, AddHelpActivity.class);
                // The result arrives in onActivityResult under REQUEST_CODE_PUBLISH_HELP.
                startActivityForResult(intent1, REQUEST_CODE_PUBLISH_HELP);
            }

        } else
        {
            Intent intent1 = new Intent(this, AddHelpActivity.class);
            startActivityForResult(intent1, REQUEST_CODE_PUBLISH_HELP);
        }
    }

    /**
     * 关闭顶部Banner
     */
    @Override
    public void closeBanner()
    {
        // Implements SelectBannerListener by closing the single-subject fragment's banner when
        // that fragment exists.
        if (mSelectedHelpFragment != null)
        {
            mSelectedHelpFragment.closeBanner();
        }

    }
    
    /**
     * 关闭顶部Banner
     */
    @Override
    public void close()
    {
        // Implements AllBannerListener by closing the all-posts fragment's banner when that
        // fragment exists.
        if (mFriendHelpFragment != null)
        {
            mFriendHelpFragment.closeBanner();
        }
    }

    @Override
    protected void onTitleBackPressed()
    {

        // Mirrors onBackPressed: from the single-subject page it returns to the subject list,
        // otherwise the base class handles the title back.
        if (PAGER_POSITION_SUBJECT == viewPager.getCurrentItem()) {
            switchFragment(PAGER_POSITION_SUBJECT_LIST);
        } else {
            super.onTitleBackPressed();
        }
    }

    public void switchFragment(int fragmentIndex)
    {
    	// ViewPager reports a change of page to MyHelpOnPageChangedListener, which restyles the
    	// title and buttons.
    	viewPager.setCurrentItem(fragmentIndex);
    }

    public void setHelpSubjectTypeId(int typeId) {
        // Stored only; it is read back through getHelpSubjectTypeId.
        mHelpSubjectTypeId = typeId;
    }

    public int getHelpSubjectTypeId() {
        return mHelpSubjectTypeId;
    }

    public void setHelpSubjectNameZh(String typeZh) {
        // Takes effect the next time the single-subject page is selected, because onPageSelected
        // sets the title from it.
        mHelpSubjectNameZh = typeZh;
    }

    private class NoticeDataListener implements BesideEngine.DataListener<NoticeData>
    {

        @Override
        public void onDelete(long id, NoticeData data, Object extra)
        {
        }

        @Override
        public void onUpdate(long id, NoticeData data, Object extra)
        {
            // Only ask-for-help and partake subtypes trigger a recount; other notices are ignored.
            int type = data.subtype;
            if(mNoticeManager.isAskForHelpType(type)||mNoticeManager.isPartakeType(type))
            {
                updateHelpCount();
            }
        }

        @Override
        public void onAdd(NoticeData data, Object extra)
        {
            // Same filter as onUpdate.
            int type = data.subtype;
            if(mNoticeManager.isAskForHelpType(type)||mNoticeManager.isPartakeType(type))
            {
                updateHelpCount();
            }
        }

        @Override
        public void onRefresh(List<NoticeData> dataList, Object extra)
        {
        }
    }

    /**
     * 帮助页面ViewPager适配器
     */
    private class MyHelpFragmentAdapter extends FragmentPagerAdapter
    {

        public MyHelpFragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position)
        {
            Fragment curFragment = null;
            
            if (position == PAGER_POSITION_ALL)
            { 
                // Each page's fragment is created once and reused, and also stored in mHashMap for
                // onResume.
                if (mFriendHelpFragment == null)
                {
                    mFriendHelpFragment = new AllHelpFragment();
                    mHashMap.put("allhelp_fragment",mFriendHelpFragment);
                }
                // While the guide is pending, every request for this page asks the fragment to
                // refresh.
                if(index == 0){
                	mFriendHelpFragment.simulateRefresh();
                }
                curFragment = mFriendHelpFragment;

            } else if (position == PAGER_POSITION_SUBJECT_LIST)
            {
        		if(mHelpSubjectFragment==null){
        			mHelpSubjectFragment = new HelpSubjectFragment();
        			mHashMap.put("help_subject_fragment",mHelpSubjectFragment);
        		}
        		curFragment = mHelpSubjectFragment;
            } else if (position == PAGER_POSITION_SUBJECT)
            {
                if (mSelectedHelpFragment == null)
                {
                    mSelectedHelpFragment = new SelectedHelpFragment();
                    mHashMap.put("help_selected_fragment",mSelectedHelpFragment);
                }
                curFragment = mSelectedHelpFragment;
            }
            return curFragment;
        }

        @Override
        public int getCount()
        {
            // Three pages, matching the PAGER_POSITION constants.
            return 3;
        }

    }

    /**
     * ViewPager页面切换监听
     */
    private class MyHelpOnPageChangedListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            mViewPagerPosition = position;
            // On the all-posts page the "all" button takes the pressed background and light text,
            // and the other button the normal style.
            if (position == PAGER_POSITION_ALL)
            {
                mMainSubjectTitle.setVisibility(View.INVISIBLE);
                mMainSwitchButtonTitle.setVisibility(View.VISIBLE);
                mSelected.setTextColor(Color.parseColor("#3292df"));
                mSelectLayout.setBackgroundResource(R.drawable.beside_help_main_right_btn);
                mAll.setTextColor(Color.parseColor("#EEEEEE"));
                mAllLayout.setBackgroundResource(R.drawable.beside_help_main_left_press);
                mAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // An empty list refreshes on selection only after the guide is dismissed; while it
                // is pending the guide is shown and the publish button hidden.
                if (mFriendHelpFragment != null && mFriendHelpFragment.getListSize() == 0 && index == 1) {
                    mFriendHelpFragment.simulateRefresh();
                }
                if(index == 0){
    				mGuideImageView.setVisibility(View.VISIBLE);
    				btnPublish.setVisibility(View.INVISIBLE);
    			}else{
    				btnPublish.setVisibility(View.VISIBLE);
    			}
            }

            else if (position == PAGER_POSITION_SUBJECT_LIST)
            {
                // On the subject-list page the publish button and guide are hidden and the two
                // button styles are swapped.
                mMainSubjectTitle.setVisibility(View.INVISIBLE);
                mMainSwitchButtonTitle.setVisibility(View.VISIBLE);
                btnPublish.setVisibility(View.INVISIBLE);
				mGuideImageView.setVisibility(View.INVISIBLE);
                mSelectLayout.setBackgroundResource(R.drawable.beside_help_main_right_press);
                mSelected.setTextColor(Color.parseColor("#EEEEEE"));
                mAllLayout.setBackgroundResource(R.drawable.beside_help_main_left_btn);
                mAll.setTextColor(Color.parseColor("#3292df"));
            }

            else if (position == PAGER_POSITION_SUBJECT)
            {
                // On the single-subject page the switch buttons give way to a title holding
                // mHelpSubjectNameZh.
                btnPublish.setVisibility(View.VISIBLE);
                mMainSubjectTitle.setText(mHelpSubjectNameZh);
                mMainSwitchButtonTitle.setVisibility(View.INVISIBLE);
                mMainSubjectTitle.setVisibility(View.VISIBLE);
            }
        }

    }

}
