/*
 * Extends ListView with a load-more footer and with hooks for loading newer, older or automatic
 * pages. The footer is inflated hidden in init. A footer click, or loadAuto, puts the footer in
 * its active state, calls the matching listener and sets isLoading; reverseFooter restores the
 * default text and clears the flag. Touch events go both to the list and to a GestureTracker, and
 * the tracker's scroll-end callback is passed to the scroll-state listener as an idle state.
 * setAdapter moves a ResourceObserver and, for short lists, a FooterRenderObserver onto each new
 * adapter. Inside a PullLayout, item clicks are dropped while the layout reports isOver.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.adapter.ConnectBaseAdapter;
import cn.com.prinofen.connect.uni.error.ConnectException2;

/**
 * 飞聊ListView，支持下拉刷新和上拉加载更多
 */
public class ConnectListView extends ListView implements AbsListView.OnScrollListener,
        GestureListener {
    private LayoutInflater inflater;
    /**
     * Set after a load request is issued, and cleared by reverseFooter or setLoading(false). It is
     * package-visible, so other classes in this package can also change it.
     */
    boolean isLoading = false;
    /**
     * Created once in addFooter and tagged with LIST_FOOTER_TAG. It stays GONE until
     * prepareForMore or setAdapter makes it visible.
     */
    View footerView;
    private TextView footerTextView;
    private ProgressBar footerProgressBar;

    public ConnectListView(Context context) {
        super(context);
        init(context);
    }

    public ConnectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Tag set on the footer view in addFooter; a list child carrying it is the footer rather than
     * an item row.
     */
    public static final String LIST_FOOTER_TAG = "ConnectListView_footer";

    /**
     * Inflates the footer without a parent and adds it with addFooterView. From then on ListView
     * wraps any adapter set later in a HeaderViewListAdapter, which setAdapter relies on.
     */
    private void addFooter() {
        footerView = inflater.inflate(R.layout.uni_listview_pull_footer, null);
        footerProgressBar = (ProgressBar) getViewById(footerView,
                R.id.pull_footer_progress);
        footerTextView = (TextView) getViewById(footerView,
                R.id.pull_footer_txt);
        footerView.setVisibility(View.GONE);
        footerView.setTag(LIST_FOOTER_TAG);
        addFooterView(footerView);
    }

    /**
     * Plain findViewById lookup. It is protected, so a subclass may change how the footer's
     * children are found.
     */
    protected View getViewById(View view, int id) {
        return view.findViewById(id);
    }

    private GestureTracker gestureDetector;

    /**
     * Shared by both constructors, and the order matters. The inflater must exist before addFooter
     * runs, and footerView exists only after addFooter, so the click listener is attached last.
     */
    private void init(Context context) {
        setOnScrollListener(this);
        gestureDetector = new GestureTracker(context, this);
        inflater = LayoutInflater.from(context);
        addFooter();
        // A footer click shows the loading state and asks olderListener for older rows, then marks
        // the list as loading. The flag is set even when the listener throws, because loadingOlder
        // catches ConnectException2 itself.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareForMore();
                loadingOlder();
                isLoading = true;
            }
        });
    }

    private LoadOlderListener olderListener;

    public void setOnLoadOlderListener(LoadOlderListener olderListener) {
        this.olderListener = olderListener;
    }

    private AutoLoadListener autoLoadListener;

    public void setOnAutoLoadListener(AutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    private LoadListener newestListener;

    public void setOnLoadNewestListener(LoadListener newestListener) {
        this.newestListener = newestListener;
    }

    /**
     * Puts the footer in its loading state: visible, with the active text and the spinner shown.
     * reverseFooter hides the spinner and resets the text but leaves the footer visible.
     */
    final void prepareForMore() {
        footerView.setVisibility(View.VISIBLE);
        footerTextView.setText(R.string.uni_listview_footer_txt_active);
        footerProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * True once an AutoLoadListener is set. loadAuto calls that listener directly, so it needs
     * this to be true.
     */
    public boolean isAutoLoad() {
        return autoLoadListener != null;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * When the parent is a PullLayout, the footer is not switched to its loading state. A
     * ConnectException2 from the listener is shown as a short toast, and isLoading stays unchanged
     * because the assignment after the call is skipped.
     */
    public void loadAuto() {
        try {
            if (!(getParent() instanceof PullLayout)) {
                prepareForMore();
            }
            autoLoadListener.onAutoLoad();
            isLoading = true;
        } catch (ConnectException2 e) {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Asks for the newest rows from position 0 and shows any ConnectException2 as a toast. A
     * newest listener must be set before this is called.
     */
    public void loadingNewest() {
        try {
            newestListener.onLoadNewest(0);
        } catch (ConnectException2 e) {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Passes the last visible position minus one. For example, with 20 item rows (positions 0 to
     * 19) and the footer at position 20 as the last visible row, the listener receives 19, the
     * last item row.
     */
    public void loadingOlder() {
        try {
            olderListener.onLoadOlder(getLastVisiblePosition() - 1);
        } catch (ConnectException2 e) {
            Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Required by OnScrollListener; positions reported during a scroll are not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * Forwards each state change with the first visible position and getChildCount, the number of
     * rows currently laid out, which includes a visible footer.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateListener(scrollState, view,
                    getFirstVisiblePosition(), getChildCount());
        }
    }

    private OnScrollStateListener scrollStateListener;

    public void setOnScrollStateListener(
            OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    /**
     * Every boolean GestureListener callback in this class returns false; only onScrollEnd does
     * any work.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    /**
     * Passes the end of a tracked scroll to the scroll-state listener as SCROLL_STATE_IDLE, with
     * the same position arguments that onScrollStateChanged sends.
     */
    @Override
    public boolean onScrollEnd(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateListener(
                    OnScrollListener.SCROLL_STATE_IDLE, this,
                    getFirstVisiblePosition(), getChildCount());
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Feeds each event to the gesture tracker first, then returns ListView's own result; the
     * tracker's return value is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * While the parent PullLayout reports isOver, this returns true without calling the item-click
     * listener. With any other parent the click goes through as usual.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (getParent() instanceof PullLayout) {
            PullLayout pullLayout = (PullLayout) getParent();
            if (pullLayout.isOver()) {
                return true;
            }
        }
        return super.performItemClick(view, position, id);
    }

    /**
     * Ends a load: hides the spinner, restores the default text and clears isLoading.
     */
    public void reverseFooter() {
        footerProgressBar.setVisibility(View.GONE);
        footerTextView.setText(R.string.uni_listview_footer_txt_default);
        isLoading = false;
    }

    /**
     * Exists only while the current adapter had 10 or fewer rows when it was set. setAdapter
     * unregisters it and drops it before switching adapters.
     */
    FooterRenderObserver footerRenderObserver;

    /**
     * Works in a fixed order: unhook observers from the old adapter, call super, then hook the new
     * adapter. Because a footer exists, getAdapter returns a HeaderViewListAdapter, so a
     * ConnectBaseAdapter is reached through getWrappedAdapter. The footer rule and
     * resourceChangeListener read the raw adapter argument instead.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            if (getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) getAdapter())
                            .getWrappedAdapter() instanceof ConnectBaseAdapter) {
                ((ConnectBaseAdapter) ((HeaderViewListAdapter) getAdapter())
                        .getWrappedAdapter())
                        .unregisterResourceObserver(resourceObserver);
            }
            if (getAdapter() instanceof ConnectBaseAdapter) {
                ((ConnectBaseAdapter) getAdapter())
                        .unregisterResourceObserver(resourceObserver);
            }
        }
        if (footerRenderObserver != null && getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(footerRenderObserver);
        }
        footerRenderObserver = null;
        super.setAdapter(adapter);
        if (getAdapter() != null) {
            if (getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) getAdapter())
                            .getWrappedAdapter() instanceof ConnectBaseAdapter) {
                // Each adapter gets a new ResourceObserver in this field; the previous one was
                // unregistered above.
                resourceObserver = new ResourceObserver(this);
                ((ConnectBaseAdapter) ((HeaderViewListAdapter) getAdapter())
                        .getWrappedAdapter())
                        .registerResourceObserver(resourceObserver);
            }
            if (getAdapter() instanceof ConnectBaseAdapter) {
                resourceObserver = new ResourceObserver(this);
                ((ConnectBaseAdapter) getAdapter())
                        .registerResourceObserver(resourceObserver);
            }
        }
        // The footer shows at once from 11 rows up. With 10 or fewer, a FooterRenderObserver
        // follows later data changes. A null adapter registers nothing.
        if (adapter != null && adapter.getCount() > 10) {
            footerView.setVisibility(View.VISIBLE);
        } else if (adapter != null) {
            footerRenderObserver = new FooterRenderObserver(this);
            adapter.registerDataSetObserver(footerRenderObserver);
        }
        // Cleared for any other adapter, so it never keeps pointing at a previous one.
        if (adapter instanceof ResourceChangeListener) {
            resourceChangeListener = (ResourceChangeListener) adapter;
        } else {
            resourceChangeListener = null;
        }
    }

    /**
     * The observer registered with the current ConnectBaseAdapter, if there is one. setAdapter
     * needs this reference to unregister it on the next switch.
     */
    private ResourceObserver resourceObserver;
    ResourceChangeListener resourceChangeListener;
}
