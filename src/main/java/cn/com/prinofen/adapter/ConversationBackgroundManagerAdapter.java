/*
 * Backs a list for choosing a conversation background. Row 0 is an extra "default background"
 * entry, and every later row binds cursor row position-1 using its thumb, _id and image columns.
 * Each cursor row shows a thumbnail, taken from the memory cache, the thumb directory or the
 * network, and its state: full image on disk, downloading, or currently selected. Tapping a
 * downloaded image or the default row saves it through ConversationBgCache; tapping a missing one
 * starts a download whose success also saves it. setConversationBgSetUtilAndSessionId must run
 * before rows are bound or tapped, since binding and saving read what it sets.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.bean.ConversationBackgroundResponse;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.AlertDialogF.AlertDialogBuilder;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.ConversationBgBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.ConversationBackgroundStore;
import cn.com.prinofen.util.ConversationBgCache;
import cn.com.prinofen.util.EventLogger;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDownloader2;
import cn.com.prinofen.util.image.ImageDownloader2.DownloadListener2;
import cn.com.prinofen.util.image.ImageDownloaderHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class ConversationBackgroundManagerAdapter extends CursorAdapter {

    /** 
     * 应用默认背景ID
     */
    private static final int DEFAULT_CONVERSATION_BG_ID = -100;
    
    /**
     * Thumbnails deferred while loading is paused by stopLoadImage, keyed by view so only the
     * newest path per ImageView is kept; startLoadImage drains it in insertion order.
     */
    private final LinkedHashMap<ImageView, String> cacheNeedLoadImage = new LinkedHashMap<ImageView, String>();
    private ConversationBackgroundStore mConversationBackgroundUtil;
    private ConversationBgCache mConversationBgSetUtil;
    private ImageDownloader2 mImageDownload;
    private File mConversationBgThumbDir;
    private File mConversationBgImageDir;
    /**
     * Background saved for mSessionId, read in setConversationBgSetUtilAndSessionId; bindView
     * compares its theme_id with each row's _id to decide which row shows the overlay.
     */
    private ConversationBgBean mConversationBean;

    /**
     * Weak reference to the activity the dialog was built on; download success and taps show the
     * dialog only while get() still returns it.
     */
    private WeakReference<Activity> mWeekAct;
    private Context mContext;
    private Handler mHandle;
    /**
     * Detached view used only as a holder for the theme id waiting on the confirm dialog; both
     * paths that show the dialog set the tag first, and the positive button reads it back.
     */
    private View mTagView;
    private Dialog mDialog;

    private DownloadCompleteCallback mCallback;
    private String mSessionId;
    /**
     * True when the session id is "-1", which selects saving the global background instead of a
     * per-session one.
     */
    private boolean mGlobal;
    /**
     * Set after the first per-session save; later non-global setConversationBg calls skip saving
     * but still log the event and run the callback.
     */
    private boolean mFirstSet;
    private boolean mNeedLoad;
    /**
     * Set by finish(); download callbacks then stop refreshing the list.
     */
    private boolean mFinish;
    /**
     * Used as both width and height for rows whose inflated view has no layout params, so
     * setItemHeight must be called before rows are created.
     */
    private int mItemHeight;

    public interface DownloadCompleteCallback {
        /**
         * 回调方法
         */
        public void onCallback();
    }

    @SuppressWarnings("deprecation")
    public ConversationBackgroundManagerAdapter(Activity act, Cursor cursor, boolean autoRequery) {
        super(act.getApplicationContext(), cursor, autoRequery);

        this.mContext = act.getApplicationContext();
        this.mConversationBgThumbDir = PrinofenConfig.getPublicDir(PrinofenConfig.thumbDir);
        this.mConversationBgImageDir = PrinofenConfig.getPublicDir(PrinofenConfig.imageDir);

        mNeedLoad = true;
        mHandle = new Handler();
        mConversationBackgroundUtil = new ConversationBackgroundStore(this.mContext);
        mImageDownload = ImageDownloaderHolder.getDownloader();

        mTagView = new View(act.getApplicationContext());
        AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(act);
        builder.setTitle(act.getString(R.string.public_dialog_title))
                .setMessage(R.string.activity_conversation_background_manager_set_bg_hint)
                .setPositiveButton(R.string.dialog_btn_set_conversation_bg_hint,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                int bgThemeId =
                                        (Integer) mTagView
                                                .getTag(R.id.tag_conversation_bg_id_id);
                                setConversationBg(bgThemeId);
                            }
                        }).setNegativeButton(android.R.string.cancel, null);
        mDialog = builder.create();

        mWeekAct = new WeakReference<Activity>(act);
    }

    /**
     * Only calls super; none of the fields the other constructor prepares are initialized here.
     */
    public ConversationBackgroundManagerAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public void setDownLoadCompleteCallback(DownloadCompleteCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 清空引用
     */
    public void finish() {
        mFinish = true;
        mCallback = null;
    }

    /**
     * 设置当前会话ID
     * 
     * @param conversationBgSetUtil
     * @param sessionId
     */
    public void setConversationBgSetUtilAndSessionId(ConversationBgCache conversationBgSetUtil,
            String sessionId) {
        this.mConversationBgSetUtil = conversationBgSetUtil;
        this.mSessionId = sessionId;
        // A null result is treated by the bind methods as "default background in use".
        this.mConversationBean = this.mConversationBgSetUtil.getSessionBackground(sessionId);
        this.mGlobal = "-1".equals(sessionId);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
        // The _id becomes the row's theme id and is later used to look up the background in
        // setConversationBg.
        final int themeId = cursor.getInt(cursor.getColumnIndex("_id"));

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.themeId = themeId;
        /**
         * 加载背景缩略图
         */
        loadImage(holder.backgroundImage, thumb);

        DownLoadOnclickListener downLoadOnclickListener =
                (DownLoadOnclickListener) holder.downloadView.getTag();
        String image = cursor.getString(cursor.getColumnIndex("image"));
        downLoadOnclickListener.setImg(image);

        // Same directory-plus-hash path that setConversationBg stores as bgPath, so a row counts
        // as downloaded exactly when its saved path would exist.
        File file =
                new File(getFilePathByFileName(mConversationBgImageDir.getAbsolutePath(), image));
        // Tri-state: true means the image is on disk and a tap applies it, false means a tap
        // downloads it, null means it is the current selection and a tap does nothing. A file of
        // 100 bytes or less counts as not downloaded.
        Boolean show = false;
        if (file.isFile() && file.length() > 100) {
            show = true;
            holder.downloadView.setVisibility(View.GONE);
        } else {
            show = false;
            holder.downloadView.setVisibility(View.VISIBLE);
        }

        holder.defaultBgText.setVisibility(View.GONE);
        // Negative ids never match. Example: saved theme_id 7 and this row's _id 7 with a 2 KB
        // file gives show = null, overlay visible, and no click listener.
        if (themeId >= 0 && mConversationBean != null && themeId == mConversationBean.theme_id) {
            if (file.isFile() && file.length() > 100) {
                show = null;
                holder.downloadView.setVisibility(View.GONE);
                holder.overlayImage.setVisibility(View.VISIBLE);
            } else {
                show = false;
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.overlayImage.setVisibility(View.GONE);
            }
        } else {
            holder.overlayImage.setVisibility(View.GONE);
            show = file.isFile() && file.length() > 100;
        }

        // An active download overrides the above: the progress bar replaces the download icon and
        // show = false routes the tap to DownLoadOnclickListener, which then cancels.
        if (mImageDownload.isDownloading(image)) {
            holder.downloadView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            show = false;
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // 未下载时点击背景图开始下载，已选中时不可点击
        OnClickListener listener = downLoadOnclickListener;
        // Maps show to the listener: true uses the set-background listener stored on the image,
        // false keeps the download listener, null clears it.
        if (show != null) {
            if (show) {
                listener = (OnClickListener) holder.backgroundImage.getTag();
            }
        } else {
            listener = null;
        }

        holder.backgroundImage.setOnClickListener(listener);
    }

    private String getFilePathByFileName(String dir, String fileName) {
        // The file name is encoded and MD5-hashed, so the on-disk name depends only on the image
        // value from the cursor.
        return dir + "/" + Md5Util.computeStringMd5(NetworkUtil.encodeName(fileName));
    }

    /**
     * 绑定默认背景
     * 
     * @param view
     */
    private void bindDefalutBgView(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.defaultBgText.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.backgroundImage.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(
                R.color.conversation_bg)));
        // -100 marks the default row; setConversationBg turns it into theme_id -1, an empty path
        // and bgType 0.
        holder.themeId = DEFAULT_CONVERSATION_BG_ID;
        boolean show = false;
        // With no saved bean, or a type-0 bean with an empty path, the default row is shown as
        // selected and gets no listener.
        if (mConversationBean == null) {
            holder.overlayImage.setVisibility(View.VISIBLE);
        } else if (mConversationBean.bgType == 0 && TextUtils.isEmpty(mConversationBean.bgPath)) {
            holder.overlayImage.setVisibility(View.VISIBLE);
        } else {
            File file = new File(mConversationBean.bgPath);
            boolean isFile = file.isFile();
            boolean isError = !isFile;
            // Since isError is !isFile, this reduces to: non-empty path, an existing file, and at
            // least 100 bytes. Only then is another background in effect, so the overlay is hidden
            // and tapping restores the default.
            if (!TextUtils.isEmpty(mConversationBean.bgPath) && isError == false && (isFile == false || file.length() >= 100)) {
                holder.overlayImage.setVisibility(View.GONE);
                show = true;
            } else {
                holder.overlayImage.setVisibility(View.VISIBLE);
            }
        }
        OnClickListener listener = null;
        listener = show ? (OnClickListener) holder.backgroundImage.getTag() : null;
        holder.backgroundImage.setOnClickListener(listener);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The cursor is not needed to build a row; the same layout serves the default row and
        // cursor rows.
        return newView(context, parent);
    }

    public View newView(Context context, ViewGroup parent) {
        // Inflating with a null parent normally leaves getLayoutParams() null, so the square
        // mItemHeight params below apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversation_background, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // 没有参数
        if (params == null) {
            params = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
            view.setLayoutParams(params);
        }
        ViewHolder holder = new ViewHolder();
        view.setTag(holder);
        holder.backgroundImage =
                (ImageView) view.findViewById(R.id.iv_conversation_bg);
        holder.overlayImage =
                (ImageView) view.findViewById(R.id.iv_conversation_bg_over);
        holder.defaultBgText =
                (TextView) view.findViewById(R.id.tv_conversation_bg_default_bj);
        holder.downloadView = view.findViewById(R.id.iv_conversation_bg_download);
        // Each row view gets one listener of each kind, stored as tags and reused across binds;
        // bindView chooses which one is attached, and the download listener receives its image
        // path on every bind.
        holder.backgroundImage.setTag(new SetConversationBgOnClickListener());
        holder.downloadView.setTag(new DownLoadOnclickListener());
        holder.progressBar =
                (ProgressBar) view.findViewById(R.id.pb_conversation_pb_progress_bar);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // A recycled cursor-row view can be passed in here; bindDefalutBgView resets visibility,
        // drawable, theme id and listener so no state from the old row remains.
        if (position == 0) {
            view = convertView;
            if (view == null) view = newView(mContext, parent);
            bindDefalutBgView(view);
        } else {
            // Shifts by one to skip the synthetic default row.
            view = super.getView(position - 1, convertView, parent);
        }
        return view;
    }

    @Override
    public int getCount() {

        // One extra row for the default background.
        return super.getCount() + 1;
    }

    /**
     * 加载背景缩略图
     * 
     * @param holder
     * @param path
     */
    private void loadImage(ImageView holder, String path) {

        // Drops any deferred load and any running display task for this view, so a recycled view
        // does not later receive the previous row's thumbnail.
        cacheNeedLoadImage.remove(holder);
        ImageDisplayer.removeLoadingTask(Integer.valueOf(holder.hashCode()));

        // 查内存
        Bitmap bitmap = ImageDisplayer.getCachedBitmap(path);

        // 查文件
        if (bitmap == null) {
            // Cache file for this thumb path inside the thumb directory; it is decoded
            // synchronously on a hit.
            File file =
                    mImageDownload.getCacheFile(mConversationBgThumbDir.getAbsolutePath(), path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        if (bitmap == null) {
            // While paused, the path is remembered and loaded by startLoadImage; a later bind of
            // the same view replaces the entry.
            if (mNeedLoad) {
                doLoad(holder, path);
            } else {
                cacheNeedLoadImage.put(holder, path);
            }

        } else {
            holder.setImageBitmap(bitmap);
        }
    }

    public void startLoadImage() {

        // mNeedLoad is set before draining, so binds that happen after this point load immediately
        // instead of being queued.
        synchronized (cacheNeedLoadImage) {
            mNeedLoad = true;
            for (ImageView holder : cacheNeedLoadImage.keySet()) {
                doLoad(holder, cacheNeedLoadImage.get(holder));
            }
            cacheNeedLoadImage.clear();
        }
    }

    public void stopLoadImage() {

        mNeedLoad = false;
    }

    /**
     * Asynchronous thumbnail display keyed by the thumb directory, with conversation_default_img
     * as the fallback drawable.
     */
    private void doLoad(ImageView holder, String path) {

        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mConversationBgThumbDir.getAbsolutePath();
        options.url = path;
        options.path = path;
        options.loadingResId = 0;
        ImageDisplayer.displayImage(mContext, path, holder, options,
                R.drawable.conversation_default_img);
    }

    /**
     * Downloads the full image. Without network only a toast is shown; otherwise the row switches
     * to the progress bar, and the theme id captured now decides which background is applied on
     * success.
     */
    private void doLoad(ViewHolder holder, String path) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            DialogToasts.makeToastFromResource(mContext,
                    R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadView.setVisibility(View.GONE);
            ThumbDownloadListener listener = new ThumbDownloadListener(mHandle, holder.themeId);
            mImageDownload.download(mContext, path, listener);
        }
    }

    /**
     * Download callbacks constructed with the adapter's handler; every outcome re-binds the list
     * unless finish() was called.
     */
    private class ThumbDownloadListener extends DownloadListener2 {

        private int bgThemeId;

        public ThumbDownloadListener(Handler handler, int bgThemeId) {

            super(handler);
            this.bgThemeId = bgThemeId;
        }

        @Override
        public void onFailed(String url) {

            if (!mFinish) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCached(String url, String path) {

            if (!mFinish) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled(String url) {

            if (!mFinish) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onSuccess(String url, String path) {

            if (!mFinish) {
                // When editing the global background while per-session backgrounds exist, the user
                // confirms through the dialog; otherwise the downloaded background is applied
                // immediately.
                if (mGlobal && mConversationBgSetUtil.hasSessionBackgrounds()) {
                    Activity act = mWeekAct.get();
                    if (act != null) {
                        mTagView.setTag(R.id.tag_conversation_bg_id_id, bgThemeId);
                        notifyDataSetChanged();
                        mDialog.show();
                    }

                } else {
                    setConversationBg(bgThemeId);
                    notifyDataSetChanged();
                }
            }
        }

    }

    private class SetConversationBgOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Reaches the row root that holds the ViewHolder, which relies on the tapped view
            // sitting two levels below it in item_conversation_background.
            ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent()).getTag();
            int bgThemeId = holder.themeId;

            if (mGlobal && mConversationBgSetUtil.hasSessionBackgrounds()) {
                Activity act = mWeekAct.get();
                if (act != null) {
                    mTagView.setTag(R.id.tag_conversation_bg_id_id, bgThemeId);
                    mDialog.show();
                }

            } else {

                setConversationBg(bgThemeId);
            }
        }
    }

    private void setConversationBg(int bgThemeId) {

        ConversationBgBean bean = new ConversationBgBean();
        // The record currently stored for the session, read fresh rather than from
        // mConversationBean.
        ConversationBgBean temp = mConversationBgSetUtil.getSessionBackground(mSessionId);
        bean.sessionId = mSessionId;
        // Reusing _id only for a non-global session whose stored record has the same session id
        // lets the save target that record.
        if (temp != null && mGlobal == false && mSessionId.equals(temp.sessionId)) {
            bean._id = temp._id;
        }
        if (bgThemeId == DEFAULT_CONVERSATION_BG_ID) {
            bean.theme_id = -1;
            bean.bgPath = "";
            bean.bgType = 0;
        } else {
            // The background is looked up by its id as a string, and its image name gives the same
            // path bindView checks.
            ConversationBackgroundResponse.ConversationBackground backGrond =
                    mConversationBackgroundUtil.getBackground("" + bgThemeId);
            bean.theme_id = bgThemeId;
            bean.bgType = 1;
            bean.bgPath =
                    getFilePathByFileName(mConversationBgImageDir.getAbsolutePath(),
                            backGrond.getImage());
        }
        if (mGlobal) {
            bean.isGLOBAL = true;
            mConversationBgSetUtil.saveGlobalBackground(bean);

        } else {
            if (!mFirstSet) {
                bean.isGLOBAL = false;
                mConversationBgSetUtil.saveSessionBackground(bean);
                mFirstSet = true;
            }
        }
        // Logged on every call, including non-global calls that skipped saving because mFirstSet
        // was already set.
        EventLogger.logEventWithType(mSessionId, EventLogger.EventType.RECOMMEND, true);

        if (mCallback != null) {
            mCallback.onCallback();
        }
    }

    private class DownLoadOnclickListener implements OnClickListener {

        private String img;

        void setImg(String img) {

            this.img = img;
        }

        @Override
        public void onClick(View v) {
            // Nothing to download when the cursor row had no image.
            if (TextUtils.isEmpty(img)) {
                return;
            }
            // Acts as a toggle: a tap during a download cancels it, and onCancelled then refreshes
            // the list.
            if (mImageDownload.isDownloading(img)) {
                mImageDownload.cancelDownload(img);
            } else {
                // Same two-level climb to the row's ViewHolder as in
                // SetConversationBgOnClickListener.
                ViewHolder holder = (ViewHolder) ((View) v.getParent().getParent()).getTag();
                doLoad(holder, img);
            }

        }
    }
    
    private static class ViewHolder{
        ImageView backgroundImage;
        ImageView overlayImage;
        TextView defaultBgText;
        View downloadView;
        ProgressBar progressBar;
        /**
         * -100 for the default row, otherwise the cursor's _id.
         */
        int themeId;
    }
    
    
    /**
     * Takes effect only for rows created after the call.
     */
    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }
}
