/*
 * Shows the user's expression packages in one list, installed entries first and then uninstalled
 * ones, and lets the user reorder the installed ones in a separate drag list. onCreateView builds
 * the view once and starts an async provider query. onQueryComplete turns each row into an
 * EmExpression and passes the list to synData. On a background HandlerThread, synData reloads
 * installed entries from the locally stored package ids and appends unseen rows to the uninstalled
 * cache, then refreshList merges both lists into the adapters on the UI thread. When the static
 * isExchanged flag is set, leaving edit mode or pausing copies the dragged order back and rewrites
 * the stored package ids; the list work is guarded by the fragment's own monitor.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.BaseActivity.ActionCallback;
import cn.com.prinofen.adapter.EmShopDragListAdapter;
import cn.com.prinofen.adapter.ReExpressionEditAdapter;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.expression.shop.EmPackage;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.view.DragListView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EmManagerFragment extends Fragment implements OnScrollListener {
	private View rootView;
	ReExpressionEditAdapter Expressionadapter;
	EmShopDragListAdapter installAdapter;
	private DragListView draglistView;
	private ListView Expressionlistview;
	private TextView em_list_title;
	private boolean isdragable = false;
	/**
	 * Static, so every instance shares it; only emSwapEm resets it to false, after the order has
	 * been saved.
	 */
	public static boolean isExchanged = false;
	/**
	 * Set to true by emSwapEm after each saved reorder; it is not read in this class.
	 */
	public static boolean SortChanged = false;
	/**
	 * Merged list behind Expressionadapter, rebuilt by refreshList as all installed entries
	 * followed by all uninstalled ones.
	 */
	ArrayList<EmExpression> mexpressions;
	private ReExpressionEditActivity mActivity;
	private TextView textViewShowTip;// tip
	private emHandler mHandler;
	/**
	 * Created on the first synData call and quit in onDestroy; mMyHandler posts to its looper.
	 */
	private HandlerThread mHandlerThread;
	private Handler mMyHandler;

	/**
	 * Passed to EmotionDownloadManager.fromCursor for every row converted here.
	 */
	EmModel em;

	/**
	 * 安装列表
	 */
	private ArrayList<EmExpression> installexpressions;
	private ArrayList<EmExpression> uninstallexpressions; // 缓存未安装表情列表，动态同步

	private ArrayList<Integer> expressionTypes; // 缓存请求表情列表所传参数bundleType

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PrinofenLog.debug("devlog", "onCreate>>>>>");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Leaves the three lists null, and initView and synData use them, so the fragment has to come
	 * from the three-argument constructor before its view is built.
	 */
	public EmManagerFragment() {
	}

	/**
	 * The caller's lists are held by reference, so entries added or reordered here are visible to
	 * the caller.
	 */
	public EmManagerFragment(ArrayList<EmExpression> installexpressions,
			ArrayList<EmExpression> uninstallexpressions,
			ArrayList<Integer> expressionTypes) {
		this.installexpressions = installexpressions;
		this.uninstallexpressions = uninstallexpressions;
		this.expressionTypes = expressionTypes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PrinofenLog.debug("devlog", "onCreateView>>>>>");
		// The view is kept across calls, so initView and its first query run once per instance and
		// later calls return the same view.
		if (rootView == null) {
			PrinofenLog.debug("devlog", "rootView == null>>>>>");
			// The host must be a ReExpressionEditActivity, whose titleConnection, radio buttons
			// and mButton this fragment drives.
			mActivity = (ReExpressionEditActivity) getActivity();
			rootView = inflater.inflate(
					R.layout.expression_manager_fragment_em, container, false);
			mexpressions = new ArrayList<EmExpression>();
			em = new EmModel();
			mHandler = new emHandler(mActivity);
			initView();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		PrinofenLog.debug("devlog", "onActivityCreated>>>>>");
		super.onActivityCreated(savedInstanceState);
		// Null when no install list has been cached yet.
		String lastmodifytime = PrinofenConfig.UserShareStore.getString(
				"expression_install_list_lastmodifytime", null);
		Intent intent = new Intent(
				"cn.com.prinofen.logic.emojilogic.action_get_expression_install_list");
		intent.putExtra("cn.com.prinofen.logic.emojilogic.start", 0);
		// 赋值缓存安装列表最后更新时间
		intent.putExtra(
				"cn.com.prinofen.expression_install_lastmodifytime",
				lastmodifytime);
		intent.putExtra("cn.com.prinofen.logic.emojilogic.offset", Integer.MAX_VALUE);
		mActivity.sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent data) {
				// Only the matching action is handled: response 1 reruns the provider query, 2
				// shows a timeout toast, and anything else, including -1 for a missing extra, does
				// nothing.
				if (data.getAction().equals(
						"cn.com.prinofen.logic.emojilogic.action_get_expression_install_list")) {
					if (mActivity.titleConnection.getVisibility() == View.VISIBLE)
						mActivity.titleConnection.setVisibility(View.INVISIBLE);
					int result = data.getIntExtra(
							"cn.com.prinofen.logic.emojilogic.action_response", -1);
					switch (result) {
					case 1:
						// 由于已安装表情始终从数据库读取，按照安装索引获取安装列表
						startQueryEmshopStore();
						break;
					case 2:
						DialogToasts.makeToast(
								mActivity,
								mActivity
										.getString(R.string.em_shop_edit_data_timeout),
								Toast.LENGTH_LONG).show();
						break;
					default:
						break;

					}
				}
			}
		});

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		textViewShowTip = (TextView) rootView
				.findViewById(R.id.expression_manager_tab_ecreation_tip);
		draglistView = (DragListView) rootView.findViewById(R.id.em_draglistview);
		Expressionlistview = (ListView) rootView
				.findViewById(R.id.em_editlistView);
		installAdapter = new EmShopDragListAdapter(mActivity, installexpressions);
		Expressionadapter = new ReExpressionEditAdapter(mActivity, mexpressions,
				Expressionlistview, this);
		em_list_title = (TextView) rootView.findViewById(R.id.em_list_title);
		em_list_title.setText(mActivity
				.getString(R.string.em_shop_edit_content_normal));
		draglistView.setRes(R.id.iv_em);// 设置滑动的手柄
		draglistView.setAdapter(installAdapter);
		Expressionlistview.setAdapter(Expressionadapter);

		Expressionlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PrinofenLog.debug("devtrace", "draglistView = " + position);
				BehaviorTally.recordTrace(160070147);
				// Passing the object as an extra requires EmExpression to be Serializable or
				// Parcelable.
				EmExpression expression = (EmExpression) Expressionadapter
						.getItem(position);
				PrinofenLog.debug("devlog",
						"expression.getBundletype()======="
								+ expression.getBundletype());
				Intent intent = new Intent();
				intent.setClass(mActivity, EmDetailActivity.class);
				intent.putExtra("expression", expression);// 传递表情对象
				startActivity(intent);
			}
		});

		draglistView.setVisibility(View.GONE);
		Expressionlistview.setVisibility(View.VISIBLE);
		startQueryEmshopStore();
	}

	/**
	 * @category 展示listview接收异步线程handler
	 */
	private class emHandler extends AsyncQueryHandler {
		public emHandler(Context context) {
			super(context.getContentResolver());
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			ArrayList<EmExpression> expressions = new ArrayList<EmExpression>();
			// A null cursor gives an empty list, but synData still runs, so the installed list is
			// still reloaded.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					expressions.add(EmotionDownloadManager.fromCursor(em, cursor));
				}
				cursor.close();
			}
			synData(expressions);
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	/**
	 * 启动异步线程进行数据库查询
	 */
	public void startQueryEmshopStore() {
		// Token 0, no cookie, all columns and no filter, sorted by the install column.
		mHandler.startQuery(0, null, ProviderUris.shopExpressionUri, null, null,
				null, "install");
	}

	/**
	 * 数据同步
	 */
	private void synData(final ArrayList<EmExpression> expresssions) {

		// One thread serves every sync, so posted runs execute one after another and never
		// overlap.
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("syndata");
			mHandlerThread.start();
		}
		if (mMyHandler == null)
			mMyHandler = new Handler(mHandlerThread.getLooper());
		mMyHandler.post(new Runnable() {
			@Override
			public void run() {
				// Same monitor as the synchronized methods, so refreshList,
				// updateInstallexpressions and emSwapEm cannot touch the lists mid-update.
				synchronized (EmManagerFragment.this) {
				getInstallList();
				for (int i = 0; i < expresssions.size(); i++) {
					EmExpression expression = expresssions.get(i);
					String idName = expression.getIdname();
					int bundleType = expression.getBundletype();
					// The uninstalled cache only grows: a row is added when its bundle type is
					// requested and its idname is in neither list, so a row named like an
					// installed entry is skipped.
					if (expressionTypes.contains(bundleType)
							&& !EmotionDownloadManager.containsIdname(
									installexpressions, idName)
							&& !EmotionDownloadManager.containsIdname(
									uninstallexpressions, idName)) {
						uninstallexpressions.add(expression);
					}
				}
				}
				// Posted after the lock is released, so refreshList runs on the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			}
		});
	}

	/**
	 * Walks the local package ids in stored order, reads the first provider row for each id, and
	 * appends it when its bundle type is requested and it is not already installed; existing
	 * entries are neither removed nor reordered.
	 */
	private void getInstallList() {
		Cursor mCursor = null;
		List<EmPackage> emPackages = FeixinEmShop.getInstance().getLocalEmPkgs();
		if (emPackages == null) {
			return;
		}
		int sizePackage = emPackages.size();
		for (int i = 0; i < sizePackage; i++) {
			try {
				// The package id is used as the idname in the query.
				mCursor = getDBExpressionCursor(emPackages.get(i).getmId());
				if (mCursor != null && mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					String idNameD = mCursor
							.getString(mCursor
									.getColumnIndex("idname"));
					int bundleType = mCursor
							.getInt(mCursor
									.getColumnIndex("bundletype"));

					if (expressionTypes.contains(bundleType)
							&& !EmotionDownloadManager.containsIdname(
									installexpressions, idNameD)) {
						installexpressions.add(EmotionDownloadManager.fromCursor(
								em, mCursor));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
			}
		}

	}

	/**
	 * Runs synchronously on the calling thread, which is the sync thread here.
	 */
	private Cursor getDBExpressionCursor(String idname_b) {
		return mActivity.getContentResolver().query(
				ProviderUris.shopExpressionUri, null,
				"idname=?", new String[] { idname_b },
				null);
	}

	/**
	 * 刷新表情列表
	 */
	public synchronized void refreshList() {
		PrinofenLog.debug("devtrace ", "isdragable = " + isdragable);
		// While editing, the lists are left alone so the drag list is not replaced under the user;
		// clickEventHander refreshes on leaving edit mode.
		if (!isdragable) {
			// 分两个列表（安装，未安装列表）
			mexpressions.clear();
			mexpressions.addAll(installexpressions);
			mexpressions.addAll(uninstallexpressions);
			// The tip appears only when nothing is listed and the ecretion radio button is
			// checked.
			if (mexpressions.size() == 0) {
				if (mActivity.ecretionRadioButton.isChecked()) {
					textViewShowTip.setVisibility(View.VISIBLE);
				} else {
					textViewShowTip.setVisibility(View.INVISIBLE);
				}
			} else {
				textViewShowTip.setVisibility(View.INVISIBLE);
				Expressionadapter.setData(mexpressions);
			}
			Expressionadapter.notifyDataSetChanged();
			// The drag adapter gets a shallow copy, so dragging reorders the copy only; the order
			// returns through updateInstallexpressions.
			ArrayList<EmExpression> temp = (ArrayList<EmExpression>) installexpressions
					.clone();
			installAdapter.setData(temp);
			installAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves a pending order on every pause, even while still in edit mode.
		if (isExchanged) { // 如果改变了顺序，才执行交换顺序操作
			updateInstallexpressions();
			emSwapEm();
		}
	}

	/**
	 * 更新安装列表数据
	 */
	private synchronized void updateInstallexpressions() {
		// Copies the dragged order onto the head of installexpressions, aligned at the start. With
		// installSize 5 and size 3, positions 0, 1 and 2 take adapter items 0, 1 and 2. The
		// adapter list must be no longer than installexpressions.
		int size = installAdapter.getDataList().size();
		int installSize = installexpressions.size();
		for (int i = 0; i < size && i < installSize; i++) {
			installexpressions.set(i, installAdapter.getDataList()
					.get(i));
		}
	}

	/**
	 * Clears the stored ids and inserts them from the last installed entry to the first, so [a, b,
	 * c] is inserted as c, b, a; a failed insert is logged and the rest continue, and the flags
	 * change either way.
	 */
	private synchronized void emSwapEm() { // 移除所有的在本地保存的 表情包id
		FeixinEmShop.getInstance().deleteAllEmPkgs();
		// 再将安装列表的id保存到本地
		for (int i = installexpressions.size() - 1; i >= 0; i--) {
			try {
				FeixinEmShop.getInstance().insertEmPkgs(
						installexpressions.get(i).getIdname());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		SortChanged = true;
		isExchanged = false; // 成功后，改变状态
	}

	@Override
	public void onResume() {
		PrinofenLog.debug("devlog", "onResume()>>>>>");
		// Shows the button for the normal tab and hides it for the ecretion tab; with neither
		// checked it keeps its state.
		if (mActivity.normalRadioButton.isChecked())
			mActivity.mButton.setVisibility(View.VISIBLE);
		if (mActivity.ecretionRadioButton.isChecked())
			mActivity.mButton.setVisibility(View.INVISIBLE);
		refreshList();
		Expressionadapter.resetDownloadHandler();
		super.onResume();
	}

	/**
	 * 点击 编辑按钮的 事件
	 */
	public void clickEventHander() {

		// With fewer than two installed entries there is nothing to sort, so only a toast is shown
		// and the mode stays.
		if (installexpressions.size() < 2) {
			DialogToasts.makeToast(mActivity,
					mActivity.getString(R.string.em_shop_edit_toast),
					Toast.LENGTH_SHORT).show();
		} else {

			isdragable = !isdragable;
			if (isdragable) { // 编辑状态
				BehaviorTally.recordTrace(160070145);
				em_list_title.setText(mActivity
						.getString(R.string.em_shop_edit_content_sort));
				mActivity.mButton.setText(mActivity
						.getString(R.string.em_shop_edit_btn_ok));
				draglistView.setVisibility(View.VISIBLE);
				Expressionlistview.setVisibility(View.GONE);
			} else {// 非编辑状态
				BehaviorTally.recordTrace(160070146);
				mActivity.mButton.setText(mActivity
						.getString(R.string.em_shop_edit_btn_sort));
				em_list_title.setText(mActivity
						.getString(R.string.em_shop_edit_content_normal));
				draglistView.setVisibility(View.GONE);
				Expressionlistview.setVisibility(View.VISIBLE);

				// The order is saved before refreshList so that the merged list shows the new
				// order.
				if (isExchanged) { // 如果改变了顺序，才执行交换顺序操作
					updateInstallexpressions();
					emSwapEm(); // 保存安装表情顺序到本地
				}
				refreshList();
			}
		}

	}

	@Override
	public void onDestroy() {
		PrinofenLog.debug("devlog", "onDestroy()>>>>>");
		// quit drops sync runs that have not started yet.
		if (mHandlerThread != null) {
			mHandlerThread.quit();
		}
		super.onDestroy();
	}
}
