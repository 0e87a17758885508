/*
 * Plays one audio file at a time through a single MediaPlayer held by a lazily created shared
 * instance. Each play call tears down the current player and builds a new one with the stored
 * completion listener, and stop releases it and clears the field.
 */
package cn.com.prinofen.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer player;

    private OnCompletionListener completionListener;

    /**
     * Created on the first call; every caller then shares the one player and listener.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private AudioPlayer() {

    }

    /**
     * Only players created by later play calls get this listener; a player already built keeps the
     * one it was given.
     */
    public void setCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * @param audioPath
     *            音频文件的路径
     */
    public void play(String audioPath) {
        try {
            // The previous player, if any, is released here before a new one is created.
            releasePlayer();
            // releasePlayer does not clear the field, so it is cleared here before the new player
            // is assigned.
            player = null;
            player = new MediaPlayer();
            player.setOnCompletionListener(completionListener);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(audioPath);
            player.setLooping(false);
            // prepare runs synchronously, so an unreadable path fails here and the catch blocks
            // below release the partly built player.
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            releasePlayer();
        } catch (SecurityException e) {
            e.printStackTrace();
            releasePlayer();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releasePlayer();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Errors from stop or release are swallowed so that cleanup never throws out of play.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
        } catch (Exception e) {
        }
    }

    public void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if release threw, so a repeated stop does nothing and the next play
            // starts a fresh player.
            player = null;
        }
    }

}
