package cn.com.prinofen.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * The app's progress dialog: a message beside a spinner. It is the progress dialog of the
 * beside screens, with the app's own constructors. With status 1 it tells a result instead: the
 * status icon (a tick unless set) over the message, and no spinner.
 */
public class ProgressDialogF extends com.obvalin.beside.ui.dialog.ProgressDialogF {

    public ProgressDialogF(Context context) {
        super(context);
    }

    public ProgressDialogF(Context context, int theme) {
        super(context, theme, R.layout.beside_dialog_progress);
    }

    public ProgressDialogF(Context context, int theme, int layoutId) {
        super(context, theme, layoutId);
    }

    /** 0 while something is under way, 1 when the dialog tells its result. */
    public static final int STATUS_PROGRESS = 0;
    public static final int STATUS_RESULT = 1;

    private int mStatus = STATUS_PROGRESS;
    private int mStatusIcon = R.drawable.account_upgrade_succeed;

    public void setStatus(int status) {
        mStatus = status;
        applyStatus();
    }

    /** The icon shown with status 1. */
    public void setStatusIcon(int resId) {
        mStatusIcon = resId;
        applyStatus();
    }

    private void applyStatus() {
        boolean result = mStatus == STATUS_RESULT;
        TextView message = (TextView) findViewById(R.id.textview_message);
        if (message != null) {
            message.setCompoundDrawablesWithIntrinsicBounds(0, result ? mStatusIcon : 0, 0, 0);
        }
        showSpinners(getWindow() == null ? null : getWindow().getDecorView(), !result);
    }

    private static void showSpinners(View view, boolean show) {
        if (view instanceof ProgressBar) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                showSpinners(group.getChildAt(i), show);
            }
        }
    }
}
