/*
 * Shows upload tasks, each a DGroupFile wrapping a TransferRecord, as list rows with name, size,
 * progress and a pause/continue button, and turns taps on them into dialogs and intents. A row's
 * transStatus decides its look: 2 shows the pause text, 4 shows continue, and 3 hides the button
 * and shows the failed icon. Rows in state 3 or 4 are wrapped in a SlideView so they can be
 * swiped. Taps on the failed icon or the holder view go through onClick to a confirm dialog, which
 * reads the row position stored in the tapped view's tag and then re-uploads or deletes that row.
 * Pause, resume and re-upload requests are sent as intents through the hosting BaseActivity, so
 * the context given to the constructor must be one.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.CloudFileTaskStore.TransferRecord;
import cn.com.prinofen.cloudfile.bean.FileTO;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.DGroupFile;
import cn.com.prinofen.util.ProgressBarUpdater;
import cn.com.prinofen.view.FileLoadButton;
import cn.com.prinofen.view.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在上传文件列表
 * 
 *
 */
public class UploadingFileListAdapter extends BaseAdapter implements View.OnClickListener ,SlideView.OnSlideListener{
	/**
	 * The constructor replaces this list with the one it is given and keeps it by reference, so
	 * removals in deleteUploadingFile also change the caller's list.
	 */
	private List<DGroupFile<TransferRecord>> dataList = new ArrayList<DGroupFile<TransferRecord>>();
	private List<Integer> checkPosition;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Conversation target URI, sent with every re-upload request.
	 */
	private String mUri;
	// 上传状态
	private int upLoadStatus;

	/**
	 * Dialog action codes; the chosen one is passed to showAlertDialogs and also kept in type.
	 */
	private static final int REUPLOAD = 1; 
	private static final int DELETE = 2; 
	private int type = 0;
	
