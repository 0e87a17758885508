/*
 * Base adapter for a drag-to-reorder list. Subclasses supply rows through getDragView and the
 * backing list through getDataList, and getView adjusts each row for the drag in progress. During
 * a drag the caller sets the hidden slot, the direction flag and the row height, so the dragged
 * row is hidden and the rows it passes slide by one row height. Reordering happens on a shadow
 * list: copyList snapshots the data, exchangeCopy moves an entry inside the snapshot, pastList
 * writes the snapshot back, and afterExchanged then lets the subclass react.
 */
package cn.com.prinofen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import cn.com.prinofen.PrinofenLog;

import java.util.ArrayList;

public abstract class DragListAdapter<T> extends BaseAdapter {
	/**
	 * Position of the row being dragged, or -1 for none; that row is drawn invisible and other
	 * rows slide relative to it.
	 */
	private int invisilePosition = -1;
	private boolean ShowItem = false;
	private boolean isChanged = true;
	private boolean isSameDragDirection = true;
	/**
	 * Direction flag from the caller: 1 slides rows after the hidden slot up, 0 slides rows before
	 * it down, -1 slides nothing.
	 */
	private int lastFlag = -1;
	private int dragPosition = -1;
	/**
	 * Pixel distance each passed row slides, normally one row's height.
	 */
	private int height;
	/**
	 * Shadow list that exchangeCopy reorders; copyList fills it with the same element references
	 * the data list holds.
	 */
	private ArrayList<T> mCopyList = new ArrayList<T>();

	public DragListAdapter() {
	}

	public void showDropItem(boolean show) {
		ShowItem = show;
	}

	public void setInvisiblePosition(int invisiblePostion) {
		this.invisilePosition = invisiblePostion;
	}

	public Object getCopyItem(int position) {
		return mCopyList.get(position);
	}
	
	public void setIsSameDragDirection(boolean isSameDragDirection){
		this.isSameDragDirection = isSameDragDirection;
	}
	
	public void setLastFlag(int lastFlag){
		this.lastFlag = lastFlag;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setCurrentDragPosition(int dragPosition) {
		this.dragPosition = dragPosition;
	}

	public abstract void exchange(int startPosition, int endPosition);
	public abstract View getDragView(int postion, View convertView,
			ViewGroup parent);

	public abstract ArrayList<T> getDataList();

	// 创建副本list
	public void copyList() {
		// Clearing first keeps a repeated call from appending a second snapshot.
		mCopyList.clear();
		for (T bean : getDataList()) {
			mCopyList.add(bean);
		}
	}

	// 将副本list粘贴到原来list
	public void pastList() {
		// Refills the same list object returned by getDataList, so the subclass keeps its list
		// reference; if copyList was never called the data list ends up empty.
		getDataList().clear();
		for (T bean : mCopyList) {
			getDataList().add(bean);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getDragView(position, convertView, parent);
		if(isChanged){
			// The dragged row is hidden unless showDropItem(true) was called, leaving a gap where
			// it will drop.
			if (position == invisilePosition && !ShowItem ) {
				view.setVisibility(View.INVISIBLE);
			}
			if(lastFlag != -1){
				if(lastFlag == 1){
					if (position > invisilePosition) {
						// With height 120, each row after the hidden slot animates to a y offset
						// of -120 and fill-after keeps it there.
						view.startAnimation(getFromSelfAnimation(0, -height));
					}
				}else if(lastFlag == 0){
					if (position < invisilePosition) {
						view.startAnimation(getFromSelfAnimation(0, height));
					}
				}
			}
		}
		return view;
	}

	public void exchangeCopy(int startPosition, int endPosition) {
		System.out.println(startPosition + "--" + endPosition);
		Object endObject = getCopyItem(startPosition);
		System.out.println(startPosition + "========" + endPosition);
		PrinofenLog.debug("ON","startPostion ==== " + startPosition);
		PrinofenLog.debug("ON","endPosition ==== " + endPosition);
		//删除所拖拽的项目, 插入到被放下的位置上
		if(startPosition<endPosition){
			// Inserting after endPosition keeps startPosition valid, and the removal shifts the
			// item back onto endPosition: moving 1 to 2 in [A,B,C,D] gives [A,B,C,B,D], then
			// [A,C,B,D].
			mCopyList.add(endPosition+1,(T) endObject);
			mCopyList.remove(startPosition);
		}else{
			// The insert shifts the original one slot right, hence startPosition + 1: moving 2 to
			// 0 in [A,B,C,D] gives [C,A,B,C,D], then [C,A,B,D].
			mCopyList.add(endPosition, (T) endObject);
			mCopyList.remove(startPosition + 1);
		}
		isChanged = true;
	}
	
	public Animation getFromSelfAnimation(int x, int y){
		// Slides the view from its laid-out place to an absolute offset (x, y) over 100 ms, and
		// fill-after holds it there. The last interpolator set, AccelerateInterpolator, is the one
		// applied.
		TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        
		return go;
	}
	
	public Animation getToSelfAnimation(int x, int y){
		// The reverse of getFromSelfAnimation: the view starts at offset (x, y) and returns to its
		// laid-out place.
		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE,
                x, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, y,
                Animation.RELATIVE_TO_SELF, 0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        
		return go;
	}
	
	public void afterExchanged(int startPosition, int endPosition){
		exchange(startPosition, endPosition);
	}
}
