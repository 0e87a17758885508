package cn.com.prinofen.android.model.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the plain list adapters: the rows are the objects of m_childList, in the order they were
 * added. Subclasses supply the row views.
 */
public abstract class SimpleListAdapter extends BaseAdapter {

	protected ArrayList m_childList = new ArrayList();

	public void addChild(Object child) {
		synchronized (m_childList) {
			m_childList.add(child);
		}
	}

	public void addChild(Object[] children) {
		if (children == null) {
			return;
		}
		synchronized (m_childList) {
			for (Object child : children) {
				m_childList.add(child);
			}
		}
	}

	public void clear() {
		synchronized (m_childList) {
			m_childList.clear();
		}
	}

	@Override
	public int getCount() {
		return m_childList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
