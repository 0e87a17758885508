/*
 * A composite view for a list of files attached to an SMS. Each added file becomes an SmsFileView
 * in the inner file layout. Where a path is given, the file's upload is started by sending an
 * action intent through the host activity, keyed by the view's hashCode. mReceiver matches the
 * broadcasts that come back against uploadTaskMap by that same key and moves each view through not
 * started (0), uploading (1), failed (2) and succeeded (3). Every change in count or status is
 * reported to the registered SmsUploadFileListener.
 */
package cn.com.prinofen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.util.CardMessage;

import java.util.HashMap;
import java.util.Map;

public class SmsUploadFileLayout extends LinearLayout implements View.OnClickListener,SmsFileView.LoadImageListener{
	
	private static String TAG = "SmsUploadFileLayout";
	
	private ImageView mAddFile;
	
	private LinearLayout mFileLayout;
	
	private Context mContext;
	
	private BaseActivity mActivity;
	
	private UpDownloader upDownloader;
	
	/**
	 * Maps each started task's ID to its view; the ID is the view's hashCode, which is also sent
	 * as UPLOAD_ID or _id, so incoming broadcasts can find their view.
	 */
	private Map<Integer, SmsFileView> uploadTaskMap;
	
	private SmsUploadFileListener mUploadListener;
	
	/**
	 * Must be called before any file with a path is added, retried or cancelled, because every
	 * upload and cancel intent goes out through mActivity.sendAction.
	 */
	public void setActivity(BaseActivity baseActivity){
		mActivity = baseActivity;
	}
	
