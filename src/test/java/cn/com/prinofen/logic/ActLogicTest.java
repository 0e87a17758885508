package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.MoreActivity;
import cn.com.prinofen.activity.MoreAmsNewActivity;
import cn.com.prinofen.view.PullToRefreshListView;
import cn.com.prinofen.store.ProviderUris;

/** The activities that the navigation's act-url names are kept after sign-in and listed on the activities screen. */
@RunWith(RobolectricTestRunner.class)
public class ActLogicTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    @Test
    public void theStandInsActivitiesAreKeptAfterSignInAndListedOnTheActivitiesScreen() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700020", "secret12")));
        assertEquals("Winter photo contest", StandIn.await(new Callable<String>() {
            @Override
            public String call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(ProviderUris.actUri, new String[] {"actName"}, null, null, null);
                try {
                    return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_more_ams).performClick();
        MoreAmsNewActivity acts = Robolectric.buildActivity(MoreAmsNewActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) acts.findViewById(R.id.ams_new_listview)).getListView();
        // the row that the screen lays out carries the activity's name
        assertEquals("Winter photo contest", StandIn.await(new Callable<Object>() {
            @Override
            public Object call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View row = list.getChildAt(0);
                return list.isShown() && row != null && row.getHeight() > 0 ? row.getTag(R.id.ams_start_time) : null;
            }
        }));
    }

    @Test
    public void theActivitiesScreenCanBeReturnedToAfterItsListChanged() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700021", "secret12")));
        StandIn.column(ProviderUris.actUri, "actId", "actId='act-101'");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_more_ams).performClick();
        MoreAmsNewActivity acts = Robolectric.buildActivity(MoreAmsNewActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // the activity's name changes while the screen is open, and the lists are read again
        ContentValues values = new ContentValues();
        values.put("actName", "Winter photo contest, extended");
        RuntimeEnvironment.getApplication().getContentResolver().update(ProviderUris.actUri, values, "actId='act-101'", null);
        shadowOf(Looper.getMainLooper()).idle();
        // coming back to the screen, Android requeries every cursor that it manages: a closed one throws
        for (Cursor managed : shadowOf(acts).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }
    }
}
