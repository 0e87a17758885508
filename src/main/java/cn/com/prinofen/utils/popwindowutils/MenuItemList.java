/*
 * Ordered list of menu entries; add appends, so get(index) and the left-to-right layout in
 * BubbleContextMenu follow insertion order.
 */
package cn.com.prinofen.utils.popwindowutils;

import java.util.ArrayList;
import java.util.List;

public class MenuItemList {
	List<MenuItem> items = new ArrayList<MenuItem>();
	
	public void add(int tag, String text) {
		MenuItem item = new MenuItem();
		item.id = tag;
		item.text = text;
		items.add(item);
	}
	
	public MenuItem get(int index) {
		return items.get(index);
	}
	
	public int size() {
		return items.size();
	}
}
