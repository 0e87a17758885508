package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

    @Test
    public void aRecentChatOpensItsConversationWithTheTargetAndInputMode() {
        ContentValues row = new ContentValues();
        row.put("target", "1001");
        row.put("display_title", "Ann");
        row.put("receive_user_url", "sip:1001@prinofen");
        row.put("message_category", 1);
        row.put("conversation_type", 1); // as BaseMessageLogic writes it
        row.put("content", "hi");
        row.put("unread_count", 2);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ProviderUris.CONVERSATION_URI, row);

        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.conversationListListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getTag(R.id.conversation_message_category) != null) {
                // the row opens the list: the pull-to-refresh header is folded and the function
                // guide, which startDownloadFile shows with its picture, is hidden and takes no room
                assertEquals(0, child.getTop() - list.getDividerHeight() * list.getHeaderViewsCount());
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        assertEquals("sip:1001@prinofen", opened.getStringExtra("CONVERSATION_TARGET_URI"));
        assertEquals(1, opened.getIntExtra("cn.com.prinofen.activity.SmsBibleListActivity.ACTIVITY_INPUT_MODE", -1));
    }

    @Test
    public void withNoConversationsTheListShowsItsEmptyPicture() {
        RuntimeEnvironment.getApplication().getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View empty = activity.findViewById(R.id.conversationListListView).findViewById(R.id.no_conversationlisy_imageview);
        assertTrue(empty != null && empty.isShown());
    }
}
