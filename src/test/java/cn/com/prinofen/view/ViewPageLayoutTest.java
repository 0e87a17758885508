package cn.com.prinofen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPageLayoutTest {

    /** The outer pager's place: remembers whether it may take the gesture. */
    static class Parent extends FrameLayout {
        Boolean disallowed;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            disallowed = disallow;
        }
    }

    private static MotionEvent event(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 10, 0);
    }

    @Test
    public void theInnerPagerKeepsTheSwipeUntilItsLastPage() {
        Context context = RuntimeEnvironment.getApplication();
        Parent parent = new Parent(context);
        ViewPageLayout layout = new ViewPageLayout(context);
        parent.addView(layout);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        layout.setChild_viewpager(pager);

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        assertTrue(parent.disallowed);
        // to the left on page 0 of 2: the inner pager turns
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40));
        assertTrue(parent.disallowed);
        // to the right on page 0: nothing before it, the outer pager takes over
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160));
        assertFalse(parent.disallowed);

        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40));
        assertFalse(parent.disallowed);
    }
}
