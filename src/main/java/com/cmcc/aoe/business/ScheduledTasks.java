package com.cmcc.aoe.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * When the report log is sent: it goes out with the next gateway registration unless a send is
 * already in flight; a 200 answer (or too many failures) resets the state.
 */
public class ScheduledTasks {

    /** After this many failed sends the state is reset and the log waits for the next poll. */
    static final int MAX_FAILURES = 3;

    private static boolean sending;
    private static int failures;

    /** The report alarm fired: a send may start again. */
    public static synchronized void poll() {
        sending = false;
    }

    public static synchronized boolean isSending() {
        return sending;
    }

    /** The report log, or "" when there is none; reading it marks a send as in flight. */
    public static synchronized String getPendingLog() {
        String log = read();
        if (log.length() > 0) {
            sending = true;
        }
        return log;
    }

    /** The number of reports in the log. */
    public static synchronized long getCallCount() {
        String log = read();
        long lines = 0;
        for (int i = 0; i < log.length(); i++) {
            if (log.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }

    public static synchronized void reset() {
        sending = false;
        failures = 0;
    }

    /** Counts a failed send; true once MAX_FAILURES were reached. */
    public static synchronized boolean shouldReset() {
        return ++failures >= MAX_FAILURES;
    }

    private static String read() {
        if (BusinessReceiver.filePath == null || !new File(BusinessReceiver.filePath).isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(BusinessReceiver.filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
