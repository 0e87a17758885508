/*
 * ViewPager that can freeze its scroll position and that keeps its parent from taking over its
 * touch stream.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerViewPager extends ViewPager
{

    public BannerViewPager(Context context)
    {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private boolean isCanScroll = true;

    public void setScanScroll(boolean isCanScroll)
    {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y)
    {
        // While scrolling is disabled, every scroll request is dropped, so the current page stays
        // in place.
        if (isCanScroll)
        {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // This is sent on each event, so the parent cannot start intercepting partway through a
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

}
