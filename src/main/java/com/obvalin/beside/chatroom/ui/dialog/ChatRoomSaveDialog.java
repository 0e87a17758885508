/*
 * Shows a two-button confirmation dialog that reuses the resend layout and can set text in its
 * middle view. Each button click goes to a listener the caller supplies, and the dialog closes
 * only after that listener has run.
 */
package com.obvalin.beside.chatroom.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;

@SuppressLint("NewApi")
public class ChatRoomSaveDialog extends Dialog implements
        View.OnClickListener {

    private static final String TAG = ChatRoomDialog.class.getSimpleName();

    private View.OnClickListener mListener;
    
    private Context mContext;
    private String mTitle;
    /**
     * title goes into the middle text view when the dialog is created.
     */
    public ChatRoomSaveDialog(Context context, int theme, String title) {
        super(context, theme);
        this.mContext = context;
        this.mTitle = title;
    } 
    /**
     * mTitle stays null with this constructor, so the middle view is set to empty text.
     */
    public ChatRoomSaveDialog(Context context) {
		super(context);
		 this.mContext = context;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_dialog_popmenu_chatroom_resend_message);  
        initView();
    }

    /**
     *初始化布局文件
     */
    private void initView() {
        final TextView left = (TextView)this
                .findViewById(R.id.beside_dialog_button_left);
        final TextView right = (TextView)this
                .findViewById(R.id.beside_dialog_button_right);
       
        final TextView middle = (TextView)this
                .findViewById(R.id.beside_dialog_tv_middle);
        // The guard lets the dialog work with a layout that has no middle view.
        if (middle != null) {
            middle.setText(mTitle);
        }
        
        right.setOnClickListener(this);
        left.setOnClickListener(this);
    }

    /**
     * This is separate from View's listener API. A later call replaces the earlier listener, and
     * the View passed on tells the caller which button was hit.
     */
    public void setOnClickListener(android.view.View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the dialog stays open.
        if (mListener != null) {
            mListener.onClick(v);
            this.dismiss();
        }
    }
   
}
