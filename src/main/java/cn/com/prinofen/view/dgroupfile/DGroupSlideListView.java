package cn.com.prinofen.view.dgroupfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import cn.com.prinofen.view.SlideListView;

/**
 * The list of a group's files: pulling it down at its top asks the listener to refresh, and
 * scrolling to its last row asks for the next page, once until onLoadingMoreFinish; a sideways drag
 * on a row goes to that row's SlideView.
 */
public class DGroupSlideListView extends SlideListView implements AbsListView.OnScrollListener {

	/** Told when the user asks for the list to be refreshed or for more rows. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Told when the list has been scrolled to its last row. */
	public interface OnLoadingMoreListener {
		void onLoadingMore();
	}

	/** How far, in pixels, the list is pulled down before it refreshes. */
	private static final int PULL_DISTANCE = 120;

	private IXListViewListener mXListViewListener;
	private OnLoadingMoreListener mLoadingMoreListener;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private boolean mEmpty;
	private float mDownY = -1;

	public DGroupSlideListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public DGroupSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mXListViewListener = listener;
	}

	public void setOnLoadingMoreListener(OnLoadingMoreListener listener) {
		mLoadingMoreListener = listener;
	}

	/** An empty list asks for no more pages. */
	public void setEmpty(boolean empty) {
		mEmpty = empty;
	}

	/** Ends a refresh, so that the next pull starts another. */
	public void stopRefresh() {
		mRefreshing = false;
	}

	/** Ends the loading of a page, so that reaching the end again asks for the next. */
	public void onLoadingMoreFinish() {
		mLoadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			if (mDownY >= 0 && atTop && ev.getY() - mDownY > PULL_DISTANCE && !mRefreshing
					&& mXListViewListener != null) {
				mRefreshing = true;
				mXListViewListener.onRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mEmpty && !mLoadingMore && totalItemCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (mLoadingMoreListener != null) {
				mLoadingMore = true;
				mLoadingMoreListener.onLoadingMore();
			} else if (mXListViewListener != null) {
				mLoadingMore = true;
				mXListViewListener.onLoadMore();
			}
		}
	}
}
