/*
 * Builds a PrinofenAlertDialog whose content is an inflated layout holding a message text and a
 * progress bar. Both constructors run initView before any message is set, and both setMessage
 * forms write into that layout's text view.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;

public class CustomProgressDialog extends PrinofenAlertDialog {

    private TextView messageTextView;
    private ProgressBar progressBar;
    /**
     * Kept so that setMessage(int) can resolve string resources.
     */
    private Context context;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomProgressDialog(Context context, int stringId) {
        super(context);
        this.context = context;
        initView();
        setMessage(stringId);
    }

    private void initView() {

        // Inflated without a parent and handed to setView, so the alert dialog provides the frame
        // around it.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.uni_alert_dialog_progress, null);
        messageTextView = (TextView) view.findViewById(R.id.uni_progress_text);
        progressBar = (ProgressBar) view.findViewById(R.id.uni_progress);
        setView(view);
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setMessage(int resid) {
        String msg = context.getResources().getString(resid);
        messageTextView.setText(msg);
    }

    public void setMessage(CharSequence msg) {
        messageTextView.setText(msg);
    }

    /**
     * These setters only replace the references used by the getters and setMessage. The view
     * already passed to setView is not swapped.
     */
    public void setMessageTextView(TextView messageTextView) {
        this.messageTextView = messageTextView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

}
