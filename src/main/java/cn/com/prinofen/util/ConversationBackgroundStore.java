/*
 * Reads one conversation background record by id from a content provider and turns it into a
 * ConversationBackground bean. The public class only wraps a private DAO that takes the
 * ContentResolver from the Context at construction. Each lookup runs a fresh query, and nothing is
 * cached between calls.
 */
package cn.com.prinofen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.prinofen.bean.ConversationBackgroundResponse.ConversationBackground;
import cn.com.prinofen.store.ProviderUris;

public class ConversationBackgroundStore {

	private BackgroundDao store;

	public ConversationBackgroundStore(Context context) {
		store = new BackgroundDao(context);
	}

	public ConversationBackground getBackground(String id) {
		return store.queryBackground(id);
	}

	private static class BackgroundDao {
		private static final Uri CONTENT_URI = ProviderUris.conversationBgUri;
		private ContentResolver resolver;

		private BackgroundDao(Context context) {
			resolver = context.getContentResolver();
		}

		/**
		 * Returns null when no row matches or when anything in the try block throws; the exception
		 * is printed and not rethrown. Only the first matching row is read. The bean's id is the
		 * argument passed in, not a column value.
		 */
		ConversationBackground queryBackground(String id) {
			ConversationBackground cb = null;
			Cursor cursor = null;
			try {
				cursor = resolver.query(CONTENT_URI, null, "_id = ?", new String[] { id }, null);
				if (cursor.moveToFirst()) {
					cb = new ConversationBackground();
					cb.setId(id);
					cb.setName(cursor.getString(cursor.getColumnIndex("name")));
					cb.setScreen(cursor.getString(cursor.getColumnIndex("screen")));
					cb.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
					cb.setImage(cursor.getString(cursor.getColumnIndex("image")));
					cb.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return cb;
		}

	}

}
