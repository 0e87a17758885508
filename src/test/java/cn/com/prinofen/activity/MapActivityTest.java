package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void theKnownPlaceIsSentBackToTheConversation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(1000L);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // the send button sits on the right of the title bar
        ((LinearLayout) map.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();

        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(39.9f, result.getFloatExtra("LATITUDE", 0f), 0.001f);
        assertEquals(116.4f, result.getFloatExtra("LONGITUDE", 0f), 0.001f);
    }
}
