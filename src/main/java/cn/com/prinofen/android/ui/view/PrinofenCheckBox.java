/*
 * Image-based tri-state check box that shows its state 0, 1 or 2 as the level of the
 * check_selector drawable. Each release toggles between on and off, turns the middle state into
 * on, and reports the change along with the previous state. setState lets code set any of the
 * three states, with or without notifying.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.prinofen.R;

public class PrinofenCheckBox extends ImageView {
	
	public static final int STATE_OFF = 0;
	
	public static final int STATE_M = 1;
	
	public static final int STATE_ON = 2;

	private int mState;
	
	private PrinofenCheckBoxListener mPrinofenCheckBoxListener;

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
	
	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		setImageResource(R.drawable.check_selector);
	}
	
	public int getState() {
		return mState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(mState == STATE_M || mState == STATE_OFF){
				setState(STATE_ON, true);
			} else if(mState == STATE_ON){
				setState(STATE_OFF,true);
			}
		}
		// Returns true for every event, so the view receives the whole gesture, including the
		// ACTION_UP that toggles it.
		return true;
	}

	public void setPrinofenCheckBoxListener(PrinofenCheckBoxListener listener) {
		this.mPrinofenCheckBoxListener = listener;
	}

	public void setState(int state, boolean callListener) {
		// Values outside 0..2 are ignored; setting the current state again still notifies the
		// listener.
		if(state < STATE_OFF || state > STATE_ON) return;
		int oldState = mState;
		mState = state;
		setImageLevel(state);
		if(mPrinofenCheckBoxListener != null && callListener){
			mPrinofenCheckBoxListener.onStateChange(this,oldState);
		}
	}
}
