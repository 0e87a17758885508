package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.AddContactCategoryActivity;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.activity.RecommendFriendsActivity;
import cn.com.prinofen.activity.SystemContactActivity;
import cn.com.prinofen.store.ProviderUris;

/** The phone's address book, uploaded after sign-in, tells which of its numbers are accounts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the address book's names are measured as drawn
public class AddressBookUploadTest {

    /** The phone's contacts: Bo, whose number is an account, and Cy Abernathy, whose number is none. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/contacts")) {
                rows.addRow(new Object[] {"Bo", 1});
                rows.addRow(new Object[] {"Cy Abernathy", 2});
            } else {
                rows.addRow(new Object[] {selection.endsWith(" 1") ? "138 0300 0012" : "13803000099"});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactWhoseNumberIsAnAccountIsMarkedWithItsUser() throws Exception {
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        final StandIn.Peer bo = new StandIn.Peer("13803000012", "secret12");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803000011", "secret12")));

        assertNotNull(StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(bo.account.userId).equals(column("13803000012", "user_id")) ? true : null;
            }
        }));
        assertEquals("1", column("13803000012", "sub_prinofen"));
        assertEquals("0", column("13803000099", "user_id"));

        // the add screen's address book entry, turned on, lists them; a row shows the whole name
        AddContactCategoryActivity add = Robolectric.buildActivity(AddContactCategoryActivity.class).setup().get();
        ((View) ReflectionHelpers.getField(add, "mViewSystemContact")).performClick();
        Activity book = Robolectric.buildActivity(SystemContactActivity.class,
                StandIn.started(add, SystemContactActivity.class)).setup().get();
        book.findViewById(R.id.btn_set_contact).performClick();
        TextView name = (TextView) StandIn.await(() -> StandIn.find(book.getWindow().getDecorView(), "Cy Abernathy"));
        Rect seen = new Rect();
        assertTrue(name.getGlobalVisibleRect(seen) && seen.width() >= name.getPaint().measureText("Cy Abernathy"));
        // centred in the row's height, and inset from the screen's left edge as the other contact rows
        View row = (View) name.getParent();
        assertTrue(Math.abs(name.getTop() + name.getBottom() - row.getHeight()) <= 1
                && seen.left + name.getTotalPaddingLeft() > 0);
        bo.close();
    }

    @Test
    public void anAccountInTheUploadedAddressBookIsRecommendedFromTheContactList() throws Exception {
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        StandIn.Peer bo = new StandIn.Peer("13803000012", "secret12");
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13803000013", "secret12")));
        final ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // the contact list's row counts the new recommendation
        assertEquals("1", StandIn.await(() -> {
            TextView count = (TextView) ReflectionHelpers.getField(contacts, "mTvRecommendFriendsCount");
            return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
        }));
        ((View) ReflectionHelpers.getField(contacts, "mHeaderViewRecommendFriends")).performClick();
        RecommendFriendsActivity recommended = Robolectric.buildActivity(RecommendFriendsActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        assertTrue(cn.com.prinofen.activity.PublicPlatformTest.lists(
                (AbsListView) recommended.findViewById(R.id.pinnedheaderlistview_recommend), "13803000012"));
        bo.close();
    }

    private static String column(String phone, String name) {
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ProviderUris.systemContactUri, null, "phone=?", new String[] {phone}, null);
        try {
            return row.moveToFirst() ? row.getString(row.getColumnIndex(name)) : "no row";
        } finally {
            row.close();
        }
    }
}
