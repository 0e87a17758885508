package cn.com.prinofen.connect.uni.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Watches the adapter of a short ConnectListView: once it holds more than ten rows, the footer
 * that loads older items is shown and this observer stops watching.
 */
public class FooterRenderObserver extends DataSetObserver {

	private final ConnectListView listView;

	public FooterRenderObserver(ConnectListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null && adapter.getCount() > 10 + listView.getHeaderViewsCount()
				+ listView.getFooterViewsCount()) {
			listView.footerView.setVisibility(View.VISIBLE);
		}
	}
}
