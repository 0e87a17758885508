/*
 * Places a popup dialog's window through several overloads. Most set the gravity and an x/y offset
 * taken from an anchor view's bottom edge. One adds a half dim, and others pin the window to the
 * bottom or make it fill the screen. Each call writes straight into the window's attributes.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.prinofen.R;

public class PopMenuDialog extends Dialog {

    public PopMenuDialog(Context context) {
        super(context, R.style.beside_share_dynamic_dialog_style);
    }

    public PopMenuDialog(Context context, int index) {
        super(context, index);
    }

    /**
     * With TOP|RIGHT gravity, x counts from the right edge; y is the anchor's bottom edge in its
     * parent's coordinates.
     */
    public void setDialogLoaction(View anchor) {
        Window w = getWindow();
        w.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;// x, y坐标
        lp.y = anchor.getBottom();
        w.setAttributes(lp);
    }

    public void setDialogLoaction(View anchor, int gravity) {
        Window w = getWindow();
        w.setGravity(gravity);
        WindowManager.LayoutParams lp = w.getAttributes();
        // A null anchor keeps the current offsets and only adds the dim. Example: an anchor bottom
        // of 120 px with a 10 px arrow height gives y = 110.
        if (null != anchor) {
            lp.x = 0;// x, y坐标
            lp.y = anchor.getBottom() - getContext().getResources().getDimensionPixelOffset(R.dimen.beside_filtertype_item_bg_arrow_height);
        }
        lp.dimAmount = 0.5f;
        w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setAttributes(lp);
    }

    public void setDialogLoaction(View anchor, View parnetView, int gravity) {
        Window w = getWindow();
        w.setGravity(gravity);
    }

    /**
     * Example: an anchor bottom of 100 and topRoom of 8 give y = 108, and x = rightRoom counts in
     * from the right edge.
     */
    public void setDialogLoaction(View anchor, int rightRoom, int topRoom) {
        Window w = getWindow();
        w.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = rightRoom;// x, y坐标
        lp.y = anchor.getBottom() + topRoom;
        w.setAttributes(lp);
    }

    /**
     * Fills the screen and applies x and y with whatever gravity the window already has.
     */
    public void setDialogLoactionAndSize(int x, int y) {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = x;// x, y坐标
        lp.y = y;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
    }

    /**
     * Bottom gravity at full width with wrapped height; y is left as it was.
     */
    public void setDialogLoaction(int x) {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.x = x;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
    }

}
