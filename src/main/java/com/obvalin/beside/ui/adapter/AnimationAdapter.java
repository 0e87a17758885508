package com.obvalin.beside.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps an adapter and plays an entrance animation on each row the first time it shows; rows
 * seen before, and all rows after the data is refreshed from the top, appear without it.
 */
public abstract class AnimationAdapter extends BaseAdapter {

    private final BaseAdapter mAdapter;
    private ListView mListView;
    private int mLastAnimatedPosition = -1;

    public AnimationAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The animators to play on a row that shows for the first time. */
    public abstract Animator[] getAnimators(ViewGroup parent, View view);

    /** The list the rows show in; the first screenful is not animated before it is set. */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    /** Lets the rows from position on animate again. */
    public void reset() {
        mLastAnimatedPosition = -1;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mAdapter.getView(position, convertView, parent);
        if (mListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getAnimators(parent, view));
            set.start();
        }
        return view;
    }
}
