/*
 * Decodes the JPEG byte array passed in the "bitmap" extra back into a bitmap and shows it in the
 * layout's image view.
 */
package cn.com.beldatro.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.prinofen.R;

public class ShowCropResultActivity extends Activity {
	private ImageView mImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_upgrade);
		
		mImageView = (ImageView) findViewById(R.string.activity_buy_records_expression);
		
		Bitmap bitmap = null;
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		
		// decodeByteArray returns null for bytes it cannot decode, and then the view keeps
		// whatever it showed before.
		if(null != bitmap) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
