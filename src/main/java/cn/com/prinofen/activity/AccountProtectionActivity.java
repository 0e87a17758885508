/*
 * Shows a switch for the account-protection (diff-machine-login) setting and sends changes through
 * the app's action mechanism. The current state is read from UserShareStore into
 * mOpenAccountProtection on every resume. setSwitchAccountProtectionView redraws the switch from
 * that flag, and it is also called to undo a toggle that failed or was cancelled. Turning the
 * setting on stores it as soon as the server returns 200. Turning it off asks for confirmation
 * first, and after a 200 it starts an SMS verification activity for result.
 */
package cn.com.prinofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.PrinofenSwitch;

public class AccountProtectionActivity extends BaseActivity {

    private PrinofenSwitch mSwitchAccountProtection;
    /**
     * Shows the stored state; the switch is always drawn from this flag, not from its own checked
     * state.
     */
    private boolean mOpenAccountProtection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_protection);
        setTitle(R.string.account_protection);
        findViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the switch shows the stored value after returning from
        // the verification screen.
        initData();
        setSwitchAccountProtectionView();
    }

    private void findViews() {
        mSwitchAccountProtection = (PrinofenSwitch) findViewById(R.id.switch_account_protection);
    }

    private void initData() {
        // Only a stored 1 counts as on; a missing key (default 0) or any other value counts as
        // off.
        mOpenAccountProtection = PrinofenConfig.UserShareStore.getInt("diff_machine_login_status", 0) == 1;
    }

    /**
     * 设置异地登录开关的UI变化
     */
    private void setSwitchAccountProtectionView() {
        if (mOpenAccountProtection) {
            // 开启异地登录标志
            mSwitchAccountProtection.setBackgroundResource(R.drawable.switch_on);
            mSwitchAccountProtection.checkedChangeRight();
        } else {
            mSwitchAccountProtection.setBackgroundResource(R.drawable.switch_off);
            mSwitchAccountProtection.checkedChangeLeft();
        }
    }

    private void setListener() {
        mSwitchAccountProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a network the toggle is undone by redrawing the switch from the
                // unchanged flag.
                if (!NetworkUtil.isConnected(AccountProtectionActivity.this)) {
                    DialogToasts.makeToast(AccountProtectionActivity.this, R.string.hint_network_disconnected_setting, Toast.LENGTH_SHORT).show();
                    setSwitchAccountProtectionView();
                } else {
                    // The direction is taken from the stored flag, not from isChecked.
                    if (!mOpenAccountProtection) {
                        // 想开启异地登录
                        openAccountProtection();
                    } else {
                        // 想关闭异地登录
                        showCloseAccountProtectionDialog();
                    }
                }
            }
        });
    }

    private void openAccountProtection() {
        setAccountProtection(true, null);
    }

    private void closeAccountProtection() {
        setAccountProtection(false, null);
    }

    private void setAccountProtection(final boolean isOpen, final Runnable callback) {
        final int status = isOpen ? 1 : 0;
        if (TextUtils.isEmpty(Account2.getMobileNo())) {
            PrinofenLog.warn(tag, "setAccountProtection() Account.getMobileNumber() is empty");
            DialogToasts.makeToast(getApplicationContext(), "获取手机号码失败...", Toast.LENGTH_SHORT).show();
        } else {
            Intent action = new Intent("cn.com.prinofen.logic.AccountLogic.ACTION_SET_DIFF_MACHINE_LOGIN_STATUS");
            // The mobile number must parse as a long; any other text throws NumberFormatException
            // here.
            action.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_MOBILE_NUMBER", Long.parseLong(Account2.getMobileNo()));
            action.putExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_INT_STATUS", status);
            sendAction(action, new ActionCallback() {
                @Override
                public void callback(Intent response) {
                    // -1 stands for a missing status code. The server-code flag decides whether
                    // the code is read as an HTTP-style server reply or as a local error.
                    int statusCode = response.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                    if (response.getBooleanExtra("cn.com.prinofen.logic.AccountLogic.EXTRA_IS_SERVER_CODE", false)) {
                        handleSetAccountProtectionStatusCode(isOpen, statusCode, callback);
                    } else {
                        handleNativeStatusCode(statusCode, getApplicationContext());
                        setSwitchAccountProtectionView();
                    }
                }
            });
        }
    }

    private void showCloseAccountProtectionDialog() {
        AlertDialogF.AlertDialogBuilder builder = new AlertDialogF.AlertDialogBuilder(this);
        // OK sends the close request, and Cancel redraws the switch back to on.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeAccountProtection();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setSwitchAccountProtectionView();
            }
        }).setMessage(R.string.dialog_closed_account_protection_hint).setTitle(R.string.public_dialog_title);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Request 0 is the SMS verification screen started after a successful close request; a
        // result of 1 brings up the closed toast.
        case 0:// 关闭异地登录
            if (resultCode == 1) {
                DialogToasts.makeToast(getApplicationContext(), R.string.toast_account_protection_closed_hint, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleNativeStatusCode(int statusCode, Context context) {
        // -100, -102 and -400 each get their own message; any other code gets the same message as
        // -100.
        switch (statusCode) {
        case -100:
            DialogToasts.makeToast(context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
            break;
        case -102:
            DialogToasts.makeToast(context, R.string.nativecode_error_toast_request_send_failed, Toast.LENGTH_LONG).show();
            break;
        case -400:
            DialogToasts.makeToast(context, R.string.dg_toast_server_error, Toast.LENGTH_SHORT).show();
            break;
        default:
            DialogToasts.makeToast(context, R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG).show();
        }
    }

    private void handleSetAccountProtectionStatusCode(boolean open, int statusCode, Runnable callback) {
        switch (statusCode) {
        // When opening, a 200 writes 1 to the store and updates the flag. When closing, the store
        // is not changed here; the SMS verification screen is started instead. The optional
        // callback runs after either branch.
        case 200:
            if (open) {
                PrinofenConfig.UserShareStore.putInt("diff_machine_login_status", 1);
                mOpenAccountProtection = true;
                setSwitchAccountProtectionView();
                DialogToasts.makeToast(getApplicationContext(), R.string.toast_account_protection_opened_hint, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, AccountProtectionCloseSMSCodeVerifyActivity.class);
                startActivityForResult(intent, 0);
            }
            if (callback != null) {
                callback.run();
            }
            break;
        // 400 and 500 show a server error and redraw the switch back to its stored state; other
        // codes fall through with no action.
        case 400:
        case 500:
            DialogToasts.makeToast(getApplicationContext(), R.string.dg_toast_server_error, Toast.LENGTH_SHORT).show();
            setSwitchAccountProtectionView();
            break;
        }
    }
}
