package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.ui.view.gif.EmotionParser;
import cn.com.prinofen.javacore.v11.models.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

	/** The chat's draft and its messages show the smileys of the chat's own parser, from one cache. */
	@Test
	public void draftAndMessagesShowTheSmileysOfTheChatParser() throws Exception {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		Map caches = new HashMap();
		Spannable draft = ToastUtils.parseEmotions(null, null, "hi [smile]".getBytes("UTF-8"), caches);
		ImageSpan[] spans = draft.getSpans(0, draft.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(3, draft.getSpanStart(spans[0]));
		assertEquals(1, caches.size());

		Spanned message = ToastUtils.parseRichText(null, null, "[smile] ok".getBytes("UTF-8"), caches);
		ImageSpan[] shown = message.getSpans(0, message.length(), ImageSpan.class);
		assertEquals(1, shown.length);
		assertSame(spans[0].getDrawable(), shown[0].getDrawable());

		Spannable plain = ToastUtils.toSpannable("[smile]".getBytes("UTF-8"));
		assertEquals(0, plain.getSpans(0, plain.length(), ImageSpan.class).length);
		assertEquals(1, EmotionParser.getInstance().parse(plain, caches)
				.getSpans(0, plain.length(), ImageSpan.class).length);
	}

	/** A message's notification follows the sound and vibration settings, and its chat goes back to the main screen. */
	@Test
	public void messageNotificationFollowsTheSettingsAndOpensTheChat() {
		Context app = RuntimeEnvironment.getApplication();
		ToastUtils.init(app);
		AppSettings.setBoolean(AppSettings.KEY_SOUND, false);
		Conversation chat = new Conversation();
		chat.setId("c1");
		ToastUtils.showNotification(11, app, "Ann", "hi", "hi", 11, chat);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(11);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("c1", open.getStringExtra("CONTACT_KEY_IMSESSION"));
		assertTrue(open.getBooleanExtra("KEY_IS_FROM_NOTIFICATION", false));
	}
}
