/*
 * Full-screen image screen whose behaviour is chosen by the launching intent's action. ACTION_EDIT
 * previews a picked image before sending, ACTION_SHOW shows a chat image, and
 * ACTION_DOWNLOAD_CAIYUN_IMAGE fetches an image through an info-check then download pair of logic
 * actions, optionally as a repost to a preset target. onCreate reads the extras, builds the title
 * button and starts a background decode. The result reaches the view either through the Handler
 * (what 1) or directly from onPostExecute. The fields mBigImagePath, mAsyncTask, mButton and
 * messageId are written by these load paths and read later by the save, forward and repost
 * actions. A receiver registered in onResume reports download progress, failure and success for
 * the message whose id matches messageId.
 */
package cn.com.prinofen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.protocol.http.GetCaiyunInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.ImageUtil;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.PopupUtil;
import cn.com.prinofen.util.AppReceivers;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PictureZoomView;

import java.io.File;

/**
 * Implements View.OnClickListener so the zoom view's touch layer and the "original" row share one
 * onClick; the clicked view's id picks the branch there.
 */
@SuppressLint("ResourceAsColor")
public class ImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action constants are compared against getIntent().getAction() in onCreate and in the button
     * listener. The launching intent must carry an action, because onCreate calls equals on it
     * directly.
     */
    public static final String ACTION_EDIT = "ACTION_EDIT";
    public static final String ACTION_SHOW = "ACTION_SHOW";
    public static final String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";
    public static final String ACTION_CAIYUN_REPOST = "ACTION_CAIYUN_REPOST";
    public static final String ACTION_DOWNLOAD_CAIYUN_IMAGE = "ACTION_DOWNLOAD_CAIYUN_IMAGE";
    /**
     * Only null versus non-null is tested, so any value, even an empty string, counts as set.
     */
    public static final String SHOW_CAIYUN_IMAGE = "SHOW_CAIYUN_IMAGE";// 是否是彩云来源标识
    /**
     * Result extra set by sendMessage; it holds the path of the compressed image, or null when
     * compression failed.
     */
    public static final String EXTRA_EDITED_URI = "EXTRA_EDITED_URI";
    public static final String EXTRA_URI = "EXTRA_URI";
    public static final String EXTRA_URI_THUMBNAIL = "EXTRA_URI_THUMBNAIL";
    public static final String EXTRA_MESSAGEID = "EXTRA_MESSAGEID";
    public static final String EXTRA_TARGET = "EXTRA_TARGET";

    /**
     * Folder that saveImageToSD copies into; the copy keeps the source file's name, so saving the
     * same image twice finds the existing file and reports success without copying.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory() +"/DCIM/Camera/";
    private static final int TAKE_PHOTO = 0x0000001;
    /**
     * Sent to handler as an empty message; its value 2 matches case 2 in handleMessage, which
     * opens the repost dialog, so the two numbers must stay equal.
     */
    private static final int REPOST_CAIYUN_IMG = 0x0000002;
    private String mAction;
    private View mTitleView;
    private LinearLayout mTitleViewRight;
    private String mUri;
    /**
     * Square thumbnail written by the ACTION_EDIT loader; sendMessage copies it instead of
     * regenerating it when the file exists.
     */
    private File fileThumbnail;
    /**
     * Path of the scaled copy made by the ACTION_EDIT loader; it stays null if scaling or
     * thumbnailing failed, and it is returned as-is when the "original" box is unchecked.
     */
    private String mEditedUri;
    private String mUriThumbnail;
    private PictureZoomView mImageView;
    private ProgressBar mProgressBar;
    /**
     * Each load replaces this task; saveImageToSD treats a non-null value as the sign that a
     * full-size path was set, and onBackPressed cancels it.
     */
    private AsyncTask<?, ?, ?> mAsyncTask;
    private AsyncTask<?, ?, ?> mSaveIamgeSyncTask;
    private AsyncTask<?, ?, ?> mAsyncTaskSend;
    private Button mButton;
    /**
     * Full-size file path. It starts as EXTRA_URI, is replaced by download results, and falls back
     * to the thumbnail path when a download returns no path, so save and forward still have a
     * file.
     */
    private String mBigImagePath;
    /**
     * Assigned at the end of onCreate; the loaders post to it only from onPostExecute, which runs
     * on the UI thread after onCreate has returned, so it is set by then.
     */
    private Handler handler;
    /**
     * First child of the title bar's right container, recorded by setRightButton;
     * onTitlRightPressed clicks it.
     */
    private View rightView;
    private String caiyunFlag;
    private Bitmap mDownloadBitmap = null;
    private Dialog dialog_reload = null;
    /**
     * Download URL returned by the info check; forwarded to the download action and passed as an
     * argument to getTranspondIntent and ForwardMsg.
     */
    private String mCaiyunImageDownloadUrl;
    private Dialog dialog_repost = null;
    private Dialog dialog_caiyunshow = null;
    /**
     * Repost target kind from EXTRA_CAIYUN_REPOST_TYPE, or -1 when absent. Per the repost switch:
     * 2 is a one-to-one chat, 3 a DGroup, 4 a PGroup, 6 the user's own device.
     */
    private int typeOfActivity = -1;
    private PopupWindow popupWindow;
    /**
     * File size from the info check. A value of 0 is treated as a failed check and shows the
     * reload dialog; the size is also written as the size attribute when forwarding.
     */
    private int bigImageSize;
    /**
     * True only when EXTRA_CAIYUN_REPOST_TARGET is non-empty; it selects the send-style title
     * button and the repost confirmation instead of the save/forward list.
     */
    private boolean isRepostCaiyun;
    private String repostTarget;
    private String repostDisplayName;
    public LinearLayout loadingLayout;
    public TextView loadingPercentTextView;
    private RelativeLayout layoutImageBottom;
    private LinearLayout layoutOriginal;
    private CheckBox original;
    private TextView originalImage;
    /**
     * Mirrors the "original" checkbox; when true, sendMessage recompresses from mUri in the
     * background instead of returning mEditedUri.
     */
    private boolean isOriginal = false;
    Bitmap bigBitmap;
    /**
     * Compared numerically with the id in progress broadcasts. The download path sets it to
     * "-100", and the receiver substitutes "-100" when it is null or empty, so parseInt never sees
     * those values.
     */
    String messageId;
    public static int CAIYUN_FINISH = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DebugLog.DEBUG_ENABLED) {
            DebugLog.log("ImageActivity-->onCreate");
        }

        requestWindowNoTitle(false);
        setContentView(R.layout.activity_image);
        mImageView = (PictureZoomView) findViewById(R.id.image);

        mTitleView = findViewById(R.id.layout_widget_title_bar);
        mTitleViewLeft = findViewById(R.id.linearlayout_left);
        mTitleViewLeftButton = findViewById(R.id.imageview_left);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mTitleViewRight = (LinearLayout) findViewById(R.id.linearlayout_right);
        mTitleViewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTitleBackPressed();
            }
        });
        
        // Type 0 applies while only a thumbnail or placeholder is shown; the SHOW/EDIT loaders and
        // showBigPic switch to 1, and the download path switches to 2 once a full bitmap is in.
        mImageView.setType(0);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        loadingLayout=(LinearLayout)findViewById(R.id.loadingrl);
        loadingPercentTextView=(TextView)findViewById(R.id.loadingpercent);

        // Each repost extra is optional; a missing type stays -1, and a missing target keeps
        // isRepostCaiyun false.
        caiyunFlag=getIntent().getStringExtra(SHOW_CAIYUN_IMAGE);
        typeOfActivity=getIntent().getIntExtra("EXTRA_CAIYUN_REPOST_TYPE", -1);
        repostTarget=getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_TARGET");
        //如果是从彩云转发过来的则repostTarget不应为空
        if(!TextUtils.isEmpty(repostTarget)){
            isRepostCaiyun=true;
        }
        //初始化弹出层
        if (caiyunFlag==null) {
            //不是彩云过来的就要初始化弹窗
            createPoupWindow();
        }else{
            if (!isRepostCaiyun) {//如果是从彩云过来,而且还不是转发的就要初始化弹出层
                createPoupWindow();
            }
        }
        // By this point popupWindow exists unless caiyunFlag is set and a repost target was given;
        // the ACTION_SHOW button path shows it.
        mAction = getIntent().getAction();
        // Send-preview layout uses the in-layout send button and the bottom bar with the
        // "original" checkbox. layoutImageBottom is assigned only here, which is why onClick
        // touches it only under ACTION_EDIT.
        if(mAction.equals(ACTION_EDIT)) {
            mButton = (Button) findViewById(R.id.btn_sendImage);
            mButton.setText(R.string.video_send);
            mTitleTextView.setText(R.string.activity_image_lable);
            layoutImageBottom=(RelativeLayout)findViewById(R.id.layout_image_bottom);
            layoutImageBottom.setVisibility(View.VISIBLE);
            layoutOriginal=(LinearLayout)findViewById(R.id.layout_original);
            layoutOriginal.setOnClickListener(this);
            original=(CheckBox)findViewById(R.id.chb_original);
            // The checkbox listener and the row click in onClick both write isOriginal, so tapping
            // either the box or its row keeps the flag in step.
            original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isCheck) {
                    
                    isOriginal=isCheck;
                }
            });
            originalImage=(TextView)findViewById(R.id.tv_original);
            
        }else{
            // Repost screens get an inflated, grey, non-clickable "send" button that turns active
            // once the image loads; other screens get the "more" icon button. In both cases the
            // button stays unclickable until a loader finishes.
            if (isRepostCaiyun) {
                setTitleDrawable(null);
                // Inflated with a null parent, so the button has no layout params until it is
                // added to the title bar.
                mButton = (Button) LayoutInflater.from(this).inflate(R.layout.imageactivity_caiyun_layout,null);
                mButton.setText(R.string.caiyun_message_detail_send);
                mButton.setVisibility(View.VISIBLE);
                mButton.setBackgroundResource(R.drawable.titlebar_button_bg_un);
                mButton.setPadding(20, 0, 20, 0);
                mButton.setTextColor(getResources().getColor(R.color.gray_dddddd));
                mButton.setClickable(false);
            } else if(caiyunFlag==null){
                mButton = new Button(this);
                mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
                mButton.setVisibility(View.VISIBLE);
            } else {
                if (!isRepostCaiyun) {
                    mButton = new Button(this);
                    mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
                    mButton.setVisibility(View.VISIBLE);
                    mButton.setClickable(false);
                    requestWindowTitle(true,mButton);
                }
            }
            setTitle(R.string.map_more_info);
            // Clickability is restored by handleMessage, showBigPic or the download callbacks once
            // an image is ready, so the menu can't act on a half-loaded image.
            mButton.setClickable(false);
        }

        // Cancels any running load first, so a press during loading stops it. The action is then
        // dispatched on mAction: EDIT sends, SHOW opens the popup under the title bar, and
        // download mode opens either the save/forward list or the repost confirmation.
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAsyncTask != null) {
                    mAsyncTask.cancel(true);
                }
                //action is ACTION_EDIT and the activity is used to send image 
                if (ACTION_EDIT.equals(mAction)) {
                    sendMessage();
                }else {
                    if (ACTION_SHOW.equals(mAction)) {
                        // The popup is anchored to the button's parent container; a y offset of -2
                        // lifts it two pixels so it sits flush under the bar.
                        popupWindow.showAsDropDown(
                                (View) mButton.getParent(), 0,-(2));
                        popupWindow.update();
                    }else if(ACTION_DOWNLOAD_CAIYUN_IMAGE.equals(mAction) && !isRepostCaiyun){//图片来源于彩云
                        showCaiyunDialog();
                    }else if(ACTION_DOWNLOAD_CAIYUN_IMAGE.equals(mAction) && isRepostCaiyun){
                        showRepostDialog();
                    }
                }
            }
        });
        
        // Only screens that are neither caiyunFlag nor ACTION_EDIT put mButton into the activity's
        // own right title slot through setRightButton; reposts and the other non-edit screens only
        // call requestWindowTitle.
        if (caiyunFlag == null && !mAction.equals(ACTION_EDIT)) {
            requestWindowTitle(false, mButton);
            // 非彩云并且非发送状态
            setRightButton(mButton);
        }else {
            
            if (isRepostCaiyun) {
                requestWindowTitle(false, mButton);
            }else {
                if (!isRepostCaiyun&&!mAction.equals(ACTION_EDIT)) {
                    requestWindowTitle(false, mButton);
                }
            }
        }
        mUri = getIntent().getStringExtra(EXTRA_URI);
        mUriThumbnail = getIntent().getStringExtra(EXTRA_URI_THUMBNAIL);

        // mUri and mBigImagePath start from the same extra; the download paths later overwrite
        // only mBigImagePath.
        mBigImagePath = getIntent().getStringExtra(EXTRA_URI);
        if (ACTION_SHOW.equals(mAction)) {
            mBigImagePath = mUri;
            // The conversation message id scopes the progress receiver to broadcasts for this
            // image.
            messageId = getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
            // The thumbnail shows at once while the full file is decoded off the UI thread. The
            // result is posted as what=1 with arg1=0, because the image view was already made
            // visible in onPreExecute.
            mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
                
                @Override
                protected void onPreExecute() {
                    mButton.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageBitmap(BitmapFactory.decodeFile(mUriThumbnail));
                    
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    // An empty path returns null, which handleMessage treats as failure: it shows
                    // a toast and finishes.
                    if (!TextUtils.isEmpty(mUri)) {
                        return ImageUtil.loadBitmap(new File(mUri));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=bitmap;
                    msg.arg1=0;
                    handler.sendMessage(msg);
                    // Restores the normal "more" icon whether or not decoding succeeded.
                    mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
                    
                }

            }.execute();
        } else if (ACTION_EDIT.equals(mAction)) {
            //发图界面加载图片
            mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

                // The image stays hidden during scaling; arg1=1 in onPostExecute tells
                // handleMessage to make it visible.
                @Override
                protected void onPreExecute() {
                    mButton.setEnabled(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    if (!TextUtils.isEmpty(mUri)) {
                        
                        // The extension is lowercased and both outputs share one millisecond stem.
                        // For example "a.JPG" yields "<millis><bigSuffix>.jpg" for the scaled copy
                        // and "<millis>.jpg" for the thumbnail, so the pair can be matched by
                        // name.
                        String ext = FileUtils2.getExtension(mUri);
                        if (!TextUtils.isEmpty(ext)) ext = ext.toLowerCase();
                        String filename = String.valueOf(System.currentTimeMillis());
                        //给压缩后的图片取名字
                        File fileCompressed = new File(
                                PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                                filename + PrinofenConfig.bigSuffix + "." + ext);
                        fileThumbnail = new File(
                                PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                                filename + "." + ext);
                        // getDimension returns pixels as a float; the cast truncates it to whole
                        // pixels for the square thumbnail's side.
                        int size = (int) ImageActivity.this.getResources().getDimension(
                                R.dimen.conversation_create_thumbnail_size);

                        // Both steps must succeed. && skips the thumbnail if scaling fails, and
                        // any failure returns null and leaves mEditedUri unset.
                        if (ImageUtil.scaleImageFile(new File(mUri),fileCompressed)
                                && ImageUtil.saveSquareThumbnail(fileCompressed, fileThumbnail,
                                        size)) {
                            mEditedUri = fileCompressed.getAbsolutePath();
                            return ImageUtil.loadBitmap(fileCompressed);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=bitmap;
                    msg.arg1=1;
                    handler.sendMessage(msg);
                }

            }.execute();

        } else if (ACTION_DOWNLOAD_CAIYUN_IMAGE.equals(mAction)){
            // Both branches keep the button unclickable until downloadImage2 finishes; the
            // non-repost branch also shows the hover icon meanwhile.
            if (isRepostCaiyun) {
                mButton.setClickable(false);
            }else{
                mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_hover);
                mButton.setClickable(false);
            }
            downloadImage2();
        }
        
        // what=1 carries a decoded bitmap (or null) from the SHOW and EDIT loaders; what=2, the
        // value of REPOST_CAIYUN_IMG, opens the repost dialog.
        handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap=(Bitmap) msg.obj;
                switch (msg.what) {
                    case 1:
                        if (msg.arg1==1) {
                            mImageView.setVisibility(View.VISIBLE);
                        }
                        // The button is re-enabled before the null check, but the failure branch
                        // finishes the activity anyway.
                        mButton.setEnabled(true);
                        mButton.setClickable(true);
                        if (bitmap != null) {
                            mImageView.setType(1);
                            mImageView.setImageBitmap(bitmap);
                            // Kept as bigBitmap so the screen holds a reference to the shown
                            // image.
                            bigBitmap=bitmap;
                            mButton.setEnabled(true);
                            
                            mProgressBar.setVisibility(View.GONE);
                            // The tap listener is wired only after a successful load, so taps
                            // before that do not toggle the bars.
                            mImageView.touchView.setOnClickListener(ImageActivity.this);
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            // A null bitmap means the file was missing or undecodable; the screen
                            // closes after a long toast.
                            DialogToasts.makeToastFromResource(ImageActivity.this, R.string.activity_image_show_failed,Toast.LENGTH_LONG).show();
                            finish();
                        }
                        break;
                    case 2:
                        showRepostDialog();
                        break;
                }
                super.handleMessage(msg);
            }
            
        };
    }
    
    @Override
    protected void onTitlRightPressed() {
        // rightView is set only by setRightButton, which onCreate calls for screens that are
        // neither caiyunFlag nor ACTION_EDIT.
        rightView.performClick();
    }

    /**
     * Replaces the right container's children with the non-null views given, each at wrap-content
     * size, and records the first child as rightView. A null array leaves the container and
     * rightView untouched.
     */
    private void setRightButton(View... views) {
        if (views != null) {
            mTitleViewRight.removeAllViews();
            for (View view : views) {
                if (view != null) {
                    mTitleViewRight.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (views.length == 1 && view instanceof ImageView) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleViewRight
                                .getLayoutParams();
                        if (params.rightMargin != 0) {
                            params.setMargins(params.leftMargin, params.topMargin,
                                    params.rightMargin, params.bottomMargin);
                        }
                    }
                }
            }
            rightView = mTitleViewRight.getChildAt(0);
        }
    }
    
    /**
     * Asks the message logic to download the full image for the conversation message id; the
     * callback hands a non-empty path to showBigPic. Otherwise it hides the loading views and
     * keeps the thumbnail path as mBigImagePath, so save and forward still work.
     */
    private void downloadImage() {
    	PrinofenLog.log("Time", System.currentTimeMillis() + "------1");
        messageId=getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID");
        // While waiting, the button is disabled and shows the download icon, and the thumbnail
        // fills the view.
        mButton.setEnabled(false);
        mButton.setBackgroundResource(R.drawable.download_g);
        mProgressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingPercentTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(BitmapFactory.decodeFile(mUriThumbnail));
        Intent intent = new Intent("cn.com.prinofen.logic.MessageLogic.ACTION_DOWNLOAD_IMAGE");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID"));
        sendAction(intent, new ActionCallback() {

            @Override
            public void callback(Intent intent) {
                mBigImagePath = intent
                        .getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                if (!TextUtils.isEmpty(mBigImagePath)) {
                    showBigPic();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingPercentTextView.setVisibility(View.GONE);
                    mBigImagePath = mUriThumbnail;
                }
            }
        });
    }

    /**
     * Download path. It first shows a placeholder, then the local thumbnail if one decodes. If the
     * full file already exists it is decoded directly; otherwise an info check by message id runs,
     * and on success a download is requested and the returned file is decoded. A failed check, or
     * a missing message id after a one-second delay, shows the reload dialog, whose OK runs this
     * method again.
     */
    private void downloadImage2() {
        // "-100" matches the receiver's default id; in this mode the receiver accepts every
        // broadcast regardless of id.
        messageId ="-100";
        String msgId = getIntent().getStringExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID");
        PrinofenLog.logDebug("jeff", "downloadImage2 ,msgId = " + msgId);
        mImageView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingPercentTextView.setVisibility(View.GONE);
        mImageView.setImageResource(R.drawable.image_default_icon);
        //下载之前先显示本地的缩略图
        if (!TextUtils.isEmpty(mUriThumbnail)) {
            // Only the file name of mUriThumbnail is kept and joined to the public message image
            // folder. For example "/x/y/123.jpg" becomes "<dir>/123.jpg", so a thumbnail moved
            // between folders is still found.
            Bitmap bitmap = BitmapFactory.decodeFile(PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath() + mUriThumbnail.substring(mUriThumbnail.lastIndexOf("/")));
            if(bitmap != null)
                mImageView.setImageBitmap(bitmap);
        }
        // An existing file at mBigImagePath means an earlier download finished, so the logic layer
        // is not contacted.
        File tempFile = new File(mBigImagePath);
        if (tempFile == null ||!tempFile.exists()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingPercentTextView.setVisibility(View.VISIBLE);
            Intent intent = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_CHECK_CAIYUN_INFO_BY_ID");
            intent.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
            // Without a message id there is nothing to query, so the reload prompt appears after
            // one second instead.
            if (!TextUtils.isEmpty(msgId)) {

                sendAction(intent, new ActionCallback() {

                    @Override
                    public void callback(Intent intent) {

                        // status code
                        int statue = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                        // Missing extras give status -1 and size 0, which both fall into the
                        // failure branch below.
                        mCaiyunImageDownloadUrl = intent
                                .getStringExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_URL");
                        bigImageSize = intent.getIntExtra(
                                "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE", 0);
                        PrinofenLog.log("kami","ACTION_CHECK_CAIYUN_INFO_BY_ID  status = " + statue + ",bigImageSize = " + bigImageSize);
                        // Any non-200 status or a zero size counts as failure; the else-if is the
                        // exact complement, so exactly one branch runs.
                        if (statue != 200 || bigImageSize == 0) {
                            showReloadDaiog();
                        } else if (statue == 200 && bigImageSize !=0) {
                            PrinofenLog.log("jeff", "downloadImage2 intent 1 action = " + intent.getAction());
                            // request success, then download the image
                            Intent in = new Intent("cn.com.prinofen.logic.CaiyunLogic.ACTION_DOWNLOAD");
                            // The download request carries the id, the URL, the size (-1 if that
                            // extra is absent) and the thumbnail path in the file-path extra.
                            in.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_CAIYUN_MSG_ID", msgId);
                            in.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_URL", mCaiyunImageDownloadUrl);
                            in.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE",
                                    intent.getIntExtra(
                                                    "cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_SIZE",
                                                    -1));
                            in.putExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_PATH", mUriThumbnail);
                            sendAction(in, new ActionCallback() {

                                        @Override
                                        public void callback(
                                                Intent in) {

                                            PrinofenLog.log("kami","downloadImage2 intent 2 action = "+ in.getAction());
                                            String path = in
                                                    .getStringExtra("cn.com.prinofen.logic.CaiyunLogic.EXTRA_DOWNLOAD_FILE_PATH");

                                            // The returned path is mapped through
                                            // small2bigImagePath before use; an empty result falls
                                            // back to the thumbnail path in the else branch.
                                            mBigImagePath = GetCaiyunInfo.small2bigImagePath(path);

                                            if (!TextUtils
                                                    .isEmpty(mBigImagePath)) {
                                                mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

                                                    @Override
                                                    protected Bitmap doInBackground(Void... params) {
                                                        return ImageUtil.loadBitmap(new File(mBigImagePath));
                                                    }

                                                    @Override
                                                    protected void onPostExecute(
                                                            Bitmap bitmap) {
                                                        // The button becomes clickable again before the null
                                                        // check, so the menu returns even when decoding
                                                        // fails.
                                                        mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
                                                        mButton.setClickable(true);

                                                        if (bitmap != null) {
                                                            PrinofenLog.log("jeff","downloadImage2 ....................");
                                                            mImageView.setType(2);
                                                            mImageView.setImageBitmap(bitmap);
                                                            mProgressBar.setVisibility(View.GONE);
                                                            loadingLayout.setVisibility(View.GONE);
                                                            loadingPercentTextView.setVisibility(View.GONE);

                                                            mDownloadBitmap = bitmap;
                                                            // For reposts, the send button is styled active and
                                                            // the repost prompt is requested once the bitmap is
                                                            // shown.
                                                            if (isRepostCaiyun) {
                                                                mButton.setClickable(true);
                                                                mButton.setBackgroundResource(R.drawable.button_confirm_bar_bg);
                                                                mButton.setTextColor(getResources().getColor(R.color.register_btn_text_pressed_color));
                                                                mHandler.sendEmptyMessage(REPOST_CAIYUN_IMG);
                                                            }
                                                        }else{
                                                            mProgressBar.setVisibility(View.GONE);
                                                            loadingLayout.setVisibility(View.GONE);
                                                            loadingPercentTextView.setVisibility(View.GONE);
                                                            // A failed decode leaves the thumbnail on screen and
                                                            // shows a short download-failed toast.
                                                            DialogToasts.makeToastFromResource(ImageActivity.this, R.string.textview_app_game_download_failed, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }.execute();
                                            } else {
                                                mProgressBar
                                                        .setVisibility(View.GONE);
                                                loadingLayout.setVisibility(View.GONE);
                                                loadingPercentTextView.setVisibility(View.GONE);
                                                // With no path from the download, the thumbnail path
                                                // stands in, so save and forward act on the
                                                // thumbnail.
                                                mBigImagePath = mUriThumbnail;
                                            }
                                        }
                                    });
                        }
                    }
                });
            }else{
                // The delay lets the screen finish showing the thumbnail before the reload prompt
                // opens.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        showReloadDaiog();
                        
                    }
                }, 1000);
            }
        }else { // 大图存在直接显示大图
            // The button is restyled before the bitmap check, so it becomes clickable even if
            // decoding fails; only a decoded bitmap triggers the repost prompt through handler.
            mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ImageUtil.loadBitmap(new File(mBigImagePath));
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (isRepostCaiyun) {
                        mButton.setBackgroundResource(R.drawable.button_confirm_bar_bg);
                        mButton.setPadding(20, 0, 20, 0);
                        mButton.setTextColor(getResources().getColor(R.color.register_btn_text_pressed_color));
                        mButton.setClickable(true);
                    } else {
                        mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
                        mButton.setClickable(true);
                    }
                    if (bitmap != null) {
                        PrinofenLog.log("jeff","downloadImage2 ....................");
                        mImageView.setType(2);
                        mImageView.setImageBitmap(bitmap);
                        mDownloadBitmap = bitmap;
                        if (isRepostCaiyun) {
                            mButton.setClickable(true);
                            handler.sendEmptyMessage(REPOST_CAIYUN_IMG);
                        }
                    }
                }
            }.execute();

        }
    }

    /**
     * Returns the image to the caller through setResult and finishes. With "original" unchecked it
     * returns mEditedUri immediately. With it checked, it compresses the source in the background
     * into a new "<millis><bigSuffix><jpgExt>" pair and returns that path, or null if any step
     * failed.
     */
    private void sendMessage() {
        final ProgressDialogF dialog = new ProgressDialogF(this);
        dialog.setMessage(R.string.progress_process_waiting);
        dialog.show();
        // The progress dialog is shown first in both branches; the unchecked branch dismisses it
        // at once because no work is needed.
        if (!isOriginal) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EDITED_URI, mEditedUri));
            if(dialog!=null&&dialog.isShowing()){
            	dialog.dismiss();
            }
            finish();
        }else{
            mAsyncTaskSend=new AsyncTask<Void, Void, String>() {

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                    dialog.setMessage(R.string.progress_process_waiting);
                    dialog.show();
                }
                @Override
                protected String doInBackground(Void... params) {
                   long startTime = System.currentTimeMillis();
                    String path = null;
                    if(!TextUtils.isEmpty(mUri)){
                        
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        File fileCompressed = new File(
                                PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                                timeStamp + PrinofenConfig.bigSuffix + PrinofenConfig.jpgExt);
                        File fileCompressedThumbnail = new File(
                                PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir),
                                timeStamp + PrinofenConfig.jpgExt);
                        //不需要截图:直接压缩,copy thumbnail文件
                        if(fileThumbnail.exists()){
                          // fileThumbnail comes from the ACTION_EDIT loader. When it exists it is
                          // copied under the new stem so the big file and thumbnail names pair up;
                          // otherwise it is regenerated from the compressed file.
                          if (ImageUtil.compressImageFile(new File(mUri), fileCompressed)&&
                                  FileUtils2.copyFile(fileThumbnail, fileCompressedThumbnail)) {
                              path = fileCompressed.getAbsolutePath();
                            }
                        }else{
                          //需要截图  
                            int size = (int) ImageActivity.this.getResources().getDimension(
                                    R.dimen.conversation_create_thumbnail_size);
                          if (ImageUtil.compressImageFile(new File(mUri), fileCompressed)&&
                                  ImageUtil.saveSquareThumbnail(fileCompressed, fileCompressedThumbnail,    
                                        size)) {
                                path = fileCompressed.getAbsolutePath();
                              }
                          
                        }
                    }
                    // Elapsed time is logged in whole seconds; integer division drops the
                    // remainder, so 2500 ms logs 2.
                    long endTime = System.currentTimeMillis();
                    long time = endTime - startTime;
                    PrinofenLog.log("PreViewImageActivity", ""+time/1000);
                    return path;
                }

                @Override
                protected void onPostExecute(String result) {
                    dialog.dismiss();
                    // The result may be null when compression failed; the caller receives
                    // RESULT_OK either way.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_EDITED_URI, result));
                    finish();
                    }
                
                
                }.execute();
        }
    }
    @Override
    protected void onResume() {
        // The receiver is registered only once. The field is never reset to null, so later resumes
        // skip registration and no duplicates are added.
        super.onResume();
        // 注册广播接收
        if (picPercentBroadcastReceiver == null) {
            registerLoadPicPercentReceiver();
        }
        if (DebugLog.DEBUG_ENABLED) {
            DebugLog.log("ImageActivity-->onResume");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播接收
        unregisterReceiver(picPercentBroadcastReceiver);
        if (DebugLog.DEBUG_ENABLED) {
            DebugLog.log("ImageActivity-->onDestroy");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    // 声明广播接收器
    public BroadcastReceiver picPercentBroadcastReceiver;
    // 声明过滤器
    public IntentFilter picPercentIntentFilter;

    // 注册广播接收
    protected void registerLoadPicPercentReceiver() {
        // pross holds the highest percent seen, so late or out-of-order progress broadcasts never
        // move the bar backwards.
        picPercentBroadcastReceiver = new BroadcastReceiver() {
            int pross;
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts without an id read as 0.
                long id=intent.getLongExtra("cn.com.prinofen.logic.sendpic.id", 0);
                PrinofenLog.logDebug("jeff","registerLoadPicPercentReceiver  id = "+ id+",messageId ="+messageId);
                if(messageId==null||messageId.equals("")){
                
                    messageId="-100";
                }
                // A broadcast is handled when its id equals this screen's message id, or always in
                // download mode. For example, messageId "-100" matches id -100.
                if (id==Integer.parseInt(messageId)||ACTION_DOWNLOAD_CAIYUN_IMAGE.equals(mAction)) {
                    if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT".equals(action)) {
                        // If a progress broadcast arrives while the loading views are hidden, they
                        // are shown again.
                        if(!mProgressBar.isShown()){
                            mProgressBar.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadingPercentTextView.setVisibility(View.VISIBLE);
                        }
                        long picIndex=intent.getLongExtra("cn.com.prinofen.logic.sendpicindex", 0);
                        long picMax=intent.getLongExtra("cn.com.prinofen.logic.sendpicmax", 0);
                        // picMax 0 is skipped to avoid dividing by zero. For example picIndex
                        // 51200 and picMax 204800 give 25 percent, and the label shows 50 and 200
                        // (sizes divided by 1024).
                        if (picMax>0) {
                            // The multiplication is done in long before the cast, so large byte
                            // counts don't overflow int.
                            int percent=(int) (picIndex*100/picMax);
                            if (percent>=pross) {
                                pross=percent;
                                mProgressBar.setProgress(pross);
                                loadingPercentTextView.setText(String.format(getResources().getString(R.string.activity_showhdportrait_download_progress),picIndex/1024,picMax/1024));
                            }
                        }
                        
                    } else if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED".equals(action)) {
                        // A failed download offers a retry through the reload dialog.
                        PrinofenLog.log("kami","LOAD_IMAGE_PERCENT_FAILED");
                        showReloadDaiog();
                    } else if ("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS".equals(action)) {
                        PrinofenLog.log("kami","LOAD_IMAGE_PERCENT_SUCCESS");
                        // A success broadcast carries the final path; an empty path leaves the
                        // current image in place.
                        mBigImagePath = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH");
                        if (!TextUtils.isEmpty(mBigImagePath)) {
                            showBigPic();
                        }
                    }
                }
            }
        };
        // The filter lists the three actions handled in onReceive; a new action must be added in
        // both places.
        picPercentIntentFilter = new IntentFilter("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT");
        picPercentIntentFilter.addAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_FAILED");
        picPercentIntentFilter.addAction("cn.com.prinofen.logic.BaseMessageLogic.LOAD_IMAGE_PERCENT_SUCCESS");
        // Registration goes through AppReceivers with this activity as context.
        AppReceivers.register(this, picPercentBroadcastReceiver,picPercentIntentFilter);
    }
    
    /**
     * Decodes mBigImagePath in the background. On success it shows the image at type 1, hides the
     * loading views, keeps the bitmap in bigBitmap and mDownloadBitmap, wires tap-to-toggle, and
     * for reposts asks handler for the repost dialog. A null bitmap only hides the loading views.
     * The button is made clickable before the decode starts.
     */
    public void showBigPic() {
        mButton.setClickable(true);
        mButton.setVisibility(View.VISIBLE);

        // Repost screens keep their "send" styling; other screens return to the "more" icon.
        if (!isRepostCaiyun)
            mButton.setBackgroundResource(R.drawable.contact_and_conversationlist_header_more_drawable);
        mAsyncTask = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return ImageUtil.loadBitmap(new File(mBigImagePath));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mImageView.setType(1);
                    mImageView.setImageBitmap(bitmap);
                    bigBitmap=bitmap;
                    mProgressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingPercentTextView.setVisibility(View.GONE);
                    
                    mDownloadBitmap = bitmap;
                    if (isRepostCaiyun) {
                        mButton.setClickable(true);
                        handler.sendEmptyMessage(REPOST_CAIYUN_IMG);
                    }
                    
                    mImageView.touchView.setOnClickListener(ImageActivity.this);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingPercentTextView.setVisibility(View.GONE);
                }
                PrinofenLog.log("Time", System.currentTimeMillis() + "------3");
            }
        }.execute();
        PrinofenLog.log("Time", System.currentTimeMillis() + "------2");
    }
    
    /**
     * Full-screen, focusable popup. The BitmapDrawable background is what lets a PopupWindow
     * respond to the back key; the full-screen backdrop click wired in setPopViewEvent handles
     * tap-to-dismiss.
     */
    private void createPoupWindow() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.dialog_popmenu_showmessageimg, null, true);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        setPopViewEvent(view);
    }

    /**
     * Wires the popup's forward item, save item and backdrop.
     */
    private void setPopViewEvent(ViewGroup view) {
        TextView transpond = (TextView) view.findViewById(R.id.tv_audio_chat);
        transpond.setEnabled(true);
        transpond.setClickable(true);
        transpond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent tspdIntent = new Intent(ImageActivity.this,
                        SelectContactsExpandActivity.class);
                // A messageId of "0" blocks forwarding with a toast. Any other value, including
                // null, sends mBigImagePath to the contact picker as text/plain with source 5,
                // closes the popup and finishes this screen.
                if (!"0".equals(messageId)) {
                    tspdIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/plain");
                    tspdIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", mBigImagePath);
                    tspdIntent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
                    startActivity(tspdIntent);
                    if (popupWindow != null)
                        PopupUtil.dismissIfShowing(popupWindow);
                    ImageActivity.this.finish();
                } else {
                    DialogToasts.makeToastFromResource(ImageActivity.this,R.string.activity_imageactivity_forward_message_fail,Toast.LENGTH_LONG).show();                    
                }
            }
        });
        TextView save = (TextView) view.findViewById(R.id.tv_save_to_local);
        save.setEnabled(true);
        save.setClickable(true);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving dismisses the popup itself at the end of saveImageToSD.
                saveImageToSD();
            }
        }); RelativeLayout popver = (RelativeLayout)view.findViewById(R.id.popwindow_layout);
        // The backdrop fills the popup, so a tap anywhere outside the menu items dismisses it.
        popver.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
    }
    /**
     * Copies an image into SAVE_PATH after the SD-card and free-space checks. If a load ran
     * (mAsyncTask set), the full file is copied on a background task; otherwise the thumbnail is
     * copied on the UI thread. An existing destination with the same name counts as saved. A new
     * copy is announced to the media scanner so galleries list it. The popup is dismissed at the
     * end in every case.
     */
    private void saveImageToSD() {
        
        if (NetworkUtil.isSdCardMounted()) {
            if (NetworkUtil.hasEnoughSpace()) {
                if(mAsyncTask != null){
                    // A null path skips the save without any toast.
                    if(mBigImagePath != null){
                        mSaveIamgeSyncTask = new AsyncTask<Void, Void, Boolean>() {

                            @Override
                            protected void onPreExecute() {
                            }
                            
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                boolean result = false;
                                File sourse = new File(mBigImagePath);
                                if (sourse.exists()) {
                                    File dest = new File(SAVE_PATH,sourse.getName());
                                    if(dest.exists()){
                                        result=true;
                                    }else{
                                        // The whole source file is read into memory and written in
                                        // one call; the result decides the toast.
                                        result=FileUtils2.writeBytes(dest, FileUtils2.readBytes(sourse));
                                        // The scan request makes the copied file appear in the
                                        // device gallery.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(dest));
                                        sendBroadcast(intent);
                                    }
                                }else{
                                    result = false;
                                }
                                return result;
                            }
    
                            @Override
                            protected void onPostExecute(Boolean result) {
                                if (result) {
                                    DialogToasts.makeToast(
                                            ImageActivity.this,
                                            ImageActivity.this.getString(R.string.toast_save_image_success),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    DialogToasts.makeToast(
                                            ImageActivity.this,
                                            ImageActivity.this.getString(R.string.toast_save_image_fail),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }.execute();
                    }
                }else{
                    // Thumbnail fallback when no load task ran; a missing thumbnail file produces
                    // no toast.
                    File sourse = new File(mUriThumbnail);
                    if(sourse.exists()){
                        File dest=new File(SAVE_PATH,sourse.getName());
                        if (dest.exists()) {
                            DialogToasts.makeToast(ImageActivity.this,getString(R.string.toast_save_image_success),Toast.LENGTH_LONG).show();
                        }else{
                            if(FileUtils2.writeBytes(dest,FileUtils2.readBytes(sourse))){
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(dest));
                                sendBroadcast(intent);
                                DialogToasts.makeToast(ImageActivity.this,getString(R.string.toast_save_image_success),Toast.LENGTH_LONG).show();
                            } else {
                                DialogToasts.makeToast(ImageActivity.this,getString(R.string.toast_save_image_fail),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            } else {
                // The space and SD-card checks fail fast with their own toasts before any copy is
                // attempted.
                DialogToasts.makeToast(this,getString(R.string.toast_space_not_enough),Toast.LENGTH_LONG).show();
            }
        } else {
            DialogToasts.makeToast(this,getString(R.string.toast_nosdcard_image_error_alert), Toast.LENGTH_LONG).show();
        }
        if (popupWindow != null) PopupUtil.dismissIfShowing(popupWindow);
    }
    @Override
    public void onBackPressed() {
        // All three tasks are cancelled with interruption, so none of them posts to a finishing
        // activity.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        if (mSaveIamgeSyncTask != null) {
            mSaveIamgeSyncTask.cancel(true);
            mSaveIamgeSyncTask = null;
        }
        if (mAsyncTaskSend != null) {
            mAsyncTaskSend.cancel(true);
            mAsyncTaskSend = null;
        }
        if(mDownloadBitmap != null){
            mDownloadBitmap = null;
        }
        // Edit and repost callers receive RESULT_CANCELED, which lets them tell a back press from
        // a send or repost.
        if (ACTION_EDIT.equals(mAction) || isRepostCaiyun) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }
    @Override
    protected void onTitleBackPressed() {
        super.onTitleBackPressed();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back while the reload dialog is showing hides the loading views first; default key
    	// handling then runs.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		if(dialog_reload!=null&&dialog_reload.isShowing()){
    			mProgressBar.setVisibility(View.GONE);
    			loadingLayout.setVisibility(View.GONE);
    			loadingPercentTextView.setVisibility(View.GONE);
    		}
    	}
    	return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onClick(View v) {
		// Shared by the "original" row and, after a successful load, the zoom view's touch layer.
		switch(v.getId()){
		case R.id.layout_original:
			// The row toggles the checkbox, and its change listener also sets isOriginal, so both
			// paths agree.
			original.toggle();
			isOriginal=original.isChecked();
			break;
		default:
			
			// Any other view toggles the title bar, and in edit mode also the bottom bar, to
			// switch between full-screen and framed viewing.
			if(mTitleView.isShown()){
			    mTitleView.setVisibility(View.GONE);
            }else{
                mTitleView.setVisibility(View.VISIBLE);
            }
			if(ACTION_EDIT.equals(getIntent().getAction())){
    			if(layoutImageBottom.isShown()){
    			    layoutImageBottom.setVisibility(View.GONE);
    	        }else{
    	            layoutImageBottom.setVisibility(View.VISIBLE);
    	        }
			}
			break;
		}
		
	}
	/**
	 * 图片加载失败后，提示用户重新加载
	 */
	public void showReloadDaiog(){
		// The dialog is built once and reused. OK reruns downloadImage2 from the start, Cancel
		// only hides the loading views, and touches outside do not dismiss it.
		if(dialog_reload==null){
			dialog_reload=new AlertDialogF.AlertDialogBuilder(this).setMessage(getString(R.string.pic_reload))
					.setTitle(R.string.public_dialog_title)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadImage2();
						}
					})
					.setNegativeButton(R.string.dialog_cantel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProgressBar.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.GONE);
							loadingPercentTextView.setVisibility(View.GONE);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
					.create();
			dialog_reload.setCanceledOnTouchOutside(false);
		}
		
		dialog_reload.show();
	}
	
	/**
	 * Builds the repost confirmation once, only when reposting. The display name comes from
	 * EXTRA_CAIYUN_REPOST_NAME when present; otherwise from contacts for type 2 (repostTarget
	 * parsed as an int), from the DGroup table for 3, or from the PGroup table for 4. Type 6
	 * leaves the name null.
	 */
	private void showRepostDialog(){
        if(isRepostCaiyun&&dialog_repost==null){
          String nameFromIntent = getIntent().getStringExtra("EXTRA_CAIYUN_REPOST_NAME");
          if (!TextUtils.isEmpty(nameFromIntent)) {
              repostDisplayName = nameFromIntent;
          }else {
              if (typeOfActivity==2) {
                repostDisplayName=NetworkUtil.getContactName(ImageActivity.this, Integer.parseInt(repostTarget));
            } else if(typeOfActivity==3){
                repostDisplayName=getDGName(repostTarget);
            } else if(typeOfActivity==4){
                repostDisplayName=getPGName(repostTarget);
            }
          }
            AlertDialogF.AlertDialogBuilder builder=new AlertDialogF.AlertDialogBuilder(ImageActivity.this);
            builder.setTitle(R.string.public_dialog_title);
            builder.setMessage(getString(R.string.dialog_forward_caiyun_image_tip, repostDisplayName));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For every type except one-to-one, OK broadcasts the forward-finish action,
                    // sets RESULT_OK and dismisses the dialog. Every type then opens the matching
                    // conversation with the target, finishes, and sends the forward.
                    if (typeOfActivity!=2) {
                        Intent intent=new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        dialog_repost.dismiss();
                    }
                    Intent startIntent=new Intent();
                    // Each case picks the conversation screen for its type; type 2 also passes the
                    // display name as the conversation title.
                    switch (typeOfActivity) {
                        //个人1对1会话
                        case 2:
                            startIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE", repostDisplayName);
                            startIntent.setClass(ImageActivity.this, ConversationActivity.class);
                            break;

                        case 3:
                            startIntent.setClass(ImageActivity.this, DGroupConversationActivity.class);
                            break;
                            
                        case 4:
                            startIntent.setClass(ImageActivity.this, PGroupConversationActivity.class);
                            break;
                            
                        case 6:
                            startIntent.setClass(ImageActivity.this, MyDeviceConversationActivity.class);
                            break;
                    }
                    startIntent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(repostTarget));
                    startActivity(startIntent);
                    finish();
                    // finish() only schedules the activity's end, so the forward is still sent
                    // after it.
                    ImageActivity.this.ForwardMsg(mUriThumbnail,mCaiyunImageDownloadUrl);
                }
            });
            // A null listener means Cancel just closes the dialog and keeps the screen open.
            builder.setNegativeButton(android.R.string.cancel,null);
            dialog_repost=builder.create();
        }
        dialog_repost.show();

	}
    /**
     * List dialog built once. Item 0 broadcasts the forward-finish action and opens the contact
     * picker with the forward intent from getTranspondIntent; item 1 saves to the SD card.
     */
    private void showCaiyunDialog() {

        if (dialog_caiyunshow == null) {
                String[] items = { getString(R.string.activity_imageactivity_forward_message),
                        getString(R.string.activity_imageactivity_save_image_tolocalpath) };
                AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(
                        this);
                builder.setTitle(getString(R.string.dialog_title_alert));
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case 0:
                            BehaviorTally.recordTrace(160070118);
                            Intent intent=new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH");
                            sendBroadcast(intent);
                            // The picker intent is built at tap time, so it uses the current
                            // mBigImagePath and bigImageSize.
                            startActivity(getTranspondIntent(mUriThumbnail,mCaiyunImageDownloadUrl));
                            dialog.dismiss();
                            break;
                        case 1:
                            BehaviorTally.recordTrace(160070119);
                            saveImageToSD();
                            break;
                        case 2:
                            dialog.dismiss();
                            break;
                        }
                    }
                });
                dialog_caiyunshow = builder.create();
            }
            dialog_caiyunshow.show();

    }
    
    /**
     * Builds and sends a picture-message intent for the given action and target. The upload type
     * extra is fixed to "IMG", while uploadType goes into the SP extra and the sender's nickname
     * and URI come from Account2.
     */
    protected void sendPrinofenPicMessage(String action, String formatContent,String contentType, String target, String sid, String uploadType,String event) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",target);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_TYPE", "IMG");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_UPLOAD_SP",uploadType);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID",sid);
        intent.putExtra("CONVERSATION_TARGET_URI", target);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT", event);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME", Account2.getNickName());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", contentType);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT", formatContent);
        sendAction(intent);
    }
    /**
     * Builds the contact-picker intent for forwarding the image. The file is mBigImagePath, or the
     * path derived from the thumbnail when that is null; its MD5, bigImageSize and bare file name
     * fill an IMG object built by buildObjectWithAttrs. The intent asks for a resend and passes
     * the foward_from_caiyun flag on unchanged.
     */
    private Intent getTranspondIntent(String mUriThumbnail,String target) {
        Intent intent = new Intent(this, SelectContactsExpandActivity.class);
        String path =(this.mBigImagePath!=null)?mBigImagePath:GetCaiyunInfo.small2bigImagePath(mUriThumbnail);
        // The MD5 is computed on the calling UI thread by reading the whole file.
        String md5 = Md5Util.computeFileMd5(new File(path));
        String size = String.valueOf(bigImageSize);
        // Keeps only the text after the last "/"; for example "/d/img/abc.jpg" gives "abc.jpg".
        String uploadSp = path.substring(path.lastIndexOf("/") + 1, path.length());
        
        String formatContent = MessageObjectUtil.buildObjectWithAttrs(
                "IMG",md5,null,uploadSp,size,null,
                null, getString(R.string.send_pic_default),null,null,
                null, null,null,null,null);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",mBigImagePath);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",formatContent);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",2);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/pic");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", mBigImagePath);
        intent.putExtra("cn.com.prinofen.activity.SelectContactsActivity.EXTRA_SOURCE", 5);
        // The caller's forward flag is copied through so the picker sees the same source marker.
        boolean isFromCaiyun = getIntent().getBooleanExtra("foward_from_caiyun", false);
        intent.putExtra("foward_from_caiyun", isFromCaiyun);
        intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND",true);
        return intent;
    }

    /**
     * Uses the same IMG attributes as getTranspondIntent, but sends straight to repostTarget
     * without the picker, with the resolved path as content and no resend.
     */
    private void ForwardMsg(String mUriThumbnail,String target) {
        final Intent intent = new Intent();
        String path =(this.mBigImagePath!=null)?mBigImagePath:GetCaiyunInfo.small2bigImagePath(mUriThumbnail);
        String md5 = Md5Util.computeFileMd5(new File(path));
        String size = String.valueOf(bigImageSize);
        String uploadSp = path.substring(path.lastIndexOf("/") + 1, path.length());
        
        String formatContent = MessageObjectUtil.buildObjectWithAttrs(
                "IMG",md5,null,uploadSp,size,null,
                null, getString(R.string.send_pic_default),null,null,
                null, null,null,null,null);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT",path);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_FORMAT_CONTENT",formatContent);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.MESSAGE_CONTENT_TYPE",2);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONTENT_TYPE", "text/pic");
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_IMAGE_PATH", mBigImagePath);
        intent.putExtra("cn.com.prinofen.logic.IS_NEED_RESEND",false);
        transpondPrinofenMessage(intent, repostTarget, null, null);
      
    }
    /**
     * Picks the action and event by typeOfActivity and resolves the target URI. Type 2 starts from
     * EXTRA_SID and takes the contact row's uri for user_id repostTarget when found; 3 and 4 use
     * targetUri; 6 targets the user's own account and marks a send to device. The SID is then
     * derived from the resolved URI, sender fields are added, and sendAction dispatches the
     * intent.
     */
    private void transpondPrinofenMessage(Intent intent, String targetUri,
            String displayName, String source) {
        String action = null;
        String event = null;
        String targetuir = null;
        if (typeOfActivity == 2) {
            action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
            event = "ForceOfflineMsg";
            targetuir = NetworkUtil.getUriFromSid(getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
            Cursor cursor = null;
            try {
                cursor = ImageActivity.this.getContentResolver().query(ProviderUris.contactUri,
                new String[]{"contact_status","sms_online_status","carrier","mobile_no","uri"},
                "user_id = ? ", new String[]{repostTarget},null);
                // Only the first matching contact row is used; with no row, the URI derived from
                // the SID extra is kept.
                if(cursor!=null&&cursor.moveToFirst()){
                    targetuir=cursor.getString(cursor.getColumnIndex("uri"));
                }
            } catch (Exception e) {
                // A failed query is printed and ignored, leaving the fallback URI in place.
                e.printStackTrace();
            }finally{
                if(cursor!=null){
                    cursor.close();
                }
            }
        } else if (typeOfActivity == 3) {
            action = "cn.com.prinofen.logic.GroupLogic.ACTION_DG_SENDMESSAGE";
            event = "DGMessage";
            targetuir = targetUri;
        } else if (typeOfActivity == 4) {
            action = "cn.com.prinofen.logic.PGroupLogic.ACTION_PG_SENDMESSAGE";
            event = "PGMsg";
            targetuir = targetUri;
        } else if (typeOfActivity == 6) {
            action = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";
            event = "SendOneselfMsg";
            targetuir = Account2.getUri();
            intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.IS_SEND_FILE_TO_DEVICE",true);
        }
        // For a type outside 2, 3, 4 and 6 the action stays null.
        intent.setAction(action);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", targetUri);
        intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID", NetworkUtil.getSidFromUri(targetuir));
        intent.putExtra("CONVERSATION_TARGET_URI", targetuir);
        intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET_NAME", repostDisplayName);
        intent.putExtra("CONVERSATION_MESSAGE_EVENT",event);
        intent.putExtra("CONVERSATION_SENDER_NICKNAME",Account2.getNickName());
        intent.putExtra("CONVERSATION_SOURCE", Account2.getUri());
        // send message
        sendAction(intent);
    }
    /**
     * Looks up a DGroup by group_uri. It returns the group name, the uri itself when the name is
     * empty, or null when there is no row or the query throws.
     */
    private String getDGName(String uri){
        Cursor cursor = null;
        String name = null;
        try {
            cursor = getContentResolver().query(ProviderUris.dgroupUri, null,
                "group_uri=?",new String[]{uri},null);
            if(cursor!=null&&cursor.moveToFirst()){
                name = cursor.getString(cursor.getColumnIndex("group_name"));
                name = TextUtils.isEmpty(name)?cursor.getString(cursor.getColumnIndex("group_uri")):name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return name;
    }
    /**
     * Looks up a PGroup by uri. It returns its name, the uri itself when the name is empty, or
     * null when there is no row or the query throws.
     */
    private String  getPGName(String uri){
        Cursor cursor = null;
        String name = null;
        try {
            cursor = getContentResolver().query(ProviderUris.pgGroupUri, null,
                "uri=?",new String[]{uri},null);
            if(cursor!=null&&cursor.moveToFirst()){
                name = cursor.getString(cursor.getColumnIndex("name"));
                name = TextUtils.isEmpty(name)?cursor.getString(cursor.getColumnIndex("uri")):name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return name;
    }

}
