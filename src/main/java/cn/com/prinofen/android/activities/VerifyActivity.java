/*
 * Fetches an image verification code through the client, shows it, and returns the user's typed
 * answer to the caller. onCreate may first open an error dialog based on the launching extras, and
 * then sends the code request. onRequestFinshed gets the reply and posts all view changes through
 * mHandler. A 200 reply with a body is stored in sc and replaces the waiting row with the image.
 * Any other reply shows failure text, and from the fourth failure on it also opens an alert that
 * closes the screen. The change button shows the waiting row again and repeats the request, while
 * OK checks the input and finishes with RESULT_OK.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.javacore.v11.common.Constants;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.SecurityCode;

public class VerifyActivity extends AbstractBaseActivity implements View.OnClickListener
{
    private String password_error = "";
    private SecurityCode sc;
    private Button ok;
    private Button change;
    private TextView verifycode;
    private EditText input;
    private ImageView imgView;
    private LinearLayout linearLayout;
    /**
     * Input longer than this is refused with the verify-error dialog. Non-blank input of this
     * length or shorter passes.
     */
    private final int VERIFY_MAX_LENGTH = 6;
    /**
     * Text for the DIALOG_VERIFY_NULL dialog. onClick sets it before calling showDialog, so
     * onCreateDialog reads the current text.
     */
    private String mStrTip="";
    /**
     * Counts failed code requests. Only the alert's button resets it, so successful replies in
     * between do not clear it.
     */
    private int count =0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // getInt returns 0 when the key is absent. That falls to the default branch, and
                // no dialog is shown.
                int code = extras.getInt("login_reg2_pic_code_response_code");
                switch (code)
                {

                    case 420:

                            showDialog(SysConstants.DIALOG_VERIFY_ERROR);
                            break;

                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Called after the extras check, so the code is fetched even while the error dialog is
        // showing.
        getCode();
    }

    /**
     * Hides the first two children of the waiting layout and shows the decoded image.
     * decodeByteArray returns null for bytes it cannot decode, which leaves the image view empty.
     */
    private void initImage(SecurityCode sc)
    {
        linearLayout.getChildAt(0).setVisibility(View.GONE);
        linearLayout.getChildAt(1).setVisibility(View.GONE);
        byte[] imgs = sc.getValue();
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
        imgView.setImageBitmap(bitmap);
        imgView.setVisibility(View.VISIBLE);
    }
    @Override
    protected int[] doGetRegisterDataListenerTypes()
    {
        // Registers the single type -1. handleMessage below returns for every key.
        return new int[] { -1 };
    }
    private void getCode()
    {
        // This activity is passed with the request. onRequestFinshed handles the matching
        // REQ_GET_CODE reply.
        Request reqCode = new Request(Constants.REQ_GET_CODE, this);
        mPrinofenClient.handleRequest(reqCode);
    }
    @Override
    public void doInit()
    {
    }
    @Override
    public void doInitFindView()
    {
        // The views must be looked up here before onRequestFinshed or onClick touch them.
        ok = (Button) findViewById(R.id.ok);
        change = (Button) findViewById(R.id.id3);
        verifycode = (TextView) findViewById(R.id.verifycode);
        input = (EditText) findViewById(R.id.id4);
        imgView = (ImageView) findViewById(R.id.id2);
        // Child 0 and child 1 of this layout are toggled by initImage, by the failure path and by
        // the change button.
        linearLayout = (LinearLayout) findViewById(R.id.watting);
        ok.setOnClickListener(this);
        change.setOnClickListener(this);
    }
    @Override
    public void doSwitchLayout(int switchTo)
    {

    }
    @Override
    protected int getContentView()
    {
        return R.layout.activity_verify;

    }
    @Override
    public void onRequestFinshed(Request req)
    {
        // Only REQ_GET_CODE is handled. Other request types pass through the outer switch with no
        // effect.
        switch (req.getType())
        {
            case Constants.REQ_GET_CODE:
                switch (req.getResponseCode())
                {
                    case 200:
                        Object response = req.getResponse();
                        // A 200 reply with a null body changes nothing, so the waiting row stays
                        // visible.
                        if (response != null)
                        {
                            // Assigned in this callback and read both by the posted runnable and
                            // by onClick.
                            sc = (SecurityCode) response;
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    initImage(sc);
                                    imgView.invalidate();
                                }
                            });
                        }
                        break;
                    default:
                        // For any code other than 200, child 0 is hidden and child 1 shows the
                        // failure text.
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                linearLayout.getChildAt(0).setVisibility(View.GONE);
                                verifycode.setText("验证码获取失败..");
                                linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
                                // count is checked before it is incremented. Failures one to three
                                // see 0, 1 and 2 and only update the text. The fourth sees 3 and
                                // opens the alert, and so does every later failure until the
                                // button resets count.
                                if(count >= 3)
                                {
                                    PrinofenAlertDialog fad = new PrinofenAlertDialog(VerifyActivity.this);
                                    fad.setTitle(getString(R.string.browser_tip_title_text));
                                    fad.setInfo( getString(R.string.get_verity_error));
                                    fad.setButton1(R.string.feedback_confirm_yes_btn, new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            // Resets count and closes the screen without calling
                                            // setResult.
                                            count = 0;
                                            finish();
                                        }
                                    });
                                    fad.show();
                                }
                                count++;
                            }
                        });
                        break;
                }
        }
    }
    @Override
    protected void handleMessage(int dataKey, int dataAction, Object data)
    {
        switch (dataKey) {
        default:
            return;
        }
    }
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        if (v == ok)
        {
            String code = input.getText().toString();
            // Length is checked before blankness, so an input of seven spaces gets the length
            // dialog, not the empty-input dialog.
            if (code.length() > VERIFY_MAX_LENGTH)
            {
                password_error = getString(R.string.verity_length_error);
                showDialog(SysConstants.DIALOG_VERIFY_ERROR);
            }
            else if (code.length() == 0 || code.trim().equals(""))
            {
                // Input that is empty or holds only whitespace lands here.
                mStrTip = getString(R.string.verity_error);
                showDialog(SysConstants.DIALOG_VERIFY_NULL);
            }
            else
            {
                // If no code has been fetched yet, pressing OK does nothing and the screen stays
                // open.
                if (sc != null)
                {
                    // The untrimmed text is stored on sc and also returned to the caller under
                    // DATA_SECURITYCODE.
                    sc.setComfirmedValue(code);
                    intent = new Intent();
                    intent.putExtra("DATA_SECURITYCODE", code);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        else if (v == change)
        {
            // Restores the waiting state before requesting again, which reverses what initImage
            // did.
            linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
            verifycode.setText("获取验证码...");
            linearLayout.getChildAt(1).setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            getCode();
        }
    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case SysConstants.DIALOG_VERIFY_ERROR:
                // The message comes from a resource, not from password_error. The same text
                // therefore serves both the 420 extras case and the over-length case.
                dialog = createWarningDialog(this, id, getString(R.string.login_reg2_420), getString(R.string.ok), null,
                        this);
                break;
            case SysConstants.DIALOG_VERIFY_NULL:
                // Android keeps the dialog built here for each id, so mStrTip is read when this
                // dialog is first created.
                dialog = createWarningDialog(this, id, mStrTip, getString(R.string.ok), null,  this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
    @Override
    public void onWarningDialogOK(int id) {
        super.onWarningDialogOK(id);
    }
    @Override
    public void onProgressDialogCancel(int id) {
        super.onProgressDialogCancel(id);
    }
    @Override
    public void dofinish() {
        finish();
        super.dofinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the socket through Utility, reports RESULT_CANCELED and consumes the key.
        // All other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utility.sendCloseSocket();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
