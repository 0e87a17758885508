/*
 * Shows a camera or album picture, has an external service compress it, and returns the compressed
 * file, a thumbnail and the original's path to the caller. onCreate resolves the incoming path,
 * which may be a content URI, to a file path. It then registers mReceiver and starts ImageService
 * with that path and a fresh output path. When the service broadcasts, mReceiver decodes the
 * compressed file into the image view. Tapping OK runs SaveImageTask, which builds a thumbnail off
 * the UI thread and finishes with RESULT_OK only while mIsGo is still true.
 */
package com.obvalin.beside.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.File;

public class ImageProcessorActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = ImageProcessorActivity.class.getSimpleName();

    private ImageView mImageView;
    private Bitmap originalBitmap;
    private LinearLayout backLayout;
    private RelativeLayout okLayout;
    private RelativeLayout rotateLeftLayout;
    private RelativeLayout rotateRightLayout;
    /**
     * Raw string from the IMG_ENTIRE_PATH extra, parsed as a URI; it may be a plain path, a file
     * URI or a content URI.
     */
    private String entireFilePath = null;
    /**
     * File path of the source image. It starts as the URI's path and is replaced by the MediaStore
     * DATA column for content URIs. It is sent to the service and returned as the HD path.
     */
    private String mRealPath;
    /**
     * Value of the TYPE_FROM extra, compared against IMAGE_FROM_CAPTURE in onDestroy.
     */
    private String imageType;
    int mDegrees;
    private boolean mIsChange = false;
    /**
     * Set true by the OK button; onPostExecute delivers a result only while it is true. The back
     * key and the dialog's dismiss listener set it back to false.
     */
    private boolean mIsGo = false;
    /**
     * Output file chosen in getResizedImageData before the service starts. The service writes it,
     * mReceiver decodes it, SaveImageTask thumbnails it and returns it, and the back button
     * deletes it.
     */
    private String mCompressPath;
    /**
     * 无论从拍照还是相册，CAMERA or ALBUM
     **/
    public final static String TYPE_FROM = "type_from";

    public final static String IMAGE_FROM_CAPTURE = "type_from_capture";

    public final static String IMAGE_FROM_ALBUM = "type_from_album";

    /**
     * This key and the next two name the result extras set in onPostExecute: compressed image,
     * thumbnail, and (IMG_HD_OUT_PATH) the original's path.
     */
    public final static String IMG_BIG_OUT_PATH = "big_img_out_path";

    public final static String IMG_THUMB_OUT_PATH = "thumb_img_out_path";

    /**
     * Input extra holding the source as a path or URI string.
     */
    public static final String IMG_ENTIRE_PATH = "entirePath";

    public static final String IMG_HD_OUT_PATH = "img_hd_out_path";

    /**
     * Created lazily and reused for both loading messages.
     */
    private ProgressDialogF mProgressDialog;

    public static final int sampleSize = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.beside_activity_image_processor);
        // Registered before the service is started at the end of onCreate, so the completion
        // broadcast has a receiver to reach.
        IntentFilter filter = new IntentFilter("com.obvalin.beside.process.action");
        AppReceivers.register(this, mReceiver, filter);
        // Full screen with the base activity's title bar hidden, leaving only this layout's own
        // back/OK/rotate controls.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTitleBarView.setVisibility(View.GONE);

        mImageView = (ImageView)findViewById(R.id.image_processor_imgshow);

        backLayout = (LinearLayout)findViewById(R.id.image_processor_back_click);
        okLayout = (RelativeLayout)findViewById(R.id.image_processor_ok_click);

        rotateLeftLayout = (RelativeLayout)findViewById(R.id.rotate_left_click);
        rotateRightLayout = (RelativeLayout)findViewById(R.id.rotate_right_click);

        backLayout.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        rotateLeftLayout.setOnClickListener(this);
        rotateRightLayout.setOnClickListener(this);

        entireFilePath = getIntent().getStringExtra(IMG_ENTIRE_PATH);
        imageType = getIntent().getStringExtra(TYPE_FROM);

        Uri uri = Uri.parse(entireFilePath);
        mRealPath = uri.getPath();
        LogSystem.d(TAG, "Uri getPath() : " + mRealPath);
        String scheme = uri.getScheme();
        // Album picks arrive as content URIs. If the query returns null, no rows or no DATA
        // column, mRealPath keeps the URI's path.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) // 从相册进来
        {
            Cursor cursor = getContentResolver().query(uri, null, null, null,
                    null);
            if (cursor != null)
            {
                int idx = cursor
                        .getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && idx >= 0)
                {
                    mRealPath = cursor.getString(idx);
                }
                LogSystem.d(TAG, "come from album realPath is : " + mRealPath);
                cursor.close();
            }

        }
        // Display size in physical pixels of the default display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        getResizedImageData(this, uri, 65, dm.widthPixels, dm.heightPixels);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (originalBitmap != null)
        {
            originalBitmap.recycle();
            originalBitmap = null;
            System.gc();
        }
        if (imageType.equals(IMAGE_FROM_CAPTURE) && mRealPath != null)
        {

        }
        // Dismissed here so a dialog still showing does not outlive its activity window.
        dismissLoadingDialog();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered
        // with this context. The catch logs it so destruction still completes.
        try
        {
            unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each branch first reports its own event id through BesideInitUtil.reportWrapper.
        if (v.getId() == R.id.image_processor_back_click)
        {
            BesideInitUtil.reportWrapper(160700001L);
            // mCompressPath is assigned in onCreate, so it is set here. Finishing without
            // setResult leaves the caller with the default RESULT_CANCELED.
            File tempFile = new File(mCompressPath);
            if (tempFile.exists())
            {
                tempFile.delete();
            }
            finish();
        }
        else if (v.getId() == R.id.image_processor_ok_click)
        {
            BesideInitUtil.reportWrapper(160700002L);
            // Set before the task starts so onPostExecute sees true unless back or a dialog
            // dismissal clears it meanwhile.
            mIsGo = true;
            new SaveImageTask().execute();
        }
        else if (v.getId() == R.id.rotate_left_click)
        {
            BesideInitUtil.reportWrapper(3270800006L);
        }
        else if (v.getId() == R.id.rotate_right_click)
        {
            BesideInitUtil.reportWrapper(3270800004L);
        }
    }

    /**
     * Drag and pinch-zoom over an ImageView's image matrix. Once the scaled image is larger than
     * the view on an axis, it keeps that axis's edges from pulling inside the view; on release it
     * re-centres, clamps and enforces a minimum scale.
     */
    class ImageMulitPointTouchListener implements View.OnTouchListener
    {
        private int viewWidth = 0;

        private int viewHeight = 0;

        private int imageWidth = 0;

        private int imageHeight = 0;

        /**
         * Working matrix; savedMatrix holds the matrix at gesture start, and each move rebuilds
         * from it plus the total offset so deltas never accumulate.
         */
        private Matrix matrix = new Matrix();

        private Matrix savedMatrix = new Matrix();

        static final int NONE = 0;

        static final int DRAG = 1;

        static final int ZOOM = 2;

        int mode = NONE;

        private PointF start = new PointF();

        private PointF mid = new PointF();

        /**
         * Finger spacing when the second pointer went down; the zoom factor is measured against
         * it.
         */
        private float oldDist = 1f;

        private boolean moveable = false;

        /**
         * Takes the bitmap's pixel size, not the view's; all bounds below multiply it by the
         * current scale.
         */
        public ImageMulitPointTouchListener(int width, int height)
        {
            imageWidth = width;
            imageHeight = height;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            ImageView imageView = (ImageView)v;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Snapshot of the image matrix: indexes 2 and 5 are MTRANS_X and MTRANS_Y. MSCALE_X
            // serves as the scale for both axes because every postScale here is uniform.
            float[] values = new float[9];
            imageView.getImageMatrix().getValues(values);
            viewWidth = imageView.getWidth();
            viewHeight = imageView.getHeight();

            // Masking drops the pointer index so POINTER_DOWN and POINTER_UP match whichever
            // finger moves.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    matrix.set(imageView.getImageMatrix());
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG)
                    {
                        // Moveable only if the scaled image covers the view on both axes. For
                        // example, a 1000x800 image at scale 0.5 is 500x400; in a 480x800 view the
                        // width overflows but the height does not, so only horizontal panning
                        // applies.
                        if ((imageWidth * values[Matrix.MSCALE_X]) < viewWidth
                                || (imageHeight * values[Matrix.MSCALE_X]) < viewHeight)
                        {
                            moveable = false;
                        }
                        else
                        {
                            moveable = true;
                        }
                        if (!moveable)
                        {
                            // Only the overflowing axis is panned; the other stays where it was.
                            if (imageWidth * values[Matrix.MSCALE_X] > viewWidth)
                            {
                                matrix.set(savedMatrix);
                                matrix.postTranslate(event.getX() - start.x, 0);
                                matrix.getValues(values);
                                float width = imageWidth * values[Matrix.MSCALE_X];
                                // Applied only if the left edge stays at or left of 0 and the
                                // right edge at or right of viewWidth. For 500 wide in 480, tx
                                // must lie in [-20, 0]; otherwise the image keeps its last
                                // accepted position.
                                if (values[2] <= 0 && values[2] >= viewWidth - width)
                                {
                                    imageView.setImageMatrix(matrix);
                                }
                            }
                            else if (imageHeight * values[Matrix.MSCALE_X] > viewHeight)
                            {
                                matrix.set(savedMatrix);
                                matrix.postTranslate(0, event.getY() - start.y);
                                matrix.getValues(values);
                                float height = imageHeight * values[Matrix.MSCALE_X];
                                if (values[5] <= 0 && values[5] >= viewHeight - height)
                                {
                                    imageView.setImageMatrix(matrix);
                                }
                            }

                        }
                        else
                        {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                            matrix.getValues(values);
                            float width = imageWidth * values[Matrix.MSCALE_X];
                            float height = imageHeight * values[Matrix.MSCALE_X];
                            if (imageWidth * values[Matrix.MSCALE_X] > viewWidth
                                    && imageHeight * values[Matrix.MSCALE_X] > viewHeight)
                            {
                                // Same edge rule as the single-axis branches, checked on both axes
                                // at once.
                                if (values[2] <= 0 && values[5] <= 0
                                        && values[2] >= viewWidth - width
                                        && values[5] >= viewHeight - height)
                                {
                                    imageView.setImageMatrix(matrix);
                                }
                            }
                        }

                    }
                    else if (mode == ZOOM)
                    {
                        float newDist = spacing(event);
                        // Scale is relative to the gesture's start matrix, pivoting on the view
                        // centre. For example, fingers 100 px apart at start and 150 px now give
                        // 1.5 times the saved scale.
                        float scale = newDist / oldDist;
                        matrix.set(savedMatrix);
                        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                        imageView.setImageMatrix(matrix);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Pointers nearer than 10 px are ignored, since a tiny oldDist would make
                    // newDist/oldDist jump.
                    if (oldDist > 10f)
                    {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    break;
                // On lifting one finger the gesture ends; the matrix is normalised so the image is
                // centred on axes where it fits and clamped where it overflows.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    matrix.set(imageView.getImageMatrix());
                    matrix.getValues(values);
                    // View height divided by the image's longer side (width on ties). For example,
                    // an 800 px high view and a 400x1600 image give 0.5.
                    float min_scale = 1f;
                    if (imageHeight > imageWidth)
                    {
                        min_scale = viewHeight / (float)imageHeight;
                    }
                    else
                    {
                        min_scale = viewHeight / (float)imageWidth;
                    }
                    if (values[Matrix.MSCALE_X] * imageWidth <= viewWidth)
                    {
                        // Centres the axis that fits. For example, view width 480 and scaled width
                        // 400 give tx = 40.
                        values[2] = (viewWidth - values[Matrix.MSCALE_X] * imageWidth) / 2;
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] * imageHeight <= viewHeight)
                    {
                        values[5] = (viewHeight - values[Matrix.MSCALE_X] * imageHeight) / 2;
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] * imageWidth > viewWidth
                            && (values[2] > 0))
                    {
                        // Removes a gap at the left or top edge when the image overflows that
                        // axis.
                        values[2] = 0;
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] * imageHeight > viewHeight
                            && (values[5] > 0))
                    {
                        values[5] = 0;
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] * imageWidth > viewWidth
                            && (values[2] < viewWidth - values[Matrix.MSCALE_X] * imageWidth))
                    {
                        // Removes a gap at the right or bottom edge by aligning the far edge with
                        // the view.
                        values[2] = (viewWidth - values[Matrix.MSCALE_X] * imageWidth);
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] * imageHeight > viewHeight
                            && (values[5] < viewHeight - values[Matrix.MSCALE_X] * imageHeight))
                    {
                        values[5] = (viewHeight - values[Matrix.MSCALE_X] * imageHeight);
                        matrix.setValues(values);
                    }
                    if (values[Matrix.MSCALE_X] < min_scale)
                    {
                        // Grows about the view centre by min/current. For example, current 0.25
                        // and min 0.5 give a factor of 2.
                        float scaleNO = min_scale / values[Matrix.MSCALE_X];
                        matrix.postScale(scaleNO, scaleNO, viewWidth / 2, viewHeight / 2);
                    }
                    imageView.setImageMatrix(matrix);
                    imageView.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
            // Consuming every event keeps the MOVE and POINTER events of this gesture coming to
            // this listener.
            return true;
        }

        // 计算两点间距
        private float spacing(MotionEvent event)
        {
            // Callers use it only in ZOOM mode or on POINTER_DOWN, when pointers 0 and 1 both
            // exist.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        }

        /**
         * 計算兩點的重心（手指的重心）
         */
        private void midPoint(PointF point, MotionEvent event)
        {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }

    /**
     * One dialog instance is reused; each call re-installs its listeners and replaces the message
     * before showing.
     */
    private void showLoadingDialog(int resId)
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Any dismissal, including the one in onPostExecute, clears the go-ahead flag.
                mIsGo = false;
                LogSystem.i(TAG, "dialog on dimiss misGo = " + mIsGo);
            }
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }

    private void dismissLoadingDialog()
    {
        // Guarded so dismissing from onDestroy or a second broadcast is harmless when nothing is
        // showing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Produces a thumbnail from the compressed image and returns both paths. Its constructor shows
     * the loading dialog, so it must be created on the UI thread, as onClick does.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Object> {

        public SaveImageTask()
        {
            showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
        }

        @Override
        protected Object doInBackground(Void... params)
        {
            File file = new File(mCompressPath);
            // A new timestamped name in the cache directory; createImageFile makes the directory
            // but not the file.
            File thumbFile = createImageFile("thumb");
            LogSystem.d(TAG, "thumbFile path = " + thumbFile.getAbsolutePath());
            // Thumbnail is derived from the compressed output, not from the original image.
            BitmapUtils.compressImageTo200KBThum(file, thumbFile);
            String thumbPath = thumbFile.getAbsolutePath();
            LogSystem.d(TAG, " thumbPath : " + thumbPath);
            // Index 0 is the compressed path and index 1 the thumbnail; onPostExecute relies on
            // this order.
            return new String[] {
                    mCompressPath, thumbPath
            };
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            dismissLoadingDialog();
            LogSystem.d(TAG, "SaveImageTask  mIsGo==" + mIsGo);
            // A result is delivered only if the user has not backed out since tapping OK.
            if (result instanceof String[] && mIsGo)
            {
                LogSystem.d(TAG, "SaveImageTask  save ok");
                String[] arr = (String[])result;
                Intent intent = new Intent();
                intent.putExtra(IMG_BIG_OUT_PATH, arr[0]);
                intent.putExtra(IMG_THUMB_OUT_PATH, arr[1]);
                // The HD path is the original's file path: for album content URIs, the one that
                // onCreate looked up, not the URI's own path.
                intent.putExtra(IMG_HD_OUT_PATH, mRealPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back clears the go-ahead so a running SaveImageTask will not set a result; super still
        // handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            mIsGo = false;
            LogSystem.d(TAG, "back  misgo ==" + mIsGo);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the source path and a fresh output path to ImageService. The result arrives later as
     * the "com.obvalin.beside.process.action" broadcast, whose "success" extra is read by
     * mReceiver.
     */
    private void getResizedImageData(final Context context, Uri data, final int quality,
            final int sizeW, final int sizeH)
    {
        // This dialog stays up until mReceiver dismisses it on the service's broadcast.
        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body);
        Intent intent = new Intent();
        File parentPath = ImageCache.getExternalCacheDir(this);
        // The path is fixed before the service starts so the receiver, back button and save task
        // all use the same file. The millisecond timestamp keeps names distinct between runs.
        mCompressPath = new File(parentPath, "compress_" + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
        intent.putExtra("path", mRealPath);
        intent.putExtra("compress", mCompressPath);
        // Explicit component, so only that service in the named package receives the paths.
        intent.setComponent(new ComponentName("cn.com.prinofen",
                "com.obvalin.beside.service.ImageService"));
        startService(intent);

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            // A missing extra counts as failure; then only the dialog is dismissed and the view
            // stays empty.
            boolean ret = intent.getBooleanExtra("success", false);
            dismissLoadingDialog();
            if (ret)
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                // BitmapFactory rounds a non-power-of-two sample size down, so 3 acts as 2. A
                // 2000x1500 file decodes to 1000x750, and RGB_565 uses 2 bytes per pixel.
                opts.inSampleSize = 3;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // decodeFile returns null if the file cannot be decoded, which leaves the view
                // without an image.
                Bitmap image = BitmapFactory.decodeFile(mCompressPath, opts);
                mImageView.setImageBitmap(image);
            }
        }
    };

    private File createImageFile(String prefix)
    {
        File parentPath = ImageCache.getExternalCacheDir(this);

        if (!parentPath.exists())
        {
            parentPath.mkdirs();
        }
        // Names files as prefix_millis.jpg, for example "thumb_" plus the current time in
        // milliseconds.
        return new File(parentPath, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

}
