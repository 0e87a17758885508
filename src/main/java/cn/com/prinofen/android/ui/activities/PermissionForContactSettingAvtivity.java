/*
 * Edits what one contact may see of the user: identity and phone, birthday, and online presence.
 * doInit reads the contact's user id and a permission map from the launch extras and sets three
 * check boxes from that map, and the rows toggle the boxes. On back, savePermissionSetting builds
 * a "key=value;" string and sends it through the contact manager unless nothing changed, then
 * finishes. While registered for user-info event 1, the activity fills keys missing from its map
 * with the user's global permissions and redraws the boxes.
 */
package cn.com.prinofen.android.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ActionLogger;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.client.core.model.UserProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 单个好友权限设置。
 * 
 */
public class PermissionForContactSettingAvtivity extends BaseActivity implements View.OnClickListener {
    private CheckBox mNameAndPhoneNum;
    private CheckBox mBirthday;
    private CheckBox mOnlineState;

    private RelativeLayout nameAndPhoneNumCheckBoxView;
    private RelativeLayout birthdayCheckBoxView;
    private RelativeLayout onlineStateCheckBoxView;

    /**
     * Permission values keyed by "identity", "birthday" and "presence", held as the strings "0" or
     * "1"; doInit replaces this empty map with the caller's map.
     */
    private Map mPermissions = new HashMap(8);
    private String mUserId;
    private UserProperties mProperties;

    /**
     * Numeric permission levels; their decimal strings are what the map holds and what
     * savePermissionSetting sends.
     */
    private static final int PERMISSION_SECRET = 0;
    private static final int PERMISSION_PUBLIC = 1;

    @Override
    protected int getContentView() {
        return R.layout.activity_permission_for_contact_setting;
    }

    @Override
    protected void addInterestedThing() {
        PortraitManager.getUserInfoManager().addListener(this, new int[] { 1 });
    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getUserInfoManager().removeListener(this);
    }

    private void initCheckBox() {
        String onlineStateString = (String) mPermissions.get("presence");
        // Only the exact string "1" checks these two boxes; null or any other value leaves them
        // unchecked.
        mNameAndPhoneNum.setChecked("1".equals(mPermissions.get("identity")));
        mBirthday.setChecked("1".equals(mPermissions.get("birthday")));
        // Presence differs: missing or empty counts as public, so null gives checked, "0"
        // unchecked and "1" checked.
        mOnlineState
                .setChecked(onlineStateString == null || onlineStateString.length() == 0 ? true
                        : isValueEqual(PERMISSION_PUBLIC, onlineStateString));

    }

    /**
     * Contact-specific values win: a global value is copied only for keys the contact map lacks,
     * then the boxes are redrawn. Nothing happens until the permission-change event has set
     * mProperties.
     */
    private void initGlobalPermissions() {
        if (mProperties != null) {
            Map globalProperties = mProperties.getPermissions();
            Iterator iter = globalProperties.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (mPermissions.get(key) == null) {
                    mPermissions.put(key, globalProperties.get(key));
                }
            }
            initCheckBox();
        }
    }

    @Override
    public void doInit() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getString("user_id");
            // The caller's map replaces the empty default, so its keys are what initCheckBox and
            // savePermissionSetting compare against.
            mPermissions = (HashMap) bundle.getSerializable("permission");
        }

        setTitle(R.string.permissionForContactSetting);

        initCheckBox();

    }

    private boolean isValueEqual(int value, String str) {
        // Compares decimal text, so "1" matches 1 but " 1" or "01" do not.
        return String.valueOf(value).equals(str);
    }

    @Override
    public void doInitFindView() {
        mNameAndPhoneNum = (CheckBox) findViewById(R.id.checkbox_name_and_phonenum);
        nameAndPhoneNumCheckBoxView = (RelativeLayout) findViewById(R.id.relativelayout_name_and_phonenum);
        nameAndPhoneNumCheckBoxView.setOnClickListener(this);

        mBirthday = (CheckBox) findViewById(R.id.checkbox_birthday);

        birthdayCheckBoxView = (RelativeLayout) findViewById(R.id.relativelayout_birthday);
        birthdayCheckBoxView.setOnClickListener(this);

        mOnlineState = (CheckBox) findViewById(R.id.checkbox_online_state);
        onlineStateCheckBoxView = (RelativeLayout) findViewById(R.id.relativelayout_online_state);
        onlineStateCheckBoxView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Identity and presence toggles log an action code; birthday toggles are not logged.
        switch (v.getId()) {
            case R.id.relativelayout_name_and_phonenum:
                mNameAndPhoneNum.setChecked(!mNameAndPhoneNum.isChecked());
                // 显示手机号
                ActionLogger.log((byte) 100);
                break;
            case R.id.relativelayout_birthday:
                mBirthday.setChecked(!mBirthday.isChecked());
                break;
            case R.id.relativelayout_online_state:
                mOnlineState.setChecked(!mOnlineState.isChecked());
                // 在线状态
                ActionLogger.log((byte) 104);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Saving also finishes the activity; passing true lets an unchanged screen close
            // without sending a request.
            savePermissionSetting(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLogicEventUI(Object sender, int event, Object[] data) {
        if (sender == PortraitManager.getUserInfoManager()) {
            switch (event) {
                // 权限改变
                case 1:
                    // Reloads the user's global properties and merges in any keys this contact's
                    // map lacks.
                    mProperties = getApp().getUserProperties();
                    initGlobalPermissions();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 保存权限设置。 如果没有改动，就直接走。
     * 
     * @param quit
     *            为 true 时若没有改动则不提交
     */
    public void savePermissionSetting(boolean quit) {
        // Built in fixed order; for example identity checked, birthday unchecked and presence
        // checked give "identity=1;birthday=0;presence=1;".
        StringBuilder permission = new StringBuilder();
        int v = this.mNameAndPhoneNum.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
        permission.append("identity").append("=" + v).append(";");
        int b = this.mBirthday.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
        permission.append("birthday").append("=" + b).append(";");

        int p = this.mOnlineState.isChecked() ? PERMISSION_PUBLIC : PERMISSION_SECRET;
        permission.append("presence").append("=" + p).append(";");

        // Sending is skipped only when quit is true and all three values equal the stored strings.
        // A missing or empty presence counts as public, as initCheckBox shows it. Any other
        // missing value never matches, so it counts as a change and is sent.
        String presence = (String) this.mPermissions.get("presence");
        if (presence == null || presence.length() == 0) {
            presence = String.valueOf(PERMISSION_PUBLIC);
        }
        if (quit &&

        isValueEqual(v, (String) this.mPermissions.get("identity")) &&

        isValueEqual(b, (String) this.mPermissions.get("birthday")) &&

        isValueEqual(p, presence)) {

            finish();
        } else {
            // The full three-key string is sent even when only one value changed, and the activity
            // finishes on either branch.
            PortraitManager.getContactManager().setPermission(mUserId, permission.toString());
            finish();
        }
    }
}
