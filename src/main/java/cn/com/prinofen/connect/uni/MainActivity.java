package cn.com.prinofen.connect.uni;

import android.os.Bundle;

/**
 * The connect (uni) page of the main screen: a tab host with the feeds that mention the user and
 * the comments on the user's feeds.
 */
public class MainActivity extends BaseTabActivity {

	static final String TAB_MENTIONS = "mentions";
	static final String TAB_COMMENTS = "comments";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addNewTab("@我的", TAB_MENTIONS, MentionsMeListActivity.class);
		addNewTab("评论", TAB_COMMENTS, CommentListActivity.class);
	}
}
