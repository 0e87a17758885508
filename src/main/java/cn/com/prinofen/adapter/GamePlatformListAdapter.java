/*
 * Feeds a pinned-header list of games with up to three kinds of row: an optional first row with a
 * horizontal list of installed games, an optional row with a horizontal list of no-SDK games, and
 * then one row per main-list entry showing an icon, a name, a player line and a command button.
 * The caller supplies all three lists, and refreshListAdapter swaps them together. getCount,
 * getItem and getView each work out the row offset from which lists are non-empty. The command
 * button starts, cancels, installs or launches a game, keeping the item's status string in step
 * with GameLogic's download maps and DownloadManager's status and progress maps. DownloadManager's
 * progress and finish callbacks find the row's ProgressBar through downloadProgressView, keyed by
 * item id, and find the item through getAppItemById.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.GameDescriptionActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.logic.GameLogic;
import cn.com.prinofen.parse.xml.GameAppItem;
import cn.com.prinofen.parse.xml.GameAppPlayer;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.StoreUris;
import cn.com.prinofen.util.DownloadManager;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.GameHorizontalListView;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：游戏列表上半部分adapter 1  横向listview 已安装游戏范例
 *         2  横向listview 无sdk游戏范例
 *       下半部分adapter
 */
public class GamePlatformListAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderListAdapter {
	/**
	 * Tag passed to PrinofenLog in getView.
	 */
	private static final String fTag = "GamePlatformListAdapter";
	/**
	 * Main game rows, one list row each after any horizontal rows. The constructor stores the
	 * caller's own list object, so later changes the caller makes show after notifyDataSetChanged.
	 */
	private List<GameAppItem> mDataList = new ArrayList<GameAppItem>();
	/**
	 * Games shown in the horizontal no-SDK row; any entry here adds one row to the count.
	 */
	private List<GameAppItem> mNoSDKlist = new ArrayList<GameAppItem>();
	/**
	 * Games shown in the horizontal installed row at position 0; any entry here adds one row to
	 * the count.
	 */
	private List<GameAppItem> mGridList = new ArrayList<GameAppItem>();
	/**
	 * Maps an item id to the ProgressBar now bound to that item's row. It is written when a
	 * download starts or a loading row is bound, cleared of recycled bars in getView, and read by
	 * the progress callback.
	 */
	private HashMap<String, View> downloadProgressView = new HashMap<String, View>();
	//加载图片的类
	private final ImageFetcher mImageFetcher;
	private final int imageWidth = 100;
	private final int imageHeight = 130;
	/**
	 * Directory from PrinofenConfig.getGameDir. It is the download target, the place searched for
	 * an already downloaded file, and the key for icon loading options.
	 */
	private File mBannerDir;
	/**
	 * Kept for its header view count, which offsets positions in configurePinnedHeader and
	 * getPinnedHeaderState.
	 */
	private final PinnedHeaderListView mPinnedHeaderListView;

	private Activity mActivity;

	/**
	 * resetDownloadHandler replaces this with a new listener instance on each call.
	 */
	public DownloadManager.DownloadListener2 mDownloadProgressCallBack;

	private GamePlatformGridViewAdapter mGamePlatformGridViewAdapter;
	private GamePlatformNoSDKlistAdapter mGamePlatformNoSDKlistAdapter;

	/**
	 * Resource ids used only as keys for View.setTag(int, Object) on the command button. The first
	 * key holds the row position and the second holds the row's ProgressBar; itemOnclickListener
	 * reads both back.
	 */
	private static int ACTION_TAG_INDEX = R.id.item_app_command_id;
	private static int ACTION_TAG_VIEW = R.id.item_app_download_id;
	/**
	 * Command button text colours: cslInstall when a game is downloaded but not installed,
	 * cslCommand for every other state.
	 */
	private ColorStateList cslCommand = null, cslInstall = null;

