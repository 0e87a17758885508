/*
 * Stand-in for the pull-to-refresh library's header/footer view (com.handmark.pulltorefresh). It is
 * a stand-in written here: one line of text that shows the pull, release or refreshing label.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private final TextView mLabel;
    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mReleaseLabel = "Release to refresh";
    private CharSequence mRefreshingLabel = "Loading...";

    public LoadingLayout(Context context) {
        super(context);
        mLabel = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mLabel.setPadding(pad, pad, pad, pad);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pullToRefresh();
    }

    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    public void setLastUpdatedLabel(CharSequence label) {
    }

    public void setLoadingDrawable(Drawable drawable) {
        mLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    public void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }

    public void refreshing() {
        mLabel.setText(mRefreshingLabel);
    }

    public void reset() {
        mLabel.setText(mPullLabel);
    }
}
