/*
 * Shows the people who visited a given user's profile, with today's and total visit counts in a
 * list header. onCreate first fills the list from the local cache; when the cache is empty and the
 * network is up, it starts a pull-down refresh instead. A refresh requests offset 0, replaces the
 * rows and writes them back to the cache. Scrolling to the end requests the next page from
 * _lastOffset and appends it. Both paths share _lstVisitMeDatas, _lastOffset and the list's pull
 * mode: the mode is set to BOTH after each load, and is reduced to PULL_FROM_START for the
 * automatic first refresh or after a failed refresh.
 */
package com.obvalin.beside.ui.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideVisitorListHandler;
import com.obvalin.beside.json.response.BesideVisitorListResponse;
import com.obvalin.beside.model.FavorMeOrOtherPersonData;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.adapter.BesideFavorMeAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 访问我的页面
 * 
 */
public class BesideVisitMeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the user whose visitors are listed; when the extra is missing, _userId
     * is 0.
     */
    public static String EXTRA_VISITOR_USERID = "visitor_userid";
    private String TAG = BesideVisitMeActivity.class.getSimpleName();

    private TextView _tvNodataAlert;
    private LinearLayout _layoutNoData;
    private RelativeLayout _layoutNoUse;
    private LinearLayout _layoutVisitMe;
    private View _headerView;
    private CustomListView _lvVisitMe;
    private BesideFavorMeAdapter _visitMeAdapter;
    private TextView _tvVisitCount;
    private TextView _tvNoUse;

    /**
     * Backing rows for the adapter. onCreate replaces the initial empty list with the list read
     * from the cache, and later refreshes and loads change whichever list is held here.
     */
    private List<FavorMeOrOtherPersonData> _lstVisitMeDatas;

    private DynamicCache _dbCache;
    /**
     * Offset of the last row held, used as the cursor for the next page; for example, rows with
     * offsets 30, 20 and 10 leave 10 here, and the next load asks for offset 10.
     */
    private long _lastOffset;
    private long _userId;

    Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.beside_favorme_list);
        this.mTitleRightView.setVisibility(View.INVISIBLE);
        this.setTitle(this.getResources().getString(R.string.beside_visitor_me_title));

        this._userId = this.getIntent().getLongExtra(EXTRA_VISITOR_USERID, 0);

        this._dbCache = new DynamicCache(this);

        this._layoutNoUse = (RelativeLayout) this.findViewById(R.id.layout_favorother_id);
        this._layoutNoUse.setVisibility(View.GONE);

        this._layoutNoData = (LinearLayout) this.findViewById(R.id.layout_favorme_no_data_id);
        this._tvNodataAlert = (TextView) this.findViewById(R.id.textview_favorme_no_data_id);

        this._tvNoUse = (TextView) this.findViewById(R.id.textview_favorme_total_count);
        this._tvNoUse.setVisibility(View.GONE);

        this._layoutVisitMe = (LinearLayout) this.findViewById(R.id.layout_favorme_listview_id);
        this._lvVisitMe = (CustomListView) this.findViewById(R.id.listview_favorme_id);

        this._headerView = getLayoutInflater().inflate(R.layout.beside_visit_me_list_header, null);
        // The header that holds the visit counts stays hidden until rows are shown, so an empty
        // list shows no count line.
        this._headerView.setVisibility(View.GONE);
        this._lvVisitMe.addHeaderView(this._headerView);
        this._tvVisitCount = (TextView) this._headerView.findViewById(R.id.textview_favorme_total_count_id);

        this._lstVisitMeDatas = new ArrayList<FavorMeOrOtherPersonData>();
        this._visitMeAdapter = new BesideFavorMeAdapter(this, this._lstVisitMeDatas, true);
        this._lvVisitMe.setAdapter(this._visitMeAdapter);

        this._lvVisitMe.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                // 刷新数据
                refreshVisitMeData();
            }
        });

        // Runs when the last item scrolls into view; it appends the next page rather than
        // replacing the list.
        this._lvVisitMe.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            public void handleEvent() {
                // 加载更多数据
                loadVisitMeData();
            }
        });

        // Record type 1 marks visitor rows. The same value is stamped on rows in both finish
        // methods and passed when writing the cache, so reads and writes match.
        this._lstVisitMeDatas = this._dbCache.queryVisitorListCache(this._userId, 1);
        int dataSize = 0;
        // dataSize is only used for the log line below.
        if ((!this._lstVisitMeDatas.isEmpty()) && this._lstVisitMeDatas.size() > 0) {
            dataSize = this._lstVisitMeDatas.size();
        }

        LogSystem.i(TAG, String.format("-->> onCreate userid=%s, lst.count=%s", this._userId, dataSize));

        if ((this._lstVisitMeDatas != null) && (!this._lstVisitMeDatas.isEmpty()) && this._lstVisitMeDatas.size() > 0) {
            // The counts are read from the first row because every stored row carries copies of
            // the response totals, so the header can be rebuilt from the cache alone.
            this._tvVisitCount.setText(String.format(this.getResources().getString(R.string.beside_visitor_me_count),
                    this._lstVisitMeDatas.get(0).visitorcounttoday, this._lstVisitMeDatas.get(0).visitorcountall));
            this._visitMeAdapter.refreshListAdapter(this._lstVisitMeDatas);
            this._lvVisitMe.setMode(PullToRefreshBase.Mode.BOTH);
            this._headerView.setVisibility(View.VISIBLE);

            // Paging resumes after the last cached row, so a load-more right after opening
            // continues from the cache instead of starting over.
            this._lastOffset = this._lstVisitMeDatas.get(this._lstVisitMeDatas.size() - 1).offset;
            LogSystem.i(TAG, "-->> onCreate _lastOffset=" + this._lastOffset);
        } else {
            // 如果没有数据则显示自动刷新
            if (NetworkHelpers.isNetworkAvailable(BesideVisitMeActivity.this)) {
                // With no cached rows, this starts a pull-from-start refresh so the first page is
                // fetched without the user pulling.
                this.releaseToRefershListView();
            } else {
                ToastUtils.showShortToast(BesideVisitMeActivity.this, R.string.toast_no_neetwork);
            }
        }

    }

    private void releaseToRefershListView() {
        // Only the top refresh is enabled while nothing is loaded.
        this._lvVisitMe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this._lvVisitMe.simulateDropListView();
    }

    /**
     * 刷新最近访问数据
     */
    private void refreshVisitMeData() {
        // Offset 0 asks for the newest page, and the result replaces the current rows.
        new GetData(this).getVisitorList(this._userId, 0, 0, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                BesideVisitorListResponse response = (new BesideVisitorListHandler(BesideVisitMeActivity.this)).parseToBean(content);
                // A null parse, a status other than 200, no data entry or a null visitor array all
                // count as failure. An empty array passes this check and reaches the no-data
                // branch of refreshVisitMeListDataFinish.
                if ((response == null) || (response.status != 200) || (response.data == null) || (response.data.length == 0)
                        || (response.data[0].visitorlist == null)) {
                    _lvVisitMe.onRefreshComplete();
                    ToastUtils.showShortToast(BesideVisitMeActivity.this, "获取数据失败.");
                    return;
                }

                // Arrays.asList gives a fixed-size view over the parsed array; its items are
                // changed in place and then added to _lstVisitMeDatas.
                List<FavorMeOrOtherPersonData> lst = Arrays.asList(response.data[0].visitorlist);
                refreshVisitMeListDataFinish(lst, response);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // After a failed refresh only pull-from-start stays enabled, so the user can retry
                // from the top.
                _lvVisitMe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                _lvVisitMe.onRefreshComplete();
                // The toast tells a server failure apart from a missing connection.
                if (NetworkHelpers.isNetworkAvailable(BesideVisitMeActivity.this)) {
                    ToastUtils.showShortToast(BesideVisitMeActivity.this, "获取数据失败.");
                } else {
                    ToastUtils.showShortToast(BesideVisitMeActivity.this, R.string.toast_no_neetwork);
                }
            }
        });
    }

    // 刷新数据完成
    private void refreshVisitMeListDataFinish(List<FavorMeOrOtherPersonData> lst, BesideVisitorListResponse response) {
        if ((lst != null) && lst.size() > 0) {
            if ((this._lstVisitMeDatas != null) && !this._lstVisitMeDatas.isEmpty()) {
                // Clearing first makes a refresh replace the list instead of appending to the old
                // rows.
                this._lstVisitMeDatas.clear();
            }

            for (FavorMeOrOtherPersonData obj : lst) {
                // The response-level totals are copied onto every row, which is what lets onCreate
                // read them back from the first cached row.
                obj.visitorcountall = response.data[0].visitorcountall;
                obj.visitorcounttoday = response.data[0].visitorcounttoday;
                obj.recordType = 1; // 访问我的记录类型为1

                this._lstVisitMeDatas.add(obj);
            }

            // The cursor moves to the last row of the newest page, so the next load-more continues
            // after this page.
            this._lastOffset = lst.get(lst.size() - 1).offset;

            LogSystem.i(TAG, String.format("-->> refreshVisitMeListDataFinish data.length=%s, lastOffset=%s", lst.size(),
                    this._lastOffset));

            this._tvVisitCount.setText(String.format(this.getResources().getString(R.string.beside_visitor_me_count),
                    this._lstVisitMeDatas.get(0).visitorcounttoday, this._lstVisitMeDatas.get(0).visitorcountall));
            this._visitMeAdapter.refreshListAdapter(this._lstVisitMeDatas);
            this._headerView.setVisibility(View.VISIBLE);
            this._lvVisitMe.setMode(PullToRefreshBase.Mode.BOTH);
            this._lvVisitMe.onRefreshComplete();

            // 数据更新完成后写入缓存
            this._dbCache.insertBesideVisitorData(this._lstVisitMeDatas, this._userId, 1);
        } else {
            // 没有数据，重置列表模式为 both
            this._visitMeAdapter.refreshListAdapter(this._lstVisitMeDatas);
            this._lvVisitMe.setMode(PullToRefreshBase.Mode.BOTH);
            this._lvVisitMe.onRefreshComplete();
            // An empty refresh hides the list layout and shows the no-data text instead.
            this.haveOrNoDataSwitch();
        }
    }

    /**
     * 加载最近访问数据
     */
    private void loadVisitMeData() {
        // Without a connection, the load-more indicator is stopped with no request and no toast.
        if (NetworkHelpers.isNetworkAvailable(BesideVisitMeActivity.this)) {
            // Pages by _lastOffset; the parsed rows are appended to the current list, not
            // substituted for it.
            new GetData(this).getVisitorList(this._userId, this._lastOffset, 0, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);

                    BesideVisitorListResponse response = (new BesideVisitorListHandler(
                            BesideVisitMeActivity.this)).parseToBean(content);
                    if ((response == null) || (response.status != 200) || (response.data == null) || (response.data.length == 0)
                            || (response.data[0].visitorlist == null)) {
                        // Ends the load-more event started by the scroll-last listener, just as
                        // onRefreshComplete ends a refresh.
                        _lvVisitMe.handEventComplete();
                        ToastUtils.showShortToast(BesideVisitMeActivity.this, "获取数据失败.");
                        return;
                    }

                    List<FavorMeOrOtherPersonData> lst = Arrays.asList(response.data[0].visitorlist);
                    loadVisitMeListDataFinish(lst, response);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A failed page load keeps both pull directions enabled, so the user can
                    // scroll to the end again to retry.
                    _lvVisitMe.setMode(PullToRefreshBase.Mode.BOTH);
                    _lvVisitMe.handEventComplete();
                    ToastUtils.showShortToast(BesideVisitMeActivity.this, "获取数据失败.");
                }
            });
        } else {
            this._lvVisitMe.handEventComplete();
        }
    }

    // 加载数据完成
    private void loadVisitMeListDataFinish(List<FavorMeOrOtherPersonData> lst, BesideVisitorListResponse response) {
        // An empty page leaves the rows and the cursor unchanged, so the next load-more asks for
        // the same offset again.
        if (lst.size() > 0) {
            for (FavorMeOrOtherPersonData obj : lst) {
                obj.visitorcountall = response.data[0].visitorcountall;
                obj.visitorcounttoday = response.data[0].visitorcounttoday;
                obj.recordType = 1; // 访问我的记录类型为1

                // New rows go after the existing ones and are not written to the cache here; only
                // a refresh writes the cache.
                this._lstVisitMeDatas.add(obj);
            }

            this._lastOffset = lst.get(lst.size() - 1).offset;

            LogSystem.i(TAG, String.format("-->> loadVisitMeListDataFinish data.length=%s, lastOffset=%s",
                    response.data[0].visitorlist.length, this._lastOffset));
        } else {
            // 没有数据
            LogSystem.i(TAG, "-->> loadVisitMeListDataFinish data.length=0");
        }

        // The adapter, the mode and the indicator are reset on both branches, so the loading state
        // always ends.
        this._visitMeAdapter.refreshListAdapter(this._lstVisitMeDatas);
        this._lvVisitMe.setMode(PullToRefreshBase.Mode.BOTH);
        this._lvVisitMe.handEventComplete();
    }

    /**
     * 没有数据显示提示文字
     */
    private void haveOrNoDataSwitch() {
        // Nothing in this class makes the list layout visible again, so the no-data view stays for
        // the rest of this activity's life.
        this._layoutNoData.setVisibility(View.VISIBLE);
        this._layoutVisitMe.setVisibility(View.GONE);

        this._tvNodataAlert.setText(this.getResources().getString(R.string.beside_visitor_me_no_data));
    }

    public void onClick(View view) {

    }

}
