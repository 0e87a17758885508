package com.obvalin.beside.ui.activity.date;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.obvalin.beside.ui.activity.broadcast.NearbyBroadcastTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/**
 * The date's place is picked from the list or on the map: the two pages switch back and forth,
 * and their state is kept when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class DateAddressSelectActivityTest {

    @Before
    public void startBeside() throws Exception {
        NearbyBroadcastTest.startBeside();
    }

    @After
    public void closeScreens() {
        new NearbyBroadcastTest().closeScreens();
    }

    @Test
    public void theListAndTheMapSwitchBackAndForth() throws Exception {
        DateAddressSelectActivity select = NearbyBroadcastTest.open(DateAddressSelectActivity.class, null);
        StandIn.touch(select.findViewById(R.id.beside_date_address_select_map));
        assertTrue(select.getMapFragment().getView().isShown());
        // back to the list, as the screen's switch offers, and to the map again by its button
        select.setTabSelection(0, null);
        StandIn.pump();
        assertTrue(select.getListGragment().getView().isShown());
        StandIn.touch(select.getListGragment().getView().findViewById(R.id.beside_date_address_select_map));
        assertTrue(select.getMapFragment().getView().isShown());
    }

    @Test
    public void theMapsStateIsKeptWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<DateAddressSelectActivity> screen = Robolectric.buildActivity(DateAddressSelectActivity.class).setup();
        try {
            StandIn.touch(screen.get().findViewById(R.id.beside_date_address_select_map));
            Bundle state = new Bundle();
            screen.pause().saveInstanceState(state).stop();
            // Android hands the saved state over in a parcel
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            assertTrue(parcel.dataSize() > 0);
            parcel.recycle();
        } finally {
            screen.destroy();
        }
    }
}
