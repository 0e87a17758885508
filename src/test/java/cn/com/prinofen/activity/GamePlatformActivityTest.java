package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import com.obvalin.beside.prinofen.Beside2PrinofenProxyService;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.utils.prinofen.UISwitch;

/** The game centre, opened from the program's own entry, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformActivityTest {

    /** The game centre tells beside its unread count through beside's bound proxy service. */
    @Before
    public void bindBeside() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(PrinofenBesideChannel.getChannelInstance(), "mServiceProxy", null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Beside2PrinofenProxyService.class),
                Robolectric.buildService(Beside2PrinofenProxyService.class).create().get().onBind(null));
    }

    /** Signs in and opens the game centre as the beside screens' game entry does. */
    private static GamePlatformActivity gameCentre(String mobile) throws Exception {
        Activity login = StandIn.signIn(mobile, "secret12");
        assertNotNull(StandIn.mainScreen(login));
        new UISwitch().showGameCenter(login);
        Activity jump = next(login, FromBesideActivity.class);
        return (GamePlatformActivity) next(jump, GamePlatformActivity.class);
    }

    /** The screen that the activity started last, built as Android would start it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent() != null ? started.getComponent().getClassName()
                : expected.getName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** The texts of the list's rows (headers and rows of nested lists included), as its adapter shows them. */
    private static List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            texts.addAll(texts((AdapterView<?>) view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        T value = StandIn.await(condition);
        assertNotNull(value);
        return value;
    }

    @Test
    public void theGameCentreListsTheGamesWithTheirBanner() throws Exception {
        final GamePlatformActivity centre = gameCentre("13802400001");
        final ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list).contains("Star Racer") && texts(list).contains("Garden Puzzle");
            }
        });
        View header = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, header.findViewById(R.id.banner_frame_main).getVisibility());
        assertEquals(2, ((ViewPager) header.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
    }
}
