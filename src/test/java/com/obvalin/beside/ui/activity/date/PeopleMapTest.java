package com.obvalin.beside.ui.activity.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvalin.beside.model.AroundPersonData;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import stubserver.Account;

import static org.robolectric.Shadows.shadowOf;

/**
 * The map of people nearby shows a person 70 m from the viewer until that person clears the position;
 * a tap on a person's marker opens the person's page, one on the marker of people close together the
 * grid of them, and one on the empty map hides that grid. A turned screen shows the list of people
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleMapTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    /** People nearby, switched to the map, once the map has asked for the people in its box. */
    private static BesideAroundPersonMapFragment map() {
        BesideAroundPersonActivity people = NearbyBroadcastTest.open(BesideAroundPersonActivity.class, null);
        people.findViewById(R.id.beside_searchperson_turn_type_btn).performClick();
        // the map finds where the device is, then asks when its move has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return people.mMapFragment;
    }

    /** The marker on the map that stands for the person (people close together share one), or null. */
    private static Marker markerOf(BesideAroundPersonMapFragment map, Account person) {
        BaiduMap baiduMap = ReflectionHelpers.getField(map, "baiduMap");
        List<Overlay> overlays = ReflectionHelpers.getField(baiduMap, "overlays");
        Map<String, List<AroundPersonData>> clusters = ReflectionHelpers.getField(map, "mAllMapData");
        for (Overlay overlay : overlays) {
            List<AroundPersonData> people = overlay instanceof Marker ? clusters.get(((Marker) overlay).getTitle()) : null;
            for (AroundPersonData shown : people == null ? new ArrayList<AroundPersonData>() : people) {
                if (shown.userid == person.userId) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    private static boolean shows(BesideAroundPersonMapFragment map, Account person) {
        return markerOf(map, person) != null;
    }

    /** A finger's tap on the map at the point of its view. */
    private static void tap(BesideAroundPersonMapFragment map, Point at) {
        NearbyBroadcastTest.tap((MapView) map.getView().findViewById(R.id.beside_searchperson_baiduMapView), at);
    }

    /** A tap on the marker that stands for the person, at its point on the screen. */
    private static void tapMarkerOf(BesideAroundPersonMapFragment map, Account person) throws Exception {
        Marker marker = StandIn.await(() -> markerOf(map, person));
        assertNotNull(marker);
        tap(map, ((BaiduMap) ReflectionHelpers.getField(map, "baiduMap")).getProjection().toScreenLocation(marker.getPosition()));
    }

    /** Opens the map on the person's device at the latitude, which tells the stand-in where the person is. */
    private static void lookAround(Account person, double latitude) throws Exception {
        NearbyBroadcastTest.onDevice(person);
        NearbyBroadcastTest.at(116.397, latitude);
        map();
        Map<Integer, double[]> positions = ReflectionHelpers.getField(StandIn.server().beside, "positions");
        assertTrue(StandIn.await(() -> positions.containsKey(person.userId)));
    }

    @Test
    public void theMapShowsAPersonNearbyUntilThePersonClearsThePosition() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050032", "secret12");
        StandIn.Peer c = new StandIn.Peer("13805050033", "secret12");
        final Account a = StandIn.server().accountOf("13805050031");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050031", "secret12")));
        // C looks at the people nearby where A stands, B 70 m north of them
        lookAround(b.account, 39.909 + 70 / 111320.0);
        lookAround(c.account, 39.909);

        NearbyBroadcastTest.onDevice(a);
        final BesideAroundPersonMapFragment seen = map();
        assertTrue(StandIn.await(() -> shows(seen, b.account) && shows(seen, c.account)));

        // B clears his position from the map's menu
        NearbyBroadcastTest.onDevice(b.account);
        final BesideAroundPersonMapFragment own = map();
        own.getView().findViewById(R.id.beside_view_title_right_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.beside_activity_person_share).performClick();
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> own.getActivity().isFinishing()));

        NearbyBroadcastTest.onDevice(a);
        final BesideAroundPersonMapFragment after = map();
        assertTrue(StandIn.await(() -> shows(after, c.account)));
        assertFalse(shows(after, b.account));
    }

    @Test
    public void aTurnedScreenShowsOnlyTheListOfPeople() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050601", "secret12")));
        ActivityController<BesideAroundPersonActivity> people = Robolectric.buildActivity(BesideAroundPersonActivity.class).setup();
        try {
            people.recreate();
            ViewGroup pages = (ViewGroup) people.get().findViewById(R.id.layout_around_person_border_id);
            int shown = 0;
            for (int i = 0; i < pages.getChildCount(); i++) {
                shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(1, shown);
        } finally {
            people.pause().stop().destroy();
        }
    }

    @Test
    public void aTapOnTheMarkerOfAPersonAloneOpensThePersonsPage() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050612", "secret12");
        final Account a = StandIn.server().accountOf("13805050611");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050611", "secret12")));
        // at a place of their own, B looks around where A then looks
        lookAround(b.account, 40.3);

        NearbyBroadcastTest.onDevice(a);
        BesideAroundPersonMapFragment seen = map();
        tapMarkerOf(seen, b.account);
        final PersonalPageActivity page = NearbyBroadcastTest.next(seen.getActivity(), PersonalPageActivity.class);
        assertEquals(b.account.userId, page.getIntent().getLongExtra(PersonalPageActivity.EXTRA_USERID, -1));
        final String name = b.account.nickname;
        assertNotNull(StandIn.await(() -> NearbyBroadcastTest.text(page.getWindow().getDecorView(), name)));
    }

    @Test
    public void aTapOnTheMarkerOfTwoPeopleListsBothUntilATapOnTheEmptyMap() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13805050622", "secret12");
        StandIn.Peer c = new StandIn.Peer("13805050623", "secret12");
        final Account a = StandIn.server().accountOf("13805050621");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13805050621", "secret12")));
        // at a place of their own, B 70 m north of C, and A where C is
        lookAround(b.account, 40.5 + 70 / 111320.0);
        lookAround(c.account, 40.5);

        NearbyBroadcastTest.onDevice(a);
        BesideAroundPersonMapFragment seen = map();
        tapMarkerOf(seen, b.account);
        GridView grid = (GridView) seen.getView().findViewById(R.id.beside_searchperson_gridview_id);
        assertTrue(grid.isShown());
        Set<Long> listed = new HashSet<Long>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add(grid.getAdapter().getItemId(i));
        }
        assertEquals(new HashSet<Long>(Arrays.asList((long) b.account.userId, (long) c.account.userId)), listed);

        // the map's top left corner holds no marker
        tap(seen, new Point(5, 5));
        assertFalse(grid.isShown());
    }
}
