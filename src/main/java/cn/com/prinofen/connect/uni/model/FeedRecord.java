package cn.com.prinofen.connect.uni.model;

import android.content.ContentValues;
import android.net.Uri;

/**
 * A model kept as a row of the ConnectContentProvider: the table's URI, its columns, the id
 * column and the row's values.
 */
public interface FeedRecord {

	Uri getContentUri();

	String[] getProjection();

	String getIdColumn();

	ContentValues toContentValues();
}
