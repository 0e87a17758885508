/*
 * Shows guide bubbles, each a single image in a popup window. Every show method follows the same
 * steps: reject a zero resource id or a missing host, then wrap a new ImageView, with the resource
 * as its background, in a focusable wrap-content PopupWindow. It then gives the window a
 * background drawable, shows it against the anchor, and makes a tap on the image dismiss it
 * through PopupUtil.dismissIfShowing. The variants differ in placement (dropdown under the anchor
 * or a gravity corner of the anchor's window) and in where the ImageView's context comes from.
 * getDensity separately reads the screen density.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.text.PopupUtil;

/**
 * 类描述：引导气泡显示类
 */
public class GuidePopupWindow {
    private static final String TAG = "GuidePopupWindow";

    /**
     * 显示引导气泡
     *
     * @param res     引导气泡资源文件id
     * @param anchor  引导气泡窗口的父view
     * @param xoffset 引导气泡窗口x轴偏移量
     * @param yoffset 引导气泡窗口y轴偏移量
     * @return 引导气泡对象
     */

    public static PopupWindow showGuidePopView(int res, View anchor,
                                               int xoffset, int yoffset) {
        // Declared final so the click listener below can capture it.
        final PopupWindow popupWindow;
        // Resource id 0 is never a valid resource, so it means no bubble. Callers get null and
        // must check before using the result.
        if (res == 0 || anchor == null) {
            return null;
        }

        ImageView imageView = new ImageView(anchor.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(res);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A focusable window with a background drawable can close on the back key and on outside
        // touches; older platform versions handle these only when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // showAsDropDown places the bubble's top-left at the anchor's bottom-left, shifted right
        // by xoffset and down by yoffset.
        popupWindow.showAsDropDown(anchor, xoffset, yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
        return popupWindow;
    }

    /**
     * 在左下角显示引导气泡
     *
     * @param res     引导气泡资源文件id
     * @param anchor  引导气泡窗口的父view
     * @param xoffset 引导气泡窗口x轴偏移量
     * @param yoffset 引导气泡窗口y轴偏移量
     */
    public static void showGuidePopViewLocation(int res, View anchor,
                                                int xoffset, int yoffset) {
        final PopupWindow popupWindow;
        // Same guard as above, but this variant returns nothing, so only the user can close its
        // popup.
        if (res == 0 || anchor == null) {
            return;
        }

        ImageView imageView = new ImageView(anchor.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(res);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With BOTTOM|LEFT, xoffset counts rightward from the left edge and yoffset upward from
        // the bottom edge of the anchor's window. For example, yoffset 100 leaves 100 px below the
        // bubble.
        popupWindow.showAtLocation(anchor,  Gravity.BOTTOM
                | Gravity.LEFT, xoffset, yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
    }

    /**
     * 在右上角以动画显示引导气泡
     *
     * @param res     引导气泡资源文件id
     * @param anchor  引导气泡窗口的父view
     * @param xoffset 引导气泡窗口x轴偏移量
     * @param yoffset 引导气泡窗口y轴偏移量
     * @param anim    引导气泡动画
     * @return 引导气泡对象
     */
    public static PopupWindow showGuidePopViewLocation2(int res, View anchor,
                                                        int xoffset, int yoffset, Animation anim) {
        final PopupWindow popupWindow;
        if (res == 0 || anchor == null) {
            return null;
        }

        ImageView imageView = new ImageView(anchor.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(res);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The animation begins with the first frame in which the image is drawn, so it plays as
        // the bubble appears.
        imageView.startAnimation(anim);
        // RIGHT|TOP counts xoffset leftward from the right edge and yoffset downward from the top.
        popupWindow.showAtLocation(anchor,  Gravity.RIGHT | Gravity.TOP, xoffset,
                yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
        return popupWindow;
    }

    /**
     * In this overload imageHost only supplies the Context for the ImageView. The bubble is placed
     * under anchor, which the guard does not check.
     */
    public static PopupWindow showGuideAsDropDown(int layoutResID, View imageHost, View anchor,
                                                  int xoffset, int yoffset) {
        final PopupWindow popupWindow;
        if (layoutResID == 0 || imageHost == null) {
            return null;
        }

        ImageView imageView = new ImageView(imageHost.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(layoutResID);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor, xoffset, yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two dropdown overloads and the left-bottom variant log the tap; the first
                // three show methods dismiss without logging.
                PrinofenLog.debug(TAG, "onClick-->showGuide");
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
        return popupWindow;
    }


    /**
     * Same as the overload above, but it takes the Context directly. Only layoutResID and context
     * are checked.
     */
    public static PopupWindow showGuideAsDropDown(int layoutResID, Context context, View anchor,
                                                  int xoffset, int yoffset) {
        final PopupWindow popupWindow;
        if (layoutResID == 0 || context == null) {
            return null;
        }

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(layoutResID);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // anchor is passed straight to showAsDropDown without a check.
        popupWindow.showAsDropDown(anchor, xoffset, yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinofenLog.debug(TAG, "onClick-->showGuide");
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
        return popupWindow;
    }

    /**
     * 在左下角显示引导气泡
     *
     * @param layoutResID
     * @param context
     * @param anchor
     * @param xoffset
     * @param yoffset
     * @return
     */
    public static PopupWindow showGuideAsDropDownLeftBottom(int layoutResID, Context context, View anchor,
                                                  int xoffset, int yoffset) {
        final PopupWindow popupWindow;
        if (layoutResID == 0 || context == null) {
            return null;
        }

        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(layoutResID);

        // 弹出气泡提示框
        popupWindow = new PopupWindow(imageView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Placed with showAtLocation at the window's bottom-left corner, as in
        // showGuidePopViewLocation, but here the popup is returned so the caller can dismiss it.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,
        		xoffset, yoffset);

        // 设置点击引导气泡去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinofenLog.debug(TAG, "onClick-->showGuide");
                PopupUtil.dismissIfShowing(popupWindow);
            }
        });
        return popupWindow;
    }
    
    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getDensity(Context context) {
        // density is the px-per-dp factor of the default display, 1.0 at 160 dpi. A value of 2.0
        // means 10 dp spans 20 px.
        DisplayMetrics msp = new DisplayMetrics();
        WindowManager winManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(msp);
        return msp.density;
    }
}
