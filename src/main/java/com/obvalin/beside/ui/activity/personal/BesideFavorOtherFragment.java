/*
 * Shows one user's paged list of favor records kept under record type 3, using the same layout,
 * adapter class and list widget as BesideFavorMeFragment. The cached list is shown on creation. A
 * pull-to-refresh calls refreshFavorOtherData, which fetches from offset 0 with request flag 1 and
 * replaces the items. Reaching the end calls loadFavorOtherData, which fetches from
 * mLastFavorOtherOffset and appends. Each received item is tagged with record type 3 and the
 * response's total, and the paging cursor follows the last item received. The host must be a
 * BesideFavorMeActivity, because the user id is read from it.
 */
package com.obvalin.beside.ui.activity.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * <p>功能描述：个人中心-点赞其他的View</p>
 */
@SuppressLint("NewApi") 
public class BesideFavorOtherFragment extends Fragment {
	private String TAG = BesideFavorOtherFragment.class.getSimpleName();
	/**
	 * Offset of the last item received, used as the start of the next load-more. It stays 0 until
	 * the cache or a non-empty page sets it.
	 */
	private long mLastFavorOtherOffset;
	/**
	 * Taken from the host activity; keys every request and the type-3 cache entries.
	 */
	private long mUserId;
	/**
	 * Same adapter class as the other fragment, created with the same arguments; only the record
	 * type stamped on the items differs.
	 */
	private BesideFavorMeAdapter mFavorOtherAdapter;
	private CustomListView lvFavorOther;
	private View viewFavorOther;
	private LinearLayout layoutNoData;
	private TextView tvNodata;
	private DynamicCache mDbCache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewFavorOther = inflater.inflate(R.layout.beside_layout_favor_fragment, container, false);
		
		layoutNoData = (LinearLayout) viewFavorOther.findViewById(R.id.layout_favor_no_data_id);
		tvNodata = (TextView) viewFavorOther.findViewById(R.id.textview_favor_no_data_id);
		// The layout is shared with BesideFavorMeFragment, so the empty-list text is replaced here
		// with this list's own message.
		tvNodata.setText(getActivity().getString(R.string.beside_favor_other_nodata));
		lvFavorOther = (CustomListView) viewFavorOther.findViewById(R.id.listview_favor_id);
		mDbCache = new DynamicCache(getActivity());
		
