/*
 * Shows the selected help items for the help subject the host activity currently has chosen, in a
 * pull-to-refresh list with a header for a banner, a new-message notice and an empty-state prompt.
 * Each time the tab becomes visible, setUserVisibleHint reads the subject id and tells the manager
 * to switch its subject cache. It then fills mDatas from that cache or, if the cache is empty,
 * from the database, and wires the list listeners once. Pull-down prepends a single item fetched
 * through the manager. Load-more appends a page from the server and writes the whole list back to
 * the database. Item updates pushed by the engine replace matching rows in place.
 */
package com.obvalin.beside.ui.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.BannerInfo;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.ui.adapter.BesideHelpMainAdapter;
import com.obvalin.beside.ui.view.XListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class SelectedHelpFragment extends Fragment implements View.OnClickListener
{
    private final static String TAG = "SelectedHelpFragment";
    
    /**
     * The host activity, cast in onAttach; it is told when the user closes the banner.
     */
    private SelectBannerListener callback;

    private MainHelpActivity mActivity;
    
    private XListView mListView;
    
    private TextView tvNodata;
    
    private BesideEngine mEngine;
    
    private BesideHelpManager mHelpManager;
    
    /**
     * Backs the adapter directly, so every change to it is followed by notifyDataSetChanged for
     * the rows to match.
     */
    private List<HelpItemData> mDatas = new ArrayList<HelpItemData>();
     
    private BesideHelpMainAdapter mAdapter;
    
    private HelpNotifyDataListener mListener;
    
    /**
     * Subject id shown last; setUserVisibleHint compares it with the activity's current id to
     * detect a switch, and -1 means no subject is chosen.
     */
    private int mHelpTypeId;
    
    /**
     * Set when the visible subject differs from the last one, so initDatasForSubject empties the
     * old rows first.
     */
    private boolean mHelpSubjectChanged;

    /**
     * Keeps the list listeners from being attached twice; onCreateView clears it so a newly
     * inflated list gets its own listeners.
     */
    private boolean mControlEventInited;

    private FloatingActionButton btnPublish;

    private LinearLayout layoutNoData;
    
    private View mHeaderView;

    private ImageView mBanner;
    private ImageView mCloseView;
    private TextView mNoDataText;
    private View mBannerView;
    
    private View mNoticeView;
    private TextView mNoticeTextView;
    
    private View mNoDataView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mActivity is already set here because onAttach runs before onCreate.
        mEngine = BesideEngine.getEngine(mActivity);
        mHelpManager = mEngine.getManager(BesideHelpManager.class);
        
        mListener = new HelpNotifyDataListener();
        // Registered for the fragment's whole life and removed in onDestroy; without that removal
        // the engine would keep calling into a dead fragment.
        mEngine.registDataListener(HelpItemData.class, mListener);
        
    }
    
    public void onAttach(Activity activity)
    {
        super.onAttach(activity); 
        // The host must be a MainHelpActivity that also implements SelectBannerListener, or these
        // casts throw ClassCastException.
        mActivity = (MainHelpActivity) activity;
        callback = (SelectBannerListener) activity;
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new view means a new XListView with no listeners, so initViewListener must attach them
        // again.
        mControlEventInited = false;
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.beside_selected_fragment, null);

        // Must run before addHeaderView below, because it creates mHeaderView and the header's
        // child views.
        initView();
         
        mListView = (XListView) mView.findViewById(R.id.selected_listview_favor_id);
        layoutNoData = (LinearLayout) mView.findViewById(R.id.layout_favor_no_data_id);
        tvNodata = (TextView) mView.findViewById(R.id.textview_favor_no_data_id);
        tvNodata.setText(R.string.beside_help_main_no_data);
        mAdapter = new BesideHelpMainAdapter(mActivity, mDatas);    
        btnPublish = mActivity.getFloatingActionButton();
        // Lets the floating publish button react to this list's scrolling.
        btnPublish.attachToListView(mListView);
        mListView.setPullLoadEnable(true); 
        mListView.setFooterDividersEnabled(true);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        return mView;
    }
    
    /**
     * Ends both the pull-down and the load-more indicators; every server callback calls it so
     * neither spinner is left running.
     */
    private void onLoad()
    {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
    
    /**
     * Empties the rows on a subject switch, then takes the manager's in-memory cache if it has
     * items, or loads from the database otherwise. The database load answers through a callback,
     * so the rows may still be empty when this returns.
     */
    private void initDatasForSubject()
    { 
        if (mHelpSubjectChanged)
        {
            mDatas.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (mHelpManager.mSelectHelpCache == null || mHelpManager.mSelectHelpCache.isEmpty())
        {
            mHelpManager.loadSelectedHelpItemDataFromDB(new BaseManager.LoadDataListener<HelpItemData>()
            {
                @Override
                public void onFinish(List<HelpItemData> list)
                {
                    // An empty or null result from the database leaves the rows and the cache
                    // unchanged.
                    if (list != null && !list.isEmpty())
                    {
                        mDatas.clear();
                        mDatas.addAll(list);
                        // Fills the in-memory cache from the database result so the next visit
                        // takes the faster branch below.
                        mHelpManager.mSelectHelpCache.clear();
                        mHelpManager.mSelectHelpCache.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed(String error)
                {

                }
                
            }, mHelpTypeId); 
            
        }
        else
        {
            mDatas.clear();
            mDatas.addAll(mHelpManager.mSelectHelpCache);
            mAdapter.notifyDataSetChanged();
        }
    }
    
    private void initViewListener()
    {
        // Runs once per created view even though setUserVisibleHint calls this on every visit.
        if (!mControlEventInited)
        {
            mControlEventInited = true;
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id)
                {
                    // List positions include the header rows, so subtract them to index mDatas.
                    // With one header, list position 3 maps to mDatas index 2. A negative result,
                    // from a tap on the header itself, is ignored.
                    position = position - mListView.getHeaderViewsCount();
                    if(position<0){
                        return;
                    }
                    // Guards against a stale position if mDatas shrank after the list was laid
                    // out.
                    if (mDatas != null && !mDatas.isEmpty() && position < mDatas.size())
                    {
                        HelpItemData helpItemData = mDatas.get(position);
                        Intent intent = new Intent(mActivity, HelpDetailActivity.class);
                        intent.putExtra(HelpDetailActivity.EXTRA_HELP_INFO, helpItemData);
                        startActivity(intent);
                    }
                }
            });
            
            mListView.setXListViewListener(new XListView.IXListViewListener()
            { 
                @Override
                public void onRefresh()
                {
                    // The offset comes from the newest regular item, so the manager can ask for
                    // what is newer than it.
                    long offset = getFirstOffset();
                    mAdapter.setAnimation(true);
                    btnPublish.show();
                    mHelpManager.getSelectHelpItemData(new BesideHelpManager.ItemDataListener()
                    {
                        
                        @Override
                        public void success(HelpItemData item)
                        {
                            // A non-null item is new content and is put at the top of the list.
                            if (item != null)
                            {
                                LogSystem.d(TAG, "getHelpItemData------" + item);
                                mDatas.add(0, item);
                                layoutNoData.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                onLoad();
                            }
                            else
                            {
                                // A null item means nothing newer exists. The empty layout appears
                                // only when the list has no rows. If rows exist but the manager's
                                // selected data is empty, the header's empty-state row is shown
                                // and an event is reported.
                                mAdapter.setAnimation(false);
                                onLoad();
                                if (mDatas.size() == 0)
                                {
                                    layoutNoData.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    if (mHelpManager.mSelectHelpDatas.size() == 0)
                                    {
                                        BesideInitUtil.reportWrapper(163900034L);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                } 
                            }
                        }
                        
                        @Override
                        public void failed(String error)
                        {
                            // A server error toast appears only when the list is empty or the
                            // manager has no selected data, so a failure with rows already on
                            // screen stays silent.
                            if (mDatas.size() == 0)
                            {
                                layoutNoData.setVisibility(View.VISIBLE);
                                ToastUtils.showShortToast(mActivity.getBaseContext(), R.string.toast_serverbad);
                            } 
                            else
                            {
                                if (mHelpManager.mSelectHelpDatas.size() == 0)
                                {
                                    layoutNoData.setVisibility(View.GONE);
                                    ToastUtils.showShortToast(mActivity.getBaseContext(), R.string.toast_serverbad);
                                }
                            }
                            onLoad();
                            mAdapter.setAnimation(false);
                        }
                    }, mDatas, offset, mHelpManager.mSelectHelpCache, mActivity.getHelpSubjectTypeId());
                    
                }

                @Override
                public void onLoadMore()
                {
                    // Pages from the last regular item; getLastOffset returns -1 when the list
                    // holds none.
                    long offset = getLastOffset();    
                    mHelpManager.loadSelectHelpListFromServer(
                            new LoadSelectedListener(false, mActivity.getHelpSubjectTypeId()), 
                            offset,false,mActivity.getHelpSubjectTypeId()); 
                }
            });
        }
    
    }
    
    /**
     * Handles a load-more page: it appends the rows, saves the whole list to the database for the
     * current subject and stops the list indicators.
     */
    private class LoadSelectedListener implements BaseManager.LoadDataListener<HelpItemData>
    {
        private boolean isPull;
        private int mHelpType;
        
        public LoadSelectedListener(boolean isPull, int helpType)
        {
            this.mHelpType = helpType;
        }
        
        @Override
        public void onFinish(List<HelpItemData> list)
        {
            if (!isPull)
            {
                if (list != null && !list.isEmpty())
                {
                    LogSystem.i(TAG, "--->> LoadAllHelpDataListener onFinish.getmore data.count=" + list.size());
                    mDatas.addAll(list);
                    // Saves the whole list, not only the new page, along with the manager's cache,
                    // for the subject captured when the request started.
                    mHelpManager.cacheSelectedDataToDB(mDatas, mHelpManager.mSelectHelpCache, mHelpType);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty or null page means the server has nothing more, so the user gets a
                    // no-more-data toast instead.
                    ToastUtils.showShortToast(mActivity.getBaseContext(), R.string.beside_help_no_more_data);
                }
                onLoad();
                // This hides the big empty layout after any load-more, because load-more is only
                // reachable from a list that is already showing.
                layoutNoData.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void onFailed(String error)
        {
            // A failed page keeps the current rows; it only shows a toast, logs the error and
            // stops the indicators.
            ToastUtils.showShortToast(mActivity.getBaseContext(), R.string.toast_serverbad);
            LogSystem.e(TAG, "-->> LoadAllHelpDataListener onFailed. error=" + error);
            onLoad();
        }
    }
    
    
    /**
     * Inflates the list header and keeps its banner, notice and empty-state views. This fragment
     * handles their clicks in onClick.
     */
    private void initView()
    {
        mHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.beside_help_main_listview_header, null);
        
        mBannerView = mHeaderView.findViewById(R.id.help_all_title_banner);
        
        mBanner = (ImageView)mHeaderView.findViewById(R.id.banner_all_image);
        mBanner.setOnClickListener(this); 
        
        mCloseView = (ImageView)mHeaderView.findViewById(R.id.banner_all_close_btn);
        mNoDataView = mHeaderView.findViewById(R.id.help_all_no_data_layout);
        mNoDataView.setOnClickListener(this);
        mNoDataText = (TextView)mHeaderView.findViewById(R.id.help_all_no_data_text);
        
        mNoticeView = mHeaderView.findViewById(R.id.help_all_notice_layout);
        mNoticeView.setOnClickListener(this);
        mNoticeTextView = (TextView)mHeaderView.findViewById(R.id.help_all_notice_textview);
        
        mCloseView.setOnClickListener(this);
        mNoDataText.setText("翻完了，不如自己发一个"); 
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onResume can run before onCreateView has built the adapter, hence the null check.
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
     
    /**
     * Messages passed to HelpNoticeActivity when the notice row is tapped.
     */
    private ArrayList<HelpMsgData> msgDatas = new ArrayList<HelpMsgData>();
    
    public void setNoticeData(List<HelpMsgData> datas)
    {
        // A null or empty list keeps the messages already stored, so they are never wiped to empty
        // here.
        if (datas != null && !datas.isEmpty())
        {
            msgDatas.clear();
            msgDatas.addAll(datas);
        }
    }
    
    public void setNoticeCount(int count)
    {
        // A count of zero or less hides the notice row; a positive count shows it with the number
        // in its text.
        if (count > 0)
        {
            mNoticeView.setVisibility(View.VISIBLE);
            mNoticeTextView.setText("亲，你有" + count + "条新消息，点击查看");
            
        }
        else
        {
            mNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Only updates are acted on; refresh, delete and add events from the engine are received and
     * ignored.
     */
    private class HelpNotifyDataListener implements BesideEngine.DataListener<HelpItemData>
    {
        @Override
        public void onRefresh(List<HelpItemData> infos, Object obj)
        {
            
        }

        @Override
        public void onUpdate(long version, HelpItemData info, Object obj)
        {
            // The version argument is compared with each row's hid, and only the first match is
            // replaced. An update for an item not on screen is dropped.
            int index = -1;
            for (int i = 0; i < mDatas.size(); i++)
            {
                if (mDatas.get(i).hid == version)
                {
                    index = i;
                    break;
                }
            }
            if (index != -1)
            {
                // The pushed item is stamped with the belong value of the current subject before
                // it replaces the old row.
                info.belong = mHelpManager.getBelongFromHelpType(mHelpTypeId);
                mDatas.set(index, info);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDelete(long version, HelpItemData info, Object obj)
        {
            
        }

        @Override
        public void onAdd(HelpItemData info, Object obj)
        {
        
        }
  
    }
    
    /**
     * Implemented by the host activity so it can react when the banner is closed.
     */
    public interface SelectBannerListener{
        public void close();
    }
     
    /**
     * Picks the hid of the first item with isown 0 and type 1, looking in the manager's selected
     * data first and then in mDatas. For example, if the first such item has hid 42, the result is
     * 42. If neither list has one, the result is 0 rather than -1.
     */
    private long getFirstOffset()
    {
        long offset = -1;
        for(HelpItemData item : mHelpManager.mSelectHelpDatas){
            if(item.isown == 0 && item.type == 1){
                offset = item.hid;
                break;
            }
        }
        if(offset == -1){
            for(HelpItemData item : mDatas){
                if(item.isown == 0 && item.type == 1){
                    offset = item.hid;
                    break;
                }
            }
        }
        return offset == -1 ? 0 : offset;
    }
    
    /**
     * Scans from the end, mDatas first and then the manager's selected data, for the last item
     * with isown 0 and type 1. For example, rows with hids 50, 48 and 47, where the 47 row is one
     * of the user's own, give 48.
     */
    private long getLastOffset()
    {
        long offset = -1;
        for(int i = mDatas.size()-1 ; i >= 0 ; i--){
            HelpItemData item = mDatas.get(i);
            if(item.isown == 0 && item.type == 1){
                offset = item.hid;
                break;
            }
        }
        if(offset == -1){
            for(int i = mHelpManager.mSelectHelpDatas.size()-1 ; i >= 0 ; i--){
                HelpItemData item = mHelpManager.mSelectHelpDatas.get(i);
                if(item.isown == 0 && item.type == 1){
                    offset = item.hid;
                    break;
                }
            }
        }
        // Unlike getFirstOffset, -1 is passed on to the server unchanged when no matching item
        // exists.
        return offset;
    }
    
    /**
     * With a network connection, it reports an event, makes the list act as if pulled down and
     * hides the empty layout. Without one, it only shows a no-network toast.
     */
    public void simulateRefresh()
    {
        if(NetworkHelpers.isNetworkAvailable(mActivity)){
            BesideInitUtil.reportWrapper(163900005L);
            mListView.simulateDropListView();
            layoutNoData.setVisibility(View.GONE);
        }else{
            ToastUtils.showShortToast(mActivity, R.string.toast_no_neetwork);
        }
    }

    public int getListSize()
    {
        return mDatas.size();
    }

    /**
     * Called on each tab switch, which can be before any view exists; it assumes mActivity and the
     * views are already set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // Compared before mHelpTypeId is overwritten below; doing it the other way round would
            // never detect a change.
            if (mHelpTypeId != mActivity.getHelpSubjectTypeId())
            {
                mHelpSubjectChanged = true;
            }
            else
            {
                mHelpSubjectChanged = false;
            }
            mHelpTypeId = mActivity.getHelpSubjectTypeId();
            if (mHelpTypeId != -1)
            {
                // The manager is switched to this subject's cache first, because
                // initDatasForSubject reads mSelectHelpCache right after.
                mHelpManager.selectSubjectDataCache(mHelpTypeId);
                initDatasForSubject();
                initViewListener();
                // An empty list right after loading starts a refresh. A database load still in
                // flight may fill the list later.
                if (getListSize() == 0)
                {
                    simulateRefresh();
                    tvNodata.setVisibility(View.VISIBLE);
                }
                else
                {
                    tvNodata.setVisibility(View.GONE);
                }
            }
            
            // The header's empty-state prompt is hidden on every visit and appears again only
            // after a refresh finds nothing new.
            if (mNoDataView != null)
                mNoDataView.setVisibility(View.GONE);
        }
    }
    
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mEngine.unRegistDataListener(mListener);
    }
    
    @Override
    public void onClick(View v)
    {
        // Handles clicks from the header views that initView registered with this fragment.
        switch(v.getId()){
            case R.id.help_all_notice_layout:
                BesideInitUtil.reportWrapper(163900035L);
                Intent intent = new Intent();
                intent.setClass(mActivity, HelpNoticeActivity.class);
                intent.putExtra(HelpNoticeActivity.NOTICE_EXTRA, msgDatas);
                // The notice count is cleared before the activity opens, so the badge is gone when
                // the user returns.
                mActivity.clearHelpNoticeCount();
                startActivity(intent);
                break;
            case R.id.banner_all_close_btn:
                mBannerView.setVisibility(View.GONE);
                if (callback != null)
                {
                    callback.close();
                }
                // Hands the current banner info to the manager after it is closed.
                mHelpManager.updateBannerInfo(info);
                break;
            case R.id.banner_all_image:
                BesideInitUtil.reportWrapper(163900033L);
                // Opens the banner link from the info loaded by setBanner.
                new UISwitch().showPrinofenBrowerActivity(mActivity, info.banner);
                break;
            case R.id.help_all_no_data_layout:
                mActivity.publishHelp();
                mNoDataView.setVisibility(View.GONE);
                break;
        }
    }
    
     
    /**
     * Banner shown last, read by the close and image clicks in onClick.
     */
    private BannerInfo info;
    /**
     * Works only while the banner row is hidden. It shows the row and loads its image when the
     * cache has a banner with isRead 0, and keeps it hidden otherwise.
     */
    private void setBanner()
    {
        if (mBannerView != null && mBannerView.getVisibility() == View.GONE)
        {
            info = mHelpManager.loadBannerFromCache();
            if (info != null && info.isRead == 0)
            {
                mBannerView.setVisibility(View.VISIBLE);
                ImageFetcher.getFetcherInstance(mActivity).loadImage(info.imgurl, mBanner, R.drawable.beside_help_banner_image);
            }
            else
            {
                mBannerView.setVisibility(View.GONE);
            }
        }
    }
    
    public void closeBanner()
    {
        mBannerView.setVisibility(View.GONE);
    } 
}
