package cn.com.prinofen.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;

import java.util.List;
import java.util.Locale;

/**
 * Picks the place to send in a conversation (the location item of the open-api pager, request
 * 103). It shows the device's last known position and its address; "send" returns ADDRESS,
 * LATITUDE and LONGITUDE to the caller. No map is drawn: the program holds no map engine.
 */
public class MapActivity extends BaseActivity {

    private Location mLocation;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity sets itself up (title bar, receivers) only in setContentView(int).
        setContentView(R.layout.openapi_share_message_location_alert);
        TextView addressView = (TextView) findViewById(R.id.address);
        Button sendButton = (Button) getLayoutInflater().inflate(R.layout.button_submit, null);
        sendButton.setText(R.string.app_msg_send);
        requestWindowTitle(true, sendButton);

        mLocation = getLastLocation();
        if (mLocation == null) {
            // With no position known there is nothing to send.
            addressView.setText(R.string.send_broadcast_content_location_failed);
            sendButton.setEnabled(false);
            return;
        }
        mAddress = getAddress(mLocation);
        addressView.setText(getString(R.string.tips_location, mAddress));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("ADDRESS", mAddress);
                data.putExtra("LATITUDE", (float) mLocation.getLatitude());
                data.putExtra("LONGITUDE", (float) mLocation.getLongitude());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** The newest last known fix of any provider, or null. */
    private Location getLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // Location permission not granted: this provider gives nothing.
            }
        }
        return best;
    }

    /** The first address line of the position, or "lat,lon" when none can be found. */
    private String getAddress(Location location) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // No geocoder service or network.
        }
        return location.getLatitude() + "," + location.getLongitude();
    }
}
