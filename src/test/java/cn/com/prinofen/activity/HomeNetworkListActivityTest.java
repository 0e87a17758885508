package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.App;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.HomeNetWorkLogic;
import cn.com.prinofen.store.ProviderUris;

/** A home network opened, a member added and the members listed, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeNetworkListActivityTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    @Test
    public void anAddedMemberIsListed() throws Exception {
        StandIn.Peer b = new StandIn.Peer("13802700014", "secret12");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700013", "secret12")));

        App.getInstance().startPrinofenService(new Intent(HomeNetWorkLogic.ACTION_HN_OPEN_HOMENET)
                .putExtra(HomeNetWorkLogic.EXTRA_HOMENETWORK_MOBILE_ME, "13802700013"));
        App.getInstance().startPrinofenService(new Intent(HomeNetWorkLogic.ACTION_INVITE_HOMENETWORK_MEMBER)
                .putExtra(HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID, "13802700014"));
        App.getInstance().startPrinofenService(new Intent(HomeNetWorkLogic.ACTION_BN_GET_LIST));
        assertEquals(Integer.valueOf(2), StandIn.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(ProviderUris.homenetworkMemberUri, null, null, null, null);
                try {
                    return cursor != null && cursor.getCount() == 2 ? 2 : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));

        final Activity list = Robolectric.buildActivity(HomeNetworkListActivity.class).setup().get();
        assertNotNull(StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                shadowOf((ListView) ReflectionHelpers.getField(list, "numberList")).populateItems();
                ArrayList<View> found = new ArrayList<View>();
                list.getWindow().getDecorView().findViewsWithText(found, "13802700014", View.FIND_VIEWS_WITH_TEXT);
                return found.isEmpty() ? null : found.get(0);
            }
        }));
        b.close();
    }
}
