package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.util.FLog;

/**
 * Crops a picture for the user's portrait. The picture comes as the intent's data (a uri) or as its
 * "data" extra (a bitmap); the part kept is the largest centred area of the aspectX:aspectY shape,
 * scaled to outputX x outputY. OK returns it in the "data" extra; cancel returns the "from-type"
 * extra, so that the caller can open the picture's source again.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CropImageActivity";

	private Bitmap mSource;

	private Button mOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSource = loadSource(getIntent());
		if (mSource == null) {
			cancel();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(crop(mSource, getIntent()));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		mOk = new Button(this);
		mOk.setText(android.R.string.ok);
		mOk.setOnClickListener(this);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(this);
		buttons.addView(mOk);
		buttons.addView(cancel);
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		if (v == mOk) {
			Intent result = new Intent();
			result.putExtra("data", crop(mSource, getIntent()));
			setResult(RESULT_OK, result);
			finish();
		} else {
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		Intent result = new Intent();
		result.putExtra("from-type", getIntent().getIntExtra("from-type", -1));
		setResult(RESULT_CANCELED, result);
		finish();
	}

	private Bitmap loadSource(Intent intent) {
		Bitmap bitmap = intent.getParcelableExtra("data");
		Uri uri = intent.getData();
		if (bitmap == null && uri != null) {
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				FLog.e(TAG, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// read or not, nothing more to do
					}
				}
			}
		}
		if (bitmap == null) {
			ToastUtils.showToast(cn.com.prinofen.R.string.uni_showpopwindow_erre, false);
		}
		return bitmap;
	}

	/** The largest centred area of the asked shape, scaled to the asked size */
	static Bitmap crop(Bitmap source, Intent intent) {
		int aspectX = Math.max(1, intent.getIntExtra("aspectX", 1));
		int aspectY = Math.max(1, intent.getIntExtra("aspectY", 1));
		int w = source.getWidth();
		int h = source.getHeight();
		int cropW = w;
		int cropH = w * aspectY / aspectX;
		if (cropH > h) {
			cropH = h;
			cropW = h * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW),
				Math.max(1, cropH));
		int outX = intent.getIntExtra("outputX", 0);
		int outY = intent.getIntExtra("outputY", 0);
		return (outX > 0 && outY > 0) ? Bitmap.createScaledBitmap(cropped, outX, outY, true) : cropped;
	}
}
