/*
 * Lets the user frame part of a photo and saves that part as a PNG, for avatar, chat group avatar,
 * help broadcast and general cropping. onCreate picks the layout from the head/chat/help extras,
 * registers a receiver, and asks ImageService to compress the source image (camera photo for type
 * 1, local file for type 2) into mOutFile. The receiver then shows the compressed image centred in
 * PrinofenImageView, or finishes on failure. The OK button screenshots the window and cuts out the
 * framed area, then saves it in the background. Chat mode uploads the saved file; every other mode
 * returns its path under IMG_BIG_OUT_PATH.
 */
package com.obvalin.beside.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.FileUpload;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.utils.FileUploadUtils;
import com.obvalin.beside.ui.view.PrinofenImageView;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.file.FileUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片、选择头像等情况
 *
 * @desc {统一处理这些情况， 可以在其他界面唤起此界面，并且带参过来}
 */
public class ShowPhotoImageActivity extends BaseActivity {
    /**
     * onCreate handles type 1 (camera photo, deleted in onDestroy) and type 2 (local file, left in
     * place); with any other value no compression is started.
     */
    public static final String EXTERA_IMAGE_TYPE   = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE";
    public static final String EXTERA_CHAT_IMAGE   = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.CAHT";
    public static final String EXTERA_HELP_IMAGE   = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HELP";
    public static final String EXTERA_HEAD_IMAGE   = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HEAD";
    /**
     * Read with default 1 and passed to uploadChatOneAttachment only in chat mode.
     */
    public static final String EXTERA_CHAT_SEX     = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.SEX";
    public static final String EXTERA_SHOW_IMAGE_DATA = "com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA";
    public static final String IMG_OUPUT_DATA      = "img_output_data";
    /**
     * Result extra key carrying the absolute path of the saved PNG.
     */
    public static final String IMG_BIG_OUT_PATH    = "big_img_out_path";
    private String             TAG                 = ShowPhotoImageActivity.class.getSimpleName();
    private PrinofenImageView    mPrinofenImageView;
    /**
     * The framing view; its width and height set where getBitmap cuts the screenshot.
     */
    private View               mCutPhotoView;
    // 是否为头像裁剪
    private boolean            isHead              = false;
    // 聊天群头像
    private boolean            isChat;
    //求助广播头像
    private boolean            isHelp;

    private int                mChatSex;
    private ProgressDialogF    mProgressDialog;

    private Button             mButtonOkView;

    /**
     * Target file ImageService writes the compressed image to; deleted in onDestroy.
     */
    private File               mOutFile;
    // 拍照生成的图片原始文件
    private File               mFromCameraFile;
    //状态栏的高度
    private int                mStatusBarHeight;

    private Context            mContext;

    /**
     * Absolute path of mOutFile, kept so the receiver can decode the compressed result.
     */
    private String mCompressPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHead = getIntent().getBooleanExtra(EXTERA_HEAD_IMAGE, false);
        isHelp = getIntent().getBooleanExtra(EXTERA_HELP_IMAGE, false);
        isChat = getIntent().getBooleanExtra(EXTERA_CHAT_IMAGE, false);
        mChatSex = getIntent().getIntExtra(EXTERA_CHAT_SEX, 1);
        // Chat avatars share the square head layout; help gets its own layout with a differently
        // sized frame.
        if (isHead || isChat) {
            setContentView(R.layout.beside_activity_crop_head_image);
            setTitle(R.string.activity_crop_image_dialog_title);
        } else if (isHelp) {
            setContentView(R.layout.beside_activity_helpcrop_image);
            setTitle(R.string.activity_crop_image_help_title);
        } else {
            setContentView(R.layout.beside_activity_crop_image);
            setTitle(R.string.activity_crop_image_dialog_title);
        }

        IntentFilter filter = new IntentFilter("com.obvalin.beside.process.action");
        // Registered before compressImage starts the service, so the completion broadcast has a
        // listener.
        AppReceivers.register(this, mReceiver, filter);
        
        mCutPhotoView = findViewById(R.id.cutphotoview);
        mPrinofenImageView = (PrinofenImageView) findViewById(R.id.showimage);