	private ListView listView;
	//滑动控制变量
	final int TYPE_COMMON = 0;
	/**
	 * View type codes. TYPE_SLIDE_VIEW covers rows with status 3 or 4, and getViewTypeCount must
	 * stay at 2 to match these two values.
	 */
	final int TYPE_SLIDE_VIEW = 1;
	/**
	 * The SlideView last reported as swiped open, kept so that opening another row can collapse it
	 * first.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private ProgressBarUpdater fileTransBarControl;
	// =========================== 构造方法 ===========================

	public UploadingFileListAdapter(Context context,ListView listView, List<DGroupFile<TransferRecord>> dataList,String mUri) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		checkPosition = new ArrayList<Integer>();
		this.listView=listView;
		// Created once per adapter on this list; initData hands it each bound row's bar and size
		// labels.
		fileTransBarControl = new ProgressBarUpdater(listView, true);
		this.dataList = dataList;
		this.mUri=mUri;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A null row keeps -1 and falls through to TYPE_COMMON. Example: transStatus 4 gives
		// TYPE_SLIDE_VIEW, while transStatus 2 gives TYPE_COMMON.
		int viewType = -1;
		DGroupFile<TransferRecord> file = dataList.get(position);
		if(file != null){
			viewType = file.getBean().transStatus;
		}
		if(viewType ==3 || viewType == 4){
			return TYPE_SLIDE_VIEW;
		}
		return TYPE_COMMON;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		DGroupFile<TransferRecord> file = dataList.get(position);

		final int type = getItemViewType(position);
		View itemView=null;
		if (convertView == null) {
			
			View view = mInflater.inflate(R.layout.uploading_file_list_item,null);
			
			if(type == TYPE_SLIDE_VIEW){
				// For slide rows the inflated layout becomes the SlideView's content, and the
				// holder searches for its children starting from the SlideView.
				SlideView slideView = new SlideView(context, 0);
				slideView.setContentView(view);
				holder = new ViewHolder(slideView);
				itemView = slideView;
			}else{
				itemView =view;
				holder = new ViewHolder(itemView);
			}
			// The holder goes in a keyed tag because the plain tag of this same view is later set
			// to the task id.
			itemView.setTag(R.id.tag_Upload_file_task_id, holder);
			holder.rootView = itemView;
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_Upload_file_task_id);
			itemView = convertView;
		}
		// ListView recycles views only within one view type, so a slide row's convertView is a
		// SlideView; the instanceof check still guards the cast. shrink() collapses a recycled
		// view that was left open, and the row keeps the view so getSlideViewByPostion can return
		// it.
		if(type == TYPE_SLIDE_VIEW && itemView instanceof SlideView){
			((SlideView) itemView).setOnSlideListener(this);
			file.slideView = (SlideView) itemView;
			file.slideView.shrink();
		}
		if (file != null) {
			initData(file, holder, position);
			holder.rootView.setTag(file.getBean().taskId);
			// The dialog reads this position when the user confirms a re-upload.
			holder.failedIcon.setTag(position);
		}
		return itemView;
	}

	// =================================== 初始化Item数据 ==================================
	private void initData(final DGroupFile<TransferRecord> file,
			final ViewHolder holder, final int position) {
			PrinofenLog.log("UploadingFileListAdapter", "position---->" + position+"fileTransStatus--->"+file.getBean().transStatus);
		// The size reaches the updater as an int, converted by way of its string form.
		fileTransBarControl.updateProgress(
							holder.progressBar,
							file.getBean().taskId,
							Integer.valueOf(file.getBean().fileSize+"").intValue(),
							file.getBean().transStatus,
							holder.uploadedSize,
							holder.fileSize);
		// This field holds the status of the row bound last; the click listener below copies it at
		// bind time.
		upLoadStatus = file.getBean().transStatus;
		String fileName = file.getBean().fileName;
		if (!TextUtils.isEmpty(fileName)) {
			holder.fileName.setText(FileUtils2.shortenFileName(fileName,24,8));
		}
		holder.fileSize.setText(FileUtils2.formatFileSize(file.getBean().fileSize));
		FileUtils2.setFileImage(holder.fileIcon,fileName, false);

		// Default text. A status other than 2, 3 or 4 changes neither the text nor the visibility
		// beyond this.
		holder.loadButton.setText(R.string.file_trsf_state_pause);
		if (upLoadStatus == 3) {
			holder.failedIcon.setVisibility(View.VISIBLE);
			holder.loadButton.setVisibility(View.GONE);
		} else if (upLoadStatus == 2) {
			holder.failedIcon.setVisibility(View.GONE);
			holder.loadButton.setVisibility(View.VISIBLE);
			holder.loadButton.setText(R.string.file_trsf_state_pause);
		} else if (upLoadStatus == 4) {
			holder.failedIcon.setVisibility(View.GONE);
			holder.loadButton.setVisibility(View.VISIBLE);
			holder.loadButton.setText(R.string.file_trsf_continue);
		}
		// 加载按钮：暂停和继续
		holder.loadButton.setOnClickListener(new View.OnClickListener() {
					// This row's own copy of the status, flipped on each tap so that one listener
					// can toggle the row several times.
					int uploadState = upLoadStatus;

					@Override
					public void onClick(View v) {
						// A tap in state 4 moves to 2 and resumes; a tap in state 2 moves to 4 and
						// pauses. Writing into the bean makes the rebind from notifyDataSetChanged
						// show the new state. Any other state only triggers the redraw.
						if (uploadState == 4) { // 上传状态为继续
							holder.loadButton.setText("暂停");
							uploadState = 2;
							file.getBean().transStatus = uploadState;
							callUploadingFile(file);
						} else if (uploadState == 2) { // 上传状态为暂停
							holder.loadButton.setText("继续");
							uploadState = 4;
							file.getBean().transStatus = uploadState;
							callUploadingPauseFile(file);
						}
						notifyDataSetChanged();
					}
		});
		// 删除按钮
		if(holder.actionHolder !=null){
			// The dialog reads this position when the holder is tapped for delete.
			holder.actionHolder.setTag(position);
			holder.actionHolder.setOnClickListener(this);
		}
		// 上传失败处理
		holder.failedIcon.setOnClickListener(this);
	}
	  @Override
	  public void onSlide(View view, int status) {
		  
	    // When a different row reports a slide, the previously opened one is collapsed, so at most
	    // one row stays open.
	    if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
	    	mLastSlideViewWithStatusOn.shrink();
	    }
	    
	    // 2: 滑动展开
	    if (status == 2) {
	    	mLastSlideViewWithStatusOn = (SlideView) view;
	    }
	  }
	
	
	@Override
	public void onClick(View v) {
		// Both targets carry the row position in their tag, set during binding.
		switch (v.getId()) {
		case R.id.load_file_failed_iv:
			type = REUPLOAD;// 上传失败重新上传类型
			showAlertDialogs(v, R.string.dgroup_file_uploading_fail,type);
			break;
		case R.id.holder:
			type = DELETE;// 删除正在上传的文件
			showAlertDialogs(v, R.string.pgroup_delete_message,type);
		default:
			break;
		}
	}
	
	
	// 对话框
	private void showAlertDialogs(final View v, int msg,final int actionType) {
		new AlertDialogF.AlertDialogBuilder(context)
						.setTitle(R.string.public_dialog_title)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The position comes from the tag written at bind time,
										// not from the dialog itself.
										int position = (Integer) v.getTag();
										if(actionType == DELETE){
											// 根据position, 从本地数据集中获取文件相关联的信息
											DGroupFile<TransferRecord> file = dataList.get(position);
											deleteUploadingFile(file);
										}else if(actionType == REUPLOAD){
             								DGroupFile<TransferRecord> file = dataList.get(position);
             								// The row is marked as uploading in the bean and in
             								// CloudFileTaskStore before the request is sent. It
             								// then redraws with the pause button and leaves the
             								// slide view type.
             								file.getBean().transStatus = 2;
            								notifyDataSetChanged();
            					       		String taskId = file.getBean().taskId;
            								CloudFileTaskStore.getInstance(context).updateStatus(taskId,2);
											reUploadingFile(file);
										}
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
	}
	
	
	@Override
	public SlideView getSlideViewByPostion(int position) {
		// Returns null outside 0..size-1. A row not yet bound as a slide row may have no
		// slideView.
		if (position >= 0 && position < dataList.size()) {
			return dataList.get(position).slideView;
		} else {
			return null;
		}
	}

	/**
	 * @Title: callUploadingPauseFile
	 * @Description: 上传暂停
	 * @param file
	 */
	private void callUploadingPauseFile(DGroupFile<TransferRecord> file) {
 		String taskId = file.getBean().taskId;
 		// The task is named only by its id. The cast fails if the context is not a BaseActivity.
 		Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_PAUSE");
 		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
 		((BaseActivity)context).sendAction(intent);
	}
	
