/*
 * Screen for new-user registration and password recovery, chosen by the ACTIVITY_TYPE intent
 * extra: 2 is register, 3 is recover, and 21 and 31 are their completion pages. setPageType fills
 * the labels for the chosen page and records it in m_pageType, which onClick reads. On pages 2 and
 * 3 the button sends a text message through SMSOperate and moves to page 21 or 31; if sending
 * throws, it opens the system composer with the text prefilled and stays on the page. On
 * completion pages the button closes the screen, and the recovery path first checks the password
 * with isRightPassWord.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.controller.SMSOperate;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.util.FLog;

public class NewUserActivity extends AbstractBaseActivity implements View.OnClickListener, DialogListener {

    private TextView   activity_type;

    private TextView   tip;

    private TextView   content;

    private Button     button;

    private EditText   password_value;

    /**
     * Stays -1 until setPageType runs; -1 matches no case in onClick, so the button does nothing.
     */
    private int        m_pageType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Placed before super.onCreate because a window feature must be requested before content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null)
        {
            int pageType = intent.getExtras().getInt("ACTIVITY_TYPE");
            // The page is only applied once the view fields are found; otherwise m_pageType stays
            // -1.
            if (content != null)
            {
                setPageType(pageType);
            }
        }
    }

    private void setPageType(int pageType)
    {
        m_pageType = pageType;
        switch (m_pageType)
        {
        case 2:
            activity_type.setText(R.string.new_user_register);
            tip.setText(R.string.new_user_register_tip);
            content.setText(R.string.new_user_register_content);
            button.setText(R.string.new_user_register_button_text);
            // Registration needs no password input, so the field is hidden.
            password_value.setVisibility(View.GONE);
            break;
        case 3:
            activity_type.setText(R.string.new_find_password);
            tip.setText(R.string.new_find_password_tip);
            content.setText(R.string.new_find_password_content);
            button.setText(R.string.new_find_password_button_text);
            password_value.setVisibility(View.VISIBLE);
            break;
        case 21:
            activity_type.setText(R.string.new_user_register_ok);
            content.setText(R.string.new_user_register_content_OK);
            button.setText(R.string.new_user_register_button_text_OK);
            password_value.setVisibility(View.GONE);
            // The completion pages hide the tip; pages 2 and 3 never set it visible again.
            tip.setVisibility(View.GONE);
            break;
        case 31:
            activity_type.setText(R.string.new_find_password_ok);
            content.setText(R.string.new_find_password_content_ok);
            button.setText(R.string.new_user_register_button_text_OK);
            password_value.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        return null;
    }

    @Override
    public void doInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key; other keys go to the default handling.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            result = true;
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void dofinish() {
        finish();
    }

    @Override
    public void doInitFindView() {
        activity_type = (TextView) this.findViewById(R.id.text);
        tip = (TextView) this.findViewById(R.id.tip);
        content = (TextView) this.findViewById(R.id.textvalue);
        password_value = (EditText) this.findViewById(R.id.password_value);
        button = (Button) this.findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void doSwitchLayout(int id) {
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_new_user;
    }

    @Override
    protected void handleMessage(int type, int datalen, Object obj) {
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id)
        {
        // Dialog 2 is shown for a long-enough password lacking either a letter or a digit; dialog
        // 1 for one shorter than six characters.
        case 2:// 纯数字或纯字符
            result = createWarningDialog(this, 2,
                    getString(R.string.new_find_password_error_simple), getString(R.string.new_user_register_button_text_OK), null, this);
            break;
        case 1:// 错误
            result = createWarningDialog(this, 1,
                    getString(R.string.new_find_password_error_length), getString(R.string.new_user_register_button_text_OK), null, this);
            break;
        }
        return result;
    }

    @Override
    public void onWarningDialogOK(int id) {
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
            case R.id.button:
                if (content != null)
                {
                    switch (m_pageType)
                    {
                    case 2:// 注册
                        SMSOperate op = new SMSOperate(this);
                        try {
                            // If this throws, the catch opens the composer and breaks out, so page
                            // 21 is reached only when sending returns normally.
                            op.sendSMS("KTFX", "10086");

                        } catch (Exception e) {
                            FLog.v("send111111", "passsssssssssssss?");

                            Uri smsUri = Uri.parse("smsto:10086");

                            // ACTION_SENDTO with an smsto URI opens a messaging app with the
                            // recipient and the sms_body text filled in.
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);

                            sendIntent.putExtra("sms_body",
                                    "KTFX 发送该短信到10086，免费开通飞信。");

                            startActivity(sendIntent);

                            break;
                        }

                        // 发送短信成功 跳转页面
                        setPageType(21);
                        break;
                    case 21:
                        finish();
                        break;
                    case 3:// 找回密码
                        // The password itself is the message body sent below.
                        String password = password_value.getText().toString();

                        if (isRightPassWord(password))
                        {
                            try
                            {
                                SMSOperate osc = new SMSOperate(this);

                                osc.sendSMS(password, "12520050");
                            }
                            catch (Exception e)
                            {
                                Uri smsUri = Uri.parse("smsto:12520050");

                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);

                                sendIntent.putExtra("sms_body", password.toString());

                                startActivity(sendIntent);

                                break;
                            }
                        }
                        else
                        {
                            // isRightPassWord has already shown its error dialog, so the handler
                            // just leaves.
                            return;
                        }
                        // 发送短信成功 跳转页面
                        setPageType(31);
                        break;
                    case 31:
                        finish();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Needs at least six characters including at least one ASCII letter and one ASCII digit; other
     * characters are allowed but count for neither. For example, "abc123" passes, "abcdef" shows
     * dialog 2, and "a1" shows dialog 1.
     */
    private boolean isRightPassWord(CharSequence password)
    {
        boolean isnum = false;
        boolean isletter = false;

        if (password != null && password.length() >= 6)
        {
            for (int i = 0; i < password.length(); i++)
            {
                char c = password.charAt(i);

                if (c >= '0' && c <= '9')
                {
                    isnum = true;
                }
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                {
                    isletter = true;
                }
            }
            if (isletter && isnum)
            {
                return true;
            }
            else
            {
                showDialog(2);
                return false;
            }
        }
        else
        {
            showDialog(1);
            return false;
        }
    }
}
