package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenConfig;

/** The enterprise mailbox binds with its password only, and its new-mail notice switched off stays off. */
@RunWith(RobolectricTestRunner.class)
public class OrgEmailBindingActivityTest {

    /** The mailbox screen, opened from its row in the settings once the settings asked the server for it. */
    private static OrgEmailBindingActivity mailboxScreen() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.orgEmailBind_setting);
        assertTrue(StandIn.await(() -> row.getVisibility() == View.VISIBLE
                && PrinofenConfig.UserShareStore.getInt("EMAIL_NOTIFY_SWITCH", -1) >= 0));
        row.performClick();
        return Robolectric.buildActivity(OrgEmailBindingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneBinds() throws Exception {
        // 13900070001 is a member of the stand-in's sample enterprise; its mailbox's password is in enterprise.txt
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13900070001", "secret42")));
        OrgEmailBindingActivity binding = mailboxScreen();
        assertEquals("qian.hao@riverside.example", ((TextView) binding.findViewById(R.id.mEmailAccountTV)).getText().toString());

        EditText password = (EditText) binding.findViewById(R.id.mPasswordET);
        password.setText("workshop8");
        binding.findViewById(R.id.mBindingBtn).performClick();
        assertTrue(StandIn.await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, binding.findViewById(R.id.bindingView).getVisibility());

        password.setText("workshop7");
        binding.findViewById(R.id.mBindingBtn).performClick();
        assertTrue(StandIn.await(() -> binding.findViewById(R.id.unBindingView).getVisibility() == View.VISIBLE));
        assertEquals("qian.hao@riverside.example", ((TextView) binding.findViewById(R.id.mOrgEmailAccount)).getText().toString());
    }

    @Test
    public void theNewMailNoticeSwitchedOffStaysOff() throws Exception {
        // 13802700015 is offered a mailbox by the stand-in's sample enterprise (enterprise.txt)
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700015", "secret12")));
        OrgEmailBindingActivity binding = mailboxScreen();
        ((EditText) binding.findViewById(R.id.mPasswordET)).setText("riverside1");
        binding.findViewById(R.id.mBindingBtn).performClick();
        assertTrue(StandIn.await(() -> binding.findViewById(R.id.unBindingView).getVisibility() == View.VISIBLE));

        CompoundButton notice = (CompoundButton) binding.findViewById(R.id.switch_new_email_notify);
        assertTrue(notice.isChecked());
        notice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(StandIn.await(() -> !notice.isChecked()));

        // what the phone kept is forgotten: the settings ask the server again
        PrinofenConfig.UserShareStore.putInt("EMAIL_NOTIFY_SWITCH", -1);
        OrgEmailBindingActivity again = mailboxScreen();
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_new_email_notify)).isChecked());
    }
}
