/*
 * Lists third-party apps recorded in the openapi content provider in two grids. Rows with
 * open_status "1" go in one grid and rows with "2" in the other, each ordered by
 * last_operate_time. onCreate first hands a root-fetch action to sendAction, then queries both
 * grids and binds item clicks. Each cell shows the icon and name looked up from the row's
 * open_package, and tapping a cell opens OpenApiAppInfoActivity with the row id as a string extra.
 * onDestroy closes both adapters' cursors.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 *  添加第三方应用界面
 *  
 */


public class OpenApiAppAddActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Key for the row id passed to OpenApiAppInfoActivity, which reads it back through this same
	 * constant.
	 */
	public static final String EXTRA_API_ID = "cn.com.prinofen.OpenApiAddActivity.EXTRA_API_ID";
	
	private GridView mGridViewAvailable = null;
	private GridView mGridViewDone = null;
	private OpenApiAdapter mAdapterAvaliable = null;
	private OpenApiAdapter mAdapterDone = null;
	private Context mContext = null;
	private Button mOpenApiMore = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.debug) DebugLog.log("OpenApiAppAddActivity-->onCreate");
		mContext = this;
		setContentView(R.layout.activity_openapi_add);
		setTitle(R.string.activity_openapi_list_title);
		
		mGridViewDone = (GridView) findViewById(R.id.openapi_gridview_done);
		mGridViewAvailable = (GridView) findViewById(R.id.openapi_gridview_available);
		mOpenApiMore = (Button) findViewById(R.id.button_openapi_add_more);
		mOpenApiMore.setOnClickListener(this);
		
		getOpenApiRoot();
		doInitGridView();
		doBindListener();
	}
	
	private void doInitGridView(){
		/* 查询第三方应用数据库 */
		try {
			// Status "1" rows feed the done grid; the status is passed as a bound selection
			// argument rather than written into the selection text.
			Cursor cursor = this.getContentResolver().query(
					ProviderUris.openapiUri, null,
					"open_status = ?",
					new String[] { "1" }, "last_operate_time");
			// The adapter keeps this cursor and it is closed in onDestroy through closeCursor. If
			// the query throws, the adapter stays null and the grid is given a null adapter.
			if (mAdapterDone == null) {
				mAdapterDone = new OpenApiAdapter(mContext, cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mGridViewDone.setAdapter(mAdapterDone);
		
		try {
			// Same query with status "2", feeding the available grid.
			Cursor cursor = this.getContentResolver().query(
					ProviderUris.openapiUri, null,
					"open_status = ?",
					new String[] { "2" }, "last_operate_time");
			if (mAdapterAvaliable == null) {
				mAdapterAvaliable = new OpenApiAdapter(mContext, cursor);
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mGridViewAvailable.setAdapter(mAdapterAvaliable);
	}
	
	/** 获取第三方应用根目录 */
	private void getOpenApiRoot(){
		Intent actionIntent = new Intent("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_ROOT");
		this.sendAction(actionIntent);
	}
	
	/** 更新第三方应用列表 */
	private void updateOpenApiList(){
		Intent actionIntent = new Intent("cn.com.prinofen.logic.OpenApiLogic.ACTION_GET_OPEN_API_LIST");
		this.sendAction(actionIntent);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_openapi_add_more:
			// The list-update action is sent before the full list screen is started.
			updateOpenApiList();
			Intent intent = new Intent();
			intent.setClass(this, OpenApiAppListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void doBindListener(){
		mGridViewAvailable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(OpenApiAppAddActivity.this,
						OpenApiAppInfoActivity.class);
				// On a CursorAdapter, getItemId returns the row's _id value. It is turned into a
				// string because the info screen reads the extra with getString and binds it into
				// its "_id = ? " query.
				intent.putExtra(EXTRA_API_ID,
						"" + mAdapterAvaliable.getItemId(position));
				startActivity(intent);
			}
			
		});
		
		mGridViewDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(OpenApiAppAddActivity.this,
						OpenApiAppInfoActivity.class);
				intent.putExtra(EXTRA_API_ID, "" + mAdapterDone.getItemId(position));
				startActivity(intent);
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// An adapter may be null if its query threw in doInitGridView, hence both checks.
		if(mAdapterDone != null) {
			mAdapterDone.closeCursor();
		}
		if(mAdapterAvaliable != null) {
			mAdapterAvaliable.closeCursor();
		}
		super.onDestroy();
		if(DebugLog.debug) DebugLog.log("OpenApiAppAddActivity-->destroy");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.debug) DebugLog.log("OpenApiAppAddActivity-->onResume");
	}
	
	class OpenApiAdapter extends CursorAdapter{
		
		public OpenApiAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The icon and label come from the installed package named in open_package, not from
			// other columns of the row.
			String packageName = cursor.getString(cursor.getColumnIndex(
					"open_package"));
			holder.img.setImageDrawable(NetworkUtil.getAppIcon(OpenApiAppAddActivity.this, packageName));
			holder.title.setText(NetworkUtil.getAppName(OpenApiAppAddActivity.this, packageName));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The view is inflated with no parent. The holder caches the two child views, so
			// bindView avoids findViewById on each recycled cell.
			View view = inflater.inflate(R.layout.item_openapi_info_gridview,
					null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.openapi_grid_img);
			holder.title = (TextView) view.findViewById(R.id.openapi_grid_title);
			view.setTag(holder);
			return view;
		}
		
		public void closeCursor() {
			Cursor cursor = getCursor();
			// Null or already closed cursors are skipped, so calling this twice is harmless.
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		private class ViewHolder {
			private ImageView img;
			private TextView title;
		}
	}
}
