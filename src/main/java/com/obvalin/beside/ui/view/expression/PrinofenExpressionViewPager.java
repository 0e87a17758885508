/*
 * A composite view that inflates a layout holding a ViewPager of expression pages and a
 * page-control dot row, and keeps the two in step. Construction builds one adapter from a
 * string-array resource of asset paths, installs it, sizes the dot row to the page count and
 * highlights the page the adapter has stored. Each page change moves the highlight and writes the
 * new page back into the adapter, whose click handling relies on it to map cells to indexes. The
 * click listener usually arrives after construction and is then passed on to the adapter.
 */
package com.obvalin.beside.ui.view.expression;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.prinofen.R;

public class PrinofenExpressionViewPager extends FrameLayout {

    private ViewPager mViewPager;

    private PrinofenExpressionPageControlView mPageControlView;

    /**
     * Cast to Activity when the adapter is built, so this view must be created with an Activity
     * context.
     */
    private Context mContext;

    private PrinofenExpressionViewPagerAdapter mNewViewPagerAdapter;

    private View mExpressionRoot;

    public final static int NEW_EXPRESSION_TYPE = 0;

    private PrinofenExpressionViewPagerAdapter mCurrentAdapter;

    private PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener mPrinofenExpressionClickListener;

    public PrinofenExpressionViewPager(Context context) {
        super(context);
        init(context);
    }

    public PrinofenExpressionViewPager(Context context, AttributeSet attrs, int currentId) {
        super(context, attrs, currentId);
        init(context);
    }

    public PrinofenExpressionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflated without a parent and then attached with addView, so this frame becomes the
        // parent of the inflated tree.
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.beside_prinofen_expression_view_pager, null);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpagerFetionexpression);
        mViewPager.setOnPageChangeListener(new ViewPagerOnPageChangeListener());
        mPageControlView = (PrinofenExpressionPageControlView)view.findViewById(R.id.expressionPageControl);
        // Dot images must be set before changePrinofenExpressionLayout, because snapCurrentIndex
        // throws without them.
        mPageControlView.initImageSourceId(R.drawable.beside_pagecontrol_dot_unselect,
                R.drawable.beside_pagecontrol_dot_select);
        mExpressionRoot = view.findViewById(R.id.linearlayout_expression_root);
        addView(view);
        // The whole pager is set up inside the constructor, so it is ready as soon as the view
        // exists.
        changePrinofenExpressionLayout();
    }

    /**
     * 改变表情 viewpagerAdapter
     */
    private void changePrinofenExpressionLayout() {
            // The adapter is built once. During construction no click listener has been set yet,
            // so it is filled in later by setOnPrinofenExpressionClickListener.
            if (null == mNewViewPagerAdapter) {
                // Each string in the array is an asset path to one expression image.
                String[] data = getResources().getStringArray(R.array.beside_new_fetionexpression_frame_array);
                mNewViewPagerAdapter = new PrinofenExpressionViewPagerAdapter(
                        (Activity) mContext);
                mNewViewPagerAdapter
                        .setPrinofenExpressionClick(mPrinofenExpressionClickListener);
                // Makes the last cell of every page act as the backspace key.
                mNewViewPagerAdapter.setDeleteButtonVisiable(true);
                mNewViewPagerAdapter.setResourceArray(data);
            }
            mCurrentAdapter = mNewViewPagerAdapter;
        mExpressionRoot.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(mCurrentAdapter);
        // A single page needs no page indicator, so the dot row is hidden.
        if(mCurrentAdapter.getCount() <= 1){
            mPageControlView.setVisibility(View.GONE);
        } else {
            mPageControlView.setVisibility(View.VISIBLE);
        }
        mPageControlView.setCount(mCurrentAdapter.getCount());
        // On the first build the stored page is 0, so the first dot and the first page are
        // selected.
        mPageControlView.snapCurrentIndex(mCurrentAdapter.getmCourrentPage());
        mViewPager.setCurrentItem(mCurrentAdapter.getmCourrentPage());

    }

    /**
     * The listener is stored here and only given to the adapter when the adapter has none yet, so
     * a second call changes the field but not the adapter.
     */
    public void setOnPrinofenExpressionClickListener(PrinofenExpressionViewPagerAdapter.PrinofenExpressionClickListener Listener) {
        this.mPrinofenExpressionClickListener = Listener;
        if (mCurrentAdapter != null && mCurrentAdapter.getPrinofenExpressionClick() == null) {
            mCurrentAdapter.setPrinofenExpressionClick(mPrinofenExpressionClickListener);
        }
    }

    public interface OnExpressionTabClickListener {
        void onExpressionTabClick(int index);
    }

    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Moves the dot highlight and stores the page, which the grid click handler uses to turn a
         * cell position into an array index.
         */
        public void onPageSelected(int position) {
            mPageControlView.snapCurrentIndex(position);
            mCurrentAdapter.setmCourrentPage(position);
        }

    }

}
