/*
 * Application entry point that, on startup, may dump recent logcat output to a report file on a
 * background thread, and wipes the app's data once on first launch of the main package. It then
 * installs a crash handler that cancels notifications, records a crash flag, saves crash details
 * and passes the crash to the previous default handler, and finally starts login and screen-status
 * checking. The "setting_config" preferences hold the shared state: the export switch, the
 * one-time clear flag and the crash flag. onTerminate closes login and stops screen checking.
 */
package com.huawei.rcs;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RCSApplication extends Application {

    private static final String TAG = RCSApplication.class.getSimpleName();

    private static final String DEFAULT_CUR_VERSION = "V1.2.88.5-02230000";

    private static final String CLEAR_TAG = "key_clear_data";

    private static final String MAIN_PACKAGENAME = "com.huawei.rcs";

    /**
     * Name of the scratch file logcat output is written to; it is renamed or deleted once the dump
     * ends.
     */
    private static final String sdkCrashLogTempFileName = "temp";

    /**
     * Final report name, used only when the dump reaches the line threshold in saveSDKCrashLog.
     */
    private static final String sdkCrashLogFileName = "SDKCrashreport.txt";

    RCSCrashHandler crashandler = RCSCrashHandler.getInstance();
    /**
     * Captured when the instance is constructed, before onCreate installs its own handler, so this
     * holds the previous default handler that the new one delegates to.
     */
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Same preferences file the crash handler writes "crash_tag" into.
        SharedPreferences prefs = getSharedPreferences("setting_config", MODE_PRIVATE);
        // 是否导出sdk的crash log
        if(prefs != null && prefs.getBoolean("key_create_short_cut", false)){
            // Runs on its own thread because reading logcat and writing the file would otherwise
            // block startup.
            new Thread(new Runnable(){
                public void run() {
                    getSDKCrashLog();
                }
            }).start();
        }
        // 首次启动时进行清除数据操作，只对主应用清除
        boolean isNeedClear = true;
        // Without preferences the default stays true, so the wipe is attempted.
        if(prefs != null)
        {
            isNeedClear = prefs.getBoolean(CLEAR_TAG, true);
        }

        // Guarded by package name so that only the main app wipes itself.
        if (isNeedClear && MAIN_PACKAGENAME.equals(this.getPackageName()))
        {
            // 清除所有数据
            clearApplicationData();
            if (SysApi.FileUtils.isExistSDCard())
            {
                deleteDir(new File(getSDAppDir()));
            }
            // The flag is written only after the wipe, since the wipe walks the data directory
            // that holds the preference files.
            prefs.edit().putBoolean(CLEAR_TAG, false).commit();
        }

        // Installed after the wipe, so a crash during the wipe goes to whatever handler was
        // already the default.
        startCrashLogCatch();

        LoginApi.init(this, "V1.2.88.21-02230000");

        ScreenActionUtil.startChkScreenStatus(getApplicationContext());
    }
    
    /**
     * Runs logcat in dump mode, so it prints the buffered entries and exits, filtered to the DEBUG
     * and MyApp tags with all others silenced, and streams the output into saveSDKCrashLog. Any
     * exception is swallowed, so a failed export leaves no trace.
     */
    private void getSDKCrashLog()
    {
    	try
        {
            List<String> cmdLogcat = new ArrayList<String>();  
            cmdLogcat.add("/system/bin/logcat");  
            cmdLogcat.add("-d");  
            cmdLogcat.add("-t 1000");  
            cmdLogcat.add("DEBUG:I");
            cmdLogcat.add("MyApp:D");
            cmdLogcat.add("*:S");  
      
            String[] logcatArr = cmdLogcat.toArray(new String[cmdLogcat.size()]);  
            Process process = Runtime.getRuntime().exec(logcatArr);
            try
            {
                InputStream inputStream = process.getInputStream();
                saveSDKCrashLog(inputStream);
                // Called after the output has been read, so the process is not left blocked on a
                // full pipe.
                process.waitFor();
            }
            finally
            {
                // Runs whether or not saving succeeded, so the logcat process and its streams are
                // always released.
                process.destroy();
                process.getErrorStream().close();
                process.getOutputStream().close();
            }
        }
        catch(Exception e)
        {  
            
        }
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        LoginApi.close();
        ScreenActionUtil.stopChkScreenStatus();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(conf);
    }

    private void startCrashLogCatch() {

        // Each step runs in order on the crashing thread: notifications, flag, file, then
        // delegation to the handler captured in the field.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {

                // 取消所有通知
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();

                // 在sharedpreference记录崩溃标记
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("setting_config",
                        Context.MODE_PRIVATE);
                prefs.edit().putBoolean("crash_tag", true).commit();

                crashandler.saveCrashInfo2File(getApplicationContext(), ex);

                // Passing the crash on keeps the platform's normal crash behavior after local
                // bookkeeping.
                handler.uncaughtException(thread, ex);
            }
        });
    }

    /*
     * 清除应用数据目录下除lib以外的所有内容
     */
    @SuppressWarnings("deprecation")
    private void clearApplicationData() {
        // The cache directory's parent is the app's private data directory, which is what gets
        // cleared.
        File cacheDirectory = getCacheDir();
        if (cacheDirectory == null)
        {
            Log.d(TAG, "clearApplicationData(), enter, getCacheDir return null.");
            return;
        }

        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists())
        {
            String[] fileList = applicationDirectory.list();
            for (String file : fileList)
            {
                // Everything except the "lib" entry is removed recursively.
                if (!file.equals("lib"))
                {
                    deleteDir(new File(applicationDirectory, file));
                }
            }
        }
    }

    /**
     * Depth-first delete: children go before their directory, because a directory must be empty to
     * delete. It stops at the first failure and returns false, and a null argument returns false.
     * For a/b.txt it deletes b.txt, then a.
     */
    private static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Returns the path from SysApi.FileUtils.getSaveFilePath(); onCreate deletes that tree during
     * the first-launch wipe when an SD card exists.
     */
    private String getSDAppDir()
    {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "RCS" + File.separator;

        String path = SysApi.FileUtils.getSaveFilePath();

        return path;
    }

    /**
     * Returns the installed versionName, or DEFAULT_CUR_VERSION if the package lookup throws.
     */
    private static String getCurrentVersion(Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = null;
        String appVersion = DEFAULT_CUR_VERSION;
        try
        {
            info = pm.getPackageInfo(ctx.getPackageName(), 0);
            appVersion = info.versionName;
            Log.d(TAG, "appVersion = " + appVersion);
        }
        catch (Exception e)
        {
            Log.e(TAG, "NameNotFoundException---" + e.getMessage());
        }
        return appVersion;
    }
    
	/**
	 * Writes every line plus a newline to a temp file under "hrslog", on the SD card root if one
	 * exists, else under the app's data directory. A dump of 50 or more lines is renamed to
	 * SDKCrashreport.txt; a shorter one (say 30 lines) is deleted. Errors are swallowed.
	 */
	private void saveSDKCrashLog(InputStream input)
	{
		BufferedReader br = null;  
        FileOutputStream fileOutputStream = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(input));
            String path = "";
            if(SysApi.FileUtils.isExistSDCard())
            {
                path = SysApi.FileUtils.getSDCardRoot() + "hrslog";
            }else
            {
                path = "/data/data/" + getPackageName() +"/hrslog";
            }
            
            String fileName = path + File.separator + sdkCrashLogTempFileName;
            String fileNameNew = path + File.separator + sdkCrashLogFileName;
            
            File file = SysApi.FileUtils.createFile(fileName);
            fileOutputStream = new FileOutputStream(file);
            String line = ""; 
            byte[] byteLine;
            int count = 0;
            while ( ( line = br.readLine() ) != null )
            {
                line += "\n";
                byteLine = line.getBytes();
                fileOutputStream.write(byteLine, 0, byteLine.length);
                count++;
            }
            if(count >=50)
            {
                File fileNew = SysApi.FileUtils.createFile(fileNameNew);
                file.renameTo(fileNew);
            }else
            {
                file.delete();
            }
            fileOutputStream.flush();
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            try
            {
                // Closes the reader, the file stream and the process input independently of
                // whether writing finished.
                if(br != null) br.close();
                if(fileOutputStream != null) fileOutputStream.close();
                if(input != null) input.close();
            }
            catch (IOException e)
            {
                
            }
        }

	}
}
