package cn.com.prinofen.connect.uni.data;

import java.util.ArrayList;
import java.util.Collection;

import cn.com.prinofen.connect.uni.model.ResourceHolder;

/**
 * The items of a connect list adapter, newest first.
 */
public class DataSet extends ArrayList {

	public DataSet() {
	}

	public DataSet(Collection items) {
		super(items);
	}

	/** Puts a newer item at the head of the list. */
	public void insertItem(ResourceHolder item) {
		add(0, item);
	}
}
