package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * The beside pull-to-refresh grid; like {@link CustomListView}, a refresh can be started by the
 * program, and a finished page is closed with {@link #handEventComplete()}.
 */
public class CustomGridView extends PullToRefreshGridView {

    private OnRefreshListener2<GridView> mRefreshListener;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The page the grid asked for has been handled.
     */
    public void handEventComplete() {
        onRefreshComplete();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<GridView> listener) {
        mRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Refreshes as if the user had pulled the grid down.
     */
    public void simulateDropGridView() {
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    public void simulateDropListView() {
        simulateDropGridView();
    }
}
