/*
 * Builds check-box rows for a mixed search result list, branching on search_type to fill in the
 * name, the keyed row tags and the avatar before deciding the check box. Each row's state is
 * worked out fresh on every bind. The department line is hidden first, and the check box is shown
 * or hidden by the mode set through setmSelectedMode. When shown, the box is ticked if a key
 * derived from the row appears in any of the host activity's three checked maps. Because that
 * lookup casts the context, the context must be a SelectContactsExpandActivity whenever the mode
 * is neither 1 nor 6.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.DeptHelper;
import cn.com.prinofen.util.EnterpriseUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.List;

/**
 * Search list adapter with a check box on each row. Rows are typed by search_type: 1 is a group, 2
 * an enterprise contact, and anything else a Prinofen contact when userId is nonzero. Check state
 * comes from the hosting SelectContactsExpandActivity.
 */
public class SelectContactSearchWithCheckAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FriendInfo> mSearchFriendList;
    /**
     * Contact portrait endpoint: the configured portrait-url value plus the portrait page path and
     * '?'.
     */
    private final String mPortraitUrl;
    private final File mPortraitDir;

    /**
     * Group portrait endpoint: the configured get-group-portrait value followed by '?'.
     */
    private String mGroupPortraitUrl;
    /**
     * Selection mode from setmSelectedMode; it is 0 until set, and modes 1 and 6 hide the check
     * box in getView.
     */
    private int mSelectedMode;

    public SelectContactSearchWithCheckAdapter(Context context, List<FriendInfo> searchFriendList, View.OnClickListener clickListener) {
        this.mContext = context;
        // The list is kept by reference, so updates to it appear only after notifyDataSetChanged.
        this.mSearchFriendList = searchFriendList;
        this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        this.mPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        this.mGroupPortraitUrl = ConfigReader.getConfigValue(mContext, Account2.getLoginName(), "get-group-portrait", null) + "?";
    }

    @Override
    public int getCount() {
        return mSearchFriendList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        FriendInfo info = mSearchFriendList.get(position);

        SearchContactWithCheckViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_select_contact_other, null);
            viewHolder = new SearchContactWithCheckViewHolder();

            viewHolder.avatarView = (CircularImage) view.findViewById(R.id.contactImageView);
            // Avatar and name are made non-focusable so that focus and taps go to the row rather
            // than to these children.
            viewHolder.avatarView.setFocusable(false);
            viewHolder.avatarView.setClickable(false);

            viewHolder.nicknameView = (TextView) view.findViewById(R.id.textview_contactnickname);
            viewHolder.nicknameView.setFocusable(false);
            viewHolder.nicknameView.setVisibility(View.VISIBLE);

            viewHolder.separatorLayout = (LinearLayout) view.findViewById(R.id.ll_separator_root);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            viewHolder.separatorLayout.setVisibility(View.GONE);
            viewHolder.deptView = (TextView) view.findViewById(R.id.tv_enterprise_contact_dept);

            // Hiding at inflation for mode 1 is repeated by the per-bind check below, which also
            // covers mode 6.
            if (mSelectedMode == 1) {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            view.setTag(viewHolder);

        } else {
            viewHolder = (SearchContactWithCheckViewHolder) view.getTag();
        }
        // Only the enterprise branch shows the department line, so it is reset here on each bind
        // of a recycled row.
        viewHolder.deptView.setVisibility(View.GONE);

        String showName = "";
        String uri = "";
        // mapKey is the key looked up in the checked maps: the group URI for groups and the user
        // id as text for contacts. It stays null when no branch sets it.
        String mapKey = null;
        int userId = info.getUserId();
        String mobileNo = info.getMobileNo();


        // The search type is tagged as text; for example, 2 becomes "2".
        view.setTag(R.id.contact_flag_tag, info.getSearch_type() + "");


        //是否属于群组
        if (info.getSearch_type() == 1) {
            uri = info.getGroupUri();
            showName = info.getGroupName();
            mapKey = "" + info.getGroupUri();


            // Group rows put the URI under the user-id key and the group name under the nickname
            // key, with a crc of "0" and the group id as text.
            view.setTag(R.id.contact_userid_tag, uri);
            view.setTag(R.id.contact_nickname_tag, showName);
            view.setTag(R.id.contact_crc_tag, "0");
            view.setTag(R.id.contact_groupid_tag, info.getGroupId() + "");

            // The URI decides the avatar. A URI containing "PG" loads a portrait from the group
            // endpoint at size 800, one containing "DG" gets the fixed discussion icon, and any
            // other keeps whatever the recycled view showed.
            if (mapKey.contains("PG")) {
                String crc = info.getCrc();
                String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, mapKey, crc);
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.dirPath = mPortraitDir.getAbsolutePath();
                options.url = mGroupPortraitUrl + mapKey;
                options.uri = mapKey;
                options.crc = crc;
                options.size = 800;
                options.cacheToDisk = true;
                ImageDisplayer.displayImage(mContext, url, viewHolder.avatarView, options, R.drawable.icon_pgroup_list);
            } else if (mapKey.contains("DG")) {
                ImageDisplayer.displayImage(mContext, null, viewHolder.avatarView, new ImageDisplayOptions(), R.drawable.icon_discuss_group_new);
            }

        } else {
            //判断是否为飞信联系人
            showName = NameFormatter.format(null);
            uri = info.getUri();

            //判断是否为通讯录联系人
            if (info.getSearch_type() == 2) {
                showName = info.getName();
                mapKey = userId + "";
                viewHolder.deptView.setVisibility(View.VISIBLE);
                String orgName = EnterpriseUtil.getOrgName(mContext, info.getOrgId());
                String deptFullName = DeptHelper.getCachedDeptPath(mContext, info.getDeptId());

                String departInfo = orgName + " " + deptFullName;
                viewHolder.deptView.setText(departInfo);
                view.setTag(R.id.tag_enterprise_mobile, mobileNo);
                view.setTag(R.id.tag_enterprise_name, showName);
                view.setTag(R.id.tag_enterprise_uri, info.getUri());
                view.setTag(R.id.tag_enterprise_id, info.getUserId() + "");
                view.setTag(R.id.tag_enterprise_picNo, info.getCrc());

                // Uses the same contact portrait endpoint, directory and disk caching as the
                // contact branch below.
                String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, info.getCrc());
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.dirPath = mPortraitDir.getAbsolutePath();
                options.url = mPortraitUrl + uri;
                options.uri = uri;
                options.crc = info.getCrc();
                options.cacheToDisk = true;
                ImageDisplayer.displayImage(mContext, url, viewHolder.avatarView, options, R.drawable.default_icon_contact);

            } else if (userId != 0) {
                mapKey = userId + "";
                showName = info.getName();


                // Tags mirror the contact rows of the plain search adapter, with kind 1 under the
                // image-view key.
                view.setTag(R.id.contact_userid_tag, userId + "");
                view.setTag(R.id.contact_nickname_tag, showName);
                view.setTag(R.id.contactImageView, 1);
                view.setTag(R.id.contact_uri_tag, uri);
                view.setTag(R.id.contact_friend_type_tag, info.getFriendFlag());

                String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, info.getCrc());
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.dirPath = mPortraitDir.getAbsolutePath();
                options.url = mPortraitUrl + uri;
                options.uri = uri;
                options.crc = info.getCrc();
                options.cacheToDisk = true;
                ImageDisplayer.displayImage(mContext, url, viewHolder.avatarView, options, R.drawable.default_icon_contact);
            }

        }
        viewHolder.nicknameView.setText(showName);

        // Visibility is set on every bind, so a recycled row follows the current mode.
        if (mSelectedMode == 1 || mSelectedMode == 6) {
            viewHolder.checkBox.setVisibility(View.GONE);

        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Because && binds tighter than ||, each map is null-checked before its own
            // containsKey. The box is ticked if any of the three maps holds mapKey.
            if (((SelectContactsExpandActivity) mContext).mCheckedMap != null
                    && ((SelectContactsExpandActivity) mContext).mCheckedMap.containsKey(mapKey)
                    || (((SelectContactsExpandActivity) mContext).mCheckedGroupMap != null && ((SelectContactsExpandActivity) mContext).mCheckedGroupMap.containsKey(mapKey))
                    || (((SelectContactsExpandActivity) mContext).mCheckedEnterpriseMap != null && ((SelectContactsExpandActivity) mContext).mCheckedEnterpriseMap.containsKey(mapKey))) {
                {
                    viewHolder.checkBox.setChecked(true);
                }

            } else {
                // Clearing the box explicitly stops a recycled row from carrying over an earlier
                // tick.
                viewHolder.checkBox.setChecked(false);
            }
        }

        return view;
    }


    /**
     * Affects rows bound after the call; rows already on screen change only at their next getView,
     * for example after notifyDataSetChanged.
     */
    public void setmSelectedMode(int mSelectedMode) {
        this.mSelectedMode = mSelectedMode;
    }


    /**
     * Child views found once at inflation and reused through the row tag.
     */
    public class SearchContactWithCheckViewHolder {
        CircularImage avatarView;
        TextView nicknameView;
        LinearLayout separatorLayout;
        CheckBox checkBox;
        TextView deptView;
    }
}
