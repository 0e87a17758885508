/*
 * Maintains the long-lived, encrypted connection to the AOI gateway. Once the socket is up,
 * onConnected2 sends a REG describing the device and its push apps, then arms a repeating alarm
 * that broadcasts a registration-timeout intent until cancelRegRegister() stops it. onData
 * decrypts incoming bytes with the stored passkey, parses them into AOI messages and hands them to
 * LongIpPushMessageProcessor; any reply is sent back, and most received messages re-arm the
 * heartbeat alarm. Outgoing messages go through sendMessage, which holds the Wi-Fi and wake locks
 * while it encrypts and writes. stateLock guards receiving, sending and disconnecting, and the
 * static instance lets HeartBeater reach the latest connection.
 */
package com.cmcc.aoe.aoi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.SystemClock;

import com.cmcc.aoe.store.AoeBinding;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.BindingStore;
import com.cmcc.aoe.store.GatewayRegistry;
import com.cmcc.aoe.store.HeartbeatMessage;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.core.ConnectionListener;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.message.LongIpPushMessageProcessor;
import com.cmcc.aoe.message.MsgConverter;
import com.cmcc.aoe.util.DeviceHelper;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;
import com.cmcc.aoe.util.SimUtil;
import com.cmcc.aoe.util.TimerCallback;
import com.cmcc.aoe.util.TimerContext;
import com.cmcc.aoe.util.TimerStatus;
import com.cmcc.aoe.util.WifiUtil;
import com.cmcc.aoe.watchdog.ThreadKind;
import com.cmcc.aoe.watchdog.WatchDog;
import com.leadtone.gegw.aoi.exception.AOIException;
import com.leadtone.gegw.aoi.exception.AOIProtocolException;
import com.leadtone.gegw.aoi.parser.CodingBufferedMessageParser;
import com.leadtone.gegw.aoi.parser.DecodingBufferedMessageParser;
import com.leadtone.gegw.aoi.protocol.IAoiMessage;
import com.leadtone.gegw.aoi.protocol.REG;
import com.leadtone.gegw.aoi.protocol.StatusCode;
import com.leadtone.gegw.aoi.protocol.UserType;
import com.leadtone.gegw.aoi.protocol.factory.BaseFactory;
import com.leadtone.gegw.aoi.protocol.factory.UserAgent;
import com.leadtone.gegw.aoi.util.ByteUtil;

import java.util.List;

public final class AoiGwConnection extends AoiConnection implements TimerCallback
{
    /**
     * Frame decoder for the encrypted stream. onConnected2 replaces it on every connection, so
     * bytes buffered from an earlier socket are dropped, and onData relies on that call having run
     * first.
     */
    DecodingBufferedMessageParser decoder = null;
    /**
     * Hex-encoded passkey, read once in the constructor. Each decode in onData and each encode in
     * sendMessage converts it to bytes again, so a passkey saved later is only used by a newly
     * built AoiGwConnection.
     */
    private String passkey = null;

    private AlarmManager heartAlarmManager = null;
    private PendingIntent heartIntent = null;
    /**
     * Heartbeat period in milliseconds. startHeartBeat recomputes it on every call; stopHeartBeat
     * only cancels once heartAlarmManager and heartIntent have been set.
     */
    private long heartInterval = 590000l;
    //定时器，用来定时向服务器发送心跳消息。
    public AlarmManager heartAlarm = null;
    /**
     * cancelHeartRegister acts on heartAlarm and heartAlarmIntent only when both are non-null.
     */
    public PendingIntent heartAlarmIntent = null;
    public long heartTimeout = 10000;

    private AlarmManager regAlarmManager = null;
    private PendingIntent regIntent = null;
    /**
     * Registration retry period in milliseconds. onConnected2 replaces the 10000 default with the
     * stored retry setting, given in seconds, when one is present.
     */
    private int regRetryInterval = 10000;

    /**
     * Each constructor call overwrites this, so it refers to the most recently created connection.
     * HeartBeater captures it at the moment a HeartBeater is created.
     */
    public static AoiGwConnection instance;

