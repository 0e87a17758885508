package cn.com.prinofen.view.pinnedheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pinned-header list of the phone's contacts. Beyond PinnedHeaderListView it remembers
 * whether its footer view is added (footer tag), and closes rows that a sideways slide of more
 * than the touch slop has opened.
 */
public class PinnedHeaderListViewOne extends PinnedHeaderListView {

    /**
     * The adapter of this list; the same contract as PinnedHeaderListAdapter.
     */
    public interface PinnedHeaderListAdapterOne extends PinnedHeaderListAdapter {
    }

    private boolean footerTag;
    private int touchSlop;

    public PinnedHeaderListViewOne(Context context) {
        super(context);
    }

    public PinnedHeaderListViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListViewOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the footer view is added. */
    public boolean getFooterTag() {
        return footerTag;
    }

    public void setFooterTag(boolean footerTag) {
        this.footerTag = footerTag;
    }

    /** The sideways distance in pixels after which a slide opens a row. */
    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /** Slides every opened row back to its place. */
    public void hideListItem() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
    }
}
