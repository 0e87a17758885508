/*
 * Shows an animated GIF as a GifDrawable in an image view. It can load the GIF from assets, a
 * resource id, a path, a File, a FileDescriptor, a stream or a byte array, and every loader passes
 * the result to setGifImageDrawable. Playback settings such as auto-play, loop count, listener and
 * attachment are handed to a GifController, which start, stop and the bitmap setters also notify.
 * While the static draw flag is true, the view keeps invalidating itself from draw(), and a
 * broadcast receiver that is registered only while attached switches that flag on the "scroll" and
 * "stop" actions. Failures in loading, setting and drawing are caught and logged rather than
 * thrown.
 */
package pl.droidsonroids.gif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import cn.com.prinofen.PrinofenLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Gif动画展示控件；
 * 支持从文件,assets或者资源ID来载入、
 * 使用setMaxLoop 设置动画播放次数、 也可调用setAutoPlayAnimation 来设置是否自动播放动画;
 * 也可调用setGifAnimationListener 设置动画播放完之后的回调
 * */
public class NativeGifImageView extends GifImageView {
	
	private static final String TAG = NativeGifImageView.class.getSimpleName();
	
	/**播放次数为无限循环*/
	public static final int LOOP_INFINITE = 0;
	/**当前展示的Gif动画实例*/
	private GifDrawable mGifDrawable;
	/**是否在绘制后继续刷新；收到"scroll"广播时暂停，收到"stop"广播时恢复*/
	public static boolean draw = true;
	/**
	 * Built once in initView and reused on every attach. It is registered in onAttachedToWindow
	 * and unregistered in onDetachedFromWindow, so those two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;
	
	/**
	 * Assigned in initView, which every constructor calls; the playback methods and bitmap setters
	 * then use it without null checks.
	 */
	private GifController mGifController = null;
	
	
	public NativeGifImageView(Context context) {
		super(context);
		initView();
	}
	
