/*
 * Shows nearby groups either as a pull-to-refresh paged list or as map markers, chosen by the
 * inherited searchType flag (true means map). A location fix arrives in useLocationDoSomething,
 * which stores the coordinates and starts either a list load or a map load. List pages are merged
 * into mGroupListData along with per-position header labels, and the first page is cached. Map
 * responses are kept in mMapGroupData and passed to convergeMapData; refreshData then draws one
 * marker per mapData entry. Tapping a marker opens the group directly or lists its groups in a
 * bottom panel; mMarkerGeneration drops stale portrait loads.
 */
package com.obvalin.beside.ui.activity.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.handler.BesidePersonGroupListHandler;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.CreateGroupResponse;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.DescActivity;
import com.obvalin.beside.ui.adapter.BesideGroupAdapter;
import com.obvalin.beside.ui.view.CustomListView;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.obvalin.beside.utils.network.NetworkHelpers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view registered in onCreate and initConvergeListView routes to onClick, which
 * branches on the view id.
 */
public class BesideSearchGroupActivity extends BaseBesideSearchMapActivity implements View.OnClickListener {

	private final String TAG = BesideSearchGroupActivity.class.getSimpleName();

	/**
	 * Serves as the SharedPreferences key read in onCreate and as the result extra read back from
	 * the filter screen.
	 */
	public static final String GROUPDISTENCE = "groupDistence";

	/**
	 * Values passed to switchLayout; the two error states take effect only in list mode.
	 */
	public static final int STATE_NO_DATA = 0x01;// 没有数据

	public static final int STATE_NORMAL = 0x02;// 显示列表

	private static final int REQUEST_CODE_FILTER_GROUP = 201;

	private static final int REQUEST_CODE_CREATE_GROUP = 202;

	/**
	 * 0 means a first-page refresh that replaces the list, 1 means load-more that appends, and -1
	 * means no request yet. Callbacks read it when a response arrives, so it holds the style of
	 * the most recently started request.
	 */
	private int mCurrentLoadingStyle = -1;

	/**
	 * Shared with mGroupListAdapter, so changes show after refreshListAdapter; onCreate seeds it
	 * from the cache.
	 */
	private ArrayList<PersonGroupData> mGroupListData = new ArrayList<PersonGroupData>();

	/**
	 * Shared with convergeAdaptre; it is refilled with the groups of the tapped marker on every
	 * tap.
	 */
	private ArrayList<PersonGroupData> convergeData = new ArrayList<PersonGroupData>();

	private DynamicCache mDynamicCache;

	private Button createGroupBtn;

	private CustomListView mGroupListView;

	private BesideGroupAdapter mGroupListAdapter;

	private LinearLayout groupCreatLayout;

	private LinearLayout groupErrorLayout;

	private TextView groupErrorTextView;

	/**
	 * Radius sent with every list request; -1 when no preference is stored, and replaced by the
	 * filter screen's result.
	 */
	private int distance = -1;

	/**
	 * Added as the list footer when load-more returns an empty page, and removed by the next
	 * successful refresh.
	 */
	private View mOverGroupFootView;

	/**
	 * Maps a list position to the marker name when that item starts a run of equal markerid
	 * values, or to "markhide" for the rest of the run; it is handed to mGroupListAdapter.
	 */
	private Map<Integer, String> mNeedHeadViewPosition;

	private ImageFetcher mImageFetcher;

	/**
	 * Same header scheme for the converge list; it is never cleared, only overwritten for
	 * positions 0 to size-1 on each tap.
	 */
	private Map<Integer, String> convergeHead;

	BesideGroupAdapter convergeAdaptre;

	private ListView convergeView;

	private ImageView convergeBtn;

	public static final int STATE_ERROR = 0x04;// 系统错误

	public static final int STATE_ERROR_NO_NETWORK = 0x03;// 网络原因造成的错误

	/**
	 * Touch Y coordinates used by the converge list's swipe-up detection; both are reset to 0
	 * after an expansion.
	 */
	private float y1 = 0.0F;

	private float y2 = 0.0F;

	/**
	 * Last non-empty map response, redrawn by onMapRefreshData without a new request.
	 */
	private ArrayList<PersonGroupData> mMapGroupData = new ArrayList<PersonGroupData>();

	/**
	 * Bumped on every refreshData call; portrait callbacks compare it with the value they captured
	 * to skip markers already cleared.
	 */
	private int mMarkerGeneration = 0;
	
