/*
 * Drives a game detail screen's list from one adapter that switches among three tabs (description,
 * ranking and strategy guides) according to the button id last passed to a refresh method. Each
 * refreshListAdapterFor... method stores its tab's data and status flags, sets butonid and calls
 * notifyDataSetChanged, so the refresh called last decides which tab is drawn. getView inflates
 * one layout that holds every tab's panels, hides the other tabs' panels, then shows the ones the
 * current tab and its flags select. The ranking tab nests a ListView driven by a
 * GameDescriptionRankingAdapter, while the strategy tab turns each strategy entry into its own
 * row. Every other tab and state has a single row.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.GameDescriptionActivity;
import cn.com.prinofen.activity.GameGiftDetailActivity;
import cn.com.prinofen.activity.GameGuideBrowseActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.parse.xml.GameDetailInfo;
import cn.com.prinofen.parse.xml.GameRankInfo;
import cn.com.prinofen.parse.xml.GameSingleGiftInfo;
import cn.com.prinofen.parse.xml.GameStrategyListInfo;
import cn.com.prinofen.parse.xml.GameUserHeadInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mContext must be an Activity, because the strategy tab casts it for NetworkUtil.getNetworkType
 * and would throw ClassCastException otherwise.
 */
public class GameDescriptionListAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Width in dp of one screenshot column; initImage multiplies it by
     * GameGridViewAdapter.DERAULT_IMAGE_SIZE, and setViewDescriptionPage uses the same 182 dp
     * figure as a literal.
     */
    private final int imageWidth = 182;

    /**
     * Display height in pixels, read once in the constructor through getScreenWH.
     */
    private final int screenHeight;

    /**
     * Height in dp of one ranking row; initListView sizes the nested list to the row count times
     * this value plus 20 dp.
     */
    private final int itemHeight = 56;
    private final int itemGiftHeight = 60;

    private int headHeight;
    private GameDetailInfo detail;

    private int isSDKability = 0;

    private boolean isHasGift = false;

    /**
     * Nested adapter for the ranking ListView; it is rebuilt on each rank request and receives the
     * result list in getView through setData.
     */
    private GameDescriptionRankingAdapter mAdapter;

    private ArrayList<GameSingleGiftInfo> mGiftList;

    /**
     * True while a ranking request is pending; it shows the progress panel and keeps the nested
     * list hidden.
     */
    private boolean hasWaitProgress = false;

    // 排行榜
    private int butonid;
    /**
     * Empty list that each new ranking adapter is built over; mAdapter reads it until getView
     * hands over templistrank through setData.
     */
    private ArrayList<GameRankInfo> templist = new ArrayList<GameRankInfo>();
    private int rankcode = 0;

    /**
     * When false, portraits are not passed to the ranking adapter even if headList has entries.
     */
    private boolean ishasHead;

    /** 攻略相关 */
    private boolean isStrateNoData = false; // 攻略无数据

    // 攻略无法链接页面
    private boolean isStrateFailPage = false;

    /**
     * Strategy entries; while the strategy tab shows results its size is the row count, so
     * getCount, getItem and getView all index into this same list.
     */
    public List<GameStrategyListInfo> strateList = new ArrayList<GameStrategyListInfo>();

    /**
     * Shared fields that each strategy row overwrites in getView, so after binding they hold only
     * the last bound row's values.
     */
    private String mTitle;
    private String mDetailUrl;

    private boolean hasWaitProgressStrate = false; // 是否显示等待进度条

    /**
     * Ranking rows from the last result; initListView derives the nested list's height from its
     * size.
     */
    public ArrayList<GameRankInfo> templistrank = new ArrayList<GameRankInfo>();

    /**
     * Portrait entries that the ranking adapter matches to rows by user id.
     */
    public ArrayList<GameUserHeadInfo> headList = new ArrayList<GameUserHeadInfo>();

    private boolean isRankNoData; // 排行无数据
    private boolean isRankFailed; // 排行加载失败

    private String mAppId;

    /**
     * Its absolute path is set as the options key for every strategy icon load.
     */
    private File mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

    /**
     * Builds the ranking adapter over the empty templist so mAdapter is non-null before the first
     * rank request arrives.
     */
    public GameDescriptionListAdapter(Context context)
    {
        this.mContext = context;
        mAdapter = new GameDescriptionRankingAdapter(mContext, templist);
        screenHeight = getScreenWH();
    }

    /**
     * Returns DisplayMetrics.heightPixels, the display height in pixels.
     */
    private int getScreenWH()
    {
        int reWidth = 0;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        reWidth = dm.heightPixels;
        return reWidth;
    }

    /**
     * Selects the description data; a null detail makes setViewDescriptionPage leave the text and
     * image grid as initImage and any earlier bind set them.
     */
    public void refreshListAdapterForDescrip(int butonid, GameDetailInfo detail, int isSDKability, int headHeight)
    {
        PrinofenLog.log("lynn", "decrip page referesh");
        this.butonid = butonid;
        this.detail = detail;
        this.isSDKability = isSDKability;
        this.headHeight = headHeight;
        notifyDataSetChanged();
    }

    /**
     * Stores the gifts shown on the description tab; when isHasGift is true, mGiftList must be
     * non-null because getView passes it to initGiftViews, which loops over it.
     */
    public void refreshListAdapterForGif(int butonid, ArrayList<GameSingleGiftInfo> mGiftList, int isSDKability,
            boolean isHasGift, String id, int headHeight)
    {
        this.butonid = butonid;
        this.mGiftList = mGiftList;
        this.isSDKability = isSDKability;
        this.isHasGift = isHasGift;
        this.mAppId = id;
        this.headHeight = headHeight;
        notifyDataSetChanged();

    }

    /**
     * Marks a ranking request in flight: sets the wait flag and builds a fresh ranking adapter
     * over templist, so the nested list stops using the adapter that held the previous result.
     */
    public void refreshListAdapterForRankRequest(int butonid, boolean hasWaitProgress)
    {
        this.butonid = butonid;
        this.hasWaitProgress = hasWaitProgress;
        mAdapter = new GameDescriptionRankingAdapter(mContext, templist);
        notifyDataSetChanged();
    }

    /**
     * Applies a ranking response by keeping the given lists by reference; the three status flags
     * and ishasHead decide in getView which panels, list and portraits appear.
     */
    public void refreshListAdapterForRankResult(int butonid, ArrayList<GameUserHeadInfo> headList,
            ArrayList<GameRankInfo> templistrank, boolean hasWaitProgress, boolean isRankNoData, boolean isRankFailed,
            boolean ishasHead)
    {
        this.butonid = butonid;
        this.headList = headList;
        this.templistrank = templistrank;
        this.hasWaitProgress = hasWaitProgress;
        this.isRankNoData = isRankNoData;
        this.isRankFailed = isRankFailed;
        this.ishasHead = ishasHead;
        notifyDataSetChanged();
    }

    /**
     * Applies a strategy response; once all three flags are false, getCount switches from 1 to
     * strateList.size(), e.g. 5 entries make 5 rows.
     */
    public void refreshListAdapterForStrategyResult(int butonid, List<GameStrategyListInfo> strateList,
            boolean hasWaitProgressStrate, boolean isStrateNoData, boolean isStrateFailPage)
    {
        this.butonid = butonid;
        this.strateList = strateList;
        this.hasWaitProgressStrate = hasWaitProgressStrate;
        this.isStrateNoData = isStrateNoData;
        this.isStrateFailPage = isStrateFailPage;
        notifyDataSetChanged();
    }

    /**
     * Only the strategy tab with a loaded list yields the list size; every other tab or state uses
     * a single row whose position 0 holds the whole panel. An empty loaded strategy list gives 0
     * rows.
     */
    @Override
    public int getCount()
    {

        if (R.id.game_strate_btn == butonid && !isStrateNoData && !isStrateFailPage && !hasWaitProgressStrate)
        {
            return strateList.size();
        }
        else
        {
            return 1;
        }
    }

    /**
     * Uses the same condition as getCount, so it returns a strategy entry only when rows map one
     * to one onto strateList, and null in every other case.
     */
    @Override
    public GameStrategyListInfo getItem(int position)
    {
        if (R.id.game_strate_btn == butonid && !isStrateFailPage && !isStrateNoData && !hasWaitProgressStrate)
        {
            return strateList.get(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Caches the views of item_game_description once per inflated view and is stored as the view's
     * tag, so recycled views skip findViewById.
     */
    private class ViewHolder
    {
        /**
         * 游戏详情 首页
         */
        private GridView mImageGrid;
        private RelativeLayout mGameDesription;
        private LinearLayout mGiftPackageLayout;

        /**
         * 排行榜 第二页
         */
        private ListView mRankingList;

        private RelativeLayout mRankingLayout;

        // 排行榜进度条
        private LinearLayout mRankProgressLayout;
        private ProgressBar mRankProgressBar;
        private TextView mRankProgressText;

        // 排行榜无数据页面
        private LinearLayout mRankNoDataLayout;

        // 排行榜错误页面
        private LinearLayout mRankLoadFailLayout;

        /** 攻略页面 */
        // 攻略无数据显示 第三页面
        private LinearLayout mStrategyNoDataLayout;

        // 攻略加载失败显示
        private LinearLayout mStrategyLoadFailLayout;

        // 第三页 攻略
        private RelativeLayout mStrategyLayout;

        private LinearLayout mStrategyProgressLayout;// 进度条

        private ProgressBar mStrategyProgressBar;
        private TextView mStrategyWaitText;
        private TextView mGameDesc;

        // 礼包列表
        private LinearLayout mGiftLayout;

        // 攻略列表的item
        private TextView mStrategyTitle;
        private TextView mStrategySummary;
        private View mStrategyItem;

        private View mDottedLine;

        private CircularImage mStrategyIcon;

        private RelativeLayout mStrategyItemLayout;
    }

    /**
     * Each branch resets the other tabs' panels to GONE before showing its own, because a recycled
     * convertView may still show panels from the tab drawn before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder mViewHolder;
        if (null == convertView)
        {
            PrinofenLog.log("lynn", "adapter view 初始化");
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_description, null);
            mViewHolder.mImageGrid = (GridView) convertView.findViewById(R.id.game_item_img);

            mViewHolder.mGameDesc = (TextView) convertView.findViewById(R.id.game_desc);

            /** 游戏简介 */
            mViewHolder.mGameDesription = (RelativeLayout) convertView.findViewById(R.id.game_desription);
            // Every tab panel starts hidden; the tab branches below make the needed ones visible.
            mViewHolder.mGameDesription.setVisibility(View.GONE);

            mViewHolder.mGiftPackageLayout = (LinearLayout) convertView.findViewById(R.id.game_gift_package_layout);
            mViewHolder.mGiftPackageLayout.setVisibility(View.GONE);
            mViewHolder.mGiftLayout = (LinearLayout) convertView.findViewById(R.id.layout);

            /** 排行榜 */
            mViewHolder.mRankingList = (ListView) convertView.findViewById(R.id.game_ranking);
            mViewHolder.mRankingLayout = (RelativeLayout) convertView.findViewById(R.id.game_ranking_layout);
            mViewHolder.mRankingLayout.setVisibility(View.GONE);

            mViewHolder.mRankNoDataLayout = (LinearLayout) convertView.findViewById(R.id.game_rank_no);
            mViewHolder.mRankLoadFailLayout = (LinearLayout) convertView.findViewById(R.id.game_rank_loadfail);

            mViewHolder.mRankProgressLayout = (LinearLayout) convertView.findViewById(R.id.game_ranking_progress);
            mViewHolder.mRankProgressLayout.setVisibility(View.GONE);
            mViewHolder.mRankProgressBar = (ProgressBar) convertView.findViewById(R.id.dialog_progress_progressbar);
            mViewHolder.mRankProgressText = (TextView) convertView.findViewById(R.id.progress_text_info);
            mViewHolder.mRankProgressText.setText(mContext.getResources().getString(R.string.textview_app_rank_loading));

            /** 攻略 最外层相对布局 */
            mViewHolder.mStrategyLayout = (RelativeLayout) convertView.findViewById(R.id.game_strate_layout);
            mViewHolder.mStrategyLayout.setVisibility(View.GONE);

            mViewHolder.mStrategyNoDataLayout = (LinearLayout) convertView.findViewById(R.id.game_strategy_no);
            mViewHolder.mStrategyLoadFailLayout = (LinearLayout) convertView.findViewById(R.id.game_stragtegy_loadfail);

            mViewHolder.mStrategyProgressLayout = (LinearLayout) convertView.findViewById(R.id.game_strate_progress_layout);
            mViewHolder.mStrategyProgressLayout.setVisibility(View.GONE);

            mViewHolder.mStrategyProgressBar = (ProgressBar) convertView.findViewById(R.id.game_strate_progress);
            mViewHolder.mStrategyWaitText = (TextView) convertView.findViewById(R.id.game_strate_waittext);
            mViewHolder.mStrategyWaitText.setText(convertView.getResources().getString(R.string.textview_app_rank_loading));

            /** 攻略列表的item */
            mViewHolder.mStrategyItemLayout = (RelativeLayout) convertView.findViewById(R.id.strategy_item_layout);
            mViewHolder.mStrategyItemLayout.setVisibility(View.GONE);

            mViewHolder.mDottedLine = convertView.findViewById(R.id.mdottedline);
            mViewHolder.mStrategyTitle = (TextView) convertView.findViewById(R.id.item_strategy_title);
            mViewHolder.mStrategySummary = (TextView) convertView.findViewById(R.id.item_strategy_sendcondtitle);
            // Found by the same id as mStrategyItemLayout, so both fields refer to one row view
            // that gets visibility, background and click handling.
            mViewHolder.mStrategyItem = (RelativeLayout) convertView.findViewById(R.id.strategy_item_layout);
            mViewHolder.mStrategyIcon = (CircularImage) convertView.findViewById(R.id.strategy_icon);

            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        PrinofenLog.log("lynn", "detail getview:" + position + "isHasGift:" + isHasGift + "hasWaitProgress:"
                + hasWaitProgress + "hasWaitProgressStrate:" + hasWaitProgressStrate + "isStrateFailPage:"
                + isStrateFailPage + "isStrateNoData" + isStrateNoData + "rankcode:" + rankcode);

        if (R.id.game_desc_btn == butonid)
        {
            PrinofenLog.log("lynn", "R.id.game_desc_btn == butonid" + position);

            mViewHolder.mStrategyLayout.setVisibility(View.GONE);
            mViewHolder.mRankingLayout.setVisibility(View.GONE);
            mViewHolder.mGameDesription.setVisibility(View.VISIBLE);

            mViewHolder.mRankLoadFailLayout.setVisibility(View.GONE);
            mViewHolder.mRankProgressLayout.setVisibility(View.GONE);
            mViewHolder.mRankNoDataLayout.setVisibility(View.GONE);
            mViewHolder.mStrategyProgressLayout.setVisibility(View.GONE);
            mViewHolder.mStrategyNoDataLayout.setVisibility(View.GONE);
            mViewHolder.mStrategyLoadFailLayout.setVisibility(View.GONE);

            // Only row 0 exists on this tab. initImage first gives the grid a default size and an
            // adapter over a null list, then setViewDescriptionPage replaces both when the detail
            // has images.
            if(position == 0){
                // 图片
                initImage(mViewHolder.mImageGrid);

                // 文字描述
                setViewDescriptionPage(mViewHolder.mGameDesc, mViewHolder.mImageGrid, mViewHolder.mRankingLayout, detail, isSDKability);

                // 显示礼包下载界面
                if (isHasGift)
                {
                    // Clears gift rows added by an earlier bind of this view; without it each
                    // notifyDataSetChanged would append the whole gift list again.
                    if (mViewHolder.mGiftLayout != null)
                    {
                        mViewHolder.mGiftLayout.removeAllViews();
                    }
                    mViewHolder.mGiftPackageLayout.setVisibility(View.VISIBLE);
                    initGiftViews(mViewHolder.mGiftLayout, mGiftList, mAppId);
                }
                else
                {
                    mViewHolder.mGiftPackageLayout.setVisibility(View.GONE);
                }
                PrinofenLog.log("lynn", "mViewHolder.mGameDesription.getHeight():" + mViewHolder.mGameDesription.getHeight()+"screenHeight："+screenHeight);

            }
        }

        else if (R.id.game_rank_btn == butonid)
        {
            // Ranking tab: everything is hidden first, including the nested list, and row 0 then
            // reveals panels from the flags.
            mViewHolder.mStrategyLayout.setVisibility(View.GONE);
            mViewHolder.mRankingLayout.setVisibility(View.VISIBLE);

            mViewHolder.mGameDesription.setVisibility(View.GONE);
            mViewHolder.mRankLoadFailLayout.setVisibility(View.GONE);
            mViewHolder.mRankProgressLayout.setVisibility(View.GONE);
            mViewHolder.mRankNoDataLayout.setVisibility(View.GONE);

            mViewHolder.mStrategyProgressLayout.setVisibility(View.GONE);
            mViewHolder.mStrategyNoDataLayout.setVisibility(View.GONE);
            mViewHolder.mStrategyLoadFailLayout.setVisibility(View.GONE);

            // The nested list stays hidden unless the success condition below holds.
            mViewHolder.mRankingList.setVisibility(View.GONE);

            PrinofenLog.log("lynn", "in strate layout hasWaitProgress" + hasWaitProgress);

            mViewHolder.mRankProgressLayout.setClickable(false);

            // The progress, empty and failure flags each toggle their own panel independently, so
            // setting more than one at once shows more than one panel.
            if (position == 0)
            {

                // 如果是等待进度条显示
                if (hasWaitProgress)
                {
                    mViewHolder.mRankProgressLayout.setVisibility(View.VISIBLE);
                    PrinofenLog.log("lynn", "排行榜已显示");

                }
                else
                {
                    mViewHolder.mRankProgressLayout.setVisibility(View.GONE);
                }

                // 如果数据为空显示
                if (isRankNoData)
                {
                    mViewHolder.mRankNoDataLayout.setVisibility(View.VISIBLE);
                    PrinofenLog.log("lynn", "排行榜已显示");
                }
                else
                {
                    mViewHolder.mRankNoDataLayout.setVisibility(View.GONE);

                }

                // 如果加载失败
                if (isRankFailed)
                {

                    mViewHolder.mRankLoadFailLayout.setVisibility(View.VISIBLE);

                }
                else
                {
                    mViewHolder.mRankLoadFailLayout.setVisibility(View.GONE);
                }

                // 如果加载成功
                if (templistrank != null && templistrank.size() > 0 && !isRankNoData && !isRankFailed
                        && !hasWaitProgress)
                {

                    // The list appears only with data and all three status flags false; e.g. 10
                    // rows give a list height of 10 × 56 + 20 = 580 dp.
                    mViewHolder.mRankingList.setVisibility(View.VISIBLE);
                    // 设置Listview高度
                    initListView(mViewHolder.mRankingList);
                    // initListView has already attached mAdapter, and setData calls
                    // notifyDataSetChanged, so the nested list redraws with templistrank.
                    mAdapter.setData(templistrank);

                }

                // Portraits are pushed under the same success conditions plus ishasHead; the
                // ranking adapter pairs them with rows by user id.
                if (headList != null && headList.size() > 0 && !isRankNoData && !isRankFailed && !hasWaitProgress
                        && ishasHead)
                {
                    // 设置头像
                    mAdapter.setImage(headList);
                }

            }

        }

        /**
         * 攻略
         */
         else if (R.id.game_strate_btn == butonid)
         {

         //攻略外层相对布局

         mViewHolder.mStrategyLayout.setVisibility(View.VISIBLE);
         // Strategy tab: the outer layout shows on every row, while the progress, empty and
         // failure panels are filled only on row 0.
         mViewHolder.mRankingLayout.setVisibility(View.GONE);
         mViewHolder.mGameDesription.setVisibility(View.GONE);
         //下面几项完全按照排行榜按钮点击进去的做法
         mViewHolder.mStrategyProgressLayout.setVisibility(View.GONE);
         mViewHolder.mStrategyNoDataLayout.setVisibility(View.GONE);
         mViewHolder.mStrategyLoadFailLayout.setVisibility(View.GONE);

         mViewHolder.mRankLoadFailLayout.setVisibility(View.GONE);
         mViewHolder.mRankProgressLayout.setVisibility(View.GONE);
         mViewHolder.mRankNoDataLayout.setVisibility(View.GONE);

         // The entry layout is hidden by default and shown below only when the list has loaded
         // entries.
         mViewHolder.mStrategyItemLayout.setVisibility(View.GONE);

         PrinofenLog.log("lynn", "in strate layout hasWaitProgress"+ hasWaitProgressStrate);

         // The status panels live on row 0 only; in those states getCount returns 1, so row 0 is
         // the only row.
         if (position == 0)
         {

         // 如果是等待进度条显示
         if (hasWaitProgressStrate)
         {
         PrinofenLog.log("lynn",
         "in strate layout hasWaitProgress is true");
         mViewHolder.mStrategyProgressLayout.setVisibility(View.VISIBLE);

         PrinofenLog.log("lynn", "攻略已显示");

         }
         else
         {
         mViewHolder.mStrategyProgressLayout.setVisibility(View.GONE);
         }

         // 如果没有攻略显示
         if (isStrateNoData)
         {
         mViewHolder.mStrategyNoDataLayout.setVisibility(View.VISIBLE);

         }
         else
         {
         mViewHolder.mStrategyNoDataLayout.setVisibility(View.GONE);
         }

         // 如果加载失败
         if (isStrateFailPage)
         {
         mViewHolder.mStrategyLoadFailLayout.setVisibility(View.VISIBLE);

         }
         else
         {
         mViewHolder.mStrategyLoadFailLayout.setVisibility(View.GONE);
         }

         }

         // 如果加载成功
         if (strateList != null && strateList.size() > 0
         && !hasWaitProgressStrate && !isStrateNoData
         && !isStrateFailPage)
         {
         PrinofenLog.log("lynn", "in strate layout strateList >0");
         // Row 0 also binds a strategy entry when the list has loaded; its status panels stay GONE
         // because all three flags are false.
         mViewHolder.mStrategyItemLayout.setVisibility(View.VISIBLE);
         if (position >= 0)
         {
         PrinofenLog.log("lynn", "strate layout:" + position);

         // position can index strateList directly because getCount returned strateList.size()
         // under the same three flags.
         final GameStrategyListInfo mGameStrategyListInfo = strateList.get(position);

         // 攻略标题
         if (TextUtils.isEmpty(mTitle))
         {
         mTitle = "";
         }
         mTitle = mGameStrategyListInfo.getmTitle();
         PrinofenLog.log("lynn", "getView() title:" + mTitle);

         // 发送条件标题
         String summary = mGameStrategyListInfo.getmSummary();

         // 攻略文件路径
         if (TextUtils.isEmpty(mDetailUrl))
         {
         mDetailUrl = "";
         }
         mDetailUrl = mGameStrategyListInfo.getDetailsurl();
         PrinofenLog.log("lynn", "getView() detailurl:" + mDetailUrl);

         // 获取icon
         String iconUrl = "";
         // The value from NetworkUtil.getNetworkType picks the small, middle or high cover URL for
         // 0, 1 or 2; any other value leaves iconUrl empty.
         if (NetworkUtil.getNetworkType((Activity)mContext) == 0)
         {
         iconUrl = mGameStrategyListInfo.getmStrategyIcon(); // 最小攻略封面
         }

         else if (NetworkUtil.getNetworkType((Activity)mContext) == 1)
         {
         iconUrl = mGameStrategyListInfo.getmStrategyMiddleIcon();// 中等攻略封面
         }

         else if (NetworkUtil.getNetworkType((Activity)mContext) == 2)
         {
         iconUrl = mGameStrategyListInfo.getmStrategyHighIcon();// 高等攻略封面
         }

         ImageDisplayOptions options = new ImageDisplayOptions();
                    options.key = mPortraitDir.getAbsolutePath();
                    options.url = iconUrl;
                    options.loadingResId = 8;

                PrinofenLog.log("lynn", iconUrl);
                ImageDisplayer.displayImage(mContext,
                        iconUrl, mViewHolder.mStrategyIcon, options, R.drawable.more_color_cloud);

                // 攻略标题
                mViewHolder.mStrategyTitle.setText(mTitle);

                // 发送条件标题
                mViewHolder.mStrategySummary.setText(summary);

                // 添加点击事件
                mViewHolder.mStrategyItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.comm_item_middle_selector));
                // The listener is set again on every bind, so a recycled view opens the guide of
                // the entry it now shows.
                mViewHolder.mStrategyItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GameGuideBrowseActivity.class);
                        // Reads the URL from the captured entry rather than mDetailUrl, which
                        // later binds overwrite, so each row opens its own guide.
                        String myDetailUrl = mGameStrategyListInfo.getDetailsurl();
                        intent.putExtra("guideURL", myDetailUrl);
                        PrinofenLog.log("lynn", "Onclick myDetailUrl: v " + myDetailUrl);
                        mContext.startActivity(intent);
                    }
                });
            }

        }

         }

        return convertView;

    }

    /**
     * Sizes the screenshot grid to DERAULT_IMAGE_SIZE columns of 182 dp and a height of 306 dp,
     * converted to pixels by DownloadManager.dpToPx, and attaches a grid adapter over a null list.
     */
    private void initImage(GridView mGridView)
    {
        // 设置GridView 尺寸
        ViewGroup.LayoutParams lp;
        lp = mGridView.getLayoutParams();
        lp.width = DownloadManager.dpToPx(mContext, imageWidth) * GameGridViewAdapter.DERAULT_IMAGE_SIZE;
        // 306 是GridView 图片的高度
        lp.height = DownloadManager.dpToPx(mContext, 306);
        mGridView.setLayoutParams(lp);
        mGridView.setNumColumns(GameGridViewAdapter.DERAULT_IMAGE_SIZE);
        mGridView.setColumnWidth(DownloadManager.dpToPx(mContext, imageWidth));
        mGridView.setAdapter(new GameGridViewAdapter(mContext, null));

    }

    /**
     * Turns off focus for the nested ranking list and sets its height from templistrank: rows × 56
     * + 20 dp, e.g. 3 rows give 188 dp before the pixel conversion. The list needs layout params
     * from the inflated layout.
     */
    private void initListView(ListView mListView)
    {
        mListView.setFocusableInTouchMode(false);
        mListView.setFocusable(false);

        ViewGroup.LayoutParams params;
        params = mListView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DownloadManager.dpToPx(mContext, (templistrank.size() * itemHeight + 20));
        mListView.setLayoutParams(params);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fills the grid and the description text from detail; a field that StringUtils2.isEmpty
     * rejects leaves its view untouched, so a recycled view keeps its earlier content.
     */
    private void setViewDescriptionPage(TextView descrpText, GridView mGridView, RelativeLayout rl,
            GameDetailInfo detail, int isSDKability)
    {
        if (null != detail)
        {
            /** 游戏图片 */
            // eg: image0.png##image1.png##image2.png
            if (!StringUtils2.isEmpty(detail.getImages()))
            {
                // A value such as "a.png##b.png##c.png" yields three names, so the grid gets 3
                // columns and a width of 3 × 182 dp.
                String[] imageStr = detail.getImages().split("##");
                ArrayList<String> mImages = new ArrayList<String>();
                for (String string : imageStr)
                {
                    mImages.add(string);
                }
                // 设置GridView 尺寸
                ViewGroup.LayoutParams lp;
                lp = mGridView.getLayoutParams();
                lp.width = GameDescriptionActivity.dip2px(mContext, 182) * mImages.size();
                mGridView.setLayoutParams(lp);
                mGridView.setNumColumns(mImages.size());
                mGridView.setAdapter(new GameGridViewAdapter(mContext, mImages));
            }
            /** 游戏描述 */
            if (!StringUtils2.isEmpty(detail.getDesc()))
            {
                descrpText.setText(detail.getDesc());

            }
        }

    }

    /**
     * Inflates one row per gift and appends it to parentlayout, so the caller clears the layout
     * first to avoid duplicates; dataList must be non-null. Each row shows the gift title, its
     * second title and a type label.
     */
    public void initGiftViews(LinearLayout parentlayout, ArrayList<GameSingleGiftInfo> dataList, final String appid)
    {
        for (int i = 0; i < dataList.size(); i++)
        {

            final GameSingleGiftInfo gift = dataList.get(i);
            final String giftTitle;
            String giftTypeName; // 礼包类型

            View package_item_view = LayoutInflater.from(mContext).inflate(R.layout.item_game_gifts_third_listview,
                null);
            TextView giftTypeTextView = (TextView) package_item_view.findViewById(R.id.gift_type);
            TextView giftTypeNameTextView = (TextView) package_item_view.findViewById(R.id.gift_type_name);

            TextView giftSecondTitleTextView = (TextView) package_item_view.findViewById(R.id.gift_second_title);

            // Type 1 maps to 活动, 2 to 任务, and 3 or any other value to 普通.
            int type = gift.getmType();
            if (type == 1)
            {
                giftTypeName = "活动";
            }
            else if (type == 2)
            {
                giftTypeName = "任务"; // 任务(礼包集合页)
            }
            else if (type == 3)
            {
                giftTypeName = "普通"; // 普通(礼包集合页)
            }
            else
            {
                giftTypeName = "普通";
            }

            giftTitle = gift.getmTitle(); // 礼包名称

            giftTypeNameTextView.setText(giftTypeName);
            giftTypeTextView.setText(giftTitle);
            giftSecondTitleTextView.setText(gift.getmSecondTitle());
            package_item_view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.comm_item_middle_selector));
            // A click records the gift's statistics id through BehaviorTally, then opens
            // GameGiftDetailActivity with the gift id and the appid captured from this call.
            package_item_view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    String statisticsid = gift.getStatisticsid();
                    PrinofenLog.log("lynn","statisticsid="+ statisticsid);

                    BehaviorTally.recordPageTraceWithPage("002", statisticsid,"014", 160090002);
                    Intent intent = new Intent(mContext, GameGiftDetailActivity.class);
                    intent.putExtra("cn.com.prinofen.logic.EXTRA_GAME_GIFT_ID", gift.getmGiftId());
                    intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_ID", appid);

                    mContext.startActivity(intent);
                }
            });

            // 把礼包加到父布局中
            parentlayout.addView(package_item_view);
        }
    }

}
