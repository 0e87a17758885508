package com.obvalin.beside.utils.video;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.obvalin.beside.utils.log.LogSystem;

import java.io.IOException;

/**
 * Plays one audio attachment at a time. The icon of the playing audio is marked selected while it
 * plays; starting another audio stops the first.
 */
public class AudioMediaPlayerUtils {

    private static final String TAG = "AudioMediaPlayerUtils";

    /** Told when an audio has played to its end. */
    public interface AudioPlayCompletedListener {
        void audioPlayCompleted();
    }

    private static final AudioMediaPlayerUtils INSTANCE = new AudioMediaPlayerUtils();

    private MediaPlayer mPlayer;
    private TextView mIcon;
    private AudioPlayCompletedListener mListener;

    public static AudioMediaPlayerUtils getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void setAudioPlayCompletedListener(AudioPlayCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Plays the file at path; the icon is marked while it plays.
     */
    public synchronized void playAudio(String path, TextView icon) {
        stopAudio();
        mPlayer = new MediaPlayer();
        mIcon = icon;
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                    if (mListener != null) {
                        mListener.audioPlayCompleted();
                    }
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            if (icon != null) {
                icon.setSelected(true);
            }
        } catch (IOException e) {
            LogSystem.e(TAG, "playAudio " + path + ": " + e);
            stopAudio();
        }
    }

    /**
     * Stops the audio that plays, if any, and unmarks its icon.
     */
    public synchronized void stopAudio() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (mIcon != null) {
            mIcon.setSelected(false);
            mIcon = null;
        }
    }
}