	public SmsUploadFileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SmsUploadFileLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		uploadTaskMap = new HashMap<Integer, SmsFileView>();
		mContext = context;
		upDownloader = new UpDownloader();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.sms_upload_file_layout, this);
		mAddFile = (ImageView) view.findViewById(R.id.add_file);
		mAddFile.setOnClickListener(this);
		mFileLayout = (LinearLayout) view.findViewById(R.id.file_upload_layout);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.add_file:
				if(mUploadListener != null){
					mUploadListener.onAddFilePressed();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Scans the children in display order and casts each one to SmsFileView, which holds as long
	 * as children enter the file layout only through addFile.
	 */
	public boolean hasFailed(){
		int childCount = mFileLayout.getChildCount();
		if(childCount>0){
			for(int i=0;i<childCount;i++){
				SmsFileView fileView = (SmsFileView) mFileLayout.getChildAt(i);
				// 2: upload failed
				if(fileView.status == 2){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasSuccessedFile(){
		int childCount = mFileLayout.getChildCount();
		if(childCount>0){
			for(int i=0;i<childCount;i++){
				SmsFileView fileView = (SmsFileView) mFileLayout.getChildAt(i);
				// 3: upload succeeded
				if(fileView.status == 3){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Created on the thread that builds this view, so posted work runs on that thread's looper and
	 * not on the thread that calls back.
	 */
	Handler mHandler = new Handler();

	/**
	 * Starts an image's upload only once its image has loaded, and only if the view still has
	 * status 0.
	 */
	public void onLoadImageFinish(final SmsFileView fileView) {
		mHandler.post(new Runnable() {
			
			public void run() {
				// 0: not yet started
				if(fileView.status == 0){
					fileView.uploadProgressing(100, 0);
					uploadTaskMap.put(Integer.valueOf(fileView.hashCode()), fileView);
					startDownload(fileView.getType(), fileView.getPath(), fileView.hashCode());
				}
			}
		});
	}
	
	public void setSmsUploadFileListener(SmsUploadFileListener listener){
		mUploadListener = listener;
	}
	
	/**
	 * With an empty path the view is marked succeeded at once and no upload is sent. With a path,
	 * an "IMG" upload waits for onLoadImageFinish, while any other type starts right away. For
	 * example, type "DOC" with a path gets progress 0 of 100, a map entry and an upload intent
	 * before it is shown.
	 */
	public synchronized void addFile(String type,String content, String path, CardMessage cardMessage){
		
		final SmsFileView fileView = new SmsFileView(mContext);
		int hashCode = fileView.hashCode();
		fileView.setOnClickListener(fileViewOnclickListener);
		fileView.setData(type, path);
		fileView.setContent(content);
		fileView.setMessageObject(cardMessage);
		if(type.equals("IMG")){
			fileView.setLoadImageListener(this);
		}
		
		// TextUtils.isEmpty treats null and "" alike, so both cases skip the upload.
		if(TextUtils.isEmpty(path)){
			fileView.uploadSuccess();
		}else{
			if(!type.equals("IMG")){
				fileView.uploadProgressing(100, 0);
				uploadTaskMap.put(Integer.valueOf(hashCode), fileView);
				startDownload(type, path, hashCode);
			}
		}
		
		fileView.loadFileIcon();
		mFileLayout.addView(fileView);
		
		if(mUploadListener != null){
			mUploadListener.onFileCountUpdate(getFileCount());
			// The index is read after addView, so it is the new view's position, normally the last
			// one.
			mUploadListener.onFileStatusChange(mFileLayout.indexOfChild(fileView), fileView.status);
		}
	}

	/**
	 * Used for files described by a FileBean; the upload always starts at once through the offline
	 * send action, with no IMG deferral.
	 */
	public synchronized void addFile(String type, FileBean fileBean){
		final SmsFileView fileView = new SmsFileView(mContext);
		int hashCode = fileView.hashCode();
		fileView.setOnClickListener(fileViewOnclickListener);
		fileView.setType(type);
		fileView.setFileBean(fileBean);
		fileView.uploadProgressing(100, 0);
		uploadTaskMap.put(Integer.valueOf(hashCode), fileView);
		startDownload(fileBean, hashCode);
		
		fileView.loadFileIcon();
		mFileLayout.addView(fileView);
		
		if(mUploadListener != null){
			mUploadListener.onFileCountUpdate(getFileCount());
			mUploadListener.onFileStatusChange(mFileLayout.indexOfChild(fileView), fileView.status);
		}
	}
	
	/**
	 * Sends the offline send action for a FileBean, passing its path, type, formatted content,
	 * name and size, plus the view's hashCode as _id.
	 */
	private void startDownload(FileBean fileBean, int hashCode){
		Intent intent = new Intent();
		intent.setAction("cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE");
		//文件地址
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", fileBean.getPath());
		//文件类型
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", fileBean.getFileType());
		//格式化文本
		intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", fileBean.getFormatContent());
		//文件名
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHNAME", fileBean.getName());
		//文件大小
		intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATHSIZE", fileBean.getSize());
		intent.putExtra("_id", hashCode);
		// The content ID extra is added only when the bean has one, so the receiver may find it
		// absent.
		if(fileBean.getContentID() != null)
		{
			intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_CONTENT_ID", fileBean.getContentID());
		}
		intent.putExtra("EXTRA_IS_SMS_CENTER_FILE", true);
		mActivity.sendAction(intent);
	}
	
	/**
	 * Sends the upload action for a typed path, with the view's hashCode as UPLOAD_ID so result
	 * broadcasts map back to this view.
	 */
	private void startDownload(String type, String path, int hashCode) {
		Intent intent = new Intent("cn.com.prinofen.logic.SmsLogic.ACTION_UPLOAD_FILE");
		intent.putExtra(SmsLogic.UPLOAD_TYPE, type);
		intent.putExtra(SmsLogic.UPLOAD_ID,  hashCode);
		intent.putExtra(SmsLogic.UPLOAD_PATH, path);
		mActivity.sendAction(intent);
	}
	
	/**
	 * Succeeded (3) and uploading (1) views ask whether to delete, failed (2) views offer
	 * re-upload or delete, and a view with status 0 ignores the tap.
	 */
	private OnClickListener fileViewOnclickListener = new OnClickListener() {
		public void onClick(View v) {
			final SmsFileView fileView = (SmsFileView) v;
			
			if(fileView.status == 3){
				showDeleteDialog(fileView);
			}else if(fileView.status == 1){
				showDeleteDialog(fileView);
			}else if(fileView.status == 2){
				showClickFailFileDialog(fileView);
			}
			
		}
		
	};
	
	private void removeFile(SmsFileView fileView){
		int hashCode = fileView.hashCode();
		// The index is captured before removeView, because once the view is detached indexOfChild
		// no longer finds it.
		int index = mFileLayout.indexOfChild(fileView);
		fileView.deleteFile();
		mFileLayout.removeView(fileView);
		uploadTaskMap.remove(hashCode);
		if(mUploadListener != null){
			mUploadListener.onFileCountUpdate(mFileLayout.getChildCount());
			mUploadListener.onFileStatusChange(index, fileView.status);
		}
	}
	
	public void removeAllFile(){
		// Iterates from the last child down, so each removal leaves the indices still to be
		// visited unchanged.
		for(int i=mFileLayout.getChildCount()-1;i>=0;i--){
			removeFile((SmsFileView) mFileLayout.getChildAt(i));
		}
	}
	
	/**
	 * Joins, with no separator and in display order, the content of succeeded views only; it
	 * returns "" when there are no children or none has succeeded.
	 */
	public String getContent(){
		int count = mFileLayout.getChildCount();
		String result = "";
		if(count>0){
			StringBuffer content = new StringBuffer();
			for(int i=0;i<count;i++){
				SmsFileView fileView = (SmsFileView) mFileLayout.getChildAt(i);
				if(fileView.status == 3){
					content.append(fileView.getContent());
				}
			}
			result = content.toString();
		}
		return result;
	}
	
	public boolean hasUploading(){
		int count = mFileLayout.getChildCount();
		if(count>0){
			for(int i=0;i<count;i++){
				SmsFileView fileView = (SmsFileView) mFileLayout.getChildAt(i);
				// 1: uploading
				if(fileView.status == 1){
					return true;
				}
			}
		}
		return false;
	}
	
	protected void showClickFailFileDialog(final SmsFileView fileView) {
		String[] items = {mContext.getString(R.string.reupload),mContext.getString(R.string.delete)};
		
		AlertDialogF.AlertDialogBuilder alert = new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.dialog_title_alert)
				.setItems(items, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int index) {
						switch (index) {
						
							case 0:
								// A retry reuses the same hashCode, so the existing uploadTaskMap
								// entry still matches the new upload's broadcasts.
								fileView.uploadProgressing();
								// "CYFILE" views were added from a FileBean, so they are resent
								// through the offline action, and all others through the typed
								// upload action.
								if("CYFILE".equals(fileView.getType())){
									startDownload(fileView.getFileBean(), fileView.hashCode());
								}else{
									startDownload(fileView.getType(), fileView.getPath(), fileView.hashCode());
								}
								break;
								
							case 1:
								handleDeleteFile(fileView); 
								break;
			
							default:
								break;
						}
					}

				});
			AlertDialogF dialog = alert.create();
			dialog.show();
	}
	
	/**
	 * An upload still in progress (status 1) is cancelled before the view is removed. For "CYFILE"
	 * the hashCode goes out as a string conversation ID, and for other types as an int UPLOAD_ID.
	 */
	private void handleDeleteFile(SmsFileView fileView){
		if(fileView.status == 1){
			int hashCode = fileView.hashCode();
			Intent intent;
			if("CYFILE".equals(fileView.getType())){
				intent = new Intent("cn.com.prinofen.logic.ACTION_FILE_UPLOAD_DOWNLOAD_CANCEL");
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", String.valueOf(hashCode));
				mActivity.sendAction(intent);
			}else{
				intent = new Intent(SmsLogic.ACTION_UPLOAD_FILE_STOP);
				intent.putExtra(SmsLogic.UPLOAD_ID, hashCode);
				mActivity.sendAction(intent);
			}
			
		}
		removeFile(fileView);
	}
	
	protected void showDeleteDialog(final SmsFileView fileView) {
		AlertDialogF.AlertDialogBuilder alert = new AlertDialogF.AlertDialogBuilder(mContext).setTitle(R.string.dialog_title_alert)
		.setMessage(mContext.getText(R.string.sure_delete_file))
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						handleDeleteFile(fileView);
						
					}
				}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						// do nothing
					}
				});
		AlertDialogF dialog = alert.create();
		dialog.show();
	}
	
	public int getFileCount(){
		return mFileLayout.getChildCount();
	}
	
	/**
	 * Must be registered by the owner to receive results. It looks up each broadcast's UPLOAD_ID
	 * in uploadTaskMap and ignores IDs with no entry, such as tasks already removed.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equals(SmsLogic.ACTION_UPLOAD_FAIL)) {
				PrinofenLog.log(TAG, "ACTION_UPLOAD_FAIL");
				// getIntExtra falls back to 0 when the extra is missing, and the lookup then
				// simply finds nothing unless a key of 0 exists.
				int uploadTaskId = intent.getIntExtra(SmsLogic.UPLOAD_ID, 0);
				if(uploadTaskMap.get(uploadTaskId) != null){
					uploadTaskMap.get(uploadTaskId).uploadFailed();
					if(mUploadListener != null){
						mUploadListener.onFileStatusChange(mFileLayout.indexOfChild(uploadTaskMap.get(uploadTaskId)), uploadTaskMap.get(uploadTaskId).status);
					}
				}
				
			} else if (action.equals(SmsLogic.ACTION_UPLOAD_START)) {

				int uploadTaskId = intent.getIntExtra(SmsLogic.UPLOAD_ID, 0);
				if(uploadTaskMap.get(uploadTaskId) != null){
					uploadTaskMap.get(uploadTaskId).loadFileIcon();
				}
				
			} else if (action.equals(SmsLogic.ACTION_UPLOAD_SUCCESS)) {
				PrinofenLog.log(TAG, "ACTION_UPLOAD_SUCCESS");
				int uploadTaskId = intent.getIntExtra(SmsLogic.UPLOAD_ID, 0);	
				
				if(uploadTaskMap.get(uploadTaskId) != null){
					String url = intent.getStringExtra("UPLOAD_URL");
					String content = intent.getStringExtra("UPLOAD_CONTENT");
					// The URL and content are applied only when present, before uploadSuccess, so
					// the success state sees the updated values.
					if(!TextUtils.isEmpty(url)){
						uploadTaskMap.get(uploadTaskId).setUrl(url);
						uploadTaskMap.get(uploadTaskId).updateConetnt();
					}
					if(!TextUtils.isEmpty(content)){
						uploadTaskMap.get(uploadTaskId).setContent(content);
					}
					uploadTaskMap.get(uploadTaskId).uploadSuccess();
					if(mUploadListener != null){
						mUploadListener.onFileStatusChange(mFileLayout.indexOfChild(uploadTaskMap.get(uploadTaskId)), uploadTaskMap.get(uploadTaskId).status);
					}
				}

			} else if (action.equals(SmsLogic.ACTION_UPLOAD_PROGRESS)) {
				PrinofenLog.log(TAG, "ACTION_UPLOAD_PROGRESS");
				int uploadTaskId = intent.getIntExtra(SmsLogic.UPLOAD_ID, 0);		
				// Progress arrives as longs defaulting to 0 of 100 and is narrowed with intValue
				// for the view.
				Long progressMax = intent.getLongExtra(
						"UPLOAD_PROGRESS_MAX", 100L);
				Long progressIndex = intent.getLongExtra(
						"UPLOAD_PROGRESS_INDEX", 0L);

				if(uploadTaskMap.get(uploadTaskId) != null){
					uploadTaskMap.get(uploadTaskId).uploadProgressing(progressMax.intValue(), progressIndex.intValue());
				}
				
			}

		}
	};
	
	/**
	 * Implemented by the owner to react to the add button, to the file count, and to a file's
	 * status at its position in the list.
	 */
	public interface SmsUploadFileListener{
		public void onAddFilePressed();
		public void onFileCountUpdate(int count);
		public void onFileStatusChange(int postiton,int fileStatus);
	}

}
