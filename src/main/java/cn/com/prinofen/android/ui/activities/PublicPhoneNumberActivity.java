/*
 * Answers a request to show the user's phone number to the peer of an IM session. doInit looks up
 * the session named by the "CONTACT_KEY_IMSESSION" extra, marks it read, shows the peer's name and
 * keeps the peer's user id. Confirm changes the identify type for that user, closes the session
 * and sends "identity=1"; the other button shows a toast and closes the session. Contact-manager
 * event 106 carries a Boolean outcome that is shown as a toast.
 */
package cn.com.prinofen.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.logic.ConversationManager;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.core.service.model.IMSession;

public class PublicPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private String mConversationId;
    private String mTargetUserId;
    private TextView mDisplayInfo;
    private Button mCancl;
    private Button mConfirm;

    @Override
    protected int getContentView() {
        return R.layout.activity_public_phone_number;
    }

    @Override
    protected void addInterestedThing() {
        PortraitManager.getContactManager().addListener(this, new int[] { 106 });
    }

    @Override
    protected void deleteInterestedThing() {
        PortraitManager.getContactManager().removeListener(this);
    }

    @Override
    public void doInit() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mConversationId = bundle.getString("CONTACT_KEY_IMSESSION");
        }
        // If the extra or the session is missing, mTargetUserId stays null and the text view keeps
        // its layout text.
        if (mConversationId != null) {
            IMSession chatSession = ConversationManager.getSession(mConversationId);
            if (chatSession != null) {
                chatSession.markAsRead();
                ConversationManager.updateSession(chatSession);

                mDisplayInfo.setText(getString(R.string.display_public_phone_number, chatSession.getPeer().getDisplayName()));
                // Kept for the OK button, which passes this id to both contact-manager calls.
                mTargetUserId = chatSession.getPeer().getContact().getUserId();
            }
        }
    }

    @Override
    public void doInitFindView() {
        mDisplayInfo = (TextView) findViewById(R.id.textview_request_from);

        mConfirm = (Button) findViewById(R.id.OK);
        mCancl = (Button) findViewById(R.id.cancel);
        // The layout's OK and cancel buttons are relabelled, so OK means make the number public
        // and cancel means keep it private.
        mConfirm.setText(AppContext.getString(R.string.publicnumber));
        mConfirm.setOnClickListener(this);
        mCancl.setText(AppContext.getString(R.string.privatenumber));
        mCancl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                ToastUtils.showToast(R.string.cancl_public_phone_number, true);
                PortraitManager.getSessionManager().closeSession(mConversationId);
                finish();
                break;
            case R.id.OK:
                PortraitManager.getContactManager().changeIdentifyType(mTargetUserId);
                PortraitManager.getSessionManager().closeSession(mConversationId);
                // Sets only the identity permission; no other key is part of this string.
                PortraitManager.getContactManager().setPermission(mTargetUserId, "identity=1");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLogicEventUI(Object sender, int event, Object[] data) {
        if (sender == PortraitManager.getContactManager()) {
            switch (event) {
                case 106:
                    // data[0] must be a Boolean; unboxing a null here throws.
                    boolean result = (Boolean) data[0];
                    if (result) {
                        ToastUtils.showToast(R.string.confirm_public_phone_number, true);
                    } else {
                        ToastUtils.showToast(R.string.confirm_public_phone_number_failed, true);
                    }

                default:
                    break;
            }
        }
    }

}