	public NativeGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public NativeGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化界面
	 * */
	private void initView(){
		// The actions are bare strings, so any broadcast on this context whose action is exactly
		// "scroll" or "stop" reaches the receiver.
		intentFilter = new IntentFilter();
		intentFilter.addAction("scroll");
		intentFilter.addAction("stop");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("scroll".equals(intent.getAction())) {
					// The flag is static, so a "scroll" received by any attached instance halts
					// the redraw loop of every instance, not only this one.
					draw = false;
				} else if ("stop".equals(intent.getAction())) {
					draw = true;
					// Setting the flag alone does not restart drawing, because the loop only
					// continues from draw(); this invalidate starts a new draw pass, which then
					// keeps re-invalidating.
					invalidate();
				}
			}
		};
		mGifController = new GifController();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mGifController.setAttached(true);
		getContext().registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mGifController.setAttached(false);
		recyclePreGifDrawable();
		getContext().unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * 通过Assets的名称来加载GIF图片
	 * @param assetName 需要载入的文件名
	 * */
	public void loadGifImageByAssetName(String assetName){
		// A missing asset or a decode error is logged, and the current image stays unchanged
		// because setGifImageDrawable is never reached; the other loaders below behave the same
		// way.
		try {
			final AssetManager manager = getContext().getAssets();
			final GifDrawable drawable = new GifDrawable(manager, assetName);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGifImageByAssetName error--->", e);
		}
	}
	
	/**
	 * 通过GIF资源的id来载入
	 * @param resId 需要载入的gif动画;例如:R.drawable.animation_frames
	 * */
	public void loadGifImageByResource(int resId){
		try {
			final Resources resources = getContext().getResources();
			final GifDrawable drawable = new GifDrawable(resources, resId);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGidImageByResource error--->", e);
		}
	}
	
	/**
	 * 通过filepath来载入gif文件
	 * @param filePath 需要载入gif文件的路径
	 * */
	public void loadGifByFilePath(String filePath){
		try {
			final GifDrawable drawable = new GifDrawable(filePath);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGifByFilePath error--->", e);
		}
	}
	
	/**
	 * 通过file instance来载入gif
	 * @param file 需要载入的gif文件实例
	 * */
	public void loadGifByFile(File file){
		try {
			final GifDrawable drawable = new GifDrawable(file);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGifByFile error--->", e);
		}
	}
	
	/**
	 * 通过FileDescriptor来载入GIF
	 * @param fd 需要载入的文件FileDescriptor实例
	 * */
	public void loadGifByFileDescriptor(FileDescriptor fd){
		try {
			final GifDrawable drawable = new GifDrawable(fd);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGifByFileDescriptor error--->", e);
		}
	}
	
	/**
	 * 通过InputStream来载入GIF
	 * @param inputStream 需要载入的gif动画输入流
	 * */
	public void loadGifByInputStream(InputStream inputStream){
		try {
			final GifDrawable drawable = new GifDrawable(inputStream);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			Log.d(TAG, "loadGifByInputStream error--->", e);
		}
	}
	
	/**
	 * 通过BYTES数组来载入GIF图片
	 * @param data 需要载入的GIF动画字节数组
	 * */
	public void loadGifByBytes(byte[] data){
		// Same as the other loaders, except that failures are logged through PrinofenLog instead
		// of Log.
		try {
			final GifDrawable drawable = new GifDrawable(data);
			setGifImageDrawable(drawable);
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "loadGifByBytes error--->", e);
		}
	}
	
	private void recyclePreGifDrawable(){
	}
	
	/**
	 * 设置GIF动画实例图片
	 * @param drawable 需要载入的GIF动画实例
	 * */
	public void setGifImageDrawable(GifDrawable drawable){
		try {
			// A null drawable clears the view through the overridden setImageBitmap, which also
			// tells the controller that no GIF is shown.
			if(drawable == null) {
				recyclePreGifDrawable();
				this.setImageBitmap(null);
			} else {
				// Keeping the reference lets start, stop and stopAnimationWithoutNotify act on the
				// drawable currently on screen.
				mGifDrawable = drawable;
				this.setImageDrawable(mGifDrawable);
			}
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setGifImageDrawable---->>", e);
		}
	}
	
	/**
	 * 设置GIF动画实例图片, 动画播放完一遍后停止
	 * */
	public void setGifImageDrawableToFunce(GifDrawable drawable){
		try {
			if(drawable == null) {
				recyclePreGifDrawable();
				this.setImageBitmap(null);
			} else {
				mGifDrawable = drawable;
				// The callback stops the drawable passed in, not whatever the mGifDrawable field
				// holds when it fires.
				drawable.addAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationCompleted() {
						drawable.stop();
					}
				});
				this.setImageDrawable(mGifDrawable);
			}
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setGifImageDrawable---->>", e);
		}
	}
	
	/**
	 * 设置GIF动画实例图片, 直接跳到最后一帧并停止
	 * */
	public void setGifImageDrawableToFunce2(GifDrawable gifDrawable){
		try {
			if(gifDrawable == null) {
				recyclePreGifDrawable();
				this.setImageBitmap(null);
			} else {
				mGifDrawable = gifDrawable;
				this.setImageDrawable(gifDrawable);
				// Frame indices start at zero, so for a 12-frame GIF this seeks to index 11, the
				// last frame, and stop() then holds it there. Any exception here is caught below
				// and logged, with the drawable already set on the view.
				gifDrawable.seekToFrame(gifDrawable.getNumberOfFrames() - 1);
				gifDrawable.stop();
			}
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setGifImageDrawable2 error---->>", e);
		}
	}

	@Override
	public void setImageResource(int resourceId) {
		try {
			recyclePreGifDrawable();
			// The controller is told no GIF is shown before the static bitmap replaces the
			// drawable.
			mGifController.setShowsGif(false);
			// Calls super.setImageBitmap directly, so this class's override does not notify the
			// controller a second time. decodeResource gives null for a resource it cannot decode,
			// which clears the image.
			super.setImageBitmap(BitmapFactory.decodeResource(getResources(), resourceId));
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setImageResource error--->>", e);
		}
	}


	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		try {
			recyclePreGifDrawable();
			mGifController.setShowsGif(false);
			// Calling super here keeps this override from being re-entered.
			super.setImageBitmap(bitmap);
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "setImageBitmap error--->>", e);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Exceptions thrown while drawing are logged instead of escaping the view's draw pass.
			super.onDraw(canvas);
		} catch (Throwable e) {
			PrinofenLog.log(TAG, "onDraw--->>", e);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Invalidating inside draw schedules another pass right after this one, so while the
		// static flag is true the view redraws on every frame, whether or not anything changed.
		if (draw) {
			invalidate();
		}
	}
	
	/**
	 * 设置是否自动播放
	 * @param autoPlay 是否自动播放开关；true自动播放、false不自动播放 
	 * */
	public void setAutoPlayAnimation(boolean autoPlay) {
		// These settings live only in the controller; none of them touches mGifDrawable directly.
		mGifController.setAutoPlay(autoPlay);
	}
	
	/**
	 * 检测是否自动播放
	 * */
	public boolean isAutoPlayAnimation() {
		return mGifController.isAutoPlay();
	}
	
	/**
	 * 当前动画是否正在播放
	 * */
	public boolean isInPlaying() {
		return mGifController.isPlaying();
	}
	
	/**
	 * 设置动画播放次数
	 * @param gifPlayCount 动画播放次数；其中 LOOP_INFINITE表示动画无限循环播放
	 * */
	public void setMaxLoop(int gifPlayCount) {
		mGifController.setMaxLoop( gifPlayCount);
		if (mGifDrawable != null) {
		}
	}
	
	/**
	 * 设置Gif动画播放完之后回调函数
	 * @param gifAnimationListener  gif动画播放完之后的回调函数实例
	 * */
	public void setGifAnimationListener(GifAnimationListener gifAnimationListener) {
		mGifController.setListener(gifAnimationListener);
	}
	
	/**
	 * 开始播放动画
	 * */
	public void start() {
		try {
			// Because of the isRunning check, the controller hears onStarted only when playback
			// actually goes from stopped to running. Repeated calls do not notify again, and
			// nothing happens when no drawable is loaded.
			if (mGifDrawable != null && !mGifDrawable.isRunning()) {
				mGifController.onStarted();
				mGifDrawable.start();
			}
		} catch (Throwable e) {
			Log.e(TAG, "start error--->>", e);
		}
	}
	
	/**
	 * 停止播放动画
	 * */
	public void stop() {
		// The drawable is stopped first, and the controller's onStopped then runs even when no
		// drawable is loaded or it was already stopped.
		stopAnimationWithoutNotify();
		mGifController.onStopped();
	}
	
	/**
	 * 内部停止方法，不通知播放结束监听器
	 * */
	public void stopAnimationWithoutNotify() {
		// Unlike stop(), this never calls the controller, so it is not told that playback ended.
		try {
			if (mGifDrawable != null) {
				mGifDrawable.stop();
			}
		} catch (Throwable e) {
			Log.e(TAG, "stop error--->>", e);
		}
	}
	
	private final pl.droidsonroids.gif.GifInspector mGifInspector = new GifInspector() {
		
	};
}
