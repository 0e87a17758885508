package cn.com.prinofen.smsmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.SmsListActivity;
import cn.com.prinofen.smsmanager.model.SmsListBean;

/** The phone-SMS manager: a thread opened from the list answers its sender through the phone's SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsConversationActivityTest {

    @Test
    public void aReplyGoesToTheThreadsNumberAndTheBoxEmpties() {
        ShadowSmsManager.setDefaultSmsSubscriptionId(1); // a phone with a SIM that texts
        Robolectric.buildActivity(SmsListActivity.class).setup(); // the SMS box's list, whose rows open the thread
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SmsConversationActivity.class)
                .putExtra("from_conversationdata_extra", new SmsListBean(3, 0, "4", "10086", 1000L, true, "Your bill", false, 1))
                .putExtra("extra_from_dialog_content", false);
        SmsConversationActivity activity = Robolectric.buildActivity(SmsConversationActivity.class, open).setup().get();
        assertEquals("10086", ((TextView) activity.findViewById(R.id.sms_conversation_title_name)).getText().toString());

        EditText box = (EditText) activity.findViewById(R.id.sms_edit_sendmessage_single);
        activity.findViewById(R.id.sms_btn_send).performClick(); // an empty box sends nothing
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        box.setText("Thanks");
        activity.findViewById(R.id.sms_btn_send).performClick();
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("Thanks", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
        assertEquals("", box.getText().toString());
    }
}
