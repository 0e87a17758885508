/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh). It is a
 * stand-in written here from its callers: a vertical layout holding a header, the refreshable view
 * and a footer. Dragging past the header's height at the start (or the footer's at the end) and
 * letting go starts a refresh and tells the listener; onRefreshComplete hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private Mode mMode;
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private final T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mStartY;
    private boolean mDragging;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setMode(Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        setMode(mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context);
    }

    /** Scroll animation duration in milliseconds. */
    protected int getPullToRefreshScrollDuration() {
        return 200;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public Mode getMode() {
        return mMode;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public State getState() {
        return mState;
    }

    public void setMode(Mode mode) {
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        if (mHeaderLayout != null) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout != null) {
            removeView(mFooterLayout);
        }
        mHeaderLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_START, null);
        mFooterLayout = createLoadingLayout(getContext(), Mode.PULL_FROM_END, null);
        if (mode.showHeader()) {
            addView(mHeaderLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mHeaderLayout.setVisibility(GONE);
        }
        if (mode.showFooter()) {
            addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooterLayout.setVisibility(GONE);
        }
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    public boolean isPullToRefreshEnabled() {
        return mMode != Mode.DISABLED && mMode != Mode.MANUAL_REFRESH_ONLY;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            if (mCurrentMode == null || !mCurrentMode.showHeader() && !mCurrentMode.showFooter()) {
                return;
            }
            startRefresh(State.MANUAL_REFRESHING, false);
        }
    }

    public void onRefreshComplete() {
        mState = State.RESET;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private void startRefresh(State state, boolean notify) {
        mState = state;
        LoadingLayout layout = currentLayout();
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        if (!notify) {
            return;
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mStartY;
                if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
                    mCurrentMode = Mode.PULL_FROM_START;
                    mDragging = true;
                } else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
                    mCurrentMode = Mode.PULL_FROM_END;
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        LoadingLayout layout = currentLayout();
        float distance = Math.abs(event.getY() - mStartY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                layout.setVisibility(VISIBLE);
                boolean release = layout.getHeight() > 0 && distance >= layout.getHeight();
                mState = release ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (release) {
                    layout.releaseToRefresh();
                } else {
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == State.RELEASE_TO_REFRESH) {
                    startRefresh(State.REFRESHING, true);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
