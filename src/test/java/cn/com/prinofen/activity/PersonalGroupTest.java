package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.message.ACKSendPGMsg;
import cn.com.prinofen.protobuf.message.SVCSendPGMsg;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.store.ProviderUris;

/** Personal groups against the server stand-in: the program is the group's owner, a peer joins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The first value of the column in the rows that the selection finds, or null. */
    private String first(android.net.Uri table, String column, String selection, String... args) {
        Cursor c = app.getContentResolver().query(table, new String[] { column }, selection, args, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Whether a row of the conversation's list shows the text. The list refreshes on its own half a
     * second after a change, on a thread of its own; under Robolectric that comes late when other
     * tests ran first, so the list is also queried again, as its pull-down does.
     */
    static boolean shows(Activity conversation, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(conversation, "queryConversation");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) conversation.findViewById(R.id.conversation_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (holds(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view's vertical centre lies within the other's height on the screen. */
    private static boolean level(View view, View other) {
        int[] at = new int[2], otherAt = new int[2];
        view.getLocationInWindow(at);
        other.getLocationInWindow(otherAt);
        int centre = at[1] + view.getHeight() / 2;
        return centre > otherAt[1] && centre < otherAt[1] + other.getHeight();
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the conversations from the conversation list: the program's database outlives a
     * test, and later tests read the list.
     */
    static void forget(Application app, String... targets) {
        for (String target : targets) {
            app.getContentResolver().delete(ProviderUris.recentConversationUri, "target=?", new String[] { target });
        }
    }

    @Test
    public void aGroupMadeHereIsFoundAppliedToApprovedAndItsMemberMessageShowsInItsConversation() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802200001", "secret22")));
        StandIn.Peer bee = new StandIn.Peer("13802200002", "secret22");

        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        // the search switch and the agreement's check box stand level with their words
        assertTrue(level(create.findViewById(R.id.fs_sure_search_groups),
                StandIn.find(create.getWindow().getDecorView(), create.getString(R.string.fs_sure_search_groups)))
                && level(create.findViewById(R.id.cb_groups_agree), create.findViewById(R.id.tv_groups_agreement)));
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("Chess 22");
        create.findViewById(R.id.bt_groups_done).performClick();
        final String uri = StandIn.await(() -> first(ProviderUris.pgGroupUri, "uri", "name=?", "Chess 22"));
        assertNotNull(uri);
        // the owner keeps the new group's conversation open
        PGroupConversationActivity conversation = Robolectric.buildActivity(PGroupConversationActivity.class,
                new Intent(app, PGroupConversationActivity.class)
                        .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();

        PGSearchGroupV5ReqArgs search = new PGSearchGroupV5ReqArgs();
        search.setKeywords("chess 22");
        search.setPageNo(1);
        search.setPageSize(10);
        PGSearchGroupV5RspArgs found = bee.request(search);
        assertEquals(uri, found.getGroupList().get(0).getUri());
        PGApplyGroupV5ReqArgs apply = new PGApplyGroupV5ReqArgs();
        apply.setUri(uri);
        apply.setNickname("Bee");
        apply.setDesc("let me in");
        // the new group needs approval: the application waits for it
        assertEquals(PGApplyGroupV5RspArgs.SC_VALUE_WAIT_VERIFY, ((PGApplyGroupV5RspArgs) bee.request(apply)).getStatusCode());

        // the owner approves the application from the system messages
        assertNotNull(StandIn.await(() -> first(ProviderUris.systemMessageUri, "msg_content", "msg_type=-6")));
        SystemMessageListActivity requests = Robolectric.buildActivity(SystemMessageListActivity.class,
                new Intent().putExtra("type", "apply")).setup().get();
        ListView rows = (ListView) requests.findViewById(R.id.listview_message_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_agreen).performClick();
        StandIn.pump();
        BNPGApproveResultReqArgs approved = bee.push(90175);
        assertEquals(uri, approved.getAuthorizeGroupUri());
        assertEquals(1, approved.getAuthorizeApproveResult());

        // the program's Find group lists the group by its name, in a list that has the room
        Activity find = Robolectric.buildActivity(PGroupSearchListActivity.class).setup().get();
        // its Clear button, hidden while the box is empty, leaves no empty band between the box and the tabs
        View box = find.findViewById(R.id.searchClear);
        int[] boxAt = new int[2], tabsAt = new int[2];
        box.getLocationInWindow(boxAt);
        find.findViewById(R.id.ll_pgroup_title_select).getLocationInWindow(tabsAt);
        assertTrue(tabsAt[1] - boxAt[1] - box.getHeight() < find.findViewById(R.id.searchButton).getHeight());
        ((EditText) find.findViewById(R.id.searchClear)).setText("Chess 22");
        ((EditText) find.findViewById(R.id.searchClear)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) find.findViewById(R.id.listview_pggroup);
        assertTrue(StandIn.await(() -> results.getHeight() > 0 && holds(results, "Chess 22")));

        // the owner's long-press on the new member's row opens its menu
        Activity members = Robolectric.buildActivity(PGroupMemberActivity.class, new Intent(app, PGroupMemberActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", uri)).setup().get();
        // the word for a search that finds no member shows only then
        TextView noMember = (TextView) members.findViewById(R.id.textview_noSearchGroupmember);
        assertTrue(!noMember.isShown() && noMember.getText().length() > 0);
        ListView memberRows = (ListView) members.findViewById(R.id.pinnedheaderlistview_groupmember);
        View row = StandIn.await(() -> {
            memberRows.setSelection(memberRows.getCount() - 1); // as a user scrolls down the list
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int i = 0; i < memberRows.getChildCount(); i++) {
                if (Integer.valueOf(bee.account.userId).equals(memberRows.getChildAt(i).getTag(R.id.contact_userid_tag))) {
                    return memberRows.getChildAt(i);
                }
            }
            return null;
        });
        // a member's row is a plain row, four of which fit in the list
        assertTrue(row.getHeight() * 4 < memberRows.getHeight());
        memberRows.getOnItemLongClickListener().onItemLongClick(memberRows, row, memberRows.getPositionForView(row), 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        assertEquals(members.getString(R.string.gp_add_normal_manager), menu.getAdapter().getItem(0));
        // a blank typed into the member search still lists every member
        int listed = memberRows.getCount();
        ((EditText) members.findViewById(R.id.edittext_searchbox)).setText(" ");
        assertEquals(listed, memberRows.getCount());

        SVCSendPGMsg message = new SVCSendPGMsg();
        message.setPeeruri(uri);
        message.setContent("hello chess players");
        message.setContentType("text/plain");
        message.setMessageId(UUID.randomUUID().toString());
        message.setEvent("PGMsg");
        assertEquals(200, ((ACKSendPGMsg) bee.request(message)).getStatusCode());
        assertTrue(StandIn.await(() -> shows(conversation, "hello chess players")));
        // at the time at which it was sent, which the conversation shows
        long sent = Long.parseLong(first(ProviderUris.messageUri, "send_sort_key", "msg_id=?", message.getMessageId()));
        assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60000);
        bee.close();
        forget(app, uri, "system_apply_target");
    }

    @Test
    public void anEmptyGroupNameIsRefusedBeforeAnythingIsSent() {
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("   ");
        create.findViewById(R.id.bt_groups_done).performClick();
        assertEquals(create.getString(R.string.textview_pgroup_info_name_must_toast), ShadowToast.getTextOfLatestToast());
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertTrue(started.getAction(), !"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_CREATE_GROUP".equals(started.getAction()));
        }
    }
}
