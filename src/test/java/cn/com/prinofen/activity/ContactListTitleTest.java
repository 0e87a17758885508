package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/**
 * The contact list's title bar names its two toggles side by side, and the "All" one switches
 * the grouped list for the flat one with its letter index, whose rows show the buddies' names.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListTitleTest {

    /** The view's top and left in its window, and its bottom. */
    private static int[] place(View view) {
        int[] at = new int[3];
        view.getLocationInWindow(at);
        at[2] = at[1] + view.getHeight();
        return at;
    }

    @Test
    public void theTitleTogglesNameThemselvesSideBySideAndAllShowsTheFlatList() throws Exception {
        Account me = StandIn.server().accountOf("13804700001");
        me.buddies.put(StandIn.server().accountOf("13804700002").userId, "Ana Lund");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804700001", "secret47")));
        StandIn.column(ProviderUris.contactUri, "user_id", "local_name='Ana Lund'");
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        TextView groups = (TextView) contacts.findViewById(R.id.contact_group_btn);
        TextView all = (TextView) contacts.findViewById(R.id.contact_all_btn);
        assertEquals("By group", groups.getText().toString());
        assertEquals("All", all.getText().toString());

        View bar = contacts.findViewById(R.id.layout_widget_title_bar);
        View root = contacts.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        int[] title = place(bar), left = place(groups), right = place(all);
        assertTrue("side by side", right[0] >= left[0] + groups.getWidth() && right[1] == left[1]);
        assertTrue("inside the title bar", left[1] >= title[1] && right[2] <= title[2] && all.getWidth() > 0);
        assertTrue("My devices in sentences", StandIn.shows(root, "PC signed out. Send files between your phone and PC"));

        all.performClick();
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.pinnedheaderlistview_contact).getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.fastLetterIndexView).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.expandlistview_contact).getVisibility());
        // on the default screen, the buddy's row shows the whole name
        TextView name = StandIn.await(() -> {
            StandIn.onDefaultScreen(root);
            return (TextView) StandIn.find(contacts.findViewById(R.id.pinnedheaderlistview_contact), "Ana Lund");
        });
        assertTrue(name.getWidth() >= name.getPaint().measureText("Ana Lund"));
        // and so does its row in its group
        groups.performClick();
        android.widget.ExpandableListView byGroup = (android.widget.ExpandableListView) contacts.findViewById(R.id.expandlistview_contact);
        TextView inGroup = StandIn.await(() -> {
            for (int g = 0; g < byGroup.getExpandableListAdapter().getGroupCount(); g++) {
                byGroup.expandGroup(g);
            }
            StandIn.onDefaultScreen(root);
            return (TextView) StandIn.find(byGroup, "Ana Lund");
        });
        assertTrue(inGroup.getWidth() >= inGroup.getPaint().measureText("Ana Lund"));
    }
}
