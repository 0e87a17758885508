package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.text.SmsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmsDesktopDialogActivityTest {

    @Test
    public void showsTheArrivedSmsAndTellsTheServiceWhenItGoes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDesktopDialogActivity.class)
                .putExtra("smsDesktopDialogContent", "10086\nYour bill\n0\n");
        ActivityController<SmsDesktopDialogActivity> controller =
                Robolectric.buildActivity(SmsDesktopDialogActivity.class, intent).setup();
        SmsDesktopDialogActivity activity = controller.get();
        assertEquals("10086", ((TextView) activity.findViewById(R.id.sms_desktop_dialog_sender)).getText().toString());
        assertEquals("Your bill", ((TextView) activity.findViewById(R.id.sms_desktop_dialog_body)).getText().toString());

        // a second SMS while the dialog is up replaces what it shows
        controller.newIntent(new Intent().putExtra("smsDesktopDialogContent", "10010\nHello\n0\n"));
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.sms_desktop_dialog_body)).getText().toString());

        activity.findViewById(R.id.sms_desktop_dialog_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop();
        boolean told = false;
        for (Intent sent : StandIn.broadcasts()) {
            told |= "desktop_dialog_missing".equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void anSmsWithLineBreaksShowsItsWholeBodyAndItsTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDesktopDialogActivity.class)
                .putExtra("smsDesktopDialogContent", "10086\nYour bill\nis due\n0\n");
        SmsDesktopDialogActivity activity = Robolectric.buildActivity(SmsDesktopDialogActivity.class, intent).setup().get();
        assertEquals("Your bill\nis due", ((TextView) activity.findViewById(R.id.sms_desktop_dialog_body)).getText().toString());
        assertEquals(SmsUtils.formatTimeMillisMinutes("0"),
                ((TextView) activity.findViewById(R.id.sms_desktop_dialog_time)).getText().toString());
    }
}
