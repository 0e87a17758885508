/*
 * Starts uploads of files to a group and lists the user's upload records for that group. onCreate
 * registers a GFTReceiver, sends upload actions according to the source flag in the intent, and
 * then calls initData. initData reloads the records from CloudFileTaskStore into dataList, the
 * same list the adapter displays. Each upload success or failure broadcast triggers a full reload,
 * while progress broadcasts update only the row tagged with the task id. When no records remain,
 * the page finishes with result code 2 and sets the isFinish and alluploadsuccess extras.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.adapter.UploadingFileListAdapter;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.cloudfile.GFTReceiver;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.model.DGroupFile;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.ProgressBarUpdater;
import cn.com.prinofen.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件共享群传输界面
 */
public class UploadingFileListActivity extends BaseActivity
{
	
	/**
	 * A value of the isFromImage extra. FORMIMAGE means a list of files under RTO_EXTRA_FILES;
	 * FORMVIDEO means a single file under EXTRA_FILE.
	 */
	public static final int FORMIMAGE = 1;
	
	public static final int FORMVIDEO = 2;
	
    private Context context;
  UploadingFileListAdapter mAdapter = null;
	
	private IntentFilter mIntentFilter = new IntentFilter();
	
	private ArrayList<FileRTO> fileRtoList = null;
	
	/**
	 * Defaults to -1 when the extra is absent. Then neither upload branch runs, and the page only
	 * lists the records already in the store.
	 */
	private int isFromImage = 0;
	
	private ProgressBarUpdater fileTransBarControl;
	
	private String groupUri;
	
	private SlideListView listView;
	
