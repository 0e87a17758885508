package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactCheckerTest {

    @Test
    public void onlyTheSignedInUsersContactsCountForSharing() {
        Application context = RuntimeEnvironment.getApplication();
        context.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        ContentValues user = new ContentValues();
        user.put("_id", 7);
        context.getContentResolver().insert(ProviderUris.userUri, user);
        ContentValues values = new ContentValues();
        values.put("user_id", 42);
        values.put("mobile_no", "13800138000");
        context.getContentResolver().insert(ProviderUris.contactUri, values);

        assertTrue(ContactChecker.hasContact(context, 42));
        assertEquals("13800138000", ContactChecker.getMobileNumber(context, "42"));
        assertFalse(ContactChecker.hasContact(context, 43));
        assertNull(ContactChecker.getMobileNumber(context, "43"));

        // another user signed in on this phone has no such contact
        context.sendStickyBroadcast(new Intent(PrinofenProvider.ACTION_SET_USER_ID).putExtra(PrinofenProvider.EXTRA_USER_ID, 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ContactChecker.hasContact(context, 42));
    }
}
