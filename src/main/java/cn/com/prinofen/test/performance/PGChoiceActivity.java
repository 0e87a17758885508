/*
 * Lets the user pick a group for a group message test: groups are loaded by an asynchronous query
 * into a list, and tapping a row returns that group's uri, version, nickname, status and sid to
 * the caller as the activity result. The query skips rows with identity 5 or an empty group_id.
 */
package cn.com.prinofen.test.performance;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.adapter.PgGroupListAdapter;
import cn.com.prinofen.store.ProviderUris;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * 选择测试群
 */
public class PGChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private QueryHandler mAsyncQueryHandler;
	private PgGroupListAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pggroup_choice);
		setTitle("选择测试群");
		mListView = (ListView) findViewById(R.id.group_choice_listView);
		mListView.setOnItemClickListener(this);
		doInit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values come from tags stored on each row view; status and sid are cast and unboxed to
		// int, so their tags have to be Integers.
		String uri = (String) view.getTag(R.id.tag_pg_uri);
		String version = (String) view.getTag(R.id.tag_pg_version);
		String nickName = (String) view.getTag(R.id.tag_pg_nickname);
		int status = (Integer) view.getTag(R.id.tag_pg_status);
		int sid = (Integer) view.getTag(R.id.tag_pg_sid);
		// The launching intent is reused as the result, so its original extras travel back along
		// with these.
		Intent intent = getIntent();
		intent.putExtra("uri", uri);
		intent.putExtra("version", version);
		intent.putExtra("nickName", nickName);
		intent.putExtra("status", status);
		intent.putExtra("sid", sid);
		PrinofenLog.info("pgtest_sid", sid + "," + uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void doInit() {
		String[] projections = { "_id", "name", "identity", "msg_receive_policy",
				"uri", "name", "version", "group_id", "portrait_crc" };
		mAsyncQueryHandler = new QueryHandler(this, getContentResolver());
		PrinofenLog.info("mAsyncQueryHandler", "mAsyncQueryHandler");
		// The result is delivered to onQueryComplete on the main thread, where this handler was
		// created.
		mAsyncQueryHandler.startQuery(0, null, ProviderUris.GROUP_URI, projections, "identity <> 5 and group_id <> ''", null,
				null);
	}

	private class QueryHandler extends AsyncQueryHandler {
		/**
		 * Weak so a pending query does not keep a closed screen alive.
		 */
		protected final WeakReference<PGChoiceActivity> activityRef;

		public QueryHandler(Context context, ContentResolver cr) {
			super(cr);
			activityRef = new WeakReference<PGChoiceActivity>((PGChoiceActivity) context);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			PGChoiceActivity activity = activityRef.get();
			PrinofenLog.info("mAsyncQueryHandler--end", "mAsyncQueryHandler--end");
			// A screen that is gone or finishing will never show the rows, so the cursor is closed
			// here instead of being handed to an adapter.
			if (activity == null || activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// The first result builds the adapter and attaches it to the list; any later result
			// only swaps the cursor.
			if (mAdapter == null) {
				mAdapter = new PgGroupListAdapter(PGChoiceActivity.this,
						cursor, mListView, null);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.changeCursor(cursor);
			}
		}
	}
}
