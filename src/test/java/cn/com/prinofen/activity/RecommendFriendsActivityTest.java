package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AddressBookUploadTest;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import stubserver.Account;

/** A recommended friend is asked to be a buddy from the add button of its row. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsActivityTest {

    @Test
    public void aRecommendedFriendIsAddedFromItsRowsButton() throws Exception {
        // the phone's address book holds Bo's number (13803000012), which is an account
        Robolectric.buildContentProvider(AddressBookUploadTest.PhoneContacts.class).create(ContactsContract.AUTHORITY);
        StandIn.Peer bo = new StandIn.Peer("13803000012", "secret12");
        Account me = StandIn.server().accountOf("13841410031");
        assertNotNull(StandIn.mainScreen(StandIn.signIn(me.mobile, "secret12")));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        StandIn.await(() -> ((TextView) ReflectionHelpers.getField(contacts, "mTvRecommendFriendsCount")).getVisibility() == View.VISIBLE);
        ((View) ReflectionHelpers.getField(contacts, "mHeaderViewRecommendFriends")).performClick();
        RecommendFriendsActivity recommended = Robolectric.buildActivity(RecommendFriendsActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();

        ListView list = (ListView) recommended.findViewById(R.id.pinnedheaderlistview_recommend);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imageview_contact_option_parent).performClick();
        Intent add = shadowOf(recommended).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        Robolectric.buildActivity(AddContactActivity.class, add).setup().get().findViewById(R.id.btn_add_contact).performClick();
        StandIn.pump();
        BNAddBuddyApplicationV5ReqArgs request = bo.push(90106);
        assertEquals(me.userId, request.getUserId());
        bo.close();
    }

    @Test
    public void withNoOneToRecommendTheScreenSaysSo() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13841410032", "secret12")));
        RecommendFriendsActivity recommended = Robolectric.buildActivity(RecommendFriendsActivity.class).setup().get();
        String none = recommended.getString(R.string.empty_recommend_friend);
        assertTrue(StandIn.await(() -> {
            View said = StandIn.find(recommended.getWindow().getDecorView(), none);
            return said != null && said.isShown();
        }));
    }
}
