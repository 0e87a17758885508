/*
 * Shows a group's shared files in sections by upload date, with pull-to-refresh, paging and a menu
 * for uploading photos, videos or files. A list request goes out through sendAction, and the reply
 * comes back as a broadcast with the same action, heard only between onResume and onPause. Replies
 * are appended to fileRTOList. getFileGroupFileSort then rebuilds the shared mapdata and strTime
 * section data on the main looper, and handlerOnLoad pushes that data to the adapter. lastTimeStr
 * and sameUploadTimeFileCount carry the paging position between requests, and isRefresh or
 * isLoadMore decide whether a reply replaces or extends the list.
 */
package cn.com.prinofen.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.adapter.PGroupFileEmptyLayoutAdapter;
import cn.com.prinofen.adapter.PGroupFileListAdapter;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.cloudfile.GFTReceiver;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.GroupFilePreViewActivity;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.DGroupFile;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ProgressBarUpdater;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.SlideView;
import cn.com.prinofen.view.dgroupfile.DGroupPinnedHeaderListView;
import cn.com.prinofen.view.dgroupfile.DGroupSlideListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享文件列表
 */
public class PGroupFileListActivity extends BaseActivity implements View.OnClickListener,
		DGroupSlideListView.IXListViewListener, DGroupSlideListView.OnLoadingMoreListener {
	
	/**
	 * Built in initDatas over the same mapdata, strTime, deleteListDGroupFile and fileRTOList
	 * objects that this activity clears and refills in place.
	 */
	PGroupFileListAdapter mAdapter = null;
	private DGroupPinnedHeaderListView mListView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String mUri;
	public static final String BACKFROMACTIVITY = "backfromactivity";
	/**
	 * Group identity from the launching intent, or -1 when the extra is absent; it is only handed
	 * on to the adapter.
	 */
	private int mIdentity;
	private PopupWindow popupWindow;
	private View popupBackground;
	private Animation bgAnim;
	private Animation menuAnim;
	private LinearLayout menuView;
	private View dialog_popmenu_upload_icon; // 从相册上传
	private View dialog_popmenu_upload_video; // 视频分享
	private View dialog_popmenu_upload_file; // 发送文件
	public final static int UPLOADFILE = 3; // 发送文件
	private ImageButton upload_file_add;
	private ImageView upload_file_upload;
	private Animation animation_upload_file_add_start;
	private Animation animation_upload_file_add_end;
	/**
	 * True while the add button is at rest. It is set false when the open animation starts and
	 * back to true when the popup is dismissed, so the open animation runs once per opening.
	 */
	private boolean animationFlag = true;
	private ViewGroup upload_file_activity_more;
	/**
	 * Scratch holder that getFileGroupFileSort reuses for each wrapped file while building
	 * sections.
	 */
	private DGroupFile<FileRTO> dGroupFile = null;
	private int typeTodayListSize = 0; // 今天文件列表大小
	private int typeLastWeekListSize = 0; // 上周文件列表大小
	private int typeThisWeekListSize = 0; // 本周文件列表大小
	private int typeEarlierListSize = 0; // 更早文件列表大小
	private String lastTimeStr = null; // 当前列表最后一条数据的上传时间，用于加载更多
	private int sameUploadTimeFileCount = 0; // 与最后一条数据上传时间文件个数
	/**
	 * Filled with the transfer-result actions in registGFTReceiver.
	 */
	private IntentFilter mIntentFilter = new IntentFilter();
	private NetworkStatusReceiver mReceiverNetworkStatus;// 监听网络
	/**
	 * Starts false and is set only by NetworkStatusReceiver. Online checks need both this flag and
	 * NetworkUtil to agree the network is up, and offline checks need both to say it is down.
	 */
	private boolean isConnected; // 是否连接上网络
	private FrameLayout upload_file_acitivity_upload_rl;
	private ImageView tab_iv_more_tip;
	private CloudFileTaskStore fileTransferDAO;
	private BroadcastReceiver mBroadcast;
	private ProgressDialogF mProgressDialog = null;
	/**
	 * When set, a reply replaces the list: deleted ids are filtered out and all section data is
	 * cleared before appending.
	 */
	private boolean isRefresh;
	/**
	 * When set, updateEmptyView keeps the current adapter and only swaps its data.
	 */
	private boolean isLoadMore;
	/**
	 * Set when a reload is needed while mBroadcast is unregistered; onResume consumes it.
	 */
	private boolean reloadOnResume;
	/**
	 * Non-empty date sections in display order; each index becomes the mapdata key.
	 */
	private List<List<DGroupFile>> listListSize;
	private Handler mHandler;
	/**
	 * Maps a section index to its files, with strTime holding each section's header at the same
	 * index; both are read by the adapter and by item clicks.
	 */
	private Map<Integer, List<DGroupFile>> mapdata;
	private List<String> strTime;
	/**
	 * Result of CloudFileTaskStore.countRecords(0, mUri); a non-zero value shows the
	 * uploading-list button.
	 */
	private int uploadingFileCount;
	/**
	 * Created in initView over mListView and passed to the adapter; transfer progress broadcasts
	 * are forwarded to it.
	 */
	private ProgressBarUpdater fileTransBarControl;
	/**
	 * Shared with the adapter; on a refresh, reply entries whose id matches one of these are
	 * dropped.
	 */
	private List<DGroupFile<FileRTO>> deleteListDGroupFile;
	/**
	 * All files loaded so far across pages, shared with the adapter; every sort rebuilds the
	 * sections from this whole list.
	 */
	private ArrayList<FileRTO> fileRTOList;
	/**
	 * Returns the live list held by this activity and the adapter.
	 */
	public ArrayList<FileRTO> getFileRTOList() {
		return fileRTOList;
	}

	public void setFileRTOList(ArrayList<FileRTO> fileRTOList) {
		this.fileRTOList = fileRTOList;
	}

	private PGroupFileEmptyLayoutAdapter emptyLayoutAdapter;
	private View mNoPGroupFileListView;
	private ImageView mNoPGroupFileListImageView;
	private Bitmap noPGroupFileListBitmap;
	private Bitmap noIsNotConnectListBitmap;
	public static String EXTRA_IS_FROM_PGROUPFILE_ACTIVITY = "EXTRA_IS_FROM_PGROUPFILE_ACTIVITY";
	private View footer;// 底部显示的内容
	private TextView textViewLoadMoreTip;// 底部显示的内容
	private ProgressBar moreProgressBar;
	/**
	 * Handles the transfer actions registered in registGFTReceiver; each outcome re-sorts
	 * fileRTOList so merged transfer records show their current state.
	 */
	private GFTReceiver mReceiver = new GFTReceiver() {
		View view = null;

		@Override
		protected void OnFileTransferFailed(String sessionId) {
			// The store record is updated before the re-sort, so the sort reads the new status.
			CloudFileTaskStore.getInstance(PGroupFileListActivity.this)
					.updateStatus(sessionId, 3);
			getFileGroupFileSort(fileRTOList);

		}

		@Override
		protected void OnFileTransferSuccess(String sessionId) {
			getFileGroupFileSort(fileRTOList);
		}

		// 接收上传和下载文件时的进度传送
		@Override
		protected void OnFileTransferProgress(String sessionId, int position,
				int length) {
			// Passes position and length unchanged to the progress updater.
			fileTransBarControl.broadcastProgress(sessionId, position, length);
		}

		@Override
		protected void OnFileTransferNotExist(String sessionId) {
			CloudFileTaskStore.getInstance(PGroupFileListActivity.this)
					.updateStatus(sessionId, 3);
			getFileGroupFileSort(fileRTOList);

			// Besides the re-sort, the whole list is reloaded from the first page: the dialog is
			// shown, paging is reset and refresh mode is set.
			Toast.makeText(PGroupFileListActivity.this,
					R.string.file_trsf_isnot_isist, Toast.LENGTH_LONG).show();
			showProgressDialog();
			lastTimeStr = null;
			sameUploadTimeFileCount = 0;
			isRefresh = true;
			// mBroadcast is non-null only between onResume and onPause. A request sent while
			// paused would have nobody to hear its reply, so the reload is deferred to onResume.
			if (mBroadcast != null) {
				getFileRTODatas();
			} else {
				reloadOnResume = true;
			}
		}
	};

	/**
	 * Order matters: getDatasForLastActivity sets mContext and mUri, and uploadingFileCount is
	 * read by initView. initView creates the list, footer and progress updater that initDatas
	 * passes to the adapter. initButtonMoreItem creates popupWindow before setListeners attaches
	 * its dismiss listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dgroupfile_list);
		getDatasForLastActivity();
		MonitoringTheNetworkState();
		registGFTReceiver();
		isLoadMore = false;
		isRefresh = false;
		fileTransferDAO = CloudFileTaskStore.getInstance(this);
		// Counted before initView, which reads it to set the upload button's visibility.
		uploadingFileCount = fileTransferDAO.countRecords(0, mUri);
		initView();
		initDatas();
		initButtonMoreItem();
		setListeners();
		showProgressDialog();
		getFileRTODatas();
		setTitle("群文件");
	}

	/**
	 * Registers mReceiver for four transfer actions: success, failure, progress and file not
	 * existing.
	 */
	private void registGFTReceiver() {
		mIntentFilter
				.addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_SUCCESS");
		mIntentFilter
				.addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED");
		mIntentFilter
				.addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_PERCENT");
		mIntentFilter
				.addAction("cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED_FILE_NOT_EXIST");
		AppReceivers.register(this, mReceiver, mIntentFilter);
	}

	private void getDatasForLastActivity() {
		mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
		// -1 when the launcher passes no identity.
		mIdentity = getIntent().getIntExtra(GroupExtras.PGROUP_IDENTITY, -1);
		mContext = this;

	}

	/**
	 * Registered here and unregistered only in onDestroy, so connectivity changes are heard even
	 * while paused.
	 */
	private void MonitoringTheNetworkState() {
		mReceiverNetworkStatus = new NetworkStatusReceiver();
		// 监听是否网络连接
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(mReceiverNetworkStatus, mFilter);
	}

	// 显示进度
	private void showProgressDialog() {
		// Creates and shows a dialog only if none is up. The reply receiver and the offline path
		// dismiss it and null the field, so the next call can show a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialogF(this);
			mProgressDialog.setMessage("正在获取群文件列表...");
			mProgressDialog.show();
		}
	}

	/**
	 * Treats the device as offline only when the broadcast's NetworkInfo is absent or not
	 * connected and NetworkUtil also reports no network. It then drops the loading dialog and
	 * switches to the offline empty view. Coming back online only updates isConnected; no reload
	 * starts here.
	 */
	private class NetworkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				NetworkInfo mNetworkInfo = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// Reset first so a broadcast without NetworkInfo counts as not connected.
				isConnected = false;
				if (mNetworkInfo != null) {
					isConnected = mNetworkInfo.isConnected();
				}
				if (!isConnected & !NetworkUtil.isNetworkAvailable(context)) {
					PrinofenLog.debug("pgfile", "网络断开了");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					isNotNetConnectedView();
				} 
			}
		}

	}

	private void setListeners() {

		mListView.setXListViewListener(this);
		mListView.setOnLoadingMoreListener(this);
		upload_file_upload.setOnClickListener(this);
		upload_file_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// animationFlag keeps a second tap from replaying the open animation while the
				// menu is already open.
				if (animationFlag) {
					upload_file_add
							.startAnimation(animation_upload_file_add_start);
					animationFlag = false;
				}
				setShowPopupAnim();
				// Anchored under the title bar at offset 0,0.
				popupWindow.showAsDropDown(mTitleBarView, 0, 0);
				popupWindow.update();

			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				upload_file_add
						.startAnimation(animation_upload_file_add_end);
				animationFlag = true;
			}
		});
		mListView.setOnItemClickListener(new DGroupPinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int section, int position, long id) {
						// Clicks are resolved by section and position into mapdata; a missing
						// section or an out-of-range position is ignored.
						if (mapdata != null) {
							List<DGroupFile> date = mapdata.get(section);
							if (date != null && position <= date.size() - 1) {
								DGroupFile<FileRTO> dGroupFile = date
										.get(position);
								if (dGroupFile != null) {

									SlideView slideView = dGroupFile.slideView;
									// A row with no slide view, or with status flag 0, opens the
									// preview; any other flag leaves the tap unhandled.
									if (slideView == null) {
										callLookUpFile(dGroupFile);
									} else if (slideView.getStatusFlag() == 0) {
										callLookUpFile(dGroupFile);
									}
								}
							}
						}
					}

					@Override
					public void onSectionClick(AdapterView<?> parent, View view,
							int section, long id) {
						PrinofenLog.debug("pgfile", "onSectionClick is called");
					}

				});

	}

	/**
	 * Does nothing until initButtonMoreItem has set all four views and animations; only the menu
	 * panel is animated here.
	 */
	private void setShowPopupAnim() {
		if (popupBackground == null || menuView == null || bgAnim == null
				|| menuAnim == null) {
			return;
		}
		menuView.startAnimation(menuAnim);
	}

	/**
	 * Inflates the upload menu and wraps it in a full-screen, focusable PopupWindow; this must run
	 * before setListeners, which sets the popup's dismiss listener.
	 */
	private void initButtonMoreItem() {
		ViewGroup vg = (ViewGroup) mLayoutInflater.inflate(
				R.layout.dialog_popmenu_pgfile_upload_list, null, true);
		popupBackground = vg
				.findViewById(R.id.dialog_popmenu_upload_popwindow_bg);
		menuView = (LinearLayout) vg.findViewById(R.id.item_layout);
		bgAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_bg_enter_anim);
		menuAnim = AnimationUtils.loadAnimation(this,
				R.anim.popmenu_dialog_enter_anim);

		popupWindow = new PopupWindow(vg, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.Popmenu_Anim);
		setPopViewEvent(vg);
	}

	/**
	 * Wires the three menu entries to onClick; a tap anywhere on the popup's root layout closes
	 * it.
	 */
	private void setPopViewEvent(ViewGroup vg) {
		dialog_popmenu_upload_icon = vg
				.findViewById(R.id.dialog_popmenu_upload_icon);
		dialog_popmenu_upload_icon.setOnClickListener(this);

		dialog_popmenu_upload_video = vg
				.findViewById(R.id.dialog_popmenu_upload_video);
		dialog_popmenu_upload_video.setOnClickListener(this);

		dialog_popmenu_upload_file = vg
				.findViewById(R.id.dialog_popmenu_upload_file);
		dialog_popmenu_upload_file.setOnClickListener(this);

		RelativeLayout mRelativeLayoutPopupMenu = (RelativeLayout) vg
				.findViewById(R.id.popwindow_layout);
		mRelativeLayoutPopupMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupUtil.dismissIfShowing(popupWindow);
			}
		});
	}

	/**
	 * mListView, footer and fileTransBarControl come from initView, so initView must run first.
	 */
	private void initDatas() {
		animation_upload_file_add_start = (AnimationSet) AnimationUtils
				.loadAnimation(this, R.anim.upload_file_add_start);
		animation_upload_file_add_end = (AnimationSet) AnimationUtils
				.loadAnimation(this, R.anim.upload_file_add_end);

		mapdata = new HashMap<Integer, List<DGroupFile>>();
		strTime = new ArrayList<String>();
		fileRTOList = new ArrayList<FileRTO>();
		deleteListDGroupFile = new ArrayList<DGroupFile<FileRTO>>();
		mAdapter = new PGroupFileListAdapter(mapdata, strTime, mIdentity,
				mUri, this, fileTransBarControl, mListView,
				deleteListDGroupFile, fileRTOList);
		// The footer is added before setAdapter and removed right after, so the list starts with
		// no visible footer.
		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);
		// Stays hidden until a sort or an empty view makes it visible.
		mListView.setVisibility(View.GONE);
		mListView.removeFooterView(footer);
		// Main-thread handler used for the delayed refresh and load-more requests.
		mHandler = new Handler();
		listListSize = new ArrayList<List<DGroupFile>>();

	}

	/**
	 * Builds the title-bar extras: the add button, the upload-list button with its frame and tip
	 * icon, and the list's load-more footer.
	 */
	private void initView() {
		mLayoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		upload_file_activity_more = (ViewGroup) mLayoutInflater.inflate(
				R.layout.upload_file_activity_more, null);
		mListView = (DGroupPinnedHeaderListView) this
				.findViewById(R.id.listView);

		fileTransBarControl = new ProgressBarUpdater(mListView, false);
		upload_file_add = (ImageButton) upload_file_activity_more
				.findViewById(R.id.upload_file_acitivity_add);
		upload_file_upload = (ImageView) upload_file_activity_more
				.findViewById(R.id.upload_file_acitivity_upload);
		footer = LayoutInflater.from(mContext).inflate(
				R.layout.mcloud_listview_footer, null);
		textViewLoadMoreTip = (TextView) footer.findViewById(R.id.text_view);
		moreProgressBar = (ProgressBar) footer.findViewById(R.id.footer_progress);
		upload_file_acitivity_upload_rl = (FrameLayout) upload_file_activity_more
				.findViewById(R.id.upload_file_acitivity_upload_rl);
		tab_iv_more_tip = (ImageView) upload_file_activity_more
				.findViewById(R.id.tab_iv_more_tip);
		// The upload-list button shows only while uploadingFileCount is non-zero; onActivityResult
		// repeats this check after recounting.
		if (uploadingFileCount != 0) {
			upload_file_acitivity_upload_rl.setVisibility(View.VISIBLE);
		} else {
			upload_file_acitivity_upload_rl.setVisibility(View.GONE);
		}
		requestWindowTitle(false, upload_file_activity_more);
	}

	// 获取群文件列表UI
	private void getFileRTODatas() {
		// Sends the paging cursor. A null lastTimeStr with a zero count asks from the start;
		// otherwise it sends the last loaded file's date and how many loaded files share it.
		// mBroadcast, built in onResume, handles the reply.
		Intent intent = new Intent(
				"cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_GROUP_FILE_LIST_REQUEST");
		intent.putExtra("CONVERSATION_TARGET_URI", mUri);
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_EXPIRETIMEPOINT",
				lastTimeStr);
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.SAMEUPLOADTIMEFILECOUNT",
				sameUploadTimeFileCount);
		sendAction(intent);
	}

	@Override
	protected void onResume() {
		PrinofenLog.debug("PGroupFileListActivity", "onResume is called");
		// The reply receiver is built and registered on each resume and unregistered in onPause,
		// so replies that arrive while paused are not handled here.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_GROUP_FILE_LIST_REQUEST");
		if (mBroadcast == null) {
			mBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("cn.com.prinofen.logic.CloudFileLogic.ACTION_GET_GROUP_FILE_LIST_REQUEST"
							.equals(intent.getAction())) {
						// Any reply ends the pull-to-refresh state and closes the loading dialog,
						// even when it carries no list.
						onLoad();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						ArrayList<FileRTO> fileRTOs = intent
								.getParcelableArrayListExtra("cn.com.prinofen.cloudfile.operation.GetCloudFileList.EXTRA_CLOUD_FILE_LIST");
						if (fileRTOs != null) {
							// On refresh, entries the adapter deleted are dropped and all old data
							// is cleared, so the reply replaces the list; on load more, the reply
							// is appended.
							if (isRefresh) {
								if (deleteListDGroupFile != null
										&& deleteListDGroupFile.size() > 0) {
									// Example: reply ids [a, b, c] with b deleted. At i = 1, b is
									// removed and i drops to 0, so the loop's increment returns to
									// index 1, which now holds c.
									for (int i = 0; i < fileRTOs.size(); i++) {
										FileRTO geta = fileRTOs.get(i);
										for (int j = 0; j < deleteListDGroupFile
												.size(); j++) {
											DGroupFile<FileRTO> deleteDGroupFile = deleteListDGroupFile
													.get(j);
											if (geta.getId()
													.equals(deleteDGroupFile
															.getBean().getId())) {
												fileRTOs.remove(i);
												// 删除后下一项移到当前位置，需重新检查
												i--;
												break;
											}
										}
									}
								}
								dataClear();
							}
							fileRTOList.addAll(fileRTOs);
							fileRTOs.clear();
							if (fileRTOList != null) {
								getFileGroupFileSort(fileRTOList);
							}
						} else {
							// A reply without a list still ends paging; on refresh the old data is
							// cleared first, so updateEmptyView shows the empty state.
							if (isRefresh) {
								dataClear();
							}
							updateEmptyView(true);
							mListView.onLoadingMoreFinish();
						}

					}
				}
			};
		}
		AppReceivers.register(this, mBroadcast, intentFilter);
		// Runs a reload requested while paused, only after the receiver is registered to hear its
		// reply.
		if (reloadOnResume) {
			reloadOnResume = false;
			getFileRTODatas();
		}
		super.onResume();
	}

	@Override
	protected void requestWindowTitle(boolean showRightDivider,
			View... rightViews) {
		// Puts the given views on the right side of the title bar, replacing what was there; with
		// exactly one view, its container is set 280 pixels wide. It does nothing when mIsNoTitle
		// is set.
		PrinofenLog.debug("pgfile", "model---->" + android.os.Build.MODEL);
		if (!mIsNoTitle) {
			mTitleViewRightDivider.setVisibility(showRightDivider ? View.VISIBLE
					: View.INVISIBLE);
			if (rightViews != null) {
				mTitleViewRight.removeAllViews();
				for (View rightView : rightViews) {
					if (rightView != null) {
						mTitleViewRight.addView(rightView,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						if (rightViews.length == 1) {
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleViewRight
									.getLayoutParams();
							params.width = 280;
							if (params.rightMargin != 0) {
								params.setMargins(params.leftMargin,
										params.topMargin, params.rightMargin,
										params.bottomMargin);
							}
							mTitleViewRight.setLayoutParams(params);
						}
					}
				}
				rightView = mTitleViewRight.getChildAt(0);
			}
		}
	}

	// 给共享的文件分类
	private void getFileGroupFileSort(
			final ArrayList<FileRTO> fileRTOList) {

		// Builds four date buckets from every file in the passed list (callers pass the field
		// itself) and rebuilds the section data from scratch. The paging cursor is updated from
		// the list's tail.
		final List<DGroupFile> droupDataSortToday = new ArrayList<DGroupFile>();
		final List<DGroupFile> droupDataSortEarlier = new ArrayList<DGroupFile>();
		final List<DGroupFile> droupDataSortThisWeek = new ArrayList<DGroupFile>();
		final List<DGroupFile> droupDataSortLastWeek = new ArrayList<DGroupFile>();
		// The clears and the sorting below run together in a later message on this thread's
		// looper.

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mapdata.clear();
				strTime.clear();
				listListSize.clear();
				// Transfer records for the current user and group are read once per sort and
				// merged into matching files' download status and local path.
				List<CloudFileTaskStore.TransferRecord> transferRecords = CloudFileTaskStore
						.getInstance(PGroupFileListActivity.this)
						.listRecords(Account2.getUserId(), 1, mUri);
				for (int i = 0; i < fileRTOList.size(); i++) {
					final FileRTO fileRTO = fileRTOList.get(i);
					dGroupFile = new DGroupFile<FileRTO>(fileRTO);
					if (transferRecords != null && transferRecords.size() > 0) {
						for (int j = 0; j < transferRecords.size(); j++) {
							final CloudFileTaskStore.TransferRecord record = transferRecords
									.get(j);
							// Only the first transfer record whose fileId equals getId() is applied.
							if (fileRTO.getId().equals(record.fileId)) {
								dGroupFile.setDownloadStatus(record.transStatus);
								dGroupFile.getBean().setFilePath(record.filePath);
								break;
							}
						}
					}
					// Categories 2 and 5 both land in the earlier bucket but keep different time
					// types; a category outside 1 to 5 leaves the file out of every section.
					final int type = FileUtils2.getDateCategory(dGroupFile
							.getBean().getUploadTime());
					switch (type) {
					case 1: // 今天
						dGroupFile.setTimeType(1);
						droupDataSortToday.add(dGroupFile);
						break;
					case 2: // 更早
						dGroupFile.setTimeType(2);
						droupDataSortEarlier.add(dGroupFile);
						break;
					case 3: // 上周
						dGroupFile.setTimeType(3);
						droupDataSortLastWeek.add(dGroupFile);
						break;
					case 4: // 本周
						dGroupFile.setTimeType(4);
						droupDataSortThisWeek.add(dGroupFile);
						break;
					case 5:
						dGroupFile.setTimeType(5);
						droupDataSortEarlier.add(dGroupFile);
						break;
					}
					// lastTimeStr becomes the date of the last file; with an empty list the loop
					// never runs and the previous cursor is kept.
					if (i == fileRTOList.size() - 1) {
						lastTimeStr = fileRTOList.get(i).getDate();
					}

				}
				if (fileRTOList != null && lastTimeStr != null) {
					// Whatever count this returns is sent as the same-upload-time count on the
					// next request, alongside lastTimeStr.
					sameUploadTimeFileCount = FileUtils2.countMatchingDates(
							fileRTOList, lastTimeStr);
				}

				getMapDgroupFileDatas(droupDataSortToday,
						droupDataSortThisWeek, droupDataSortLastWeek,
						droupDataSortEarlier);
				if (fileRTOList.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}

			}

		});

	}

	// 把数据转换成合适的格式
	private void getMapDgroupFileDatas(
			final List<DGroupFile> droupDataSortToday,
			final List<DGroupFile> droupDataSortThisWeek,
			final List<DGroupFile> droupDataSortLastWeek,
			final List<DGroupFile> droupDataSortEarlier) {

		// Sections are added in a fixed order (today, this week, last week, earlier), skipping
		// empty ones, so indexes stay dense. Example: counts 0, 3, 0, 2 give strTime [本周, 更早] and
		// mapdata {0: this week, 1: earlier}.
		typeTodayListSize = droupDataSortToday.size();
		typeThisWeekListSize = droupDataSortThisWeek.size();
		typeLastWeekListSize = droupDataSortLastWeek.size();
		typeEarlierListSize = droupDataSortEarlier.size();
		PrinofenLog.debug("pgfile", "typeTodayListSize---->" + typeTodayListSize
				+ ",typeThisWeekListSize-->" + typeThisWeekListSize
				+ ",typeLastWeekListSize-->" + typeLastWeekListSize
				+ ",typeEarlierListSize--->" + typeEarlierListSize);
		if (typeTodayListSize != 0) {
			listListSize.add(droupDataSortToday);
			strTime.add("今天");
		}
		if (typeThisWeekListSize != 0) {
			listListSize.add(droupDataSortThisWeek);
			strTime.add("本周");
		}
		if (typeLastWeekListSize != 0) {
			listListSize.add(droupDataSortLastWeek);
			strTime.add("上周");
		}
		if (typeEarlierListSize != 0) {
			listListSize.add(droupDataSortEarlier);
			strTime.add("更早");
		}

		for (int i = 0; i < listListSize.size(); i++) {
			mapdata.put(i, listListSize.get(i));

		}
		// Hands off to handlerOnLoad, which pushes the rebuilt data to the adapter.
		handlerOnLoad.sendEmptyMessage(0);

	}

	/**
	 * Set true each time handlerOnLoad completes a load.
	 */
	private boolean loadfinish = true;
	/**
	 * Created with the activity, so it runs on the main looper. It refreshes the list view only
	 * when the network looks up; offline, the view set by NetworkStatusReceiver stays in place.
	 */
	private Handler handlerOnLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isConnected & NetworkUtil.isNetworkAvailable(PGroupFileListActivity.this)) {
				updateEmptyView(true);
			}
			mAdapter.setFileRTOList(fileRTOList);
			// Removes the load-more footer once a sort completes, if one is attached.
			if (mListView.getFooterViewsCount() > 0) {
				mListView.removeFooterView(footer);
			}
			loadfinish = true;
		}

	};

	private void onLoad() {
		// Ends the list's pull-to-refresh indicator.
		mListView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Work starts 2000 ms after the pull. Offline, no request is sent and the indicator is
		// stopped after another 8000 ms. Online, the cursor is reset so the request fetches from
		// the start, and isRefresh makes the reply replace the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = true;
				isLoadMore = false;
				if (!isConnected & !NetworkUtil.isNetworkAvailable(PGroupFileListActivity.this)) {
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onLoad();
						}
					}, 8000);
				} else {
					lastTimeStr = null;
					sameUploadTimeFileCount = 0;
					getFileRTODatas();
				}

			}
		}, 2000);

	}

	private void dataClear() {
		// Empties the shared collections in place, since the adapter holds the same objects.
		fileRTOList.clear();
		mapdata.clear();
		strTime.clear();
		listListSize.clear();
	}

	@Override
	public void onLoadMore() {
		// After 2000 ms, requests the next page from the current cursor; isLoadMore keeps the
		// adapter, and isRefresh false makes the reply append.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				isLoadMore = true;
				listListSize.clear();
				getFileRTODatas();
			}
		}, 2000);
	}

	private String getLastUpdadeTime() {
		// Current wall-clock time in 24-hour hours and minutes, for example 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public void onClick(View v) {
		// Each menu entry first closes the popup. Photo and video uploads need an SD card and
		// enough space, and a toast says which check failed. Every launch uses request code 2,
		// which onActivityResult handles by recounting uploads and reloading.
		switch (v.getId()) {
		case R.id.dialog_popmenu_upload_icon: // 相册上传
			PopupUtil.dismissIfShowing(popupWindow);
			if (NetworkUtil.hasSdCard()) {
				if (NetworkUtil.hasEnoughSpace()) {
					startGalleryActivity(0);
				} else {
					DialogToasts.makeToastFromResource(this,
							R.string.toast_space_not_enough, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dialog_popmenu_upload_video: // 视频上传
			PopupUtil.dismissIfShowing(popupWindow);
			if (NetworkUtil.hasSdCard()) {
				if (NetworkUtil.hasEnoughSpace()) {
					startGalleryActivity(1);
				} else {
					DialogToasts.makeToastFromResource(this,
							R.string.toast_space_not_enough, Toast.LENGTH_LONG)
							.show();
				}
			} else {
				DialogToasts.makeToastFromResource(this,
						R.string.toast_nosdcard_alert, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dialog_popmenu_upload_file: // 文件上传
			PopupUtil.dismissIfShowing(popupWindow);
			Intent intent = new Intent(this, SelectFileActivity.class);
			intent.putExtra("CONVERSATION_TARGET_URI", mUri);
			intent.putExtra(EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, true);
			startActivityForResult(intent, 2);
			break;
		case R.id.upload_file_acitivity_upload:
			Intent intent_upload_file = new Intent(this,
					UploadingFileListActivity.class);
			intent_upload_file.putExtra("CONVERSATION_TARGET_URI",
					mUri);
			startActivityForResult(intent_upload_file, 2);
			break;
		default:
			break;
		}
	}

	private void startGalleryActivity(int type) {

		// type 0 opens the photo album and any other value the video picker; both get the group
		// URI and the from-this-screen flag. If no activity matches, the error is logged and a
		// toast is shown.
		try {
			System.gc();
			Intent intent;
			if (type == 0) {
				intent = new Intent(this, SystemAlbumActivity.class);
				intent.putExtra("CONVERSATION_TARGET_URI", mUri);
				intent.putExtra(EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, true);
			} else {
				intent = new Intent(this, SystemVideoActivity.class);
				intent.putExtra("CONVERSATION_TARGET_URI", mUri);
				intent.putExtra(EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, true);
			}
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			PrinofenLog.error(getClass().getCanonicalName(), "ActivityNotFoundException", e);
			DialogToasts
					.makeToastFromResource(this,
							R.string.toast_conversation_setting_open_galary_fail,
							Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		// Nulling mBroadcast marks the activity as paused for the transfer receiver and lets
		// onResume build a fresh receiver.
		super.onPause();
		unregisterReceiver(mBroadcast);
		mBroadcast = null;

	}

	@Override
	protected void onDestroy() {
		// Releases both receivers registered in onCreate and recycles the two empty-state bitmaps
		// if still held.
		super.onDestroy();
		if (mReceiverNetworkStatus != null) {
			unregisterReceiver(mReceiverNetworkStatus);
			mReceiverNetworkStatus = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (noPGroupFileListBitmap != null && !noPGroupFileListBitmap.isRecycled()) {
			noPGroupFileListBitmap.recycle();
			noPGroupFileListBitmap = null;
		}

		if (noIsNotConnectListBitmap != null
				&& !noIsNotConnectListBitmap.isRecycled()) {
			noIsNotConnectListBitmap.recycle();
			noIsNotConnectListBitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reloads the list in refresh mode. For request code 2, the upload count is
		// re-read, the button updated, the dialog shown and the cursor reset; other codes reload
		// with the current cursor.
		isRefresh = true;
		isLoadMore = false;
		switch (requestCode) {
		case 2:
			uploadingFileCount = 0;
			uploadingFileCount = fileTransferDAO.countRecords(0, mUri);
			if (uploadingFileCount != 0) {
				upload_file_acitivity_upload_rl
						.setVisibility(View.VISIBLE);
			} else {
				upload_file_acitivity_upload_rl.setVisibility(View.GONE);
			}
			showProgressDialog();
			lastTimeStr = null;
			sameUploadTimeFileCount = 0;
			break;

		default:
			break;
		}
		getFileRTODatas();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void callLookUpFile(DGroupFile<FileRTO> dGroupFile) {
		// Opens the preview with the file bean, its merged download status and the group URI.
		Intent intent = new Intent(PGroupFileListActivity.this,
				GroupFilePreViewActivity.class);
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", dGroupFile.getBean());
		intent.putExtra("download_status", dGroupFile.getDownloadStatus());
		intent.putExtra("CONVERSATION_TARGET_URI", mUri);
		startActivity(intent);
	}

	public void isNotNetConnectedView() {

		// On first use, the empty layout is detached from the activity layout so the empty adapter
		// can show it as the list's content. Then the offline image is set and a hint is toasted;
		// the bitmap is decoded once and reused until recycled.
		mListView.setVisibility(View.VISIBLE);
		if (mNoPGroupFileListView == null) {
			mNoPGroupFileListView = findViewById(R.id.pgroupFile_null_layout);
			((ViewGroup) mNoPGroupFileListView.getParent())
					.removeView(mNoPGroupFileListView);
			mNoPGroupFileListImageView = (ImageView) mNoPGroupFileListView
					.findViewById(R.id.pgroupFile_null_image);
		}
		mNoPGroupFileListView.setVisibility(View.VISIBLE);

		if (emptyLayoutAdapter == null) {
			emptyLayoutAdapter = new PGroupFileEmptyLayoutAdapter(
					mNoPGroupFileListView);
		}
		if (noIsNotConnectListBitmap == null) {
			noIsNotConnectListBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.pgroupfile_is_not_connect);
		}
		if (!noIsNotConnectListBitmap.isRecycled()) {
			mNoPGroupFileListImageView
					.setImageBitmap(noIsNotConnectListBitmap);
		}
		mListView.setEmpty(true);
		mListView.setAdapter(emptyLayoutAdapter);
		DialogToasts.makeToast(
				mContext,
				mContext
						.getResources()
						.getText(
								R.string.hint_network_disconnected_setting),
				Toast.LENGTH_LONG).show();

	}

	public void updateEmptyView(boolean isNotifyDataChanged) {
		// With sections present, shows the file list, resetting the adapter unless loading more,
		// and recycles empty-state bitmaps no longer needed. With none, it shows the no-files
		// image only when online; offline it changes nothing.
		if (mNoPGroupFileListView == null) {
			mNoPGroupFileListView = findViewById(R.id.pgroupFile_null_layout);
			((ViewGroup) mNoPGroupFileListView.getParent())
					.removeView(mNoPGroupFileListView);
			mNoPGroupFileListImageView = (ImageView) mNoPGroupFileListView
					.findViewById(R.id.pgroupFile_null_image);
		}

		if (emptyLayoutAdapter == null) {
			emptyLayoutAdapter = new PGroupFileEmptyLayoutAdapter(
					mNoPGroupFileListView);
		}
		if (mapdata != null && mapdata.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mNoPGroupFileListView.setVisibility(View.GONE);
			mListView.setEmpty(false);
			if (isNotifyDataChanged) {
				if (!isLoadMore) {
					mListView.setAdapter(mAdapter);
				}
				mAdapter.setDataList(mapdata, strTime);
				mListView.onLoadingMoreFinish();
			}
			if (fileRTOList != null && fileRTOList.size() > 0) {
				if (noPGroupFileListBitmap != null
						&& !noPGroupFileListBitmap.isRecycled()) {
					noPGroupFileListBitmap.recycle();
					noPGroupFileListBitmap = null;
				}
			}
			// Online, the offline image is recycled; isNotNetConnectedView decodes it again when
			// needed.
			if (isConnected & NetworkUtil.isNetworkAvailable(this)) {
				if (noIsNotConnectListBitmap != null
						&& !noIsNotConnectListBitmap.isRecycled()) {
					noIsNotConnectListBitmap.recycle();
					noIsNotConnectListBitmap = null;
				}
			}

		} else {
			if (isConnected & NetworkUtil.isNetworkAvailable(this)) {
				mListView.setVisibility(View.VISIBLE);
				mNoPGroupFileListView.setVisibility(View.VISIBLE);
				if (noPGroupFileListBitmap == null) {
					noPGroupFileListBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.pgroupfile_no_image);
				}

				if (noIsNotConnectListBitmap != null
						&& !noIsNotConnectListBitmap.isRecycled()) {
					noIsNotConnectListBitmap.recycle();
					noIsNotConnectListBitmap = null;
				}
				if (!noPGroupFileListBitmap.isRecycled()) {
					mNoPGroupFileListImageView
							.setImageBitmap(noPGroupFileListBitmap);
				}
				mListView.setEmpty(true);
				mListView.setAdapter(emptyLayoutAdapter);
			}

		}
	}

	@Override
	public void onLoadingMore() {
		// The list's load-more callback; it delegates to onLoadMore and its 2000 ms delay.
		onLoadMore();
	}
}
