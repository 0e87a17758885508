/*
 * Shows the mention feed list in a tab, with pull-to-refresh, auto loading and paging to older
 * items, all fetched through requestMentionFeeds on the shared ConnectManager feed service. Each
 * request's task id is kept in newestHandler, olderHandler or autoLoadHandler. onRequestSuccess
 * and onRequestFail compare the returned id against these to decide which list update runs and
 * which header, footer or auto-load indicator is reset. Auto loading waits until the status
 * manager reports status 2, tracked in loginStatue at start, on resume or through onStatueChange.
 * Tapping a row opens the feed detail screen, and the counts it returns are copied back into that
 * row.
 */
package cn.com.prinofen.connect.uni;

import android.content.Intent;
import android.os.Debug;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.adapter.FeedListAdapter;
import cn.com.prinofen.connect.uni.util.ImageUtils;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.FeedCache;
import cn.com.prinofen.connect.uni.model.FeedList;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.service.StatusListener;
import cn.com.prinofen.connect.uni.ui.AutoLoadListener;
import cn.com.prinofen.connect.uni.ui.ConnectListView;
import cn.com.prinofen.connect.uni.ui.LoadListener;
import cn.com.prinofen.connect.uni.ui.LoadOlderListener;
import cn.com.prinofen.connect.uni.ui.NoticeDialogs;
import cn.com.prinofen.connect.uni.ui.PullLayout;

/**
 * 和@（我）相关Activity
 */
public class MentionsMeListActivity extends TabItemBaseActivity implements AdapterView.OnItemClickListener, StatusListener, AutoLoadListener, LoadOlderListener, LoadListener {
	public static final String TAG = "MentionsMeListActivity";
	/**
	 * Request code for the detail screen; onActivityResult matches on it to copy the counts back.
	 */
	private static final int MENTIONSMELIST_HANDLER_FEED = 10;

	private FeedCache mCache;
	private FeedListAdapter adapter;
	private ConnectListView listView;
	PullLayout pullLayout;

	/**
	 * 获取最新的handler
	 */
	private int newestHandler = 0;
	/**
	 * 获取更旧数据的handler
	 */
	private int olderHandler = 0;
	/**
	 * 检测未读消息
	 */
	private int autoLoadHandler = 0;
	/**
	 * Adapter position of the row whose detail screen is open, or -1 when none; onItemClick sets
	 * it and it is cleared once the result has been applied.
	 */
	private int handlerPosition = -1;

	/**
	 * Last status read from the status manager; onAutoLoad only issues a request while it is 2,
	 * and onResume compares it with the current status to catch a change that happened while
	 * stopped.
	 */
	private byte loginStatue = 2;

	@Override
	protected int getContentView() {
		return R.layout.uni_listview_pull;
	}

	@Override
	protected int getCountTAG() {
		return 0;
	}

	@Override
	protected void initDate() {
		// Cache size is a tenth of the bytes currently allocated on the native heap, capped at
		// 131072; for example, 2,000,000 allocated bytes give 200000, which the next line reduces
		// to 131072.
		int max_count = (int) (Debug.getNativeHeapAllocatedSize() / 10);
		max_count = max_count > 131072 ? 131072 : max_count;
		// The cache must exist before the adapter, which is built on it.
		mCache = new FeedCache(max_count, ConnectManager.getInstance().getCacheSource());
		adapter = new FeedListAdapter(this, mCache);
		listView.setOnScrollStateListener(adapter);
		listView.setAdapter(adapter);

		// While the status is anything other than 2, this activity registers as a listener so
		// onStatueChange can start the first load once the status becomes 2.
		if (ConnectManager.getInstance().getStatusManager().getStatus(0) != 2) {
			loginStatue = ConnectManager.getInstance().getStatusManager().getStatus(0);
			ConnectManager.getInstance().getStatusManager().addStatusListener(this);
		}
		if (listView.isAutoLoad()) {
			pullLayout.beginAutoLoad(listView);
		}
		setOnStopRequstCancelEnale(false);
	}

