package cn.com.prinofen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.obvalin.beside.prinofen.Beside2PrinofenProxyService;
import com.obvalin.beside.prinofen.Prinofen2BesideProxyService;
import com.obvalin.sdk.service.CoreService;
import com.obvalin.serialization.protobuf.ProtoEntity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.protobuf.ClientInfoMap;
import cn.com.prinofen.protobuf.PBObject;
import cn.com.prinofen.protobuf.ProtocolInferface;
import cn.com.prinofen.protobuf.account.Reg2V502ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V502RspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.ProviderUris;
import stubserver.Account;
import stubserver.Server;

/**
 * Test helper: the server stand-in, started once inside the test JVM on free ports with the
 * client's addresses pointed at it, and the program's PrinofenService, to which the intents that
 * the program starts are delivered as Android would deliver them.
 */
public final class StandIn {

    private static Server server;
    private static PrinofenService service;
    private static Application serviceApp;
    /** The SDK's service that bindSdk made last. */
    public static ServiceController<CoreService> sdk;

    private StandIn() {
    }

    public static synchronized Server server() throws Exception {
        if (server == null) {
            server = new Server(0, 0);
        }
        System.setProperty("nav.url", server.base() + "/nav/getsystemconfig.aspx");
        System.setProperty("uni.base.url", server.base() + "/uni/");
        System.setProperty("beside.base.url", server.base() + "/mbeside/");
        System.setProperty("game.base.url", server.base() + "/game/");
        System.setProperty("caiyun.token.url", server.base() + "/tellin/");
        System.setProperty("bop.mspc.url", Server.HOST + ":" + server.sdkPort());
        System.setProperty("bop.ncftp.url", server.base() + "/ncftp/");
        return server;
    }

