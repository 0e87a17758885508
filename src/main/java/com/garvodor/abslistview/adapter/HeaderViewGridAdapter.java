/*
 * Wraps a ListAdapter for a GroupGridView, so the grid shows header rows first, then rows of
 * adapter content, then footer rows. A group position below the header count is a header, one at
 * or past getGroupCount() minus the footer count is a footer, and anything between is an adapter
 * row numbered from position minus the header count. When the wrapped adapter is itself a
 * GroupAdapter, rows, children and positions are delegated to it. Otherwise items are chunked into
 * LinearLayout rows of mRequestedNumColumns items. Header and footer views are returned as they
 * are with zero children, and observers, ids and filtering go to the wrapped adapter.
 */
package com.garvodor.abslistview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.garvodor.abslistview.view.GroupGridView;

import java.util.ArrayList;

/**
 * Wraps a ListAdapter with header and footer views and groups the wrapped
 * adapter's items into rows of the requested number of columns.
 */
public class HeaderViewGridAdapter extends GroupAdapter implements Filterable, WrapperListAdapter {

    /**
     * One shared empty list stands in when a constructor gets null.
     */
    static final ArrayList<GroupGridView.FixedViewInfo> EMPTY_INFO_LIST =
            new ArrayList<GroupGridView.FixedViewInfo>();
    /**
     * Columns per row for a plain adapter; it stays 0 unless set through the four-argument
     * constructor or setNumColumns, and getGroupCount divides by it.
     */
    private int mRequestedNumColumns;

    private final ListAdapter mAdapter;

    /**
     * The lists are kept by reference, so removeHeader and removeFooter change the list the caller
     * passed in.
     */
    ArrayList<GroupGridView.FixedViewInfo> mHeaderViewInfos;
    ArrayList<GroupGridView.FixedViewInfo> mFooterViewInfos;

    private final boolean mIsFilterable;

    /**
     * Chooses between delegating row structure to a wrapped GroupAdapter and chunking a plain
     * adapter into fixed-width rows.
     */
    private final boolean mGroupAdapter;

    /**
     * Cached AND of isSelectable over both lists, recomputed in the constructor and after each
     * successful removal.
     */
    boolean mAreAllFixedViewsSelectable;

    public HeaderViewGridAdapter(ArrayList<GroupGridView.FixedViewInfo> headerViewInfos,
                                 ArrayList<GroupGridView.FixedViewInfo> footerViewInfos,
                                 ListAdapter adapter) {
        mAdapter = adapter;
        mGroupAdapter = mAdapter != null && mAdapter instanceof GroupAdapter;
        mIsFilterable = adapter instanceof Filterable;

        if (headerViewInfos == null) {
            mHeaderViewInfos = EMPTY_INFO_LIST;
        } else {
            mHeaderViewInfos = headerViewInfos;
        }

        if (footerViewInfos == null) {
            mFooterViewInfos = EMPTY_INFO_LIST;
        } else {
            mFooterViewInfos = footerViewInfos;
        }

        mAreAllFixedViewsSelectable =
                areAllListInfosSelectable(mHeaderViewInfos)
                        && areAllListInfosSelectable(mFooterViewInfos);
    }

    public HeaderViewGridAdapter(ArrayList<GroupGridView.FixedViewInfo> headerViewInfos,
                                 ArrayList<GroupGridView.FixedViewInfo> footerViewInfos,
                                 ListAdapter adapter, int numColumns) {
        this(headerViewInfos, footerViewInfos, adapter);
        // Set after the main constructor, which leaves the column count at 0.
        mRequestedNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mRequestedNumColumns;
    }

