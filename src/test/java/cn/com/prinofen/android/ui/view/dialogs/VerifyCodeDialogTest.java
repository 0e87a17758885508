package cn.com.prinofen.android.ui.view.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.R;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.core.engine.model.VerifyCode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyCodeDialogTest {

	private String answer;

	private int cancelled;

	private int requests;

	@Test
	public void theCodeTypedGoesOutWithThePicturesKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The pictures come through the holder's events only, not from the core.
		VerifyCodeHolder holder = new VerifyCodeHolder() {
			public void requestCode() {
				requests++;
			}
		};
		VerifyCodeDialog dialog = new VerifyCodeDialog(activity, 7, false, new VerifyCodeDialogListener() {
			public void onVerifyCodeDialogOK(int id, String key, String code) {
				answer = id + ":" + key + ":" + code;
			}

			public void onVerifyCodeDialogCancel(int id) {
				cancelled++;
			}
		}, holder);
		holder.setDialog(dialog);
		dialog.show();
		assertEquals(1, requests);

		holder.onNotify(null, 5, 404);
		ShadowLooper.idleMainLooper();
		View errors = dialog.findViewById(R.id.textview_verify_code_errors);
		assertEquals(View.VISIBLE, errors.getVisibility());
		dialog.findViewById(R.id.textview_change_code).performClick();
		assertEquals(2, requests);

		holder.onNotify(null, 4, code("k1"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, errors.getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageview_verify_code).getVisibility());

		dialog.findViewById(R.id.sureBtn).performClick();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edittext_verify_code_input)).setText(" 1234 ");
		dialog.findViewById(R.id.sureBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("7:k1:1234", answer);
		assertEquals(0, cancelled);
	}

	private static VerifyCode code(String key) {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new VerifyCode(key, out.toByteArray());
	}
}
