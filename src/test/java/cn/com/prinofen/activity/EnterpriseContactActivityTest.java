package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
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

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.model.EnterpriseContactBean;
import cn.com.prinofen.model.SelectContactBean;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseContactActivityTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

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
        // a department's row shows no member's portrait
        assertFalse(page.getListView().getChildAt(0).findViewById(R.id.member_avatar).isShown());
    }

    @Test
    public void aMemberOfAnEnterpriseOfTheStandInSeesItsDepartmentsAfterSignIn() throws Exception {
        // 13802700015 heads the stand-in's sample enterprise 7001 (stubserver/enterprise.txt)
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

        EnterpriseContactActivity screen = Robolectric.buildActivity(EnterpriseContactActivity.class, new Intent()
                .putExtra("dept_list", "0").putExtra("org_name", "Riverside Works").putExtra("ORGID", "7001"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.enterprise_fragment)).getListView();
        assertEquals(1, list.getCount());
        assertEquals("Head office", ((EnterpriseContactBean) list.getItemAtPosition(0)).getName());
        // the department list takes the room that the search box and the pickers' bar leave
        assertTrue(list.getHeight() > 0);

        // the SMS screen's company picker, then the company's members, each with its OK on the screen
        Activity companies = Robolectric.buildActivity(SelectEnterpriseContactIndexActivity.class, new Intent()
                .putExtra("ORGNAME", "Riverside Works").putExtra("ORGID", "7001").putExtra("FROM", 2)
                .putExtra("horizontal_checked_friends", new ArrayList<SelectContactBean>())).setup().get();
        assertTrue(DiscussionGroupTest.onScreen(companies.findViewById(R.id.btn_multiselect_submit)));
        ((ViewGroup) companies.findViewById(R.id.ll_select_enterprise)).getChildAt(0).performClick();
        Activity members = Robolectric.buildActivity(SelectEnterpriseContactActivity.class,
                StandIn.started(companies, SelectEnterpriseContactActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DiscussionGroupTest.onScreen(members.findViewById(R.id.btn_multiselect_submit)));
    }
}
