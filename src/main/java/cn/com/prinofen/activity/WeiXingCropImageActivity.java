/*
 * Lets the user crop an image and writes the result where the caller asked. The image comes from
 * the "data" bitmap extra or, failing that, from the intent's data URI. Pressing the confirm
 * button in the title bar clips the layout and compresses the clip at quality 100 into the
 * MediaStore.EXTRA_OUTPUT URI. The format is the one named by the "outputFormat" extra, or JPEG
 * otherwise. The activity finishes with RESULT_OK and the incoming intent, or with RESULT_ERROR
 * when there is no output URI or it cannot be opened.
 */
package cn.com.prinofen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.prinofen.R;
import cn.com.beldatro.crop.view.CropImageLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class WeiXingCropImageActivity extends BaseActivity implements View.OnClickListener
{
	private CropImageLayout mClipImageLayout;
	private View mBtnSure;

	private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
	private Uri mSaveUri;
	public static final int RESULT_ERROR = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixing_crop_image);
		findViews();
		setViews();
		setListeners();
		setTitleBar();
		
		// data init
		initData();
	}
	
	private void findViews()
	{
		mClipImageLayout = (CropImageLayout) findViewById(R.id.id_clipImageLayout);

		// The confirm button is inflated on its own, outside the content layout, and is handed to
		// the title bar in setTitleBar.
		mBtnSure = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_weixing_crop_image_activity_sure_button, null, true);
	}

	private void setViews(){}

	private void setListeners()
	{
		mBtnSure.setOnClickListener(this);
	}

	private void setTitleBar()
	{
		setTitle(R.string.activity_weixing_crop_image_title);
		requestWindowTitle(false, mBtnSure);
	}

	private void initData()
	{
		Bundle extras = getIntent().getExtras();
		if(extras == null)
			extras = new Bundle();
		mSaveUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		if(mSaveUri != null)
		{
			// The format name is read only when an output URI exists, and it must match a
			// Bitmap.CompressFormat constant name such as PNG.
			String outputFormatString = extras.getString("outputFormat");
			if(outputFormatString != null)
				mOutputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
		}
		
		Bitmap bitmap = extras.getParcelable("data");
		if(bitmap != null)
		{
			mClipImageLayout.setZoomImage(bitmap);
		}
		else
		{
			Uri sourceUri = getIntent().getData();
			mClipImageLayout.setZoomImage(sourceUri);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == mBtnSure)
		{
			cropImage();
			// The activity finishes right after cropping, whether or not the result was an error.
			finish();
		}
	}
	
	private void cropImage()
	{
		Bitmap bitmap = mClipImageLayout.clip();
		if(mSaveUri == null)
		{
		    setResult(RESULT_ERROR);
		}
		else
		{
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver().openOutputStream(mSaveUri);
				bitmap.compress(mOutputFormat, 100, outputStream);
				setResult(Activity.RESULT_OK, getIntent());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				setResult(RESULT_ERROR);
			}
			finally{
				if(outputStream != null)
				{
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