    public Context context2;

    /**
     * The passkey and message processor are set before instance is published, so code that reads
     * instance afterwards finds both in place.
     */
    public AoiGwConnection(ConnectionListener listener, Context context)
    {
        super(listener, context);

        context2 = context;

        passkey = AoiPushSetting.readAoiGwPasskey(context);

        messageHandler = new LongIpPushMessageProcessor(this);

        instance = this;
    }

    /**
     * Delegates to the inherited three-argument connect with false; PasskeyGetter passes true
     * instead.
     */
    public boolean connect(String host, int port)
    {
        return connect(host, port, false);
    }

    @Override
    protected void beforeConnect()
    {
        // Registers the thread performing the connect with WatchDog under the EAoiGwConnection
        // kind.
        WatchDog.register(Thread.currentThread(), ThreadKind.EAoiGwConnection);
    }

    @Override
    protected void onConnected2()
    {
        Log.showTestInfo("Falcon", "SocketConnected----11");
        decoder = new DecodingBufferedMessageParser();

        Log.showTestInfo("Falcon", "SocketConnected----22");

        // If the push-app registry is empty, ServiceUtil.registerServices fills it and the list is
        // read again. The version check below reads element 0, so at least one entry is expected
        // from here on.
        List<AoeServiceInfo> appClass = PushAppRegistry.from(context2).getAll();
        if ( 0 == appClass.size() )
        {
            ServiceUtil.registerServices(context2);
            appClass = PushAppRegistry.from(context2).getAll();
        }
        String accapedValue = "";

        REG regMsg = new REG();
        regMsg.setMSEQ(BaseFactory.getM_SEQ());
        regMsg.setID("LID=" + AoiPushSetting.readLid(context2));

        List<AoeBinding> MAXBindings = BindingStore.from(context2).getAll();
        // The full user agent is sent unless every check passes: bindings exist, every binding has
        // a non-empty second id, and the first app's version is exactly 1.1.9. For example, two
        // bindings where one has an empty second id set this flag and force the full agent.
        boolean MAXCheckFailed = (MAXBindings.size() == 0);

        for (AoeBinding b : MAXBindings)
        {
            if (b.getSecondId() == null || "".equals(b.getSecondId()) )
            {
                MAXCheckFailed = true;
            }
        }

        if(!"1.1.9".equals(appClass.get(0).getVersion()))
        {
            MAXCheckFailed = true;
        }

        // The short AOIP=1.1.9 agent is used only when all binding checks passed and a fusion REG
        // setting is stored. Otherwise MsgConverter builds the full agent string.
        if (MAXCheckFailed || AoiPushSetting.readFusionREG(context2) == null)
        {
            UserAgent ua = UserAgent.getUAfromString(MsgConverter.buildUserAgent(context2));
            regMsg.setUA(ua);
        }
        else
        {
            UserAgent ua;
            ua = UserAgent.getUAfromString("AOIP=1.1.9");
            regMsg.setUA(ua);
        }

        String IMSI = SimUtil.getSubscriberId(context2);
        // With a supported SIM, the REG carries IMSI=<subscriber id> and the Mobile user type.
        // Otherwise no IMSI is set and the user type is NoneNumber.
        if (SimUtil.isSupportedSim(IMSI, context2))
        {
            regMsg.setIMSI("IMSI=" + IMSI);
            regMsg.setUserType(UserType.Mobile);//有卡 移动卡
        }
        else
        {
            regMsg.setUserType(UserType.NoneNumber);//无卡
        }

        //APN 设置
        regMsg.setAPN(ServiceUtil.getActiveNetworkExtraInfo(context2));
        //ACCEPTED字段：以逗号隔开的多个SID值
        accapedValue += ServiceUtil.getSecondAppIds(context2);
        // ACCEPTED starts with the second app ids. Each registered app id plus a comma is then
        // appended unless "id," already occurs in the string; for example, prefix "A," with apps A
        // and B gives "A,B,".
        for (int i=0; i < appClass.size(); i++)
        {
            AoeServiceInfo info = appClass.get(i);
            if(accapedValue.indexOf(info.getAppId() + ",") < 0)
            {
                accapedValue += info.getAppId() + ",";
            }
        }
        regMsg.setACCEPTED(accapedValue);

        // 到平台的注册消息需要记录日志
        HeartbeatMessage heartbeat = new HeartbeatMessage();
        // The reg record is written to GatewayRegistry with step reg before sending, so it is
        // stored even if sendMessage below fails.
        heartbeat.setType("reg");
        heartbeat.setTimestamp(ServiceUtil.getFutureTimestamp());
        GatewayRegistry.from(context2).setStep("reg");
        GatewayRegistry.from(context2).add(heartbeat);
        // Send failures are only printed. The retry alarm below is armed regardless, so a failed
        // REG still leads to the timeout broadcast.
        try
        {
            this.sendMessage(regMsg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String retry = AoiPushSetting.readRetry(context2);
        if ( null != retry && !"".equals(retry) )
        {
            // The stored retry value is in seconds: "30" yields 30000 ms. With no stored value,
            // the 10000 ms default stays in effect.
            regRetryInterval = Integer.valueOf(retry);
            regRetryInterval = regRetryInterval * 1000;
        }
        // 设定“针对注册与合并注册集合的超时重发机制”
        Intent passkeyBroadcast = new Intent("com.leadtone.aoe.prod.wakeupsys.allregtimeout");
        passkeyBroadcast.putExtra("com.leadtone.aoe.prod.wakeupsys.allregtimeout", "reg");
        regIntent = PendingIntent.getBroadcast(context2, 0, passkeyBroadcast, 0);
        regAlarmManager = (AlarmManager)context2.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first leaves a single repeating
        // registration-timeout alarm. It first fires one interval from now, then every interval
        // until cancelRegRegister cancels it.
        regAlarmManager.cancel(regIntent);
        regAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + regRetryInterval,
                regRetryInterval, regIntent);

        Log.showTestInfo("Falcon", "SocketConnected----33");
    }

    /***
     * 设置心跳定时器
     * 该方法非线程安全
     */
    public void startHeartBeat()
    {
        // Cancels any earlier alarm first. Repeated calls, such as one per received message in
        // onData, therefore push the next beat a full period ahead instead of stacking alarms.
        stopHeartBeat();

        heartInterval = AoiPushSetting.readHeartBeatTime(context2);
        // The setting is in seconds, with 0 meaning unset. 600 gives 600000 - 10000 = 590000 ms. 0
        // gives 590000 - 10000 = 580000 ms, because the 10000 ms lead below is subtracted in both
        // cases.
        if(0 == heartInterval)
        {
            heartInterval = 590000;
        }
        else
        {
            heartInterval = heartInterval * 1000;
        }
        //心跳提前一定时间发送
        heartInterval = heartInterval - 10000;

        Intent passkeyBroadcast = new Intent("com.leadtone.aoe.prod.wakeupsys");
        // The broadcast carries this app's id as an extra. ELAPSED_REALTIME_WAKEUP lets the alarm
        // wake the device from sleep.
        passkeyBroadcast.putExtra("com.leadtone.aoe.prod.wakeupsys", "" + ServiceUtil.getAppId(context2));
        heartIntent = PendingIntent.getBroadcast(context2, 0, passkeyBroadcast, 0);
        heartAlarmManager = (AlarmManager)context2.getSystemService(Context.ALARM_SERVICE);
        heartAlarmManager.cancel(heartIntent);
        heartAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + heartInterval,
                heartInterval, heartIntent);
    }

