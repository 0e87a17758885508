/*
 * Abstract CursorAdapter base that keeps sets of user ids and, in synDB, writes them back as
 * user_id IN updates across four content URIs. Subclasses supply closeCursor, which destory calls
 * unless overridden. All constructors end in the one taking a selectable flag, which picks the
 * CursorAdapter flags and creates the empty id sets.
 */
package cn.com.prinofen.adapter;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.CursorAdapter;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.ProviderUris;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseSyncLoadAdapter extends CursorAdapter implements
		CursorFilter.FilterListener {
	private static final String TAG = "BaseSyncLoadAdapter";
	/**
	 * Integer user id sets created empty in the constructor; synDB empties mUserCache and
	 * mNotFoundCache after writing them.
	 */
	protected Set<Integer> mUserCache = null;
	protected Set<Integer> mAllCache = null;
	protected Set<Integer> mNotFoundCache = null;
	protected Context mContext;

	/**
	 * selectable picks auto-requery, otherwise only a content observer is registered; this flags
	 * constructor of CursorAdapter needs API 11.
	 */
	@TargetApi(11)
	public BaseSyncLoadAdapter(Context context, Cursor cursor,
			boolean selectable) {
		super(context, cursor, selectable ? FLAG_AUTO_REQUERY
				: FLAG_REGISTER_CONTENT_OBSERVER);
		PrinofenLog.debug("startspeed", "ConversationAdapter.onCreate0.4--->" + System.currentTimeMillis());
		mContext = context;
		mUserCache = new HashSet<Integer>();
		mAllCache = new HashSet<Integer>();
		mNotFoundCache = new HashSet<Integer>();
	}

	/**
	 * The list view is not used; this behaves as the non-selectable constructor.
	 */
	@TargetApi(11)
	public BaseSyncLoadAdapter(Context context, Cursor cursor,
			ListView listview) {
		this(context, cursor, false);
	}

	public BaseSyncLoadAdapter(Context context, Cursor cursor) {
		this(context, cursor, (ListView) null);
	}

	public void destory() {
		closeCursor();
	}

	public abstract void closeCursor();

	public void synDB() {
		ContentValues values = new ContentValues(1);
		// Each set is written only when non-empty, since an empty set would make the clause "in
		// ()". Ids 5 and 9 give "user_id in (5,9)" or "(9,5)", as set order is not fixed, applied
		// to the contact, system contact, group member and recommend-friend URIs; the set is then
		// cleared so the ids are not sent twice.
		if (!mUserCache.isEmpty()) {
			PrinofenLog.info(TAG,
					"sync no download status to db,content = " + mUserCache);
			String where = "(" + TextUtils.join(",", mUserCache.toArray()) + ")"; 
			mContext.getContentResolver().update(ProviderUris.CONTACT_URI,
					values, ("user_id" + " in "+where), null);
			mContext.getContentResolver().update(ProviderUris.systemContactUri, values,
					("user_id"+ " in "+where), null);
			mContext.getContentResolver().update(ProviderUris.GROUP_MEMBER_URI,
					values, ("user_id"+ " in "+where),
					null);
			mContext.getContentResolver()
					.update(ProviderUris.recommendFriendsUri, values,
							("user_id"+ " in "+where), null);
			mUserCache.clear();
		}
		if (!mNotFoundCache.isEmpty()) {
			// values is cleared before the second pass reuses it.
			values.clear();
			PrinofenLog.info(TAG,
					"sync not found status to db,content = " + mNotFoundCache);
			String where = "(" + TextUtils.join(",", mNotFoundCache.toArray()) + ")"; 
			mContext.getContentResolver().update(ProviderUris.CONTACT_URI,
					values, ("user_id" + " in "+where), null);
			mContext.getContentResolver().update(ProviderUris.systemContactUri, values,
					("user_id"+ " in "+where), null);
			mContext.getContentResolver().update(ProviderUris.GROUP_MEMBER_URI,
					values, ("user_id"+ " in "+where),
					null);
			mContext.getContentResolver()
					.update(ProviderUris.recommendFriendsUri, values,
							("user_id"+ " in "+where), null);
			mNotFoundCache.clear();
		}
	}

	/**
	 * Defaults to false; subclasses may override it.
	 */
	protected boolean isRoamingAdapter() {
		return false;
	}
}