    /** Beside's two bridge proxies answer binds with their own binders, as Android binds them (Robolectric binds none by itself). */
    public static void bindBeside() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.prinofen.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Prinofen2BesideProxyService.class),
                Robolectric.buildService(Prinofen2BesideProxyService.class).create().get().onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Beside2PrinofenProxyService.class),
                Robolectric.buildService(Beside2PrinofenProxyService.class).create().get().onBind(null));
    }

    /**
     * The SDK's service of this test's application, made and bound as Android binds it once beside's
     * start has started it (Robolectric binds none by itself); beside's start binds it.
     */
    public static ServiceController<CoreService> bindSdk() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        ComponentName name = new ComponentName(app, CoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.sdk.core").setComponent(name), name, core.get().onBind(null));
        sdk = core;
        return core;
    }

    /** The program's service of this test's application, made on first use. */
    public static PrinofenService service() {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null || serviceApp != app) {
            // the network names its type, as a device's does
            ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo(), "mTypeName", "MOBILE");
            service = Robolectric.buildService(PrinofenService.class).create().get();
            serviceApp = app;
        }
        return service;
    }

    /** Hands the service the intents that the program started, and runs the main looper. */
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        PrinofenService target = service();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null
                    || PrinofenService.class.getName().equals(started.getComponent().getClassName())) {
                target.onStartCommand(started, 0, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcasts sent so far, copied under the list's lock: the program's own threads add to it. */
    public static List<Intent> broadcasts() {
        return Arrays.asList(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0]));
    }

    /** The first broadcast sent so far with the action, or null. */
    public static Intent sent(String action) {
        for (Intent each : broadcasts()) {
            if (action.equals(each.getAction())) {
                return each;
            }
        }
        return null;
    }

    /** Pumps until the condition holds, for at most twenty seconds; returns its last value. */
    public static <T> T await(Callable<T> condition) throws Exception {
        T value = null;
        for (int i = 0; i < 400; i++) {
            pump();
            value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return value;
    }

    /**
     * Signs in from the program's sign-in screen as a user does, and returns the screen; its next
     * started activity is the main screen once the stand-in accepted the number and password.
     */
    public static Activity signIn(String mobile, String password) throws Exception {
        server();
        // sticky broadcasts come from the program's threads too, while a screen registering its
        // receiver reads them: Robolectric keeps them in a map that isn't made for that
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation());
        Map<String, Intent> sticky = ReflectionHelpers.getField(instrumentation, "stickyIntents");
        if (!(sticky instanceof java.util.concurrent.ConcurrentHashMap)) {
            ReflectionHelpers.setField(instrumentation, "stickyIntents", new java.util.concurrent.ConcurrentHashMap<String, Intent>(sticky));
        }
        // a fresh install's database: the helper is the process's, so an earlier test's would stay
        ReflectionHelpers.setStaticField(cn.com.prinofen.store.PrinofenDatabaseHelper.class, "mInstance", null);
        Robolectric.setupContentProvider(cn.com.prinofen.store.PrinofenProvider.class, cn.com.prinofen.store.ProviderUris.AUTHORITY);
        return enter(mobile, password);
    }

    /** Types the number and password into the sign-in screen and presses its button. */
    public static Activity enter(String mobile, String password) {
        // the login status is static: an earlier sign-in in this JVM would send the screen straight on
        cn.com.prinofen.logic.AccountLogic.changeLoginStatus(cn.com.prinofen.logic.AccountLogic.STATUS_OFFLINE);
        final Activity login = Robolectric.buildActivity(cn.com.prinofen.activity.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Waits for a row of the program's store that matches (the where's ? taking the args), and gives its column (of the last such row). */
    public static String column(final Uri uri, final String column, final String where, final String... args) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() {
                Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column}, where, args.length == 0 ? null : args, null);
                try {
                    return c != null && c.moveToLast() ? c.getString(0) : null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
    }

    /** Whether a text view under the view shows exactly the text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first text view under the view that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lays the view out as the default screen, 320x470, shows it. */
    public static void onDefaultScreen(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /**
     * A finger's down and up at the middle of the view's part on the default screen, through its
     * window's root, the view scrolled into sight first; then pumps.
     */
    public static void touch(View view) {
        onDefaultScreen(view.getRootView());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        pump();
    }

    /**
     * A finger's down at the middle of the view's part on the default screen, four moves sideways
     * by dx in all and up there, through its window's root; then pumps.
     */
    public static void drag(View view, int dx) {
        onDefaultScreen(view.getRootView());
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4f, y, 0));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        pump();
    }

    /** Uploads the bytes to the stand-in's file address in one block, as a client does; gives the address that it answers. */
    public static String upload(String md5, byte[] data) throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL(server().base() + "/multiple-ncfp-upload?id="
                + md5 + "&filesize=" + data.length + "&range=0-" + data.length).openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        upload.getOutputStream().write(data);
        String uploaded = new String(bytes(upload.getInputStream()), "UTF-8");
        return uploaded.substring(uploaded.indexOf("url=\"") + 5, uploaded.lastIndexOf('"'));
    }

    /** The view as the screen draws it (NATIVE graphics). */
    public static Bitmap drawn(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /** Whether the picture is more than one plain colour, as a placeholder with a word on its fill is. */
    public static boolean carriesAWord(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return Arrays.stream(pixels).distinct().count() > 1;
    }

    /** The next screen of the class that the context started, passing over the others, or null. */
    public static Intent started(ContextWrapper from, Class<?> screen) {
        ShadowContextWrapper shadow = Shadow.extract(from);
        Intent next;
        while ((next = shadow.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** All of a stream, which is closed. */
    public static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The main screen that a successful sign-in opened, or null. */
    public static Intent mainScreen(final Activity login) throws Exception {
        Intent main = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(login).peekNextStartedActivity();
                // and once the program is signed in: the started screens are the whole application's,
                // so an earlier sign-in's main screen may stand there before this one is done
                return next != null && next.getComponent() != null
                        && next.getComponent().getClassName().endsWith(".MainActivity")
                        && AccountLogic.accountIsOnLine() ? next : null;
            }
        });
        // and once the answer to the sign-in's profile request, which comes on the socket's thread after that, has
        // stored the own number and row, and Account2 has read its uri and number from that row: screens and the
        // service read them as they open or send
        if (main != null) {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.userUri,
                            new String[] {"uri", "mobile_no"}, "_id=? AND mobile_no IS NOT NULL",
                            new String[] {String.valueOf(Account2.getUserId())}, null);
                    try {
                        return c != null && c.moveToFirst() && TextUtils.equals(c.getString(0), Account2.getUri())
                                && TextUtils.equals(c.getString(1), Account2.getMobileNo());
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                }
            });
        }
        return main;
    }

    /**
     * A second signed-in account beside the program: its own socket to the stand-in, framed with
     * the program's ProtocolInferface and message classes, as the program's socket layer does.
     */
    public static final class Peer {
        public final Account account;
        private final Socket socket;
        private final OutputStream out;
        private final PBObject header = new PBObject(PBObject.FROM_CLIENT, true, "ANDROID", "5.0.0");
        private final Map<Integer, ProtoEntity> replies = new HashMap<Integer, ProtoEntity>();
        private final List<PBObject> pushes = new ArrayList<PBObject>();

        /** Signs the number in (the first sign-in makes the account); fails unless it is answered 200. */
        public Peer(String mobile, String password) throws Exception {
            Server server = server();
            socket = new Socket(Server.HOST, server.socketPort());
            out = socket.getOutputStream();
            header.setOption(new byte[4]);
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "peer " + mobile);
            reader.setDaemon(true);
            reader.start();
            Reg2V502ReqArgs signIn = new Reg2V502ReqArgs();
            signIn.setMobile(Long.parseLong(mobile));
            signIn.setResponse(password);
            Reg2V502RspArgs answer = request(signIn);
            if (answer == null || answer.getStatusCode() != 200) {
                throw new IllegalStateException("peer sign-in refused: " + (answer == null ? null : answer.getStatusCode()));
            }
            account = server.findMobile(mobile);
        }

        private void read() {
            try {
                InputStream in = socket.getInputStream();
                ProtocolInferface.ProtocolEntity entity;
                while ((entity = ProtocolInferface.parserProtocolEntity(in)) != null) {
                    PBObject packet = ProtocolInferface.parserBody(entity);
                    synchronized (this) {
                        if (packet != null && entity.format == 0x80) { // a reply
                            replies.put(entity.seq, packet.getEntity());
                        } else if (packet != null) {
                            pushes.add(packet);
                        }
                        notifyAll();
                    }
                }
            } catch (Exception e) {
                // closed
            }
        }

        /** Sends a request of the program's own message class and waits for its answer (null after 10 s). */
        @SuppressWarnings("unchecked")
        public synchronized <T extends ProtoEntity> T request(ProtoEntity request) throws Exception {
            int seq;
            header.setCMD(ClientInfoMap.getCmdFromProtoEntity(request));
            header.setEntity(request);
            byte[] bytes = ProtocolInferface.wrapper(header);
            seq = header.getMsgId() & 0xffff;
            out.write(bytes);
            out.flush();
            long end = System.currentTimeMillis() + 10000;
            while (!replies.containsKey(seq) && System.currentTimeMillis() < end) {
                wait(100);
            }
            return (T) replies.remove(seq);
        }

        /** The first push of the command that came since the last call for it (null after 10 s). */
        @SuppressWarnings("unchecked")
        public synchronized <T extends ProtoEntity> T push(int cmd) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (PBObject push : pushes) {
                    if (push.getCMD() == cmd) {
                        pushes.remove(push);
                        return (T) push.getEntity();
                    }
                }
                wait(100);
            }
            return null;
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
