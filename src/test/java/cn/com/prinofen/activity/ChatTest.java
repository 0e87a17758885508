package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.adapter.PrinofenOpenApiViewPagerAdapter;
import cn.com.prinofen.protobuf.message.ACKGetMsg;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCGetMsg;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
import cn.com.prinofen.protobuf.message.SVCNewMsgNotify;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;
import stubserver.Account;

/** One-to-one chat between the program, signed in, and a second account, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the chat is drawn
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The store outlives a test: this one's conversations go, so that no later screen lists them. */
    @After
    public void forgetConversations() {
        app.getContentResolver().delete(ProviderUris.CONVERSATION_URI, null, null);
    }

    private ConversationActivity open(Account with) {
        return start(with).get();
    }

    private ActivityController<ConversationActivity> start(Account with) {
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(with.userId))
                .putExtra("CONVERSATION_TARGET_URI", with.uri())).setup();
    }

    /** The value of a column of the last row that matches, or null. */
    private String last(android.net.Uri uri, String column, String where) {
        Cursor c = app.getContentResolver().query(uri, new String[] {column}, where, null, null);
        try {
            return c != null && c.moveToLast() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Signs the number in from the sign-in screen, the program's service running first as the app
     * starts it (its start sets the signed-out state that an earlier test's sign-in left behind).
     */
    static Intent signIn(String mobile) throws Exception {
        StandIn.server();
        StandIn.service();
        return StandIn.mainScreen(StandIn.signIn(mobile, "secret12"));
    }

    @Test
    public void aTypedMessageReachesThePeerAndItsAnswerShowsInTheListAndTheConversation() throws Exception {
        final StandIn.Peer peer = new StandIn.Peer("13802100012", "secret12");
        assertNotNull(signIn("13802100011"));
        final String target = "target='" + peer.account.userId + "'";
        // signed in once the own profile is stored
        final String me = "_id=" + StandIn.server().findMobile("13802100011").userId;
        assertEquals("1", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                String rows = last(ProviderUris.userUri, "count(*)", me);
                return "1".equals(rows) ? rows : null;
            }
        }));

        ConversationActivity chat = open(peer.account);
        EditText box = (EditText) chat.findViewById(R.id.conversation_edittext_content);
        box.setText("hello");
        StandIn.touch(chat.findViewById(R.id.conversation_button_send));
        assertEquals("1", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                String status = last(ProviderUris.messageUri, "send_status", target + " AND message_type=1");
                return "1".equals(status) ? status : null;
            }
        }));
        assertTrue(sentAndSettled(chat, "hello"));
        // an empty box sends nothing: the program's own check
        chat.findViewById(R.id.conversation_button_send).performClick();
        StandIn.pump();
        assertEquals("1", last(ProviderUris.messageUri, "count(*)", target + " AND message_type=1"));
        SVCNewMsgNotify notify = peer.push(30211);
        assertEquals(1, notify.getMsgType());
        SVCGetMsg get = new SVCGetMsg();
        get.setUserId(peer.account.userId);
        get.setMsgType(1);
        get.setCount(50);
        ACKGetMsg got = peer.request(get);
        assertEquals(1, got.getMsgArgsList().size());
        SVCMsgBody hello = got.getMsgArgsList().get(0).getMsgObj();
        assertEquals("hello", hello.getContent());

        SVCSendMsg answer = new SVCSendMsg();
        answer.setPeeruri(hello.getPeerUri());
        answer.setContent("hi there");
        answer.setContentType("text/plain");
        answer.setMessageId("h21-answer-1");
        answer.setEvent("ForceOfflineMsg");
        answer.setSupportList(Collections.<String>emptyList());
        assertEquals(200, peer.<ACKSendMsg>request(answer).getStatusCode());
        assertEquals("hi there", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                String content = last(ProviderUris.CONVERSATION_URI, "content", target);
                return "hi there".equals(content) ? content : null;
            }
        }));
        assertTrue(shown(Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.conversationListListView), "hi there"));
        ConversationActivity again = open(peer.account);
        View screen = again.getWindow().getDecorView();
        assertTrue(shown(screen, "hi there"));
        // drawn on the default screen, the box's hint stands out from the box's fill, each button
        // beside the box carries a word (its picture is not one plain colour), and the received
        // bubble is one light fill around its text, with no frame of another colour
        StandIn.onDefaultScreen(screen);
        Bitmap drawn = StandIn.drawn(screen);
        int[] at = new int[2];
        EditText input = (EditText) again.findViewById(R.id.conversation_edittext_content);
        input.getLocationInWindow(at);
        assertTrue(contrast(drawn.getPixel(at[0] + 2, at[1] + 2), input.getCurrentHintTextColor()) >= 3);
        for (int id : new int[] {R.id.conversation_bottom_change_sms, R.id.conversation_bottom_audio_entry,
                R.id.conversation_bottom_express, R.id.conversation_bottom_open_api}) {
            View button = again.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(StandIn.carriesAWord(Bitmap.createBitmap(drawn, at[0], at[1], button.getWidth(), button.getHeight())));
        }
        View text = StandIn.find(screen, "hi there");
        View bubble = (View) text.getParent();
        bubble.getLocationInWindow(at);
        assertEquals(Integer.toHexString(drawn.getPixel(at[0] + text.getLeft() + 1, at[1] + text.getTop() + 1)),
                Integer.toHexString(drawn.getPixel(at[0] + 4, at[1] + bubble.getHeight() / 2)));

        // a touch on the bar's SMS button turns it to SMS mode: the SMS hint, the button drawn
        // with another picture; a text sent there goes to the stand-in as an SMS; a second touch
        // turns the bar back to messages
        View change = again.findViewById(R.id.conversation_bottom_change_sms);
        change.getLocationInWindow(at);
        int messagePicture = drawn.getPixel(at[0] + 1, at[1] + 1);
        StandIn.touch(change);
        change.getLocationInWindow(at);
        int smsPicture = StandIn.drawn(screen).getPixel(at[0] + 1, at[1] + 1);
        input.setText("by sms");
        StandIn.touch(again.findViewById(R.id.conversation_button_send));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            StandIn.touch(ShadowDialog.getLatestDialog().findViewById(R.id.button_right)); // the cost dialog's OK
        }
        String smsUp = StandIn.column(ProviderUris.messageUri, "from_sms_up", target + " AND content='by sms' AND send_status=1");
        String smsHint = String.valueOf(input.getHint());
        boolean smsSettled = sentAndSettled(again, "by sms");
        StandIn.touch(change);
        change.getLocationInWindow(at);
        assertTrue(smsHint + " " + smsUp + " " + smsSettled, smsHint.startsWith("Type an SMS") && smsPicture != messagePicture && "1".equals(smsUp) && smsSettled
                && again.getString(R.string.activity_conversation_send_message_hint).equals(String.valueOf(input.getHint()))
                && StandIn.drawn(screen).getPixel(at[0] + 1, at[1] + 1) == messagePicture);
        peer.close();
    }

    /**
     * Whether the open chat comes to show the sent text's row without its two sending spinners once
     * a second has passed on the program's clock (Robolectric's, which StandIn.pump leaves
     * standing): the list's observer redraws on its own thread, 500 ms after a change that comes
     * within 500 ms of the one before.
     */
    private static boolean sentAndSettled(final Activity chat, final String text) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View screen = chat.getWindow().getDecorView();
                StandIn.onDefaultScreen(screen);
                View bubble = StandIn.find(screen, text);
                View row = bubble == null ? null : (View) bubble.getParent().getParent();
                return row != null && !row.findViewById(R.id.progress_small_title_right).isShown()
                        && !row.findViewById(R.id.loadinglayout).isShown();
            }
        });
    }

    /** The contrast ratio between an opaque fill and a colour drawn over it. */
    private static double contrast(int fill, int color) {
        int a = Color.alpha(color);
        int over = Color.rgb((Color.red(color) * a + Color.red(fill) * (255 - a)) / 255,
                (Color.green(color) * a + Color.green(fill) * (255 - a)) / 255,
                (Color.blue(color) * a + Color.blue(fill) * (255 - a)) / 255);
        double one = Color.luminance(fill) + 0.05;
        double two = Color.luminance(over) + 0.05;
        return Math.max(one, two) / Math.min(one, two);
    }

    /** Opens the chat's attachment panel and taps the entry of the ability, as its grid hands a tap on. */
    static void tap(BaseConversationUiActivity chat, int ability) {
        chat.findViewById(R.id.conversation_bottom_open_api).performClick();
        PrinofenOpenApiViewPagerAdapter panel = ((PrinofenOpenApiViewPager) chat.findViewById(R.id.viewpager_openapi)).getAdapter();
        List<List<Object>> pages = ReflectionHelpers.getField(panel, "pages");
        for (int page = 0; page < pages.size(); page++) {
            for (int i = 0; i < pages.get(page).size(); i++) {
                if ((Integer) ReflectionHelpers.getField(pages.get(page).get(i), "type") == ability) {
                    panel.setCurrentPage(page);
                    panel.new OpenItemClickListener().onItemClick(null, null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no entry " + ability);
    }

    /** What waits at the stand-in for the peer, of its one-to-one (1) or group (2) messages, once there are count. */
    static List<SVCMsgBody> fetch(StandIn.Peer peer, int msgType, int count) throws Exception {
        List<SVCMsgBody> got = new ArrayList<SVCMsgBody>();
        for (int i = 0; i < 100 && got.size() < count; i++) {
            StandIn.pump();
            SVCGetMsg get = new SVCGetMsg();
            get.setUserId(peer.account.userId);
            get.setMsgType(msgType);
            get.setCount(50);
            List<cn.com.prinofen.protobuf.message.MsgResponseArgs> waiting = peer.<ACKGetMsg>request(get).getMsgArgsList();
            got.clear();
            for (int n = 0; waiting != null && n < waiting.size(); n++) {
                got.add(waiting.get(n).getMsgObj());
            }
            Thread.sleep(100);
        }
        return got;
    }

    @Test
    public void businessCardsVoiceToTextAndBurnAfterReadingFromTheAttachmentPanel() throws Exception {
        StandIn.Peer peer = new StandIn.Peer("13806900002", "secret12");
        StandIn.Peer other = new StandIn.Peer("13806900003", "secret12");
        assertNotNull(signIn("13806900001"));
        // signed in once the own profile is stored
        assertNotNull(StandIn.column(ProviderUris.userUri, "_id", "_id=" + StandIn.server().findMobile("13806900001").userId));
        for (StandIn.Peer buddy : Arrays.asList(peer, other)) {
            ContentValues contact = new ContentValues();
            contact.put("user_id", buddy.account.userId);
            contact.put("uri", buddy.account.uri());
            contact.put("sid", String.valueOf(buddy.account.userId));
            contact.put("nick_name", "Buddy " + buddy.account.userId);
            app.getContentResolver().insert(ProviderUris.contactUri, contact);
        }
        ActivityController<ConversationActivity> opened = start(peer.account);
        ConversationActivity chat = opened.get();
        // on the default screen the panel's first page shows in rows of four, the burn item
        // named as such beside Picture, Camera and Video, the page's last item above the bottom
        chat.findViewById(R.id.conversation_bottom_open_api).performClick();
        View screen = chat.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        View burn = StandIn.find(screen, "Burn after reading");
        assertNotNull(burn);
        int[] first = new int[2];
        int[] at = new int[2];
        StandIn.find(screen, chat.getString(R.string.activity_conversation_bottom_image)).getLocationInWindow(first);
        burn.getLocationInWindow(at);
        assertEquals(first[1], at[1]);
        View last = StandIn.find(screen, chat.getString(R.string.activity_conversation_bottom_voiceconver));
        last.getLocationInWindow(at);
        assertTrue(at[1] + last.getHeight() <= 470);
        chat.findViewById(R.id.conversation_bottom_open_api).performClick();
        tap(chat, 8);
        Intent pick = StandIn.started(chat, SelectContactsExpandActivity.class);
        org.robolectric.Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("selected_contact", new ArrayList<Integer>(Arrays.asList(peer.account.userId, other.account.userId))));
        List<SVCMsgBody> cards = fetch(peer, 1, 2);
        assertEquals(2, cards.size());
        assertEquals("text/card", cards.get(1).getContentType());
        assertTrue(cards.get(1).getContent().contains("Buddy " + other.account.userId));

        tap(chat, 9);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_audio_to_text).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.viewpager_openapi).getVisibility());
        assertTrue(StandIn.shows(chat.findViewById(R.id.conversation_audio_to_text),
                chat.getString(R.string.activity_conversation_press_to_speak)));

        // the burn item opens the chat again in its burn-after-reading mode, whose pictures burn
        tap(chat, 4);
        assertTrue(chat.isFinishing());
        opened.destroy();
        Robolectric.buildActivity(ConversationActivity.class, StandIn.started(chat, ConversationActivity.class)).setup();
        java.io.File picture = new java.io.File(app.getCacheDir(), "burn.jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3});
        app.sendBroadcast(new Intent(ShowImageActivity.ACTION_SENDPICMESSAGE)
                .putStringArrayListExtra("pathList", new ArrayList<String>(Collections.singletonList(picture.getPath()))));
        assertEquals("text/readburnobj", fetch(peer, 1, 3).get(2).getContentType());
        peer.close();
        other.close();
    }

    @Test
    public void aMessageSentWhileSignedOutArrivesAtTheNextSignIn() throws Exception {
        new StandIn.Peer("13802100032", "secret12").close(); // an account that was signed in before
        StandIn.Peer peer = new StandIn.Peer("13802100031", "secret12");
        SVCSendMsg away = new SVCSendMsg();
        away.setPeeruri("tel:13802100032");
        away.setContent("while you were away");
        away.setContentType("text/plain");
        away.setMessageId("h21-away-1");
        away.setEvent("ForceOfflineMsg");
        assertEquals(200, peer.<ACKSendMsg>request(away).getStatusCode());

        assertNotNull(signIn("13802100032"));
        // the main screen's conversation list asks, once signed in, for what waited
        assertTrue(shown(Robolectric.buildActivity(ConversationListActivity.class).setup().get()
                .findViewById(R.id.conversationListListView), "while you were away"));
        peer.close();
    }

    @Test
    public void anSmsToANumberShowsAsSent() throws Exception {
        assertNotNull(signIn("13802100041"));
        ConversationActivity sms = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "tel:13802100049")
                .putExtra("CONVERSATION_TARGET_URI", "tel:13802100049")
                .putExtra("CONVERSATION_TARGET_IS_FROM_UNREGISTERED", true)).setup().get();
        // drawn, the switch button shows the SMS mode's picture that the chat sets as its
        // background, not the message mode's that the layout gives it
        View screen = sms.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        Bitmap drawn = StandIn.drawn(screen);
        int[] at = new int[2];
        sms.findViewById(R.id.conversation_bottom_change_sms).getLocationInWindow(at);
        assertNotEquals(Integer.toHexString(BitmapFactory.decodeResource(sms.getResources(),
                R.drawable.conversation_bottom_changeto_sms).getPixel(1, 1)), Integer.toHexString(drawn.getPixel(at[0] + 1, at[1] + 1)));
        ((EditText) sms.findViewById(R.id.conversation_edittext_content)).setText("see you at eight");
        sms.findViewById(R.id.conversation_button_send).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick(); // the cost dialog's OK
        }
        assertEquals("1", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                String status = last(ProviderUris.messageUri, "send_status", "content='see you at eight'");
                return "1".equals(status) ? status : null;
            }
        }));
    }

    /** Whether the view, laid out, comes to show the text. */
    private static boolean shown(final View view, final String text) throws Exception {
        return StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 480, 800);
                return shows(view, text);
            }
        });
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
