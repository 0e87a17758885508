/*
 * Base screen for map-based search: it registers itself as a data listener, records the display
 * size, sets up the Baidu map at zoom 14 and turns map gestures into empty hook methods that
 * subclasses override. A pan of more than half a screen from mCenterPoint calls
 * onMapViewStatusChange with the new centre. A zoom change of one level or more calls
 * onMapRefreshData. convergeMapData groups items by pixel distance into mapData. getMapLongtLat
 * turns the screen corners into the visible latitude and longitude bounds. The back key first
 * hides convergeLayout and only leaves the screen when it is already hidden.
 */
package com.obvalin.beside.ui.activity.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataListener;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseBesideSearchMapActivity extends BaseActivity implements
		DataListener
{
	
	private final static String TAG = BaseBesideSearchMapActivity.class
			.getSimpleName();
	
	protected MapView mMapView = null;
	
	/**
	 * Clusters built by convergeMapData; each key is the user id of the cluster's first item, and
	 * element 0 of each list is that anchor item.
	 */
	protected Map<String, List<PersonGroupData>> mapData = new HashMap<String, List<PersonGroupData>>();
	
	protected LinearLayout convergeLayout;
	
	protected View mMapViewParent;
	
	public boolean searchType = false;
	
	protected BaiduMap mBaiduMap;
	
	protected BaiduMap.OnMapStatusChangeListener mapStatusChangeListener;
	
	/**
	 * Zoom level at the last refresh; the status listener compares against it to detect a change
	 * of at least one level.
	 */
	protected float mCurrentZoom;
	
	/**
	 * Reference centre for pan detection; the status listener projects it to the screen on every
	 * map status change.
	 */
	protected LatLng mCenterPoint = null;
	
	protected Button turnTypebtn;
	
	public final static int GET_DATA_LOADING_FRESH = 0;
	
	public final static int GET_DATA_LOADING_MORE = 1;
	
	/**
	 * Display width and height in pixels from getScreen; getMapLongtLat uses them as the
	 * bottom-right screen corner.
	 */
	protected float width;
	
	protected float height;
	
	/**
	 * Visible map bounds in degrees, written by getMapLongtLat.
	 */
	protected double leftlongt;
	
	protected double rightlongt;
	
	protected double toplat;
	
	protected double bottomlat;
	
	protected boolean needRefreshList = true;
	
	protected TextView textMiddlePerson;
	
	protected TextView textMiddleGroup;
	
	protected TextView textMiddleBroadcast;
	
	protected double mLatitude;
	
	protected double mLongitude;
	
	protected LocationClient client;
	
	/**
	 * Set false in onCreate and onResume, and true in onPause and onTitleBackPressed.
	 */
	protected boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isExit = false;
		DataMonitor.getInstance().registerDataListener(this);
		getScreen();
		mSharedPreferences = this.getSharedPreferences(
				"beside_perference", Context.MODE_PRIVATE);
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		isExit = false;
		BesideInitUtil.getBesideInitUtilInstance().addSearchActivity(this);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	/**
	 * Precondition: mMapView and mBaiduMap are set before this call, since both are used straight
	 * away. Sets zoom 14 and installs the status, click and load listeners that forward to the
	 * hook methods below.
	 */
	public void initMapType()
	{
		mMapView.setLongClickable(true);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		mMapView.showZoomControls(true);
		// Reads back the zoom the map actually reports, so the first one-level comparison starts
		// from the applied state.
		mCurrentZoom = mBaiduMap.getMapStatus().zoom;
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
				{
					
					@Override
					public void onMapStatusChangeStart(MapStatus status)
					{
						
					}
					
					@Override
					public void onMapStatusChangeFinish(MapStatus status)
					{
						
					}
					
					@Override
					public void onMapStatusChange(MapStatus mapStatus)
					{
						LatLng lng = mapStatus.target;
						float zoom = mapStatus.zoom;
						// Both points are projected to screen pixels, so the pan threshold is
						// measured in pixels, not degrees.
						Point mPoint = mBaiduMap.getProjection().toScreenLocation(
								mCenterPoint);
						Point mLngPoint = mBaiduMap.getProjection().toScreenLocation(
								lng);
						
						// Moved more than half a screen: new center, otherwise only react to zoom changes
						if (Math.abs(mPoint.x - mLngPoint.x) > mScreenWidth / 2
								|| Math.abs(mPoint.y - mLngPoint.y) > mScreenHeight / 2)
						{
							// Example: on a 1080-pixel-wide screen a 600-pixel horizontal drag
							// exceeds 540, so the target becomes the new centre and later pans are
							// measured from it.
							mCenterPoint = lng;
							double disX = Math.abs(mPoint.x - mLngPoint.x);
							double disY = Math.abs(mPoint.y - mLngPoint.y);
							onMapViewStatusChange(mCenterPoint.longitude,
									mCenterPoint.latitude);
						}
						else
						{
							// Only whole-level changes count: 14 to 14.6 does nothing, while 14 to
							// 15.1 refreshes and stores 15.1 as the new reference.
							if (Math.abs(mCurrentZoom - zoom) >= 1)
							{
								
								onMapRefreshData();
								mCurrentZoom = zoom;
							}
						}
						
					}
				});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			
			@Override
			public boolean onMapPoiClick(MapPoi poi)
			{
				// Returning false leaves POI taps unhandled here.
				return false;
			}
			
			@Override
			public void onMapClick(LatLng lng)
			{
				onMapViewClick();
			}
		});
		
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback()
		{
			
			@Override
			public void onMapLoaded()
			{
				onMapFinish();
			}
		});
		
	}
	
	/**
	 * Hook for subclasses, called on a map tap; empty here.
	 */
	public void onMapViewClick()
	{
		
	}
	
	/**
	 * Hook called with the new centre after a pan of more than half a screen; empty here.
	 */
	public void onMapViewStatusChange(double lng, double lat)
	{
		
	}
	
	/**
	 * Hook called from the map's loaded callback; empty here.
	 */
	public void onMapFinish()
	{}
	
	/**
	 * Hook called when the zoom moves a whole level away from mCurrentZoom; empty here.
	 */
	public void onMapRefreshData()
	{
		
	}
	
	/**
	 * Hook that receives a mapData key; empty here.
	 */
	public void onOverItemClick(String mapKey)
	{
		
	}
	
	/**
	 * Groups items whose screen positions lie within disX/disY pixels of a group's first item.
	 */
	public void convergeMapData(List<PersonGroupData> temp, int disX,
			int disY)
	{
		// Each call rebuilds the clusters from scratch using the current projection, so results
		// depend on the zoom and position at call time.
		mapData.clear();
		for (PersonGroupData data : temp)
		{
			double lngt = data.longt;
			double latt = data.lat;
			
			LatLng lng = new LatLng(latt, lngt);
			Point mLngPoint = mBaiduMap.getProjection().toScreenLocation(lng);
			boolean insert = true;
			for (Map.Entry<String, List<PersonGroupData>> entry : mapData
					.entrySet())
			{
				
				// Distance is measured only against the cluster's anchor. Example with disX = disY
				// = 50 and an anchor at (100,100): an item at (140,130) joins, but one at
				// (160,100) starts a new cluster.
				double mLngt = entry.getValue().get(0).longt;
				double mLatt = entry.getValue().get(0).lat;
				LatLng mLng = new LatLng(mLatt, mLngt);
				Point mLatLngPoint = mBaiduMap.getProjection().toScreenLocation(
						mLng);
				if ((Math.abs(mLatLngPoint.x - mLngPoint.x) < disX)
						&& (Math.abs(mLatLngPoint.y - mLngPoint.y) < disY))
				{
					entry.getValue().add(data);
					insert = false;
					// The first matching cluster in HashMap iteration order wins, so an item near
					// several anchors has no fixed cluster.
					break;
				}
			}
			
			if (insert)
			{
				List<PersonGroupData> dataList = new ArrayList<PersonGroupData>();
				dataList.add(data);
				// A later anchor with the same user id replaces the earlier entry and its list.
				mapData.put(String.valueOf(data.getUserid()), dataList);
			}
			
		}
	}
	
	@Override
	protected void onTitleBackPressed()
	{
		// Flags the exit, finishes the search activities and stops the location client only if it
		// is running.
		isExit = true;
		BesideInitUtil.getBesideInitUtilInstance().finishSearchActivity();
		if (mLocationClient != null && mLocationClient.isStarted())
		{
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}
	
	public void getScreen()
	{
		DisplayMetrics dm = null;
		Display display = null;
		dm = new DisplayMetrics();
		display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	
	/**
	 * Maps screen (0,0) to the left longitude and top latitude, and (width,height) to the right
	 * longitude and bottom latitude. If a conversion returns null, it stops and the remaining
	 * fields keep their earlier values.
	 */
	public void getMapLongtLat()
	{
		Projection projection = mBaiduMap.getProjection();
		if (mMapView == null || projection == null)
		{
			return;
		}
		
		LatLng latlong = projection.fromScreenLocation(new Point(0, 0));
		if (latlong != null)
		{
			leftlongt = latlong.longitude;
			toplat = latlong.latitude;
		}
		else
		{
			return;
		}
		latlong = projection.fromScreenLocation(new Point((int) width,
				(int) height));
		if (latlong != null)
		{
			rightlongt = latlong.longitude;
			bottomlat = latlong.latitude;
		}
		else
		{
			return;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 ignores auto-repeat while the key is held. The back key is consumed
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (convergeLayout.getVisibility() == View.VISIBLE)
			{
				convergeLayout.setVisibility(View.GONE);
			}
			else
			{
				
				onTitleBackPressed();
			}
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public Bitmap getBitmapFromView(View v)
	{
		// Drops any old cache first so the bitmap reflects the view's current content.
		v.destroyDrawingCache();
		// UNSPECIFIED specs let the view measure at its natural size, so it can be rendered
		// without being attached to a layout.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		// The returned bitmap is the view's own drawing cache.
		Bitmap bmp = v.getDrawingCache(true);
		return bmp;
	}
	
	public int dip2px(float dpValue)
	{
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5,
		// which becomes 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	protected void onPause()
	{
		
		super.onPause();
		isExit = true;
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
