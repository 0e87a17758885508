/*
 * Splits a flat array of expression asset paths into pages of 28 cells, and shows each page as a
 * 7-column grid backed by a PrinofenExpressionGridViewAdapter. setResourceArray builds the page
 * lists; instantiateItem inflates a page and sends its item clicks to the listener. Clicks are
 * turned back into an array index using the current page that the host stores through
 * setmCourrentPage. The last cell of every page is kept for the backspace key, so each page holds
 * 27 expressions.
 */
package com.obvalin.beside.ui.view.expression;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.prinofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager的 adapter
 * 
 */
public class PrinofenExpressionViewPagerAdapter extends PagerAdapter {

    /**
     * Filled only by setResourceArray and never cleared, so a second call adds pages after the
     * ones already there.
     */
    private final List<List<String>> mAllPageExpressionList = new ArrayList<List<String>>();

    private String[] mResourceArray;

    private final Activity mContext;

    private PrinofenExpressionClickListener mPrinofenExpressionClickListener;

    /** 每页显示的个数 */
    private int mPageSize;

    /**
     * 28 cells make 4 rows of 7: 27 expressions plus the delete cell.
     */
    private final int NONE_DYNAMIC_EMOTION_PAGE_SIZE = 28;

    private final int NONE_DYNAMIC_EMOTION_COLUMN = 7;

    private final int DYNAMIC_EMOTION_PAGE_SIZE = 10;

    private final int DYNAMIC_EMOTION_COLUMN = 5;

    /**
     * Overwritten by each instantiateItem call, so it holds the last page built, which may be a
     * neighbour the pager created ahead of time.
     */
    private List<String> mCurrentPagerExpressionList;

    /* 删除按钮是否显示 */
    private boolean mDeleteButtonVisiable;

    /* 当前所处的页 */
    public int mCourrentPage = 0;

    /**
     * 构造函数
     * @param context
     *            上下文
     */
    public PrinofenExpressionViewPagerAdapter(final Activity context) {
        mContext = context;

        // Page size is fixed at 28 here, and both page building and click mapping depend on it.
        mPageSize = NONE_DYNAMIC_EMOTION_PAGE_SIZE;

    }

    /** 表情响应按钮 */
    public interface PrinofenExpressionClickListener {

        /** 根据索引返回一个表情 */
        public void clickPrinofenExpression(int index);

        /** 删除键 */
        public void clickDeleteButton();
    }

    /**
     * @param prinofenExpressionClickListener
     *            the mPrinofenExpressionClickListener to set
     */
    public void setPrinofenExpressionClick(final PrinofenExpressionClickListener prinofenExpressionClickListener) {
        mPrinofenExpressionClickListener = prinofenExpressionClickListener;
    }

    /**
     * @return the mPrinofenExpressionClickListener
     */
    public PrinofenExpressionClickListener getPrinofenExpressionClick() {
        return mPrinofenExpressionClickListener;
    }

    /**
     * @param courrentPage
     *            the mCourrentPage to set
     */
    public void setmCourrentPage(final int courrentPage) {
        mCourrentPage = courrentPage;
    }

    /**
     * @return the mCourrentPage
     */
    public int getmCourrentPage() {
        return mCourrentPage;
    }

    @Override
    public int getCount() {
        // One pager page for each 28-cell list built by setResourceArray.
        return mAllPageExpressionList.size();
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        // 默认表情
        final View v = mContext.getLayoutInflater().inflate(R.layout.beside_item_viewpager_fetionexpression, null);
        final GridView gv = (GridView)v.findViewById(R.id.expression_gridview_default);

        gv.setNumColumns(NONE_DYNAMIC_EMOTION_COLUMN);

        PrinofenExpressionGridViewAdapter adapter = new PrinofenExpressionGridViewAdapter(mContext);

        mCurrentPagerExpressionList = mAllPageExpressionList.get(position);
        adapter.setData(mCurrentPagerExpressionList);
        adapter.setDeleteButtonVisiable(mDeleteButtonVisiable);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // Cell 27 with the flag set is the backspace key; the listener must be set by the
                // time the user taps.
                if (mPageSize - 1 == position && mDeleteButtonVisiable) {
                    mPrinofenExpressionClickListener.clickDeleteButton();
                } else {
                    // The delete cell and padding cells are ignored: on page 1, cell 5 maps to
                    // 1*27+5 = 32, and any result at or beyond the array length is a blank padding
                    // cell.
                    if (mPageSize - 1 == position || mResourceArray == null
                            || getmCourrentPage() * (mPageSize - 1) + position >= mResourceArray.length) {
                        return;
                    }
                    mPrinofenExpressionClickListener.clickPrinofenExpression(getmCourrentPage() * (mPageSize - 1) + position);
                }
            }

        });
        ((ViewPager)container).addView(v, 0);

        return v;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved; the current page lives only in mCourrentPage.
        return null;
    }

    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(final View container) {

    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Pages are returned as their own root views, so identity comparison is enough.
        return view == (View)object;
    }

    @Override
    public void startUpdate(final View container) {
    }

    public String[] getData() {
        return mResourceArray;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {

    }

    /**
     * Example with 60 paths: pages 1 and 2 each get 27 paths plus the delete cell, and page 3 gets
     * the last 6 paths padded with 22 empty strings to 28, giving 3 pages.
     */
    public void setResourceArray(final String[] resourceArray) {

        mResourceArray = resourceArray;

        List<String> currentList = new ArrayList<String>();

        if (mResourceArray != null && mResourceArray.length > 0) {
            for (int i = 0; i < mResourceArray.length; i++) {
                currentList.add(mResourceArray[i]);

                // 每页最后一格留给删除键
                if (currentList.size() == (mPageSize - 1)) {
                    // The empty string leaves the 28th cell free for the delete key, which the
                    // grid adapter draws there.
                    currentList.add("");
                    mAllPageExpressionList.add(currentList);
                    currentList = new ArrayList<String>();
                }
                // Pads a final partial page; when the length is a multiple of 27 the list is
                // already empty here, so no blank page is added.
                if (i == mResourceArray.length - 1 && !currentList.isEmpty()) {
                    int temp = (mPageSize - currentList.size());
                    for (int j = 0; j < temp; j++) {
                        currentList.add("");
                    }
                    mAllPageExpressionList.add(currentList);
                }

            }

        } else {
            // A null or empty array still gives one page of 28 blanks, so getCount returns 1 and
            // the dot row is hidden.
            for (int i = 0; i < mPageSize; i++) {
                currentList.add("");
            }
            mAllPageExpressionList.add(currentList);
        }

    }

    /** @return the deleteButtonVisiable */
    public boolean getDeleteButtonVisiable() {
        return mDeleteButtonVisiable;
    }

    /** @param deleteButtonVisiable
     *            the deleteButtonVisiable to set */
    public void setDeleteButtonVisiable(final boolean deleteButtonVisiable) {
        // Pages created before this call keep the old value in their grid adapters, while the
        // click handler reads the field at tap time.
        mDeleteButtonVisiable = deleteButtonVisiable;
    }

}
