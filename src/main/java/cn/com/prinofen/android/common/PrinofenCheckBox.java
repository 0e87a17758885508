/*
 * Image view that acts as a three-state check box, with its drawable level following the state.
 * Releasing a touch moves OFF or the middle state to ON, and ON to OFF, so the middle state can
 * only be reached through setState. The listener hears about changes made by touches and by
 * setState calls with notify set to true.
 */
package cn.com.prinofen.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.prinofen.R;

public class PrinofenCheckBox extends ImageView {
    /**
     * Starts at 0, which is STATE_OFF and matches the drawable's default level of 0.
     */
    private int mState;

    private PrinofenCheckBoxListener mPrinofenCheckBoxListener;

    public static final int STATE_OFF = 0;
    public static final int STATE_M = 1;
    public static final int STATE_ON = 2;

    public static interface PrinofenCheckBoxListener {
        void onStateChange(PrinofenCheckBox checkbox, int state);
    }

    public PrinofenCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PrinofenCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public PrinofenCheckBox(Context context) {
        super(context);
        init();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, and only ACTION_UP changes the state, so a press followed
        // by a drag still toggles on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mState == STATE_M || mState == STATE_OFF) {
                setState(STATE_ON, true);
            } else if (mState == STATE_ON) {
                setState(STATE_OFF, true);
            }
        }
        return true;
    }
    private void init() {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // setState picks the drawable level through setImageLevel, so levels 0 to 2 of this
        // drawable map to the three states.
        setImageResource(R.drawable.check_selector);
    }
    public int getState() {
        return mState;
    }
    public void setState(int state, boolean notify) {
        // Values outside 0 to 2 are ignored with no error. Setting the current state again still
        // notifies the listener.
        if (state >= 0 && state <= 2) {
            mState = state;
            setImageLevel(mState);
            if (mPrinofenCheckBoxListener != null && notify) {
                mPrinofenCheckBoxListener.onStateChange(this, state);
            }
        }
    }
    public void setPrinofenCheckBoxListener(PrinofenCheckBoxListener prinofenCheckBoxListener) {
        this.mPrinofenCheckBoxListener = prinofenCheckBoxListener;
    }

}
