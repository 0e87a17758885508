/*
 * Shows the apps from the open-API content provider whose open_status is "0", ordered by
 * last_operate_time, in a cursor-backed list, and switches between the list with its hint and an
 * empty-state layout. doInitList queries once, wraps the cursor in MyAdapter and registers a
 * ContentObserver; on a data change it requeries on the main handler and recomputes visibility
 * through updateApp. Each row's button carries its row position as a tag, so onClick can move the
 * adapter cursor back to that row and open its downloadUrl. onDestroy has the adapter close the
 * cursor.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;

/**
 * Open API APP列表
 * 
 */
public class OpenApiAppListActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Created in doInitList before the observer, which uses it both as the observer's handler and
	 * to post the requery.
	 */
	private Handler mHandler;

	private LinearLayout mListEmpty;
	private TextView mListHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.enabled) {
			DebugLog.log("OpenApiAppListActivity-->onCreate");
		}
		setContentView(R.layout.activity_openapi_list);
		mListView = (ListView) findViewById(R.id.listview_openapi_List);
		mListEmpty = (LinearLayout) findViewById(R.id.openapi_app_list_empty);
		mListHint = (TextView) findViewById(R.id.openapi_applist_hint);
		doInitList();
	}

	private void doInitList() {
		try {
			// If this query or the adapter construction throws, the method returns early, so no
			// observer is registered and no adapter is set on the list.
			Cursor cursor = getContentResolver().query(ProviderUris.openapiUri, null, "open_status = ?",
					new String[] { "0" }, "last_operate_time");
			// startManagingCursor ties the cursor to the activity lifecycle.
			startManagingCursor(cursor);
			mHandler = new Handler();
			mAdapter = new MyAdapter(this, cursor);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The observer is registered only when the query returned a cursor.
		if (mAdapter.getCursor() != null) {
			mAdapter.getCursor().registerContentObserver(new ContentObserver(mHandler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The check skips a change notification that arrives after onDestroy
							// closed the cursor; requery refreshes the rows in place, then
							// updateApp re-evaluates the empty state.
							if (mAdapter.getCursor() != null && !mAdapter.getCursor().isClosed()) {
								mAdapter.getCursor().requery();
								updateApp();
							}
						}
					});
				}
			});
		}
		// Visibility is set once before the adapter is attached, so the empty layout shows at once
		// when no row matches.
		updateApp();
		mListView.setAdapter(mAdapter);
	}

	private void updateApp() {
		// Zero rows hides both the list and the hint and shows mListEmpty; one or more rows does
		// the reverse.
		if (mAdapter.getCursor().getCount() < 1) {
            mListView.setVisibility(View.GONE);
            mListHint.setVisibility(View.GONE);
            mListEmpty.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mListHint.setVisibility(View.VISIBLE);
            mListEmpty.setVisibility(View.GONE);
        }
	}

	/**
	 * 点击按钮打开应用下载地址
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_showapp_list:
			// The tag is the cursor position stored in bindView; getItem moves the shared cursor
			// to that position and returns it, so the column read comes from the clicked row.
			Cursor cursor = (Cursor) mAdapter.getItem((Integer) v.getTag());
			String downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
			NetworkUtil.openUrl(this, downloadUrl);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.closeCursor();
		}
		if (DebugLog.enabled) {
			DebugLog.log("OpenApiAppListActivity-->onDestroy");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.enabled) {
			DebugLog.log("OpenApiAppListActivity-->onResume");
		}
	}

	class MyAdapter extends CursorAdapter {
		public MyAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The holder was attached in newView, so a recycled row reuses its looked-up child
			// views.
			ViewHolder holder = (ViewHolder) view.getTag();
			int position = cursor.getPosition();

			String icon = cursor.getString(cursor.getColumnIndex("mainIcon"));

			holder.desc.setText(cursor.getString(cursor.getColumnIndex("open_desc")));
            String title = cursor.getString(cursor.getColumnIndex("open_name"));
			holder.name.setText(title);
			holder.button.setTag(position);

			// The icon is shown with the open-API public directory as options.key and the icon URL
			// as options.url, falling back to ams_app_default.
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.key = PrinofenConfig.getPublicDir(PrinofenConfig.openApiDir).getAbsolutePath();
			options.url = icon;
			ImageDisplayer.displayImage(context, icon, holder.image, options, R.drawable.ams_app_default);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_showapp_list, null);
			holder.image = (ImageView) view.findViewById(R.id.imgView_showapp_list);
			holder.name = (TextView) view.findViewById(R.id.text_title_showapp_list);
			holder.button = (Button) view.findViewById(R.id.button_showapp_list);
			// All row buttons share the activity as their click listener and are told apart only
			// by the position tag set in bindView.
			holder.button.setOnClickListener(OpenApiAppListActivity.this);
			holder.desc = (TextView) view.findViewById(R.id.text_desc_showapp_list);
			view.setTag(holder);
			return view;
		}

        /**
         * Closes only a cursor that exists and is still open, so a repeated call or an already
         * closed cursor does nothing.
         */
        public void closeCursor() {
            Cursor cursor = getCursor();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        class ViewHolder {
			ImageView image;
			TextView name;
			Button button;
			TextView desc;
		}
	}
}
