/*
 * Shows a fixed-width, untitled dialog with a confirm button and a close icon, and a touch outside
 * can dismiss it. Both views send their clicks to the caller's listener, after which the dialog
 * dismisses itself.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.prinofen.R;

public class GetPrinofenPersonInfoDialog extends Dialog implements
        View.OnClickListener {
    private Button mButtonOk;
    private Context context;
    private ImageView mClose;

    private View.OnClickListener mListener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public GetPrinofenPersonInfoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.beside_activity_get_person_info_dialog);
        // The width is a dimension resource converted to pixels, and the height wraps the content.
        int width = getWindow().getContext().getResources()
                .getDimensionPixelSize(R.dimen.beside_share_dynamic_dialog_width);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        mButtonOk = (Button) this
                .findViewById(R.id.beside_get_person_info_dialog_btn);
        mButtonOk.setTextColor(context.getResources().getColor(
                R.color.beside_default_background_color));

        mClose = (ImageView) findViewById(R.id.beside_get_person_info_dialog_close);

        mClose.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog dismisses only when a listener is set. With no listener, tapping the button
        // or the close icon leaves it open.
        if (mListener != null) {
            mListener.onClick(v);
            dismiss();
        }
    }
}
