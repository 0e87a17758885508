/*
 * Tab host base that keeps the activity tracker and the toast helper pointed at this screen while
 * it is resumed. It forwards the menu key to the current tab's activity and marks its own launches
 * as non-user actions. onResume registers it with ActivityTracker and onDestroy unregisters it.
 */
package cn.com.prinofen.android.uni;

import android.content.Intent;
import android.view.KeyEvent;

import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.ui.ActivityTracker;
import cn.com.prinofen.connect.uni.ScrollTabActivity;

public class BaseUniTabActivity extends ScrollTabActivity {

    protected void backToDesk() {
        getApp().restoreSession(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is always reported as handled, whatever the child activity returns.
            getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode,
                    event);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void startActivity(Intent intent) {
        //跳转不触发onUserLeaveHint
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        //跳转不触发onUserLeaveHint
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        super.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onResume() {
        ToastUtils.setActivity(this);
        ActivityTracker.getInstance().register(this);
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // Launches made through the two overrides above carry FLAG_ACTIVITY_NO_USER_ACTION, so
        // they don't reach this callback. Leaving by other means, such as the Home key, does reach
        // it.
        getApp().setForeground(true);
        getApp().initializeApp();
    }

    protected PrinofenApplication getApp() {
        return (PrinofenApplication) getApplication();
    }
}
