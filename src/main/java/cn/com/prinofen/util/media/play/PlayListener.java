/*
 * Callbacks a video player reports: duration once prepared, start, position while playing, then
 * pause, stop, finish or error.
 */
package cn.com.prinofen.util.media.play;

/**
 * 播放回调接口
 *
 */
public interface PlayListener
{
	public void onPlayPre(int duration);
	
	public void onPlayStart();
	
	public void onPlaying(int currentPosition);
    
    public void onPlayFinish();
    
    public void onPlayPause();
    
    public void onPlayStop();
    
    public void onPlayError(Exception e);

}
