package cn.com.prinofen.android.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsMessage;

import cn.com.prinofen.core.model.contact.Contact;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.LaunchMode;
import cn.com.prinofen.android.entity.SmsEntity;
import cn.com.prinofen.android.logic.ScreenStateManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.UpdateReason;
import cn.com.prinofen.android.logic.contact.ContactLookup;
import cn.com.prinofen.android.logic.presence.PresenceStatus;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SmsSender;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.StringUtil;
import cn.com.prinofen.android.services.PrinofenSMSService;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.android.ui.activities.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

public class PrinofenReceiver extends BroadcastReceiver {

    private final String tag = "PrinofenReceiver";

    private static List<SmsEntity> toSmsEntities(SmsMessage[] smsMessages) {

        List<SmsEntity> smsEntities = null;

        if (null != smsMessages && smsMessages.length > 0) {
            smsEntities = new ArrayList<SmsEntity>();

            for (int i = 0, len = smsMessages.length; i < len; i++) {
                SmsEntity smsEntity = new SmsEntity();

                // The TP-From address of the message
                smsEntity.setAddress(smsMessages[i].getDisplayOriginatingAddress());

                // The message body text
                smsEntity.setBody(smsMessages[i].getDisplayMessageBody());

                smsEntity.setTime(smsMessages[i].getTimestampMillis());

                // Parts from the same sender are joined into one entity
                boolean exist = false;
                for (int j = 0; j < smsEntities.size(); j++) {
                    if (smsEntity.getAddress().equals(smsEntities.get(j).getAddress())) {
                        SmsEntity lastSmsEntity = smsEntities.get(j);

                        lastSmsEntity.setBody(lastSmsEntity.getBody() + smsEntity.getBody());
                        lastSmsEntity.setTime(smsEntity.getTime());
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    smsEntities.add(smsEntity);
                }
            }
        }

        return smsEntities;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(tag, "onReceive.intent.getAction() = " + intent.getAction());

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            PortraitManager.getController().dispatch(14, new Object[]{UpdateReason.BY_NETWORK});
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxMusicStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = maxMusicStreamVolume / 2;

            int currentMusicStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Activity activity = ActivityTracker.getInstance().getTopActivity();

            if (activity instanceof ConversationActivity && currentMusicStreamVolume > volume)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

            PrinofenApplication.getInstance().setForeground(false);

            if (PortraitManager.getSession().isLoggedIn()) {
                if (ToastUtils.isWifiEnabled()) {
                    ToastUtils.releaseWifiLock("wifiTag");
                }

                PortraitManager.getKeepAlive().onScreenOff();
            }

            ScreenStateManager.onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            PrinofenApplication.getInstance().setForeground(true);

            if (PortraitManager.getSession().isLoggedIn()) {
                if (ToastUtils.isWifiEnabled()) {
                    ToastUtils.acquireWifiLock();
                }

                PortraitManager.getKeepAlive().onScreenOn();
            }
        } else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent
                                                                              .getAction())) {

            if (LaunchMode.LAUNCH_BY_SPIRIT == ((PrinofenApplication) context.getApplicationContext())
                    .getLaunchType()) {

                boolean intercepted = PreferenceHelper.getBoolean("gtsms", false);

                if (!intercepted) {
                    AppContext.restoreDefaultSms();
                    return;
                }

                List<SmsEntity> smsEntities = toSmsEntities(ToastUtils
                                                                    .extractSmsMessages(intent));

                if (null != smsEntities && smsEntities.size() > 0) {

                    for (int i = 0; i < smsEntities.size(); i++) {
                        SmsEntity smsEntity = smsEntities.get(i);

                        if (null != smsEntity.getAddress()
                                && PreferenceHelper.isPhoneNumber(smsEntity.getAddress())) {

                            Uri uri = SmsSender.sendSms(context, smsEntity.getBody(),
                                                        smsEntity.getAddress()
                                    , smsEntity.getTime(),
                                                        PreferenceHelper.getBoolean(
                                                                "sms_is_set_read", true));

                            smsEntity.setUri(uri.toString());

                            Intent showIntent = new Intent(context, PrinofenSMSService.class);
                            showIntent.setAction("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_START_ACTIVITY_PRINOFEN_SMS");
                            showIntent.putExtra("cn.com.prinofen.android.services.PrinofenSMSService.BUNDLE_SMS_ENTITY", smsEntity);
                            context.startService(showIntent);

                            abortBroadcast();
                        } else {

                            if (!ToastUtils.isServiceRunning(context, PrinofenSMSService.class)) {
                                PortraitManager.getController().exit();
                                return;
                            }
                        }
                    }
                }

            } else if (PresenceStatus.ONLINE == PortraitManager.getSession().getStatus()
                    && ((PrinofenApplication) context.getApplicationContext()).getLaunchType() == LaunchMode.LAUNCH_BY_USER) {

                List<SmsEntity> smsEntities = toSmsEntities(ToastUtils
                                                                    .extractSmsMessages(intent));

                if (null != smsEntities && smsEntities.size() > 0) {

                    for (int i = 0; i < smsEntities.size(); i++) {
                        SmsEntity smsEntity = smsEntities.get(i);

                        if (null != smsEntity.getAddress()
                                && PreferenceHelper.isPhoneNumber(smsEntity.getAddress())) {

                            Uri uri = SmsSender.sendSms(context, smsEntity.getBody(),
                                                        smsEntity.getAddress()
                                    , smsEntity.getTime(),
                                                        PreferenceHelper.getBoolean(
                                                                "sms_is_set_read", true));
                            smsEntity.setUri(uri.toString());

                            Contact contact = null;
                            // 短信号码过滤
                            String phoneNumber = smsEntity.getAddress();

                            if (AppContext.isInterceptNumber(phoneNumber)) {
                                if (!AppContext.isExcludedNumber(phoneNumber)) {

                                    String number = AppContext.normalizeNumber(phoneNumber);

                                    if (StringUtil.matches("^1\\d{10}$", number)) {
                                        contact = PortraitManager.getContactManager().findByMobileNumber(number);

                                        if (contact == null)
                                            contact = ContactLookup.findByMobile(number);

                                    } else {
                                        if (StringUtil.matches("^\\d{5,}$", number)) {
                                            contact = ContactLookup.findByNumber(number);
                                        }
                                    }

                                    if (contact != null && !contact.isBlocked()) {
                                        smsEntity.setContact(contact);
                                        smsEntity.setName(contact.getDisplayName());

                                        // 如果短信名称和短信内容开始重叠
                                        String content = smsEntity.getBody();
                                        if (null != content
                                                && content.startsWith(smsEntity
                                                                              .getName())
                                                && content.length() >= (smsEntity
                                                .getName().length() + 1)) {
                                            smsEntity.setBody(smsEntity
                                                                 .getBody()
                                                                 .substring(
                                                                         smsEntity
                                                                                 .getName()
                                                                                 .length() + 1));
                                        }

                                        if (1 == smsEntity.getContact().getType()) {
                                            ConversationManager.post(17, smsEntity.getContact());
                                        } else {
                                            if (2 == smsEntity.getContact().getType()) {
                                                PortraitManager.getMessageManager()
                                                               .forwardSms(smsEntity
                                                                          .getContact()
                                                                          .getSipUri(),
                                                                  "Intercept12520",
                                                                  smsEntity);
                                            }
                                        }
                                    }

                                    abortBroadcast();
                                }
                            }

                        }
                    }
                }

            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            PortraitManager.getSession().onBootCompleted();
        }
    }
}
