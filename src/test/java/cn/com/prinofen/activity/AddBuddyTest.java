package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.NTF_BecomeBuddyNotify;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/**
 * Buddies: a request from another account, waiting for the program's sign-in and accepted in its
 * screen; requests from the program's add screen; a buddy found by number and deleted in its
 * settings; the contact card's own buttons take a user off the blacklist and ask him to be a buddy.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBuddyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The store outlives a test: this one's conversations go, so that no later screen lists them. */
    @After
    public void forgetConversations() {
        app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
    }

    private boolean has(android.net.Uri uri, String where) {
        Cursor c = app.getContentResolver().query(uri, null, where, null, null);
        try {
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Test
    public void aRequestByNumberWaitsForTheSignInAndAcceptingMakesBothBuddies() throws Exception {
        new StandIn.Peer("13802100022", "secret12").close(); // an account that was signed in before
        StandIn.Peer asking = new StandIn.Peer("13802100021", "secret12");
        AddBuddyV5BuddyReq buddy = new AddBuddyV5BuddyReq();
        buddy.setUri("tel:13802100022");
        buddy.setLocalName("Bee");
        buddy.setAddBuddyPhrase("it is Ann");
        buddy.setExposeMobileNo(1);
        AddBuddyV5ReqArgs add = new AddBuddyV5ReqArgs();
        add.setBuddies(Collections.singletonList(buddy));
        AddBuddyV5RspArgs added = asking.request(add);
        assertEquals(200, added.getBuddies().get(0).getStatusCode());

        assertNotNull(ChatTest.signIn("13802100022"));
        final String sender = "msg_sender_identifier='" + asking.account.userId + "'";
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(ProviderUris.systemMessageUri, sender);
            }
        }));
        SystemMessageListActivity requests = Robolectric.buildActivity(SystemMessageListActivity.class,
                new Intent().putExtra("type", "apply")).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.listview_message_list);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_agreen).performClick();

        final String contact = "user_id='" + asking.account.userId + "'";
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(ProviderUris.contactUri, contact);
            }
        }));
        NTF_BecomeBuddyNotify became = asking.push(90210);
        assertEquals(StandIn.server().findMobile("13802100022").userId, became.getContactId());
        assertNotNull(asking.push(90201));
        assertTrue(asking.account.buddies.containsKey((int) became.getContactId()));
        asking.close();
    }

    /** The card's add or blacklist button (the bottom bar's or the middle row's) once it shows the label. */
    private static View button(final ContactNewInfoActivity card, final String label) throws Exception {
        return StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                TextView bottom = (TextView) card.findViewById(R.id.textview_send_message_add_contact_bottom);
                TextView middle = (TextView) card.findViewById(R.id.send_message_add_contact);
                if (middle.isShown() && label.contentEquals(middle.getText())) {
                    return middle;
                }
                return bottom.isShown() && label.contentEquals(bottom.getText())
                        ? card.findViewById(R.id.relativelayout_send_message_add_contact_bottom) : null;
            }
        });
    }

    @Test
    public void theContactCardTakesAUserOffTheBlacklistAndAsksHimToBeABuddy() throws Exception {
        StandIn.Peer bo = new StandIn.Peer("13803400022", "secret34");
        Account me = StandIn.server().accountOf("13803400021");
        me.blacklist.add(bo.account.userId);
        me.blackListVersion = 1;
        assertNotNull(ChatTest.signIn("13803400021"));
        final String blocked = "user_id=" + bo.account.userId;
        assertTrue(StandIn.await(() -> has(ProviderUris.blacklistUri, blocked)));

        ContactNewInfoActivity card = Robolectric.buildActivity(ContactNewInfoActivity.class, new Intent(app, ContactNewInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bo.account.userId))).setup().get();
        button(card, card.getString(R.string.contact_info_from_blacklist)).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> !me.blacklist.contains(bo.account.userId) && !has(ProviderUris.blacklistUri, blocked)));
        // the answer reaches the card, sent on the socket's thread after that row went: it says so
        assertTrue(StandIn.await(() -> app.getString(R.string.activity_contact_info_remove_from_blacklist_suc)
                .equals(ShadowToast.getTextOfLatestToast())));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the card looks at the user again
        button(card, card.getString(R.string.contact_info_add_contact)).performClick();
        Intent asked = shadowOf(card).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildActivity(AddContactActivity.class, asked).setup().get().findViewById(R.id.btn_add_contact).performClick();
        StandIn.pump();
        BNAddBuddyApplicationV5ReqArgs request = bo.push(90106);
        assertEquals(me.userId, request.getUserId());
        bo.close();
    }

    @Test
    public void aBuddyDeletedInTheSettingsOfItsCardIsDeletedOnTheServer() throws Exception {
        final Account me = StandIn.server().accountOf("13802100071");
        final Account bee = StandIn.server().accountOf("13802100072");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        CallTest.startBeside(); // the card shows the buddy's beside part too
        assertNotNull(ChatTest.signIn(me.mobile));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        // the add screen's number box, on the screen at once with its hint, finds the card, which
        // fetches the buddy's info; then its settings
        AddContactCategoryActivity add = Robolectric.buildActivity(AddContactCategoryActivity.class).setup().get();
        EditText box = (EditText) add.findViewById(R.id.edittext_number);
        int[] at = new int[2];
        box.getLocationInWindow(at);
        assertTrue(box.isShown() && box.getHint().length() > 0 && at[1] + box.getHeight() <= add.getWindow().getDecorView().getHeight());
        box.setText(bee.mobile);
        ((ViewGroup) add.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
        Robolectric.buildActivity(ContactNewInfoActivity.class, StandIn.await(() -> StandIn.started(add, ContactNewInfoActivity.class))).setup();
        StandIn.column(ProviderUris.contactUri, "gender", "user_id=" + bee.userId + " and gender is not null");
        Activity settings = Robolectric.buildActivity(ContactInfoSettingActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bee.userId))).setup().get();
        settings.findViewById(R.id.delete_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !me.buddies.containsKey(bee.userId);
            }
        }));
    }

    /** Presses the add button of the number's add screen. */
    private static void add(String mobile) {
        Robolectric.buildActivity(AddContactActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobile)).setup().get()
                .findViewById(R.id.btn_add_contact).performClick();
    }

    /** Whether the number's request comes to be stored with its contact. */
    private boolean added(final String mobile) throws Exception {
        return StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return has(ProviderUris.contactUri, "mobile_no='" + mobile + "'");
            }
        });
    }

    /** The picture dialog that came up last, once its picture is shown. */
    private static Dialog pictureDialog() throws Exception {
        return StandIn.await(new Callable<Dialog>() {
            @Override
            public Dialog call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                ImageView picture = shown == null ? null : (ImageView) shown.findViewById(R.id.imageview_verify_code);
                return picture != null && shown.isShowing() && picture.getDrawable() instanceof BitmapDrawable ? shown : null;
            }
        });
    }

    @Test
    public void fromTheFourthAddOfASignInAWrongPictureCodeIsAskedAgainAndTheRightOneSendsTheRequest() throws Exception {
        for (int i = 1; i <= 4; i++) {
            StandIn.server().accountOf("1380210006" + i);
        }
        assertNotNull(ChatTest.signIn("13802100060"));
        for (int i = 1; i <= 3; i++) {
            add("1380210006" + i);
            assertTrue(added("1380210006" + i));
        }
        add("13802100064");
        Dialog asked = pictureDialog();
        ((EditText) asked.findViewById(R.id.edittext_verify_code_input)).setText("11");
        asked.findViewById(R.id.sureBtn).performClick();
        final Dialog again = pictureDialog();
        assertTrue(again != asked);
        assertEquals(app.getString(R.string.login_reg2_420), ShadowToast.getTextOfLatestToast());
        assertFalse(has(ProviderUris.contactUri, "mobile_no='13802100064'"));
        ((EditText) again.findViewById(R.id.edittext_verify_code_input)).setText(StandIn.server().account.pictureCode());
        again.findViewById(R.id.sureBtn).performClick();
        assertTrue(added("13802100064"));
    }
}
