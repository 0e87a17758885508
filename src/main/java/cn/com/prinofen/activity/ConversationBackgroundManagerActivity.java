/*
 * Lets the user choose a background image either for one conversation or, when the session id is
 * "-1", for the whole conversation list. On creation it builds the header and a three-column grid,
 * starts the shared image downloader, asks for a fresh background catalogue through sendAction,
 * and then fills the grid from the content provider cursor. An album choice goes through the
 * system picker, then a crop activity that writes to a hashed path, and is then saved through the
 * shared background store; finished grid downloads call the same refresh step. In session mode a
 * saved change closes the screen and reopens the launching conversation activity, while in global
 * mode the header preview slides to the new image.
 */
package cn.com.prinofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.adapter.ConversationBackgroundManagerAdapter;
import cn.com.prinofen.bean.ConversationBackgroundResponse;
import cn.com.prinofen.common.biz.extras.ConversationExtras;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.logic.ConversationBackgroundLogic;
import cn.com.prinofen.model.ConversationBgBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.FilePathResolver;
import cn.com.prinofen.util.image.BitmapMemoryCache;
import cn.com.prinofen.util.image.ImageDownloaderHolder;
import cn.com.prinofen.util.EventLogger;
import cn.com.prinofen.util.ConversationBackgroundStore;
import cn.com.prinofen.util.ConversationBgCache;
import cn.com.prinofen.util.DensityUtil;
import cn.com.prinofen.text.Md5Util;

import com.garvodor.abslistview.view.GroupGridView;

import java.io.File;

/**
 * 会话列表背景设置
 */
