package cn.com.prinofen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * One page of the expression panel: it holds the pager of the package's expression pages. While
 * that pager can still turn in the swipe's direction the outer pager of packages does not take
 * the gesture; at its first or last page the swipe moves on to the next package.
 */
public class ViewPageLayout extends LinearLayout {

    private ViewPager child_viewpager;
    private float mDownX;

    public ViewPageLayout(Context context) {
        super(context);
    }

    public ViewPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild_viewpager(ViewPager child_viewpager) {
        this.child_viewpager = child_viewpager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (child_viewpager != null && child_viewpager.getAdapter() != null && getParent() != null) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                int current = child_viewpager.getCurrentItem();
                int last = child_viewpager.getAdapter().getCount() - 1;
                boolean atEdge = (dx > 0 && current <= 0) || (dx < 0 && current >= last);
                getParent().requestDisallowInterceptTouchEvent(!atEdge);
                break;
            default:
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
