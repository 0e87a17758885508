/*
 * Shows a conversation's images in a swipeable pager, with a progress bar while each large image
 * downloads. It starts either from a multi-picture card list passed in the intent or from the
 * target's image messages in the local or cloud message provider. onCreate builds the list in
 * initData, wires the pager and title-bar "more" button in initView, then creates a Handler that
 * turns download progress, success, failure and expiry messages, keyed by page position, into view
 * updates for the page on screen. The more button is enabled only while the current page has a
 * large image path. Its menu forwards the image or copies it to ImageActivity.SAVE_PATH and asks
 * the media scanner to index it.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.HistoryImagePagerAdapter;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.HistoryImagelBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.HackyViewPager;
import cn.com.prinofen.view.photoView.PhotoView;
import cn.com.prinofen.view.photoView.PhotoViewAttacher;
import cn.com.prinofen.view.photoView.gestures.ChangeViewCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多图浏览，可以切换图片并显示进度条
 */
public class BrowseImageActivity extends BaseActivity implements View.OnClickListener, HistoryImagePagerAdapter.ItemUpdateListener {
	/**
	 * Intent extra keys read in initData: the first chooses the multi-picture card path, the
	 * second gives the md5 used to find the starting image in history mode, and the third carries
	 * the serialized card list.
	 */
	public static final String EXTRA_ISMULTIPIC_BROWSE = "EXTRA_ISMULTIPIC_BROWSE";
	public static final String EXTRA_MD5 = "EXTRA_MD5";
	public static final String EXTRA_MULTIPIC_LIST = "EXTRA_MULTIPIC_LIST";
	/**
	 * Handled in the Handler like the instance codes below, but it is static so it can be named
	 * without an instance; it only raises a toast, and only for the page on screen.
	 */
	public static final int WHAT_NOTIFY_EXPIRED = 5;
	private static final String TAG = "BrowseImageActivity";
	/**
	 * Static, so it is shared by every instance in the process. onCreate resets it to false and
	 * onBackPressed sets it to true; while it is true the Handler ignores success and failure
	 * messages.
	 */
	private static boolean isBack = false;
	private HackyViewPager mViewPager;
	private String mBigImagePath;
	private HistoryImagePagerAdapter imAdapter;
	private ProgressBar mProgressBar;
	public LinearLayout loadingLayout;
	public TextView loadingPercentTextView;
	private View rightView;
	private String md5Content;
	/**
	 * Message codes for the Handler built in onCreate; code 1 is accepted and does nothing.
	 */
	public final int WHAT_NOTIFY_SELECTADAPTER_UPDATE = 1;
	public final int WHAT_NOTIFY_PRECENT_UPDATE = 2;
	public final int WHAT_NOTIFY_SUCCEED_UPDATE = 3;
	public final int WHAT_NOTIFY_FAILED_UPDATE = 4;
	public IntentFilter picPercentIntentFilter;
	/**
	 * Last downloaded byte count per page position, written by every progress message whether or
	 * not that page is shown, so onPageSelected can restore the bar when the user swipes back to a
	 * page mid-download.
	 */
	private static Map<Integer, Long> prgressData = new HashMap<Integer, Long>();
	public Handler handler;
	public boolean isMultipic = false;
	public boolean is3rd = false;
	protected int DEFAULT_OFFSCREEN_PAGES = 0;
	private long conversationId;
	private int curNum;
	private int allNum;
	private List<HistoryImagelBean> imageList = null;
	/**
	 * Read from the "cloud_conversation" extra; in history mode it switches the query to the cloud
	 * provider and reverses the resulting list.
	 */
	public boolean isStartedFromCloudRecord = false;
	/**
	 * Drag-direction state shared by onPageScrolled and onPageScrollStateChanged; lastValue is the
	 * previous pixel offset and starts at -1 before the first scroll callback.
	 */
	private boolean left = false;
	private boolean right = false;
	private boolean isScrolling = false;
	private int lastValue = -1;

