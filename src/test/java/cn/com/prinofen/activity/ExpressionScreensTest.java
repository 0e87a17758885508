package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.expression.shop.FeixinEmShop;

/** The expression shop, its editor and its manager, opened as a new user. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void aNewUsersShopInstallsTheBundledPackageAndOpensTheShopAndTheEditor() {
        Account2.setUserId(7);
        // a phone with a mounted card that has room for the bundled package
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DressIndexActivity dress = Robolectric.buildActivity(DressIndexActivity.class).setup().get();
        // the shop's "new" badge stands in its row, hidden while nothing is new
        View badge = dress.findViewById(R.id.tab_iv_more_prinofen_em);
        assertTrue(badge.getParent() == dress.findViewById(R.id.layout_more_express_store) && !badge.isShown());
        dress.findViewById(R.id.layout_more_express_store).performClick();
        assertEquals(0, FeixinEmShop.getInstance().getInitErrorCode());
        assertEquals(EmShopActivity.class.getName(), next());
        assertTrue(FeixinEmShop.getInstance().isInstalled("81386935789004"));
        assertEquals(4, FeixinEmShop.getInstance().getLocalEms("81386935789004").size());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        while (next() != null) {
            // what the settings opened on the way
        }
        settings.findViewById(R.id.expression_settinglogout).performClick();
        assertEquals(ExpressionEditActivity.class.getName(), next());
    }

    @Test
    public void theManagerShowsTheNormalTabInItsContent() {
        FragmentActivity manager = Robolectric.buildActivity(ReExpressionEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) manager.findViewById(R.id.expression_tab_content);
        assertNotNull(manager.getSupportFragmentManager().findFragmentById(R.id.expression_tab_content));
        assertTrue(content.getChildCount() > 0);
    }
}