		// Throws ClassCastException unless the host is a BesideFavorMeActivity.
		mUserId = ((BesideFavorMeActivity)getActivity()).mUserId;
		// Bound empty first, so the list view has an adapter before any data is loaded.
		mFavorOtherAdapter = new BesideFavorMeAdapter(getActivity(), new ArrayList<>(), true);
		lvFavorOther.setAdapter(mFavorOtherAdapter);
		lvFavorOther.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogSystem.i(TAG, "-->> setOnRefreshListener begin. ");
				refreshFavorOtherData();
			}
		});
		lvFavorOther.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
			@Override
			public void handleEvent() {
		        LogSystem.i(TAG, "-->> setOnScrollLastLinstener begin. ");
		        loadFavorOtherData();
			}
		});
		
		// 记录类型 3：我点赞的
		List<FavorMeOrOtherPersonData> lstFavorOther = mDbCache.queryVisitorListCache(mUserId, 3);
		// Log-only count, 0 when the cache returns null or nothing.
		int cnt = (lstFavorOther != null && !lstFavorOther.isEmpty()) && (lstFavorOther.size() > 0) ? lstFavorOther.size() : 0;
		LogSystem.i(TAG, String.format("-->> onCreateView userid=%s, lstFavorOther.count=%s", mUserId, cnt));
		if (lstFavorOther != null && !lstFavorOther.isEmpty() && lstFavorOther.size() > 0) {
			// The adapter now uses the cached list object itself, and later refreshes clear and
			// refill that same list.
			mFavorOtherAdapter._lstFavorDatas = lstFavorOther;
			mFavorOtherAdapter.notifyDataSetChanged();
			
			// Cached data enables both directions, and load-more resumes from the last cached
			// item's offset rather than 0.
			lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
			mLastFavorOtherOffset = lstFavorOther.get(lstFavorOther.size()-1).offset;
			LogSystem.i(TAG, "-->> onCreateView mLastFavorOtherOffset=" + mLastFavorOtherOffset);
		} else {
			if(NetworkHelpers.isNetworkAvailable(getActivity())){
				// Only pull-from-start is allowed until a refresh finishes; each refresh outcome
				// below switches the mode to BOTH.
				lvFavorOther.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				lvFavorOther.simulateDropListView();
			} else {
				// With no cache and no network no request is made, and the list stays empty until
				// a manual pull.
				ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
			}
		}
		return viewFavorOther;
	}

	private void refreshFavorOtherData() {
		GetData gd = new GetData(getActivity());
		// Offset 0L requests the first page; the third argument 1 is what separates this request
		// from the one in BesideFavorMeFragment, which passes 0.
		gd.getFavorMeOrOtherList(mUserId, 0L, 1, new AsyncHttpResponseHandler() {
			// Read once when the handler is created, at request time, and reused by both
			// callbacks.
			String failed = getActivity().getString(R.string.beside_get_favor_data_failed);

			@Override
			public void onSuccess(int pFinishFlag, String pResult) {
				super.onSuccess(pFinishFlag, pResult);
				LogSystem.i(TAG, "-->> refreshFavorOtherData=" + pResult);
				
				BesideFavorListHandler jDataFavorList = new BesideFavorListHandler(getActivity());
		        BesideFavorListResponse respone = jDataFavorList.parseToBean(pResult);
		        // A null parse, a non-200 status, a missing or empty data array and a null
		        // praiserlist all count as failure. The shown items are left untouched and only
		        // the refresh is ended.
		        if(respone == null || respone.status != 200 || respone.data == null || respone.data.length == 0 || respone.data[0].praiserlist == null) {
		        	LogSystem.e(TAG, "-->> refreshFavorOtherData respone=null " + failed);
                    ToastUtils.showShortToast(getActivity(), failed);
                    lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
                    lvFavorOther.onRefreshComplete();
		        	return;
		        }
		        // The list is a fixed-size wrapper over the response array and is only read
		        // afterwards.
		        List<FavorMeOrOtherPersonData> lstFavorOther = Arrays.asList(respone.data[0].praiserlist);
		        refreshFavorOtherListDataFinish(lstFavorOther, respone);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogSystem.e(TAG, "-->> refreshFavorOtherData onFailure " + failed);
				// Offline failures get the no-network message; all others get the generic failure
				// text.
				if(NetworkHelpers.isNetworkAvailable(getActivity())){
					ToastUtils.showShortToast(getActivity(), failed);
				} else {
					ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
				}
				lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
                lvFavorOther.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Swaps the shown items for the first page. Example: 8 shown items and a page of 2 leave
	 * exactly those 2, with mLastFavorOtherOffset set to the second one's offset. With an empty
	 * page, the old items stay in the adapter but the list is hidden and the no-data layout shown.
	 */
	private void refreshFavorOtherListDataFinish(List<FavorMeOrOtherPersonData> pLstFavorOther, BesideFavorListResponse respone) {
		if (pLstFavorOther.size() > 0) {
            // Cleared in place so the adapter keeps the same backing list.
            if(mFavorOtherAdapter._lstFavorDatas != null && !mFavorOtherAdapter._lstFavorDatas.isEmpty()){
            	mFavorOtherAdapter._lstFavorDatas.clear();
            }
            
            // 将当前点赞数量保存到每个data中
			for (FavorMeOrOtherPersonData favorData : pLstFavorOther) {
			    favorData.recordType = 3;
			    // Each item stores the response-wide total from the first data element, not this
			    // page's size.
			    favorData.praisercountall = respone.data[0].praisercount;
				mFavorOtherAdapter._lstFavorDatas.add(favorData);
			}
			
			mLastFavorOtherOffset = pLstFavorOther.get(pLstFavorOther.size()-1).offset;
			LogSystem.i(TAG, String.format("DataFinish data.length=%s, mLastFavorOtherOffset=%s", pLstFavorOther.size(), mLastFavorOtherOffset));
			
			mFavorOtherAdapter.notifyDataSetChanged();
			lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
            lvFavorOther.onRefreshComplete();
            
            // Only non-empty refresh pages reach the cache, already tagged with record type 3 and
            // the total by the loop above.
            mDbCache.insertBesideVisitorData(pLstFavorOther, mUserId, 3);
		} else {
			mFavorOtherAdapter.notifyDataSetChanged();
			lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
            lvFavorOther.onRefreshComplete();
            LogSystem.i(TAG, "-->> refreshFavorOtherListDataFinish data.length=0");
            // 用户没有点赞列表时显示无数据视图
            if(lvFavorOther.getVisibility() == View.VISIBLE){
            	lvFavorOther.setVisibility(View.GONE);
            	layoutNoData.setVisibility(View.VISIBLE);
            }
		}
	}

	/**
	 * A request goes out only when a network is available. Otherwise nothing is requested, a
	 * no-network toast is shown and the load-more state is completed.
	 */
	private void loadFavorOtherData() {
		if(NetworkHelpers.isNetworkAvailable(getActivity())){
			GetData gd = new GetData(getActivity());
			// Resumes after the last item received. Before any page or cache has set the cursor it
			// is 0, matching a refresh's start.
			gd.getFavorMeOrOtherList(mUserId, mLastFavorOtherOffset, 1, new AsyncHttpResponseHandler() {
				String failed = getActivity().getString(R.string.beside_get_favor_data_failed);
				
				@Override
				public void onSuccess(int pFinishFlag, String pResult) {
					super.onSuccess(pFinishFlag, pResult);
					LogSystem.i(TAG, "-->> loadFavorOtherData=" + pResult);
					
					BesideFavorListHandler jDataFavorList = new BesideFavorListHandler(getActivity());
			        BesideFavorListResponse respone = jDataFavorList.parseToBean(pResult);
			        // Same failure test as a refresh, but it ends the load-more state, so items
			        // already shown stay and nothing is cleared.
			        if(respone == null || respone.status != 200 || respone.data == null || respone.data.length == 0 || respone.data[0].praiserlist == null) {
	                    ToastUtils.showShortToast(getActivity(), failed);
	                    LogSystem.e(TAG, "-->> loadFavorOtherData response=null " + failed);
	    				lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
	                    lvFavorOther.handEventComplete();
			        	return;
			        }
			        List<FavorMeOrOtherPersonData> lstFavorOther = Arrays.asList(respone.data[0].praiserlist);
			        loadFavorOtherListDataFinish(lstFavorOther, respone);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Always shows the generic failure text, since network availability was
					// checked just before this request.
					ToastUtils.showShortToast(getActivity(), failed);
					LogSystem.e(TAG, "-->> loadFavorOtherData onFailure " + failed);
    				lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
                    lvFavorOther.handEventComplete();
				}
			});
		} else {
			ToastUtils.showShortToast(getActivity(), R.string.toast_no_neetwork);
			lvFavorOther.handEventComplete();
		}
	}
	
	/**
	 * Appends a page below the items already shown. Example: 6 shown and a page of 5 gives 11, and
	 * mLastFavorOtherOffset becomes the fifth new item's offset. An empty page adds nothing and
	 * leaves the cursor as it was, the load-more state is ended in either case, and nothing is
	 * cached here.
	 */
	private void loadFavorOtherListDataFinish(List<FavorMeOrOtherPersonData> pLstFavorOther, BesideFavorListResponse respone) {
		if (pLstFavorOther.size() > 0) {
            // 将当前点赞数量保存到每个data中
			for (FavorMeOrOtherPersonData favorData : pLstFavorOther) {
			    favorData.recordType = 3;
			    favorData.praisercountall = respone.data[0].praisercount;
				mFavorOtherAdapter._lstFavorDatas.add(favorData);
			}
			
			mLastFavorOtherOffset = pLstFavorOther.get(pLstFavorOther.size()-1).offset;
			LogSystem.i(TAG, String.format("-->> DataFinish respone.data.length=%s, mLastFavorOtherOffset=%s", 
						pLstFavorOther.size(), mLastFavorOtherOffset));
		} else {
		    LogSystem.i(TAG, "-->> loadFavorOtherListDataFinish data.length=0");
        }
		
		mFavorOtherAdapter.notifyDataSetChanged();
		lvFavorOther.setMode(PullToRefreshBase.Mode.BOTH);
        lvFavorOther.handEventComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
