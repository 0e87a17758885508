package com.obvalin.beside.ui.activity.date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvalin.beside.model.AroundPersonData;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import stubserver.Account;

import static org.robolectric.Shadows.shadowOf;

/** The map of people nearby shows a person 70 m from the viewer until that person clears the position. */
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

    /** Whether a marker on the map stands for the person (people at one point share a marker). */
    private static boolean shows(BesideAroundPersonMapFragment map, Account person) {
        BaiduMap baiduMap = ReflectionHelpers.getField(map, "baiduMap");
        List<Overlay> overlays = ReflectionHelpers.getField(baiduMap, "overlays");
        Map<String, List<AroundPersonData>> clusters = ReflectionHelpers.getField(map, "mAllMapData");
        for (Overlay overlay : overlays) {
            List<AroundPersonData> people = overlay instanceof Marker ? clusters.get(((Marker) overlay).getTitle()) : null;
            for (AroundPersonData shown : people == null ? new ArrayList<AroundPersonData>() : people) {
                if (shown.userid == person.userId) {
                    return true;
                }
            }
        }
        return false;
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
}
