package cn.com.prinofen.smsmanager.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsOperationsTest {

    @Test
    public void deletingConversationsRemovesOnlyTheirThreads() {
        Application context = RuntimeEnvironment.getApplication();
        SmsOperations.deleteMessages(context, null, "12", 0);
        SmsOperations.deleteMessages(context, Arrays.asList("3", "4"), null, 1);
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(context.getContentResolver()).getDeleteStatements();
        assertEquals(2, deletes.size());
        assertEquals("thread_id IN (?)", deletes.get(0).getWhere());
        assertArrayEquals(new String[]{"12"}, deletes.get(0).getSelectionArgs());
        assertEquals("thread_id IN (?,?)", deletes.get(1).getWhere());
        assertArrayEquals(new String[]{"3", "4"}, deletes.get(1).getSelectionArgs());
    }

    @Test
    public void pinningAgainKeepsTheNotificationFlag() {
        Application context = RuntimeEnvironment.getApplication();
        SmsOperations.updateConversation(context, 7, 5000L, -1);
        ShadowContentResolver.UpdateStatement update = shadowOf(context.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(5000L, update.getContentValues().getAsLong("top_time").longValue());
        assertFalse(update.getContentValues().containsKey("ismove"));
        assertArrayEquals(new String[]{"7"}, update.getSelectionArgs());
    }
}
