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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.App;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.protobuf.message.SVCMsgBody;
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

    private static SVCMsgBody message(Account from, Account to, String id, String text) {
        SVCMsgBody body = new SVCMsgBody();
        body.setUserid(from.userId);
        body.setPeerUri(to.uri());
        body.setMessageId(id);
        body.setContent(text);
        body.setContentType("text/plain");
        body.setSenddate("2026-12-14 09:30:00");
        return body;
    }

    @Test
    public void theChatRecordsComeBackFromTheCloudOnAFreshInstall() throws Exception {
        // the account's earlier install opened the cloud records, and a chat with B was kept
        StandIn.Peer earlier = new StandIn.Peer("13802700011", "secret12");
        StandIn.Peer b = new StandIn.Peer("13802700012", "secret12");
        SubscribeServiceReqArgs open = new SubscribeServiceReqArgs();
        open.setServiceId(OpenCloudChatRecordLogic.SERVICE_CLOUD_RECORD);
        assertEquals(200, ((SubscribeServiceResponse) earlier.request(open)).getStatusCode());
        StandIn.server().other.cloudRecord.keep(earlier.account, b.account,
                message(earlier.account, b.account, "h27-cloud-1", "lunch?"));
        StandIn.server().other.cloudRecord.keep(b.account, earlier.account,
                message(b.account, earlier.account, "h27-cloud-2", "sure, at one"));
        earlier.close();

        assertNotNull(StandIn.mainScreen(StandIn.signIn("13802700011", "secret12")));
        App.getInstance().startPrinofenService(new Intent(OpenCloudChatRecordLogic.ACTION_GET_ROAMING_MSG)
                .putExtra(OpenCloudChatRecordLogic.PEER_ID, b.account.userId)
                .putExtra(OpenCloudChatRecordLogic.MSG_TYPE, 1));
        assertEquals(Integer.valueOf(2), StandIn.await(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.cloudMessageUri,
                        null, "msg_id in ('h27-cloud-1', 'h27-cloud-2')", null, null);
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