	/**
	 * Keeps the caller's three lists and builds the two child adapters. It starts
	 * DownloadManager's worker and registers the download listener before any click can post a
	 * download. The no-SDK adapter is built here with a null list view; getView rebuilds it with
	 * the real one.
	 */
	public GamePlatformListAdapter(Activity context,
			List<GameAppItem> mGridList, List<GameAppItem> mNoSDKlist,
			List<GameAppItem> dataList, PinnedHeaderListView pinnedHeaderListView) {
		mPinnedHeaderListView = pinnedHeaderListView;
		mActivity = context;
		mDataList = dataList;
		this.mGridList = mGridList;
		this.mNoSDKlist = mNoSDKlist;
		mGamePlatformGridViewAdapter = new GamePlatformGridViewAdapter(context,
				this.mGridList);
		mGamePlatformNoSDKlistAdapter = new GamePlatformNoSDKlistAdapter(
				context, mNoSDKlist, null);
		mImageFetcher = ImageFetcher
				.getFetcherInstance(context);
		// The worker must be running before itemOnclickListener posts tasks to
		// DownloadManager.getWorkerHandler.
		DownloadManager.startWorker();
		resetDownloadHandler();
		mBannerDir = PrinofenConfig.getGameDir();
		
		cslCommand = mActivity.getResources().getColorStateList(R.drawable.game_btn_command_color_selector);
		cslInstall = mActivity.getResources().getColorStateList(R.drawable.game_btn_install_color_selector);
	}

	/**
	 * Builds a fresh listener and registers it with DownloadManager, so calling this again points
	 * download callbacks back at this adapter.
	 */
	public void resetDownloadHandler() {
		mDownloadProgressCallBack = new DownloadManager.DownloadListener2() {
			@Override
			public void update(String id, String name, int progress) {

				// Does nothing when no bar is registered for the id. The bar only moves forward: a
				// report of 40 after 55 leaves it at 55.
				if (downloadProgressView.get(id) != null) {
					// 更新进度条
					if (progress > ((ProgressBar) downloadProgressView.get(id)).getProgress()) {
						((ProgressBar) downloadProgressView.get(id)).setProgress(progress);
					}
				}
			}

			@Override
			public void finish(Bundle mResultData, int resultFlows) {
				if (mResultData != null) {
					String mFinishId = mResultData
							.getString("DOWNLOAD_PROGRESS_ID");
					String mFinishName = mResultData
							.getString("DOWNLOAD_PROGRESS_APP_ID");
					String appFilePath = mResultData
							.getString("DOWNLOAD_PROGRESS_FILEPATH");
					// The bundle's id and app id go through the two-argument lookup, so both must
					// match a main-list item.
					GameAppItem app = getAppItemById(mFinishId, mFinishName);
					// The pending task entry is removed whatever the outcome, so getView and the
					// click handler no longer treat the row as downloading.
					GameLogic.PublicGameLoadMap.remove(mFinishId);
					if (app != null) {
						// 下载成功
						if (resultFlows == 2) {
							// Result code 2 is success. The saved file path is kept for
							// installApk, and the not-deployed status makes the row show the
							// install button.
							app.setStatus(StoreUris.DeployState.notDeploy
									.toString());
							app.setAppSavePath(appFilePath);
							notifyDataSetChanged();
						} else if (resultFlows == 3) {
							// 下载失败
							if (app.getStatus() != null) {
								// Result code 3 is failure. A download the user stopped keeps its
								// stop status instead of showing failed, and items with a null
								// status are neither changed nor redrawn.
								if (!app.getStatus().equals(
										StoreUris.DeployState.stop
												.toString())) {
									app.setStatus(StoreUris.DeployState.failed
											.toString());
								}
								notifyDataSetChanged();
							}

						}
					}
				}
			}
		};
		DownloadManager.setDownloadListener(mDownloadProgressCallBack);
	}

	/**
	 * 根据id和appid获得游戏
	 */
	public GameAppItem getAppItemById(String id, String appId) {
		// Both keys must match. A null argument or no match returns null. Only the main list is
		// searched, not the grid or no-SDK lists.
		if (id == null || appId == null)
			return null;
		for (GameAppItem each : mDataList) {
			if (each.getId() != null
					&& each.getAppId() != null
					&& each.getId().equals(id)
					&& each.getAppId().equals(appId)) {
				return each;
			}
		}
		return null;
	}

	/**
	 * 按appid设置游戏的玩家信息
	 */
	public void setPlayer(GameAppPlayer player) {
		// Copies the player names and count onto the first main-list item whose app id matches,
		// then stops. A null player does nothing.
		if (player != null) {
			for (GameAppItem each : mDataList) {
				if (each.getAppId().equals(player.getAppId())) {
					each.setPlayers(player.getPlayerNames());
					each.setPlayersNum(player.getPlayersNum());
					break;
				}
			}
		}
	}

	/**
	 * 通过appid获得游戏
	 */
	public GameAppItem getAppItemById(String appId) {
		// Matches on app id alone but still skips entries whose id is null. Returns the first
		// match, or null.
		if (appId == null)
			return null;
		for (GameAppItem each : mDataList) {
			if (each.getId() != null
					&& each.getAppId() != null
					&& each.getAppId().equals(appId)
					) {
				return each;
			}
		}
		return null;
	}

