package cn.com.prinofen.connect.uni.data;

import android.net.Uri;

import java.util.HashMap;

/**
 * The table of feeds that the ConnectContentProvider serves: its URIs and columns. The column
 * names are those Feed.toContentValues writes.
 */
public class FeedContract {

	public static final String AUTHORITY = "cn.com.prinofen.connect.uni";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feeds");

	public static final Uri CONTENT_FEEDS_URI = CONTENT_URI;

	public static final String TABLE = "Feed";

	public static final String[] FEED_COLUMNS = { "Id", "Published", "Catetory", "Author",
			"Source", "CommentCount", "ForwardCount", "FavourCount", "lastFavourUserId",
			"Content", "Summer" };

	/** Each column under its own name */
	public static final HashMap PROJECTION_MAP = new HashMap();

	static {
		for (int i = 0; i < FEED_COLUMNS.length; i++) {
			PROJECTION_MAP.put(FEED_COLUMNS[i], FEED_COLUMNS[i]);
		}
	}
}
