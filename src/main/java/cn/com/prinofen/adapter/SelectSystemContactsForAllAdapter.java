/*
 * Lists contact rows from the system contact provider for picking, grouped under letter headers
 * that come from each row's sort_key. getItemViewType compares a row's letter with the previous
 * row's letter, and newView and bindView use that result to show or hide the header band. bindView
 * also fills in the name, phone and portrait, stores row values as view tags, and copies check
 * state from the activity's mCheckedMap. Filtering runs from getFilter's CursorFilter to
 * runQueryOnBackgroundThread, which builds a LIKE query on the provider. Content changes are
 * debounced through a Handler that re-runs the activity's contact query, and getItemViewType and
 * bindView both move the shared cursor while reading neighbouring rows.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter listing system contacts for selection.
 * 
 */

public class SelectSystemContactsForAllAdapter extends BaseContactAdapter
{

    /** The Constant TAG. */
    private static final String TAG = "SelectContactsForAllAdapter";

    /** The context. */
    private final SelectContactsExpandActivity mContext;

    /** The selected mode. */
    private final int mSelectedMode;

    /** The source activity. */
    private final int mSourceActivity;
    /**
     * The portrait cache directory and portrait base URL are both resolved once in the constructor
     * and reused for every row's image request.
     */
    private final File mPortraitDir;
    private final String mPortraitUrl;

    /**
     * Number of item view types.
     */
    private static final int TYPE_MAX_COUNT = 2;

    /**
     * Item shows a separator.
     */
    private static final int TYPE_SEPARATOR = 0;

    /**
     * Item shows no separator.
     */
    private static final int TYPE_SEPARATOR_NO = 1;

    private String mSelection;

    /** The contact list view. */
    private final PinnedHeaderListView mContactListView;

    /** The filter. */
    public CursorFilter mCursorFilter;

    /** The filter query provider. */
    public FilterQueryProvider mFilterQueryProvider;

    // 是否显示黑名单
    private boolean isShowBlackList = true;

    /**
     * When this is set to false, bindView hides rows whose user id NetworkUtil reports as
     * blacklisted; rows with a user id of 0 are never hidden this way.
     */
    public void setIsShowBlackList(boolean isShowBlackList)
    {
        this.isShowBlackList = isShowBlackList;
    }