    public void setNumColumns(int val) {
        mRequestedNumColumns = val;
    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    public boolean isEmpty() {
        return mAdapter == null || mAdapter.isEmpty();
    }

    private boolean areAllListInfosSelectable(ArrayList<GroupGridView.FixedViewInfo> infos) {
        if (infos != null) {
            for (GroupGridView.FixedViewInfo info : infos) {
                if (!info.isSelectable) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes only the first header that matches through contains and returns whether one was
     * found.
     */
    public boolean removeHeader(View v) {
        boolean removed = false;
        if(v == null){
            return removed;
        }
        boolean isGroupView = v instanceof ViewGroup;
        for (int i = 0; i < mHeaderViewInfos.size(); i++) {
            GroupGridView.FixedViewInfo info = mHeaderViewInfos.get(i);
            // Matching is by view identity or single-child wrapper, not by equals.
            if (contains(info.view,v ,isGroupView)) {
                removed = true;
                mHeaderViewInfos.remove(i);
                mAreAllFixedViewsSelectable =
                        areAllListInfosSelectable(mHeaderViewInfos)
                                && areAllListInfosSelectable(mFooterViewInfos);
                break;
            }
        }
        return removed;
    }

    public static boolean contains(ViewGroup parent,View v) {
        return contains(parent, v, v instanceof ViewGroup);
    }

    /**
     * A ViewGroup argument must be the stored view itself. Any other view matches only when the
     * stored view is a LinearLayout whose one and only child is that view, e.g. a TextView wrapped
     * alone in a LinearLayout.
     */
    private static boolean contains(ViewGroup parent,View v, boolean isGroupView) {
        if (parent == null || v == null) {
            return false;
        }
        if(isGroupView){
            return parent == v;
        }else{
            if(parent instanceof LinearLayout){
                return parent.getChildCount() == 1 && v == parent.getChildAt(0);
            }else{
                return false;
            }
        }
    }

    /**
     * Same matching and single removal as removeHeader, applied to the footer list.
     */
    public boolean removeFooter(View v) {
        boolean removed = false;
        if(v == null){
            return removed;
        }
        boolean isGroupView = v instanceof ViewGroup;
        for (int i = 0; i < mFooterViewInfos.size(); i++) {
            GroupGridView.FixedViewInfo info = mFooterViewInfos.get(i);
            if (contains(info.view,v,isGroupView)) {
                removed = true;
                mFooterViewInfos.remove(i);
                mAreAllFixedViewsSelectable =
                        areAllListInfosSelectable(mHeaderViewInfos)
                                && areAllListInfosSelectable(mFooterViewInfos);
                break;
            }
        }
        return removed;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With no wrapped adapter this reports true even if some fixed views are not selectable.
        return (mAdapter == null) || (mAreAllFixedViewsSelectable && mAdapter.areAllItemsEnabled());
    }

    /**
     * Positions are group positions. With 1 header, 10 items, 3 columns and 1 footer,
     * getGroupCount is 6, so position 5 reads footer 5-(6-1)=0 and position 2 asks the adapter
     * about 1.
     */
    @Override
    public boolean isEnabled(int position) {
        int headerCount = getHeadersCount();
        if (position < headerCount) {
            return mHeaderViewInfos.get(position).isSelectable;
        }
        // With no adapter, every position past the headers is read from the footer list.
        if(mAdapter == null || position >= getGroupCount() - getFootersCount()){
            return mFooterViewInfos.get(position - (getGroupCount() - getFootersCount())).isSelectable;
        }
        return mAdapter.isEnabled(position - headerCount);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter != null ? mAdapter.hasStableIds() : false;
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeadersCount();
        // Only adapter rows take the wrapped adapter's type; header and footer rows get a negative
        // type that never equals a valid adapter type.
        if (mAdapter != null && position >= headerCount && position < getGroupCount() - getFootersCount()) {
            return mAdapter.getItemViewType(position - headerCount);
        } else {
            // view type used for header and footer views
            return -2;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The count covers only the wrapped adapter's types, since the header and footer type is
        // negative.
        return mAdapter != null ? mAdapter.getViewTypeCount() : 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Filter getFilter() {
        return mIsFilterable ? ((Filterable)mAdapter).getFilter() : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    protected int getGroupCount() {
        // For a plain adapter the row count rounds up, e.g. 10 items in 3 columns gives 10/3=3
        // plus 1 for the remainder, so 4 rows, before headers and footers are added.
        if(mAdapter != null){
            int size = 0;
            if(mGroupAdapter){
                size = ((GroupAdapter)mAdapter).getGroupCount();
            }else{
                size = mAdapter.getCount() / mRequestedNumColumns;
                if ((mAdapter.getCount()) % mRequestedNumColumns != 0) {
                    size ++;
                }
            }
            size += (getFootersCount() + getHeadersCount());
            return size;
        }else{
            return getFootersCount() + getHeadersCount();
        }
    }

    @Override
    protected ViewGroup getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        // Header and footer rows return their stored view, ignoring convertView.
        if(groupPosition < getHeadersCount()){
            return mHeaderViewInfos.get(groupPosition).view;
        }
        if(groupPosition < getGroupCount() - getFootersCount()){
            if(mGroupAdapter){
                return getGroupAdapter().getGroupView(groupPosition - getHeadersCount(), convertView, parent);
            }else{
                // A plain adapter's row reuses the recycled container or creates a new
                // LinearLayout, whose default horizontal orientation puts the spacing into left
                // margins.
                ViewGroup groupView = (ViewGroup) convertView;
                if(groupView == null){
                    groupView = new LinearLayout(parent.getContext());
                }
                return groupView;
            }
        }else{
            return mFooterViewInfos.get(groupPosition - (getGroupCount() - getFootersCount())).view;
        }
    }

    private GroupAdapter getGroupAdapter(){
        return ((GroupAdapter)mAdapter);
    }

    @Override
    protected void removeNeedlessViews(ViewGroup groupView, int groupPosition , int childCount){
        // Header and footer rows report zero children, so the base method would call
        // removeAllViews on them; skipping them keeps their content.
        if(groupPosition < getHeadersCount() ){
            return ;
        }
        if(groupPosition >= getGroupCount() - getFootersCount()){
            return ;
        }
        super.removeNeedlessViews(groupView , groupPosition , childCount);
    }

    @Override
    protected int getChildrenCount(int groupPosition) {
        int headerSize = getHeadersCount();
        // Fixed rows have no children, so GroupAdapter.getView adds nothing to them.
        if(groupPosition < headerSize){
            return 0;
        }
        if(groupPosition < getGroupCount() - getFootersCount()){
            return getChildrenCountByAddapter( groupPosition - headerSize);
        }
        return 0;
    }

    private int getChildrenCountByAddapter(int adapterPosion) {
        if(mGroupAdapter){
            return ((GroupAdapter) mAdapter).getChildrenCount(adapterPosion);
        }else{
            // Rows are full except the last, e.g. 10 items in 3 columns at row 3 gives last
            // position 12, which exceeds 10 by 2, so 3-2=1 child.
            int childrenCount = mRequestedNumColumns;
            int adapterSize = mAdapter.getCount();
            int lastChildPosition = (adapterPosion + 1) * childrenCount;
            if (lastChildPosition > adapterSize){
                childrenCount -= (lastChildPosition - adapterSize);
            }
            return childrenCount;
        }
    }

    @Override
    protected int getChildPosition(int groupPosition, int index) {
        // Returns -2 for fixed rows and -1 when there is no adapter; getChildView rejects both.
        if(groupPosition < getHeadersCount()){
            return -2;
        }

        if(groupPosition >= getGroupCount() - getFootersCount() ){
            return -2;
        }

        if(mAdapter == null){
            return -1;
        }
        if(!mGroupAdapter){
            // Flat item index, e.g. 3 columns at adapter row 2, index 1 gives 2*3+1=7.
            return (groupPosition - getHeadersCount()) * mRequestedNumColumns + index;
        }else{
            return getGroupAdapter().getChildPosition(groupPosition - getHeadersCount(), index);
        }
    }

    @Override
    protected Object getChildItem(int groupPosition, int childPosition, int index) {
        if(groupPosition < getHeadersCount()){
            // Fixed rows hand back the data stored in their info.
            return mHeaderViewInfos.get(groupPosition).data;
        }
        if(groupPosition >= getGroupCount() - getFootersCount() ){
            return mFooterViewInfos.get(groupPosition - (getGroupCount() - getFootersCount())).data;
        }
        if(mGroupAdapter){
            return getGroupAdapter().getChildItem(groupPosition - getHeadersCount(), childPosition , index);
        }
        return null;
    }

    @Override
    protected View getChildView(int groupPosition, int childPosition, int index, boolean isLastChild,
            View convertView,ViewGroup parent) {
        // Fixed rows have no children, so a request for one is rejected.
        if(groupPosition < getHeadersCount()){
            throw new RuntimeException("headView not getChildView "
                    + " groupPosition:"+groupPosition +" headViewSize:" + getHeadersCount());
        }
        if(groupPosition >= getGroupCount() - getFootersCount()){
            throw new RuntimeException("footerView not getChildView "
                    + " groupPosition:"+groupPosition +" headViewSize:" + getHeadersCount() +" footerViewSize:" + getFootersCount());
        }
        if(mAdapter == null){
            throw new RuntimeException("mAdapter is null not getChildView");
        }
        // The flat position is recomputed here and used instead of the childPosition argument.
        int childPosition2 = getChildPosition(groupPosition,index);
        if(childPosition2 == -2){
            throw new RuntimeException("only headView or footerView getChildPotion return -2 。 groupView not headView or footerView");
        }
        if(childPosition2 == -1){
            throw new RuntimeException("only adapter is null getChildPostion return -1 。adapter not null");
        }
        if(childPosition2 < 0){
            throw new RuntimeException("getChildPotion not less than zero "
                    + " childPotion:"+childPosition2);
        }

        // The row is numbered from the first non-header row before delegating.
        int adapterPositon = groupPosition - getHeadersCount();
        if(mGroupAdapter){
            return getGroupAdapter().getChildView(adapterPositon, childPosition2 , index , isLastChild , convertView , parent);
        }else{
            // A plain adapter gets the flat item index, and convertView is whatever view already
            // sat at this index in the row.
            return mAdapter.getView(childPosition2,convertView,parent);
        }
    }
}