	/**
	 * @Title: callUploadingFile
	 * @Description: 继续上传 
	 * @param file
	 */
	private void callUploadingFile(DGroupFile<TransferRecord> file) {
		String taskId = file.getBean().taskId;
 		Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_FILE_TRANS_RESUME");
 		intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
 		((BaseActivity)context).sendAction(intent);
	}


	/**
	 * @Title: reUploadingFile
	 * @Description: 重新上传文件
	 * @param file
	 */
	private void reUploadingFile(final DGroupFile<TransferRecord> file) {
		 // The file description is rebuilt from the stored record. The same task id is sent with
		 // it, along with the conversation URI, a resend flag and source code 2.
		 FileTO fileTO = new FileTO();
		TransferRecord transferRecord = file.getBean();
		fileTO.setFileName(transferRecord.fileName);
		fileTO.setFileSize(transferRecord.fileSize);
		fileTO.setFilePath(transferRecord.filePath);

        String taskId =transferRecord.taskId;
        Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
        intent.putExtra("CONVERSATION_TARGET_URI", mUri);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.RE_SEND_MESSAGE", true);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE", 2);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileTO);
        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", taskId);
        ((BaseActivity) context).sendAction(intent);
	}
	
	/**
	 * @Title: deleteUploadingFile
	 * @Description: 删除正在上传的文件
	 * @param file
	 */
	private void deleteUploadingFile(final DGroupFile<TransferRecord> file) {
		String taskId = file.getBean().taskId;
		// The store entry is deleted first; then the row is removed by list equality and the list
		// is redrawn.
		CloudFileTaskStore.getInstance(context).deleteByTaskId(taskId);
		dataList.remove(file);
		notifyDataSetChanged();
	}
	
	// ======================================= ViewHolder ======================================
	public static class ViewHolder {
		TextView fileName;
		TextView fileSize;
		TextView uploadedSize;
		ImageView fileIcon;
		ProgressBar progressBar;
		FileLoadButton loadButton;
		public ImageView failedIcon;
		public View rootView;
		ViewGroup actionHolder;
		/**
		 * Each child is looked up once by id. actionHolder may be null when no R.id.holder view is
		 * found, which initData checks.
		 */
		public ViewHolder(View itemView) {
			fileIcon = (ImageView) itemView.findViewById(R.id.file_icon_iv);
			fileName = (TextView) itemView.findViewById(R.id.file_name_tv);
			fileSize = (TextView) itemView.findViewById(R.id.file_sum_size);
			uploadedSize = (TextView) itemView.findViewById(R.id.file_size_upload);
			loadButton = (FileLoadButton) itemView.findViewById(R.id.file_load_btn);
			actionHolder = (ViewGroup) itemView.findViewById(R.id.holder);
			failedIcon = (ImageView) itemView.findViewById(R.id.load_file_failed_iv);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
		}
	}
	


}
