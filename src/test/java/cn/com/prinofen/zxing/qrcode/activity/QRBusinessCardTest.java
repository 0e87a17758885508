package cn.com.prinofen.zxing.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** The QR business card that the stand-in draws for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class QRBusinessCardTest {

    @Test
    public void theOwnCardShowsThePictureThatTheServerDrew() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803000001", "secret12")));
        String userId = String.valueOf(StandIn.server().findMobile("13803000001").userId);

        final Activity card = Robolectric.buildActivity(QRBusinessCardActivity.class, new Intent()
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_ID", userId)
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_NAME", "Ann")
                .putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_URITYPE", 0)).setup().get();
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.<Boolean>getField(card, "isLoadSucceeseed") ? true : null;
            }
        }));
        // the code is large enough to scan, with the centre icon over its middle
        View code = card.findViewById(R.id.qr_img);
        View icon = card.findViewById(R.id.out_user_icon_center);
        assertTrue(code.getWidth() >= 200 * card.getResources().getDisplayMetrics().density
                && code.getLeft() + code.getRight() == icon.getLeft() + icon.getRight()
                && code.getTop() + code.getBottom() == icon.getTop() + icon.getBottom());
        Cursor kept = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.qrCodeUri,
                null, "qr_code_id=?", new String[] {userId}, null);
        assertTrue(kept.moveToFirst());
        assertTrue(kept.getString(kept.getColumnIndex("qr_code_url")).startsWith(StandIn.server().base() + "/qrcode/"));
        kept.close();

        // its menu sends, saves and scans, in that order, and its scan item opens the scanner
        card.findViewById(R.id.id_more_mark).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_middle);
        assertEquals("Send to a buddy", String.valueOf(menu.getItemAtPosition(0)));
        for (int i = 0; i < menu.getCount(); i++) {
            if ("Scan a QR code".equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        assertEquals(CaptureActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
