package com.obvalin.beside.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * The broadcast's menu, made with a theme of its own, shows and hands a touched row's id on.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonBroadcastSettingDialogTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void aMenuMadeWithAThemeShowsAndHandsOnTheTouchedRow() {
        Activity screen = NearbyBroadcastTest.open(Activity.class, null);
        final List<Integer> touched = new ArrayList<Integer>();
        PersonBroadcastSettingDialog menu = new PersonBroadcastSettingDialog(screen, R.style.beside_share_dynamic_dialog_style);
        menu.setMenuItemOnClickListener(new PersonBroadcastSettingDialog.MenuItemOnClickListener() {
            @Override
            public void menuItemOnClick(int menuId) {
                touched.add(menuId);
            }
        });
        menu.show();
        StandIn.touch(menu.findViewById(R.id.broadcast_detail_popmenu_report_id));
        assertEquals(1, touched.size());
        assertEquals(R.id.broadcast_detail_popmenu_report_id, (int) touched.get(0));
    }
}