    /**
     * 取消心跳定时器
     * 该方法非线程安全
     */
    public void stopHeartBeat()
    {
        // Does nothing before the first startHeartBeat, since both fields are still null.
        if (null != heartAlarmManager && null != heartIntent)
        {
            heartAlarmManager.cancel(heartIntent);
        }
    }


    @Override
    protected void onData(byte[] data,int length)
    {
        synchronized (stateLock)
        {
            // Copies only the first length bytes, because data may be a larger read buffer whose
            // tail is not part of this read.
            byte[] databuf = new byte[length];
            System.arraycopy(data, 0, databuf, 0, length);
            decoder.appendBytes(databuf);
            byte[] message = null;

            try
            {
                // In the outer loop, each complete encrypted frame is decrypted with the passkey,
                // and a null result is skipped. In the inner loop, the decrypted bytes feed
                // parser, which can yield zero or more AOI messages.
                while ((message = decoder.getMessage()) != null)
                {
                    message = decoder.decoding(message,ByteUtil.hexstrTobytes(passkey));

                    // 解析成功时
                    if (null != message)
                    {
                        Log.showTestInfo("AoiGwConnection", "" + new String(message));

                        parser.appendBytes(message);
                        //解析AOI通信消息
                        IAoiMessage frame ;

                        while ((frame = parser.getMessage()) != null)
                        {
                            //处理AOI通信消息
                            IAoiMessage msg = messageHandler.process(frame);
                            // A non-null result from the processor is a reply and goes straight
                            // back through sendMessage. If that write fails, sendMessage has
                            // already disconnected and reported status 4 before its AOIException
                            // reaches the handlers below.
                            if (msg != null)
                            {
                                this.sendMessage(msg);
                            }
                            //除类型8外，每次消息处理结束后重置心跳定时器
                            if (frame.getType().getI() != 8)
                            {
                                // If re-arming throws, stopHeartBeat cancels the old alarm, so no
                                // stale heartbeat alarm stays behind.
                                try
                                {
                                    startHeartBeat();
                                }
                                catch (Exception e)
                                {
                                    stopHeartBeat();
                                }
                            }
                        }
                    }
                }
            }
            catch (AOIProtocolException e1)
            {
                // Each handler disconnects and reports only while still connected. Protocol errors
                // and unexpected exceptions report status 7; AOIException reports 4.
                if(this.state == ConnectionState.EConnected)
                {
                    this.disconnect();
                    this.listener.onStatus(7);
                }
                Log.e("AoiGwConnection socketReceivedData", "AOIProtocolException");
            }
            catch (AOIException e)
            {
                if(this.state == ConnectionState.EConnected)
                {
                    this.disconnect();
                    this.listener.onStatus(4);
                }
                Log.e("AoiGwConnection socketReceivedData", "AOIException");
            }
            catch (Exception e)
            {
                if(this.state == ConnectionState.EConnected)
                {
                    this.disconnect();
                    this.listener.onStatus(7);
                }
                Log.e("AoiGwConnection socketReceivedData", "Exception");
            }
        }
    }

