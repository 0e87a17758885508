package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.Cursor;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.App;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.CloudMsgActivity;
import cn.com.prinofen.protobuf.message.ACKSendMsg;
import cn.com.prinofen.protobuf.message.SVCSendMsg;
import cn.com.prinofen.protobuf.user.SubscribeServiceReqArgs;
import cn.com.prinofen.protobuf.user.SubscribeServiceResponse;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;

/** Chat records kept in the cloud come back to a fresh install of the program. */
@RunWith(RobolectricTestRunner.class)
public class OpenCloudChatRecordLogicTest {

    /** Each case signs in from a fresh install: no account is left signed in before or after it. */
    @Before
    @After
    public void signedOut() {
        App.getInstance().startPrinofenService(new Intent(AccountLogic.ACTION_LOGOUT));
        StandIn.pump();
    }

    private static SVCSendMsg message(Account to, String id, String text) {
        SVCSendMsg message = new SVCSendMsg();
        message.setPeeruri(to.uri());
        message.setMessageId(id);
        message.setContent(text);
        message.setContentType("text/plain");
        return message;
    }

    @Test
    public void theChatRecordsComeBackFromTheCloudOnAFreshInstall() throws Exception {
        // the account's earlier install opened the cloud records, and a chat with B was kept
        StandIn.Peer earlier = new StandIn.Peer("13802700011", "secret12");
        final StandIn.Peer b = new StandIn.Peer("13802700012", "secret12");
        SubscribeServiceReqArgs open = new SubscribeServiceReqArgs();
        open.setServiceId(OpenCloudChatRecordLogic.SERVICE_CLOUD_RECORD);
        assertEquals(200, ((SubscribeServiceResponse) earlier.request(open)).getStatusCode());
        assertEquals(200, ((ACKSendMsg) earlier.request(message(b.account, "h27-cloud-1", "lunch?"))).getStatusCode());
        assertEquals(200, ((ACKSendMsg) b.request(message(earlier.account, "h27-cloud-2", "sure, at one"))).getStatusCode());
        earlier.close();

        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700011", "secret12")));
        // the contact's settings open the chat records in the cloud, which fetch them: both sides, in the chat with B
        Robolectric.buildActivity(CloudMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(), CloudMsgActivity.class)
                .putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", String.valueOf(b.account.userId))
                .putExtra("cloud_conversation", true)).setup();
        assertEquals(Integer.valueOf(2), StandIn.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.cloudMessageUri,
                        null, "msg_id in ('h27-cloud-1', 'h27-cloud-2') and target=?", new String[] {String.valueOf(b.account.userId)}, null);
                try {
                    return cursor != null && cursor.getCount() == 2 ? 2 : null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }));
        b.close();
    }
}
