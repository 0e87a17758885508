/*
 * Callbacks for recording: preview ready, start, elapsed seconds, finished file with duration, and
 * preview or stop errors.
 */
package cn.com.prinofen.util.media.record;

/**
 * 视频拍摄回调接口
 *
 */
public interface RecordListener
{
	public void  onRecordPre();
	
	public void  onRecordStart();
	
	public void  onRecording(int duration);
	
	public void  onRecordFinish(String path, int duration);
	
	public void  onRecordPreError();
	
	public void  onRecordStopError();

}