	/**
	 * Views are looked up before their listeners are set. The saved distance is read before any
	 * request can be made. The adapter is bound before the cached groups are added, so they show
	 * at once while a refresh runs in list mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beside_activity_searchgrouplist);

		setTitle(getString(R.string.find_navigation_beside_group_prompt));

		mImageFetcher = ImageFetcher.getFetcherInstance(this);

		mTitleRightView.setVisibility(View.VISIBLE);
		mTitleRightView.setOnClickListener(this);

		mContext = this;

		// Inflated once without a parent so the same footer can be added and removed many times.
		mOverGroupFootView = LayoutInflater.from(this).inflate(R.layout.beside_listview_over_foot_view, null);

		createGroupBtn = (Button) findViewById(R.id.beside_activity_group_no_data_btn);
		createGroupBtn.setOnClickListener(this);

		groupCreatLayout = (LinearLayout) findViewById(R.id.beside_activity_group_no_data_view);

		groupErrorLayout = (LinearLayout) findViewById(R.id.beside_activity_searchgroup_error_layout);

		groupErrorTextView = (TextView) findViewById(R.id.beside_activity_searchgroup_error_tips);

		mGroupListView = (CustomListView) findViewById(R.id.beside_activity_searchgroup_listview_id);
		
		
		turnTypebtn = (Button) findViewById(R.id.beside_search_group_turn_type_btn);
		turnTypebtn.setOnClickListener(this);
		
		mMapViewParent = findViewById(R.id.beside_searchgroup_baiduMapView_parent_id);
		mMapView = (MapView) findViewById(R.id.beside_searchgroup_baiduMapView);
		mBaiduMap = mMapView.getMap();
		// Needed so setMyLocationData in useLocationDoSomething shows the user's position on the
		// map.
		mBaiduMap.setMyLocationEnabled(true);
		// 点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// The marker title is the mapData key set in refreshData and getDrawable; an unknown
			// key consumes the click and does nothing. For more than one group, header labels are
			// built by runs of markerid, e.g. markerids [5,5,7] give {0: name of 5, 1: "markhide",
			// 2: name of 7}. The panel is shown and the adapter refreshed. A single group opens
			// its page directly.
			public boolean onMarkerClick(Marker marker) {
				convergeData.clear();
				if(mapData.get(marker.getTitle()) != null){
					convergeData.addAll(mapData.get(marker.getTitle()));
				}else{
					return true;
				}
			
				
				if(convergeData.size() > 1){
					if(convergeHead == null){
						convergeHead = new HashMap<Integer, String>();
					}
					// Starting at -1 means the first item gets a header unless its markerid is
					// itself -1.
					long temp = -1;
					for(int i = 0 ; i < convergeData.size() ; i++){
						PersonGroupData personData = convergeData.get(i);
						long con_markerid = personData.getMarkerid();
						if(con_markerid == temp){
							convergeHead.put(i, "markhide");
							temp = con_markerid;
						}else{
							convergeHead.put(i, personData.getMarkername());
							temp = con_markerid;
						}
					}
					convergeAdaptre.setmNeedHeadViewPosition(convergeHead, true);
					convergeLayout.setVisibility(View.VISIBLE);
					convergeAdaptre.notifyDataSetChanged();
					BesideInitUtil.reportWrapper(161500030);
					BesideInitUtil.reportWrapper(161500028);
				}else {
					jumpGroupPage(convergeData.get(0));
					BesideInitUtil.reportWrapper(161500027);
				}
				
				return true;
			}
		});

		// -1 when the preference has never been written.
		distance = mSharedPreferences.getInt(GROUPDISTENCE, -1);

		initListType();

		initMapType();
		
		initConvergeListView();
		
		mGroupListAdapter = new BesideGroupAdapter(BesideSearchGroupActivity.this, mGroupListData, 1, false);
		mGroupListView.setAdapter(mGroupListAdapter);

		mDynamicCache = new DynamicCache(this);
		// Cache key 22 is the same key used by cacheGroupList and deleteGroupListCache below.
		mGroupListData.addAll(mDynamicCache.queryBesideGroupListCache(22));
		// In list mode a simulated pull starts the refresh path: onRefresh, then requestLocation,
		// then useLocationDoSomething, then a style-0 load.
		if (!searchType) {
			releaseToRefershListView();
		}
	}

	/**
	 * A pull refreshes through a new location fix. Reaching the last item fetches the next page
	 * with style 1, using the last stored coordinates and no new fix.
	 */
	private void initListType() {
		mGroupListView.setVisibility(View.VISIBLE);
		mGroupListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestLocation();
			}
		});
		
		mGroupListView.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                loadingBesideGroupData(1, mLongitude, mLatitude);
            }
        });
	}

	/**
	 * Wires the bottom panel that lists the groups behind a clustered marker; its adapter shares
	 * convergeData.
	 */
	public void initConvergeListView() {
		convergeLayout = (LinearLayout) findViewById(R.id.beside_searchgroup_gridview_linear);
		convergeView = (ListView) findViewById(R.id.beside_searchgroup_converge_id);
		convergeBtn = (ImageView) findViewById(R.id.beside_searchgroup_converge_btn);
		convergeBtn.setOnClickListener(this);
		convergeAdaptre = new BesideGroupAdapter(this, convergeData, 1, false);
		convergeView.setAdapter(convergeAdaptre);
		convergeView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN has no break, so it sets both y1 and y2 to the same Y, and ACTION_UP
				// then moves only y2; move events change neither. For example, down at 400 and up
				// at 350 gives 50, which is over 30 and expands the panel.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y1 = event.getY();
				case MotionEvent.ACTION_UP:
					y2 = event.getY();
					break;
				}
				// 上滑超过阈值时展开聚合列表
				if (y1 - y2 > 30) {
					// Resetting both stops the same gesture from triggering the check again on a
					// later event.
					y1 = 0;
					y2 = 0;
					ViewGroup.LayoutParams layoutParams = convergeLayout.getLayoutParams();
					// Only the first swipe changes the height and consumes the event; after that,
					// false lets the list scroll normally. The close button in onClick sets the
					// height back to 200dp.
					if(layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT){
						layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
						convergeLayout.setLayoutParams(layoutParams);
						return true;
					}
				}
				return false;
			}
		});
		convergeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions outside convergeData.
				if(position < convergeData.size()){
					PersonGroupData personData = convergeData.get(position);
					jumpGroupPage(personData);
					BesideInitUtil.reportWrapper(161500032);
				}
			}
		});
	}

	/**
	 * Opens the group page through an implicit intent matched by its action string and passes the
	 * whole group plus its separate fields. The boolean "identity" extra is true only for identity
	 * values 1, 2 or 3; for example 2 gives true and 0 gives false.
	 */
	public void jumpGroupPage(PersonGroupData personData){
		Intent intent = new Intent();
		int identity = personData.getIdentity();
		intent.putExtra("identity",
				(identity == 1
				|| identity == 2
				|| identity == 3));
		intent.putExtra("extra_group_broadcast_identity", identity);
		intent.putExtra("send_broadcast_group_data", personData);
		intent.putExtra("send_broadcast_group_id", personData.getGroupid());
		intent.putExtra("send_broadcast_group_name", personData.getGroupname());
		intent.putExtra("send_broadcast_group_uri", personData.getGroupuri());
		intent.putExtra("broadcast_group_portol_introduction", personData.getPortraiturl());
		intent.putExtra("send_broadcast_group_introduction", personData.getIntroduction());
		intent.setAction("com.prinofen.beside.group.broadcast.list");
		mContext.startActivity(intent);
	}
	
	/**
	 * Allows only pull-from-start, then simulates a pull; this class uses it wherever a fresh
	 * first page is wanted: at startup, after filtering, and when switching back to the list.
	 */
	private void releaseToRefershListView() {
		mGroupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mGroupListView.simulateDropListView();
	}

	/**
	 * Coordinates of 0 or below count as unknown, so a fix is requested first; otherwise map data
	 * for the current view loads at once. Nothing runs once isExit is set.
	 */
	@Override
	public void onMapFinish() {
		if(!isExit){
			if(mLatitude <= 0 || mLongitude <= 0){
				requestLocation();
			}else {
				loadingBesideGroupMapData();
			}
		}
	}
	
	/**
	 * Redraws from the stored map response without a new request.
	 */
	@Override
	public void onMapRefreshData() {
		convergeMapData(mMapGroupData);
	}

	/**
	 * Values below 1 count as a failed fix, e.g. (0.0, 0.0); the error layout then appears only
	 * when nothing is cached, so cached groups stay visible. A good fix is published to the
	 * BesideInitUtil singleton, and the map is recentered before the mode-specific load. The
	 * superclass handler runs last.
	 */
	@Override
	public void useLocationDoSomething(double longitude, double latitude, float radius, float direction) {
		mLongitude = longitude;
		mLatitude = latitude;
		if (mLongitude < 1 || mLatitude < 1) {// 定位失败
			if (mGroupListData == null || mGroupListData.isEmpty()) {
				// Ends the pull indicator that started this location request.
				mGroupListView.onRefreshComplete();
				switchLayout(STATE_ERROR);
			}
			return;
		}
		BesideInitUtil.getBesideInitUtilInstance().mLongitude = longitude;
		BesideInitUtil.getBesideInitUtilInstance().mLatitude = latitude;

		//可修改marker的定位
		MyLocationData locData = new MyLocationData.Builder()
		.direction(100)
		.latitude(latitude)
		.longitude(longitude).build();
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);  
		//可修改定位类型
		mBaiduMap.setMyLocationConfigeration(config);
		mBaiduMap.setMyLocationData(locData);

		// Kept in mCenterPoint for the inherited map code, and animated to so the map follows the
		// user.
		mCenterPoint = new LatLng(latitude, longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mCenterPoint);
		mBaiduMap.animateMapStatus(u);	

		if(searchType){
			loadingBesideGroupMapData();
		}else{
			loadingBesideGroupData(0, mLongitude, mLatitude);
		}
		super.useLocationDoSomething(longitude, latitude, radius, direction);
	}
	

	/******************************************** 加载附近团数据 *****************************************/
	private void loadingBesideGroupData(int loadingStype, double lo, double la) {
		mCurrentLoadingStyle = loadingStype;
		new GetData(mContext).getBesideGroupList(Config.beside_group_url(), lo, la, mCurrentLoadingStyle, distance, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogSystem.d(TAG, "loadingBesideGroupData=onSuccess=" + content);
				BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(mContext);
				BesidePersonGroupListResponse resp = handler.parseToBean(content);
				loadBesideListGroupDataFinish(resp);
			}
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogSystem.d(TAG, "loadingBesideGroupData=onFailure=" + error);
				if (mGroupListData == null || mGroupListData.isEmpty()) {
					switchLayout(STATE_ERROR);
				}
			}

			public void onFinish() {
				super.onFinish();
				LogSystem.d(TAG, "loadingBesideGroupData=onFinish=" + mCurrentLoadingStyle);
				if (mCurrentLoadingStyle == 0) {
					mGroupListView.onRefreshComplete();
				} else if (mCurrentLoadingStyle == 1) {
					mGroupListView.handEventComplete();
				}
			}
		});
	}

	/**
	 * A failed or non-200 response leaves a non-empty list untouched; with an empty list, network
	 * availability decides between the server error and no-network layouts. A non-empty page in
	 * style 0 replaces the list and cache. In style 1 it is appended, and header labelling
	 * continues from the old last item, so a page that carries on the same marker does not repeat
	 * its header.
	 */
	private void loadBesideListGroupDataFinish(BesidePersonGroupListResponse resp) {
		LogSystem.d(TAG, "loadBesideGroupDataFinish response  =" + resp);
		if (resp == null || resp.status != 200) {
			if (mGroupListData == null || mGroupListData.isEmpty()) {
				if (NetworkHelpers.isNetworkAvailable(mContext)) {
					switchLayout(STATE_ERROR);
				} else {
					switchLayout(STATE_ERROR_NO_NETWORK);
				}
			}
			return;
		}
		List<PersonGroupData> personGroupList = Arrays.asList(resp.data);
		int groupCount = personGroupList.size();
		if (groupCount > 0) {
			switchLayout(STATE_NORMAL);
			// BOTH turns pull-from-end back on after an earlier empty page switched it off.
			mGroupListView.setMode(PullToRefreshBase.Mode.BOTH);
			long temp = -1;
			int now_position = 0;
			if (mCurrentLoadingStyle == 0) {
				if (mGroupListData != null && !mGroupListData.isEmpty()) {
					mGroupListData.clear();
					mGroupListView.removeFooterView(mOverGroupFootView);
				}
				ArrayList<PersonGroupData> personGroupData = new ArrayList<PersonGroupData>();
				personGroupData.addAll(personGroupList);
				// Only first pages are cached, so the cache always holds one refresh's worth of
				// groups.
				mDynamicCache.cacheGroupList(personGroupData, 22);
			} else if (mCurrentLoadingStyle == 1) {
				// Load-more relies on the list already holding at least one group. For example,
				// with 20 items whose last markerid is 9, a new first item with markerid 9 at
				// index 20 gets "markhide".
				now_position = mGroupListData.size();
				temp = mGroupListData.get(now_position-1).getMarkerid();
			}
			
			mGroupListData.addAll(personGroupList);
			int listSize = mGroupListData.size();
			if (mNeedHeadViewPosition == null) {
				mNeedHeadViewPosition = new HashMap<Integer, String>();
			}
			
			for (int i = now_position; i < listSize; i++) {
				PersonGroupData personData = mGroupListData.get(i);
				long con_markerid = personData.getMarkerid();
				if(con_markerid == temp){
					mNeedHeadViewPosition.put(i, "markhide");
				}else {
					mNeedHeadViewPosition.put(i, personData.getMarkername());
				}
				
				temp = con_markerid;
			}
			
			mGroupListAdapter.setmNeedHeadViewPosition(mNeedHeadViewPosition, true);
			mGroupListAdapter.refreshListAdapter();
		} else if (groupCount == 0) {
			// An empty first page empties the list and its cache and shows the create-group
			// prompt.
			if (mCurrentLoadingStyle == 0) {
				if (mGroupListData != null && !mGroupListData.isEmpty()) {
					mGroupListData.clear();
					mDynamicCache.deleteGroupListCache(22);
				}
				switchLayout(STATE_NO_DATA);
			} else if (mCurrentLoadingStyle == 1) {
				if (mGroupListData != null && !mGroupListData.isEmpty()) {
					// The footer is added as non-selectable, and pull-from-end is switched off so
					// no further pages are requested.
					mGroupListView.addFooterView(mOverGroupFootView, null, false);
					mGroupListView.handEventComplete();
					mGroupListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}

		}

	}
	
	/******************************************** 加载地图数据 *****************************************/
	
	private void loadingBesideGroupMapData() {
		if(!isExit){
			getMapLongtLat();
			new GetData(mContext).getBesideGroupMapList(Config.beside_group_map_url(), 
					mLongitude, mLatitude,leftlongt,toplat,rightlongt,bottomlat, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LogSystem.d(TAG, "loadingBesideGroupData=onSuccess=" + content);
					BesidePersonGroupListHandler handler = new BesidePersonGroupListHandler(mContext);
					BesidePersonGroupListResponse resp = handler.parseToBean(content);
					loadBesideMapGroupDataFinish(resp);
				}
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				public void onFinish() {
					super.onFinish();
					LogSystem.d(TAG, "loadingBesideGroupData=onFinish=" + mCurrentLoadingStyle);
				}
			});
		}
		
	}

	/**
	 * Error and empty responses leave the current markers and mMapGroupData unchanged. Groups are
	 * copied into a new list so mMapGroupData does not share the response array.
	 */
	private void loadBesideMapGroupDataFinish(BesidePersonGroupListResponse resp) {
		LogSystem.d(TAG, "loadBesideGroupDataFinish response  =" + resp);
		if (resp == null || resp.status != 200) {
			return;
		}

		List<PersonGroupData> personGroupList = new ArrayList<PersonGroupData>();
		personGroupList.addAll(Arrays.asList(resp.data));
		if (personGroupList.size() > 0) {
			mMapGroupData.clear();
			mMapGroupData.addAll(personGroupList);
			convergeMapData(personGroupList);
		}
	}
	
	/**
	 * Hands the groups and half the marker's pixel size to the inherited overload, then calls
	 * refreshData, which draws whatever mapData holds. An empty list or an exiting activity does
	 * nothing.
	 */
	public void convergeMapData(List<PersonGroupData> personPersonData) {
		if(!isExit && personPersonData.size() >= 1){
			PersonGroupData personData = personPersonData.get(0);
			MapViewHolder mMapViewHolder = new MapViewHolder();
			mMapViewHolder.mMapGroupView = LayoutInflater.from(this).inflate(R.layout.beside_item_search_groupmap, null);
			mMapViewHolder.mMapGroupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mMapViewHolder.mMapbackView = (ImageView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_back);
			mMapViewHolder.mMapPortraituri = (ImageView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_img);
			mMapViewHolder.mMapGroupName = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_name);
			mMapViewHolder.mMapGroupMenber = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_menber);
			mMapViewHolder.mMapNum = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_num);
			mMapViewHolder.mMapGroupName.setText(personData.getGroupname());
			mMapViewHolder.mMapGroupMenber.setText(String.valueOf(personData.getMembers()));
			
			mMapViewHolder.mMapbackView.setBackgroundResource(R.drawable.beside_discovery_map_group_top);
			mMapViewHolder.mMapNum.setVisibility(View.VISIBLE);
			mMapViewHolder.mMapNum.setText(String.valueOf(1));
		
			// getDimension returns pixels as a float; the cast truncates and the halving is
			// integer division, e.g. 81 becomes 40.
			int width = (int) getResources().getDimension(R.dimen.beside_person_map_width);
			int height = (int) getResources().getDimension(R.dimen.beside_person_map_height);
			convergeMapData(personPersonData,width/2,height/2);
			
			refreshData();
		}
		
    }
	
	/**
	 * The generation is bumped before the map is cleared, so portrait loads started for the
	 * removed markers do nothing when they finish. Each mapData entry becomes one marker at its
	 * first group's position, titled with the entry key that the click handlers look up. Several
	 * groups show a count badge; a single group shows the default portrait and no badge.
	 * getDrawable then loads the portrait in the background.
	 */
	private void refreshData(){
		
		if(!isExit){
			mMarkerGeneration++;
			if(mBaiduMap != null){
				mBaiduMap.clear();
			}
			
			for(Map.Entry<String,List<PersonGroupData>> entry:mapData.entrySet()){
				List<PersonGroupData> items = entry.getValue();
				// Each mapData list must hold at least one group.
				PersonGroupData itemData = items.get(0);
				double groupLatitude = itemData.lat;
				double groupLongitude = itemData.longt;
				MapViewHolder mMapViewHolder = new MapViewHolder();
				mMapViewHolder.mMapGroupView = LayoutInflater.from(this).inflate(R.layout.beside_item_search_groupmap, null);
				mMapViewHolder.mMapGroupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mMapViewHolder.mMapbackView = (ImageView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_back);
				mMapViewHolder.mMapPortraituri = (ImageView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_img);
				mMapViewHolder.mMapGroupName = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_name);
				mMapViewHolder.mMapGroupMenber = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_menber);
				mMapViewHolder.mMapNum = (TextView) mMapViewHolder.mMapGroupView.findViewById(R.id.beside_map_group_num);
				mMapViewHolder.mMapGroupName.setText(itemData.getGroupname());
				mMapViewHolder.mMapGroupMenber.setText(String.valueOf(itemData.getMembers()));
				if(entry.getValue().size() > 1){
					mMapViewHolder.mMapbackView.setBackgroundResource(R.drawable.beside_discovery_map_group_top);
					mMapViewHolder.mMapNum.setVisibility(View.VISIBLE);
					mMapViewHolder.mMapNum.setText(String.valueOf(entry.getValue().size()));
				}else{
					mMapViewHolder.mMapPortraituri.setBackgroundResource(R.drawable.beside_contact_default);
					mMapViewHolder.mMapbackView.setBackgroundResource(R.drawable.beside_discovery_map_group_single_top);
					mMapViewHolder.mMapNum.setVisibility(View.GONE);
				}
				
				LatLng point = new LatLng(groupLatitude,groupLongitude);
				// The marker icon is a snapshot of the inflated view, so later changes to the view
				// need a new marker.
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mMapViewHolder.mMapGroupView);
				// 构建MarkerOption，用于在地图上添加Marker
				MarkerOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmap)
				.zIndex(9).title(entry.getKey());
				// 在地图上添加Marker，并显示
				Overlay overlay = mBaiduMap.addOverlay(option);
				getDrawable(overlay,point, entry.getKey(), itemData.getPortraiturl(), entry.getValue().size(),itemData.getGroupname(),String.valueOf(itemData.getMembers()),mMapViewHolder);
			}
		}
		
	}
	
	
	/**
	 * Runs only for a portrait URI that is not blank after trimming. The rounded image loads into
	 * the holder's own ImageView. Once it finishes, the placeholder marker is swapped for a new
	 * snapshot of the updated view at the same position and title. A failed load leaves the
	 * placeholder in place.
	 */
	public void getDrawable(final Overlay overlay, final LatLng latLng,final String groupId, String portraitUri,int count,final String groupName,final String groupNumber,final MapViewHolder mapHolder) {
		if(!TextUtils.isEmpty(portraitUri.trim())){
			LogSystem.d("ImageLoader", "getDrawable uri = " + portraitUri);
			DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
			// Captured at request time. For example, markers drawn at generation 3 start loads; a
			// pan redraws at generation 4; a late callback from 3 then returns without touching
			// the map, whose old overlays clear() already removed.
			final int generation = mMarkerGeneration;
			mImageFetcher.loadImage(portraitUri, mapHolder.mMapPortraituri, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					LogSystem.e("ImageLoader", "onLoadingFailed  ....");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					LogSystem.d("ImageLoader", "onLoadingComplete  ....");
					mapHolder.mMapGroupName.setText(groupName);
					mapHolder.mMapGroupMenber.setText(groupNumber);
					if (generation != mMarkerGeneration) {
						return;
					}
					// Removing the placeholder first stops two markers sharing one position.
					overlay.remove();
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mapHolder.mMapGroupView);
					// 构建MarkerOption，用于在地图上添加Marker
					MarkerOptions option = new MarkerOptions()
					.position(latLng)
					.icon(bitmap)
					.zIndex(9).title(groupId);
					// 在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}


	/**
	 * STATE_NO_DATA hides the list, map, switch button and panel and shows the create-group
	 * prompt. STATE_NORMAL hides the prompt, error layout and panel and shows the switch button,
	 * but leaves list and map visibility to the current mode. Both error states change nothing in
	 * map mode, so a map view is never covered by the error layout.
	 */
	private void switchLayout(int state) {
		switch (state) {
		case STATE_NO_DATA:// 无群数据
			groupCreatLayout.setVisibility(View.VISIBLE);
			mGroupListView.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			groupErrorLayout.setVisibility(View.GONE);
			turnTypebtn.setVisibility(View.GONE);
			convergeLayout.setVisibility(View.GONE);
			break;
		case STATE_NORMAL:// 正常显示列表
			groupCreatLayout.setVisibility(View.GONE);
			groupErrorLayout.setVisibility(View.GONE);
			turnTypebtn.setVisibility(View.VISIBLE);
			convergeLayout.setVisibility(View.GONE);
			break;
		case STATE_ERROR_NO_NETWORK:
			if(!searchType){
				groupCreatLayout.setVisibility(View.GONE);
				mGroupListView.setVisibility(View.GONE);
				groupErrorLayout.setVisibility(View.VISIBLE);
				groupErrorTextView.setText(R.string.toast_networkbad);
				turnTypebtn.setVisibility(View.GONE);
				convergeLayout.setVisibility(View.GONE);
			}
			break;
		case STATE_ERROR:
			if(!searchType){
				groupCreatLayout.setVisibility(View.GONE);
				mGroupListView.setVisibility(View.GONE);
				groupErrorLayout.setVisibility(View.VISIBLE);
				groupErrorTextView.setText(R.string.toast_serverbad);
				turnTypebtn.setVisibility(View.GONE);
				convergeLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// REORDER_TO_FRONT brings an existing person-search activity forward instead of stacking a
		// new one.
		if (id == R.id.beside_search_title_person) {
			Intent int_broadcast = new Intent();
			int_broadcast.setClass(this, BesideSearchPersonActivity.class);
			int_broadcast.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(int_broadcast);
		} else if (id == R.id.beside_search_title_broadcast) {
		} else if (id == R.id.beside_view_title_right_id) {
			Intent int_filter = new Intent();
			int_filter.setClass(this, BesideSearchFilterActivity.class);
			// The filter result comes back through onActivityResult with
			// REQUEST_CODE_FILTER_GROUP.
			int_filter.putExtra("filtertpye", 2);
			startActivityForResult(int_filter, REQUEST_CODE_FILTER_GROUP);
			BesideInitUtil.reportWrapper(161500022);
		} else if (id == R.id.beside_activity_group_no_data_btn) {
			// Opens a generic text-entry screen configured for a group name of at most 10
			// characters; the entered name returns as the "data" extra.
			Intent intent = new Intent();
			intent.setClass(this, DescActivity.class);
			intent.putExtra("extra_title_name", "创建群");
			intent.putExtra("extra_right_title_name", "确定");
			intent.putExtra("extra_hint", "请输入群昵称");
			intent.putExtra("extra_name", "群昵称");
			intent.putExtra("extra_length", "10");
			startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);
		} else if (id == R.id.beside_search_group_turn_type_btn) {
			// The branch tests the old mode and searchType is flipped at the end. Returning to the
			// list refreshes only when the inherited needRefreshList flag is set, and clears it.
			// Entering the map re-shows mMapView, which STATE_NO_DATA or onPause may have hidden.
			if (searchType) {
				mGroupListView.setVisibility(View.VISIBLE);
				mMapViewParent.setVisibility(View.GONE);
				convergeLayout.setVisibility(View.GONE);
				turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
				if (needRefreshList) {
					needRefreshList = false;
					releaseToRefershListView();
				}
				mTitleRightItemView.setVisibility(View.VISIBLE);
				BesideInitUtil.reportWrapper(161500020);
			} else {
				mGroupListView.setVisibility(View.GONE);
				mMapViewParent.setVisibility(View.VISIBLE);
				if(mMapView.getVisibility() == View.GONE){
					mMapView.setVisibility(View.VISIBLE);
				} 
				turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
				mTitleRightItemView.setVisibility(View.INVISIBLE);
				BesideInitUtil.reportWrapper(161500021);
			}
			searchType = !searchType;
		}else if(id == R.id.beside_searchgroup_converge_btn){
			// Also restores the 200dp height, undoing the full-height expansion from the swipe-up
			// gesture.
			convergeLayout.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = convergeLayout.getLayoutParams();
			layoutParams.height = dip2px(200);
			convergeLayout.setLayoutParams(layoutParams);
			BesideInitUtil.reportWrapper(161500029);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			LogSystem.d(TAG, "onActivityResult,requestCode = " + requestCode);
			switch (requestCode) {
			case REQUEST_CODE_FILTER_GROUP:
				// The old cache was fetched with the previous radius, so it is dropped before the
				// refreshed list loads. A result without the extra gives distance 0.
				mDynamicCache.deleteGroupListCache(22);
				distance = data.getIntExtra(GROUPDISTENCE, 0);
				releaseToRefershListView();
				break;
			case REQUEST_CODE_CREATE_GROUP:
				String name = data.getStringExtra("data");
				BesideInitUtil.reportWrapper(161500031);
				createGroup(name);
				break;
			}
		}
	}

	/**
	 * A null name sends nothing, and a failed request is silently ignored.
	 */
	private void createGroup(String name) {
		if(name != null){
			new GetData(mContext).createGroup(Config.create_group_url(), name, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					createGroupFinish(content);
				}

				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	private void createGroupFinish(String content) {
		// 创建群组回调
		BesideJsonHandler<CreateGroupResponse> handler = new BesideJsonHandler<CreateGroupResponse>(BesideSearchGroupActivity.this, CreateGroupResponse.class);
		CreateGroupResponse resp = handler.parseToBean(content);
		// A non-200 status with a message shows that message. Any other response shows the first
		// data entry's errormsg when data is non-empty. For example, status 500 with an empty
		// errormsg falls to the second branch.
		if (resp.status != 200 && !TextUtils.isEmpty(resp.errormsg)) {
			ToastUtils.showLongToast(BesideSearchGroupActivity.this, resp.errormsg);
		} else {

			if (!resp.data.isEmpty()) {
				ToastUtils.showShortToast(BesideSearchGroupActivity.this, resp.data.get(0).errormsg);
			}
		}
	}

	/**
	 * Same panel-or-open logic as the marker click listener, but it does not check for an unknown
	 * key, so markName must exist in mapData.
	 */
	@Override
	public void onOverItemClick(String markName) {
		convergeData.clear();
		convergeData.addAll(mapData.get(markName));
		
		
		if(convergeData.size() > 1){
			if(convergeHead == null){
				convergeHead = new HashMap<Integer, String>();
			}
			long temp = -1;
			for(int i = 0 ; i < convergeData.size() ; i++){
				PersonGroupData personData = convergeData.get(i);
				long con_markerid = personData.getMarkerid();
				if(con_markerid == temp){
					convergeHead.put(i, "markhide");
					temp = con_markerid;
				}else{
					convergeHead.put(i, personData.getMarkername());
					temp = con_markerid;
				}
			}
			convergeAdaptre.setmNeedHeadViewPosition(convergeHead, true);
			convergeLayout.setVisibility(View.VISIBLE);
			convergeAdaptre.notifyDataSetChanged();
			BesideInitUtil.reportWrapper(161500030);
			BesideInitUtil.reportWrapper(161500028);
		}else {
			jumpGroupPage(convergeData.get(0));
			BesideInitUtil.reportWrapper(161500027);
		}
	}
	
	/**
	 * Every map status change reloads groups for the new view; the bounds come from getMapLongtLat
	 * inside loadingBesideGroupMapData, not from the arguments.
	 */
	@Override
	public void onMapViewStatusChange(double left,double top) {
		loadingBesideGroupMapData();
	}
	
	
	@Override
	public void onMapViewClick() {
		convergeLayout.setVisibility(View.GONE);
		 BesideInitUtil.reportWrapper(161500029);
	}

	/**
	 * Holds one inflated marker layout, so getDrawable's callback can fill in the portrait and
	 * text and snapshot the view again.
	 */
	class MapViewHolder{
		private View  mMapGroupView;
		private ImageView mMapbackView;
		private ImageView mMapPortraituri;
		private TextView mMapGroupName;
		private TextView mMapGroupMenber;
		private TextView mMapNum;
	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity from the DataMonitor singleton before the superclass teardown.
		DataMonitor.getInstance().unregisterListener(this);
		if (mMapView != null) {
		}
		super.onDestroy();
	}

	/**
	 * Pauses the map, then hides the map views; onResume shows them again for the current mode.
	 */
	@Override
	protected void onPause() {
		if(mMapView != null){
            mMapView.onPause();
        }
		mMapViewParent.setVisibility(View.GONE);
		mMapView.setVisibility(View.GONE);
		super.onPause();

	}

	/**
	 * Reapplies the visibility for the mode in searchType, since onPause hid the map and its
	 * parent regardless of mode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        if(mMapView != null){
            mMapView.onResume();
        }
		if(searchType){
			mGroupListView.setVisibility(View.GONE);
			mMapViewParent.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.VISIBLE);
			turnTypebtn.setVisibility(View.VISIBLE);
			turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_list);
			mTitleRightItemView.setVisibility(View.INVISIBLE);
		}else{
			mGroupListView.setVisibility(View.VISIBLE);
			mMapViewParent.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			turnTypebtn.setBackgroundResource(R.drawable.beside_discovery_switch_btn_map);
			mTitleRightItemView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null) {
		}
	}
}
