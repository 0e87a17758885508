package cn.com.prinofen.smsmanager.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.smsmanager.contact.ContactCache;
import cn.com.prinofen.smsmanager.model.SmsListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmsConversationActivityTest {

    private static Intent thread(int threadId, String address) {
        return new Intent(RuntimeEnvironment.getApplication(), SmsConversationActivity.class)
                .putExtra(SmsConversationActivity.FROM_CONVERSATIONDATA_EXTRA,
                        new SmsListBean(threadId, 0, null, address, 1000L, true, "Hi", false, 1));
    }

    @Test
    public void aStoppedScreenReopenedForAnotherThreadKeepsThatThread() {
        // the SMS list screen loads the contact cache before it opens a conversation
        ContactCache.init(RuntimeEnvironment.getApplication());
        ActivityController<SmsConversationActivity> controller =
                Robolectric.buildActivity(SmsConversationActivity.class, thread(3, "10086")).setup();
        controller.pause().stop();
        controller.newIntent(thread(4, "13800138000")).restart().start().resume();
        TextView title = (TextView) controller.get().findViewById(R.id.sms_conversation_title_name);
        assertEquals("13800138000", title.getText().toString());
    }
}
