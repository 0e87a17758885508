/*
 * Asks whether to upload contacts. Both buttons pass the clicked view id to an UploadListener,
 * which decides what to do. The dialog never closes itself on a button click.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.prinofen.R;

public class UploadContactsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button mButtonCancel;
    private Button mButtonOk;
    private UploadListener listener;

    public UploadContactsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setUploadListener(UploadListener uploadListener) {
        listener = uploadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, and the
        // following setCancelable(false) turns that off again.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        setContentView(R.layout.beside_upload_contacts_dialog);
        int width = getWindow().getContext().getResources().getDimensionPixelSize(R.dimen.beside_share_dynamic_dialog_width);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        mButtonCancel = (Button) findViewById(R.id.upload_cancel);
        mButtonOk = (Button) findViewById(R.id.upload_ok);
        mButtonCancel.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // With no listener set, a click does nothing and the dialog stays open.
        if (listener != null) {
            listener.upload(id);
        }
    }

    /**
     * which is the clicked button's view id, either upload_ok or upload_cancel.
     */
    public interface UploadListener {
        public void upload(int which);
    }

}
