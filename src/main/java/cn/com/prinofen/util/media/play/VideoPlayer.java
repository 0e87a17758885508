package cn.com.prinofen.util.media.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * 视频播放器
 *
 */
public class VideoPlayer implements MediaPlayer.OnCompletionListener
{
	/**
	 * The Handler binds to the creating thread's looper, so the progress callbacks run on that
	 * thread.
	 */
	public VideoPlayer(SurfaceHolder surfaceHolder)
	{
	   	this.surfaceHolder = surfaceHolder;
    	handler = new Handler();
	}

	/**
	 * 设置视频播放回调接口
	 *
	 */
	public void setListener(PlayListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 准备视频
	 * 
	 * @param path 视频路径
	 */
	public void prepare(String path)
	{
		// Only one MediaPlayer exists at a time; further calls are ignored until stop or
		// completion clears it.
		if (playing || mediaPlayer != null)
		{
			return;
		}
		
		try 
		{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnCompletionListener(this);
            // set file path
   
            mediaPlayer.setDataSource(path);
            // prepare for play, and retrieve video time in callback
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            
            if (listener != null)
            {
            	listener.onPlayPre(mediaPlayer.getDuration());
            }
		}
		catch (Exception ex)
		{
			// Any failure leaves the file at path as it is and reports onPlayError.
			// mediaPlayer stays set, so prepare does nothing until stop is called.
			if (listener != null)
			{
				listener.onPlayError(ex);
			}
		}
		
	}
	
	/**
	 * 开始播放视频
	 */
	public void start()
	{
		// Needs a prior prepare; a second call while already playing does nothing.
		if (playing || mediaPlayer == null)
		{
			return;
		}
		
		mediaPlayer.start();
		playing = true;
		if (listener != null)
		{
			listener.onPlayStart();
		}
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}
	
	/**
	 * 暂停播放视频
	 */
	public void pause()
	{
		if (playing && mediaPlayer != null)
		{
			mediaPlayer.pause();
			playing = false;
		}
		// onPlayPause is reported even when nothing was playing.
		if (listener != null)
		{
			listener.onPlayPause();
		}
	}
	
	/**
	 * 停止播放视频
	 */
	public void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playing = false;
			if (listener != null)
			{
				listener.onPlayStop();
			}
		}
	}
	
    @Override
    public void onCompletion(MediaPlayer arg0) 
    {
		// Releases the player only if it was playing, so a later prepare can build a new one.
		if (playing && mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playing = false;
			if (listener != null)
			{
				listener.onPlayFinish();
			}
		}
    }
    
	private final Runnable progressTask = new Runnable()
    {
		@Override
		public void run() 
		{
			// Polling ends once playback stops or there is no listener; start posts it again.
			if (!playing || listener == null)
			{
				handler.removeCallbacks(this);
				return;
			}
			listener.onPlaying(mediaPlayer.getCurrentPosition());
			handler.postDelayed(this, 100);
		}
	};

    private MediaPlayer mediaPlayer;//Real instance of the media player the class is built around
   	private Handler handler;
    private PlayListener listener;
    private SurfaceHolder surfaceHolder;
    private boolean playing = false;    
}
