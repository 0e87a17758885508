package cn.com.prinofen.connect.uni;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.Friend;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.util.ImageUtils;

/**
 * One feed in full: its author, time, text and counts, and a button to comment on it. The feed
 * comes as the "FeedDetailActivity" extra and goes back under the same name, with its counts as
 * they are now, when the screen closes.
 */
public class FeedDetailActivity extends TitleActivity {

	private static final int COMMENT = 1;

	private Feed feed;
	private TextView detail;
	private TextView counts;

	@Override
	protected int getCountTAG() {
		return 7;
	}

	@Override
	protected View preInfoView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(16, 16, 16, 16);
		detail = new TextView(this);
		detail.setMovementMethod(LinkMovementMethod.getInstance());
		counts = new TextView(this);
		Button comment = new Button(this);
		comment.setText("评论");
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedDetailActivity.this, PublishActivity.class);
				Friend author = new Friend();
				author.setNickname(feed.getAuthor() == null ? "" : feed.getAuthor().getName());
				intent.putExtra("COMMENT_AUTHOR", author);
				intent.putExtra("PublishActivity", feed.getFeedId());
				startActivityForResult(intent, COMMENT);
			}
		});
		layout.addView(detail);
		layout.addView(counts);
		layout.addView(comment);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		return scroll;
	}

	@Override
	protected void initView() {
		feed = (Feed) getIntent().getParcelableExtra(FeedDetailActivity.class.getSimpleName());
	}

	@Override
	protected void initDate() {
		if (feed == null) {
			finish();
			return;
		}
		setTitle(feed.getAuthor() == null ? "" : feed.getAuthor().getName());
		CharSequence text = feed.getContent() == null ? feed.buildSummary()
				: feed.getContent().buildDetail();
		detail.setText(text);
		showCounts();
	}

	private void showCounts() {
		counts.setText(ImageUtils.formatDate(feed.getPublished()) + "  评论 "
				+ feed.getCommentCount() + "  转发 " + feed.getForwardCount() + "  赞 "
				+ feed.getFavourCount());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == COMMENT && resultCode == RESULT_OK) {
			feed.setCommentCount(feed.getCommentCount() + 1);
			showCounts();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		if (feed != null) {
			setResult(RESULT_OK, new Intent().putExtra(FeedDetailActivity.class.getSimpleName(), feed));
		}
		super.finish();
	}

	@Override
	protected void onRequestSuccess(int requestId, RequestResult result) {
	}

	@Override
	protected void onRequestFail(int requestId, ConnectException2 exception) {
	}
}
