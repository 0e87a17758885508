/*
 * Shows one user's paged list of favor records kept under record type 2, taken first from a local
 * cache and then from the server. onCreateView wires the list's two callbacks. A pull-to-refresh
 * calls refreshFavorMeData, which requests from offset 0 and replaces the adapter's list. Reaching
 * the last item calls loadFavorMeData, which requests from mLastFavorMeOffset and appends. Both
 * finish methods stamp every received item with record type 2 and the response's total count, then
 * move mLastFavorMeOffset to the last item received, and only a non-empty refresh writes the page
 * back to the cache. The host must be a BesideFavorMeActivity, since the user id is read from it.
 */
package com.obvalin.beside.ui.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.json.handler.BesideFavorListHandler;
import com.obvalin.beside.json.response.BesideFavorListResponse;
import com.obvalin.beside.model.FavorMeOrOtherPersonData;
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
 * 个人中心-点赞Me的View
 */
@SuppressLint("NewApi") 
public class BesideFavorMeFragment extends Fragment {
	private String TAG = BesideFavorMeFragment.class.getSimpleName();
	/**
	 * Paging cursor: the offset of the last item received, sent as the start point of the next
	 * load-more request. It is set from the cache in onCreateView and after every non-empty page,
	 * and stays 0 until one of those happens.
	 */
	private long mLastFavorMeOffset;
	/**
	 * Copied from the host activity in onCreateView; every request and every cache read or write
	 * is keyed by it.
	 */
	private long mUserId;
	private View viewFavorMe;
	private CustomListView lvFavorMe;
	private BesideFavorMeAdapter mFavorMeAdapter;
	private LinearLayout layoutNoData;
	/**
	 * Local store for this list, read under record type 2 when the view is created and written
	 * after each non-empty refresh.
	 */
	private DynamicCache mDbCache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewFavorMe = inflater.inflate(R.layout.beside_layout_favor_fragment, container, false);
		
		layoutNoData = (LinearLayout) viewFavorMe.findViewById(R.id.layout_favor_no_data_id);
		lvFavorMe = (CustomListView) viewFavorMe.findViewById(R.id.listview_favor_id);
		mDbCache = new DynamicCache(getActivity());
		
