package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class PublicSubScriptionListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSubscribedPlatformsRowOpensItsConversation() {
		ContentValues row = new ContentValues();
		row.put("target", "501");
		row.put("sid", "1001");
		row.put("display_title", "News");
		row.put("content", "Today");
		row.put("message_category", 5);
		row.put("message_state", 1);
		row.put("subscribe_type", 6);
		row.put("last_active_date", "2026-12-15 00:00:00");
		app.getContentResolver().insert(ProviderUris.CONVERSATION_URI, row);

		PublicSubScriptionListActivity activity = Robolectric.buildActivity(PublicSubScriptionListActivity.class)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ReflectionHelpers.getField(activity, "mSubscriptionListView");
		ListAdapter adapter = list.getAdapter();
		int position = -1;
		for (int i = 0; i < adapter.getCount() && position < 0; i++) {
			if ("501".equals(String.valueOf(adapter.getView(i, null, list).getTag(R.id.contact_userid_tag)))) {
				position = i;
			}
		}
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicPlatformConversationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("501", opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
		assertEquals("1001", opened.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_SID"));
	}
}
