package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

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
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGEditGroupLabelRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserReq;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/**
 * Group invitations and member lists against the server stand-in: the program invites, peers are
 * the invitees.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInvitationTest {

    private static final String TARGET = "cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The peer's row in the picker's list, or -1. */
    private static int row(SelectContactsExpandActivity picker, StandIn.Peer peer) {
        Cursor c = ((CursorAdapter) ((ListView) picker.findViewById(R.id.listview_select_contacts)).getAdapter()).getCursor();
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            if (c.getInt(c.getColumnIndex("user_id")) == peer.account.userId) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a row of the list shows the text. */
    private static boolean lists(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (StandIn.shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }


    @Test
    public void buddiesInvitedFromTheGroupScreenAreToldAndOneWhoAcceptsIsListedAmongItsMembers() throws Exception {
        StandIn.Peer bee = new StandIn.Peer("13803300002", "secret33");
        StandIn.Peer cee = new StandIn.Peer("13803300003", "secret33");
        // the two are the program's buddies on the server, whose list the sign-in fetches
        Account me = StandIn.server().accountOf("13803300001");
        me.buddies.put(bee.account.userId, "Bee");
        me.buddies.put(cee.account.userId, "Cee");
        me.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803300001", "secret33")));
        shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText("Go 33");
        create.findViewById(R.id.bt_groups_done).performClick();
        String uri = StandIn.column(ProviderUris.pgGroupUri, "uri", "name='Go 33'");
        assertNotNull(uri);

        // the group's screen invites from the friend picker, which hands the invitations back
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class,
                new Intent(app, PGroupInfoActivity.class).putExtra(TARGET, uri)).setup().get();
        info.findViewById(R.id.invite_jion_group).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        SelectContactsExpandActivity picker = StandIn.await(() -> {
            SelectContactsExpandActivity shown = Robolectric.buildActivity(SelectContactsExpandActivity.class, pick)
                    .setup().get();
            return row(shown, bee) >= 0 && row(shown, cee) >= 0 ? shown : null;
        });
        shadowOf(picker).setCallingActivity(info.getComponentName());
        ListView friends = (ListView) picker.findViewById(R.id.listview_select_contacts);
        friends.performItemClick(null, row(picker, bee), 0);
        friends.performItemClick(null, row(picker, cee), 0);
        ((View) ReflectionHelpers.getField(picker, "mDoneButton")).performClick();
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String sent = info.getString(R.string.pgroup_info_toast_invite_send);
        assertTrue(StandIn.await(() -> sent.equals(ShadowToast.getTextOfLatestToast())));

        BNPGInviteJoinGroupV5ReqArgs invited = bee.push(90180);
        assertEquals(uri, invited.getInviteGroupUri());
        assertNotNull(cee.push(90180));
        PGHandleInviteJoinGroupV5ReqArgs accept = new PGHandleInviteJoinGroupV5ReqArgs();
        accept.setGroupUri(uri);
        accept.setAction("1");
        assertEquals(200, ((PGHandleInviteJoinGroupV5RspArgs) bee.request(accept)).getStatusCode());
        PGGetGroupMembersAllReqArgs members = new PGGetGroupMembersAllReqArgs();
        members.setGroupUri(uri);
        PGGetGroupMembersAllRspArgs listed = bee.request(members);
        assertEquals(bee.account.userId, listed.getGeneralMembers().get(0).getUserId());
        assertEquals(me.userId, listed.getAdminMembers().get(0).getUserId());

        PGroupMemberActivity memberScreen = Robolectric.buildActivity(PGroupMemberActivity.class,
                new Intent(app, PGroupMemberActivity.class).putExtra(TARGET, uri)).setup().get();
        AdapterView<?> memberList = (AdapterView<?>) memberScreen.findViewById(R.id.pinnedheaderlistview_groupmember);
        assertTrue(StandIn.await(() -> lists(memberList, "Bee")));
        bee.close();
        cee.close();
        PersonalGroupTest.forget(app, uri);
    }

    /** A group that anyone may join, made on the program's screen; the peers join it. */
    private String groupOf(String name, StandIn.Peer... members) throws Exception {
        shadowOf(app).declareActionUnbindable("com.obvalin.beside.proxy.service");
        PGroupCreateActivity create = Robolectric.buildActivity(PGroupCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_groups_name)).setText(name);
        create.findViewById(R.id.ll_groups_authentication).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        create.findViewById(R.id.bt_groups_done).performClick();
        String uri = StandIn.column(ProviderUris.pgGroupUri, "uri", "name='" + name + "'");
        for (StandIn.Peer member : members) {
            PGApplyGroupV5ReqArgs apply = new PGApplyGroupV5ReqArgs();
            apply.setUri(uri);
            assertEquals(200, member.<PGApplyGroupV5RspArgs>request(apply).getStatusCode());
        }
        return uri;
    }

    /** The row of the member list that holds the peer, or null. */
    private static View rowOf(AdapterView<?> list, StandIn.Peer peer) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Integer.valueOf(peer.account.userId).equals(row.getTag(R.id.contact_userid_tag))) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theOwnerMakesAMemberAnAdminWhoSetsTheLabelsAndRemovesAnotherMember() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100021", "secret51")));
        StandIn.Peer bee = new StandIn.Peer("13805100022", "secret51");
        StandIn.Peer cee = new StandIn.Peer("13805100023", "secret51");
        String uri = groupOf("Kites 51", bee, cee);

        // the owner long-presses the member on the group's member list and makes it an admin
        PGroupMemberActivity memberScreen = Robolectric.buildActivity(PGroupMemberActivity.class,
                new Intent(app, PGroupMemberActivity.class).putExtra(TARGET, uri)).setup().get();
        AdapterView<?> members = (AdapterView<?>) memberScreen.findViewById(R.id.pinnedheaderlistview_groupmember);
        View row = StandIn.await(() -> rowOf(members, bee));
        members.getOnItemLongClickListener().onItemLongClick(members, row, 0, 0);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        assertEquals(memberScreen.getString(R.string.gp_add_normal_manager), choices.getAdapter().getItem(0));
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        StandIn.pump();
        BNPGPermissionChangedV5ReqArgs made = bee.push(90189);
        assertEquals(2, made.getGroupList().get(0).getGroupMemberList().get(0).getIdentity());

        // the admin sets the group's labels and removes the other member, whose list loses the group
        PGEditGroupLabelReqArgs labels = new PGEditGroupLabelReqArgs();
        labels.setGroupuri(uri);
        labels.setGrouplabels("Beach,");
        assertEquals(200, bee.<PGEditGroupLabelRspArgs>request(labels).getStatusCode());
        PGDeleteGroupMemberReqArgs remove = new PGDeleteGroupMemberReqArgs();
        remove.setGroupUri(uri);
        remove.setMemberUri(cee.account.uri());
        assertEquals(200, bee.<PGDeleteGroupMemberRspArgs>request(remove).getStatusCode());
        BNPGDeleteMemberV5ReqArgs removed = cee.push(90176);
        assertEquals(cee.account.userId, removed.getMemberList().get(0).getUserId());
        PGGetGroupListInfoRspArgs listed = cee.request(new PGGetGroupListInfoReqArgs());
        assertTrue(listed.getPgGroupInfoList() == null || listed.getPgGroupInfoList().isEmpty());
        bee.close();
        cee.close();
        PersonalGroupTest.forget(app, uri);
    }

    @Test
    public void aMembersInviteeIntoAGroupThatVerifiesIsInvitedOnceTheOwnerAgrees() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805100051", "secret51")));
        StandIn.Peer bee = new StandIn.Peer("13805100052", "secret51");
        StandIn.Peer dee = new StandIn.Peer("13805100053", "secret51");
        String uri = groupOf("Sails 51", bee);
        // the owner has joining verified from now on
        PGroupInfoActivity info = Robolectric.buildActivity(PGroupInfoActivity.class,
                new Intent(app, PGroupInfoActivity.class).putExtra(TARGET, uri)).setup().get();
        info.findViewById(R.id.linear_pgroup_info_valid_Type).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        assertNotNull(StandIn.column(ProviderUris.pgGroupUri, "uri", "join_approved_type=3"));

        PGInviteJoinGroupV5ReqArgs invite = new PGInviteJoinGroupV5ReqArgs();
        invite.setUri(uri);
        PGInviteJoinGroupUserReq invitee = new PGInviteJoinGroupUserReq();
        invitee.setUri(dee.account.uri());
        invitee.setNickname("Dee");
        invite.setUsers(Collections.singletonList(invitee));
        assertEquals(200, bee.<PGInviteJoinGroupV5RspArgs>request(invite).getStatusCode());
        // the owner agrees from the system messages, and the invitee is invited
        assertNotNull(StandIn.column(ProviderUris.systemMessageUri, "msg_content_extra2", "msg_type=-12"));
        SystemMessageListActivity requests = Robolectric.buildActivity(SystemMessageListActivity.class,
                new Intent().putExtra("type", "apply")).setup().get();
        ListView rows = (ListView) requests.findViewById(R.id.listview_message_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_agreen).performClick();
        StandIn.pump();
        BNPGInviteJoinGroupV5ReqArgs invited = dee.push(90180);
        assertEquals(uri, invited.getInviteGroupUri());
        assertEquals(bee.account.uri(), invited.getInviteInviterUri());
        bee.close();
        dee.close();
        PersonalGroupTest.forget(app, uri, "system_apply_target");
    }

    @Test
    public void aDiscussionGroupsScreenShowsItsMembers() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803300011", "secret33")));
        StandIn.Peer bee = new StandIn.Peer("13803300012", "secret33");
        StandIn.Peer cee = new StandIn.Peer("13803300013", "secret33");
        DGCreateGroupReqArgs create = new DGCreateGroupReqArgs();
        create.setGroupName("Walkers 33");
        String uri = ((DGCreateGroupRspArgs) bee.request(create)).getGroupUri();
        DGInviteJoinGroupReqArgs invite = new DGInviteJoinGroupReqArgs();
        invite.setGroupUri(uri);
        invite.setGroupUsers(new ArrayList<DGInviteJoinGroupReqArgs.User>());
        for (Account invitee : new Account[] { StandIn.server().accountOf("13803300011"), cee.account }) {
            DGInviteJoinGroupReqArgs.User user = new DGInviteJoinGroupReqArgs.User();
            user.setUserId(invitee.userId);
            invite.getGroupUsers().add(user);
        }
        bee.request(invite);

        Activity info = Robolectric.buildActivity(DGroupInfoActivity.class,
                new Intent(app, DGroupInfoActivity.class).putExtra(TARGET, uri)).setup().get();
        AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gridview_dg_members);
        assertTrue(StandIn.await(() -> lists(grid, bee.account.nickname) && lists(grid, cee.account.nickname)));
        bee.close();
        cee.close();
        PersonalGroupTest.forget(app, uri);
    }
}
