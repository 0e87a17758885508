/*
 * Lists the files found in the public message-files directory, skipping .lck and .temp entries,
 * and opens a tapped entry in FilePreViewActivity. onCreate binds the views before it loads data,
 * because initData installs the adapter on listView and the adapter's size callback toggles
 * listView against the no-file tip. The directory is scanned once in initData into files, and
 * UpdateUI turns that array into FileBean rows handed to the adapter.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.FileLocalRecordAdapter;
import cn.com.prinofen.filetransfer.FilePreViewActivity;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.SlideListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileLocalRecordListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private SlideListView listView;
	private FileLocalRecordAdapter fileLocalRecordAdapter;
	private ArrayList<FileBean> list;
	/**
	 * Snapshot of the directory taken once in initData; it stays null when the directory does not
	 * exist, and UpdateUI treats null as empty.
	 */
	private File[] files;
	private TextView tvNofileTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_local_record_list);
		// initView must run first: initData dereferences listView, and the size listener touches
		// tvNofileTip.
		initView();
		initData();
	}

	/**
	 * Called by the adapter with its row count; zero hides the list and shows the no-file tip, and
	 * any positive count does the reverse.
	 */
	private FileLocalRecordAdapter.DataSizeListener mFileListListener = new FileLocalRecordAdapter.DataSizeListener() {

		@Override
		public void onDataSizeChange(int count) {
			if (count > 0) {
				listView.setVisibility(View.VISIBLE) ;
				tvNofileTip.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE) ;
				tvNofileTip.setVisibility(View.VISIBLE);
			}
		}
	};

	private void initData() {
		// The adapter starts with no data; rows arrive through updateUI at the end of UpdateUI.
		fileLocalRecordAdapter = new FileLocalRecordAdapter(this, null);
		fileLocalRecordAdapter.setListener(mFileListListener);
		listView.setAdapter(fileLocalRecordAdapter);
		list = new ArrayList<FileBean>();
		File dir = PrinofenConfig.getPublicDir(PrinofenConfig.messageFilesDir);
		if(dir.exists()) {
			files = dir.listFiles();
		}
		UpdateUI();
	}

	private void UpdateUI() {
		// Cleared first so a repeat call replaces the rows instead of appending duplicates.
		list.clear();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// Lock and temp files are skipped, so there can be fewer rows than files; e.g.
				// a.pdf, a.pdf.lck and b.temp yield one row.
				if (files[i].getName().endsWith(".lck")
						|| files[i].getName().endsWith(".temp")) {
					continue;
				}
				File file = files[i];
				FileBean fileBean = new FileBean();
				fileBean.setName(file.getName());
				fileBean.setPath(file.getAbsolutePath());
				// Two-digit month and day, then 24-hour time, with no year, in the default locale
				// and time zone.
				SimpleDateFormat dateformat1 = new SimpleDateFormat("MM-dd HH:mm");
				String time1 = dateformat1.format(new Date(file.lastModified()));
				fileBean.setTime(time1);
				fileBean.setSize(file.length());
				// Every row gets the same fixed type string, whatever its extension.
				fileBean.setFileType("application/cyfile");
				list.add(fileBean);
			}
		}
		fileLocalRecordAdapter.updateUI(list);

	}

	private void initView() {
		setTitle(R.string.local_file);
		listView = (SlideListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		tvNofileTip = (TextView) findViewById(R.id.tvNofileTip);
	}

	@Override
	public void onItemClick(AdapterView<?> parent,View view, int key, long arg3) {
		// key is the clicked position, looked up in the adapter that received list through
		// updateUI.
		String path = ((FileBean)fileLocalRecordAdapter.getItem(key)).getPath();
		JumpToFilePreViewActivity(path);
	}

	private void JumpToFilePreViewActivity(String path) {
		Intent filePreViewintent = new Intent(this, FilePreViewActivity.class);
		// The extra key is a literal string, so the receiving activity has to read the path under
		// exactly this key.
		filePreViewintent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH", path);
		startActivity(filePreViewintent);
	}
}
