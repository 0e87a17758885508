/*
 * Tracks the app's activities and shows the connection-related dialogs and screen changes on top
 * of whichever activity is current. mActivityPool holds weak references in the order activities
 * were added, and its last entry is taken as the current activity by every dialog and switch.
 * setAction and the show methods route event ids either to switchView, which goes to
 * LoginActivity, or to CreateDialog. CreateDialog shows id 501 at once and hands other ids to
 * mHandler, which builds the network and offline dialogs. Presses on those dialogs come back
 * through the DialogListener callbacks, which clear the stored dialog fields and then reconnect,
 * log out or exit.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.core.LogicSet;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.android.util.NetUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class PrinofenActivityManager implements DialogListener {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PrinofenActivityManager prinofenActMag;
    /**
     * Network-unavailable dialog while shown; set to null by either of its buttons or by
     * removeNetworkDisableDialog.
     */
    private Dialog dlgNetDisable = null;
    /**
     * Offline retry dialog while shown; set to null by its buttons or by
     * removeRetryReconnectDialog.
     */
    private Dialog retryDlg = null;

    /**
     * Weak references do not keep activities alive, so get() on an entry returns null once its
     * activity has been collected.
     */
    private Vector<WeakReference> mActivityPool = new Vector<WeakReference>();

    public static PrinofenActivityManager getInstance() {

        if (null == prinofenActMag)
            prinofenActMag = new PrinofenActivityManager();

        return prinofenActMag;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(AbstractBaseActivity activity) {
        // Adding the activity that is already last does nothing.
        if (mActivityPool.size() > 0) {
            Activity last = (Activity) mActivityPool.lastElement().get();
            if (last != null) {
                if (last.equals(activity)) {
                    return;
                }
            }
        }

        // An earlier entry for the same activity is removed, so it appears only once, at the end.
        for (int i = 0; i < mActivityPool.size(); i++) {
            Activity act = (Activity) mActivityPool.elementAt(i).get();
            if (activity != null && activity.equals(act)) {
                mActivityPool.remove(i);
                break;
            }
        }
        // With more than one entry left, the current last activity is finished before the new one
        // is appended; TabControl is left running. The finished activity's reference stays in the
        // pool until removeActivity drops it. For example, pool [A, B] plus C finishes B and gives
        // [A, B, C], while pool [A] plus B finishes nothing, so the first entry survives.
        if (mActivityPool.size() > 1) {
            WeakReference<AbstractBaseActivity> wr = mActivityPool.lastElement();
            Activity tactivity = wr.get();
            if (tactivity != null) {
                if (tactivity instanceof AbstractBaseActivity) {
                    wr.get().dofinish();
                } else if (tactivity instanceof TabControl) {
                    ;
                } else {
                    tactivity.finish();
                }
            }
        }

        mActivityPool.add(new WeakReference(activity));
    }

    /**
     * Same steps as the AbstractBaseActivity overload; Java picks that overload when the
     * argument's static type is AbstractBaseActivity.
     */
    public void addActivity(Activity activity) {
        if (mActivityPool.size() > 0) {
            Activity last = (Activity) mActivityPool.lastElement().get();
            if (last != null) {
                if (last.equals(activity)) {
                    return;
                }
            }
        }

        for (int i = 0; i < mActivityPool.size(); i++) {
            Activity act = (Activity) mActivityPool.elementAt(i).get();
            if (activity != null && activity.equals(act)) {
                mActivityPool.remove(i);
                break;
            }
        }
        if (mActivityPool.size() > 1) {
            WeakReference<AbstractBaseActivity> wr = mActivityPool.lastElement();
            Activity tactivity = wr.get();
            if (tactivity != null) {
                if (tactivity instanceof AbstractBaseActivity) {
                    wr.get().dofinish();
                } else if (tactivity instanceof TabControl) {
                    ;
                } else {
                    tactivity.finish();
                }
            }
        }

        mActivityPool.add(new WeakReference(activity));
    }

    /**
     * 移除Activity从容器
     */
    public void removeActivity(Activity activity) {
        // Drops only the first matching entry; an activity that is not in the pool leaves it
        // unchanged.
        for (int i = 0; i < mActivityPool.size(); i++) {
            Activity act = (Activity) mActivityPool.elementAt(i).get();
            if (activity != null && activity.equals(act)) {
                mActivityPool.remove(i);
                break;
            }
        }
    }

    public Activity getCurrentActivity() {
        // The pool must not be empty. The result is null if the last activity has been collected.
        return (Activity) mActivityPool.elementAt(mActivityPool.size() - 1).get();
    }

    private boolean CreateDialog(int id) {
        switch (id) {
            // Id 501 is shown directly on the current activity. Cancelling it saves the language
            // data and exits, the same as its OK button in onWarningDialogOK.
            case 501:
                Activity currentActivity = getCurrentActivity();
                Dialog dialog = AbstractBaseActivity.createWarningDialog(currentActivity, id, currentActivity
                        .getString(R.string.unsubscribeSuccess), currentActivity.getResources().getString(
                        R.string.ok), null, this);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        try {
                            LogicSet.getInstance().saveBypastLanguageData();
                            Utility.exit(getCurrentActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
                break;
            default:
                // Any other id is sent to mHandler and built in its handleMessage. The method
                // returns true in every case.
                Message msg = new Message();
                msg.what = id;
                mHandler.sendMessage(msg);
                break;
        }
        return true;
    }

    private void switchView(int id) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            FLog.e("switchView", "MESSAGE LOGOUT ------------------currentActivity===NULL-------------------");
            return;
        }

        switch (id) {
            case 1:
                // Ids 1 and 500 open LoginActivity unless it is already current, set view_id to 71
                // and finish the current activity. Id 500 also shows a toast saying the account
                // was logged in from another client. Other ids match no case and change nothing.
                if (!currentActivity.getClass().equals(LoginActivity.class)) {
                    Intent intent = new Intent(currentActivity, LoginActivity.class);
                    currentActivity.startActivity(intent);
                    AbstractBaseActivity.view_id = 71;
                    currentActivity.finish();
                }
                break;
            case 500:
                if (!currentActivity.getClass().equals(LoginActivity.class)) {
                    Intent intent = new Intent(currentActivity, LoginActivity.class);
                    currentActivity.startActivity(intent);
                    Toast.makeText(currentActivity, "已经从其它客户端登录。", Toast.LENGTH_LONG).show();
                    AbstractBaseActivity.view_id = 71;
                    currentActivity.finish();
                }
                break;
        }
    }

    public void setAction(int id) {
        switch (id) {
            // 500 logs and then falls through into the 508 branch, so both go to switchView.
            case 500:
                FLog.e("", "被踢.....kicked================================================3");
            case 508:
                switchView(id);
                break;
            // 600 is not 501, so CreateDialog posts it to mHandler, which shows the same offline
            // dialog as id 1.
            case 600:
                FLog.e("writeFileLog", "PrinofenActivityManager setAction PRINOFEN_EVENT_SERVER_DISCONNECTED");
                CreateDialog(id);
                break;

            case 501:
                CreateDialog(id);
                break;
        }
    }

    /**
     * A Handler built without a Looper uses the thread that creates this manager, so the dialogs
     * below are built on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;

            switch (id) {
                case 3:
                    try {
                        Activity currentActivity = getCurrentActivity();
                        String m_title = currentActivity.getString(R.string.no_network_error);
                        // When logged in through WAP and the network is connected, the title says
                        // the network is not supported instead of saying there is no network.
                        if (LoginActivity.isLoginByWap() && NetUtil.isConnected()) {
                            m_title = currentActivity.getString(R.string.not_supported_network_error);
                        }
                        String m_leftTitle = currentActivity.getString(R.string.lf_connsetting);
                        String m_rightTitle = currentActivity.getString(R.string.back);
                        dlgNetDisable = AbstractBaseActivity.createWarningDialog(currentActivity, id, m_title,
                                m_leftTitle, m_rightTitle, null, PrinofenActivityManager.this);
                        dlgNetDisable.show();
                    } catch (Exception e) {
                        FLog.e("err", e);
                    }
                    break;
                case 1:
                case 600:
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        FLog.e(" getNotFinishingActivity =", currentActivity.getClass().getName());
                        String m_leftTitle = currentActivity.getString(R.string.re_login);
                        String m_rightTitle = currentActivity.getString(R.string.go_back_login_activity);
                        String m_title = currentActivity.getString(R.string.off_line_message);
                        retryDlg = AbstractBaseActivity.createWarningDialog(currentActivity, id, m_title, m_leftTitle,
                                m_rightTitle, null, PrinofenActivityManager.this);
                        retryDlg.show();
                        // The retry dialog is built only when there is a current activity, but the
                        // notification with id 9 is posted either way.
                        Utility.clearNotification(-1, currentActivity);
                    }
                    Utility.notify(9 ,null, 0, true, false, null);
                    break;
            }
        }

        ;
    };

    public void showRetryReconnectDialog() {
        // Id 1 goes through CreateDialog to mHandler, which builds the offline dialog with
        // re-login and back-to-login buttons.
        CreateDialog(1);
    }

    public void removeRetryReconnectDialog() {
        if (retryDlg != null) {
            retryDlg.cancel();
        }
        // The field is cleared even when no dialog was showing.
        retryDlg = null;
    }

    public void showNetworkDisableDialog() {
        // Id 3 builds the network-unavailable dialog with a connection-settings button.
        CreateDialog(3);
    }

    public void removeNetworkDisableDialog() {
        try {
            if (dlgNetDisable != null) {
                dlgNetDisable.cancel();
                dlgNetDisable = null;
            }
        } catch (Exception e) {
            FLog.e("err", e);
        }
    }

    @Override
    public void onWarningDialogOK(int id) {
        switch (id) {
            // The left button on the network dialog opens the system connection settings.
            case 3:
                try {
                    dlgNetDisable = null;
                    Utility.startActivitySetting(getCurrentActivity());
                } catch (Exception e) {
                    FLog.d("err", e);
                }
                break;

            // Re-login tells Reconnect that the failure dialog is closed and then starts a
            // reconnect at once with 601.
            case 1:
            case 600:
                FLog.e("writeFileLog","CONFIRM_INFO_ID_PRINOFEN_OFFLINE 重新连接");
                retryDlg = null;
                Reconnect.getInstance().onFailedDialogClose();
                Reconnect.getInstance().startImmediately(601);
                break;

            case 501:
                try {
                    LogicSet.getInstance().saveBypastLanguageData();
                    Utility.exit(getCurrentActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onWarningDialogCancel(int id) {
        switch (id) {
            case 3:
                dlgNetDisable = null;
                break;

            // Going back instead logs out and switches to LoginActivity through switchView(1).
            case 1:
            case 600:
                retryDlg = null;
                Reconnect.getInstance().onFailedDialogClose();
                LoginActivity.logout();
                switchView(1);
                break;
        }
    }

    /**
     * The remaining DialogListener callbacks do nothing; these dialogs only use OK and cancel.
     */
    @Override
    public void onCheckBoxWarningDialogOK(int id, boolean checkboxStatus) {

    }

    @Override
    public void onWarningDialogMiddle(int id) {

    }

    @Override
    public void onMultiCheckBoxWarningDialogOK(int id, boolean[] statuses) {

    }

    @Override
    public void onInfoDialogOK(int id) {

    }

    @Override
    public void onInputDialogOK(int id, String content) {

    }

    @Override
    public void onInputDialogCancel(int id) {

    }

    @Override
    public void onClickDialogButton() {

    }

    @Override
    public void onListDialogOK(int id, CharSequence[] items, int index) {

    }

    @Override
    public void onListDialogCancel(int id, CharSequence[] items) {

    }

    @Override
    public void onProgressDialogCancel(int id) {

    }

}
