/*
 * Lets the user write feedback and submit it through PortraitManager's home manager. On every
 * pause the draft text is saved to this activity's private preferences, and on resume it is put
 * back, so an unsent draft survives leaving the screen. Submitting needs at least 4 characters
 * after trimming; it sends the text, hides the keyboard and goes back without waiting for a reply.
 * When result event 3 arrives, a success clears the field, and the stored draft is reset to empty
 * in either case.
 */
package cn.com.prinofen.android.ui.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.logic.PortraitManager;

/**
 * 类描述：意见反馈
 * 包名： cn.com.prinofen.android.ui.activities
 */
public class FeedbackActivity extends BaseActivity
        implements View.OnClickListener {
    private Button mSubmitButton;
    private Button mCancelButton;
    private String content;

    private EditText mContent;

    /**
     * This is the preference key for the draft. getPreferences scopes it to this activity only.
     */
    private static final String KEY_FEEDBACK_CONTENT = "feedbackContent";

    private void alert(String msg) {
        ToastUtils.show(msg, false);
    }

    @Override
    public void doInitFindView() {
        mSubmitButton = (Button) this.findViewById(R.id.OK);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mContent = (EditText) this.findViewById(R.id.edittext_feedback_content);
    }

    @Override
    public void doInit() {
        setTitle(getString(R.string.feedback_title));
        mSubmitButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mSubmitButton.setSelected(true);
        mSubmitButton.setText(R.string.feedback_submit_btn);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onLogicEventUI(Object achieved, int event, Object[] params) {
        // Only events from the home manager are handled.
        if (achieved == PortraitManager.getHomeManager()) {
            switch (event) {
                // 反馈结果
                case 3:
                    // params[0] is read as the Boolean result of the submission.
                    if (params != null) {
                        boolean result = (Boolean) params[0];
                        if (result) {
                            //反馈成功
                            mContent.setText("");
                        }
                        // 清空xml里的缓存
                        SharedPreferences config = getPreferences(MODE_PRIVATE);
                        // The stored draft is reset whether or not the submission succeeded.
                        SharedPreferences.Editor editor = config.edit();
                        editor.putString(KEY_FEEDBACK_CONTENT, "");
                        editor.commit();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void addInterestedThing() {
        // Listens only for event 3, the feedback submission result.
        PortraitManager.getHomeManager().registerListener(this, new int[]{3});
    }

    @Override
    protected void deleteInterestedThing() {
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitButton) {
            // The text is trimmed before any check. toString never returns null, so only the
            // length test matters.
            content = mContent.getText().toString().trim();

            if (content != null && content.length() != 0) {
                // For example, "good" (length 4) is sent, while "abc" gets the too-short toast.
                // Input made only of whitespace trims to empty and goes to the empty branch, which
                // also clears the field.
                if (content.length() < 4) {
                    ToastUtils.show(getString(R.string.feedback_content_is_too_short), false);
                } else {
                    // Submission is asynchronous. The screen closes right away, before event 3
                    // reports the result.
                    PortraitManager.getHomeManager().submitFeedback(content);
                    ToastUtils.hideKeyboard(this, mContent);
                    back();
                }
            } else {
                ToastUtils.show(getString(R.string.feedback_content_is_empty), false);
                mContent.setText("");
            }
        } else if (v == mCancelButton) {
            ToastUtils.hideKeyboard(this, mContent);
            back();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 保存到xml
        SharedPreferences config = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        // The untrimmed text is saved, even when it is empty, so the next resume restores it
        // exactly as typed.
        editor.putString(KEY_FEEDBACK_CONTENT, mContent.getText().toString());
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果之前有意见填写未提交，在此得到
        SharedPreferences config = getPreferences(MODE_PRIVATE);
        // A null value means no draft was ever saved, so the field is left alone. A stored empty
        // string still sets the field to empty.
        String feedbackContent = config.getString(KEY_FEEDBACK_CONTENT, null);
        if (feedbackContent != null) {
            mContent.setText(feedbackContent, TextView.BufferType.EDITABLE);
            mContent.setSelection(mContent.length()); // 将光标置于末尾
        }
    }

    @Override
    public void onWarningDialogOK(int resId) {
        // Confirming dialog 1 discards the text and leaves the screen. Other dialog ids do
        // nothing.
        switch (resId) {
            case 1:

                mContent.setText("");
                ToastUtils.hideKeyboard(this, mContent);
                back();
                break;
        }
    }

}
