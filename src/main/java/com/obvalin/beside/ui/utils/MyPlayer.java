package com.obvalin.beside.ui.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.beside.utils.log.LogSystem;

import java.io.IOException;

/**
 * Plays one video at a time onto a surface. The cover image and the text over the video are
 * hidden while the download progress shows and shown again when playing stops; the text shows
 * the progress.
 */
public class MyPlayer {

    private static final String TAG = "MyPlayer";

    private static MyPlayer sInstance;

    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private ImageView mImageView;
    private TextView mTextView;

    public static synchronized MyPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new MyPlayer();
        }
        return sInstance;
    }

    /**
     * Plays the next video onto this surface.
     */
    public void createPlayer(SurfaceHolder holder) {
        mHolder = holder;
    }

    public void setView(ImageView imageView, TextView textView) {
        mImageView = imageView;
        mTextView = textView;
    }

    /**
     * Plays the video at the path or url, in a loop, stopping the one that played before.
     */
    public void playUrl(String url) {
        stopVideo();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.setDataSource(url);
            mPlayer.setLooping(true);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideTextViewImage();
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            LogSystem.e(TAG, "playUrl " + url + ": " + e);
            stopVideo();
        }
    }

    public void stopVideo() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
            showTextViewImage();
        }
    }

    public void showTextViewImage() {
        setVisibility(View.VISIBLE);
    }

    public void hideTextViewImage() {
        setVisibility(View.GONE);
    }

    public void setProgress(String progress) {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(progress);
        }
    }

    private void setVisibility(int visibility) {
        if (mImageView != null) {
            mImageView.setVisibility(visibility);
        }
        if (mTextView != null) {
            mTextView.setVisibility(visibility);
        }
    }
}
