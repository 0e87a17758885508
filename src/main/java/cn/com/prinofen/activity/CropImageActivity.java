package cn.com.prinofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;

import cn.com.beldatro.crop.view.CropImageLayout;
import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.text.FileUtils2;

/**
 * Crops a picked or shot picture (the intent's data) to the square of the portrait, scaled to
 * outputX by outputY. The user's own portrait is saved as the portrait file and uploaded; a
 * group's portrait is uploaded through PGroupLogic and announced with
 * ACTION_GROUP_PORTRAIT_CHANGED for the group screen. The user's own background (come-from 3) is
 * uploaded through UserLogic, and the screen returns its file and the upload's status.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACTION_GROUP_PORTRAIT_CHANGED = "cn.com.prinofen.activity.CropImageActivity.ACTION_GROUP_PORTRAIT_CHANGED";

    private CropImageLayout mClipImageLayout;
    private View mBtnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixing_crop_image);
        mClipImageLayout = (CropImageLayout) findViewById(R.id.id_clipImageLayout);
        mBtnSure = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.view_weixing_crop_image_activity_sure_button, null, true);
        mBtnSure.setOnClickListener(this);
        setTitle(R.string.activity_weixing_crop_image_title);
        requestWindowTitle(false, mBtnSure);
        // once the layout has its size, the frame takes the asked shape and the picture loads into it
        mClipImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                if (mClipImageLayout.getWidth() > 0 && mClipImageLayout.getHeight() > 0) {
                    mClipImageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    keepAspect(mClipImageLayout.getWidth(), mClipImageLayout.getHeight());
                    if (getIntent().getData() != null) {
                        mClipImageLayout.setZoomImage(getIntent().getData());
                    }
                }
            }
        });
    }

    /**
     * Pads the frame so that it has the asked aspectX:aspectY shape, as large as the layout allows
     * with a twentieth of the layout's width left at its nearer sides (as WeiXingCropImageActivity
     * pads it); the cut is then of that shape before it is scaled to outputX by outputY.
     */
    private void keepAspect(int width, int height) {
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        int margin = width / 20;
        int frameWidth = Math.min(width - 2 * margin, (height - 2 * margin) * aspectX / aspectY);
        int frameHeight = frameWidth * aspectY / aspectX;
        mClipImageLayout.setHorizontalPadding(TypedValue.COMPLEX_UNIT_PX, (width - frameWidth) / 2);
        mClipImageLayout.setVerticalPadding(TypedValue.COMPLEX_UNIT_PX, (height - frameHeight) / 2);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSure) {
            Bitmap bitmap = mClipImageLayout.clip();
            if (bitmap != null && getIntent().getIntExtra(ShowHDPortraitActivity.EXTRA_COME_FROM,
                    ShowHDPortraitActivity.COME_FROM_USER) == ShowHDPortraitActivity.COME_FROM_USER_BACKGROUND) {
                saveBackground(scale(bitmap));
                return;
            }
            if (bitmap != null) {
                savePortrait(scale(bitmap));
            }
            finish();
        }
    }

    private Bitmap scale(Bitmap bitmap) {
        int width = getIntent().getIntExtra("outputX", 0);
        int height = getIntent().getIntExtra("outputY", 0);
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Uploads the cropped background (UserLogic's ACTION_UPLOAD_PERSONALBACKGROUND) and, once the
     * upload answered, returns the file and its status, as UserInfoActivity reads them.
     */
    private void saveBackground(Bitmap bitmap) {
        final String fileAddress = new File(getCacheDir(), "personal_background.png").getAbsolutePath();
        FileUtils2.writeFile(new File(fileAddress), png(bitmap));
        mBtnSure.setEnabled(false);
        Intent upload = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_PERSONALBACKGROUND");
        upload.putExtra("fileAddress", fileAddress);
        sendAction(upload, new ActionCallback() {
            @Override
            public void callback(Intent answer) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("fileAddress", fileAddress)
                        .putExtra("status", answer.getIntExtra("status", -1)));
                finish();
            }
        });
    }

    private void savePortrait(Bitmap bitmap) {
        byte[] bytes = png(bitmap);
        int comeFrom = getIntent().getIntExtra(ShowHDPortraitActivity.EXTRA_COME_FROM, ShowHDPortraitActivity.COME_FROM_USER);
        if (comeFrom == ShowHDPortraitActivity.COME_FROM_GROUP) {
            Intent upload = new Intent("cn.com.prinofen.logic.PGroupLogic.ACTION_PG_UPLOAD_PROTRAIT");
            upload.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI",
                    getIntent().getStringExtra(ShowHDPortraitActivity.EXTRA_USERINFO_URI));
            upload.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_SET_USERPORTRAIT", bytes);
            sendAction(upload);
            Intent changed = new Intent(ACTION_GROUP_PORTRAIT_CHANGED);
            changed.putExtra(ShowHDPortraitActivity.EXTRA_USERINFO_URI,
                    getIntent().getStringExtra(ShowHDPortraitActivity.EXTRA_USERINFO_URI));
            sendBroadcast(changed);
        } else {
            FileUtils2.writeFile(PrinofenConfig.UserShareStore.getPortraitFile(), bytes);
            Intent upload = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT");
            upload.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT", bytes);
            sendAction(upload);
        }
        setResult(Activity.RESULT_OK);
    }
}
