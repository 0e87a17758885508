/*
 * Supplies ViewPager pages that show full images, one PhotoView per list entry, keyed by list
 * position. For each page it looks for the large image file on disk; if it is there, it decodes a
 * copy scaled to the screen and keeps it in a soft cache; if not, it shows a cached or decoded
 * thumbnail and starts a download. Download callbacks post progress, success, failure and expiry
 * messages, each carrying the position, to the activity's handler. downloadingIds is shared by the
 * request path and the callbacks, so a download id already in flight is not started again. Because
 * getItemPosition returns POSITION_NONE, a data-set change recreates every page, which repeats the
 * disk check.
 */
package cn.com.prinofen.adapter;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BrowseImageActivity;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.model.HistoryImagelBean;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BuriedPointReporter;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.photoView.PhotoView;
import cn.com.prinofen.view.photoView.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 完整图片浏览的adapter
 */
public class HistoryImagePagerAdapter extends PagerAdapter {

	/**
	 * Supplies the handler, the flags isMultipic, is3rd and isStartedFromCloudRecord, the ssic
	 * value and updateData, all of which steer downloads and what happens after them.
	 */
	private final BrowseImageActivity activity;
	/**
	 * Both names point to the same list object passed to the constructor; positions in it are the
	 * keys of both caches and of every handler message.
	 */
	public final List<HistoryImagelBean> historyImages, imageList;
	/**
	 * Both names alias one map from page position to a soft reference of the scaled large bitmap;
	 * an entry whose referent was cleared counts as missing, and destroyItem removes and recycles
	 * the entry.
	 */
	public final HashMap<Integer, SoftReference<Bitmap>> fullBitmapCache, bitmapCache;
	/**
	 * Soft cache by position of the mid-size or thumbnail bitmap shown while the large file is
	 * absent; no method here removes or recycles its entries.
	 */
	public final HashMap<Integer, SoftReference<Bitmap>> thumbnailCache;
	// 记录已经在下载列表中的图片下载id
	private final Vector<String> downloadingIds;

	private final LayoutInflater inflater;
	/**
	 * Read only by resetVisiblePhotos, which walks its children.
	 */
	private ViewPager viewPager;
	private ItemUpdateListener updateListener = null;
	/**
	 * Set each time downloadSingle starts a task and read by that task's success or failure report
	 * to get elapsed milliseconds; a later start overwrites it.
	 */
	private long downloadStartTime = 0;

	/**
	 * Called with a page position after that page's large bitmap is decoded, and also when a
	 * download is requested while the network is unavailable.
	 */
	public interface ItemUpdateListener {
		void downUpdate(int position);
	}

	/**
	 * The list is stored by reference, not copied, so changes the activity makes to it are seen
	 * here and in getCount.
	 */
	public HistoryImagePagerAdapter(BrowseImageActivity activity,
			ItemUpdateListener updateListener,
			List<HistoryImagelBean> historyImages, ViewPager v) {
		this.activity = activity;
		this.updateListener = updateListener;
		this.historyImages = this.imageList = historyImages;
		this.fullBitmapCache = this.bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();
		this.thumbnailCache = new HashMap<Integer, SoftReference<Bitmap>>();
		this.downloadingIds = new Vector<String>();
		this.inflater = LayoutInflater.from(this.activity);
		this.viewPager = v;

	}

	@Override
	public int getCount() {
		return historyImages.size();
	}

	/**
	 * Static, so every adapter instance shares one visibility state, and it keeps its value when a
	 * new adapter is built.
	 */
	private static boolean controlsVisible = true;
	private View controlsView;

