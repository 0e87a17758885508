package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The container of a chat message's content, to which the conversation list adds the message's
 * views.
 */
public class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context) {
        super(context);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In the multi-select state the layout takes every touch, so its click selects the message. */
    private boolean isMoreState;

    public void setIsMoreState(boolean isMoreState) {
        this.isMoreState = isMoreState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isMoreState || super.onInterceptTouchEvent(ev);
    }
}
