/*
 * Shows a bottom-anchored, full-width menu for saving an image on the broadcast detail page,
 * dimming the screen behind it by half. Only the layout and window are set up here; no click
 * handling is attached.
 */
package com.obvalin.beside.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.com.prinofen.R;

/**
 * 播报详情页面 保存图片弹出菜单
 * 
 */
public class BroadcastDetailSaveDialog extends AlertDialog{

    public BroadcastDetailSaveDialog(Context context) {
        super(context);
    }
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_dialog_popmenu_save_image);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }
}
