/*
 * Keeps the push link running as an Android service. Creation picks a random nightly poll time,
 * empties the "tasks" table, initializes the push message store and passes the rest of startup to
 * StartServicesTask. Three connections are built in stages: a short connection to the stored or
 * per-environment DNS address, a pass-key getter on the saved gateway's SSL port, and the long
 * gateway connection fed by an UpMsgSender thread. Each connect method locks the service and
 * closes its predecessor first. Upstream requests go through dispatchMessage, which answers some
 * locally via CallbackDispatcher and appends the rest to AoeDataHub.sendQueue.
 */
package com.cmcc.aoe;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;

import cn.com.prinofen.util.AppReceivers;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.codec.MessageCodec;
import com.cmcc.aoe.config.AoeAddress;
import com.cmcc.aoe.config.AoeEnv;
import com.cmcc.aoe.store.AoeBinding;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.store.PushMessage;
import com.cmcc.aoe.store.PushMessageStore;
import com.cmcc.aoe.ds.AoeDataHub;
import com.cmcc.aoe.ds.AoiGwInfo;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.ds.ConnectionState;
import com.cmcc.aoe.ds.PushTransferLine;
import com.cmcc.aoe.ds.SockState;
import com.cmcc.aoe.message.MsgConverter;
import com.cmcc.aoe.aoi.AoiGwConnection;
import com.cmcc.aoe.aoi.AoiGwInfoGetter;
import com.cmcc.aoe.aoi.PasskeyGetter;
import com.cmcc.aoe.aoi.SendMsgCheckerThread;
import com.cmcc.aoe.aoi.SentMsgCheckerThread;
import com.cmcc.aoe.aoi.StatusMachineChecker;
import com.cmcc.aoe.aoi.UpMsgSender;
import com.cmcc.aoe.receiver.WakeUpSysReceiver;
import com.cmcc.aoe.util.CallbackDispatcher;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.watchdog.WatchDogListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * long connection for push message. <br>
 * 推送消息服务
 */
public class AoeService extends Service implements WatchDogListener {
    /**
     * Read by dispatchMessage. While it is set, messages are queued without the gateway settings
     * check, so no POSTFAILD callback is sent for them.
     */
    public static boolean sslConnecting = false;

    public static boolean pushEnabled;

    /**
     * Has the same effect as sslConnecting in dispatchMessage: either flag alone skips
     * checkPostMessage.
     */
    public static boolean postPending = false;
    /**
     * Static counter shared by all instances. dispatchMessage increments it before each enqueue,
     * so the first queued message gets sequence "1" and the next "2". Nothing here resets it.
     */
    private static int messageSeq = 0;
    public static int retryCount = 0;
    public static int maxRetries;
    public static int reconnectDelay;
    public static int heartbeatInterval;
    public static int pollHour;
    public static int pollMinute;
    public static int pollSecond;
    /**
     * One converter is shared by every dispatch. buildMessage turns a HeartbeatMessage into the
     * payload stored on the queued task.
     */
    private static MsgConverter messageBuilder = new MsgConverter();
    public final static HashMap sessionMap = new HashMap();
    public Time currentTime = new Time();
    /**
     * The current status listener. startPushService replaces it, and stopPushService and
     * onWatchDogFailure detach it.
     */
    StatusMachineChecker pushClient;
    /**
     * The long gateway connection. The UpMsgSender created in startPushThread receives whatever
     * object this field holds at that moment, so replacing it in connectLongIpPush leaves a
     * running sender on the previous object until startPushThread is called again.
     */
    AoiGwConnection longIpClient;
    SentMsgCheckerThread keepAliveTask;
    SendMsgCheckerThread timerTask;
    Context context;
    Handler handler = new NetworkChangeHandler(this);
    /**
     * This is the receiver registered in registerReceivers and unregistered in onDestroy; like the
     * handler above, it is built with this service.
     */
    BroadcastReceiver connectivityReceiver = new AoeEventReceiver(this);
    /**
     * Set at the start of registerReceivers, before any receiver is registered.
     */
    boolean receiverRegistered;
    /**
     * Kept after close so that startShortConnection can reconnect the same object.
     */
    private AoiGwInfoGetter shortConnection;
    private PasskeyGetter passKeyGetter;
    private UpMsgSender pushThread;
    private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddhhmmss");

