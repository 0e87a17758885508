/*
 * Shows a fixed list of three local media categories and a count of already-downloaded files, then
 * opens a file list for whichever entry is picked. The parallel arrays resIds, names and uris are
 * turned into the list rows, and a tapped row's position selects its content URI, so the three
 * arrays must keep the same order and length. Both entry points start SelectFileListActivity with
 * request code 113 and pass on the conversation target and the group-file flag. Returned results
 * reach the base class only when they carry data.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.SelectLocalDirAdapter;
import cn.com.prinofen.model.SelectFileDirBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.message.SelectFileControl;

import java.io.File;
import java.util.List;

/**
 * 本地目录
 * 
 */
public class SelectLocalDirActivity extends BaseSelectFileActivity implements
		View.OnClickListener {
	/**
	 * Parallel to names and uris: index 0 is images, 1 is audio and 2 is video.
	 */
	private int[] resIds = { R.drawable.select_file_pic,
			R.drawable.select_file_audio, R.drawable.select_file_video };
	private String[] names = { "图片", "音频", "视频" };

	/**
	 * onItemClick indexes this array by list position, so its order must match the rows built from
	 * resIds and names.
	 */
	private Uri[] uris = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI, };
	private String title;
	private List<SelectFileDirBean> data;
	private ListView listView;
	private SelectLocalDirAdapter adapter;
	private TextView tvDownloadFileName;
	private LinearLayout llytDownloadFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		title = getIntent().getStringExtra("select_file_act_title");
		data = SelectFileControl.buildFileDirList(this, resIds, names, uris);

		adapter = new SelectLocalDirAdapter(this, null, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectFileDirBean bean = (SelectFileDirBean) adapter
						.getItem(position);

				Intent intent = new Intent(SelectLocalDirActivity.this,
						SelectFileListActivity.class);
				// The row position is used directly as the uris index, which relies on the adapter
				// listing the rows in array order.
				intent.setData(uris[position]);
				intent.putExtra("TITLE", bean.name);
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER,
						isFromSmsCenter);
				intent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
				intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
				//if have performance test status
				if(PrinofenConfig.isPerformanceTestOpen() ){
					// The isTest flag is forwarded, and this activity finished, only when
					// performance testing is on and the caller passed isTest=true. The list
					// activity is still started afterwards.
					boolean isTest = getIntent().getBooleanExtra("isTest", false);
					if(isTest){
						intent.putExtra("isTest", isTest);
						finish();
					}
				}

				startActivityForResult(intent, 113);

			}
		});

		adapter.update(data);
		tvDownloadFileName.setText(getResources().getString(
				R.string.select_file_down_file,
				String.valueOf(getDownloadedNum())));
	}

	/**
	 * 获得已下载的文件个数
	 */
	private int getDownloadedNum() {
		// Counts every entry in the message-files and group-files public directories and subtracts
		// those ending in .lck or .temp. For example, 5 entries with one .lck plus 3 entries with
		// one .temp gives 8 - 1 - 1 = 6. A missing directory, or a null result from listFiles,
		// adds zero.
		int fileNum = 0;
		int msgTemp = 0;
		int groupTemp = 0;
		File msgFileDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.messageFilesDir);
		if (msgFileDir.exists()) {
			File[] files = msgFileDir.listFiles();
			if (files != null && files.length > 0) {
				fileNum = files.length;

				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().endsWith(".lck")
							|| files[i].getName().endsWith(".temp")) {
						msgTemp++;
					}
				}
			}
		}

		File groupFileDir = PrinofenConfig
				.getPublicDir(PrinofenConfig.groupFilesDir);
		if (groupFileDir.exists()) {
			File[] files = groupFileDir.listFiles();
			if (files != null && files.length > 0) {
				fileNum += files.length;

				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().endsWith(".lck")
							|| files[i].getName().endsWith(".temp")) {
						groupTemp++;
					}
				}
			}
		}
		return fileNum - msgTemp - groupTemp;
	}

	@Override
	public View getContentView() {
		// Inflates the layout with no parent and keeps the list, the count label and the
		// downloaded-files row for initData and onClick. Clicks on that row come back to this
		// activity's onClick.
		LayoutInflater inflater = LayoutInflater.from(this);

		View contentView = inflater.inflate(
				R.layout.activity_select_local_file_dir, null);
		listView = (ListView) contentView.findViewById(R.id.listview_list);
		tvDownloadFileName = (TextView) contentView
				.findViewById(R.id.tvDownloadFileName);
		llytDownloadFile = (LinearLayout) contentView
				.findViewById(R.id.llytDownloadFile);
		llytDownloadFile.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llytDownloadFile:
			// 跳转到已下载的文件
			Intent intent = new Intent(this, SelectFileListActivity.class);
			// Unlike the category rows, this sets no data URI and does not pass the SMS-center
			// flag.
			intent.putExtra("TITLE", "已下载的文件");
			intent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
			intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, isFromDGroupFile);
			startActivityForResult(intent, 113);
			break;
		default:
			break;
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			super.setTitle(title);
		} else {
			super.setTitle("本地文件");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A result without an Intent is dropped, so the base class never sees it. Otherwise the
	    // upload flag is read into the inherited isAllUploadSuccess, defaulting to false, and
	    // written back before the result is forwarded.
	    if(data != null)
	    {
    		isAllUploadSuccess = data.getBooleanExtra(
                    "alluploadsuccess", false);
    		data.putExtra("alluploadsuccess",
    				isAllUploadSuccess);
    		super.onActivityResult(requestCode,resultCode,data);
	    }
	}
}
