package cn.com.prinofen.dialog;

import android.content.Context;

import cn.com.prinofen.R;

/**
 * The app's progress dialog: a message beside a spinner. It is the progress dialog of the
 * beside screens, with the app's own constructors.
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
}
