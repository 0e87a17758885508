/*
 * Supplies a broadcast list fragment with data: each overridden load method passes the request to
 * the PersonBroadcastHelper's "all" methods, and the failed list is pruned of group posts before
 * it is returned. init fetches the helper and registers a Feed listener, and onDestroy unregisters
 * that same listener, so the two calls bracket the fragment's lifetime.
 */
package com.obvalin.beside.ui.activity.broadcast;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;

import java.util.Iterator;
import java.util.List;

public class AllBroadcastFragment extends BroadcastFragment {
    private PersonBroadcastHelper mPersonBroadcastHelper;

    @Override
    protected void init() {
        super.init();
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
        mListener = new BroadcastListener(11);
        mEngine.registDataListener(Feed.class, mListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEngine.unRegistDataListener(mListener);
    }

    @Override
    public BroadcastViewBuilder initBroadcastListBuilder(List<Feed> mData) {
        return new BroadcastListViewBuilder(mData, this.getActivity());
    }

    @Override
    public List<Feed> loadFailedBroadcast() {
        List<Feed> localData = mPersonBroadcastHelper.loadAllFailedBroadcastFromCache();
        Iterator<Feed> localDataIterator = localData.iterator();
        // Drop failed broadcasts that were posted to a group
        while (localDataIterator.hasNext()) {
            Feed feed = localDataIterator.next();
            // Only the first entry of mBroadcast decides. A feed whose first entry has groupuri
            // "g1" is removed. A feed with an empty mBroadcast, a null groupuri or an empty
            // groupuri stays.
            if (feed.mBroadcast.size() > 0 && feed.mBroadcast.get(0).groupuri != null
                    && !feed.mBroadcast.get(0).groupuri.isEmpty()) {
                // Removing through the iterator, not the list, avoids a
                // ConcurrentModificationException during the loop.
                localDataIterator.remove();
            }
        }

        return localData;
    }

    @Override
    public List<Feed> loadBroadcastFromCache() {
        return mPersonBroadcastHelper.loadAllBroadcastFromCache();
    }

    @Override
    public void loadBroadcastFromDB(BaseManager.LoadDataListener<Feed> listener) {
        mPersonBroadcastHelper.loadAllBroadcastFromDB(listener);
    }

    @Override
    public void loadBroadcastFromServer(long timesStamp, BaseManager.LoadDataListener<Feed> listener) {
        if (timesStamp == 0) {
            mPersonBroadcastHelper.loadAllBroadcastFromServer(true, 0,
                    listener);
        } else {

            mPersonBroadcastHelper.loadAllBroadcastFromServer(false,
                    timesStamp, listener);
        }

    }

}
