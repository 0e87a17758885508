package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
public class AddFriendsFromContactActivityTest {

    @Test
    public void aSearchThatMatchesAgainAfterALetterIsDeletedShowsItsContacts() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        Account2.setUserId(7);
        ContentResolver resolver = app.getContentResolver();
        resolver.delete(ProviderUris.systemContactUri, null, null);
        // Ann is not a friend yet; Anna already is
        String[][] phoneBook = { { "Ann", "13900000001", "0" }, { "Anna", "13900000002", "1" } };
        for (String[] entry : phoneBook) {
            ContentValues row = new ContentValues();
            row.put("name", entry[0]);
            row.put("phone", entry[1]);
            row.put("isfriend", entry[2]);
            row.put("ismobile", 1);
            row.put("sort_key", entry[0]);
            resolver.insert(ProviderUris.systemContactUri, row);
        }
        AddFriendsFromContactActivity screen = Robolectric.buildActivity(AddFriendsFromContactActivity.class).setup().get();
        EditText search = (EditText) screen.findViewById(R.id.prinofen_searchphone_edit);
        ListView list = (ListView) screen.findViewById(R.id.add_from_contact_listview);
        search.setText("Anx");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_search_answer).getVisibility());
        search.setText("An");
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_search_answer).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }
}