public class ConversationBackgroundManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ConversationBackgroundManagerActivity";
    public static final String CONVERSATION_BACKGROUND_IMAGE_DOWNLOAD_NAME = "CONVERSATION_BACKGROUND";
    private static final String IMAGE_TYPE = "image/*";
    /**
     * Request codes that onActivityResult uses to tell a picker result from a crop result.
     */
    private static final int SELECT_IMAGE_REQUEST = 0;
    private static final int CROP_IMAGE_REQUEST = 1;
    /**
     * Shared store of per-session and global background records, taken from the application in
     * initData and read or written by every save and refresh path here.
     */
    private ConversationBgCache mConversationBgSetUtil;
    /**
     * Trimmed session id from the launching intent; "-1" selects global mode.
     */
    private String mSessionId;
    private ConversationBackgroundManagerAdapter mAdapter;
    private View mBtnSelectImg;
    private GroupGridView mGvImgs;
    private ImageView mIvCurrentBg;
    private ImageView mIvCurrentBgAnimation;
    private ViewGroup mLayoutCurrentBg;
    /**
     * Crop target file, set in cropImageUri before the crop activity starts and read back when its
     * result arrives, so it must outlive the round trip.
     */
    private String mCropImgDstPath;
    /**
     * Built once in initViews; shown in global mode when per-session backgrounds already exist,
     * and its positive button applies the path stored as a tag on mIvCurrentBg.
     */
    private Dialog mDialog;
    /**
     * Set after a picker or crop result so the following onResume does not reload the header
     * preview over the pending choice.
     */
    private boolean mReturnFromCropThumbUI;
    /**
     * 是否是全局
     */
    private boolean mGlobal;
    /**
     * The most recent animation listener; older listeners compare themselves with this field and
     * ignore their callbacks once they have been replaced.
     */
    Animation.AnimationListener mAnimationListener;
    private ConversationBackgroundStore mConversationBackgroundUtil;
    /**
     * 用于记录用户有无设置会话背景操作的flag，
     * 如果用户没设置，直接退出，就不修改会话列表的背景
     */
    private boolean mSet;
    /**
     * Last record read for mSessionId, or null when none is stored; its _id is reused when the
     * same session is saved again.
     */
    private ConversationBgBean mConversationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.DEBUG_ENABLED)
            DebugLog.log("ConversationBackgroundManagerActivity-->onCreate");
        setContentView(R.layout.activity_conversation_background_manager);
        setTitleBar();
        // findViews must run first because initViews uses the grid and header views, and initViews
        // must create mAdapter before initData configures it.
        findViews();
        initViews();
        setListener();
        // Paired with stopDownload2() when the album opens and in finish().
        ImageDownloaderHolder.getDownloader().startDownload2();
        initData();
        // Placed after initData because it needs the resolved session id.
        EventLogger.logCategoryEvent(mSessionId);
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            // Detaches the provider cursor from searchConversationBackgroundsByDB before the
            // adapter is dropped.
            mAdapter.changeCursor(null);
        }
        mAdapter = null;
        BitmapMemoryCache.getInstance().clear();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Hides an overlay left over from an animation that was interrupted when the screen went
        // to the background.
        mIvCurrentBgAnimation.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        // onActivityResult runs before onResume, so this consumes the flag it set; otherwise the
        // header is refreshed, which is also the only place mGlobal is assigned.
        if (mReturnFromCropThumbUI) {
            mReturnFromCropThumbUI = false;
        } else {
            setCurrentConversationBj(mSessionId);
        }
        super.onResume();
    }

    private void initData() {
        mConversationBgSetUtil = mApp.resolverWrapper;
        mConversationBackgroundUtil = new ConversationBackgroundStore(getApplicationContext());
        mSessionId = this.getIntent().getStringExtra(ConversationExtras.CONVERSATION_BACKGROUND_SESSION_ID);
        // Example: a null or "  " extra becomes "-1" (global), while " 42 " becomes "42".
        if (mSessionId != null) {
            mSessionId = mSessionId.trim();
        }
        if (TextUtils.isEmpty(mSessionId)) {
            mSessionId = "-1";
        }
        mAdapter.setConversationBgSetUtilAndSessionId(mConversationBgSetUtil, mSessionId);
        searchConversationBackgroundsByInternet();
    }

    private void setCurrentConversationBj(String sessionId) {
        // Session mode hides the header preview. Global mode shows the stored thumbnail, or the
        // default background color when getThumbPath finds no usable file.
        mGlobal = "-1".equals(sessionId);
        if (!mGlobal) {
            mLayoutCurrentBg.setVisibility(View.GONE);
        } else {
            mConversationBean = mConversationBgSetUtil.getSessionBackground(sessionId);
            String thumbPath = getThumbPath(mConversationBean);
            if (TextUtils.isEmpty(thumbPath)) {
                int color = getResources().getColor(R.color.conversation_bg);
                mIvCurrentBg.setImageDrawable(new ColorDrawable(color));
            } else {
                mIvCurrentBg.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
            }

        }
    }


    /**
     * 查询最新的会话列表背景图信息
     */
    private void searchConversationBackgroundsByInternet() {
        // Offline, the cached catalogue rows are shown at once together with a hint. Online, the
        // grid is filled only after the search action calls back.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            searchConversationBackgroundsByDB();
            DialogToasts.makeToastFromResource(getApplicationContext(), R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialogF progressDialogF = new ProgressDialogF(this);
            progressDialogF.setMessage(R.string.progress_dispose_hint_waiting);
            progressDialogF.show();
            Intent i = new Intent(ConversationBackgroundLogic.ACTION_SEARCH_CONVERSATION_BACKGROUND);
            sendAction(i, new ActionCallback() {
                @Override
                public void callback(final Intent intent) {
                    PrinofenLog.debug(ConversationBackgroundManagerActivity.class.getSimpleName(), "thread:" + Thread.currentThread());
                    progressDialogF.dismiss();
                    int statusCode = intent.getIntExtra(ConversationExtras.STATUS_CODE_EXTRA, -1);
                    // The grid is reloaded from the database on every outcome, so cached rows
                    // still appear after a failed request.
                    searchConversationBackgroundsByDB();
                    // 200 and 304 count as success. Any other code, including -1 when the extra is
                    // missing, shows a toast chosen by the connectivity at the time of the
                    // callback.
                    switch (statusCode) {
                        case 200:
                        case 304:
                            break;
                        default:

                            boolean i = NetworkUtil.isNetworkAvailable(getApplicationContext());
                            if (i) {//如果有网
                                DialogToasts.makeToast(getApplicationContext(), "获取会话背景失败", Toast.LENGTH_LONG).show();
                            } else {
                                DialogToasts.makeToastFromResource(getApplicationContext(), R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
                            }
                            PrinofenLog.error(TAG, "获取聊天背景失败 " + "错误码:" + statusCode + "  是否有网络：" + (i ? "有" : "无"));
                            break;
                    }
                }
            });
        }
    }


    /**
     * 从数据库中查询会话列表背景图信息
     */
    private void searchConversationBackgroundsByDB() {
        // Reads every catalogue row with no projection, filter or sort order; the adapter takes
        // over the cursor.
        Cursor query = getContentResolver().query(ProviderUris.conversationBgUri, null, null, null, null);
        mAdapter.changeCursor(query);
    }


    private void setListener() {
        mIvCurrentBg.setOnClickListener(this);
        mBtnSelectImg.setOnClickListener(this);
        mGvImgs.getViewTreeObserver();
        // Ties thumbnail loading to the scroll state: loading stops when a drag begins and resumes
        // once the list is idle.
        mGvImgs.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {//滚动状态为空闲
                    mAdapter.startLoadImage();
                } else if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {//滚动状态为拖动
                    mAdapter.stopLoadImage();
                }
            }//当且仅当两种状态下，分别调用startLoadImage函数和stopLoadImage函数，其他状态不调用

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    private void initViews() {
        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
        // Confirmation for global mode; the positive button saves the cropped path that
        // handleFromCropImageUIData stored as a tag.
        builder.setTitle(getString(R.string.public_dialog_title)).setMessage(R.string.activity_conversation_background_manager_set_bg_hint).setPositiveButton(R.string.dialog_btn_set_conversation_bg_hint, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                String tag = (String) mIvCurrentBg.getTag(R.id.tag_conversation_bg_id_image);
                updateConversationBg(tag);
            }
        }).setNegativeButton(android.R.string.cancel, null);
        mDialog = builder.create();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Splits the screen width into three square cells after 28dp of margins and two gaps.
        // Example: 1080px wide, 28dp = 84px at density 3, 10px spacing gives (1080 - 84 - 20) / 3
        // = 325px.
        int itemWidth = (dm.widthPixels - DensityUtil.dip2px(getApplicationContext(), 28f) - mGvImgs.getChildViewSpacing() * 2) / 3;
        int itemHeight = itemWidth;
        mAdapter = new ConversationBackgroundManagerAdapter(this, null, true);
        mAdapter.setItemHeight(itemHeight);
        // A finished grid download refreshes the state and animates the header in the same way as
        // a saved album image.
        mAdapter.setDownLoadCompleteCallback(new ConversationBackgroundManagerAdapter.DownloadCompleteCallback() {
            @Override
            public void onCallback() {
                startSetConversationBgAnimation();

            }
        });
        // The header carries the current preview and the select button and scrolls with the grid.
        mGvImgs.addHeaderView(mHeadView);
        mGvImgs.setAdapter(mAdapter);
    }


    private void findViews() {
        // The header is inflated without a parent, and its child views are looked up inside it;
        // only the grid is part of the activity layout.
        mHeadView = getLayoutInflater().inflate(R.layout.headview_conversation_background_manager, null);
        mLayoutCurrentBg = (ViewGroup) mHeadView.findViewById(R.id.layout_current_conversation_bg);
        mIvCurrentBg = (ImageView) mHeadView.findViewById(R.id.iv_current_conversation_bg);
        mIvCurrentBgAnimation = (ImageView) mHeadView.findViewById(R.id.iv_current_conversation_bg_animation);
        mBtnSelectImg = mHeadView.findViewById(R.id.btn_select_conversation_img);
        mGvImgs = (GroupGridView) findViewById(R.id.gv_conversation_backgrounds);
    }

    private void setTitleBar() {
        setTitle(R.string.activity_conversation_background_manager_title);
    }

    private View mHeadView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restarts the downloader that onClick stopped before opening the picker.
        ImageDownloaderHolder.getDownloader().startDownload2();
        // A cancelled picker or crop is logged as a failed album event, even when no data comes
        // back.
        if (SELECT_IMAGE_REQUEST == requestCode || CROP_IMAGE_REQUEST == requestCode) {
            boolean flag = RESULT_OK == resultCode;
            if (!flag) {// 相册
                EventLogger.logEventWithType(mSessionId, EventLogger.EventType.PHOTO_ALBUM, false);
            }
        }
        // A result without data is otherwise ignored.
        if (null == data)
            return;
        // A picker result leads on to cropping; a crop result is applied. Both set the flag so the
        // next onResume keeps the header as it is.
        if (isFromSystemPhotoAlbumUI(requestCode, resultCode)) {
            mReturnFromCropThumbUI = true;
            handleFromSystemPhotoAlbumUIData(data);
        } else if (isFromCropImageUI(requestCode, resultCode)) {
            handleFromCropImageUIData(data);
            mReturnFromCropThumbUI = true;
        }
    }

    @Override
    public void finish() {
        // In session mode after a change, a broadcast is sent and the activity named in the launch
        // extras is started again with the same extras; a missing or unknown name throws from
        // getStartConversationActivityClass.
        mAdapter.finish();
        ImageDownloaderHolder.getDownloader().stopDownload2();
        if (!mGlobal && mSet) {
            sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_FORWARD_ACTIVITYS_FINISH_INFO_SETTING"));
            Class<?> startConversationActivityClass = getStartConversationActivityClass();
            Intent intent = new Intent(this, startConversationActivityClass);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        super.finish();
    }

    /***
     * 处理自系统图片库裁切后的图片
     * @param data  intent数据
     */
    private void handleFromCropImageUIData(Intent data) {
        // The local copy shadows the field. Nothing happens unless the crop activity actually
        // created the target file.
        String mCropImgDstPath = this.mCropImgDstPath;
        if (!TextUtils.isEmpty(mCropImgDstPath) && new File(mCropImgDstPath).exists()) {
            mIvCurrentBg.setTag(R.id.tag_conversation_bg_id_image, mCropImgDstPath);
            // In global mode with existing per-session backgrounds, the user must confirm first;
            // otherwise the image is applied directly.
            if (mGlobal && mConversationBgSetUtil.hasSessionBackgrounds()) {
                mDialog.show();
            } else {
                updateConversationBg(mCropImgDstPath);
            }
        }
    }

    /**
     * 处理系统图片库返回数据
     *
     * @param data intent数据
     */
    private void handleFromSystemPhotoAlbumUIData(Intent data) {
        // Resolves the picked content URI to a file path; if no path can be found, the pick is
        // silently dropped.
        String filePath = FilePathResolver.getDocumentFilePath(getApplicationContext(), data.getData());
        if (!TextUtils.isEmpty(filePath)) {
            cropImageUri(Uri.fromFile(new java.io.File(filePath)));
        }
    }

    /**
     * 修改背景图信息
     */
    private void updateConversationBg(String imgPath) {
        // bgType 0 marks a local image path, which is how getThumbPath and onClick read it.
        ConversationBgBean c = new ConversationBgBean();
        c.bgPath = imgPath;
        c.sessionId = mSessionId;
        c.bgType = 0;
        c.isGLOBAL = mGlobal;
        // Only a session-mode record that belongs to this session passes its _id on, so the save
        // refers to the stored record.
        if (mConversationBean != null && !mGlobal && mSessionId.equals(mConversationBean.sessionId)) {
            c._id = mConversationBean._id;
        }
        if (mGlobal) {
            mConversationBgSetUtil.saveGlobalBackground(c);
        } else {
            mConversationBgSetUtil.saveSessionBackground(c);
        }
        EventLogger.logEventWithType(mSessionId, EventLogger.EventType.PHOTO_ALBUM, true);
        startSetConversationBgAnimation();

    }

    /**
     * 开始设置会话背景动画
     */
    private void startSetConversationBgAnimation() {
        // mSet tells finish that the user changed something.
        mSet = true;
        ConversationBgBean old = mConversationBean;
        // Re-reads the stored record; the reference comparison below animates whenever the new
        // record is a different object or only one side is null.
        mConversationBean = mConversationBgSetUtil.getSessionBackground(mSessionId);

        mAdapter.setConversationBgSetUtilAndSessionId(mConversationBgSetUtil, mSessionId);
        mAdapter.notifyDataSetChanged();
        // Session mode needs no preview and closes immediately.
        if (!mGlobal) {
            finish();
        } else {
            ConversationBgBean now = mConversationBean;
            if (old != now) {
                if (now == null) {
                    mIvCurrentBgAnimation.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.conversation_bg)));
                }
                String thumbPath = getThumbPath(now);
                if (TextUtils.isEmpty(thumbPath)) {
                    int color = getResources().getColor(R.color.conversation_bg);
                    mIvCurrentBgAnimation.setImageDrawable(new ColorDrawable(color));
                } else {
                    mIvCurrentBgAnimation.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_conversation_bg_translate_animation);
                // Each run installs a new listener before it starts; a replaced run fails
                // checkInstance, so it cannot hide the overlay or swap images for the newer one.
                mAnimationListener = new Animation.AnimationListener() {
                    private boolean checkInstance() {
                        return ConversationBackgroundManagerActivity.this.mAnimationListener == this;
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (checkInstance()) {
                            mIvCurrentBgAnimation.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Moves the overlay's drawable onto the main preview and hides the
                        // overlay, so the change stays visible after the animation.
                        if (checkInstance()) {
                            Drawable drawable = mIvCurrentBgAnimation.getDrawable();
                            mIvCurrentBgAnimation.setImageBitmap(null);
                            mIvCurrentBg.setImageDrawable(drawable);
                            mIvCurrentBgAnimation.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                loadAnimation.setAnimationListener(mAnimationListener);
                // Cancels any running slide before the new one starts.
                mIvCurrentBgAnimation.clearAnimation();
                mIvCurrentBgAnimation.startAnimation(loadAnimation);
            }
        }
    }

    /**
     * Returns null unless bgPath is a file of at least 100 bytes. Type 0 uses bgPath itself; other
     * types look up the theme and need its cached thumbnail in the public thumbnail directory to
     * be over 100 bytes. Example: a 50-byte bgPath gives null, so callers show the default color.
     */
    private String getThumbPath(ConversationBgBean now) {
        String thumbPath = null;
        if (now != null && !TextUtils.isEmpty(now.bgPath)) {
            File file = new File(now.bgPath);
            if (file.isFile() && file.length() >= 100) {
                if (now.bgType == 0) {
                    thumbPath = now.bgPath;
                } else {
                    ConversationBackgroundResponse.ConversationBackground bg = mConversationBackgroundUtil.getBackground("" + now.theme_id);
                    if (bg != null) {
                        File imageFile = PrinofenConfig.getPublicDir(PrinofenConfig.thumbDir);
                        File imgFile = new File(getFilePathByFileName(imageFile.getAbsolutePath(), bg.getThumb()));
                        if (imgFile.isFile() && imgFile.length() > 100) {
                            thumbPath = imgFile.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return thumbPath;
    }


    /**
     * 根据文件名获取图片文件路径
     *
     * @param dirPath  文件所属目录
     * @param fileName 文件名
     * @return 文件绝对路径
     */
    private String getFilePathByFileName(String dirPath, String fileName) {
        // The file name is the MD5 of the input's cache key, so the same URL or URI always maps to
        // the same file and can be found again without storing names.
        return dirPath + "/" + Md5Util.computeStringMd5(NetworkUtil.toCacheKey(fileName));
    }

    /**
     * 判断是否来自裁切图片功能
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @return true/false 来自/不来自
     */
    private boolean isFromCropImageUI(int requestCode, int resultCode) {
        // True only for a successful crop result.
        return CROP_IMAGE_REQUEST == requestCode && RESULT_OK == resultCode;
    }

    /**
     * 判断是否来自系统图片库
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @return true/false，来自/不来自
     */
    private boolean isFromSystemPhotoAlbumUI(int requestCode, int resultCode) {
        // True only for a successful picker result.
        return SELECT_IMAGE_REQUEST == requestCode && RESULT_OK == resultCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Re-reads the record before the preview opens. Type 0 passes the local path, type 1
            // passes the theme's image address, and no record or any other type passes nothing, so
            // the preview shows the default color.
            case R.id.iv_current_conversation_bg:
                EventLogger.logGlobalEvent(mSessionId);
                Intent intent = new Intent(this.getApplicationContext(), ConversationBackgroundReviewActivity.class);

                mConversationBean = mConversationBgSetUtil.getSessionBackground(mSessionId);
                if (mConversationBean != null) {
                    switch (mConversationBean.bgType) {
                        case 0:
                            intent.putExtra(ConversationExtras.CONVERSATION_BACKGROUND_IMAGE, mConversationBean.bgPath);
                            break;
                        case 1:
                            int theme_id = mConversationBean.theme_id;
                            ConversationBackgroundResponse.ConversationBackground r = mConversationBackgroundUtil.getBackground("" + theme_id);
                            if (r != null) {
                                intent.putExtra(ConversationExtras.CONVERSATION_BACKGROUND_IMAGE, r.getImage());
                            }
                            break;
                    }

                }
                startActivity(intent);
                break;
            case R.id.btn_select_conversation_img:
                // Opens a generic image picker and pauses background downloads while the user is
                // away; onActivityResult restarts them.
                Intent selectIntent = new Intent(Intent.ACTION_GET_CONTENT);
                selectIntent.setType(IMAGE_TYPE);
                startActivityForResult(selectIntent, SELECT_IMAGE_REQUEST);
                ImageDownloaderHolder.getDownloader().stopDownload2();
                break;
        }

    }

    /**
     * 获取启动当前activity的类型
     *
     * @return 启动类型的class
     */
    public Class<?> getStartConversationActivityClass() {
        // Class.forName fails on a missing or unknown name, and any such failure is rethrown as a
        // RuntimeException.
        try {
            return Class.forName(getIntent().getStringExtra(ConversationExtras.START_CONVERSATION_ACTIVITY_NAME));
        } catch (Exception e) {
            throw new RuntimeException("getStartConversationActivityClass() " + "通过ConversationBackgroundExtra.EXTRA_STRING_START_CONVERSATION_ACTIVITY_NAME传进来的参数有误");
        }
    }

    /**
     * 裁切图片
     *
     * @param uri 图片URI地址
     */
    private void cropImageUri(Uri uri) {
        // The extras follow the common crop-intent convention: no inline bitmap, JPEG output, and
        // the result written to the EXTRA_OUTPUT file.
        Intent intent = new Intent(this, WeiXingCropImageActivity.class);
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        String uriStr = uri.toString();
        // Creates the public image directory so the crop output can be written there.
        File file = PrinofenConfig.getPublicDir(PrinofenConfig.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The same source URI always yields the same target path; it is kept in a field for the
        // crop result.
        mCropImgDstPath = getFilePathByFileName(file.getAbsolutePath(), uriStr);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCropImgDstPath)));
        startActivityForResult(intent, CROP_IMAGE_REQUEST);
    }
}