    /**
     * Every bound client talks to this single Messenger, whose ClientMessageHandler is built with
     * this service.
     */
    public Messenger messenger = new Messenger(new ClientMessageHandler(this));

    /**
     * Registers the receivers for the connection, wake up and business report actions.
     */
    void registerReceivers() {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.leadtone.aoe.sms.reconnection");
        filter.addAction("com.leadtone.aoe.nocard.sleep.closed");
        filter.addAction("com.leadtone.aoe.prod.wakeupsys.timeout");
        filter.addAction("com.leadtone.aoe.prod.wakeupsys.allregtimeout");
        filter.addAction("com.leadtone.aoe.dns.sleep");
        filter.addAction("com.leadtone.aoe.pass.sleep");
        filter.addAction("com.leadtone.aoe.sendMessage");
        // Priority applies to the whole filter, so the two actions added after this line get it
        // too.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction("com.leadtone.aoe.package.connect");
        filter.addAction("com.leadtone.aoe.user.present.connect");
        registerReceiver(connectivityReceiver, filter);

        IntentFilter wakeUpFilter = new IntentFilter();
        wakeUpFilter.addAction("com.leadtone.aoe.prod.wakeupsys");
        wakeUpFilter.addAction("com.leadtone.aoe.nocard.sleep");
        // Wake-up actions are registered through AppReceivers rather than registerReceiver
        // directly, and the business receiver below is not kept in a field.
        AppReceivers.register(this, new WakeUpSysReceiver(), wakeUpFilter);

        IntentFilter businessFilter = new IntentFilter();
        businessFilter.addAction("com.cmcc.aoe.business.report");
        registerReceiver(new BusinessReceiver(), businessFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reuses onStart for each command. START_STICKY asks the system to recreate the service
        // after it is killed, and such restarts can deliver a null intent, which onStart checks
        // for.
        onStart(intent, startId);
        return Service.START_STICKY;
    }

    /**
     * When the service is created
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The time is chosen once per service creation, so every restart can move it. For example,
        // draws of 1, 0 and 30 give 23:11:30.
        Random rand = new Random();
        pollHour = rand.nextInt(2) + 22;// 22点 23点
        pollMinute = rand.nextInt(2) + 11;// 11分 12分
        pollSecond = rand.nextInt(60); // 0 到 59

        this.context = this;

        // GatewayRegistry must be initialized before its dbHelper is used below.
        GatewayRegistry.init(context);
        try {
            // Empties the "tasks" table on every creation. Any failure, including a missing table,
            // is ignored and creation continues.
            SQLiteDatabase _db = GatewayRegistry.dbHelper
                    .getWritableDatabase();
            _db.delete("tasks", null, null);
            _db.close();
        } catch (Exception e) {
        }

        PushMessageStore.getInstance(context).init();//初始化消息数据存放
        // The remaining startup runs in StartServicesTask, which is given this service.
        new StartServicesTask(this).execute();
        Log.showTestInfo("AoeService", "AoeService on create");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The intent is null when the system restarts the sticky service.
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            if (flag != null) {
                // Only a "packageAdd" flag maps to "reg"; any other non-null flag, such as
                // "packageRemove", maps to "uninstallApp".
                String notiType = "packageAdd".equals(flag) ? "reg": "uninstallApp";
                String appid = intent.getStringExtra("appId");
                String pkName = intent.getStringExtra("packageName");
                String time = ServiceUtil.getFutureTimestamp();

                HeartbeatMessage hbMsg = new HeartbeatMessage();
                hbMsg.setAppId(appid);
                hbMsg.setType(notiType);
                hbMsg.setPackageName(pkName);
                hbMsg.setTime(time);

                // Goes through the same checks as client requests, so a "reg" for an app that
                // already has a token is answered locally.
                dispatchMessage(hbMsg);
            }
        }
    }

    /**
     * When binding to the service, we return an interface to our messenger for sending messages to
     * the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * When service is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The status listener and checker threads stop first, then the receiver and alarms,
            // and finally the process is killed. An exception in any step is ignored and also
            // skips the steps after it.
            stopAllConnections();

            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }

            if (longIpClient != null) {
                longIpClient.stopHeartBeat();
                longIpClient.cancelHeartRegister();
                longIpClient.cancelRegRegister();
            }
            if (pushClient != null) {
                pushClient.cancelNoCardAlarm();
                pushClient.cancelDnsAlarm();
                pushClient.cancelPassAlarm();
            }

            // killProcess ends the whole app process, not just this service.
            android.os.Process.killProcess(android.os.Process.myPid());

        } catch (Exception e) {
        }
    }

    private synchronized void clearPending() {
    }

    /**
     * Start connect to push server.
     */
    /** Startup has finished: the push service is enabled. */
    static void finishStartup() {
        pushEnabled = true;
    }

    public final void startPushService() {

        // The reset happens under the status machine lock, and pendingEvents is cleared under its
        // own lock nested inside it, so no event queued for the old state survives the restart.
        synchronized (AoeDataHub.statusHub.statusMachine) {
            // connection status machine reset
            AoeDataHub.statusHub.statusMachine.resetConnection();
            AoeDataHub.statusHub.statusMachine.resetPush();
            // push connection status reset
            AoeDataHub.statusHub.statusMachine.setState(ConnectionState.AOE_SERVICE_NOT_RUNNED);

            synchronized (AoeDataHub.statusHub.pendingEvents) {
                AoeDataHub.statusHub.pendingEvents.clear();
            }
        }

        // reset status machine
        stopPushService();// 停止推送服务，销毁status machine

        // The previous checker was detached just above, so only one StatusMachineChecker is
        // registered at a time through this path.
        pushClient = new StatusMachineChecker(context,
                this);

        synchronized (AoeDataHub.statusHub.listeners) {
            // add listener in announce
            AoeDataHub.statusHub.listeners.add(pushClient);
        }
        // The new checker is added before this announcement, so it is among the listeners when the
        // running state is published.
        AoeDataHub.statusHub.announce(ConnectionState.AOE_SERVICE_RUNNED);
    }

    /**
     * stop push service. This method is needed to be synchronized
     */
    private synchronized void stopPushService() {
        // Only detaches the checker from the listeners; the checker object itself is not stopped
        // here.
        if (pushClient != null) {
            synchronized (AoeDataHub.statusHub.listeners) {
                AoeDataHub.statusHub.listeners.remove(pushClient);
            }
            pushClient = null;
        }
    }

    /**
     * 连接DNS服务器，获取aoi gateway的地址和端口 <br>
     * This method is needed to be synchronized
     */
    public final synchronized void connectDnsServer() {
        closeShortConnection(); // close

        String dnsIp = AoiPushSetting.readDnsIp(context); // get ip
        // Stored values take precedence. Otherwise the host depends on AoeEnv.current, and an
        // unlisted environment uses the same host as the online one.
        if (dnsIp == null) {
            switch (AoeEnv.current) {
                case LEADTONE_ONLINE_ENV:// 正式环境
                    dnsIp = "203.0.113.10";
                    break;
                case LEADTONE_DEV_ENV:// 开发环境
                    dnsIp = "alpha.push.example";
                    break;
                case LEADTONE_TEST_ENV:// 测试环境
                    dnsIp = "beta.push.example";
                    break;
                case CMCC_ENV:
                    dnsIp = "gamma.push.example";
                    break;
                case LEADTONE_TEST_NEW_ENV:// 压力测试环境
                    dnsIp = "192.168.6.187";
                    break;
                default:
                    dnsIp = "203.0.113.10";
                    break;
            }
        }
        int dnsPort;
        String Port = AoiPushSetting.readDnsPort(context);
        // The port uses the same fallback. A stored port must be a decimal string, because
        // otherwise Integer.valueOf throws NumberFormatException and no connection is made.
        if (Port == null) {
            switch (AoeEnv.current) {
                case LEADTONE_ONLINE_ENV: // 数字aoi网关的服务模块对应的短链端口
                    dnsPort = AoeAddress.ADDR_PORT_ONLINE;
                    break;
                case LEADTONE_DEV_ENV:
                    dnsPort = AoeAddress.ADDR_PORT_DEV;
                    break;
                case LEADTONE_TEST_ENV:
                    dnsPort = AoeAddress.ADDR_PORT_TEST;
                    break;
                case CMCC_ENV:
                    dnsPort = AoeAddress.ADDR_PORT_CARRIER_TEST;
                    break;
                case LEADTONE_TEST_NEW_ENV: // 数字aoi网关的服务模块对应的短链端口
                    dnsPort = AoeAddress.ADDR_PORT_TEST_NEW;
                    break;
                default:
                    dnsPort = AoeAddress.ADDR_PORT_ONLINE;
                    break;
            }
        } else {
            dnsPort = Integer.valueOf(Port);
        }
        Log.showTestInfo("AoeService", "DNS IP is:" + dnsIp);
        Log.showTestInfo("AoeService", "DNS Port is:" + Port);

        // Each call creates a fresh codec and getter; the previous getter was closed at the top of
        // the method.
        shortConnection = new AoiGwInfoGetter(new MessageCodec(),
                context);
        shortConnection.connect(dnsIp, dnsPort);
    }

    public final synchronized void startShortConnection() {
        // Does nothing until connectDnsServer has created a getter at least once.
        if(shortConnection != null)
            shortConnection.connect();
    }

    public final synchronized void closeShortConnection() {
        if (shortConnection != null) {
            shortConnection.close();
        }
    }// closeShortConnection

    /**
     *
     * <br>
     * 连接密钥更新服务 This method is needed to be synchronized
     */
    public final synchronized void connectPassKeyGetter() {
        closePassKeyGetter(); // reset old connection

        // Host and port come from the saved gateway info, so this call must follow a completed
        // gateway lookup. The sslPort string must parse as an int.
        AoiGwInfo  aoiInfo = AoiPushSetting.readAoiGwInfo(context);
        String  sslIp = aoiInfo.ip;
        int sslPort = Integer.valueOf(aoiInfo.sslPort);
        Log.showTestInfo("AoeService", "SSLPort ip is:" + sslIp);
        Log.showTestInfo("AoeService", "SSLPort port is:" + sslPort);
        passKeyGetter = new PasskeyGetter(new MessageCodec(),
                context);
        passKeyGetter.connect(sslIp, sslPort);

    }// connectPassKeyGetter

    public final synchronized void closePassKeyGetter() {
        if (passKeyGetter != null) {
            passKeyGetter.close();
            // Cleared after close, unlike the short and long connections, so a second close does
            // nothing.
            passKeyGetter = null;
            Log.showTestInfo("AoeService", "close pass key getter");
        }
    }// closePassKeyGetter

    /**
     * <br>
     * This method is needed to be synchronized
     */
    public final synchronized void connectLongIpPush() {
        closeLongIpPush();
        String serverIp;
        int serverPort;

        // Uses the plain port of the saved gateway info, whereas connectPassKeyGetter uses its
        // sslPort.
        AoiGwInfo aoiInfo = AoiPushSetting.readAoiGwInfo(context);
        serverIp = aoiInfo.ip;
        serverPort = Integer.valueOf(aoiInfo.port);
        Log.w("AoeService",
                "start Thread LongIPPush the ip is:" + serverIp);
        Log.w("AoeService",
                "start Thread LongIPPush the port is:" + serverPort);
        longIpClient = new AoiGwConnection(new MessageCodec(),
                context);
        longIpClient.connect(serverIp, serverPort);

    }// connectLongIpPush

    public final synchronized void closeLongIpPush() {
        // The closed object stays in longIpClient, so restartHeartBeat and startPushThread still
        // see it.
        if (longIpClient != null)
            longIpClient.close();
    }// closeLongIpPush

    public final synchronized void startPushThread() {
        // The old sender is shut down before the new one starts, so this method keeps at most one
        // sender running.
        stopPushThread();
        // Must follow connectLongIpPush; if longIpClient is still null, the sender receives null.
        pushThread = new UpMsgSender(longIpClient);
        pushThread.start();
    }// startPushThread

    private synchronized void stopPushThread() {
        if (pushThread != null)
            pushThread.shutdown();
    }

    private synchronized void stopAllConnections() {
        stopPushService(); // 停止push服务，这里是释放
        clearPending();
        // Both checker threads are only stopped; the fields keep their references.
        if (timerTask != null)
            timerTask.stopChecking();
        if (keepAliveTask != null)
            keepAliveTask.stopChecking();
    }

    /**
     * 检查网络后把消息加入发送队列
     *
     * @param msg the heartBeat message
     */
    final synchronized void dispatchMessage(HeartbeatMessage msg) {

        // The checks run in order: full queue, local handling of "reg", network, then post
        // settings. Each early exit reports to the app through CallbackDispatcher and drops the
        // message.
        if (AoeDataHub.sendQueue.isFull()) {
            try {
                CallbackDispatcher.callbackToken(context, msg.getAppId(), "MSG_UP_FULL",
                        msg.getPackageName(), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        if ("reg".equals(msg.getType())) {
            // A registration that is already waiting or already sent for this app is dropped
            // silently, so repeated install broadcasts don't queue duplicates.
            if (AoeDataHub.sendQueue.containsApp(msg.getAppId())
                    || AoeDataHub.sentQueue.containsApp(msg.getAppId())) {
                // has reg or unreg already
                return;
            }

            AoeBinding clientInfo = BindingStore.getInstance(context)
                    .findByAppId(msg.getAppId());
            // A stored non-empty token means the app was registered before, so the token is
            // returned straight away without contacting the server.
            if (clientInfo != null && clientInfo.getToken() != null
                    && !clientInfo.getToken().equals("")) {// reg service
                try {
                    CallbackDispatcher.callbackToken(context, clientInfo.getAppId(),
                            "reg", clientInfo.getToken(), clientInfo.getExtraInfo());
                    PushMessageStore.getInstance(context).markRegistered(clientInfo.getAppId());
                } catch (RemoteException e) {
                    // If the app's callback cannot be reached, the token is persisted and the app
                    // is woken to collect it.
                    CallbackDispatcher.persistAndWakeup(context, clientInfo.getAppId(),
                            "reg", clientInfo.getToken().getBytes(), null, null, null, clientInfo.getExtraInfo());
                    e.printStackTrace();
                }

                //this block dealing with the reg access message
                //the msg will managed in notiResp by id
                List accessList = PushMessageStore.getInstance(context).queryByAppId(msg.getAppId());
                if (accessList.size() > 0) {
                    Iterator iter = accessList.iterator();
                    while (iter.hasNext()) {
                        PushMessage accessMsg = (PushMessage) iter.next();
                        // Only "notiResp" records are replayed. Each delivered record is deleted
                        // by record id; one whose delivery fails stays in the store and is also
                        // handed to persistAndWakeup.
                        if ("notiResp".equals(accessMsg.getType())) {
                            try {
                                // The stored message id must parse as an int, because only
                                // RemoteException is caught around this call.
                                CallbackDispatcher.callbackNotify(context, clientInfo.getAppId(),
                                        Integer.parseInt(accessMsg.getMessageId()),
                                        accessMsg.getMessage(), "notiResp", accessMsg.getContent(),
                                        accessMsg.getTaskId(), accessMsg.getExtra());
                                PushMessageStore.getInstance(context).deleteMessage(accessMsg.getRecordId());
                            } catch (RemoteException e) {
                                CallbackDispatcher.persistAndWakeup(context, clientInfo.getAppId(),
                                        "notiResp", accessMsg.getContent(), accessMsg.getMessage(),
                                        accessMsg.getMessageId(), accessMsg.getTaskId(), accessMsg.getExtra());
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The registration is fully answered from local state, so it is never queued.
                return;
            }
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            try {
                CallbackDispatcher.callbackToken(context, msg.getAppId(),
                        "NO_NETWORK", msg.getPackageName(), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }

        // Evaluation short-circuits: while sslConnecting or postPending is set, checkPostMessage
        // is not called. Otherwise, a "post" without complete gateway settings makes it return
        // true, and the message is dropped after the POSTFAILD callback.
        if (sslConnecting || postPending || !checkPostMessage(msg)) {
            // A "post" that arrives while the socket is disconnected triggers the checker's
            // onNetworkAvailable; the message is still queued below.
            if (AoeDataHub.statusHub.getStatus().getSockState() == SockState.AOE_SOCK_DISCONNECTED && "post"
                    .equals(msg.getType())) {
                pushClient.onNetworkAvailable();
            }

            // For example, if four messages have been queued since the process started, the next
            // two carry seq "5" and "6".
            messageSeq++;
            msg.setSeq(String.valueOf(messageSeq));

            PushTransferLine newTask = new PushTransferLine();
            newTask.time = msg.getTime(); // time
            newTask.seq = msg.getSeq(); // seq
            newTask.message = msg;
            // The payload is built once, at enqueue time, with the converter shared by all
            // dispatches.
            newTask.data = messageBuilder.buildMessage(msg, context);

            AoeDataHub.sendQueue.addTask(newTask);
        }
    }

    /**
     * Whether we already have the correct SSL connection settings or not. If we
     * don't have them we must not attempt to perform any POST requests
     *
     * @param msg the msg that must be sent
     * @return the boolean value
     */
    private boolean checkPostMessage(HeartbeatMessage msg) {
        // Returns true, meaning the message is dropped, only for a "post" when the saved gateway
        // ip, the saved gateway port or the stored passkey is null. Every other message type
        // returns false.
        boolean isPost = false;
        AoiGwInfo  aoiInfo = AoiPushSetting.readAoiGwInfo(context);
        String passkey = aoiInfo.ip;
        String sessionid = aoiInfo.port;
        if ((passkey == null || sessionid == null || AoiPushSetting
                .readAoiGwPasskey(context) == null)
                && "post".equals(msg.getType())) {
            try {
                CallbackDispatcher.callbackToken(context, msg.getAppId(),
                        "POSTFAILD", msg.getPackageName(), null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            isPost = true;
        }
        return isPost;
    }

    @Override
    public final void restartUpMsgSender() {
        // This watchdog hook replaces the upstream sender, using the current long connection.
        startPushThread();
    }

    @Override
    public final void restartHeartBeat() {
        // The heartbeat restarts only when a long connection object exists.
        if (longIpClient != null) {
            longIpClient.startHeartBeat();
        }

    }

    @Override
    public final void onWatchDogFailure() {
        // Every listener is dropped, not only this service's checker. Then each connection and the
        // sender are closed and nulled, so startPushService below has no old checker to detach.
        synchronized (AoeDataHub.statusHub.listeners) {
            // clear all listener
            AoeDataHub.statusHub.listeners.clear();
        }

        if (pushClient != null)
            pushClient = null;
        if (shortConnection != null) {
            shortConnection.close();
            shortConnection = null;
        }
        if (passKeyGetter != null) {
            passKeyGetter.close();
            passKeyGetter = null;
        }
        if (longIpClient != null) {
            longIpClient.close();
            longIpClient = null;
        }

        if (pushThread != null) {
            pushThread.shutdown();
            pushThread = null;
        }

        // After the restart, the current network state is announced so the new checker starts from
        // it.
        startPushService();
        if (NetworkUtil.isNetworkAvailable(context)) {
            AoeDataHub.statusHub.announce(ConnectionState.NETWORK_AVAILABLE);
        } else {
            AoeDataHub.statusHub.announce(ConnectionState.NETWORK_NOT_AVAILABLE);
        }
    }
}
