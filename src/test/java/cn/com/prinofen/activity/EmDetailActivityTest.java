package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.bean.emshop.EmModel;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.logic.EmojiLogic;
import cn.com.prinofen.util.EmotionStoreDao;

/** The expression shop lists the stand-in's packages, and one downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class EmDetailActivityTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    @Test
    public void theShopListsTheStandInsPackagesAndOneDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700018", "secret12")));

        // the shop's first tab, as EmFragment asks for it
        final EmModel[] listed = new EmModel[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listed[0] = (EmModel) intent.getSerializableExtra(EmojiLogic.EXTRA_EMMODEL);
            }
        }, new IntentFilter(EmojiLogic.ACTION_GET_EXPRESSION_LIST));
        App.getInstance().startPrinofenService(new Intent(EmojiLogic.ACTION_GET_EXPRESSION_LIST)
                .putExtra(EmojiLogic.EXTRA_TABID, "1"));
        EmModel list = StandIn.await(new Callable<EmModel>() {
            @Override
            public EmModel call() {
                return listed[0];
            }
        });
        assertEquals(200, list.getCode());
        final EmModel.EmExpression weather = list.getExpressions().get(0);
        assertEquals("Weather", weather.getTitle());

        final Activity detail = Robolectric.buildActivity(EmDetailActivity.class,
                new Intent().putExtra("expression", weather)).setup().get();
        EmotionStoreDao.initShop(RuntimeEnvironment.getApplication(), detail);
        detail.findViewById(R.id.em_detail_download_btn).performClick();
        assertTrue(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeixinEmShop.getInstance().isInstalled(weather.getIdname());
            }
        }));
    }
}
