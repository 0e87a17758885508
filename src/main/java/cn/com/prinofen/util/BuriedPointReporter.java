/*
 * Times picture and file transfers by message ID and reports delays, transfer speeds and success
 * rates, writing each to the app log and, for some kinds, sending an event through
 * MobileAgent.onEvent. setStartTime stores a start timestamp in a shared static map.
 * recordPictureDelay or reportTransferSpeed later subtracts that value from an end timestamp,
 * hands the result to reportByType and removes the entry, so setStartTime must come first for the
 * same ID. Every event payload starts with the comma-separated network type, phone number and user
 * ID built by buildEventPrefix.
 */
package cn.com.prinofen.util;

import android.content.Context;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.store.PrinofenConfig;

import com.chinaMobile.MobileAgent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 埋点上报工具类 调用上报方法必须使用此类
 *
 */
public class BuriedPointReporter {

    /**
     * Eager singleton; since startTimes is static, every caller shares the same pending start
     * times anyway.
     */
    private static final BuriedPointReporter INSTANCE = new BuriedPointReporter();

    private BuriedPointReporter() {
    }

    public static BuriedPointReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Maps message ID to start time, and entries live until a matching delay or speed report
     * succeeds. ConcurrentHashMap rejects null keys, so a null id makes put throw
     * NullPointerException out of setStartTime.
     */
    private final static ConcurrentHashMap<Long, Long> startTimes = new ConcurrentHashMap<Long, Long>();

    /**
     * 记录图片或文件下载开始时间
     *
     * @param tag
     * @param id
     * @param data_serviced
     */
    public void setStartTime(int tag, Long id, long data_serviced) {
        // A second call with the same id overwrites the earlier start time.
        startTimes.put(id, data_serviced);
        PrinofenLog.log("setStartTime", "类型：" + tag + " " + "消息ID：" + id + " "
                + "开始时间：" + data_serviced);
    }

    /**
     * 有数图片统计消息通知的结延时
     *
     * @param id
     * @param data_serviced
     */
    public void recordPictureDelay(Context context, int tag, Long id,
                                   long data_serviced) {
        try {
            // With no start time stored for id, get returns null and unboxing throws
            // NullPointerException, which the catch logs, so nothing is reported. Example: start
            // 1000, end 1350 gives a delay of 350.
            long timeDelay = data_serviced - startTimes.get(id);
            PrinofenLog.log("pictureMessageTimeDelay", tag + "类型 -" + id + "消息ID -"
                    + timeDelay + "结延");
            // The delay goes in as when with speed 0, so tags 1 to 3 log it; tags 5 and 6 would
            // report a speed of 0.
            reportByType(context, tag, id, timeDelay, 0);
            // Removal comes after reporting, so an exception above leaves the entry in the map.
            startTimes.remove(id);
        } catch (Exception e) {
            PrinofenLog.log("PropertyBuriedPointUtils", "有数图片的时间"
                    + e.toString());
        }
    }

    /**
     * 有数文件传输速率统计
     *
     * @param id
     * @param data_serviced
     * @param dataSize
     */
    public void reportTransferSpeed(Context context, int tag, Long id,
                                    long data_serviced, long dataSize) {
        try {

            // Elapsed seconds keep their fraction: a difference of 2500 gives 2.5.
            double dateTime = (data_serviced - startTimes.get(id)) / 1000.0;
            // Example: dataSize 5000 over 2.5 seconds gives 2000.0. Equal start and end times make
            // dateTime 0, and double division then yields Infinity (NaN for size 0) instead of
            // throwing.
            Double speed = dataSize * 1.0 / (dateTime * 1.0);
            PrinofenLog.log("PropertyBuriedPointUtils", "类型:" + tag + " 消息ID:" + id
                    + " 速率:" + speed + " " + "文件大小" + dataSize + " 时间" + dateTime);
            reportByType(context, tag, id, 0L, speed);
            startTimes.remove(id);
        } catch (Exception e) {
            PrinofenLog.log("PropertyBuriedPointUtils", "有数文件传输速率"
                    + e.toString());
        }
    }

