/*
 * Builds a bottom-anchored menu of four text options for the nearby-people screen: filter, my
 * date, clear position record and cancel. The menu spans the full width and dims the background by
 * half. A click on any option goes through a private inner listener, which passes the clicked view
 * on to whatever listener the caller registered. The caller therefore tells the options apart by
 * view id.
 */
package com.obvalin.beside.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * description：附近的人筛选Dialog
 */
public class BesideAroundPersonFilterDialog extends AlertDialog {
    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * The caller's listener is read at click time, not in onCreate, so it can be set before or
     * after the dialog is shown. While it is null, clicks on the options are ignored.
     */
    private View.OnClickListener mListener;

    /**
     * 筛选部分
     */
    private TextView mFilterTv;

    /**
     * 我的约会
     */
    private TextView mMyDateTv;

    /**
     * 清除位置记录
     */
    private TextView mClearPositionTv;

    /**
     * 取消
     */
    private TextView mCancelTv;

    public void setOnDialogItemClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public BesideAroundPersonFilterDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    
    protected BesideAroundPersonFilterDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_around_person_filter_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dimAmount of 0.5 darkens the content behind the dialog to half strength; it only takes
        // effect once written back with setAttributes.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        mFilterTv = (TextView) findViewById(R.id.beside_around_person_dialog_filter_id);
        // Each option gets its own forwarder instance, but all four behave the same because they
        // only delegate to mListener.
        mFilterTv.setOnClickListener(new FilterDialogClickListener());
        mMyDateTv = (TextView) findViewById(R.id.beside_around_person_dialog_my_date_id);
        mMyDateTv.setOnClickListener(new FilterDialogClickListener());
        mClearPositionTv = (TextView) findViewById(R.id.beside_around_person_dialog_clear_position_id);
        mClearPositionTv.setOnClickListener(new FilterDialogClickListener());
        mCancelTv = (TextView) findViewById(R.id.beside_around_person_dialog_cancle_id);
        mCancelTv.setOnClickListener(new FilterDialogClickListener());
    }

    /**
     * description：筛选对话框点击Listener
     */
    private class FilterDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The null check lets the menu be shown without a registered listener.
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

}
