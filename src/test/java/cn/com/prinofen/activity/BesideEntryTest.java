package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvalin.beside.chatroom.ui.activity.ChatInfoSetting;
import com.obvalin.beside.ui.activity.MapAroundTagActivity;
import com.obvalin.beside.ui.activity.PrivacyActivity;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.date.BesideAroundPersonActivity;
import com.obvalin.beside.ui.activity.group.BesideGroupBroadcastListActivity;
import com.obvalin.beside.ui.activity.group.SelectGroupActivity;
import com.obvalin.beside.ui.activity.help.MainHelpActivity;
import com.obvalin.beside.ui.activity.personal.BesidePersonAddWorkActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.activity.search.BesideSearchGroupActivity;
import com.obvalin.beside.ui.activity.topic.TopicWebViewActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5ReqArgs;
import cn.com.prinofen.protobuf.user.CreateBuddyListV5RspArgs;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/**
 * The ways between beside and the app's own screens: a contact's card opens the person's beside
 * page, a group's info opens the group's broadcasts and place (by the actions beside's screens take),
 * what another app shares is posted as the user's broadcast and its menu names what the user may do
 * with it, the main screen's Nearby tab opens beside's Discover page, which names its entries and
 * opens each one's screen, and a post's privacy offers the friend groups of the user's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
        // as on a device, an action that no screen takes fails instead of being recorded
        shadowOf(app).checkActivities(true);
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** The screen that the implicit intent started last reaches, built from the intent. */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), target.activityInfo.name);
        return NearbyBroadcastTest.open(type, intent.setClassName(app, type.getName()));
    }

    @Test
    public void aContactsCardAndAGroupsInfoOpenTheirBesidePages() throws Exception {
        final StandIn.Peer b = new StandIn.Peer("13802300012", "secret12");
        // B is in A's contact list, which A's sign-in fetches
        Account a = StandIn.server().accountOf("13802300011");
        a.buddies.put(b.account.userId, "B");
        a.contactListVersion++;
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300011", "secret12")));
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor contacts = app.getContentResolver().query(ProviderUris.CONTACT_URI, null, "user_id=?",
                        new String[] {String.valueOf(b.account.userId)}, null);
                try {
                    return contacts != null && contacts.moveToFirst();
                } finally {
                    if (contacts != null) {
                        contacts.close();
                    }
                }
            }
        }));

        // B, on B's own device, enters where B works
        NearbyBroadcastTest.onDevice(b.account);
        BesidePersonAddWorkActivity work = NearbyBroadcastTest.open(BesidePersonAddWorkActivity.class,
                new Intent(app, BesidePersonAddWorkActivity.class)
                        .putExtra(BesidePersonAddWorkActivity.EXTRA_PERSON_MASTERID, (long) b.account.userId));
        ((EditText) work.findViewById(R.id.txt_add_work_company_id)).setText("Harbour Works");
        ((EditText) work.findViewById(R.id.txt_add_work_position_id)).setText("Pilot");
        work.findViewById(R.id.layout_add_work_date_id).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        for (int list : new int[] {R.id.listview_add_work_date_begin_id, R.id.listview_add_work_date_end_id}) {
            ListView rows = (ListView) years.findViewById(list);
            rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        }
        years.findViewById(R.id.button_add_work_date_id).performClick();
        work.findViewById(R.id.button_send_broadcast_id).performClick();
        assertNotNull(StandIn.await(() -> StandIn.sent("com.obvalin.beside.ui.activity.sync.personinfo")));
        NearbyBroadcastTest.onDevice(a);

        Intent card = new Intent(app, ContactNewInfoActivity.class)
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(b.account.userId));
        final ContactNewInfoActivity contact = NearbyBroadcastTest.open(ContactNewInfoActivity.class, card);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact.findViewById(R.id.activity_contact_info_personal_dyamic_layout) != null;
            }
        });
        contact.findViewById(R.id.activity_contact_info_personal_dyamic_layout).performClick();
        final PersonalPageActivity page = opened(contact, PersonalPageActivity.class);
        assertEquals(b.account.userId, page.getIntent().getLongExtra(PersonalPageActivity.EXTRA_USERID, -1));
        assertNotNull(StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return NearbyBroadcastTest.text(page.getWindow().getDecorView(), "Harbour Works");
            }
        }));

        Intent found = new Intent(app, PGroupInfoActivity.class)
                .putExtra(PGroupInfoActivity.SHOW_INFO_BY_URI, "sip:PG2300@prinofen")
                .putExtra(PGroupInfoActivity.SHOW_INFO_NAME, "Hikers")
                .putExtra(PGroupInfoActivity.SHOW_INFO_MEMBERS, "5");
        PGroupInfoActivity info = NearbyBroadcastTest.open(PGroupInfoActivity.class, found);
        info.findViewById(R.id.ll_groups_dyimic).performClick();
        BesideGroupBroadcastListActivity list = opened(info, BesideGroupBroadcastListActivity.class);
        assertEquals("sip:PG2300@prinofen", list.getIntent().getStringExtra("send_broadcast_group_uri"));
        info.findViewById(R.id.rl_group_address).performClick();
        opened(info, MapAroundTagActivity.class);
    }

    @Test
    public void aPictureSharedFromAnotherAppIsPosted() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300013", "secret12")));
        HashMap<String, String> picture = new HashMap<String, String>();
        picture.put("name", "Sunset");
        picture.put("desc", "From the hill");
        picture.put("thumb", "http://127.0.0.1/sunset.jpg");
        picture.put("source", "Gallery");
        ArrayList<HashMap<String, String>> shared = new ArrayList<HashMap<String, String>>();
        shared.add(picture);
        // what JumpActivity hands the main screen for a share into beside
        Intent share = new Intent(app, MainActivity.class).putExtra("share_to_beside", true)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT", shared)
                .putExtra("appBackTo", "Gallery");
        NearbyBroadcastTest.open(MainActivity.class, share);
        AlertDialogF dialog = (AlertDialogF) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_add_describe_beside)).setText("Look at this");
        dialog.getmButtonRight().performClick();

        final MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        TextView post = StandIn.await(new Callable<TextView>() {
            @Override
            public TextView call() {
                return NearbyBroadcastTest.text(list.getWindow().getDecorView(), "Look at this");
            }
        });
        assertNotNull(post);

        // the post's menu names what the user may do with an own post, and only that
        ((View) post.getParent()).findViewById(R.id.broadcast_user_menu).performClick();
        final BroadcastDetailActivity detail = NearbyBroadcastTest.next(list, BroadcastDetailActivity.class);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.beside_view_title_right_id).getVisibility() == View.VISIBLE;
            }
        }));
        detail.findViewById(R.id.beside_view_title_right_id).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(NearbyBroadcastTest.text(menu, detail.getString(R.string.delete)).isShown());
        assertTrue(NearbyBroadcastTest.text(menu, detail.getString(R.string.cancel)).isShown());
        assertFalse(NearbyBroadcastTest.text(menu, detail.getString(R.string.report_broacast_title)).isShown());
        named(menu);
    }

    @Test
    public void theNearbyTabOpensDiscoverWhoseEntriesEachOpenTheirScreen() throws Exception {
        Intent signedIn = StandIn.mainScreen(StandIn.signIn("13802300014", "secret12"));
        TabHost tabs = NearbyBroadcastTest.open(MainActivity.class, signedIn).getTabHost();
        // the Nearby tab stands before More
        tabs.setCurrentTab(2);
        assertEquals("BesideActivity", tabs.getCurrentTabTag());
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(tabs).getSpecByTag("BesideActivity"));
        assertEquals(app.getString(R.string.textview_home_beside), tab.getIndicatorLabel());
        final BesideActivity discover = NearbyBroadcastTest.open(BesideActivity.class, tab.getContentAsIntent());
        final View page = discover.getWindow().getDecorView();
        // the stand-in's entries, of each type that the page shows
        final String[] names = {discover.getString(R.string.beside_main_help_title),
                discover.getString(R.string.besideperson_title), discover.getString(R.string.besidegroup_title),
                discover.getString(R.string.activity_game_platform), "City map", "My beside account",
                "Topics of the day", "Dates nearby", "Chat room", "Meet new people in the chat room"};
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String name : names) {
                    if (StandIn.find(page, name) == null || !StandIn.find(page, name).isShown()) {
                        return false;
                    }
                }
                return true;
            }
        }));
        named(page);
        // no activity to show: neither its picture nor its close button
        assertFalse(discover.findViewById(R.id.beiside_layout_floatdialog_imageview).isShown());
        assertFalse(discover.findViewById(R.id.beiside_layout_floatdialog_btn).isShown());

        String pages = StandIn.server().base() + "/discover/";
        assertEquals(MainHelpActivity.class.getName(), tap(discover, names[0]).getComponent().getClassName());
        assertEquals(BesideAroundPersonActivity.class.getName(), tap(discover, names[1]).getComponent().getClassName());
        assertEquals(BesideSearchGroupActivity.class.getName(), tap(discover, names[2]).getComponent().getClassName());
        tap(discover, names[3]);
        assertEquals(GamePlatformActivity.class.getName(), browsed(discover, GamePlatformActivity.class).getComponent().getClassName());
        // the app isn't installed: its page opens in the browser
        tap(discover, "City map");
        assertEquals(pages + "citymap", browsed(discover, AmsBrowserActivity.class)
                .getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG"));
        tap(discover, "My beside account");
        String account = browsed(discover, AmsBrowserActivity.class).getStringExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG");
        assertTrue(account, account.startsWith(pages + "account?c="
                + URLEncoder.encode(StandIn.server().findMobile("13802300014").credential, "UTF-8") + "&c161="));
        Intent topic = tap(discover, "Topics of the day");
        assertEquals(TopicWebViewActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(pages + "topics", topic.getStringExtra("page_url"));
        Intent dates = tap(discover, "Dates nearby");
        assertEquals(BesideAroundPersonActivity.class.getName(), dates.getComponent().getClassName());
        assertEquals(pages + "dates", dates.getStringExtra("page_url"));
        // a new user gives the chat room a profile first
        assertEquals(ChatInfoSetting.class.getName(), tap(discover, "Chat room").getComponent().getClassName());
        assertFalse(StandIn.find(page, "Meet new people in the chat room").isShown());
    }

    @Test
    public void aTopicsPictureWithoutAnAddressIsPassedOverAndTheTopicStaysOpen() throws Exception {
        TopicWebViewActivity topic = NearbyBroadcastTest.open(TopicWebViewActivity.class,
                new Intent(app, TopicWebViewActivity.class).putExtra("page_url", StandIn.server().base() + "/discover/topics"));
        TopicWebViewActivity.AdapterObject page = (TopicWebViewActivity.AdapterObject) shadowOf(
                (WebView) topic.findViewById(R.id.webview)).getJavascriptInterface("AdapterObject");
        // the page asks to show a topic's picture that has no address yet
        page.viewAttachment("{\"images\":[{\"datauri\":\"\"}]}", 0);
        assertFalse(topic.isFinishing());
        assertNull(shadowOf(topic).getNextStartedActivity());
    }

    /** Taps the Discover entry that shows the name, and gives the screen it started. */
    private static Intent tap(BesideActivity discover, String name) {
        ((View) StandIn.find(discover.getWindow().getDecorView(), name).getParent()).performClick();
        Intent next = shadowOf(discover).peekNextStartedActivity();
        assertNotNull(name, next);
        return next.getComponent() == null ? next : shadowOf(discover).getNextStartedActivity();
    }

    /** The screen that the app's jump screen, reached from beside, opened last. */
    private Intent browsed(BesideActivity discover, Class<? extends Activity> screen) {
        Intent next = shadowOf(opened(discover, FromBesideActivity.class)).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Fails on a control under the view that is shown and takes a tap but says nothing. */
    private static void named(View view) {
        if (view.isShown() && view.isClickable() && view instanceof TextView) {
            assertTrue(view.toString(), ((TextView) view).getText().length() > 0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            named(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void aPostsPrivacyOffersTheFriendGroupsOfTheContacts() throws Exception {
        // A's friend group, made on A's other device
        StandIn.Peer phone = new StandIn.Peer("13802300016", "secret12");
        CreateBuddyListV5ReqArgs climbers = new CreateBuddyListV5ReqArgs();
        climbers.setBuddyListName("Climbers");
        assertEquals(200, phone.<CreateBuddyListV5RspArgs>request(climbers).getStatusCode());
        phone.close();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802300016", "secret12")));

        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        send.findViewById(R.id.privacy_rl).performClick();
        // the screen opens a moment after the tap
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PrivacyActivity privacy = NearbyBroadcastTest.next(send, PrivacyActivity.class);
        final View grouping = privacy.findViewById(R.id.privacy_radiobutton_grouping);
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grouping.getVisibility() == View.VISIBLE;
            }
        }));
        grouping.performClick();
        SelectGroupActivity groups = NearbyBroadcastTest.next(privacy, SelectGroupActivity.class);
        assertNotNull(NearbyBroadcastTest.text(groups.getWindow().getDecorView(), "Climbers"));
    }
}