    /**
     * which picks the kind. 1 to 3 log when as a delay. 4 logs howMuch as a speed. 5 and 6 log the
     * speed and also send it as an event. Any other value does nothing.
     */
    private void reportByType(Context context, int which, Long who, long when,
                              double howMuch) {
        switch (which) {
            case 1:
                PrinofenLog.log("pictureMessageSendDelayTime", "图片消息发送时延:" + who
                        + "--" + when);
                break;
            case 2:
                PrinofenLog.log("pictureMessageReceiveThumbnailDelayTime",
                        "图片消息接受时延(缩略图):" + who + "--" + when);
                break;
            case 3:
                PrinofenLog.log("pictureMessageReceiveFullDelayTime",
                        "图片消息接受时延(完整图):" + who + "--" + when);
                break;
            case 4:
                PrinofenLog.log("fileOnLineTransmissionSpeed",
                        "fileOnLineTransmissionSpeed:" + who + "--" + howMuch);
                break;
            case 5:
                PrinofenLog.log("fileOffLineSendSpeed", "文件离线发送速率:" + who + "--"
                        + howMuch);
                reportOfflineSendSpeed(context, howMuch);
                break;
            case 6:
                PrinofenLog.log("fileOffLineReceiveSpeed", "文件离线接收速率:" + who + "--"
                        + howMuch);
                reportOfflineReceiveSpeed(context, howMuch);
                break;
            default:
                break;
        }
    }

    private void reportOfflineSendSpeed(Context context, Double speed) {
        PrinofenLog.log("fileOffLineSendSpeed", "fileOffLineSendSpeed:" + speed);
        // Payload is the prefix plus the speed, e.g. network,number,userId,2000.0.
        MobileAgent.onEvent(context, "900001020002",
                buildEventPrefix(context) + Double.toString(speed));
    }

    private void reportOfflineReceiveSpeed(Context context, Double speed) {
        PrinofenLog.log("fileOffLineReceiveSpeed", "fileOffLineReceiveSpeed:"
                + speed);
        MobileAgent.onEvent(context, "900001020003",
                buildEventPrefix(context) + Double.toString(speed));
    }

    /**
     * @param context
     * @param response
     * @param timeDelay
     */
    public static void reportLoginSuccessRate(final Context context,
                                              final int response, final double timeDelay) {
        PrinofenLog.log("loginSuccessRate", "loginSuccessRate:" + response);
        // Skips the event when the decimal text of timeDelay is longer than six characters: 1234.5
        // is sent, 12345.67 is not. The log line above is still written.
        if (String.valueOf(timeDelay) == null
                || String.valueOf(timeDelay).length() > 6) {
            return;
        }
        // Payload order is prefix, then response, then timeDelay.
        MobileAgent.onEvent(context, "900001030002",
                buildEventPrefix(context) + String.valueOf(response) + ","
                        + String.valueOf(timeDelay));
    }

    /**
     * @param context
     * @param nullFlag
     * @param eventId
     */
    public void reportMessageSendSuccessRate(final Context context,
                                             final int nullFlag, final String eventId, long timeDelay) {
        PrinofenLog.log("messageSendSuccessRate", "messageSendSuccessRate:"
                + nullFlag);
        // Payload order is prefix, nullFlag, timeDelay, eventId.
        MobileAgent.onEvent(context, "900001030003",
                buildEventPrefix(context) + String.valueOf(nullFlag) + ","
                        + timeDelay + "," + eventId);
    }

    /**
     * @param context
     * @param flag
     * @param eventId  事件ID
     */
    public void reportPictureVoiceReceiveSuccessRate(final Context context,
                                                     final int flag, final String eventId, long timeRange) {
        PrinofenLog.log("pictureAndVoicesMessageReceiveSuccessRate",
                "pictureAndVoicesMessageReceiveSuccessRate:" + flag);
        if (timeRange == 0) {
            timeRange = 0;
        }

        // Payload order is prefix, flag, timeRange, eventId.
        MobileAgent.onEvent(context, "900001030004",
                buildEventPrefix(context) + String.valueOf(flag) + ","
                        + timeRange + "," + eventId);
    }

    /**
     * Prepare for 有数发日志
     *
     * @param context
     * @return
     */
    private static String buildEventPrefix(Context context) {

        // A stored USER_MOBILE_NUMBER is used as is; the checks below apply only when it is
        // absent.
        String num = PrinofenConfig.UserShareStore.getString(
                "USER_MOBILE_NUMBER", null);
        if (num == null) {
            if (PrinofenConfig.UserShareStore.getString(
                    "USER_EDITTEXT_MOBILE_NUMBER", null) != null) {
                num = PrinofenConfig.UserShareStore.getString(
                        "USER_EDITTEXT_MOBILE_NUMBER", null);
            } else {
                num = "";
            }
            // The fallback number is kept only if it has exactly 11 characters and no '.',
            // otherwise the field is left empty.
            if (num.length() != 11) {
                num = "";
            } else if (num.contains(".")) {
                num = "";
            }
        }
        String userId = String.valueOf(Account2.getUserId());
        // The prefix ends with a comma so callers can append their values directly.
        return NetworkManager2.getNetworkType2(context) + "," + num + ","
                + userId + ",";
    }
}
