package cn.com.prinofen.connect.uni.ui;

/**
 * Told by a ConnectFlingListView of a fling up or down; up answers whether it changed what the list shows.
 */
public interface FlingListener {
	boolean up();

	boolean down();
}
