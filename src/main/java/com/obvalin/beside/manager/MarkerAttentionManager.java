/*
 * Holds the current user's followed landmarks, keyword search results and nearby landmarks,
 * loading each through an AsyncTask that calls GetData in the background and, in onPostExecute,
 * updates the cached fields and notifies DataMonitor with a numeric code. Getters return cached
 * data when their parameters match the last request; otherwise they start a task and return null,
 * so fresh results reach callers only through DataMonitor. The flags isMarking, isQuerying and
 * isCreating, plus the remembered request parameters, hold back repeated requests and are cleared
 * when a task finishes. setContext must be called before any task runs, since each task builds
 * GetData from mContext.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.MarkerResponse;
import com.obvalin.beside.model.Marker;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class MarkerAttentionManager {

	private static final String TAG = MarkerAttentionManager.class
			.getSimpleName();

	private Context mContext;


	/**
	 * Starts at -1 so the first getAttentionMarkers call fetches, unless Account.getUserId()
	 * itself returns -1.
	 */
	private long mLastQueryAttentionMarkerUserId = -1;
	private String lastQueryKeyword = "";

	/**
	 * Null until the first fetch or update; updateAttentionMarkerList refills this same list
	 * object rather than replacing it.
	 */
	public ArrayList<Marker> attentionMarkers;
	public ArrayList<Marker> queryMarkers;

	/**
	 * Parameters of the last create request, used by createALandmark to drop an identical request
	 * still in flight.
	 */
	private double lastCreateMarkLongitude = 0;
	private double lastCreateMarkLatitude = 0;
	private String lastCreateMarkName = "";

	private double lastLongitude;
	private double lastLatitude;

	private boolean isCreating;

	private boolean isQuerying;
	
	private boolean isMarking;

	private GetAroundMakerList mGetAroundMakerList;

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Matches by id only; returns false while attentionMarkers has not been loaded.
	 */
	public boolean isMarked(Marker o) {
		if (attentionMarkers != null) {
			for (Marker marker : attentionMarkers) {
				if (marker.id == o.id) {
					return true;
				}
			}
		}
		return false;
	}

	public void clearMyAttentionMarker() {
		if (attentionMarkers != null)
			attentionMarkers.clear();
	}

	public void signLandMark(final Marker marker) {
		// isMarking blocks a second toggle until SignLandMarkTask.onPostExecute clears it; the
		// repeat tap only gets a toast.
		if (isMarking) {
			ToastUtils.showShortToast(mContext, "亲,不可以重复点击哦");
			return ;
		}
		isMarking = true;
		new SignLandMarkTask(marker).execute();
	}

	class SignLandMarkTask extends AsyncTask<String, Void, Object[]> {

		private Marker marker;

		public SignLandMarkTask(Marker marker) {
			this.marker = marker;
		}

		@Override
		protected Object[] doInBackground(String... params) {
			com.obvalin.beside.json.response.MarkerResponse estcResponse = null;
			Object[] objects;
			try {
				LogSystem.d(TAG, "id : " + marker.id +"  before_status : " + marker.status);
				// The requested status flips the current one; changeMarkerStatus runs again below
				// on the same unchanged marker, so the returned marker gets that same flipped
				// status and the event is reported twice.
				int status = changeMarkerStatus(marker);
				GetData getData = new GetData(mContext);
				estcResponse = getData.signLandMark(String.valueOf(marker.id),
						String.valueOf(status));
				if (estcResponse != null && estcResponse.status == 200) {
					Marker _marker = estcResponse.data[0]; 
					_marker.status = changeMarkerStatus(marker);
					LogSystem.d(TAG, "id : " + _marker.id +"  after_status : " + _marker.status);
					// Result layout: index 0 is the updated marker or null, index 1 is true,
					// false, or the caught IOException.
					objects = new Object[] { _marker, true };
				} else {
					objects = new Object[] { null , false};
				}

			} catch (IOException e) {
				e.printStackTrace();
				objects = new Object[] { null , e };
			}
			return objects;
		}

		/**
		 * Example: status 0 reports 3271000001 and returns 1; any other value, such as 1 or 2,
		 * reports 3271000002 and returns 0.
		 */
		private int changeMarkerStatus(Marker marker) {
			int status;
			if (marker.status == 0) {
				BesideInitUtil.reportWrapper(3271000001l);
				status = 1;
			} else {
				BesideInitUtil.reportWrapper(3271000002l);
				status = 0;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			isMarking = false;
			// attentionMarkers changes only on success, yet listeners for codes 16 and 18 are
			// notified every time, 18 receiving the whole result array.
			if (result[0] != null) {
				updateAttentionMarker((Marker) result[0], ((Marker) result[0]).status);
			}
			DataMonitor.getInstance().notifyDataListener(
					16,
					1048577, attentionMarkers);

			DataMonitor.getInstance().notifyDataListener(
					18,
					1048577, result);
		}

	}

	public ArrayList<Marker> queryMarkersByKeyword(double longitude,
			double latitude, String name) {
		LogSystem.d(TAG, "坐标: " + longitude + " X " + latitude);
		// The cache is reused only for exactly equal coordinates and a stored keyword equal,
		// ignoring case, to the trimmed name; any difference starts a new query and returns null.
		if (lastLongitude == longitude && lastLatitude == latitude
				&& lastQueryKeyword.equalsIgnoreCase(name.trim())) {
			// Same request but no stored result yet: a new task starts only if isQuerying shows
			// none in flight.
			if (queryMarkers != null) {
				return queryMarkers;
			} else if (!isQuerying) {
				isQuerying = true;
				LogSystem.d(TAG, "query marker not first time");
				new QueryMarkersByKeyword().execute(
						String.valueOf(longitude), String.valueOf(latitude),
						name);
			}
		} else {
			LogSystem.d(TAG, "query marker first time");
			lastLongitude = longitude;
			lastLatitude = latitude;
			lastQueryKeyword = name;
			// Dropping the old results keeps a result for other parameters from being returned
			// while the new query is pending.
			queryMarkers = null;
			new QueryMarkersByKeyword().execute(String.valueOf(longitude),
					String.valueOf(latitude), name);
		}
		return null;
	}

	class QueryMarkersByKeyword extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			com.obvalin.beside.json.response.MarkerResponse estcResponse = null;
			Object object;
			try {
				GetData getData = new GetData(mContext);
				estcResponse = getData.queryLandmarksByKeyword(params[0],
						params[1], params[2]);
				if (estcResponse != null && estcResponse.status == 200) {
					// A new list is built on the background thread and stored in queryMarkers on
					// the main thread.
					ArrayList<Marker> markers = new ArrayList<Marker>();
					// An empty reply still yields a non-null empty list, so repeating the same
					// query returns it without refetching.
					if (estcResponse.data.length != 0)
						markers.addAll(Arrays.asList(estcResponse.data));
					object = markers;
				} else {
					// On a null or non-200 reply queryMarkers stays null, so the same query can
					// retry, and listeners for 17 get an Exception.
					object = new Exception("null");
				}

			} catch (IOException e) {
				e.printStackTrace();
				object = e;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isQuerying = false;
			if (result instanceof ArrayList) {
				queryMarkers = (ArrayList<Marker>) result;
			}
			DataMonitor.getInstance().notifyDataListener(
					17,
					1048577, result);
		}
	}

	public void createALandmark(String name, double longitude, double latitude) {
		// A request is dropped only if it matches the last one, ignoring case and surrounding
		// spaces in the name, while that one is still running; different parameters start another
		// task even during a create.
		if (lastCreateMarkName.equalsIgnoreCase(name.trim()) && lastCreateMarkLongitude == longitude && lastCreateMarkLatitude == latitude && isCreating ) {
			return ;
		}
		isCreating = true;
		lastCreateMarkName = name.trim();
		lastCreateMarkLongitude = longitude;
		lastCreateMarkLatitude = latitude;
		new CreateLandmarkTask().execute(name, String.valueOf(longitude),
				String.valueOf(latitude));
	}

	class CreateLandmarkTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			com.obvalin.beside.json.response.MarkerResponse estcResponse = null;
			Object obj;
			try {
				GetData getData = new GetData(mContext);
				estcResponse = getData.createLandMark(params[0], params[1],
						params[2]);
				// The result is the created marker on 200, the whole response on any other status,
				// or an Exception when nothing came back or the call threw.
				if (estcResponse != null ) {
					if (estcResponse.status == 200) {
						obj = estcResponse.data[0];
					} else {
						obj = estcResponse;
					}
				} else {
					obj = new Exception("null");
				}

			} catch (IOException e) {
				e.printStackTrace();
				obj = e;
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isCreating = false;
			DataMonitor.getInstance().notifyDataListener(
					19, 1048576,
					result);
		}

	}

	public ArrayList<Marker> getAttentionMarkers() {
		// Same user with a non-empty cache returns it; an empty or missing cache, or a different
		// user, starts a fetch and returns null, so an empty followed list is refetched on every
		// call.
		if (mLastQueryAttentionMarkerUserId == Account.getUserId()) {
			if (attentionMarkers != null && attentionMarkers.size() > 0) {
				LogSystem.d(TAG, "attentionMarkers is not null");
				return attentionMarkers;
			}
			new GetAttentionMarkerList().execute();
			return null;
		} else {
			mLastQueryAttentionMarkerUserId = Account.getUserId();
			new GetAttentionMarkerList().execute();
		}
		return null;
	}

	class GetAttentionMarkerList extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... del) {
			Object obj;
			com.obvalin.beside.json.response.MarkerResponse estcResponse = null;
			try {
				GetData getData = new GetData(mContext);
				estcResponse = getData.getAttentionMarkerList();
				if (estcResponse != null ) {
					if (estcResponse.status == 200) {
						obj = estcResponse.data;
					} else {
						// Errors become an IOException carrying the status code or "null".
						obj = new IOException(estcResponse.status + "");
					}
				} else {
					obj = new IOException("null");
				}

			} catch (IOException e) {
				e.printStackTrace();
				obj = e;
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A successful array is swapped for the rebuilt attentionMarkers list, so listeners
			// for 16 get an ArrayList on success and the IOException otherwise.
			if (result instanceof Marker[]) {
				result = updateAttentionMarkerList((Marker[]) result);
			}
			DataMonitor.getInstance().notifyDataListener(
					16,
					1048577, result);
		}
	}

	/**
	 * A non-zero status adds the marker unless its id is already present; zero removes the first
	 * entry with that id. When the list is still null it is created holding the marker, whatever
	 * the status.
	 */
	public synchronized void updateAttentionMarker(Marker marker, int status) {

		if (attentionMarkers == null) {
			attentionMarkers = new ArrayList<Marker>();
			attentionMarkers.add(marker);
			LogSystem.d(TAG, "updateAttentionMarker " + attentionMarkers.size());
		} else {
			if (status != 0) {

				boolean flag = true;
				for (Marker marker2 : attentionMarkers) {
					if (marker2.id == marker.id) {
						flag = false;
						break;
					}
				}
				if (flag == true) {
					attentionMarkers.add(marker);
				}
			} else {
				Marker temp = null;
				for (Marker marker2 : attentionMarkers) {
					if (marker2.id == marker.id) {
						temp =marker2;
						break;
					}
				}
				if (temp != null) {
					attentionMarkers.remove(temp);
				}
			}
			LogSystem.d(TAG, "最终关注地标集合大小是 : " + attentionMarkers.size());
		}

	}

	/**
	 * Clears and refills the existing list rather than replacing it, and sets status to 0 on each
	 * Marker object from the array, changing the caller's objects too.
	 */
	public ArrayList<Marker> updateAttentionMarkerList(Marker[] markers) {

		if (attentionMarkers == null) {
			attentionMarkers = new ArrayList<Marker>();
			for (Marker marker : markers) {
				marker.status = 0;
				attentionMarkers.add(marker);
			}
			LogSystem.d(TAG, "attentionMarkers size "
					+ attentionMarkers.size());
		} else {
			attentionMarkers.clear();
			for (Marker marker : markers) {
				marker.status = 0;
				attentionMarkers.add(marker);
			}
		}
		return attentionMarkers;
	}

	class GetAroundMakerList extends AsyncTask<Double, Void, Object> {
		/**
		 * Cleared by cancelGetAroundMakerRequest; checked before the network call and again in
		 * onPostExecute so a cancelled task delivers nothing.
		 */
		private boolean responseRequest = true;

		@Override
		protected Object doInBackground(Double... del) {
			Object obj = null;
			com.obvalin.beside.json.response.MarkerResponse estcResponse = null;
			try {
				if (responseRequest) {
					GetData getData = new GetData(mContext);
					estcResponse = getData.getMyAroundMakerList((double) del[0], (double) del[1]);
				}
				obj = estcResponse;
			} catch (IOException e) {
				e.printStackTrace();
				obj = e;
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (responseRequest) {
				if (result instanceof com.obvalin.beside.json.response.MarkerResponse) {
					if (((com.obvalin.beside.json.response.MarkerResponse) result).status == 200) {
						// On a 200 reply the array is stored in BesideInitUtil.mMarker, and
						// listeners for 37 get its first marker only when it holds at least one.
						BesideInitUtil.mMarker = ((com.obvalin.beside.json.response.MarkerResponse) result).data;
						if (BesideInitUtil.mMarker != null && BesideInitUtil.mMarker.length > 0) {
							DataMonitor.getInstance().notifyDataListener(
									37,
									1048577, BesideInitUtil.mMarker[0]);

						}
					}
				}
			}
		}
	}

	public void getAroundMakers(double latitude, double longitude) {
		// Each call replaces mGetAroundMakerList, so cancelGetAroundMakerRequest reaches only the
		// latest task. Latitude is passed first and reaches getMyAroundMakerList as del[0].
		mGetAroundMakerList = new GetAroundMakerList();
		mGetAroundMakerList.execute(latitude, longitude);
	}
	
	public void cancelGetAroundMakerRequest() {
		if (mGetAroundMakerList != null) {
			mGetAroundMakerList.responseRequest = false ; 
			mGetAroundMakerList.cancel(true);
		}
	}

}
