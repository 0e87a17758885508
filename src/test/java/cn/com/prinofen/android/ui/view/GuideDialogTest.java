package cn.com.prinofen.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

	private int dismissed;

	@Test
	public void aTapOrBackClosesTheGuideAndTellsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GuideDialog guide = new GuideDialog(activity, android.R.drawable.ic_menu_help);
		guide.setGuideListener(new GuideDialog.OnGuideDismissListener() {
			public void onGuideDismiss() {
				dismissed++;
			}
		});
		guide.showGuide();
		View picture = guide.getWindow().getDecorView().findViewById(android.R.id.content);
		picture = ((android.view.ViewGroup) picture).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(guide.isGuideShowing());
		picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(guide.isGuideShowing());
		assertEquals(1, dismissed);

		guide.showGuide();
		picture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(guide.isGuideShowing());
		assertEquals(2, dismissed);
	}
}
