package com.obvalin.beside.ui.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.beside.chatroom.ui.activity.ChatRoomTest;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivityTest;
import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.ReportBroadcastActivity;
import com.obvalin.beside.ui.view.BesideHelpHeaderLayout;
import com.obvalin.beside.ui.view.CustomListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import stubserver.Account;

/**
 * Beside's help between two people: one asks, the other finds the help under "all" and under its
 * subject and answers, the asker answers back, adopts the answer and the other's vote counts; a
 * help shared to posts opens from its post's card, and an answer is adopted from "my helps" too; a
 * help's picture shows in its head.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** Gives the person a portrait, as the profile editor sends it to the portrait address. */
    static void portrait(Account person) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(StandIn.server().base() + "/portrait-urlSetPortrait.aspx").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "ssic=" + person.credential);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        assertEquals(200, post.getResponseCode());
    }

    /** Asks as the person's other phone does, straight at the server. */
    static void askElsewhere(Account person, String words) throws Exception {
        URL publish = new URL(StandIn.server().base() + "/mbeside/help/publishing?ckey=" + person.credential
                + "&sharingtype=0&content=" + URLEncoder.encode(words, "UTF-8"));
        assertEquals(200, ((HttpURLConnection) publish.openConnection()).getResponseCode());
    }

    /** Help's home, with its guide swept away as the person does. */
    static MainHelpActivity home() {
        MainHelpActivity home = NearbyBroadcastTest.open(MainHelpActivity.class, null);
        View guide = home.findViewById(R.id.beside_help_main_image);
        if (guide.getVisibility() == View.VISIBLE) {
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200, 0));
        }
        StandIn.pump();
        return home;
    }

    /** Asks from help's home: the text, then the cover (Next), then Send. */
    static void ask(MainHelpActivity home, String words) throws Exception {
        home.findViewById(R.id.button_publish_help_id).performClick();
        final AddHelpActivity add = NearbyBroadcastTest.next(home, AddHelpActivity.class);
        ((EditText) add.findViewById(R.id.edittext_add_help)).setText(words);
        final TextView button = (TextView) add.findViewById(R.id.button_send_broadcast_textview);
        assertFalse("the picture switcher waits for Next", add.findViewById(R.id.tv_change_pic_before).isShown());
        button.performClick();
        final String send = add.getString(R.string.select_broacast_send_button);
        assertTrue(StandIn.await(() -> send.equals(button.getText().toString())));
        assertTrue("Next shows the publish stage's tools", add.findViewById(R.id.imageview_change_color).isShown());
        button.performClick();
        assertTrue(StandIn.await(() -> add.isFinishing()));
    }

    /**
     * Pulls help's "all" list until it shows the words; the list hands one new help a pull, the
     * oldest first, so each pull waits for its help only.
     */
    static TextView inAll(MainHelpActivity home, String words) throws Exception {
        AllHelpFragment all = ReflectionHelpers.getField(home, "mFriendHelpFragment");
        ListView list = (ListView) all.getView().findViewById(R.id.friend_listview_favor_id);
        for (int pull = 0; pull < 10 && NearbyBroadcastTest.text(all.getView(), words) == null; pull++) {
            int before = list.getAdapter().getCount();
            all.simulateRefresh();
            StandIn.await(() -> list.getAdapter().getCount() > before || NearbyBroadcastTest.text(all.getView(), words) != null);
            // the pulled help goes into the list's cache on beside's database threads after it
            // shows, and the next pull reads that cache, as a user's pull does some moments later
            ThreadPoolExecutor database = ReflectionHelpers.getStaticField(BaseManager.class, "sDataBasePool");
            StandIn.await(() -> database.getActiveCount() == 0 && database.getQueue().isEmpty());
        }
        return NearbyBroadcastTest.text(all.getView(), words);
    }

    /** The help's detail, opened from the row that shows it (the server's copy is yet to come). */
    static HelpDetailActivity open(MainHelpActivity home, TextView row) throws Exception {
        ListView list = (ListView) home.findViewById(R.id.friend_listview_favor_id);
        for (int i = 0; i < list.getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (NearbyBroadcastTest.text(view, row.getText().toString()) != null) {
                list.performItemClick(view, i, i);
            }
        }
        HelpDetailActivity detail = NearbyBroadcastTest.next(home, HelpDetailActivity.class);
        StandIn.pump();
        return detail;
    }

    /** Waits for the detail's answer from the server, whose coming takes the "loading" footer away. */
    static HelpDetailActivity loaded(HelpDetailActivity detail) throws Exception {
        final ListView list = ((CustomListView) detail.findViewById(R.id.listview_favor_id)).getRefreshableView();
        assertTrue(StandIn.await(() -> list.getFooterViewsCount() == 0));
        return detail;
    }

    /** Sends the words from the detail's reply box, once the detail has loaded. */
    static void reply(HelpDetailActivity detail, String words) throws Exception {
        loaded(detail);
        ((EditText) detail.findViewById(R.id.beside_dialog_comment_edittext_id)).setText(words);
        detail.findViewById(R.id.beside_dialog_comment_imageview_id).performClick();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(detail.findViewById(R.id.listview_favor_id), words)));
    }

    /** A control of the row of the detail's replies that shows the words. */
    static View onReply(HelpDetailActivity detail, String words, int control) {
        ListView list = ((CustomListView) detail.findViewById(R.id.listview_favor_id)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (NearbyBroadcastTest.text(view, words) != null && view.findViewById(control) != null) {
                return view.findViewById(control);
            }
        }
        return null;
    }

    @Test
    public void aHelpIsAskedFoundAnsweredAdoptedAndVotedOn() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802304701", "secret12");
        Account a = StandIn.server().accountOf("13802304702");
        // A and B are each other's contacts, so A's posts are in B's posts list
        a.buddies.put(b.account.userId, "B");
        b.account.buddies.put(a.userId, "A");
        portrait(a);
        portrait(b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802304702", "secret12")));
        MainHelpActivity home = home();
        // the title's right item, which opens "my helps", shows its picture
        assertTrue(((ViewGroup) home.findViewById(R.id.beside_view_title_right_id)).getChildAt(0).getHeight() > 0);
        // an empty text is refused on the screen
        home.findViewById(R.id.button_publish_help_id).performClick();
        AddHelpActivity empty = NearbyBroadcastTest.next(home, AddHelpActivity.class);
        empty.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertEquals(empty.getString(R.string.toast_send_content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(empty.getString(R.string.select_broacast_send_next_button),
                ((TextView) empty.findViewById(R.id.button_send_broadcast_textview)).getText().toString());
        ask(home, "Where to eat lunch near the station?");
        ask(home, "Which train goes to the coast?");

        NearbyBroadcastTest.onDevice(b.account);
        final MainHelpActivity seen = home();
        assertNotNull(inAll(seen, "Which train goes to the coast?"));
        TextView lunch = inAll(seen, "Where to eat lunch near the station?");
        assertNotNull(lunch);
        // asked in the screen's default text mode, the question is drawn in an opaque colour
        assertEquals(0xFF, Color.alpha(lunch.getCurrentTextColor()));
        // a list with rows shows no "No requests yet", and neither the empty banner nor the no-more row above them
        AllHelpFragment all = ReflectionHelpers.getField(seen, "mFriendHelpFragment");
        assertFalse(all.getView().findViewById(R.id.textview_favor_no_data_id).isShown());
        View header = ReflectionHelpers.getField(all, "mHeaderView");
        assertEquals(View.GONE, header.findViewById(R.id.help_all_title_banner).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.help_all_no_data_layout).getVisibility());
        // a tap on that head opens no help
        ListView rows = (ListView) all.getView().findViewById(R.id.friend_listview_favor_id);
        while (shadowOf(seen).getNextStartedActivity() != null) { }
        rows.performItemClick(header, rows.getHeaderViewsCount() - 1, 0);
        assertNull(shadowOf(seen).getNextStartedActivity());
        // the tabs stand in the title bar, where they are tapped
        View bar = seen.findViewById(R.id.beside_layout_widget_title_bar);
        for (int tab : new int[] {R.id.textview_main_selected_title_id, R.id.textview_main_friend_title_id}) {
            int[] at = new int[2], barAt = new int[2];
            seen.findViewById(tab).getLocationInWindow(at);
            bar.getLocationInWindow(barAt);
            assertTrue(seen.findViewById(tab).getHeight() > 0 && at[1] + seen.findViewById(tab).getHeight() <= barAt[1] + bar.getHeight());
        }
        // All and Featured read apart, and All looks selected from the start, as the pager's listener shows its page
        TextView allTab = (TextView) seen.findViewById(R.id.textview_main_friend_title_id);
        TextView featured = (TextView) seen.findViewById(R.id.textview_main_selected_title_id);
        int[] allAt = new int[2], featuredAt = new int[2];
        allTab.getLocationInWindow(allAt);
        featured.getLocationInWindow(featuredAt);
        assertTrue(featuredAt[0] + featured.getPaddingLeft() - (allAt[0] + allTab.getWidth() - allTab.getPaddingRight()) >= 8);
        assertEquals(Color.parseColor("#EEEEEE"), allTab.getCurrentTextColor());
        // under the subject that the words name, the lunch only
        seen.findViewById(R.id.textview_main_selected_title_id).performClick();
        TextView food = StandIn.await(() -> NearbyBroadcastTest.text(seen.findViewById(R.id.help_subject_list), "Food"));
        View subject = food;
        while (!subject.hasOnClickListeners()) {
            subject = (View) subject.getParent();
        }
        subject.performClick();
        StandIn.pump();
        View selected = seen.findViewById(R.id.selected_listview_favor_id);
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(selected, "Where to eat lunch near the station?")));
        assertNull(NearbyBroadcastTest.text(selected, "Which train goes to the coast?"));
        seen.findViewById(R.id.textview_main_friend_title_id).performClick();
        HelpDetailActivity detail = open(seen, lunch);
        // the reply box's expression panel opens from its icon only
        View panel = detail.findViewById(R.id.beside_dialog_layout_expression_view_pager);
        assertEquals(View.GONE, panel.getVisibility());
        detail.findViewById(R.id.response_broadcast_add_express_grid_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        reply(detail, "Try the noodle bar");
        // the screen shares a help to posts unless untold: A's post carries it as a card that opens it
        MainBroadcastActivity posts = NearbyBroadcastTest.broadcasts();
        TextView newest = StandIn.await(() -> NearbyBroadcastTest.text(posts.getWindow().getDecorView(), a.nickname));
        ((View) newest.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        BroadcastDetailActivity post = NearbyBroadcastTest.next(posts, BroadcastDetailActivity.class);
        TextView title = (TextView) post.findViewById(R.id.send_title);
        assertTrue(StandIn.await(() -> "Which train goes to the coast?".equals(title.getText().toString())));
        post.findViewById(R.id.layout_broadcast_share).performClick();
        HelpDetailActivity carded = loaded(NearbyBroadcastTest.next(post, HelpDetailActivity.class));
        assertNotNull(NearbyBroadcastTest.text(carded.findViewById(R.id.listview_favor_id), "Which train goes to the coast?"));

        NearbyBroadcastTest.onDevice(a);
        MainHelpActivity mine = home();
        HelpDetailActivity own = loaded(open(mine, inAll(mine, "Where to eat lunch near the station?")));
        assertNotNull(StandIn.await(() -> onReply(own, "Try the noodle bar", R.id.help_reply_img_more_id)));
        onReply(own, "Try the noodle bar", R.id.help_reply_img_more_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_reply_id).performClick();
        reply(own, "Is it open on Sundays?");
        onReply(own, "Try the noodle bar", R.id.help_reply_img_more_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_ada_id).performClick();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(own.findViewById(R.id.listview_favor_id), "(已采纳)")));

        NearbyBroadcastTest.onDevice(b.account);
        MainHelpActivity again = home();
        HelpDetailActivity voted = loaded(open(again, inAll(again, "Where to eat lunch near the station?")));
        assertNotNull(StandIn.await(() -> onReply(voted, "Is it open on Sundays?", R.id.textview_item_help_reply_ding_id)));
        onReply(voted, "Is it open on Sundays?", R.id.textview_item_help_reply_ding_id).performClick();
        assertTrue(StandIn.await(() -> "顶 1".equals(((TextView) onReply(voted, "Is it open on Sundays?",
                R.id.textview_item_help_reply_ding_id)).getText().toString())));
    }

    @Test
    public void aDeletedHelpIsGoneAndOthersAreReportedAndShielded() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802304703", "secret12");
        Account a = StandIn.server().accountOf("13802304704");
        portrait(a);
        portrait(b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802304704", "secret12")));
        MainHelpActivity home = home();
        ask(home, "Where to park the car tonight?");
        ask(home, "Which bus goes to the museum?");

        // B reports the bus and answers the parking
        NearbyBroadcastTest.onDevice(b.account);
        MainHelpActivity seen = home();
        HelpDetailActivity bus = open(seen, inAll(seen, "Which bus goes to the museum?"));
        // the reply bar lies in one row: Emoji, the box, Send
        assertTrue(inOneRow(bus.findViewById(R.id.response_broadcast_add_express_grid_id),
                bus.findViewById(R.id.beside_dialog_comment_edittext_id), bus.findViewById(R.id.beside_dialog_comment_imageview_id)));
        bus.findViewById(R.id.beside_view_title_right_id).performClick();
        // another's help: the menu's two rows say what they do
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StandIn.shows(menu, bus.getString(R.string.look_data))
                && StandIn.shows(menu, bus.getString(R.string.beside_help_dialog_report)));
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_help_report_id).performClick();
        ReportBroadcastActivity report = NearbyBroadcastTest.next(bus, ReportBroadcastActivity.class);
        report.findViewById(R.id.beside_report_reason_ads_id).performClick();
        // a help's report reads the help's wording, as its title does, on its button, and the send button under the reasons has its word
        assertEquals(report.getString(R.string.beside_help_dialog_report), ((TextView) report.findViewById(R.id.title_button)).getText().toString());
        ((EditText) report.findViewById(R.id.report_content_edittext)).setText("Sells tickets");
        StandIn.onDefaultScreen(report.getWindow().getDecorView());
        assertTrue(StandIn.carriesAWord(StandIn.drawn(report.findViewById(R.id.report_send_comment_button_id))));
        StandIn.touch(report.findViewById(R.id.title_button));
        final String reported = report.getString(R.string.beside_report_success);
        assertTrue(StandIn.await(() -> reported.equals(ShadowToast.getTextOfLatestToast())));
        reply(open(seen, inAll(seen, "Where to park the car tonight?")), "At the station");

        // A deletes the bus from its detail
        NearbyBroadcastTest.onDevice(a);
        MainHelpActivity mine = home();
        HelpDetailActivity own = open(mine, inAll(mine, "Which bus goes to the museum?"));
        own.findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_help_check_info_id).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> own.isFinishing()));

        // for B the bus is gone; B takes the parking off B's joined helps
        NearbyBroadcastTest.onDevice(b.account);
        HelpDetailActivity gone = open(seen, NearbyBroadcastTest.text(seen.findViewById(R.id.friend_listview_favor_id), "Which bus goes to the museum?"));
        final String deleted = gone.getString(R.string.beside_help_already_deleted);
        assertTrue(StandIn.await(() -> deleted.equals(((TextView) gone.findViewById(R.id.textview_favor_no_data_id)).getText().toString())));
        MainHelpActivity again = home();
        assertNotNull(inAll(again, "Where to park the car tonight?"));
        assertNull(NearbyBroadcastTest.text(again.findViewById(R.id.friend_listview_favor_id), "Which bus goes to the museum?"));
        MyHelpMainPageActivity page = myPage(again);
        page.findViewById(R.id.help_title_join_layout).performClick();
        StandIn.pump();
        Fragment joined = ReflectionHelpers.getField(page, "myHelpJoinFragment");
        ListView list = ((CustomListView) joined.getView().findViewById(R.id.listview_favor_id)).getRefreshableView();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(list, "Where to park the car tonight?")));
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (NearbyBroadcastTest.text(row, "Where to park the car tonight?") != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
                break;
            }
        }
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        final String shielded = page.getString(R.string.beside_help_attention_success);
        assertTrue(StandIn.await(() -> shielded.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(NearbyBroadcastTest.text(list, "Where to park the car tonight?"));
    }

    @Test
    public void rolesAreSetAndShownAndMyPagesListWhatHappened() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802304705", "secret12");
        Account a = StandIn.server().accountOf("13802304706");
        portrait(a);
        portrait(b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802304706", "secret12")));
        // A asked on another phone, so this phone keeps the help only in "my helps" below
        askElsewhere(a, "How to learn the guitar?");

        NearbyBroadcastTest.onDevice(b.account);
        MainHelpActivity seen = home();
        reply(open(seen, inAll(seen, "How to learn the guitar?")), "Take lessons");
        MyHelpMainPageActivity joined = myPage(seen);
        // B asked nothing: "my helps" says so under its header
        final View none = ((Fragment) ReflectionHelpers.getField(joined, "myHelpGetHelpFragment")).getView()
                .findViewById(R.id.textview_favor_no_data_id);
        assertTrue(StandIn.await(() -> BroadcastDetailActivityTest.onScreen(none)));
        joined.findViewById(R.id.help_title_join_layout).performClick();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(
                ((Fragment) ReflectionHelpers.getField(joined, "myHelpJoinFragment")).getView(), "How to learn the guitar?")));
        // the tab shown before hides under it
        assertTrue(((Fragment) ReflectionHelpers.getField(joined, "myHelpGetHelpFragment")).isHidden());

        // ten newer helps nearby: "all" starts with those, the guitar not among them
        for (int i = 1; i <= 10; i++) {
            askElsewhere(b.account, "Who sells bread, no. " + i + "?");
        }

        // A's helps and messages, and A's roles chosen from the catalogue
        NearbyBroadcastTest.onDevice(a);
        // a new start of A's phone: beside's help keeps nothing of B's
        ReflectionHelpers.setStaticField(BesideHelpManager.class, "mSelf", null);
        MyHelpMainPageActivity page = myPage(home());
        final Fragment helps = ReflectionHelpers.getField(page, "myHelpGetHelpFragment");
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(helps.getView(), "How to learn the guitar?")));
        // the button opens the roles once the catalogue has come
        assertTrue(StandIn.await(() -> {
            helps.getView().findViewById(R.id.send_msg).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tag_gv) != null;
        }));
        final GridView roles = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.tag_gv);
        assertEquals(6, roles.getCount());
        roles.performItemClick(null, 0, 0);
        roles.performItemClick(null, 4, 4);
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        final TextView tag = (TextView) helps.getView().findViewById(R.id.tag);
        assertTrue(StandIn.await(() -> "Student、Cook".equals(tag.getText().toString())));
        page.findViewById(R.id.help_title_msg_layout).performClick();
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(
                ((Fragment) ReflectionHelpers.getField(page, "myHelpGetMsgFragment")).getView(), "Take lessons")));
        // A adopts B's answer on the help as "my helps" opens it
        ListView asked = ((CustomListView) helps.getView().findViewById(R.id.listview_favor_id)).getRefreshableView();
        for (int i = 0; i < asked.getCount(); i++) {
            View row = asked.getAdapter().getView(i, null, asked);
            if (NearbyBroadcastTest.text(row, "How to learn the guitar?") != null) {
                asked.performItemClick(row, i, i);
                break;
            }
        }
        HelpDetailActivity own = loaded(NearbyBroadcastTest.next(page, HelpDetailActivity.class));
        assertNotNull(StandIn.await(() -> onReply(own, "Take lessons", R.id.help_reply_img_more_id)));
        onReply(own, "Take lessons", R.id.help_reply_img_more_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_detail_popmenu_ada_id).performClick();
        final String adopted = own.getString(R.string.beside_help_dialog_adopt_succese);
        assertTrue(StandIn.await(() -> adopted.equals(ShadowToast.getTextOfLatestToast())));

        // B sees A's roles on A's page
        NearbyBroadcastTest.onDevice(b.account);
        MyHelpMainPageActivity others = NearbyBroadcastTest.open(MyHelpMainPageActivity.class,
                new Intent(page, MyHelpMainPageActivity.class).putExtra(MyHelpMainPageActivity.EXTRA_USER_ID, (long) a.userId));
        final Fragment theirs = ReflectionHelpers.getField(others, "myHelpGetHelpFragment");
        assertTrue(StandIn.await(() -> "Student、Cook".equals(
                ((TextView) theirs.getView().findViewById(R.id.tag)).getText().toString())));
    }

    /** The picture in the head of the help that the view shows, or null when it shows no head. */
    static ImageView picture(View view) {
        if (view instanceof BesideHelpHeaderLayout) {
            return ReflectionHelpers.getField(view, "mPicture");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = picture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the picture is shown and holds the help's picture, not the stand-in logo that shows while it loads. */
    static boolean shown(ImageView picture) {
        return picture.getVisibility() == View.VISIBLE && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 48;
    }

    @Test
    public void aHelpsPictureShowsInItsHeadInTheListAndOnItsDetail() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802304707", "secret12");
        Account a = StandIn.server().accountOf("13802304708");
        portrait(a);
        portrait(b.account);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802304708", "secret12")));
        askElsewhere(a, "Is the pool open today?");
        // asks with a picture of the album, cut on the crop screen, in place of the cover
        MainHelpActivity home = home();
        home.findViewById(R.id.button_publish_help_id).performClick();
        final AddHelpActivity add = NearbyBroadcastTest.next(home, AddHelpActivity.class);
        ((EditText) add.findViewById(R.id.edittext_add_help)).setText("Which kayak should I buy?");
        final TextView button = (TextView) add.findViewById(R.id.button_send_broadcast_textview);
        button.performClick();
        final String send = add.getString(R.string.select_broacast_send_button);
        assertTrue(StandIn.await(() -> send.equals(button.getText().toString())));
        add.findViewById(R.id.imageview_add_help).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ChatRoomTest.photo(add, "kayak.jpg"))));
        Intent crop = StandIn.started(add, ShowPhotoImageActivity.class);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, ChatRoomTest.cut(crop));
        button.performClick();
        assertTrue(StandIn.await(() -> add.isFinishing()));

        // the asker, then another, sees the picture in the list and on the detail, and none on the help without one
        for (Account viewer : new Account[] {a, b.account}) {
            NearbyBroadcastTest.onDevice(viewer);
            MainHelpActivity seen = home();
            final TextView kayak = inAll(seen, "Which kayak should I buy?");
            assertTrue(StandIn.await(() -> shown(picture((View) kayak.getParent()))));
            ImageView none = picture((View) inAll(seen, "Is the pool open today?").getParent());
            assertEquals(View.GONE, none.getVisibility());
            final HelpDetailActivity detail = loaded(open(seen, kayak));
            assertTrue(StandIn.await(() -> shown(picture(detail.findViewById(R.id.listview_favor_id)))));
        }
    }

    /** Whether the views stand side by side from left to right on the default screen, each beside the middle of the others. */
    static boolean inOneRow(View... views) {
        StandIn.onDefaultScreen(views[0].getRootView());
        int[] last = null;
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int middle = at[1] + view.getHeight() / 2;
            if (!view.isShown() || last != null && (at[0] < last[0] || middle < last[1] || middle > last[2])) {
                return false;
            }
            last = new int[] {at[0] + view.getWidth(), at[1], at[1] + view.getHeight()};
        }
        return last[0] <= 320;
    }

    /** The person's own help page, from the title of help's home. */
    static MyHelpMainPageActivity myPage(MainHelpActivity home) {
        home.findViewById(R.id.beside_view_title_right_id).performClick();
        MyHelpMainPageActivity page = NearbyBroadcastTest.next(home, MyHelpMainPageActivity.class);
        StandIn.pump();
        return page;
    }
}