	/**
	 * The same instance is given to the adapter, so initData clears and refills it in place
	 * instead of replacing it.
	 */
	private List<DGroupFile<CloudFileTaskStore.TransferRecord>> dataList = new ArrayList<DGroupFile<CloudFileTaskStore.TransferRecord>>();
	 private GFTReceiver mReceiver = new GFTReceiver()
	    {
	        /** 文件上传成功 */
	        @Override
	        protected void OnFileUPloadSuccess(String taskId)
	        {
	        	initData();
	        }

	        /** 文件上传失败 */
	        @Override
	        protected void OnFileUPloadFailed(String taskId)
	        {
	            // Writes status 3 for the task into the store before the reload, so the failed
	            // record is read back with that status.
	            CloudFileTaskStore.getInstance(context).updateStatus(taskId, 3);
	            initData();
	        }

	        /** 文件上传进度 */
	        @Override
	        protected void OnFileUPloadProgress(String taskId, int nowSize,
	                int totalSize)
	        {
	            // Rows are found by a tag equal to the task id. When no such row is on screen,
	            // that progress update is dropped.
	            View view = listView.findViewWithTag(taskId);
	    		if (view != null)
	    		{
	                TextView sendBytes = (TextView) view.findViewById(R.id.file_size_upload);
	                TextView leftBytes = (TextView) view.findViewById(R.id.file_sum_size);
	                fileTransBarControl.broadcastProgress(taskId, nowSize, totalSize, sendBytes,
	                        leftBytes);
	    		}
	        }
	        
	    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadingfilelist_activity);
        context = this;
        setTitle(R.string.dgroup_file_uploading);
        listView = (SlideListView) findViewById(R.id.listView);
        fileTransBarControl = new ProgressBarUpdater(listView, true);
        groupUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
        mAdapter = new UploadingFileListAdapter(this, listView ,dataList ,groupUri);
        listView.setAdapter(mAdapter);
        mIntentFilter.addAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_SUCCESS");
		mIntentFilter.addAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_FAILED");
		mIntentFilter.addAction("cn.com.prinofen.cloudfile.GFTReceiver.ACTION_UPLOAD_PGROUP_FILE_PERCENT");
		// Registered before any upload action is sent, so broadcasts about these uploads can reach
		// the receiver.
		AppReceivers.register(this, mReceiver, mIntentFilter);
		isFromImage = getIntent().getIntExtra("cn.com.prinofen.activity.isFromImage", -1);
		if(isFromImage == FORMIMAGE)
		{
			// The file list must be present in this case, because uploadFile iterates over it.
			fileRtoList = getIntent().getParcelableArrayListExtra("RTO_EXTRA_FILES");
			uploadFile(fileRtoList, groupUri);
		}
		else if(isFromImage == FORMVIDEO)
		{
			FileRTO fileRTO = (FileRTO) getIntent().getParcelableExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE");
			Intent intent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
		    intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRTO);
		    intent.putExtra("CONVERSATION_TARGET_URI", groupUri);
	        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE",2);
	        // The single-file path takes its task id from the file. Unlike uploadFile, it adds no
	        // upload-source user id.
	        intent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", fileRTO.getTaskId());
	        sendAction(intent);
		}
		// Runs after the upload actions are sent. If the store returns no records at that moment,
		// the page finishes at once.
		initData();
	}

	private void uploadFile(ArrayList<FileRTO> fileRto, String targetUri)
	  {
        Intent actionUploadCaiyunFileIntent = new Intent("cn.com.prinofen.logic.CloudFileLogic.ACTION_UPLOAD_CAIYUN_FILE");
        // One Intent object is reused; each put replaces the previous file's values before that
        // iteration's send.
        for(int i = 0;i < fileRto.size();i ++)
        {
        	actionUploadCaiyunFileIntent.putExtra(
                    "cn.com.prinofen.logic.CloudFileLogic.EXTRA_FILE", fileRto.get(i));
        	 actionUploadCaiyunFileIntent.putExtra("CONVERSATION_TARGET_URI", targetUri);
        	 actionUploadCaiyunFileIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_SHARE_FILESEND_SOURCE",2);
        	 actionUploadCaiyunFileIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXRA_UPLOAD_FILE_SOURCE", Account2.getUserId());
        	 actionUploadCaiyunFileIntent.putExtra("cn.com.prinofen.logic.CloudFileLogic.EXTRA_TASK_ID", fileRto.get(i).getTaskId());
             sendAction(actionUploadCaiyunFileIntent);
        }
      
    }

    @Override
	protected void onResume()
	{
		super.onResume();
		
	}

	@Override
	protected void onDestroy() 
	{
		// Null-guarded so that unregistering happens once, before the base class tears the
		// activity down.
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	private void callLookUpFile(DGroupFile<FileRTO> file)
	{
	}
	
	@Override
	protected void onTitleBackPressed() 
	{
		// Back returns result code 2 with no data, unlike the empty-list path, which adds the
		// finish flags.
		setResult(2);
		super.onTitleBackPressed();
	}

    private void initData()
    {
        // Cleared first so that each reload does not duplicate entries already shown.
        dataList.clear();

        CloudFileTaskStore cloudFileTaskStore = CloudFileTaskStore.getInstance(context);

        try {
            List<CloudFileTaskStore.TransferRecord> list =
                    cloudFileTaskStore.listRecords(Account2.getUserId(), 0, groupUri );
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CloudFileTaskStore.TransferRecord entry = list.get(i);
                    DGroupFile<CloudFileTaskStore.TransferRecord> file = new DGroupFile<CloudFileTaskStore.TransferRecord>();
                    file.setBean(entry);
                    Log.e("UploadingFileListAdapter", "downStatus----------->" + entry.transStatus);
                    dataList.add(file);
                }
                // The adapter is notified only when records exist; an empty result closes the page
                // instead.
                mAdapter.notifyDataSetChanged();
            }else{
                // Reports that nothing is left uploading through result code 2, with isFinish and
                // alluploadsuccess set to true.
                Intent filedata = new Intent();
                filedata.putExtra("isFinish", true);
                filedata.putExtra("alluploadsuccess", true);
                setResult(2, filedata);
                finish();
            }
        } catch (Exception e) {
            // A failure reading the store is only logged, and the page stays open.
            PrinofenLog.error(UploadingFileListActivity.class.getSimpleName(), e.toString());
        }


    }
    /**
     * The same key the empty-list path in initData puts into the result intent.
     */
    public static final String ALLUPLOADSUCCESS = "alluploadsuccess";
  
}
