package cn.com.prinofen.view.dgroupfile;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.com.prinofen.adapter.DGroupFileSectionedBaseAdapter;

/**
 * The group file list by sections (today, this week, earlier): the header of the section at the
 * top stays pinned while its rows scroll under it, and clicks are told as section and row.
 */
public class DGroupPinnedHeaderListView extends DGroupSlideListView {

	/** Told the section and the row in it of a clicked file, or the clicked section header. */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			int position = rawPosition - ((DGroupPinnedHeaderListView) parent).getHeaderViewsCount();
			DGroupFileSectionedBaseAdapter sectioned = ((DGroupPinnedHeaderListView) parent).getSectionedAdapter();
			if (sectioned == null || position < 0 || position >= sectioned.getCount()) {
				return;
			}
			int section = sectioned.getSectionForPosition(position);
			if (sectioned.isSectionHeader(position)) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, sectioned.getPositionInSectionForPosition(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}

	private DGroupFileSectionedBaseAdapter mSectionedAdapter;
	private View mHeaderView;
	private int mHeaderSection = -1;
	private int mHeaderOffset;

	public DGroupPinnedHeaderListView(Context context) {
		super(context);
	}

	public DGroupPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mSectionedAdapter = adapter instanceof DGroupFileSectionedBaseAdapter ? (DGroupFileSectionedBaseAdapter) adapter : null;
		mHeaderView = null;
		mHeaderSection = -1;
		super.setAdapter(adapter);
	}

	DGroupFileSectionedBaseAdapter getSectionedAdapter() {
		return mSectionedAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mSectionedAdapter == null || first < 0 || first >= mSectionedAdapter.getCount() || getChildCount() == 0) {
			return;
		}
		int section = mSectionedAdapter.getSectionForPosition(first);
		if (mHeaderView == null || section != mHeaderSection) {
			mHeaderView = mSectionedAdapter.getSectionHeaderView(section, mHeaderView, this);
			mHeaderSection = section;
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, width, mHeaderView.getMeasuredHeight());
		}
		// The next section's header pushes the pinned one up as it arrives.
		mHeaderOffset = 0;
		int headerHeight = mHeaderView.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < mSectionedAdapter.getCount() && mSectionedAdapter.isSectionHeader(position)) {
				int top = getChildAt(i).getTop();
				if (top < headerHeight) {
					mHeaderOffset = top - headerHeight;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
		mHeaderView.draw(canvas);
		canvas.restore();
	}
}
