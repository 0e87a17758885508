package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.expression.shop.FeixinEmShop;

/**
 * The expression shop lists the stand-in's two packages; each downloads from its detail page and
 * then lists in the expression manager, and in the editor of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EmDetailActivityTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    /** The row of the list that shows the text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StandIn.shows(row, text)) {
                return row;
            }
        }
        return null;
    }


    @Test
    public void thePackagesDownloadedFromTheShopListInTheManagerAndTheSettingsEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700018", "secret12")));

        DressIndexActivity dress = Robolectric.buildActivity(DressIndexActivity.class).setup().get();
        dress.findViewById(R.id.layout_more_express_store).performClick();
        Intent shop = shadowOf(dress).getNextStartedActivity();
        assertEquals(EmShopActivity.class.getName(), shop.getComponent().getClassName());
        final EmShopActivity tabs = Robolectric.buildActivity(EmShopActivity.class, shop).setup().get();
        // the first tab's list, in the shop's tab container, lists both packages; each downloads
        for (final String name : new String[] {"Weather", "Faces"}) {
            View pack = StandIn.await(new Callable<View>() {
                @Override
                public View call() {
                    ListView list = (ListView) tabs.findViewById(R.id.listview_expression_list);
                    return list == null ? null : row(list, name);
                }
            });
            pack.performClick();
            Intent detail = shadowOf(tabs).getNextStartedActivity();
            final String idname = ((cn.com.prinofen.bean.emshop.EmModel.EmExpression) detail.getSerializableExtra("expression")).getIdname();
            Activity page = Robolectric.buildActivity(EmDetailActivity.class, detail).setup().get();
            page.findViewById(R.id.em_detail_download_btn).performClick();
            assertTrue(StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return FeixinEmShop.getInstance().isInstalled(idname);
                }
            }));
        }

        final Activity manager = Robolectric.buildActivity(ReExpressionEditActivity.class).setup().get();
        assertNotNull(StandIn.await(() -> row((ListView) manager.findViewById(R.id.em_editlistView), "Weather")));
        assertNotNull(StandIn.await(() -> row((ListView) manager.findViewById(R.id.em_editlistView), "Faces")));
        final Activity editor = Robolectric.buildActivity(ExpressionEditActivity.class).setup().get();
        assertNotNull(StandIn.await(() -> row((ListView) editor.findViewById(R.id.em_editlistView), "Weather")));
    }
}
