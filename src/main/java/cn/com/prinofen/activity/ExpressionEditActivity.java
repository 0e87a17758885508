/*
 * Shows installed and pending expression packages in one list and lets the user reorder the
 * installed ones in a drag list, then writes the new order back to the local package store.
 * Loading runs in stages: an action asks for the install list, an AsyncQueryHandler reads the shop
 * table, and a background HandlerThread merges local packages into
 * EmotionDownloadManager.emotionList and the other rows into emotionPendingList, after which
 * refreshList redraws on the UI thread. A reorder is committed only when sort mode is left, or
 * when the activity pauses while isExchanged is true.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.EmShopDragListAdapter;
import cn.com.prinofen.adapter.ExpressionEditAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.view.DragListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpressionEditActivity extends BaseActivity {
	/**
	 * Marks that the drag list order differs from emotionList; this class only clears it, in
	 * emSwapEm, after the order is committed.
	 */
	public static boolean isExchanged = false;
	public static boolean SortChanged = false;
	/**
	 * True while the drag list is shown; refreshList does nothing in this state so a reorder in
	 * progress is not overwritten.
	 */
	private boolean isdragable = false;
	EmModel em;

	EmShopDragListAdapter installAdapter;
	ExpressionEditAdapter Expressionadapter;
	ListView Expressionlistview;
	DragListView draglistView;
	/**
	 * Backing list for the normal list: installed entries first, then pending ones, rebuilt by
	 * refreshList.
	 */
	ArrayList<EmModel.EmExpression> mexpressions;

	private Handler mMyHandler;
	private emHandler mHandler;
	Button mButton;
	private TextView em_list_title;
	private HandlerThread mHandlerThread;

	/**
	 * Requests the install list with start 0 and the largest int as offset, then branches on the
	 * response code. Code 1 starts the shop query. Code -1, or a missing code, shows the failure
	 * toast. Code 2 shows the timeout toast. Any other code is ignored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DebugLog.enabled) {
			DebugLog.log("ExpressionManagerActivity-->onDestroy");
		}
		super.onCreate(savedInstanceState);

		BehaviorTally.recordTrace(160070163);
		em = new EmModel();
		setContentView(R.layout.activity_expression_manager_re);
		setTitle(getString(R.string.em_shop_edit_title));
		initView();
		Intent intent = new Intent(
				"cn.com.prinofen.logic.emojilogic.action_get_expression_install_list");
		intent.putExtra("cn.com.prinofen.logic.emojilogic.start", 0);
		intent.putExtra("cn.com.prinofen.logic.emojilogic.offset",
				Integer.MAX_VALUE);
		sendAction(intent, new BaseActivity.ActionCallback() {
			@Override
			public void callback(Intent aIntent) {
				if (aIntent
						.getAction()
						.equals("cn.com.prinofen.logic.emojilogic.action_get_expression_install_list")) {
					if (titleConnection.getVisibility() == View.VISIBLE) {
						titleConnection.setVisibility(View.INVISIBLE);
					}
					switch (aIntent.getIntExtra(
							"cn.com.prinofen.logic.emojilogic.action_response",
							-1)) {
					case -1:
						DialogToasts.makeToast(ExpressionEditActivity.this,
								getString(R.string.em_shop_edit_data_fail),
								Toast.LENGTH_LONG).show();
						break;
					case 1:
						startQueryEmshopStore();
						break;
					case 2:
						DialogToasts.makeToast(ExpressionEditActivity.this,
								getString(R.string.em_shop_edit_data_timeout),
								Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * Six hours is 6 * 3600 * 1000 = 21,600,000 ms. curDate is captured before the request and
	 * stored as the sync time only on status 200, so a failed request is retried on the next
	 * onStart.
	 */
	@Override
	protected void onStart() {
		final Date curDate = new Date(System.currentTimeMillis());
		// refresh the ruby status at most every six hours
		if (EmotionDownloadManager.lastSyncTime == null
				|| curDate.getTime()
						- EmotionDownloadManager.lastSyncTime.getTime() > 6 * 3600 * 1000) {
			Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_ruby_status");

			sendAction(intent, new BaseActivity.ActionCallback() {

				@Override
				public void callback(Intent aIntent) {
					if (aIntent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1) == 200) {
						EmotionDownloadManager.lastSyncTime = curDate;
						refreshList();
					}
				}

			});
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		refreshList();
		Expressionadapter.resetDownloadHandler();
		super.onResume();
	}

	/**
	 * Builds the sort button; fewer than two installed packages leaves nothing to reorder, so only
	 * a toast is shown. On leaving drag mode a pending reorder is committed first. refreshList
	 * runs after isdragable is already false, since it would otherwise skip the reload.
	 */
	private void initTitle() {
		titleConnection.setVisibility(View.VISIBLE);

		mButton = (Button) LayoutInflater.from(this).inflate(
				R.layout.button_submit, null);

		mButton.setText(getString(R.string.em_shop_edit_btn_sort));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (EmotionDownloadManager.emotionList.size() < 2) {
					DialogToasts.makeToast(ExpressionEditActivity.this,
							getString(R.string.em_shop_edit_toast),
							Toast.LENGTH_SHORT).show();
				} else {

					isdragable = !isdragable;
					if (isdragable) {
						BehaviorTally.recordTrace(160070145);
						em_list_title
								.setText(getString(R.string.em_shop_edit_content_sort));
						mButton.setText(getString(R.string.em_shop_edit_btn_ok));
						draglistView.setVisibility(View.VISIBLE);
						Expressionlistview.setVisibility(View.GONE);
					} else {
						BehaviorTally.recordTrace(160070146);
						mButton.setText(getString(R.string.em_shop_edit_btn_sort));
						em_list_title
								.setText(getString(R.string.em_shop_edit_content_normal));
						draglistView.setVisibility(View.GONE);
						Expressionlistview.setVisibility(View.VISIBLE);
						if (isExchanged) {
							updateInstallexpressions();
							emSwapEm();

						}
						refreshList();
					}

				}
			}
		});
		requestWindowTitle(true, mButton);
	}

	/**
	 * Copies the drag adapter's order back into emotionList, aligned at the tail. With 3 adapter
	 * items and 5 in emotionList, indices 4, 3 and 2 receive adapter items 2, 1 and 0, and indices
	 * 0 and 1 stay unchanged. It expects the adapter list to be no longer than emotionList.
	 */
	private void updateInstallexpressions() {
		int size = installAdapter.getDataList().size();
		int size1 = EmotionDownloadManager.emotionList.size();
		for (int i = 1; i <= size; i++) {
			EmotionDownloadManager.emotionList.set(size1 - i, installAdapter
					.getDataList().get(size - i));
		}
	}

	/**
	 * The drag adapter gets a shallow clone of emotionList, so moving rows there does not reorder
	 * emotionList until updateInstallexpressions copies them back.
	 */
	public void refreshList() {
		if (!isdragable) {
			mexpressions.clear();
			mexpressions.addAll(EmotionDownloadManager.emotionList);
			mexpressions.addAll(EmotionDownloadManager.emotionPendingList);
			Expressionadapter.setData(mexpressions);
			Expressionadapter.notifyDataSetChanged();
			ArrayList list = (ArrayList) EmotionDownloadManager.emotionList
					.clone();
			installAdapter.setData(list);
			installAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rewrites the stored package list in the current emotionList order: everything is deleted,
	 * then idnames are inserted from the last element to the first. An IOException on one insert
	 * is only logged, so that package is left out while the rest continue.
	 */
	private void emSwapEm() {
		FeixinEmShop.getInstance().deleteAllEmPkgs();
		for (int i = EmotionDownloadManager.emotionList.size() - 1; i >= 0; i--) {
			try {
				FeixinEmShop
						.getInstance()
						.insertEmPkgs(
								EmotionDownloadManager.emotionList.get(i)
										.getIdname());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		SortChanged = true;
		isExchanged = false;
	}

	/**
	 * mHandler must exist before startQueryEmshopStore at the end issues the first query; a second
	 * query may follow from the onCreate response. The drag adapter holds emotionList itself until
	 * refreshList swaps in a copy.
	 */
	private void initView() {
		initTitle();
		mHandler = new emHandler(this);
		mexpressions = new ArrayList<EmModel.EmExpression>();
		draglistView = (DragListView) findViewById(R.id.em_draglistview);
		Expressionlistview = (ListView) findViewById(R.id.em_editlistView);
		installAdapter = new EmShopDragListAdapter(this,
				EmotionDownloadManager.emotionList);
		Expressionadapter = new ExpressionEditAdapter(this, mexpressions,
				Expressionlistview);
		em_list_title = (TextView) findViewById(R.id.em_list_title);
		em_list_title
				.setText(getString(R.string.em_shop_edit_content_normal));
		draglistView.setRes(R.id.iv_em);
		
		draglistView.setAdapter(installAdapter);

		Expressionlistview.setAdapter(Expressionadapter);
		Expressionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PrinofenLog.log("kami", "draglistView = " + position);
				BehaviorTally.recordTrace(160070147);
				EmModel.EmExpression info = (EmModel.EmExpression) Expressionadapter
						.getItem(position);
				Intent intent = new Intent();

				intent.setClass(ExpressionEditActivity.this,
						EmDetailActivity.class);
				intent.putExtra("expression", info);
				startActivity(intent);

			}
		});
		draglistView.setVisibility(View.GONE);
		Expressionlistview.setVisibility(View.VISIBLE);
		startQueryEmshopStore();
	}

	/**
	 * Queries every row and column of the shop expression table asynchronously, ordered by the
	 * install column; results arrive in emHandler.onQueryComplete.
	 */
	public void startQueryEmshopStore() {
		mHandler.startQuery(0, null, ProviderUris.shopExpressionUri, null,
				null, null, "install");
	}

	private Cursor getDBExpressionCursor(String id) {
		return getContentResolver().query(ProviderUris.shopExpressionUri,
				null, "idname=?", new String[] { id }, null);
	}

	/**
	 * Appends to emotionList each locally stored package, in local store order, that has a shop
	 * row and passes two checks. Its bundletype must be neither 4 nor 5, and its idname must not
	 * already be listed. Only the first matching row is read. A failure on one package is logged
	 * and the loop continues; the cursor is closed in finally either way.
	 */
	private void getInstallList() {
		List<EmPackage> list = FeixinEmShop.getInstance().getLocalEmPkgs();
		if (list != null) {
			final int count = list.size();
			Cursor cursor = null;
			for (int i = 0; i < count; ++i) {

				try {
					cursor = getDBExpressionCursor(list.get(i).getmId());
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						final String id = cursor.getString(cursor
								.getColumnIndex("idname"));
						int bundleType = cursor.getInt(cursor
								.getColumnIndex("bundletype"));
						if (bundleType != 4
								&& bundleType != 5
								&& !EmotionDownloadManager.containsIdname(
										EmotionDownloadManager.emotionList,
										id)) {
							EmotionDownloadManager.emotionList
									.add(EmotionDownloadManager
											.fromCursor(em, cursor));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			}
		}

	}

	/**
	 * Local packages go into emotionList first, so the pending pass can exclude them. Query rows
	 * that pass the same bundletype filter and are neither installed nor pending are then appended
	 * to emotionPendingList. Entries are only added, never removed.
	 */
	private void synData(final ArrayList<EmModel.EmExpression> expresssions) {
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("syndata");
			mHandlerThread.start();
		}
		if (mMyHandler == null) {
			mMyHandler = new Handler(mHandlerThread.getLooper());
		}
		mMyHandler.post(new Runnable() {

			@Override
			public void run() {

				getInstallList();
				for (int i = 0; i < expresssions.size(); i++) {
					EmModel.EmExpression expression = expresssions.get(i);
					String id = expression.getIdname();
					int bundletype = expression.getBundletype();

					if (bundletype != 4
							&& bundletype != 5
							&& !EmotionDownloadManager.containsIdname(
									EmotionDownloadManager.emotionList, id)
							&& !EmotionDownloadManager.containsIdname(
									EmotionDownloadManager.emotionPendingList,
									id)) {
						EmotionDownloadManager.emotionPendingList.add(expression);
					}

				}

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						refreshList();
					}
				});
			}
		});
	}

	/**
	 * Commits an unfinished reorder when leaving the screen, the same way the sort button does, so
	 * the new order is not lost.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isExchanged) {
			updateInstallexpressions();
			emSwapEm();

		}
	}

	/**
	 * Stops the merge thread; work still queued on it is dropped.
	 */
	@Override
	protected void onDestroy() {
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		super.onDestroy();
	}

	private class emHandler extends AsyncQueryHandler {
		public emHandler(Context context) {
			super(context.getContentResolver());
		}

		/**
		 * Runs on the UI thread that created the handler. A null cursor yields an empty list, and
		 * synData still runs, so local packages are loaded anyway.
		 */
		@Override
		protected void onQueryComplete(final int token, Object cookie,
				final Cursor cursor) {
			final ArrayList<EmModel.EmExpression> list = new ArrayList<EmModel.EmExpression>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(EmotionDownloadManager.fromCursor(em, cursor));
				}
				cursor.close();
			}
			synData(list);
			super.onQueryComplete(token, cookie, cursor);
		}
	}

}
