package cn.com.prinofen.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.android.entity.SmsEntity;

@RunWith(RobolectricTestRunner.class)
public class PrinofenSMSActivityTest {

    @Test
    public void aNewSmsShowsOnItsOwnPage() {
        SmsEntity sms = new SmsEntity();
        sms.setAddress("13900000001");
        sms.setBody("see you at six");
        sms.setTime(System.currentTimeMillis());
        // as PrinofenSMSService shows a new SMS
        Intent show = new Intent(RuntimeEnvironment.getApplication(), PrinofenSMSActivity.class)
                .putExtra(PrinofenSMSActivity.BUNDLE_SMS_ENTITY, sms);
        PrinofenSMSActivity screen = Robolectric.buildActivity(PrinofenSMSActivity.class, show).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = (ViewGroup) screen.findViewById(R.id.message_p);
        assertTrue(pages.getMeasuredHeight() > 0);
        ViewGroup page = (ViewGroup) pages.getChildAt(0);
        assertEquals("see you at six", ((TextView) page.getChildAt(0)).getText().toString());
    }
}
