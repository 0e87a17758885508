/*
 * Binds group members from a content provider into a pinned-header list for choosing members,
 * grouping rows into an attention section, a section for rows whose identity is not 3, and letter
 * sections. runQueryOnBackgroundThread loads the group's members, optionally filtered by typed
 * text, sorted so each kind of row is contiguous. bindView compares each row with the row above to
 * decide whether to draw a section separator, and the separator text carries a count from
 * MemberCountHelper. The label for the non-member section is computed when the first row is bound
 * and kept in mManagerSortKey for later rows. Counts stay cached until onContentChanged clears
 * them, and changeCursor reports empty search results to the hosting activity.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectGroupMemberActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;
import java.util.HashMap;

public class SelectGroupMemberAdapter extends BaseContactAdapter
{
    private final Context mContext;
    private final PinnedHeaderListView mContactListView;
    private final String mPortraitUrl;
    private final File mPortraitDir;
    private final String mGroupUri;
    private final SelectGroupMemberActivity mActivity;
    private final String fTag = "PGroupMemberAdapter";
    /**
     * Header text shared by every row whose identity is not 3. getManagerSortKey sets it when the
     * first row is bound, and later rows read it.
     */
    private String mManagerSortKey;
    private final View.OnClickListener mOnClickListener;
    /**
     * Identity of the logged-in user in this group, as read by the last getManagerSortKey query.
     * It stays 0 until a query returns a row.
     */
    private int mSelfIdentity;
    private final MemberCountHelper mMemberCountHelper;
    /**
     * WHERE fragment of the last non-empty search, returned by getSection. It is null before any
     * search.
     */
    private String mSelection = null;
    // group_member has no attention column: it is read from the contact, as the activity does.
    private static final String[] PROJECTION = {
        "*", "(select attention from contact where contact.user_id=group_member.user_id) as attention"
    };

    public SelectGroupMemberAdapter(Context context, Cursor c, PinnedHeaderListView mGroupMemberListView,
            View.OnClickListener clickListener, String mGroupUri, String excludedUsers)
    {
        // The context must be a SelectGroupMemberActivity, because it is cast below for
        // search-state callbacks. excludedUsers goes to MemberCountHelper, which appends it to its
        // SQL after NOT IN.
        super(context, c, mGroupMemberListView, clickListener);
        mContext = context;
        mOnClickListener = clickListener;
        mContactListView = mGroupMemberListView;
        this.mGroupUri = mGroupUri;
        mMemberCountHelper = new MemberCountHelper(context, mGroupUri, excludedUsers);
        // Builds the section index from the first cursor, offset by the number of header views in
        // the list.
        updateIndexer(c, mContactListView.getHeaderViewsCount());
        mActivity = (SelectGroupMemberActivity) mContext;
        mPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(), "portrait-url",
                null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
    }

    /**
     * Caches a row's child views so bindView does not call findViewById on recycled rows.
     */
    static class GroupMemberViewHolder
    {
        public TextView separatorText;
        public TextView separatorManagerText;
        public TextView nicknameText;
        public ImageView portraitView;
        public TextView statusText;
        public View layerView;
        public LinearLayout separatorRoot;
        public LinearLayout managerStyleRoot;
        public LinearLayout memberStyleRoot;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_group_members, null);

        GroupMemberViewHolder mHolder = new GroupMemberViewHolder();
        mHolder.separatorText = (TextView) view.findViewById(R.id.separatorTextView);
        mHolder.separatorManagerText = (TextView) view.findViewById(R.id.separatorManagerTextView);
        mHolder.separatorRoot = (LinearLayout) view.findViewById(R.id.ll_separator_root);
        mHolder.managerStyleRoot = (LinearLayout) view.findViewById(R.id.ll_separator_root_manager_style);
        mHolder.memberStyleRoot = (LinearLayout) view.findViewById(R.id.ll_separator_root_member_style);

        mHolder.nicknameText = (TextView) view.findViewById(R.id.textview_contact_nickname);
        mHolder.portraitView = (ImageView) view.findViewById(R.id.contactImageView);
        view.findViewById(R.id.contactImageView_root).setVisibility(View.VISIBLE);
        mHolder.statusText = (TextView) view.findViewById(R.id.textview_contact_status);
        mHolder.layerView = view.findViewById(R.id.view_layer);
        mHolder.layerView.setVisibility(View.GONE);
        // bindView reads the holder back from this tag.
        view.setTag(mHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        GroupMemberViewHolder mHolder = (GroupMemberViewHolder) view.getTag();
        final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        String nickname = cursor.getString(cursor.getColumnIndex("pgroup_nickname"));
        String fxNickname = cursor.getString(cursor.getColumnIndex("prinofen_nickname"));
        String localName = cursor.getString(cursor.getColumnIndex("local_name"));
        String uri = cursor.getString(cursor.getColumnIndex("uri"));
        int attention = cursor.getInt(cursor.getColumnIndex("attention"));
        String sid = null;
        // sid is parsed only when the row has a uri. Otherwise it stays null and drops out of the
        // name fallback.
        if (uri != null)
        {
            sid = NetworkUtil.parseSid(uri);
        }
        // Name fallback order: group nickname, then local name, then the Prinofen nickname, then the
        // sid parsed from the uri. A value of only spaces counts as empty. If none is left, the
        // name stays null.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim()))
        {
            if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(localName.trim()))
            {
                nickname = localName;
            }
            else if (!TextUtils.isEmpty(fxNickname) && !TextUtils.isEmpty(fxNickname.trim()))
            {
                nickname = fxNickname;
            }
            else if (!TextUtils.isEmpty(sid))
            {
                nickname = sid;
            }
            else
            {
                nickname = null;
            }
        }

        if (nickname != null)
        {
            nickname = NameFormatter.formatName(nickname);
        }
        final int identity = cursor.getInt(cursor.getColumnIndex("identity"));
        String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));

        // Letter key for this row. The attention and non-member sections overwrite it below with
        // their own labels.
        String sortKey = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));

        mHolder.nicknameText.setVisibility(View.VISIBLE);
        mHolder.nicknameText.setText(NameFormatter.formatName(nickname));
        // Stores the row's list position on the portrait, keyed by the portrait's own id. The
        // position includes the list's header views.
        mHolder.portraitView.setTag(mHolder.portraitView.getId(), cursor.getPosition()
                + mContactListView.getHeaderViewsCount());
        mHolder.portraitView.setTag(R.id.contact_userid_tag, userId);
        // The member's id, display name, identity, uri and sid are stored on the row view, so code
        // that holds only the view can act on that member.
        view.setTag(R.id.contact_userid_tag, userId);
        view.setTag(R.id.contact_nickname_tag, nickname);
        view.setTag(R.id.pgroup_member_tag, identity);
        view.setTag(R.id.pgroup_member_uri_tag, uri);
        view.setTag(R.id.contact_sid_tag, sid);
        String previousSortKey = null;
        int previousAttention = 0;
        int previousIdentity = 0;
        // Reads the row above to find which section it belongs to. The attention and non-member
        // sections swap in their fixed labels exactly as done below, so the two keys compare like
        // for like.
        if (cursor.moveToPrevious())
        {
            previousSortKey = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
            previousAttention = cursor.getInt(cursor.getColumnIndex("attention"));
            previousIdentity = cursor.getInt(cursor.getColumnIndex("identity"));
            if (previousAttention == 1)
            {
                previousSortKey = "\u2605 \u7279\u522b\u5173\u6ce8";
            }
            else if (previousIdentity != 3)
            {
                previousSortKey = mManagerSortKey;
            }
        }
        // A null previous key means there is no row above, so this is the first row. The
        // non-member label is recomputed from the database here and reused by the rows after it.
        if (previousSortKey == null)
        {
            mManagerSortKey = getManagerSortKey(mGroupUri);
        }
        TextView textView = null;
        // Attention takes precedence over identity, so a followed member of any identity goes into
        // the attention section with the manager-style separator.
        if (attention == 1)
        {
            mHolder.managerStyleRoot.setVisibility(View.VISIBLE);
            mHolder.memberStyleRoot.setVisibility(View.GONE);
            sortKey = "\u2605 \u7279\u522b\u5173\u6ce8";
            textView = mHolder.separatorManagerText;
        }
        else if (identity != 3)
        {
            mHolder.managerStyleRoot.setVisibility(View.VISIBLE);
            mHolder.memberStyleRoot.setVisibility(View.GONE);
            // Every row whose identity is not 3 gets the same label, so consecutive such rows form
            // one section.
            sortKey = mManagerSortKey;
            textView = mHolder.separatorManagerText;
        }
        else
        {
            mHolder.memberStyleRoot.setVisibility(View.VISIBLE);
            mHolder.managerStyleRoot.setVisibility(View.GONE);
            textView = mHolder.separatorText;
        }
        // When the key matches the row above, this row continues that section, so its separator is
        // hidden and both texts are cleared. Otherwise it opens a section. For example, rows keyed
        // B, B, C show separators on the first B and on C.
        if (previousSortKey != null && previousSortKey.equals(sortKey))
        {
            mHolder.separatorRoot.setVisibility(View.GONE);
            mHolder.separatorText.setText(null);
            mHolder.separatorManagerText.setText(null);
        }
        else
        {
            mHolder.separatorRoot.setVisibility(View.VISIBLE);
            // The count appended depends on the section: followed members, members whose identity
            // is not 3, or identity-3 members under this letter, all excluding excludedUsers.
            if (attention == 1)
            {
                sortKey += "(" + mMemberCountHelper.getAttentionCount() + ")";
            }
            else if (identity != 3)
            {
                sortKey += "(" + mMemberCountHelper.getMemberCount() + ")";
            }
            else
            {
                // Only single-character letter keys get a count, so C becomes C(4). Longer keys
                // are shown unchanged.
                if (sortKey.length() == 1)
                {
                    sortKey += "(" + mMemberCountHelper.getLetterCount(sortKey) + ")";
                }
            }
            textView.setText(sortKey);
        }

        // Identities 1 and 2 each get their own fixed status label. Any other identity hides the
        // status view.
        if (identity == 1)
        {
            mHolder.statusText.setVisibility(View.VISIBLE);
            mHolder.statusText.setText("\u7fa4\u4e3b");
        }
        else if (identity == 2)
        {
            mHolder.statusText.setVisibility(View.VISIBLE);
            mHolder.statusText.setText("\u7ba1\u7406\u5458");
        }
        else
        {
            mHolder.statusText.setText(null);
            mHolder.statusText.setVisibility(View.GONE);
        }

        String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portraitCrc);

        // The image options carry the portrait directory as key, the uri as path and the portrait
        // crc as tag. The crc is also passed to the URL builder above.
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.path = uri;
        options.tag = portraitCrc;
        options.loadingResId = 800;
        ImageDisplayer.displayImage(mContext, url, mHolder.portraitView, options, R.drawable.default_icon_contact);

    }

    /**
     * Builds the non-member section label from one query. Column 0 counts other members of the
     * group with identity 2, and column 1 is the current user's own identity. The identity-1 label
     * is left out when the user has identity 1. The identity-2 label is added, after a slash if
     * needed, when any other member has identity 2. For example, a user with identity 2 plus one
     * other identity-2 member gives the identity-1 label, a slash, then the identity-2 label. A
     * user with identity 1 and no others gives an empty string.
     */
    public String getManagerSortKey(String groupUri)
    {
        Cursor cursor = mContext.getContentResolver().query(ProviderUris.GROUP_MEMBER_URI,
                new String[]
                {
                    "count(*)",
                    "(select identity from group_member where group_uri='" + groupUri + "'" + " and user_id='"
                            + Account2.getUserId() + "')"
                },
                "group_uri=? and user_id!=? and identity==?", new String[]
                {
                        groupUri, "" + Account2.getUserId(), "2"
                }
                ,
                null);
        int result = 0;
        // When the query returns no row, the count stays 0 and mSelfIdentity keeps its previous
        // value.
        if (cursor != null && cursor.moveToFirst())
        {
            result = cursor.getInt(0);
            mSelfIdentity = cursor.getInt(1);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        String managerItem = "";
        if (mSelfIdentity == 1)
        {
            managerItem = "";
        }
        else
        {
            managerItem = "\u7fa4\u4e3b";
        }
        if (result > 0)
        {
            if (!TextUtils.isEmpty(managerItem))
            {
                managerItem += "/";
            }
            managerItem += "\u7ba1\u7406\u5458";
        }
        return managerItem;
    }

    @Override
    public Object getItem(int position)
    {
        return super.getItem(position);
    }

    @Override
    public void changeCursor(Cursor cursor)
    {

        // The activity's search-member flag is set true only when a search is active and the new
        // cursor has no rows. The three other combinations set it false.
        if (mActivity.isSearchNow() && cursor.getCount() <= 0)
        {
            mActivity.setSearchMember(true);
        }
        else if (mActivity.isSearchNow() && cursor.getCount() > 0)
        {
            mActivity.setSearchMember(false);
        }
        else if (!mActivity.isSearchNow() && cursor.getCount() <= 0)
        {
            mActivity.setSearchMember(false);
        }
        else if (!mActivity.isSearchNow() && cursor.getCount() > 0)
        {
            mActivity.setSearchMember(false);
        }
        super.changeCursor(cursor);
    }

    @Override
    protected void onContentChanged()
    {
        // The cached counts describe the old data, so they are dropped before the adapter reacts
        // to the change.
        mMemberCountHelper.clearCache();
        super.onContentChanged();
    }

    public String getSection()
    {
        return mSelection;
    }

    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        // Returns the cursor's own toString, or an empty string when the cursor is null.
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * The sort puts attention rows first, then lower identity values. The header grouping in
     * bindView needs rows of one kind to be next to each other.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        Cursor cursor = null;
        // An empty constraint lists the whole group. Otherwise each typed character is followed by
        // %, so matching is by subsequence. For example, ab becomes %a%b%, which matches any
        // sort_key, uri or nickname containing an a and a later b, such as xaxb.
        if (TextUtils.isEmpty(constraint))
        {
            cursor = mContext.getContentResolver().query(ProviderUris.GROUP_MEMBER_URI, PROJECTION,
                    "group_uri=?", new String[]
                    {
                        mGroupUri
                    }, "attention DESC , identity ASC , special_characters ASC , sort_key ASC");
        }
        else
        {
            char[] chars = constraint.toString().toCharArray();
            StringBuffer sb = new StringBuffer();
            for (char c : chars)
            {
                // double single quotes so typed text stays inside the SQL literal
                sb.append((c == '\'' ? "''" : String.valueOf(c)) + "%");
            }

            // The fragment is saved in mSelection and wrapped in brackets below, so the OR terms
            // stay under the group_uri condition.
            mSelection = "sort_key LIKE " + "'%" + sb + "'" + " or uri LIKE "
                    + "'%" + sb + "'" + " or pgroup_nickname LIKE " + "'%" + sb + "'" + " or "
                    + "prinofen_nickname LIKE " + "'%" + sb + "'" + " ";
            cursor = mContext.getContentResolver().query(ProviderUris.GROUP_MEMBER_URI, PROJECTION,
                    "group_uri=? and ( " + mSelection + " )",
                    new String[]
                    {
                        mGroupUri
                    }, "attention DESC , identity ASC , special_characters ASC , sort_key ASC");
        }
        return cursor;
    }

    @Override
    public int getPinnedHeaderState(int position)
    {
        // Looks at the row for position - 1 and the row after it. Returns 0 when there is no
        // cursor, when position + 1 is below the header count, or when that row's identity is not
        // 3. Otherwise it returns 2 if the next row starts a different letter and 1 if not. For
        // example, with rows keyed A, A, B, position 2 reads A then B and returns 2.
        Cursor cursor = super.getCursor();
        String currentAlpha;
        String nextAlpha;
        int currentIdentity = 3;
        if (cursor == null)
        {
            return 0;
        }
        if (cursor.moveToPosition(position - 1))
        {
            currentAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
            currentIdentity = cursor.getInt(cursor.getColumnIndex("identity"));
        }
        else
        {
            // With no row at position - 1, the identity stays 3 and the method returns 1 once past
            // the headers.
            currentAlpha = null;
        }
        if (cursor.moveToNext())
        {
            nextAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        else
        {
            nextAlpha = null;
        }
        if (position + 1 >= mContactListView.getHeaderViewsCount() && currentIdentity == 3)
        {
            if (currentAlpha != null && !currentAlpha.equals(nextAlpha))
            {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Holds the pinned header's text view and is cached in the header's tag.
     */
    private class HeaderHolder
    {
        TextView headerText;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha)
    {
        final HeaderHolder holder;
        Object obj = header.getTag();
        if (obj == null)
        {
            holder = new HeaderHolder();
            holder.headerText = (TextView) header.findViewById(R.id.header_text);
            header.setTag(holder);
        }
        else
        {
            holder = (HeaderHolder) obj;
        }
        // Maps the list position to a cursor row. With one header view the two are equal, and with
        // two header views the row is one less.
        int realPosition = position - (mContactListView.getHeaderViewsCount() - 1);
        Cursor cursor = super.getCursor();
        // When no row exists there, the header keeps its previous text.
        if (cursor.moveToPosition(realPosition))
        {
            String currentAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
            holder.headerText.setText(currentAlpha);
        }
    }

    @Override
    public void closeCursor()
    {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

    /**
     * Counts the rows behind each section header, leaving out excludedUsers, and caches each
     * count. A value of -1 marks a count not yet read. A failed or empty query returns 0 without
     * caching, so the next call queries again.
     */
    private static class MemberCountHelper
    {
        private Context context;
        private int cachedMemberCount = -1;
        private int cachedAttentionCount = -1;
        private HashMap<String, Integer> letterCountCache;
        private String excludedUsers;
        private String groupUri;

        MemberCountHelper(Context ctx, String groupUri, String excludedUsers)
        {
            // Keeps the application context rather than the activity, so the helper does not hold
            // the activity.
            if (ctx instanceof Activity)
            {
                this.context = ctx.getApplicationContext();
            }
            else
            {
                this.context = ctx;
            }
            letterCountCache = new HashMap<String, Integer>();
            this.excludedUsers = excludedUsers;
            this.groupUri = groupUri;
        }

        private ContentResolver getResolver()
        {
            return context.getContentResolver();
        }

        void clearCache()
        {
            cachedMemberCount = -1;
            cachedAttentionCount = -1;
            letterCountCache.clear();
        }

        int getMemberCount()
        {
            if (cachedMemberCount != -1)
            {
                return cachedMemberCount;
            }
            Cursor cursor = null;
            try
            {
                final StringBuffer buffer = new StringBuffer();// 查询条件
                // Counts rows whose identity is not 3, the rows under the non-member header.
                // excludedUsers is appended as raw SQL after NOT IN, so it must already be a
                // bracketed list.
                buffer.append("group_uri=?" + " AND identity!=3"
                        + " AND user_id not in " + excludedUsers);

                cursor = getResolver().query(ProviderUris.GROUP_MEMBER_URI, new String[]
                {
                    "count(*)"
                }, buffer.toString(), new String[]
                {
                    groupUri
                }, null);
                if (cursor != null && cursor.moveToNext())
                {
                    cachedMemberCount = cursor.getInt(0);
                    return cachedMemberCount;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
            return 0;
        }

        int getAttentionCount()
        {
            if (cachedAttentionCount != -1)
            {
                return cachedAttentionCount;
            }
            Cursor cursor = null;
            try
            {
                final StringBuffer buffer = new StringBuffer();// 查询条件
                // The WHERE clause filters on the attention alias defined by the first projection
                // column, which is why the count is read from column 1.
                buffer.append("group_uri=? and attention"
                        + "='1' and user_id not in " + excludedUsers);

                String attentionString = "(" + "select attention from "
                        + "contact where contact."
                        + "user_id=group_member.user_id"
                        + ") as attention";
                cursor = getResolver().query(ProviderUris.GROUP_MEMBER_URI, new String[]
                {
                        attentionString, "count(*)"
                },
                        buffer.toString(), new String[]
                        {
                            groupUri
                        }, null);
                if (cursor != null && cursor.moveToNext())
                {
                    cachedAttentionCount = cursor.getInt(1);
                    return cachedAttentionCount;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }
            return 0;
        }

        public int getLetterCount(String query)
        {
            Integer countCache = letterCountCache.get(query);
            if (countCache != null)
            {
                return countCache;
            }
            String selections = "";
            // The # key counts members whose sort key is null or starts outside a to z, ignoring
            // case. Any other key counts sort keys starting with that key. Counts are kept per key
            // until clearCache.
            if (query.equals("#"))
            {
                selections = "(" + "(LOWER(SUBSTR(sort_key,1,1)))" + "< 'a' or " + "(LOWER(SUBSTR(sort_key,1,1)))"
                        + " > 'z' or SUBSTR(" + "sort_key" + ",1) is null)";
            }
            else
            {
                selections = "sort_key LIKE '" + query + "%'";
            }
            Cursor cursor = null;
            try
            {
                final StringBuffer buffer = new StringBuffer();// 查询条件
                // Only identity-3 rows are counted, matching the letter sections in bindView.
                buffer.append("group_uri=? and identity=3 AND "
                        + selections + " and user_id not in " + excludedUsers);

                String attentionString = "(" + "select attention from "
                        + "contact where contact."
                        + "user_id=group_member.user_id"
                        + ") as attention";
                cursor = getResolver().query(ProviderUris.GROUP_MEMBER_URI, new String[]
                {
                        attentionString, "count(*)"
                },
                        buffer.toString(), new String[]
                        {
                            groupUri
                        }, null);

                if (cursor != null && cursor.moveToNext())
                {
                    final int count = cursor.getInt(1);
                    letterCountCache.put(query, count);
                    return count;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
            }

            return 0;
        }
    }
}
