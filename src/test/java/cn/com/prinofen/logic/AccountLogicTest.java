package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.service.PrinofenService;

/**
 * Sign-in's first step: LoginActivity's ACTION_GET_NAV_INFO through the service, answered by a
 * navigation server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogicTest {

    private static final String NAV = "<config uid=\"123456\"><results error-code=\"200\"/>"
            + "<servers version=\"5\"><smartphone-adapter-v5>127.0.0.1:9999</smartphone-adapter-v5></servers>"
            + "<parameters version=\"1\"><get-sms-code-2-url>%s/mnav/GetSmsCode2.aspx</get-sms-code-2-url></parameters></config>";

    private HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    @Before
    public void startNavigationServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/nav/getsystemconfig.aspx", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            requests.add(body.toString("UTF-8"));
            byte[] answer = String.format(NAV, base()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.createContext("/mnav/GetSmsCode2.aspx", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        // the network names its type, as a device's does
        ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        System.setProperty("nav.url", base() + "/nav/getsystemconfig.aspx");
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopNavigationServer() {
        server.stop(0);
        System.clearProperty("nav.url");
    }

    private static Intent askNavigation(PrinofenService service) {
        service.handleAction(new Intent(AccountLogic.ACTION_GET_NAV_INFO)
                .putExtra(AccountLogic.EXTRA_USER_NAME, "13800138000"));
        return lastBroadcast(AccountLogic.ACTION_GET_NAV_INFO);
    }

    private static Intent lastBroadcast(String action) {
        Intent answer = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                answer = intent;
            }
        }
        return answer;
    }

    @Test
    public void theNavigationGivesTheUserIdAndTheSocketAddressAndIsAskedAgainWithItsVersions() {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        Intent answer = askNavigation(service);
        assertEquals(200, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
        assertEquals(123456, answer.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1));
        assertEquals("127.0.0.1:9999",
                ConfigReader.getAccountNavValue(service, "13800138000", "smartphone-adapter-v5", null));
        assertEquals("127.0.0.1:9999", service.getSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123456, Account2.getUserId());

        askNavigation(service);
        assertTrue(requests.get(0), requests.get(0).contains("<user mobile-no=\"13800138000\"/><servers version=\"-1\"/>"));
        assertTrue(requests.get(1), requests.get(1).contains("<servers version=\"5\"/>"));
    }

    @Test
    public void aNavigationServerThatIsNotReachedIsAnsweredWithMinus102() {
        server.stop(0);
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        Intent answer = askNavigation(service);
        assertEquals(-102, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
        assertEquals(-1, answer.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", 0));
    }

    @Test
    public void theRegistrationsSmsCodeIsAskedAtTheAddressThatTheNavigationNames() throws Exception {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        askNavigation(service);
        service.handleAction(new Intent(RegisterLogic.ACTION_REGISTER_GETSMSCODE)
                .putExtra(RegisterLogic.EXTRA_MOBILE_NUMBER, "13800138000"));
        Intent answer = null;
        for (int i = 0; i < 100 && answer == null; i++) { // answered from the service's HTTP thread
            Thread.sleep(100);
            answer = lastBroadcast(RegisterLogic.ACTION_REGISTER_GETSMSCODE);
        }
        assertEquals(200, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
    }
}
