/*
 * Lists a set of markers and opens MarkerAroundBroadcastListActivity for the marker in a tapped
 * row. onCreate takes the shared MarkerAttentionManager from BesideInitUtil, gives it this
 * activity as context and calls loadFollowSigns, which shows at once any markers the manager
 * already returns. Results handled in onUpdateData either fill the same adapter or show an error
 * or empty tip. Tapping that tip runs loadFollowSigns again.
 */
package com.obvalin.beside.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.MarkerAttentionManager;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.NetworkHelpers;

import java.io.IOException;
import java.util.List;

public class MarkerAttentionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MarkerAttentionActivity.class.getSimpleName();
    private MyMarkerListAdapter markerListAdapter;
    private MarkerAttentionManager markerAttentionManager;
    private List<Marker> markerAttentionList = null;
    private LinearLayout mTipsLayout;
    private TextView mTipsError;
    private ListView mLandmarkListView;
    private ProgressDialogF mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_landmark_attention);
        mContext = this;
        mTitleRightView.setVisibility(View.INVISIBLE);
        setTitle(R.string.popup_menu_sign); // 标记
        mTipsLayout = (LinearLayout) findViewById(R.id.landmark_attention_error_layout);
        mTipsError = (TextView) findViewById(R.id.landmark_attention_error_tips);
        mLandmarkListView = (ListView) findViewById(R.id.listview_landmark_attention);

        mTipsLayout.setOnClickListener(this);
        // The list starts hidden and is shown only once some markers are available.
        mLandmarkListView.setVisibility(View.GONE);

        markerListAdapter = new MyMarkerListAdapter(this);

        mLandmarkListView.setAdapter(markerListAdapter);
        mLandmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BesideInitUtil.reportWrapper(3271300002L);

                // The Marker comes from the row's tag, which getView sets on every row, so a tap
                // carries the marker drawn in that row.
                Intent intent = new Intent(MarkerAttentionActivity.this, MarkerAroundBroadcastListActivity.class);
                intent.putExtra("extra_maker", (Marker) view.getTag());
                startActivity(intent);
            }
        });
        markerAttentionManager = BesideInitUtil.getBesideInitUtilInstance().mAttentionMarkerManager;
        markerAttentionManager.setContext(this);
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        loadFollowSigns();
    }

    private void loadFollowSigns() {
        // The dialog is dismissed here only when the manager returns at least one marker;
        // otherwise it stays up until onUpdateData handles a result or onDestroy runs.
        showLoadingDialog();
        markerAttentionList = markerAttentionManager.getAttentionMarkers();
        if (markerAttentionList != null && markerAttentionList.size() > 0) {
            dismissLoadingDialog();
            mTipsLayout.setVisibility(View.GONE);
            mLandmarkListView.setVisibility(View.VISIBLE);
            LogSystem.d(TAG, "read from local");
            markerListAdapter.setListData(markerAttentionList);
            markerListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateData(int dataType, int cancelId, Object obj) {
        super.onUpdateData(dataType, cancelId, obj);
        // Only this data type and cancel id pair is handled, and the dialog is closed whatever the
        // payload is.
        if (dataType == 16 && cancelId == 1048577) {
            dismissLoadingDialog();
            if (obj instanceof IOException) {
             // ui提示
                if (NetworkHelpers.isNetworkAvailable(mContext) && !String.valueOf(((IOException) obj).getMessage()).equals("null")) {
                    LogSystem.e(TAG, "GetAttentionMarkerList respone Code " + ((IOException) obj).getMessage());
                    ToastUtils.showLongToast(mContext, R.string.toast_serverbad);
                }
                // The tip layout is shown with the load-failure text, and tapping it calls
                // loadFollowSigns again.
                mTipsLayout.setVisibility(View.VISIBLE);
                // 加载失败
                mTipsError.setText(R.string.notify_loadfail);
            } else {
                LogSystem.d(TAG, "read from net");
                // Any payload that is not an IOException is cast to a marker list; a null or empty
                // list shows the no-marker tip instead.
                @SuppressWarnings("unchecked")
                List<Marker> wrapper = (List<Marker>) obj;
                if (wrapper == null || wrapper.size() < 1) {
                    mTipsLayout.setVisibility(View.VISIBLE);
                    // 返回结果为空
                    mTipsError.setText(R.string.toast_no_sign_landmark);
                } else {
                    // ui显示成功样式
                    mTipsLayout.setVisibility(View.GONE);
                    mLandmarkListView.setVisibility(View.VISIBLE);
                    markerListAdapter.setListData(wrapper);
                    markerListAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.landmark_attention_error_layout:
            loadFollowSigns();
            break;
        default:
            break;
        }

    }

    private void showLoadingDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away so it is not left attached to a
        // destroyed window.
        dismissLoadingDialog();
        super.onDestroy();
    }

    class MyMarkerListAdapter extends BaseAdapter {
        private Context context;
        /**
         * Holds the list reference given to setListData without copying it; it stays null until
         * then.
         */
        private List<Marker> followSigns;

        public MyMarkerListAdapter(Context context) {
            this.context = context;
        }

        public void setListData(List<Marker> userSigns) {
            this.followSigns = userSigns;
        }

        /**
         * addItem and addList need setListData to have been called with a modifiable list first.
         */
        public void addItem(Marker userSign) {
            followSigns.add(userSign);
        }

        public void addList(List<Marker> userSigns) {
            followSigns.addAll(userSigns);
        }

        @Override
        public int getCount() {
            // Reports 0 while no list is set, so the ListView draws no rows before data arrives.
            return followSigns == null ? 0 : followSigns.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null rather than throwing, but a list must already be
            // set.
            return position < followSigns.size() ? followSigns.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // A recycled row is reused as it is; its texts and tag are overwritten below so
                // stale values do not show.
                v = LayoutInflater.from(context).inflate(R.layout.beside_item_my_follow_sign, null);
            }
            TextView sign_name = (TextView) v.findViewById(R.id.item_follow_sign_landmark_name);
            TextView sign_address = (TextView) v.findViewById(R.id.item_follow_sign_landmark_address);

            sign_name.setText(followSigns.get(position).name);
            // The address line is province followed by city with no separator, so province A and
            // city B show as AB.
            sign_address.setText(followSigns.get(position).province + followSigns.get(position).city);

            v.setTag(followSigns.get(position));
            return v;
        }

    }

    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
        BesideInitUtil.reportWrapper(3271300001L);
    }
}
