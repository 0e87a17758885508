package cn.com.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.prinofen.activity.GuideActivity;
import cn.com.prinofen.activity.LaunchActivity;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.view.ResizeLayout;

/**
 * The start path's screens inflate their layouts with every view that their onCreate looks up
 * (an onCreate that misses one throws), of the type that it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void splashSitsInTheBaseFrameWithItsTitleBarHidden() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        LinearLayout base = (LinearLayout) splash.findViewById(R.id.linearlayout_base);
        // BaseActivity.setContentView inflates the screen's own layout into linearlayout_base.
        assertEquals(1, base.getChildCount());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_widget_title_bar).getVisibility());
    }

    @Test
    public void loginScreenHoldsItsFields() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ResizeLayout out = (ResizeLayout) login.findViewById(R.id.layout_out);
        ScrollView scroll = (ScrollView) login.findViewById(R.id.login);
        assertSame(out, scroll.getParent());
        assertTrue(login.findViewById(R.id.username) instanceof AutoCompleteTextView);
        assertTrue(login.findViewById(R.id.password) instanceof EditText);
        assertTrue(login.findViewById(R.id.cb_login_protocol) instanceof CheckBox);
        assertTrue(login.findViewById(R.id.btn_login) instanceof Button);
        // The account and password live inside the scrolled form, so the keyboard can push it up.
        assertTrue(isInside(login.findViewById(R.id.password), login.findViewById(R.id.layout_main)));
    }

    @Test
    public void guideShowsTheSignInButtonOnlyOnTheLastPage() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        int pages = pager.getAdapter().getCount();
        assertEquals(4, pages);
        pager.setCurrentItem(pages - 1, false);
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            assertTrue(page.findViewById(R.id.image_iv) instanceof ImageView);
            if (page.findViewById(R.id.guid_goto_login).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        // Pages two to four are attached now; only the last one offers the way to sign in.
        assertTrue(pager.getChildCount() > 1);
        assertEquals(1, shown);
    }

    private static boolean isInside(View view, View ancestor) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }
}
