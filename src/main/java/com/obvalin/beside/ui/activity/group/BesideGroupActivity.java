/*
 * Shows a list of nearby groups for the device location, along with the user's own groups, and
 * lets the user open a landmark page or a group manager screen. When a location reaches
 * useLocationDoSomething, two background tasks start. One fetches nearby groups, either as a fresh
 * list or as a further page. The other fetches the user's own groups and picks out those without a
 * landmark. Both tasks write into shared fields on the main thread: the nearby list and its header
 * map feed the adapter, and the own-group lists drive the title button and the add-location guide
 * header. A group passed in through onUpdateData is added or merged, then a third task re-sorts
 * and regroups the list, and every task ends by calling switchLayout.
 */
package com.obvalin.beside.ui.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.manager.BesideGroupManager;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.model.PersonGroupListData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.LandmarkGroupActivity;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边群组列表界面
 * 需要根据定位信息获取周边的群组数据
 */
public class BesideGroupActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = BesideGroupActivity.class.getSimpleName();


    public final static int REQUEST_CODE_UPDATE_MY_GROUP = 0x01;
    public final static int REQUEST_CODE_UPDATE_MY_UMMARK_GROUP = REQUEST_CODE_UPDATE_MY_GROUP + 1;

    /**
     * The four layout states handled by switchLayout, numbered 1 to 4. onCreate starts in
     * STATE_LOADING, and each load ends in one of the other three.
     */
    public final static int STATE_LOADING = 1; // 正在加载内容
    public final static int STATE_NO_DATA = STATE_LOADING + 1; // 当前无数据
    public final static int STATE_NORMAL = STATE_NO_DATA + 1; // 正常显示数据
    public final static int STATE_ERROR = STATE_NORMAL + 1; // 请求数据出错了

    /**
     * Sent to the server as the last argument of getBesideGroupList. It also tells
     * GetBesideGroupList.onPostExecute whether to replace the list (0) or append to it (1).
     */
    public static final int GET_DATA_LOADING_FRESH = 0x00;
    public static final int GET_DATA_LOADING_MORE = GET_DATA_LOADING_FRESH + 1;

    /**
     * Compared with the more field of a nearby-group response once it is stored in
     * mIsLoadingAllData. A value of 0 stops further page loads at the end of the list.
     */
    public static final int SERVER_RETURN_HAS_MORE_DATA_FALSE = 0x00;

    public static final int SERVER_RETURN_HAS_MORE_DATA_TRUE = SERVER_RETURN_HAS_MORE_DATA_FALSE + 1;

    private ImageView mNoDataImage;

    private TextView mNoDataTextView;

    private View mNoDataView;

    private CustomListView mGroupListView;

    private BesideGroupListAdapter mBesideGroupListAdapter;

    private BesideGroupManager mBesideGroupManager;

    private ProgressDialogF mLoadingProgressDialog;

    private View mLoadMoreFootView;

    private GetBesideGroupList mGetBesideGroupList;

    /**
     * Nearby groups in display order. Fresh loads clear it, load-more appends to it, and
     * SortFilterGroupList replaces it with the sorted list.
     */
    private ArrayList<PersonGroupData> mGroupList;

    /**
     * The user's own groups, handed to ManagerGroupActivity. GetMyGroupList refills this same
     * object in place, so the reference never changes after onCreate.
     */
    private ArrayList<PersonGroupData> mMyGroupList;

    /**
     * Own groups whose marker id is 0 and whose marker name is null or empty. They are passed to
     * LandmarkGroupActivity, and a non-empty list enables the guide header.
     */
    private ArrayList<PersonGroupData> mMyUnmarkGroupList;

    /**
     * Size of mGroupList after the last nearby load. A load-more uses it as the index of the first
     * new item.
     */
    private int mGroupListCount;

    /**
     * Maps a list position to the landmark name shown above that row, or to "markhide" when the
     * row has the same marker id as the row before it.
     */
    private Map<Integer, String> mNeedHeadViewPosition;

    private SortFilterGroupList mSortFilterGroupList;

    /**
     * -1 means no location yet. onResume reloads own groups only once both coordinates differ from
     * -1.
     */
    private double mLongitude = -1;

    private double mLatitude = -1;

    /**
     * Last more flag from the server. It starts at 0, which equals
     * SERVER_RETURN_HAS_MORE_DATA_FALSE, so reaching the list end before any successful load only
     * shows the toast.
     */
    private int mIsLoadingAllData = 0;

    /**
     * Style of the most recently requested nearby load. It is read only when a GetBesideGroupList
     * is constructed.
     */
    private int mCurrentLoadingStyle = -1;

    /**
     * Cleared when no network is available at creation, which makes onCreate end in STATE_ERROR.
     */
    private boolean mIsRequestLocation = true;

    private View mAddLocationGuide;

    private Button mAddLocationGuideButton;

    /**
     * True only while the last successful own-group load found unmarked groups. The guide button
     * does nothing while it is false.
     */
    private boolean mIsGuideEnable = false;

    private GetMyGroupList mGetMyGroupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_besidepersonlist);
        setTitle(R.string.besidegroup_title);
        setBackgroundRightView(R.drawable.beside_group_right_title_drawable);
        mTitleRightView.setVisibility(View.INVISIBLE);

        mContext = this;

        // Without a network the location is not requested here. Tapping the no-data view tries
        // again later.
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            requestLocation();
        } else {
            mIsRequestLocation = false;
        }

        mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
        mNoDataView.setOnClickListener(this);
        mNoDataImage = (ImageView) findViewById(R.id.activity_besideperson_no_data_image_id);
        mNoDataTextView = (TextView) findViewById(R.id.activity_besideperson_no_data_textview_id);
        mGroupListView = (CustomListView) findViewById(R.id.activity_besideperson_listview_id);
        mAddLocationGuide = LayoutInflater.from(mContext)
                .inflate(R.layout.beside_guide_besidegroup_add_location, null);
        mAddLocationGuide.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.guide_besidegroup_add_location_height)));
        mAddLocationGuideButton = (Button) mAddLocationGuide
                .findViewById(R.id.guide_besidegroup_add_button_id);
        mAddLocationGuideButton.setOnClickListener(this);
        mLoadMoreFootView = getLayoutInflater().inflate(R.layout.beside_listview_foot_view, null);
        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

        mBesideGroupManager = new BesideGroupManager(this);

        // Must come after the findViewById calls above, because switchLayout changes mNoDataView
        // and mGroupListView.
        switchLayout(STATE_LOADING);

        mGroupList = new ArrayList<PersonGroupData>();
        mMyGroupList = new ArrayList<PersonGroupData>();
        mMyUnmarkGroupList = new ArrayList<PersonGroupData>();
        mBesideGroupListAdapter = new BesideGroupListAdapter(this, mGroupList, 1);
        mBesideGroupListAdapter.setmOnLandMarkClickListener(new OnLandMarkClickListener());
        // The guide is added hidden, and only when the list does not already have two headers. A
        // rejected add is only logged. GetMyGroupList later shows or removes the guide.
        if (mGroupListView.getHeaderViewsCount() != 2) {
            try {
                mAddLocationGuide.setVisibility(View.GONE);
                mGroupListView.addHeaderView(mAddLocationGuide);
            } catch (IllegalArgumentException e) {
                LogSystem.w(TAG, "addHeaderView = " + e.toString());
            }
        }
        mGroupListView.setAdapter(mBesideGroupListAdapter);
        mGroupListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {

            @Override
            public void handleEvent() {
                BesideInitUtil.reportWrapper(161500012L);
                // With no more pages, the end-of-list event is closed at once and a toast is
                // shown. Otherwise the attached footer acts as a busy mark: while it is present,
                // further end-of-list events start no new load, and GetBesideGroupList removes it
                // when the load finishes.
                if (mIsLoadingAllData == SERVER_RETURN_HAS_MORE_DATA_FALSE) {
                    mGroupListView.handEventComplete();
                    ToastUtils.showLongToast(mContext,
                            R.string.beside_person_group_toast_message);
                } else {
                    if (mGroupListView.getFooterViewsCount() == 0) {
                        mGroupListView.addFooterView(mLoadMoreFootView);
                        loadingBesideGroupData(GET_DATA_LOADING_MORE);
                    }
                }
            }
        });

        mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                BesideInitUtil.reportWrapper(161500001L);
                // Pull-to-refresh always reloads the first page, which replaces the whole list on
                // success.
                loadingBesideGroupData(GET_DATA_LOADING_FRESH);
            }
        });
        
        // Set only by the no-network path above. The error layout then replaces the loading state
        // shown by the earlier switchLayout call.
        if(!mIsRequestLocation){
        	switchLayout(BesideGroupActivity.STATE_ERROR);
        	
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGroupListView != null) {
            mGroupListView.doRelease2RefreshAuto();
        }

        // Own groups are reloaded on every resume once a location is known, so the title button
        // and guide follow the latest own-group data.
        if (mLongitude != -1 && mLatitude != -1) {
            loadingMyGroupData();
        }

    }

    @Override
    public void useLocationDoSomething(double longitude, double latitude, float accuracy, float speed) {
        // Stores the fix both here and in the shared BesideInitUtil instance, then starts both
        // loads. The nearby load is always a fresh one, so each new fix replaces the list.
        mLongitude = longitude;
        mLatitude = latitude;
        BesideInitUtil.getBesideInitUtilInstance().mLongitude = longitude;
        BesideInitUtil.getBesideInitUtilInstance().mLatitude = latitude;
        loadingMyGroupData();
        loadingBesideGroupData(GET_DATA_LOADING_FRESH);

        super.useLocationDoSomething(longitude, latitude, accuracy, speed);
    }

    private void loadingBesideGroupData(int loadingStyle) {
        // The loading style reaches the task through this field, not through execute(). Each task
        // copies it when created, so a later load does not change the style of one already running.
        mCurrentLoadingStyle = loadingStyle;
        mGetBesideGroupList = new GetBesideGroupList();
        mGetBesideGroupList.execute(Long.valueOf(4L));
    }

    private void loadingMyGroupData() {
        mGetMyGroupList = new GetMyGroupList();
        mGetMyGroupList.execute();
    }

    /**
     * Each state sets the visibility of both the no-data view and the list, and every state except
     * STATE_LOADING dismisses the loading dialog. STATE_NO_DATA shows the image; STATE_ERROR hides
     * it and shows the load-failure text. Any other value changes nothing.
     */
    private void switchLayout(int state) {
        switch (state) {
            case STATE_LOADING:
                showProgressDialog(mLoadingProgressDialog);
                mNoDataView.setVisibility(View.GONE);
                mGroupListView.setVisibility(View.GONE);
                break;
            case STATE_NO_DATA:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataImage.setVisibility(View.VISIBLE);
                mNoDataImage.setImageResource(R.drawable.beside_group_no_data_image_drawable);
                mNoDataTextView.setText(R.string.besidegroup_no_data_str);
                mNoDataView.setVisibility(View.VISIBLE);
                mGroupListView.setVisibility(View.GONE);
                break;
            case STATE_NORMAL:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataView.setVisibility(View.GONE);
                mGroupListView.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                dimissProgressDiaog(mLoadingProgressDialog);
                mNoDataImage.setVisibility(View.GONE);
                mNoDataTextView.setText(R.string.notify_loadfail);
                mNoDataView.setVisibility(View.VISIBLE);
                mGroupListView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both dialog helpers accept null and act only when the showing state differs, so a second
     * call in a row has no further effect.
     */
    private void showProgressDialog(final Dialog dialog) {
        if (null != dialog) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void dimissProgressDiaog(final Dialog dialog) {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Title button. GetMyGroupList sets this listener only when own groups exist, and the list
        // is checked again here before ManagerGroupActivity opens.
        if (v.getId() == R.id.beside_view_title_right_id) {
            BesideInitUtil.reportWrapper(161500008L);
            if (mMyGroupList != null && !mMyGroupList.isEmpty()) {
                Intent intent = new Intent(mContext, ManagerGroupActivity.class);
                intent.putExtra("mygrouplist", mMyGroupList);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.activity_besideperson_no_data_view_id) {
            // Retry from the no-data view works only with a network. The lists reload only when a
            // location reaches useLocationDoSomething.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                showProgressDialog(mLoadingProgressDialog);
                requestLocation();
            }
        } else if (v.getId() == R.id.guide_besidegroup_add_button_id) {
            BesideInitUtil.reportWrapper(163100005L);
            // Both checks are needed: the guide can still be attached while a later own-group load
            // is pending, and mIsGuideEnable reflects the last finished load.
            if (mIsGuideEnable && mMyGroupList != null && !mMyGroupList.isEmpty()) {
                Intent intent = new Intent(mContext, ManagerGroupActivity.class);
                intent.putExtra("mygrouplist", mMyGroupList);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onUpdateData(int what, int arg1, Object obj) {
        // Only what 35 is handled. arg1 1048576 adds obj as a new group, and 1048577 merges its
        // landmark data into the matching group. Other values and a null obj are ignored. The
        // dialog shown here is dismissed when SortFilterGroupList ends in STATE_NORMAL.
        if (what == 35) {
            if (arg1 == 1048576 && obj != null) {
                showProgressDialog(mLoadingProgressDialog);
                updateMyGroupList((PersonGroupData) obj, true);
            } else if (arg1 == 1048577 && obj != null) {
                showProgressDialog(mLoadingProgressDialog);
                updateMyGroupList((PersonGroupData) obj, false);
            }
        }

    }

    private void updateMyGroupList(PersonGroupData personGroupData, boolean isAdd) {
        // MARK修改成功,就需要重新执行一次按照距离排序和赋值操作了
        if (!isAdd) {
            // Matches by group id and copies the marker id, marker name and distance onto the
            // first match only. With no match nothing changes, but the list is still re-sorted
            // below.
            for (PersonGroupData personGroupData2 : mGroupList) {
                long id1 = personGroupData2.getGroupid();
                long id2 = personGroupData.getGroupid();
                if (id1 == id2) {
                    personGroupData2.setMarkerid(personGroupData.getMarkerid());
                    personGroupData2.setMarkername(personGroupData.getMarkername());
                    personGroupData2.setDistance(personGroupData.getDistance());
                    break;
                }
            }
        } else {
            // 新建的群组直接加入列表
            mGroupList.add(personGroupData);
        }
        // Sorting and header grouping run on the whole list off the main thread, and the result
        // replaces mGroupList in onPostExecute.
        mSortFilterGroupList = new SortFilterGroupList();
        mSortFilterGroupList.execute(mGroupList);
    }

    @Override
    protected void onTitleBackPressed() {
        BesideInitUtil.reportWrapper(161500000L);
        super.onTitleBackPressed();
    }

    class SortFilterGroupList extends AsyncTask<ArrayList<PersonGroupData>, Void, ArrayList<PersonGroupData>> {

        /**
         * Written in doInBackground and read in onPostExecute of the same task, so each task
         * carries its own map.
         */
        private Map<Integer, String> mSortedNeedHeadViewPosition;

        @Override
        protected ArrayList<PersonGroupData> doInBackground(ArrayList<PersonGroupData>... params) {
            ArrayList<PersonGroupData> result = null;
            ArrayList<PersonGroupData> personGroupDatas = params[0];
            ArrayList<PersonGroupData> persons = mBesideGroupManager.sortDataList(personGroupDatas);
            Map<Integer, String> tempNeedHeadViewPosition = mBesideGroupManager
                    .filterDataList(persons);
            // This runs on the worker thread. The map reaches the adapter in onPostExecute,
            // together with the sorted list.
            mSortedNeedHeadViewPosition = tempNeedHeadViewPosition;
            result = persons;
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<PersonGroupData> result) {
            // The list and the header map are replaced together before the adapter is refreshed,
            // so the header positions match the sorted rows.
            mGroupList = result;
            mNeedHeadViewPosition = mSortedNeedHeadViewPosition;
            mBesideGroupListAdapter.setmNeedHeadViewPosition(mNeedHeadViewPosition, true);
            mBesideGroupListAdapter.refreshListAdapter(result);
            switchLayout(BesideGroupActivity.STATE_NORMAL);
        }

    }

    class GetBesideGroupList extends AsyncTask<Long, Void, BesidePersonGroupListResponse> {

        // Loading style of this task, copied when it is created.
        private final int mCurrentLoadingStyle = BesideGroupActivity.this.mCurrentLoadingStyle;

        @Override
        protected BesidePersonGroupListResponse doInBackground(Long... params) {
            BesidePersonGroupListResponse besidePersonGroupListResponse = null;
            // Returns null without a network, and onPostExecute treats that as a failed load.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                GetData getData = new GetData(mContext);
                besidePersonGroupListResponse = getData
                        .getBesidePersonGroupList(Config.beside_group_url(),
                                mLongitude, mLatitude, mCurrentLoadingStyle);

            }
            return besidePersonGroupListResponse;
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse result) {
            // Only status 200 counts as success. A null response or any other status goes to the
            // failure branch.
            if (null != result && result.status == 200) {

                // Stored before the size check, so an empty page also updates the more flag.
                mIsLoadingAllData = result.more;

                List<PersonGroupData> personList = Arrays.asList(result.data);
                int returnResultSize = personList.size();

                if (returnResultSize > 0) {
                    int first = 0;
                    long lastMarkerId = -1;

                    // A fresh load clears the list and starts header marking at 0, with -1 as the
                    // previous marker id. A load-more starts at the old end and takes the marker
                    // id of the last old row, so a page that continues the same landmark hides its
                    // first header.
                    if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                        if (mGroupList != null && !mGroupList.isEmpty()) {
                            mGroupList.clear();
                        }
                    } else if (mCurrentLoadingStyle == GET_DATA_LOADING_MORE) {
                        // 新条目的第一个位置
                        first = mGroupListCount;
                        // 新条目上一个位置的MarkerId
                        lastMarkerId = mGroupList.get(first - 1).getMarkerid();
                        mGroupListView.handEventComplete();
                        mGroupListView.removeFooterView(mLoadMoreFootView);
                    }

                    mGroupList.addAll(personList);
                    int count = mGroupList.size();
                    mGroupListCount = mGroupList.size();

                    if (mNeedHeadViewPosition == null) {
                        mNeedHeadViewPosition = new HashMap<Integer, String>();
                    }

                    // Example: a fresh page with marker ids 5, 5, 7 gives position 0 the name for
                    // 5, position 1 "markhide", and position 2 the name for 7. A following page
                    // starting with marker 7 then gets "markhide" at position 3.
                    while (first < count) {
                        PersonGroupData personGroupData = mGroupList.get(first);
                        long currentMarkerId = personGroupData.getMarkerid();
                        boolean isTheSameLandMark = currentMarkerId == lastMarkerId;
                        if (isTheSameLandMark) {
                            mNeedHeadViewPosition.put(first, "markhide");
                        } else {
                            mNeedHeadViewPosition.put(first, personGroupData.getMarkername());
                        }
                        ++first;
                        lastMarkerId = currentMarkerId;
                    }

                    mGroupListView.onRefreshComplete();
                    mBesideGroupListAdapter.setmNeedHeadViewPosition(mNeedHeadViewPosition, true);
                    mBesideGroupListAdapter.refreshListAdapter(mGroupList);
                    switchLayout(BesideGroupActivity.STATE_NORMAL);

                } else if (returnResultSize == 0) {
                    // 刚开始就没有数据
                    if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                        mGroupListView.onRefreshComplete();
                        if (mGroupList != null && !mGroupList.isEmpty()) {
                            switchLayout(BesideGroupActivity.STATE_NORMAL);
                        } else {
                            switchLayout(BesideGroupActivity.STATE_NO_DATA);
                        }
                    } else if (mCurrentLoadingStyle == GET_DATA_LOADING_MORE) {
                        mGroupListView.handEventComplete();
                        mGroupListView.removeFooterView(mLoadMoreFootView);
                        switchLayout(BesideGroupActivity.STATE_NORMAL);
                    }
                } else {
                    switchLayout(BesideGroupActivity.STATE_NO_DATA);
                }
            } else {
                // Closes whichever list gesture started this load and keeps existing rows visible.
                // The server toast appears only while a network is available.
                if (mCurrentLoadingStyle == GET_DATA_LOADING_FRESH) {
                    mGroupListView.onRefreshComplete();
                } else {
                    mGroupListView.handEventComplete();
                    mGroupListView.removeFooterView(mLoadMoreFootView);
                }
                if (mGroupList != null && !mGroupList.isEmpty()) {
                    switchLayout(BesideGroupActivity.STATE_NORMAL);
                } else {
                    switchLayout(BesideGroupActivity.STATE_ERROR);
                }
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                }
            }
        }
    }

    /**
     * 触发地标群聚合页
     */
    public class OnLandMarkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view's tag must be the PersonGroupData of its row. The landmark page
            // receives that row's marker id and name.
            long currentLandmarkId = ((PersonGroupData) v.getTag()).getMarkerid();
            String markerName = ((PersonGroupData) v.getTag()).getMarkername();
            Intent intent = new Intent(mContext, LandmarkGroupActivity.class);
            intent.putExtra("current_mark_id", currentLandmarkId);
            intent.putExtra("current_mark_name", markerName);
            // The unmarked own groups go along with the landmark id and name.
            intent.putExtra("my_unmark_group_list", mMyUnmarkGroupList);
            startActivity(intent);
        }
    }

    class GetMyGroupList extends AsyncTask<Void, Void, PersonGroupListData> {

        @Override
        protected PersonGroupListData doInBackground(Void... params) {
            PersonGroupListData result = null;
            // result stays null without a network or without a response. onPostExecute then
            // disables and removes the guide.
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                BesidePersonGroupListResponse myCreateGroupList = new GetData(
                        mContext).getMyCreateGroupList(Config.my_group_url(),
                        mLongitude, mLatitude);
                if (null != myCreateGroupList) {
                    if (null == result) {
                        result = new PersonGroupListData();
                    }
                    result.setMyGroupState(myCreateGroupList.status);
                    result.setMyGroupMessage(myCreateGroupList.errormsg);
                    PersonGroupData[] data = myCreateGroupList.data;
                    // With an empty or missing data array, both lists stay unset and only the
                    // status and message are carried.
                    if (data != null && data.length > 0) {
                        List<PersonGroupData> asList = Arrays.asList(data);
                        result.setMygrouplist(asList);
                        // 挑出本人没有地理位置的群组
                        List<PersonGroupData> unMarkPersonGroupList = new ArrayList<PersonGroupData>();
                        for (int i = 0, size = asList.size(); i < size; i++) {
                            PersonGroupData personGroupData = asList.get(i);
                            // Example: marker id 0 with a null or empty name counts as unmarked;
                            // marker id 0 with a non-empty name does not.
                            if (personGroupData.getMarkerid() == 0
                                    && (personGroupData.getMarkername() == null || personGroupData.getMarkername().equals(""))) {
                                // The list from Arrays.asList holds the same objects as the
                                // mygrouplist just stored, so the identity set here also shows on
                                // those entries.
                                personGroupData.setIdentity(1);
                                unMarkPersonGroupList.add(personGroupData);
                            }
                        }
                        result.setMyunmarkgrouplist(unMarkPersonGroupList);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(PersonGroupListData personGroupListData) {
            // Accepts status 200 or 211. Anything else, or a null result, removes the guide and
            // leaves mMyGroupList as it was.
            if (personGroupListData != null && (personGroupListData.getMyGroupState() == 200 || personGroupListData.getMyGroupState() == 211)) {
                List<PersonGroupData> mygrouplist = personGroupListData.getMygrouplist();
                // Cleared and refilled in place, so the object passed by onClick stays the same
                // one.
                if (mMyGroupList != null && !mMyGroupList.isEmpty()) {
                    mMyGroupList.clear();
                }
                if (mygrouplist != null && !mygrouplist.isEmpty()) {
                    mMyGroupList.addAll(mygrouplist);
                }
                // The title button and its click handling exist only while own groups are present.
                if (mMyGroupList.isEmpty()) {
                    mTitleRightView.setVisibility(View.INVISIBLE);
                    mTitleRightView.setOnClickListener(null);
                } else {
                    mTitleRightView.setVisibility(View.VISIBLE);
                    mTitleRightView.setOnClickListener(BesideGroupActivity.this);
                }
                
                List<PersonGroupData> myunmarkgrouplist = personGroupListData.getMyunmarkgrouplist();
                if (mMyUnmarkGroupList != null && !mMyUnmarkGroupList.isEmpty()) {
                    mMyUnmarkGroupList.clear();
                }
                if (myunmarkgrouplist != null && !myunmarkgrouplist.isEmpty()) {
                    mMyUnmarkGroupList.addAll(myunmarkgrouplist);
                }
                // The guide is enabled only while unmarked groups exist. The guide button checks
                // mIsGuideEnable as well.
                // A hidden header keeps its height in the list, so the guide is taken out and put
                // back in.
                mGroupListView.removeHeaderView(mAddLocationGuide);
                mIsGuideEnable = !mMyUnmarkGroupList.isEmpty();
                if (mIsGuideEnable) {
                    mAddLocationGuide.setVisibility(View.VISIBLE);
                    mGroupListView.addHeaderView(mAddLocationGuide);
                }
            } else {
                mIsGuideEnable = false;
                mGroupListView.removeHeaderView(mAddLocationGuide);
            }
        }
    }
}
