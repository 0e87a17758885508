/*
 * Shows a fixed list of five cloud-file categories (pictures, music, video, documents, other) and
 * opens a file list for the tapped category, passing along its numeric type and label.
 * getContentView builds the layout and caches the list and download-count views. onCreate then
 * hides the inherited bottom bar, and initData fills the list, wires the row clicks and shows how
 * many finished downloads sit in the public message-files directory. Both the category rows and
 * the downloaded-files entry start their target with request code 113.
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
 * 类说明： 选择彩云文件
 * 
 */
public class SelectMcloudFileActivity extends BaseSelectFileActivity implements View.OnClickListener
{
	private String title;
	private ListView listView;
	private TextView tvDownloadFileName;
	private LinearLayout llytDownloadFile;
	private SelectLocalDirAdapter adapter;
	private List<SelectFileDirBean> data;
	
	/**
	 * resIds, names, fileType and uris are parallel arrays of five entries each. Row i of the list
	 * uses entry i of every array, so they must be reordered together.
	 */
	private int [] resIds = {R.drawable.select_file_pic,R.drawable.select_file_audio,R.drawable.select_file_video,
	        R.drawable.icon_txt_file,R.drawable.otherlb};
	
	private String[] names = {"图片","音乐","视频","文档","其他"};
	
	//type 为彩云文件接口所必需参数: 1:表示图片 2:表示音乐 3:表示视频 4:表示其它 5: 表示文档	
	private int[] fileType = {1,2,3,5,4};
	
	private Uri [] uris = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		select_file_bottom_layout_linear.setVisibility(View.GONE);
		initData();
	}

	private void initData()
	{//title 暂时无用
		title = "彩云文件";
		data = SelectFileControl.buildFileDirList(this,resIds,names,uris);
		// The adapter is created with null and gets its rows only from adapter.update(data)
		// further down.
		adapter = new SelectLocalDirAdapter(this,null,2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SelectFileDirBean clickedItem = (SelectFileDirBean) adapter.getItem(position);
				Intent intent = new Intent(SelectMcloudFileActivity.this,MCloudSelectFileListActivity.class);
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false));
				// The position indexes fileType directly. For example, tapping the fourth row
				// (position 3, 文档) sends type 5, and the fifth row sends type 4.
				intent.putExtra("EXTRA_DOCUMENT_TYPE", fileType[position]);
				intent.putExtra("TITLE", names[position]);
				// In performance-test mode, when this screen was started with isTest set, the flag
				// is forwarded and this screen finishes itself before the list activity is
				// started.
				if(PrinofenConfig.isPerformanceTestOpen())
				{
					boolean isTest = getIntent().getBooleanExtra("isTest", false);
					if(isTest)
					{
						intent.putExtra("isTest",isTest );
						finish();
					}
				}
				startActivityForResult(intent, 113);
			}
		});
		adapter.update(data);
		
		//设置 下载文件
		tvDownloadFileName.setText(getResources().getString(R.string.select_file_down_file, String.valueOf(getDownloadedNum())));
	}
	
	/**
	 * 获取下载文件数量
	 */
	private int getDownloadedNum() 
	{
		int totalAll = 0;
		// Returns 0 when the directory does not exist or when listFiles yields null or no entries.
		File publicDir = PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir);
		if (publicDir.exists())
		{
			File[] files = publicDir.listFiles();
			if (files != null && files.length > 0)
			{
				totalAll = files.length;
				
				int num = 0;
				for (int i=0; i<files.length; i++)
				{
					// Every entry counts, directories included, except names ending in .lck or
					// .temp. Those are tallied and subtracted. For example, 5 entries that include
					// a.lck and b.temp give 3.
					if (!files[i].getName().endsWith(".lck") && !files[i].getName().endsWith(".temp"))
					{
						continue;
					}
					
					num++; //可能有正在下载的".lck"文件, 或者".temp"文件,需除去
				}

				totalAll = totalAll-num;
			}
		}
		return totalAll;
	}

	@Override
	public View getContentView()
	{
		// listView and tvDownloadFileName are assigned only here, and initData uses both, so this
		// must have run before initData.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_select_local_file_dir, null);
		listView = (ListView) v.findViewById(R.id.list_view);
		tvDownloadFileName =(TextView)v.findViewById(R.id.tvDownloadFileName);
		llytDownloadFile =(LinearLayout)v.findViewById(R.id.llytDownloadFile);
		llytDownloadFile.setOnClickListener(this);

		llytDownloadFile.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.llytDownloadFile:
			Intent intent = new Intent(this,SelectFileListActivity.class);
			intent.putExtra("TITLE", "已下载的文件");
			startActivityForResult(intent, 113);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setTitle(CharSequence title) 
	{
		// An empty title is passed through unchanged, while any non-empty title is replaced by the
		// fixed 彩云文件 label.
		if(TextUtils.isEmpty(title))
		{
			super.setTitle(title);
		}else
		{
			super.setTitle("彩云文件");
		}
	}

}
