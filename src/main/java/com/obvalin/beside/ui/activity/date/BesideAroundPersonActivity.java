/*
 * Hosts a list fragment and a map fragment in one container and switches between them with a
 * single button. The inactive fragment is hidden rather than removed, so both instances stay
 * alive. onCreate first reads the launch extras through getData and gets the managers from
 * mEngine. On re-creation it also finds any restored fragments by tag before setTabSelection runs,
 * so those fragments are shown again instead of being added a second time. mStatus records which
 * fragment is visible and decides how onBackPressed handles the back key. The fragments receive
 * this activity through setActivity and can read mUrl, mTitle and mType, or call setSwitcher and
 * clearNotice.
 */
package com.obvalin.beside.ui.activity.date;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.ui.activity.help.BaseFragmentActivity;
import com.obvalin.beside.utils.log.LogSystem;

/**附近的人主界面（地图/列表切换）**/
public class BesideAroundPersonActivity extends BaseFragmentActivity implements View.OnClickListener
{	
	private String TAG = BesideAroundPersonActivity.class.getSimpleName();
	/**地图或列表切换按钮**/
	private Button btnChange;
	/**关乎详情URL的key**/
	public final static String AROUND_DETAIL_URL = "around_detail_url";
	/**页面类型的key**/
	public final static String PAGE_TYPE = "page_type";
	/**页面标题**/
	public final static String PAGE_TITLE = "page_title";
	/**用于替换关乎详情URL的key**/
	public final static String PAGE_URL = "page_url";
	/**拍照返回码**/
    public final static int REQUEST_CODE_CAPTURE_IMAGE = 2;
	/**选择图片返回码**/
    public final static int REQUEST_CODE_SELECT_IMAGE = 1;
    /**录像返回码**/
    public static final int REQUEST_CODE_RECORD_VIDEO = 4;
    /**录音返回码**/
    public static final int REQUEST_CODE_RECORD_AUDIO = 8;
    /**获得标记名返回码**/
	public final static int REQUEST_CODE_GET_MARK_NAME = 5;
	
	private FragmentManager mFragmentManager = getSupportFragmentManager();
	/**
	 * Starts at IN_LIST and is changed only by setTabSelection, so it always matches the fragment
	 * that was shown last.
	 */
	private Status mStatus = Status.IN_LIST;
	private static final String TAG_LIST_FRAGMENT = "around_list_fragment";
	private static final String TAG_MAP_FRAGMENT = "around_map_fragment";
	
	public String mUrl;
	public String mTitle;
	public String mType;
	
	/**当前索引**/
	private int mIndex = 0;
	
	public enum Status
	{
		IN_LIST,	//在列表中
		IN_MAP		//在地图中
	}
	
	public BesideAroundPersonMapFragment mMapFragment;		//地图界面
	public BesideAroundPersonListFragment mListFragment;	//列表界面
	
