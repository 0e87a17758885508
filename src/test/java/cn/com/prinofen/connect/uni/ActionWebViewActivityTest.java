package cn.com.prinofen.connect.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import cn.com.prinofen.android.PrinofenApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class ActionWebViewActivityTest {

	/** Back with a page behind goes back to it and keeps the screen open. */
	@Test
	public void backWithHistoryGoesBackAndStays() {
		ActionWebViewActivity screen = Robolectric.buildActivity(ActionWebViewActivity.class).setup().get();
		ShadowWebView page = shadowOf(screen.webView);
		String first = screen.webView.getUrl();
		page.pushEntryToHistory(first);
		page.pushEntryToHistory("http://127.0.0.1/next");

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertEquals(1, page.getGoBackInvocations());
		assertEquals(first, screen.webView.getUrl());
		assertFalse(screen.isFinishing());
	}
}
