package cn.com.prinofen.connect.uni;

/**
 * Reloads the comment list, with its loading header, after the connection was updated (login state 3).
 */
public class CommentRefresh implements Runnable {

	private final CommentListActivity activity;

	public CommentRefresh(CommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pullLayout.imitateAutoLoad();
	}
}
