package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.CursorAdapter;
import android.widget.EditText;

import java.util.ArrayList;

import cn.com.prinofen.store.ProviderUris;

/**
 * Base of the contact pickers: the adapter of the friend list, its search box, the contact group
 * shown and the count of its selected members. The friend list is queried in the background and
 * handed to mAdapter when it arrives, so a subclass may start a query before it sets mAdapter.
 */
public abstract class BaseContactActivity extends BaseActivity {

    /** The where clause that the starter of a picker adds to every contact query. */
    public static final String REJECT_CONTACT_SQL_WHERE = "cn.com.prinofen.activity.SelectContactsActivity.REJECT_CONTACT_SQL_WHERE";

    private static final int TOKEN_QUERY_CONTACT = 1;

    /** Adapter of the friend list; the letter index and the search filter go through it. */
    protected CursorAdapter mAdapter;
    protected EditText mEditTextSearch;
    /** Id of the contact group shown: "-1" or empty for all friends, "-2" for those in no group. */
    protected String mSelectGroupId;
    /** How many members of the shown group are selected. */
    protected int mCurGroupSelectedCount;

    private AsyncQueryHandler mQueryHandler;

    /** The where clause that every contact query of the picker adds, or null. */
    public String appendSelection() {
        return getIntent() == null ? null : getIntent().getStringExtra(REJECT_CONTACT_SQL_WHERE);
    }

    /**
     * Queries the friends that the selection and the text in the search box find, sorted by
     * name, and hands the cursor to mAdapter.
     */
    public void startQueryContact(String selection) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        if (!TextUtils.isEmpty(selection)) {
            where.append('(').append(selection).append(')');
        }
        String text = mEditTextSearch == null ? null : mEditTextSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (where.length() > 0) {
                where.append(" and ");
            }
            where.append("(local_name like ? or nick_name like ? or mobile_no like ? or sort_key like ?)");
            for (int i = 0; i < 4; i++) {
                args.add("%" + text + "%");
            }
        }
        if (mQueryHandler == null) {
            mQueryHandler = new AsyncQueryHandler(getContentResolver()) {
                @Override
                protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                    if (isFinishing() || mAdapter == null) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                    mAdapter.changeCursor(cursor);
                }
            };
        }
        mQueryHandler.cancelOperation(TOKEN_QUERY_CONTACT);
        mQueryHandler.startQuery(TOKEN_QUERY_CONTACT, null, ProviderUris.contactUri, null,
                where.length() == 0 ? null : where.toString(), args.isEmpty() ? null : args.toArray(new String[args.size()]),
                "sort_key");
    }
}
