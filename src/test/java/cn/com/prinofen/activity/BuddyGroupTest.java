package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupReqArgs;
import cn.com.prinofen.protobuf.user.GetContactGroupRspArgs;
import cn.com.prinofen.util.ContactListUtil;

/**
 * The contact list's group menu opens the group management, whose new group is listed in the
 * contact list, and whose edit mode renames and deletes a group.
 */
@RunWith(RobolectricTestRunner.class)
public class BuddyGroupTest {

    /** The list's row whose view shows the text, laid out as a screen shows it; null if none. */
    private static View rowNow(ViewGroup list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(ViewGroup list, int textId, String text) throws Exception {
        return StandIn.await(() -> rowNow(list, textId, text));
    }

    private static View groupRow(ContactListActivity contacts, String name) throws Exception {
        return row((ViewGroup) contacts.findViewById(R.id.expandlistview_contact), R.id.contact_group_name_tv, name);
    }

    /** The screen of that class that the other screen started last (the sign-in's screens come before). */
    private static Intent started(Activity from, Class<?> cls) {
        Intent next = StandIn.started(from, cls);
        if (next == null) {
            throw new AssertionError(cls.getSimpleName() + " not opened");
        }
        return next;
    }

    /** The title's button of the screen. */
    private static View titleButton(Activity screen) {
        return ((ViewGroup) screen.findViewById(R.id.linearlayout_right)).getChildAt(0);
    }

    /** The group management, as a long press on a group of the contact list and its menu open it. */
    private static ContactManageBuddyListActivity manage(ContactListActivity contacts, String group) throws Exception {
        groupRow(contacts, group).performLongClick();
        View menu = ReflectionHelpers.getField(ReflectionHelpers.getField(ContactListUtil.getInstance(), "popupWindow"), "contentView");
        menu.findViewById(R.id.group_manage).performClick();
        return Robolectric.buildActivity(ContactManageBuddyListActivity.class,
                started(contacts, ContactManageBuddyListActivity.class)).setup().get();
    }

    /** The group name screen that the management opened, its name typed in and its title's button pressed. */
    private static void name(Activity opener, String name) throws Exception {
        ContactNewGroupAcitivity screen = Robolectric.buildActivity(ContactNewGroupAcitivity.class,
                started(opener, ContactNewGroupAcitivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_groupname)).setText(name);
        titleButton(screen).performClick();
        assertTrue(StandIn.await(screen::isFinishing));
    }

    @Test
    public void aGroupCreatedFromTheGroupManagementIsListedInTheContactList() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803800001", "secret38")));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ContactManageBuddyListActivity manage = manage(contacts, "未分组好友");
        manage.findViewById(R.id.create_new_group).performClick();
        name(manage, "Climbers");
        assertNotNull(groupRow(contacts, "Climbers"));
    }

    @Test
    public void theEditModeRenamesAGroupAndDeletesIt() throws Exception {
        StandIn.Peer before = new StandIn.Peer("13803800002", "secret38"); // the group made on another device
        CreateBuddyListV5ReqArgs climbers = new CreateBuddyListV5ReqArgs();
        climbers.setBuddyListName("Climbers");
        assertEquals(200, before.<CreateBuddyListV5RspArgs>request(climbers).getStatusCode());
        before.close();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803800002", "secret38")));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ContactManageBuddyListActivity manage = manage(contacts, "Climbers");
        ViewGroup groups = (ViewGroup) manage.findViewById(R.id.grouplist);
        titleButton(manage).performClick(); // edit
        row(groups, R.id.group_name, "Climbers").findViewById(R.id.ed_onclick).performClick();
        name(manage, "Ropes");
        assertNotNull(groupRow(contacts, "Ropes"));

        row(groups, R.id.group_name, "Ropes").findViewById(R.id.del_img_onclick).performClick();
        row(groups, R.id.group_name, "Ropes").findViewById(R.id.del_text).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        // the management leaves its edit mode, and the contact list no longer lists the group
        ViewGroup listed = (ViewGroup) contacts.findViewById(R.id.expandlistview_contact);
        assertTrue(StandIn.await(() -> rowNow(groups, R.id.group_name, "未分组好友") != null
                && rowNow(listed, R.id.contact_group_name_tv, "Ropes") == null));
        StandIn.Peer after = new StandIn.Peer("13803800002", "secret38");
        GetContactGroupRspArgs kept = after.request(new GetContactGroupReqArgs());
        assertTrue(kept.getContactGroups() == null || kept.getContactGroups().isEmpty());
        after.close();
    }
}
