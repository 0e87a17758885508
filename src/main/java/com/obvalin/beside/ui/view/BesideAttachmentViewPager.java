/*
 * Horizontal pager that shows up to nine attachments (video, audio, picture or gif thumbnails)
 * from a list handed over by setData, with init then building the adapter. A fixed array of nine
 * item views is inflated once and reused by page index, and the adapter binds each view's
 * thumbnail and type badge when the page is created. Tapping a badge opens VideoPlayActivity or
 * plays audio, downloading it first in an AsyncTask when no cached file exists. The badge's tag
 * holds a drawable id that serves as its play state. A static icon reference, shared by every
 * pager, lets starting one audio stop another that is still playing.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.AudioDiskUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class BesideAttachmentViewPager extends ViewPager {

	private ViewPagerAdapter mAdapter;
	private List<Attachment> mAttachments;
	private boolean mIsDetail;
	private int mBelong;
	private Context mContext;
	private boolean mFromPerson;
	private int mAudioBcPosition;

	/**
	 * Pixel threshold for horizontal movement since ACTION_DOWN; at or below it (but not zero) the
	 * parent may take over the gesture.
	 */
	private int mOffset = 20;// 水平可容忍的弧度偏差度
	float x_down = 0f;
	float y_down = 0f;
	/**
	 * Indexed directly by page position, so the attachment list must hold at most nine items or
	 * instantiateItem runs past the array.
	 */
	private View[] mItemViews = new View[9];// 最多显示9个附件item
	/**
	 * Keeps init from inflating the nine views again when it is called more than once.
	 */
	private boolean mHasInitVews = false;
	private AudioBroadcastPositionListener mListener;

	/**
	 * Only horizontal distance decides interception. Example: down at x=100, move to x=130 gives
	 * 30 > 20, so the parent is barred and the pager keeps the swipe; a move to x=110 gives 10, so
	 * the parent may intercept.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		float x = arg0.getX();
		float y = arg0.getY();
		switch (arg0.getAction()) {
		case MotionEvent.ACTION_MOVE:

			// 只允许有左右的范围
			float x_offset = Math.abs(x - x_down);

			System.out.println("####### " + x_offset);

			// A zero offset also bars the parent, so a move event that has not shifted sideways
			// yet still stays with the pager.
			if (x_offset > mOffset || x_offset == 0) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			x_down = x;
			y_down = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releases the parent's interception lock once the gesture ends, so it does not carry
			// into the next one.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(arg0);
	}

	public BesideAttachmentViewPager(Context context) {
		super(context);
	}

	public BesideAttachmentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs mContext, so setData must have run before init.
	 */
	private void stepViews() {

		for (int i = 0; i < mItemViews.length; i++) {
			mItemViews[i] = LayoutInflater.from(mContext).inflate(
					R.layout.beside_broadcast_attachment_item, null);
		}

	}

	/**
	 * Call after setData and after setAudioBroadcastPositionListener: the adapter copies the
	 * context, list, flags and listener when it is built, so later changes reach it only through
	 * another init.
	 */
	public void init() {

		if(!mHasInitVews){
			stepViews();
		}
		mHasInitVews = true;
		mAdapter = new ViewPagerAdapter(mContext, mAttachments,
				mIsDetail, mFromPerson, mBelong, mAudioBcPosition,mListener);
		setAdapter(mAdapter);
	}

	public void setData(Context context,
			List<Attachment> listAttachment, boolean isDetail,
			boolean fromPerson, int belong, int audioBroadcastPosition) {
		mContext = context;
		mAttachments = listAttachment;
		mIsDetail = isDetail;
		mFromPerson = fromPerson;
		mBelong = belong;
		mAudioBcPosition = audioBroadcastPosition;
	}
	
	public void setAudioBroadcastPositionListener(AudioBroadcastPositionListener listener){
		mListener = listener;
	}

	class ViewPagerAdapter extends PagerAdapter implements OnPageChangeListener {

		private String TAG = BesideAttachmentViewPager.class.getSimpleName();
		private List<Attachment> mList;
		private boolean mDetail;
		private boolean mFromPerson;
		private int mBelong;
		private Context mContext;
		private int mAudioBcPosition;
		/**
		 * Set while an audio is being fetched; audio badge taps are ignored until the local file
		 * is found or the download finishes.
		 */
		private boolean downloading;
		private AudioBroadcastPositionListener mListener;

		public ViewPagerAdapter(Context context, List<Attachment> list,
				boolean detail, boolean fromPerson, int belong, int position,AudioBroadcastPositionListener listener) {
			mContext = context;
			mList = list;
			mDetail = detail;
			mFromPerson = fromPerson;
			mBelong = belong;
			mAudioBcPosition = position;
			mListener = listener;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			LogSystem.i(TAG, "" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LogSystem.i(TAG, "-------instantiateItem-------" + position);
			// Reuses the pre-inflated view for this position instead of inflating a new one.
			View view = mItemViews[position];
			// A fresh holder per call, captured by the badge's click listener below.
			final ViewPagerHolder holder = new ViewPagerHolder();
			holder.attachmentThumb = (ImageView) view
					.findViewById(R.id.beside_broadcast_attachment_thumb_id);
			holder.attachmentTypeView = view
					.findViewById(R.id.beside_broadcast_attachment_type_view_id);
			holder.attachmentTypeGifView = (ImageView) view
					.findViewById(R.id.beside_broadcast_attachment_type_gif_id);
			holder.attachmentType = (TextView) view
					.findViewById(R.id.beside_broadcast_attachment_type_id);

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes a copy of the list, so the manager never receives the adapter's own
					// list.
					ArrayList<Attachment> list = new ArrayList<Attachment>();
					list.addAll(mList);

					AttarchmentManager.attachmentViewClick(mContext, position,
							list, mFromPerson, mDetail, mBelong);
				}
			});

			holder.attachmentType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.attachmentType.getTag() != null) {
						if (downloading) {
							LogSystem.i(TAG,
									"--->> audioIcon.click downloading.");
							return;
						}
						// The tag is the drawable id set during binding or playback: audio icon
						// means ready to play, stop icon means playing, video id means open the
						// player.
						int tag = (Integer) holder.attachmentType.getTag();
						if (tag == R.drawable.beside_broadcast_attachment_audio_icon) {
							if (!TextUtils.isEmpty(mList.get(position).datauri)) {
								// Uses the shared static icon, so audio started from any pager is
								// stopped and its badge reset before the new one begins.
								if (tvPreAudioIcon != null&& AudioMediaPlayerUtils.getInstance().isPlaying()) {//先停止上一个正在播放的音频
									LogSystem.i(TAG, "--->> pre audio broadcast stoping playing.");
									stopPlay(tvPreAudioIcon);
									tvPreAudioIcon = null;
								} 
								
								if(mList!= null && mList.get(position)!= null && mList.get(position).type == 3){//只有类型为语音才能播放
									// Blocks repeat taps; it is cleared again when a cached file
									// is found or in onPostExecute.
									downloading = true;
									Attachment at = mList.get(position);
									playAudioInBroadcastList(at.datauri, holder.attachmentType);
								}
							}
						} else if (tag == R.drawable.beside_broadcast_attachment_type_video_id) {
							Intent videoPlay = new Intent(mContext, VideoPlayActivity.class);
              String uri = mList.get(position).localAttachmentUri;
              String tag2 = "com.obvalin.beside.videopath";
              // Uses the local copy when that file exists, otherwise falls back to the remote uri
              // under the url extra key.
              if (uri == null || !new File(uri).exists()) {
                  uri = mList.get(position).datauri;
                  tag2 = "com.obvalin.beside.videourl";
              }
              videoPlay.putExtra(tag2, uri);
							mContext.startActivity(videoPlay);
							// 点击播放video的统计
							BesideInitUtil.reportWrapper(160200021);
						} else if (tag == R.drawable.beside_broadcast_attachment_stop) {
							// 停止播放音频
							if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
								LogSystem.i(TAG,"--->> audio is playing.");
								stopPlay(holder.attachmentType);
							}
						}
					}
				}
			});

			Attachment attachment = mList.get(position);
			// Type 2 shows the video badge and type 3 the audio badge; any other type shows only
			// the gif marker when the manager reports a gif, and hides both badge views otherwise.
			if (attachment.type == 2) {// VIDEO类型
				holder.attachmentType
						.setBackgroundResource(R.drawable.beside_broadcast_attachment_type_video_id);
				holder.attachmentType
						.setTag(R.drawable.beside_broadcast_attachment_type_video_id);
				holder.attachmentTypeGifView.setVisibility(View.GONE);
				holder.attachmentTypeView.setVisibility(View.VISIBLE);
				holder.attachmentType.setVisibility(View.VISIBLE);
			} else if (attachment.type == 3) {// 音频类型
				holder.attachmentType
						.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
				holder.attachmentType
						.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				holder.attachmentTypeGifView.setVisibility(View.GONE);
				holder.attachmentTypeView.setVisibility(View.VISIBLE);
				holder.attachmentType.setVisibility(View.VISIBLE);
			} else {// 其他
				if (AttarchmentManager.getAttachmentPictureTypeIsGif(attachment)) {// gif的图
					holder.attachmentTypeGifView.setVisibility(View.VISIBLE);
					holder.attachmentTypeView.setVisibility(View.GONE);
				} else {
					holder.attachmentTypeGifView.setVisibility(View.GONE);
					holder.attachmentTypeView.setVisibility(View.GONE);
				}
			}

			AttarchmentManager.getAttachmentLoadThumUri(attachment,
					holder.attachmentThumb, position == 0,
					mList.size() == 1 ? true : false, null);
			// Removing first keeps the reused view from being added to the container twice when
			// the page is created again.
			container.removeView(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogSystem.i(TAG, "-------destroyItem-------" + position);
			// Detaches the shared view by index; it stays in the array for reuse.
			container.removeView(mItemViews[position]);
		}

		/**
		 * 播放音频，本地没有时先下载
		 * 
		 * @param url
		 *            下载地址
		 */
		private void playAudioInBroadcastList(String url, TextView tvIcon) {
			if (!TextUtils.isEmpty(url)) {
				// The cache path is the audio subdirectory derived from the url plus the disk hash
				// key of the url, so the same url always maps to the same file.
				String dir = AudioDiskUtils.getAudioSubDir(url);
				String fileDir = AudioDiskUtils.getExternalDiskCacheAudioSubDir(
						mContext, dir).getPath();
				String fileName = ImageCache.hashKeyForDisk(url);
				String path = String.format("%s/%s", fileDir, fileName);
				File file = new File(path);
				// With a cached file the badge turns to stop and playback starts at once; without
				// one the download task later does the same in onPostExecute.
				if (file != null && file.exists()) {
					downloading = false;
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					// The icon is only recorded as the current one, and the listener told the
					// broadcast position, when a listener was set.
					if(mListener != null){
						tvPreAudioIcon = tvIcon;//记录当前播放音频的图标
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					
					LogSystem.i(TAG,"--->> play local audio file. path=" + path);
					playAudio(path, tvIcon);
				} else {
					LogSystem.i(TAG, String.format("--->> playAudioInBroadcastList uri=%s", url));
					new DownloadAudioTask(tvIcon).execute(url);
				}
			}
		}

		/**
		 * Downloads one audio file to the path from AudioDiskUtils.getAudioFilePath, shows percent
		 * progress as the badge text, and hands the path to onPostExecute, or an empty string on
		 * failure.
		 */
		class DownloadAudioTask extends AsyncTask<String, Integer, String> {

			private String localFilePath;
			private int filesize = 0;
			/**
			 * Connect timeout is 30000 ms and read timeout 180000 ms.
			 */
			private static final int TIME_OUT = 10000 * 3;
			private static final int READ_TIME_OUT = 10000 * 18;
			private int sum;
			private TextView tvIcon;
			private final byte[] AMR_HEADER = { 0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A };

			public DownloadAudioTask(TextView tvIcon) {
				this.tvIcon = tvIcon;
			}

			@Override
			protected String doInBackground(String... params) {
				String url = params[0];
				InputStream stream = null;
				FileOutputStream outputStream = null;
				try {
					localFilePath = AudioDiskUtils.getAudioFilePath(mContext,
							url);
					// 打开连接
					URL Url = new URL(url);
					URLConnection conn = Url.openConnection();
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					conn.connect();
					stream = conn.getInputStream();
					filesize = conn.getContentLength();

					LogSystem.i(TAG,"--->> doInBackground filesize="+ filesize);

					// 是否获取到数据量
					if (filesize <= 0) {
						LogSystem.e(TAG, "can not get file szie!");
						throw new RuntimeException("can not get file szie!");
					}

					// 获取数据
					if (stream == null) {
						LogSystem.e(TAG, "stream is null!");
						throw new RuntimeException("stream is null");
					}

					int read = 0;
					outputStream = new FileOutputStream(localFilePath);
					byte[] buf = new byte[1024];
					// 写入AMR文件头
					outputStream.write(AMR_HEADER);
					while (!isCancelled()) {
						read = stream.read(buf);
						sum += read;
						// Percent comes from bytes read so far over the content length; with a
						// 4096 byte file, 2048 bytes read gives 50.
						publishProgress((int) (((double) sum / (double) filesize) * 100));
						if (read == -1) {
							// 下载完成
							break;
						}

						LogSystem.i(TAG, String.format("--->> doInBackground loading readnum=%s, sum=%s", read, sum));

						// 输出文件
						outputStream.write(buf, 0, read);
					}

					// 下载被取消时删除未完成的文件
					if (read != -1) {
						// Reached when the loop stopped through isCancelled before end of stream,
						// so the incomplete file is removed.
						File file = new File(localFilePath);
						if (file.exists()) {
							file.delete();
						}
					}

				} catch (Exception e) {
					// Any failure while connecting, reading or writing ends here; an empty return
					// makes onPostExecute restore the audio icon.
					LogSystem.e(TAG,"--->> audio download error " + e.toString());
					ToastUtils.showLongToast(mContext, R.string.videoplay_downloadvideo_fail);
					File file = new File(localFilePath);
					if (file.exists()) {
						file.delete();
					}
					return "";
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
							LogSystem.e(TAG, "--->> error: " + e.getMessage(),e);
						}

					}

					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				LogSystem.i(TAG, String.format("--->> doInBackground complete uri=%s", localFilePath));
				return localFilePath;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				int percent = values[0];
				LogSystem.i(TAG, "--->> onProgressUpdate percent=" + percent);
				tvIcon.setText(percent + "%");
			}

			@Override
			protected void onPostExecute(String result) {
				// Clears the busy flag in both outcomes so the badge accepts taps again, and
				// removes the percent text.
				downloading = false;
				tvIcon.setText("");
				if (!TextUtils.isEmpty(result)) {
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					if(mListener != null){
						tvPreAudioIcon = tvIcon;//记录当前播放音频的图标
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					
					playAudio(result, tvIcon);
				} else {// 下载失败，恢复播放图标
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				}
			}
		}
	}

	/**
	 * View references bound for one page by instantiateItem.
	 */
	static class ViewPagerHolder {
		ImageView attachmentThumb; // 缩略图
		View attachmentTypeView; // 类型图放的view
		ImageView attachmentTypeGifView; // 类型图gif
		TextView attachmentType; // 大喇叭，play图标
	}

	/**
	 * Badge of the audio currently playing, static so every pager instance sees the same one.
	 */
	private static TextView tvPreAudioIcon;
	
	/**
	 * Registers a completion listener that resets this badge to the audio icon when playback ends.
	 */
	private static void playAudio(String path,final TextView tvIcon){
		AudioMediaPlayerUtils.getInstance().playAudio(path,tvIcon);
		AudioMediaPlayerUtils.getInstance().setAudioPlayCompletedListener(
				new AudioMediaPlayerUtils.AudioPlayCompletedListener() {

					@Override
					public void audioPlayCompleted() {
						stopPlay(tvIcon);
					}
				});
	}
	
	/**
	 * Resetting the tag to the audio icon makes the next tap on this badge start playback again.
	 */
	public static void stopPlay(TextView imageButton) {
		AudioMediaPlayerUtils.getInstance().stopAudio();
		imageButton.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
		imageButton.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
	}
	
	/**
	 * Receives the broadcast position that was passed to setData each time audio playback starts.
	 */
	public interface AudioBroadcastPositionListener{
		public void getAudioBroadcastPosition(int position);
	}
}
