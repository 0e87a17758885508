package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseContactActivityTest {

    @Test
    public void theCompanysTopDepartmentsListInItsFirstPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        Account2.setUserId(7);
        ContentValues user = new ContentValues();
        user.put("_id", 7);
        app.getContentResolver().insert(ProviderUris.userUri, user);
        for (String name : new String[] { "Sales", "Support" }) {
            ContentValues dept = new ContentValues();
            dept.put("dept_id", name.toLowerCase());
            dept.put("dept_name", name);
            dept.put("parent_dept_id", "0");
            dept.put("enterprise_id", "9");
            dept.put("member_num", 3);
            app.getContentResolver().insert(ProviderUris.enterpriseArchitectureUri, dept);
        }
        // as SystemContactActivity opens a company of the user
        Intent company = new Intent(app, EnterpriseContactActivity.class)
                .putExtra("dept_list", "0").putExtra("org_name", "Example Co").putExtra("ORGID", "9");
        EnterpriseContactActivity screen = Robolectric.buildActivity(EnterpriseContactActivity.class, company).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment page = (ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.enterprise_fragment);
        assertEquals(2, page.getListView().getCount());
    }
}
