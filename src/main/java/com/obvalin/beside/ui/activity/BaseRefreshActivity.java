/*
 * Base for paged lists loaded over HTTP: pulling down fetches the newest data and reaching the end
 * fetches the next page. A gesture passes beforePullDown or beforePullUp, the subclass supplies a
 * RequestPageInfo, and HttpTaskPool runs it with a PullAsyncHttpResponseHandler tagged with the
 * direction. The handler forwards each callback to the onPull methods, whose success and failure
 * paths end the matching list state in pullCompleted. Subclasses set mCustomListView, mAdapter and
 * mLoadResultView, then call initListView; switchView centres a status message below the visible
 * headers.
 */
package com.obvalin.beside.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.adapter.BaseOffsetAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.log.LogSystem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class BaseRefreshActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnScrollLastItemLinstener {
    private static final String TAG = BaseRefreshActivity.class.getSimpleName();

    protected CustomListView mCustomListView;
    /**
     * Supplies the last item's offset that pullUp passes to getNextPageInfo.
     */
    protected BaseOffsetAdapter mAdapter;

    // 请求结果的提示文本
    protected TextView mLoadResultView;
    private HttpTaskPool mTaskPool = HttpTaskPool.getTaskPool();
    private View mOverFootView;//当下拉到底时显示的view
    /**
     * Set by addHeaders; switchView adds up the heights of those not GONE.
     */
    protected View[] mHeaderViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so onEndPage can add it as a footer and onRefresh can remove
        // it.
        mOverFootView = getLayoutInflater().inflate(R.layout.beside_listview_over_foot_view, null);
    }

    /**
     * Called when no more pages exist: shows the end footer as a non-selectable item, ends the
     * load-more state and leaves only pull-down enabled.
     */
    public void onEndPage() {

        mCustomListView.addFooterView(mOverFootView, null, false);
        mCustomListView.handEventComplete();
        mCustomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    // 下拉列表刷新
    @Override
    public void onRefresh() {
        // A pull-down restarts paging: the last-item listener is set again and the end footer
        // removed before the request goes out.
        mCustomListView.setOnScrollLastLinstener(this);
        mCustomListView.removeFooterView(mOverFootView);
        if (beforePullDown()) {
            pullDown();
        }
    }

    // 上拉列表刷新
    @Override
    public void handleEvent() {
        if (beforePullUp()) {
            pullUp();
        }

    }

    public void pullUp() {
        // getNextPageInfo must return non-null, since url and params are read directly. Example:
        // with a last offset of 1200 the subclass builds the request for the page after 1200.
        RequestPageInfo info = getNextPageInfo(mAdapter.getLastItemOffset());
        LogSystem.d(TAG, "BaseTopicActivity  handleEvent,pull up,RequestPageInfo = " + info);
        mTaskPool.executeRequest(info.url, info.params,
                new PullAsyncHttpResponseHandler(PullStyle.UP));
    }

    public void pullDown(){
        RequestPageInfo info = getPullDownInfo();
        LogSystem.d(TAG, "BaseTopicActivity  handleEvent,pull down,RequestPageInfo = " + info);
        mTaskPool.executeRequest(info.url, info.params,
                new PullAsyncHttpResponseHandler(PullStyle.DOWN));
    }


    /**
     * 隐藏提示信息
     */
    protected void switchViewGone() {
        // The -1 text id is never used, because text and position are set only when the view
        // becomes visible.
        switchView(View.GONE, -1, 0);
    }

    /**
     * 切换提示信息
     * 
     * @param visibility
     * @param resid
     * @param icon
     * @param layoutParams
     * @param offset 居中位置的偏移量
     */
    protected void switchView(int visibility, int resid, int icon, RelativeLayout.LayoutParams layoutParams, int offset) {
        // Only the visible case moves and fills the view; hiding changes visibility alone.
        if (visibility == View.VISIBLE) {
            int hearderShowHeight = 0;
            if (mHeaderViews != null && mHeaderViews.length > 0) {
                for (int i = 0; i < mHeaderViews.length; i++) {
                    View headerView = mHeaderViews[i];
                    if (headerView.getVisibility() != View.GONE) {
                        hearderShowHeight += headerView.getHeight();
                    }
                }
            }
            
            // getHeight returns 0 until layout has run, so the centring needs the list to have
            // been measured.
            int totalHeight = mCustomListView.getHeight();
            int failTextHeight = getResources().getDimensionPixelOffset(R.dimen.beside_listview_fail_tip_height);

            // Centres the message in the space below the headers. Example: headers 200 px, list
            // 1000 px, text 60 px, offset 10 gives 200 + 400 - 30 + 10 = 580 as the top margin.
            int mCenterY = hearderShowHeight + (totalHeight - hearderShowHeight) / 2 - failTextHeight / 2 + offset;
            if (mLoadResultView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLoadResultView.getLayoutParams();
                // Without given params the view keeps its own side and bottom margins; only the
                // top margin changes.
                if (layoutParams == null) {
                    params.setMargins(params.leftMargin, mCenterY, params.rightMargin, params.bottomMargin);
                } else {
                    params.setMargins(layoutParams.leftMargin, mCenterY, layoutParams.rightMargin,
                            layoutParams.bottomMargin);
                }
                mLoadResultView.setLayoutParams(params);
            } else if (mLoadResultView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadResultView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = params;
                }
                params.setMargins(layoutParams.leftMargin, mCenterY, layoutParams.rightMargin, layoutParams.bottomMargin);
                mLoadResultView.setLayoutParams(params);
            }
            mLoadResultView.setText(resid);
            // -1 means no icon; otherwise the drawable goes below the text.
            if (icon != -1) {
                mLoadResultView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(icon));
            }
        }
        mLoadResultView.setVisibility(visibility);
    }

    /**
     * Overloads fill in defaults: no layout params here, and no icon in the three-argument form as
     * well.
     */
    protected void switchView(int visibility, int resid, int icon, int offset) {
        switchView(visibility, resid, icon, null, offset);
    }

    protected void switchView(int visibility, int resid, int offset) {
        switchView(visibility, resid, -1, offset);
    }

    /**
     * 添加列表头部视图
     * 
     * @param headerViewLayoutIds
     */
    protected void addHeaders(int... headerViewLayoutIds) {
        // A null or empty array leaves any earlier mHeaderViews in place.
        if (headerViewLayoutIds == null || headerViewLayoutIds.length == 0) {
            return;
        }
        mHeaderViews = new View[headerViewLayoutIds.length];
        for (int i = 0; i < headerViewLayoutIds.length; i++) {
            View headerView = LayoutInflater.from(this).inflate(headerViewLayoutIds[i], null);
            mHeaderViews[i] = headerView;
            // Headers are added as non-selectable items in the order of the ids.
            mCustomListView.addHeaderView(headerView, null, false);
        }
    }

    protected void initListView(int... headerViewLayoutIds) {

        
        // Called with no arguments the array is empty, not null, and addHeaders returns at once.
        if (headerViewLayoutIds != null) {
            addHeaders(headerViewLayoutIds);
        }

        mCustomListView.setOnRefreshListener(this);
        mCustomListView.setOnScrollLastLinstener(this);

    }
    
    @Override
    public void onClick(View v) {
    }

    /**
     * 获取上拉列表一页数据的请求信息
     * 
     * @param lastItemOffset 列表最后一项的偏移量
     * @return
     */
    public abstract RequestPageInfo getNextPageInfo(long lastItemOffset);

    /**
     * 下拉获取最新数据的请求信息
     * 
     * @return
     */
    public abstract RequestPageInfo getPullDownInfo();

    /**
     * 是否需要执行此次请求，可以根据条件判断
     * @return true表示需要，false则不需要
     */
    public boolean beforePullUp() {
        // An override returning false sends no request, so pullCompleted is not reached for this
        // gesture.
        return true;
    }

    /**
     * 是否需要执行此次请求，可以根据条件判断
     * @return true表示需要，false则不需要
     */
    public boolean beforePullDown() {
        return true;
    
    }
    /**
     * 请求的具体信息
     * 
     */
    public class RequestPageInfo {
        /**
         * Passed unchanged to HttpTaskPool.executeRequest.
         */
        public String url;
        public RequestParams params;

        public RequestPageInfo(String url, RequestParams params) {
            super();
            this.url = url;
            this.params = params;
        }

        @Override
        public String toString() {
            return "RequestPageInfo [url=" + url + ", params=" + params + "]";
        }

    }

    public enum PullStyle {
        DOWN, UP;
    }

    public class PullAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Fixed at construction, so each callback knows which list state to end.
         */
        private PullStyle style;

        public PullAsyncHttpResponseHandler(PullStyle style) {
            super();
            this.style = style;
        }

        @Override
        public void onStart() {
            // Super runs first in every override, so the library's handling comes before the
            // activity hooks.
            super.onStart();
            onPullStart(style);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            onPullFinish(style);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            onPullSuccess(style, statusCode, headers, responseString);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            onPullFailure(style, error, content);
        }

    }

    public void onPullStart(PullStyle style){

    }

    public void onPullFinish(PullStyle style){

    }

    public void onPullSuccess(PullStyle style, int statusCode, Header[] headers, String responseString){
        // Overrides should call super, or the list's refresh state is left to them to end.
        switchViewGone();

        pullCompleted(style);
    }

    public void onPullFailure(PullStyle style, Throwable error, String responseString){
        // Failure keeps the status message as it is and only ends the loading state.
        pullCompleted(style);
    }

    private void pullCompleted(PullStyle style) {
        LogSystem.d(TAG, "pullCompleted,style = " + style);
        // DOWN ends the pull-to-refresh state; UP, the only other value, ends the load-more state.
        if (style == PullStyle.DOWN) {
            pullDownRefreshCompleted();
        } else {
            pullUpRefreshCompleted();
        }
    }

    protected void pullDownRefreshCompleted() {
        mCustomListView.onRefreshComplete();
    }

    protected void pullUpRefreshCompleted() {
        mCustomListView.handEventComplete();
    }

    protected void setFooterView(View footerView) {
    }

    protected void setFooterView(int but_more) {
    }

    protected void releaseToRefershListView() {

        mCustomListView.simulateDropListView();
    }
}