    /**
     * Instantiates a new adapter.
     * 
     * @param context
     *            the context
     * @param c
     *            the c
     * @param contactListView
     *            the contact list view
     * @param selectMode
     *            the select mode
     * @param sourceActivity
     *            the source activity
     * @param checkStates
     *            the check states
     * @param flag
     *            the flag
     */
    public SelectSystemContactsForAllAdapter(SelectContactsExpandActivity context, Cursor c,
            PinnedHeaderListView contactListView, int selectMode, int sourceActivity,
            ArrayList<Integer> checkStates, boolean flag)
    {
        super(context, c, contactListView, null);
        mContactListView = contactListView;
        mContext = context;
        mSelectedMode = selectMode;
        mSourceActivity = sourceActivity;
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        // The base URL is the account's "portrait-url" configuration value followed by a fixed
        // request path; bindView appends each row's uri to it.
        mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(),
                "portrait-url", null)
                + "hds/GetPortrait.aspx?";
        // Builds the section index from the initial cursor, passing the list's header view count
        // to updateIndexer.
        updateIndexer(c, contactListView.getHeaderViewsCount());
    }

    /**
     * Gets the view type count.
     * 
     * @return the view type count
     */
    @Override
    public int getViewTypeCount()
    {
        return TYPE_MAX_COUNT;
    }

    /**
     * Gets the item view type.
     * 
     * @param position
     *            the position
     * @return the item view type
     */
    @Override
    public int getItemViewType(int position)
    {
        String previousAlpha = null;
        String alpha = "";
        Cursor cursor = getCursor();
        // Reads neighbouring rows by moving the adapter's cursor. At position 0 there is no
        // previous row, so moveToPosition(-1) fails and previousAlpha stays null. Example: if rows
        // 2 and 3 both give "B", row 3 is TYPE_SEPARATOR_NO, while row 0 and the first "C" row are
        // TYPE_SEPARATOR.
        if (cursor.moveToPosition(position - 1))
        {
            previousAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        if (cursor.moveToPosition(position))
        {
            alpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        return previousAlpha != null && previousAlpha.equals(alpha) ? TYPE_SEPARATOR_NO
                : TYPE_SEPARATOR;

    }

    /**
     * New view.
     * 
     * @param context
     *            the context
     * @param cursor
     *            the cursor
     * @param parent
     *            the parent
     * @return the view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder();
        View itemView = null;
        // The type is computed before inflating so the header band starts in the right state;
        // bindView sets it again on every bind.
        int type = getItemViewType(cursor.getPosition());
        itemView = LayoutInflater.from(context).inflate(R.layout.item_select_contact_by_namecard,
                null);
        holder.phoneText = (TextView) itemView.findViewById(R.id.textview_contact_phone);
        holder.separatorTextView = (TextView) itemView.findViewById(R.id.separatorTextView);
        holder.separatorLayout = (LinearLayout) itemView.findViewById(R.id.separator);
        holder.contentView = itemView.findViewById(R.id.relativelayout_item_contact);
        switch (type)
        {
            case TYPE_SEPARATOR:
                holder.separatorLayout.setVisibility(View.VISIBLE);
                break;

            case TYPE_SEPARATOR_NO:
                holder.separatorLayout.setVisibility(View.GONE);
                break;
        }
        holder.nicknameText = (TextView) itemView.findViewById(R.id.textview_contactnickname);
        holder.portraitView = (ImageView) itemView.findViewById(R.id.contactImageView);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox); // 选中框
        // Check boxes show only in selection mode 5; every other mode hides them here and again in
        // bindView.
        if (mSelectedMode != 5)
        {
            holder.checkBox.setVisibility(View.GONE);
        }
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void changeCursor(Cursor c)
    {
        super.changeCursor(c);
    }
    
    /**
     * Bind view.
     * 
     * @param view
     *            the view
     * @param context
     *            the context
     * @param cursor
     *            the cursor
     * @see android.widget.CursorAdapter#bindView(android.view.View,
     *      android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ViewHolder holder = (ViewHolder) view.getTag();
        String nickname = null, phone = null;
        // 选中框
        if (mSelectedMode != 5)
        {
            holder.checkBox.setVisibility(View.GONE);
        }
        String uri = null;
        String alpha;
        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        int contactId = cursor.getInt(cursor.getColumnIndex("_id"));
        String sid = cursor.getString(cursor.getColumnIndex("sid"));
        // Recomputed on each bind because a recycled view may have been shown for another row; the
        // call also leaves the cursor back on this row.
        holder.separatorLayout.setVisibility(
                getItemViewType(cursor.getPosition()) == TYPE_SEPARATOR ? View.VISIBLE : View.GONE);

        // Rows without a user id are always shown and are never filtered by the blacklist. For
        // example, a row with _id 42 is tracked as user id -42 in the tags and in the mCheckedMap
        // lookup below.
        if (userId == 0)
        {
            holder.contentView.setVisibility(View.VISIBLE);
            // contacts without a user id are keyed by their negated row id
            userId = -contactId;
        }
        else
        {
            // A blacklisted row is hidden only while isShowBlackList is false; NetworkUtil is
            // given the user id as text.
            if (NetworkUtil.isBlacklisted(mContext, String.valueOf(userId)) && !isShowBlackList)
            {
                holder.contentView.setVisibility(View.GONE);

                // Peeks at the next row. If that row starts a new letter group, or no row follows,
                // the hidden row's header band is hidden too, so a group whose only row is hidden
                // shows no empty header. If the hidden row is not its group's first row, the band
                // is already hidden.
                if (cursor.moveToPosition(cursor.getPosition() + 1))
                {
                    int type = getItemViewType(cursor.getPosition());
                    if (type == TYPE_SEPARATOR)
                    {
                        holder.separatorLayout.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.separatorLayout.setVisibility(View.GONE);
                }

                // Steps back to the row being bound, because the column reads below use the
                // cursor's current row. If the forward move failed past the end, the cursor sits
                // one past the last row, so stepping back still lands on it.
                cursor.moveToPosition(cursor.getPosition() - 1);
            }
            else
            {
                holder.contentView.setVisibility(View.VISIBLE);
            }
        }

        nickname = cursor.getString(cursor.getColumnIndex("name"));

        phone = cursor.getString(cursor.getColumnIndex("phone"));

        String phoneSmallPortraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
        int approvePortraitCrcFesion = cursor.getInt(cursor.getColumnIndex("sub_prinofen"));

        // The sid must be numeric text here, since Integer.valueOf throws otherwise; an empty sid
        // or "0" leaves uri null.
        if (!TextUtils.isEmpty(sid) && Integer.valueOf(sid) != 0)
        {
            uri = NetworkUtil.getUri(sid);
        }
        int isfriend = cursor.getInt(cursor.getColumnIndex("isfriend"));
        alpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        holder.nicknameText.setText(nickname);
        holder.phoneText.setText(phone);
        // Stores the row's values on the view under resource-id keys, so they can be read back
        // from the view alone after the cursor has moved on.
        view.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_phone_tag, phone);
        view.setTag(R.id.contact_name_tag, nickname);
        view.setTag(R.id.contact_fesion_tag, approvePortraitCrcFesion);
        view.setTag(R.id.contact_sid_tag, sid);
        view.setTag(R.id.contact_crc_tag, phoneSmallPortraitCrc);
        view.setTag(R.id.contact_isfriend_tag, isfriend);
        view.setTag(R.id.contact_uri_tag, uri);
        // The box is checked only when mCheckedMap holds true for this key. A missing key or a
        // false value unchecks it, which also clears state left on a recycled view.
        if (mContext.mCheckedMap.containsKey(userId) && mContext.mCheckedMap.get(userId))
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }
        String previousAlpha;
        // Moves the cursor back one row to read the previous sort_key; on row 0 the move fails and
        // previousAlpha is null.
        if (cursor.moveToPrevious())
        {
            previousAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        else
        {
            previousAlpha = null;
        }
        // Only the first row of a letter group shows its letter in the header; later rows get null
        // text.
        if (previousAlpha != null && previousAlpha.equals(alpha))
        {
        	holder.separatorTextView.setText(null);
        }
        else
        {
            holder.separatorTextView.setText(alpha);
        }

        // The request is built from the base URL, the row's uri and its portrait crc; uri is null
        // when the row has no usable sid. The contact placeholder drawable is passed as the
        // default image.
        String uriTem = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, phoneSmallPortraitCrc);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cacheDir = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.uri = uri;
        options.crc = phoneSmallPortraitCrc;
        options.portraitSize = 800;
        ImageDisplayer.displayImage(mContext, uriTem, holder.portraitView, options,
                R.drawable.default_icon_contact);

        // Picks one of two backgrounds from ImageResourceIds.resourceIds using the cursor's
        // current position, which the moveToPrevious above may have changed. Position 4 gives
        // index 1 and position 5 gives index 0.
        int index = (cursor.getPosition() + 1) % 2;
        view.setBackgroundResource(ImageResourceIds.resourceIds[index]);
    }

    /**
     * Gets the filter.
     * 
     * @return the filter
     */
    @Override
    public Filter getFilter()
    {
        // Created on the first call and then reused, so every filter request goes through the same
        // CursorFilter bound to this adapter.
        if (mCursorFilter == null)
        {
            mCursorFilter = new CursorFilter(this);
        }
        return mCursorFilter;
    }

    /**
     * Run query on background thread.
     * 
     * @param constraint
     *            the constraint
     * @return the cursor
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        Cursor cursor = null;
        // 获取我的手机号码
        String mMyMobileNo = Account2.getMobileNo();
        // If the cached account has no mobile number, the account is reloaded from the database
        // once before the query is built.
        if (TextUtils.isEmpty(mMyMobileNo))
        {
            Account2.loadAccountFromDb();
            mMyMobileNo = Account2.getMobileNo();
        }
        String selection;
        if (!TextUtils.isEmpty(mMyMobileNo))
        {

            // Excludes the user's own number and requires a non-empty phone and isfriend value.
            selection = "phone <> '' and isfriend <> ''  and phone <> " + mMyMobileNo;
        }
        else
        {
            selection = "phone <> '' and isfriend <> '' ";
        }

        // 需要过滤掉固化机器人
        if (4 == mSourceActivity)
        {
            // For source 4, rows whose carrier is empty, 'NIL' or 'ROBOT' are dropped.
            selection += " AND (carrier<> 'NIL' AND carrier <> '' AND carrier <> 'ROBOT')";
        }
        if (15 == mSourceActivity)
        {
            // For source 15, only phones of 11 to 13 characters remain.
            selection += " AND length(phone) > 10 AND length(phone) < 14";
        }

        if (!TextUtils.isEmpty(constraint) && !constraint.equals(""))
        {
            // Turns the constraint into a subsequence pattern: each character is followed by %,
            // and the query adds a leading %. So "zs" becomes "%z%s%", which matches any sort_key,
            // phone or name containing z with an s somewhere after it.
            char[] filtersStr = constraint.toString().toCharArray();
            StringBuffer selectionStr = new StringBuffer();
            for (char c : filtersStr)
            {
                selectionStr.append(c + "%");
            }
            // escape quotes so the input stays inside the SQL string literal
            String pattern = selectionStr.toString().replace("'", "''");

            // match sort key, phone or name
            String orSelection = "sort_key LIKE '%" + pattern + "' or phone LIKE '%" + pattern
                    + "' or name LIKE '%" + pattern + "' ";
            // The match is combined with the base selection so the phone, friend and source
            // filters still apply.
            orSelection = selection + " and ( " + orSelection + " )";
            // Filtered results are ordered by the lower-cased first character of sort_key.
            String sortOrder = " LOWER(SUBSTR(sort_key, 1, 1))";

            cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null,
                    orSelection, null, sortOrder);
        }
        else
        {
            // Without a constraint, only the base selection is queried.
            cursor = mContext.getContentResolver().query(
                    ProviderUris.systemContactUri,
                    null,
                    selection,
                    null,
                    "{contact_id,phone}" + " LOWER(SUBSTR(sort_key, 1, 1))");
        }

        return cursor;
    }

    public String getSelection()
    {
        return mSelection;
    }

    /**
     * Gets the filter query provider.
     * 
     * @return the filter query provider
     */
    @Override
    public FilterQueryProvider getFilterQueryProvider()
    {
        // The getter and setter keep the provider in the public mFilterQueryProvider field.
        return mFilterQueryProvider;
    }

    /**
     * Sets the filter query provider.
     * 
     * @param query
     *            the new filter query provider
     */
    @Override
    public void setFilterQueryProvider(FilterQueryProvider query)
    {
        mFilterQueryProvider = query;
    }

    /** The refresh handler. */
    private final Handler mRefreshHandler = new Handler();

    /** The task. */
    private final RefreshTask mTask = new RefreshTask();

    /**
     * Class RefreshTask.
     * 
     */
    private class RefreshTask implements Runnable
    {

        /**
         * Run.
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            // Re-runs the activity's contact query with the selection the activity currently
            // builds.
            mContext.startQueryContact(mContext.appendSelection());
        }
    }

    /**
     * Uses the handler's postDelayed to limit query frequency.
     * 
     * @see android.widget.CursorAdapter#onContentChanged()
     */
    @Override
    protected void onContentChanged()
    {
        // Removing the pending task before posting collapses bursts: changes at 0, 100 and 200 ms
        // produce one query at 600 ms. The Handler belongs to the thread that built the adapter,
        // so the task runs on that thread's looper.
        mRefreshHandler.removeCallbacks(mTask);
        mRefreshHandler.postDelayed(mTask, 400);
        // called when data changed vie Observer
        PrinofenLog.debug(TAG, "***" + TAG + ".onContentChanged***");
    }

    /**
     * Class ViewHolder.
     * 
     */
    static class ViewHolder
    {
        /**
         * These views are looked up once in newView and reached again in bindView through the item
         * view's tag.
         */
        public LinearLayout separatorLayout;
        public TextView separatorTextView;
        public ImageView portraitView;
        public TextView nicknameText;
        public TextView phoneText;
        public CheckBox checkBox;
        public View contentView;
    }

    @Override
    public void closeCursor()
    {
        // Closes the current cursor only when it exists and is still open, so repeated calls do
        // nothing further.
        Cursor cursor = getCursor();
        if (cursor != null)
        {
            if (!cursor.isClosed())
            {
                cursor.close();
            }
        }
    }
}
