package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root layout of the quick-reply window. It tells a listener when the soft keyboard comes up
 * (the layout gets shorter) or goes away (it gets its height back).
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    /**
     * Told KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE.
     */
    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;
    private int fullHeight;
    private boolean keyboardShown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        boolean shown = h < fullHeight;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    }
}
