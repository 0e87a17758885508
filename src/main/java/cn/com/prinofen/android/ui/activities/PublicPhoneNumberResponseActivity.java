/*
 * Shows a reply to a phone-number request and lets the user call the peer. doInit finds the
 * session from the "CONTACT_KEY_IMSESSION" extra, marks it read, shows the peer's name and keeps
 * the peer's mobile number. The call button opens a list of call methods: choices 0 to 2 dial the
 * number as is or with a fixed prefix, and choice 3 opens an input dialog prefilled with the
 * number so it can be edited before dialling. Both dialogs report back to this activity through
 * its listener methods.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.android.interfaces.InputDialogListener2;
import cn.com.prinofen.android.interfaces.ListDialogListener;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.ui.adapters.IPCallListAdapter;
import cn.com.prinofen.core.service.model.IMSession;

public class PublicPhoneNumberResponseActivity extends BaseActivity implements View.OnClickListener,
        ListDialogListener, InputDialogListener2 {
    private TextView mDisplayInfo;
    /**
     * Lists the call methods; onListDialogOK interprets its rows by position.
     */
    private IPCallListAdapter mRichTextTelOption;
    private Button mCall;
    /**
     * The peer's mobile number from doInit; it stays null if the session was not found.
     */
    private String mPhoneNumber;

    @Override
    protected int getContentView() {
        return R.layout.activity_public_phone_number_response;
    }

    @Override
    protected void addInterestedThing() {

    }

    @Override
    protected void deleteInterestedThing() {

    }

    @Override
    public void doInit() {
        String conversationId = null;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            conversationId = bundle.getString("CONTACT_KEY_IMSESSION");
        }
        if (conversationId != null) {
            IMSession chatSession = ConversationManager.getSession(conversationId);
            if (chatSession != null) {
                chatSession.markAsRead();

                ConversationManager.updateSession(chatSession);

                mDisplayInfo.setText(getString(R.string.display_public_phone_number_response, chatSession.getPeer().getDisplayName()));
                mPhoneNumber = chatSession.getPeer().getContact().getMobileNumber();
            }
        }
    }

    @Override
    public void doInitFindView() {
        mCall = (Button) findViewById(R.id.button_call);
        mCall.setOnClickListener(this);
        mDisplayInfo = (TextView) findViewById(R.id.textview_request_from);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_call:
                mRichTextTelOption = new IPCallListAdapter();
                // onCreateDialog builds this list dialog, and the choice comes back in
                // onListDialogOK.
                showDialog(SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT);
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 530:
                // Dialog 530 offers call and cancel buttons and is prefilled with mPhoneNumber, so
                // the user edits the number rather than typing it.
                dialog = DialogFactory.createInputDialog(this, id, AppContext
                        .getString(R.string.ip_call_dialog_btn_call), getString(android.R.string.cancel),
                        AppContext.getString(R.string.ip_call_item_edit), mPhoneNumber,
                        20, this);
                break;
            case SysConstants.DIALOG_RICH_TEXT_TEL_LIST_TEXT:
                // Creates the adapter if no click has made one yet.
                if (mRichTextTelOption == null) {
                    mRichTextTelOption = new IPCallListAdapter();
                }
                // The list dialog is created with id 107, the id onListDialogOK checks, not the id
                // passed to showDialog.
                dialog = DialogFactory.createListDialog(this, 107,
                        getString(R.string.make_call_methods), mRichTextTelOption, this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onLogicEventUI(Object sender, int event, Object[] data) {

    }

    @Override
    public boolean onInputDialogOK(int dialogId, String input, TextView input_hint) {
        // The return value tells the dialog whether the input was accepted; it turns false only
        // for an empty entry.
        boolean result = true;
        switch (dialogId) {
            case 530:
                // Trimming first makes an entry of only spaces count as empty, e.g. "  " becomes
                // "" and shows the error hint.
                input = input.trim();

                if ("".equals(input)) {
                    // 请输入电话号码
                    input_hint.setText(AppContext
                            .getString(R.string.phone_call_error_input_number));
                    result = false;
                } else {
                    // Dials exactly the trimmed input, with no prefix added.
                    ToastUtils.makeCall(PublicPhoneNumberResponseActivity.this, input);
                }
            default:
                break;
        }

        return result;
    }

    @Override
    public void onInputDialogCancel(int dialogId) {
        switch (dialogId) {
            default:
                break;
        }
    }

    @Override
    public void onListDialogOK(int id, ListAdapter adapter, int which) {
        switch (id) {
            case 107:
                // Position selects the method: 0 dials the number as is, 1 and 2 prepend a fixed
                // digit string (for 1, "123" becomes "17951123"), and 3 opens the editable input
                // dialog.
                switch (which) {
                    case 0:
                        ToastUtils.makeCall(PublicPhoneNumberResponseActivity.this, mPhoneNumber);
                        break;
                    case 1:
                        ToastUtils.makeCall(PublicPhoneNumberResponseActivity.this, "17951" + mPhoneNumber);
                        break;
                    case 2:
                        ToastUtils.makeCall(PublicPhoneNumberResponseActivity.this, "12593" + mPhoneNumber);
                        break;
                    case 3:
                        showDialog(530);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onListDialogCancel(int arg0, ListAdapter arg1) {

    }
}
