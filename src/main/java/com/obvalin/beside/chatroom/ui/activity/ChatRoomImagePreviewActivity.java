/*
 * Shows chat-room images full screen in a swipeable pager and lets the user save the one in view.
 * onCreate reads the ImageMessage list and flags from the launching Intent, turns each message
 * into an Attachment, then builds the pager and its page-change listener; the order matters
 * because the adapter is attached only when the attachment list is already filled. Each page
 * inflates a gesture image view and a GIF view and, when the preview type is 1, loads a still
 * picture through ImageFetcher or a GIF from a local file, a cache file or a download. The save
 * button click, the save dialog's confirm click and saveImageOrGif share the saveFilteKey,
 * saveImageType and isHashCodeKey fields, and every exit path returns the message-list position to
 * the caller.
 */
package com.obvalin.beside.chatroom.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.view.gif.GifView;

import com.obvalin.beside.chatroom.model.ImageMessage;
import com.obvalin.beside.chatroom.ui.dialog.ChatRoomSaveDialog;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.network.GetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ChatRoomImagePreviewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ViewPager mViewPager;
    private String mPhotosNum;
    private int mCurrentPage; // 图片的位置
    private MyPagerAdapter pageViewAdapter;

    /**
     * Attachments built from the intent's messages; pager positions index straight into this list,
     * so it must be filled before the adapter is created.
     */
    private ArrayList<Attachment> listAttachment = new ArrayList<Attachment>();

    private ImageFetcher mImageFetcher;

    /**
     * Kind of preview the caller asked for; only EXTRA_PREVIEW_FROM_RECEIVEBROADCAST (1) makes
     * pages load content or the save button act. The -1 start value is replaced in initIntentData,
     * where a missing extra gives 0.
     */
    private int previewFromType = -1;

    /**
     * Intent extra holding the message-list position; the value is handed back unchanged in the
     * result Intent.
     */
    public static final String CURRENT_POSITION_ON_MESSAGE = "position_on_message_list";

    private static final String TAG = ChatRoomImagePreviewActivity.class
            .getSimpleName();

    public static final String CURRENT_POSITION = "position";

    public static final String IMAGE_PATH_LIST = "image_path_list";

    /**
     * Intent extra holding the pager index to open at; when absent the first page is shown.
     */
    public static final String EXTRA_ATTACHMENT_START_ITEM = "com.obvalin.beside.chatroom.ui.activity." +
            "ChatRoomImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM";

    public static final String EXTRA_PREVIEW_TYPE = "com.obvalin.beside.chatroom.ui.activity." +
            "ChatRoomImagePreviewActivity.EXTRA_PREVIEW_TYPE";

    public static final int EXTRA_PREVIEW_FROM_RECEIVEBROADCAST = 1;

    /**
     * Message-list position handed back to the caller in the result Intent on every finish path.
     */
    public int mPosition;

    private ArrayList<ImageMessage> mImageList;

    private ImageView mImageViewSave;
    private ChatRoomSaveDialog saveDialog;

    private ViewPager.OnPageChangeListener mPreviewPageChangeListener;

    /**
     * Read from the "need_back" extra, true when absent; it selects which result key the back key
     * uses.
     */
    private boolean needBack;
    /**
     * Cache file of the page selected last, resolved from the hash code of its data URI in
     * onPageSelected.
     */
    private File file;
    /**
     * Reassigned by each instantiateItem call, so it refers to the GIF view of the page built
     * last, which need not be the visible page when neighbours are built ahead.
     */
    private GifView gifView;

    /**
     * X of the last ACTION_DOWN on the main layout; together with mIsConsume it lets onClick tell
     * a swipe from a tap.
     */
    private float mDownX = 0;
    private boolean mIsConsume = false;

    private ImageSingleton is;


    /**
     * Set per page in instantiateItem when the data URI equals a thumbnail URI; it decides whether
     * that page's bitmap is recycled on detach.
     */
    private boolean isSameUri = false;

    private Dialog mAlertDialog;

    /**
     * initIntentData must run first because initImageData iterates mImageList; initImageData must
     * precede initView because the adapter is attached only when listAttachment is non-empty;
     * initPageChangeListener needs the mViewPager that initView assigns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowNoTitle(true);
        setContentView(R.layout.beside_activity_chatroom_image_preview);
        overridePendingTransition(R.anim.beside_zoom_enter, 0);

        mContext = this;
        mImageFetcher = ImageFetcher.getFetcherInstance(this);
        is = ImageSingleton.getInstance();

        // obtain message data and flag from intent
        initIntentData();

        // initialize data of image list
        initImageData();

        // initialize views in this Activity
        initView();

        // initialize page change listener
        initPageChangeListener();
    }

    /**
     * Reads every launch extra; IMAGE_PATH_LIST must be present, since initImageData loops over
     * the list without a null check.
     */
    private void initIntentData() {
        mPosition = getIntent().getIntExtra(CURRENT_POSITION_ON_MESSAGE, 0);
        mImageList = (ArrayList<ImageMessage>) getIntent().getSerializableExtra(IMAGE_PATH_LIST);
        needBack = getIntent().getBooleanExtra("need_back", true);
        previewFromType = getIntent().getIntExtra(EXTRA_PREVIEW_TYPE, 0);

    }

    private void initView() {
        mImageViewSave = (ImageView) findViewById(R.id.imageview_save);
        mImageViewSave.setVisibility(View.GONE);
        mImageViewSave.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.image_preview_viewpager);

        // The wait dialog can be dismissed with the back key but not by touching outside it.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(R.string.activity_image_preview_save_wait_prompt);

        // Keeps up to two pages on each side of the current one alive, so neighbours are
        // instantiated and start loading before the user swipes to them.
        mViewPager.setOffscreenPageLimit(2);

        // With an empty list no adapter is set and the pager stays blank. The start page is stored
        // in mCurrentPage directly because the page-change listener is registered afterwards and
        // does not fire for this initial setCurrentItem.
        if (listAttachment != null && listAttachment.size() > 0) {
                int startItem = getIntent().getIntExtra(EXTRA_ATTACHMENT_START_ITEM, 0);
                mPhotosNum = String.valueOf(listAttachment.size());
                mCurrentPage = startItem;
                pageViewAdapter = new MyPagerAdapter();
                mViewPager.setAdapter(pageViewAdapter);
                mViewPager.setCurrentItem(startItem);
        }
    }

    /**
     * init image data from message list
     */
    private void initImageData() {
        // Messages with isown 1 are local: no data URI, and the full image comes from imgpath.
        // Messages with isown 0 are remote: the download URL becomes the data URI and there is no
        // local file. Any other isown value is skipped, so pager positions can differ from indices
        // in mImageList.
        for (ImageMessage message : mImageList) {
            Attachment att = new Attachment();
            if (message.isown == 1) {
                att.datauri = "";
                att.thumburi_m = message.thumnailpath;
                att.thumburi_s = message.thumnailpath;
                // The media type comes from the thumbnail path suffix alone: "a.gif" gives type 4
                // (GIF), anything else type 1 (still image); thumnailpath must not be null.
                if (message.thumnailpath.endsWith(".gif")) {
                    att.type = 4;
                } else {
                    att.type = 1;
                }
                att.localAttachmentUri = message.imgpath;
                att.localThumbUri = message.thumnailpath;
                listAttachment.add(att);
            } else if (message.isown == 0) {
                att.datauri = message.imgdownloadurl;
                att.thumburi_m = message.thumnailpath;
                att.thumburi_s = message.thumnailpath;
                if (message.thumnailpath.endsWith(".gif")) {
                    att.type = 4;
                } else {
                    att.type = 1;
                }
                att.localAttachmentUri = "";
                att.localThumbUri = message.thumnailpath;
                listAttachment.add(att);
            }
        }
    }

    /**
     * initialize page change listener
     */
    private void initPageChangeListener() {
        // Keeps mCurrentPage in step with the visible page, which the save click reads, and for
        // preview type 1 resolves that page's cache file from the decimal hash code of its data
        // URI, in the GIF cache for type 4 and the image cache otherwise.
        mPreviewPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Attachment att = listAttachment.get(position);
                String url = att.datauri;
                int type = att.type;
                mCurrentPage = position;
                if (previewFromType == EXTRA_PREVIEW_FROM_RECEIVEBROADCAST) {
                    if (type == 4) {
                        file = ImageFetcher.getExternalGifCacheFile(mContext, String.valueOf(url.hashCode()));
                    } else {
                        file = ImageFetcher.getExternalCacheFile(mContext, String.valueOf(url.hashCode()));
                    }
                }
            }
        };

        mViewPager.setOnPageChangeListener(mPreviewPageChangeListener);
    }

    /**
     * initiate image save dialog.
     */
    private void initSaveDialog() {

        // The dialog reports clicks to this activity, so its right button lands in onClick's
        // beside_dialog_button_right branch, which repeats the save with the key, type and hash
        // flag left by the last save click.
        saveDialog = new ChatRoomSaveDialog(this, R.style.beside_help_dialog_style,
                "相册中已存在，是否继续保存");
        saveDialog.setOnClickListener(this);
    }

    /**
     * Builds one page per attachment; because getItemPosition always answers POSITION_NONE, pages
     * are never reused after a data-set change and are rebuilt from scratch.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private BitmapFactory.Options opts = new BitmapFactory.Options();

        public MyPagerAdapter() {
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        @Override
        public int getCount() {
            return listAttachment.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Inflates the page layout, makes a tap on either view finish the activity, routes pans to
         * decide whether the pager may intercept, picks the GIF view or the image view by type,
         * starts the load for preview type 1 and adds the page at child index 0 of the pager.
         */
        @Override
        public Object instantiateItem(View v, int position) {
            LayoutInflater lif = getLayoutInflater();
            View view = lif.inflate(R.layout.beside_item_viewpage_preview, null);
            final GestureImageView imageView = (GestureImageView) view.findViewById(R.id.broadcast_previewimage_id);

            gifView = (GifView) view.findViewById(R.id.broadcast_preview_gifImage);
            gifView.setGifImageType(GifView.GifImageType.COVER);
            final ImageView loadingView = (ImageView) view.findViewById(R.id.broadcast_loading_id);
            final GPUImageView loadingView2 = (GPUImageView) view.findViewById(R.id.broadcast_loading_id2);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.broadcast_previewimage_loading_id);
            final TextView loadErrAlert = (TextView) view.findViewById(R.id.image_loaderror);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult2Caller();
                }
            });
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult2Caller();
                }
            });

            // GestureImageView reports drags and position changes here; both are passed to
            // considerFling, while scale changes are ignored.
            imageView.setGestureImageViewListener(new GestureImageViewListener() {
                @Override
                public void onTouch(float dx, float dy) {
                    considerFling(dx, dy);
                }

                @Override
                public void onScale(float s) {
                }

                @Override
                public void onPosition(float dx, float dy) {
                    considerFling(dx, dy);
                }

                // When the image's left boundary is non-zero and dx lies strictly between the two
                // boundaries, the image can still pan, so the view two levels up is told not to
                // intercept touches; otherwise interception is allowed again and a swipe can
                // change page. Example: boundaries -300 and 300 with dx 120 blocks interception,
                // while dx 300, which is not strictly inside, or a left boundary of 0 releases it.
                private void considerFling(float dx, float dy) {
                    float left = imageView.getBoundaryLeft();
                    float right = imageView.getBoundaryRight();
                    float max = Math.max(left, right);
                    float min = Math.min(left, right);
                    if (left != 0 && dx < max && dx > min) {
                        if (imageView.getParent() != null && imageView.getParent().getParent() != null) {
                            imageView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        if (imageView.getParent() != null && imageView.getParent().getParent() != null) {
                            imageView.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
            });

            final Viewholder holder = new Viewholder();
            holder.imageView = imageView;
            holder.progressBar = progressBar;
            holder.loadErrAlert = loadErrAlert;
            holder.loadingView = loadingView;
            holder.loadingView2 = loadingView2;

            Attachment att = listAttachment.get(position);
            int type = att.type;
            // Reset for each page before the check below, since one field serves all pages.
            isSameUri = false;

            LogSystem.d("ysq", "preview type = " + previewFromType + "  att type = "
                    + att.type + " datauri = " + att.datauri + " localuri = " + att.localAttachmentUri);
            // Type 4 pages show only the GIF view and hide both loading views; other types show
            // the gesture image view and keep the loading views as inflated.
            if (type == 4) {
                gifView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingView2.setVisibility(View.GONE);
            } else {
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            // Only preview type 1 loads anything; for any other value the page is added without an
            // image.
            switch (previewFromType) {
                case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
                    if (type == 4) {
                        processGif(gifView, att, EXTRA_PREVIEW_FROM_RECEIVEBROADCAST, holder, position);
                    } else {
                        if (att != null && att.datauri != null) {
                            // Records when the full-size URI equals a thumbnail URI; processImage
                            // then appends a query parameter to that URI, and the page's bitmap is
                            // kept on detach instead of recycled.
                            if (att.datauri.equals(att.thumburi_m) || att.datauri.equals(att.thumburi_s)) {
                                isSameUri = true;
                            }
                        }
                        processImage(loadingView, att, holder, EXTRA_PREVIEW_FROM_RECEIVEBROADCAST, position);
                    }
                    break;

            }

            // Bitmaps are recycled on detach unless isSameUri is set for this page.
            if (!isSameUri && holder.imageView != null) {
                // With isSameUri false the view recycles its bitmap when detached from the window.
                holder.imageView.recycleWhenDetachedFromWindow(true);
            } else {
                holder.imageView.recycleWhenDetachedFromWindow(false);
            }

            ((ViewPager) v).addView(view, 0);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page rather than
            // keep it.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page's GIF view is released only if it was shown, that is for a type 4
            // attachment, before the page leaves the pager.
            GifView pageGif = (GifView) ((View) object).findViewById(R.id.broadcast_preview_gifImage);
            if (pageGif != null && pageGif.getVisibility() == View.VISIBLE) {
                pageGif.destory();
            }
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
    }

    /**
     * class to hold image and gif control of view pager item
     */
    class Viewholder {
        GestureImageView imageView;
        ProgressBar progressBar;
        TextView loadErrAlert;
        ImageView loadingView;
        GPUImageView loadingView2;
    }

    /**
     * Save parameters shared by the save button click and the dialog's confirm click: the key
     * naming the file to save, whether that key is a data URI (true) or a local file name (false),
     * and the media type passed to BitmapUtils.
     */
    private String saveFilteKey = "";
    boolean isHashCodeKey = false;
    private int saveImageType;

    /**
     * process image: load it and adjust the scale of very long images
     *
     *
     * @param imageView image view control
     * @param object attachment to show
     * @param viewholder holder of viewpage item
     * @param previewType preview type
     * @param imagePosition viewpage item position
     */
    private void processImage(final ImageView imageView, Object object, final Viewholder viewholder, int previewType,
                              final int imagePosition) {
        LogSystem.d(TAG, "processImage......");
        mImageViewSave.setVisibility(View.GONE);
        // The item current at call time is captured now; the callbacks compare it with this page's
        // position so only a load started for the page that was current then shows or hides the
        // save button.
        final int currentItem = mViewPager.getCurrentItem();
        Attachment att = (Attachment) object;
        // When the data URI equals both thumbnail URIs, a query parameter is appended so the full
        // image is requested under a URL different from the thumbnail's: "a.jpg" becomes
        // "a.jpg?tip=123" and "a.jpg?w=1" becomes "a.jpg?w=1&tip=123". The change is written into
        // the shared Attachment, so later builds of the page no longer match and nothing is
        // appended twice.
        if (TextUtils.equals(att.datauri, att.thumburi_m) && TextUtils.equals(att.datauri, att.thumburi_s)) {
            if (att.datauri != null && att.datauri.contains("?")) {
                att.datauri += "&tip=123";
            } else if (att.datauri != null) {
                att.datauri += "?tip=123";
            }

        }
        final String finalDatauri = att.datauri;
        final String thumburi_m = att.thumburi_m;
        final String thumburi_s = att.thumburi_s;
        final int type = att.type;
        final Handler handler = new Handler();

        String url = null;

        final ImageFetcher imageFetcher = mImageFetcher;
        DisplayImageOptions options = imageFetcher.getDefaultOptions();
        // Copies the fetcher's default options but turns off memory caching, passes "nc" as the
        // downloader extra and drops any pre-processor, so this load does not put the full image
        // in the memory cache.
        options = new DisplayImageOptions.Builder().cloneFrom(options)
                .cacheInMemory(false)
                .extraForDownloader("nc")
                .preProcessor(null)
                .build();

        String localPath = "";
        // A local file, when present, wins over the remote URI and is loaded through the file
        // scheme; remote attachments fall back to the data URI below.
        if (att != null && !TextUtils.isEmpty(att.localAttachmentUri)) {

            localPath = ImageDownloader.Scheme.FILE.wrap(att.localAttachmentUri);
            url = ImageDownloader.Scheme.FILE.wrap(att.localAttachmentUri);

        }

        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(thumburi_m)) {
        }
        if (TextUtils.isEmpty(url)) {
            url = finalDatauri;
        }

        LogSystem.d(TAG, "preview image ,url = " + url);
        // The key combines the URL with the target size of the view passed in; any bitmap cached
        // under it is taken out so the loader decodes the image anew, and both callbacks put that
        // same bitmap back under the key.
        final String memoryCacheKey = MemoryCacheUtil.generateKey(url, ImageSizeUtils.defineTargetSizeForView(imageView, 0, 0));
        final Bitmap bm = imageFetcher.getImageLoader().getMemoryCache().get(memoryCacheKey);
        if (bm != null) {
            imageFetcher.getImageLoader().getMemoryCache().remove(memoryCacheKey);
        }
        imageFetcher.loadImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, final Bitmap bitmap) {
                LogSystem.d(TAG, "preview image,loadedImage = " + bitmap);
                if (bitmap != null) {
                    final int loadedImgWidth = bitmap.getWidth();
                    final int loadedImgHeight = bitmap.getHeight();
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    int screenHeight = wm.getDefaultDisplay().getHeight();

                    if (viewholder != null && viewholder.imageView != null) {
                        viewholder.imageView.setImageBitmap(bitmap);
                        viewholder.progressBar.setVisibility(View.GONE);
                        viewholder.loadErrAlert.setVisibility(View.GONE);
                        viewholder.imageView.setVisibility(View.VISIBLE);
                        viewholder.loadingView.setVisibility(View.GONE);

                        // 加载大图后重新适配截取图片
                        int wiRate = loadedImgWidth / loadedImgHeight;
                        // Both ratios use integer division, so only the longer side gives a
                        // non-zero value: 4000x900 gives wiRate 4 and ihRate 0, while 3000x1000
                        // gives exactly 3, which does not count as long.
                        int ihRate = loadedImgHeight / loadedImgWidth;
                        LogSystem.d(TAG, "preview image,onLoadingComplete,url = " + uri);
                        // Images larger than the screen in either dimension and more than three
                        // times longer one way are shown centred; for example a 500x3000 bitmap on
                        // a 1080x1920 screen has ihRate 6 and passes.
                        if ((loadedImgWidth > screenWidth || loadedImgHeight > screenHeight)
                                && (wiRate > 3 && loadedImgWidth >= loadedImgHeight || ihRate > 3 && loadedImgHeight >= loadedImgWidth)) {
                            viewholder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                            // Posted so scale and position are applied after the view has taken
                            // the new bitmap and scale type; scale and minimum scale of 0.85 stop
                            // further zooming out, and the y position is half the bitmap height.
                            viewholder.imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogSystem.d(TAG, "post  run ....");
                                        viewholder.imageView.setScale((float) 0.85);
                                        viewholder.imageView.setMinScale((float) 0.85);
                                        viewholder.imageView.setImagePosition(0, bitmap.getHeight() / 2);
                                        viewholder.imageView.redraw();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    LogSystem.d(TAG, "finalDatauri : " + finalDatauri);
                    // The save button appears only if this page was current when loading started,
                    // the preview type is 1 and there is a remote data URI, so local still images
                    // leave it hidden here.
                    if (imagePosition == currentItem && previewFromType == 1 && !TextUtils.isEmpty(finalDatauri)) {
                        mImageViewSave.setVisibility(View.VISIBLE);
                    }
                    // Restores the bitmap taken out of the memory cache before the load.
                    if (bm != null) {
                        LogSystem.d(TAG, "memoryCacheKey : " + memoryCacheKey);
                        imageFetcher.getImageLoader().getMemoryCache().put(memoryCacheKey, bm);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                LogSystem.d(TAG, "preview image,onLoadingFailed,url = " + uri);
                // A failed load hides the save button only when it belongs to the page that was
                // current at the start.
                if (imagePosition == currentItem) {
                    mImageViewSave.setVisibility(View.GONE);
                }
                // The error text stays for 2000 ms, then the Handler created when processImage ran
                // hides it.
                if (viewholder != null) {
                    viewholder.progressBar.setVisibility(View.GONE);
                    viewholder.loadErrAlert.setVisibility(View.VISIBLE);

                    // 2s后消失
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewholder.loadErrAlert.setVisibility(View.GONE);
                        }
                    }, 2000);// 2s后消失
                }

                if (bm != null) {
                    imageFetcher.getImageLoader().getMemoryCache().put(memoryCacheKey, bm);
                }

            }
        });
    }

    /**
     * Wait dialog shown around saving; it is created in initView, so saveImageOrGif relies on
     * initView having run.
     */
    private ProgressDialogF mProgressDialog;

    /**
     * process gif image: show it from the local file or the cache, or download it
     * @param gifView
     *            view control to show gif
     * @param object
     *            gif attachment
     */
    private void processGif(final GifView gifView, Object object, int previewType,
                            final Viewholder holder, final int position) {
        mImageViewSave.setVisibility(View.GONE);
        final int currentItem = mViewPager.getCurrentItem();
        final Attachment att = (Attachment) object;
        final String finalDatauri = att.datauri;
        final int type = att.type;
        LogSystem.d("ysq", "processGif ,datauri = " + att.datauri + " local uri = " + att.localAttachmentUri);
        // A GIF without a data URI is local: its file is read whole and shown, and the save button
        // is made visible without the current-page check the other branches use.
        if (TextUtils.isEmpty(finalDatauri)) {
            gifView.setGifImage(getGifStream(att.localAttachmentUri));
            holder.progressBar.setVisibility(View.GONE);
            mImageViewSave.setVisibility(View.VISIBLE);
        } else {
            // Remote GIFs are cached in a file named by the decimal hash code of the data URI; a
            // file that exists with non-zero length is shown directly and no download starts.
            String filekey = String.valueOf(finalDatauri.hashCode());
            final File mFile = ImageFetcher.getExternalGifCacheFile(mContext, filekey);
            long len = mFile.length();
            if (mFile.exists() && len > 0) {
                LogSystem.d("ysq", " local file exist,path = " + mFile.getAbsolutePath() + ",len = " + len);
                gifView.setGifImage(getGifStream(mFile.getAbsolutePath()));

                holder.progressBar.setVisibility(View.GONE);
                if (position == currentItem) {
                    mImageViewSave.setVisibility(View.VISIBLE);
                }
                return;
            }
            // The download runs off the UI thread, while onPreExecute and onPostExecute run on it
            // and may touch views.
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPreExecute() {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected byte[] doInBackground(Void... params) {

                    GetData task = new GetData(ChatRoomImagePreviewActivity.this);
                    InputStream is = null;
                    byte[] data = null;
                    try {
                        LogSystem.d("ysq", "finalDatauri = " + finalDatauri
                                + ", local file exist = " + mFile.exists() + ",path = " + mFile.getAbsolutePath());

                        is = task.executePost(finalDatauri, null, false);
                        // The whole response is buffered in memory and stream2byte closes the
                        // stream. If it yields null, the write below throws, the general catch
                        // deletes the file and null is returned, which onPostExecute shows as a
                        // load error.
                        data = stream2byte(is);

                        FileOutputStream fos = null;
                        try {

                            // A write failure deletes the partial file so the length check above
                            // will not later take it for a cached GIF; the downloaded bytes are
                            // still returned and shown.
                            fos = new FileOutputStream(mFile);
                            fos.write(data);
                            LogSystem.d("ysq", "download gif finish,wirte local path = " + mFile.getAbsolutePath());

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mFile.delete();
                        } finally {
                            if (fos != null) {
                                IoUtils.closeSilently(fos);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    return data;
                }

                @Override
                protected void onPostExecute(byte[] data) {
                    holder.progressBar.setVisibility(View.GONE);

                    // INVISIBLE hides the button while keeping its space in the layout; the error
                    // text is hidden again after 2000 ms.
                    if (data == null) {
                        if (position == currentItem) {
                            mImageViewSave.setVisibility(View.INVISIBLE);
                        }
                        holder.loadErrAlert.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.loadErrAlert.setVisibility(View.GONE);
                            }
                        }, 2000);// 2s后消失
                    } else {
                        if (position == currentItem) {
                            mImageViewSave.setVisibility(View.VISIBLE);
                        }
                        gifView.setGifImage(data);
                    }
                }
            }.execute();
        }
    }

    /**
     * Only touches on main_layout_id are tracked: a press records X, and a release marks the
     * gesture as consumed if X moved more than 20 pixels, e.g. down at 100 and up at 135 moves 35
     * and counts as a swipe, so onClick's close branch is skipped. Returning false leaves the
     * event to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.main_layout_id) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mIsConsume = false;
                mDownX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (Math.abs(event.getX() - mDownX) > 20) {
                    mIsConsume = true;
                }
                mDownX = 0;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogSystem.e(TAG, "onClick");
        switch (id) {
            case R.id.imageview_save: {
                switch (previewFromType) {
                    case EXTRA_PREVIEW_FROM_RECEIVEBROADCAST:
                        saveImageType = -1;
                        // A negative page index falls back to 0.
                        int position = mCurrentPage > 0 ? mCurrentPage : 0;
                        final Attachment att = listAttachment.get(position);
                        final String datauri = att.datauri;
                        saveImageType = att.type;
                        Log.d(TAG, "saveImageType..." + saveImageType);
                        // GIFs with a data URI are saved under that URI with the hash flag set; a
                        // local GIF is saved as type 1 under the last segment of its path, e.g.
                        // "dir/a.gif" gives "a.gif".
                        if (4 == saveImageType) {
                            if (!TextUtils.isEmpty(datauri)) {
                                saveFilteKey = datauri;
                                isHashCodeKey = true;
                            } else {
                                saveImageType = 1;
                                String[] nameArray = att.localAttachmentUri.split("/");
                                saveFilteKey = nameArray[nameArray.length - 1];
                                isHashCodeKey = false;
                            }
                        } else {
                            // 默认原始类型为图片
                            saveImageType = 1;
                            // Still images with a data URI use the key ImageFetcher.filteKey
                            // derives from it; local ones use the file name from their path, as
                            // above.
                            if (!TextUtils.isEmpty(datauri)) {
                                isHashCodeKey = true;
                                saveFilteKey = ImageFetcher.filteKey(datauri);
                            } else {
                                String[] nameArray = att.localAttachmentUri.split("/");
                                saveFilteKey = nameArray[nameArray.length - 1];
                                isHashCodeKey = false;
                            }
                        }
                        saveImageOrGif(saveFilteKey, saveImageType, isHashCodeKey);
                        break;
                }

                break;
            }
            case R.id.broadcast_preview_gifImage:
            case R.id.broadcast_previewimage_id:
                // Taps that ended a swipe of more than 20 pixels, as recorded by onTouch, do not
                // close the preview.
                if (!mIsConsume) {
                    setResult2Caller();
                }
                break;

            // Confirm button of the save dialog; it repeats the save with the values the last save
            // click stored.
            case R.id.beside_dialog_button_right: {
                LogSystem.d(TAG, "ok....");
                saveImageOrGif(saveFilteKey, saveImageType, isHashCodeKey);
                break;
            }

        }
    }

    /**
     * An empty key returns without any toast. The progress dialog is shown and dismissed around a
     * synchronous saveToSystemImageDir call on the calling thread, and a toast reports its boolean
     * result.
     */
    private void saveImageOrGif(String filteKey, int saveImageType, boolean isHashCodeKey) {

        LogSystem.d(TAG, "saveImageOrGif filteKey :  " + filteKey);
        if (TextUtils.isEmpty(filteKey)) {
            return;
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        boolean saveStatus = BitmapUtils.saveToSystemImageDir(filteKey,
                this, saveImageType, isHashCodeKey);
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (saveStatus) {
            ToastUtils.showShortToast(this,
                   R.string.activity_image_preview_save_success);
        } else {
            ToastUtils.showShortToast(this,
                    R.string.activity_image_preview_save_failed);

        }
    }

    /**
     * Only the first back event is handled (repeat count 0); both branches return mPosition, under
     * "msglist_current_position" through doFinish when need_back is true and under
     * CURRENT_POSITION otherwise. Other keys and repeats return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    if (needBack) {
                        setResult2Caller();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(CURRENT_POSITION, mPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    ret = true;
                }
                break;
        }
        return ret;
    }

    private void setResult2Caller() {
        doFinish();

    }

    /**
     * Ends with a RESULT_OK Intent carrying the message-list position; overriding the transition
     * after finish turns off the exit animation.
     */
    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra("msglist_current_position", mPosition);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reads a whole file into a byte array; a missing or unreadable file gives null.
     */
    private byte[] getGifStream(String path) {
        InputStream is = null;
        byte[] data = null;
        try {
            is = new FileInputStream(path);
            data = stream2byte(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(null);
        }
        return data;
    }

    /**
     * Copies the stream into memory in chunks of up to 102,400 bytes, so a 250,000-byte stream
     * needs at least three reads. It closes the input stream itself and returns null on any
     * failure, including a null stream.
     */
    private byte[] stream2byte(InputStream is) {
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024 * 100];
            int n;
            while ((n = is.read(b)) != -1) {
                baos.write(b, 0, n);
            }
            data = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(baos);
        }
        return data;
    }

    protected void onResume() {
        super.onResume();
        // Resumes the image loader shared through the fetcher instance whenever the activity
        // returns to the foreground.
        ImageFetcher.getFetcherInstance(this).getImageLoader().resume();
    }



    protected void onDestroy() {
        super.onDestroy();

        // The GIF view of every page still held by the pager is released here, if it is visible.
        for (int i = 0; mViewPager != null && i < mViewPager.getChildCount(); i++) {
            // Only pages still attached to the pager are covered here; pages removed earlier were
            // released in destroyItem.
            GifView pageGif = (GifView) mViewPager.getChildAt(i).findViewById(R.id.broadcast_preview_gifImage);
            if (pageGif != null && pageGif.getVisibility() == View.VISIBLE) {
                pageGif.destory();
            }
        }
    }
}