	public ImageView mButtonMore;
	public String ssic;
	private Dialog dialog;
	private List<CardMessage> objectList;
	private AsyncTask<?, ?, ?> mSaveIamgeSyncTask;
	private String target; // 群ID或者飞信号
	/**
	 * Passes the settled drag direction on to PhotoViewAttacher: the flag is true only when the
	 * last gesture was leftward, meaning the offset was rising, and false for rightward or no
	 * movement.
	 */
	private ChangeViewCallback changeViewCallback = new ChangeViewCallback() {
		@Override
		public void changeView(boolean left, boolean right) {
			if (left) {
				PhotoViewAttacher.setIsInited(getApplication().getApplicationContext(), true);
			} else {
				PhotoViewAttacher.setIsInited(getApplication().getApplicationContext(), false);
			}
		}

		@Override
		public void getCurrentPageIndex(int index) {

		}
	};

	/**
	 * Decodes a downloaded file off the UI thread with the adapter's decodeScaledBitmap, then
	 * caches the bitmap under its page position and shows it in the given view. A null result
	 * changes nothing, so the page keeps whatever it showed before.
	 */
	private class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {
		private int position;
		private ImageView view;

		public LoadImageTask(int position, ImageView view) {
			this.position = position;
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			File fLoad = new File(args[0]);
			return imAdapter.decodeScaledBitmap(fLoad);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {

				// The cache holds a SoftReference, so the bitmap can be reclaimed under memory
				// pressure; onPageSelected and the success handler both treat a cleared reference
				// the same as a missing one.
				imAdapter.bitmapCache.put(position, new SoftReference<Bitmap>(result));

				if (view != null)
					view.setImageBitmap(result);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: initData must fill imageList and curNum before initView builds the
		// adapter and selects the page. The title is 1-based, so curNum 0 of 5 images is shown as
		// image 1 of 5 in the skim_title format.
		super.onCreate(savedInstanceState);
		if (DebugLog.isDebug) {
			DebugLog.log("BlackListActivity-->onCreate");
		}
		setContentView(R.layout.activity_image_multi);
		// Reset because the static flag may still be true from an earlier instance that was closed
		// with the back key.
		isBack = false;
		isStartedFromCloudRecord = getIntent().getBooleanExtra("cloud_conversation", false);
		initData();
		initView();
		setTitle(String.format(getResources().getString(R.string.skim_title), curNum + 1, allNum));
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_NOTIFY_SELECTADAPTER_UPDATE:
					break;
				case WHAT_NOTIFY_PRECENT_UPDATE:
					// The bar is redrawn only for the visible page, but the count is stored for
					// every position.
					int position = msg.getData().getInt("position");
					if (position == (mViewPager.getCurrentItem())) {
						updatePercent(msg.getData().getLong("now"), msg.getData().getLong("max"));
					}
					prgressData.put(position, msg.getData().getLong("now"));
					break;
				case WHAT_NOTIFY_SUCCEED_UPDATE:
					// Finds the page by a view id equal to its position and takes its PhotoView
					// from that view's tag. A cached live bitmap is shown directly, otherwise the
					// file is decoded asynchronously. If the page view no longer exists, nothing
					// is recorded, not even the new path, so a later selection of that page
					// downloads again.
					if (!isBack) {
						int successPosition = msg.getData().getInt("position");
						long successDownId = msg.getData().getLong("downId");
						String filePath = msg.getData().getString("filePath");
						if (mViewPager.findViewById(successPosition) != null) {
							PhotoView view = (PhotoView) mViewPager.findViewById(successPosition).getTag();
							if (imAdapter.bitmapCache.get(successPosition) != null && imAdapter.bitmapCache.get(successPosition).get() != null) {
								view.setImageBitmap(imAdapter.bitmapCache.get(successPosition).get());
							} else {
								LoadImageTask loadImageTask = new LoadImageTask(successPosition, view);
								loadImageTask.execute(filePath);
							}
							updateData(successPosition, filePath);
							updateSucceed(successDownId, successPosition);
						}
					}
					break;
				case WHAT_NOTIFY_FAILED_UPDATE:
					int failPosition = msg.getData().getInt("position");
					long failDownId = msg.getData().getLong("downId");
					String savePath = msg.getData().getString("savePath");
					// The retry dialog is offered only for the page on screen, and never after
					// back has been pressed.
					if (!isBack && mViewPager.getCurrentItem() == failPosition) {
						showReloadDaiog(failPosition, failDownId, isMultipic, savePath);
					}
					break;
				case WHAT_NOTIFY_EXPIRED:
					int expiredPosition = msg.getData().getInt("position");
					PrinofenLog.debug("position", "current_position:" + mViewPager.getCurrentItem());
					PrinofenLog.debug("position", "expired_position:" + expiredPosition);
					// Expiry of an off-screen page is only logged; the toast is shown for the
					// current page only.
					if (expiredPosition == mViewPager.getCurrentItem()) {
						// 提示
						DialogToasts.makeToast(BrowseImageActivity.this, "文件已过期", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void initData() {
		// The conversation id defaults to 0 when the extra is absent, and ssic and target may be
		// null.
		conversationId = getIntent().getLongExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", 0l);
		ssic = getIntent().getStringExtra("cn.com.prinofen.logic.BaseLogic.SSIC");
		target = getIntent().getStringExtra("EXTRA_TARGET");
		isMultipic = getIntent().getBooleanExtra(EXTRA_ISMULTIPIC_BROWSE, false);
		md5Content = getIntent().getStringExtra(EXTRA_MD5);
		if (isMultipic) {
			imageList = getMultipicList(getIntent().getStringExtra(EXTRA_MULTIPIC_LIST));
		} else {
			imageList = getHistoryImage(target);
		}
		// An empty list gives allNum 0, and curNum stays 0 because the loop below does not run.
		allNum = imageList.size();
		curNum = 0;
		for (int i = 0; i < imageList.size(); i++) {
			// Every bean built by getMultipicList carries conversationId as its ID, so in multi
			// mode the first entry matches and curNum becomes 0. In history mode the bean whose
			// format content equals md5Content, ignoring case, wins. With no match, curNum stays
			// at 0.
			if (isMultipic) {
				if (imageList.get(i).getID() == conversationId) {
					curNum = i;
					break;
				}
			} else {
				if (imageList.get(i).getFormatContent().equalsIgnoreCase(md5Content)) {
					curNum = i;
					break;
				}
			}
		}
	}

	private void initView() {
		mProgressBar = (ProgressBar) findViewById(R.id.img_download_progressbar);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingPercentTextView = (TextView) findViewById(R.id.loadingpercent);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_image);
		imAdapter = new HistoryImagePagerAdapter(BrowseImageActivity.this, this, imageList, mViewPager);
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(0xFF000000);
		imAdapter.setControlsView(mTitleBarView);
		PrinofenLog.info("madecao", imageList.toString());
		mViewPager.setAdapter(imAdapter);
		// Keeps one page on each side of the current page alive.
		mViewPager.setOffscreenPageLimit(1);
		// The page is selected before the change listener is attached, so onPageSelected never
		// runs for the first page; the end of this method sets the initial loading state by hand
		// for that reason.
		mViewPager.setCurrentItem(curNum);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle(position);
				// A page needs loading when it has no large path or no live cached bitmap. The
				// stored progress is then replayed against the bean's download size, for example
				// 51200 of 204800 bytes shows 25% and "50K/200K". The more button is disabled
				// until the adapter's download finishes.
				if (TextUtils.isEmpty(imageList.get(position).getBigImagePath()) || imAdapter.bitmapCache.get(position) == null || imAdapter.bitmapCache.get(position).get() == null) {
					mProgressBar.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					loadingPercentTextView.setVisibility(View.VISIBLE);
					updatePercent(prgressData.get(position) == null ? 0 : prgressData.get(position), imageList.get(position).getDownLoadSize());
					mButtonMore.setClickable(false);
					mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
					imAdapter.requestDownload(position);
				} else {
					PrinofenLog.info(TAG, position + "隐藏");
					if (mProgressBar.isShown()) {
						mProgressBar.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						loadingPercentTextView.setVisibility(View.GONE);
					}
					mButtonMore.setClickable(true);
					mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
				}
				// Runs after every selection, whether the page was already loaded or not.
				imAdapter.resetVisiblePhotos();
				if (changeViewCallback != null)
					changeViewCallback.getCurrentPageIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffsetPixels is the pixel offset of the scroll. While the user drags, a falling
				// offset marks a move to the right and a rising one a move to the left, and an unchanged
				// offset clears both flags.
				if (isScrolling) {
					if (lastValue > positionOffsetPixels) {// 递减，向右侧滑动
						right = true;
						left = false;
					} else if (lastValue < positionOffsetPixels) {// 递增，向左侧滑动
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
				// The direction is handed to the callback only once the pager starts settling, and
				// then reset so the next gesture starts from neither side.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					if (changeViewCallback != null)
						changeViewCallback.changeView(left, right);
					right = left = false;
				}
			}
		});

		// Created after the listener is attached; this works because onPageSelected, which uses
		// it, can only fire on a later user swipe. The button starts disabled with the hover
		// drawable.
		mButtonMore = new ImageView(this);
		mButtonMore.setVisibility(View.VISIBLE);
		mButtonMore.setClickable(false);
		mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
		mButtonMore.setOnClickListener(this);
		requestWindowTitle(true, mButtonMore);
		setRightButton(mButtonMore);
		// The size check keeps get(curNum) from failing on an empty list; with no images, or no
		// large path for the first one, the loading views are shown instead.
		if (imageList.size() > 0 && !TextUtils.isEmpty(imageList.get(curNum).getBigImagePath())) {
			mButtonMore.setClickable(true);
			mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingPercentTextView.setVisibility(View.VISIBLE);
		}
	}

	private void updateTitle(int page) {
		// Keeps curNum in step with the pager so the title always shows the selected position,
		// 1-based.
		curNum = page;
		setTitle(String.format(getResources().getString(R.string.skim_title), curNum + 1, allNum));
	}

	private List<HistoryImagelBean> getHistoryImage(String target) {
		List<HistoryImagelBean> listImage = new ArrayList<HistoryImagelBean>();
		// Both queries return an empty list rather than null when they fail; only the cloud list
		// is reversed.
		if (isStartedFromCloudRecord) {
			listImage = getCloudImageList();
		} else {
			listImage = getImageList();
		}
		if (isStartedFromCloudRecord && listImage != null) {
			Collections.reverse(listImage);
		}
		return listImage;
	}

	private List<HistoryImagelBean> getMultipicList(String formatContent) {
		// Each parsed card becomes one bean, whatever its type. Size comes from Long.parseLong on
		// the card's extra field, so a non-numeric extra throws NumberFormatException, which is
		// not caught here and ends onCreate.
		objectList = MessageObjectUtil.parseObjects(formatContent);
		List<HistoryImagelBean> listImage = new ArrayList<HistoryImagelBean>();
		for (int i = 0; i < objectList.size(); i++) {
			CardMessage msg = objectList.get(i);
			HistoryImagelBean bean = new HistoryImagelBean();
			bean.setDownLoadId(msg.getCardTitle());
			// is3rd is overwritten for every card, so after the loop it reflects only the last
			// card's URL.
			if (msg.getCardUrl().contains("CMC")) {
				is3rd = false;
			} else {
				is3rd = true;
			}
			bean.setDownLoadBigUrl(ConfigReader.resolveUrl("CMC", msg.getCardUrl()));
			bean.setDownLoadThumbnailUrl(msg.getCardImage());
			bean.setDownLoadSize(Long.parseLong(msg.getCardExtra()));
			bean.setID(conversationId);
			bean.setMsgType(2);
			bean.setContentType("text/pic");
			bean.setFormatContent(msg.toString());
			listImage.add(bean);
		}
		return listImage;
	}

	private List<HistoryImagelBean> getCloudImageList() {
		List<HistoryImagelBean> listImage = new ArrayList<HistoryImagelBean>();

		Cursor cursor = null;
		try {
			// Selects both plain picture rows and mixed picture-and-text rows; a null cursor or
			// any other exception is printed and whatever beans were built so far are returned.
			cursor = getContentResolver().query(ProviderUris.cloudMessageUri, null, "content_type = ? OR content_type = ? ",
					new String[] { "text/pic", "text/mixpictext" }, null);
			if (cursor.moveToFirst()) {
				do {
					// 获取图片大图路径
					String savePath = cursor.getString(cursor.getColumnIndex("save_path"));
					String url_original = cursor.getString(cursor.getColumnIndex("url"));
					// 获取缩略图的路径
					String thumblePath = cursor.getString(cursor.getColumnIndex("content"));
					String formatted_content = cursor.getString(cursor.getColumnIndex("formated_content"));
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					String file_md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
					long size = cursor.getLong(cursor.getColumnIndex("size"));
					int message_type = cursor.getInt(cursor.getColumnIndex("message_type"));
					String content_type = cursor.getString(cursor.getColumnIndex("content_type"));
					// A plain picture row maps to one bean; its md5 becomes the download id, and
					// only non-empty columns are copied in.
					if (content_type.equals("text/pic")) {
						HistoryImagelBean bean = new HistoryImagelBean();
						if (!TextUtils.isEmpty(savePath))
							bean.setBigImagePath(savePath);
						bean.setID(id);
						if (!TextUtils.isEmpty(formatted_content))
							bean.setFormatContent(formatted_content);
						if (!TextUtils.isEmpty(thumblePath))
							bean.setThumbnailPath(thumblePath);
						if (!TextUtils.isEmpty(url_original))
							bean.setDownLoadBigUrl(ConfigReader.resolveUrl("CMC", url_original));
						if (!TextUtils.isEmpty(content_type)) {
							bean.setContentType(content_type);
						}
						bean.setMsgType(message_type);
						bean.setDownLoadId(file_md5);
						bean.setDownLoadSize(size);
						listImage.add(bean);
						PrinofenLog.info(TAG, bean.toString());
					} else {
						// A mixed row is parsed into cards and only the "img" cards are kept; they
						// all share the row's _id.
						List<CardMessage> objectList = MessageObjectUtil.parseObjects(formatted_content);
						for (CardMessage msg : objectList) {
							if (msg.getCardType().equalsIgnoreCase("img")) {
								HistoryImagelBean bean = new HistoryImagelBean();
								bean.setDownLoadId(msg.getCardTitle());
								if (msg.getCardUrl().contains("CMC")) {
									is3rd = false;
								} else {
									is3rd = true;
								}
								bean.setDownLoadBigUrl(ConfigReader.resolveUrl("CMC", msg.getCardUrl()));
								bean.setDownLoadThumbnailUrl(msg.getCardImage());
								bean.setDownLoadSize(Long.parseLong(msg.getCardExtra()));
								bean.setID(id);
								bean.setMsgType(2);
								bean.setContentType("text/pic");
								bean.setFormatContent(msg.toString());
								// A large image already cached under the card title plus bigSuffix
								// in the public image dir is used directly, so it will not be
								// downloaded again.
								File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), msg.getCardTitle()
										+ PrinofenConfig.bigSuffix);
								if (file.exists()) {
									bean.setBigImagePath(file.getAbsolutePath());
								}
								listImage.add(bean);
							}
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listImage;
	}

	private List<HistoryImagelBean> getImageList() {
		List<HistoryImagelBean> listImage = new ArrayList<HistoryImagelBean>();
		Cursor cursor = null;
		try {
			// SQL binds AND tighter than OR, so this selects picture or mixed rows belonging to
			// the given target.
			cursor = getContentResolver().query(ProviderUris.messageViewUri, null,
					"content_type = ? AND target = ? OR content_type = ? AND target = ?",
					new String[] { "text/pic", target, "text/mixpictext", target }, null);
			// A null cursor simply yields an empty list; other exceptions are logged and the
			// partial list is returned.
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					do {
						String content_type = cursor.getString(cursor.getColumnIndex("content_type"));
						// 获取图片大图路径
						String savePath = cursor.getString(cursor.getColumnIndex("save_path"));
						String url_original = cursor.getString(cursor.getColumnIndex("url"));
						// 获取缩略图的路径
						String thumblePath = cursor.getString(cursor.getColumnIndex("content"));
						String formatted_content = cursor.getString(cursor.getColumnIndex("formated_content"));
						long id = cursor.getLong(cursor.getColumnIndex("_id"));
						String file_md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
						long size = cursor.getLong(cursor.getColumnIndex("size"));
						int message_type = cursor.getInt(cursor.getColumnIndex("message_type"));
						if (content_type.equals("text/pic")) {
							HistoryImagelBean bean = new HistoryImagelBean();
							if (!TextUtils.isEmpty(savePath))
								bean.setBigImagePath(savePath);
							bean.setID(id);
							if (!TextUtils.isEmpty(formatted_content))
								bean.setFormatContent(formatted_content);
							if (!TextUtils.isEmpty(thumblePath))
								bean.setThumbnailPath(thumblePath);
							if (!TextUtils.isEmpty(url_original)) {
								bean.setDownLoadBigUrl(ConfigReader.resolveUrl("CMC", url_original));
							}

							if (!TextUtils.isEmpty(content_type))
								bean.setContentType(content_type);
							bean.setMsgType(message_type);
							bean.setDownLoadId(file_md5);
							bean.setDownLoadSize(size);
							listImage.add(bean);
							PrinofenLog.info(TAG, bean.toString());
						} else {
							List<CardMessage> objectList = MessageObjectUtil.parseObjects(formatted_content);
							for (CardMessage msg : objectList) {
								if (msg.getCardType().equalsIgnoreCase("img")) {
									HistoryImagelBean bean = new HistoryImagelBean();
									bean.setDownLoadId(msg.getCardTitle());
									if (msg.getCardUrl().contains("CMC")) {
										is3rd = false;
									} else {
										is3rd = true;
									}
									bean.setDownLoadBigUrl(ConfigReader.resolveUrl("CMC", msg.getCardUrl()));
									bean.setDownLoadThumbnailUrl(msg.getCardImage());
									bean.setDownLoadSize(Long.parseLong(msg.getCardExtra()));
									bean.setID(id);
									bean.setMsgType(2);
									bean.setContentType("text/pic");
									bean.setFormatContent(msg.toString());
									File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), msg.getCardTitle()
											+ PrinofenConfig.bigSuffix);
									if (file.exists()) {
										bean.setBigImagePath(file.getAbsolutePath());
									}
									listImage.add(bean);
								}
							}
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			PrinofenLog.info(TAG, e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return listImage;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DebugLog.isDebug) {
			DebugLog.log("BlackListActivity-->onResume");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (DebugLog.isDebug) {
			DebugLog.log("BlackListActivity-->onDestroy");
		}
		// PhotoViewAttacher state is reset before the process kills itself; the kill also discards
		// the static isBack and prgressData along with everything else in the process.
		PhotoViewAttacher.reInit(getApplicationContext());
		int myPid = android.os.Process.myPid();
		PrinofenLog.debug(TAG, "onDestroy.myPid = " + myPid);
		android.os.Process.killProcess(myPid);
	}

	public void updateData(int position, String config) {
		// Writes the same path into the adapter's list and this activity's list, so both agree
		// whether or not they are the same instance.
		imAdapter.imageList.get(position).setBigImagePath(config);
		imageList.get(position).setBigImagePath(config);
	}

	/**
	 * 获取下载百分比
	 */
	private void updatePercent(long start, long end) {
		// The loading views are made visible first, so a progress message always brings the bar
		// back even after an earlier success hid it.
		if (!mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingPercentTextView.setVisibility(View.VISIBLE);
		}
		// With a size of 0 or less the bar and text keep their old values. The multiplication is
		// done in long before the cast, so large files do not overflow; for example 102400 of
		// 409600 gives 25 and "100K/400K".
		if (end > 0) {
			mProgressBar.setProgress((int) (start * 100 / end));
			loadingPercentTextView.setText((start / 1024) + "K" + "/" + (end / 1024) + "K");
		}
	}

	private void updateSucceed(long downId, int position) {
		// Only the visible page changes the header, and only once its large path is recorded,
		// which updateData does just before this call.
		if (position == this.mViewPager.getCurrentItem()) {
			PrinofenLog.debug(TAG, "updateSucceed() position is: " + position + "big path is: " + imageList.get(position).getBigImagePath());
			if (!TextUtils.isEmpty(imageList.get(position).getBigImagePath())) {
				mButtonMore.setClickable(true);
				mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
				mProgressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				loadingPercentTextView.setVisibility(View.GONE);
			}
		}
	}

	public void showReloadDaiog(final int position, final long id, final boolean isMultipic, final String savePath) {

		// Any dialog already open is dismissed so that repeated failures never stack dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
			dialog = new AlertDialogF.AlertDialogBuilder(BrowseImageActivity.this).setMessage(getString(R.string.pic_reload)).setTitle(R.string.public_dialog_title)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// OK retries through the adapter: multi mode passes the stored URL,
							// size and download id, while single mode passes only the position,
							// path and id.
							if (isMultipic) {
								imAdapter.downloadMulti(id, imageList.get(position).getDownLoadBigUrl(), savePath, imageList.get(position).getDownLoadSize(),
										position, imageList.get(position).getDownLoadId());
							} else {
								imAdapter.downloadSingle(position, savePath, imageList.get(position).getDownLoadId());
							}
						}
					}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							mProgressBar.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.GONE);
							loadingPercentTextView.setVisibility(View.GONE);
							// Cancelling hides the loading views, and the more button stays
							// enabled only when a thumbnail path exists.
							if (!TextUtils.isEmpty(imageList.get(position).getThumbnailPath())) {
								mButtonMore.setClickable(true);
								mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
							} else {
								mButtonMore.setClickable(false);
								mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
							}
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(final DialogInterface dialogInterface) {
						}
					}).create();
			// Touching outside cannot dismiss the dialog, and it is not shown while the activity
			// is finishing.
			dialog.setCanceledOnTouchOutside(false);
		try {
			if (!BrowseImageActivity.this.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDialog(final int position) {
		// The menu has two items: index 0 forwards the image to a contact picker and index 1 saves
		// it.
		final String[] items = new String[] { this.getString(R.string.activity_imageactivity_forward_message),
				this.getString(R.string.activity_imageactivity_save_image_tolocalpath) };
		AlertDialogF.AlertDialogBuilder dialog = new AlertDialogF.AlertDialogBuilder(BrowseImageActivity.this).setTitle(
				BrowseImageActivity.this.getString(R.string.activity_conversation_msg_title)).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog1, final int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(BrowseImageActivity.this, SelectContactsExpandActivity.class);
					// In multi mode the thumbnail path is sent, falling back to the large path
					// when it is empty. In both modes the activity finishes after starting the
					// picker.
					if (isMultipic) {
						String thumbnailPath = imageList.get(position).getThumbnailPath();
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", TextUtils.isEmpty(thumbnailPath) ? imageList.get(position).getBigImagePath()
								: thumbnailPath);
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", imageList.get(position).getFormatContent());
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", imageList.get(position).getMsgType());
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", imageList.get(position).getContentType());
						intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
						intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", false);
						startActivity(intent);
						dialog1.dismiss();
						finish();
					} else {
						// A history bean with ID 0 cannot be forwarded and only raises a failure
						// toast.
						if (imageList.get(position).getID() != 0) {
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", imageList.get(position).getThumbnailPath());
							intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", imageList.get(position).getFormatContent());
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", imageList.get(position).getMsgType());
							intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", imageList.get(position).getContentType());
							intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
							intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", false);
							startActivity(intent);
							dialog1.dismiss();
							finish();
						} else {
							DialogToasts.makeToastFromResource(BrowseImageActivity.this, R.string.activity_imageactivity_forward_message_fail,
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 1:
					savePhoto(position);
					break;
				case 2:
					dialog1.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Cancelling with interrupt means the pending save's completion toast will not appear.
		// isBack is set before finishing so that late download messages are ignored.
		if (mSaveIamgeSyncTask != null) {
			mSaveIamgeSyncTask.cancel(true);
			mSaveIamgeSyncTask = null;
		}
		isBack = true;
		finish();
		super.onBackPressed();
	}

	private void savePhoto(final int position) {
		// Storage and free space are checked first. The source is the recorded large path if that
		// file exists, otherwise the cached download-id file. The copy is named after the source
		// plus ".jpg", so source "a1" becomes "a1.jpg" in SAVE_PATH. An existing copy asks before
		// overwriting.
		if (NetworkUtil.isSdCardAvailable()) {
			if (NetworkUtil.hasEnoughSpace()) {
				try {
					String imagePath = imageList.get(position).getBigImagePath();
					File file = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(),
							imageList.get(position).getDownLoadId() + PrinofenConfig.bigSuffix);
					if ((!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) || file.exists()) {
						if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
							File fLoad = new File(imagePath);
							if (fLoad.exists()) {
								File f_do = new File(ImageActivity.SAVE_PATH, fLoad.getName() + ".jpg");
								if (f_do.exists()) {
									savePhotoDialog(f_do, fLoad);
								} else {
									savePoto(f_do, fLoad);
								}
							}
						} else {
							if (file.exists()) {
								File f_do = new File(ImageActivity.SAVE_PATH, file.getName() + ".jpg");
								if (f_do.exists()) {
									savePhotoDialog(f_do, file);
								} else {
									savePoto(f_do, file);
								}
							}
						}
					} else {
						// With no large file present, the thumbnail is copied instead, keeping its
						// name and running on the UI thread. An existing copy counts as success
						// without writing anything, and a missing thumbnail reports failure.
						File fLoad = new File(imageList.get(position).getThumbnailPath());
						if (fLoad.exists()) {
							File f_do = new File(ImageActivity.SAVE_PATH, fLoad.getName());
							if (f_do.exists()) {
								DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_save_image_success), Toast.LENGTH_LONG).show();
							} else {
								boolean is_save = false;
								byte[] data = FileUtils2.readBytes(fLoad);
								if (FileUtils2.writeBytes(f_do, data)) {
									is_save = true;
									Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									intent.setData(Uri.fromFile(f_do));
									sendBroadcast(intent);
								}
								if (is_save) {
									DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_save_image_success), Toast.LENGTH_LONG)
											.show();
								} else {
									DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_save_image_fail), Toast.LENGTH_LONG)
											.show();
								}
							}
						} else {
							DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_save_image_fail), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_space_not_enough), Toast.LENGTH_LONG).show();
			}
		} else {
			DialogToasts.makeToast(BrowseImageActivity.this, getString(R.string.toast_nosdcard_image_error_alert), Toast.LENGTH_LONG).show();
		}
	}

	private void savePhotoDialog(final File f_do, final File fLoad) {
		// Asks before overwriting; only OK copies, and Cancel or dismissal leaves the existing
		// file as it is.
		new AlertDialogF.AlertDialogBuilder(this).setMessage(getString(R.string.pic_is_cover)).setTitle(R.string.public_dialog_title)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						savePoto(f_do, fLoad);
					}
				}).setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialogInterface) {
					}
				}).create().show();
	}

	private void savePoto(final File f_do, final File fLoad) {
		// The copy runs in the background and the task is kept so onBackPressed can cancel it. The
		// media-scan broadcast is sent even when the write failed, and the toast reports the write
		// result on the UI thread.
		mSaveIamgeSyncTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean is_save = false;
				byte[] data = FileUtils2.readBytes(fLoad);
				if (FileUtils2.writeBytes(f_do, data)) {
					is_save = true;
				}
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(f_do));
				sendBroadcast(intent);
				return is_save;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					DialogToasts.makeToast(BrowseImageActivity.this, BrowseImageActivity.this.getString(R.string.toast_save_image_success),
							Toast.LENGTH_LONG).show();
				} else {
					DialogToasts.makeToast(BrowseImageActivity.this, BrowseImageActivity.this.getString(R.string.toast_save_image_fail),
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	@Override
	public void downUpdate(int position) {
		if ((mViewPager.getCurrentItem()) == position) {
			mButtonMore.setClickable(true);
			mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
			mProgressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			loadingPercentTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The menu opens only while the button is enabled and the current page has a large path
		// recorded.
		if (v == mButtonMore) {
			if (mButtonMore.isClickable() && !TextUtils.isEmpty(imageList.get(mViewPager.getCurrentItem()).getBigImagePath())) {
				initDialog(mViewPager.getCurrentItem());
			}
		}
	}

	private void setRightButton(View... v) {
		// Replaces everything in the title bar's right container with the given views at
		// wrap-content size, skipping nulls.
		if (v == null) {
			return;
		}
		mTitleViewRight.removeAllViews();
		for (int i = 0; i < v.length; i++) {
			if (v[i] == null) {
				continue;
			}
			mTitleViewRight.addView(v[i], new ViewGroup.LayoutParams(-2, -2));

			if ((v.length == 1) && (v[0] instanceof ImageView)) {

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mTitleViewRight.getLayoutParams();
				if (param.rightMargin != 0) {
					param.setMargins(param.leftMargin, param.topMargin, param.rightMargin, param.bottomMargin);
				}
			}
		}
		// The first child is recorded so that a title-right press can be forwarded to it; it is
		// null if no view was added.
		rightView = mTitleViewRight.getChildAt(0);
	}

	@Override
	protected void onTitlRightPressed() {
		// Forwards the title-bar right press to the more button, which reaches onClick above.
		rightView.performClick();
	}

}
