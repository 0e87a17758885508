/*
 * Keeps a flat, ordered list of CustomMenuItem objects behind the SubMenu interface, so an
 * activity's menu code can fill it and PrinofenMenu can lay the items out in a popup. Items enter
 * the list only through the two four-argument add overloads; the resource-id one resolves the
 * string through the stored Context and delegates to the CharSequence one. findItem, removeItem
 * and getItem read the same list by id or index. Most other Menu operations do nothing or return
 * fixed values, and each addSubMenu call returns a new, empty CustomMenu that is not linked to
 * this one.
 */
package cn.com.prinofen.android.ui.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomMenu implements SubMenu {
	
	/**
	 * Used here to resolve title resources, and through getM_context by CustomMenuItem to resolve
	 * its title and icon resources.
	 */
	private Context mContext = null;
	/**
	 * Raw list that holds only CustomMenuItem instances, in insertion order; findItem and
	 * removeItem cast each element to CustomMenuItem.
	 */
	private List mMenuItems = null;
	
	
	public CustomMenu(Context context) {
		super();
		this.mContext = context;
		mMenuItems = new ArrayList<CustomMenuItem>();
	}

	@Override
	public MenuItem add(int titleRes) {
		// Stores nothing and returns null; only the four-argument add overloads put an item in the
		// list.
		return null;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId,itemId,order,mContext.getResources().getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		// groupId and order are not kept, and the item starts with no icon, so position is
		// insertion position: add(0, 7, 5, "A") then add(0, 3, 1, "B") leaves A at index 0 and B
		// at index 1.
		CustomMenuItem item = new CustomMenuItem(this, title, null, itemId);
		this.mMenuItems.add(item);
		return item;
	}

	@Override
	public MenuItem add(CharSequence title) {
		return null;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int categoryOrder,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		// The returned submenu is not added to mMenuItems, so it never counts in size() and never
		// appears in PrinofenMenu.
		return new CustomMenu(mContext);
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return new CustomMenu(mContext);
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		return new CustomMenu(mContext);
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return new CustomMenu(mContext);
	}

	@Override
	public void clear() {
		mMenuItems.clear();
	}

	@Override
	public void clearHeader() {

	}

	@Override
	public void close() {

	}

	@Override
	public MenuItem findItem(int id) {
		// Linear scan in list order; with duplicate ids the first added item is returned, and null
		// comes back when no id matches.
		for (Iterator iter = mMenuItems.iterator(); iter.hasNext();) {
			CustomMenuItem item = (CustomMenuItem) iter.next();
			if(item.getId() == id){
				return item;
			}
		}
		return null;
	}

	@Override
	public MenuItem getItem() {
		return null;
	}

	@Override
	public MenuItem getItem(int index) {
		// Index follows insertion order; an index outside 0..size()-1 makes the list throw
		// IndexOutOfBoundsException.
		return (MenuItem)mMenuItems.get(index);
	}

	@Override
	public boolean hasVisibleItems() {
		// Reports false even when the list holds items.
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public void removeGroup(int groupId) {

	}

	@Override
	public void removeItem(int id) {
		for(Iterator iter = mMenuItems.iterator();iter.hasNext();){
			CustomMenuItem item = (CustomMenuItem) iter.next();
			if(item.getId() == id){
				// Removing through the list while iterating works only because the loop breaks at
				// once, before the iterator is used again; just the first item with this id is
				// removed.
				mMenuItems.remove(item);
				break;
			}
		}
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {

	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {

	}

	@Override
	public void setGroupVisible(int group, boolean visible) {

	}

	@Override
	public SubMenu setHeaderIcon(int iconRes) {
		return this;
	}

	@Override
	public SubMenu setHeaderIcon(Drawable icon) {
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(int titleRes) {
		return this;
	}

	@Override
	public SubMenu setHeaderTitle(CharSequence title) {
		return this;
	}

	@Override
	public SubMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public SubMenu setIcon(int iconRes) {
		return this;
	}

	@Override
	public SubMenu setIcon(Drawable icon) {
		return this;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {

	}

	@Override
	public int size() {
		return mMenuItems.size();
	}

	/**
	 * Lets CustomMenuItem load resources through the menu's Context.
	 */
	public Context getM_context() {
		return mContext;
	}

	/**
	 * Returns the live list, not a copy. PrinofenMenu reads it directly, so changes made here show
	 * up there.
	 */
	public List getMenuItems() {
		return mMenuItems;
	}
}
