package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.GroupMentionHelper;

/**
 * The pickers that ask the provider for grouped rows ("{group by}order") and for their own SQL
 * (DatabaseUtils.queryCustomSql), as a signed-in user opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerListsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void signIn() {
        app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        Account2.setUserId(7);
        resolver = app.getContentResolver();
        ContentValues user = new ContentValues();
        user.put("_id", 7);
        user.put("mobile_no", "13900000007");
        // the store outlives a test: an earlier one may have left the user's row
        if (resolver.update(ProviderUris.userUri, user, "_id = 7", null) == 0) {
            resolver.insert(ProviderUris.userUri, user);
        }
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theCallPickerListsEachPhoneBookNumberOnce() {
        resolver.delete(ProviderUris.systemContactUri, null, null);
        // the phone book holds Ann's number twice, and the user's own number
        String[][] phoneBook = { { "1", "Ann", "13900000001" }, { "1", "Ann", "13900000001" },
                { "2", "Bob", "13900000002" }, { "3", "Me", "13900000007" } };
        for (String[] entry : phoneBook) {
            ContentValues row = new ContentValues();
            row.put("contact_id", entry[0]);
            row.put("name", entry[1]);
            row.put("phone", entry[2]);
            row.put("ismobile", 1);
            row.put("sort_key", entry[1]);
            resolver.insert(ProviderUris.systemContactUri, row);
        }
        ConferenceSelectContactActivity picker = Robolectric.buildActivity(ConferenceSelectContactActivity.class,
                new Intent(app, ConferenceSelectContactActivity.class)
                        .putExtra("cn.com.prinofen.activity.MorePeopleCallActivity.EXTRA_SOURCE", 7)).setup().get();
        assertEquals(2, rows((ListView) picker.findViewById(R.id.pinnedheaderlistview_contactlist)));
    }

    @Test
    public void theMentionPickerListsTheGroupsOtherMembers() {
        // a first "@" hands no ids to leave out: the picker leaves out the user
        resolver.delete(ProviderUris.groupMemberUri, null, null);
        for (int id = 5; id <= 7; id++) {
            ContentValues member = new ContentValues();
            member.put("group_uri", "sip:g1@prinofen");
            member.put("user_id", id);
            member.put("pgroup_nickname", "member" + id);
            member.put("sort_key", "member" + id);
            resolver.insert(ProviderUris.groupMemberUri, member);
        }
        SelectGroupMemberActivity picker = Robolectric.buildActivity(SelectGroupMemberActivity.class,
                new Intent(app, SelectGroupMemberActivity.class)
                        .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "sip:g1@prinofen")
                        .putExtra(GroupMentionHelper.EXCLUDE_IDS_EXTRA, "")).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_groupmember);
        assertEquals(2, rows(list));
        // both under one header: the second row's hidden header hides its texts too
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // rows are bound in order
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertTrue(hidden(second.findViewById(R.id.separatorTextView), second)
                && hidden(second.findViewById(R.id.separatorManagerTextView), second));
    }

    @Test
    public void tappingTheMentionPickersSearchRowKeepsItOpen() {
        SelectGroupMemberActivity picker = Robolectric.buildActivity(SelectGroupMemberActivity.class,
                new Intent(app, SelectGroupMemberActivity.class)
                        .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "sip:g1@prinofen")
                        .putExtra(GroupMentionHelper.EXCLUDE_IDS_EXTRA, "")).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pinnedheaderlistview_groupmember);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(!picker.isFinishing());
    }

    /** Whether the view, or a view that holds it in the row, is hidden. */
    private static boolean hidden(View view, View row) {
        for (View v = view; v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
