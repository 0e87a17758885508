package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.beside.ui.activity.BesideCityActivity;
import com.obvalin.beside.ui.activity.BesideProvinceActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.BesideActivity;

/** Beside's settings, opened from the user's own beside page, name each of their entries. */
@RunWith(RobolectricTestRunner.class)
public class BesideSettingTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void theSettingsNameTheirEntries() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804040001", "secret12")));
        BesideActivity discover = NearbyBroadcastTest.open(BesideActivity.class, null);
        // the title's picture buttons say what they open: Discover's the own page, the own page's its settings
        assertTrue(StandIn.shows(discover.findViewById(R.id.beside_view_title_right_id), "My page"));
        discover.findViewById(R.id.beside_view_title_right_id).performClick();
        final PersonalPageActivity page = NearbyBroadcastTest.next(discover, PersonalPageActivity.class);
        // the settings open once the page has the user's own profile
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.personal_page_layout).getVisibility() == View.VISIBLE;
            }
        }));
        assertTrue(StandIn.shows(page.findViewById(R.id.beside_view_title_right_id), "Settings"));
        page.findViewById(R.id.beside_view_title_right_item_id).performClick();
        BesideSetting setting = NearbyBroadcastTest.next(page, BesideSetting.class);
        View screen = setting.getWindow().getDecorView();
        for (int entry : new int[] {R.string.beside_setting_stranger_title, R.string.beside_block_title,
                R.string.beside_shield_title, R.string.beside_watched_title, R.string.beside_setting_footprint,
                R.string.beside_setting_upload_contact, R.string.beside_setting_public_relation_title,
                R.string.beside_setting_foot_print_title}) {
            TextView name = NearbyBroadcastTest.text(screen, setting.getString(entry));
            assertNotNull(setting.getString(entry), name);
            assertTrue(name.isShown());
        }
    }

    @Test
    public void theStrangerCardsAddressIsPickedAsProvinceThenCity() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804040002", "secret12")));
        BesideSetting setting = NearbyBroadcastTest.open(BesideSetting.class, null);
        StandIn.touch(setting.findViewById(R.id.beside_setting_stranger));
        StrangerCardSettingActivity card = NearbyBroadcastTest.open(StrangerCardSettingActivity.class,
                StandIn.started(setting, StrangerCardSettingActivity.class));
        StandIn.touch(card.findViewById(R.id.stranger_switcher));
        StandIn.touch(card.findViewById(R.id.address_id));
        Intent toProvince = StandIn.started(card, BesideProvinceActivity.class);
        BesideProvinceActivity province = NearbyBroadcastTest.open(BesideProvinceActivity.class, toProvince);
        // the first row of each list, as a finger picks it
        StandIn.touch(StandIn.find(province.getWindow().getDecorView(), "北京"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toCity = StandIn.started(province, BesideCityActivity.class);
        BesideCityActivity city = NearbyBroadcastTest.open(BesideCityActivity.class, toCity);
        StandIn.touch(StandIn.find(city.getWindow().getDecorView(), "东城区"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(province).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        shadowOf(card).receiveResult(toProvince, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        assertEquals("北京-东城区", ((TextView) card.findViewById(R.id.stranger_city)).getText().toString());
    }

    /** Picks the sex at the position in the stranger card's sex dialog. */
    private static void pickSex(StrangerCardSettingActivity card, int which) {
        card.findViewById(R.id.sex_layout).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
    }

    @Test
    public void theStrangerCardAsksBeforeBackDropsANameEditedThoughTheShownSexIsPickedAgain() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804040003", "secret12")));
        StrangerCardSettingActivity card = NearbyBroadcastTest.open(StrangerCardSettingActivity.class, null);
        pickSex(card, 1);
        card.findViewById(R.id.name_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.beside_dialog_comment_input_id)).setText("Rover");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();
        assertEquals("Rover", ((TextView) card.findViewById(R.id.stranger_name)).getText().toString());
        pickSex(card, 1);
        card.onBackPressed();
        assertFalse(card.isFinishing());
    }
}
