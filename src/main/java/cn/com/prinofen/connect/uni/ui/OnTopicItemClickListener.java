package cn.com.prinofen.connect.uni.ui;

/**
 * Told which topic of the topic popup list was tapped.
 */
public interface OnTopicItemClickListener {
	void onTopicItemClick(int position);
}
