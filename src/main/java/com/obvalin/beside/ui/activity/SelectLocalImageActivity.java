/*
 * Lets the user pick local pictures from a grid backed by the shared ImageSingleton, or take a new
 * photo, and then returns the chosen paths or forwards them to SendBroadcastActivity. Tapping a
 * cell toggles its selection up to a limit. Preview and complete both run doImageData, which sends
 * each non-GIF picture in turn to imageSingleton.compressImage and waits for the broadcast handled
 * by mReceiver before sending the next one; mHdImg, mPreviewMap, mSendUri and mSendPosition carry
 * the state between those steps. When the queue is empty, the result either opens the preview
 * screen or runs SaveImageTask, which builds the big, thumbnail and HD path lists. The receiver is
 * registered in onResume and removed in onStop, and the grid's thumbnail hook is installed in
 * onResume and cleared in onPause.
 */
package com.obvalin.beside.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.AppReceivers;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.adapter.SelectImageGridViewAdapter;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectLocalImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SelectLocalImageActivity.class.getSimpleName();
    /**
     * Intent extra key; when its boolean is true the grid runs in single-pick mode and the
     * selection limit is 1 instead of imageSingleton.getImageMax().
     */
    public static String IMAGEZMAX = "imagezMax";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the
     * watermark camera uses the literal code 2 instead of one of these.
     */
    public final static int REQUEST_CODE_SELECT_PHOTOS = 1024;
    public final static int REQUEST_CODE_PREVIEW = 1025;
    public final static int REQUEST_CODE_CAPTURE_IMAGE = 1026;
    public final static String CLEAR_MEMORY_CACHE = "clear_memory_cache";
    /**
     * Largest file length accepted for selection: 2 * 1024 * 1024 * 10 = 20,971,520 bytes, that is
     * 20 MiB.
     */
    private final static long MAX_IMAGE_SIZE = 2 * 1024 * 1024 * 10;

    private int mGridViewNum = 4;
    private String mTitle;
    private Button mBtnPreview;
    private Button mBtnComplete;
    private TextView mImageNum;
    private Context mContext;
    private SelectImageGridViewAdapter mImageAdapter;
    private TextView mBtnPhotos;
    private GridView mGridView;
    private ProgressDialogF mProgressDialog;
    /**
     * Finished attachments keyed by the string form of their index in mHdImg, for example "0" or
     * "3"; an index with no entry is a picture whose compression failed.
     */
    private HashMap<String, Attachment> mPreviewMap = new HashMap<String, Attachment>();
    private boolean mIsClearMemoryCache;
    private HashMap<String, Boolean> mSelect2Cache = new HashMap<String, Boolean>();
    /**
     * Chooses where the compression chain in sendImage2ImageService ends, and whether mReceiver
     * records compressed paths back into the singleton.
     */
    private boolean isGoPreviewActivity = true;
    private boolean maxOne = false;
    private ImageSingleton imageSingleton;

    /**
     * Used only for bounds-only decoding, since inJustDecodeBounds is set in onCreate;
     * LocalFileImageLoader reads outWidth and outHeight from it after each decodeFile call.
     */
    BitmapFactory.Options mOptions;
    private int anonymous;
    /**
     * Original paths of the selected pictures, rebuilt by doImageData on each preview or complete;
     * the index of a path in this list is the position used in every later step.
     */
    private ArrayList<String> mHdImg = new ArrayList<String>();
    private String start_type = "";
    private int from_help = 0;
    private int mFailedNum;

    /**
     * Reads the launch extras before building the views, because initActivityView and initPicture
     * rely on from_help, maxOne and the singleton being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogSystem.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Set layout xml
        setContentView(R.layout.beside_activity_select_local_image);
        start_type = getIntent().getStringExtra("start_type");
        mIsClearMemoryCache = getIntent().getBooleanExtra(CLEAR_MEMORY_CACHE, false);

        mContext = this;
        mOptions = new BitmapFactory.Options();
        // Bounds-only decoding fills in the image size without allocating pixel memory.
        mOptions.inJustDecodeBounds = true;

        mTitle = getResources().getString(R.string.beside_seletct_local_image_title);
        Intent mIntent = this.getIntent();
        maxOne = mIntent.getBooleanExtra(IMAGEZMAX, false);
        anonymous = mIntent.getIntExtra("send_anonymity", 0);
        from_help = mIntent.getIntExtra("from_help", 0);

        imageSingleton = ImageSingleton.getInstance();

        // Initialize GUI
        initActivityView(savedInstanceState);
        // Add data
        initPicture();
    }

    /**
     * Clears the shared selection state so that the next launch starts empty; the image loader's
     * memory cache is cleared only when the CLEAR_MEMORY_CACHE extra was false.
     */
    @Override
    protected void onDestroy() {
        LogSystem.d(TAG, "onDestroy");
        super.onDestroy();
        imageSingleton.allClear();

        if (!mIsClearMemoryCache) {
            ImageFetcher.getFetcherInstance(this).getImageLoader().clearMemoryCache();
        }
    }

    /**
     * Keeps the camera output Uri across activity recreation, because the camera app may run long
     * enough for this activity to be destroyed before onActivityResult reads imageUri.
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        if (imageUri != null) {
            outstate.putString("uri", imageUri.toString());
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getString("uri") != null) {
            imageUri = Uri.parse(savedInstanceState.getString("uri"));
        }
    }

    /**
     * Stops the loader and removes this activity's LocalFileImageLoader while the activity is in
     * the background; onResume restores both.
     */
    @Override
    protected void onPause() {
        ImageFetcher.getFetcherInstance(mContext).getImageLoader().stop();
        ImageFetcher.getFetcherInstance(mContext).clearLocalFileImageLoader();
        super.onPause();
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so that
     * case is logged and ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    /**
     * Registers mReceiver for the compression result action; broadcasts that arrive while it is
     * unregistered (after onStop) are not seen, and the compression chain does not advance.
     */
    @Override
    protected void onResume() {
        ImageFetcher.getFetcherInstance(mContext).getImageLoader().resume();
        ImageFetcher.getFetcherInstance(mContext).setLocalFileImageLoader(new LocalFileImageLoader());

        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.obvalin.beside.process.action");
        AppReceivers.register(this, mReceiver, actionFilter);

        super.onResume();
    }

    /**
     * Loads the image list into the singleton first, then tells the adapter to redraw from it.
     */
    private void initPicture() {
        getAllImage();
        updateAdapter();
    }

    private void updateAdapter() {
        mImageAdapter.updateImage();
    }

    /**
     * The singleton keeps its list between visits; if it is empty it is loaded from the device,
     * and if it is still empty the album button is disabled. An existing list may hold earlier
     * selections, so the buttons are refreshed to match them.
     */
    private void getAllImage() {
        if (imageSingleton.gAllCurrentImage.isEmpty()) {
            imageSingleton.getAllImage(mContext);
            if (imageSingleton.gAllCurrentImage.isEmpty()) {
                mBtnPhotos.setEnabled(false);
            }
        } else {
            updateButton();
        }
    }

    /**
     * Wires the preview, complete and album buttons and the grid; preview and complete start
     * disabled until at least one picture is selected.
     */
    private void initActivityView(Bundle savedInstanceState) {
        this.setTitle(mTitle);
        // Preview
        mBtnPreview = (Button) findViewById(R.id.button_select_local_image_preview_id);
        mBtnPreview.setEnabled(false);
        mBtnPreview.setOnClickListener(this);

        // 完成
        mBtnComplete = (Button) findViewById(R.id.button_select_local_image_complete_id);
        mBtnComplete.setEnabled(false);
        mBtnComplete.setOnClickListener(this);

        mImageNum = (TextView) findViewById(R.id.text_select_local_image_num_id);

        // 相册浏览
        View mButtonPhotos = getLayoutInflater().inflate(R.layout.beside_button_photos, null);
        setTitleRightView(mButtonPhotos);
        mBtnPhotos = (TextView) mButtonPhotos.findViewById(R.id.button_select_local_image_photos_id);
        mBtnPhotos.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gridview_select_local_image_id);
        mGridView.setNumColumns(mGridViewNum);
        mImageAdapter = new SelectImageGridViewAdapter(mContext, mScreenWidth);

        mGridView.setAdapter(mImageAdapter);
        // Position 0 of the grid is the camera cell; every other cell carries the picture's file
        // path as the tag of its ImageView.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (position == 0) {
                    // from_help picks the camera: 0 opens the watermark camera with request code
                    // 2, and any other value opens the system camera through captureImage.
                    if (from_help == 0) {
                        // 水印相机
                        Intent mIntent = new Intent();
                        mIntent.putExtra("start_type", "from_gallery");
                        mIntent.setClass(mContext, WaterMarkCameraActivity.class);
                        startActivityForResult(mIntent, 2);
                    } else {
                        // 调用相机
                        captureImage();
                    }

                } else {
                    ImageView mImageView = (ImageView) itemView.findViewById(R.id.item_beside_select_local_image_photo_id);
                    String imgUri = mImageView.getTag().toString();
                    LogSystem.d(TAG, "imgUri = " + imgUri);
                    // A true result means the file is over the size limit, so the tap is refused
                    // and the selection is left unchanged.
                    if (checkImageSize(imgUri)) {
                        ToastUtils.showShortToast(mContext, "图片超过20M，不能上传.");
                        return;
                    }
                    if (maxOne) {
                        // In single-pick mode a tap is accepted only when nothing is selected yet
                        // or when it hits the one selected picture, which lets the user deselect
                        // it; a second, different picture is ignored.
                        if (imageSingleton.gSelectImage.size() < 1 || imageSingleton.gSelectImage.containsKey(imgUri)) {
                            // 选择数据
                            ImageView mSelectTagImage = (ImageView) itemView
                                    .findViewById(R.id.item_beside_select_local_image_select_id);

                            // gAllCurrentImage maps each path to its current selected flag, so
                            // negating it gives the new state of the tapped cell.
                            boolean isSelect = !imageSingleton.gAllCurrentImage.get(imgUri);
                            if (isSelect) {
                                imageSingleton.putSelectImage(imgUri);
                                mSelectTagImage.setVisibility(View.VISIBLE);
                            } else {
                                imageSingleton.removeSelectImage(imgUri);
                                mSelectTagImage.setVisibility(View.INVISIBLE);
                            }
                            // This branch sets only the enabled state of the buttons and leaves
                            // the counter text as it is.
                            if (imageSingleton.gSelectImage.size() > 0) {
                                mBtnPreview.setEnabled(true);
                                mBtnComplete.setEnabled(true);
                            } else {
                                mBtnPreview.setEnabled(false);
                                mBtnComplete.setEnabled(false);
                            }
                        }
                    } else {
                        // In multi-pick mode new picks are accepted until the selection reaches
                        // getImageMax(); taps on pictures that are already selected are always
                        // accepted, so the user can deselect them at the limit.
                        if (imageSingleton.gSelectImage.size() < imageSingleton.getImageMax()
                                || imageSingleton.gSelectImage.containsKey(imgUri)) {
                            // 选择数据
                            ImageView mSelectTagImage = (ImageView) itemView
                                    .findViewById(R.id.item_beside_select_local_image_select_id);

                            boolean isSelect = !imageSingleton.gAllCurrentImage.get(imgUri);

                            if (isSelect) {
                                imageSingleton.putSelectImage(imgUri);
                                mSelectTagImage.setVisibility(View.VISIBLE);
                            } else {
                                imageSingleton.removeSelectImage(imgUri);
                                mSelectTagImage.setVisibility(View.INVISIBLE);
                            }

                            updateButton();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when the file exists and is larger than MAX_IMAGE_SIZE; a path that does not
     * exist returns false. For example, a 25 MB file gives true and a 3 MB file gives false.
     */
    private boolean checkImageSize(String imgUri) {
        boolean flag = false;
        File file = new File(imgUri);
        if (file.exists()) {
            if (file.length() > MAX_IMAGE_SIZE) {
                LogSystem.d(TAG, "file.length() = " + file.length());
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Output location of the system camera photo; after a successful capture it is replaced with
     * the path of the rotated and compressed copy.
     */
    private Uri imageUri;

    /**
     * Starts the system camera with EXTRA_OUTPUT pointing at a new file named from the current
     * time in the image cache directory, so the full-size photo is written there.
     */
    private void captureImage() {

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File outputImage;
        File fileDir = ImageCache.getExternalCacheDir(this);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        outputImage = new File(fileDir, System.currentTimeMillis() + ".PNG");
        imageUri = Uri.fromFile(outputImage);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", true);
        // Any failure to start the camera is caught and printed, and in that case no result is
        // delivered.
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the count as "selected/max" (for example 3 of 9 gives "3/9") and clears it when
     * nothing is selected, enabling the two buttons only while the selection is not empty.
     */
    protected void updateButton() {

        if (imageSingleton.gSelectImage.size() > 0) {
            mBtnPreview.setEnabled(true);
            mBtnComplete.setEnabled(true);
            mBtnComplete.setText(getResources().getString(R.string.beside_seletct_local_image_button_complete));
            mImageNum.setText(imageSingleton.gSelectImage.size() + "/" + imageSingleton.getImageMax());
        } else {
            mBtnPreview.setEnabled(false);
            mBtnComplete.setEnabled(false);
            mBtnComplete.setText(getResources().getString(R.string.beside_seletct_local_image_button_complete));
            mImageNum.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The album button opens SelectPhotosActivity; the complete and preview buttons both run
        // doImageData and differ only in the isGoPreviewActivity flag, which decides where the
        // chain ends.
        if (viewId == R.id.button_select_local_image_photos_id) {
            Intent intent = new Intent();
            intent.setClass(mContext, SelectPhotosActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTOS);
        } else if (viewId == R.id.button_select_local_image_complete_id) {
            BesideInitUtil.reportWrapper(160700002L);
            isGoPreviewActivity = false;
            doImageData();
        } else if (viewId == R.id.button_select_local_image_preview_id) {
            BesideInitUtil.reportWrapper(160400034L);
            isGoPreviewActivity = true;
            doImageData();
        }
    }

    /**
     * Splits the selection into GIFs, which are stored in mPreviewMap at once without compression,
     * and other pictures, which are queued with their indices for sendImage2ImageService.
     */
    private void doImageData() {
        showLoadingDialog(R.string.activity_broadcastlist_progress_dialog_body2);
        mPreviewMap.clear();
        mHdImg.clear();
        for (Map.Entry<String, Boolean> entry : imageSingleton.gSelectImage.entrySet()) {
            Object key = entry.getKey();
            mHdImg.add(key.toString());
        }
        // The loop index i is the position that links each mHdImg entry to its mPreviewMap key and
        // to the image_position that comes back in mReceiver.
        for (int i = 0; i < mHdImg.size(); i++) {
            Attachment attachment = new Attachment();
            LogSystem.d("compress", "doImageData uri = " + mHdImg.get(i));
            if (BitmapUtils.isGIF(mHdImg.get(i))) {
                attachment.localType = 4;
                attachment.type = 4;
                attachment.datauri = mHdImg.get(i);
                mPreviewMap.put("" + i, attachment);
            } else {
                mSendUri.add(mHdImg.get(i));
                mSendPosition.add(i);
            }
        }
        // Starts the chain; if every selected picture is a GIF, the queue is empty and the call
        // goes straight to preview or saving.
        sendImage2ImageService();
    }

    private ArrayList<String> mSendUri = new ArrayList<String>();
    private ArrayList<Integer> mSendPosition = new ArrayList<Integer>();

    /**
     * Sends one queued picture at a time: it takes the head of mSendUri and mSendPosition together
     * and passes a target file named after the position. mReceiver calls this method again after
     * each result, so the chain continues until both lists are empty and only then moves on to
     * preview or SaveImageTask.
     */
    protected void sendImage2ImageService() {
        if (mSendUri.size() > 0) {
            // The file name uses the position before it is removed from the queue, so the
            // compressed file for index 2 is named "compress_2_<millis>.jpg".
            File file = createImageFile("compress_" + mSendPosition.get(0).toString());
            String imageUri = mSendUri.remove(0);
            int position = mSendPosition.remove(0);
            imageSingleton.compressImage(mContext, imageUri, file.getAbsolutePath(), position);
        } else {
            if (isGoPreviewActivity) {
                goPreviewActivity();
            } else {
                new SaveImageTask().execute();
            }
        }
    }

    /**
     * Collects attachments in mHdImg order and skips failed indices. Each attachment also records
     * the original path, so the preview can refer back to the source picture.
     */
    protected void goPreviewActivity() {
        // 集合赋值
        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        for (int i = 0; i < mHdImg.size(); i++) {
            if (mPreviewMap.containsKey(i + "")) {
                Attachment attachment = mPreviewMap.get(i + "");
                attachments.add(attachment);
                // 把原始路径保存下来
                attachment.hdImageUri = mHdImg.get(i);
                attachment.imageoOriginalUri = mHdImg.get(i);
            }
        }
        // The loading dialog shown in doImageData stays open for the whole compression chain and
        // is closed only here or in SaveImageTask.onPostExecute.
        dismissLoadingDialog();
        Intent intent = new Intent(mContext, BroadcastImagePreviewActivity.class);
        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST",
                attachments);
        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", 2);
        intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.IS_FROM_PERSON", true);
        intent.putExtra("need_back", false);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera or preview leaves the
     * activity as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTOS:
                // The album screen may return the chosen album's name, which becomes the title;
                // the adapter is redrawn for the new list.
                if (data != null)
                    this.setTitle(data.getStringExtra("selectname"));
                updateAdapter();
                break;
            case REQUEST_CODE_PREVIEW:
                updateAdapter();
                updateButton();
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                // If the camera returned the same Uri that was requested, no media scan is sent;
                // otherwise the new file is announced to the media scanner so that it shows up in
                // the gallery.
                if (data != null && data.getData() != null && data.getData().equals(imageUri)) {
                    LogSystem.d(TAG, "返回了数据,无需刷新图库");
                } else {
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                }
                LogSystem.d(TAG, imageUri.toString());
                try {
                    // Strip the "file:/" prefix of the uri
                    String img_path = imageUri.toString().substring(6);
                    // The EXIF orientation is read from the file before the pixels are decoded,
                    // because the decoded bitmap does not carry that information.
                    int degree = readPictureDegree(img_path);
                    LogSystem.d(TAG, degree + "---------------");
                    File file = new File(img_path);
                    InputStream input = new FileInputStream(file);
                    // The whole photo file is read into memory in a single buffer sized from the
                    // file length.
                    byte[] byt = new byte[(int) file.length()];
                    input.read(byt);
                    input.close();
                    Bitmap bitmap = compressCapturePic(byt);
                    Matrix m = new Matrix();
                    m.setRotate(degree);
                    // Rotates the possibly upscaled bitmap by the EXIF angle; for example, a photo
                    // tagged ROTATE_90 is turned 90 degrees.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                    File pictureFileHelp = new File(getExternalCacheDir(), System.currentTimeMillis() + "help"
                            + ".jpg");
                    LogSystem.d(TAG, pictureFileHelp.getPath());
                    if (!pictureFileHelp.exists()) {
                        pictureFileHelp.createNewFile();
                    } else {
                        pictureFileHelp.delete();
                    }
                    // Saves the photo as JPEG at quality 70. Only on success is imageUri changed
                    // to a plain file path; on failure, or after an IOException, it keeps the
                    // file: Uri form that captureImage set.
                    if (storeBitmap(pictureFileHelp.getAbsolutePath(), bitmap, null, 70)) {
                        LogSystem.i(TAG, "--->> mini.watermark picture.path=" + pictureFileHelp.getAbsolutePath());
                        imageUri = Uri.parse(pictureFileHelp.getAbsolutePath());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();

                ArrayList<String> imageList = new ArrayList<String>();
                // A capture yields one picture, so the same one-element list is sent under all
                // three keys that SaveImageTask would fill with separate lists.
                imageList.add(imageUri.toString());

                intent.putExtra("big_img_out_path", imageList);
                intent.putExtra("thumb_img_out_path", imageList);
                intent.putExtra("img_hd_out_path", imageList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Result of the watermark camera started with code 2: when start_type was given, its
            // data is forwarded to SendBroadcastActivity; otherwise it is passed back to the
            // caller unchanged.
            case 2:
                if (start_type != null) {
                    data.setClass(this, SendBroadcastActivity.class);
                    data.putExtra("start_type", "from_select");
                    startActivity(data);
                } else {
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Completion callback of imageSingleton.compressImage, identified by the action registered in
     * onResume; each broadcast reports one picture by the position sent with it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSuccess = intent.getBooleanExtra("success", false);
            String compressUri = intent.getStringExtra("compress");
            String path = intent.getStringExtra("path");
            // The position defaults to 0 when the extra is missing, so a result without it is
            // stored under key "0".
            int position = intent.getIntExtra("image_position", 0);
            if (isSuccess) {
                Attachment attachment = new Attachment();
                attachment.localType = 1;
                attachment.type = 1;
                attachment.datauri = compressUri;
                mPreviewMap.put("" + position, attachment);
                // When completing, the compressed path is paired with the original in the
                // singleton; in preview mode only mPreviewMap is filled.
                if (!isGoPreviewActivity) {
                    imageSingleton.putItemSelectImage(compressUri, path);
                }
            } else {
                // 此处处理源数据
                imageSingleton.removeSelectImage(path);
                String src = new File(path).getName();

                ToastUtils.showShortToast(mContext, src + " 处理失败,请从新选择");
            }
            // Advances the chain whether the picture succeeded or failed.
            sendImage2ImageService();
        }
    };

    /**
     * Reuses one dialog for the whole activity. It stays up while the user touches outside it, and
     * its cancel and dismiss listeners do nothing.
     */
    private void showLoadingDialog(int resId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogF(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    };

    /**
     * 创建图片文件
     * 
     * @param prefix
     * @return
     */
    private File createImageFile(String prefix) {
        // Returns only a path in the image cache directory; the file itself is created later by
        // whoever writes to it.
        File fileDir = ImageCache.getExternalCacheDir(mContext);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(fileDir, prefix + "_" + System.currentTimeMillis()
                + ".jpg");
        return file;
    }

    /**
     * Copies in chunks of 1444 bytes. On any exception the partial target is deleted, so a caller
     * can detect failure by checking whether the target file exists, as SaveImageTask does.
     */
    public void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            LogSystem.d(TAG, "oldPath = " + oldPath + "\n newPath = " + newPath);
            int bytesum = 0;
            int byteread = 0;
            inStream = new FileInputStream(oldPath); // //读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; // //字节数 文件大小
                fs.write(buffer, 0, byteread);
            }
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
            closeSilently(fs);
            new File(newPath).delete();
        } finally {
            closeSilently(inStream);
            closeSilently(fs);
        }
    }

    // Capture photo compression
    private Bitmap compressCapturePic(byte[] bitmapBytes) {

        // Decodes twice: first bounds-only to learn the height, then in full. A photo shorter than
        // the screen width is scaled up; for example, with a screen width of 1080 and a height of
        // 800 the factor is 1080 / 800 = 1.35, while a height of 3000 keeps the factor at 1.0.
        BitmapFactory.Options options = new BitmapFactory.Options();

        /*
         * Get original image size
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        options.inJustDecodeBounds = false;

        LogSystem.d(TAG, "options width=" + options.outWidth + ", height=" + options.outHeight);

        // Scale up so that the height reaches the screen width
        float be = 1.0f;
        if (options.outHeight < mScreenWidth) {
            be = ((float) mScreenWidth / (float) options.outHeight);
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);

        Matrix m = new Matrix();

        // The scale is set only when it differs from 1, so a large photo goes through createBitmap
        // with an identity matrix.
        if (be != 1.0f) {
            m.setScale(be, be);
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
    }

    /**
     * Writes the bitmap to path with the given format and quality, returning true only if compress
     * ran and the stream closed without an IOException.
     */
    private boolean storeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        boolean result = false;
        BufferedOutputStream bos = null;
        DataOutputStream dos = null;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos, 2 * 1024);
            dos = new DataOutputStream(bos);
            // A null format means JPEG and a quality of 0 or less means 100, so passing (null, 70)
            // writes JPEG at quality 70.
            bitmap.compress(null == format ? Bitmap.CompressFormat.JPEG : format, quality <= 0.0 ? 100 : quality, dos);
            dos.close();
            result = true;
        } catch (IOException e) {
            LogSystem.e(TAG, "--->> storeBitmap exception. e.message=" + e.getMessage());
        } finally {
            // The bitmap is recycled in every case, so the caller must not use it after this call.
            bitmap.recycle();
            closeSilently(fos);
            closeSilently(bos);
            closeSilently(dos);
        }
        return result;
    }

    /**
     * Closes a stream if it is not null and ignores any error, which is why closing the same
     * stream twice in copyFile and storeBitmap does no harm.
     */
    private static void closeSilently(Closeable obj) {
        if (null != obj) {
            try {
                obj.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Maps the EXIF orientation to a clockwise angle of 0, 90, 180 or 270. Any other orientation,
     * a missing tag, or an IOException while reading gives 0.
     */
    public static int readPictureDegree(String path) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Thumbnail hook for the grid's image loader; it is installed in onResume, and for large
     * pictures it returns the path of a smaller cached copy.
     */
    class LocalFileImageLoader implements ImageFetcher.LocalFileImageLoader {

        @Override
        public String compressBeforeLoade(String imageUri, Object obj) {

            LogSystem.d(TAG, "imageUri = " + imageUri);

            // Fills mOptions with the picture's size without decoding its pixels; an unreadable
            // file leaves outWidth and outHeight at -1.
            BitmapFactory.decodeFile(imageUri, mOptions);
            // GIFs always keep their own path. Other pictures are shrunk when they have more than
            // 200 * 200 = 40,000 pixels or when their size cannot be read; for example, 4000 x
            // 3000 = 12,000,000 pixels is shrunk, while 150 x 150 = 22,500 is loaded as it is.
            if (!BitmapUtils.isGIF(imageUri)
                    && ((mOptions.outWidth * mOptions.outHeight > 200 * 200) || mOptions.outWidth == -1
                            || mOptions.outHeight == -1)) {
                File sourceFile = new File(imageUri);

                ImageFetcher.getFetcherInstance(mContext);
                File file = ImageFetcher.getExternalCacheFile(mContext, generate(imageUri));
                // The cache file is named after the path's hash, so a picture compressed once is
                // reused on later calls. If compression fails, the original path is returned.
                if (!file.exists()) {
                    boolean isNoError = BitmapUtils.compressImageTo200KBThum(sourceFile, file, false);
                    if (isNoError) {
                        imageUri = file.getAbsolutePath();
                    }
                } else {
                    imageUri = file.getAbsolutePath();
                }
            }

            return imageUri;
        }

    /**
     * Cache key for a path: the decimal string of String.hashCode, so the same path always gives
     * the same name.
     */
    public String generate(String uri) {
        return String.valueOf(uri.hashCode());
    }

    };

    /**
     * Runs after the compression chain when the user completes. It builds three lists that the
     * receiver pairs by index: the path of each picture, its thumbnail, and its original HD path.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            ArrayList<Object> postObject = new ArrayList<Object>();
            ArrayList<String> selectPath = new ArrayList<String>();
            ArrayList<String> thumbPath = new ArrayList<String>();
            ArrayList<String> tempselectPath = new ArrayList<String>();
            // The HD paths of the pictures kept, which the receiver pairs with the others by index.
            ArrayList<String> hdPath = new ArrayList<String>();

            // Only indices present in mPreviewMap are kept; datauri is the original path for a GIF
            // and the compressed file for any other picture.
            for (int i = 0; i < mHdImg.size(); i++) {
                if (mPreviewMap.containsKey(i + "")) {
                    tempselectPath.add(mPreviewMap.get(i + "").datauri);
                    hdPath.add(mHdImg.get(i));
                }
            }
            for (int i = 0; i < tempselectPath.size(); i++) {
                LogSystem.d(TAG, "tempselectPath = " + tempselectPath.get(i));
                // GIFs are copied into the cache directory, and the copy serves as both the big
                // picture and the thumbnail.
                if (BitmapUtils.isGIF(tempselectPath.get(i))) {
                    File fileDir = ImageCache.getExternalCacheDir(mContext);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    String gifUri = fileDir.getAbsolutePath() + "/compress_" + i + "_" + System.currentTimeMillis()
                            + ".gif";
                    LogSystem.d(TAG, "gifUri = " + gifUri);
                    copyFile(tempselectPath.get(i), gifUri);
                    // copyFile deletes the target on error, so a missing file here means the copy
                    // failed and the GIF is left out of all three lists.
                    if (!new File(gifUri).exists()) {
                        // its HD path stands at the index that the pictures kept so far reach
                        hdPath.remove(selectPath.size());
                        continue;
                    }
                    if (!isGoPreviewActivity) {
                        imageSingleton.putItemSelectImage(gifUri, tempselectPath.get(i));
                    }
                    selectPath.add(gifUri);
                    thumbPath.add(gifUri);
                } else {
                    // Other pictures keep their compressed file as the big picture, and a separate
                    // thumbnail is written to a new "thumb_<i>_<millis>.jpg" file in the cache
                    // directory.
                    File sourceFile = new File(tempselectPath.get(i));
                    File selectFile = createImageFile("thumb_" + i);

                    LogSystem.d(TAG, "Path = " + sourceFile.getAbsolutePath());

                    selectPath.add(sourceFile.getAbsolutePath());

                    LogSystem.d(TAG, "thumbFile path = " + selectFile.getAbsolutePath());
                    BitmapUtils.compressImageTo200KBThum(sourceFile, selectFile);

                    thumbPath.add(selectFile.getAbsolutePath());

                    LogSystem.d(TAG, " thumbPath : " + thumbPath);
                }
            }
            // The three lists are returned in a fixed order (big, thumbnail, HD) that
            // onPostExecute reads by index.
            postObject.add(selectPath);
            postObject.add(thumbPath);
            postObject.add(hdPath);
            return postObject;

        }

        /**
         * Closes the loading dialog. With start_type "from_list" it opens SendBroadcastActivity
         * with the lists and the anonymity flag; otherwise the lists go back to the caller. The
         * activity then finishes.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            dismissLoadingDialog();

            if (result != null) {
                LogSystem.d(TAG, "SaveImageTask  save ok");

                ArrayList<Object> postObject = (ArrayList<Object>) result;

                Intent intent = new Intent();
                intent.putStringArrayListExtra("big_img_out_path", (ArrayList<String>) postObject.get(0));
                intent.putStringArrayListExtra("thumb_img_out_path", (ArrayList<String>) postObject.get(1));
                intent.putStringArrayListExtra("img_hd_out_path", (ArrayList<String>) postObject.get(2));

                // The null check is needed because start_type comes from getStringExtra and is
                // null when the extra was not sent.
                if (start_type != null && start_type.equals("from_list")) {
                    Attachment attachment = new Attachment();
                    intent.putExtra("send_anonymity", anonymous);
                    intent.putExtra("com.obvalin.beside.attachment_send", attachment);
                    intent.setClass(SelectLocalImageActivity.this, SendBroadcastActivity.class);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }

    }

}
