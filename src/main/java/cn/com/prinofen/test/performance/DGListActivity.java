/*
 * Lists the discussion groups owned by the current user and returns the tapped one to the caller.
 * onCreate starts an AsyncQueryHandler query on the dgroup provider, sorted by group_name.
 * onQueryComplete hands the cursor to a DGroupListAdapter, which is built on the first result and
 * fed the new cursor afterwards. The activity is passed to the adapter as click listener, and
 * onClick reads the tapped row's tag to put the group's uri, name and id into the result intent.
 * onDestroy cancels the pending query and releases the adapter.
 */
package cn.com.prinofen.test.performance;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.adapter.DGroupListAdapter;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PullDownRefreshListView;

/**
 * 
 * 选择讨论组 对于多方会话进行测试
 * 
 */
public class DGListActivity extends BaseActivity implements View.OnClickListener {

	private PullDownRefreshListView mListView;
	
	private DGroupListAdapter mAdapter;

	private GroupListQueryHandler mAsyncQueryHandler;

	/**
	 * Ties the started query to its completion callback and to cancelOperation in onDestroy.
	 */
	private static final int TOKEN_QUERY_GD_LIST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gp_list);
		setTitle(R.string.select_dg_title);
		mListView = (PullDownRefreshListView) this.findViewById(R.id.dg_listView);
		searchDgListByDB();
	}

	/**
	 * 查询本地数据库 讨论组信息
	 */
	private void searchDgListByDB() {
		String[] columns = new String[] { "_id",
				"group_name", "group_uri",
				"version", "group_id",
				"msg_receive_policy" };
		String where = "ower_id" + "=?";
		mAsyncQueryHandler = new GroupListQueryHandler(getContentResolver());
		// The query runs off the main thread, and the owner id goes in as a selection argument
		// rather than being joined into the where string.
		mAsyncQueryHandler.startQuery(TOKEN_QUERY_GD_LIST, null,
				ProviderUris.dgroupUri, columns, where, new String[] { Account2
						.getUserId()
						+ "" }, "group_name" + " ASC");
	}

	@Override
	protected void onDestroy() {
		if (mAsyncQueryHandler != null) {
			// Cancels the query if it has not run yet; a result that still arrives is dropped by
			// the identity check in onQueryComplete, because the field is cleared here.
			mAsyncQueryHandler.cancelOperation(TOKEN_QUERY_GD_LIST);
			mAsyncQueryHandler = null;
		}
		if (mAdapter != null) {
			mAdapter.destory();
			mAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Relies on the adapter having tagged each row view with its GroupViewHolder; a view
		// without that tag would fail the cast or give a null holder.
		final DGroupListAdapter.GroupViewHolder holder = (DGroupListAdapter.GroupViewHolder) v.getTag();
		String uri = holder.info.accountName;
		String name = holder.info.nodeName;
		int id = holder.info.serverId;
		// Reuses the launching intent as the result, so the caller's own extras come back along
		// with the three group extras.
		Intent data = getIntent();
		data.putExtra("discussGroupUri", uri);
		data.putExtra("discussGroupName", name);
		data.putExtra("discussGroupId", id);
		setResult(RESULT_OK, data);
		finish();
	}

	private class GroupListQueryHandler extends AsyncQueryHandler {

		public GroupListQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// A handler that is no longer current (cleared in onDestroy) owns nothing, so its
			// cursor is closed here rather than handed to the adapter.
			if (mAsyncQueryHandler != this) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			switch (token) {
			case TOKEN_QUERY_GD_LIST:
				updateAdapter(cookie, cursor);
				break;
			}
		}

		private void updateAdapter(Object cookie, Cursor cursor) {
			if (mAdapter == null) {
				mAdapter = new DGroupListAdapter(
						DGListActivity.this, cursor, mListView,
						DGListActivity.this);
				mListView.setAdapter(mAdapter);
			} else {
				// Later results swap the adapter's cursor instead of building a new adapter, so
				// the list view stays bound to one adapter.
				mAdapter.changeCursor(cursor);
			}
		}
	}
}