	private BesideAroundPersonManager mAroundManager;
	private NoticeManager mNoticeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_layout_around_person_main);
       
        //隐藏标题栏
        mTitleBarView.setVisibility(View.GONE);
        getData();
    	mAroundManager = mEngine.getManager(BesideAroundPersonManager.class);
    	mNoticeManager=mEngine.getManager(NoticeManager.class);
    	btnChange=(Button)findViewById(R.id.beside_searchperson_turn_type_btn);
    	btnChange.setOnClickListener(this);
    	// The switch button starts hidden unless the page type is exactly "2"; a null type also
    	// hides it, because equals is called on the literal.
    	if(!"2".equals(mType))
    	{
    	    setSwitcher(View.INVISIBLE);
    	}
        // After re-creation the fragment manager has already restored the fragments, but these
        // fields are new and null. Finding the fragments by tag lets setTabSelection show the
        // existing ones, and setActivity hands them this new activity instance.
        if (savedInstanceState != null)
        {
            mListFragment = (BesideAroundPersonListFragment) mFragmentManager.findFragmentByTag(TAG_LIST_FRAGMENT);
            if (mListFragment != null)
            {
                mListFragment.setActivity(this);
            }
            mMapFragment = (BesideAroundPersonMapFragment) mFragmentManager.findFragmentByTag(TAG_MAP_FRAGMENT);
            if (mMapFragment != null)
            {
                mMapFragment.setActivity(this);
            }
        }
        setTabSelection(mIndex);
    }

    /**获取传递的数据**/
    private void getData() 
    {
        String url= getIntent().getStringExtra(AROUND_DETAIL_URL);
        String pageUrl = getIntent().getStringExtra(PAGE_URL);
        mType = getIntent().getStringExtra(PAGE_TYPE);
        mTitle = getIntent().getStringExtra(PAGE_TITLE);
        // pageUrl takes precedence over url, and null and empty strings both count as missing. For
        // example, pageUrl "" with url "x" gives mUrl "x", and with neither set mUrl is null.
        if(!TextUtils.isEmpty(pageUrl))
        {
            mUrl = pageUrl;
        }
        else if(!TextUtils.isEmpty(url))
        {
            mUrl = url;
        }
        else
        {
            mUrl = null;
        }
        LogSystem.i(TAG, "url:"+mUrl+",title:"+mTitle+",type:"+mType);
    }
	public void setSwitcher(int visibility)
	{
	    btnChange.setVisibility(visibility);
	}
	public void clearNotice()
	{
	    // Clears only when the count is above zero; a count of zero leaves the manager untouched.
	    if(mNoticeManager.getAroundNoticeCount()>0)
	    {
	        mNoticeManager.clearAroundNoticeCount();
	    }
	}
	@Override
	public void onBackPressed()
	{
		// While the list is showing and its title view is GONE, the list fragment handles back
		// itself instead of the activity closing. In the map, or when the title is visible, back
		// goes to the default handling.
		int visibility = mListFragment.mTitleView.getVisibility();
		if(mStatus == Status.IN_LIST)//列表中
		{
			if(visibility == View.GONE)
			{
			    mListFragment.onBackPressed();
			}else
			{
				super.onBackPressed();
			}
		}else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index 每个tab页对应的下标。0表示列表，1表示地图。
     */
    public void setTabSelection(int index) 
    {
		// 开启一个Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		//隐藏所有的Fragment
		hideFragments(transaction);
		// Only index 0 selects the list; any other value, not just 1, selects the map. The button
		// then shows the icon of the mode a tap would switch to.
		if (index == 0) 
		{
			mStatus = Status.IN_LIST;
			// 如果列表Fragment为空，则创建一个并添加到界面上
			if (mListFragment == null) 
			{
			    mListFragment = new BesideAroundPersonListFragment();
			    mListFragment.setActivity(this);
				transaction.add(R.id.layout_around_person_border_id, mListFragment, TAG_LIST_FRAGMENT);
			} else 
			{
				// 如果Fragment不为空，则直接将它显示出来
			    transaction.show(mListFragment);
			}
			btnChange.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
		} else
		{
			mStatus = Status.IN_MAP;
			if (mMapFragment == null)
			{
				mMapFragment = new BesideAroundPersonMapFragment();
				mMapFragment.setActivity(this);
				transaction.add(R.id.layout_around_person_border_id, mMapFragment, TAG_MAP_FRAGMENT);
			} else 
			{
				transaction.show(mMapFragment);
			}
			btnChange.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
		}
		// The hide, show and add steps all take effect together at commit, so the old fragment is
		// hidden in the same step that the new one appears.
		transaction.commit();
	}

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) 
    {
		if (mListFragment != null) 
		{
			transaction.hide(mListFragment);
		}
		if (mMapFragment != null) 
		{
			transaction.hide(mMapFragment);
		}
	}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.beside_searchperson_turn_type_btn:
                // Flips between 0 and 1. For example, a tap while on the list (0) gives 1 and
                // shows the map.
                mIndex = 0 == mIndex ? 1 : 0;
                setTabSelection(mIndex);
                break;

            default:
                break;
        }
        
    }
    public String getType()
    {
       return mType;
    }
}
