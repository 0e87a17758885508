package cn.com.prinofen.util.media.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The recorder exists only after init(Activity). Until then getRecorder returns null and no
 * surface callbacks are registered.
 */
public class MVideoRecorderSurfaceView extends SurfaceView
{
	private VideoRecorder recorder;//录像机

	//--------------------------------------------------------------------------
	/**
	 * 类的构造方法
	 * 
	 * @param context 上下文
	 * @param attrs 属性集合
	 */
	public MVideoRecorderSurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	/**
	 * 类的构造方法
	 * 
	 * @param context 上下文
	 */
	public MVideoRecorderSurfaceView(Context context) 
	{
		super(context);
	}
	
	/**
	 * 初始化
	 * 
	 * @param activity 所属Activity
	 */
	public void init(Activity activity)
	{
	   /*
		* 设置回调句柄用于视频预览时
		*/
		SurfaceHolder holder = getHolder();
		recorder = new VideoRecorder(holder, activity);
		holder.addCallback(new SurfaceHolder.Callback()
		{
			// Stops recording and releases the camera.
			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder)
			{
				// Recording is stopped before the camera is released, because MediaRecorder is
				// using the unlocked camera.
				recorder.stopRecording();
				recorder.releaseCamera();
			}

			// Starts the preview.
			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder)
			{
				// Rotates the preview display by 90 degrees.
				recorder.startPreview(90);
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int previewFormat, int w, int h)
			{
				
			}
		});
	}
	
	/**
	 * 获取录像机实例
	 * 
	 * @return 录像机实例
	 */
	public VideoRecorder getRecorder()
	{
		return recorder;
	}
}
