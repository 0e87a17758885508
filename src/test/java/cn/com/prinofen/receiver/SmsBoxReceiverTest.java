package cn.com.prinofen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConversationListActivity;
import cn.com.prinofen.activity.SmsListActivity;
import cn.com.prinofen.logic.MessageLogic;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class SmsBoxReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private int boxRows() {
		app.sendBroadcast(new Intent(MessageLogic.ACTION_ADD_SMSBOX));
		shadowOf(Looper.getMainLooper()).idle();
		Cursor c = app.getContentResolver().query(ProviderUris.CONVERSATION_URI, null, "message_category=?",
				new String[] { "11" }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private void logIn() {
		app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
		ContentValues user = new ContentValues();
		user.put("_id", 7);
		app.getContentResolver().insert(ProviderUris.userUri, user);
	}

	@Test
	public void theBoxRowAppearsOnceAndOpensTheSmsList() {
		logIn();
		assertEquals(1, boxRows());
		assertEquals(1, boxRows());

		ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.mConversationListView;
		ListAdapter adapter = list.getAdapter();
		int position = -1;
		for (int i = 0; i < adapter.getCount() && position < 0; i++) {
			View row = adapter.getView(i, null, list);
			if (Integer.valueOf(11).equals(row.getTag(R.id.conversation_message_category))) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		assertEquals(SmsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDeletedBoxStaysDeleted() {
		logIn();
		assertEquals(1, boxRows());
		app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, "message_category=?", new String[] { "11" });
		assertEquals(0, boxRows());
	}
}
