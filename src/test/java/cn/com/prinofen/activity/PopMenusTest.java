package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.zxing.qrcode.activity.CaptureActivity;

/**
 * The title bars' pop-up menus, opened from their title buttons as a user does, name their
 * entries, and an entry opens what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMenusTest {

    @Test
    public void theConversationListsAndTheGroupListsMenusNameTheirEntries() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804000001", "secret40")));

        // the conversation list (the main screen's first tab): its title's "more" button
        ConversationListActivity chats = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        chats.findViewById(R.id.id_message_mark).performClick();
        View menu = latestMenu();
        assertEquals("Message several friends", shown(menu, R.id.tvFreeMessage));
        assertEquals("Bulk SMS", shown(menu, R.id.tvBulkSMS));
        assertEquals("Scan", shown(menu, R.id.tvScan));
        menu.findViewById(R.id.tvScan).performClick();
        assertEquals(CaptureActivity.class.getName(), next(chats));

        // the group list, opened from the contacts' header: its title's menu button
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ((View) ReflectionHelpers.getField(contacts, "mHeaderViewPgDgGroup")).performClick();
        PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        // the groups' list reaches the screen's bottom: no blank band under it
        View groupList = groups.findViewById(R.id.listview_pggroup);
        assertEquals(((View) groupList.getParent()).getHeight(), groupList.getBottom());
        ((ViewGroup) groups.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
        menu = latestMenu();
        assertEquals("Create group", shown(menu, R.id.pglist_create_pgroup));
        assertEquals("Search groups", shown(menu, R.id.pglist_search_pgroup));
        assertEquals("Create a group fast", shown(menu, R.id.pglist_quick_create_pgroup));
        assertEquals("Join a group fast", shown(menu, R.id.pglist_quick_add_pgroup));
        menu.findViewById(R.id.pglist_create_pgroup).performClick();
        assertEquals(PGroupCreateActivity.class.getName(), next(groups));
    }

    private static View latestMenu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The entry's text, if it is visible. */
    private static String shown(View menu, int id) {
        TextView entry = (TextView) menu.findViewById(id);
        return entry.getVisibility() == View.VISIBLE ? entry.getText().toString() : null;
    }

    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }
}
