package com.obvalin.beside.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The beside lists: a pull-to-refresh list whose pull-down asks for the newest items and whose
 * end (pulled up, or scrolled to the last item) asks for the next page. A page request is asked
 * once until {@link #handEventComplete()}; {@link #onEndPage(View)} shows that no page is left.
 */
public class CustomListView extends PullToRefreshListView {

    /** Asked to load the newest items. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Asked to load the next page. */
    public interface OnScrollLastItemLinstener {
        void handleEvent();
    }

    /** Told the list's scroll state, as AbsListView.OnScrollListener gives it. */
    public interface OnScrollChangeStateLinstener {
        void scrollChangeState(int state);
    }

    /** Told how far a finger moved over the list since it went down. */
    public interface OnListViewScrollListener {
        void onListViewScrollListener(float distX, float distY);
    }

    private OnRefreshListener mOnRefreshListener;
    private OnScrollLastItemLinstener mOnScrollLastLinstener;
    private OnScrollChangeStateLinstener mOnScrollChangeStateLinstener;
    private OnListViewScrollListener mOnListViewScrollListener;
    private PauseOnScrollListener mImageLoaderScrollListener;
    private boolean mHandlingEvent;
    private View mEndFooter;
    private Mode mModeBeforeEnd;
    private float mDownX;
    private float mDownY;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, Mode mode) {
        super(context, mode);
        init(context);
    }

    public CustomListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init(context);
    }

    /**
     * Joins the pull gestures and the scrolling to this list's listeners; running it again changes
     * nothing.
     */
    protected void init(Context context) {
        super.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handleLastItem();
            }
        });
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mImageLoaderScrollListener != null) {
                    mImageLoaderScrollListener.onScrollStateChanged(view, scrollState);
                }
                if (mOnScrollChangeStateLinstener != null) {
                    mOnScrollChangeStateLinstener.scrollChangeState(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mImageLoaderScrollListener != null) {
                    mImageLoaderScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                boolean pagesLeft = getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_END;
                if (pagesLeft && totalItemCount > 0 && visibleItemCount < totalItemCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    handleLastItem();
                }
            }
        });
    }

    private void handleLastItem() {
        if (!mHandlingEvent && mOnScrollLastLinstener != null) {
            mHandlingEvent = true;
            mOnScrollLastLinstener.handleEvent();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnScrollLastLinstener(OnScrollLastItemLinstener listener) {
        mOnScrollLastLinstener = listener;
    }

    public void setmOnScrollChangeStateLinstener(OnScrollChangeStateLinstener listener) {
        mOnScrollChangeStateLinstener = listener;
    }

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        mOnListViewScrollListener = listener;
    }

    /**
     * Lets the image loader pause while the list flings.
     */
    public void setImageLoaderScrollListener(PauseOnScrollListener listener) {
        mImageLoaderScrollListener = listener;
    }

    /**
     * The next page has been handled; the end of the list may ask for another.
     */
    public void handEventComplete() {
        mHandlingEvent = false;
        onRefreshComplete();
    }

    /**
     * Refreshes as if the user had pulled the list down.
     */
    public void simulateDropListView() {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Refreshes on its own, e.g. when the screen comes back.
     */
    public void doRelease2RefreshAuto() {
        simulateDropListView();
    }

    /**
     * No page is left: the end stops asking for more.
     */
    public void onEndPage() {
        onEndPage(null);
    }

    /**
     * No page is left: the end stops asking for more and shows the given footer.
     */
    public void onEndPage(View footer) {
        mHandlingEvent = false;
        onRefreshComplete();
        if (footer != null && mEndFooter != footer) {
            pullDownFinish();
            mEndFooter = footer;
            getRefreshableView().addFooterView(footer, null, false);
        }
        if (mModeBeforeEnd == null) {
            mModeBeforeEnd = getMode();
        }
        setMode(Mode.PULL_FROM_START);
    }

    /**
     * A refresh finished: the end footer goes and pages may be asked for again.
     */
    public void pullDownFinish() {
        if (mModeBeforeEnd != null) {
            setMode(mModeBeforeEnd);
            mModeBeforeEnd = null;
        }
        if (mEndFooter != null) {
            getRefreshableView().removeFooterView(mEndFooter);
            mEndFooter = null;
        }
        mHandlingEvent = false;
        onRefreshComplete();
    }

    public void pullDownFinish(View footer) {
        if (footer != null && footer != mEndFooter) {
            getRefreshableView().removeFooterView(footer);
        }
        pullDownFinish();
    }

    /**
     * Shows when the list was last refreshed.
     */
    public void setLastLabel(String label) {
        if (getHeaderLayout() != null) {
            getHeaderLayout().setLastUpdatedLabel(label);
        }
    }

    /**
     * Now, as the last-refresh label shows it.
     */
    public String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mOnListViewScrollListener != null) {
            mOnListViewScrollListener.onListViewScrollListener(ev.getX() - mDownX, ev.getY() - mDownY);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addHeaderView(View v) {
        getRefreshableView().addHeaderView(v);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        getRefreshableView().addHeaderView(v, data, isSelectable);
    }

    public boolean removeHeaderView(View v) {
        return getRefreshableView().removeHeaderView(v);
    }

    public void addFooterView(View v) {
        getRefreshableView().addFooterView(v);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        getRefreshableView().addFooterView(v, data, isSelectable);
    }

    public boolean removeFooterView(View v) {
        return getRefreshableView().removeFooterView(v);
    }

    public int getHeaderViewsCount() {
        return getRefreshableView().getHeaderViewsCount();
    }

    public int getFooterViewsCount() {
        return getRefreshableView().getFooterViewsCount();
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setSelectionFromTop(int position, int y) {
        getRefreshableView().setSelectionFromTop(position, y);
    }

    /** The position of the first row shown. */
    public int getPosition() {
        return getRefreshableView().getFirstVisiblePosition();
    }

    public Object getItemAtPosition(int position) {
        return getRefreshableView().getItemAtPosition(position);
    }
}