	/**
	 * 更新指定的应用的图片和说明
	 */
	public void updateNotice(String mAppId, String mImages, String mDetailDesc) {
		// Clears the notice to 0, sets init to 1, and stores the images and detail description.
		// Nothing happens when the app id is not found, and there is no redraw here, so the caller
		// must refresh.
		GameAppItem list = getAppItemById(mAppId);
		if (list != null) {
			list.setNotice(0);
			list.setInit(1);
			list.setImages(mImages);
			list.setDetail_desc(mDetailDesc);
		}
	}

	/**
	 * 更新指定的应用的状态
	 */
	public void updateStatus(String mAppId, String mAppName, String mStatus) {
		// The first argument is compared against getId and the second against getAppId. No redraw
		// follows.
		GameAppItem list = getAppItemById(mAppId, mAppName);
		if (list != null) {
			list.setStatus(mStatus);
		}
	}

	/**
	 * 刷新列表数据
	 */
	public void refreshListAdapter(List<GameAppItem> gridList,
			List<GameAppItem> noSDKList, List<GameAppItem> dataList) {
		// All three references are swapped before the child adapters refresh and before
		// notifyDataSetChanged, because getCount and getView read all three together.
		mDataList = dataList;
		mNoSDKlist = noSDKList;
		mGridList = gridList;
		mGamePlatformGridViewAdapter.refreshListAdapter(gridList);
		mGamePlatformNoSDKlistAdapter.refreshListAdapter(noSDKList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		PrinofenLog.log("GAME", "00:mNoSDKlist.size():" + mNoSDKlist.size());
		// The count is the main list size plus one row per non-empty horizontal list. Examples:
		// grid 3, no-SDK 2, data 10 gives 12; grid 3, no-SDK 0, data 10 gives 11; grid 0, no-SDK
		// 0, data 10 gives 10.
		if (mGridList.size() > 0 && mDataList.size() > 0 && mNoSDKlist.size() > 0) {
			return (mDataList.size() + 2);
		} else if (((mGridList.size() > 0 && mNoSDKlist.size() <= 0) || (mGridList.size() <= 0 && mNoSDKlist.size() > 0))
				&& mDataList.size() > 0) {
			return (mDataList.size() + 1);
		} else if (mDataList.size() <= 0) {
			// With an empty main list, grid 0 and no-SDK 2 gives 1. A non-empty grid gives 2
			// whatever the no-SDK size, the second row being the empty-state view. All lists empty
			// gives 0.
			if (mGridList.size() <= 0 && mNoSDKlist.size() > 0) {
				return (mDataList.size() + 1);
			} else if (mGridList.size() > 0) {
				return (mDataList.size() + 2);
			} else if (mGridList.size() <= 0 && mNoSDKlist.size() <= 0) {
				return (mDataList.size());
			}
		} else if (mGridList.size() <= 0 && mDataList.size() > 0
				&& mNoSDKlist.size() <= 0) {
			return (mDataList.size());
		}
		return 0;
	}

	@Override
	public GameAppItem getItem(int position) {
		// Subtracts the number of horizontal rows ahead of the main rows. With grid and no-SDK
		// both non-empty, position 5 returns mDataList.get(3). Horizontal-row positions and an
		// empty main list return null.
		if (mDataList != null && !mDataList.isEmpty()) {
			if (mGridList.size() > 0 && mNoSDKlist.size() > 0) {
				if (position >= 2) {
					return mDataList.get(position - 2);
				}
			} else if ((mGridList.size() > 0 && mNoSDKlist.size() <= 0)
					|| (mGridList.size() <= 0 && mNoSDKlist.size() > 0)) {
				if (position >= 1) {
					return mDataList.get(position - 1);
				}
			} else {
				return mDataList.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * One handler shared by every row's command button. The item's status string picks the action:
	 * install, launch, cancel a running download, or start one.
	 */
	View.OnClickListener itemOnclickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View clickView) {
			
			// The position and bar come from the tags getView set on this button, so they always
			// describe the row the button was last bound to.
			int position = Integer.valueOf(clickView.getTag(ACTION_TAG_INDEX).toString());
			View downloadProgress = ((View) clickView.getTag(ACTION_TAG_VIEW));
			
			final GameAppItem item = getItem(position);
			String possessId = item.getId();
			String status = item.getStatus();
			boolean isGameNotice = false;
			// A notice of 1 is cleared in three places: the content provider row for this app id,
			// the in-memory item, and a broadcast so other receivers can update their badge.
			if(!TextUtils.isEmpty(item.getNotice() + "") && item.getNotice() == 1){
				isGameNotice = true;
				//去掉广告的红点
				String[] selectionArgs = { item.getAppId() };
				ContentValues values = new ContentValues();
				values.put("notice_type", 0);
				mActivity.getContentResolver().update(StoreUris.gameAppUri,
						values, "app_id =? ",
						selectionArgs);
				
				item.setNotice(0);
				notifyDataSetChanged();
				Intent intent = new Intent();
				intent.setAction("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION");
				mActivity.sendBroadcast(intent);
				
			}
			//待安装
			if (status.equals(StoreUris.DeployState.notDeploy
					.toString())) {
				BehaviorTally.recordTrace(160080032);
				// The status moves to init before the installer opens; the next getView works it
				// out again from the package check and the downloaded file.
				item.setStatus(StoreUris.DeployState.init
						.toString());
				DownloadManager.installApk(mActivity,item.getAppSavePath());
				if(isGameNotice){
					notifyDataSetChanged();
				}
			} else if (status
					.equals(StoreUris.DeployState.deploy
							.toString())) {
				BehaviorTally.recordTrace(160080029);
				// Type 2 games open by URL; all others launch by the item's launch value.
				if(item.getType() == 2){
					DownloadManager.openUrl(item.getAppUrl(), mActivity);
				}else{
					DownloadManager.launchApp(item.getLaunch(), mActivity);		
				}
				if(isGameNotice){
					notifyDataSetChanged();
				}
			} else if (GameLogic.PublicGameLoadMap
					.containsKey(possessId)) {
				// An entry in PublicGameLoadMap means a download is queued or running, so this
				// click cancels it.
				BehaviorTally.recordTrace(160080031);
				BehaviorTally.recordPageTraceWithPage(
						"002",
						item.getStatisticsid(),
						"008",
						160090001);
				PrinofenLog.log("gamedl", "containsKey   :"+"possessId = "
						+ possessId + ",status = " + status);
				item.setStatus(StoreUris.DeployState.stop
						.toString());
				((Button)clickView).setText(R.string.textview_app_game_download);
				downloadProgress.setVisibility(View.GONE);
				// 停止并移出下载的队列
				if (GameLogic.downloadQueue.get(possessId) != null) {
					// A running download in downloadQueue is stopped and dropped. The
					// removeCallbacks call below only covers a task still waiting on the worker
					// handler, so both steps are needed.
					GameLogic.downloadQueue.get(possessId).stop();
					GameLogic.downloadQueue.remove(possessId);
					notifyDataSetChanged();
				}
				// 移除下载任务
				DownloadManager.getWorkerHandler().removeCallbacks(GameLogic.PublicGameLoadMap.get(possessId));
				// Clearing the map entry and setting the status counter to 0 let the next click
				// fall through to the start branch again.
				GameLogic.PublicGameLoadMap.remove(possessId);
				// 重置下载状态
				DownloadManager.downloadStatus.put(possessId, 0);
			} else {
				// Without network, only a toast is shown and the item's status stays as it was.
				if(NetworkUtil.isNetworkAvailable(mActivity)){
					BehaviorTally.recordTrace(160080030);
					BehaviorTally.recordPageTraceWithPage(
							"002",
							item.getStatisticsid(),
							"007",
							160090001);
					PrinofenLog.log("gamedl", "NotcontainsKey   :"+"possessId = "
							+ possessId + ",status = " + status);
				
					// The bar is registered before the task is posted, so the first progress
					// callback finds it.
					downloadProgressView.put(possessId, downloadProgress);
					item.setStatus(StoreUris.DeployState.loading
							.toString());
					((Button)clickView).setText(R.string.textview_app_game_cancel_download);
					
					// Shows the bar seeded with the last progress DownloadManager recorded for
					// this id, or 0 for a new download.
					if (downloadProgress.getVisibility() != View.VISIBLE) {
						downloadProgress.setVisibility(View.VISIBLE);
						if (DownloadManager.downloadProgress.get(possessId) != null) {
							((ProgressBar) downloadProgress).setProgress(DownloadManager.downloadProgress
									.get(possessId));
						}else{
							((ProgressBar) downloadProgress).setProgress(0);
						}
					}

					DownloadManager.downloadStatus.put(possessId, 2);
					//开始下载
					Runnable loadTask = new Runnable() {
						@Override
						public void run() {
							DownloadManager.startDownload(item.getAppUrl(), mBannerDir
									.getAbsolutePath(), item.getId(),
									item.getAppId());

						}
					};
					// The task is stored under the item id before posting. A second click then
					// reaches the cancel branch and can remove the task if the worker has not run
					// it yet.
					GameLogic.PublicGameLoadMap.put(item.getId(),
							loadTask);
					DownloadManager.getWorkerHandler().post(loadTask);
				}
				else{
					Toast.makeText(mActivity, R.string.common_call_network_error,Toast.LENGTH_SHORT).show();
				}
				
				if(isGameNotice){
					notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ItemViewHolder holder;
		// Every row inflates one layout that holds all row kinds. The branches below show one part
		// and hide the rest, so each branch must set the visibility of every part it relies on,
		// because a recycled row keeps whatever the last bind left.
		if (rowView == null) {
			holder = new ItemViewHolder();
			rowView = mActivity.getLayoutInflater().inflate(
					R.layout.item_game_app, null);
			holder.parentLayout = (LinearLayout) rowView
					.findViewById(R.id.item_game_app_parent);
			holder.platformPicList = (GameHorizontalListView) rowView
					.findViewById(R.id.game_platform_pic);
			holder.nosdkPicList = (GameHorizontalListView) rowView
					.findViewById(R.id.game_nosdk_pic);
			holder.itemView = rowView
					.findViewById(R.id.item_app_item_view_id);
			holder.portrait = (CircularImage) rowView
					.findViewById(R.id.item_app_portrait_id);
			holder.itemRightView = rowView
					.findViewById(R.id.item_app_item_right_view_id);
			holder.nickname = (TextView) rowView
					.findViewById(R.id.item_app_nickname_id);
			holder.moodPhrase = (TextView) rowView
					.findViewById(R.id.item_app_moodphrase_id);
			holder.commandButton = (Button) rowView
					.findViewById(R.id.item_app_command_id);
			holder.downloadProgress = (ProgressBar) rowView
					.findViewById(R.id.item_app_download_id);
			holder.noticeIcon = (ImageView) rowView
					.findViewById(R.id.item_app_notice_id);
			holder.headerText = (TextView) rowView.findViewById(R.id.header_text);
			holder.failedParent = (LinearLayout) rowView
					.findViewById(R.id.game_failedview_parent);
			holder.dottedLine = rowView.findViewById(R.id.DottedLine);
			rowView.setTag(holder);
		} else {
			holder = (ItemViewHolder) rowView.getTag();
		}
		PrinofenLog.log(fTag,"-----------------------getView---------------");
		// Row 0 is the installed-games horizontal list whenever the grid list is non-empty.
		if (mGridList != null && mGridList.size() > 0 && position == 0) {
			PrinofenLog.log(fTag,"----------------走1---------");
			holder.itemView.setClickable(false);
			holder.platformPicList.setVisibility(View.VISIBLE);
			holder.nosdkPicList.setVisibility(View.GONE);
			holder.parentLayout.setVisibility(View.GONE);
			holder.headerText.setVisibility(View.VISIBLE);
			holder.headerText.setText(mActivity.getResources().getString(R.string.textview_app_game_installed_title));
			holder.failedParent.setVisibility(View.GONE);
			holder.dottedLine.setVisibility(View.GONE);
			holder.platformPicList
					.setAdapter(mGamePlatformGridViewAdapter);
			holder.platformPicList.setTouchSlop(ViewConfiguration.get(
					mActivity).getScaledTouchSlop());
			holder.nosdkPicList.setTouchSlop(ViewConfiguration.get(
					mActivity).getScaledTouchSlop());
			
		} else {
			// When both the main and no-SDK lists are empty, the row shows the empty-state view
			// under the uninstalled title.
			if ((mDataList == null || mDataList.size() <= 0)
					&& (mNoSDKlist == null || mNoSDKlist.size() <= 0)) {
				holder.headerText.setText(mActivity.getResources().getString(
						R.string.textview_app_game_uninstalled_title));
				holder.headerText.setVisibility(View.VISIBLE);
				holder.failedParent.setVisibility(View.VISIBLE);
				holder.itemView.setVisibility(View.GONE);
				holder.dottedLine.setVisibility(View.GONE);
				holder.nosdkPicList.setVisibility(View.GONE);
				holder.itemView.setClickable(false);
			}
			// The no-SDK row sits at position 1 after a grid row, or at position 0 when there is
			// no grid row. A new child adapter is built on each bind so that it holds this row's
			// current list view.
			if ((mNoSDKlist != null && mNoSDKlist.size() > 0
					&& mGridList != null && mGridList.size() > 0 && position == 1)
					|| (mNoSDKlist != null && mNoSDKlist.size() > 0
							&& mGridList.size() <= 0 && position == 0)) {
				PrinofenLog.log(fTag,"----------------走2---------");
				holder.itemView.setClickable(false);
				holder.platformPicList.setVisibility(View.GONE);
				holder.nosdkPicList.setVisibility(View.VISIBLE);
				holder.parentLayout.setVisibility(View.GONE);
				holder.failedParent.setVisibility(View.GONE);
				holder.dottedLine.setVisibility(View.GONE);
				holder.headerText.setVisibility(View.VISIBLE);
				holder.headerText.setText(mActivity.getResources().getString(
								R.string.textview_app_game_uninstalled_title));
				mGamePlatformNoSDKlistAdapter = new GamePlatformNoSDKlistAdapter(
						mActivity, mNoSDKlist, holder.nosdkPicList);
				holder.nosdkPicList.setAdapter(mGamePlatformNoSDKlistAdapter);
				holder.nosdkPicList.setTouchSlop(ViewConfiguration.get(
				mActivity).getScaledTouchSlop());
			} else{
				// The remaining positions are main-list rows, or the empty-state row when the main
				// list is empty.
				PrinofenLog.log(fTag,"----------------走else---------");
				holder.platformPicList.setVisibility(View.GONE);
				holder.nosdkPicList.setVisibility(View.GONE);
				holder.parentLayout.setVisibility(View.VISIBLE);
				holder.dottedLine.setVisibility(View.VISIBLE);
				if (mDataList != null && mDataList.size() > 0) {
					PrinofenLog.log(fTag,"----------------走未安装mDataList---------");
					holder.itemView.setClickable(true);
					holder.itemView.setVisibility(View.VISIBLE);
					holder.failedParent.setVisibility(View.GONE);
					holder.headerText.setText(mActivity.getResources().getString(R.string.textview_app_game_uninstalled_title));
					// The uninstalled title appears above the first main-list row only when no
					// no-SDK row already carries it: at position 1 after a grid row, or at
					// position 0 with no horizontal rows.
					if ((mNoSDKlist.size() <= 0 && mGridList != null
							&& mGridList.size() > 0 && position == 1)
							|| (mNoSDKlist.size() <= 0 && mGridList.size() <= 0 && position == 0)) {
						holder.headerText.setVisibility(View.VISIBLE);
					} else {
						holder.headerText.setVisibility(View.GONE);
					}
					if(cslCommand != null){
						holder.commandButton.setTextColor(cslCommand);
					}
				    // Colour and background are reset on every bind, because the not-deployed
				    // branch below changes them and the row may be recycled.
				    holder.commandButton.setBackgroundResource(R.drawable.game_item_command_drawable);
					holder.downloadProgress.setVisibility(View.GONE);
					// A recycled row's bar may still be registered under another item's id.
					// Removing every entry that points at this bar stops that other download's
					// callbacks from moving it. The bar is shown again below only if this item is
					// downloading.
					Iterator<View> barIterator = downloadProgressView.values().iterator();
					while (barIterator.hasNext()) {
						if (barIterator.next() == holder.downloadProgress) {
							barIterator.remove();
						}
					}
					// getItem applies the same row offset as getCount.
					final GameAppItem itemData = getItem(position);
					PrinofenLog.log(fTag,"position=" + position + "gameName" + itemData.getName() + "notice" + itemData.getNotice());
					// Tapping the row body clears a notice the same way the command button does,
					// sets GameLogic.isNeedUpateProgress, and opens GameDescriptionActivity with
					// the item as an extra.
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clickView) {
							BehaviorTally
									.recordTrace(160080081);
							BehaviorTally.recordPageTraceWithPage(
									"002",
									itemData.getStatisticsid(),
									"011",
									160090002);
							if (itemData.getNotice() == 1) {
								String[] selectionArgs = { itemData.getAppId() };
								ContentValues values = new ContentValues();
								values.put("notice_type", 0);
								mActivity.getContentResolver()
										.update(StoreUris.gameAppUri, values,
												"app_id =? ", selectionArgs);
								itemData.setNotice(0);
								notifyDataSetChanged();

								Intent intent = new Intent();
								intent.setAction("cn.com.prinofen.GamePlatform.GAME_HOT_POINT_STATUS_RECEIVER_ACTION");
								mActivity.sendBroadcast(intent);
							}
							GameLogic.isNeedUpateProgress = true;
							Intent intent = new Intent(mActivity,
									GameDescriptionActivity.class);
							intent.putExtra("cn.com.prinofen.logic.GameLogic.EXTRA_GAME_DETAIL_INFO",
									itemData);
							mActivity.startActivity(intent);
						}
					});

					// 显示头像
					String mPotraitPath = itemData.getIcon();
					// Icon loading uses the banner directory path as the options key and the
					// default contact icon as the fallback drawable.
					ImageDisplayOptions option = new ImageDisplayOptions();
					option.key = mBannerDir.getAbsolutePath();
					option.url = mPotraitPath;
					option.loadingResId = 800;
					ImageDisplayer.displayImage(mActivity, mPotraitPath, holder.portrait, option,R.drawable.default_icon_contact);
					holder.itemRightView.setTag(itemData);
					
					//显示推荐小红点
					if(itemData.getNotice() > 0){
						holder.noticeIcon.setVisibility(View.VISIBLE);
					}else{
						holder.noticeIcon.setVisibility(View.GONE);
					}
					
					// 显示昵称
					holder.nickname.setText(itemData.getName());
					// 显示签名
					final String mSignature = itemData.getPlayers();
					// The player-count text is used only when the players string is non-empty and
					// the count is above 0; otherwise the default mood phrase is shown.
					if(!TextUtils.isEmpty(mSignature)){
						itemData.getPlayers();
						int playersNum = itemData.getPlayersNum();
						if(playersNum > 0){
							String t = mActivity.getResources().getString(R.string.textview_app_game_players);
							holder.moodPhrase.setText(String.format(t, playersNum));	
						}else{
							holder.moodPhrase.setText(R.string.textview_app_game_moodphrase);
						}
					}else{
						holder.moodPhrase.setText(R.string.textview_app_game_moodphrase);
					}
					
									
					// The shown status is worked out in order. A null status counts as init. An
					// entry in downloadQueue makes it loading unless the user stopped it. An
					// installed package or a type 2 game then forces deploy. An uninstalled game
					// with a file already in the banner directory becomes not deployed. Later
					// steps override earlier ones and are written back to the item.
					String status = itemData.getStatus();
					if (status == null) {
						status = StoreUris.DeployState.init.toString();
					}
					// 该列表项正在下载
					if (GameLogic.downloadQueue.get(itemData.getId()) != null && (!status.equals(StoreUris.DeployState.stop.toString()))
					) {
						itemData.setStatus(StoreUris.DeployState.loading.toString());
						status = StoreUris.DeployState.loading.toString();
					}
					// 判断是否已下载未安装
					File file = DownloadManager.findDownloadedFile(
							itemData.getAppUrl(), mBannerDir.getAbsolutePath());
					// 是否已安装
					if (!DownloadManager.isPackageInstalled(
							itemData.getLaunch(), mActivity)
							&& itemData.getType() != 2) {
						if (file != null) {
							itemData.setStatus(StoreUris.DeployState.notDeploy
									.toString());
							status = StoreUris.DeployState.notDeploy
									.toString();
							itemData.setAppSavePath(file.getAbsolutePath());
						}		
					} else {
						itemData.setStatus(StoreUris.DeployState.deploy
								.toString());
						status = StoreUris.DeployState.deploy.toString();
					}
					// The button label follows the worked-out status. The downloading label
					// depends on PublicGameLoadMap, not on the status string, so a loading status
					// with no pending task shows the plain download label.
					if (status.equals(StoreUris.DeployState.failed
							.toString())) {
						holder.commandButton.setText(R.string.textview_app_game_download_failed);
					// 待安装
					} else if (status.equals(StoreUris.DeployState.notDeploy
							.toString())) {
						holder.commandButton
								.setText(R.string.textview_app_game_install);
						if(cslInstall != null){
							holder.commandButton.setTextColor(cslInstall);
						}
						holder.commandButton.setBackgroundResource(R.drawable.game_item_command_install_drawable);
						// 已安装
					} else if (status.equals(StoreUris.DeployState.deploy
							.toString())) {
						holder.commandButton
								.setText(R.string.textview_app_game_start);
						// 正在下载
					} else if (GameLogic.PublicGameLoadMap.containsKey(itemData
							.getId())) {
						// Registering the bar again under the item id reconnects progress
						// callbacks after the row was recycled or redrawn.
						downloadProgressView
								.put(itemData.getId(),
										holder.downloadProgress);

						holder.commandButton
								.setText(R.string.textview_app_game_cancel_download);

						if (holder.downloadProgress.getVisibility() != View.VISIBLE) {
							holder.downloadProgress.setVisibility(View.VISIBLE);
							if (DownloadManager.downloadProgress.get(itemData
									.getId()) != null) {							
								holder.downloadProgress
										.setProgress(DownloadManager.downloadProgress.get(itemData
												.getId()));
							}else{
								holder.downloadProgress.setProgress(0);
							}
						}
						
						// 待下载
					} else {
						holder.commandButton
								.setText(R.string.textview_app_game_download);
					}
					// 按钮监听
					holder.commandButton.setTag(ACTION_TAG_INDEX,position);
					// These tags tell the shared itemOnclickListener which item and which bar
					// belong to the tapped button.
					holder.commandButton.setTag(ACTION_TAG_VIEW, holder.downloadProgress);
					holder.commandButton
							.setOnClickListener(itemOnclickListener);			
					// Padding is set after setBackgroundResource, because setting a background
					// drawable can replace the view's padding with the drawable's own.
					holder.commandButton.setPadding(DownloadManager.dpToPx(mActivity, 10.0F), 
							DownloadManager.dpToPx(mActivity, 6.0F), 
		                    DownloadManager.dpToPx(mActivity, 11.0F), 
		                    DownloadManager.dpToPx(mActivity, 6.0F));
					
				} else {
					// With an empty main list and no no-SDK row, this row becomes the empty-state
					// view.
					if(mNoSDKlist == null || mNoSDKlist.size() <= 0){
						PrinofenLog.log(fTag,"----------------走未安装mNoSDKlist---------");
						holder.headerText.setVisibility(View.VISIBLE);
						holder.headerText.setText(mActivity.getResources().getString(
								R.string.textview_app_game_uninstalled_title));
						holder.failedParent.setVisibility(View.VISIBLE);
						holder.itemView.setVisibility(View.GONE);
						holder.dottedLine.setVisibility(View.GONE);
						holder.itemView.setClickable(false);
					}
				}
				
			}
		}
		return rowView;
	}

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ItemViewHolder {
		View itemView;
		LinearLayout parentLayout;
		CircularImage portrait;
		TextView nickname;
		TextView moodPhrase;
		Button commandButton;
		ProgressBar downloadProgress;
		GameHorizontalListView platformPicList;
		GameHorizontalListView nosdkPicList;
		View itemRightView;
		TextView headerText;
		ImageView noticeIcon;
		LinearLayout failedParent;
		View dottedLine;
	}

	/**
	 * Cached in the pinned header view's tag in the same way.
	 */
	private class HeaderViewHolder {
		TextView headerText;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		HeaderViewHolder holder = (HeaderViewHolder) header.getTag();
		if (holder == null) {
			holder = new HeaderViewHolder();
			holder.headerText = (TextView) header
					.findViewById(R.id.header_text);
			header.setTag(holder);
		}
		// The list's header view count is subtracted, so position 0 here is the first adapter row.
		String title = getTitle(position
				- mPinnedHeaderListView.getHeaderViewsCount());
		holder.headerText.setText(title);
	}

	/**
	 * With a non-empty grid list, only position 0 gets the installed-games title. Every other
	 * position, and every position when there is no grid list, gets the uninstalled title.
	 */
	private String getTitle(int position) {
		if (mGridList != null && mGridList.size() > 0) {
			if (position == 0) {
				return "已安装游戏";
			} else {
				return "未安装游戏";
			}
		} else {
			return "未安装游戏";
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		PrinofenLog.log("GAME", "position = " + position + "mDataList.size():"
				+ mDataList.size() + "mPinnedHeaderListView.getHeaderViewsCount():"
				+ mPinnedHeaderListView.getHeaderViewsCount());
		// Positions inside the list's own header views return 0. Unlike configurePinnedHeader, the
		// checks below use the raw position without subtracting the header count.
		if (position < mPinnedHeaderListView.getHeaderViewsCount()) {
			return 0;
		} else {
			// With a non-empty grid list, position 2 is the only one that returns 2; every other
			// position returns 1.
			if (mGridList != null && mGridList.size() > 0) {
				if (position == 2) {
					return 2;
				} else if (position > 2) {
					return 1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
	}

}
