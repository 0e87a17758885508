/*
 * Extends the feed adapter with an optional topic header shown as row 0. addTopic inflates the
 * header and sets its texts. While the header exists, the count grows by one, position 0 gets its
 * own view type and returns the header view, and every other position is shifted down by one
 * before the base class binds it. removeToipc drops the header and refreshes the list.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.model.ConnectDataCache;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.Topic;

/**
 * 热门微博的数据适配器，继承自{@link FeedListAdapter}, 
 * 可在列表顶部显示话题。
 *
 */
public class HotFeedListAdapter extends FeedListAdapter {

	/**
	 * topic and topicView are set together and cleared together, so isTopicShowing agrees with the
	 * topicView checks.
	 */
	private Topic topic;
	private View topicView;
	private static final int TOPIC = 0;
	private static final int FEED = 1;
	private TextView headerInfoTextView;
	private TextView headerTitleTextView;

	public HotFeedListAdapter(Context context, ConnectDataCache cCache) {
		super(context, cCache);
	}

	public void addTopic(Topic topic) {
		// A null topic is ignored and keeps any current header.
		if (topic != null) {
			this.topic = topic;
			this.topicView = LayoutInflater.from(context).inflate(R.layout.uni_hot_feed_list_header, null);
			this.headerInfoTextView=(TextView) topicView.findViewById(android.R.id.text1);
			this.headerTitleTextView=(TextView) topicView.findViewById(android.R.id.title);
			// The header title is the hot-topic string followed by the description wrapped in #;
			// for example, the description abc gives that string then "  #abc#".
			StringBuilder sb = new StringBuilder(context.getResources().getString(R.string.uni_hot_topic)).append(String.format("  #%1$s#", topic.getDescription()));
			this.headerInfoTextView.setText(topic.buildTitleText());
			this.headerTitleTextView.setText(sb.toString());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (topicView == null) {
			return super.getCount();
		} else {
			return super.getCount() + 1;
		}
	}

	@Override
	public Feed getItem(int position) {
		// Skips the header row, as getView does. The header row and positions at or beyond the
		// data size return null instead of throwing.
		int p = (isTopicShowing() ? position - 1 : position);
		if (p < 0 || p >= dataSet.size()) {
			return null;
		} else {
			return (Feed) this.dataSet.get(p);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, header row included, while the base class returns the feed id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (topicView == null) {
			return FEED;
		} else {
			if (position == 0) {
				return TOPIC;
			} else {
				return FEED;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TOPIC) {
			return topicView;
		} else {
			// With a header, position 3 binds feed 2.
			int p = (isTopicShowing() ? position - 1 : position);
			return super.getView(p, convertView, parent);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types while the header exists, so the header view is never passed back as
		// convertView for a feed row.
		if (topicView == null) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 当前是否有显示Topic
	 * 
	 * @return 如果有显示Topic返回true，否则返回false。
	 */
	public boolean isTopicShowing() {
		return topic != null;
	}

	public void removeToipc() {
		this.topic = null;
		this.topicView = null;
		notifyDataSetChanged();
	}
}
