package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;

/** The enterprise mailbox binds with its password only. */
@RunWith(RobolectricTestRunner.class)
public class OrgEmailBindingActivityTest {

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneBinds() throws Exception {
        // 13900070001 is a member of the stand-in's sample enterprise; its mailbox's password is in enterprise.txt
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13900070001", "secret42")));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View row = settings.findViewById(R.id.orgEmailBind_setting);
        assertTrue(StandIn.await(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        OrgEmailBindingActivity binding = Robolectric.buildActivity(OrgEmailBindingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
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
}
