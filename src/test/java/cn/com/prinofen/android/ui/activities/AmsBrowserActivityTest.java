package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.interfaces.PrinofenJavascriptInterface;

@RunWith(RobolectricTestRunner.class)
@Config(application = PrinofenApplication.class)
public class AmsBrowserActivityTest {

	@Test
	public void thePageGetsTheClientsInterfaceAndTheSecondErrorInARowShowsTheEmptyView() {
		AmsBrowserActivity activity = Robolectric.buildActivity(AmsBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		WebView web = (WebView) activity.findViewById(R.id.webview_ams_browser);

		PrinofenJavascriptInterface js = (PrinofenJavascriptInterface) shadowOf(web)
				.getJavascriptInterface("PrinofenJavascriptInterface");
		assertEquals("Android", js.getPrinofenPlatfrom());
		assertTrue(js.isSupportMethod("download"));
		assertFalse(js.isSupportMethod("format"));
		assertTrue(js.isInstalledPackage(activity.getPackageName()));

		WebViewClient client = shadowOf(web).getWebViewClient();
		View empty = activity.findViewById(R.id.linearlayout_empty);
		client.onReceivedError(web, -2, "host", "http://example.invalid/");
		assertEquals(View.GONE, empty.getVisibility());
		client.onReceivedError(web, -2, "host", "http://example.invalid/");
		assertEquals(View.VISIBLE, empty.getVisibility());
		// refresh starts the count again
		activity.findViewById(R.id.imageview_web_refresh).performClick();
		assertEquals(0, activity.mErrorCount);
	}
}
