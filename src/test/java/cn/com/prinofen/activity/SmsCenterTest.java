package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.bean.sms.SendSmsPeerBean;
import cn.com.prinofen.bean.sms.TimerSmsBean;
import cn.com.prinofen.logic.SmsLogic;
import cn.com.prinofen.store.ProviderUris;

/** The SMS centre's templates and timed SMS, from the program's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsCenterTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    /**
     * Signs in from the sign-in screen and waits until the program has stored the signed-in user's
     * own row, which the answer to the profile request of the sign-in brings: the SMS screens read
     * their limits from it, and each SMS row that is stored belongs to it (its ower_id references
     * user._id), so an SMS sent before it is refused.
     */
    private static void signIn(String mobile) throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn(mobile, "secret12")));
        assertNotNull(StandIn.column(ProviderUris.userUri, "_id", "_id=" + Account2.getUserId()));
    }

    /** Sends an SMS to the peer as SmsSendActivity does: type 1 now, type 3 at the given time. */
    private static void send(StandIn.Peer to, String content, int type, String setTime) {
        SendSmsPeerBean peer = new SendSmsPeerBean();
        peer.setPeerUri(to.account.uri());
        peer.setDisplayName("Bo");
        peer.setFixedName("Bo");
        List<SendSmsPeerBean> peers = new ArrayList<SendSmsPeerBean>();
        peers.add(peer);
        Intent intent = new Intent(SmsLogic.ACTION_SENDSMS).putExtra(SmsLogic.SMS_TYPE, type)
                .putExtra(SmsLogic.PEER_OBJECT, SendSmsPeerBean.toJson(peers))
                .putExtra(SmsLogic.CONTENT, content).putExtra(SmsLogic.CONTENT_TYPE, "text/plain");
        if (setTime != null) {
            intent.putExtra(SmsLogic.SETTIME, setTime);
        }
        App.getInstance().startPrinofenService(intent);
    }

    private static Callable<Boolean> sent(final String content) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                        ProviderUris.newBulkSmsMessageUri, null, "content=? and send_status=1", new String[] {content}, null);
                try {
                    return cursor != null && cursor.getCount() > 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };
    }

    @Test
    public void aSavedTemplateIsListedAndItsTextSent() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802700006", "secret12");
        signIn("13802700005");

        Activity edit = Robolectric.buildActivity(SMSTemplateEditActivity.class, new Intent()
                .putExtra(SMSTemplateActivity.CREATE_TEMPLATE, SMSTemplateActivity.CREATE_TEMPLATE)).setup().get();
        ((EditText) edit.findViewById(R.id.sms_template_edit_title_layout_et)).setText("Noon");
        ((EditText) edit.findViewById(R.id.sms_template_edit_content_layout_et)).setText("See you at noon");
        ((TextView) ReflectionHelpers.getField(edit, "tvSave")).performClick();

        final Activity list = Robolectric.buildActivity(SMSTemplateActivity.class).setup().get();
        final TextView title = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                ArrayList<android.view.View> found = new ArrayList<android.view.View>();
                list.getWindow().getDecorView().findViewsWithText(found, "Noon", android.view.View.FIND_VIEWS_WITH_TEXT);
                return found.isEmpty() ? null : (TextView) found.get(0);
            }
        });
        assertNotNull(title);

        send(b, "See you at noon", 1, null);
        assertEquals(Boolean.TRUE, StandIn.await(sent("See you at noon")));
        b.close();
    }

    @Test
    public void aTimedSmsFallsDueAndShowsAsSent() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802700008", "secret12");
        signIn("13802700007");

        send(b, "Happy birthday", 3, String.valueOf(System.currentTimeMillis() + 1500));
        assertEquals(Boolean.TRUE, StandIn.await(sent("Happy birthday")));
        Thread.sleep(2000);

        final Activity timers = Robolectric.buildActivity(TimerSMSListActivity.class).setup().get();
        TimerSmsBean timer = StandIn.await(new Callable<TimerSmsBean>() {
            @Override
            public TimerSmsBean call() {
                List<TimerSmsBean> shown = ReflectionHelpers.getField(timers, "timerSmsBeanList");
                return shown.isEmpty() ? null : shown.get(0);
            }
        });
        assertEquals("Happy birthday", timer.getMessage());
        assertEquals(1, timer.getSendStatus());
        b.close();
    }

    @Test
    public void anSmsSentLaterFromTheNewSmsScreenIsListedAsScheduled() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802700010", "secret12");
        stubserver.Account me = StandIn.server().accountOf("13802700009");
        me.buddies.put(b.account.userId, "Bo");
        me.contactListVersion++;
        signIn(me.mobile);
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + b.account.userId);

        // the SMS center shows no rows that nothing fills
        SmsCenterActivity center = Robolectric.buildActivity(SmsCenterActivity.class).setup().get();
        assertFalse(center.findViewById(R.id.sms_group).isShown() || center.findViewById(R.id.sms_special).isShown());
        center.findViewById(R.id.bt_new_sms).performClick();
        ArrayList<Integer> to = new ArrayList<Integer>();
        to.add(b.account.userId);
        SmsSendActivity write = Robolectric.buildActivity(SmsSendActivity.class, org.robolectric.Shadows.shadowOf(center).getNextStartedActivity()
                .putIntegerArrayListExtra("selected_contact", to)).setup().windowFocusChanged(true).get();
        EditText text = (EditText) write.findViewById(R.id.ed_sms);
        assertEquals(write.getString(R.string.activity_conversation_send_sms_hint), text.getHint().toString());
        text.setText("Lunch on Friday");
        // Send later, at the time that its dialog offers
        assertTrue(DiscussionGroupTest.reachable(write.findViewById(R.id.sms_timer)));
        write.findViewById(R.id.sms_timer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        ReflectionHelpers.<android.view.View>getField(write, "send").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick(); // the cost dialog's OK
        // the list reads its rows once, as it opens: once the program has stored the scheduled SMS as sent
        assertEquals(Boolean.TRUE, StandIn.await(sent("Lunch on Friday")));

        final Activity timers = Robolectric.buildActivity(TimerSMSListActivity.class).setup().get();
        TimerSmsBean timer = StandIn.await(() -> {
            List<TimerSmsBean> shown = ReflectionHelpers.getField(timers, "timerSmsBeanList");
            return shown.isEmpty() ? null : shown.get(0);
        });
        assertEquals("Lunch on Friday", timer.getMessage());
        // its details reach the time it goes at
        android.widget.ListView rows = (android.widget.ListView) timers.findViewById(R.id.multiSmsListView);
        rows.performItemClick(null, 0, 0);
        Activity details = Robolectric.buildActivity(TimerSmsDetailsActivity.class,
                StandIn.started(timers, TimerSmsDetailsActivity.class)).setup().get();
        assertTrue(DiscussionGroupTest.reachable(details.findViewById(R.id.sms_set_time)));
        b.close();
    }

    @Test
    public void tappingTheLoadingRowOfTheTimedSmsListOpensNothing() throws Exception {
        signIn("13802700011");
        Activity timers = Robolectric.buildActivity(TimerSMSListActivity.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView) timers.findViewById(R.id.multiSmsListView);
        // the footer that the list shows while a page loads
        rows.addFooterView(ReflectionHelpers.<android.view.View>getField(timers, "footer"));
        while (org.robolectric.Shadows.shadowOf(timers).getNextStartedActivity() != null) {
            // screens that opened before the tap
        }
        rows.performItemClick(null, rows.getCount() - 1, 0);
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(timers).getNextStartedActivity());
    }
}
