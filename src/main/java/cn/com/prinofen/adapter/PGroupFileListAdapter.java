/*
 * Binds a sectioned list of group files and turns taps on its rows into file transfer requests.
 * Section headers come from strList, and each section's rows are a list of DGroupFile entries in
 * dataList, keyed by section index. Rows that the status and the user's rights allow are wrapped
 * in a SlideView that exposes delete and cancel actions. The load button, the failed icon and
 * these actions all carry a section-to-row map tag, which onClick and the dialog callbacks use to
 * find the entry. Transfers and deletes go out as intents through the activity's sendAction, and
 * each local status change ends in notifyDataSetChanged so the rows rebind.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.activity.PGroupFileListActivity;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.filetransfer.GroupFilePreViewActivity;
import cn.com.prinofen.model.DGroupFile;
import cn.com.prinofen.util.ProgressBarUpdater;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.FileLoadButton;
import cn.com.prinofen.view.SlideView;
import cn.com.prinofen.view.SlideView.OnSlideListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * One instance handles the clicks on every row's delete, cancel and failed-icon views, and every
 * row's slide events.
 */
public class PGroupFileListAdapter extends DGroupFileSectionedBaseAdapter
		implements OnClickListener, OnSlideListener {
	private LayoutInflater mInflater;
	private List<String> strList; 
	/**
	 * Maps a section index to that section's rows; the keys are meant to line up with the indices
	 * of strList.
	 */
	private Map<Integer, List<DGroupFile>> dataList;
	    
	private int type = 0;
	final int TYPE_COMMON = 0;
	final int TYPE_SLIDE_VIEW = 1;
	private SlideView mLastSlideViewWithStatusOn;
	private PGroupFileListActivity dGroupFileListActivity;
	private ProgressBarUpdater fileTransBarControl;
	private ArrayList<FileRTO> fileRTOList;
	/**
	 * Supplied by the caller; each successfully deleted entry is appended here.
	 */
	private List<DGroupFile<FileRTO>> deleteListDGroupFile;
	/**
	 * Flags that tell the confirmation dialog which action to run on OK.
	 */
	private static final int REDOWNLOAD = 1;
	private static final int DELETE = 2;
	private static final int CANCEL = 3;
	/**
	 * Holds the tag of the last clicked action view: a single entry from section to row.
	 */
	private Map<Integer, Integer> mapPosition;
	/**
	 * Scratch map used to renumber the sections after one becomes empty; it is cleared at the
	 * start of each delete.
	 */
	private Map<Integer, List<DGroupFile>> deleteDataList;
	/**
	 * Created lazily for a delete and set to null again when the reply arrives, so each delete
	 * gets a new dialog.
	 */
	private ProgressDialogF mProgerssDialog;

	private List<HashMap<Integer, Integer>> checkPosition;
	private ListView mListView;
	private int mIdentity;
	private String mUri;
	public PGroupFileListAdapter(Map<Integer, List<DGroupFile>> data,
			List<String> strList, int identity,String uri,PGroupFileListActivity dGroupFileListActivity,
			ProgressBarUpdater fileTransBarControl,ListView mListView,List<DGroupFile<FileRTO>> deleteListDGroupFile,ArrayList<FileRTO> fileRTOList) {
		this.dataList = data;
		this.checkPosition = new ArrayList<HashMap<Integer, Integer>>();
		this.strList = strList;
		this.mIdentity=identity;
		this.mUri=uri;
		this.dGroupFileListActivity = dGroupFileListActivity;
		// The inflater comes from the activity, so row layouts use its context.
		this.mInflater = LayoutInflater.from(dGroupFileListActivity);
		this.fileTransBarControl = fileTransBarControl;
		this.mListView = mListView;
		this.deleteDataList = new HashMap<Integer, List<DGroupFile>>();
		this.deleteListDGroupFile = deleteListDGroupFile;
		this.fileRTOList = fileRTOList;
	}

	public ArrayList<FileRTO> getFileRTOList() {
		return fileRTOList;
	}

	public void setFileRTOList(ArrayList<FileRTO> fileRTOList) {
		this.fileRTOList = fileRTOList;
	}

	/**
	 * Replaces both the rows and the header titles together so the section counts stay consistent,
	 * then redraws.
	 */
	public void setDataList(Map<Integer, List<DGroupFile>> dataList,List<String> strList) {

		this.dataList = dataList;
		this.strList = strList;
		PGroupFileListAdapter.this.notifyDataSetChanged();
	}
	
	public Map<Integer, List<DGroupFile>> getDataList(){
		PrinofenLog.debug("slx", "dataList.size--------->" + dataList.size());
		return dataList;
	}
	
	/**
	 * The section count follows the header titles, not dataList, so the two must be kept the same
	 * size.
	 */
	@Override
	public int getSectionCount() {
		return strList.size();
	}

	/**
	 * A section with no list in the map shows no rows instead of failing.
	 */
	@Override
	public int getCountForSection(int section) {
		List<DGroupFile> list = dataList.get(section);
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	/**
	 * Rules for a slide row: status 4 always slides. Status 0, 2, 3 or 6 slides when mIdentity
	 * is 1 or 2 or the current user uploaded the file. Status 5 slides only for the uploader.
	 * Status 1, any other status, or a row outside the list gives a plain row.
	 */
	@Override
	public int getItemViewType(int section, int row) {
		DGroupFile file;
		int userId = -1;
		int downLoadStatus = -1;
		List<DGroupFile> list = dataList.get(section);
		if (list != null) {
			if (row >= 0 && row < list.size()) {
				file = list.get(row);
			} else {
				file = null;
			}
			if (file != null) {
				FileRTO bean = (FileRTO) file.getBean();
				downLoadStatus = file.getDownloadStatus();
				// The uploader id is parsed here so it can be compared with the signed-in user's
				// id in the rules below.
				userId = NetworkUtil.parseId(bean.getUploaderId());
			}
		}
		// The download status decides whether the row can slide open to show its actions
		if (downLoadStatus == 1) {
			return TYPE_COMMON;
		} else if (downLoadStatus == 0 || downLoadStatus == 2 || downLoadStatus == 3 || downLoadStatus == 6) {
			if (mIdentity == 1 || mIdentity == 2 || (Account2.getUserId() == userId)) {
				return TYPE_SLIDE_VIEW;
			} else {
				return TYPE_COMMON;
			}
		} else if (downLoadStatus == 4) {
			return TYPE_SLIDE_VIEW;
		} else if (downLoadStatus == 5) {
			if (Account2.getUserId() == userId) {
				return TYPE_SLIDE_VIEW;
			} else {
				return TYPE_COMMON;
			}
		}

		return TYPE_COMMON;
		
	}

	@Override
	public int getItemViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int section, int row) {
		return null;
	}

	@Override
	public long getItemId(int section, int row) {
		return 0;
	}

	/**
	 * The row type is computed before recycling, because a new view is built as a SlideView only
	 * for the slide type.
	 */
	@Override
	public View getItemView(int section, int row, View convertView,
			ViewGroup parent) {
		List<DGroupFile> list = dataList.get(section);

		View v;
		DGroupFile<FileRTO> bean = null;
		ViewHolder holder;
		// Compare userId below with Account2.getUserId() to decide whether the cancel row also
		// keeps delete.
		int type = getItemViewType(section, row);
		int userId = -1;
		if (list != null) {
			bean = list.get(row);
			if (bean != null && bean.getBean() != null)
				userId = NetworkUtil.parseId(bean.getBean().getUploaderId());
		}
		if (convertView != null) {
			v = convertView;
			// Recycled views carry the holder stored under this tag when they were first built.
			holder = (ViewHolder) v.getTag(R.id.tag_Pgroup_file_task_id);
		} else {
			View view = mInflater.inflate(R.layout.dgroup_file_listview_item,
					null);
			if (type == TYPE_SLIDE_VIEW) {
				SlideView slideView = new SlideView(dGroupFileListActivity,
						null);
				v = slideView;
				slideView.setContentView(view);
				// The holder searches inside the SlideView, which now contains the inflated row
				// layout.
				holder = new ViewHolder(v);
				slideView.setOnSlideListener(this);
			} else {
				v = view;
				holder = new ViewHolder(view);
			}
			v.setTag(R.id.tag_Pgroup_file_task_id, holder);
		}
		if (type == TYPE_SLIDE_VIEW) {
			// This cast relies on a recycled view of the slide type having been built as a
			// SlideView.
			SlideView slideView = (SlideView) v;
			if (bean != null) {
				// Delete alone, as every other sliding row offers; a recycled row starts from it too
				slideView.setmHolderWidth(80);
				holder.cancelView.setVisibility(View.GONE);
				holder.deleteView.setVisibility(View.VISIBLE);
				// Cancel only while the fetch's task stands: a failed fetch has none left to cancel
				if (bean.getDownloadStatus() == 4) {
					// An admin identity (1 or 2) or the uploader gets both actions in a 160-wide
					// holder. Anyone else sees only cancel, at width 80.
					if (mIdentity == 1||mIdentity==2 || (Account2.getUserId() == userId)) {
						slideView.setmHolderWidth(160);
						holder.cancelView.setVisibility(View.VISIBLE);
					} else {
						slideView.setmHolderWidth(80);
						holder.cancelView.setVisibility(View.VISIBLE);
						holder.deleteView.setVisibility(View.GONE);
					}
				}
				// Links the entry to its current row view so getSlideViewByPostion can find it,
				// and shrinks the row so a recycled row never shows up already open.
				bean.slideView = slideView;
				bean.slideView.shrink();
			}
		}
		if (bean != null) {
			initData(bean, holder, section, row);
		}
		
		// The listener is given the number of sections on every row bind, not the number of files.
		if (listener != null){
			listener.onDataSizeChange2(dataList.size());
		}
		return v;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout rl;

		if (convertView == null) {

			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rl = (LinearLayout) inflator.inflate(
					R.layout.dgroup_section_header_item, null);
		} else {
			rl = (LinearLayout) convertView;
		}
		TextView tv;
		if (section >= 0 && section < strList.size()) {
			tv = (TextView) rl.findViewById(R.id.textItem);
			tv.setText(strList.get(section));
		}
		
		return rl;
	}

	/**
	 * Fills one row from its entry and sets up the handlers. The load button's text and visibility
	 * follow the status: 3 or 6 shows the failed icon in place of the button, 0 shows download, 1
	 * shows pause, 4 shows continue, and 2 or 5 shows look-up.
	 */
	private void initData(final DGroupFile<FileRTO> bean, final ViewHolder holder,
			int sectionNum, int postion) {
		String fileName = bean.getBean().getFileName();
		final int downLoadStatus = bean.getDownloadStatus();
		if (!TextUtils.isEmpty(fileName)) {
			holder.fileName.setText(FileUtils2.shortenFileName(fileName, 24, 8));
		}
		holder.fileSize.setText(FileUtils2.formatFileSize(bean.getBean().getFileSize()));

		FileUtils2.setFileImage(holder.fileIcon, fileName, false);
		String time = bean.getBean().getUploadTime();
		String timeString = FileUtils2
				.formatDateByType(bean.getTimeType(), time);
		String fileSource = bean.getBean().getSource();
		if (fileSource != null) {
			// Sources longer than six characters are cut: "ABCDEFGH" becomes "ABCDEF...".
			if (fileSource.length() > 6) {
				fileSource = fileSource.substring(0, 6) + "...";
			}
			holder.fileSource.setVisibility(View.VISIBLE);
			holder.fileSource.setText("来自" + fileSource);
		} else {
			holder.fileSource.setVisibility(View.GONE);
		}

		if (timeString != null) {
			holder.fileTime.setText(timeString);
		}
		// A new single-entry map per bind ties the row's clickable views to its current section
		// and row, e.g. {1=3} for the fourth row of the second section.
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(sectionNum, postion);
		holder.loadButton.setTag(map);
		if (downLoadStatus == 3
				|| downLoadStatus == 6) {
			holder.loadFailedIcon.setVisibility(View.VISIBLE);
			holder.loadButton.setVisibility(View.GONE);
		} else {
			if (downLoadStatus == 0) {
				holder.loadFailedIcon.setVisibility(View.GONE);
				holder.loadButton.setVisibility(View.VISIBLE);
				holder.loadButton
						.setText(R.string.file_trsf_download);
			} else if (downLoadStatus == 1) {
				holder.loadFailedIcon.setVisibility(View.GONE);
				holder.loadButton.setVisibility(View.VISIBLE);
				holder.loadButton.setText(R.string.file_trsf_state_pause);
			} else if (downLoadStatus == 4) {
				holder.loadFailedIcon.setVisibility(View.GONE);
				holder.loadButton.setVisibility(View.VISIBLE);
				holder.loadButton.setText(R.string.file_trsf_continue);
			} else if (downLoadStatus == 2
					|| downLoadStatus == 5) {
				holder.loadFailedIcon.setVisibility(View.GONE);
				holder.loadButton.setVisibility(View.VISIBLE);
				holder.loadButton.setText(R.string.file_trsf_lookup);
			}
		}
		// The content id serves as the task id, so pause, resume and cancel address the task by
		// the file's content id.
		String  taskId=bean.getBean().getContentId();
		bean.getBean().setTaskId(taskId);
		// The progress bar is driven by the task id and the file size, cast to int, together with
		// the current status.
		fileTransBarControl.updateProgress(holder.progressBar, taskId,
				(int)  bean.getBean().getFileSize(),downLoadStatus);
		holder.loadButton.setOnClickListener(new android.view.View.OnClickListener() {
							// The listener keeps its own copy of the status, so a second tap
							// before the row rebinds moves on from the new state (0→1, 1→4, 4→1)
							// rather than the one it was bound with.
							int downloadState = downLoadStatus;

							@Override
							public void onClick(View v) {


								if (downloadState == 0) {// 下载
									holder.loadButton.setText("暂停");
									downloadState = 1;
									bean.setDownloadStatus(downloadState);
									callDownLoadFileAction(bean);
								} else if (downloadState == 4) {// 继续

									holder.loadButton.setText(R.string.file_trsf_state_pause);
									downloadState = 1;
									bean.setDownloadStatus(downloadState);
									callDownLoadingFile(bean);
								} else if (downloadState == 1) {// 暂停
									holder.loadButton
											.setText(R.string.file_trsf_continue);
									downloadState = 4;
									bean.setDownloadStatus(downloadState);
									callDownLoadPauseFile(bean);
								} else if (downloadState == 2
										|| downloadState == 5) { // 查看
									callLookUpFile(bean);
								}
								// Redraws every row so the rebind installs a listener built from
								// the entry's updated status.
								PGroupFileListAdapter.this
										.notifyDataSetChanged();
							}

						});

		if (holder.deleteView != null) {
			holder.deleteView.setTag(map);
			holder.deleteView.setOnClickListener(this);
		}
		if (holder.cancelView != null) {
			holder.cancelView.setTag(map);
			holder.cancelView.setOnClickListener(this);
		}

		holder.loadFailedIcon.setTag(map);
		holder.loadFailedIcon.setOnClickListener(this);

	}

	static class ViewHolder {
		TextView fileName;
		TextView fileSize;
		TextView fileTime;
		TextView fileSource;
		FileLoadButton loadButton;
		ImageView fileIcon;
		ImageView loadFailedIcon;
		TextView deleteView;
		TextView cancelView;
		ProgressBar progressBar;

		public ViewHolder(View v) {
			fileIcon = (ImageView) v.findViewById(R.id.file_icon_iv);
			fileName = (TextView) v.findViewById(R.id.file_name_tv);
			fileSize = (TextView) v.findViewById(R.id.file_size_tv);
			fileSource = (TextView) v.findViewById(R.id.file_source_tv);
			fileTime = (TextView) v.findViewById(R.id.file_time_tv);
			loadButton = (FileLoadButton) v.findViewById(R.id.file_load_btn);
			loadFailedIcon = (ImageView) v.findViewById(R.id.load_file_failed_iv);
			deleteView = (TextView) v.findViewById(R.id.delete);
			cancelView = (TextView) v.findViewById(R.id.cancel);
			progressBar = (ProgressBar) v.findViewById(R.id.progress);
		}
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	private void onDataSizeChange() {
		if (listener != null){
			listener.onDataSizeChange2(dataList == null?0:dataList.size());
		}
	}

	/**
	 * The delete, cancel and failed-icon views share this handler. Each reads the section and row
	 * from the tag's only entry and asks for confirmation before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			mapPosition = (Map<Integer, Integer>) v.getTag();
			Entry<Integer, Integer> entry5 = mapPosition.entrySet().iterator()
					.next();
			int section5 = entry5.getKey();
			int position5 = entry5.getValue();
			showDialgog(dataList.get(section5), position5, section5,R.string.pgroup_delete_message,DELETE);
			break;
		case R.id.cancel:
			mapPosition = (Map<Integer, Integer>) v.getTag();
			Entry<Integer, Integer> entry2 = mapPosition.entrySet().iterator()
					.next();
			int section2 = entry2.getKey();
			int position2 = entry2.getValue();
			showDialgog(dataList.get(section2), position2, section2,R.string.pgroup_cacel_message,CANCEL);
			break;
		case R.id.load_file_failed_iv:
			mapPosition = (Map<Integer, Integer>) v.getTag();
			Entry<Integer, Integer> entry3 = mapPosition.entrySet().iterator()
					.next();
			int section3 = entry3.getKey();
			int position3 = entry3.getValue();
			showDialgog(dataList.get(section3), position3, section3,R.string.pgroup_redownload_file_message,REDOWNLOAD);
			break;
		default:
			break;
		}

	}

	
	private OnDataSizeChangeListener listener;
	public void setListener(OnDataSizeChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnDataSizeChangeListener {
		public void onDataSizeChange2(int size);
	}

	@Override
	public SlideView getSlideViewByPostion(int postion) {
		int section = getSectionForPosition(postion);
		int row = getPositionInSectionForPosition(postion);
		List<DGroupFile>  list=dataList.get(section);
		if (dataList != null && list!=null) {
			if (row < 0 || row >= list.size()) {
				return null;
			}
			return dataList.get(section).get(row).slideView;
		}
		return null;
	}

	/**
	 * Resumes by task id, which initData set from the content id.
	 */
	private void callDownLoadingFile(DGroupFile<FileRTO> bean){
		String taskId = bean.getBean().getTaskId();
		
		Intent mIntent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_RESUME");
		mIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID",taskId);
		dGroupFileListActivity.sendAction(mIntent);
	}
	
	private void callDownLoadFileAction(DGroupFile<FileRTO> file) {
		callDownLoadFileAction(file, false);
	}
	/**
	 * The default action is the CFP download. A file of type 2 switches to the CY action and also
	 * attaches the whole FileRTO. A redownload adds a flag and otherwise sends the same intent.
	 */
	private void callDownLoadFileAction(DGroupFile<FileRTO> file,boolean isReDownload) {
		Intent intent = new Intent();
		if(isReDownload){
			intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTR_FILE_REDOWNLOAD", true);
		}
		intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CFP_FILE");
		FileRTO fileRTO = file.getBean();
		
		if(file.getBean().getFileType()==2){
			intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DOWNLOAD_CY_FILE");
			intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
			
		}
		intent.putExtra("CONVERSATION_TARGET_URI",mUri);
		// Source code 2 travels with every download request from this list.
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 2);
		String contentId=fileRTO.getContentId();
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID", contentId);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", fileRTO.getTaskId());
        PrinofenLog.debug("DownloadFileByContentID",contentId);
		dGroupFileListActivity.sendAction(intent);
	}

	private void callDownLoadPauseFile(DGroupFile<FileRTO> bean){
		String taskId = bean.getBean().getTaskId();
		Intent mIntent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_PAUSE");
		mIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID",taskId);
		dGroupFileListActivity.sendAction(mIntent);
	}
	
	/**
	 * Opens the preview with the file and its current status, so statuses 2 and 5 are both passed
	 * on to the preview.
	 */
	private void callLookUpFile(DGroupFile<FileRTO> file){
		Intent intent = new Intent(dGroupFileListActivity,
				GroupFilePreViewActivity.class);
		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", file.getBean());
		intent.putExtra("download_status", file.getDownloadStatus());// 状态
		intent.putExtra("CONVERSATION_TARGET_URI",mUri);
		dGroupFileListActivity.startActivity(intent);
	}

	
	/**
	 * The list, position and section are captured when the dialog opens, and OK acts on them.
	 * Cancel only closes the dialog.
	 */
	private void showDialgog(final List<DGroupFile>  dGroupFiles,final int position, final int section,int messagelineId,final int flag) {

		new AlertDialogF.AlertDialogBuilder(dGroupFileListActivity).setTitle(R.string.public_dialog_title)
				.setMessage(messagelineId)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(flag==DELETE){
							deleteFile(section, position,dGroupFiles);	
						}else if(flag==REDOWNLOAD){
							DGroupFile<FileRTO> dGroupFile=dGroupFiles.get(position);
							reDownLoadFile(dGroupFile);
						}else if(flag==CANCEL){
							DGroupFile<FileRTO> dGroupFile=dGroupFiles.get(position);
							cancelDownLoadFile(dGroupFile);
						}
						
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	/**
	 * Sends a delete for one entry and shows a progress dialog until the reply. Status code "0"
	 * counts as success; any other code dismisses the dialog and shows a failure toast.
	 */
	private void deleteFile(final  int section, final int position,final List<DGroupFile> files){
		deleteDataList.clear();
		if (files != null) {
			if (mProgerssDialog == null) {
				mProgerssDialog = new ProgressDialogF(dGroupFileListActivity);
				mProgerssDialog.setMessage(R.string.loading);
			} 
			mProgerssDialog.show();
			Intent intent = new Intent();
			intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DEL_CATALOG_CONTENT");
			intent.putExtra("CONVERSATION_TARGET_URI", mUri);
			if (position >= 0 && position < files.size()) {
				final DGroupFile<FileRTO> file = files.get(position);
				// A file of type 1 uses the CFP delete action; every other type keeps the
				// catalog-content action.
				if (file.getBean().getFileType() == 1) {
					intent.setAction("cn.com.prinofen.logic.CloudFileLogic.ACTION_DEL_CFP_FILE");
				}
				intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID", file.getBean().getContentId());
			
				dGroupFileListActivity.sendAction(intent, new BaseActivity.ActionCallback() {
					@Override
					public void callback(Intent intent) {
						String statuCode = intent
								.getStringExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_STATUS_CODE");
						if ("0".equals(statuCode)){
							if (mProgerssDialog != null) {
								mProgerssDialog.dismiss();
								mProgerssDialog = null;
							}
							deleteListDGroupFile.add(file);
							// Removes the entry from the same list object that dataList holds, so
							// the in-memory rows and the map change together.
							files.remove(position);
							dataList.put(section, files);
							// When a section empties, its header goes and the remaining lists are
							// renumbered 0, 1, 2… in the map's iteration order. For example,
							// sections 0, 1 and 2 with section 1 emptied become keys 0 and 1 for
							// the old 0 and 2, matching strList once index 1 is removed.
							if (files.size() == 0) {
								
								dataList.remove(section);
								
								if (section >= 0 && section < strList.size()){
									strList.remove(section);
								}
								int i=0;
								for (Entry<Integer, List<DGroupFile>> it : dataList.entrySet()) {
									  List<DGroupFile> value =  it.getValue();
									  deleteDataList.put(i, value);
									  i++;
								}
								// Copy so that clearing the scratch map on the next delete keeps the data
								dataList=new HashMap<Integer, List<DGroupFile>>(deleteDataList);
							}
							
							//将uri需要删除的fileRTO删除
							if (fileRTOList!= null && fileRTOList.size()>0) {
								// Only the first FileRTO with the same content id is removed, and
								// the loop stops there.
								for (int i = 0; i < fileRTOList.size(); i++) {
									if(file.getBean().getContentId().equals(fileRTOList.get(i).getContentId())){
										fileRTOList.remove(i); 
										break;
									}
								}
							}
							
							//需要更新一开始传过来的fileRTOList值
							dGroupFileListActivity.setFileRTOList(fileRTOList);
							// Refreshes the adapter with the renumbered map and the shortened
							// header list.
							setDataList(dataList,strList);
							DialogToasts.makeToastFromResource(dGroupFileListActivity, R.string.pgroup_delete_message_success,
									Toast.LENGTH_LONG).show();
							dGroupFileListActivity.updateEmptyView(false);
						}else {
							if (mProgerssDialog != null) {
								mProgerssDialog.dismiss();
								mProgerssDialog = null;
							}
							DialogToasts.makeToastFromResource(dGroupFileListActivity, R.string.pgroup_delete_message_fail,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

	}
	
	/**
	 * The status is set to 1 and the rows redrawn before the request goes out, so the row shows
	 * pause at once. The request is sent as a redownload.
	 */
	private void reDownLoadFile(DGroupFile<FileRTO> file) {
		file.setDownloadStatus(1);
		PGroupFileListAdapter.this.notifyDataSetChanged();
		callDownLoadFileAction(file,true);
	}

	/**
	 * Sends the cancel by task id, deletes the transfer's .lck and .temp side files, and puts the
	 * status back to 0 so the row shows the download button again.
	 */
	private void cancelDownLoadFile(DGroupFile<FileRTO> file) {
		String taskId = file.getBean().getTaskId();
		Intent mIntent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_CANCEL");
		mIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
		dGroupFileListActivity.sendAction(mIntent);
		
		String tmpPath = file.getBean().getLocalPath();
		
		
		// The .lck and .temp files next to the local path are removed now.
		String lckPath = tmpPath + ".lck";
		String tempPath = tmpPath + ".temp";
		// Empty local paths are only logged, and no file delete is attempted.
		if (!TextUtils.isEmpty(tmpPath)) {
			new File(lckPath).delete();
		} else {
			PrinofenLog.warn("DownloadFileByContentID", "文件取消删除的本地文件的lck路径为空！");
		}
		if (!TextUtils.isEmpty(tmpPath)) {
			new File(tempPath).delete();
		} else {
			PrinofenLog.warn("DownloadFileByContentID", "文件取消删除的本地文件的temp路径为空！");
		}
		file.setDownloadStatus(0);
		PGroupFileListAdapter.this.notifyDataSetChanged();
	}

}
