/*
 * Holds the fields of one sound expression: picture type, length and bytes, plus audio type,
 * length, play duration and bytes. They are reached only through plain getters and setters. The
 * setters store array references as given, so the caller and this object share the same byte
 * arrays, and a change made on one side is seen on the other.
 */
package cn.com.prinofen.expression.shop;

public class AudioExpressionInfo {

	//语音数据块 
	private byte[] mAudioChunkData;
	//语音数据长度 
	private int AudioChunkDataLength;
	//音频播放时长 
	private int mAudioPlayTimeSpan;
	
	/**
	 * Audio type code, kept as a plain int beside the audio length and duration.
	 */
	private int mAudioDataMode;
	
	//图片类型 
	private int mPicMode;
	//图片长度
	private int mPicLength;
	//图片数据 
	private byte[] mPicData;
	
	public byte[] getmAudioChunkData() {
		return mAudioChunkData;
	}
	public void setmAudioChunkData(byte[] mAudioChunkData) {
		this.mAudioChunkData = mAudioChunkData;
	}
	public int getAudioChunkDataLength() {
		return AudioChunkDataLength;
	}
	public void setAudioChunkDataLength(int audioChunkDataLength) {
		AudioChunkDataLength = audioChunkDataLength;
	}
	public int getmAudioPlayTimeSpan() {
		return mAudioPlayTimeSpan;
	}
	public void setmAudioPlayTimeSpan(int mAudioPlayTimeSpan) {
		this.mAudioPlayTimeSpan = mAudioPlayTimeSpan;
	}
	
	
	public int getmAudioDataMode() {
		return mAudioDataMode;
	}
	public void setmAudioDataMode(int mAudioDataMode) {
		this.mAudioDataMode = mAudioDataMode;
	}
	public int getmPicMode() {
		return mPicMode;
	}
	public void setmPicMode(int mPicMode) {
		this.mPicMode = mPicMode;
	}
	public int getmPicLength() {
		return mPicLength;
	}
	public void setmPicLength(int mPicLength) {
		this.mPicLength = mPicLength;
	}
	public byte[] getmPicData() {
		return mPicData;
	}
	public void setmPicData(byte[] mPicData) {
		this.mPicData = mPicData;
	}
	
}