		// The cast throws ClassCastException if the fragment is placed in any other activity.
		mUserId = ((BesideFavorMeActivity)getActivity()).mUserId;
		// Starts with an empty list so the view can be bound before any data exists; the list is
		// later replaced or filled in place.
		mFavorMeAdapter = new BesideFavorMeAdapter(getActivity(), new ArrayList<>(), true);
		lvFavorMe.setAdapter(mFavorMeAdapter);
		lvFavorMe.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogSystem.i(TAG, "-->> setOnRefreshListener begin. ");
				refreshFavorMeData();
			}
		});
		lvFavorMe.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
			@Override
			public void handleEvent() {
		        LogSystem.i(TAG, "-->> setOnScrollLastLinstener begin. ");
		        loadFavorMeData();
			}
		});
		
		// 记录类型 2：点赞我的
		List<FavorMeOrOtherPersonData> lstFavorMe = mDbCache.queryVisitorListCache(mUserId, 2);
		// Used only for the log line below; it is 0 when the cache returns null or an empty list.
		int cnt = (lstFavorMe != null && !lstFavorMe.isEmpty()) && (lstFavorMe.size() > 0) ? lstFavorMe.size() : 0;
		LogSystem.i(TAG, String.format("-->> onCreateView userid=%s, lstFavorMe.count=%s", mUserId, cnt));
		if (lstFavorMe != null && !lstFavorMe.isEmpty()) {
			// The cached list object itself becomes the adapter's backing list, so later refreshes
			// clear and append to this same object.
			mFavorMeAdapter._lstFavorDatas = lstFavorMe;
			mFavorMeAdapter.notifyDataSetChanged();
			
			// With cached data, both pull-down refresh and load-more are enabled, and paging
			// resumes from the last cached item's offset instead of 0.
			lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
			mLastFavorMeOffset = lstFavorMe.get(lstFavorMe.size()-1).offset;
			LogSystem.i(TAG, "-->> onCreate mLastFavorMeOffset=" + mLastFavorMeOffset);
		} else {
			if(NetworkHelpers.isNetworkAvailable(getActivity())){
				// With no cache, only pull-from-start is enabled at first; every outcome of
				// refreshFavorMeData sets the mode back to BOTH.
				lvFavorMe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvFavorMe.simulateDropListView();
			} else {
				// Without cache or network nothing is requested, and the list stays empty until
				// the user pulls to refresh.
				ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
			}
		}
		return viewFavorMe;
	}

	private void refreshFavorMeData() {
		GetData gd = new GetData(getActivity());
		// Offset 0L asks for the first page. The third argument, 0 here and 1 in
		// BesideFavorOtherFragment, is the only difference between the two fragments' requests.
		gd.getFavorMeOrOtherList(mUserId, 0L, 0, new AsyncHttpResponseHandler() {
		    // Resolved when the handler is built, which is when the request is sent, and shared by
		    // both callbacks.
		    String failed = getActivity().getString(R.string.beside_get_favor_data_failed);

			@Override
			public void onSuccess(int pFinishFlag, String pResult) {
				super.onSuccess(pFinishFlag, pResult);
				LogSystem.i(TAG, "-->> refreshFavorMeData=" + pResult);
				
				BesideFavorListHandler jDataFavorList = new BesideFavorListHandler(getActivity());
		        BesideFavorListResponse respone = jDataFavorList.parseToBean(pResult);
		        // A null parse, a status other than 200, a missing or empty data array and a null
		        // praiserlist are all handled as failure. The adapter keeps its current items and
		        // only the refresh state is ended.
		        if(respone == null || respone.status != 200 || respone.data == null || respone.data.length == 0 || respone.data[0].praiserlist == null) {
		        	ToastUtils.showShortToast(getActivity(), failed);
                    LogSystem.e(TAG, "-->> refreshFavorMeData response=null " + failed);
                    lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
                    lvFavorMe.onRefreshComplete();
		        	return;
		        }
		        // Arrays.asList wraps the response array in a fixed-size view; the finish methods
		        // only read it.
		        List<FavorMeOrOtherPersonData> lstFavorMe = Arrays.asList(respone.data[0].praiserlist);
		        refreshFavorMeListDataFinish(lstFavorMe, respone);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure while offline shows the no-network message; any other failure shows
				// the generic one.
				if(NetworkHelpers.isNetworkAvailable(getActivity())){
					ToastUtils.showShortToast(getActivity(), failed);
				} else {
					ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
				}
				LogSystem.e(TAG, "-->> refreshFavorMeData onFailure " + failed);
                lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
                lvFavorMe.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Replaces the shown items with a fresh first page. Example: with 5 cached items and a page of
	 * 3, the adapter ends with those 3, and mLastFavorMeOffset takes the third item's offset. An
	 * empty page leaves the old items in the adapter but hides the list behind the no-data layout.
	 */
	private void refreshFavorMeListDataFinish(List<FavorMeOrOtherPersonData> pLstFavorMe, BesideFavorListResponse pRespone) {
		if (pLstFavorMe.size() > 0) { 
            // Clearing in place keeps the adapter bound to the same list object instead of
            // swapping in a new one.
            if(mFavorMeAdapter._lstFavorDatas != null && !mFavorMeAdapter._lstFavorDatas.isEmpty()){
            	mFavorMeAdapter._lstFavorDatas.clear();
            }
                        
            // 将当前点赞数量保存到每个data中
			for (FavorMeOrOtherPersonData favorData : pLstFavorMe) {
			    favorData.recordType = 2;
			    // Every item gets the same total, taken from the first data element rather than
			    // counted from this page.
			    favorData.praisercountall = pRespone.data[0].praisercount;
				mFavorMeAdapter._lstFavorDatas.add(favorData);
			}
			
			mLastFavorMeOffset = pLstFavorMe.get(pLstFavorMe.size()-1).offset;
			LogSystem.i(TAG, String.format("-->> refreshFavorMeListDataFinish data.length=%s, _lastFavorMeOffset=%s", pLstFavorMe.size(), mLastFavorMeOffset));
			
			mFavorMeAdapter.notifyDataSetChanged();
			lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
            lvFavorMe.onRefreshComplete();
            
			// The cached items already carry record type 2 and the total, because the loop above
			// changed these same objects.
			mDbCache.insertBesideVisitorData(pLstFavorMe, mUserId, 2);
		} else {
			mFavorMeAdapter.notifyDataSetChanged();
			lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
            lvFavorMe.onRefreshComplete();
            LogSystem.i(TAG, "-->> refreshFavorMeListDataFinish data.length=0");
            // 用户没有点赞列表时显示无数据视图
            if(lvFavorMe.getVisibility() == View.VISIBLE){
            	lvFavorMe.setVisibility(View.GONE);
            	layoutNoData.setVisibility(View.VISIBLE);
            }
		}
	}

	/**
	 * A request goes out only when a network is available. Otherwise nothing is requested, a
	 * no-network toast is shown and the load-more state is completed.
	 */
	private void loadFavorMeData() {
		if(NetworkHelpers.isNetworkAvailable(getActivity())){
			GetData gd = new GetData(getActivity());
			// Continues after the last item received. If no page has arrived yet the field is
			// still 0, which is the same start a refresh sends.
			gd.getFavorMeOrOtherList(mUserId, mLastFavorMeOffset, 0, new AsyncHttpResponseHandler() {
				String failed = getActivity().getString(R.string.beside_get_favor_data_failed);
				
				@Override
				@SuppressLint("NewApi") 
				public void onSuccess(int pFinishFlag, String pResult) {
					super.onSuccess(pFinishFlag, pResult);
					LogSystem.i(TAG, "-->> loadFavorMeData=" + pResult);
					
					BesideFavorListHandler jDataFavorList = new BesideFavorListHandler(getActivity());
			        BesideFavorListResponse respone = jDataFavorList.parseToBean(pResult);
			        if(respone == null || respone.status != 200 || respone.data == null || respone.data.length == 0 || respone.data[0].praiserlist == null) {
			        	LogSystem.e(TAG, "-->> loadFavorMeData respone=null " + failed);
	                    ToastUtils.showShortToast(getActivity(), failed);
	    				lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
	                    // Load-more states end with handEventComplete, while refresh states end
	                    // with onRefreshComplete.
	                    lvFavorMe.handEventComplete();
			        	return;
			        }
			        List<FavorMeOrOtherPersonData> lstFavorMe = Arrays.asList(respone.data[0].praiserlist);
			        loadFavorMeListDataFinish(lstFavorMe, respone);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					LogSystem.e(TAG, "-->> loadFavorMeData onFailure " + failed);
					// Unlike a failed refresh, this always shows the generic failure text, because
					// the network was found available just before the request was sent.
					ToastUtils.showShortToast(getActivity(), failed);
    				lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
                    lvFavorMe.handEventComplete();
				}
			});
		} else {
			ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
			lvFavorMe.handEventComplete();
		}
	}
	
	/**
	 * Appends a page after the items already shown. Example: 10 items shown and a page of 4 gives
	 * 14, and mLastFavorMeOffset moves to the fourth new item's offset. An empty page changes
	 * nothing but still ends the load-more state, and no page is written to the cache here.
	 */
	private void loadFavorMeListDataFinish(List<FavorMeOrOtherPersonData> pLstFavorMe, BesideFavorListResponse pRespone) {
		if (pLstFavorMe.size() > 0) {
            // 将当前点赞数量保存到每个data中
			for (FavorMeOrOtherPersonData favorData : pLstFavorMe) {
			    favorData.recordType = 2;
			    favorData.praisercountall = pRespone.data[0].praisercount;
				mFavorMeAdapter._lstFavorDatas.add(favorData);
			}
			
			mLastFavorMeOffset = pLstFavorMe.get(pLstFavorMe.size()-1).offset;
			LogSystem.i(TAG, String.format("-->> loadFavorMeListDataFinish data.length=%s, _lastFavorMeOffset=%s", 
					  pLstFavorMe.size(), mLastFavorMeOffset));
		} else {
		    LogSystem.i(TAG, "-->> loadFavorMeListDataFinish data.length=0");
		}
		
		mFavorMeAdapter.notifyDataSetChanged();
		lvFavorMe.setMode(PullToRefreshBase.Mode.BOTH);
        lvFavorMe.handEventComplete();
	}

	@SuppressLint("NewApi") 
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
