package com.garvodor.abslistview.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.garvodor.abslistview.adapter.GroupAdapter;
import com.garvodor.abslistview.adapter.HeaderViewGridAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GroupGridView extends GridView {

	private ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
	private final int mDefaultNumColumns;
	private boolean mSuperGridAdapter;
	private ListAdapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private boolean mGetColumnsHeightByColumnsWidth;

	public GroupGridView(Context context) {
		super(context);

		// Runs after super has parsed the attributes, so it captures the numColumns requested in
		// XML. It throws a RuntimeException if that private GridView field cannot be read.
		mDefaultNumColumns = getChildViewNumColumns();
	}

	public GroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDefaultNumColumns = getChildViewNumColumns();
	}

	public GroupGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mDefaultNumColumns = getChildViewNumColumns();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 设置默认的列数
		int numColumns = 0;

		if (adapter instanceof GroupAdapter) {
			mSuperGridAdapter = true;
			// The flag is set before setNumColumns is called because the override below reads it.
			setNumColumns(1);// 设置列数为1只是适配器的列数,并非布局文件中设置的列数
		} else {
			mSuperGridAdapter = false;
			if (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0) {
				// With headers or footers, the grid itself has one column. HeaderViewGridAdapter
				// receives the real column count and builds each row.
				setNumColumns(1);
			} else {
				setNumColumns(mDefaultNumColumns);
			}
			numColumns = mDefaultNumColumns;
		}

		if (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0) {
			// For a GroupAdapter, numColumns stays 0 when it is passed to the wrapper.
			adapter = new HeaderViewGridAdapter(mHeaderViewInfos, mFooterViewInfos, adapter, numColumns);
		}

		super.setAdapter(adapter);

		mAdapter = adapter;

		// Read AbsListView's private observer only after super.setAdapter has registered it. It is
		// later used to force a relayout when headers or footers change. It stays null until the
		// first setAdapter call.
		mDataSetObserver = (DataSetObserver) getFieldValue(AbsListView.class, "mDataSetObserver"); //$NON-NLS-1$
	}

	/**
	 * <p>
	 * 是否通过每一列的宽度来计算并获取gridview的高度
	 */
	public void setColumnsHeightByColumnsWidth() {
		// Once set, this flag cannot be cleared.
		mGetColumnsHeightByColumnsWidth = true;
	}

	public boolean isGetColumnsHeightByColumnsWidth() {
		return mGetColumnsHeightByColumnsWidth;
	}

	@Override
	public void setNumColumns(int numColumns) {
		// While a GroupAdapter is set, any requested column count is replaced by 1.
		if (mSuperGridAdapter) {
			// 只要设置了groupadapter,就只能是1列
			super.setNumColumns(1);
		} else {
			super.setNumColumns(numColumns);
		}
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		// 只要把recycledHeaderFooter设置为true就可以避免被回收 即避免被放入mRecycler
		if (params != null && params instanceof AbsListView.LayoutParams) {
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)params;
			try {
				// Every child added during layout is marked recycledHeaderFooter, not only headers
				// and footers, so the recycler never takes it. If reflection fails, the error is
				// logged and the child is still added.
				Field field = AbsListView.LayoutParams.class.getDeclaredField("recycledHeaderFooter"); //$NON-NLS-1$
				field.setAccessible(true);
				field.setBoolean(layoutParams, true);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), "设置layoutparams属性出错", e);
			}
		}
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	/**
	 * 获取item的列数
	 */
	public int getChildViewNumColumns() {
		return getGridViewPrivateFieldValue("mRequestedNumColumns"); //$NON-NLS-1$
	}

	public int getChildViewSpacing() {
		return getGridViewPrivateFieldValue("mRequestedHorizontalSpacing"); //$NON-NLS-1$
	}

	/**
	 * 获取gridview中的私有变量的值
	 */
	private int getGridViewPrivateFieldValue(String propertyName) {
		Field field;
		try {
			field = GridView.class.getDeclaredField(propertyName);
			field.setAccessible(true);
			return field.getInt(this);
		} catch (Exception e) {
			throw new RuntimeException("get field value error  fieldName:" + propertyName, e);
		}
	}

	/**
	 * 获取指定类中声明的私有变量在当前对象上的值
	 */
	private Object getFieldValue(Class<?> cls, String propertyName) {
		Field field;
		try {
			field = cls.getDeclaredField(propertyName);
			field.setAccessible(true);
			return field.get(this);
		} catch (Exception e) {
			throw new RuntimeException("get field value error  fieldName:" + propertyName, e);
		}
	}

	/**
	 * Add a fixed view to appear at the top of the list. Views added using
	 * this call can take focus if they want.
	 * <p>
	 * NOTE: Call this before calling setAdapter. This is so ListView can wrap
	 * the supplied cursor with one that will also account for header and footer
	 * views.
	 * 
	 * @param v The view to add.
	 * @param data Data to associate with this view
	 * @param isSelectable whether the item is selectable
	 */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		if (v == null) {
			return;
		}

		// Headers are accepted only before setAdapter. Footers may still be added afterwards and
		// notify the observer.
		if (mAdapter != null) {
			throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
		}

		FixedViewInfo info = new FixedViewInfo();
		// A plain View is wrapped in a new LinearLayout. Removal matches through
		// HeaderViewGridAdapter.contains, so passing the original view still finds its wrapper.
		info.view = getViewGroupByView(v);
		info.data = data;
		info.isSelectable = isSelectable;
		mHeaderViewInfos.add(info);
	}

	/**
	 * 获取能放进数组中显示的viewgroup,如果不是viewgroup则用一个新的viewgroup包裹
	 * 
	 * @param v 要包裹的view
	 * @return 对应的viewgroup, v为null时返回null
	 */
	private ViewGroup getViewGroupByView(View v) {
		ViewGroup headerView = null;
		if (v != null) {
			if (v instanceof ViewGroup) {
				headerView = (ViewGroup)v;
			} else {
				headerView = new LinearLayout(v.getContext());
				headerView.addView(v);
			}
		}
		return headerView;
	}

	/**
	 * Add a fixed view to appear at the top of the list. Views added using
	 * this call can take focus if they want.
	 * <p>
	 * NOTE: Call this before calling setAdapter. This is so ListView can wrap
	 * the supplied cursor with one that will also account for header and footer
	 * views.
	 * 
	 * @param v The view to add.
	 */
	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	/**
	 * @return The number of header views for thelist.
	 */
	public int getHeaderViewsCount() {
		return mHeaderViewInfos.size();
	}

	/**
	 * Removes a previously-added header view.
	 * 
	 * @param v The view to remove
	 * @return true if the view was removed, false if the view was not a header
	 *         view
	 */
	public boolean removeHeaderView(View v) {
		// With no headers this returns false without touching the adapter.
		if (v == null || mHeaderViewInfos.size() <= 0) {
			return false;
		}
		
		boolean result = false;

		if (mAdapter instanceof HeaderViewGridAdapter) {
			HeaderViewGridAdapter adapter = (HeaderViewGridAdapter)mAdapter;
			if (adapter.removeHeader(v)) {
				mDataSetObserver.onChanged();
				result = true;
			}
		}
		// The info is dropped even when the adapter reports nothing removed, and then the method
		// returns false.
		removeFixedViewInfo(v, mHeaderViewInfos);
		return result;
	}

	private void removeFixedViewInfo(View v, ArrayList<FixedViewInfo> where) {
		if (v == null) {
			return;
		}

		int len = where.size();
		// Only the first matching entry is removed. The loop breaks immediately after removal, so
		// the stale len is never used again.
		for (int i = 0; i < len; ++i) {
			FixedViewInfo info = where.get(i);
			if (HeaderViewGridAdapter.contains(info.view, v)) {
				where.remove(i);
				break;
			}
		}
	}

	/**
	 * Add a fixed view to appear at the bottom of the list. Views added using
	 * this call can take focus if they want.
	 * 
	 * @param v The view to add.
	 * @param data Data to associate with this view
	 * @param isSelectable true if the footer view can be selected
	 */
	public void addFooterView(View v, Object data, boolean isSelectable) {
		if (v == null) {
			return;
		}

		FixedViewInfo info = new FixedViewInfo();
		info.view = getViewGroupByView(v);
		info.data = data;
		info.isSelectable = isSelectable;
		mFooterViewInfos.add(info);

		// in the case of re-adding a footer view, or adding one later on,
		// we need to notify the observer
		if (mDataSetObserver != null) {
			mDataSetObserver.onChanged();
		}
	}

	/**
	 * Add a fixed view to appear at the bottom of the list. Views added using
	 * this call can take focus if they want.
	 * 
	 * @param v The view to add.
	 */
	public void addFooterView(View v) {
		addFooterView(v, null, true);
	}

	/**
	 * @return The number of footer views in the list
	 */
	public int getFooterViewsCount() {
		return mFooterViewInfos.size();
	}

	/**
	 * Removes a previously-added footer view.
	 * 
	 * @param v The view to remove
	 * @return true if the view was removed, false if the view was not a footer
	 *         view
	 */
	public boolean removeFooterView(View v) {
		boolean result = false;

		// With no footers this returns false.
		if (mFooterViewInfos.size() > 0) {
			if (mAdapter instanceof HeaderViewGridAdapter) {
				HeaderViewGridAdapter adapter = (HeaderViewGridAdapter)mAdapter;
				if (adapter.removeFooter(v)) {
					mDataSetObserver.onChanged();
					result = true;
				}
			}
			removeFixedViewInfo(v, mFooterViewInfos);
		}
		return result;
	}

	/**
	 * The view is always a ViewGroup, because both add methods wrap through getViewGroupByView.
	 */
	public class FixedViewInfo {
		/** The view to add to the list */
		public ViewGroup view;
		/** The data backing the view. */
		public Object data;
		/**
		 * <code>true</code> if the fixed view should be selectable in the list
		 */
		public boolean isSelectable;
	}

}
