package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private static final String SEND = "cn.com.prinofen.logic.MessageLogic.ACTION_SEND_OFFLINE";

    private ConversationActivity open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "1001")
                .putExtra("CONVERSATION_TARGET_URI", "sip:1001@prinofen");
        return Robolectric.buildActivity(ConversationActivity.class, start).setup().get();
    }

    private Intent nextSend() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (SEND.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void typedTextGoesToTheTargetAndTheBoxEmpties() {
        ConversationActivity activity = open();
        EditText box = (EditText) activity.findViewById(R.id.conversation_edittext_content);
        box.setText("hello");
        activity.findViewById(R.id.conversation_button_send).performClick();

        Intent sent = nextSend();
        assertNotNull(sent);
        assertEquals("1001", sent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET"));
        assertEquals("hello", sent.getStringExtra("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_MSG_CONTENT"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void blankTextIsNotSent() {
        ConversationActivity activity = open();
        nextSend();
        ((EditText) activity.findViewById(R.id.conversation_edittext_content)).setText("   ");
        activity.findViewById(R.id.conversation_button_send).performClick();
        assertNull(nextSend());
    }

    @Test
    public void aMessageArrivingAfterTheChatWasLeftAndResumedCountsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class)
                        .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", "1001")).setup();
        chat.pause().resume().pause().resume();
        app.sendBroadcast(new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY")
                .putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", "1001")
                .putExtra("cn.com.prinofen.logic.MessageReceiverLogic.INSERT_MSG_COUNT", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(chat.get(), "newMsgCount"));
    }
}
