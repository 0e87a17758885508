/*
 * Shows a network-timeout toast unless the wait is cancelled within 60 seconds. startTimeout
 * removes every pending tip from the handler before posting a new one keyed by attachment id, so
 * at most one is pending. When it fires on the handler's thread, it dismisses the shared progress
 * dialog if visible, then shows the toast.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络超时处理
 * 超过这个时间要提示用户
 *
 */
public class NetworkTimeoutHelper {
    /** 提示消息队列 */
    private final Map<String, Runnable> tips;
    /** 用于发送消息事件的句柄 */
    private final Handler handler;
    /** 进度提示对话框 */
    private ProgressDialogF progressDialog;

    private Context context;

    public NetworkTimeoutHelper(Handler handler, Context context, ProgressDialogF progressDialog) {
        this.handler = handler;
        tips = new LinkedHashMap<>();
        this.context = context;
        this.progressDialog = progressDialog;
    }

    /**
     * 发送超时的处理
     */
    public void startTimeout(String attachmentId) {
        // 清空提示消息队列
        for (Runnable old : tips.values()) {
            // Pending runnables are removed from the handler before the map is cleared, since
            // clearing alone would leave them to fire.
            handler.removeCallbacks(old);
        }
        tips.clear();
        // 添加提示消息队列
        Runnable tip = new Runnable() {
            public void run() {
                // 关闭对话框
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DialogToasts.makeToast(context, R.string.homenetwork_network_disable,
                        Toast.LENGTH_LONG).show();
            }
        };
        tips.put(attachmentId, tip);
        // 发送消息事件队列
        // 60s
        handler.postDelayed(tip, 60 * 1000L);
    }

    /**
     * 取消超时监听
     */
    public void cancelTimeout(String attachmentId) {
        // 清除超时提示
        handler.removeCallbacks(tips.get(attachmentId));
        // The map is emptied whatever id was passed.
        tips.clear();
    }

}