	/**
	 * Builds one page: it inflates the item layout, picks the large file's path, then shows either
	 * a thumbnail while a download runs, a freshly decoded scaled bitmap, or the cached one.
	 */
	public View createItemView(final ViewGroup container, int position) {
		PrinofenLog.debug("ImageAdapter", "position" + position);
		View view = inflater.inflate(R.layout.activity_history_image_item, null);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
		photoView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					// A tap on any page flips the shared controls visibility; with no controls
					// view set, taps do nothing.
					public void onViewTap(View view, float x, float y) {
						if (controlsView != null) {
							if (controlsVisible == true) {
								controlsView.setVisibility(View.GONE);
								controlsVisible = !controlsVisible;
							} else {
								controlsView.setVisibility(View.VISIBLE);
								controlsVisible = !controlsVisible;
							}
						}
					}
				});

		// An entry with no download id relies on its stored big image path; an entry with one uses
		// the path in the public message image directory.
		String downId = historyImages.get(position).getDownLoadId();
		File big = null;
		if (downId == null) {
			String bigPath = historyImages.get(position).getBigImagePath();
			if (bigPath != null) {
				big = new File(bigPath);
			}
		} else {
			// This is the same path formula requestDownload uses, so a file that finished
			// downloading is found here the next time the page is built.
			big = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), downId + PrinofenConfig.bigSuffix); // 大图的路径
		}
		// A missing path or file shows the thumbnail and starts a download; a later rebuild of the
		// page picks up the file.
		if (big == null || !big.exists()) {
			// 只有大图文件不存在时才去下载
			requestDownload(position);
			loadThumbnail(photoView, position);
		} else if (fullBitmapCache.get(position) == null || fullBitmapCache.get(position).get() == null) {
			// 只有成员变量中没有缩放后的大图时才进行解码及缩放
			// 避免重复解码大图文件
			Bitmap thumbnail = decodeScaledBitmap(big);
			// A null result from decodeScaledBitmap covers unreadable files, so the else branch
			// treats the file as bad and downloads it again.
			if (thumbnail != null) {
				fullBitmapCache.put(position, new SoftReference<Bitmap>(thumbnail));
				photoView.setImageBitmap(fullBitmapCache.get(position).get());
				// An entry without a stored big path passes the derived path to
				// activity.updateData.
				if (historyImages.get(position).getBigImagePath() == null) {
					activity.updateData(position, big.getAbsolutePath());
				}
				updateListener.downUpdate(position);
			} else {
				// 如果大图解码失败,重新下载大图并显示缩略图
				requestDownload(position);
				loadThumbnail(photoView, position);
			}
		} else {
			photoView.setImageBitmap(fullBitmapCache.get(position).get());
		}
		// The tag is the PhotoView that resetVisiblePhotos casts back, and the view id records the
		// position.
		view.setTag(photoView);

		view.setId(position);
		// The page adds itself to the container, as instantiateItem requires; destroyItem later
		// removes it.
		container.addView(view);
		return view;
	}

	/**
	 * 刷新设置photoview为默认状态
	 */
	public void resetVisiblePhotos() {
		// Posting with zero delay on the main looper runs the loop only after the current message
		// has finished. Every child is assumed to carry a PhotoView tag, as createItemView sets.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < viewPager.getChildCount(); i++) {
					if (viewPager.getChildAt(i) != null) {
						((PhotoView) viewPager.getChildAt(i).getTag()).resetUpdata();
					}
				}
			}
		}, 0);

	}

	/**
	 * Shows the best cached or decodable preview for a position, falling back to the default icon
	 * when there is no thumbnail path or nothing decodes.
	 */
	private void loadThumbnail(ImageView v, int position) {
		if (v != null) {
			String thumPath = historyImages.get(position).getThumbnailPath();
			if (TextUtils.isEmpty(thumPath)) {
				v.setImageResource(R.drawable.image_default_icon);
			} else {
				String midImgPath = null;
				// A mid-size path is derived by inserting "_big" before the extension, for example
				// /x/a.png gives /x/a_big.png. replace changes every match, and other extensions
				// leave it null.
				if (ImageUtil.isPng(new File(thumPath).getAbsolutePath())) {
					midImgPath = new File(thumPath).getAbsolutePath().replace(".png", "_big.png");
				} else if (ImageUtil.isJpeg(new File(thumPath).getAbsolutePath())) {
					midImgPath = new File(thumPath).getAbsolutePath().replace(".jpg", "_big.jpg");
				}
				if (thumbnailCache.get(position) == null || thumbnailCache.get(position).get() == null) {
					Bitmap bitmap = null;
					if (!TextUtils.isEmpty(midImgPath)) {
						// The mid-size file is tried first; if it is absent or fails to decode,
						// the plain thumbnail is used.
						bitmap = BitmapFactory.decodeFile(midImgPath);
					}
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(thumPath);
					}

					if (bitmap != null) {
						thumbnailCache.put(position, new SoftReference<Bitmap>(bitmap));
						v.setImageBitmap(thumbnailCache.get(position).get());
					} else {
						v.setImageResource(R.drawable.image_default_icon);
					}
				} else {
					v.setImageBitmap(thumbnailCache.get(position).get());
				}
			}
		}
	}

	/**
	 * Chooses between the multi-picture and single-picture download paths, skipping any id already
	 * in downloadingIds; each download method checks again before adding.
	 */
	public void requestDownload(int position) {
		if (activity.isMultipic) {
			String downBigUrl = historyImages.get(position).getDownLoadBigUrl();
			long downSize = historyImages.get(position).getDownLoadSize();
			String downId = historyImages.get(position).getDownLoadId();
			// The target path matches the one createItemView checks, so a completed file is found
			// on the next rebuild.
			File f = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), downId + PrinofenConfig.bigSuffix);
			// A task id derived from the entry id and position, for example ID 42 at position 3
			// gives 42003; downloadMulti casts it to int.
			long id = historyImages.get(position).getID() * 1000L + position;
			if (!downloadingIds.contains(downId)) {
				downloadMulti(id, downBigUrl, f.getAbsolutePath(), downSize, position, downId);
			}

		} else {
			String downId = historyImages.get(position).getDownLoadId();
			File big = new File(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath(), downId + PrinofenConfig.bigSuffix);
			PrinofenLog.info("kami", "Message  f.getAbsolutePath()  =" + big.getAbsolutePath());
			if (!downloadingIds.contains(downId)) {
				downloadSingle(position, big.getAbsolutePath(), downId);
			}
		}

	}

	/**
	 * 下载单张
	 * 
	 * @param position
	 * @param savePath
	 */
	public void downloadSingle(final int position, final String savePath, final String downId) {
		// Without network it notifies the listener and shows a toast, but it does not return, so
		// the task below is still queued.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			updateListener.downUpdate(position);
			DialogToasts.makeToast(activity, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
		}
		if (!downloadingIds.contains(downId)) {
			// 把下载的任务加入队列
			downloadingIds.add(downId);
			PrinofenLog.info("position", position + "");
			// Records the start time for the duration value in the success or failure report.
			downloadStartTime = System.currentTimeMillis();
			// The entry id is cast to int as the cache id, and the request is built from the big
			// URL, the APN type and the activity's ssic.
			new HttpUpAndDownloadCenter((int) historyImages.get(position).getID(), // 消息缓存ID
					historyImages.get(position).getDownLoadBigUrl(), savePath, // 下载地址和文件路径
					historyImages.get(position).getDownLoadSize(), // 文件长度
					HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, UpDownloader.getDownLoadRequest(historyImages.get(position).getDownLoadBigUrl(), NetworkUtil.getApnType(activity),
							activity.ssic), new UpDownloader.DownloadCallback() {
						private long taskId;

						@Override
						public HttpResponse2 getHttpResult(HttpRequest2 request) {
							return null;
						}

						@Override
						public void onStart(long id) {
							PrinofenLog.debug("ImageAdapter", "id=" + id);
							taskId = id;
						}

						@Override
						public void onProgressUpdate(long index, long max) {
							PrinofenLog.debug("ImageAdapter", "index=" + index);
							PrinofenLog.debug("ImageAdapter", "max=" + max);

							// Each progress step sends message what=2 with position, now and max
							// to the activity's handler.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putLong("now", index);
							bundle.putLong("max", max);
							msg.setData(bundle);
							msg.what = 2;
							activity.handler.sendMessage(msg);
						}

						@Override
						public void onSucceed(String url, String filePath) {
							try {
								// Reports success with the elapsed time; any exception from the
								// report is logged and swallowed so that the handler message and
								// database update still happen.
								if (historyImages != null && historyImages.get(position) != null) {
									BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(activity, 1, "text/pic",
											System.currentTimeMillis() - downloadStartTime);
								}
							} catch (Exception e) {
								PrinofenLog.debug("ImageAdapter ", "-<埋点>完整图接收完成埋点出现异常" + e.toString());
							}
							// Message what=3 carries the position, the task id from onStart and
							// the saved file path.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putLong("downId", taskId);
							bundle.putString("filePath", filePath);
							msg.setData(bundle);
							msg.what = 3;
							activity.handler.sendMessage(msg);

							ContentValues value = new ContentValues();
							// A cloud record entry is updated by _id without notifying the UI;
							// otherwise the rich text entry is updated by conversation_id. Both
							// use the entry id.
							if (activity.isStartedFromCloudRecord) { // 由云消息记录调用当前界面
								value.put("save_path", filePath);
								value.put("SHOULD_NOTIFY_UI", false);
								activity.getContentResolver().update(ProviderUris.cloudMessageUri, value, "_id= ?",
										new String[] { ("" + historyImages.get(position).getID()) });
							} else {
								value.put("save_path", filePath);
								activity.getContentResolver().update(ProviderUris.richTextMessageUri, value, "conversation_id= ?",
										new String[] { ("" + historyImages.get(position).getID()) });
							}
							// 下载完成，将当前的任务从队列删除
							downloadingIds.remove(downId);
						}

						@Override
						public void onFailed() {
							// On failure it reports a 0 result, posts message what=4 with the save
							// path one second later, and frees the id so a new request can start.
							BuriedPointReporter.getInstance().reportPictureVoiceReceiveSuccessRate(activity, 0, "text/pic",
									System.currentTimeMillis() - downloadStartTime);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							bundle.putLong("downId", taskId);
							bundle.putString("savePath", savePath);
							msg.setData(bundle);
							msg.what = 4;
							activity.handler.sendMessageDelayed(msg, 1000);
							downloadingIds.remove(downId);
						}

						@Override
						public void onExpired() {
							// On expiry it posts only the position with WHAT_NOTIFY_EXPIRED and
							// frees the id.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							msg.setData(bundle);
							msg.what = BrowseImageActivity.WHAT_NOTIFY_EXPIRED;
							activity.handler.sendMessage(msg);
							downloadingIds.remove(downId);
						}
                    }).startTask();
		}
		
	}

	/**
	 * 下载多张
	 * 
	 * @param id
	 *            图片Id
	 * @param downloadUrl
	 * @param savePath
	 * @param size
	 * @param position
	 *            图片位置
	 */
	public void downloadMulti(final long id, final String downloadUrl, final String savePath, long size, final int position, final String downId) {
		// Same network notice and duplicate guard as downloadSingle; the task id comes from
		// requestDownload's derived value.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			updateListener.downUpdate(position);
			DialogToasts.makeToast(activity, R.string.homenetwork_network_disable, Toast.LENGTH_SHORT).show();
		}
		if (!downloadingIds.contains(downId)) {
			// 把下载的任务加入队列
			downloadingIds.add(downId);
			PrinofenLog.info("Multi_position", position + "");
			// For is3rd, the task is built and started on a new background thread, so these
			// callbacks may run off the main thread. Their only effects are handler messages and
			// Vector changes.
			if (activity.is3rd) {
				new Thread() {
					public void run() {

						// This constructor form receives no file size and no prepared request,
						// unlike the other branch.
						new HttpUpAndDownloadCenter((int) id, // 消息缓存ID
								downloadUrl, savePath, // 下载地址和文件路径
								HttpUpAndDownloadCenter.TYPE_DOWNLOAD, new UpDownloader.DownloadCallback() {
									private long taskId;

									@Override
									public HttpResponse2 getHttpResult(HttpRequest2 request) {
										return null;
									}

									@Override
									public void onStart(long id) {
										taskId = id;
									}

									@Override
									public void onProgressUpdate(long index, long max) {

										PrinofenLog.debug("ImageAdapter", "index=" + index);
										PrinofenLog.debug("ImageAdapter", "max=" + max);

										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("position", position);
										bundle.putLong("now", index);
										bundle.putLong("max", max);
										msg.setData(bundle);
										msg.what = 2;
										activity.handler.sendMessage(msg);
									}

									@Override
									public void onSucceed(String url, String filePath) {

										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("position", position);
										bundle.putLong("downId", taskId);
										bundle.putString("filePath", filePath);
										msg.setData(bundle);
										msg.what = 3;
										activity.handler.sendMessage(msg);
										// 下载完成，将当前的任务从队列删除
										downloadingIds.remove(downId);
									}

									@Override
									public void onFailed() {
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("position", position);
										bundle.putLong("downId", taskId);
										bundle.putString("savePath", savePath);
										msg.setData(bundle);
										msg.what = 4;
										activity.handler.sendMessageDelayed(msg, 1000);
										downloadingIds.remove(downId);
									}

									@Override
									public void onExpired() {
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("position", position);
										msg.setData(bundle);
										msg.what = BrowseImageActivity.WHAT_NOTIFY_EXPIRED;
										activity.handler.sendMessage(msg);
										downloadingIds.remove(downId);
									}
                                }).startTask();
					}
				}.start();
			} else {
				// Uses the same form as downloadSingle, with the size and a request built from the
				// URL and ssic, and runs on the calling thread. It sends no success report and
				// makes no database update.
				new HttpUpAndDownloadCenter((int) id, // 消息缓存ID
						downloadUrl, savePath, // 下载地址和文件路径
						size, // 文件长度
						HttpUpAndDownloadCenter.TYPE_PRINOFEN_DOWNLOAD, null, UpDownloader.getDownLoadRequest(downloadUrl, NetworkUtil.getApnType(activity), activity.ssic),
						new UpDownloader.DownloadCallback() {
							private long taskId;

							@Override
							public HttpResponse2 getHttpResult(HttpRequest2 request) {
								return null;
							}

							@Override
							public void onStart(long id) {
								taskId = id;
							}

							@Override
							public void onProgressUpdate(long index, long max) {
								PrinofenLog.debug("ImageAdapter", "index=" + index);
								PrinofenLog.debug("ImageAdapter", "max=" + max);

								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putLong("now", index);
								bundle.putLong("max", max);
								msg.setData(bundle);
								msg.what = 2;
								activity.handler.sendMessage(msg);
							}

							@Override
							public void onSucceed(String url, String filePath) {

								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putLong("downId", taskId);
								bundle.putString("filePath", filePath);
								msg.setData(bundle);
								msg.what = 3;
								activity.handler.sendMessage(msg);
								// 下载完成，将当前的任务从队列删除
								downloadingIds.remove(downId);
							}

							@Override
							public void onFailed() {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								bundle.putLong("downId", taskId);
								bundle.putString("savePath", savePath);
								msg.setData(bundle);
								msg.what = 4;
								activity.handler.sendMessageDelayed(msg, 1000);
								downloadingIds.remove(downId);
							}

							@Override
							public void onExpired() {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("position", position);
								msg.setData(bundle);
								msg.what = BrowseImageActivity.WHAT_NOTIFY_EXPIRED;
								activity.handler.sendMessage(msg);
								downloadingIds.remove(downId);
							}
                        }).startTask();
			}
		}
	}

	/**
	 * Removing the page also recycles its scaled bitmap, so a page built later at that position
	 * decodes the file again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		recycleFullBitmap(position);
	}

	/**
	 * The entry is removed and recycled only while its bitmap is still reachable; an entry whose
	 * soft reference was cleared stays, and createItemView treats it as missing.
	 */
	private void recycleFullBitmap(int index) {
		if (fullBitmapCache.get(index) != null) {
			if (fullBitmapCache.get(index) != null) {
				Bitmap bitmap = fullBitmapCache.get(index).get();
				if (bitmap != null) {
					fullBitmapCache.remove(index);
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	/**
	 * The view whose visibility page taps toggle; until this is set, taps do nothing.
	 */
	public void setControlsView(View view) {
		controlsView = view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Delegates to createItemView, which adds the view to the container and returns it as the
		// page key.
		return createItemView(container, position);
	}

	/**
	 * Reads the image size first with a bounds-only decode, picks a target size from the
	 * orientation and screen size, then decodes with the sample size that ImageUtil computes from
	 * the original bounds. After that it applies any EXIF rotation.
	 */
	public Bitmap decodeScaledBitmap(File file) {
		Bitmap ret = null;
		int[] whSrc = new int[2];
		int[] whDst = new int[2];

		int widthScreen = 0;
		int heightScreen = 0;
		int[] screens = getScreenSize();
		widthScreen = screens[0];
		heightScreen = screens[1];

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
			// are filled.
			options.inJustDecodeBounds = true;
			FileInputStream boundsIn = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(boundsIn, null, options);
			} finally {
				boundsIn.close();
			}
			whSrc[0] = options.outWidth;
			whSrc[1] = options.outHeight;

			// 采样率按原图尺寸计算，解码使用新的参数
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// For a portrait image the target width depends on its share of the screen width: full
			// width from 50% up, double width from 5%, otherwise 10% of the screen width. The
			// height uses the integer ratio, so 3000x4000 on a 1080-wide screen gives 1080x1080,
			// since 4000/3000 is 1.
			if (whSrc[0] < whSrc[1]) {// 竖图
				if (whSrc[0] >= widthScreen) {
					whDst[0] = widthScreen;
					whDst[1] = whSrc[1] / whSrc[0] * widthScreen;
					decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
				} else {
					if (whSrc[0] < widthScreen && whSrc[0] >= widthScreen * 0.5) {
						whDst[0] = widthScreen;
						whDst[1] = whSrc[1] / whSrc[0] * widthScreen;
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else if (whSrc[0] < widthScreen * 0.5 && whSrc[0] >= widthScreen * 0.05) {
						whDst[0] = whSrc[0] * 2;
						whDst[1] = whSrc[1] / whSrc[0] * whDst[0];
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else {
						whDst[0] = (int) (widthScreen * 0.1);
						whDst[1] = (int) (widthScreen * 0.1) * (whSrc[1] / whSrc[0]);
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					}

				}
			} else if (whSrc[0] > whSrc[1]) {// 横图
				// For a landscape image the target height is 80% of the screen height once the
				// source reaches half of it. For example, 4000x3000 on a 1920-high screen gives
				// 1536 for the height, and 4000/3000 = 1 gives 1536 for the width.
				if (whSrc[1] >= heightScreen) {
					whDst[1] = (int) (heightScreen * 0.8);
					whDst[0] = whSrc[0] / whSrc[1] * whDst[1];
					decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
				} else {
					if (whSrc[1] < heightScreen && whSrc[1] >= heightScreen * 0.5) {
						whDst[1] = (int) (heightScreen * 0.8);
						whDst[0] = whSrc[0] / whSrc[1] * whDst[1];
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else if (whSrc[1] < heightScreen * 0.5 && whSrc[1] >= heightScreen * 0.05) {
						whDst[1] = whSrc[1] * 2;
						whDst[0] = whSrc[0] / whSrc[1] * whDst[1];
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else {
						whDst[1] = (int) (heightScreen * 0.1);
						whDst[0] = whSrc[0] / whSrc[1] * (int) (heightScreen * 0.1);
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					}
				}
			} else {// 正方形
				// For a square image the ratio is 1, so the target is square, with the same width
				// steps as for portrait images.
				if (whSrc[0] >= widthScreen) {
					whDst[0] = widthScreen;
					whDst[1] = whSrc[1] / whSrc[0] * widthScreen;
					decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
				} else {
					if (whSrc[0] < widthScreen && whSrc[0] >= widthScreen * 0.5) {
						whDst[0] = widthScreen;
						whDst[1] = whSrc[1] / whSrc[0] * widthScreen;
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else if (whSrc[0] < widthScreen * 0.5 && whSrc[0] >= widthScreen * 0.05) {
						whDst[0] = whSrc[0] * 2;
						whDst[1] = whSrc[1] / whSrc[0] * whDst[0];
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					} else {
						whDst[0] = (int) (widthScreen * 0.1);
						whDst[1] = (int) (widthScreen * 0.1) * (whSrc[1] / whSrc[0]);
						decodeOptions.inSampleSize = ImageUtil.calculateInSampleSize(options, whDst[0], whDst[1]);
					}
				}
			}

			int degree = 0;
			// Only 90, 180 and 270 degree orientations are handled; any other tag value leaves
			// degree at 0.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

			FileInputStream decodeIn = new FileInputStream(file);
			try {
				ret = BitmapFactory.decodeStream(decodeIn, null, decodeOptions);
			} finally {
				decodeIn.close();
			}
			if (degree > 0) {
				// 如果图片有旋转，对此图片转向处理
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				// The size passed is the decoded size that decodeStream wrote back into
				// decodeOptions. The unrotated bitmap is recycled only if createBitmap returned a
				// new one.
				Bitmap bitmap = Bitmap.createBitmap(ret, 0, 0, decodeOptions.outWidth, decodeOptions.outHeight, matrix, true);
				if (bitmap != null) {
					ret.recycle();
					ret = bitmap;
				}
			}

		} catch (Exception e) {
			// Any exception, such as a missing file, an ArithmeticException from a zero source
			// width, or a failed rotation, gives null.
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns width and height in pixels, or zeros for both if reading the display metrics throws.
	 */
	private int[] getScreenSize() {
		int[] screens = new int[2];
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		int widthScreen = 0;
		int heightScreen = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			defaultDisplay.getMetrics(dm);
			widthScreen = dm.widthPixels;
			heightScreen = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		screens[0] = widthScreen;
		screens[1] = heightScreen;
		return screens;
	}
}
