/*
 * Turns the status code carried in a logic-layer reply Intent into a short toast message. Each
 * known code gets fixed text. Code 520 also includes the group nickname from the Intent. Unknown
 * codes fall back to a generic server message when online or a network message when offline. All
 * toasts are posted to the main thread.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;

public class StatusToastUtil {
    /**
     * Codes are read with a default of -1, so an Intent without the status extra takes the default
     * branch.
     */
    public static void showStatusMessage(Context context, Intent intent) {
        int statueCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (statueCode) {
            case 1: // 同意加入
                showToast(context, "同意加入");
                break;
            case 2: // 拒绝加入
                showToast(context, "拒绝加入");
                break;
            case 3: // 待验证
                showToast(context, "待验证");
                break;
            case 200: // 请求成功
                showToast(context, "申请已提交");
                break;
            case 202:
                showToast(context, "重新申请成功");
                break;
            // 400, 403 and 416 share the same generic text that the default branch uses when the
            // network is up.
            case 400:
                showToast(context, "服务器开小差了，请稍后重试…");
                break;
            case 401: // 包含敏感词
                showToast(context, "抱歉，输入内容含有敏感词");
                break;
            case 403:
                showToast(context, "服务器开小差了，请稍后重试…");
                break;
            case 404: // 群不存在
                showToast(context, "群不存在");
                break;
            case 409:
                showToast(context, "您可以加入的群数已达上限");
                break;
            case 416:
                showToast(context, "服务器开小差了，请稍后重试…");
                break;
            case 461: // 已加入该群
                showToast(context, "您已加入该群");
                break;
            case 520: // 群人数已达上限
                // 获取群的名字
                String groupName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
                // The nickname is read from a group-logic extra and used as a prefix to the limit
                // message.
                showToast(context, groupName + "群人数已达上限");
                break;
            case 521: //私密群
                showToast(context, "该群为私密群");
                break;
            case 522: // 申请次数过多
                showToast(context, "超过当天重新申请次数");
                break;
            case 523:
                showToast(context, "超过申请该群次数");
                break;
            default:
                // The choice between the two fallback texts depends only on connectivity at the
                // moment of display.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    showToast(context, "服务器开小差了，请稍后重试…");
                } else {
                    showToast(context, "当前网络不可用，请检查您的网络设置");
                }
                break;
        }
    }

    /**
     * Shows the toast on the main thread's Looper, so callers on any thread can
     * use this method.
     */
    private static void showToast(final Context context, final String message) {
        try {
            // A new Handler bound to the main Looper is created per call; the toast appears after
            // the post runs, not before this method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Failures while posting are only logged and are not rethrown to the caller.
            PrinofenLog.error("GroupUtil", ex.getStackTrace().toString());
        }
    }
}
