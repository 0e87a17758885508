/*
 * Shows groups and discussion groups in one list with a header row before each non-empty section,
 * for picking in SelectContactsExpandActivity. The constructor flattens both lists into mAllList.
 * getItemViewType works out header positions from the two list sizes, and getView builds either a
 * header or an item row. An item's portrait is loaded from a server URL when its uri contains
 * "PG", and otherwise from a local file named by the MD5 of the uri. Each item's checkbox mirrors
 * mCheckedGroupMap in the hosting activity, so the context must be that activity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.model.FriendInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupAndDiscussAdapter extends BaseAdapter{

    /**
     * Flattened rows: an empty FriendInfo as the header of each non-empty section, followed by
     * that section's entries. The constructor builds this list only once.
     */
    private List<FriendInfo> mAllList = new ArrayList<FriendInfo>();
    private List<FriendInfo> mGroupList;
    private List<FriendInfo> mDiscussList;
    private int mSelectedMode;
    private Context mContext;
    private String mGroupPortraitUrl;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Two view types, so ListView keeps separate recycle pools and never hands a header view to an
     * item position.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    private final File mPortraitDir;

    public GroupAndDiscussAdapter(Context context, List<FriendInfo> groupList, List<FriendInfo> discussList) {
        mContext = context;
        mGroupList = groupList;
        mDiscussList = discussList;

        // Example: 3 groups and 2 discussions give [header, g0, g1, g2, header, d0, d1], 7 rows.
        // With only 2 discussions the result is [header, d0, d1].
        if (mGroupList.size() > 0) {
            FriendInfo groupSeparator = new FriendInfo();
            mAllList.add(groupSeparator);
            mAllList.addAll(mGroupList);
        }

        if (mDiscussList.size() > 0) {
            FriendInfo discussSeparator = new FriendInfo();
            mAllList.add(discussSeparator);
            mAllList.addAll(mDiscussList);
        }
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        // Base portrait URL: the configured get-group-portrait value with "?" appended. getView
        // adds the group uri and crc to it.
        mGroupPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(), "get-group-portrait", null) + "?";
    }

    public void setSelectMode(int selectedMode) {
        mSelectedMode = selectedMode;
    }

    /**
     * Positions are derived from the current sizes of the two lists, not from mAllList, so those
     * lists must keep the sizes they had at construction. With 3 groups and 2 discussions,
     * positions 0 and 3 + 1 = 4 are headers.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (mGroupList.size() > 0 && mDiscussList.size() > 0) {
            if (position == 0 || position == mGroupList.size() + 1) {
                type = TYPE_SEPARATOR;
            } else {
                type = TYPE_ITEM;
            }
        } else if (mGroupList.size() == 0 && mDiscussList.size() == 0) {
            type = TYPE_SEPARATOR;
        } else {
            if (position == 0) {
                type = TYPE_SEPARATOR;
            } else {
                type = TYPE_ITEM;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mAllList.size() > 0 ? mAllList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAllList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds or reuses an item row and binds the name, portrait and check state. Header rows are
     * inflated anew on each call and ignore convertView. Every returned view is tagged with its
     * view type under contact_flag_tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        PrinofenLog.info("fjq", position + ":" + type);
        ContactViewHolder contactView;
        switch (type) {
            case TYPE_ITEM:
                if (convertView == null) {
                    contactView = new ContactViewHolder();
                    convertView = View.inflate(mContext, R.layout.item_select_contact_other, null);
                    contactView.avatarImage = (CircularImage) convertView.findViewById(R.id.contactImageView);
                    contactView.avatarImage.setFocusable(false);
                    contactView.avatarImage.setClickable(false);

                    contactView.nicknameText = (TextView) convertView.findViewById(R.id.textview_contactnickname);
                    contactView.nicknameText.setFocusable(false);
                    contactView.nicknameText.setVisibility(View.VISIBLE);

                    contactView.separatorRoot = (LinearLayout) convertView.findViewById(R.id.ll_separator_root);
                    contactView.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                    contactView.separatorRoot.setVisibility(View.GONE);

                    convertView.setTag(contactView);
                } else {
                    contactView = (ContactViewHolder) convertView.getTag();
                }

                // Mode 1 hides the checkbox; no other mode is handled here.
                if (mSelectedMode == 1) {
                    contactView.checkBox.setVisibility(View.GONE);
                }

                FriendInfo group = mAllList.get(position);
                String name = group.getGroupName();
                String groupUri = group.getGroupUri();
                String crc = group.getCrc();
                name = NameFormatter.format(name);
                contactView.nicknameText.setText(name);

                // The row carries the group uri, formatted name and crc as view tags alongside its
                // visible text.
                convertView.setTag(R.id.contact_userid_tag, groupUri);
                convertView.setTag(R.id.contact_nickname_tag, name);
                PrinofenLog.info("fjq", position + ":" + type + ":" + groupUri + ":" + name);
                // Uris containing "PG" take a portrait downloaded by uri and crc and cached under
                // the portrait directory, with icon_pgroup_list as the fallback image.
                if (!TextUtils.isEmpty(groupUri) && groupUri.contains("PG")) {
                    convertView.setTag(R.id.contact_crc_tag, crc);

                    String url = PrinofenConfig.buildRequestUrl(mGroupPortraitUrl, groupUri , crc);
                    ImageDisplayOptions opts = new ImageDisplayOptions();
                    opts.key = mPortraitDir.getAbsolutePath();
                    opts.url = mGroupPortraitUrl + groupUri;
                    opts.path = groupUri;
                    opts.tag = crc;
                    opts.loadingResId = 800;
                    opts.useCache = true;

                    ImageDisplayer.displayImage(mContext, url,
                            contactView.avatarImage, opts,
                            R.drawable.icon_pgroup_list);
                } else {
                    // Other groups get crc "0" and read a local PNG named by the MD5 of the uri,
                    // with icon_discuss_group_new as the fallback image.
                    convertView.setTag(R.id.contact_crc_tag, "0");

                    File file = new File(mPortraitDir, Md5Util.computeStringMd5(groupUri)+ PrinofenConfig.pngExt);
                    ImageDisplayOptions opts = new ImageDisplayOptions();
                    opts.loadingResId = 800;
                    opts.defaultPath = file.getAbsolutePath();
                    opts.url = file.getAbsolutePath();

                    ImageDisplayer
                            .displayImage(mContext, opts.defaultPath, contactView.avatarImage,
                                    opts, R.drawable.icon_discuss_group_new);
                }

                /**
                 * 判断群组是否被选中
                 */
                if(((SelectContactsExpandActivity) mContext).mCheckedGroupMap.containsKey(groupUri)
                        && ((SelectContactsExpandActivity) mContext).mCheckedGroupMap.get(groupUri)) {
                    contactView.checkBox.setChecked(true);
                } else {
                    contactView.checkBox.setChecked(false);
                }

                break;

            case TYPE_SEPARATOR:
                convertView = View.inflate(mContext, R.layout.layout_textview, null);
                TextView groupTextView = (TextView) convertView.findViewById(R.id.tv_group_show);
                // Position 0 is the group header when groups exist. Any other header, or the only
                // header when there are no groups, is the discussion header.
                if (mGroupList.size() > 0) {
                    if (position == 0) {
                        groupTextView.setText("群");
                    } else {
                        groupTextView.setText("讨论组");
                    }
                } else {
                    groupTextView.setText("讨论组");
                }
                break;
        }

        convertView.setTag(R.id.contact_flag_tag, type);
        return convertView;
    }

    private class ContactViewHolder {
        CircularImage avatarImage;
        TextView nicknameText;
        LinearLayout separatorRoot;
        CheckBox checkBox;
    }
}
