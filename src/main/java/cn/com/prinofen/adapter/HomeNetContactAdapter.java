/*
 * Backs a pinned-header expandable contact list from a group cursor. Each group's group_id drives
 * a content-provider query for that group's contacts, filtered by carrier, region and
 * add-to-homenet status. Group rows show the group name and child count and record both by
 * position, and configurePinnedHeader reads that record to fill the floating header, falling back
 * to the group cursor. Child rows pick a display name, colour VIP contacts, load a portrait, and
 * show either an add button wired to the caller's listener or a status text. The most recent
 * children cursor is kept so closeChildCursor can close it.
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

import cn.com.prinofen.Account2;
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

public class HomeNetContactAdapter extends CursorTreeAdapter implements PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter {

    /**
     * Only the cursor returned by the latest getChildrenCursor call is kept, so closeChildCursor
     * closes only that one.
     */
    private Cursor childCursor;

    /**
     * Resolved in the constructor from the group cursor; getChildrenCursor reads each group's id
     * through it.
     */
    private int groupIdColumnIndex = 0;
    Context mContext;
    private final View.OnClickListener mOnClickListener;
    private final String mPortraitUrl;
    private final File mPortraitDir;
    /**
     * Maps a group position to its child count (as text) and its name, filled in bindGroupView and
     * read by configurePinnedHeader.
     */
    private final SparseArray<Pair<String, String>> recordSuspensionGroup = new SparseArray<Pair<String, String>>();
    private final PinnedHeaderExpandableListView expandlistview_contact;


    public HomeNetContactAdapter(Cursor cursor, Context context, boolean autoRequery, PinnedHeaderExpandableListView expandlistview_contact, View.OnClickListener listener) {
        super(cursor, context, autoRequery);
        mContext = context;
        // group
        groupIdColumnIndex = cursor.getColumnIndex("group_id");
        mOnClickListener = listener;
        // The configured portrait base gets the GetPortrait path and a "?" appended; each child's
        // portrait URI and CRC are added in bindChildView.
        mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        this.expandlistview_contact = expandlistview_contact;
        groupIdColumnIndex = cursor.getColumnIndex("group_id");
    }

    /**
     * Called with the group cursor on one group; it returns that group's contacts whose carrier is
     * CMCC, whose addto_homenet_status is '0' and whose carrier_region starts with "CN.gd".
     */
    @Override
    protected Cursor getChildrenCursor(Cursor cursor) {

        // child

        childCursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri,
                null,
                "group_id= ? and carrier=? and addto_homenet_status = '0' and carrier_region LIKE 'CN.gd%'",

                new String[] {
                        cursor.getString(groupIdColumnIndex), "CMCC"
                },
                null);

        return childCursor;
    }

    public void closeChildCursor() {
        if (childCursor != null) {
            childCursor.close();
        }
    }

    class GroupViewHolder {

        TextView groupNameView;
        TextView groupCountView;
    }


    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_group_expandable, null);
        GroupViewHolder holder = new GroupViewHolder();
        holder.groupNameView = (TextView) view.findViewById(R.id.contact_group_name_tv);
        holder.groupCountView = (TextView) view.findViewById(R.id.contact_group_count_tv);
        view.setTag(holder);

        return view;
    }


    @Override
    protected void bindGroupView(View view, Context context,
                                 Cursor cursor, boolean isExpanded) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        String groupName = cursor.getString(cursor.getColumnIndex("group_name"));

        holder.groupNameView.setText(groupName);
        if (isExpanded) {
            holder.groupNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.triangle_down, 0, 0, 0);
        } else {
            holder.groupNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.triangle, 0, 0, 0);
        }
        // The group cursor position equals the group position, so the count comes from that
        // group's children; for example, the third group with 5 contacts records ("5", name) under
        // key 2.
        int currentPosition = cursor.getPosition();
        int totalCount = getChildrenCount(currentPosition);
        holder.groupCountView.setText(String.valueOf(totalCount));

        Pair<String, String> pair = new Pair<String, String>(String.valueOf(totalCount), groupName);
        // The record is overwritten on every bind, so the pinned header shows the count from the
        // latest bind of that group.
        recordSuspensionGroup.put(currentPosition, pair);

    }

    class ChildViewHolder {
        public TextView separatorView;
        public TextView nicknameView;
        public TextView moodView;
        public ImageView avatarView;
        public Button addButton;
        public TextView addResultView;
    }


    @Override
    protected View newChildView(Context context, Cursor cursor,
                                boolean isLastChild, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.homenet_itemcontact_expandable, null);
        ChildViewHolder holder = new ChildViewHolder();
        holder.separatorView = (TextView) view.findViewById(R.id.separatorTextView);
        // The separator is hidden once when the row is created, and binding never shows it.
        holder.separatorView.setVisibility(View.GONE);
        holder.nicknameView = (TextView) view.findViewById(R.id.textview_contact_nickname);
        holder.moodView = (TextView) view.findViewById(R.id.textview_contact_moodphrase);
        holder.avatarView = (ImageView) view.findViewById(R.id.contactImageView);

        holder.addButton = (Button) view.findViewById(R.id.bt_homenet_add);
        holder.addResultView = (TextView) view.findViewById(R.id.tv_homenet_add_results);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        String sid = cursor.getString(cursor.getColumnIndex("sid"));
        String localName = cursor.getString(cursor.getColumnIndex("local_name"));

        String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
        String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
        String uri = cursor.getString(cursor.getColumnIndex("uri"));
        int contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
        String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));

        // 联系人vip标识
        int isVip = cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));

        int addToHomenetStatus = cursor.getInt(cursor.getColumnIndex("addto_homenet_status"));
        // Status 0 shows the add button and tags it with sid and phone for the caller's listener;
        // 1 and 2 hide the button and show a progress or done text, and other values leave the
        // views as they were.
        if (addToHomenetStatus == 0) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addResultView.setVisibility(View.INVISIBLE);
            holder.addButton.setTag(R.id.contact_sid_tag, sid);
            holder.addButton.setTag(R.id.contact_phone_tag, mobileNo);
            holder.addButton.setOnClickListener(mOnClickListener);
        } else if (addToHomenetStatus == 1) {
            holder.addResultView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addResultView.setText("添加处理中");
        } else if (addToHomenetStatus == 2) {
            holder.addResultView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.INVISIBLE);
            holder.addResultView.setText("已添加");
        }


        view.setTag(R.id.contactImageView, 0);
        view.setTag(R.id.contact_status_tag, contactStatus);
        // 名称优先显示本地名称，其次是服务器端的名称，然后是手机号，最后是sid
        String nickname = "";
        // A mobile number is used only if it matches 1, then 3 to 8, then nine digits:
        // "13812345678" is used, while "12812345678" falls through to sid.
        if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
            nickname = localName;
        } else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0) {
            nickname = nickName;
        } else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0 && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
            nickname = mobileNo;
        } else {
            nickname = sid;
        }
        // An is_vip value of 1 colours the name blue; any other value uses the normal nickname
        // colour.
        if (isVip == 1)
            holder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.blue));
        else
            holder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.nickname_black));

        holder.nicknameView.setText(nickname);
        holder.moodView.setText(impresa);
        // The request URL joins the base, the contact URI and the portrait CRC; the options pass
        // the portrait directory, the URI as path and the CRC as tag to ImageDisplayer.
        String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portraitCrc);

        ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.path = uri;
        options.tag = portraitCrc;
        options.loadingResId = 800;
        ImageDisplayer.displayImage(mContext, url, holder.avatarView, options, R.drawable.default_icon_contact);

        // Child backgrounds alternate by the row's position in its children cursor, starting with
        // index 1 for the first contact.
        view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor.getPosition() + 1) % 2]);

    }


    /**
     * Returns 0 when both positions are negative, 2 on a group's last child, and 1 on any other
     * child or an expanded group's header. With 3 children, child 2 gives 2 and child 0 gives 1. A
     * header row (child -1) of an empty group also gives 2, because -1 equals the count minus one.
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        if (groupPosition < 0 && childPosition < 0)
            return 0;
        int childPosCount = getChildrenCount(groupPosition);
        if (childPosition == childPosCount - 1)
            return 2;
        if (childPosition >= 0 || expandlistview_contact.isGroupExpanded(groupPosition)) {
            return 1;
        }
        return 0;

    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int position) {
        // The header is tagged with its group position, and its texts come from the record kept by
        // bindGroupView.
        header.setTag(groupPosition);
        // bindGroupView records each group it binds. A group whose row was never bound is read
        // from the group cursor instead.
        Pair<String, String> pairObject = recordSuspensionGroup.get(groupPosition);
        if (pairObject == null) {
            Cursor cursor = getGroup(groupPosition);
            pairObject = new Pair<String, String>(String.valueOf(getChildrenCount(groupPosition)),
                    cursor.getString(cursor.getColumnIndex("group_name")));
        }
        TextView groupContactNameTextView = (TextView) header.findViewById(R.id.contact_group_name_tv);
        TextView groupCountTextView = (TextView) header.findViewById(R.id.contact_group_count_tv);
        groupContactNameTextView.setText(pairObject.second);
        groupCountTextView.setText(pairObject.first);

    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, and "#"
     * otherwise: " bob" gives "B", while null, blank or a string starting with a digit or a CJK
     * character gives "#". The pattern is compiled on every call.
     */
    protected String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            sortStr = (c + "").toUpperCase();
        } else {
            sortStr = "#";
        }
        return sortStr;
    }

}
