/*
 * Shows the user's own privacy switches (strangers, birthday, phone, avatar download) and a
 * friend-verification choice, then hands them back to the caller. doInitFindView must run before
 * doInit: it captures the launching Intent and the views, and doInit then seeds the check boxes
 * and the verification index from that Intent's extras. Clicks toggle a box and log an action
 * code; the verification row opens a single-choice dialog whose answer arrives in onListDialogOK.
 * On back, back() writes the current values into the same Intent and sets the result, while the
 * avatar switch alone is saved at once through the settings manager.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.logic.AppSettings;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * 设置权限界面
 * 
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener,
        ListDialogListener {
    /**
     * The order of these labels in BUDDY_VERIFY defines the index kept in mVertfyStatus and
     * returned as "buddy", so reordering them changes what every stored index means.
     */
    public static final String STR_APPROVE_ALL = "\u5168\u90e8\u540c\u610f";
    public static final String STR_ASK_ME = "\u9700\u5411\u6211\u7533\u8bf7";
    public static final String STR_REFUSE_ALL = "\u5168\u90e8\u62d2\u7edd";
    /** 好友验证需选项 */
    private static final String[] BUDDY_VERIFY = { STR_REFUSE_ALL, STR_APPROVE_ALL, STR_ASK_ME };
    /** 好友验证选项索引 */
    private int mVertfyStatus;
    /**
     * Clickable rows; onClick compares the clicked view with each of them to decide which setting
     * changes.
     */
    private View mLayoutStranger;
    private View mLayoutBirthday;
    private View mLayoutPhone;
    private View mLayoutAddFriend;
    private View mLayoutPortrait;
    /**
     * These boxes hold the live state that back() reads when building the result.
     */
    private CheckBox mCkStranger;
    private CheckBox mCkBirthday;
    private CheckBox mCkPhone;
    private CheckBox mCkPortrait;
    private TextView mTextAddFriend;

    /**
     * The launching Intent, reused as the result Intent, so any extras the caller sent travel back
     * along with the updated values.
     */
    private Intent intent;

    /**
     * 是否需要本地处理
     */
    private boolean isLocalChanged = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting_permission;
    }

    @Override
    protected void addInterestedThing() {
    }

    @Override
    protected void back() {
        // Keys mirror those read in doInit, so the caller reads back the same names it sent.
        intent.putExtra("contact", mCkStranger.isChecked());
        intent.putExtra("birthday", mCkBirthday.isChecked());
        intent.putExtra("phone", mCkPhone.isChecked());
        intent.putExtra("buddy", mVertfyStatus);
        // Result code 1 is set whenever the avatar row was tapped at least once, even if it was
        // toggled back to its first state; otherwise 0.
        setResult(isLocalChanged ? 1 : 0, intent);
        finish();
    }

    @Override
    protected void deleteInterestedThing() {
        // 个人权限里面没有可取消注册的内容
    }

    @Override
    public void doInit() {
        mCkBirthday.setChecked(intent.getBooleanExtra("birthday", true));
        mCkPhone.setChecked(intent.getBooleanExtra("phone", true));
        mCkStranger.setChecked(intent.getBooleanExtra("contact", true));
        // A missing "buddy" extra defaults to BUDDY_VERIFY.length - 1 = 2, i.e. STR_ASK_ME; the
        // value is used directly as an array index on the next line, so callers must pass 0 to 2.
        mVertfyStatus = intent.getIntExtra("buddy", BUDDY_VERIFY.length - 1);
        mTextAddFriend.setText(BUDDY_VERIFY[mVertfyStatus]);
        // The avatar switch is read from AppSettings rather than the Intent, defaulting to on.
        mCkPortrait.setChecked(AppSettings.getBoolean(AppSettings.KEY_DOWNLOAD_PORTRAIT, true));
        this.setTitle(R.string.other_setting_title);
    }

    @Override
    public void doInitFindView() {
        // Must be set before doInit runs, because doInit and back() both read this Intent.
        intent = getIntent();
        mLayoutStranger = findViewById(R.id.relativelayout_stranger);
        mLayoutStranger.setOnClickListener(this);
        mLayoutBirthday = findViewById(R.id.relativelayout_birthday);
        mLayoutBirthday.setOnClickListener(this);
        mLayoutPhone = findViewById(R.id.relativelayout_phone);
        mLayoutPhone.setOnClickListener(this);
        mLayoutAddFriend = findViewById(R.id.relativelayout_addfriend);
        mLayoutAddFriend.setOnClickListener(this);
        mCkStranger = ((CheckBox) findViewById(R.id.checkbox_stranger));
        mTextAddFriend = (TextView) findViewById(R.id.textview_addfriend);
        mCkBirthday = ((CheckBox) findViewById(R.id.checkbox_birthday));
        mCkPhone = ((CheckBox) findViewById(R.id.checkbox_phone));
        mLayoutPortrait = findViewById(R.id.relativelayout_download_portrait);
        mLayoutPortrait.setOnClickListener(this);
        mCkPortrait = ((CheckBox) findViewById(R.id.checkbox_download_portrait));
    }

    @Override
    public void onClick(View v) {
        // Each toggle branch flips its box first and then logs one of two codes chosen by the new
        // state, so the log records the value after the click.
        if (v.equals(mLayoutStranger)) {
            mCkStranger.setChecked(!mCkStranger.isChecked());
            // 陌生人
            ActionLogger.log(mCkStranger.isChecked() ? (byte) 116 : (byte) 117);
        } else if (v.equals(mLayoutBirthday)) {
            mCkBirthday.setChecked(!mCkBirthday.isChecked());
            ActionLogger.log(mCkBirthday.isChecked() ? (byte) 110 : (byte) 111);
        } else if (v.equals(mLayoutPhone)) {
            mCkPhone.setChecked(!mCkPhone.isChecked());
            ActionLogger.log(mCkPhone.isChecked() ? (byte) 114 : (byte) 115);
        } else if (v.equals(mLayoutAddFriend)) {
            // Dialog 53 is built in onCreateDialog and answered in onListDialogOK.
            showDialog(53);
        } else if (v.equals(mLayoutPortrait)) {
            // Only this row marks a local change, which back() reports through the result code.
            isLocalChanged = true;
            mCkPortrait.setChecked(!mCkPortrait.isChecked());
            // Saved immediately, unlike the other switches, which are only returned to the caller.
            PortraitManager.getSettingsManager().putBoolean(AppSettings.KEY_DOWNLOAD_PORTRAIT, mCkPortrait.isChecked());
            ActionLogger.log(mCkPortrait.isChecked() ? (byte) 83 : (byte) 84);
        }

    }

    @Override
    protected void onLogicEventUI(Object sender, int event, Object[] data) {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 53:
                // Preselects the current mVertfyStatus, and the activity itself receives the
                // choice as the ListDialogListener.
                dialog = DialogFactory.createSingleChoiceDialog(this, id, null, BUDDY_VERIFY, mVertfyStatus, this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onListDialogOK(int dialogId, ListAdapter adapter, int which) {
        switch (dialogId) {
            case 53:
                // Each case stores the chosen index, shows the matching BUDDY_VERIFY label and
                // logs its own code; any other value of which leaves everything unchanged.
                switch (which) {
                    case 0:
                        mVertfyStatus = 0;
                        mTextAddFriend.setText(BUDDY_VERIFY[0]);
                        // 拒绝所有验证请求
                        ActionLogger.log((byte) 118);
                        break;
                    case 1:
                        mVertfyStatus = 1;
                        mTextAddFriend.setText(BUDDY_VERIFY[1]);
                        // 接受任何其他人的验证请求
                        ActionLogger.log((byte) 119);
                        break;
                    case 2:
                        mVertfyStatus = 2;
                        mTextAddFriend.setText(BUDDY_VERIFY[2]);
                        // 接受验证请求之前要征得我的同意
                        ActionLogger.log((byte) 120);
                        break;
                }
                break;
        }
    }

    @Override
    public void onListDialogCancel(int arg0, ListAdapter arg1) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs back(), which sets the result and finishes before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回个人权限设置
            this.back();
        }
        return super.onKeyDown(keyCode, event);
    }

}
