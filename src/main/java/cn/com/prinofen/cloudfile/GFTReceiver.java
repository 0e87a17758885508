/*
 * Receives file-transfer and group-upload broadcasts and routes each one, by its action, to a
 * protected hook together with the intent's task-ID extra. The base hooks are empty, so a subclass
 * overrides only the outcomes it cares about. Progress actions also carry a block index and a
 * block count. An intent whose action matches none of the constants is logged and then dropped.
 */
package cn.com.prinofen.cloudfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.NetworkUtil;

/**
 * 接收文件传输结果的广播
 */
public class GFTReceiver extends BroadcastReceiver {
	public static final String TAG = "GFTReceiver";
	// 文件传输状态更新的Intent的动作定义
	public static final String ACTION_FT_PERCENT = "cn.com.prinofen.cloudfile.GFTReceiver.FT_PERCENT";
	public static final String ACTION_FT_SUCCESS = "cn.com.prinofen.cloudfile.GFTReceiver.FT_SUCCESS";
	public static final String ACTION_FT_FAILED = "cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED";
	public static final String ACTION_UPLOAD_PGROUP_FILE_SUCCESS = "cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_SUCCESS";
	public static final String ACTION_UPLOAD_PGROUP_FILE_FAILED = "cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_FAILED";
	public static final String ACTION_UPLOAD_PGROUP_FILE_PERCENT = "cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_PERCENT";

	// 文件不存在
	public static final String FT_FAILED_FILE_NOT_EXIST = "cn.com.prinofen.cloudfile.GFTReceiver.FT_FAILED_FILE_NOT_EXIST";

	/**
	 * Intent的extra定义
	 */
	// 任务ID，即transferid
	public static final String EXTRA_FT_TASK_ID = "cn.com.prinofen.cloudfile.GFTReceiver.FT_TASK_ID";
	// 进度，当前下载的第几个块
	public static final String EXTRA_FT_INDEX = "cn.com.prinofen.cloudfile.GFTReceiver.FT_INDEX";
	// 进度，最大值
	public static final String EXTRA_FT_MAX = "cn.com.prinofen.cloudfile.GFTReceiver.FT_MAX";

	@Override
	public void onReceive(Context context, Intent intent) {
		PrinofenLog.debug(TAG, "onReceive.intent = " + NetworkUtil.intentToString(intent));
		String action = intent.getAction();
		// Read before dispatch for every action; if the sender left the extra out, the hooks
		// receive null as the task ID.
		String taskID = intent.getStringExtra(EXTRA_FT_TASK_ID);
		if (ACTION_FT_PERCENT.equals(action)) {
			// Missing extras default to 0, so a progress hook can get 0/0 and must check max
			// before dividing to get a percentage.
			int index = intent.getIntExtra(EXTRA_FT_INDEX, 0);
			int max = intent.getIntExtra(EXTRA_FT_MAX, 0);
			PrinofenLog.debug("trsf","receive progress:"+index+"/"+max);
			OnFileTransferProgress(taskID, index, max);
		} else if (ACTION_FT_SUCCESS.equals(action)) {
			OnFileTransferSuccess(taskID);
		}else if(FT_FAILED_FILE_NOT_EXIST.equals(action)){
			OnFileTransferNotExist(taskID);
		}else if (ACTION_FT_FAILED.equals(action)) {
			OnFileTransferFailed(taskID);
		} else if (ACTION_UPLOAD_PGROUP_FILE_SUCCESS.equals(action)) {
			OnFileUPloadSuccess(taskID);
		} else if (ACTION_UPLOAD_PGROUP_FILE_FAILED.equals(action)) {
			OnFileUPloadFailed(taskID);
		} else if (ACTION_UPLOAD_PGROUP_FILE_PERCENT.equals(action)) {
			int index = intent.getIntExtra(EXTRA_FT_INDEX, 0);
			int max = intent.getIntExtra(EXTRA_FT_MAX, 0);
			PrinofenLog.debug("trsf","receive progress:"+index+"/"+max);
			OnFileUPloadProgress(taskID, index, max);
		}
	}

	/**
	 * The hooks run synchronously inside onReceive, one per matching broadcast, and receive the
	 * task ID exactly as it was read from the intent.
	 */
	protected void OnFileTransferFailed(String taskid) {
	}

	protected void OnFileTransferSuccess(String taskid) {
	}
	
	protected void OnFileTransferNotExist(String taskid){
		
	}

	protected void OnFileTransferProgress(String taskid, int index, int max) {
	}

	protected void OnFileUPloadFailed(String taskid) {
	}

	protected void OnFileUPloadSuccess(String taskid) {
	}

	protected void OnFileUPloadProgress(String taskid, int index, int max) {
	}
}
