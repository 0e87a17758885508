package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for a refresh and, once the last item shows and loading more is
 * on, for more items; each request is asked once until stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

    /** Asked for the newest items and for more items. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && visibleItemCount < totalItemCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Whether reaching the end asks for more items.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * Asks for the newest items, as a pull-down would.
     */
    public void simulateDropListView() {
        if (!mRefreshing && mListener != null) {
            mRefreshing = true;
            setSelection(0);
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoadEnable && !mLoadingMore && !mRefreshing && mListener != null) {
            mLoadingMore = true;
            mListener.onLoadMore();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }
}