        mContext = this.getApplicationContext();
        mButtonOkView = (Button) LayoutInflater.from(this).inflate(
                R.layout.widget_style_button, null);
        mButtonOkView.setText(R.string.ok);
        mButtonOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showLoadingDialog();
            	// Runs on the main thread because it reads view sizes and the window's drawing
            	// cache; only saving moves to the background.
            	final Bitmap bitmap = getBitmap();
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // A 1:1 scale leaves the size unchanged, so newbm has the same w by h as the
                    // cut area.
                    matrix.postScale(1, 1);
                    final Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h,
                            matrix, true);
                    new AsyncTask<Void, Void, String>(){
                        @Override
                        protected String doInBackground(Void... params) {
                            // Writing the PNG happens off the main thread; "express" ends up in
                            // the file name.
                            String path = saveImage(newbm, "express");
                            LogSystem.i(TAG, "裁剪图片后的路径++++==========" + path);
                            return path;
                        }
                        
                        protected void onPostExecute(final String result) {
                            if (result != null) {
                            	if (isChat) {
                            		// Chat avatars upload only when 32 to 512 KB inclusive;
                            		// size/1024 truncates, so 32,767 bytes gives 31 and is
                            		// rejected, while 524,799 bytes gives 512 and is accepted.
                            		int size = (int) new File(result).length();
                                    int size_kb = size / 1024;
                                    LogSystem.i(TAG, "--->>tou xiang da xiao =" + size_kb);
                                    if (size_kb >= 32 && size_kb <= 512) {
                                        FileUpload fup = new FileUpload();
                                        fup.fileName = String.format("1_%s", 0);
                                        fup.filePath = result;
                                        FileUploadUtils uploadUtils = new FileUploadUtils(mContext);
                                        uploadUtils.uploadChatOneAttachment(fup, mChatSex, new FileUploadUtils.ChatFileUpLoadOneListener() {
                                            @Override
                                            public void result(Attachment mAttachment, String statusCode) {
                                                // The dialog closes whatever the status; on a
                                                // non-200 code the screen stays open so the user can
                                                // press OK again.
                                                dismissLoadingDialog();
                                                LogSystem.i(TAG, "--->>sendAcceptRequest onSuccess statusCode=" + statusCode);
                                                if ("200".equals(statusCode)) {
                                                    ToastUtils.showShortToast(mContext, "修改成功");
                                                    Intent intent = new Intent();
                                                    intent.putExtra(IMG_BIG_OUT_PATH, result);
                                                    ShowPhotoImageActivity.this.setResult(RESULT_OK, intent);
                                                    ShowPhotoImageActivity.this.finish();
                                                } else {
                                                    ToastUtils.showShortToast(mContext, "修改失败");
                                                }
                                            }
                                        });
                                    }else {
                                        dismissLoadingDialog();
                                        // 图片大小不符合要求
                                        ToastUtils.showShortToast(mContext, "图片大小不符合要求");
                                    }
                            	}else {
                            		// Non-chat modes skip the upload and hand the saved path
                            		// straight back to the caller.
                            		dismissLoadingDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra(IMG_BIG_OUT_PATH, result);
                                    ShowPhotoImageActivity.this.setResult(RESULT_OK, intent);
                                    ShowPhotoImageActivity.this.finish();
                            	}
                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showShortToast(mContext, R.string.beside_show_photo_image_faild);
                            }
                        }
                        
                    }.execute();
                } else {
                	dismissLoadingDialog();
                    ToastUtils.showShortToast(mContext,
                            R.string.activity_editusername_image_out_area);
                }
            }
        });
        setTitleRightView(mButtonOkView);
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.activity_broadcastlist_progress_dialog_body));
        // Stays up until the receiver reports the compression result.
        showLoadingDialog();
        int type = getIntent().getIntExtra(EXTERA_IMAGE_TYPE, -1);
        switch (type) {
        // 本地图片
        case 2:
            // Local images keep their source; the output goes to the external cache dir, e.g.
            // a.jpg becomes result_a.jpg there.
            File file = new File(getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA));
            mOutFile = new File(getExternalCacheDir(), "result_" + file.getName());
            compressImage(file.getAbsolutePath());
            break;
        //相机图片
        case 1:
            String path = getIntent().getStringExtra(EXTERA_SHOW_IMAGE_DATA);
            // Without a camera path the activity closes before mOutFile is set, so onDestroy has
            // nothing to delete.
            if(TextUtils.isEmpty(path)){
                finish();
                return;
            }
            mFromCameraFile = new File(path);
            // Camera output is written beside the photo, and both files are deleted in onDestroy.
            mOutFile = new File(mFromCameraFile.getParentFile(), "result_" + mFromCameraFile.getName());
            compressImage(path);
            break;
        }
    }

    private void showLoadingDialog(){
        // Skips show when already visible; chat mode switches the message to an uploading text.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			if (isChat) {
				mProgressDialog.setMessage("正在上传");
			}
            mProgressDialog.show();
        }
    }
    
    private void dismissLoadingDialog(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
    	dismissLoadingDialog();
    	// Removes the camera original and compressed copy; the PNG from saveImage lives in the
    	// image cache dir and stays, since its path was returned.
    	if(mFromCameraFile != null){
    		FileUtils.deleteFile(mFromCameraFile);
    	}
    	if(mOutFile != null){
        	FileUtils.deleteFile(mOutFile);
    	}
		try {
		    // Guarded so a receiver that is not registered only logs instead of crashing teardown.
		    unregisterReceiver(mReceiver);
		} catch (Exception e) {
		    LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
		}
        super.onDestroy();
    }

    // 获取操作选取区域截图bitmap
    private Bitmap getBitmap() {
        Bitmap retBitmap = null;
        // A null bitmap rect yields null, which the OK handler reports as the image being outside
        // the area.
        if (mPrinofenImageView.getBitmapRect() != null) {
            int recLen = mPrinofenImageView.getRentLength();
            // The screenshot covers the whole decor view, so the status bar and title bar heights
            // are added to every y offset below.
            getBarHeight();
            Bitmap currentBitmap = takeScreenShot();
            // Used only by the default branch, e.g. frame height 1000, recLen 600, status bar 50,
            // title 100 give cutTop 351 and cutBottom 949, a 1-pixel inset on each edge.
            int cutTop = (mCutPhotoView.getHeight() - recLen) / 2
                    + mStatusBarHeight + mTitleBarView.getHeight() + 1;
            int cutBottom = (mCutPhotoView.getHeight() - recLen) / 2 + recLen
                    + mStatusBarHeight + mTitleBarView.getHeight() - 1;
            int cutLeft = 1;
            int cutRight = mCutPhotoView.getWidth() - 1;
            try {
                if (isHead || isChat) {
                    // Square of side recLen centred in the frame, e.g. frame width 720 and recLen
                    // 600 put x at 60.
                    retBitmap = Bitmap
                            .createBitmap(currentBitmap,
                                    (mCutPhotoView.getWidth() - recLen) / 2,
                                    (mCutPhotoView.getHeight() - recLen) / 2
                                            + mStatusBarHeight
                                            + mTitleBarView.getHeight(),
                                    recLen, recLen);
                } else if (isHelp) {
                    int cutWidth = mCutPhotoView.getWidth();
                    int cutHeight = mCutPhotoView.getHeight();
                    int cutHelpPhotoHeight = (int) getResources()
                            .getDimension(R.dimen.beside_cut_help_photo_height);
                    int cutHelpPhotoTop = (int) getResources().getDimension(
                            R.dimen.beside_cut_help_photo_top);
                    // Side equals frame width minus twice the dimen, also used as the x offset,
                    // e.g. 720 - 2*60 = 600 at x 60; the side is written back to the view.
                    int mRentLength = cutWidth - cutHelpPhotoHeight * 2;
                    mPrinofenImageView.setRentLength(mRentLength);
                    retBitmap = Bitmap.createBitmap(currentBitmap,
                            cutHelpPhotoHeight, 
                            cutHelpPhotoTop + mStatusBarHeight + mTitleBarView.getHeight(),
                            mRentLength, mRentLength);
                } else {
                    retBitmap = Bitmap.createBitmap(currentBitmap, cutLeft,
                            cutTop, cutRight - cutLeft, cutBottom - cutTop);
                }
            } catch (Exception e) {
                // createBitmap throws when the region falls outside the screenshot; the method
                // then returns null.
                e.printStackTrace();
            }
            return retBitmap;
        }
        return retBitmap;
    }

    
    
    //获取状态栏高度
    private void getBarHeight(){
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge equals the status bar height.
        mStatusBarHeight = frame.top;
    }
    
    /**
     * 获取屏幕截图
     * 
     * @return
     */
    private Bitmap takeScreenShot() {
        View view = this.getWindow().getDecorView();
        // Returns the decor view's own drawing cache bitmap rather than a separate copy.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenshot = null;
        screenshot = view.getDrawingCache();
        return screenshot;
    }

    private String saveImage(Bitmap tempBitmap, String share) {
        File dir = ImageCache.getExternalCacheDir(this);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Timestamp plus suffix names the file, e.g. 1700000000000_express.png.
        File save_image = new File(dir, System.currentTimeMillis() + "_"
                + share + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(save_image);
            // Android ignores quality for PNG; null is returned when compress fails or the stream
            // throws.
            if (tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                return save_image.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void compressImage(String path){
    	Intent intent = new Intent();
    	// mOutFile must already be set, which both type branches do before calling this.
    	mCompressPath = mOutFile.getAbsolutePath();
    	intent.putExtra("path", path);
    	intent.putExtra("compress", mCompressPath);
    	// Starts ImageService by explicit component; it answers with a
    	// "com.obvalin.beside.process.action" broadcast carrying "success".
    	intent.setComponent(new ComponentName("cn.com.prinofen", "com.obvalin.beside.service.ImageService"));
    	startService(intent);
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			boolean success = intent.getBooleanExtra("success", false);
			dismissLoadingDialog();
		    if (success) {
		    	// Success alone is not enough: a file that fails to decode also closes the screen
		    	// with the failure toast.
		    	Bitmap bitmap = BitmapFactory.decodeFile(mCompressPath);
			    if(bitmap != null){
			        mPrinofenImageView.setImageBitmap(bitmap);
			        mPrinofenImageView.showMiddle(mCutPhotoView, mTitleBarView, bitmap, getWindowManager().getDefaultDisplay());
			    }else{
			        ToastUtils.showShortToast(mContext, R.string.beside_show_photo_image_faild);
			        finish();
			    }
		    } else {
		        ToastUtils.showShortToast(mContext, R.string.beside_show_photo_image_faild);
		        finish();
		    }
		}
	};
}
