/*
 * Edits a name in a text field, in one of two modes chosen by the launching intent's action: with
 * ACTION_SHOW_NAME it edits a contact's local display name, otherwise the user's own username.
 * onCreate reads the original values from extras, fills and wires the field, and builds a
 * title-bar submit button. That button's listener trims and checks the text and connectivity,
 * shows the progress dialog, and sends an action intent through sendAction. Each callback
 * dismisses the dialog and branches on the returned status code; the contact path also writes the
 * chosen nickname to the member content provider before finishing. An input filter rejects matched
 * characters, and a text watcher caps the length and toggles the clear button.
 */
package cn.com.prinofen.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;
import cn.com.prinofen.util.NetworkUtil;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {
    /** 用户名 */
    public static final String USER_NAME = "username"; // 用户原来的个人信息
    public static final String CONTACT_NAME = "contactname"; // 服务器端的联系人昵称
    public static final String LOCAL_NAME = "localname"; // 本地的联系人备注名

    private Button mButtonSubmitView;
    private LinearLayout mEdituserNameLayout;
    private EditText mUserNameContent;
    private ProgressDialogF mProgressDialog;
    /**
     * Intent action that selects contact display-name mode; any other action, including none,
     * selects username mode.
     */
    public static final String ACTION_SHOW_NAME = "ACTION_SHOW_NAME";
    private Button delButton;
    /**
     * Holds the launching intent's action, which may be null; onCreate sets it and the submit
     * listener reads it to choose a branch.
     */
    private String intentaction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("EditUserNameActivity-->onCreate");
        }
        setContentView(R.layout.activity_editusername);
        Intent i = getIntent();
        // The original username and local name are compared with the submitted text so that an
        // unchanged value finishes without a request; the contact name is only a fallback
        // nickname.
        String mUserName = i.getStringExtra(USER_NAME);
        String localName = i.getStringExtra(LOCAL_NAME);
        String contactName = getIntent().getStringExtra(CONTACT_NAME);
        mEdituserNameLayout = (LinearLayout) findViewById(R.id.editusername);

        // Touching the layout background hides the keyboard, and returning true consumes the touch
        // event.
        mEdituserNameLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        mUserNameContent = (EditText) findViewById(R.id.edittext_id_username);
        mUserNameContent.setOnClickListener(this);

        delButton = (Button) findViewById(R.id.edittext_id_imageButton);
        delButton.setOnClickListener(this);
        if (mUserNameContent.toString().length() > 0) {
            delButton.setVisibility(View.VISIBLE);
        }

        // 判断是修改用户名，还是显示名称
        intentaction = getIntent().getAction();
        // The equals test runs only after the null check, so an intent without an action falls
        // into username mode.
        if (null != intentaction && intentaction.equals(ACTION_SHOW_NAME))
        {
            mTitleTextView.setText(R.string.activity_contact_info_show_name);
            if (!TextUtils.isEmpty(localName)) {
                mUserNameContent.setText(NameFormatter.format(localName));
            }
            else {
                mUserNameContent.setText("");
            }
        } else {
            mTitleTextView.setText(R.string.activity_editusername_title);
            mUserNameContent.setText(NameFormatter.format(mUserName));
        }
        // Appends the emoji filter after any filters the field already has instead of replacing
        // them, so existing limits stay in force.
        InputFilter[] filters = mUserNameContent.getFilters();
        InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[filters.length] = inputFilter;
        mUserNameContent.setFilters(newFilters);

        // 设置标题栏提交按钮
        mButtonSubmitView = (Button) LayoutInflater.from(this).inflate(
                R.layout.layout_title_button, null);
        mButtonSubmitView.setText(R.string.activity_editusername_submit);
        // Runs the whole save flow: it gets the text, validates it, checks the network, shows the
        // dialog, then either sends a request or finishes at once when nothing changed.
        mButtonSubmitView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 行为统计
                BehaviorTally.recordTrace(160070015);
                BehaviorTally.recordTrace(160040023);
                BehaviorTally.recordTrace(160040023);

                NetworkUtil.hideSoftInput(EditUserNameActivity.this, null);

                String userName = mUserNameContent.getText().toString();
                // Trimming happens only for non-empty text, so a field of spaces becomes "" and
                // counts as empty in the checks below.
                if(!TextUtils.isEmpty(userName))
                {
                    userName = userName.trim();
                }

                // An empty name is rejected only in username mode; in contact mode an empty local
                // name is allowed and may be submitted.
                if (null != intentaction && !intentaction.equals(ACTION_SHOW_NAME)) {
                    if (TextUtils.isEmpty(userName)) {
                        mUserNameContent.setText("");
                        return;
                    }
                    // 添加 点击提交后 关闭键盘
                    NetworkUtil.hideSoftInput(EditUserNameActivity.this, null);

                }
                // The connectivity check comes before the dialog is shown, so an offline tap only
                // shows a toast and leaves no dialog open.
                if (!NetworkUtil.isNetworkConnected(EditUserNameActivity.this))
                {
                    DialogToasts.makeToastFromResource(EditUserNameActivity.this, R.string.hint_network_disconnected_setting, 3000).show();
                    return;
                }

                if (null != mProgressDialog) {
                    mProgressDialog.setMessage(getString(R.string.progress_save_waiting));
                    mProgressDialog.show();
                }

                if (null != intentaction && intentaction.equals(ACTION_SHOW_NAME))
                {
                    // Compares with the local name from the extras; for example, if that extra was
                    // null, any text including "" differs and triggers a request.
                    if (!userName.equals(localName))
                    {
                        Intent i = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO");
                        i.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
                                getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID"));
                        i.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME", userName);
                        final String newLocalName = userName;
                        // The callback captures newLocalName, mUserName and contactName, which it
                        // needs to pick the nickname once the request returns.
                        sendAction(i, new ActionCallback() {
                            public void callback(Intent data) {
                                if (mProgressDialog != null && mProgressDialog.isShowing())
                                {
                                    mProgressDialog.dismiss();
                                }

                                // A missing status extra reads as -1, which falls through to the
                                // final else and its special-character toast.
                                int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
                                if (statueCode == 200) {
                                    ContentValues value = new ContentValues();
                                    // Picks the nickname by falling back: the new local name if it
                                    // is not blank, else the original username, else the contact
                                    // name; if all three are blank, no value is put.
                                    if (newLocalName != null && !TextUtils.isEmpty(newLocalName.trim())) {
                                        value.put("nickname", newLocalName);
                                    } else if (mUserName != null && !TextUtils.isEmpty(mUserName.trim())) {
                                        value.put("nickname", mUserName);
                                    } else if (contactName != null && !TextUtils.isEmpty(contactName.trim())) {
                                        value.put("nickname", contactName);
                                    }
                                    // Updates the member row whose user_id equals the id passed in
                                    // the launching intent, so the stored nickname matches what
                                    // was saved.
                                    getContentResolver().update(ProviderUris.homenetworkMemberUri,
                                            value, "user_id=?",
                                            new String[] {getIntent().getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID")});
                                    DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                                            R.string.activity_contact_info_save, Toast.LENGTH_LONG).show();
                                    EditUserNameActivity.this.finish();
                                }
                                else if (statueCode == -101) {
                                    DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                                            R.string.hint_network_disconnected_setting, Toast.LENGTH_LONG)
                                            .show();
                                }
                                else if (statueCode == 500) {
                                    DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                                            R.string.input_limit_emoji, Toast.LENGTH_LONG).show();
                                }
                                else {
                                    DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                                            R.string.dg_toast_special_character, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    } else
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        EditUserNameActivity.this.finish();
                    }

                } else
                {

                    // Username mode: this catches an empty name when the action is null, since the
                    // earlier empty check needed a non-null action, and it closes the dialog that
                    // was just shown.
                    if (TextUtils.isEmpty(userName))
                    {
                        if(null != mProgressDialog && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        mUserNameContent.setCursorVisible(false);
                        return;
                    }
                    if (!userName.equals(mUserName))
                    {
                        Intent intent = new Intent("cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO");
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT", userName);
                        // A type extra of 1 goes with the content so the receiving logic knows
                        // which user-info field to set.
                        intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE", 1);
                        sendAction(intent, new ActionCallback()
                        {
                            public void callback(Intent data)
                            {
                                showHint(data);
                            }
                        });
                    } else
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        EditUserNameActivity.this.finish();
                    }
                }
            }
        });
        requestWindowTitle(false, mButtonSubmitView);

        // Keeps the clear button shown only while there is text, and cuts the text to 24
        // characters after each change.
        mUserNameContent.addTextChangedListener(new TextWatcher()
        {

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() == 0)
                {
                    delButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    delButton.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // For example, pasting text that brings the field to 30 characters deletes indexes
                // 24 to 29, leaving the first 24.
                if (s != null && s.length() > 24)
                {
                    s.delete(24, s.length());
                }
            }
        });

        // 显示软键盘
        NetworkUtil.showSoftInput(mUserNameContent);
        // The dialog is created only here, after the submit listener is attached; the listener's
        // null checks guard the show and dismiss calls.
        mProgressDialog = new ProgressDialogF(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Hides the clear button when the prefilled text is empty, because setText ran before the
        // watcher was added and did not trigger it.
        if (TextUtils.isEmpty(mUserNameContent.getText()))
        {
            delButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the username-save result: it always dismisses the dialog first, finishes on 200,
     * shows a short emoji toast on 500, and shows a save-failure toast for any other code,
     * including a missing one (-1).
     */
    private void showHint(Intent data) {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        int statueCode = data.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
        switch (statueCode) {
            case 200:
                this.finish();
                break;
            case 500:// 不允许表情符
                // 用户名不符合规则
                DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                        R.string.input_limit_emoji, Toast.LENGTH_SHORT).show();
                break;
            default:
                // 保存失败
                DialogToasts.makeToastFromResource(EditUserNameActivity.this,
                        R.string.activity_editusername_toast_fail, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the field makes the cursor visible again after an empty submit hid it; the clear
        // button empties the field, which the watcher then answers by hiding that button.
        switch (v.getId()) {
            case R.id.edittext_id_username:
                mUserNameContent.setCursorVisible(true);
                break;

            case R.id.edittext_id_imageButton:
                BehaviorTally.recordTrace(160070016);
                mUserNameContent.setText("");
                break;
        }
    }

    /**
     * Each insert into the field is checked here before it is applied, including pasted text and
     * text set through setText.
     */
    private InputFilter inputFilter = new InputFilter() {

        // 名称校验：名称中不能含有表情
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE |
                        Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend)
        {
            // find() succeeds if any part of the inserted source matches, not only the whole of
            // it.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find())
            {
                DialogToasts.makeToast(
                        EditUserNameActivity.this,
                        EditUserNameActivity.this.getString(R.string.activity_contact_new_group_limit_emoji),
                        Toast.LENGTH_LONG).show();
                // Returning "" drops the whole inserted chunk; for example, pasting "ab" followed
                // by a matched character inserts nothing, not just "ab".
                return "";
            }
            // Returning null keeps the source unchanged, so the other filters and the length cap
            // in the watcher still apply.
            return null;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is recorded; every key, back included, is still passed to the
        // superclass so the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击系统返回按钮后
            BehaviorTally.recordTrace(160070017);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTitleBackPressed() {
        // The superclass handles the title back press first; the trace calls are recorded after
        // it.
        super.onTitleBackPressed();
        BehaviorTally.recordTrace(160040022);
        BehaviorTally.recordTrace(160040022);
        // 点击返回按钮后
        BehaviorTally.recordTrace(160070017);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("EditUserNameActivity-->onResume");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.log("EditUserNameActivity-->onDestroy");
        }
    }
}
