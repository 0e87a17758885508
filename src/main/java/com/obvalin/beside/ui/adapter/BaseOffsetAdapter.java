/*
 * Base for adapters whose item ids also act as paging offsets, read back through
 * getLastItemOffset.
 */
package com.obvalin.beside.ui.adapter;

import android.widget.BaseAdapter;

/**
 * @className: BaseOffsetAdapter.java
 * @classDescription: 维护偏移量的基类
 */
public abstract class BaseOffsetAdapter extends BaseAdapter {
	
	/**
	 * 获取item对应的ID，如果出错，那么此item 的offset为0，不纳入统计
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public abstract long getItemId(int position);

	/**
	 * 从最后一项向前查找第一个大于0的ID；都不大于0时返回第一项的ID，没有数据时返回-1
	 * 
	 * @return
	 */
	public long getLastItemOffset() {

		long offset = -1;

		// Example: ids [5, 9, 0] return 9, ids [0, -2] return 0, and no items return -1.
		for (int i = getCount() - 1; i >= 0; i--) {
			offset = getItemId(i);
			if (offset > 0) {
				break;
			}
		}
		return offset;

	}

	/**
	 * 刷新动态列表
	 */
	public void refreshListAdapter() {
		notifyDataSetChanged();
	}

}
