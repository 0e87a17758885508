/*
 * Builds each row of an AdapterView as a ViewGroup from getGroupView and fills it with child views
 * from getChildView. getView asks the subclass for the row container and trims children left over
 * from a recycled row. It then requests each child, passing in the view already at that index, and
 * adds any child that has no parent. For LinearLayout rows, the spacing taken from the
 * GroupGridView parent goes before every child after the first. getChildPosition turns a row and
 * index into a flat position, and item ids are simply positions.
 */
package com.garvodor.abslistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garvodor.abslistview.view.GroupGridView;

public abstract class GroupAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		// A null container makes the row return null without asking for any child views.
		ViewGroup groupView = getGroupView(groupPosition, convertView , parent);
		if(groupView == null){
			return null;
		}
		int childrenCount = getChildrenCount(groupPosition);
		// Trimming runs before the loop, so a recycled row holding 4 children reused for a 2-child
		// group keeps only indices 0 and 1 for reuse.
		removeNeedlessViews(groupView, groupPosition, childrenCount);
		for(int index = 0 ; index < childrenCount ; index ++){
			int childPotion = getChildPosition(groupPosition , index);
			// The child already at this index is offered as convertView; if the subclass returns
			// it unchanged, its parent is groupView and the loop skips re-adding it.
			View childView = getChildView(groupPosition, childPotion, index, index == childrenCount-1
					, groupView.getChildAt(index) , parent);
			if(childView == null){
				throw new RuntimeException("getChildView Can't return null"
						+ " groupPostion:"+groupPosition +" childPotion:"+ childPotion +" index:" + index);
			}
			// A child attached to a different parent cannot be added here, so it fails fast
			// instead of letting addView throw later.
			View parentView = (View) childView.getParent();
			if(parentView != null){
				if(parentView == groupView){
					continue;
				}else{
					throw new RuntimeException("GroupAdapter  getChildView返回的view的parent已经被添加到别的view中");
				}
			}
			// Spacing only separates neighbours, so index 0 gets none; the cast means a
			// LinearLayout row requires the list itself to be a GroupGridView.
			if(index > 0 && groupView instanceof LinearLayout){//向LinearLayout中添加数据
				int spacing = ((GroupGridView)parent).getChildViewSpacing();
				LinearLayout.LayoutParams childLayoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
				if(childLayoutParams == null){
					childLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				// -1 means no spacing is set
				if(spacing != -1){
					int orientation = ((LinearLayout) groupView).getOrientation();
					if(orientation == LinearLayout.HORIZONTAL){
						// The margin is added to any existing margin rather than replacing it.
						childLayoutParams.leftMargin += spacing;
					}else if(orientation == LinearLayout.VERTICAL){
						childLayoutParams.topMargin += spacing;
					}
					childView.setLayoutParams(childLayoutParams);
				}
			}
			groupView.addView(childView);
		}
		return groupView;
	}

	protected void removeNeedlessViews(ViewGroup groupView, int groupPosition , int childCount){
		int groupChildCount = groupView.getChildCount();
		// Nothing to remove when the row is empty or needs at least as many children as it already
		// holds.
		if(groupChildCount == 0 || childCount >= groupChildCount){
			return;
		}
		if(childCount == 0){
			groupView.removeAllViews();
		}else{
			// Removes from the end, e.g. 5 existing and 2 needed removes indices 4, 3, 2 and keeps
			// the first two in order.
			for(int index = 0 ;index < groupChildCount-childCount ; index ++){
				int childIndex = groupChildCount - 1 - index;
				groupView.removeViewAt(childIndex);
			}
		}
	}

	/**
	 * Sums the sizes of all earlier groups, e.g. sizes 3 and 2 give group 2, index 1 the position
	 * 3+2+1=6; cost grows with groupPosition.
	 */
	protected int getChildPosition(int groupPosition , int index){
		int childPosition = 0;
		for(int i = 0 ; i < groupPosition ; i ++){
			childPosition += getChildrenCount(i);
		}
		return childPosition + index;
	}

	/**
	 * Must never return null; getView throws when it does.
	 */
	protected abstract View getChildView(int groupPosition, int childPosition, int index,
										 boolean isLastChild, View convertView, ViewGroup parent);
	protected abstract ViewGroup getGroupView(int groupPosition, View convertView, ViewGroup parent);
	protected abstract int getGroupCount();
	protected abstract int getChildrenCount(int groupPosition);
	protected abstract Object getChildItem(int groupPosition, int childPosition, int index);
}
