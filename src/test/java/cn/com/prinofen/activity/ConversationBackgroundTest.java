package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.PrinofenDatabaseHelper;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;
import stubserver.Server;

/** The stand-in's conversation backgrounds, listed from a contact's chat settings and set for that chat. */
@RunWith(RobolectricTestRunner.class)
public class ConversationBackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** A stand-in of this test's own, which it stops. */
    private Server own;

    @After
    public void stopOwnServer() throws Exception {
        own.stop();
        StandIn.server(); // the addresses name the shared stand-in again
    }

    @Test
    public void aListedBackgroundPickedFromTheChatSettingsShowsInTheChatAndStaysListedWithTheServerStopped() throws Exception {
        StandIn.server();
        own = new Server(0, 0);
        System.setProperty("nav.url", own.base() + "/nav/getsystemconfig.aspx");
        Account peer = own.accountOf("13803200012");
        Account me = own.accountOf("13803200011");
        me.buddies.put(peer.userId, "Bee");
        me.contactListVersion = 1;
        StandIn.service();
        ReflectionHelpers.setStaticField(PrinofenDatabaseHelper.class, "mInstance", null);
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        assertNotNull(StandIn.mainScreen(StandIn.enter("13803200011", "secret12")));
        assertNotNull(StandIn.column(ProviderUris.contactUri, "user_id", "user_id=" + peer.userId));

        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(peer.userId))
                .putExtra("CONVERSATION_TARGET_URI", peer.uri())).setup().get();
        ((ViewGroup) chat.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
        Activity settings = Robolectric.buildActivity(ContactInfoSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_background).performClick();
        final Intent open = shadowOf(settings).getNextStartedActivity();
        final Activity screen = Robolectric.buildActivity(ConversationBackgroundManagerActivity.class, open).setup().get();
        // the program's own default, then the stand-in's two
        List<View> thumbs = StandIn.await(new Callable<List<View>>() {
            @Override
            public List<View> call() {
                List<View> shown = thumbs(screen);
                return shown.size() == 3 ? shown : null;
            }
        });
        assertNotNull(thumbs);
        thumbs.get(1).performClick();
        final Intent back = StandIn.await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
            }
        });
        assertEquals(ConversationActivity.class.getName(), back.getComponent().getClassName());
        Drawable shown = Robolectric.buildActivity(ConversationActivity.class, back).setup().get()
                .findViewById(R.id.conversation_root).getBackground();
        // the stand-in's first background is a plain light blue
        assertEquals(0xffd6e9f8, ((BitmapDrawable) shown).getBitmap().getPixel(10, 10));

        own.stop();
        ShadowToast.reset();
        final Activity again = Robolectric.buildActivity(ConversationBackgroundManagerActivity.class, open).setup().get();
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null ? true : null;
            }
        }));
        assertEquals("获取会话背景失败", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(3, thumbs(again).size());
    }

    /** The thumbnails that the screen's grid shows, laid out. */
    private static List<View> thumbs(Activity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_conversation_backgrounds);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        List<View> found = new ArrayList<View>();
        collect(grid, found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.iv_conversation_bg) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
