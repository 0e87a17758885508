/*
 * Exposes microphone capture as an InputStream of 16-bit mono PCM at 8000 Hz. The constructor
 * creates the recorder, startRecording begins capture, and stop releases the recorder and clears
 * the field, after which reads return -1. read and stop lock the same instance monitor, so a read
 * cannot run while the recorder is being released.
 */
package com.obvalin.beside.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.InputStream;

public class AudioRecordInputStream extends InputStream {

    public final static int DEFAULT_PCM_RATE_IN_HZ = 8000;// amr编码后，采样率为8000Hz
    public final static int DEFAULT_AMR_RATE_IN_HZ = 12200;// amr编码后，采样率为12.2k

    public AudioRecord mRecorder;

    public AudioRecordInputStream() {
        // The recorder's buffer is twice the minimum the platform reports for this rate, channel
        // layout and encoding.
        final int bufSize = AudioRecord.getMinBufferSize(DEFAULT_PCM_RATE_IN_HZ,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                DEFAULT_PCM_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufSize * 2);
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are not supported: the assert only fires when assertions are enabled,
        // and the method otherwise always returns -1.
        assert (false) : "read() not designed, call read(byte[], int, int) instead!";
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        synchronized (this) {
            int ret = -1;
            if (mRecorder != null) {
                // AudioRecord's byte count, or its negative error code, is returned to the caller
                // unchanged.
                ret = mRecorder.read(buffer, offset, length);
            }
            return ret;
        }
    }

    public void startRecording() {
        if (mRecorder != null) {
            mRecorder.startRecording();
        }
    }

    public synchronized void stop() {
        if (mRecorder != null) {
            try {
                // An IllegalStateException from stopping is ignored, and release still runs in the
                // finally block.
                mRecorder.stop();
            } catch (IllegalStateException impossible) {
            } finally {
                mRecorder.release();
            }
        }
        // Clearing the field makes later reads return -1 and makes repeated stop calls do nothing.
        mRecorder = null;
    }

}
