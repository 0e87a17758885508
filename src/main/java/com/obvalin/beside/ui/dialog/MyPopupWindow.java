/*
 * Static helpers that inflate a layout, let the caller wire its views through a callback, and wrap
 * it in a focusable PopupWindow with the dialog animation. createPopupWindow shows the popup
 * centred at once. createHelpDialog instead puts it over a dimmed, translucent Dialog, shows it
 * only once that dialog is up, and closes the dialog when the popup is dismissed.
 */
package com.obvalin.beside.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.com.prinofen.R;

public class MyPopupWindow
{

    public static PopupWindow createPopupWindow(Context context, int layoutId, int x, int y,
            int width, int height, boolean isCancel, MyPopupWindowViewInit viewInit)
    {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        // init runs on the inflated view before the window exists, so the callback can set up
        // child views but cannot reach the popup.
        viewInit.init(layout, layoutId);
        PopupWindow window = new PopupWindow(layout, width, height);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.update();
        window.setFocusable(true);
        // An empty background drawable is paired with outside-touchable so that touches outside
        // the popup can dismiss it.
        if (isCancel)
        {
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
        } else
        {
            window.setOutsideTouchable(false);
        }
        window.showAtLocation(layout, Gravity.CENTER, x, y);
        return window;
    }

    public static PopupWindow createHelpDialog(Context context, int layoutId, final int x,
            final int y, int width, int height, boolean isCancel, final MyHelpViewInit viewInit)
    {
        final PopupWindow pop = createHelpPopupWindow(context, layoutId, x, y, width, height,
                isCancel, viewInit);

        // The translucent Dialog holds only an empty layout; it dims the screen behind the popup
        // at 0.7 and gives the popup a window to anchor to.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        final View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(emptyView);
        dialog.setCanceledOnTouchOutside(true);
        final Dialog toShowDialog = dialog;
        // showAtLocation needs an anchor view attached to a window, so the popup is shown from
        // onShow, after the dialog has added emptyView; x and y here are offsets from the
        // top-left.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public void onShow(DialogInterface dialog)
            {
                pop.showAtLocation(emptyView, Gravity.LEFT | Gravity.TOP, x, y);
            }
        });
        dialog.show();
        // Any dismissal of the popup first lets the callback save and then closes the dimming
        // dialog, so both go away together.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                viewInit.save();
                if (toShowDialog != null)
                {
                    toShowDialog.dismiss();
                }
            }
        });
        return pop;

    }

    /**
     * Same setup as createPopupWindow, but the popup is returned without being shown, leaving
     * placement to the caller.
     */
    public static PopupWindow createHelpPopupWindow(Context context, int layoutId, int x, int y,
            int width, int height, boolean isCancel, MyHelpViewInit viewInit)
    {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        viewInit.init(layout, layoutId);
        PopupWindow window = new PopupWindow(layout, width, height);
        window.setAnimationStyle(android.R.style.Animation_Dialog);
        window.update();
        window.setFocusable(true);
        if (isCancel)
        {
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
        } else
        {
            window.setOutsideTouchable(false);
        }
        return window;
    }

    public interface MyPopupWindowViewInit
    {
        void init(View layout, int layoutId);
    }

    /**
     * Adds save, which createHelpDialog calls each time the popup is dismissed.
     */
    public interface MyHelpViewInit
    {
        void init(View layout, int layoutId);

        void save();
    }

}
