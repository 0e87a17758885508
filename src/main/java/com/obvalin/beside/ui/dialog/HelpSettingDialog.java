/*
 * Bottom sheet with two text actions for a help item, dimming the screen behind it by half. Both
 * taps go to the listener set with setOnClickListener and then close the dialog; when the viewer
 * owns the item, the two actions are relabelled as delete and cancel.
 */
package com.obvalin.beside.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.prinofen.R;

@SuppressLint("NewApi")
public class HelpSettingDialog extends Dialog implements View.OnClickListener
{

    private Context mContext;
    private TextView mCheckInfoTV;
    private TextView mReportBroadcastTV;
    private boolean isMySelf;

    private View.OnClickListener mListener;

    /**
     * This constructor leaves isMySelf false, so the default labels from the layout stay.
     */
    public HelpSettingDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    public HelpSettingDialog(Context context, int theme, boolean isMySelf)
    {
        super(context, theme);
        mContext = context;
        this.isMySelf = isMySelf;
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_dialog_help_settting);
        initView();
    }

    private void initView()
    {
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);

        mCheckInfoTV = (TextView) findViewById(R.id.beside_dialog_help_check_info_id);
        mCheckInfoTV.setOnClickListener(this);

        mReportBroadcastTV = (TextView) findViewById(R.id.beside_dialog_help_report_id);
        mReportBroadcastTV.setOnClickListener(this);
        
        // Only the text changes and the view ids stay the same, so the listener has to tell the
        // owner case apart by the isMySelf value it passed in.
        if (isMySelf)
        {
            mCheckInfoTV.setText(R.string.beside_help_dialog_delete_help);
            mReportBroadcastTV.setText(R.string.beside_help_dialog_cancel);
        }
    }

    @Override
    public void onClick(View v)
    {
        // With no listener set, a tap reaches no one and does not dismiss the dialog.
        if (mListener != null)
        {
            mListener.onClick(v);
            this.dismiss();
        }
    }
}
