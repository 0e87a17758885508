/*
 * ViewPager whose intercept step cannot throw out of the touch pipeline.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isInterceptTouchEvent=false;
        // An IllegalArgumentException from ViewPager's intercept logic is printed and swallowed.
        // The pager then reports no interception, so the event goes on to the child.
        try {
        	isInterceptTouchEvent= super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isInterceptTouchEvent;
    }
}
