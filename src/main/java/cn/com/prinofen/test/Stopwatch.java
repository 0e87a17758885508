/*
 * Measures wall-clock time between named start and stop calls and logs both ends under the TimeR
 * tag. Start times live in one static map keyed by the label, so each label holds one running
 * timing and stop consumes it.
 */
package cn.com.prinofen.test;

import cn.com.prinofen.PrinofenLog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 计时器
 */
public class Stopwatch {
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    /**
     * 开始计时
     * @param stamp 标签
     */
    public static void start(String stamp) {
        long start = new Date().getTime();
        // Starting the same label again overwrites the earlier start time.
        startTimes.put(stamp, start);
        PrinofenLog.log("TimeR", ">>>>>> 计时开始<" + stamp + ">");
    }

    /**
     * 结束计时并打印日志
     * @param stamp 标签，必须对应start方法
     * @param msg   其他记录信息
     */
    public static void stop(String stamp, String...msg) {
        Long start = startTimes.get(stamp);
        if (start != null) {
            // Removing the entry makes a second stop for this label log the not-started message.
            startTimes.remove(stamp);
            long end = new Date().getTime();
            // Milliseconds from Date, so a start at 1000 and an end at 1250 logs 250.
            long period = end - start;
            PrinofenLog.log("TimeR", ">>>>>> 计时结束<" + stamp + (msg != null && msg.length > 0 ? "，" + Arrays.toString(msg) : "") + ">，用时：" + period + " 毫秒");
        } else {
            PrinofenLog.log("TimeR", ">>>>>> 计时没有开始<" + stamp + ">");
        }
    }
}
