/*
 * ViewPager whose touch handling can be switched off and whose height can wrap its tallest page.
 * With setNeedMove(true) it neither intercepts nor consumes touches, which leaves them to children
 * or parents. Under an AT_MOST height spec it measures every child at its own width and uses the
 * largest child height as an exact height.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoViewPager extends ViewPager
{

    private boolean mIsNeedMove;

    public AutoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoViewPager(Context context)
    {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (mIsNeedMove)
        {
            return false;
        }
        else
        {
            try
            {
                // Exceptions thrown by ViewPager's own handling are swallowed, and the event is
                // then reported as intercepted.
                return super.onInterceptTouchEvent(event);
            }
            catch (Exception e)
            {
            }

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mIsNeedMove)
        {
            return false;
        }
        else
        {
            try
            {
                // As above, a failure in ViewPager's handling is swallowed and the event counts as
                // consumed.
                return super.onTouchEvent(event);
            }
            catch (Exception e)
            {
            }

            return true;
        }
    }

    public void setNeedMove(boolean move)
    {
        mIsNeedMove = move;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        boolean isAtMost = mode == MeasureSpec.AT_MOST;

        // Wrap the pager's height to its tallest child
        if (isAtMost)
        {

            int measuredWidth = this.getMeasuredWidth();
            int measuredHeight = this.getMeasuredHeight();

            // measuredWidth is reused to hold an EXACTLY spec of the width from the first pass.
            measuredWidth = MeasureSpec.makeMeasureSpec(measuredWidth,
                    MeasureSpec.EXACTLY);
            int childHeight = 0;

            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                child.measure(measuredWidth,
                        MeasureSpec.makeMeasureSpec(measuredHeight,
                                MeasureSpec.AT_MOST));
                int h = child.getMeasuredHeight();
                if (h > childHeight)
                {
                    childHeight = h;
                }

            }

            // Pages of 120 and 200 px give an exact height of 200 for the second pass.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
                    MeasureSpec.EXACTLY);
            super.onMeasure(measuredWidth, heightMeasureSpec);
        }

    }
}
