/*
 * Supplies a broadcast list fragment from the PersonBroadcastHelper's anonymous cache, database,
 * server and failed-post methods, and returns the failed list unfiltered. init fetches the helper
 * and registers a Feed listener that onDestroy removes. onResume triggers one list refresh on the
 * first resume only, tracked by isNew.
 */
package com.obvalin.beside.ui.activity.broadcast;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;

import java.util.List;

public class AnonymousBroadcastFragment extends BroadcastFragment {
    private PersonBroadcastHelper mPersonBroadcastHelper;
    private boolean isNew = true;

    @Override
    protected void init() {
        super.init();
        mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
        mListener = new BroadcastListener(14);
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
        List<Feed> localData = mPersonBroadcastHelper.loadAnonymousFailedBroadcastFromCache();

        return localData;
    }

    @Override
    public List<Feed> loadBroadcastFromCache() {
        return mPersonBroadcastHelper.loadAnonymousBroadcastFromCache();
    }

    @Override
    public void loadBroadcastFromDB(BaseManager.LoadDataListener<Feed> listener) {
        mPersonBroadcastHelper.loadAnonymousBroadcastFromDB(listener);

    }

    @Override
    public void loadBroadcastFromServer(long fisrtId, BaseManager.LoadDataListener<Feed> listener) {
        // A nonzero fisrtId goes through as (false, fisrtId), so 42 gives (false, 42). Zero takes
        // the other branch and passes (true, 0), so the helper never sees false paired with 0.
        if (fisrtId != 0) {

            mPersonBroadcastHelper.loadAnonymousBroadcastFromServer(false, fisrtId,
                    listener);

        } else {
            mPersonBroadcastHelper.loadAnonymousBroadcastFromServer(true, 0, listener);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // isNew starts true and is cleared after the refresh, so later resumes, such as returning
        // from another screen, do not call refreshListView again.
        if (isNew) {
            refreshListView();
            isNew = false;
        }
    }
}
