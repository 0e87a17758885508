/*
 * Shows one video message from the local message store. On start it reads the message row for the
 * ID extra, then uses the row's formatted content to load a thumbnail, find the download address
 * and get the file size, and it shows the play layout for the stored content path. If playback of
 * that path fails and a download address exists, it switches to the progress layout and fetches
 * the file through HttpUpAndDownloadCenter. The download callbacks post codes to mHandler, which
 * writes the receive status to the provider and updates the views on the thread that created the
 * handler. The fields path, url, fileSize, isDownLoading and cursor are shared by these steps, so
 * initData must run before any download, playback or menu action.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.net.HttpRequest2;
import cn.com.prinofen.net.HttpResponse2;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.protocol.http.UpDownloader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.PathCallback;
import cn.com.prinofen.util.media.play.MVideoPlayerSurfaceView;
import cn.com.prinofen.util.media.play.PlayListener;
import cn.com.prinofen.util.media.play.VideoPlayer;

import com.obvalin.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, PlayListener {

    /**
     * Destination folder for copies made by saveVideo, built from the external storage root; the
     * trailing slash lets a file name be appended directly.
     */
    private final String VIDEO_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /**
     * intent中传入的消息的ID
     */
    public static final String ID = "ID";

    private ImageView mButtonMore;
    /**
     * playView is the play button inside mPlayLayout, and mDownloadLayout holds the progress bar
     * and percent text; changeToPlayLayout makes one of the two layouts visible and hides the
     * other.
     */
    private View playView, mPlayLayout, mDownloadLayout;
    private MVideoPlayerSurfaceView mSurfaceView;
    private final String TAG = "VideoPlayActivity";
    /**
     * Cursor on the message row opened in initData. It stays open for the activity's lifetime
     * because the forward menu reads send_flag and send_status from it later, and onDestroy closes
     * it.
     */
    private Cursor cursor;
    private ProgressBar mProgressBar;
    private TextView mPercent;
    private ImageView image;
    private long id;
    /**
     * Local file that is played or downloaded to. It starts as the row's content value, and
     * downLoadVideo replaces it with the save path or a new file name before each download.
     */
    private String path;
    /**
     * In cloud mode this holds the row's _id, otherwise its conversation_id column; the handler
     * uses it in the non-cloud update filter.
     */
    private String conversationId;
    private String content;
    private String formatContent;
    /**
     * Download address, set only when the card URL is a braced value whose map has a CMC entry;
     * onPlayError starts a download only when this is non-empty.
     */
    private String url;
    /**
     * Expected byte size parsed from the card extra; it is passed to the download center and also
     * used as the progress bar maximum.
     */
    private long fileSize;
    private VideoPlayer player;
    private String version;
    private String savePath;
    private ContentResolver resolver;
    /**
     * True from the START message until SUCCEED, FAILED or EXPIRED arrives. It blocks a second
     * download and makes the back key ask before leaving.
     */
    private boolean isDownLoading = false;
    private HttpUpAndDownloadCenter center;
    /**
     * Request headers for thumbnail loading, created lazily by getHeader and then reused on later
     * calls.
     */
    HashMap<String, String> header;
    /**
     * Set from the cloud_conversation extra; it selects which provider table and filter column
     * every read and update uses.
     */
    private boolean isCloudMsg = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START:
                    isDownLoading = true;
                    ContentValues contentValues = new ContentValues();
                    if (isCloudMsg) {
                        contentValues.put("receive_status", Integer.valueOf(1));
                        // Cloud rows are matched by their own _id, while rich text rows are
                        // matched by conversation id.
                        resolver.update(ProviderUris.cloudMessageUri, contentValues, "_id = " + id, null);
                    } else {
                        contentValues.put("receive_status", Integer.valueOf(1));
                        resolver.update(ProviderUris.richTextMessageUri, contentValues, "conversation_id = "
                                + conversationId, null);
                    }
                    break;
                case PROGRESSUPDATE:
                    // arg1 and arg2 carry downloaded and total bytes; with 2048000 of 4096000
                    // bytes the label reads 2000K / 4000K, and integer division drops any
                    // remainder.
                    int date = msg.arg1;
                    int totalDate = msg.arg2;
                    mPercent.setText((date / 1024) + "K / " + (totalDate / 1024) + "K");
                    // The bar's maximum was set from the card's file size in initData, so the raw
                    // byte count is used directly as the progress value.
                    mProgressBar.setProgress(date);
                    break;
                case SUCCEED:
                    isDownLoading = false;
                    // Keeps content equal to the downloaded file path, so a later forward passes
                    // the local file instead of the earlier value.
                    content = path;
                    ContentValues contentValues1 = new ContentValues();
                    if (isCloudMsg) {
                        contentValues1.put("receive_status", Integer.valueOf(2));
                        contentValues1.put("save_path", path);
                        contentValues1.put("content", path);
                        resolver.update(ProviderUris.cloudMessageUri, contentValues1, "_id = " + id, null);
                    } else {
                        contentValues1.put("receive_status", Integer.valueOf(2));
                        contentValues1.put("save_path", path);
                        resolver.update(ProviderUris.richTextMessageUri, contentValues1, "conversation_id = "
                                + conversationId, null);
                        // For non-cloud messages the local path is also written into the message
                        // table's content column, matched by the formatted content text, because
                        // the rich text table only gets save_path here.
                        ContentValues msgValues = new ContentValues();
                        msgValues.put("content", path);
                        resolver.update(ProviderUris.messageUri, msgValues, "formated_content = ?",
                                new String[] { formatContent });
                    }
                    
                    //HTC 802t 特殊处理
                    if ("HTC 802t".equals(Build.MODEL)) {
                        // Only on one device model: a frame taken from the finished file becomes
                        // the play layout background. This is skipped when path is null, empty or
                        // contains VIDEO.
                        if (path != null && !TextUtils.isEmpty(path) && !path.contains("VIDEO")) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            // 根据文件路径获取缩略图帧
                            retriever.setDataSource(path);
                            // 获得第一帧图片
                            Bitmap bitmap = retriever.getFrameAtTime();
                            mPlayLayout.setBackground(new BitmapDrawable(bitmap));
                        }
                    }
                    
                    // Returns to the play layout, so the surface view is handed the newly
                    // downloaded local path.
                    changeToPlayLayout(true);
                    break;
                case FAILED:
                    isDownLoading = false;
                    ContentValues contentValues2 = new ContentValues();
                    if (isCloudMsg) {
                        contentValues2.put("receive_status", Integer.valueOf(3));
                        contentValues2.put("save_path", path);
                        resolver.update(ProviderUris.cloudMessageUri, contentValues2, "_id = " + id, null);
                    } else {
                        contentValues2.put("receive_status", Integer.valueOf(3));
                        contentValues2.put("save_path", path);
                        resolver.update(ProviderUris.richTextMessageUri, contentValues2, "conversation_id = "
                                + conversationId, null);
                    }

                    // A failure that arrives after the user chose to stop and leave does not open
                    // the retry dialog.
                    if (!giveUpDownloadAndFinishActivity) {
                        initReDownloadDialog();
                    }
                    break;
                case EXPIRED:
                    // An expired file is not fetched; the activity shows a toast and closes
                    // without changing the stored receive status.
                    isDownLoading = false;
                    DialogToasts.makeToast(VideoPlayActivity.this, "文件已过期", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler, one for each download callback that posts to it.
     */
    private static final int START = 1;
    private static final int PROGRESSUPDATE = 2;
    private static final int SUCCEED = 3;
    private static final int FAILED = 4;
    private static final int EXPIRED = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG) {
            DebugLog.log("VideoPlayActivity-->onCreate");
        }

        setContentView(R.layout.activity_video_play);
        // The mode flag must be read before initData, which chooses the provider table from it.
        isCloudMsg = getIntent().getBooleanExtra("cloud_conversation", false);
        // initView runs first because initData writes to the progress bar, image view and play
        // layout that it looks up.
        initView();
        initData();
    }

    /**
     * Loads the message row and derives path, url, thumbnail and size from it. When the query
     * gives no row, the activity is finished and nothing else is set.
     */
    private void initData() {
        version = NetworkUtil.getAppVersion(this);
        resolver = getContentResolver();

        Intent intent = getIntent();
        // A missing ID extra gives 0, which is queried like any other id.
        id = intent.getLongExtra(ID, 0);
        if (isCloudMsg) {
            cursor = resolver.query(ProviderUris.cloudMessageUri, null, "_id =?", new String[] { String.valueOf(id) },
                    null);
            // finish only schedules closing, so the return is needed to stop reading columns from
            // a null or empty cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                finish();
                return;
            }
            conversationId = cursor.getString(cursor.getColumnIndex("_id"));
            formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
            content = cursor.getString(cursor.getColumnIndex("content"));
            savePath = cursor.getString(cursor.getColumnIndex("save_path"));
        } else {
            cursor = resolver
                    .query(ProviderUris.messageViewUri, null, "_id =?", new String[] { String.valueOf(id) }, null);
            if (cursor == null || !cursor.moveToFirst()) {
                finish();
                return;
            }
            conversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
            formatContent = cursor.getString(cursor.getColumnIndex("formated_content"));
            content = cursor.getString(cursor.getColumnIndex("content"));
            savePath = cursor.getString(cursor.getColumnIndex("save_path"));
        }

        // path starts as the stored content; onPlayError treats it as a local file unless it
        // contains http:.
        path = content;
        
        //HTC 802t 特殊处理
        if ("HTC 802t".equals(Build.MODEL)) {
            if (path != null && !TextUtils.isEmpty(path) && !path.contains("VIDEO")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // 根据文件路径获取缩略图帧
                retriever.setDataSource(path);
                // 获得第一帧图片
                Bitmap bitmap = retriever.getFrameAtTime();
                mPlayLayout.setBackground(new BitmapDrawable(bitmap));
            }
        }        

        // The formatted content is parsed and its first object is taken as a CardMessage, whose
        // URL and extra describe the remote video.
        if (!StringUtil.isEmpty(formatContent)) {
            List baseMessages = MessageObjectUtil.parseObjects(formatContent);
            CardMessage baseMessage = (CardMessage) baseMessages.get(0);
            String videoUrl = baseMessage.getCardUrl();
            if (!StringUtil.isEmpty(videoUrl)) {
                // For card URLs containing CMC the thumbnail request gets the agent and cookie
                // headers; for other URLs getHeader returns null.
                String thumbnail = getThumbUrl(videoUrl);
                loadImageMsgByUrl(image, thumbnail, getHeader(videoUrl), null, R.drawable.message_video_receive_defalut_bg);
            }

            // Only a URL wrapped in braces is treated as a map of addresses, and its CMC entry
            // becomes the download url. Any other form leaves url null, so a playback error cannot
            // start a download.
            if (videoUrl != null && videoUrl.startsWith("{") && videoUrl.endsWith("}")) {
                url = HttpUpAndDownloadCenter.getUrl(videoUrl).get("CMC");
            }

            String fileSizeString = baseMessage.getCardExtra();
            if (!StringUtil.isEmpty(fileSizeString)) {
                // The size text is parsed twice, as an int for the bar and as a long for the
                // download; a non-numeric value throws NumberFormatException here.
                mProgressBar.setMax(Integer.parseInt(fileSizeString));
                fileSize = Long.parseLong(fileSizeString);
            }
        }
        // Playback is tried first from the stored path; a download starts only after the player
        // reports an error.
        changeToPlayLayout(true);
    }

    /**
     * Hands the image to ImageDisplayer with the public message image directory path as the
     * options key, the given headers and path callback, and resId as the drawable argument.
     */
    private void loadImageMsgByUrl(ImageView imageView, String url, HashMap<String, String> params, PathCallback cb, int resId) {
        ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
        imageDisplayOptions.key = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();
        imageDisplayOptions.loadingResId = 100;
        imageDisplayOptions.url = url;
        imageDisplayOptions.params = params;
        imageDisplayOptions.pathCallback = cb;
        imageDisplayOptions.processor = null;
        ImageDisplayer.displayImage(this, url, imageView, imageDisplayOptions, resId);
    }

    /**
     * Returns headers only for URLs containing CMC, otherwise null. The agent header is set once
     * from the app version, but the Cookie is rebuilt on every call from the current credential,
     * so a changed credential is picked up. The same map instance is returned each time.
     */
    public HashMap<String, String> getHeader(String url) {
        HashMap<String, String> result = null;
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            if (header == null) {
                header = new HashMap<String, String>();
                header.put("x-obvalin-agent", version);
            }
            header.put("Cookie", "ssic=" + Account2.getCredential());
            result = header;
        }
        return result;
    }

    /**
     * Looks up the thumbnail address from configuration under the CMC key and the given URL, then
     * appends thumb=thumb-strong when the URL contains CMC.
     */
    public String getThumbUrl(String url) {
        String thumbnail = ConfigReader.getConfigValue("CMC", url);
        if (!TextUtils.isEmpty(url) && url.contains("CMC")) {
            thumbnail += "&thumb=thumb-strong";
        }
        return thumbnail;
    }

    /**
     * Enables the title button with its normal drawable, or disables it and shows the hover
     * drawable.
     */
    private void moreButtonClickable(boolean isEnable) {
        if (isEnable) {
            mButtonMore.setEnabled(true);
            mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
        } else {
            mButtonMore.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
            mButtonMore.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.DEBUG) {
            DebugLog.log("VideoPlayActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed only here because the forward menu may read from it at any time
        // before.
        if ((cursor != null) && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
        super.onDestroy();
        if (DebugLog.DEBUG) {
            DebugLog.log("VideoPlayActivity-->onDestroy");
        }
    }

    /**
     * Starts a download into path unless one is already running. A stored save path is reused when
     * present and different from the formatted content; otherwise a new .mp4 named by the current
     * time in milliseconds is placed in the public video directory.
     */
    private void downLoadVideo() {
        if (!isDownLoading) {
            if (!StringUtil.isEmpty(savePath) && !savePath.equals(formatContent)) {
                path = savePath;
            } else {
                path = PrinofenConfig.getPublicDir(PrinofenConfig.messageVideoDir).getAbsolutePath() + "/" + System.currentTimeMillis()
                        + ".mp4";
            }
            // The request is built from url, so url must be set. This method is reached from
            // onPlayError only when url is non-empty, and from the retry dialog only after an
            // earlier download.
            HttpRequest2 mHttpRequest2 = UpDownloader.getUploadRequest(url, NetworkUtil.getAppVersion(this));
            // The callbacks only post messages to mHandler, so all view and provider changes
            // happen on the handler's thread.
            center = new HttpUpAndDownloadCenter((int) id, url, path, fileSize, 1, null, mHttpRequest2, new UpDownloader.DownloadCallback() {

                @Override
                public void onStart(long totalLen) {
                    PrinofenLog.log(TAG, "onStart");
                    Message msg = new Message();
                    msg.what = START;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onProgressUpdate(long downLen, long totalLen) {
                    PrinofenLog.log(TAG, "onProgressUpdate");
                    Message msg = new Message();
                    msg.what = PROGRESSUPDATE;
                    // Lengths are narrowed to int to fit the message args; the handler divides
                    // them by 1024 for the label.
                    msg.arg1 = (int) downLen;
                    msg.arg2 = (int) totalLen;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onSucceed(String localPath, String contentType) {
                    PrinofenLog.log(TAG, "onSucceed");
                    Message msg = new Message();
                    msg.what = SUCCEED;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailed() {
                    PrinofenLog.log(TAG, "onFailed");

                    Message msg = new Message();
                    msg.what = FAILED;
                    // Failure is delivered one second later than the other events;
                    // initReDownloadDialog then checks whether the activity is finishing.
                    mHandler.sendMessageDelayed(msg, 1000);
                }

                @Override
                public void onExpired() {
                    PrinofenLog.log(TAG, "onExpired");
                    Message msg = new Message();
                    msg.what = EXPIRED;
                    mHandler.sendMessage(msg);
                }

                @Override
                public HttpResponse2 getHttpResult(HttpRequest2 request) {
                    return null;
                }

            });
            // The retry count is set to zero before the task starts; further attempts come from
            // the retry dialog.
            center.setMaxTryTime(0);
            center.startTask();
        }

    }

    @Override
    public void onBackPressed() {
        // While a download runs, back asks whether to stop it instead of leaving directly.
        if (isDownLoading) {
            initStopDownLoadingDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 停止当前正在下载的视频的dialog
     */
    private void initStopDownLoadingDialog() {
        // OK stops the center and sets giveUpDownloadAndFinishActivity before finish, so a later
        // FAILED message skips the retry dialog. The check guards against the download having
        // ended while the dialog was open. Cancel leaves the download running.
        new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title).setMessage(R.string.video_downloading_stop)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isDownLoading && center != null) {
                            center.stop();
                            giveUpDownloadAndFinishActivity = true;
                            finish();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    AlertDialogF.AlertDialogBuilder builder;

    /**
     * Set when the user stops a download to leave; only the FAILED case reads it.
     */
    boolean giveUpDownloadAndFinishActivity = false;
    /**
     * Keeps the retry dialog from being shown twice at once, since FAILED can arrive again after a
     * retry; both buttons clear it.
     */
    private boolean isDialogShow = false;

    /**
     * 视频下载失败的dialog
     */
    private void initReDownloadDialog() {
        // No dialog is shown when the activity is already finishing.
        if (!isDialogShow && !isFinishing()) {
            isDialogShow = true;
            new AlertDialogF.AlertDialogBuilder(this).setTitle(R.string.public_dialog_title)
                    .setMessage(R.string.video_download_fail_retry).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDialogShow = false;
                            // Retry shows the progress view first, then downloads again with the
                            // same url and the same rules for choosing path.
                            changeToPlayLayout(false);
                            downLoadVideo();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDialogShow = false;
                        }
                    }).show();
        }
    }

    /**
     * true shows the play layout and surface view with the current path and enables the title
     * button; false shows the download layout instead and disables the button. path must be set
     * before a true call because the surface view takes it then.
     */
    private void changeToPlayLayout(boolean change) {
        if (change) {
            mPlayLayout.setVisibility(View.VISIBLE);
            mSurfaceView.setPath(path);
            mSurfaceView.setVisibility(View.VISIBLE);
            mDownloadLayout.setVisibility(View.GONE);
            mButtonMore.setEnabled(true);
        } else {
            mPlayLayout.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);
            mDownloadLayout.setVisibility(View.VISIBLE);
            mButtonMore.setEnabled(false);
        }
    }

    /**
     * Looks up the views and registers this activity as the player's listener, so the playback
     * callbacks below drive the layouts.
     */
    private void initView() {
        initTitleRight();
        setTitle(R.string.system_message_list_info);
        mSurfaceView = (MVideoPlayerSurfaceView) findViewById(R.id.surfaceView);

        mSurfaceView.setOnClickListener(this);
        mPlayLayout = findViewById(R.id.playLayout);
        playView = findViewById(R.id.play);
        playView.setOnClickListener(this);
        mDownloadLayout = findViewById(R.id.downloadLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mPercent = (TextView) findViewById(R.id.percent);

        player = mSurfaceView.getPlayer();
        player.setListener(this);

        image = (ImageView) findViewById(R.id.imageview_msg_video);

    }

    /**
     * The title button is created in code rather than looked up, and requestWindowTitle places it;
     * onClick handles its taps.
     */
    private void initTitleRight() {
        mButtonMore = new ImageView(this);
        mButtonMore.setVisibility(View.VISIBLE);
        mButtonMore.setOnClickListener(this);
        requestWindowTitle(true, mButtonMore);
    }

    @Override
    public void onPlayPre(int current) {
        moreButtonClickable(true);
    }

    @Override
    public void onPlaying(int current) {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onPlayStart() {
        mPlayLayout.setVisibility(View.GONE);
    }

    /**
     * When playback ends the play overlay comes back and the player is prepared with path again,
     * so the play button can start it once more.
     */
    @Override
    public void onPlayFinish() {
        mPlayLayout.setVisibility(View.VISIBLE);
        player.prepare(path);
    }

    @Override
    public void onPlayPause() {
        mPlayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An error on a local path (non-empty and without http:) shows a toast and ends the activity.
     * Otherwise, when a download url exists, the view switches to progress and the file is
     * fetched; with neither, only the menu button is disabled.
     */
    @Override
    public void onPlayError(Exception e) {
        moreButtonClickable(false);
        if (!StringUtil.isEmpty(path) && !path.contains("http:")) {
            DialogToasts.makeToast(getApplicationContext(), getResources().getString(R.string.video_play_error), Toast.LENGTH_SHORT).show();
            finish();
        } else if (!StringUtil.isEmpty(url)) {
            changeToPlayLayout(false);
            downLoadVideo();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The play button first offers the file to another app as video/mp4 and falls back to the
        // built-in player when starting that activity throws, for example when no app can handle
        // it.
        if (vId == playView.getId()) {
            // 优先交给外部播放器，失败时用内置播放器
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
                startActivity(intent);
            } catch (Exception e) {
                player.start();
            }
        }

        else if (vId == mButtonMore.getId()) {
            initDialog();
        }

        else if (vId == mSurfaceView.getId()) {
            // Tapping the playing surface pauses the built-in player.
            player.pause();
        }
    }

    /**
     * Offers forward at index 0 and save at index 1; the switch below depends on this order of
     * strArray.
     */
    private void initDialog() {
        String[] strArray = new String[] { getString(R.string.activity_bulksms_dialog_forward),
                getString(R.string.activity_imageactivity_save_image_tolocalpath) };
        new AlertDialogF.AlertDialogBuilder(this).setTitle(getString(R.string.activity_conversation_msg_title))
                .setItems(strArray, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Forward reads the send columns from the cursor kept open since
                                // initData.
                                String sendFlag = cursor.getString(cursor.getColumnIndex("send_flag"));
                                int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
                                boolean isResend = false;
                                // Resend is set only when send_flag is 0 and send_status is not 1,
                                // and cloud messages never get it. For example flag 0 with status
                                // 2 gives true, while flag 1 gives false.
                                boolean isTrueIndex = sendFlag.equals("0") && sendStatus != 1;
                                if (!isTrueIndex) {
                                    isResend = false;
                                } else {
                                    isResend = true;
                                }
                                if(isCloudMsg){
                                    isResend = false;
                                }
                                // Content type 12 with text/video is sent to the contact picker;
                                // when resending, getTranspondIntent also attaches the parsed
                                // card.
                                Intent intent = getTranspondIntent(content, formatContent,
                                        12, "text/video", isResend);
                                startActivity(intent);
                                break;
                            case 1:
                                saveVideo();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Copies the file at path into the camera folder under a name from the current milliseconds,
     * reading in 1444-byte chunks. When the source does not exist nothing is copied and no toast
     * appears. Any exception removes the partial destination and shows the failure toast.
     */
    private void saveVideo() {
        InputStream inStream = null;
        int byteSum = 0;
        File sourceFile = new File(path);
        File dest = new File(VIDEO_PATH + System.currentTimeMillis() + ".mp4");
        try {
            if (sourceFile.exists()) { // 文件存在时
                inStream = new FileInputStream(path); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(dest);
                    byte[] buffer = new byte[1444];
                    int byteread;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        // byteSum totals the bytes copied so far and is printed after each chunk.
                        byteSum += byteread; // 字节数 文件大小
                        System.out.println(byteSum);
                        fs.write(buffer, 0, byteread);
                    }
                    // Read and write errors are passed on by the inner handler after the output is
                    // closed, so they reach the outer handler. The outer handler deletes the
                    // partial copy.
                    DialogToasts.makeToast(getApplicationContext(), getResources().getString(R.string.toast_save_video_success), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The output is closed here before the outer handler runs, so the destination
                    // file is deleted with no stream still open on it.
                    if (fs != null) {
                        fs.close();
                    }
                }
            }
        } catch (Exception e) {
            // This catch also covers failures to open the streams or close the output, not only
            // the rethrown copy errors.
            if (dest.exists()) {
                dest.delete();
            }
            DialogToasts.makeToast(getApplicationContext(), getResources().getString(R.string.save_image_to_phone_failed), Toast.LENGTH_SHORT).show();
        } finally {
            // The input stream is closed last, after success or failure; an error while closing is
            // only printed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the contact-picker intent with the message's content, formatted content, type code
     * and type name, source value 5 and the resend flag. For types 11 and 12 with resend set, the
     * first object parsed from the formatted content is attached as a CardMessage; a null or empty
     * parse result adds nothing.
     */
    private Intent getTranspondIntent(String content, String formatcontent, int contenttype, String typeName, boolean isNeedResend) {
        Intent intent = new Intent(this, SelectContactsExpandActivity.class);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", content);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatcontent);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE", contenttype);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", typeName);
        intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
        intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND", isNeedResend);
        if (isNeedResend) {
            if (contenttype == 11 || contenttype == 12) {
                List baseMessages = MessageObjectUtil.parseObjects(formatcontent);

                if (baseMessages != null && baseMessages.size() > 0) {
                    intent.putExtra("cn.com.prinofen.logic.MessageLogic.AudioMessageLogic.EXTRA_AUDIO_MSG_OBJ", (CardMessage) baseMessages.get(0));
                }
            }
        }
        return intent;
    }
}
