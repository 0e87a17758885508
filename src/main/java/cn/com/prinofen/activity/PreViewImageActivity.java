/*
 * Shows a pager of images passed in by the caller, lets the user tick images up to a limit, and
 * returns the updated flags on back or processes the ticked files on send. Ticked images are
 * tracked both in each bean's selected flag and in mSelectMap, whose keys are the list that gets
 * sent. On send, a background task compresses or copies each file into the public message image
 * folder and makes a thumbnail. It then broadcasts an intent chosen by the entry source, or, for
 * group files, opens an upload screen and finishes when that screen reports success.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ImagePagerAdapter;
import cn.com.prinofen.cloudfile.bean.FileRTO;
import cn.com.prinofen.cloudfile.CloudFileTaskStore;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.model.SelectImageBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.view.HackyViewPager;
import cn.com.prinofen.view.photoView.PhotoViewAttacher;
import cn.com.prinofen.view.photoView.gestures.ChangeViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 预览图片界面
 */
public class PreViewImageActivity extends BaseActivity implements
		View.OnClickListener {
	/*
	 * 页面滚动
	 */
	private HackyViewPager mViewPager;

	public final int WHAT_NOTIFY_SELECTADAPTER_UPDATE = 1;

	/**
	 * Filled from the "selectData" extra and must be non-null. Each bean's selected flag (1 or 0)
	 * is kept in step with mSelectMap, and the list is handed back unchanged in type on back
	 * press.
	 */
	private List<SelectImageBean> imageList;
	private boolean selectable = false;
	private ImagePagerAdapter pvAdapter;
	/**
	 * Index into imageList of the page on screen; the select checkbox listener always acts on this
	 * index, so updateUi must set it before touching the checkbox.
	 */
	private int curNum; // 当前图片位置
	private int allNum; // 所有图片数
	private CheckBox select;
	private TextView originalImage;
	private CheckBox original; // 原图
	private Button send; // 发送图片
	/**
	 * Files of 50 MiB or more are rejected in onClick before any work starts.
	 */
	private int IMAGE_MAX_LENGTH = 50 * 1024 * 1024; // 发送最大图片的长度
	/**
	 * Selected images plus fileSize may not exceed this. For example, with maxNum 9 and 3 attached
	 * files, at most 6 images can be ticked. A value of 1 also reveals the original-image toggle.
	 */
	private int maxNum = -1; // 最多可以选择的图片数目
	/**
	 * Target passed on to each transfer record and to the upload screen.
	 */
	private String mUri;
	private boolean isFromFile; // 是否是从文件界面进入
	boolean isFromDGroupFile; // 是否是从群文件界面进入
	boolean isFromSmsCenter; // 是否是从短信中心界面进入
	boolean isFromSmsCenterFileImage;
	/**
	 * 4 selects the group file broadcast, and 2 together with isFromFile selects the conversation
	 * file broadcast; -1 when the extra is absent.
	 */
	private int conversationType;
	/**
	 * When true, files over 1 MiB are copied as they are instead of compressed.
	 */
	private boolean isOriginal = false;

	/**
	 * Keys are the big image paths of ticked images, and every value is true. Since this is a
	 * HashMap, the send order follows hash order, not the pager order.
	 */
	public final HashMap<String, Boolean> mSelectMap = new HashMap<String, Boolean>();
	/**
	 * Count of files already attached by the caller; it counts toward maxNum and the send button
	 * label, and stays 0 when no files extra is given.
	 */
	private int fileSize = 0;
	private ArrayList<FileBean> files;

	/**
	 * initData must run before initView, because the view setup reads imageList and curNum. The
	 * select checkbox passed to requestWindowTitle only exists after initView. The title shows a
	 * one-based position, so position 0 of 5 is formatted with 1 and 5.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DebugLog.isDebug) {
			DebugLog.log("PreViewImageActivity-->onCreate");
		}
		setContentView(R.layout.activity_preview_image);

		mUri = getIntent().getStringExtra("CONVERSATION_TARGET_URI");
		isFromFile = getIntent()
				.getBooleanExtra("is_from_file", false);

		initData();
		initView();
		setTitle(String.format(getResources().getString(R.string.skim_title),
				curNum + 1, allNum));
		requestWindowTitle(true, select);
	}

	private void initData() {
		isFromSmsCenter = getIntent().getBooleanExtra(
				SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER, false);
		isFromDGroupFile = getIntent().getBooleanExtra(
				PGroupFileListActivity.EXTRA_IS_FROM_PGROUPFILE_ACTIVITY,
				false);
		conversationType = getIntent().getIntExtra(
				"SELECT_FILE_CONVERSATION_TYPE", -1);
		isFromSmsCenterFileImage = getIntent()
				.getBooleanExtra(
						SmsSendActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE,
						false);
		PrinofenLog.log("slx",
				"PreViewImageActivity.EXTRA_IS_FROM_SMS_CENTER_FILE_IMAGE---->"
						+ isFromSmsCenterFileImage);
		selectable = getIntent().getBooleanExtra("selectAble", true);
		imageList = getIntent().getParcelableArrayListExtra("selectData");
		allNum = imageList.size();
		// Not clamped; initView indexes imageList with it directly.
		curNum = getIntent().getIntExtra("position", 0);
		maxNum = getIntent().getIntExtra("max_pic_size", 9);
		// Must exist before any click, since onClick reads it without a null check.
		loadCache = new HashMap<List<String>, Boolean>();

		files = getIntent().getParcelableArrayListExtra(
				"cn.com.prinofen.activity.files");
		if (files != null) {
			fileSize = files.size();
		}
	}

	private void initView() {

		// Paging
		mViewPager = (HackyViewPager) findViewById(R.id.vp_preview);
		pvAdapter = new ImagePagerAdapter(this, imageList, mViewPager);
		mViewPager.setAdapter(pvAdapter);
		// Keeps one page on each side alive, so neighbouring images stay loaded while swiping.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(curNum);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateUi(position);
				pvAdapter.resetPhotoViews();
				if (changeViewCallback != null) {
					changeViewCallback.getCurrentPageIndex(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (isScrolling) {
					if (lastValue > positionOffsetPixels) {
						right = true;
						left = false;
					} else if (lastValue < positionOffsetPixels) {
						right = false;
						left = true;
					} else if (lastValue == positionOffsetPixels) {
						right = left = false;
					}
				}
				lastValue = positionOffsetPixels;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}

				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					if (changeViewCallback != null) {
						changeViewCallback.changeView(left, right);
					}
					right = left = false;
				}
			}
		});
		// original
		layoutOriginal = (LinearLayout) findViewById(R.id.layout_original);
		layoutOriginal.setOnClickListener(this);
		original = (CheckBox) findViewById(R.id.chb_original);
		original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isOriginal = isChecked;
			}
		});
		originalImage = (TextView) findViewById(R.id.tv_original);

		// button title
		select = new CheckBox(this);
		select.setButtonDrawable(R.drawable.pic_origenal_select);
		if (imageList.get(curNum).getIsSelected() == 1) {
			select.setChecked(true);
		} else {
			select.setChecked(false);
		}
		select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (imageList.get(curNum).getIsSelected() == 0) {
						if (mSelectMap.size() + fileSize >= maxNum) {
							if (isFromSmsCenter) {
								DialogToasts
										.makeToastFromResource(
												PreViewImageActivity.this,
												R.string.sms_upload_limit_toast,
												Toast.LENGTH_SHORT).show();
							} else {
								DialogToasts.makeToast(
										PreViewImageActivity.this, "最多可选"
												+ maxNum + "张图片",
										Toast.LENGTH_LONG).show();
							}
							imageList.get(curNum).setSelected(0);
							select.setChecked(false);
						} else {
							mSelectMap.put(imageList.get(curNum)
									.getBigImagePath(), isChecked);
							imageList.get(curNum).setSelected(1);
						}
					}
				} else {
					if (mSelectMap.size() > 0) {
						mSelectMap.remove(imageList.get(curNum)
								.getBigImagePath());
						imageList.get(curNum).setSelected(0);
					}
				}
				int size = mSelectMap.size();
				int resId;
				if (isFromDGroupFile) {
					resId = R.string.file_upload_number;
				} else {
					if (isFromSmsCenter) {
						resId = R.string.sms_add_number;
					} else {
						resId = R.string.send_number;
					}
				}
				send.setText(String.format(getResources().getString(resId),
						size + fileSize));
			}
		});

		// send button
		send = (Button) findViewById(R.id.btn_sendImage);
		send.setOnClickListener(this);

		// Seeds mSelectMap from beans the caller already flagged, so the first label and the limit
		// check count them.
		setSlectImage();
		int size = mSelectMap.size();
		int resId;
		if (isFromDGroupFile) {
			resId = R.string.file_upload_number;
		} else {
			if (isFromSmsCenter) {
				resId = R.string.sms_add_number;
			} else {
				resId = R.string.send_number;
			}
		}
		send.setText(String.format(getResources().getString(resId), size
				+ fileSize));
		// The original-image toggle is shown only when a single image can be chosen; otherwise it
		// keeps the visibility set in the layout.
		if (maxNum == 1) {
			layoutOriginal.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Copies the map keys into a new list, so callers can add to it without changing the
	 * selection.
	 */
	private List<String> getSelectImage() {
		List<String> temp = new ArrayList<String>();
		for (HashMap.Entry<String, Boolean> item : mSelectMap.entrySet()) {
			temp.add(item.getKey());
		}
		return temp;
	}

	private void setSlectImage() {
		for (SelectImageBean temp : imageList) {
			if (temp.getIsSelected() == 1) {
				mSelectMap.put(temp.getBigImagePath(), true);
			}
		}
	}

	/**
	 * Runs on a worker thread and reuses fileRtoList and smsSendFiles, which is why both are
	 * cleared first. Each non-empty path gets an output name from the current time: the big file
	 * gets bigSuffix plus jpgExt, and the thumbnail only jpgExt.
	 */
	private void sendMessage(final List<String> subList) {
		mAsyncTask = new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				long currentTimeMillis = System.currentTimeMillis();
				List<String> list = new ArrayList<String>();
				fileRtoList.clear();
				smsSendFiles.clear();
				for (String filePath : subList) {
					if (!TextUtils.isEmpty(filePath)) {
						// The group file and file entry paths need a FileRTO, with a fresh UUID,
						// for every source path, even if its image processing later fails.
						if (isFromDGroupFile || isFromFile) {
							getFileRTO(filePath);
						}
						if (isFromSmsCenterFileImage) {
							File tempFile = new File(filePath);
							FileBean fb = new FileBean();
							String filename = tempFile.getName();
							long filelenth = tempFile.length();
							fb.setName(filename);
							fb.setSize(filelenth);
							fb.setPath(filePath);
							fb.setFileType("application/cyfile");
							smsSendFiles.add(fb);
						}
						String time = String.valueOf(System.currentTimeMillis());
						File bigFile = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								time + PrinofenConfig.bigSuffix
										+ PrinofenConfig.jpgExt);
						File thumbFile = new File(PrinofenConfig
								.getPublicDir(PrinofenConfig.messageImageDir),
								time + PrinofenConfig.jpgExt);
						// The thumbnail edge comes from a dimension resource, truncated to int
						// pixels.
						int size = (int) getResources().getDimension(
								R.dimen.conversation_create_thumbnail_size);
						// For example, a 2,000,000-byte file with isOriginal false is compressed,
						// while a 500 KB file is copied. In the compress branch the thumbnail is
						// made from the source, and in the copy branch from the copy. A path is
						// added only when both steps succeed, so failed files are left out without
						// notice.
						if (((new File(filePath).length() > 1048576L)
								&& !isOriginal)) {
							if (ImageUtil.compressImage(new File(filePath), bigFile)
									&& ImageUtil.createThumbnail(new File(
											filePath), thumbFile, size)) {
								PrinofenLog.log("PreViewImageActivity",
										"发送对列path=" + bigFile.getAbsolutePath());
								list.add(bigFile.getAbsolutePath());
							}
						} else {
							try {
								if (FileUtils2.copyFile(
										new File(filePath), bigFile)
										&& ImageUtil.createThumbnail(bigFile,
												thumbFile, size)) {

									list.add(bigFile.getAbsolutePath());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// Transfer records are written here on the worker thread, before onPostExecute
				// opens the upload screen.
				if (isFromDGroupFile) {
					insertFileRTO();
				}
				PrinofenLog.log("PreViewImageActivity", ""
						+ ((System.currentTimeMillis() - currentTimeMillis) / 1000));
				return list;
			}

			@Override
			protected void onPostExecute(List<String> list) {
				if (isFromDGroupFile) {
					upLoadFiles();
				} else {
					Intent mIntent = null;
					if (conversationType == 4) {
						// 群文件
						mIntent = new Intent("cn.com.prinofen.activity.SendPGroupFileMessage");
						PrinofenLog.log("slx",
								"fileRToList------->"
										+ fileRtoList.get(0).getId());
						mIntent.putParcelableArrayListExtra("RTO_EXTRA_FILES",
								fileRtoList);
					} else if (isFromFile && conversationType == 2) {
						mIntent = new Intent(
								"cn.com.prinofen.activity.SendConversationFileMessage");
						mIntent.putParcelableArrayListExtra("RTO_EXTRA_FILES",
								fileRtoList);
						mIntent.putParcelableArrayListExtra(
								"cn.com.prinofen.activity.files", files);
					} else if (isFromSmsCenterFileImage) {
						mIntent = new Intent(
								"cn.com.prinofen.activity.ACTION_SMSSENDFUJIANFILES");
						if (files != null) {
							smsSendFiles.addAll(files);
						}
						mIntent.putParcelableArrayListExtra("EXTRA_FILES",
								smsSendFiles);
					} else {
						// 不是单聊，不是群聊，就是图片
						mIntent = new Intent("cn.com.prinofen.activity.ShowImageActivity");
						mIntent.putStringArrayListExtra("pathList",
								(ArrayList<String>) list);
						if (Build.VERSION.SDK_INT >= 12) {
							mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
						}
					}
					sendBroadcast(mIntent);
				}
				if (!isFromDGroupFile) {
					Intent intent = new Intent();
					intent.putExtra("isFinish", true);
					setResult(2, intent);
					finish();
				}
			}
		}.execute();
	}

	/**
	 * setChecked fires the select listener only when the state changes; because the bean's flag
	 * already matches, neither branch changes the selection.
	 */
	private void updateUi(int index) {
		curNum = index;
		setTitle(String.format(getResources().getString(R.string.skim_title),
				curNum + 1, allNum));
		if (imageList.get(curNum).getIsSelected() == 1) {
			select.setChecked(true);
		} else {
			select.setChecked(false);
		}
	}

	/**
	 * Cancelled on destroy and when the upload screen reports success.
	 */
	private AsyncTask<?, ?, ?> mAsyncTask;

	/**
	 * Returns RESULT_OK with the edited list, so the caller sees ticks changed here; the title
	 * back button does the same.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("imageList",
				(ArrayList<SelectImageBean>) imageList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onTitleBackPressed() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("imageList",
				(ArrayList<SelectImageBean>) imageList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onTitlRightPressed() {
		select.performClick();
	}

	@Override
	protected void onDestroy() {
		// Clearing the cache also means that any click arriving after destroy would fail at the
		// loadCache lookup.
		loadCache = null;
		if (mAsyncTask != null)
			mAsyncTask.cancel(true);
		super.onDestroy();
		if (DebugLog.isDebug) {
			DebugLog.log("PreViewImageActivity-->onDestroy");
		}
		PhotoViewAttacher.reInit(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.isDebug) {
			DebugLog.log("PreViewImageActivity-->onResume");
		}
	}

	/**
	 * Keyed by the path list; List equality is by elements in order, so the same selection sent
	 * again while marked true is ignored.
	 */
	private HashMap<List<String>, Boolean> loadCache;
	private LinearLayout layoutOriginal;

	@Override
	public void onClick(View v) {
		// With nothing ticked, the current page's image is sent instead, and the label shows 1
		// without adding fileSize.
		switch (v.getId()) {
		case R.id.btn_sendImage:
			List<String> selectImages = getSelectImage();
			if (selectImages.size() <= 0) {
				int resId;
				if (isFromDGroupFile) {
					resId = R.string.file_upload_number;
				} else {
					if (isFromSmsCenter) {
						resId = R.string.sms_add_number;
					} else {
						resId = R.string.send_number;
					}
				}
				send.setText(String.format(getResources().getString(resId), 1));
				selectImages.add(imageList.get(curNum).getBigImagePath());
			}
			if (loadCache.get(selectImages) != null
					&& loadCache.get(selectImages)) {
				return;
			}
			// The per-file limit holds for explicit selections and the current-page fallback alike.
			for (String path : selectImages) {
				if (new File(path).length() >= IMAGE_MAX_LENGTH) {
					DialogToasts.makeToast(this,
							getString(R.string.send_pic_too_big),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The guard entry is set right after starting the send or showing the dialog. Cancel
			// in the dialog removes it, so the user can try again.
			bigFileWaring(selectImages);
			loadCache.put(selectImages, true);
			break;
		}
	}

	/**
	 * Image sizes are summed only for the group file or file entry; attached files always count.
	 * If the total exceeds 5,242,880 bytes without Wi-Fi, the user must confirm. For example, a 3
	 * MB image plus a 3 MB attached file on mobile data shows the dialog.
	 */
	private void bigFileWaring(final List<String> subList) {
		long size = 0;
		for (String filePath : subList) {
			if (!TextUtils.isEmpty(filePath)) {
				if (isFromDGroupFile || isFromFile) {
					File fileimage = new File(filePath);
					size += fileimage.length();
				}
			}
		}
		if (files != null) {
			for (FileBean temp : files) {
				size += temp.getSize();
			}
		}
		if (size > 5 * 1024 * 1024
				&& !NetworkUtil.isWifiConnected(getApplicationContext())) {
			new AlertDialogF.AlertDialogBuilder(this)
					.setTitle(R.string.public_dialog_title)
					.setMessage(getString(R.string.dialog_send_file_tip))
					.setPositiveButton(android.R.string.ok,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendMessage(subList);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									loadCache.remove(subList);
								}
							}).show();
		} else {
			sendMessage(subList);
		}
	}

	/**
	 * Writes one transfer record per FileRTO, using the target URI and the id, name, size and path
	 * generated in getFileRTO.
	 */
	private void insertFileRTO() {
		if (fileRtoList != null && fileRtoList.size() > 0) {
			for (int i = 0; i < fileRtoList.size(); i++) {
				FileRTO temp = fileRtoList.get(i);
				CloudFileTaskStore.TransferRecord record = new CloudFileTaskStore.TransferRecord(
						mUri, temp.getId(), temp.getName(),
						Long.valueOf(temp.getSize()), temp.getPath(), 2,
						0L, 0);
				CloudFileTaskStore.getInstance(PreViewImageActivity.this)
						.insertRecord(record);
			}

		}
	}

	/**
	 * Request code 2; the reply is handled in onActivityResult.
	 */
	private void upLoadFiles() {
		Intent in = new Intent(this, UploadingFileListActivity.class);
		in.putParcelableArrayListExtra("RTO_EXTRA_FILES", fileRtoList);
		in.putExtra("CONVERSATION_TARGET_URI", mUri);
		in.putExtra("cn.com.prinofen.activity.isFromImage", 1);
		startActivityForResult(in, 2);
	}

	private int lastValue = -1;
	private boolean left = false;
	private boolean right = false;
	private boolean isScrolling = false; // 是否正在滚动

	private ArrayList<FileRTO> fileRtoList = new ArrayList<FileRTO>();

	private ArrayList<FileBean> smsSendFiles = new ArrayList<FileBean>();

	private ChangeViewCallback changeViewCallback = new ChangeViewCallback() {
		// Only a leftward settle sets the attacher's init flag to true; a rightward settle or no
		// movement sets it to false.
		@Override
		public void changeView(boolean left, boolean right) {
			if (left) {
				PhotoViewAttacher
						.setIsInited(getApplication()
								.getApplicationContext(),
								true);
			} else {
				PhotoViewAttacher
						.setIsInited(getApplication()
								.getApplicationContext(),
								false);
			}
		}

		@Override
		public void getCurrentPageIndex(int currentPage) {

		}
	};

	/**
	 * Size is read when called; File.length gives 0 for a missing file.
	 */
	private void getFileRTO(String filePath) {
		File file = new File(filePath);
		FileRTO temp = new FileRTO();
		String filename = file.getName();
		long filelenth = file.length();
		temp.setName(filename);
		temp.setSize(filelenth);
		temp.setPath(filePath);
		temp.setId(UUID.randomUUID().toString());
		fileRtoList.add(temp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2) {
			if (data != null) {
				boolean bool = data.getBooleanExtra("alluploadsuccess", false);
				if (bool) {
					boolean isFinish = data.getBooleanExtra("isFinish", false);
					if (isFinish || bool) {
						if (mAsyncTask != null)
							mAsyncTask.cancel(true);
						Intent intent = new Intent();
						intent.putExtra("isFinish", true);
						intent.putExtra("alluploadsuccess", bool);
						setResult(2, intent);
						finish();
					}
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
