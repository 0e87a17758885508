/*
 * Shows people near the user on a Baidu map, groups close ones into clustered markers, and opens a
 * person's page or appointment detail when one is picked. After the map loads, a center point
 * comes from state or the location manager, and the visible corners, center and user id are sent
 * to the server. The returned list is kept, grouped by on-screen distance into mAllMapData, and
 * drawn as one marker per group titled with its key; marker taps look the group up by that title.
 * Panning past half a screen refetches around a new center, while a zoom change of a level or more
 * only regroups.
 */
package com.obvalin.beside.ui.activity.date;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideAroundPersonManager;
import com.obvalin.beside.manager.LocationManager;
import com.obvalin.beside.model.Appointment;
import com.obvalin.beside.model.AroundPersonData;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.PopMenuDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BesideAroundPersonMapFragment extends Fragment implements
		OnClickListener {

	private String TAG = BesideAroundPersonMapFragment.class.getSimpleName();
	/**
	 * Request code for the filter web page; onActivityResult only reads filter extras when the
	 * result carries this code.
	 */
	public static final int REQUEST_MAP_FILTER = 10010;
	/**
	 * Geographic center that server queries are built around; null until the location manager
	 * answers or a pan moves it, and loads are only started once it is set.
	 */
	protected LatLng mCenterPoint;
	/**
	 * Zoom level at the last regrouping, compared with the new zoom to decide whether a zoom alone
	 * warrants regrouping.
	 */
	private float mCurrentZoom;
	private LinearLayout convergeLayout;
	private GridView convergeView;
	/**
	 * Built over mPersonData itself, so clearing and refilling that list and calling
	 * notifyDataSetChanged updates the grid.
	 */
	private BesidePersonConvergeAdapter convergeAdapter;
	private ImageView convergeBtn;
	private MapView mapView;
	private BaiduMap baiduMap;
	private Button mPersonFilter;
	private Button mPersonShare;
	private Button mRightBtnCancel;
	private View mRightBtnView;

	private BesideAroundPersonActivity mActivity;
	private BesideAroundPersonManager mPersonManager;
	private LocationManager mLocationManager;

	/**
	 * Request parameters used when no filter has been chosen; loadMapPersonFromServer writes
	 * corner, user and center entries into it in place.
	 */
	private Map<String, String> mMapData = new HashMap<String, String>();
	/**
	 * Last person list returned by the server, kept so a zoom change can regroup without a new
	 * request.
	 */
	private List<AroundPersonData> mMapDataList = new ArrayList<AroundPersonData>();
	/**
	 * Members of the tapped cluster shown in the grid; the grid adapter reads this same list.
	 */
	private ArrayList<AroundPersonData> mPersonData = new ArrayList<AroundPersonData>();

	/**
	 * Clusters keyed by the user id of the person that started each one; the key is also the
	 * marker title.
	 */
	private Map<String, List<AroundPersonData>> mAllMapData = new HashMap<String, List<AroundPersonData>>();

	/**
	 * Filter values from the filter page; once it holds any entry it is used for every later
	 * request instead of mMapData.
	 */
	private Map<String, String> mFilterData = new HashMap<String, String>();

	private ProgressDialogF mLoadingProgressDialog;
	private Dialog mDialogCleanPosition;
	private AlertDialogF.Builder cleanPositionBuilder;
	private PopMenuDialog mMoreDialog;

	/**
	 * Main-thread handler for the delayed first load; onDestroy clears its queue so a pending load
	 * does not run after the fragment is gone.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Counter bumped on each redraw; an avatar callback captured under an older value is ignored
	 * so it cannot add a marker to a cleared map.
	 */
	private int mMarkerGeneration;

	
	private ImageFetcher mImageFetcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
	}

	/**
	 * Must be called before onCreateView, which builds the adapter and dialogs from mActivity; the
	 * cast requires a BesideAroundPersonActivity, and both managers come from its engine.
	 */
	public void setActivity(Activity activity) {
		mActivity = (BesideAroundPersonActivity) activity;
		mPersonManager = mActivity.mEngine
				.getManager(BesideAroundPersonManager.class);
		mLocationManager = mActivity.mEngine
				.getManager(LocationManager.class);
	}

	/**
	 * Requests only when a filter exists and a center is known, since loadMapPersonFromServer
	 * reads the center without checking it.
	 */
	public void updateFilterResult() {
		if (mFilterData.size() > 0 && mCenterPoint != null) {
			loadMapPersonFromServer(mFilterData);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-empty value replaces a key, so a filter field returned blank keeps the value
		// chosen earlier; for example picking only a new age leaves an earlier sex filter in
		// place.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQUEST_MAP_FILTER) {
				// 筛选结果
				Bundle extras = data.getExtras();
				if (extras == null || extras.size() < 1) {
					return;
				}
				String sex = extras.getString("sex");
				if (!TextUtils.isEmpty(sex)) {
					mFilterData.put("sex", sex);
				}
				String age = extras.getString("age");
				if (!TextUtils.isEmpty(age)) {
					mFilterData.put("age", age);
				}

				String updateTime = extras.getString("updatetime");
				if (!TextUtils.isEmpty(updateTime)) {
					mFilterData.put("updatetime", updateTime);
				}
				String type = extras.getString("type");
				if (!TextUtils.isEmpty(type)) {
					mFilterData.put("type", type);
				}

				updateFilterResult();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds three dialogs from mActivity: the popup menu behind the title's right button, the
	 * confirmation for clearing the user's position, and the loading indicator.
	 */
	private void initDialog() {
		mRightBtnView = mActivity.getLayoutInflater().inflate(
				R.layout.beside_dialog_popmenu_clean_position, null);
		mPersonFilter = (Button) mRightBtnView
				.findViewById(R.id.beside_activity_person_filter);
		mPersonFilter.setOnClickListener(this);
		mPersonShare = (Button) mRightBtnView
				.findViewById(R.id.beside_activity_person_share);
		mPersonShare.setOnClickListener(this);
		mRightBtnCancel = (Button) mRightBtnView
				.findViewById(R.id.beside_activity_person_right_button_cancel);
		mRightBtnCancel.setOnClickListener(this);

		mMoreDialog = new PopMenuDialog(mActivity,
				R.style.beside_share_dynamic_dialog_style);
		mMoreDialog.setContentView(mRightBtnView, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mMoreDialog.setCanceledOnTouchOutside(true);
		mMoreDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the menu, by back or an outside touch, sends this report id through
				// BesideInitUtil.
				BesideInitUtil.reportWrapper(161400005L);
			}
		});
		mMoreDialog.setCancelable(true);

		// 清除发布信息dialog
		cleanPositionBuilder = new AlertDialogF.Builder(mActivity);
		cleanPositionBuilder.setTitle(getString(R.string.besidegroup_dialog_clean_title_warn));
		cleanPositionBuilder.setCancelable(true);
		cleanPositionBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog covers the clearPosition request; success closes the
						// whole activity, failure only removes the dialog.
						showProgressDialog();
						mPersonManager
								.clearPosition(new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);
										hideProgressDialog();
										mActivity.finish();
									}

									@Override
									public void onFailure(int statusCode) {
										super.onFailure(statusCode);
										hideProgressDialog();
									}
								});
					}
				});
		cleanPositionBuilder.setNegativeButton(R.string.beside_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideProgressDialog();
					}
				});
		mDialogCleanPosition = cleanPositionBuilder.create();
		mDialogCleanPosition.setCanceledOnTouchOutside(true);
		mDialogCleanPosition.setCancelable(true);

		// 加载loading
		mLoadingProgressDialog = new ProgressDialogF(mActivity);
		mLoadingProgressDialog.setIndeterminate(true);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// Indeterminate and not closed by outside touches, so it stays until hideProgressDialog is
		// called.
		mLoadingProgressDialog.setMessage(R.string.activity_broadcastlist_progress_dialog_body);
	}

	/**
	 * Guarded on null and showing state, so repeated calls are no-ops and calls before initDialog
	 * do nothing.
	 */
	private void showProgressDialog() {
		if (mLoadingProgressDialog != null
				&& !mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
	}

	private void hideProgressDialog() {
		if (mLoadingProgressDialog != null
				&& mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.dismiss();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.beside_layout_around_person_map_main, container,
				false);
		setTitle(rootView);
		mapView = (MapView) rootView
				.findViewById(R.id.beside_searchperson_baiduMapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// Starts at zoom 14 and records the applied level as the baseline for later zoom
		// comparisons.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.setMapStatus(msu);
		mapView.showZoomControls(true);
		mCurrentZoom = baiduMap.getMapStatus().zoom;

		convergeLayout = (LinearLayout) rootView
				.findViewById(R.id.beside_searchperson_gridview_linear);
		convergeView = (GridView) rootView
				.findViewById(R.id.beside_searchperson_gridview_id);
		convergeAdapter = new BesidePersonConvergeAdapter(mActivity,
				mPersonData);
		convergeBtn = (ImageView) rootView
				.findViewById(R.id.beside_searchperson_gridview_btn);
		convergeBtn.setOnClickListener(this);
		convergeView.setAdapter(convergeAdapter);
		convergeView.setOnTouchListener(new OnTouchListener() {
			private float y1 = 0;
			private float y2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y1 = event.getY();
				case MotionEvent.ACTION_UP:
					y2 = event.getY();
					break;
				}
				// An upward drag of more than 30 pixels, for example down at y 400 and up at y
				// 350, expands the grid container to full height once and consumes the event;
				// otherwise the grid scrolls normally.
				if (y1 - y2 > 30) {
					y1 = 0;
					y2 = 0;
					LayoutParams layoutParams = convergeLayout
							.getLayoutParams();
					if (layoutParams.height != LayoutParams.MATCH_PARENT) {
						layoutParams.height = LayoutParams.MATCH_PARENT;
						convergeLayout.setLayoutParams(layoutParams);
						return true;
					}
				}
				return false;
			}
		});
		convergeView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bounds check keeps a tap from reading past a list that was refilled after the
				// grid last drew.
				if (position < mPersonData.size()) {
					goToPersonalOrDate(mPersonData.get(position));
				}
			}
		});
		// marker点击
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The marker title is the cluster key, so the tapped cluster is copied into
				// mPersonData; a group of two or more opens the grid, one person opens directly,
				// and a missing key does nothing.
				mPersonData.clear();
				if (mAllMapData.get(marker.getTitle()) != null) {
					mPersonData.addAll(mAllMapData.get(marker.getTitle()));
				}
				if (mPersonData.size() > 1) {
					convergeLayout.setVisibility(View.VISIBLE);
					convergeAdapter.notifyDataSetChanged();
				} else if (!mPersonData.isEmpty()) {
					goToPersonalOrDate(mPersonData.get(0));
				}
				// Returning true consumes the tap so the map's own marker handling does not also
				// run.
				return true;
			}
		});
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Both the old center and the new target are projected to screen pixels so the pan
				// can be measured against the screen width.
				if (mapStatus != null && mapStatus.target != null
						&& mCenterPoint != null) {
					LatLng currMapPoint = mapStatus.target;
					// 当前缩放级别
					float currZoom = mapStatus.zoom;
					// 位于mapview的中心点的“经纬度”表述转换为mapview的内部坐标xy表述
					Point oldCenterMapXy = baiduMap.getProjection()
							.toScreenLocation(mCenterPoint);
					// 位于mapview的移动后新位置坐标点的“经纬度”表述转换为mapview的内部坐标xy表述
					Point currCenterMapXy = baiduMap.getProjection()
							.toScreenLocation(currMapPoint);
					// 移动未超过屏幕宽度的一半时只在缩放变化时重新聚类，否则重新确定中心点
					if ((Math.abs(oldCenterMapXy.x - currCenterMapXy.x) <= mActivity.mScreenWidth / 2)
							&& (Math.abs(oldCenterMapXy.y - currCenterMapXy.y) <= mActivity.mScreenWidth / 2)) {
						// A small pan regroups only when zoom moved by a full level or more, for
						// example 14 to 15.2; a change of 0.5 keeps the current markers and
						// baseline.
						if (Math.abs(mCurrentZoom - currZoom) >= 1) {
							updateMapData(mMapDataList);
							mCurrentZoom = currZoom;
						}
					} else {
						LogSystem.i(TAG, "--->> onMapStatusChangeFinish");
						// 重新确定中心点
						mCenterPoint = currMapPoint;
						loadMapPersonFromServer(mFilterData);
					}
				}
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

		});
		// 地图点击回调
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				convergeLayout.setVisibility(View.GONE);
			}
		});

		baiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// A known center loads at once; otherwise the location manager supplies one, and
				// on failure the center stays null so neither this path nor later pans start a
				// load.
				if (mCenterPoint != null) {
					loadMapPersonFromServer(mFilterData);
				} else {
					LogSystem.i(TAG, "--->> onMapLoaded() centerPoint=null.");
					mLocationManager.getLongLatFromBaidu(new BaseManager.LoadDataListener<com.obvalin.beside.model.Marker>() {

						@Override
						public void onFinish(final List<com.obvalin.beside.model.Marker> data) {
							if (data != null && !data.isEmpty()) {
								// Only the first returned marker is used as the user's position
								// and the new center.
								double longt = data.get(0).longt;
								double lat = data.get(0).lat;
								LogSystem.i(TAG,String.format("--->> longt=%s, lat=%s", longt, lat));
								MyLocationData locData = new MyLocationData.Builder().direction(100)
										.latitude(lat)
										.longitude(longt)
										.build();
								baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(LocationMode.NORMAL, true, null));
								baiduMap.setMyLocationData(locData);
								// 地图加载成功后才可进行地图事件的相关操作
								LatLng latLng = new LatLng(lat, longt);
								mCenterPoint = latLng;
								MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
								baiduMap.animateMapStatus(msu);

								// The fetch runs three seconds later, so getMapLongtLat reads the
								// corners from whatever view the map shows then rather than before
								// the animation.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										loadMapPersonFromServer(mFilterData);
									}
								}, 3000);
							}
						}

						@Override
						public void onFailed(String code) {
							mCenterPoint = null;
						}
					});
				}
			}
		});
		initDialog();
		return rootView;
	}

	/**
	 * An entry with at least one appointment opens the first appointment's url in the web view;
	 * any other entry opens the user's personal page, and either way the grid is hidden first.
	 */
	private void goToPersonalOrDate(AroundPersonData dataPerson) {
		convergeLayout.setVisibility(View.GONE);
		// 如果是约会发布的信息，则跳转到详情去，反之跳转到用户详情
		List<Appointment> appointment = dataPerson.appointments;
		if (appointment != null && appointment.size() > 0) {
			Intent mIntent = new Intent(mActivity, DateWebViewActivity.class);
			mIntent.putExtra("wv_url", appointment.get(0).url);
			mIntent.putExtra("wv_title",
					mActivity.getString(R.string.beside_date_detail_title));
			mIntent.putExtra("wv_type", "type_detail");
			startActivity(mIntent);
		} else {
			jumpPersonPage(dataPerson.userid);
		}
	}

	/**
	 * The title's right button is routed to onClick, which opens the popup menu.
	 */
	private void setTitle(View rootView) {
		View titleView = rootView
				.findViewById(R.id.beside_layout_widget_title_bar);
		View btnBack = titleView.findViewById(R.id.beside_linearlayout_left);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});
		TextView title = (TextView) titleView
				.findViewById(R.id.beside_textview_title);
		title.setText(R.string.find_navigation_beside_person_prompt);
		View btnRight = titleView.findViewById(R.id.beside_view_title_right_id);
		btnRight.setOnClickListener(this);
	}

	/**
	 * Caches a grid cell's avatar and appointment badge so a recycled cell skips the lookups.
	 */
	static class ViewHolder {

		ImageView portraiView;

		ImageView dateView;
	}

	/**
	 * Grid adapter over the list passed in, which here is mPersonData, so it always reflects the
	 * tapped cluster.
	 */
	class BesidePersonConvergeAdapter extends BaseAdapter {
		private Activity activity;
		private ArrayList<AroundPersonData> convergeList;
		private ImageFetcher mImageFetcher;

		public BesidePersonConvergeAdapter(Activity context,
				ArrayList<AroundPersonData> personData) {
			activity = context;
			convergeList = personData;
			mImageFetcher = BesideInitUtil.getBesideInitUtilInstance().getImageFetcher();
		}

		@Override
		public int getCount() {
			return (convergeList.size() > 0) ? convergeList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (convergeList.size() > 0) ? convergeList.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			// The item id is the person's user id.
			return (convergeList.size() > 0) ? convergeList.get(position).userid
					: 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.beside_item_search_personconverge,
								null);
				holder.dateView = (ImageView) convertView
						.findViewById(R.id.beside_converge_person_date);
				holder.portraiView = (ImageView) convertView
						.findViewById(R.id.beside_converge_person_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AroundPersonData dataPerson = convergeList.get(position);
			
			//添加默认图片，图片网址改变变换成圆角头像
			DisplayImageOptions opt = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
			// Loads the avatar with rounded options, showing the default contact image until the
			// image arrives.
			mImageFetcher.loadImage(dataPerson.portraituri, holder.portraiView, opt, null);

			// 判断日程
			List<Appointment> appointment = dataPerson.appointments;
			// The badge appears only when the person has at least one appointment.
			if (appointment != null && appointment.size() > 0) {
				holder.dateView.setVisibility(View.VISIBLE);
			} else {
				holder.dateView.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	// 跳转到个人主页
	public void jumpPersonPage(long userId) {
		convergeLayout.setVisibility(View.GONE);
		Intent mIntent = new Intent(mActivity, PersonalPageActivity.class);
		mIntent.putExtra("extra_userid", userId);
		mActivity.startActivity(mIntent);
	}

	// 服务器获取地图数据
	private void loadMapPersonFromServer(Map<String, String> filterData) {
		if (filterData == null || filterData.size() <= 0) {
			filterData = mMapData;
		}
		// 获取当前地图的四角经纬度
		Map<String, String> mapLongtData = getMapLongtLat();
		if (mapLongtData != null) {
			filterData.putAll(mapLongtData);
		}
		// 添加本人id及中心点经纬度
		filterData.put("userid", Account.getUserId() + "");
		filterData.put("longt", mCenterPoint.longitude + "");
		filterData.put("lat", mCenterPoint.latitude + "");
		if (filterData != null && !filterData.isEmpty()) {
			mPersonManager.loadMapDataFromServer(filterData,
					new BaseManager.LoadDataListener<AroundPersonData>() {
						@Override
						public void onFinish(List<AroundPersonData> data) {
							// The kept copy lets a later zoom change regroup without asking the
							// server again.
							mMapDataList.clear();
							mMapDataList.addAll(data);
							updateMapData(data);
						}

						@Override
						public void onFailed(String code) {

						}
					});
		}
	}

	private void textData(Map<String, String> map) {
		map.clear();
		map.put("toplat", "40.079503");
		map.put("leftlongt", "116.389573");
		map.put("bottomlat", "39.986685");
		map.put("rightlongt", "116.457494");
		map.put("userid", "123456789");
		map.put("longt", "116.423544");
		map.put("lat", "40.038628");
	}

	/**
	 * 重绘地图，更新数据
	 */
	private void updateMapData(List<AroundPersonData> data) {
		int mapWidth = (int) mActivity.getResources().getDimension(
				R.dimen.beside_person_map_width);
		int mapHeight = (int) mActivity.getResources().getDimension(
				R.dimen.beside_person_map_height);
		// 以图标宽高的一半作为聚类距离
		int maxCheckWidth = mapWidth / 2;
		int maxCheckHeight = mapHeight / 2;
		// 重构地图,并将当前地图显示数据重新进行聚类
		rebuildMap(data, maxCheckWidth, maxCheckHeight);
		refreshMapData();
	}

	/**
	 * 重构地图
	 */
	private void rebuildMap(List<AroundPersonData> data, int maxCheckWidth,
			int maxCheckHeight) {
		// Greedy grouping: each person is compared, in screen pixels, with the first member of
		// every existing cluster and joins the first one found within both limits, else starts a
		// new cluster keyed by its user id. With limits 40 and 40, a person at 130,120 joins a
		// cluster whose first member is at 100,100, while one at 140,100 does not since 40 is not
		// below 40.
		mAllMapData.clear();
		for (AroundPersonData tmpData : data) {
			Boolean isOnePoint = true;
			double longt = tmpData.longt;
			double lat = tmpData.lat;
			LatLng ll = new LatLng(lat, longt);
			Point currentCenterMapXy = baiduMap.getProjection().toScreenLocation(ll);
			// HashMap iteration order decides which near cluster is tried first when several are
			// in range.
			for (Map.Entry<String, List<AroundPersonData>> entry : this.mAllMapData
					.entrySet()) {
				double chkLongt = entry.getValue().get(0).longt;
				double chkLat = entry.getValue().get(0).lat;
				LatLng chkLl = new LatLng(chkLat, chkLongt);
				Point chkCenterMapXy = baiduMap.getProjection()
						.toScreenLocation(chkLl);
				if (Math.abs(chkCenterMapXy.x - currentCenterMapXy.x) < maxCheckWidth
						&& Math.abs(chkCenterMapXy.y - currentCenterMapXy.y) < maxCheckHeight) {
					entry.getValue().add(tmpData);
					isOnePoint = false;
					break;
				}
			}
			if (isOnePoint) {
				List<AroundPersonData> person = new ArrayList<AroundPersonData>();
				person.add(tmpData);
				// A second person with the same user id who starts a new cluster replaces the
				// earlier cluster under that key.
				this.mAllMapData.put(String.valueOf(tmpData.userid), person);
			}
		}
	}

	/**
	 * 更新地图数据
	 */
	private void refreshMapData() {
		// Bumped before clearing so avatar loads from the previous drawing no longer match and are
		// dropped.
		mMarkerGeneration++;
		if (baiduMap != null) {
			// Clearing removes every overlay, so each redraw rebuilds all markers from
			// mAllMapData.
			baiduMap.clear();
		}
		for (Map.Entry<String, List<AroundPersonData>> entry : mAllMapData
				.entrySet()) {
			// Each marker sits at its cluster's first member and shows that member's avatar.
			AroundPersonData mPersonData = entry.getValue().get(0);
			double lat = mPersonData.lat;
			double longt = mPersonData.longt;
			// 动态生成标注View
			View item = mActivity.getLayoutInflater().inflate(
					R.layout.beside_item_search_personmap, null);
			// 设置View显示样式so layout_width="wrap_content"
			// layout_height="wrap_content" is not work!
			item.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout mPersonMapAll = (LinearLayout) item
					.findViewById(R.id.beside_map_person_all);
			ImageView mPersonMapView = (ImageView) item
					.findViewById(R.id.beside_map_person_view);
			TextView mPersonNumber = (TextView) item
					.findViewById(R.id.beside_map_person_number);
			ImageView mPersonMapDate = (ImageView) item
					.findViewById(R.id.beside_map_person_date);
			// A group shows the count badge on the group pin; a single person shows the default
			// avatar on the single pin until the real one loads.
			if (entry.getValue().size() > 1) {
				mPersonMapAll
						.setBackgroundResource(R.drawable.beside_discovery_map_pin);
				mPersonNumber.setVisibility(View.VISIBLE);
				mPersonNumber.setText(String.valueOf(entry.getValue().size()));
			} else {
				mPersonMapView
						.setBackgroundResource(R.drawable.beside_contact_default);
				mPersonMapAll
						.setBackgroundResource(R.drawable.beside_discovery_map_pin_single);
				mPersonNumber.setVisibility(View.GONE);
			}
			// 判断聚类里的点是否有约会发布的信息
			boolean haveDate = false;
			// The date badge shows if any member of the cluster has an appointment.
			for (AroundPersonData data : entry.getValue()) {
				List<Appointment> appointment = data.appointments;
				if (appointment != null && appointment.size() > 0) {
					haveDate = true;
				}
			}
			if (haveDate == true) {
				mPersonMapDate.setVisibility(View.VISIBLE);
			} else {
				mPersonMapDate.setVisibility(View.GONE);
			}
			LatLng ll = new LatLng(lat, longt);
			// The marker icon is a snapshot of the inflated view, so later changes to that view
			// need a new marker to appear.
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(item);
			MarkerOptions option = new MarkerOptions().position(ll).icon(bdA)
					.zIndex(9).title(entry.getKey());
			Overlay marker = baiduMap.addOverlay(option);
			// The marker is drawn first with the placeholder and then replaced when the avatar
			// arrives.
			getPortraituri(marker, ll, entry.getKey(),mPersonData.portraituri, mPersonMapView, item);
		}
	}

	/**
	 * Loads the avatar into the ImageView inside the off-screen marker view, then swaps the old
	 * overlay for a new one made from the updated view at the same position and title, so marker
	 * taps still find the cluster. A blank uri or failed load leaves the placeholder marker in
	 * place.
	 */
	public void getPortraituri(final Overlay oldOverlay, final LatLng latLng,final String oldEntityId,
			String uri, final ImageView view, final View currView) {
		final int generation = mMarkerGeneration;
		if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(uri.trim())) {
			LogSystem.d("ImageLoader", "getDrawable uri = " + uri);
			
			//添加默认图片，图片网址改变变换成圆角头像
			DisplayImageOptions opt = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
			
			mImageFetcher.loadImage(uri, view, opt,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View targetView) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View targetView, FailReason failReason) {
							LogSystem.e("ImageLoader", "onLoadingFailed  ....");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View targetView, Bitmap bm) {
							LogSystem.d("ImageLoader", "onLoadingComplete  ....");

							// A redraw since this load started means oldOverlay was already
							// cleared and the map shows newer clusters, so nothing is added.
							if (generation != mMarkerGeneration) {
								return;
							}
							oldOverlay.remove();
							BitmapDescriptor bdA = BitmapDescriptorFactory
									.fromView(currView);
							MarkerOptions option = new MarkerOptions()
									.position(latLng).icon(bdA).zIndex(9)
									.title(oldEntityId);
							baiduMap.addOverlay(option);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View targetView) {

						}
					});
		}
	}

	/**
	 * 获取地图当前屏幕的四角经纬度
	 */
	public Map<String, String> getMapLongtLat() {
		Projection projection = baiduMap.getProjection();
		Map<String, String> dataMap = new HashMap<String, String>();
		LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
		LatLng bottomRight = projection.fromScreenLocation(new Point(mActivity.mScreenWidth,
				mActivity.mScreenHeight));
		if (topLeft != null && bottomRight != null) {
			dataMap.put("toplat", topLeft.latitude + "");
			dataMap.put("leftlongt", topLeft.longitude + "");
			dataMap.put("bottomlat", bottomRight.latitude + "");
			dataMap.put("rightlongt", bottomRight.longitude + "");
		}
		return dataMap;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the fragment's resume and destroy forwarded to it.
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.beside_searchperson_gridview_btn) {
			convergeLayout.setVisibility(View.GONE);
		} else if (id == R.id.beside_view_title_right_id) {
			if (!mMoreDialog.isShowing()) {
				mMoreDialog.show();
			}
		} else if (id == R.id.beside_activity_person_filter) {
			Intent intent = new Intent(mActivity,
					DateWebViewActivity.class);
			// The filter page's address comes from the activity's list fragment, and its answer
			// returns through onActivityResult under REQUEST_MAP_FILTER.
			intent.putExtra("wv_url",
					mActivity.mListFragment.mFilterUrl);
			intent.putExtra("wv_title",
					mActivity.getString(R.string.beside_date_filter_title));
			intent.putExtra("wv_type", "type_filter");
			startActivityForResult(intent, REQUEST_MAP_FILTER);
			mMoreDialog.dismiss();
		} else if (id == R.id.beside_activity_person_share) {
			mMoreDialog.dismiss();
			cleanPositionBuilder.show();
		} else if (id == R.id.beside_activity_person_right_button_cancel) {
			mMoreDialog.dismiss();
		}
	}
}
