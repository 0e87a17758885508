/*
 * Wraps an 8 kHz mono 16-bit PCM AudioRecord on the microphone as an InputStream. The constructor
 * creates the recorder with twice the minimum buffer size. startRecording2 must be called before
 * reads deliver captured bytes. stopRecording stops, releases and nulls the recorder, after which
 * read returns -1.
 */
package cn.com.prinofen.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Filename: AudioRecordInputStream2.java 
 * @Description: Android AudioRecord转流
 */
public class AudioRecordInputStream2 extends InputStream {

	// 录音对象
	public AudioRecord audioRecord;

	/**
	 * 构造函数
	 */
	public AudioRecordInputStream2() {
		// 采样率
		int sampleRate = 8000;
		// 缓存大小
		int minBufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// 初始化
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize * 2);
		if (null == audioRecord || AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
			// An uninitialized recorder is released before the throw, so its native resources are
			// not held by an object the caller never receives.
			if (audioRecord != null) audioRecord.release();
			throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
		}
	}

	/**
	 * 读取单个字节
	 */
	@Override
	public int read() throws IOException {
		assert false : "read() not designed, call read(byte[], int, int) instead!";
		return -1;
	}

	/**
	 * 读取缓存数据
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) {
		int count = -1;
		synchronized (this) {
			if (audioRecord != null)
				count = audioRecord.read(buffer, offset, length);
			// Negative AudioRecord error codes are folded into -1, so callers see them as end of
			// stream.
			if (count < 0) count = -1;
		}
		return count;
	}

	/**
	 * 开始录音
	 */
	public void startRecording2() {
		if (audioRecord != null)
			audioRecord.startRecording();
	}

	/**
	 * 停止录音并且释放资源
	 */
	public synchronized void stopRecording() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				// 忽略停止时的异常
			} finally {
				audioRecord.release();
			}
		}
		audioRecord = null;
	}
}
