package cn.com.prinofen.android.ui.view.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.android.common.ToastUtils;

@RunWith(RobolectricTestRunner.class)
public class EmotionParserTest {

	@Test
	public void smileyCodesBecomePicturesFromTheCache() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		EmotionParser parser = EmotionParser.getInstance();
		assertEquals(3, parser.countEmotions("[smile] hi :) [smile]["));

		Map caches = new HashMap();
		SpannableString text = parser.parse("a[smile]b:(", caches);
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(8, text.getSpanEnd(spans[0]));
		assertEquals(9, text.getSpanStart(spans[1]));
		assertEquals(2, caches.size());

		SpannableString again = new SpannableString("[smile]");
		assertSame(again, parser.setView(null).parse(again, caches));
		assertSame(spans[0].getDrawable(), again.getSpans(0, 7, ImageSpan.class)[0].getDrawable());
		assertEquals(2, caches.size());
	}
}
