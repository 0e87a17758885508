package cn.com.prinofen.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinofenProviderTest {

    private void setUser(int userId) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, userId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsBelongToTheUserLoggedInWhenTheyAreWritten() {
        setUser(7);
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("share_key", "K");
        values.put("share_value", "1");
        values.put("share_type", 0);
        Uri row = resolver.insert(ProviderUris.shareInfoUri, values);

        Cursor byId = resolver.query(row, new String[]{"share_value", "ower_id"}, null, null, null);
        assertTrue(byId.moveToFirst());
        assertEquals("1", byId.getString(0));
        assertEquals(7, byId.getInt(1));
        byId.close();

        setUser(8);
        Cursor other = resolver.query(ProviderUris.shareInfoUri, null, "share_key=?", new String[]{"K"}, null);
        assertEquals(0, other.getCount());
        other.close();
        values.put("share_value", "2");
        assertEquals(0, resolver.update(ProviderUris.shareInfoUri, values, "share_key=?", new String[]{"K"}));
    }

    /** The login screen clears the global settings after a failed login, before anyone signed in. */
    @Test
    public void clearingTheGlobalSettingsRemovesTheirRows() {
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        PrinofenConfig.GlobalShareStore.putString("K", "1");
        PrinofenConfig.GlobalShareStore.clearAll();
        assertEquals("none", PrinofenConfig.GlobalShareStore.getString("K", "none"));
    }

    /** An old database whose copy fails part way stays on disk, so its rows are not lost. */
    @Test
    public void aFailedMigrationKeepsTheOldDatabase() {
        File old = RuntimeEnvironment.getApplication().getDatabasePath("prinofen.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(old, null);
        oldDb.setVersion(20);
        oldDb.execSQL("create table share_info (_id integer primary key, share_key text, share_value text)");
        oldDb.execSQL("insert into share_info (share_key, share_value) values ('K', '1')");
        oldDb.close();

        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);

        assertTrue(old.exists());
    }
}
