package com.obvalin.beside.prinofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.StandIn;
import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.Controller;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.fragment.FindNavigationFragment;
import com.obvalin.beside.utils.prinofen.Account;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BesideActivity;
import cn.com.prinofen.service.PrinofenService;

/**
 * The beside bridge: the beside screens learn the signed-in user, join groups and show the app's
 * notices through the app's side; the app hands the game center's count over through beside's side.
 */
@RunWith(RobolectricTestRunner.class)
public class BesideBridgeTest {

    private Application app;

    @Before
    public void bindTheAppSide() throws Exception {
        // Each test has its own application: beside starts afresh, as in a new process.
        set(BesideInitUtil.getBesideInitUtilInstance(), BesideInitUtil.class, "mInitialized", false);
        set(null, BesideEngine.class, "sInstance", null);
        set(NoticeManager.getNoticeManager(), NoticeManager.class, "mReceiver", null);
        app = RuntimeEnvironment.getApplication();
        // Robolectric hands a bound connection no binder unless it is told which service answers.
        IBinder binder = Robolectric.buildService(Prinofen2BesideProxyService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.prinofen.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Prinofen2BesideProxyService.class), binder);
        Account2.setUserId(4711);
        StandIn.bindSdk();
    }

    private static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @Test
    public void theDiscoverPageOpensForTheSignedInUser() {
        BesideActivity activity = Robolectric.buildActivity(BesideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FindNavigationFragment.class.getName()));
        assertEquals(4711, Account.getUserId());
    }

    @Test
    public void theDiscoverPageCountsTheNoticesTheHostHandsOver() {
        Robolectric.buildService(Prinofen2BesideService.class,
                new Intent().putExtra("extra_key", "extra_service_init_beside")).create().startCommand(0, 1);
        int before = NoticeManager.getNoticeManager().getNoticeCount();
        NoticeData reply = new NoticeData();
        reply.subtype = 2;
        BesideInitUtil.saveNofityToDB(app, reply);
        ShadowLooper.idleMainLooper();

        BesideActivity activity = Robolectric.buildActivity(BesideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView count = (TextView) activity.findViewById(R.id.id_find_related_me_mes_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }

    @Test
    public void theDiscoverPageIsToldTheGameCentersCount() throws Exception {
        set(PrinofenBesideChannel.getChannelInstance(), PrinofenBesideChannel.class, "mServiceProxy", null);
        set(null, Controller.class, "mController", null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Beside2PrinofenProxyService.class),
                Robolectric.buildService(Beside2PrinofenProxyService.class).create().get().onBind(null));
        Robolectric.buildService(Prinofen2BesideService.class,
                new Intent().putExtra("extra_key", "extra_service_init_beside")).create().startCommand(0, 1);
        PrinofenBesideChannel.getChannelInstance().initApplication(app);
        PrinofenBesideChannel.getChannelInstance().updateGameCenterUnreadNoticeCount(3);
        ShadowLooper.idleMainLooper();

        final int[] heard = {-1};
        Controller controller = Controller.getController(app);
        controller.init(app);
        controller.getGameNotice(new Controller.NoticeListener() {
            @Override
            public void getData(int count, NoticeData notice) {
                heard[0] = count;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(3, heard[0]);
    }

    @Test
    public void joiningAGroupGoesToTheAppsService() {
        Beside2PrinofenChannel.getInstance(app).joinGroup("sip:group@beside", "Hikers");
        ShadowLooper.idleMainLooper();
        Intent join = shadowOf(app).getNextStartedService();
        while (join != null && !"cn.com.prinofen.logic.PGroupLogic.ACTION_APPLY_JOIN_GROUP".equals(join.getAction())) {
            join = shadowOf(app).getNextStartedService();
        }
        assertEquals(PrinofenService.class.getName(), join.getComponent().getClassName());
        assertEquals("sip:group@beside", join.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI"));
    }
}
