package cn.com.prinofen.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.com.prinofen.StandIn;
import cn.com.prinofen.store.ProviderUris;

/** The enterprise contacts of a member of one of the stand-in's enterprises list its departments. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseContactActivityTest {

    private static View find(View view, String text) {
        if (view instanceof ListView) {
            Shadows.shadowOf((ListView) view).populateItems();
        }
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inside = find(((ViewGroup) view).getChildAt(i), text);
                if (inside != null) {
                    return inside;
                }
            }
        }
        return null;
    }

    @Test
    public void theEnterpriseContactsListTheDepartments() throws Exception {
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700015", "secret12")));
        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(ProviderUris.enterpriseArchitectureUri, null, null, null, null);
                try {
                    return cursor != null && cursor.getCount() == 3 ? Boolean.TRUE : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));

        final Activity contacts = Robolectric.buildActivity(EnterpriseContactActivity.class, new Intent()
                .putExtra("dept_list", "0").putExtra("org_name", "Riverside Works").putExtra("ORGID", "7001"))
                .setup().get();
        assertNotNull(StandIn.await(new Callable<View>() {
            @Override
            public View call() {
                return find(contacts.getWindow().getDecorView(), "Head office");
            }
        }));
    }
}
