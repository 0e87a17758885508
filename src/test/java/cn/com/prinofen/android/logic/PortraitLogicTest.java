package cn.com.prinofen.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.prinofen.android.interfaces.PortraitListener;
import cn.com.prinofen.javacore.v11.models.Portrait;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortraitLogicTest {

	@Test
	public void aMissingPortraitIsAskedForOnceAndHandedOnWhenItComes() {
		PortraitLogic portraits = new PortraitLogic();
		final List<String> told = new ArrayList<String>();
		PortraitListener listener = new PortraitListener() {
			public void onPortraitRefreshed(String uri, Bitmap bitmap) {
				told.add(uri + (bitmap != null));
			}
		};
		assertNull(portraits.loadPortrait(null, "sip:1001@prinofen", listener));
		assertNull(portraits.loadPortrait(null, "sip:1001@prinofen", listener));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Portrait portrait = new Portrait();
		portrait.setId("sip:1001@prinofen");
		portrait.setData(png.toByteArray());
		portraits.handleDataEvent(portrait, 12, 0);

		assertEquals(1, told.size());
		assertEquals("sip:1001@prinofentrue", told.get(0));
		assertNotNull(portraits.loadPortrait(null, "sip:1001@prinofen", null));
	}
}
