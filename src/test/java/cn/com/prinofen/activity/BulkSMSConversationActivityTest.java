package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.view.PrinofenOpenApiViewPager;

@RunWith(RobolectricTestRunner.class)
public class BulkSMSConversationActivityTest {

    @Test
    public void aForwardedSmsOpensInTheSmsBoxWithItsAbilitiesPager() {
        // SmsDetailsActivity.forward hands the text on
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), BulkSMSConversationActivity.class)
                .putExtra(BulkSMSConversationActivity.SEND_CONTENT, "see you at six");
        BulkSMSConversationActivity screen = Robolectric.buildActivity(BulkSMSConversationActivity.class, forward)
                .setup().get();
        EditText box = (EditText) screen.findViewById(R.id.conversation_sms_edittext);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("see you at six", box.getText().toString());
        assertNotNull(((PrinofenOpenApiViewPager) screen.findViewById(R.id.viewpager_openapi)).getAdapter());
    }
}
