/*
 * Drives a grid for choosing a chat bubble, where position 0 is the no-bubble entry and positions
 * from 1 map to list index position - 1. The chosen id and icon live in UserShareStore under
 * "bubble_selected" and "bubble_selected_path", and getView marks the matching cell. A click
 * selects a downloaded bubble, cancels one that is downloading, or starts a DownloadTask; for a
 * VIP-only bubble and a non-VIP user it opens a dialog instead, which can remember the cell. A
 * later user-info broadcast re-reads the VIP state and starts that remembered download.
 */
package cn.com.prinofen.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BubblesIndexActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.parse.xml.BubbleBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.util.HighlightUtils;
import cn.com.prinofen.util.VipOpenUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BubblesListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected static final String TAG = "BubblesListAdapter";
	private Context mContext = null;
	private List<BubbleBean> mBubbleList = null;
	private GridView mGridView;
	/**
	 * Keyed by list index: 1 while that bubble downloads, 0 otherwise. An entry is created for each
	 * index of the list given to the constructor or to setData.
	 */
	private HashMap<Integer, Integer> isDownloading = new HashMap<Integer, Integer>();

	
	private boolean isVip = false;
	
	private BroadcastReceiver personInfoChangeReceiver;
	
	/**
	 * Cell and list index saved when the VIP dialog's confirm button is pressed; startLastDownload
	 * consumes them, and each new click clears lastViewHolder, so a stale pending download is
	 * dropped.
	 */
	private BubbleViewHolder lastViewHolder = null;
	private int lastPosition = 0;
	
	private OnCallBackListener onCallBackListener; //创建一个接口的对象
	
	protected LayoutInflater mInflater;
	private final File mBubblesDir;
	private final String mBubblesListUrl;
	
	/**
	 * 选中的气泡变化时回调
	 */
	public interface OnCallBackListener {
		public void callback();
	}
	
	/**
	 * Row views plus the bubble's id, zip URL, local path and status ("1" usable, "0" still to
	 * download), so onItemClick can act from view.getTag() alone.
	 */
	public static class BubbleViewHolder {
		public String bubbleId;
		public ImageView downloadIcon; //下载图标
		public TextView defaultBubbleText; //默认气泡标识
		public ProgressBar progressBar; // 下载中进度条
		public ImageView thumbView;
		public ImageView selectedIcon;
		public ImageView vipIcon;
		public String path;
		public String zipUrl;
		public String status;
	}

	public BubblesListAdapter(Context c, List<BubbleBean> list, GridView gridView) {
		// Throws ClassCastException unless the context is a BubblesIndexActivity, which receives
		// the selection callbacks.
		onCallBackListener = (BubblesIndexActivity) c; 
		mContext = c;
		mBubbleList = list;
		mGridView = gridView;
		isVip = Account2.hasServiceCode50();
		mInflater = LayoutInflater.from(c);
		mBubblesDir = PrinofenConfig.getPublicDir(PrinofenConfig.bubblesThumbDir);
		// Thumbnail base URL: the per-login "get-bubbles-thumb" setting plus "?", with each
		// bubble's thumb appended in getView.
		mBubblesListUrl = ConfigReader.getValue(c,Account2.getLoginName(),"get-bubbles-thumb", null)+"?";

		// The flags must exist before getView or onItemClick, which unbox
		// isDownloading.get(index).
		initDownloadingMap();
		registerReceiver();
	}	

	private void initDownloadingMap() {
		int size = mBubbleList.size();
		for (int i = 0; i < size; i++) {
			// Only missing keys are added, so the flags of running downloads survive setData.
			// Example: a 3-item list yields keys 0, 1 and 2, all set to 0.
			if (!isDownloading.containsKey(i)) {
				isDownloading.put(i, 0);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BubbleViewHolder holder;

		if (convertView == null) {
			// 没有可复用的视图时创建视图和持有者
			convertView = mInflater.inflate(R.layout.bubbles_grid_group_item, null);
			holder = new BubbleViewHolder();
			holder.thumbView = (ImageView) convertView.findViewById(R.id.bubbleThumb);
			holder.downloadIcon = (ImageView) convertView.findViewById(R.id.download);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
			holder.defaultBubbleText = (TextView) convertView.findViewById(R.id.defaultBubble);
			// 设置View持有者
			convertView.setTag(holder);
		} else {
			holder = (BubbleViewHolder) convertView.getTag();
		}

		// Every overlay is hidden first because the cell may be recycled from another position;
		// the branches below show only what applies.
		holder.downloadIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.selectedIcon.setVisibility(View.GONE);
		holder.vipIcon.setVisibility(View.GONE);
		holder.defaultBubbleText.setVisibility(View.GONE);

		if (position == 0) {
			holder.bubbleId = null;
			holder.status = "1";
			holder.defaultBubbleText.setVisibility(View.VISIBLE);
			
			holder.thumbView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.conversation_bg)));
			// The default entry is checked when no bubble is selected, meaning the stored id is
			// null or empty.
			if (PrinofenConfig.UserShareStore.getString("bubble_selected", null) == null || "".equals(PrinofenConfig.UserShareStore.getString("bubble_selected", null))) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// Grid position 1 is list index 0.
			int index = position - 1;
			String thumb = mBubbleList.get(index).getThumb();
			ImageDisplayOptions builder = new ImageDisplayOptions();
			builder.cacheDir = mBubblesDir.getAbsolutePath();
			builder.url = mBubblesListUrl + thumb;
			builder.path = thumb;
			builder.tag = "0";
			builder.useCache = true;
			builder.loadingResId = 800;
			builder.processor = null;

			ImageDisplayer.displayImage(mContext, builder.url, holder.thumbView, builder,R.drawable.bubble_default);
			holder.bubbleId = mBubbleList.get(index).getId();
			holder.zipUrl = mBubbleList.get(index).getZip();
			holder.path = mBubbleList.get(index).getPath();
			
			// A missing status counts as "0", not downloaded.
			if (mBubbleList.get(index).getStatus() == null) {
				holder.status = "0";
			} else {
				holder.status = mBubbleList.get(index).getStatus();
			}
			// A running download takes precedence; otherwise a bubble not yet downloaded shows the
			// download icon, and a downloaded one shows the check only if its id is the stored
			// selection.
			if (isDownloading.get(index).intValue() == 1) {
				holder.progressBar.setVisibility(View.VISIBLE);
			} else {
				if ("0".equals(holder.status)) {
					holder.downloadIcon.setVisibility(View.VISIBLE);
				} else if (holder.bubbleId.equals(PrinofenConfig.UserShareStore
						.getString("bubble_selected", null))) {
					holder.selectedIcon.setVisibility(View.VISIBLE);
				}
			}
			
			// vip "1" shows the VIP badge whatever the download state.
			if ("1".equals(mBubbleList.get(index).getVip())) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			}
		}
		mGridView.setOnItemClickListener(this);
		return convertView;
	}

	@Override
	public int getCount() {
		// One more than the list size, for the default entry; with no list the grid is empty.
		return mBubbleList != null ? mBubbleList.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no bean and yields null.
		if (position > 0) {
			return mBubbleList != null ? mBubbleList.get(position - 1) : null;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//刷新显示列表数据
	public void setData(List<BubbleBean> mBubbleList) {
		this.mBubbleList = mBubbleList;
		// New indexes get flags; setData does not call notifyDataSetChanged itself.
		initDownloadingMap();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position, long arg3) {

		final BubbleViewHolder holder = (BubbleViewHolder) view.getTag();
		lastViewHolder = null;
		// Default entry: both stored values are cleared only if a bubble was selected, then the
		// grid redraws and the activity is told.
		if (position == 0) {
			if (PrinofenConfig.UserShareStore.getString("bubble_selected", null) != null) {
				BehaviorTally.recordTraceType(160070168, 21);
				// update User data store
				PrinofenConfig.UserShareStore.putString("bubble_selected", null);
				PrinofenConfig.UserShareStore.putString("bubble_selected_path", null);
				notifyDataSetChanged();
				onCallBackListener.callback(); 
			}
			return;
		}

		final int index = position - 1;
		// Clicking a downloading bubble cancels it: the flag is reset, the downloader is told to
		// drop it, and the cell switches back to the download icon directly.
		if (isDownloading.get(index).intValue() == 1) {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadIcon.setVisibility(View.VISIBLE);
			isDownloading.put(index, 0);
			BubbleDownloader.getInstance().removeDownloading(holder.bubbleId);
		} else {
			if ("1".equals(holder.status)) {
				BehaviorTally.recordTraceType(160070168, 21);
				// Clicking the bubble that is already selected changes nothing.
				if (!holder.bubbleId.equals(PrinofenConfig.UserShareStore.getString("bubble_selected", null))) {
					// update User data store (value of bubble_selected)
					PrinofenConfig.UserShareStore.putString("bubble_selected", holder.bubbleId);
					PrinofenConfig.UserShareStore.putString("bubble_selected_path", mBubbleList.get(index).getIcon());
					mBubbleList.get(index).setPath(holder.path);
					notifyDataSetChanged();
					onCallBackListener.callback(); 
				}
			} else {
				
				// Downloads start for VIP users or for bubbles whose vip value is "0"; the flag is
				// set before the task so that any redraw meanwhile keeps the progress bar.
				if (isVip || "0".equals(mBubbleList.get(index).getVip()) ) {
					
					BehaviorTally.recordTraceType(160070168, 21);
					holder.downloadIcon.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					isDownloading.put(index, 1);
					new DownloadTask(holder.zipUrl, holder.bubbleId, index).execute();
					
				} else {
					String msg = mContext.getString(R.string.vip_bubble_tip) + mContext.getString(R.string.openvip_tip);
					CharSequence content = HighlightUtils.highlight(msg, mContext.getString(R.string.openvip_tip), Color.RED);
					
					new AlertDialogF.AlertDialogBuilder(mContext)
					.setTitle(R.string.public_dialog_title)
					.setMessage(content)
					.setPositiveButton(R.string.bubbles_open_vip, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PrinofenLog.debug(TAG, "\u53d1\u9001\u5f00\u901a\u4f1a\u5458\u8bf7\u6c42");
							// Only the confirm button arms the pending download that the broadcast
							// receiver later resumes.
							lastViewHolder = holder;
							lastPosition = index;
							VipOpenUtil.openVip(mContext); //发送开通会员指令
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
					
				}
			}
		}
	}
	
	/**
	 * position here is the list index the download was started for, not a grid position.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Void> {
		
		String zipUrl ;
		String bubbleId ;
		int position;
		
		public DownloadTask(String url, String id, int pos) {
			position = pos;
			this.zipUrl = url ;
			this.bubbleId = id ;
		}

		@Override
		protected Void doInBackground(Void... params) {
			BubbleDownloader.getInstance().downloadBubble(zipUrl,
					bubbleId, new BubbleDownloader.DownloadCallback() {
						@Override
						public void onSuccess(String localPath) {
							PrinofenLog.debug(TAG, "\u4e0b\u8f7d\u4e14\u89e3\u538b\u6210\u529f\uff01");
							// On success the new bubble becomes the selection, and its bean is
							// marked "1" with its local path.
							PrinofenConfig.UserShareStore.putString("bubble_selected_path", mBubbleList.get(position).getIcon());
							PrinofenConfig.UserShareStore.putString("bubble_selected", bubbleId);

							mBubbleList.get(position).setPath(localPath);
							mBubbleList.get(position).setStatus("1");
						}

						@Override
						public void onFailure() {
							// On failure the status goes back to "0" so the cell offers the
							// download icon again.
							mBubbleList.get(position).setStatus("0");
						}
					}, true);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread; it clears the flag and redraws, so the progress
			// bar gives way to the new status.
			isDownloading.put(position, 0);
			notifyDataSetChanged();	
			
		}
	}
	
	
	private void registerReceiver() {
		personInfoChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a user-info update the VIP flag is re-read and any download deferred by
				// the VIP dialog is started.
				if (intent.getAction().equals("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO")) {
					PrinofenLog.debug(TAG, "\u63a5\u6536\u4f1a\u5458\u5f00\u901a\u53cd\u9988\u4fe1\u606f");
					isVip = Account2.hasServiceCode50();
					startLastDownload();
				}
			}
		};
		AppReceivers.register(mContext, personInfoChangeReceiver, new IntentFilter("cn.com.prinofen.logic.UserLogic.ACTION_SUCCESS_INSERT_USER_INFO"));
	}
	
	public void unInit() {
		// Call this when the adapter is discarded, or the receiver stays registered with the
		// context.
		mContext.unregisterReceiver(personInfoChangeReceiver);
	}
	
	private void startLastDownload() {
		if (lastViewHolder != null) {
			// The pending cell is cleared before starting, so a second broadcast cannot start it
			// again; the flag is set and the grid redrawn to show progress.
			BubbleBean bean = mBubbleList.get(lastPosition);
			lastViewHolder = null;
			isDownloading.put(lastPosition, 1);
			notifyDataSetChanged();
			new DownloadTask(bean.getZip(), bean.getId(), lastPosition).execute();
		}
	}
}
