/*
 * Serves as the friends' broadcast list. It loads Feed items from the person helper out of the
 * cache, the failed-send cache, the database or the server, and builds rows with
 * BroadcastListViewBuilder. init registers a Feed listener with the engine and onDestroy removes
 * it. The list refreshes only on the first onResume.
 */
package com.obvalin.beside.ui.activity.broadcast;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.ui.adapter.BroadcastListViewBuilder;
import com.obvalin.beside.ui.adapter.BroadcastViewBuilder;

import java.util.List;

@SuppressWarnings({ "unchecked" })
public class FriendBroadcastFragment extends BroadcastFragment{

    // Starts true so the first onResume refreshes the list; it is then cleared, so later resumes
    // keep what is shown.
    private boolean isNew = true;
    
    private PersonBroadcastHelper mPersonHelper;

    /**
     * 初始化工作,继承父类的初始化方法
     * 注册本类的泛型监听类
     * */
    @Override
    protected void init() {
        super.init();
        // Every load method below goes through this helper, so init must run before any of them.
        mPersonHelper = mBroadcastManager.getPersonHelper();
        // The listener is kept in the inherited field so onDestroy can unregister this same
        // instance.
        mListener = new BroadcastListener(12);
        mEngine.registDataListener(Feed.class, mListener);
    }
    
    /**
     * 按销毁的时候注销监听
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mEngine.unRegistDataListener(mListener);
    }

    @Override
    public BroadcastViewBuilder initBroadcastListBuilder(List<Feed> broadcastList) {
        return new BroadcastListViewBuilder(broadcastList, getActivity());
    }

    @Override
    public List<Feed> loadFailedBroadcast() {
        return mPersonHelper.loadFailedBroadcastFromCache();
    }

    @Override
    public List<Feed> loadBroadcastFromCache() {
        return mPersonHelper.loadBroadcastFromCache();
    }

    @Override
    public void loadBroadcastFromDB(BaseManager.LoadDataListener<Feed> listener) {
        mPersonHelper.loadBroadcastFromDB(listener);
    }

    @Override
    public void loadBroadcastFromServer(long lastId, BaseManager.LoadDataListener<Feed> listener) {
        // Example: lastId 0 calls the helper with (listener, true, 0), while lastId 345 calls it
        // with (listener, false, 345).
        if(lastId == 0) {
            mPersonHelper.loadBroadcastFromServer(listener, true, 0);
        } else {
            mPersonHelper.loadBroadcastFromServer(listener, false, lastId);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 首次显示时刷新列表
        if(isNew){
            refreshListView();
            isNew = false;
        }
    }
    
}
