package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;

/**
 * The start path under the program's own App: splash, guide, sign-in and the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static Activity splash() {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void theSplashGoesOnToTheGuideOnceAndThenToSignIn() {
        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuidesButtonLeadsToSignIn() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guid_goto_login);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick(); // only the last page shows it
            }
        }
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aDragLeftOnTheGuidesLastPageOpensSignInOnce() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        for (int x = 280; x >= 240; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 - x, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void signingInAsksForTheNavigationOfTheTypedNumber() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent sent;
        String asked = null;
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if ("cn.com.prinofen.logic.AccountLogic.ACTION_GET_NAV_INFO".equals(sent.getAction())) {
                asked = sent.getStringExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USER_NAME");
            }
        }
        assertEquals("13800138000", asked);
    }

    @Test
    public void theMainScreenOpensTheTabThatTheIntentNames() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("viewId", "ContactListActivity");
        TabHost tabs = Robolectric.buildActivity(MainActivity.class, start).setup().get().getTabHost();
        // conversations, contacts, more: the contacts tab is the second
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("ContactListActivity", tabs.getCurrentTabTag());
    }

    @Test
    public void aContactOpenedFromTheSystemWhileSignedOutWaitsForTheSignIn() {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("content://com.android.contacts/data/1"));
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // it stays to take the sign-in's result and then open the contact
        assertTrue(!launch.isFinishing());
    }

    @Test
    public void uncheckingTheAgreementTurnsTheSignInButtonsOff() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        CheckBox agreement = (CheckBox) login.findViewById(R.id.cb_login_protocol);
        agreement.setChecked(true);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        agreement.setChecked(false);
        assertTrue(!login.findViewById(R.id.btn_login).isEnabled());
        assertTrue(!login.findViewById(R.id.sms_register).isEnabled());
    }
}
