/*
 * Shows one image, given as the intent's data URI, scaled to the screen width and rotated by its
 * stored orientation, and lets the user zoom, drag and then act on it. doInitFindView binds the
 * views and the drag handling, and doInit then loads the bitmap and picks one of two button sets
 * from the showSaveButton extra: save to SD card and cloud upload, or OK and cancel. OK writes the
 * full image and a thumbnail under the guid and returns their locations in the result intent,
 * while cancel returns RESULT_CANCELED. The zoom steps share the matrix, bitmapWidth/bitmapHeight
 * and the two counters, and onDestroy recycles the bitmaps the activity holds.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

import java.io.File;

public class RichTextShowImageActivity extends BaseActivity {
    Uri uri;
    ImageView mImageView;
    Bitmap bitmap, thumbailBitmap;
    private Button mOKButton;
    private Button mCancelButton;
    private Button mSaveToSDButton;
    private Button mSaveToCloud; // 保存到飞信云盘
    Intent intent;
    /**
     * Factor setImageViewSize uses to grow or shrink the view's layout size on each zoom step; the
     * zoom listeners scale the matrix by the matching 1.5 and 2/3.
     */
    private final float scale = 1.5f; // 图片缩放比
    /**
     * Current layout size of the image view in pixels, set from the decoded bitmap in doInit and
     * rescaled on each zoom step.
     */
    int bitmapWidth, bitmapHeight;
    /**
     * Filled from the image_guid extra; it names the saved full image and, with a "thumbs" suffix,
     * its thumbnail.
     */
    String guid = "";
    String thumbailFilePath = ""; // 缩略图存放路径
    /**
     * Image matrix shared by the zoom listeners; the rotation in doInit uses its own local matrix
     * instead.
     */
    Matrix matrix = new Matrix();
    private static final int ZoomCount = 3;
    /**
     * Net zoom counters, both starting at 0: a zoom-in adds one to outCount and takes one from
     * inCount, and a zoom-out does the opposite, so inCount always equals -outCount.
     */
    int inCount, outCount; // 放大缩小次数，最多3次
    private ZoomControls zoomControl;
    /**
     * Starts as the URI path and is replaced by the provider's _data column for content URIs; this
     * is the path handed to the cloud uploader.
     */
    private String realPath; // 云盘要实际路径

    /** {@inheritDoc} */
    @Override
    protected void addInterestedThing() {
        // nothing to do
    }

    /** {@inheritDoc} */
    @Override
    protected void deleteInterestedThing() {
        // nothing to do
    }

    /**
     * 回收bitmap
     */
    final void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so onDestroy can pass a thumbnail that was
        // never created.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycle(thumbailBitmap);
        recycle(bitmap);
    }

    @Override
    public void doInit() {

        intent = getIntent();
        int degree = 0;
        if (intent != null) {
            uri = intent.getData();
            guid = intent.getStringExtra("image_guid");
            realPath = uri.getPath();
            // The showSaveButton extra selects view mode: only the SD and cloud save buttons
            // appear, and degree stays 0, so no rotation is applied.
            if (intent.getExtras() != null && intent.getExtras().getBoolean("showSaveButton")) {
                String accessToken = PrinofenApplication.getInstance().getConnection().getAccessToken();
                mCancelButton.setVisibility(View.GONE);
                mOKButton.setVisibility(View.GONE);
                mSaveToSDButton.setVisibility(View.VISIBLE);
                // 没有accessToken时不显示"保存到飞信云盘按钮"
                if (null == accessToken || "".equals(accessToken)) {
                    mSaveToCloud.setVisibility(View.GONE);
                } else {
                    mSaveToCloud.setVisibility(View.VISIBLE);
                }
            } else {
                // Otherwise the screen is in OK/cancel mode, and the orientation is read so the
                // picture can be shown upright.
                mCancelButton.setVisibility(View.VISIBLE);
                mOKButton.setVisibility(View.VISIBLE);
                mSaveToSDButton.setVisibility(View.GONE);
                mSaveToCloud.setVisibility(View.GONE);

                // Content URIs are queried for their columns; getColumnIndex returns -1 when a
                // column is absent, and realPath and degree then keep their defaults.
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    // 如果数据来自内容提供者，则需要查询其值获取真实路径
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int dataIndex = cursor.getColumnIndex("_data");
                                if (dataIndex != -1) {
                                    realPath = cursor.getString(dataIndex);
                                }
                                int orientationIndex = cursor.getColumnIndex("orientation");
                                if (orientationIndex != -1) {
                                    degree = cursor.getInt(orientationIndex);
                                }
                            }
                        } finally {
                            // Closing in finally releases the cursor even if reading a column
                            // throws.
                            cursor.close();
                        }
                    }
                } else {
                    // For non-content URIs the rotation comes from ToastUtils.getOrientation on
                    // realPath.
                    degree = ToastUtils.getOrientation(realPath);
                }
            }

            // 按屏幕宽度压缩图片
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            File file = new File(realPath);

            // Bytes are loaded for the screen width in pixels from realPath as a file URI, not
            // from the original URI; null means loading failed, and the screen closes with an
            // error toast.
            byte[] imageData = AppContext.loadImageBytes(RichTextShowImageActivity.this, Uri.fromFile(file),
                    dm.widthPixels);
            if (imageData == null) {
                ToastUtils.show(this.getString(R.string.uni_showpopwindow_erre), true);
                finish();
                return;
            }
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

            // A decode failure closes the screen without a toast.
            if (null == bitmap) {
                finish();
                return;
            }

            if (degree != 0) {
                // 通过Matrix执行旋转操作
                Matrix matrix = new Matrix();
                // Rotates about the bitmap's centre; for example, a value of 90 on a 400x300
                // bitmap gives a filtered 300x400 result.
                matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

                try {
                    // 新的图片
                    Bitmap newbBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    bitmap = newbBitmap;
                } catch (OutOfMemoryError e) {
                    ToastUtils.show(this.getString(R.string.uni_showpopwindow_erre), true);
                    finish();
                    return;
                }
            }

            mImageView.setImageBitmap(bitmap);
            // The layout size starts at the possibly rotated bitmap size, which setImageViewSize
            // then scales.
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
        /**
         * 保存图片到sd卡
         */
        mSaveToSDButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the URI path, not realPath, both to name the copy and to decode the bitmap
                // that gets saved.
                String path = uri.getPath();
                // 从路径中获取图片名称
                int nameStart = path.lastIndexOf("/") + 1;
                int dotIndex = path.lastIndexOf(".");
                String imageName = path.substring(nameStart, dotIndex >= nameStart ? dotIndex : path.length());
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                File file = new File(FileUtil.getImageDir() + "/" + imageName + FileUtil.IMAGE_EXTENSION);
                // An existing file with that name only produces a toast, and nothing is
                // overwritten.
                if (file.exists()) {
                    ToastUtils.show(getString(R.string.richFileExists), false);
                } else {
                    // Only states 0, 1 and 2 have branches: 0 and 2 show their not-saved toasts, 1
                    // shows the target path and writes the bitmap at quality 100, and any other
                    // value saves nothing.
                    int state = AppContext.getStorageState();
                    switch (state) {
                        case 0:
                            ToastUtils.show(getString(R.string.sdcardUnMountNotSave), false);
                            break;
                        case 2:
                            ToastUtils.show(getString(R.string.sdcardFullNotSave), false);
                            break;
                        case 1:
                            ToastUtils.show(getString(R.string.richFileSaveTo) + file.getPath(), false);

                            FileUtil.saveBitmap(bitmap, imageName, FileUtil.getImageDir(), 100);
                            break;
                        default:

                            break;
                    }

                }
                // The decoded copy is recycled in every branch, and the screen closes whether or
                // not anything was saved.
                recycle(bitmap);
                finish();
            }
        });
        mOKButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The full image is saved under the guid in the root's "source" directory at
                // quality 100, and the result URI is parsed from the path saveBitmap returns.
                String imageFilePath = FileUtil.getRootDir() + "/source";
                // 获得保存图片的uri
                uri = Uri.parse(FileUtil.saveBitmap(bitmap, guid, imageFilePath, 100));
                // 缩略图
                thumbailBitmap = AppContext.createThumbnail(bitmap);
                thumbailFilePath = FileUtil.getRootDir() + "/richfiles";
                // The thumbnail is saved at quality 50 as guid plus "thumbs" in "richfiles", and
                // the field then holds the returned path instead of the directory.
                thumbailFilePath = FileUtil.saveBitmap(thumbailBitmap, guid + "thumbs", thumbailFilePath, 50);
                // The incoming intent is reused as the result, carrying the saved image URI, the
                // guid and the thumbnail path back to the caller.
                intent.setData(uri);
                intent.putExtra("image_guid", guid);
                intent.putExtra("thumbail_filePath", thumbailFilePath);
                RichTextShowImageActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        /**
         * 保存到飞信云盘
         */
        mSaveToCloud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preference defaults to true, so the confirmation dialog keeps appearing
                // until the user ticks its checkbox.
                boolean cloudUploadConfirm = PreferenceHelper.getBoolean("cloud_upload_confirm",
                        true);
                if (cloudUploadConfirm) {
                    // 显示上传弹框
                    showTextAndCheckBoxDialog();
                } else {
                    // 直接进行上传
                    uploadImageToCloud();
                }
            }
        });
        zoomControl.setOnZoomOutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoom-out multiplies the shared matrix by 2/3, the inverse of the zoom-in factor,
                // then shrinks the layout size to match.
                matrix.postScale(2.0f / 3, 2.0f / 3);
                mImageView.setImageMatrix(matrix);
                mImageView.invalidate();
                setImageViewSize(false);
                outCount--;
                inCount++;
                setIsZoomControlEnable();
            }
        });
        zoomControl.setOnZoomInClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Zoom-in first copies the view's current image matrix into the shared one, then
                // scales it by 1.5.
                matrix.set(mImageView.getImageMatrix());
                matrix.postScale(1.5f, 1.5f);
                mImageView.setImageMatrix(matrix);
                mImageView.invalidate();
                setImageViewSize(true);
                outCount++;
                inCount--;
                setIsZoomControlEnable();
            }
        });
    }

    /**
     * 改变图片大小
     * 
     * @param enlarge true 放大 false 缩小
     */
    final void setImageViewSize(boolean enlarge) {
        if (enlarge) {
            // Sizes are truncated to int, so a zoom pair can lose a pixel: a width of 401 becomes
            // 601 on enlarge and 400 on the following shrink.
            bitmapWidth = (int) (scale * bitmapWidth);
            bitmapHeight = (int) (scale * bitmapHeight);
        } else {
            bitmapWidth = (int) (bitmapWidth / scale);
            bitmapHeight = (int) (bitmapHeight / scale);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * 判断放大缩小是否可用
     */
    final void setIsZoomControlEnable() {
        // After three zoom-ins, outCount is 3 and inCount is -3, so zoom-in is disabled and
        // zoom-out stays enabled; one zoom-out brings outCount to 2 and enables zoom-in again.
        if (outCount >= ZoomCount) {
            zoomControl.setIsZoomInEnabled(false);
        } else {
            zoomControl.setIsZoomInEnabled(true);
        }
        if (inCount >= ZoomCount) {
            zoomControl.setIsZoomOutEnabled(false);
        } else {
            zoomControl.setIsZoomOutEnabled(true);
        }
    }

    /**
     * 拖动图片
     * 
     * @param view
     */
    private void setMoveImage(ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // x and y hold the touch offset inside the view, recorded at ACTION_DOWN.
            private float x;
            private float y;
            private int mx;
            private int my;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                    // ACTION_DOWN has no break, so the down event also runs this branch and places
                    // the view at once.
                    case MotionEvent.ACTION_MOVE:
                        mx = (int) (event.getRawX() - x);
                        // The new left and top are the raw screen position minus the stored
                        // offset, with a further fixed 50 taken off the top; layout() moves the
                        // view without changing its size.
                        my = (int) (event.getRawY() - 50 - y);
                        view.layout(mx, my, mx + view.getWidth(), my + view.getHeight());
                        break;
                }
                // Returning true consumes every touch event on the image, including actions the
                // switch ignores.
                return true;
            }
        });
    }

    @Override
    public void doInitFindView() {
        // doInit dereferences these views, so they must be assigned before it runs.
        mImageView = (ImageView) findViewById(R.id.showimage);
        mOKButton = (Button) findViewById(R.id.save);
        mCancelButton = (Button) findViewById(R.id.discard);
        mSaveToSDButton = (Button) findViewById(R.id.saveTosdcard);
        mSaveToCloud = (Button) findViewById(R.id.saveToCloud);
        zoomControl = (ZoomControls) findViewById(R.id.zoomControl);
        setMoveImage(mImageView);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_showimage;
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventType, Object[] args) {
        // nothing to do
    }

    /**
     * 显示操作警告框
     */
    final void showTextAndCheckBoxDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_text_and_checkbox, null);
        TextView textView = (TextView) dialogView.findViewById(R.id.warningText);
        textView.setText(R.string.cloud_image_upload_confirm_text);
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.addToBlackList);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.cloud_image_upload_no_confirm);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The stored value is the inverse of the checkbox and is written on each toggle,
                // even if the dialog is cancelled afterwards; once it is ticked, later clicks
                // upload directly.
                PreferenceHelper.putBoolean("cloud_upload_confirm", !isChecked);
            }
        });

        final PrinofenAlertDialog dialog = new PrinofenAlertDialog(this);
        dialog.setTitle(R.string.cloud_image_upload_confirm_title);
        dialog.setInfo(dialogView);
        dialog.setButton1(R.string.uni_downloadImagAct_save, new View.OnClickListener() {
            public void onClick(View v) {
                uploadImageToCloud();
                dialog.dismiss();
            }
        });
        dialog.setButton3(android.R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogCancelListener2(this, dialog));
        dialog.show();
    }

    /** 上传图片到飞信云盘 */
    final void uploadImageToCloud() {
        ToastUtils.show(R.string.cloud_image_uploading, false);
        ActionLogger.log((byte) 13);
        // The upload starts from realPath, which for content URIs is the provider's file path, and
        // the screen closes right away without waiting for it to finish.
        PortraitManager.getUploader().uploadImage(realPath);
        finish();
    }
}
