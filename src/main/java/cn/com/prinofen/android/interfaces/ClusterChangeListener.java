package cn.com.prinofen.android.interfaces;

/**
 * A click on a row of an items dialog, given by its position.
 */
public interface ClusterChangeListener {

	void onItemClick(int which);
}
