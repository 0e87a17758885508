/*
 * A progress dialog that inflates its layout in the constructor, so setMessage can be called
 * before show. The three-argument form takes a custom theme and layout id, and that layout must
 * contain a view with id textview_message for the message setters to work.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.prinofen.R;

public class ProgressDialogF extends Dialog {
    private final TextView mMessage;

    public ProgressDialogF(Context context) {
        super(context, R.style.PrinofenTheme_Dialog_Progress);

        setContentView(R.layout.beside_dialog_progress);

        mMessage = (TextView)findViewById(R.id.textview_message);
    }

    public ProgressDialogF(Context context, int theme, int id) {
        super(context, theme);

        setContentView(id);

        mMessage = (TextView)findViewById(R.id.textview_message);
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    /**
     * The int is a string resource id, resolved by TextView.setText.
     */
    public void setMessage(int message) {
        mMessage.setText(message);
    }
}
