package cn.com.prinofen.connect.uni;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.control.ImageZoomView;
import cn.com.prinofen.connect.uni.control.ZoomState;
import cn.com.prinofen.connect.uni.util.ImageUtils;

/**
 * Shows the photo chosen for a new feed (the intent's data) to zoom in and out. "删除" drops it
 * from the feed: the screen ends with RESULT_OK.
 */
public class ShowImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageZoomView zoomView = new ImageZoomView(this, null);
		zoomView.setZoomState(new ZoomState());
		Uri uri = getIntent().getData();
		byte[] data = uri == null ? null : ImageUtils.loadBytes(this, uri);
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			Toast.makeText(this, R.string.uni_publishAct_oom, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		zoomView.setImage(bitmap);

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(button("+", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomView.zoomImage();
			}
		}));
		buttons.addView(button("-", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomView.narrowImage();
			}
		}));
		buttons.addView(button("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		}));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(zoomView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(buttons);
		setContentView(root);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}
}
