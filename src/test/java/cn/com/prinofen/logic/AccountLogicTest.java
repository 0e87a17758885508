package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.LoginActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;

/**
 * Sign-in's first step: LoginActivity's ACTION_GET_NAV_INFO through the service, answered by a
 * navigation server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogicTest {

    private static final String NAV = "<config uid=\"123456\"><results error-code=\"200\"/>"
            + "<servers version=\"5\"><smartphone-adapter-v5>127.0.0.1:9999</smartphone-adapter-v5></servers>"
            + "<client version=\"2\"><highest>9.9.9</highest><install-uri>%1$s/prinofen.apk</install-uri></client>"
            + "<parameters version=\"1\"><get-sms-code-2-url>%1$s/mnav/GetSmsCode2.aspx</get-sms-code-2-url>"
            + "<act-url>%1$s/act</act-url></parameters></config>";

    private static HttpServer server;
    private static final List<String> requests = new ArrayList<String>();

    @BeforeClass
    public static void startNavigationServer() throws Exception {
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
        server.createContext("/act", exchange -> {
            byte[] acts = ("<config><vientiance version=\"3\"/><activities><activity><actId>a1</actId>"
                    + "<actName>Spring</actName></activity></activities></config>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, acts.length);
            exchange.getResponseBody().write(acts);
            exchange.close();
        });
        server.start();
    }

    @Before
    public void pointAtTheNavigationServer() {
        requests.clear();
        // the network names its type, as a device's does
        ReflectionHelpers.setField(((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "MOBILE");
        System.setProperty("nav.url", base() + "/nav/getsystemconfig.aspx");
    }

    private static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopNavigationServer() {
        server.stop(0);
        System.clearProperty("nav.url");
    }

    private static Intent askNavigation(PrinofenService service, String name) {
        service.handleAction(new Intent(AccountLogic.ACTION_GET_NAV_INFO).putExtra(AccountLogic.EXTRA_USER_NAME, name));
        return lastBroadcast(AccountLogic.ACTION_GET_NAV_INFO);
    }

    /** Waits for an answer that comes from the service's HTTP thread. */
    private static Intent awaitBroadcast(String action) throws InterruptedException {
        Intent answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(100);
            answer = lastBroadcast(action);
        }
        return answer;
    }

    private static Intent lastBroadcast(String action) {
        Intent answer = null;
        for (Intent intent : StandIn.broadcasts()) {
            if (action.equals(intent.getAction())) {
                answer = intent;
            }
        }
        return answer;
    }

    @Test
    public void theNavigationGivesTheUserIdAndTheSocketAddressAndIsAskedAgainWithItsVersions() {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        Intent answer = askNavigation(service, "13900139000"); // a number with nothing kept yet
        assertEquals(200, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
        assertEquals(123456, answer.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", -1));
        assertEquals("127.0.0.1:9999",
                ConfigReader.getAccountNavValue(service, "13900139000", "smartphone-adapter-v5", null));
        assertEquals("127.0.0.1:9999", service.getSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123456, Account2.getUserId());

        askNavigation(service, "13900139000");
        assertTrue(requests.get(0), requests.get(0).contains("<user mobile-no=\"13900139000\"/><servers version=\"-1\"/>"));
        assertTrue(requests.get(1), requests.get(1).contains("<servers version=\"5\"/>"));
    }

    @Test
    public void aNavigationServerThatIsNotReachedIsAnsweredWithMinus102() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("nav.url", "http://127.0.0.1:" + closed.getLocalPort() + "/nav/getsystemconfig.aspx");
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        Intent answer = askNavigation(service, "13800138000");
        assertEquals(-102, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
        assertEquals(-1, answer.getIntExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_USERID", 0));
    }

    @Test
    public void theRegistrationsSmsCodeIsAskedAtTheAddressThatTheNavigationNames() throws Exception {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        askNavigation(service, "13800138000");
        service.handleAction(new Intent(RegisterLogic.ACTION_REGISTER_GETSMSCODE)
                .putExtra(RegisterLogic.EXTRA_MOBILE_NUMBER, "13800138000"));
        Intent answer = awaitBroadcast(RegisterLogic.ACTION_REGISTER_GETSMSCODE);
        assertEquals(200, answer.getIntExtra(BaseLogic.EXTRA_STATUE_CODE, -1));
    }

    @Test
    public void theVersionCheckAnswersWithTheNewestClientThatTheServerNames() {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        service.handleAction(new Intent(AccountLogic.ACTION_CHECK_VERSION_UPDATE));
        Intent answer = lastBroadcast(AccountLogic.ACTION_CHECK_VERSION_UPDATE);
        assertEquals("9.9.9", answer.getStringExtra(AccountLogic.EXTRA_VERSION_INFO));
        assertEquals(base() + "/prinofen.apk", answer.getStringExtra("cn.com.prinofen.Account.EXTRA_VERSION_INSTALL_URL"));
    }

    @Test
    public void theActivitiesAtTheAddressThatTheNavigationNamesFillTheActTable() throws Exception {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        askNavigation(service, "13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        ContentValues user = new ContentValues(); // the signed-in user's row, as UserLogic keeps it
        user.put("_id", 123456);
        service.getContentResolver().insert(ProviderUris.userUri, user);
        service.handleAction(new Intent(ActLogic.ACTION_GETACT));
        assertEquals(200, awaitBroadcast(ActLogic.ACTION_GETACT).getIntExtra(ActLogic.EXTRA_ACT_RESPONSE_CODE, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Cursor acts = service.getContentResolver().query(ProviderUris.actUri, new String[] {"actName"}, null, null, null);
        assertEquals(1, acts.getCount());
        acts.moveToFirst();
        assertEquals("Spring", acts.getString(0));
        acts.close();
    }

    @Test
    public void aRequestWithoutANetworkIsAnsweredWithMinus101() throws Exception {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        askNavigation(service, "13800138000");
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        service.handleAction(new Intent(ActLogic.ACTION_GETACT));
        assertEquals(-101, awaitBroadcast(ActLogic.ACTION_GETACT).getIntExtra(ActLogic.EXTRA_ACT_RESPONSE_CODE, 0));
    }

    @Test
    public void signingInGoesOnFromTheNavigationToTheLoginWithTheUserId() {
        PrinofenService service = Robolectric.buildService(PrinofenService.class).create().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent sent;
        Intent loginAction = null;
        for (int round = 0; round < 2; round++) {
            while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (AccountLogic.ACTION_GET_NAV_INFO.equals(sent.getAction())) {
                    service.handleAction(sent);
                } else if (AccountLogic.ACTION_LOGIN.equals(sent.getAction())) {
                    loginAction = sent;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(123456, loginAction.getIntExtra(AccountLogic.EXTRA_USERID, -1));
        assertEquals("13800138000", loginAction.getStringExtra(AccountLogic.EXTRA_USER_NAME));
    }
}
