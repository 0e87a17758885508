package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.App;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.AddressBookUploadTest;
import cn.com.prinofen.logic.HomeNetWorkLogic;
import cn.com.prinofen.logic.HomeVNetLogic;
import cn.com.prinofen.store.ProviderUris;

/** Home networks opened, members added and the members listed, against the stand-in. */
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
        // a number that is no account
        App.getInstance().startPrinofenService(new Intent(HomeNetWorkLogic.ACTION_INVITE_HOMENETWORK_MEMBER)
                .putExtra(HomeNetWorkLogic.EXTRA_HOMENETWORK_DEST_MOBILE_OR_SID, "13802700098"));
        App.getInstance().startPrinofenService(new Intent(HomeNetWorkLogic.ACTION_BN_GET_LIST));
        assertEquals(Integer.valueOf(3), StandIn.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                        .query(ProviderUris.homenetworkMemberUri, null, null, null, null);
                try {
                    return cursor != null && cursor.getCount() == 3 ? 3 : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));

        final Activity list = Robolectric.buildActivity(HomeNetworkListActivity.class).setup().get();
        for (final String member : new String[] {"13802700014", "13802700098"}) {
            assertNotNull(StandIn.await(new Callable<View>() {
                @Override
                public View call() {
                    shadowOf((ListView) ReflectionHelpers.getField(list, "numberList")).populateItems();
                    ArrayList<View> found = new ArrayList<View>();
                    list.getWindow().getDecorView().findViewsWithText(found, member, View.FIND_VIEWS_WITH_TEXT);
                    return found.isEmpty() ? null : found.get(0);
                }
            }));
        }
        b.close();
    }

    @Test
    public void theMoreTabsEntryOpensTheFamilyNetworkOfTheNumbersProvinceWithAMemberWithoutAnAccount() throws Exception {
        // 1380270… numbers belong to a province that offers the family network (stubserver/attribution.txt)
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700021", "secret12")));
        App.getInstance().startPrinofenService(new Intent(HomeVNetLogic.ACTION_V_OPEN_HOMENET)
                .putExtra(HomeVNetLogic.EXTRA_TARGET_VNET_ID, 301));
        final String vnet = StandIn.await(() -> StandIn.sent(HomeVNetLogic.ACTION_V_OPEN_HOMENET))
                .getStringExtra(HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID);
        App.getInstance().startPrinofenService(new Intent(HomeVNetLogic.ACTION_V_ADD_MEMBER)
                .putExtra(HomeVNetLogic.EXTRA_TARGET_VNET_ID, vnet).putExtra(HomeVNetLogic.EXTRA_MOBILE_OR_SID, 13802700097L));
        StandIn.pump();

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_more_person_home_net).performClick();
        Intent opened = StandIn.await(() -> {
            Intent next = shadowOf(more).getNextStartedActivity();
            return next != null && GuangDongHomeVNetActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertNotNull(opened);
        Activity family = Robolectric.buildActivity(GuangDongHomeVNetActivity.class, opened).setup().get();
        AbsListView members = (AbsListView) family.findViewById(R.id.listview_show_homenetword_number);
        assertTrue(StandIn.await(() -> PublicPlatformTest.lists(members, "13802700097")));
    }

    @Test
    public void theOwnerAddsFromThePickerAMemberWithAnAccountAndOneWithoutAndBothList() throws Exception {
        // the phone's contacts: Bo (13803000012), an account, and Cy (13803000099), none; both of the owner's province
        Robolectric.buildContentProvider(AddressBookUploadTest.PhoneContacts.class).create(ContactsContract.AUTHORITY);
        new StandIn.Peer("13803000012", "secret12").close();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700031", "secret12")));
        // the program uploads them, and the answer gives each number its carrier and region
        assertTrue(StandIn.await(() -> {
            Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.systemContactUri,
                    null, "carrier=? and region LIKE ?", new String[] {"CMCC", "CN.gd%"}, null);
            try {
                return rows.getCount() == 2;
            } finally {
                rows.close();
            }
        }));
        App.getInstance().startPrinofenService(new Intent(HomeVNetLogic.ACTION_V_OPEN_HOMENET)
                .putExtra(HomeVNetLogic.EXTRA_TARGET_VNET_ID, 301));
        assertNotNull(StandIn.await(() -> StandIn.sent(HomeVNetLogic.ACTION_V_OPEN_HOMENET)));

        // the family network's add, the address book's tab, each number's add, confirmed
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.layout_more_person_home_net).performClick();
        Intent opened = StandIn.await(() -> {
            Intent next = shadowOf(more).getNextStartedActivity();
            return next != null && GuangDongHomeVNetActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        Activity family = Robolectric.buildActivity(GuangDongHomeVNetActivity.class, opened).setup().get();
        family.findViewById(R.id.btn_add_homenetwork_menuber).performClick();
        Intent pick = shadowOf(family).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(HomeVNetSelectActivity.class, pick).setup().get();
        picker.findViewById(R.id.contact_all_btn).performClick();
        ListView book = (ListView) picker.findViewById(R.id.pinnedheaderlistview_contact);
        for (int i = 0; i < 2; i++) {
            ListAdapter rows = book.getAdapter();
            rows.getView(i + book.getHeaderViewsCount(), null, book).findViewById(R.id.bt_homenet_add).performClick();
            ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
            final int added = i + 1;
            assertTrue(StandIn.await(() -> StandIn.broadcasts().stream().filter(b -> HomeVNetLogic.ACTION_V_ADD_MEMBER.equals(b.getAction())
                    && b.getIntExtra(HomeVNetLogic.RES_HOMENETWORK_CODE, 0) == 200).count() == added));
        }

        // back on the family network, both are listed
        shadowOf(family).receiveResult(pick, Activity.RESULT_OK, null);
        AbsListView members = (AbsListView) family.findViewById(R.id.listview_show_homenetword_number);
        assertTrue(StandIn.await(() -> PublicPlatformTest.lists(members, "13803000012") && PublicPlatformTest.lists(members, "13803000099")));
    }

    @Test
    public void aMemberWhoDissolvesFromTheEmptyScreenAndIsRefusedMayTryAgain() throws Exception {
        // 13802700022 is master of no network, so the stand-in refuses the discard (403)
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700022", "secret12")));
        ShanXiHomeVnetActivity screen = Robolectric.buildActivity(ShanXiHomeVnetActivity.class,
                new Intent().putExtra(HomeVNetLogic.RES_EXTRA_TARGET_VNET_ID, "1")).setup().get();
        View dissolve = screen.findViewById(R.id.btn_unreg_homenetwork);
        StandIn.touch(dissolve);
        ((AlertDialogF) ShadowDialog.getLatestDialog()).getmButtonRight().performClick();
        assertTrue(StandIn.await(() -> dissolve.isEnabled()));
    }
}
