/*
 * Shows one outgoing attachment in a conversation as an icon overlaid with upload state, and
 * builds the message text that goes with it. Callers set the type and path with setData, call
 * loadFileIcon to fill the icon, then switch the overlay with uploadProgressing, uploadSuccess or
 * uploadFailed as the upload moves on. Once setUrl has given the remote url, updateConetnt reads
 * the local file and stores the message text in content for getContent. For images the displayer
 * runs a corner-rounding processor, and the registered LoadImageListener is told when loading
 * completes.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.ThumbnailLoader;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageLoadingListener2;
import cn.com.prinofen.util.image.ImageDisplayOptions;

import java.io.File;
import java.util.HashMap;

public class SmsFileView extends LinearLayout {
    private ImageView fileIcon;
    private RoundProgressBar progressbar;
    private View transView;
    private View failIcon;

   

    private String type;

    private String url;

    private String path;

    private File file;

    /**
     * Upload state: 0 until one of the upload methods sets one of the STATUS_ constants below.
     */
    public int status = 0;

    public static final int STATUS_PROGRESS = 1;

    public static final int STATUS_FAIL = 2;

    public static final int STATUS_SUCESS = 3;

    private String content;

    private FileBean bean;

    private Context mContext;
    
    private CardMessage mMessageObject;
    
    /**
     * Called from loadListener when an image load completes; set with setLoadImageListener and may
     * stay null.
     */
    LoadImageListener loadImageLister;
    
    public interface LoadImageListener{
        void onLoadImageFinish(SmsFileView view);
    }

    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
    private ImageLoadingListener2 loadListener = new ImageLoadingListener2() {
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        
        @Override
        public void onLoadingProgressChanged(int loadedBytes, int totalBytes) {
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, String failReason) {
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only completion is forwarded; start, progress and failure callbacks do nothing.
            if(loadImageLister != null){
                loadImageLister.onLoadImageFinish(SmsFileView.this);
            }
        }
    };

    public SmsFileView(Context context){
        super(context);
        init(context);
    }

    public SmsFileView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Read only by updateConetnt, which for VIDEO and audio writes the url into it and uses its
     * toString as content.
     */
    public void setMessageObject(CardMessage messageObject){
        this.mMessageObject = messageObject;
    }
    
    /**
     * 上传成功 请调用此方法
     */
    public void uploadSuccess() {
        // Leaves only the icon visible; once this status is set, uploadFailed no longer changes
        // the view.
        status = STATUS_SUCESS;
        fileIcon.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        failIcon.setVisibility(View.GONE);
        transView.setVisibility(View.GONE);
    }
    
    public void loadFileIcon(){
        // Type strings are compared case-sensitively; a null type or one matching no branch leaves
        // the icon as it was.
        if("VIDEO".equals(type)){
            ThumbnailLoader.loadThumbnail(fileIcon, path, true);
        } else if ("IMG".equals(type)) {
            ImageDisplayOptions options = new ImageDisplayOptions();
            
            options.loadingResId = 100;
            // The path with PrinofenConfig.bigSuffix removed is the fallback image, and its last
            // path segment becomes options.url. For example, "/a/b/p.jpg" plus bigSuffix gives
            // defaultPath "/a/b/p.jpg" and url "p.jpg". An IMG path must be non-null here.
            options.defaultPath = path.replace(PrinofenConfig.bigSuffix, "");
            options.url = options.defaultPath.substring(options.defaultPath.lastIndexOf("/") + 1,
                    options.defaultPath.length());
            
            // loadListener passes completion on to loadImageLister, and the processor rounds the
            // corners of the decoded bitmap.
            options.listener = loadListener;
            options.processor = getBitmapProcess();
            options.autoRecycle = false;
            ImageDisplayer.displayImage(mContext, path, fileIcon, options, R.drawable.conversation_image_message_icon_default);
        } else if ("CYFILE".equals(type)) {
            fileIcon.setImageResource(R.drawable.conversation_bottom_file_drawable);
        } else if("audio".equals(type)){
            fileIcon.setImageResource(R.drawable.button_voice_input);
        } else if("audio".equals(type)){
            fileIcon.setImageResource(R.drawable.button_voice_input);
        } else if("OBVALIN_CARD".equals(type)){
            fileIcon.setImageResource(R.drawable.conversation_bottom_business_card_drawable);
        } else if("LOCATION".equals(type)){
            fileIcon.setImageResource(R.drawable.conversation_bottom_map_drawable);
        }
    }
    
    
    

    /**
     * 上传失败调用此方法
     */
    public void uploadFailed() {
        // A failure that arrives after success is dropped, so a late error cannot hide a finished
        // upload.
        if (status != STATUS_SUCESS) {
            status = STATUS_FAIL;
            fileIcon.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);
            transView.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates sms_file_view directly into this layout; both constructors call it, so the child
     * views exist before any other method runs.
     */
    private void init(Context context){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.sms_file_view, this);
        fileIcon = (ImageView) root.findViewById(R.id.file_icon);
        progressbar = (RoundProgressBar) root.findViewById(R.id.sms_file_progress);
        transView = root.findViewById(R.id.trans_view);
        // setAlpha takes 0 to 255, so 100 leaves the overlay background partly see-through over
        // the icon.
        transView.getBackground().setAlpha(100);
        
        failIcon = root.findViewById(R.id.fail);
    }

   
    /**
     * 设置会话数据
     * @param type
     * @param path
     */
    public void setData(String type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取内容
     * @return
     */
    public String getContent() {
        return content;
    }

    /**
     * 上传进行中
     * 目的是为了显示进度
     */
    public void uploadProgressing(int max, int progress) {
        // Updates the ring's range and value, then applies the same in-progress layout as the
        // no-argument form.
        progressbar.setMax(max);
        progressbar.setProgress(progress);
        uploadProgressing();
    }
    
    public void uploadProgressing() {
        // Unlike uploadFailed, this runs whatever the current status is, showing the icon under
        // the tint overlay and the progress ring.
        status = STATUS_PROGRESS;
        fileIcon.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        transView.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
    }

    /**
     * 删除文件
     */
    public void deleteFile() {
        // Nothing is removed for an empty path or a CYFILE; for other types the local file is
        // deleted, and the File object is kept in file for reuse.
        if (TextUtils.isEmpty(path) || "CYFILE".equals(type))
            return;

        if (file == null)
            file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 设置url路径
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs either an earlier file or a non-empty path. MD5, byte size and name are computed for
     * every type, but content is replaced only for IMG, and for VIDEO or audio when a message
     * object has been set.
     */
    public void updateConetnt() {
        
        if(file == null && !TextUtils.isEmpty(path)){
            file = new File(path);
        }
        
        String fileMd5 = Md5Util.computeFileMd5(file);
        String size = String.valueOf(file.length());
        String filename = file.getName();
        
        if("IMG".equals(type)){
           
            // Width and height come from decoding the image at path; string concatenation turns a
            // missing key into the text null.
            HashMap map = ImageSizeHelper.getInstance(mContext).decodeImageSize(path);
            
            String width = "" + map.get("width");
            String height = "" + map.get("height");
        
            // Combines the local file's hash, name and size with the remote url from setUrl; the
            // trailing positional slots are passed as null.
            content = MessageObjectUtil.buildObjectWithPadding(type, fileMd5, url, filename, size, width, height, null, null,
                    "\u3010\u56fe\u7247\u3011", null, null, null, null, null, null, null, null, null);
        }else if("VIDEO".equals(type) || "audio".equals(type)){
            if(mMessageObject != null){
                mMessageObject.setCardUrl(url);
                content = mMessageObject.toString();
            }
        }
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }

    public void setFileBean(FileBean bean) {
        this.bean = bean;
    }

    public FileBean getFileBean() {
        return bean;
    }
    
    public String getPath(){
        return path;
    }
    
    BitmapProcessor2 bitmapProcess;
    private BitmapProcessor2 getBitmapProcess(){
        // Created on the first IMG load and reused for every later one from this view.
        if(bitmapProcess != null) return bitmapProcess;
        bitmapProcess = new BitmapProcessor2() {

            @Override
            public Bitmap doProcess(Bitmap src) {
                // get width and height, create output bitmap
                final int w = src.getWidth();
                final int h = src.getHeight();
                Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                // canvas drawing into the output bitmap
                Canvas canvas = new Canvas(output);

                Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
                final RectF rectf = new RectF(rect);
                final float roundPx;
                // Radius grows with size: 3 when either side is under 75, otherwise 6 up to 120
                // and 9 up to 240 while width over height is under 2, else 15. For example,
                // 100x100 gets 6, but 300 wide by 100 high has ratio 3 and gets 15.
                if(h<75 || w<75) {
                    roundPx = 3.0f;
                } else if((h<=120 || w<=120) && ((float)w/(float)h)<2f) {
                    roundPx = 6.0f;
                } else if((h<=240 || w<=240) && ((float)w/(float)h)<2f) {
                    roundPx = 9.0f;
                } else {
                    roundPx = 15.0f;
                }

                paint.setAntiAlias(true);
                // Clears the output to transparent, then paints an opaque rounded rectangle that
                // serves as the mask.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xff424242);
                canvas.drawRoundRect(rectf, roundPx, roundPx, paint);

                // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside
                // the rounded rectangle stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(src, rect, rect, paint);
                
                // The source is recycled here, so it must not be used after doProcess returns;
                // only output remains valid.
                src.recycle();
                
                return output;
                
            }
        };
        
        return bitmapProcess;
    }
    
    public void setLoadImageListener(LoadImageListener listener){
        this.loadImageLister = listener;
    }
}
