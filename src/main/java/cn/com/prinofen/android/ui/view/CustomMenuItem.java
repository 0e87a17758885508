/*
 * Holds the title, icon, id and enabled flag of one entry in a CustomMenu; PrinofenMenu reads
 * these to draw a row and passes the item back to the activity on click. Title and icon can also
 * be set from resource ids, which are resolved through the owning menu's Context, so those
 * overloads need a non-null menu. Many getters outside that small set throw
 * UnsupportedOperationException, while most setters are accepted and ignored, returning this so
 * chained calls keep working.
 */
package cn.com.prinofen.android.ui.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class CustomMenuItem implements MenuItem{
	/**
	 * -1 only until the constructor runs; CustomMenu passes in the itemId given to add.
	 */
	private int mId = -1;
	private CharSequence mTitle = null;
	private Drawable mIcon = null;
	/**
	 * Starts enabled, so a row is drawn active unless setEnabled(false) is called before
	 * PrinofenMenu builds it.
	 */
	private boolean mIsEnabled = true;
	private CustomMenu mMenu = null;
	public CustomMenuItem(CustomMenu menu,CharSequence title,Drawable icon,int id){
		this.mMenu = menu;
		this.mTitle = title;
		this.mIcon = icon;
		this.mId = id;
	}
	@Override
	public char getAlphabeticShortcut() {
		// Any of the throwing accessors ends in UnsupportedOperationException, because only title,
		// icon, id and enabled state are stored.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getGroupId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Same value as getItemId; CustomMenu's findItem and removeItem match on this one.
	 */
	public int getId() {
		return mId;
	}
	@Override
	public Intent getIntent() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getItemId() {
		return mId;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getNumericShortcut() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOrder() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SubMenu getSubMenu() {
		throw new UnsupportedOperationException();
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public CharSequence getTitleCondensed() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasSubMenu() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCheckable() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isChecked() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnabled() {
		return mIsEnabled;
	}

	@Override
	public boolean isVisible() {
		// Fixed true, because setVisible stores nothing.
		return true;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		return this;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		return this;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		// PrinofenMenu reads this when it builds the row, to pick the text colour and the icon's
		// enabled state.
		mIsEnabled = enabled;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// Resolved right away through the owning menu's Context, so mMenu must be non-null and the
		// drawable is fixed at call time.
		mIcon = mMenu.getM_context().getResources().getDrawable(iconRes);
		return this;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		mIcon = icon;
		return this;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
		// The listener is dropped; clicks reach the activity through PrinofenMenu calling
		// onOptionsItemSelected instead.
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		// Stored as the resolved string, so the title does not follow later resource changes.
		mTitle = mMenu.getM_context().getResources().getString(title);
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		mTitle = title;
		return this;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		throw new UnsupportedOperationException();
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		return this;
	}

	// The menu draws its items itself and has no action bar, so an item never has an action view.

	@Override
	public void setShowAsAction(int actionEnum) {
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
