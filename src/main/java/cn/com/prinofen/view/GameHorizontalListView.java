/*
 * Horizontal list that shares touch gestures with its parent and remembers whether the latest
 * gesture moved sideways. The down point is saved. Each move hands mostly horizontal drags to this
 * list and mostly vertical ones back to the parent. On move and on up, horizonMove, read through
 * isHorizonMove, is set by comparing horizontal travel with touchSlop.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.prinofen.PrinofenLog;

public class GameHorizontalListView extends HorizontalListView {

    private final String fTag = "GameHorizontalListView";

    private float tempX;

    private float tempY;

    /**
     * Stays 0 until setTouchSlop runs, and while it is 0 any horizontal movement at all counts as
     * sideways.
     */
    private int touchSlop;

    private boolean horizonMove = false;

    public GameHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
        PrinofenLog.debug(fTag, "------touchSlop = " + this.touchSlop);
    }
    
    /**
     * 返回最近一次手势的水平位移是否超过 touchSlop
     * */
    public boolean isHorizonMove(){
    	return horizonMove;
    	
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tempX = ev.getX();
                tempY = ev.getY();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();
                PrinofenLog.verbose(fTag, "tempX = " + tempX + " x = " + x + " tempY = " + tempY + " y = "
                        + y);
                // Both tests are strict, so a move of exactly touchSlop on either axis matches
                // neither branch and leaves the parent's interception setting as it was.
                if (Math.abs(tempX - x) > touchSlop && Math.abs(tempY - y) < touchSlop) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if(Math.abs(tempX - x) < touchSlop && Math.abs(tempY - y) > touchSlop) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            default:
                return super.dispatchTouchEvent(ev);
        }
        // 抬起和移动时都更新是否为水平滑动
        float xx = ev.getX();
        float yy = ev.getY();
        float xdistance = xx - tempX;
        PrinofenLog.debug("kami","xdistance = " + xdistance + ", touchSlop = " + touchSlop);
        // Example: with touchSlop 8 and a down at x 100, a move to 112 gives 12 > 8, so
        // horizonMove becomes true; moving back to 105 turns it false again.
        if(Math.abs(xdistance) > touchSlop){
        	horizonMove = true;
        }else{
        	horizonMove = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
