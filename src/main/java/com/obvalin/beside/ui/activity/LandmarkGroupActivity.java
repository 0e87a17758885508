/*
 * Shows the groups attached to one landmark, fetched page by page from the server, and offers a
 * footer for picking further groups from a second list passed in the intent. onCreate reads the
 * landmark id, the landmark name and that second list from the intent. It wires pull-to-refresh
 * and scroll-to-end to loadingData and starts the first load. Each load runs a GetMarkGroupList
 * task whose onPostExecute merges the response into the shared list and picks a screen state
 * through switchLayout. onUpdateData later moves a chosen group from the second list into the
 * shown list.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.group.ChoiceGroupActivity;
import com.obvalin.beside.ui.adapter.BesideGroupListAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LandmarkGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen states understood by switchLayout; each state sets the visibility of the list and the
     * no-data view together.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_DATA = 2;
    public static final int STATE_NORMAL = 3;
    public static final int STATE_ERROR = 4;
    
    private GetMarkGroupList mGetMarkGroupList;
    private List<PersonGroupData> mLandMarkGroupListData;
    private BesideGroupListAdapter mLandmarkGroupListAdapter;
    private CustomListView mLandMarkGroupListView;
    private View mLandmarkListFootView;
    private View mNoDataView;
    private TextView mNoDataTextView;
    private ImageView mNoDataImageView;
    /**
     * Groups handed in under the my_unmark_group_list extra; the footer exists only while this
     * list has entries, and updateMyGroupList removes entries from it.
     */
    private ArrayList<PersonGroupData> mMyUnmarkGroupListData;
    private long mCurrentMarkId;
    private String mCurrentMarkName;
    private ProgressDialogF mLoadingProgressDialog;

    private int mLoadingStyle = -1;// 加载更多的方式( 0:第一次或刷新加载，1：滚动到下一页时加载)
    /**
     * Starts at 0, so before the first successful response, scrolling to the end only shows a
     * toast; onPostExecute overwrites it with result.more.
     */
    private int mIsLoadingAllData = 0;// 是否还有更多数据（0：已全部加载）

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.beside_activity_besidepersonlist);
        mTitleRightView.setVisibility(View.INVISIBLE);
        // getExtras() is read without a null check, so this activity must be started with an
        // intent that carries these extras.
        mCurrentMarkName = getIntent().getExtras().getString("current_mark_name");
        setTitle(mCurrentMarkName);
        mMyUnmarkGroupListData = (ArrayList<PersonGroupData>) getIntent().getSerializableExtra("my_unmark_group_list");
        mCurrentMarkId = getIntent().getExtras().getLong("current_mark_id");
        mNoDataView = findViewById(R.id.activity_besideperson_no_data_view_id);
        mNoDataTextView = (TextView) findViewById(R.id.activity_besideperson_no_data_textview_id);
        // Starts with a failure message; switchLayout replaces it with the no-data or load-fail
        // text when those states are entered.
        mNoDataTextView.setText(R.string.notice_get_boardcast_detail_failed);
        mNoDataImageView = (ImageView) findViewById(R.id.activity_besideperson_no_data_image_id);
        mNoDataImageView.setVisibility(View.GONE);
        mLandMarkGroupListView = (CustomListView) findViewById(R.id.activity_besideperson_listview_id);
        mLoadingProgressDialog = new ProgressDialogF(this);
        mLoadingProgressDialog.setIndeterminate(true);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);

        // The footer is added only when there are groups to offer; updateMyGroupList takes it off
        // once that list is emptied.
        if (mMyUnmarkGroupListData != null && !mMyUnmarkGroupListData.isEmpty()) {
            mLandmarkListFootView = this.getLayoutInflater().inflate(R.layout.beside_landmark_listview_footview, null);
            mLandmarkListFootView.setOnClickListener(this);
            mLandMarkGroupListView.addFooterView(mLandmarkListFootView);
        }

        mLandMarkGroupListData = new ArrayList<PersonGroupData>();
        // The adapter gets the same list instance that later loads clear and extend, so each
        // change is followed by refreshListAdapter to redraw.
        mLandmarkGroupListAdapter = new BesideGroupListAdapter(this, mLandMarkGroupListData, 2);
        mLandMarkGroupListView.setAdapter(mLandmarkGroupListAdapter);

        mLandMarkGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingData(0);
            }
        });

        mLandMarkGroupListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                // With nothing more to fetch, a toast is shown; otherwise the dialog is shown here
                // because style 1 does not pass through STATE_LOADING, and onPostExecute dismisses
                // it through switchLayout.
                if (mIsLoadingAllData == 0) {
                    ToastUtils.showLongToast(mContext, R.string.beside_person_group_toast_message);
                } else {
                    showProgressDialog(mLoadingProgressDialog);
                    loadingData(1);
                }
            }
        });

        // When offline at start, the activity goes straight to the error layout, and no task runs
        // until a refresh is triggered.
        if (NetworkHelpers.isNetworkAvailable(mContext)) {
            this.switchLayout(STATE_LOADING);
            this.loadingData(0);
        } else {
            this.switchLayout(STATE_ERROR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLandMarkGroupListView != null) {
            mLandMarkGroupListView.doRelease2RefreshAuto();
        }
    }
    
    /**
     * The style is stored in a field, and each task keeps the value it held when the task was
     * created.
     */
    private void loadingData(int loadingStyle) {
        mLoadingStyle = loadingStyle;
        mGetMarkGroupList = new GetMarkGroupList();
        mGetMarkGroupList.execute(mCurrentMarkId);
    }

    private void switchLayout(int state) {
        switch (state) {
        case STATE_LOADING:
            this.showProgressDialog(mLoadingProgressDialog);
            mNoDataView.setVisibility(View.GONE);
            mLandMarkGroupListView.setVisibility(View.GONE);
            break;
        case STATE_NO_DATA:
            this.dimissProgressDiaog(mLoadingProgressDialog);
            mNoDataTextView.setText(R.string.landmark_group_no_data_str);
            mNoDataView.setVisibility(View.VISIBLE);
            mLandMarkGroupListView.setVisibility(View.GONE);
            break;
        case STATE_NORMAL:
            this.dimissProgressDiaog(mLoadingProgressDialog);
            mNoDataView.setVisibility(View.GONE);
            mLandMarkGroupListView.setVisibility(View.VISIBLE);
            break;
        case STATE_ERROR:
            this.dimissProgressDiaog(mLoadingProgressDialog);
            mNoDataTextView.setText(R.string.notify_loadfail);
            mNoDataView.setVisibility(View.VISIBLE);
            mLandMarkGroupListView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Both dialog helpers check isShowing, so a second show or dismiss, such as a scroll load
     * during a pending one, does nothing.
     */
    private void showProgressDialog(Dialog pd) {
        if (pd != null && !pd.isShowing()) {
            pd.show();
        }
    }

    private void dimissProgressDiaog(Dialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void onClick(View v) {
        // Only the footer is handled; the three extras are passed on under the same keys this
        // activity reads in onCreate.
        if (v == mLandmarkListFootView) {
            BesideInitUtil.reportWrapper(163100010L);
            Intent intent = new Intent(this, ChoiceGroupActivity.class);
            intent.putExtra("my_unmark_group_list", mMyUnmarkGroupListData);
            intent.putExtra("current_mark_id", mCurrentMarkId);
            intent.putExtra("current_mark_name", mCurrentMarkName);
            startActivity(intent);
        }
    }

    @Override
    public void onUpdateData(int dataType, int cancelId, Object obj) {
        // Only this one data type and cancel id pair is handled, and a null payload is ignored.
        if (dataType == 35 && cancelId == 1048576) {
            if (obj != null) {
                PersonGroupData pgd = (PersonGroupData) obj;
                updateMyGroupList(pgd);
                mLandmarkGroupListAdapter.refreshListAdapter(mLandMarkGroupListData);
            }
        }
    }

    private void updateMyGroupList(PersonGroupData pgd) {
        // The new group is appended only when the shown list already has entries; with an empty
        // list it is not added here.
        if (mLandMarkGroupListData != null && !mLandMarkGroupListData.isEmpty()) {
            mLandMarkGroupListData.add(pgd);
            mLandmarkGroupListAdapter.refreshListAdapter(mLandMarkGroupListData);
        }

        if (mMyUnmarkGroupListData != null && !mMyUnmarkGroupListData.isEmpty()) {
            final int len = mMyUnmarkGroupListData.size();
            PersonGroupData tempPgData;
            // Removes the first entry with a matching group id and stops; breaking right after
            // remove keeps the loop, bounded by the old size, from reading past the shortened
            // list.
            for (int i = 0; i < len; i++) {
                tempPgData = mMyUnmarkGroupListData.get(i);
                if (pgd.getGroupid() == tempPgData.getGroupid()) {
                    mMyUnmarkGroupListData.remove(i);
                    break;
                }
            }

            // When the last offered group is gone, the footer is taken off, so ChoiceGroupActivity
            // can no longer be opened from here.
            if (mMyUnmarkGroupListData.size() <= 0) {
                mLandMarkGroupListView.removeFooterView(mLandmarkListFootView);
            }
        }
    }

    class GetMarkGroupList extends AsyncTask<Long, Void, BesidePersonGroupListResponse> {
        /**
         * This copy, not the outer field, decides how onPostExecute merges results, so a later
         * loadingData call cannot change how an earlier task is applied.
         */
        private final int mLoadingStyle = LandmarkGroupActivity.this.mLoadingStyle;

        @Override
        protected BesidePersonGroupListResponse doInBackground(Long... params) {
            if (NetworkHelpers.isNetworkAvailable(mContext)) {
                GetData gd = new GetData(LandmarkGroupActivity.this);
                // params[0] is the landmark id passed by loadingData; the loading style is sent
                // along with the request.
                return gd.getMarkGroupList(Config.mark_group_url(), params[0], mLoadingStyle);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BesidePersonGroupListResponse result) {
            // A null result (which doInBackground also returns when offline), missing data or any
            // status other than 200 counts as failure.
            if (result == null || result.data == null || result.status != 200) {
                // Style 0 loads end the list's refresh state; style 1 loads rely only on
                // switchLayout to dismiss the dialog.
                if (mLoadingStyle == 0) {
                    mLandMarkGroupListView.onRefreshComplete();
                }
                // Existing rows stay visible after a failed load; the error layout appears only
                // when nothing has been loaded yet.
                if (mLandMarkGroupListData != null && !mLandMarkGroupListData.isEmpty()) {
                    switchLayout(STATE_NORMAL);
                } else {
                    switchLayout(STATE_ERROR);
                }
                // The server-error toast is skipped when offline, which leaves just the layout.
                if (NetworkHelpers.isNetworkAvailable(mContext)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                }
                return;
            }

            int groupCount = result.data.length;
            // Stored before merging so the next scroll to the end knows whether to fetch; a value
            // of 0 stops further pages.
            mIsLoadingAllData = result.more;
            if (mLoadingStyle == 0) {// 第一次加载时或刷新数据加载
                mLandMarkGroupListView.onRefreshComplete();
                // A non-empty page replaces the whole list, and an empty page keeps earlier rows
                // if there are any; for example, a refresh returning 0 groups after 5 were shown
                // leaves those 5. The no-data layout appears only when the list is also empty.
                if (groupCount > 0) {

                    if (mLandMarkGroupListData != null && !mLandMarkGroupListData.isEmpty()) {
                        mLandMarkGroupListData.clear();
                    }
                    mLandMarkGroupListData.addAll(Arrays.asList(result.data));
                    mLandmarkGroupListAdapter.refreshListAdapter(mLandMarkGroupListData);
                    switchLayout(STATE_NORMAL);
                } else if (mLandMarkGroupListData != null && !mLandMarkGroupListData.isEmpty()) {
                    switchLayout(STATE_NORMAL);
                } else {
                    switchLayout(STATE_NO_DATA);
                }
            } else if (mLoadingStyle == 1) {
                // A next page is appended after the existing rows, and the layout goes to normal
                // even for an empty page, which also dismisses the dialog shown by the scroll
                // handler.
                if (groupCount > 0) {
                    mLandMarkGroupListData.addAll(Arrays.asList(result.data));
                    mLandmarkGroupListAdapter.refreshListAdapter(mLandMarkGroupListData);
                }
                switchLayout(STATE_NORMAL);
            }
        }
    }

    @Override
    protected void onTitleBackPressed() {
        BesideInitUtil.reportWrapper(161500005L);
        super.onTitleBackPressed();
    }
}
