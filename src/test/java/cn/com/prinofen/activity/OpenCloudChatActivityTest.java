package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import stubserver.Server;

/** The cloud chat records open with the SMS code that the screen asks for. */
@RunWith(RobolectricTestRunner.class)
public class OpenCloudChatActivityTest {

    @Test
    public void theRecordsOpenWithTheCodeThatWasSentAndNotWithAnother() throws Exception {
        final Server server = StandIn.server();
        assertNotNull(StandIn.mainScreen(StandIn.signIn("13804400002", "secret44")));
        final OpenCloudChatActivity open = Robolectric.buildActivity(OpenCloudChatActivity.class).setup().get();
        open.findViewById(R.id.mAgreeServiceAgreementOpenCloud).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        assertNotNull(StandIn.await(() -> open.findViewById(R.id.mInputCodeLayout).getVisibility() == View.VISIBLE
                ? server.account.smsCode("13804400002") : null));
        String code = server.account.smsCode("13804400002");

        ((EditText) open.findViewById(R.id.mCodeInput)).setText(code.equals("123456") ? "654321" : "123456");
        open.findViewById(R.id.mNext).performClick();
        String invalid = open.getString(R.string.sms_verify_invalid);
        assertEquals(invalid, StandIn.await(() -> invalid.equals(ShadowToast.getTextOfLatestToast()) ? invalid : null));

        ((EditText) open.findViewById(R.id.mCodeInput)).setText(code);
        open.findViewById(R.id.mNext).performClick();
        String opened = open.getString(R.string.open_cloud_chat_succeed);
        assertEquals(opened, StandIn.await(() -> opened.equals(ShadowToast.getTextOfLatestToast()) ? opened : null));
    }
}
