/*
 * Shows each item of a BroadListCommentAdapter as a direct child of this LinearLayout instead of
 * in a scrolling list. Both setAdpter and refresh clear all children and rebuild them from the
 * adapter.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvalin.beside.ui.adapter.BroadListCommentAdapter;

public class LinearLayoutAsListView extends LinearLayout {
    private BroadListCommentAdapter mAdapter;

    private OnClickListener mClickListener;

    public LinearLayoutAsListView(Context context) {
        super(context);
    }

    public LinearLayoutAsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdpter(BroadListCommentAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        bindLinearLayout();
    }

    public BroadListCommentAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Views are requested with null convertView and parent, so nothing is reused and each rebuild
     * creates count new views. A null adapter leaves the layout empty.
     */
    private void bindLinearLayout() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = mAdapter.getView(i, null, null);
                if (mClickListener != null) {
                    view.setOnClickListener(mClickListener);
                }
                addView(view, i);
            }
        }
    }

    public void refresh() {
        removeAllViews();
        bindLinearLayout();
    }

}
