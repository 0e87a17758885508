/*
 * Backs a list of AmsAppInfo entries in which each row shows an icon, name, description and one
 * action button whose label follows that app's state: start, install, failed, cancel or download.
 * getView reads the state from AmsDownloadUtil on every bind. The button's click listener acts on
 * that state by installing the local file, launching the app or URL, cancelling a download, or
 * posting a new download task to the worker handler. Shared state lives in AmsDownloadUtil's maps,
 * keyed by the item's key id as a string. downloadProgressView links each running download to the
 * ProgressBar now showing it, so the listener set up by resetDownloadHandler can move that bar.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.parse.xml.AmsAppInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AmsDownloadUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CircularImage;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class AmsInfoAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderListAdapter {
	private final String fTag = "AmsInfoAdapter";
	private ArrayList<AmsAppInfo> mAmsAppInfos;
	/**
	 * Maps a download's key id to the ProgressBar currently bound to that row; getView drops a
	 * recycled bar from it so progress for one app never lands on a row reused for another.
	 */
	private HashMap<String, View> downloadProgressView = new HashMap<String, View>();
	private ImageFetcher mImageFetcher;
	private Activity mActivity;
	/**
	 * Text colours used on the button only in the install state; every bind first restores the
	 * row's default colours.
	 */
	private ColorStateList cslInstall = null;
	/**
	 * View tag keys on the button for the row position and its ProgressBar, read back by
	 * itemOnclickListener.
	 */
	private static int ACTION_TAG_INDEX = R.id.item_app_command_id;
	private static int ACTION_TAG_VIEW = R.id.item_app_download_id;

	/**
	 * Keeps the caller's list reference itself, not a copy, and calls resetDownloadHandler so
	 * download callbacks reach this adapter's rows.
	 */
	public AmsInfoAdapter(Activity activity, ArrayList<AmsAppInfo> amsAppInfos) {
		this.mAmsAppInfos = new ArrayList<AmsAppInfo>();
		cslInstall = activity.getResources().getColorStateList(
				R.drawable.game_btn_install_color_selector);
		this.mActivity = activity;
		this.mAmsAppInfos = amsAppInfos;
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
		
		resetDownloadHandler();
	}
	
	/**
	 * Swaps the backing list without notifying the view; call notifyDataSetChanged afterwards to
	 * redraw.
	 */
	public void setAmsAppInfos(ArrayList<AmsAppInfo> amsAppInfos){
		this.mAmsAppInfos = amsAppInfos;
	}

	/**
	 * Stores the status for the given key id in the shared AmsDownloadUtil.statusMap; nothing is
	 * redrawn here.
	 */
	public void setStatus(int status, String id) {
		AmsDownloadUtil.statusMap.put(id, status);
	}

	@Override
	public int getCount() {
		return mAmsAppInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		if (mAmsAppInfos.size() > position) {
			return mAmsAppInfos.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemHolder holder;
		// Inflates and caches the child views once per row view; recycled rows reuse the holder
		// kept in their tag.
		if (null == convertView) {
			holder = new AppItemHolder();
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.item_ams_app, null);
			holder.portrait = (CircularImage) convertView
					.findViewById(R.id.item_app_portrait_id);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_app_nickname_id);
			holder.moodPhrase = (TextView) convertView
					.findViewById(R.id.item_app_moodphrase_id);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.item_app_command_id);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_app_download_id);
			// Remembers the layout's own text colours so a recycled row that last showed the
			// install colours can be reset before each bind.
			holder.defaultTextColor = holder.actionButton.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}
		// The key id as a string is the key for every shared map used below; adaptplatform must
		// parse as an int or binding throws NumberFormatException.
		final String keyid = String.valueOf(mAmsAppInfos.get(position).getKeyId());
		final String appId = mAmsAppInfos.get(position).getmAct_appId();
		final String appmark = mAmsAppInfos.get(position).getmAct_appmark();
		final String url = mAmsAppInfos.get(position).getmAct_url();
		final int adaptplatform = Integer.parseInt(mAmsAppInfos.get(position).getmAct_adaptplatform());
		
		
		String nickUrl = "";
		if (NetworkUtil.getNetworkType(mActivity) == 0) {
			nickUrl = mAmsAppInfos.get(position).getmAct_apphightIcon();

		} else if (NetworkUtil.getNetworkType(mActivity) == 1) {
			nickUrl = mAmsAppInfos.get(position).getmAct_apphightIcon();
		} else {
			nickUrl = mAmsAppInfos.get(position).getmAct_apphightIcon();
		}
		java.lang.String nickname = mAmsAppInfos.get(position)
				.getmAct_appname();
		java.lang.String moodphrase = mAmsAppInfos.get(position)
				.getmAct_desc();
		mImageFetcher.loadImage(nickUrl, holder.portrait,
				R.drawable.action_app_defaulticon);
		holder.nickname.setText(nickname);
		holder.moodPhrase.setText(moodphrase);
		holder.actionButton.setPadding(
				AmsDownloadUtil.dp2px(mActivity, 10),
				AmsDownloadUtil.dp2px(mActivity, 6),
				AmsDownloadUtil.dp2px(mActivity, 11),
				AmsDownloadUtil.dp2px(mActivity, 6));
		// Resets the row to an idle look first: the bar is hidden and unlinked from whatever key
		// it served before recycling, and the default text colour returns; the branches below
		// switch on only what this item needs.
		holder.progressBar.setVisibility(View.GONE);
		downloadProgressView.values().removeAll(
				Collections.singleton(holder.progressBar));
		holder.actionButton.setTextColor(holder.defaultTextColor);
		
		// Platform 2 items always show the start label without resolving a download state; a click
		// opens their URL.
		if(adaptplatform == 2){
			holder.actionButton.setText(R.string.textview_app_game_start);
		}else{
			// Status 3 shows start, 2 shows install with its colours, 4 shows failed; any other
			// code means either a download is queued or running, judged by a pending runnable for
			// this key id, or nothing has started yet.
			int status = AmsDownloadUtil.resolveStatus(mActivity, appId,
					0,
							appmark, adaptplatform, url);
			PrinofenLog.info(fTag, "status = " + status);
			switch (status) {
			case 3:
				// 打开
				holder.actionButton.setText(R.string.textview_app_game_start);
				break;
			case 2:
				// 安装
				holder.actionButton.setText(R.string.textview_app_game_install);
				if (null != cslInstall) {
					holder.actionButton.setTextColor(cslInstall);
				}
				break;
			case 4:
				// 失败
				holder.actionButton
						.setText(R.string.textview_app_game_download_failed);
				break;
			default:
				// A pending task makes this row the owner of the progress display: the bar is
				// registered for callbacks and, when shown fresh, starts at the last stored
				// progress or 0.
				if (AmsDownloadUtil.pendingRunnables.containsKey(keyid)) {
					downloadProgressView.put(keyid, holder.progressBar);

					holder.actionButton
							.setText(R.string.textview_app_game_cancel_download);
					PrinofenLog.info(fTag,
							"AmsUtil.map.get(keyid) = "
									+ AmsDownloadUtil.progressMap.get(keyid));
					if (View.VISIBLE != holder.progressBar.getVisibility()) {
						holder.progressBar.setVisibility(View.VISIBLE);
						if (null != AmsDownloadUtil.progressMap.get(keyid))
							holder.progressBar
									.setProgress(AmsDownloadUtil.progressMap
											.get(keyid));
						else
							holder.progressBar.setProgress(0);
					}
					break;
				}
				holder.actionButton
						.setText(R.string.textview_app_game_download);
				break;
			}
		}
		// Tags are refreshed on every bind because the view may be reused for a different
		// position.
		holder.actionButton.setTag(ACTION_TAG_INDEX, position);
		holder.actionButton.setTag(ACTION_TAG_VIEW, holder.progressBar);
		holder.actionButton.setOnClickListener(itemOnclickListener);
		holder.actionButton.setPadding(
				AmsDownloadUtil.dp2px(mActivity, 10),
				AmsDownloadUtil.dp2px(mActivity, 6),
				AmsDownloadUtil.dp2px(mActivity, 11),
				AmsDownloadUtil.dp2px(mActivity, 6));
		return convertView;
	}

	public static class AppItemHolder {
		CircularImage portrait;
		TextView nickname;
		TextView moodPhrase;
		Button actionButton;
		ProgressBar progressBar;
		ColorStateList defaultTextColor;
	}

	/**
	 * Reads the row position and ProgressBar from the tags set in getView and works out the status
	 * again at click time, so it acts on the current state rather than on what the label shows.
	 */
	View.OnClickListener itemOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int position = Integer.valueOf(v
					.getTag(ACTION_TAG_INDEX).toString());
			final View progressView = (View) v.getTag(ACTION_TAG_VIEW);
			final String keyid = String
					.valueOf(mAmsAppInfos.get(position)
							.getKeyId());
			final String appId = mAmsAppInfos.get(position)
					.getmAct_appId();
			final String url = mAmsAppInfos.get(position)
					.getmAct_url();
			// Same precondition as in getView: a non-numeric adaptplatform throws
			// NumberFormatException.
			final int adaptplatform = Integer.parseInt(mAmsAppInfos.get(position).getmAct_adaptplatform());
			final String appmark = mAmsAppInfos.get(position)
					.getmAct_appmark();

			int status;

			// Platform 2 is treated as already deployed, which routes it to openUrl below.
			if(adaptplatform == 2){
				status = AmsDownloadUtil.DownloadStatus.deploy.getCode();
			}else{
				status = AmsDownloadUtil.computeStatus(
						mActivity,
						mAmsAppInfos.get(position), 0);
			}
			// Not deployed: the status goes back to init and the file at the local path built from
			// the URL under the AMS directory is installed.
			if (status == AmsDownloadUtil.DownloadStatus.notDeploy.getCode()) {
				BehaviorTally.recordTrace(160080032);
				setStatus(AmsDownloadUtil.DownloadStatus.init.getCode(), keyid);
				AmsDownloadUtil.installApk(
						mActivity,
						AmsDownloadUtil.buildLocalPath(url,
								PrinofenConfig.getAmsDir().getAbsolutePath()));
			} else if (status == AmsDownloadUtil.DownloadStatus.deploy.getCode()) {
				// 打开
				BehaviorTally
						.recordTrace(160080029);
				if(adaptplatform == 2){
					AmsDownloadUtil.openUrl(url, mActivity);
				}else{
					AmsDownloadUtil.launchApp(appmark, mActivity);
				}
				
				
			} else {
				// A pending runnable means the download is queued or running, so this click
				// cancels it: stop status, label back to download, bar hidden, the running
				// download stopped and removed, the queued task taken off the worker handler, and
				// status 0 stored.
				if (AmsDownloadUtil.pendingRunnables.containsKey(keyid)) {
					PrinofenLog.info(fTag, "containsKey   :appid = " + appId
							+ ",status = " + status);
					setStatus(AmsDownloadUtil.DownloadStatus.stop.getCode(), keyid);
					((Button) v).setText(R.string.textview_app_game_download);
					progressView.setVisibility(View.GONE);
					if(AmsDownloadUtil.downloadCenters.get(keyid) != null){
						AmsDownloadUtil.downloadCenters.get(keyid).stop();
						AmsDownloadUtil.downloadCenters.remove(keyid);
						notifyDataSetChanged();
					}
					
					// The callbacks are removed before the map entry, because once the entry is
					// gone the task can no longer be found to cancel.
					AmsDownloadUtil.getWorkerHandler().removeCallbacks(
							AmsDownloadUtil.pendingRunnables.get(keyid));
					AmsDownloadUtil.pendingRunnables.remove(keyid);
					AmsDownloadUtil.statusMap.put(String.valueOf(keyid), 0);
				} else {
					// Starting needs a network; otherwise only a short toast appears and no state
					// changes.
					if (NetworkUtil.isNetworkAvailable(mActivity)) {
						PrinofenLog.info(fTag, "NotcontainsKey   :possessId = "
								+ keyid + ",status = " + status);
						// The bar is registered before the task is posted so the first progress
						// callback already finds it.
						downloadProgressView.put(String.valueOf(keyid),
								progressView);
						setStatus(AmsDownloadUtil.DownloadStatus.loading.getCode(),
								keyid);
						((Button) v)
								.setText(R.string.textview_app_game_cancel_download);
						if (View.VISIBLE != progressView.getVisibility()) {
							progressView.setVisibility(View.VISIBLE);
							if (null != AmsDownloadUtil.progressMap
									.get(keyid))
								((ProgressBar) progressView)
										.setProgress(AmsDownloadUtil.progressMap
												.get(keyid));
							else
								((ProgressBar) progressView).setProgress(0);
						}
						AmsDownloadUtil.statusMap.put(String.valueOf(keyid), 2);
						Runnable task = new Runnable() {
							@Override
							public void run() {
								AmsDownloadUtil.startDownload(url, 
										PrinofenConfig
												.getAmsDir()
												.getAbsolutePath(), String
												.valueOf(keyid), appId);
							}
						};
						// The runnable is stored before it is posted; its presence is what both
						// getView and this listener treat as a download in progress, until
						// onStatus removes it.
						AmsDownloadUtil.pendingRunnables.put(String.valueOf(keyid),
								task);
						AmsDownloadUtil.getWorkerHandler().post(
								task);
					} else {
						Toast.makeText(mActivity,
								R.string.common_call_network_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Linear scan returning the first item whose key id and app id both match; null ids give null,
	 * items without an app id are skipped, and keyid must be numeric or Integer.parseInt throws.
	 */
	public AmsAppInfo getAppItemById(String keyid, String appid) {
		if (keyid != null && appid != null) {
			Iterator<AmsAppInfo> iterator = mAmsAppInfos.iterator();
			while (iterator.hasNext()) {
				AmsAppInfo amsAppInfo = iterator.next();
				if (amsAppInfo.getmAct_appId() != null) {
					if (amsAppInfo.getKeyId() == Integer.parseInt(keyid)
							&& amsAppInfo.getmAct_appId().equals(appid)) {
						return amsAppInfo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Hands AmsDownloadUtil a listener bound to this adapter; called from the constructor and
	 * public, so callers can run it again.
	 */
	public void resetDownloadHandler() {
		AmsDownloadUtil
				.setListener(new AmsDownloadUtil.DownloadListener2() {

					@Override
					public void onProgress(String progressId, String appId,
							int progress) {
						PrinofenLog.info(fTag, "update progressId = "
								+ progressId);
						// Progress only moves forward: with the bar at 40, a late 35 is ignored
						// and 55 is applied and also stored on the matching item through
						// setPencent. Keys with no bound bar are skipped.
						if (downloadProgressView.get(progressId) != null
								&& progress > ((ProgressBar) downloadProgressView
										.get(progressId)).getProgress()) {
							((ProgressBar) downloadProgressView
									.get(progressId)).setProgress(progress);
							AmsAppInfo amsAppInfo = getAppItemById(progressId,
									appId);
							if (amsAppInfo != null)
								amsAppInfo.setPencent(progress);
						}
					}

					@Override
					public void onStatus(Bundle bundle, int stat) {
						if (bundle != null) {
							String progressId = bundle
									.getString("DOWNLOAD_PROGRESS_ID");
							String appId = bundle
									.getString("DOWNLOAD_PROGRESS_APP_ID");
							bundle.getString("DOWNLOAD_PROGRESS_FILEPATH");
							AmsAppInfo amsAppInfo = getAppItemById(progressId,
									appId);
							// The pending runnable is dropped for any reported status, even when
							// the item is no longer in the list, so the row stops counting as in
							// progress.
							AmsDownloadUtil.pendingRunnables.remove(progressId);
							if (amsAppInfo != null) {
								// Stat 2 only redraws and lets getView resolve the new status;
								// stat 3 first stores the failed code so the row shows the failed
								// label.
								if (stat == 2) {
									notifyDataSetChanged();
								} else if (stat == 3) {
									// 下载失败
									setStatus(AmsDownloadUtil.DownloadStatus.failed
											.getCode(), progressId);
									notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	/**
	 * Always reports state 0, and configurePinnedHeader leaves the header untouched, so this list
	 * supplies no per-row header data.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {
		return;
	}
}
