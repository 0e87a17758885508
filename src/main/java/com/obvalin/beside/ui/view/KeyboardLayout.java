/*
 * Detects the soft keyboard showing and hiding by comparing the layout's bottom edge on each pass
 * with a baseline height worked out on the first layout. The first onLayout builds that baseline
 * from the bottom coordinate, the title bar dimension, the height given to setScreenHeight, the
 * SDK level and the manufacturer, then reports KEYBOARD_STATE_INIT. Later passes with changed
 * bounds report SHOW when the bottom falls below the tracked height and HIDE when it comes back.
 * setScreenHeight must run before the first layout, or the full-screen branch cannot match.
 */
package com.obvalin.beside.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.utils.log.LogSystem;

public class KeyboardLayout extends RelativeLayout {

    private static final String TAG = KeyboardLayout.class.getSimpleName();

    public interface onKeyboardChangeListener {
        public void onKeyBoardStateChange(int state);
    }

    public static final int KEYBOARD_STATE_INIT = 1;
    public static final int KEYBOARD_STATE_HIDE = 2;
    public static final int KEYBOARD_STATE_SHOW = 3;

    private int mLayoutHeight;

    private int mScreenHeight;
    private onKeyboardChangeListener mListener;
    private boolean mHasInit = false;
    private boolean mHasKeybord = false;
    private int mHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateListener(onKeyboardChangeListener listener) {
        mListener = listener;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The baseline is computed once. Example: b 1920 equal to the screen height, title 144,
        // SDK 21 gives 1920 - 144 - 144 = 1632.
        if (!mHasInit) {
            mHasInit = true;
            int title = (int) getResources().getDimension(R.dimen.beside_titlebar_height);
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            if (mScreenHeight == b) {
                if (sdkVersion > 20 || Build.MANUFACTURER.equals("samsung")) {
                    mHeight = b - title - title;
                    mLayoutHeight = b - title - title;
                } else {
                    mHeight = b - title;
                    mLayoutHeight = b - title;
                }
            } else {
                if (sdkVersion > 20 || Build.MANUFACTURER.equals("samsung")) {
                    mHeight = b - title;
                    mLayoutHeight = b - title;
                } else {
                    mHeight = b;
                    mLayoutHeight = b;
                }
            }

            if (mListener != null) {
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // If the bottom grows past the tracked height, that bottom becomes the new height;
            // otherwise the height resets to the baseline. Example: baseline 1632 and b 900 keeps
            // 1632, which is above b, so SHOW is sent.
            mHeight = mHeight < b ? b : mLayoutHeight;
        }
        if (changed) {
            if (mHasInit && mHeight > b) {
                mHasKeybord = true;
                if (mListener != null) {
                    mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
                }
                LogSystem.d(TAG, "show keyboard.......");
            }
            // HIDE is sent only after a SHOW, once the bottom equals the tracked height again.
            if (mHasInit && mHasKeybord && mHeight == b) {
                mHasKeybord = false;
                if (mListener != null) {
                    mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
                }
                LogSystem.d(TAG, "hide keyboard.......");
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
}
