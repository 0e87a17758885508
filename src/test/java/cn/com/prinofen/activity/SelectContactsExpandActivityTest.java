package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.com.prinofen.R;
import cn.com.prinofen.logic.PGroupLogic;
import cn.com.prinofen.protobuf.pgroup.PGInviteJoinGroupUserReq;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsExpandActivityTest {

    private static final String CONTENT = "cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT";

    @Before
    public void addFriends() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the program keeps one database helper for its lifetime, so rows of an earlier test are still there
        resolver.delete(ProviderUris.contactUri, null, null);
        resolver.delete(ProviderUris.groupMemberUri, null, null);
        for (int id = 1; id <= 3; id++) {
            ContentValues friend = new ContentValues();
            friend.put("user_id", id);
            friend.put("nick_name", "friend" + id);
            friend.put("sort_key", id);
            resolver.insert(ProviderUris.contactUri, friend);
        }
        ContentValues member = new ContentValues();
        member.put("group_uri", "g1");
        member.put("user_id", "2");
        resolver.insert(ProviderUris.groupMemberUri, member);
    }

    private Activity pick(Intent start, int... rows) {
        Activity activity = Robolectric.buildActivity(SelectContactsExpandActivity.class, start).setup().get();
        if (!start.hasExtra(CONTENT)) {
            shadowOf(activity).setCallingActivity(new ComponentName("cn.com.prinofen", "Caller"));
        }
        ListView list = (ListView) activity.findViewById(R.id.listview_select_contacts);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        return activity;
    }

    @Test
    public void pickedFriendsGoBackToTheCallerWithTheFirstAsTarget() {
        Activity activity = pick(new Intent(), 2, 0);
        ((SelectContactsExpandActivity) activity).done();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(Arrays.asList(3, 1), data.getIntegerArrayListExtra("selected_contact"));
        assertEquals("3", data.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        assertEquals("friend3", data.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_TITLE"));
        // and as beside's @ pickers read them
        assertEquals("[{uid=3, name=friend3}, {uid=1, name=friend1}]", String.valueOf(data.getSerializableExtra("uids")));
    }

    @Test
    public void groupMembersAreLeftOutAndTheLimitHolds() {
        Intent start = new Intent()
                .putExtra(SelectContactsExpandActivity.REJECT_CONTACT_TABLE_NAME, "group_member")
                .putExtra(SelectContactsExpandActivity.REJECT_CONTACT_SQL_WHERE, "group_uri='g1'")
                .putExtra(SelectContactsExpandActivity.EXTRA_LIMIT_COUNT, 1)
                .putIntegerArrayListExtra("selected_contact", new ArrayList<Integer>(Arrays.asList(3)));
        Activity activity = pick(start, 0);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview_select_contacts)).getCount());
        ((SelectContactsExpandActivity) activity).done();
        assertEquals(Arrays.asList(3), shadowOf(activity).getResultIntent().getIntegerArrayListExtra("selected_contact"));
    }

    @Test
    public void aGroupInvitationGoesBackWithTheCallersExtrasForTheFriendsStillTicked() {
        Intent start = new Intent().putExtra(SelectContactsExpandActivity.EXTRA_SOURCE, 11)
                .putExtra(PGroupLogic.EXTRA_GROUP_URI, "g1");
        Activity activity = pick(start, 0, 2, 0);
        ((SelectContactsExpandActivity) activity).done();
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("g1", data.getStringExtra(PGroupLogic.EXTRA_GROUP_URI));
        List<?> invited = (List<?>) data.getSerializableExtra(PGroupLogic.EXTRA_GROUP_INVITED_USERS);
        assertEquals(1, invited.size());
        assertEquals("friend3", ((PGInviteJoinGroupUserReq) invited.get(0)).getNickname());
    }

    @Test
    public void aMessageHandedInIsForwardedToEachPickedFriend() {
        Activity activity = pick(new Intent().putExtra(CONTENT, "hi"), 0, 1);
        ((SelectContactsExpandActivity) activity).done();
        Application app = RuntimeEnvironment.getApplication();
        List<String> targets = new ArrayList<String>();
        Intent sent;
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if ("cn.com.prinofen.logic.MessageLogic.ACTION_MESSAGE_TRANSPOND".equals(sent.getAction())) {
                assertEquals("hi", sent.getStringExtra(CONTENT));
                targets.add(sent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
            }
        }
        assertEquals(Arrays.asList("1", "2"), targets);
    }
}
