package cn.com.prinofen.util.media.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Owns one VideoPlayer bound to this view's holder. Playback is prepared when the surface appears
 * and stopped when it goes away.
 */
public class MVideoPlayerSurfaceView extends SurfaceView
{
	private VideoPlayer player;//播放器
	
	//视频路径
	private String path;

	//----------------------------------------------------------------------------
	/**
	 * 类的构造方法
	 * 
	 * @param context 上下文
	 */
	public MVideoPlayerSurfaceView(Context context)
	{
		super(context);
		
		init();
	}
	
	/**
	 * 类的构造方法
	 * 
	 * @param context 上下文
	 * @param attrs 属性集合
	 */
	public MVideoPlayerSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
	   /*
		* 设置回调句柄用于视频预览时
		*/
		SurfaceHolder holder = getHolder();
		// The player is created before the callback is added, so both callbacks always find it
		// non-null.
		player = new VideoPlayer(holder);
		
		holder.addCallback(new SurfaceHolder.Callback()
		{
			// Stops playback.
			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder)
			{
				player.stop();
			}

			// Prepares the video for playback.
			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder)
			{
				// Uses whatever path was set when the surface was created, so setPath must be
				// called before the view is shown.
				player.prepare(path);
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int previewFormat, int w, int h)
			{

			}
		});
	}
	
	/**
	 * 获取视频播放器
	 * 
	 * @return 视频播放器
	 */
	public VideoPlayer getPlayer()
	{
		return player;
	}
	
	/**
	 * 设置视频路径
	 * 
	 * @param path 视频路径
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
	
	
}
