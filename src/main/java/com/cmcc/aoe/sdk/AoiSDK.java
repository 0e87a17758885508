package com.cmcc.aoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.store.AoeServiceInfo;
import com.cmcc.aoe.store.PushAppRegistry;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.ServiceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 第三方开发者集成AoiSDK需要了解的所有的API接口都在此类里。
 */
public class AoiSDK {
    
    /**
     * the type of report message
     */
    public static final String APPTYPE_LAUNCH = "01";
    public static final String APPTYPE_EXIT = "02";
    public static final String APPTYPE_DATA_COST = "03";

    /**
     * 注册回调接口
     */
    public static AoiCallback mAoiCallback = null;

    AoiSecondCallback secondCallback;
    private boolean initialized = false;
    private RebindReceiver rebindReceiver = new RebindReceiver(this);
    /**
     * 记录当前应用程序的信息
     */
    String appId;
    Context context;
    Messenger serviceMessenger = null;
    // 回传Messenger
    Messenger replyMessenger = new Messenger(new AoiMessageHandler(this));
    ServiceConnection serviceConnection = new AoiServiceConnection(this);
    private final String reportAction = "com.cmcc.aoe.business.report";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");

    public static Object[] mArmArchitecture = {null, -1, null};

    /**
     * 获取CPU类型
     *
     * @return 第1个元素字符串是CPU总类，ARM,INTEL；第2个元素是整型，对于ARM是ARM版本，对于INTEL是CPU family；第3个元素是字符串，是CPU子类，neon
     * （ARM的浮点运算加速指令集,ARMv7起支持）,atom（INTEL的低功耗CPU）
     */
    public static Object[] getCpuArchitecture() {
        String family = null;
        Object[] retVal;
        if ((Integer) mArmArchitecture[1] != -1) {
            retVal = mArmArchitecture;
        } else {
            try {
                InputStream is = new FileInputStream("/proc/cpuinfo");
                InputStreamReader ir = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(ir);
                String nameProcessor = "Processor";
                String nameFeatures = "Features";
                String nameModel = "model name";
                String nameFamily = "cpu family";
                try {
                    // 一行一行的读取
                    String line;
                    while ((line = br.readLine()) != null) {
                        // 行有形如name :value的
                        String[] pairs = line.split(":");
                        if (pairs.length == 2) {
                            String name = pairs[0].trim();
                            String value = pairs[1].trim();
                            if (name.compareTo(nameProcessor) == 0) {
                                family = "";
                                int i = value.indexOf("ARMv") + 4;
                                while (i < value.length()) {
                                    char c = value.charAt(i);
                                    String str = "" + c;

                                    if (str.matches("\\d")) { // 判断字母是否为数字
                                        family += c;
                                        i = i + 1;
                                    } else {
                                        break;
                                    }
                                }
                                mArmArchitecture[0] = "ARM";
                                mArmArchitecture[1] = Integer.parseInt(family);
                            } else if (name.compareToIgnoreCase(nameFeatures) == 0) {
                                if (value.contains("neon")) {
                                    mArmArchitecture[2] = "neon";
                                }
                            } else if (name.compareToIgnoreCase(nameModel) == 0) {
                                if (value.contains("Intel")) {
                                    mArmArchitecture[0] = "INTEL";
                                    mArmArchitecture[2] = "atom";
                                }
                            } else if (name.compareToIgnoreCase(nameFamily) == 0) {
                                mArmArchitecture[1] = Integer.parseInt(value);
                            }
                        }
                    }
                } finally {
                    br.close();
                    ir.close();
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            retVal = mArmArchitecture;
        }
        return retVal;
    }

    public static void prepare(Context context) {
        final String pkgName = context.getPackageName();
        String cmdline = " " + pkgName;

        //关键代码，手机当前用户ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cmdline += " " + getUserSerialNumber(context);
        }

        String prefix = "";
        if ("INTEL".equals(getCpuArchitecture()[0])) {
            prefix = "x86/";
        }
        File keepaliveFile = copyAssetToFiles(context, "com.cmcc.aoe.keepalive", prefix);
        //先启动keepalive daemon
        try {
            String parms = "/system/bin/chmod 755 " + keepaliveFile.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(parms);
            proc.waitFor();
            proc = runtime.exec(keepaliveFile.getAbsolutePath() + cmdline);
        } catch (Exception e) {
            Log.i("libin", e.toString());
        }
        SystemClock.sleep(1000);
        File keepaliveFilePie = copyAssetToFiles(context, "com.cmcc.aoe.keepalive.pie", prefix);
        //启动keepalive.pie daemon
        try {
            String parms = "/system/bin/chmod 755 " + keepaliveFilePie.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(parms);
            proc.waitFor();
            proc = runtime.exec(keepaliveFilePie.getAbsolutePath() + cmdline);
        } catch (Exception e) {
            Log.i("libin", e.toString());
        }
    }

    private static File copyAssetToFiles(Context context, String fileName, String prefix) {
        String path = context.getFilesDir() + "/" + fileName;
        File f = new File(path);
        if (!f.exists()) {
            try {
                InputStream is = context.getAssets().open(prefix + fileName);
                FileOutputStream os = new FileOutputStream(path);
                byte[] buffer = new byte[16384];
                int length = -1;
                while ((length = is.read(buffer, 0, buffer.length)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.close();
                is.close();

                if (new File(path).exists()) {
                    return f;
                }
            } catch (Exception e) {
                Log.i("libin", e.toString());
            }
            return null;
        }
        return f;
    }

    /**
     * initialize aoeservice,register a callback obj into aoeservice for
     * receive response message this method should called in main activity
     *
     * @param context
     * @param appId
     * @param cb
     */
    public void init(Context context, String appId, AoiCallback cb, boolean async) {
        mAoiCallback = cb;
        if (appId.equals(ServiceUtil.getAppId(context))) {
            prepare(context);

            AoiPushSetting.updateAoiInit(1, context);
            this.context = context;
            this.appId = appId;

            long startTime, endTime;
            startTime = System.currentTimeMillis();

            ServiceUtil.registerServices(this.context);
            List<AoeServiceInfo> aoeServices = PushAppRegistry.getInstance(this.context).getApps();
            if (aoeServices.size() != 0) {
                String packageName = aoeServices.get(0).getPackageName();
                String serviceName = aoeServices.get(0).getServiceName();
                if (!ServiceUtil.isServiceRunning(this.context)) {
                    ServiceUtil.startService(this.context, packageName, serviceName);
                }
                Intent intent = new Intent();
                intent.setClassName(packageName, serviceName);
                try {
                    this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    //ignore
                }
                endTime = System.currentTimeMillis();
            }

            try {
                String secondary = ServiceUtil.getAoiSecondCallback(this.context);
                if (secondary != null) {
                    Class cls = Class.forName(secondary);
                    Object obj = cls.newInstance();
                    if (obj instanceof AoiSecondCallback) {
                        secondCallback = (AoiSecondCallback) obj;
                        secondCallback.setContext(this.context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initialize aoeservice,register a callback obj into aoeservice for
     * receive response message this method should called in main activity
     *
     * @param context
     * @param appId
     * @param cb
     */
    public void init(Context context, String appId, AoiCallback cb) {
        init(context, appId, cb, false);
    }

    /**
     * post data to push platform , it will return result with callback obj
     *
     * @param postdata
     */
    public void postData(byte[] postdata) {
        try {
            Bundle b = new Bundle();
            b.putString("appid", this.appId);
            b.putByteArray("postData", postdata);
            Message msg = Message.obtain(null, 7, 0, 0);
            msg.replyTo = this.replyMessenger;
            msg.setData(b);
            if (this.serviceMessenger != null)
                this.serviceMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void unbindOlderService() {
        if (serviceMessenger != null) {
            serviceMessenger = null;
            if (serviceConnection != null && context != null) {
                context.unbindService(serviceConnection);
                Log.showTestInfo("AoiSDK", "unBind older version AoeService");
            }
        }
    }

    /**
     * destroy,releas connecting with aoeservice
     */
    public void destroy() {
        unbindOlderService();
    }

    /**
     * busine report ,if you want to report your bussiness to push platform, you
     * can call this method which will sent broadcast to AoeService
     * APPTYPE_LAUNCH APPTYPE_EXIT APPTYPE_DATA_COST
     * //类别[01:启动
     * ,02:退出,03:业务([消息内容里包含appId(=nn)、业务名称(=name)、时长(=long)、流量(=kb)])]
     *
     * @param type
     * @param content
     */
    public int dataReport(String type, String content) {
        if (AoiSDK.APPTYPE_EXIT.equals(type)) {
            sendReportBroadcast("02", dateFormat.format(new Date(System.currentTimeMillis())));
        } else if (AoiSDK.APPTYPE_LAUNCH.equals(type)) {
            sendReportBroadcast("06", dateFormat.format(new Date(System.currentTimeMillis())));
        } else if (APPTYPE_DATA_COST.equals(type)) {
            sendReportBroadcast("03", content);
        }
        return 0;
    }

    private void sendReportBroadcast(String type, String content) {

        Intent k = new Intent(reportAction);
        k.putExtra("key", type);
        k.putExtra("appId", this.appId);
        if (content != null) {
            k.putExtra("value", content);
        }
        context.sendBroadcast(k);
    }

    public void reportData(Context context) {
        Intent k = new Intent(reportAction);
        k.putExtra("key", "report");
        this.context.sendBroadcast(k);
    }

    private static String getUserSerialNumber(Context context) {
        String serialNumber = null;
        Object userManager = context.getSystemService("user");

        if (null == userManager) {
            Log.d("AoiSDK", "no user manager");
            return null;
        }
        try {
            Method myUserHandleMethod = android.os.Process.class.
                    getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class,
                    (Object[]) null);
            Method method = userManager.getClass().getMethod("getSerialNumberForUser",
                    new Class[]{myUserHandle.getClass()});
            long tmp = (Long) method.invoke(userManager, myUserHandle);
            serialNumber = String.valueOf(tmp);
        } catch (NoSuchMethodException e) {
            Log.e("AoiSDK", "", e);
        } catch (IllegalArgumentException e) {
            Log.e("AoiSDK", "", e);
        } catch (IllegalAccessException e) {
            Log.e("AoiSDK", "", e);
        } catch (InvocationTargetException e) {
            Log.e("AoiSDK", "", e);
        }
        return serialNumber;

    }
}
