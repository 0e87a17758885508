/*
 * Shows contacts as an expandable list grouped by contact group, each contact with an add button
 * for joining the home network, and feeds a pinned group header. Each group's children come from a
 * provider query filtered by group, carrier, add status, region prefix and contact status; the
 * latest child cursor is kept so closeChildCursor can close it. bindGroupView records each group's
 * child count and name by position, which configurePinnedHeader reads back, querying the group
 * cursor for positions not yet bound. getPinnedHeaderState tells the list view which header state
 * applies at a position.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.regex.Pattern;

public class HomeVNetContactAdapter extends CursorTreeAdapter
        implements PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter {

    Context mContext;

    /**
     * Holds only the most recently fetched child cursor; each getChildrenCursor call replaces it.
     */
    private Cursor childCursor;

    /**
     * Read once from the constructor's group cursor, which must not be null; later group cursors
     * must keep the same column layout for this index to stay valid.
     */
    private int groupIdColumnIndex = 0;

    private final View.OnClickListener mOnClickListener;

    private final String mPortraitUrl;
    private final File mPortraitDir;

    /**
     * Region code placed into the child query's LIKE pattern after "CN.".
     */
    private String numLocalName;

    private final PinnedHeaderExpandableListView expandlistview_contact;
    /**
     * Group position to (child count as text, group name), filled as group views bind and read by
     * configurePinnedHeader.
     */
    private final SparseArray<Pair<String, String>> recordSuspensionGroup = new SparseArray<Pair<String, String>>();

    public HomeVNetContactAdapter(Cursor cursor, Context context, boolean autoRequery,
                                  PinnedHeaderExpandableListView expandlistview,
                                  View.OnClickListener listener, String localname) {
        super(cursor, context, autoRequery);
        mContext = context;
        numLocalName = localname;
        groupIdColumnIndex = cursor.getColumnIndex("group_id");
        mOnClickListener = listener;

        mPortraitUrl = ConfigReader.getConfigValue(mContext, null, "portrait-url",
                null) + "hds/GetPortrait.aspx?";

        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

        expandlistview_contact = expandlistview;

    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // The region code is concatenated into the SQL text, while group id and "CMCC" go as bound
        // arguments. For region "10" the filter reads carrier_region LIKE 'CN.10%'.
        String groupId = groupCursor.getString(groupIdColumnIndex);
        childCursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null,
                "group_id= ? and carrier= ? and addto_homenet_status = '0' " +
                        "and carrier_region LIKE 'CN." + numLocalName + "%' and contact_status='1'",
                new String[]{groupId, "CMCC"}, null);



        return childCursor;
    }

    /**
     * Does nothing before any child cursor has been fetched, and closes only the latest one.
     */
    public void closeChildCursor() {
        if (childCursor != null) {
            childCursor.close();
        }
    }

    @Override
    protected View newGroupView(Context context, Cursor groupCursor, boolean isExpanded,
                                ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.item_contact_group_expandable, null);
        GroupHolder holder = new GroupHolder();
        holder.groupNameText = (TextView) view.findViewById(R.id.contact_group_name_tv);
        holder.groupCountText = (TextView) view.findViewById(R.id.contact_group_count_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor groupCursor, boolean isExpanded) {
        final GroupHolder holder = (GroupHolder) view.getTag();
        final String groupNameText = groupCursor.getString(groupCursor.getColumnIndex("group_name"));
        holder.groupNameText.setText(groupNameText);
        // The arrow icon reflects whether the group is expanded.
        if (isExpanded) {
            holder.groupNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.triangle_down,
                    0, 0, 0);
        } else {
            holder.groupNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.triangle, 0, 0,
                    0);
        }
        // getChildrenCount may fetch this group's child cursor through getChildrenCursor, which
        // also replaces childCursor.
        final int groupPostion = groupCursor.getPosition();
        final int childCount = getChildrenCount(groupPostion);
        holder.groupCountText.setText(String.valueOf(childCount));
        final Pair<String, String> countNamePair = new Pair<String, String>(String.valueOf(childCount), groupNameText);
        // Stored by position so the pinned header can show the same count and name without
        // rebinding.
        recordSuspensionGroup.put(groupPostion, countNamePair);
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        final View view = LayoutInflater
                .from(context)
                .inflate(R.layout.homenet_itemcontact_expandable, null);
        ChildHolder holder = new ChildHolder();
        holder.separator = (TextView) view.findViewById(R.id.separatorTextView);
        // The separator is hidden on every child row in this list.
        holder.separator.setVisibility(View.GONE);
        holder.nicknameText = (TextView) view.findViewById(R.id.textview_contact_nickname);
        holder.moodphraseText = (TextView) view.findViewById(R.id.textview_contact_moodphrase);
        holder.avatar = (ImageView) view.findViewById(R.id.contactImageView);
        holder.addButton = (Button) view.findViewById(R.id.bt_homenet_add);
        holder.addResultText = (TextView) view.findViewById(R.id.tv_homenet_add_results);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        final ChildHolder holder = (ChildHolder) view.getTag();
        final String sid = cursor.getString(cursor.getColumnIndex("sid"));
        String nickname = cursor.getString(cursor.getColumnIndex("local_name"));
        final String nickname_rel = cursor.getString(cursor.getColumnIndex("nick_name"));
        final String moodphrase = cursor.getString(cursor.getColumnIndex("impresa"));
        final String mobileno = cursor.getString(cursor.getColumnIndex("mobile_no"));
        final String uri = cursor.getString(cursor.getColumnIndex("uri"));
        final int contact_status = cursor.getInt(cursor.getColumnIndex("contact_status"));
        final String portrait_crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
        final int vip = cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));

        // Only status 0 tags the button with sid and phone and attaches the listener. Any other
        // value besides 1 and 2 leaves both views as the recycled row had them. The child query
        // selects only status 0 rows.
        final int vnet_status = cursor.getInt(cursor.getColumnIndex("addto_homenet_status"));
        if (vnet_status == 0) {//not added yet
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addResultText.setVisibility(View.INVISIBLE);
            holder.addButton.setTag(R.id.contact_sid_tag, sid);
            holder.addButton.setTag(R.id.contact_phone_tag, mobileno);
            holder.addButton.setOnClickListener(mOnClickListener);
        } else if (vnet_status == 1) {//adding in progress
            holder.addResultText.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addResultText.setText("\u6dfb\u52a0\u5904\u7406\u4e2d");
        } else if (vnet_status == 2) {//added
            holder.addResultText.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addResultText.setText("\u5df2\u6dfb\u52a0");
        }
        // Row tags: a fixed 0 under the avatar id and the contact status for click handlers.
        view.setTag(R.id.contactImageView, Integer.valueOf(0));
        view.setTag(R.id.contact_status_tag, Integer.valueOf(contact_status));

        // The display name falls back from local name to nickname to an 11-digit mobile starting
        // with 1 and then 3–8, and finally to sid. With no names, "13800000000" shows the mobile,
        // while "12000000000" shows the sid.
        if (TextUtils.isEmpty(nickname) || nickname.trim().length() <= 0) {
            if (TextUtils.isEmpty(nickname_rel) || nickname_rel.trim().length() <= 0) {
                if (TextUtils.isEmpty(mobileno) || mobileno.trim().length() <= 0 || !RegexUtil
                        .matches("^[1][3-8]\\d" + "{9}$", mobileno)) {
                    nickname = sid;

                } else {
                    nickname = mobileno;

                }
            } else {
                nickname = nickname_rel;

            }
        }
        if (vip == 1) {
            holder.nicknameText.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            holder.nicknameText.setTextColor(mContext.getResources().getColor(R.color.nickname_black));
        }
        holder.nicknameText.setText(nickname);
        holder.moodphraseText.setText(moodphrase);

        // The request URL comes from buildRequestUrl. The options give the cache folder, uri, crc
        // version and an 800 ms delay before display.
        String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portrait_crc);
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cachePath = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.uri = uri;
        options.version = portrait_crc;
        options.delayMillis = 800;
        ImageDisplayer.displayImage(mContext, url, holder.avatar, options,
                R.drawable.default_icon_contact);

        // Alternates backgrounds by cursor position: position 0 uses resourceIds[1], position 1
        // uses resourceIds[0], and so on.
        view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor.getPosition() + 1) % 2]);
    }

    /**
     * Returns 0 for no header and 2 on a group's last child. It returns 1 on any other child or
     * over an expanded group. For a group of 5 children, child 4 gives 2 and child 1 gives 1.
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // Both positions negative means nothing is under the header.
        if (groupPosition < 0 && childPosition < 0) {
            return 0;
        }

        if (childPosition >= 0 && childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }

        if (childPosition >= 0 || expandlistview_contact.isGroupExpanded(groupPosition)) {
            return 1;
        }

        return 0;
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header tag is the group position. A group that bindGroupView has not recorded yet is
        // read from the group cursor.
        header.setTag(groupPosition);
        // getGroup moves the group cursor to the position before its name is read.
        Pair<String, String> record = recordSuspensionGroup.get(groupPosition);
        if (record == null) {
            Cursor groupCursor = getGroup(groupPosition);
            record = new Pair<String, String>(String.valueOf(getChildrenCount(groupPosition)),
                    groupCursor.getString(groupCursor.getColumnIndex("group_name")));
        }
        TextView tv_name = (TextView) header.findViewById(R.id.contact_group_name_tv);
        TextView tv_count = (TextView) header.findViewById(R.id.contact_group_count_tv);
        tv_name.setText(record.second);
        tv_count.setText(record.first);
    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, else "#". Null
     * and blank input also give "#"; " bob" gives "B" and "9a" gives "#".
     */
    protected String getAlpha(String str) {
        String string;
        if (str == null) {
            string = "#";
        } else if (str.trim().length() == 0) {
            string = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                string = (c + "").toUpperCase();
            } else {
                string = "#";
            }
        }
        return string;
    }

    /**
     * Views of a group row, found once in newGroupView.
     */
    class GroupHolder {
        public TextView groupNameText;
        public TextView groupCountText;
    }

    /**
     * Views of a contact row, found once in newChildView.
     */
    class ChildHolder {
        public TextView separator;
        public TextView nicknameText;
        public TextView moodphraseText;
        public ImageView avatar;
        public Button addButton;
        public TextView addResultText;
    }

}
