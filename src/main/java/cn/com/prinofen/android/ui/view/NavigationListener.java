package cn.com.prinofen.android.ui.view;

/**
 * A click on one of the icons of a NavigationView, given by the icon's view id.
 */
public interface NavigationListener {

	void navigationIconsOnClickListener(int id);
}
