/*
 * Lets the user pick an image through the system content picker and shows it in a CropImageLayout
 * for zooming. On the crop button, it compresses the clipped bitmap to JPEG bytes and opens
 * ShowCropResultActivity with them. onCreate runs its setup steps in a fixed order, because
 * findViews must fill the view fields before setViews and setListeners use them. The picked image
 * comes back through onActivityResult, which resolves the content URI to a file path before
 * handing it to the layout. An output URI and format are read from the launching intent into
 * fields.
 */
package cn.com.beldatro.crop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;
import cn.com.beldatro.crop.view.CropImageLayout;

import com.example.schoolprovider.SchoolContract;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeiXingCropImageActivity extends Activity implements View.OnClickListener{

	public final static int RESULT_ERROR  = -2;
	
	/**
	 * Request code given to startActivityForResult for the picker and matched again in
	 * isFromSystemPhotoAlbumUI.
	 */
	private static final int SELECT_IMAGE_REQUEST = 0;
	private static final int CROP_IMAGE_REQUEST = 1;
	
	private static final String IMAGE_TYPE = "image/*";
	
	private Button mBtnSelect;
	private Button mBtnCrop;
	
	private CropImageLayout mClipImageLayout;
	private Uri mSaveUri;
	/**
	 * Defaults to JPEG; initData replaces it only when the intent carries both an output URI and
	 * an outputFormat string.
	 */
	private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_upgrade_succeed_lose_prompt);
		findViews();
		setViews();
		setListeners();
		setTitleBar();
		initData();
	}
	
	private void findViews() {
		mClipImageLayout = (CropImageLayout) findViewById(R.string.activity_contact_info_delete_msg);
		mBtnSelect = (Button) findViewById(R.string.all);
		mBtnCrop = (Button) findViewById(R.string.activity_edit_expression);
	}
	
	private void setViews() {
		Display display = getWindowManager().getDefaultDisplay();
		// Padding is a twentieth of each screen side, passed with unit 0, which TypedValue treats
		// as pixels; a 1080-pixel-wide display gives 54 pixels per side.
		mClipImageLayout.setHorizontalPadding(0, display.getWidth() / 20);
		mClipImageLayout.setVerticalPadding(0, display.getHeight() / 20);
		
		// Inserts a row at the provider's Clazz URI, then reads the rows back and uses the first
		// row's name column as the select button's label.
		ContentValues values = new ContentValues();
		values.put("name", "小小");
		getContentResolver().insert(SchoolContract.Clazz.CLAZZ_URI, values);
		Cursor cursor = getContentResolver().query(SchoolContract.Clazz.CLAZZ_URI, null, null, null, null);
		// Only the first row is read; with no rows the button keeps its text from the layout.
		if(cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			mBtnSelect.setText(name);
		}
		cursor.close();
	}
	
	private void setListeners() {
		mBtnSelect.setOnClickListener(this);
		mBtnCrop.setOnClickListener(this);
	}
	
	private void setTitleBar() {
		this.setTitle(R.anim.activity_alpha_in2);
	}
	
	private void initData() {
        // An intent without extras falls back to an empty Bundle, so the lookups below return null
        // instead of failing.
        Bundle myExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mSaveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
        if (mSaveUri != null) {
            String outputFormatString = myExtras.getString("outputFormat");
            if (outputFormatString != null) {
                // valueOf needs an exact enum constant name such as PNG or WEBP; any other string
                // throws IllegalArgumentException.
                mOutputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
            }
        }
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent imageReturnedIntent) {
        // Replies with another request code or a result other than RESULT_OK are ignored.
        if (isFromSystemPhotoAlbumUI(requestCode, resultCode)) {
            handleFromSystemPhotoAlbumUIData(imageReturnedIntent);
        }
    }
    
    private boolean isFromSystemPhotoAlbumUI(final int requestCode,
            final int resultCode) {
        return requestCode == SELECT_IMAGE_REQUEST && resultCode == RESULT_OK;
    }

    private void handleFromSystemPhotoAlbumUIData(final Intent intent) {
        // Asks the media provider for the DATA column of the returned content URI, which holds the
        // image's file path.
        Cursor cursor = getContentResolver().query(intent.getData(),
                new String[] {
                    android.provider.MediaStore.Images.Media.DATA
                }, null, null, null);

        // An empty result closes the cursor and leaves the current image unchanged.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        } else {
            String picturePath = cursor.getString(0);

            if (picturePath != null) {
                picturePath = picturePath.trim();
            }

            cursor.close();
            if (!TextUtils.isEmpty(picturePath)) {
                // The path is wrapped as a file URI; setZoomImage(Uri) strips the scheme again to
                // get back a plain path.
                Uri imageUri = Uri.fromFile(new File(picturePath));
                mClipImageLayout.setZoomImage(imageUri);
            }
        }
    }

	@Override
	public void onClick(View v) {
		if(v == mBtnSelect) {
			Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getIntent.setType(IMAGE_TYPE);
			startActivityForResult(getIntent, SELECT_IMAGE_REQUEST);
		}
		else if(v == mBtnCrop) {
			cropImage();
		}
	}
	
	private void cropImage() {
		Bitmap bitmap = mClipImageLayout.clip();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, and ShowCropResultActivity reads these bytes back
		// from the "bitmap" extra.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] bytes = stream.toByteArray();
		Intent intent = new Intent(this.getBaseContext(), ShowCropResultActivity.class);
		intent.putExtra("bitmap", bytes);
		startActivity(intent);
	}
}
