package com.obvalin.beside.ui.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;
import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.BesideActivity;
import stubserver.Account;

/**
 * What a person shows others of the beside page: beside's settings read the stranger, contacts
 * and footprint switches, and a closed contacts switch hides the contacts from others; the
 * footprints are the places that the person posted at.
 */
@RunWith(RobolectricTestRunner.class)
public class BesidePrivacyTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void theSettingsReadTheSwitchesAndAClosedContactsSwitchHidesTheContacts() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13804900022", "secret12");
        Account a = StandIn.server().accountOf("13804900021");
        a.buddies.put(b.account.userId, "B");
        b.account.buddies.put(a.userId, "A");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900021", "secret12")));
        BesideActivity discover = NearbyBroadcastTest.open(BesideActivity.class, null);
        discover.findViewById(R.id.beside_view_title_right_id).performClick();
        final PersonalPageActivity page = NearbyBroadcastTest.next(discover, PersonalPageActivity.class);
        assertTrue(StandIn.await(() -> page.findViewById(R.id.personal_page_layout).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.beside_view_title_right_item_id).performClick();
        BesideSetting setting = NearbyBroadcastTest.next(page, BesideSetting.class);
        final TextView stranger = (TextView) setting.findViewById(R.id.beside_setting_stranger_switcher);
        final TextView contacts = (TextView) setting.findViewById(R.id.beside_setting_public_relation_switcher);
        final TextView footprints = (TextView) setting.findViewById(R.id.beside_setting_foot_print_switcher);
        assertTrue(StandIn.await(() -> contacts.length() > 0 && footprints.length() > 0 && stranger.length() > 0));
        assertEquals(setting.getString(R.string.beside_setting_stranger_off), stranger.getText().toString());
        assertEquals(setting.getString(R.string.beside_personal_page_open), contacts.getText().toString());
        assertEquals(setting.getString(R.string.beside_personal_page_open), footprints.getText().toString());

        // A closes the contacts switch and saves
        setting.findViewById(R.id.beside_setting_public_relation).performClick();
        Intent started = StandIn.started(setting, OpenFootRelationActivity.class);
        Activity open = NearbyBroadcastTest.open(OpenFootRelationActivity.class, started);
        ((CheckBox) open.findViewById(R.id.switcher)).setChecked(false);
        open.findViewById(R.id.title_button).performClick();
        assertTrue(StandIn.await(() -> open.isFinishing()));
        shadowOf(setting).receiveResult(started, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        assertEquals(setting.getString(R.string.beside_personal_page_close), contacts.getText().toString());
        // the page's footprints, which the contacts switch doesn't touch, are still there
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_page_foot_print_layout).getVisibility());

        // B sees A's count of contacts, but no list behind it
        NearbyBroadcastTest.onDevice(b.account);
        final PersonalPageActivity seen = PersonalPageLikesTest.page(a);
        final TextView count = (TextView) seen.findViewById(R.id.contacts_tv);
        assertTrue(StandIn.await(() -> count.getText().toString().equals("1 contacts")));
        assertEquals(0, ((Spanned) count.getText()).getSpans(0, count.length(), ClickableSpan.class).length);
    }

    @Test
    public void theFootprintsAreThePlacesThatThePersonPostedAt() throws Exception {
        Account a = StandIn.server().accountOf("13804900023");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804900023", "secret12")));
        MainBroadcastActivity list = NearbyBroadcastTest.broadcasts();
        list.findViewById(R.id.beside_broadcast_quickbar_record_view_id).performClick();
        SendBroadcastActivity send = NearbyBroadcastTest.next(list, SendBroadcastActivity.class);
        // posted where the device is
        send.findViewById(R.id.sendbroadcast_img_content_layout_id).performClick();
        final String asking = send.getString(R.string.send_broadcast_content_location_requesting);
        final TextView where = (TextView) send.findViewById(R.id.sendbroadcast_maker_name_id);
        assertTrue(StandIn.await(() -> !where.getText().toString().equals(asking)));
        ((EditText) send.findViewById(R.id.sendbroadcast_edittext_content_id)).setText("Fog on the river");
        send.findViewById(R.id.button_send_broadcast_textview).performClick();
        assertTrue(StandIn.await(() -> "动态发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        final PersonalPageActivity page = PersonalPageLikesTest.page(a);
        final TextView count = (TextView) page.findViewById(R.id.footprint_count);
        assertTrue(StandIn.await(() -> "My footprints (1)".equals(count.getText().toString())));
        page.findViewById(R.id.personal_page_foot_print_layout).performClick();
        BesideFootPrintActivity footprints = NearbyBroadcastTest.next(page, BesideFootPrintActivity.class);
        final List<?> drawn = ReflectionHelpers.getField(
                ((MapView) footprints.findViewById(R.id.beside_baiduMapView)).getMap(), "overlays");
        assertTrue(StandIn.await(() -> drawn.size() == 1));
    }
}
