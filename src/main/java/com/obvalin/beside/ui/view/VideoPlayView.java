/*
 * Plays video on this SurfaceView through the shared MyPlayer instance, from either a local file
 * or a URL that is first downloaded to a disk cache path. setPlayer must run before start, because
 * it registers this view as the surface callback and hands the holder to the player. setViews
 * gives the player the image and text views it shows and hides. setVideoStart chooses the source
 * by its type string, and a missing cached file starts DownloadVideoTask. That task streams to a
 * ".tmp" file, reports percent progress through setProgress, renames the file when complete, and
 * then calls start or stop. stop runs both on request and when the surface is destroyed; it stops
 * the player and cancels any pending download.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.ui.utils.MyPlayer;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.VideoDiskUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.ffmpeg.android.MediaUtils;

public class VideoPlayView extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = VideoPlayView.class.getSimpleName();
    private MyPlayer myPlayer;
    private SurfaceHolder surfaceHolder;
    private Context mContext;
    private DownloadVideoTask mDownloadVideoTask = null;
    /**
     * Set by start and cleared by stop, so isPlaying reports this flag rather than querying the
     * player.
     */
    private boolean isStart = false;

    public VideoPlayView(Context context) {
        super(context);
        this.mContext = context;
        myPlayer = MyPlayer.getInstance();
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        myPlayer = MyPlayer.getInstance();
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        myPlayer = MyPlayer.getInstance();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogSystem.d(TAG, "VideoPlayView----surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogSystem.d(TAG, "VideoPlayView----surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogSystem.d(TAG, "VideoPlayView----surfaceDestroyed");
        stop();
    }

    public void setPlayer() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myPlayer.createPlayer(surfaceHolder);
    }

    public void start(String uriPath) {
        LogSystem.d(TAG, "VideoPlayView----start");
        isStart = true;
        myPlayer.playUrl(uriPath);
    }

    public void stop() {
        LogSystem.d(TAG, "VideoPlayView----stop");
        if (myPlayer != null) {
            myPlayer.showTextViewImage();
            myPlayer.stopVideo();
            isStart = false;
        }
        // cancel(true) may interrupt the download thread, and the download loop also checks
        // isCancelled, so the partial ".tmp" file is deleted.
        if(mDownloadVideoTask != null && !mDownloadVideoTask.isCancelled()){
            mDownloadVideoTask.cancel(true);
        }
    }

    public boolean isPlaying(){
        return isStart;
    }

    public void setViews(ImageView imageView, TextView textView) {
        myPlayer.setView(imageView, textView);
    }

    public void setProgress(String progress) {
        myPlayer.hideTextViewImage();
        myPlayer.setProgress(progress);
    }

    /** 设置视频文件位置，进行播放 */
    public void setVideoStart(VideoPlayView videoPlayView, String videoUri, String type) {
        // Only these two type strings are acted on; an empty uri or any other type leaves playback
        // untouched.
        if (!TextUtils.isEmpty(videoUri) && type.equals("com.obvalin.beside.videopath")) {
            File videoFile = new File(videoUri);
            // A local file plays only if it is non-empty and MediaUtils can read a duration from
            // it; otherwise nothing happens.
            if (videoFile.exists() && videoFile.length() > 0) {
                String videoTime = MediaUtils.getVideoDuration(videoUri);
                if(!TextUtils.isEmpty(videoTime)){
                    videoPlayView.start(videoUri);
                }
            }
        } else if (!TextUtils.isEmpty(videoUri) && type.equals("com.obvalin.beside.videourl")) {
            // The cache path is derived from the URL, and the file exists there only after a
            // completed download has been renamed into place, so its presence means it can be
            // played directly.
            String videoPath = VideoDiskUtils.getVideoFilePath(mContext, videoUri);
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                videoPlayView.start(videoPath);
            } else {
                // The task is kept in a field so stop can cancel it.
                mDownloadVideoTask = new DownloadVideoTask(videoPath, videoPlayView);
                mDownloadVideoTask.execute(videoUri);
            }
        }
    }

    private String getParent(int downloadSize, int fileSize) {
        // Float division keeps fractions: 512 of 2048 bytes gives 0.25, times 100 is 25, shown as
        // "25%", whereas integer division would show 0 until completion.
        return (int) (((float) downloadSize / fileSize) * 100) + "%";
    }

    class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {

        private VideoPlayView playView;
        private String fileName;
        /**
         * Written on the background thread and read in onProgressUpdate; it is always positive
         * before any progress is published, so getParent never divides by zero.
         */
        int filesize = 0;

        public DownloadVideoTask(String fileName, VideoPlayView playView) {
            this.fileName = fileName;
            this.playView = playView;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            boolean isSucess = false;
            try {
                String httpurl = params[0];
                // Recomputes the same cache path from the URL that setVideoStart passed in.
                fileName = VideoDiskUtils.getVideoFilePath(mContext, httpurl);
                URL url = new URL(httpurl);
                URLConnection connection = url.openConnection();
                // Connect timeout is 30 seconds and read timeout 180 seconds, in milliseconds.
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(180 * 1000);
                connection.connect();
                inputStream = connection.getInputStream();

                filesize = connection.getContentLength();
                // getContentLength returns -1 when the server sends no length, so such downloads
                // fail here, before any file is created.
                if (filesize <= 0) {
                    throw new RuntimeException("can not get file szie!");
                }

                if (inputStream == null) {
                    throw new RuntimeException("stream is null");
                }
                // Writing to a ".tmp" name keeps the final path absent until the download is
                // complete.
                fileOutputStream = new FileOutputStream(fileName + ".tmp");
                byte[] buf = new byte[1024];
                int len;
                int progress = 0;
                while (!isCancelled()) {
                    len = inputStream.read(buf);
                    if (len == -1) {
                        fileOutputStream.close();
                        // Success depends on the rename succeeding, not just on reaching end of
                        // stream.
                        isSucess = new File(fileName + ".tmp").renameTo(new File(fileName));
                        break;
                    }
                    fileOutputStream.write(buf, 0, len);
                    progress += len;
                    // Publishes the cumulative byte count, which onProgressUpdate turns into a
                    // percentage of filesize.
                    publishProgress(progress);
                }

                // 下载取消删除文件
                if (!isSucess) {
                    File videoFile = new File(fileName + ".tmp");
                    if(videoFile.exists()){
                        videoFile.delete();
                    }
                }
            } catch (Exception e) {
                LogSystem.e(TAG, "video download error " + e.toString());
                ToastUtils.showLongToast(mContext,R.string.videoplay_downloadvideo_fail);
                // 下载异常删除文件
                File videoFile = new File(fileName + ".tmp");
                if(videoFile.exists()){
                    videoFile.delete();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        LogSystem.e(TAG, "error: " + e.getMessage(), e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // False on cancellation, on any exception, or when the rename fails.
            return isSucess;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            String videodownload = getParent(values[0], filesize);
            playView.setProgress(videodownload);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // AsyncTask skips onPostExecute for a cancelled task, so this branch handles only
            // finished downloads: success plays the cached file, failure resets the view through
            // stop.
            if (aBoolean) {
                playView.start(fileName);
            } else {
                playView.stop();
            }
            // Cleared so a later stop does not try to cancel a task that has already finished.
            mDownloadVideoTask = null;
        }
    }
}
