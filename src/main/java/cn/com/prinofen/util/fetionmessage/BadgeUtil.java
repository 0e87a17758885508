/*
 * Pushes an unread-message count onto the launcher icon using whichever mechanism the device
 * maker's launcher listens for. On Samsung that is a row in a content provider; on the other
 * makers it is a broadcast with maker-specific actions and extras. updateBadge and the nested
 * receiver both map Build.MANUFACTURER, ignoring case, to a Vendor and then call setBadgeCount,
 * and the receiver always passes 0. Every path formats the count through formatBadgeCount. Most
 * paths take the launcher activity name from getLauncherClassName or from the package's launch
 * intent. No state is kept between calls.
 */
package cn.com.prinofen.util.fetionmessage;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;

public class BadgeUtil {
    /**
     * Each constant selects one branch of setBadgeCount.
     */
    public enum Vendor {
        samsung, lg, htc, mi,sony,vivo
    }
    
    /**
     * 按厂商的方式设置桌面图标未读消息数
     */
    public static void setBadgeCount(Context context, int count, Vendor vendor) {
        
        // Samsung keeps the badge as a row keyed by package in the com.sec.badge provider, so the
        // code queries for an existing row and updates it, and otherwise inserts a new row with
        // the package, the launch class and the count.
        if (vendor.equals(Vendor.samsung)) {
            try {
                Uri mUri = Uri.parse("content://com.sec.badge/apps");
                ContentValues values = new ContentValues();
                values.put("package", context.getPackageName());
                values.put("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                values.put("badgecount", formatBadgeCount(count));
                ContentResolver mContentResolver = context.getContentResolver();
                // Used as the selection argument for package=?, not as a column projection.
                String[] projection = { context.getPackageName() };
                Cursor cursor = mContentResolver.query(mUri, null, "package=?", projection, null);
                if (null != cursor && cursor.getCount() > 0) {
                    context.getContentResolver().update(mUri, values, "package=?",
                            projection);
                    cursor.close();
                } else {
                    context.getContentResolver().insert(mUri, values);
                    cursor.close();
                }
            } catch (Exception e) {
                // Any exception in the provider path falls back to the same BADGE_COUNT_UPDATE
                // broadcast that the lg branch sends.
                e.printStackTrace();
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", formatBadgeCount(count));
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                context.sendBroadcast(intent);
            }
        }else if(vendor.equals(Vendor.mi)){
            try {
                // If android.app.MiuiNotification cannot be loaded or lacks a messageCount field,
                // the catch sends the APPLICATION_MESSAGE_UPDATE broadcast instead; when the
                // reflection succeeds, no broadcast is sent.
                Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                Object miuiNotification = miuiNotificationClass.newInstance();
                Field field = miuiNotification.getClass().getDeclaredField("messageCount");
                field.setAccessible(true);
                field.set(miuiNotification, formatBadgeCount(count)); // 设置信息数
            } catch (Exception e) {
                e.printStackTrace();
                // The component is sent as "package/launcherActivity", for example
                // "cn.com.prinofen/.SomeActivity" style names.
                Intent intent = new Intent(
                        "android.intent.action.APPLICATION_MESSAGE_UPDATE");
                intent.putExtra("android.intent.extra.update_application_component_name",
                        context.getPackageName() + "/" + getLauncherClassName(context));
                intent.putExtra("android.intent.extra.update_application_message_text",
                        formatBadgeCount(count));
                context.sendBroadcast(intent);
            }
        }else if(vendor.equals(Vendor.sony)){
            Intent intent = new Intent();  
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);  
            intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");  
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", getLauncherClassName(context));  
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", formatBadgeCount(count));  
            intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());  
            context.sendBroadcast(intent);  
        }else if(vendor.equals(Vendor.htc)){
            
            Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
            intent.putExtra("packagename", getLauncherClassName(context));
            intent.putExtra("count", formatBadgeCount(count));
            context.sendBroadcast(intent);
        }else if(vendor.equals(Vendor.lg)){
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherClassName(context));
            intent.putExtra("badge_count", formatBadgeCount(count));
            context.sendBroadcast(intent);
        }else if(vendor.equals(Vendor.vivo)){
            // vivo takes the class name from the package's launch intent rather than from
            // getLauncherClassName.
            Intent launcIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            launcIntent.putExtra("packageName", context.getPackageName());
            launcIntent.putExtra("className", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
            launcIntent.putExtra("notificationNum", formatBadgeCount(count) );
            context.sendBroadcast(launcIntent);
        }
        
       

    }

    
    /**
     * The received intent's action and extras are ignored: the badge is cleared for the current
     * maker, and makers outside the six listed are left untouched.
     */
    public static class BadgeBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                setBadgeCountUsing(context, Vendor.mi);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                setBadgeCountUsing(context, Vendor.samsung);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                setBadgeCountUsing(context, Vendor.htc);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
                setBadgeCountUsing(context, Vendor.lg);
            } else if(Build.MANUFACTURER.equalsIgnoreCase("sony")){
                setBadgeCountUsing(context, Vendor.sony);
            }else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                setBadgeCountUsing(context, Vendor.vivo);
            }

            
        }
    }

    // 清除桌面图标未读消息数
    public static void setBadgeCountUsing(Context context, Vendor vendor) {
        // Clearing is a count of 0, which formatBadgeCount turns into an empty string.
        setBadgeCount(context, 0, vendor);
    }

    /**
     * Finds the package's MAIN/LAUNCHER activity; if nothing matches with MATCH_DEFAULT_ONLY, it
     * retries with flags 0, which also accepts activities lacking the DEFAULT category.
     */
    private static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = pm.resolveActivity(intent, 0);
        }
        return resolveInfo.activityInfo.name;
    }

    /**
     * Launchers receive the count as text: below 1 gives an empty string, 1 to 99 gives its
     * digits, and anything above 99 is capped. For example, 0 gives "", 42 gives "42" and 150
     * gives "99".
     */
    private static String formatBadgeCount(int count) {
        if (count < 1) {
            return "";
        } else if (count <= 99) {
            return String.valueOf(count);
        } else {
            return "99";
        }
    }
    
    /**
     * Same manufacturer mapping as BadgeBroadcastReceiver, but with the caller's count; on any
     * other maker the call does nothing.
     */
    public static void updateBadge(Context context,int count) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            setBadgeCount(context,count,Vendor.mi );
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            setBadgeCount(context,count,Vendor.samsung );
        } else if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
            setBadgeCount(context,count,Vendor.htc );
        } else if (Build.MANUFACTURER.equalsIgnoreCase("lg")) {
            setBadgeCount(context,count,Vendor.lg );
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            setBadgeCount(context,count,Vendor.sony);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            setBadgeCount(context,count,Vendor.vivo);
        }
        
    }

}
