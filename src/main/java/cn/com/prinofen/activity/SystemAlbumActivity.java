/*
 * Lets the user pick a folder of JPEG and PNG images on external storage, then opens
 * ShowImageActivity on that folder's images. initData starts a background thread that queries
 * MediaStore and groups image paths by parent folder in mGruopMap. When the thread finishes it
 * posts SCAN_OK to mHandler, which on the main thread turns the map into ImageBean items, newest
 * folder first, and binds them to the grid. A tap finds the folder's paths through its cover image
 * and forwards them with the caller's extras, and results from that screen are passed back up so
 * the chain of screens can close together.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.AlbumGroupAdapter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.ImageBean;
import cn.com.prinofen.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SystemAlbumActivity extends BaseActivity {

	/**
	 * Extra key in result intents telling this screen to finish and pass the same signal on to its
	 * own caller.
	 */
	public static final String ISDESTORYACTIVITY = "isFinish";
    /**
     * Used both as the request code for ShowImageActivity and as the result code this screen sets
     * when it closes.
     */
    public static final int DESTORYACTIVITY = 2;
	
	private static final int SCAN_OK = 1;
	private static final int SCAN_FIAL = 2;

	private ProgressDialogF mProgressDialog;
	
	
	private List<String> pathList;
	
	/**
	 * Pairs a folder's last-modified time, used for sorting, with that folder's image paths.
	 */
	private class Value<T>{
		private long lastModify;
		private T list;
		public Value(long lastModify, T list) {
			this.lastModify = lastModify;
			this.list = list;
		}
		
	}
	
	/**
	 * Only the scan thread fills this map, and mHandler reads it after SCAN_OK, so posting the
	 * message orders the writes before the reads. Keys are a folder's full path, so folders with
	 * the same name under different parents keep separate entries.
	 */
	private final HashMap<String, Value<List<String>>> mGruopMap = new HashMap<String, Value<List<String>>>();
	private GridView mGroupGridView;
	private List<ImageBean> list = new ArrayList<ImageBean>();

	private AlbumGroupAdapter adapter;
	
	/**
	 * Upper limit on pictures passed on to ShowImageActivity; taken from max_pic_size, or 9 when
	 * absent.
	 */
	private int maxNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.enabled){
			DebugLog.log("SystemAlbumActivity-->onCreate");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_album_select);
		// initData starts the scan before initView sets up the grid; this works because mHandler,
		// created on the main thread, cannot handle SCAN_OK until onCreate has returned.
		initData();
		initView();
		setTitle(R.string.album_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(DebugLog.enabled){
			DebugLog.log("SystemAlbumActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.destroy();
		}
		if(DebugLog.enabled){
			DebugLog.log("SystemAlbumActivity-->onDestroy");
		}
		// After releasing the adapter, ends the whole process this activity runs in, not just the
		// activity.
		int myPid = android.os.Process.myPid();
		PrinofenLog.log("SystemAlbumActivity", "onDestroy.myPid = " + myPid);
		android.os.Process.killProcess(myPid);
	}

	private void initData() {
		
		maxNum = getIntent().getIntExtra("max_pic_size", 9);
		
		getImages();
	}

	private void initView() {

		mGroupGridView = (GridView) findViewById(R.id.gv_sys_album);
		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes the sorted folder list. The parent path of that item's cover
				// image is the key back into mGruopMap for the folder's paths.
				List<String> list = mGruopMap.get(new File(SystemAlbumActivity.this.list.get(position).getTopImagePath()).getParent()).list;
				Intent intent = new Intent(SystemAlbumActivity.this, ShowImageActivity.class);
				intent.putExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, false));
				PrinofenLog.log("slx", "SystemAlbumActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE---->"+getIntent().getBooleanExtra(SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE, false));
				
				intent.putExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, getIntent().getBooleanExtra(PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY, false));
				intent.putExtra("CONVERSATION_TARGET_URI", getIntent().getStringExtra("CONVERSATION_TARGET_URI"));
				intent.putExtra("SELECT_FILE_CONVERSATION_TYPE", getIntent().getIntExtra("SELECT_FILE_CONVERSATION_TYPE",-1));
				// The folder's paths are passed in their stored order, newest image first.
				intent.putStringArrayListExtra("data", (ArrayList<String>) list);				//选择完毕后按传回的最大值
				intent.putExtra("max_pic_size", maxNum);
				
				intent.putExtra("is_from_file", getIntent().getBooleanExtra("is_from_file", false));
				
				// The outcome comes back through onActivityResult with this same request code.
				startActivityForResult(intent, DESTORYACTIVITY);
			}
		});

	}

	private void getImages() {
		// 判断存储卡是否可以用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted storage no progress dialog is shown and no scan starts, so the grid
			// stays empty.
			DialogToasts.makeToast(SystemAlbumActivity.this, getString(R.string.preview_no_sdcard), Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog = new ProgressDialogF(this);
		mProgressDialog.setMessage(R.string.activity_dg_getmember);
		mProgressDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();

				// 只查询jpeg和png的图片  
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				// The query orders rows oldest first by DATE_MODIFIED. A null cursor still sends
				// SCAN_OK so the dialog closes, and the empty map then leads to the no-image
				// toast.
				if (mCursor == null) {
					mHandler.sendEmptyMessage(SCAN_OK);
					return;
				}

				while (mCursor.moveToNext()) {
					// 获取图片的路径  
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					File file = new File(path);
					// 获取该图片的父路径名  
					File parentFile = file.getParentFile();
					String dirPath = null;
					if(parentFile != null){
						dirPath = parentFile.getPath();
					}
					// 利用一个HashMap来保存图片的路径  
					if (!mGruopMap.containsKey(dirPath)) {
						// 初始化pathList  
						List<String> pathList = new ArrayList<String>();
						pathList.add(path);
						Value<List<String>> value = new Value<List<String>>(parentFile.lastModified(), pathList);
						
						mGruopMap.put(dirPath, value);
					} else {
						// Inserting at the front reverses the ascending query order, so each
						// folder's list ends newest first: images modified at 1, 2, 3 give [1],
						// then [2, 1], then [3, 2, 1], and index 0 becomes the cover.
						mGruopMap.get(dirPath).list.add(0,path);
					}
				}

				mCursor.close();

				// 扫描完成
				mHandler.sendEmptyMessage(SCAN_OK);

			}
		}).start();

	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may safely touch views and the
	 * dialog.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				// Dismissed before the result is examined so that both the empty and the non-empty
				// outcome close it.
				mProgressDialog.dismiss();
				list = subGroupOfImage(mGruopMap);
				if (list == null) {
					DialogToasts.makeToast(SystemAlbumActivity.this.getApplicationContext(), SystemAlbumActivity.this.getString(
							R.string.preview_no_image),
							Toast.LENGTH_SHORT).show();
				}else {
					adapter = new AlbumGroupAdapter(SystemAlbumActivity.this, list, mGroupGridView);
					mGroupGridView.setAdapter(adapter);
					// The same adapter also receives the grid's scroll events.
					mGroupGridView.setOnScrollListener(adapter);
				}
				
				break;
			case SCAN_FIAL:
				DialogToasts.makeToast(SystemAlbumActivity.this.getApplicationContext(), getString(R.string.preview_no_image), 
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * 按文件夹汇总图片，并按文件夹最后修改时间从新到旧排序。
	 * @param mGruopMap 文件夹路径到图片路径列表的映射
	 * @return 文件夹列表，没有图片时返回null
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String, Value<List<String>>> mGruopMap){
		// An empty map means no folders were found; the handler shows a toast on null instead of
		// binding an empty grid.
		if(mGruopMap.size() == 0){
			return null;
		}
		
		List<ImageBean> list = new ArrayList<ImageBean>();
		Iterator<java.util.Map.Entry<String, Value<List<String>>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry<String, Value<List<String>>> entry = it.next();  
			
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue().list;
			
			// The displayed name is only the last segment of the full-path key, so two folders
			// with the same name under different parents show the same name but remain separate
			// items.
			mImageBean.setFolderName(new File(key).getName());
			mImageBean.setImageCounts(value.size());
			// Each list is created holding one path, so index 0 always exists and is the folder's
			// newest image.
			mImageBean.setTopImagePath(value.get(0));
			mImageBean.setLastModify(entry.getValue().lastModify);
			
			list.add(mImageBean);
		}
		
		Collections.sort(list, new Comparator<ImageBean>() {

			@Override
			public int compare(ImageBean arg0, ImageBean arg1) {
				// Compares the folders' own modification times, not their images': 200 against 100
				// returns -1, so the folder modified at 200 is placed first.
				if(arg0.getLastModify() > arg1.getLastModify()){
					return -1;
				}else if (arg0.getLastModify() == arg1.getLastModify()){
					return 0;
				}
				return 1;
			}
		});
		
		return list;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored. With data, the chain closes if the child reported
		// alluploadsuccess, or returned DESTORYACTIVITY with isFinish true; this screen then
		// returns DESTORYACTIVITY with isFinish true, forwards alluploadsuccess, copies
		// backfromactivity (true when absent) and finishes.
		if (data != null) {
			boolean ifsuccess = data.getBooleanExtra("alluploadsuccess", false);
			if ((resultCode == DESTORYACTIVITY || ifsuccess)) {
				if (data.getBooleanExtra(ISDESTORYACTIVITY, false) || ifsuccess) {
					Intent intent = new Intent();
					intent.putExtra(ISDESTORYACTIVITY, true);
					intent.putExtra("alluploadsuccess", ifsuccess);
					intent.putExtra("backfromactivity", data.getBooleanExtra("backfromactivity", true));
					setResult(DESTORYACTIVITY, intent);
					finish();
				}
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Every override from here to the end, like onBackPressed above, only calls the BaseActivity
	 * version and adds no behavior of its own.
	 */
	@Override
	public boolean isWhetherUnregisterBaseReceiver() {
		return super.isWhetherUnregisterBaseReceiver();
	}

	@Override
	public void setWhetherUnregisterBaseReceiver(
			boolean whetherUnregisterBaseReceiver) {
		super.setWhetherUnregisterBaseReceiver(whetherUnregisterBaseReceiver);
	}

	@Override
	protected void registerFinishActivityReceiver(String action) {
		super.registerFinishActivityReceiver(action);
	}

	@Override
	protected void onCreateNewConversation() {
		super.onCreateNewConversation();
	}

	@Override
	protected void registerForwardFinishActivityReceiver() {
		super.registerForwardFinishActivityReceiver();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	public TextView getTitleTextView() {
		return super.getTitleTextView();
	}

	@Override
	protected void setTitleViewLeftButtonDrawable(int res_id) {
		super.setTitleViewLeftButtonDrawable(res_id);
	}

	@Override
	protected void setTitleBarBackground(int res_id) {
		super.setTitleBarBackground(res_id);
	}

	@Override
	public void setTitleDrawable(Drawable drawable) {
		super.setTitleDrawable(drawable);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}

	@Override
	public void setTitleColor(int color) {
		super.setTitleColor(color);
	}

	@Override
	protected void requestWindowNoTitle(boolean mode) {
		super.requestWindowNoTitle(mode);
	}

	@Override
	protected void requestWindowTitle(boolean visible, View... views) {
		super.requestWindowTitle(visible, views);
	}

	@Override
	public void setLeftTitleEnable(boolean enable) {
		super.setLeftTitleEnable(enable);
	}

	@Override
	protected void setWindowTitleMiddle(View titleView) {
		super.setWindowTitleMiddle(titleView);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void moveTaskToBack(Activity activity) {
		super.moveTaskToBack(activity);
	}

	@Override
	public void sendAction(Intent intent) {
		super.sendAction(intent);
	}

	@Override
	public void sendAction(Intent intent,
			ActionCallback actionCallback) {
		super.sendAction(intent, actionCallback);
	}

	@Override
	public int getUserId(int accountType) {
		return super.getUserId(accountType);
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	protected void onTitlRightPressed() {
		super.onTitlRightPressed();
	}

	@Override
	protected void doException(int actionid) {
		super.doException(actionid);
	}

	@Override
	protected void showExceptionMessage(String errorMSG) {
		super.showExceptionMessage(errorMSG);
	}

	@Override
	protected NetworkStatusTitleBar getNetworkStatusTitleBar() {
		return super.getNetworkStatusTitleBar();
	}

	
	
}
