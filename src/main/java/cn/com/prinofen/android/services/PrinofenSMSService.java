package cn.com.prinofen.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.entity.SmsEntity;
import cn.com.prinofen.android.entity.SmsRequest;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.sms.SmsHttpSender;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.LaunchMode;
import cn.com.prinofen.android.ui.activities.PrinofenSMSActivity;
import cn.com.prinofen.util.AppReceivers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PrinofenSMSService extends Service {


    public static PrinofenSMSService instance = null;

    final private String sendSucceedAction = "cn.com.prinofen.android.services.PrinofenSMSService.ACTION_SMS_SEND_SUCCEED";
    private SendSucceedReceiver sentReceiver;
    private Notification notification;

    private boolean sending;

    boolean cacheMode = false;

    final ArrayList pendingSms = new ArrayList();

    final ArrayList sendingSms = new ArrayList();
    private ArrayList cachedEntities = null;

    public SmsHttpSender smsSender;

    public static ArrayList getSmsMessages() {
        return PrinofenSMSActivity.smsMessages;
    }

    public static String getUserName() {

        String userName = PreferenceHelper.getCachedUserName();
        if (userName.equals("")) {
            userName = PrinofenApplication.getInstance().getConnection()
                                        .getUserName();
            if (userName == null)
                userName = "";
        }

        return userName;

    }

    public static String getUserAddress() {
        String userAddress = PreferenceHelper.getCachedUserAddress();
        if (userAddress.equals("")) {
            userAddress = PrinofenApplication.getInstance().getConnection()
                                           .getUserAddress();
            if (userAddress == null)
                userAddress = "";
        }
        return userAddress;
    }

    private void showSmsActivity(SmsEntity smsEntity) {
        // 弹出对话框
        Intent activityIntent = new Intent(PrinofenSMSService.this,
                                           PrinofenSMSActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("cn.com.prinofen.android.services.PrinofenSMSService.BUNDLE_SMS_ENTITY", smsEntity);
        startActivity(activityIntent);
    }


    public static String getSmsUserId() { // not getUserId: Context has an instance getUserId() since API 17
        String userId = PreferenceHelper.getString("m_user_id",
                                                   "");
        if (userId.equals("")) {
            userId = PrinofenApplication.getInstance().getConnection().getUserId();
            if (userId == null)
                userId = "";
        }
        return userId;
    }

    public static String getSessionKey() {
        String str = PreferenceHelper.getCachedSessionKey();
        return str == null ? "" : str;
    }

    private Uri getNotifySoundUri() {
        String uriString = null;

        uriString = PreferenceHelper.getString(
                "sms_set_notify_sound", null);

        if (uriString != null) {
            InputStream is = null;
            Uri uri = null;

            try {
                if (uriString.length() == 0) {
                    uri = null;
                } else {

                    uri = Uri.parse(uriString);

                    is = getContentResolver().openInputStream(uri);
                }

            } catch (FileNotFoundException e) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return uri;
        } else {

            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    private void flushCachedEntities() {
        if (cacheMode || cachedEntities == null)
            return;

        Logger.info("展示缓存数据.....");
        for (int i = 0; i < cachedEntities.size(); i++) {
            showSmsActivity((SmsEntity) cachedEntities.get(i));
        }

        cachedEntities = null;

    }

    private void startSending() {
        sending = true;
        new SendSmsTask(this).start();
    }

    private boolean isLaunchedByUser() {
        return ((PrinofenApplication) getApplication()).getLaunchType() != LaunchMode.LAUNCH_BY_SPIRIT;
    }

    public final void enqueueSms(final SmsEntity smsEntity) {
        final String NETWORK_TYPE_WAP_MSG_SENDING = AppContext.getString(R.string.message_sending);
        Toast.makeText(PrinofenSMSService.this, NETWORK_TYPE_WAP_MSG_SENDING, Toast.LENGTH_LONG)
             .show();
        pendingSms.add(smsEntity);

        if (!sending) {
            startSending();
        }
    }


    public final void sendInBackground(final SmsEntity smsEntity) {

        final String NETWORK_TYPE_WAP_MSG_SENDING = AppContext.getString(R.string.message_sending);

        Toast.makeText(PrinofenSMSService.this, NETWORK_TYPE_WAP_MSG_SENDING, Toast.LENGTH_LONG)
             .show();

        if (smsEntity != null) {

            sendingSms.add(smsEntity);

            new SendInBackgroundTask(this, smsEntity).start();

        }
    }


    public final void sendNextPending() {
        if (pendingSms.size() <= 0) {
            if (PrinofenSMSActivity.smsMessages.size() <= 0 && sendingSms.size() <= 0)
                stopSelf();

            sending = false;
            return;
        }

        SmsEntity sms = (SmsEntity) pendingSms.get(0);

        // 传递短信参数
        SmsRequest request = new SmsRequest();
        request.setUserAddress(getUserAddress());
        request.setUserName(getUserName());
        request.setUserId(getSmsUserId());
        request.setSessionKey(getSessionKey());
        request.setPhone(sms.getContact().getMobileNumber());
        request.setSipUri(sms.getContact().getSipUri());

        request.setContactId(sms.getContact().getContactId());

        request.setContent(sms.getReplyContent());

        try {
            boolean usePublicUrl = ToastUtils.getNetworkType(false) == 3;
            String returnCode = smsSender.send(request, usePublicUrl);
            if (!returnCode.equals("200")) {

                if (!isLaunchedByUser()) {
                    new Handler(Looper.getMainLooper()).post(new ShowSendFailedRunnable(this));
                }
            } else {
                SmsSender.saveSms(this, sms.getReplyContent(), sms.getAddress(), true);

                pendingSms.remove(0);
                sendNextPending();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sending = false;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        sentReceiver = new SendSucceedReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendSucceedAction);
        AppReceivers.register(this, sentReceiver, filter);

        super.onCreate();
        if (instance == null)
            instance = this;

        smsSender = new SmsHttpSender();

        String url = "http://" + AppContext.getDomain() + "/fsa/v2/";

        String str = PreferenceHelper.getString("send_msg_url", "");
        if (str.equals("")) {
            PreferenceHelper.putString("send_msg_url", url);
        }

        long saveTime = PreferenceHelper.getLong("login_time");
        long currentTime = System.currentTimeMillis();
        // one week in milliseconds
        if (saveTime == 0
                || currentTime - saveTime >= 604800000L)
            new LoginTimeTask(this, currentTime).start();
    }

    @Override
    public void onDestroy() {

        Logger.info("-----------------PrinofenSMSService onDestory()------------------");

        boolean stopService = pendingSms.size() <= 0
                && PrinofenSMSActivity.smsMessages.size() <= 0
                && sendingSms.size() <= 0;
        unregisterReceiver(sentReceiver);
        super.onDestroy();
        if (stopService) {
            if (!isLaunchedByUser()) {
                PortraitManager.getController().onSmsServiceDestroyed();
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        if ("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_STOP_SELF".equals(intent.getAction())) {

            if (pendingSms != null && pendingSms.size() <= 0 && sendingSms != null && sendingSms.size() <= 0) {
                stopSelf();
            }
        } else if ("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_START_ACTIVITY_PRINOFEN_SMS".equals(intent.getAction())) {
            flushCachedEntities();

            SmsEntity smsEntity = (SmsEntity) intent
                    .getSerializableExtra("cn.com.prinofen.android.services.PrinofenSMSService.BUNDLE_SMS_ENTITY");

            if (cacheMode) {
                Logger.info("缓存数据.....");
                if (null == cachedEntities)
                    cachedEntities = new ArrayList();
                cachedEntities.add(smsEntity);
            } else {
                showSmsActivity(smsEntity);
            }
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "");
            wakeLock.acquire(10000L);

            String tickerText = getResources().getString(R.string.new_sms_notification);
            String title = getResources().getString(R.string.new_sms_notification);

            Intent showSmsActivity = new Intent(this, PrinofenSMSActivity.class);
            showSmsActivity.putExtra("is_from_notification", true);
            showSmsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent message = PendingIntent.getActivity(this, 0, showSmsActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new Notification(R.drawable.icon_statebar_newmsg, tickerText, System.currentTimeMillis());
            notification.sound = getNotifySoundUri();
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.setLatestEventInfo(PrinofenSMSService.this, title, "", message);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .notify(10, notification);

        } else if ("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_ON_STOP".equals(intent.getAction())) {
            flushCachedEntities();

            cacheMode = false;

            if (pendingSms.size() > 0) {
                SmsEntity sms = (SmsEntity) pendingSms.get(0);

                // 储存失败信息
                SmsSender.saveSms(PrinofenSMSService.this, sms.getReplyContent(), sms.getAddress(), false);

                pendingSms.remove(0);
                if (pendingSms.size() > 0) {
                    startSending();
                } else {
                    sending = false;
                    if (PrinofenSMSActivity.smsMessages.size() <= 0 && sendingSms.size() <= 0)
                        stopSelf();
                }

            }
        } else if ("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_RESENT".equals(intent.getAction())) {
            flushCachedEntities();

            /**
             * 一条信息发送不成功，又点击再次发送
             */
            startSending();
        } else if ("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_DIALOG_SYSSEND".equals(intent.getAction())) {
            flushCachedEntities();

            if (pendingSms.size() > 0) {
                sendInBackground((SmsEntity) pendingSms.get(0));
                pendingSms.remove(0);

                if (pendingSms.size() > 0) {
                    startSending();
                } else {
                    sending = false;
                    if (PrinofenSMSActivity.smsMessages.size() <= 0 && sendingSms.size() <= 0)
                        stopSelf();
                }
            }
        }
    }
}
