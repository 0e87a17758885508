/*
 * Starts downloading one pushed file as soon as it is constructed and mirrors the progress in a
 * status-bar notification. The notification id and the PendingIntent request code are both the
 * URL's hashCode, so a second download of the same URL reuses that notification. onStateChanged
 * turns downloader states into messages for an inner Handler. The Handler polls progress once a
 * second and, on completion or failure, makes the notification broadcast a
 * "DownloadPushFileReceiver" intent when tapped. Completion cancels the downloader; failure only
 * stops the polling.
 */
package com.cmcc.aoe;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.appupgrade.AppDownloader;
import cn.com.prinofen.store.PrinofenConfig;

import java.io.File;

/**
 * 下载推送文件的类<br>
 */
public class DownloadPushFile implements AppDownloader.StateListener {
    private final Context mContext;
    private AppDownloader fileDownloader;
    private NotificationManager nm;
    private NotificationCompat.Builder builder;
    private String mUrl;
    private Handler handler;


    public DownloadPushFile(Context context, String url) {
        mUrl = url;
        mContext = context.getApplicationContext();
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The no-arg Handler binds to the constructing thread's Looper, so the constructor must
        // run on a thread that has one.
        handler = new DownloadProgressHandler();
        startUpgrade(url);
    }

    public void close() {
        // Locks on the class, so cancels from all instances are serialized.
        synchronized (DownloadPushFile.class) {
            fileDownloader.cancel();
        }
    }

    private void startUpgrade(String url) {
        //推送文件下载器的配置
        final AppDownloader.DownloadConfig config = new AppDownloader.DownloadConfig();
        // Allows up to 5 retries, uses 200 KiB (204800-byte) blocks and resumes a partial file.
        config.setTag("downloadpushfile")
                .setRetryTimes(5)
                .setBlockSize(1024 * 200)
                .setResume(true);
        fileDownloader = new AppDownloader(url, new File(
                PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName),
                "pushfile"), config);
        fileDownloader.setStateListener(this);
        // Must come after fileDownloader is created, because the title reads its URL. The first
        // notification shows an indeterminate, ongoing bar.
        resetBuilder();
        notifyNotification(url.hashCode());
        fileDownloader.start();
    }

    private void resetBuilder() {
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.notifacation_bar_expandedview_image)
                .setContentTitle(fileDownloader.getUrl())
                .setProgress(0, 0, true)
                .setOngoing(true);
    }

    void notifyNotification(int notificationId) {
        nm.notify(notificationId, builder.build());
    }

    @Override
    public void onStateChanged(AppDownloader fileDownloader, int state,
                               AppDownloader.StateListener.UpgradeState desc) {
        // Only states 2, 3 and 5 are handled. State 2 replaces the indeterminate bar with one
        // sized by the total and starts the polling loop. States 3 and 5 post the finish and fail
        // messages. Any other state is only logged.
        switch (state) {
            case 2:
                long totalSize;
                totalSize = fileDownloader.getTotalSize();
                builder.setContentInfo(Formatter.formatFileSize(mContext, totalSize));
                builder.setContentText("0%")
                        .setProgress((int) totalSize, 0, false);
                notifyNotification(mUrl.hashCode());
                handler.sendEmptyMessage(DownloadProgressHandler.DOWNLOADING);
                break;
            case 3:
                handler.sendEmptyMessage(DownloadProgressHandler.DOWNLOAD_FINISH);
                break;
            case 5:
                handler.sendEmptyMessage(DownloadProgressHandler.DOWNLOAD_FAIL);
                break;
            default:
                break;
        }
        if (desc != null) {
            PrinofenLog.log("downloadpushfile", desc.toString());
        }
    }

    private class DownloadProgressHandler extends Handler {
        public static final int DOWNLOADING = 1;
        public static final int DOWNLOAD_FINISH = 2;
        public static final int DOWNLOAD_FAIL = 3;

        @Override
        public void handleMessage(Message msg) {
            // Sizes and file name are read fresh for every message.
            long totalSize = fileDownloader.getTotalSize();
            long complete = fileDownloader.getCompletedSize();
            String filepath = fileDownloader.getFile().getAbsolutePath();
            // Keeps the text after the last "/"; for example, "a/b/c.apk" gives "c.apk".
            String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
            switch (msg.what) {
                case DOWNLOADING:
                    // Shows one decimal place: 1000.0 * complete / total is rounded and then
                    // divided by 10. For example, 512000 of 2048000 bytes gives 250, shown as
                    // "25.0%".
                    String process = (double) (Math.round(1000.0 * complete / totalSize)) / 10 + "%";
                    builder.setContentTitle(filename)
                            .setContentText(process)
                            .setProgress((int) totalSize, (int) complete, false);
                    notifyNotification(mUrl.hashCode());
                    // Re-posts itself every second, so progress keeps refreshing until a finish or
                    // fail message removes the pending messages.
                    sendEmptyMessageDelayed(DOWNLOADING, 1000);
                    break;
                case DOWNLOAD_FINISH:
                    //通知点击时，Intent触发的Receive
                    Intent intent = new Intent("DownloadPushFileReceiver");
                    intent.putExtra("push_file_path", fileDownloader.getFile().getAbsolutePath());
                    PrinofenLog.log("DownloadPushFile", "DownloadPushFile.filePath:" + fileDownloader.getFile().getAbsolutePath());
                    // Uses the notification id as the request code with FLAG_UPDATE_CURRENT, so an
                    // earlier intent for the same URL gets its extras replaced.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, mUrl.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentTitle(filename)
                            .setContentText("下载完成，点击打开")
                            .setProgress((int) totalSize, (int) complete, false)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    notifyNotification(mUrl.hashCode());
                    // Drops the queued DOWNLOADING message so polling stops before the downloader
                    // is cancelled.
                    removeCallbacksAndMessages(null);
                    DownloadPushFile.this.close();
                    break;
                case DOWNLOAD_FAIL:
                    Intent failIntent = new Intent("DownloadPushFileReceiver");
                    failIntent.putExtra("download_url", fileDownloader.getUrl());
                    PrinofenLog.log("DownloadPushFile", "DownloadPushFile.DownloadUrl:" + fileDownloader.getUrl());
                    PendingIntent failPendingIntent = PendingIntent.getBroadcast(mContext, mUrl.hashCode(), failIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Clears the size text and shows an empty bar; ongoing remains set from
                    // resetBuilder.
                    builder.setContentTitle(filename).setContentInfo(null)
                            .setContentText("下载失败，点击重新下载")
                            .setProgress(0, 0, false)
                            .setContentIntent(failPendingIntent);
                    notifyNotification(mUrl.hashCode());
                    // Only polling stops here; the downloader is not cancelled.
                    removeCallbacksAndMessages(null);
                    break;
            }
        }
    }

}
