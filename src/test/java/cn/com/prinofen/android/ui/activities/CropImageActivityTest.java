package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	private static Intent request(Bitmap picture) {
		Intent intent = new Intent();
		intent.putExtra("data", picture);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 50);
		intent.putExtra("outputY", 50);
		intent.putExtra("from-type", 2);
		return intent;
	}

	@Test
	public void okReturnsTheCentredSquareAtTheAskedSize() {
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
				request(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))).setup().get();
		activity.onClick(((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0));
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bitmap result = shadow.getResultIntent().getParcelableExtra("data");
		assertEquals(50, result.getWidth());
		assertEquals(50, result.getHeight());
	}

	@Test
	public void cancelHandsBackWhereThePictureCameFrom() {
		CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
				request(Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888))).setup().get();
		activity.onBackPressed();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertEquals(2, shadow.getResultIntent().getIntExtra("from-type", -1));
	}

	@Test
	public void theKeptPartFollowsTheAskedShape() {
		Intent intent = new Intent().putExtra("aspectX", 2).putExtra("aspectY", 1);
		Bitmap cropped = CropImageActivity.crop(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), intent);
		assertEquals(100, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
	}
}
