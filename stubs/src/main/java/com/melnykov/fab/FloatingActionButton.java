/*
 * Stand-in for the floating-action-button library's FloatingActionButton. It is a stand-in written
 * here: a round image button that slides out of sight while the attached list scrolls down and comes
 * back while it scrolls up.
 */
package com.melnykov.fab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    private boolean visible = true;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF2196F3);
        setBackground(circle);
    }

    public void show() {
        if (!visible) {
            visible = true;
            animate().translationY(0).start();
        }
    }

    public void hide() {
        if (visible) {
            visible = false;
            int offset = getHeight() + (getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams
                    ? ((android.view.ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0);
            animate().translationY(offset).start();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /** Hides the button while the list scrolls towards its end and shows it while it scrolls back. */
    public void attachToListView(AbsListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirst;
            private int lastTop;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top = view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;
                boolean down = firstVisibleItem > lastFirst || firstVisibleItem == lastFirst && top < lastTop;
                boolean up = firstVisibleItem < lastFirst || firstVisibleItem == lastFirst && top > lastTop;
                if (down) {
                    hide();
                } else if (up) {
                    show();
                }
                lastFirst = firstVisibleItem;
                lastTop = top;
            }
        });
    }
}
