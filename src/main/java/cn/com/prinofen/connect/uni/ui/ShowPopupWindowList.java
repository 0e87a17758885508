/*
 * A full-screen popup that lists topic names. Showing it with a topic list refills the adapter,
 * and tapping a row reports that row's position to the listener and then closes the window.
 * Positions follow the order of the list passed to showAtLocation.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;

public class ShowPopupWindowList extends BasePopupWindow implements
		AdapterView.OnItemClickListener {

	private ArrayAdapter arrayAdapter;
	private ListView listView;
	private OnTopicItemClickListener onTopicItemClickListener;

	public ShowPopupWindowList(Context context) {
		super(context);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.uni_popwindowbg));
	}

	private void addAdapterData(ArrayList topicsList) {
		// A null list leaves the earlier entries in place. Otherwise the adapter is cleared, and
		// each element, which must be a Topic, adds its name in order.
		if (topicsList != null) {
			arrayAdapter.clear();
			for (Iterator iterator = topicsList.iterator(); iterator.hasNext();) {
				Topic topic = (Topic) iterator.next();
				arrayAdapter.add(topic.getName());
			}
		}
	}

	@Override
	protected void initData() {
		arrayAdapter = new ArrayAdapter(context,
				R.layout.uni_topic_list_item);
		listView.setOnItemClickListener(this);
		listView.setAdapter(arrayAdapter);
	}

	@Override
	protected void initView() {
		listView = (ListView) getViewById(R.id.uni_topic_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (onTopicItemClickListener != null) {
			// Only the index is reported, so the listener must map it back to its own topic list.
			onTopicItemClickListener.onTopicItemClick(position);
		}
		// The window closes even when no listener is set.
		dismiss();
	}

	@Override
	protected View preContentView() {
		view = getViewFromRes(R.layout.uni_topic_list_view);
		return view;
	}

	public void setOnTopicItemClickListener(
			OnTopicItemClickListener onTopicItemClickListener) {
		this.onTopicItemClickListener = onTopicItemClickListener;
	}

	public void showAtLocation(View parent, int gravity, int x, int y,
			ArrayList topicsList) {
		// Rows are loaded before the window appears.
		addAdapterData(topicsList);
		super.showAtLocation(parent, gravity, x, y);
	}
}
