/*
 * List view that reports a vertical drag past the touch slop to a FlingListener, normally once per
 * gesture. Every event is still passed on to the normal list handling.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ConnectFlingListView extends ConnectListView {

	public ConnectFlingListView(Context context) {
		super(context);
	}
	
	public ConnectFlingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnListViewFlingListener(FlingListener listener){
		this.listener=listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int act=ev.getAction();
		float y=ev.getY();
		switch(act){
		case MotionEvent.ACTION_DOWN :
			mLastMotionY=y;
			changed=false;
			break;
		case MotionEvent.ACTION_MOVE :
			int dy=(int) Math.abs(y-mLastMotionY);
			// Take a slop of 16 and a down at y=100: a move to y=120 calls up(), and its return
			// value decides whether later moves may call up() again. A call to down() ends
			// reporting for the rest of the gesture.
			if(dy>mTouchSlop && !changed && listener!=null){
				if(y-mLastMotionY>0){
					changed=listener.up();
				}else{
					listener.down();
					changed=true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private boolean changed;
	private FlingListener listener;
	private float mLastMotionY;
	private int mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();

}
