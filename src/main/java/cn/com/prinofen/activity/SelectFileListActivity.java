/*
 * Shows selectable files from two possible sources. If the intent carries a data URI,
 * SelectFileControl queries it; otherwise the activity lists the files in the message-files and
 * group-files public directories. Tapping a row toggles its FileBean in the shared
 * SelectedFileManager within that manager's limit.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SelectLocalFileAdapter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.message.SelectFileControl;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择文件列表的activity
 * 
 */
public class SelectFileListActivity extends BaseSelectFileActivity implements AdapterView.OnItemClickListener
{
	private SelectLocalFileAdapter adapter;
	private ListView listView;
	private ArrayList<FileBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData()
	{
		// Clears the selection only when the performance test is on and isTest is set. Otherwise
		// any selection made on earlier screens is kept.
		if(PrinofenConfig.isPerformanceTestOpen()){
			if(isTest){
				SelectedFileManager.getInstance().clear();
			}
		}
		setTitle(getIntent().getStringExtra("TITLE"));
		// listView must already be set by getContentView, or setAdapter below fails.
		if (getIntent().getData() != null){
			list = SelectFileControl.queryFileBeans(this, getIntent().getData());
		}else{
			list = getDownloadedFileList();
		}
		adapter = new SelectLocalFileAdapter(SelectFileListActivity.this, list, 0);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取已经下载过的文件列表
	 * @return
	 */
	private ArrayList<FileBean> getDownloadedFileList(){
		ArrayList<FileBean> list = new ArrayList<FileBean>();
		File[] fs = null;
		File root = PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir);
		// A directory that does not exist leaves fs null, and that directory adds no entries.
		if (root.exists())
		{
			fs = root.listFiles();
		}
		
		if (fs != null && fs.length > 0){
			for (int i = 0; i < fs.length; i++)
			{
				// Files ending in .lck or .temp are left out of the list.
				if (fs[i].getName().endsWith(".lck") || fs[i].getName().endsWith(".temp")){
					continue;
				}
				File f = fs[i];
				FileBean fb = new FileBean();
				fb.setName(f.getName());
				fb.setPath(f.getAbsolutePath());
				// Formats the last-modified time as month-day and hour:minute, matching the time
				// format of message rows in SelectFileActivity.
				fb.setTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date(f.lastModified())));
				fb.setSize(f.length());
				fb.setFileType("application/cyfile");// 将类型设置成彩云文件
				list.add(fb);
			}
		}
		
		fs = null;
		// The group-files directory is scanned the same way, and its files are appended after the
		// message files.
		root = PrinofenConfig.getPublicDir(PrinofenConfig.groupFilesDir);
		if (root.exists())
		{
			fs = root.listFiles();
		}
		
		if (fs != null && fs.length > 0){
			for (int i = 0; i < fs.length; i++)
			{
				if (fs[i].getName().endsWith(".lck") || fs[i].getName().endsWith(".temp")){
					continue;
				}
				File f = fs[i];
				FileBean fb = new FileBean();
				fb.setName(f.getName());
				fb.setPath(f.getAbsolutePath());
				fb.setTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date(f.lastModified())));
				fb.setSize(f.length());
				fb.setFileType("application/cyfile");// 将类型设置成彩云文件
				list.add(fb);
			}
		}
		
		return list;
	}
	
	/**
	 * 刷新文件列表
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getContentView()
	{
		View contentView = LayoutInflater.from(SelectFileListActivity.this).inflate(R.layout.activity_select_file_list,
				null);
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
		FileBean fileBean = (FileBean) box.getTag();
		if (box.isChecked())
		{
			SelectedFileManager.getInstance().removeFile(fileBean);
			box.setChecked(false);
			if (SelectedFileManager.getInstance().files != null &&
					SelectedFileManager.getInstance().files.size() <= 0){
				fileSend.setClickable(false);
			}
		}
		else
		{
			// Only the local file is checked here. There is no HTTP URL path as in
			// SelectFileActivity.
			if (!FileUtils2.fileExists(fileBean.getPath())){
				DialogToasts.makeToast(SelectFileListActivity.this, "该文件不存在！", Toast.LENGTH_SHORT).show();
			}else{
				if (SelectedFileManager.getInstance().addFile(fileBean)){
					box.setChecked(true);
				}else{
					if (isFromSmsCenter){
						DialogToasts.makeToast(SelectFileListActivity.this, getString(R.string.sms_upload_limit_toast), Toast.LENGTH_SHORT).show();
					}else{
						// The number in the limit toast is taken from the manager's current
						// maximum.
						DialogToasts.makeToast(SelectFileListActivity.this, getString(R.string.beyond_max_file_num_toast, SelectedFileManager.getInstance().getMaxCount() + ""), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * 接收子activity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null)
		{
			isAllUploadSuccess = data.getBooleanExtra("alluploadsuccess", false);
			// After the incoming flag is read, the extra is set to true before the result goes to
			// super.
			data.putExtra("alluploadsuccess", true);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
