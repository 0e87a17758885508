package cn.com.prinofen.smsmanager.contact;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.prinofen.smsmanager.utils.SmsOperations;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsManagerCacheTest {

    @Test
    public void threadSettingsWrittenByTheListAreReadBackByTheCache() {
        Application context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PrinofenProvider.class, ProviderUris.AUTHORITY);
        SmsOperations.moveConversation(context, 5, 1234L, 1);
        SmsOperations.moveConversation(context, -1, 99L, 0);

        SmsManagerCache.init(context);
        assertEquals(1234L, SmsManagerCache.getTopTime("5"));
        assertEquals(1, SmsManagerCache.getMoveFlag("5"));
        assertEquals(99L, SmsManagerCache.getTopTime("-1"));
        // a thread without settings is neither pinned nor folded
        assertEquals(0L, SmsManagerCache.getTopTime("6"));

        SmsOperations.deleteConversation(context, 5);
        SmsManagerCache.fillCache();
        assertEquals(0, SmsManagerCache.getMoveFlag("5"));
    }
}
