/*
 * Shows a horizontal, scrollable trail of crumbs, one per fragment back stack entry, optionally
 * preceded by a parent entry and a top entry that are not on the stack. setActivity inflates the
 * header and container, registers this view as a back stack listener and builds the first trail.
 * After that, every stack change and every setTitle call rebuilds the trail through updateCrumbs.
 * Clicking a crumb pops the stack back to that entry, and the listener then updates the trail.
 * onMeasure and onLayout size the header child inside the padding, using the measured-state
 * helpers defined here.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * Helper class for showing a "bread crumb" trail clicking on which will pop
 * all back stack states up to the corresponding entry.
 */
public class FragmentBreadCrumbs extends ViewGroup
        implements FragmentManager.OnBackStackChangedListener {
    /**
     * Bit shift of the flags containing the height measurement state.
     */
    private static final int MEASURED_HEIGHT_STATE_SHIFT = 16;
    /**
     * Bit mask of the flags containing the measurement state.
     */
    private static final int MEASURED_STATE_MASK = 0xff000000;
    /**
     * Measurement state flag set when the resolved size is smaller than the
     * size the view wants to be.
     */
    private static final int MEASURED_STATE_TOO_SMALL = 1 << 24;
    /**
     * Holds one inflated item per crumb, in the same order as the pre-entries followed by the back
     * stack entries.
     */
    LinearLayout mContainer;

    int mMaxVisible = -1;

    FragmentActivity mActivity;

    /**
     * Shown before every other crumb when set; getPreEntry places it at index 0.
     */
    BackStackRecord mParentEntry;

    /**
     * Entry built by setTitle. It is not on the fragment manager's stack, so clicking its crumb
     * pops all entries instead of popping to an id.
     */
    BackStackRecord mTopEntry;

    LayoutInflater mInflater;

    /**
     * Scroll view inflated in setActivity that wraps mContainer; it is the child that onMeasure
     * and onLayout size and place.
     */
    HorizontalScrollView header;

    /**
     * Crumb text that makes mView visible when clicked; it is compared with equals against the
     * clicked crumb's text.
     */
    private String mTag;

    private View mView;

    /**
     * When false, rebuilds and clicks also set the activity title, and the highlighted crumb index
     * is numEntries rather than numEntries - 1.
     */
    private boolean isSelect;

    private String currentTitle;

    /**
     * Combine two measured states into a single one.
     */
    public static int combineMeasuredStates(int curState, int newState) {
        // Measured states keep their flags in separate bits, so OR merges them without loss.
        return curState | newState;
    }

    /**
     * Utility to reconcile a desired size and state, with constraints imposed
     * by a MeasureSpec. Will take the desired size, unless a different size is
     * imposed by the constraints. The returned value is a compound integer,
     * with the resolved size in the {@link #MEASURED_SIZE_MASK} bits and
     * optionally the bit {@link #MEASURED_STATE_TOO_SMALL} set if the resulting
     * size is smaller than the size the view wants to be.
     * 
     * @param size How big the view wants to be
     * @param measureSpec Constraints imposed by the parent
     * @param childMeasuredState Size information bit mask for the view's
     *            children.
     * @return Size information bit mask as defined by
     *         {@link #MEASURED_SIZE_MASK} and
     *         {@link #MEASURED_STATE_TOO_SMALL}.
     */
    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        // Worked cases for a wanted size of 400: AT_MOST 300 gives 300 with the too-small flag,
        // AT_MOST 500 gives 400, EXACTLY 300 gives 300, and UNSPECIFIED gives 400.
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int result;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = size;
        }
        // Only the top state byte of childMeasuredState is copied, so any size bits in it cannot
        // change the resolved size.
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    /**
     * Return a measured state composed of the raw measured width and height
     * values.
     * 
     * @param child A view.
     * @return The composed state.
     * @hide
     */
    private static final int getMeasuredState(View child) {
        // The width's state byte stays in the top byte. The height is shifted right by 16, so its
        // state byte lands in bits 8 to 15. onMeasure shifts the combined value left by 16 to
        // bring the height flags back before resolving the height.
        return (child.getMeasuredWidth() & MEASURED_STATE_MASK)
                | ((child.getMeasuredHeight() >> MEASURED_HEIGHT_STATE_SHIFT) & (MEASURED_STATE_MASK >> MEASURED_HEIGHT_STATE_SHIFT));
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView title = (TextView) v;
            String name = title.getText().toString();
            // Shows mView only when a tag was given and it equals the clicked crumb's text; the
            // cast requires mView to be an ImageButton.
            if (!TextUtils.isEmpty(mTag) && mView != null) {
                if (mTag.equals(name)) {
                    ((ImageButton) mView).setVisibility(View.VISIBLE);
                }
            }
            if (v.getTag() instanceof BackStackEntry) {
                BackStackEntry backStackEntry = (BackStackEntry) v.getTag();
                // popBackStack with a null name and the inclusive flag removes every stack entry,
                // leaving only the pre-entries as crumbs.
                if (backStackEntry == mTopEntry) {
                    mActivity.getSupportFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    if (!isSelect) {
                        mActivity.setTitle(backStackEntry.getBreadCrumbTitle());
                    }
                    // Flag 0 pops down to this entry but keeps it on top; the back stack listener
                    // then rebuilds the trail.
                    mActivity.getSupportFragmentManager().popBackStack(backStackEntry.getId(), 0);
                }
            }
        }
    };

    public FragmentBreadCrumbs(Context context) {
        this(context, null);
    }

    public FragmentBreadCrumbs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setTitle or any rebuild, since those use the mActivity, mInflater and
     * mContainer set here. Each call inflates and adds another header and registers the listener
     * again.
     */
    public void setActivity(FragmentActivity a, boolean is, String tag, View v) {
        mTag = tag;
        mView = v;
        mActivity = a;
        isSelect = is;
        mInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout params; attachToRoot is false, so addView below
        // does the attaching.
        header = (HorizontalScrollView) mInflater.inflate(R.layout.widget_breadcrumbs_layout, this,
                false);
        mContainer = (LinearLayout) header.findViewById(R.id.breadcrumbs_layout);
        addView(header);
        mActivity.getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateCrumbs();
    }

    private BackStackRecord createBackStackEntry(CharSequence title, CharSequence shortTitle) {
        // A null title yields a null top entry, which drops the top crumb on the next rebuild.
        if (title == null)
            return null;
        BackStackRecord entry = new BackStackRecord((FragmentManagerImpl) mActivity
                .getSupportFragmentManager());
        // Building the entry also sets the activity title as a side effect.
        mActivity.setTitle(title);
        entry.setBreadCrumbTitle(title);
        entry.setBreadCrumbShortTitle(shortTitle);
        return entry;
    }

    public void setTitle(CharSequence title, CharSequence shortTitle) {
        mTopEntry = createBackStackEntry(title, shortTitle);
        updateCrumbs();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);

            // Each child starts at the top-left padding corner, and its measured width and height
            // are reduced by the right and bottom padding.
            child.layout(paddingLeft, paddingTop,
                    paddingLeft + child.getMeasuredWidth() - paddingRight, paddingTop
                            + child.getMeasuredHeight() - paddingBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        final int N = getChildCount();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        for (int i = 0; i < N; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                childState = combineMeasuredStates(childState, getMeasuredState(child));
            }
        }

        // Padding is added to the largest child's size, and the suggested minimum wins if it is
        // larger.
        final int width = Math.max(maxWidth + paddingLeft + paddingRight,
                getSuggestedMinimumWidth());
        final int height = Math.max(maxHeight + paddingTop + paddingBottom,
                getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, heightMeasureSpec, childState
                        << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    public void onBackStackChanged() {
        updateCrumbs();
    }

    /**
     * Counts the 0, 1 or 2 entries shown before the fragment manager's stack.
     */
    private int getPreEntryCount() {

        return (mTopEntry != null ? 1 : 0)
                + (mParentEntry == null ? 0 : 1);
    }

    /**
     * With a parent, index 0 gives the parent and any other index gives the top entry. Without a
     * parent, every index gives the top entry, which is asked for only when it exists.
     */
    private BackStackEntry getPreEntry(int index) {
        if (mParentEntry != null) {
            if (index == 0)
                return mParentEntry;
            else
                return mTopEntry;
        }

        return mTopEntry;
    }

    void updateCrumbs() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        int numEntries = fm.getBackStackEntryCount();
        int numPreEntries = getPreEntryCount();
        BackStackEntry bse = null;
        int numViews = mContainer.getChildCount();
        // The back stack index is i - numPreEntries. For example, one top entry and stack entries
        // A and B give the crumbs top, A, B.
        for (int i = 0; i < numEntries + numPreEntries; i++) {
            if (i < numPreEntries) {
                bse = getPreEntry(i);
            } else {
                bse = fm.getBackStackEntryAt(i - numPreEntries);
            }
            if (i < numViews) {
                View v = mContainer.getChildAt(i);
                // At the first position where the container child's tag differs from the wanted
                // entry, that view and all views after it are removed, and the rest are inflated
                // fresh.
                if (v.getTag() != bse) {
                    final int viewsToRemove = numViews - i;
                    for (int j = 0; j < viewsToRemove; j++) {
                        mContainer.removeViewAt(i);
                    }
                    numViews = i;
                }
            }
            if (i >= numViews) {
                View item = mInflater.inflate(R.layout.widget_breadcrumbs_item, this, false);
                TextView textView = (TextView) item.findViewById(android.R.id.title);
                textView.setText(bse.getBreadCrumbTitle());
                textView.setTag(bse);
                // The first crumb hides its icon.
                if (i == 0) {
                    item.findViewById(android.R.id.icon).setVisibility(View.GONE);
                }
                if (!isSelect) {
                    // Worked case: one top entry and two stack entries give indices 0 to 2 with
                    // numEntries 2. Black text goes to index 2 when isSelect is false and to index
                    // 1 when it is true. Only newly inflated items are colored.
                    if (i == numEntries) {
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    if (i == numEntries - 1) {
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                mContainer.addView(item);
                textView.setOnClickListener(mOnClickListener);
            }
            // Runs for each crumb, so currentTitle ends as the title of the last crumb whose title
            // is not null.
            if (bse != null) {
                if(bse.getBreadCrumbTitle()!=null){
                    setCurrentTitle(bse.getBreadCrumbTitle().toString());
                }
            }
            // Likewise, the activity title ends as the last crumb's title.
            if (!isSelect) {
                mActivity.setTitle(bse.getBreadCrumbTitle());
            }
        }
        int totalCount = numEntries + numPreEntries;
        // Removes views left over from a longer earlier trail, working from the end back to
        // totalCount.
        for (int i = mContainer.getChildCount(); i > totalCount; i--) {
            mContainer.removeViewAt(i - 1);
        }
        scroll();
    }

    public void scroll() {
        // The no-argument Handler posts to the calling thread's looper. Waiting 50 ms instead of
        // scrolling at once lets the items added in updateCrumbs be laid out before the view
        // scrolls to the right end, where the newest crumb sits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                header.fullScroll(View.FOCUS_RIGHT);
            }
        }, 50L);
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }
}