	@Override
	protected void initView() {
		listView.setOnLoadNewestListener(this);
		listView.setOnLoadOlderListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnAutoLoadListener(this);
		setLogCounAble(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == MENTIONSMELIST_HANDLER_FEED) {
			// The row is looked up again by handlerPosition, so if the list changed while the
			// detail screen was open a different feed may sit there; the feed id comparison below
			// then skips the copy.
			if (intent != null && intent.getExtras() != null && handlerPosition != -1 && adapter.getItem(handlerPosition) != null) {
				Feed feed = adapter.getItem(handlerPosition);
				if (feed != null) {
					Feed newFeed = intent.getParcelableExtra("FeedDetailActivity");
					if (feed.getFeedId().equals(newFeed.getFeedId())) {
						feed.setCommentCount(newFeed.getCommentCount());
						feed.setFavourCount(newFeed.getFavourCount());
						feed.setForwardCount(newFeed.getForwardCount());
						feed.setLastFavourUserId(newFeed.getLastFavourUserId());
					}

					handlerPosition = -1;
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 6) {
			if (resultCode == RESULT_OK) {
				// A non-zero process id in the result is killed, and the view the adapter recorded
				// as clicked is enabled again.
				int id = intent.getIntExtra("gifProcessId", 0);
				if (id != 0) {
					Process.killProcess(id);
				}
				adapter.getClickView().setEnabled(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onAutoLoad() {
		if (loginStatue == 2) {
			autoLoadHandler = ConnectManager.getInstance().getFeedService().requestMentionFeeds(null, 20, null, true, this);
		}
	}

	@Override
	public void onCurrentTabButtonClick() {
		listView.setSelection(0);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions at or past the adapter count have no feed and are ignored.
		if (position < adapter.getCount()) {
			handlerPosition = position;
			Feed feed = adapter.getItem(position);
			Intent i = new Intent(this, FeedDetailActivity.class);
			i.putExtra("FeedDetailActivity", feed);
			startActivityForResult(i, MENTIONSMELIST_HANDLER_FEED);
			ActionLogger.logAction((byte) 9);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns false without calling super, so this activity does not act on it and
			// the event is reported as unhandled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadNewest(int newestPosition) {
		// With feeds present, the feed at newestPosition supplies the id to fetch newer items
		// from; with an empty list a plain request for 20 is made instead.
		if (adapter.getCount() > 0) {
			Feed feed = adapter.getItem(newestPosition);
			newestHandler = ConnectManager.getInstance().getFeedService().requestMentionFeeds(feed.getFeedId(), 0, null, true, this);
		} else {
			newestHandler = ConnectManager.getInstance().getFeedService().requestMentionFeeds(null, 20, null, true, this);
		}
	}

	@Override
	public void onLoadOlder(int olderPosition) {
		Feed feed = adapter.getItem(olderPosition);
		// The older page is anchored on the formatted update time of the feed at olderPosition; a
		// null feed sends a null time.
		String time = feed == null ? null : ImageUtils.formatTime(feed.getUpdateTime());
		olderHandler = ConnectManager.getInstance().getFeedService().requestMentionFeeds(null, 20, time, false, this);
	}

	@Override
	protected void onPause() {
		// Cached feed data is dropped whenever the screen leaves the foreground.
		mCache.clear();
		super.onPause();
	}

	@Override
	protected void onRequestFail(int taskId, ConnectException2 e) {
		// A failure resets only the indicator that belongs to the failed request, then shows the
		// error text.
		if (taskId == newestHandler) {
			pullLayout.reverseHeader();
		} else if (taskId == olderHandler) {
			listView.reverseFooter();
		} else if (taskId == autoLoadHandler) {
			pullLayout.reverseAutoload();
		}
		Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onRequestSuccess(int taskId, RequestResult response) {
		if (taskId == newestHandler) {
			// A refresh of 20 or more items replaces the list: the adapter is cleared and the
			// before-count set to 0. Smaller results are merged at the top with duplicates
			// removed.
			int beforCount = adapter.getCount();
			int afterCount = 0;

			if (response != null && response instanceof FeedList) {
				FeedList result = (FeedList) response;
				if (result.size() >= 20) {
					adapter.clearData();
					beforCount = 0;
					afterCount = result.size();
				}
				adapter.addDataWithDistinct(0, result);
				listView.setSelection(1);
				adapter.notifyDataSetChanged();
			}

			// The notice reports how much the adapter grew. Example: 10 rows before and 5 new
			// distinct feeds give 15 rows, diff 5 and a notice of 5; 20 items after a clear give
			// diff 20; no growth leaves afterCount at 0 and shows the empty notice.
			int diff = adapter.getCount() - beforCount;
			if (diff > 0) {
				afterCount = diff;
			}

			if (afterCount == 0) {
				NoticeDialogs.createNotice(this, R.string.uni_feed_content_flushempty).show();
			} else {
				NoticeDialogs.createTextNotice(this, String.format(this.getResources().getString(R.string.uni_feed_content_flush_count), afterCount)).show();
			}

			pullLayout.reverseHeader();
		} else if (taskId == olderHandler) {
			// Older pages are appended at the end of the list.
			if (response != null) {
				FeedList result = (FeedList) response;
				adapter.addData(result);
				adapter.notifyDataSetChanged();
			}
			listView.reverseFooter();
		} else if (taskId == autoLoadHandler) {
			if (response != null) {
				FeedList result = (FeedList) response;
				adapter.addData(result);
				// Auto-loaded feeds are appended, the list view is raised above the pull layout's
				// other children, and the header is reset only when something arrived.
				pullLayout.bringChildToFront(listView);
				adapter.notifyDataSetChanged();
				if (result.size() > 0) {
					pullLayout.reverseHeader();
				}
			}
			pullLayout.reverseAutoload();
		}
	}

	@Override
	protected void onResume() {
		adapter.addObserver();
		adapter.notifyDataSetChanged();
		adapter.notifyResourceChanged();
		adapter.onViewResume();
		// If the status is 2 now but loginStatue is not, the change happened while the listener
		// was removed in onStop, so it is replayed as a change from 0 to start an auto load.
		byte status = ConnectManager.getInstance().getStatusManager().getStatus(0);
		if (status != 2) {
			ConnectManager.getInstance().getStatusManager().addStatusListener(this);
		} else if (loginStatue != 2) {
			onStatueChange((byte) 0, status);
		}
		ActionLogger.logAction((byte) 3);
		super.onResume();
	}

	@Override
	public void onStatueChange(byte oldStatue, byte currentStatue) {
		// Only changes reported from old status 0 are acted on; status 2 starts an auto load of 20
		// feeds, and status 3 posts the error dialog to the UI thread.
		if (oldStatue == 0) {
			loginStatue = currentStatue;
			if (currentStatue == 2) {
				autoLoadHandler = ConnectManager.getInstance().getFeedService().requestMentionFeeds(null, 20, null, true, this);
			} else if (currentStatue == 3) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showErrorDialog("", false, true, true);
					}
				});
			}
		}
	}

	@Override
	protected void onStop() {
		// Observer, pending requests and status listener are all released here so a stopped tab
		// gets no callbacks; onResume adds the observer back and re-adds the status listener when
		// needed.
		adapter.removeObserver();
		ConnectManager.getInstance().getFeedService().cancelRequests(this);
		ConnectManager.getInstance().getStatusManager().removeStatusListener(this);
		super.onStop();
	}

	@Override
	protected void preCurrentView() {
		// These fields are assigned here and used by initView and initDate, so this must have run
		// before either of them.
		pullLayout = (PullLayout) getViewById(R.id.pullview);
		listView = (ConnectListView) getViewById(R.id.pull_listview);
		listView.setFastScrollEnabled(true);
	}

}
