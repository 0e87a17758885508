package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** A multi-party call asked for from a buddy's card: the confirmation shows the server's tip. */
@RunWith(RobolectricTestRunner.class)
public class MultiPartyCallTest {

    @Test
    public void aBuddysCardAsksBeforeAMultiPartyCallWithTheServersTip() throws Exception {
        Account me = StandIn.server().accountOf("13802800012");
        Account bee = StandIn.server().accountOf("13802800013");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        CallTest.startBeside(); // the card shows the buddy's beside part too
        assertNotNull(StandIn.mainScreen(StandIn.signIn(me.mobile, "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        Activity card = Robolectric.buildActivity(ContactNewInfoActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bee.userId))).setup().get();
        card.findViewById(R.id.send_message_multi_person_phone).performClick();
        TextView tip = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview);
            }
        });
        assertEquals("The conference is scheduled now, for you and the members you choose.", tip.getText().toString());

        // its OK opens the picker, whose buddies' group opens on their rows to tick, above the strip
        // of the chosen; its letter index is a strip as high as the list
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        Activity picker = Robolectric.buildActivity(ConferenceSelectContactActivity.class,
                StandIn.started(card, ConferenceSelectContactActivity.class)).setup().get();
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.expandlistview_contact);
        groups.expandGroup(0);
        assertTrue(StandIn.await(() -> DiscussionGroupTest.onScreen(StandIn.find(groups, "Bee"))
                && DiscussionGroupTest.onScreen(picker.findViewById(R.id.horizontallist_selected_friend))));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                picker.findViewById(R.id.fastLetterIndexView_contactlist).getLayoutParams().height);
        // the screen holds no loose check box: the boxes to tick stand in the list's rows
        ViewGroup screen = (ViewGroup) picker.findViewById(R.id.multiselect_content_view).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            assertFalse(screen.getChildAt(i) instanceof CheckBox);
        }
    }
}
