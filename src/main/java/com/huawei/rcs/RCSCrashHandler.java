package com.huawei.rcs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash report (time, app version, device and the stack trace) to crashreport.txt in the
 * current log folder, where the log upload picks it up.
 */
public class RCSCrashHandler {

    private static final String TAG = "RCSCrashHandler";
    private static final String CRASH_FILE_NAME = "crashreport.txt";
    private static final RCSCrashHandler INSTANCE = new RCSCrashHandler();

    private RCSCrashHandler() {
    }

    public static RCSCrashHandler getInstance() {
        return INSTANCE;
    }

    /** Appends the report to the crash file; returns the file's path, or null if it can't be written. */
    public String saveCrashInfo2File(Context context, Throwable ex) {
        StringBuilder report = new StringBuilder();
        report.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.append("versionName=").append(info.versionName).append('\n');
        } catch (Exception e) {
            report.append("versionName=unknown\n");
        }
        report.append("model=").append(Build.MODEL).append('\n');
        report.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        report.append(trace).append('\n');

        String dir = UpLogApi.getCurrentLogPath();
        if (dir == null || dir.length() == 0) {
            dir = context.getFilesDir().getAbsolutePath() + File.separator;
        }
        try {
            File file = SysApi.FileUtils.createFile(dir + CRASH_FILE_NAME);
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(report.toString().getBytes("UTF-8"));
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo2File failed: " + e.getMessage());
            return null;
        }
    }
}
