/*
 * Supplies a broadcast list fragment with data scoped by the fixed id field: cache, database and
 * server loads all pass id to PersonBroadcastHelper, and no failed list is provided. The helper
 * and a Feed listener are set up in init, and the listener is removed in onDestroy. onResume
 * refreshes the list once, on the first resume.
 */
package com.obvalin.beside.ui.activity.broadcast;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;

import java.util.List;

public class AttentionBroadcastFragment extends BroadcastFragment {
    /**
     * Passed unchanged to every helper call in this class, so changing it changes what all three
     * loads request.
     */
    private long id = 8888;
    private PersonBroadcastHelper mPersonBroadcastHelper;
    private boolean isNew = true;

    @Override
    protected void init() {
        super.init();
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
        mListener = new BroadcastListener(13);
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
        return null;
    }

    @Override
    public List<Feed> loadBroadcastFromCache() {
        return mPersonBroadcastHelper.loadBroadcastFromCache(id);
    }

    @Override
    public void loadBroadcastFromDB(BaseManager.LoadDataListener<Feed> listener) {
        mPersonBroadcastHelper.loadAttentionBroadcastFromDB(listener,
                id);

    }

    @Override
    public void loadBroadcastFromServer(long timesStamp, BaseManager.LoadDataListener<Feed> listener) {
        // A zero timestamp passes (true, 0) after id and listener. Any other value passes false
        // with that value, so 1700 gives (false, 1700).
        if (timesStamp == 0) {
            mPersonBroadcastHelper.loadBroadcastFromServer(id, listener, true, 0);
        } else {
            mPersonBroadcastHelper.loadBroadcastFromServer(id, listener, false,
                    timesStamp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNew) {
            refreshListView();
            isNew = false;
        }
    }
}
