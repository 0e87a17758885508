/*
 * Binds a cursor of group members into a multiple-choice list so the user can pick conference
 * participants. bindView reads the group-member columns, or the discussion-group columns through
 * bindDiscussItem when the activity's choose type is 2. Both restore each row's checkbox from
 * mCheckedMap by user id, and both show a letter separator when the row's sort key differs from
 * the previous row's. Selections arrive through putValue or the item click listener.
 * runQueryOnBackgroundThread rebuilds the cursor for a typed filter, choosing the table by the
 * activity's choose type and matching the text as an ordered, gap-tolerant LIKE pattern.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConferenceSelectGroupActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.HashMap;

public class ConferenceSelectGroupAdapter extends BaseContactAdapter {

    /**
     * Last LIKE clause built by runQueryOnBackgroundThread; it stays null until a non-empty
     * constraint is queried, and getSelection exposes it.
     */
    private String mSelection;

    /**
     * Maps user id to a checked flag; bindView and bindDiscussItem treat a row as checked only
     * when its id maps to true.
     */
    private final HashMap<Integer, Boolean> mCheckedMap = new HashMap<Integer, Boolean>();

    /**
     * Maps user id to the ConferenceInfo chosen for it; only putValue writes it and clearMap
     * empties it.
     */
    private final HashMap<Integer, ConferenceInfo> mCheckedCon = new HashMap<Integer, ConferenceInfo>();

    private final String groupUri;

    private final PinnedHeaderListView mContactListView;

    private final File mPortraitDir;

    private final String mPortraitUrl;

    private final Handler mRefreshHandler = new Handler();

    /**
     * Cast from the constructor's context, so the adapter must be created with a
     * ConferenceSelectGroupActivity or the cast throws; its choose type drives both binding and
     * querying.
     */
    private final ConferenceSelectGroupActivity mContext;

    public ConferenceSelectGroupAdapter(Context context, Cursor cursor,
            PinnedHeaderListView contactListView,
            View.OnClickListener onClickListener, String groupUri) {
        super(context, cursor, contactListView, null);

        this.mContactListView = contactListView;
        mContext = (ConferenceSelectGroupActivity) context;
        this.groupUri = groupUri;

        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        // Portrait base URL from the account's portrait-url setting plus a fixed page path; row
        // uris or SIP URIs are appended to it.
        String url = ConfigReader.getValue(context, Account2.getLoginName(),
                "portrait-url", null);
        url += "hds/GetPortrait.aspx?";
        mPortraitUrl = url;
        updateIndexer(cursor, this.mContactListView.getHeaderViewsCount());
        // Multiple choice mode makes the list keep a checked state per position, which the click
        // listener reads and the bind methods write.
        setSelectedMode();
    }

    /**
     * Copies the list's checked state for the clicked row into mCheckedMap. Unlike putValue, it
     * stores an unchecked row as false rather than removing it, and it leaves mCheckedCon
     * untouched.
     */
    class OnContactListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            boolean selected = mContactListView.isItemChecked(position);
            // List positions are one ahead of cursor rows, so list position 1 reads cursor row 0;
            // the bind methods add the same offset back.
            getCursor().moveToPosition(position - 1);
            Integer userId = getCursor().getInt(
                    getCursor().getColumnIndex("user_id"));
            mCheckedMap.put(userId, selected);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Each row's child views are looked up once here and kept in a ViewHolder tag, so binding
        // only reads the tag; the option button is always hidden in this list.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_contact_other_check, null);
        ViewHolder holder = new ViewHolder();
        holder.layoutSeparator = (LinearLayout) view
                .findViewById(R.id.ll_separator_root);
        holder.separatorText = (TextView) view
                .findViewById(R.id.separatorTextView);
        holder.nicknameText = (TextView) view
                .findViewById(R.id.textview_contact_nickname);
        holder.avatarImage = (ImageView) view
                .findViewById(R.id.contactImageView);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        holder.optionButton = (Button) view
                .findViewById(R.id.button_contact_option);
        holder.optionButton.setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }

    static class ViewHolder {
        public LinearLayout layoutSeparator;

        public TextView separatorText;

        public TextView nicknameText;

        public CheckBox checkBox;

        public ImageView avatarImage;

        public Button optionButton;

    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Choose type 2 reads the discussion-group columns; every other type reads the
        // group-member columns below.
        if (mContext.getChooseType() == 2) {
            bindDiscussItem(view, context, cursor);
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            int userId = cursor.getInt(cursor
                    .getColumnIndex("user_id"));
            String rightName = cursor.getString(cursor
                    .getColumnIndex("pgroup_nickname"));
            String prinofenName = cursor.getString(cursor
                    .getColumnIndex("prinofen_nickname"));
            String localName = cursor.getString(cursor
                    .getColumnIndex("local_name"));
            cursor.getInt(cursor
                    .getColumnIndex("identity"));
            String portraitCrc = cursor.getString(cursor
                    .getColumnIndex("portrait_crc"));
            String uri = cursor.getString(cursor
                    .getColumnIndex("uri"));
            String sortKey = getAlpha(cursor
                    .getString(cursor.getColumnIndex("sort_key")));

            holder.nicknameText.setVisibility(View.VISIBLE);
            // Name fallback order: group nickname, local name, Prinofen nickname, then the sid taken
            // from the uri; null if all are empty.
            if (TextUtils.isEmpty(rightName)) {
                if (!TextUtils.isEmpty(localName)) {
                    rightName = localName;
                } else if (!TextUtils.isEmpty(prinofenName)) {
                    rightName = prinofenName;
                } else if (!TextUtils.isEmpty(NetworkUtil.getSidFromUri(uri))) {
                    rightName = NetworkUtil.getSidFromUri(uri);
                } else {
                    rightName = null;
                }
            }
            rightName = NameFormatter.format(rightName);
            holder.nicknameText.setText(rightName);

            // The avatar's tag keyed by its own id holds the list position, which is cursor row
            // plus header count. The row's tags carry user id, name, uri, CRC and sid for code
            // that reads the row later.
            holder.avatarImage.setTag(holder.avatarImage.getId(),
                    cursor.getPosition() + mContactListView.getHeaderViewsCount());
            holder.avatarImage.setTag(R.id.contact_userid_tag, userId);
            view.setTag(R.id.contact_userid_tag, userId);
            view.setTag(R.id.contact_name_tag, rightName);
            view.setTag(R.id.contact_uri_tag, uri);
            view.setTag(R.id.contact_crc_tag, portraitCrc);
            view.setTag(R.id.contact_sid_tag, NetworkUtil.getSidFromUri(uri));

            // Check state comes from mCheckedMap rather than from the recycled view. It is also
            // pushed to the list at cursor row plus one, matching the click listener's offset.
            if (mCheckedMap.containsKey(userId)
                    && mCheckedMap.get(userId).booleanValue()) {
                holder.checkBox.setChecked(true);
                mContactListView.setItemChecked(cursor.getPosition() + 1, true);
            } else {
                holder.checkBox.setChecked(false);
                mContactListView.setItemChecked(cursor.getPosition() + 1, false);
            }
            String preSortKeyString = null;
            // moveToPrevious moves the bound cursor itself; on the first row it fails and the
            // separator is shown. For sort keys A, A, B the rows show A, nothing, B.
            if (cursor.moveToPrevious()) {
                preSortKeyString = cursor.getString(cursor
                        .getColumnIndex("sort_key"));
                preSortKeyString = getAlpha(preSortKeyString);
            }
            if (preSortKeyString != null && preSortKeyString.equals(sortKey)) {
                holder.layoutSeparator.setVisibility(View.GONE);
                holder.separatorText.setText(null);
            } else {
                // 显示头部分栏的TextView
                holder.layoutSeparator.setVisibility(View.VISIBLE);
                holder.separatorText.setText(sortKey);
            }

            String name = null;
            // The uri itself is the portrait name, used for the request URL and the cache path,
            // with the CRC as the tag.
            name = uri;
            String requestUri = PrinofenConfig.buildRequestUrl(mPortraitUrl,
                    name, portraitCrc);
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.key = mPortraitDir.getAbsolutePath();
            options.url = mPortraitUrl + name;
            options.path = name;
            options.tag = portraitCrc;
            options.loadingResId = 800;
            ImageDisplayer.displayImage(mContext, requestUri,
                    holder.avatarImage, options,
                    R.drawable.default_icon_contact);

            // The background is picked from ImageResourceIds.resourceIds by the parity of the
            // cursor position plus one.
            view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor
                    .getPosition() + 1) % 2]);
        }
    }

    /**
     * Binds a row from the discussion-group table, whose columns are nick_name, sid and
     * protrait_crc instead of the group-member names. For the current user's own row, a missing
     * nickname or local name is filled from Account2. The display name falls back from local name
     * to nickname to sid, then to null.
     */
    private void bindDiscussItem(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();

        String sortKey = getAlpha(cursor
                .getString(cursor.getColumnIndex("sort_key")));
        int userId = cursor
                .getInt(cursor.getColumnIndex("user_id"));
        String nickName = cursor.getString(cursor
                .getColumnIndex("nick_name"));
        String localName = cursor.getString(cursor
                .getColumnIndex("local_name"));
        String sid = cursor
                .getString(cursor.getColumnIndex("sid"));
        String portraitCrc = cursor.getString(cursor
                .getColumnIndex("protrait_crc"));
        if (sid != null && sid.equals(String.valueOf(Account2.getSid()))) { // 用户自已
            if (TextUtils.isEmpty(nickName)) {
                nickName = Account2.getNickName();
            }
            if (TextUtils.isEmpty(localName)) {
                localName = Account2.getLoginName();
            }
        }

        String caller = null;
        if (!TextUtils.isEmpty(localName)) {
            caller = localName;
        } else if (!TextUtils.isEmpty(nickName)) {
            caller = nickName;
        } else if (!TextUtils.isEmpty(sid)) {
            caller = sid;
        } else {
            caller = null;
        }

        caller = NameFormatter.format(caller);
        // The sid is wrapped in a fixed SIP host and parameter; this string becomes the row's uri
        // tag and its portrait key in place of a uri column.
        String sipUri = "sip:" + sid + "@sipgroup.example;p=13205";

        holder.nicknameText.setVisibility(View.VISIBLE);
        holder.nicknameText.setText(caller);
        holder.avatarImage.setTag(holder.avatarImage.getId(),
                cursor.getPosition() + mContactListView.getHeaderViewsCount());
        holder.avatarImage.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_uri_tag, sipUri);
        view.setTag(R.id.contact_crc_tag, portraitCrc);
        view.setTag(R.id.contact_sid_tag, sid);
        view.setTag(R.id.contact_name_tag, caller);

        // Same check-state restore and separator logic as bindView, using the same one-position
        // list offset.
        if (mCheckedMap.containsKey(userId)
                && mCheckedMap.get(userId).booleanValue()) {
            holder.checkBox.setChecked(true);
            mContactListView.setItemChecked(cursor.getPosition() + 1, true);
        } else {
            holder.checkBox.setChecked(false);
            mContactListView.setItemChecked(cursor.getPosition() + 1, false);
        }
        String preSortKeyString = null;
        if (cursor.moveToPrevious()) {
            preSortKeyString = cursor.getString(cursor
                    .getColumnIndex("sort_key"));
            preSortKeyString = getAlpha(preSortKeyString);
        }
        if (preSortKeyString != null && preSortKeyString.equals(sortKey)) {
            holder.layoutSeparator.setVisibility(View.GONE);
            holder.separatorText.setText(null);
        } else {
            // 显示头部分栏的TextView
            holder.layoutSeparator.setVisibility(View.VISIBLE);
            holder.separatorText.setText(sortKey);
        }
        String requestUri = PrinofenConfig.buildRequestUrl(mPortraitUrl, sipUri,
                portraitCrc);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + sipUri;
        options.path = sipUri;
        options.tag = portraitCrc;
        options.loadingResId = 800;
        ImageDisplayer.displayImage(mContext, requestUri, holder.avatarImage,
                options, R.drawable.default_icon_contact);
    }

    private void setSelectedMode() {
        mContactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    public HashMap<Integer, Boolean> getCheckedMap() {
        return mCheckedMap;
    }

    /**
     * Checked entries are added to both maps and unchecked ones are removed from both, so the two
     * maps share keys as long as only putValue writes them.
     */
    public void putValue(Integer index, boolean checked, ConferenceInfo con) {
        if (checked) {
            mCheckedMap.put(index, checked);
            mCheckedCon.put(index, con);
        } else {
            mCheckedMap.remove(index);
            mCheckedCon.remove(index);
        }
    }

    public void clearMap() {
        if (mCheckedCon != null) {
            mCheckedCon.clear();
        }
        if (mCheckedMap != null) {
            mCheckedMap.clear();
        }
    }

    /**
     * Number of keys in mCheckedMap, which includes any false entries the click listener stored.
     */
    public int getCountNumber() {
        return mCheckedMap.size();
    }

    public HashMap<Integer, ConferenceInfo> getCheckedCon() {
        return mCheckedCon;
    }

    public CursorFilter mCursorFilter;

    public FilterQueryProvider mFilterQueryProvider;

    @Override
    public Filter getFilter() {
        // Created on the first request and reused for later filtering.
        if (mCursorFilter == null) {
            mCursorFilter = new CursorFilter(this);
        }

        return mCursorFilter;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Choose type 1 queries the group-member table for this group, leaves out the current
        // user, and orders by special_characters then sort_key.
        if (mContext.getChooseType() == 1) {
            if (TextUtils.isEmpty(constraint)) {
                Cursor cursor = mContext
                        .getContentResolver()
                        .query(ProviderUris.GROUP_MEMBER_URI,
                                null,
                                "group_uri=? AND user_id <> ?",
                                new String[] {
                                        groupUri,
                                        Account2.getUserId() + "" },
                                "special_characters ASC , sort_key ASC");
                return cursor;
            } else {

                // Each typed character is followed by %, and the clause adds a leading %. Typing
                // ab gives '%a%b%', which matches values that contain a and then b, with anything
                // between or around them.
                char[] ch = constraint.toString().toCharArray();
                StringBuffer likeText = new StringBuffer();

                for (char c : ch) {
                    // a single quote is doubled so it stays inside the SQL literal
                    likeText.append(c == '\'' ? "''%" : c + "%");
                }

                // A row matches if any of sort_key, uri, pgroup_nickname, local_name or
                // prinofen_nickname fits the pattern; the whole clause is bracketed and ANDed onto
                // the group filter.
                mSelection = "sort_key LIKE '%"
                        + likeText + "'" + " or uri"
                        + " LIKE '%" + likeText + "'"
                        + " or pgroup_nickname LIKE '%"
                        + likeText
                        + "'" + " or local_name"
                        + " LIKE '%" + likeText + "'"
                        + " or prinofen_nickname"
                        + " LIKE '%" + likeText + "' ";
                Cursor cursor = mContext
                        .getContentResolver()
                        .query(ProviderUris.GROUP_MEMBER_URI,
                                null,
                                "group_uri=? AND user_id <> ?"
                                        + " and ( " + mSelection + " )",
                                new String[] {
                                        groupUri,
                                        Account2.getUserId() + "" },
                                "special_characters ASC , sort_key ASC");

                return cursor;
            }
        } else {
            // Every other choose type reads members whose user id is listed for this group in
            // dgroup_relationship, again leaving out the current user; these queries pass no sort
            // order.
            String where = "user_id in " + "(select user_id"
                    + " from dgroup_relationship where group_uri=?)"
                    + " AND user_id<>?";
            String[] whereArgs = new String[] {
                    groupUri,
                    Account2.getUserId() + "" };
            if (TextUtils.isEmpty(constraint)) {
                Cursor cursor = mContext.getContentResolver().query(
                        ProviderUris.dgroupMemberUri, null, where, whereArgs, null);
                return cursor;
            } else {

                char[] ch = constraint.toString().toCharArray();
                StringBuffer likeText = new StringBuffer();

                for (char c : ch) {
                    // a single quote is doubled so it stays inside the SQL literal
                    likeText.append(c == '\'' ? "''%" : c + "%");
                }

                // Same pattern, matched against sort_key, sid, nick_name and local_name.
                mSelection = "sort_key LIKE '%"
                        + likeText + "'" + " or sid"
                        + " LIKE '%" + likeText + "'"
                        + " or nick_name LIKE '%"
                        + likeText
                        + "'" + " or local_name"
                        + " LIKE '%" + likeText + "' ";
                Cursor cursor = mContext.getContentResolver()
                        .query(ProviderUris.dgroupMemberUri,
                                null, where
                                        + " and ( " + mSelection + " )", whereArgs, null);

                return cursor;
            }
        }

    }

    /**
     * Returns the clause from the latest non-empty filter, or null if none has run.
     */
    public String getSelection() {
        return mSelection;
    }

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * Closes the adapter's current cursor only when it is present and still open.
     */
    @Override
    public void closeCursor() {
        Cursor cursor = this.getCursor();
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
