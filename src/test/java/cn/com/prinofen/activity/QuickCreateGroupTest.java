package cn.com.prinofen.activity;

import static com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoRsp;

/** Quick groups against the server stand-in: a group made at one place is joined by its code near it. */
@RunWith(RobolectricTestRunner.class)
public class QuickCreateGroupTest {

    /** A finger's press and release on the keyboard's key of the character. */
    private static void type(KeyboardView keyboard, char character) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == character) {
                int[] at = new int[2];
                keyboard.getLocationInWindow(at);
                float x = at[0] + key.x + key.width / 2f, y = at[1] + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboard.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                StandIn.pump();
                return;
            }
        }
        throw new AssertionError("no key " + character);
    }

    @Test
    public void aCodeTypedNearTheGroupsMakerJoinsItsGroup() throws Exception {
        StandIn.Peer maker = new StandIn.Peer("13809400001", "secret94");
        PGFEOCreateGroupReq create = new PGFEOCreateGroupReq();
        create.setName("Picnic 94");
        create.setLocation("116.40,39.90");
        PGFEOCreateGroupRsp created = maker.request(create);
        assertEquals(200, created.getStatusCode());
        String code = created.getCertificateNo();

        assertNotNull(StandIn.mainScreen(StandIn.signIn("13809400002", "secret94")));
        at(116.401, 39.901);
        AddContactCategoryActivity add = Robolectric.buildActivity(AddContactCategoryActivity.class).setup().get();
        StandIn.touch(StandIn.find(add.getWindow().getDecorView(), add.getString(R.string.quick_join_group)));
        PGFEOGroupJoinActivity join = Robolectric.buildActivity(PGFEOGroupJoinActivity.class,
                StandIn.started(add, PGFEOGroupJoinActivity.class)).setup().get();
        StandIn.onDefaultScreen(join.getWindow().getDecorView());
        KeyboardView keyboard = (KeyboardView) join.findViewById(R.id.keyboard_view);
        for (char digit : code.toCharArray()) {
            type(keyboard, digit);
        }
        Activity info = Robolectric.buildActivity(PGFEOGroupInfoActivity.class,
                StandIn.await(() -> StandIn.started(join, PGFEOGroupInfoActivity.class))).setup().get();
        View screen = info.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        // the maker is among the members; only the code and the hint after it show
        GridView members = (GridView) info.findViewById(R.id.gv_fast_create_member);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(screen);
            return StandIn.shows(members, "13809400001");
        }));
        assertEquals(View.GONE, info.findViewById(R.id.container_fast_create_pgroup_beforce_hint).getVisibility());
        assertTrue(info.findViewById(R.id.tv_certificate_no).isShown() && info.findViewById(R.id.tv_hint_info_after).isShown());

        StandIn.touch(info.findViewById(R.id.btn_goto_pgroup));
        assertNotNull(StandIn.await(() -> StandIn.started(info, PGroupConversationActivity.class)));
        PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(groups.getWindow().getDecorView());
            return StandIn.shows(groups.findViewById(R.id.listview_pggroup), "Picnic 94");
        }));
        maker.close();
    }

    @Test
    public void aGroupCreatedQuicklyShowsItsCodeAndWhoeverTypesItNearby() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13809400003", "secret94")));
        at(116.50, 39.80);
        AddContactCategoryActivity add = Robolectric.buildActivity(AddContactCategoryActivity.class).setup().get();
        StandIn.touch(StandIn.find(add.getWindow().getDecorView(), add.getString(R.string.quick_create_group)));
        Activity info = Robolectric.buildActivity(PGFEOGroupInfoActivity.class,
                StandIn.started(add, PGFEOGroupInfoActivity.class)).setup().get();
        View screen = info.getWindow().getDecorView();
        StandIn.onDefaultScreen(screen);
        // the hint before the code shows alone until the stand-in gives the code
        TextView code = (TextView) info.findViewById(R.id.tv_certificate_no);
        assertTrue(info.findViewById(R.id.tv_hint_info_before).isShown() && !code.isShown());
        assertTrue(StandIn.await(() -> code.getText().length() > 0));
        assertEquals(View.GONE, info.findViewById(R.id.container_fast_create_pgroup_beforce_hint).getVisibility());
        assertTrue(code.isShown() && info.findViewById(R.id.tv_hint_info_after).isShown());

        // one nearby who types the code shows among the members
        StandIn.Peer bee = new StandIn.Peer("13809400004", "secret94");
        PGFEOGetGroupInfoReq typed = new PGFEOGetGroupInfoReq();
        typed.setCertificateNo(code.getText().toString().replace(" ", ""));
        typed.setLocation("116.501,39.801");
        assertEquals(200, bee.<PGFEOGetGroupInfoRsp>request(typed).getStatusCode());
        GridView members = (GridView) info.findViewById(R.id.gv_fast_create_member);
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(screen);
            return StandIn.shows(members, "13809400004");
        }));
        StandIn.touch(info.findViewById(R.id.btn_goto_pgroup));
        assertNotNull(StandIn.started(info, PGroupConversationActivity.class));
        PGroupListActivity groups = Robolectric.buildActivity(PGroupListActivity.class).setup().get();
        assertTrue(StandIn.await(() -> {
            StandIn.onDefaultScreen(groups.getWindow().getDecorView());
            return StandIn.find(groups.findViewById(R.id.listview_pggroup), "13809400003的群") != null;
        }));
        bee.close();
    }
}