    @Override
    protected void onDisconnected()
    {
        synchronized (stateLock)
        {
        }
    }

    /**
     * 已连接时发送消息，否则停止心跳定时器
     * @param aoi_frame 需要发送的心跳消息
     * @param para 发送心跳的定时器回调
     */
    public void sendMessageOrWake(IAoiMessage aoi_frame, HeartBeater para)
    {
        synchronized (stateLock)
        {
            // When connected, the frame is sent and any exception from sendMessage is swallowed,
            // so the heartbeat caller never sees a failure.
            if (state == ConnectionState.EConnected)
            {
                if (10000L > 0L)
                {
                    try
                    {
                        try
                        {
                            sendMessage(aoi_frame);
                        }
                        catch (AOIException e)
                        {
                            if (10000L > 0L)
                                throw e;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else if (para != null)
            {
                // When not connected, the HeartBeater's timer is marked TimerStopping and its
                // thread interrupted under the timer's lock, unless it is already stopped. A null
                // para means nothing happens.
                TimerContext timer = para.timer;
                synchronized (timer.lock)
                {
                    if (timer.state != TimerStatus.TimerStopped)
                    {
                        timer.state = TimerStatus.TimerStopping;
                        timer.thread.interrupt();
                    }
                }
            }
        }
    }

    /**
     * 发消息前检查若是WIFI网络，获取wifi锁，保证wifi网络连通性
     * @param aoi_frame 需要发送的消息
     * @exception AOIException 发送消息失败时抛出该异常
     */
    public void sendMessage(IAoiMessage aoi_frame) throws AOIException
    {
        synchronized (stateLock)
        {
            // Sending while not connected fails with status 418 before any lock is taken.
            if (state != ConnectionState.EConnected)
            {
                throw new AOIException(StatusCode._418);
            }

            //发送消息时，申请WiFi锁，不允许手机进入heart-cold模式，防止出现wifi没有数据流导致wifi出错
            if (WifiUtil.isWifiConnected(context2))
            {
                // The Wi-Fi and wake locks are shared statics, created once and reference counted.
                // Once encoding starts, every exit path releases both: coding failure, write
                // failure and success.
                if (WifiUtil.wifiLock == null)
                {
                    WifiUtil.wifiLock = ((WifiManager) context2.getSystemService(Context.WIFI_SERVICE))
                            .createWifiLock(getClass().getCanonicalName());
                    WifiUtil.wifiLock.setReferenceCounted(true);
                }
                try
                {
                    Log.i("WifiUtil", "Acquiring wifi lock");
                    WifiUtil.wifiLock.acquire();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            //发送消息的时候，申请唤醒锁
            if (DeviceHelper.wakeLock == null)
            {
                DeviceHelper.wakeLock = ((PowerManager) context2.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
                DeviceHelper.wakeLock.setReferenceCounted(true);
            }
            try
            {
                DeviceHelper.wakeLock.acquire();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            byte[] sendMessage;
            boolean coded = false;
            try
            {
                Log.showTestInfo("AoiGwConnection", "" + new String(aoi_frame.toBytes()));

                //调用coding方法加密消息
                sendMessage = CodingBufferedMessageParser.coding(aoi_frame.toBytes(), ByteUtil.hexstrTobytes(passkey), AoiPushSetting.readLid(context2));
                // coded records that encoding finished. If coding throws, the finally block
                // releases both locks and the exception propagates to the caller.
                coded = true;
            }
            finally
            {
                if (!coded)
                {
                    WifiUtil.releaseWifiLock();
                    DeviceHelper.releaseWakeLock();
                }
            }

            try
            {
                // A write failure is treated as a lost connection. Both locks are released, the
                // socket is disconnected, the listener gets status 4, and the caller receives
                // AOIException 418.
                send(sendMessage,-1);
            }
            catch (Exception e)
            {
                WifiUtil.releaseWifiLock();
                DeviceHelper.releaseWakeLock();
                disconnect();
                listener.onStatus(4);
                throw new AOIException(StatusCode._418);
            }
            WifiUtil.releaseWifiLock();
            DeviceHelper.releaseWakeLock();
        }
    }

    /**
     * 断开当前连接并通知监听器
     */
    @Override
    public void connect()
    {
        synchronized (stateLock)
        {
            // Has no effect unless currently connected. Status 6 is reported only after
            // disconnect() returns.
            if (ConnectionState.EConnected == state)
            {
                disconnect();
                this.listener.onStatus(6);
            }
        }
    }

    /**
     * 取消心跳发送定时器
     */
    public void cancelHeartRegister()
    {
        // Cancels only when both fields are non-null; otherwise it does nothing.
        if (null != heartAlarm && null != heartAlarmIntent)
        {
            heartAlarm.cancel(heartAlarmIntent);
            Log.d("AoiGwConnection", "cancle unHeartRegister");
        }
    }

    /**
     * 取消注册消息发送定时器
     */
    public void cancelRegRegister()
    {
        // Stops the repeating registration-timeout alarm armed by onConnected2. Before the first
        // connection both fields are null, and this does nothing.
        if (null != regAlarmManager && null != regIntent)
        {
            regAlarmManager.cancel(regIntent);
            Log.d("AoiGwConnection", "cancle unRegRegister");
        }
    }
}
