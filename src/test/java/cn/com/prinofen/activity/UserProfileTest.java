package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5BlackedReq;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddToBlacklistV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;

/** The own profile, the blacklist and a buddy's card, from the program's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the region's text is measured as drawn
public class UserProfileTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    private static Activity submit(final Activity screen) throws Exception {
        ((Button) ReflectionHelpers.getField(screen, "mButtonSubmitView")).performClick();
        return StandIn.await(new Callable<Activity>() {
            @Override
            public Activity call() {
                return screen.isFinishing() ? screen : null;
            }
        });
    }

    @Test
    public void theRingBackToneRowOpensTheAccountsRingtonePage() throws Exception {
        // the profile screen shows the user's beside pictures
        NearbyBroadcastTest.startBeside();
        try {
            assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700003", "secret12")));
            assertEquals("CMCC", StandIn.column(ProviderUris.userUri, "carrier", "carrier='CMCC'"));
            MoreActivity more = NearbyBroadcastTest.open(MoreActivity.class, null);
            more.findViewById(R.id.layout_more_person_info).performClick();
            Activity profile = NearbyBroadcastTest.open(UserInfoActivity.class, shadowOf(more).getNextStartedActivity());
            // the VIP and nice-number marks beside the name, on both screens, are pictures with a word, not plain squares
            for (View mark : new View[] {more.findViewById(R.id.prinofen_vip_icon), more.findViewById(R.id.prinofen_pretty_number_icon),
                    profile.findViewById(R.id.imageview_userinfo_vip), profile.findViewById(R.id.imageview_userinfo_lianghao)}) {
                assertTrue(mark.isShown() && StandIn.carriesAWord(StandIn.drawn(mark)));
            }
            // a region picked country, province, city shows by name
            profile.findViewById(R.id.imageview_edit_userinfo_province_id).performClick();
            Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
            final Activity where = NearbyBroadcastTest.open(SelectLocationActivity.class, pick);
            for (String name : new String[] {"United States", "California", "San Francisco"}) {
                StandIn.pump();
                ListView list = (ListView) where.findViewById(R.id.listview_id_provincelist);
                for (int i = 0; i < list.getCount(); i++) {
                    if (name.equals(((String[]) list.getItemAtPosition(i))[0])) {
                        list.performItemClick(null, i, i);
                    }
                }
            }
            assertNotNull(StandIn.await(() -> where.isFinishing() ? where : null));
            shadowOf(profile).receiveResult(pick, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
            TextView region = (TextView) profile.findViewById(R.id.textview_userinfo_province);
            assertEquals("United States California San Francisco", region.getText().toString());
            // shown whole, not cut at the screen's edge
            StandIn.pump();
            assertEquals(0, region.getLayout().getEllipsisCount(region.getLineCount() - 1));
            profile.findViewById(R.id.layout_ringbackmusic).performClick();
            Activity page = NearbyBroadcastTest.open(AmsBrowserActivity.class, shadowOf(profile).getNextStartedActivity());
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_ams_browser)).getLastLoadedUrl()
                    .startsWith(StandIn.server().base() + "/ringtone-url?mobile=13802700003&"));
        } finally {
            new NearbyBroadcastTest().closeScreens();
        }
    }

    @Test
    public void aNewNicknameAndSignatureShowOnTheCardThatAnotherUserOpens() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802700002", "secret12");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700001", "secret12")));

        Activity name = Robolectric.buildActivity(EditUserNameActivity.class,
                new Intent().putExtra("username", "13802700001")).setup().get();
        ((EditText) name.findViewById(R.id.edittext_id_username)).setText("Ann Lee");
        assertNotNull(submit(name));
        Activity impresa = Robolectric.buildActivity(EditImpresaActivity.class).setup().get();
        ((EditText) impresa.findViewById(R.id.edittext_id_impresa)).setText("out fishing");
        assertNotNull(submit(impresa));

        GetContactInfoV5Req card = new GetContactInfoV5Req();
        card.setUserId(StandIn.server().findMobile("13802700001").userId);
        GetContactInfoV5Rsp seen = b.request(card);
        assertEquals(200, seen.getStatusCode());
        assertEquals("Ann Lee", seen.getNickName());
        assertEquals("out fishing", seen.getImpresa());
        b.close();
    }

    @Test
    public void aBlacklistedUsersMessageNoLongerReachesTheAccount() throws Exception {
        final StandIn.Peer b = new StandIn.Peer("13802700004", "secret12");
        final StandIn.Peer c = new StandIn.Peer("13802700005", "secret12");
        b.account.nickname = "Bo";
        c.account.nickname = "Cy";
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700003", "secret12")));

        Activity settings = Robolectric.buildActivity(ContactInfoSettingActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(b.account.userId))
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", "Bo")
                .putExtra("isStrange", true)).setup().get();
        long now = SystemClock.uptimeMillis();
        ((ContactInfoSettingActivity) settings).onTouch(settings.findViewById(R.id.stranger_add_black_list),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(ProviderUris.blacklistUri, b.account.userId) > 0;
            }
        }));

        // Cy is blacklisted from the account's other phone; the next sign-in here rebuilds the list from the server's
        signedOut();
        StandIn.Peer other = new StandIn.Peer("13802700003", "secret12");
        AddToBlacklistV5BlackedReq blocked = new AddToBlacklistV5BlackedReq();
        blocked.setUserId(c.account.userId);
        AddToBlacklistV5ReqArgs block = new AddToBlacklistV5ReqArgs();
        block.setBlacklist(java.util.Collections.singletonList(blocked));
        assertEquals(200, other.<AddToBlacklistV5RspArgs>request(block).getStatusCode());
        other.close();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700003", "secret12")));
        // the blacklist's letter index stands as a narrow strip at the right of its list, full height
        Activity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        View strip = blacklist.findViewById(R.id.fastLetterIndexView);
        ListView list = (ListView) blacklist.findViewById(R.id.pinnedheaderlistview_contact);
        assertTrue(StandIn.await(() -> strip.isShown() && strip.getLeft() >= list.getRight()
                && strip.getHeight() == list.getHeight() && strip.getWidth() < list.getWidth() / 4
                && list.getCount() == list.getHeaderViewsCount() + 2));
        // a tap on C moves the list to Cy
        strip.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                strip.getWidth(), strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float top = ReflectionHelpers.getField(strip, "mSearchY");
        float bottom = ReflectionHelpers.getField(strip, "mLastIndexY");
        String[] letters = blacklist.getResources().getStringArray(R.array.fast_letter_index_letters);
        float y = top + (java.util.Arrays.asList(letters).indexOf("C") - 0.5f) * (bottom - top) / (letters.length - 2);
        now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, strip.getWidth() / 2f, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, strip.getWidth() / 2f, y, 0));
        StandIn.pump();
        // the row that the list moved to: its selection, or in touch mode the row that it keeps at the top
        int to = list.isInTouchMode() ? (Integer) ReflectionHelpers.getField(list, "mResurrectToPosition")
                : list.getSelectedItemPosition();
        Cursor row = (Cursor) list.getItemAtPosition(to);
        assertEquals("Cy", row.getString(row.getColumnIndex("nick_name")));
        // a touch on Cy's portrait reaches the touch layer over it, which opens Cy's card
        StandIn.touch(((View) StandIn.find(list, "Cy").getParent()).findViewById(R.id.contactImageView));
        Intent card = StandIn.started(blacklist, ContactNewInfoActivity.class);
        assertEquals(String.valueOf(c.account.userId), card == null ? null : card.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));

        SVCSendMsg message = new SVCSendMsg();
        message.setPeeruri(StandIn.server().findMobile("13802700003").uri());
        message.setContent("hello?");
        message.setContentType("text/plain");
        message.setMessageId("h27-blocked-1");
        b.request(message);
        for (int i = 0; i < 60; i++) { // the stand-in pushes before it answers the sender: 3 s is ample
            StandIn.pump();
            Thread.sleep(50);
        }
        assertFalse(rows(ProviderUris.messageUri, b.account.userId) > 0);
        b.close();
        c.close();
    }

    private static int rows(android.net.Uri table, int userId) {
        String column = table == ProviderUris.blacklistUri ? "user_id" : "target";
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, column + "=?", new String[] {String.valueOf(userId)}, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The buddy sends a plain picture of the colour to the portrait address, as the profile editor does. */
    private static void sendPortrait(stubserver.Account buddy, int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        HttpURLConnection post = (HttpURLConnection) new URL(StandIn.server().base() + "/portrait-urlSetPortrait.aspx").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "ssic=" + buddy.credential);
        picture.compress(Bitmap.CompressFormat.PNG, 100, post.getOutputStream());
        assertEquals(200, post.getResponseCode());
    }

    private static int middle(Bitmap picture) {
        return picture == null ? 0 : picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void aBuddysPortraitIsDrawnOnItsCardAndItsFileLiesInThePortraitFolder() throws Exception {
        stubserver.Account me = StandIn.server().accountOf("13802700061");
        stubserver.Account bee = StandIn.server().accountOf("13802700062");
        me.buddies.put(bee.userId, "Bee");
        me.contactListVersion++;
        sendPortrait(bee, Color.RED);
        NearbyBroadcastTest.startBeside(); // the card shows the buddy's beside part too
        assertNotNull(StandIn.mainScreen(StandIn.signIn(me.mobile, "secret12")));
        StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + bee.userId);

        // the buddy's card, as the contact list opens it
        Activity card = Robolectric.buildActivity(ContactNewInfoActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", String.valueOf(bee.userId))).setup().get();
        View portrait = card.findViewById(R.id.imageview_portrait);
        StandIn.onDefaultScreen(card.getWindow().getDecorView());
        // the card lays out its part and loads the portrait 50 ms after the buddy's info, on the program's clock
        assertTrue(StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return portrait.isShown() && middle(StandIn.drawn(portrait)) == Color.RED;
        }));
        File[] kept = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir).listFiles();
        assertTrue(kept != null && Arrays.stream(kept).anyMatch(file -> middle(BitmapFactory.decodeFile(file.getPath())) == Color.RED));
    }
}
