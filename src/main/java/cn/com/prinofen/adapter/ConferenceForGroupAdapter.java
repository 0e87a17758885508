/*
 * Drives an expandable list with a pinned header, in which each group cursor row is a contact
 * group and its children are that group's members, and lets the user check whole groups for a
 * conference. The constructor and bindGroupView build per-group member lists
 * (recordExpandableData), member counts (recordGroup) and a pool of members with a mobile number.
 * bindGroupView also stores each group's name, size and id by list position for the pinned header.
 * Checking a group, in a row or in the pinned header, goes through MyCheckedChangeListener. It
 * updates the activity's mCheckedMap, the per-group checked counts in mCheckGroupChange and the
 * app-wide conferenceInfos list, within the activity's upLimitCount. configurePinnedHeader takes
 * its text from what bindGroupView stored for that position.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.App;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ConferenceSelectContactActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.protocol.model.ConferenceInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderExpandableListView;
import android.widget.ExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ConferenceForGroupAdapter extends CursorTreeAdapter
        implements PinnedHeaderExpandableListView.PinnedHeaderExpandableListAdapter {

    private static final String TAG = "MorePeopleCallForGroupAdapter";

    /**
     * Column index of "group_id" in the group cursor. It is set once in the constructor before any
     * child query, because getChildrenCursor and bindGroupView both read the group id through it.
     */
    private int groupIdColumnIndex = 0;

    /**
     * Holds the last value returned by getPinnedHeaderState; it is reassigned on every call.
     */
    private int mCurrentPinnedHeaderState = 0;

    private final ConferenceSelectContactActivity mContext;
    private final PinnedHeaderExpandableListView expandlistview_contact;
    /**
     * Portrait base address from the login's config with "hds/GetPortrait.aspx?" appended;
     * bindChildView appends the portrait file name to it.
     */
    private final String mPortraitUrl;
    /**
     * Portrait directory whose absolute path bindChildView passes as the image cache key.
     */
    private final File mPortraitDir;
    private static final String RECORD_GROUP_SIZE = "recordGroupSize";
    /**
     * Keyed by group list position, not group id. Each value holds "group_name", RECORD_GROUP_SIZE
     * and "group_id", written by bindGroupView and read by configurePinnedHeader.
     */
    private final HashMap<Integer, HashMap<String, Object>> recordSuspensionGroup = new HashMap<Integer, HashMap<String, Object>>();
    /**
     * Group id mapped to that group's child count; the listener compares checked counts against it
     * to tell whether a group is fully checked.
     */
    public final HashMap<Integer, Integer> recordGroup = new HashMap<Integer, Integer>();
    /**
     * Group id mapped to that group's members as ConferenceInfo objects; these are the lists the
     * listener walks when a group is checked or unchecked.
     */
    public final HashMap<Integer, ArrayList<ConferenceInfo>> recordExpandableData = new HashMap<Integer, ArrayList<ConferenceInfo>>();
    /**
     * Members whose mobile number is neither null nor "0", gathered from all groups, so a contact
     * in two groups is added once for each group.
     */
    public final ArrayList<ConferenceInfo> recordExpandablePhoneData = new ArrayList<>();
    /**
     * One listener instance shared by every group row and by the pinned header, and reattached
     * after a checkbox is reset silently.
     */
    public final MyCheckedChangeListener mCheckedChangeListener;

    /**
     * Fills the caches eagerly by querying the children of every group, so the listener has member
     * lists even for groups that have never been bound. Each child cursor read here is closed
     * after use.
     */
    public ConferenceForGroupAdapter(Cursor cursor, ConferenceSelectContactActivity context, boolean autoRequery,
                                     PinnedHeaderExpandableListView exlv) {
        super(cursor, context, autoRequery);

        mContext = context;
        this.expandlistview_contact = exlv;
        this.mPortraitUrl = ConfigReader.getString(mContext, Account2.getLoginName(), "portrait-url", null)
                + "hds/GetPortrait.aspx?";
        this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

        this.mCheckedChangeListener = new MyCheckedChangeListener();
        // The click listener returns false, so a click on a group keeps the list's default expand
        // and collapse behaviour.
        exlv.setOnGroupClickListener(new EmptyGroupClickListener());
        // Must run before the loop below, because getChildrenCursor reads the group id through
        // this index.
        groupIdColumnIndex = cursor.getColumnIndex("group_id");

        for (int i = 0; i < getGroupCount(); i++) {
            ArrayList<ConferenceInfo> child;
            ConferenceInfo temp;
            child = new ArrayList<ConferenceInfo>();
            Cursor groupcursor = getGroup(i);
            Cursor cur = getChildrenCursor(groupcursor);
            int groupid = groupcursor.getInt(groupIdColumnIndex);
            if (cur != null) {

                int userid_index = cur.getColumnIndex("user_id");
                int localname_index = cur.getColumnIndex("local_name");
                int nickname_index = cur.getColumnIndex("nick_name");
                int mobileno_index = cur.getColumnIndex("mobile_no");
                int sid_index = cur.getColumnIndex("sid");
                int contactstatus_index = cur.getColumnIndex("contact_status");

                while (cur.moveToNext()) {
                    temp = new ConferenceInfo();
                    String userid = cur.getString(userid_index);
                    String localname = cur.getString(localname_index);
                    String nickname = cur.getString(nickname_index);
                    String mobileno = cur.getString(mobileno_index);
                    String fetionno = cur.getString(sid_index);
                    String contactstatus = cur.getString(contactstatus_index);

                    temp.setUserId(userid);
                    temp.setNickName(nickname);
                    temp.setMobileNumber(mobileno);
                    temp.setPrinofenNumber(fetionno);
                    temp.setLocalName(localname);
                    temp.setIsFriend(contactstatus);
                    // Every row from the children query is marked as a Prinofen user with "1".
                    temp.setIsPrinofen("1");
                    child.add(temp);

                    // A null number or "0" is left out of the pool, but an empty string is added
                    // because it is neither.
                    if (mobileno != null && !"0".equals(mobileno)) {
                        recordExpandablePhoneData.add(temp);
                    }
                }
                recordExpandableData.put(groupid, child);
                cur.close();
            }

            // The count comes from the adapter's own children cursor for this position, not from
            // cur, so closing cur above does not change it.
            int countSize = getChildrenCount(groupcursor.getPosition());
            recordGroup.put(groupid, countSize);
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        PrinofenLog.debug(TAG, "***changeCursor***");
    }

    /**
     * Matches by user id rather than by object, so the same contact taken from another group's
     * list is found. The scan is linear over the list.
     */
    private boolean containsSelect(List<ConferenceInfo> conferenceInfos, ConferenceInfo info) {

        int size = conferenceInfos.size();
        for (int i = 0; i < size; i++) {

            if (conferenceInfos.get(i).getUserId().equals(info.getUserId())) {

                return true;
            }
        }
        return false;
    }

    /**
     * Returns the members of the group in the current group cursor row whose contact_status is "1"
     * and basic_service_status is "1", leaving out rows whose carrier is 'NIL'. The three
     * placeholders are bound in the order of the array below. Callers inside this file close the
     * cursor they get back.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        Uri GROUP_CONTENT_URI_BY_GROUPID_AND_STATE = ProviderUris.contactGroupViewUri;

        String groupids[] = {
                groupCursor.getString(groupIdColumnIndex), "1", "1"};

        return mContext.getContentResolver().query(GROUP_CONTENT_URI_BY_GROUPID_AND_STATE, null,
                "group_id= ? and contact_status = ? and carrier <> 'NIL' and basic_service_status = ?",
                groupids, null);
    }

    /**
     * Inflates a group row and keeps its views in a holder stored as the view's tag, so
     * bindGroupView needs no findViewById calls.
     */
    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_contact_group_expandable, null);
        GroupViewHolder holder = new GroupViewHolder();

        holder.checkBox = (CheckBox) view.findViewById(R.id.contact_group_namecheckBox);
        holder.nameTextView = (TextView) view.findViewById(R.id.contact_group_name);
        holder.countTextView = (TextView) view.findViewById(R.id.contact_group_count_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Rebuilds this group's member list from a fresh query on every bind, then sets the checkbox
     * from the activity's checked counts and records the data used by the pinned header.
     */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        PrinofenLog.debug(TAG, "---bindGroupView");
        GroupViewHolder holder = (GroupViewHolder) view.getTag();

        String groupname = cursor.getString(cursor.getColumnIndex("group_name"));
        groupname = NameFormatter.format(groupname);
        holder.nameTextView.setText(groupname);
        int groupid = cursor.getInt(groupIdColumnIndex);
        // The untagged slot holds the group position and the keyed slot holds the group id. The
        // listener returns at once if either is missing.
        holder.checkBox.setTag(cursor.getPosition());
        holder.checkBox.setTag(R.id.contact_groupid_tag, groupid);

        Cursor cur = null;
        ArrayList<ConferenceInfo> child = new ArrayList<ConferenceInfo>();
        ConferenceInfo conferenceinfo;
        try {
            cur = getChildrenCursor(cursor);

            if (cur != null) {

                int userid_index = cur.getColumnIndex("user_id");
                int localname_index = cur.getColumnIndex("local_name");
                int nickname_index = cur.getColumnIndex("nick_name");
                int mobileno_index = cur.getColumnIndex("mobile_no");
                int sid_index = cur.getColumnIndex("sid");
                int contactstatus_index = cur.getColumnIndex("contact_status");

                // The group's previous members are taken out of the phone pool before the query is
                // read again. Without this, each rebind would add the same members to the pool
                // once more. removeAll matches by ConferenceInfo.equals.
                ArrayList<ConferenceInfo> previous = recordExpandableData.get(groupid);
                if (previous != null) {
                    recordExpandablePhoneData.removeAll(previous);
                }
                while (cur.moveToNext()) {
                    conferenceinfo = new ConferenceInfo();
                    String userid = cur.getString(userid_index);
                    String localname = cur.getString(localname_index);
                    String nickname = cur.getString(nickname_index);
                    String mobileno = cur.getString(mobileno_index);
                    String fetionno = cur.getString(sid_index);
                    String contactstatus = cur.getString(contactstatus_index);

                    conferenceinfo.setUserId(userid);
                    conferenceinfo.setNickName(nickname);
                    conferenceinfo.setMobileNumber(mobileno);
                    conferenceinfo.setPrinofenNumber(fetionno);
                    conferenceinfo.setLocalName(localname);
                    conferenceinfo.setIsFriend(contactstatus);
                    conferenceinfo.setIsPrinofen("1");
                    child.add(conferenceinfo);

                    if (mobileno != null && !"0".equals(mobileno)) {
                        recordExpandablePhoneData.add(conferenceinfo);
                    }
                }
                recordExpandableData.put(groupid, child);
            }
        } catch (Exception e) {
            // A failure is only logged, and binding goes on with what was read so far. The finally
            // block closes the query cursor either way.
            PrinofenLog.error(TAG, e.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        int countSize = getChildrenCount(cursor.getPosition());
        recordGroup.put(groupid, countSize);

        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire MyCheckedChangeListener and select or clear the whole group.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(false);
        if (mContext.mCheckGroupChange.containsKey(groupid)) {
            Integer integer = mContext.mCheckGroupChange.get(groupid);
            // Shown checked only when the recorded checked count equals the member count and is
            // not zero. With 5 members, a count of 5 gives checked and 4 gives unchecked, and an
            // empty group with count 0 stays unchecked.
            if (integer != null && integer == countSize && integer != 0) {

                holder.checkBox.setChecked(true);
            }
        }
        holder.checkBox.setOnCheckedChangeListener(mCheckedChangeListener);

        holder.countTextView.setText(String.valueOf(countSize));
        HashMap<String, Object> group_map = new HashMap<String, Object>();
        group_map.put("group_name", groupname);
        group_map.put(RECORD_GROUP_SIZE, countSize);
        group_map.put("group_id", groupid);
        // Stored by list position, which is the key configurePinnedHeader later uses to look it
        // up.
        recordSuspensionGroup.put(cursor.getPosition(), group_map);
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        // Inflates a contact row; the separator is hidden because this list shows no letter
        // sections.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_contact, null);
        ChildViewHolder holder = new ChildViewHolder();
        holder.separatorTextView = (TextView) view.findViewById(R.id.separatorTextView);
        holder.separatorTextView.setVisibility(View.GONE);
        holder.nickNameTextView = (TextView) view.findViewById(R.id.textview_contactnickname);
        holder.portraitImageView = (ImageView) view.findViewById(R.id.contactImageView);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        // Rows are filled only when the activity's choose type is 0; for any other type the view
        // is left as it was inflated or recycled.
        ChildViewHolder holder = (ChildViewHolder) view.getTag();
        if (mContext.getChooseType() == 0) {
            int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
            String localname = cursor.getString(cursor.getColumnIndex("local_name"));
            String crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
            String nickname = cursor.getString(cursor.getColumnIndex("nick_name"));
            String mobileno = cursor.getString(cursor.getColumnIndex("mobile_no"));
            String uri = cursor.getString(cursor.getColumnIndex("uri"));
            String fetionnumber = cursor.getString(cursor.getColumnIndex("sid"));
            // The display name falls back from local name to nickname, then mobile number, then
            // Prinofen number.
            if (TextUtils.isEmpty(localname)) {
                if (!TextUtils.isEmpty(nickname)) {
                    localname = nickname;
                } else if (!TextUtils.isEmpty(mobileno)) {
                    localname = mobileno;
                } else {
                    localname = fetionnumber;
                }
            }
            localname = NameFormatter.format(localname);
            Cursor cursor1 = null;

            // Looks up the contact's group id with a second query on user_id. If the contact is in
            // several groups, the first row returned wins; the value stays 0 when nothing matches
            // or the query fails.
            int groupId = 0;
            try {
                cursor1 = context.getContentResolver().query(ProviderUris.contactGroupViewUri,
                        new String[]{"group_id"},
                        "user_id = ?",
                        new String[]{String.valueOf(userId)}, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    groupId = cursor1.getInt(cursor1.getColumnIndex("group_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();

                }
            }


            holder.nickNameTextView.setText(localname);
            // Contact fields are stored on the row view under their own tag ids, so they can be
            // read back from the view without the cursor.
            view.setTag(R.id.contact_userid_tag, String.valueOf(userId));
            view.setTag(R.id.contact_groupid_tag, groupId);
            view.setTag(R.id.contact_phone_tag, mobileno);
            view.setTag(R.id.contact_nickname_tag, localname);
            view.setTag(R.id.contact_sid_tag, fetionnumber);
            view.setTag(R.id.contact_uri_tag, uri);
            view.setTag(R.id.contact_crc_tag, crc);
            // The row is checked when mCheckedMap holds a non-null entry under the user id as a
            // string. This child checkbox has no listener set in this file, so setting it triggers
            // nothing here.
            if (mContext.mCheckedMap.containsKey(String.valueOf(userId)) && mContext.mCheckedMap.get(String.valueOf(userId)) != null) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            if (cursor.moveToPrevious()) {
                String sortkey = cursor.getString(cursor.getColumnIndex("sort_key"));
                getAlpha(sortkey);
            }

            // The default icon is set first so that a recycled row does not show the previous
            // contact's portrait while the new image loads.
            holder.portraitImageView.setImageResource(R.drawable.default_icon_contact);
            String smallFileName = NetworkUtil.getPortraitFileName(fetionnumber);

            // The request address is built from the base, the file name and the crc. The options
            // carry the cache directory as key, the plain base plus file name as url, and the crc
            // as tag.
            String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, smallFileName, crc);
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.key = mPortraitDir.getAbsolutePath();
            options.url = mPortraitUrl + smallFileName;
            options.path = smallFileName;
            options.tag = crc;
            options.maxSize = 800;
            ImageDisplayer.displayImage(mContext, url, holder.portraitImageView, options,
                    R.drawable.default_icon_contact);

        }

    }

    /**
     * Returns the upper-cased first non-blank character when it is an ASCII letter, otherwise "#".
     * For example, " bob" gives "B", "9x" gives "#", and null or all spaces give "#". The pattern
     * is compiled anew on each call.
     */
    protected String getAlpha(String name) {
        String temp = null;
        if (name == null) {
            temp = "#";
            return temp;
        }
        if (name.trim().length() == 0) {
            temp = "#";
            return temp;
        }

        name = name.trim().substring(0, 1);
        String str = name.charAt(0) + "";
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(str).matches()) {
            temp = (name.charAt(0) + "").toUpperCase();
        } else {
            temp = "#";
        }

        return temp;
    }

    /**
     * Views of one contact row, kept in the row's tag by newChildView.
     */
    private class ChildViewHolder {

        public ImageView portraitImageView;
        public TextView nickNameTextView;
        public CheckBox checkBox;
        public TextView separatorTextView;
    }

    /**
     * Views of one group row, kept in the row's tag by newGroupView.
     */
    private class GroupViewHolder {

        public CheckBox checkBox;
        public TextView nameTextView;
        public TextView countTextView;
    }

    /**
     * Handles a group checkbox toggle from either a list row or the pinned header. It reads the
     * group id tag, then adds or removes that group's members within the activity's selection
     * limit.
     */
    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
            if (checkBox.getTag() == null || checkBox.getTag(R.id.contact_groupid_tag) == null) {
                return;
            }

            int index = (Integer) checkBox.getTag();
            int groupid = (Integer) checkBox.getTag(R.id.contact_groupid_tag);
            String userId;
            String phone;
            ArrayList<ConferenceInfo> array = null;
            int size = 0;
            // For a group id with no member list, size stays 0 and the loops below do nothing.
            if (recordExpandableData.containsKey(groupid)) {
                array = recordExpandableData.get(groupid);
                size = array.size();
            }

            if (checked) {//选中操作
                int checkedNum = 0;
                if (mContext.mCheckGroupChange.containsKey(groupid)) {
                    Integer tempInteger = mContext.mCheckGroupChange.get(groupid);
                    if (tempInteger != null) {
                        checkedNum = tempInteger;
                    }
                }
                // Free slots left in the app-wide selection. With upLimitCount 10 and 7 already
                // selected, difNum is 3.
                int difNum = mContext.upLimitCount - App.getInstance().conferenceInfos.size();

                if (difNum <= 0) {//数量已经满了，提示
                    DialogToasts.makeToastFromResource(mContext, R.string.contact_up_limit,
                            Toast.LENGTH_LONG).show();
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
                    return;
                }
                // With 8 members, 2 already checked and 3 free slots, this is 8-2-3=3, so only
                // some members fit. With 4 members, 2 checked and 3 slots it is -1, and the whole
                // group fits.
                int availableNum = size - checkedNum - difNum;
                //如果当前成员数减去已选成员数大于目前可选数目，该分组全选完后，提示已达到上限
                if (availableNum > 0) {//本组成员有限制
                    if (recordGroup.containsKey(groupid)) {//该分组中全部好友设为选中
                        // Only members not yet in mCheckedMap use up a slot and raise checkedNum.
                        // Members already selected are passed over without using a slot, but they
                        // are put back in the app list if missing.
                        for (int j = 0; j < size; j++) {
                            if (difNum <= 0) {//数量已经满了，提示
                                mContext.mCheckGroupChange.put(groupid, checkedNum);
                                DialogToasts.makeToastFromResource(mContext, R.string.contact_up_limit,
                                        Toast.LENGTH_LONG).show();
                                break;
                            }

                            ConferenceInfo conferenceInfo = array.get(j);
                            boolean needNotify = false;
                            if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getUserId())) {
                                userId = conferenceInfo.getUserId();
                                if (!mContext.mCheckedMap.containsKey(userId)) {//没有被选中
                                    mContext.mCheckedMap.put(userId, conferenceInfo);
                                    needNotify = true;
                                    --difNum;
                                    ++checkedNum;
                                    if (!App.getInstance().conferenceInfos.contains(conferenceInfo)) {
                                        conferenceInfo.setChecked(checked);
                                        App.getInstance().conferenceInfos.add(conferenceInfo);
                                        needNotify = true;
                                    }
                                } else {//已经被选中，更新App
                                    ConferenceInfo temp = mContext.mCheckedMap.get(userId);
                                    if (!App.getInstance().conferenceInfos.contains(temp)) {
                                        conferenceInfo.setChecked(checked);
                                        App.getInstance().conferenceInfos.add(conferenceInfo);
                                    }
                                }
                                // The same ConferenceInfo is also stored under its mobile number,
                                // so mCheckedMap holds entries keyed by user id and by phone.
                                if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getMobileNumber())) {
                                    phone = conferenceInfo.getMobileNumber();
                                    if (!mContext.mCheckedMap.containsKey(phone)) {
                                        mContext.mCheckedMap.put(phone, conferenceInfo);
                                    }
                                }
                            }
                            if (needNotify) {
                                updateFriendDifferentGroup(groupid, conferenceInfo, checked);
                            }

                        }
                        // Message 4 is sent to the activity's handler after the selection changes.
                        mContext.mHandler.sendEmptyMessage(4);
                    }
                    // In this branch the group checkbox is reset to unchecked with the listener
                    // detached, because the group ends only partly selected. notifyDataSetChanged
                    // then rebinds the rows from the updated maps.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(false);
                    checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
                    notifyDataSetChanged();
                    return;
                } else {//本组成员数不超过目前可选数目
                    if (recordGroup.containsKey(groupid)) {//该分组中全部好友设为选中

                        // The checked count is set to the full member count before the loop, so
                        // bindGroupView and the pinned header will then show the group as checked.
                        mContext.mCheckGroupChange.put(groupid, recordGroup.get(groupid));

                        for (int j = 0; j < size; j++) {
                            boolean needNotify = false;
                            ConferenceInfo conferenceInfo = array.get(j);
                            if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getUserId())) {
                                userId = conferenceInfo.getUserId();
                                // Every member is marked checked in this branch, while the partial
                                // branch only marks those it adds to the app list.
                                conferenceInfo.setChecked(checked);
                                if (!mContext.mCheckedMap.containsKey(userId)) {
                                    mContext.mCheckedMap.put(userId, conferenceInfo);
                                    needNotify = true;
                                    if (!App.getInstance().conferenceInfos.contains(conferenceInfo)) {
                                        App.getInstance().conferenceInfos.add(conferenceInfo);
                                    }
                                } else {
                                    ConferenceInfo temp = mContext.mCheckedMap.get(userId);
                                    if (!App.getInstance().conferenceInfos.contains(temp)) {
                                        App.getInstance().conferenceInfos.add(conferenceInfo);
                                    }
                                }
                            }
                            if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getMobileNumber())) {
                                phone = conferenceInfo.getMobileNumber();
                                conferenceInfo.setChecked(checked);
                                if (!mContext.mCheckedMap.containsKey(phone)) {
                                    mContext.mCheckedMap.put(phone, conferenceInfo);
                                }
                            }
                            if (needNotify) {
                                updateFriendDifferentGroup(groupid, conferenceInfo, checked);
                            }

                        }
                        mContext.mHandler.sendEmptyMessage(4);
                    }
                }
            } else {//没有选中操作
                // Unchecking resets the count to 0. Each member selected under its user id is
                // removed from mCheckedMap and the app list, and its phone-keyed entry is removed
                // too. Other groups are adjusted only for members that had been selected.
                mContext.mCheckGroupChange.put(groupid, 0);
                for (int k = 0; k < size; ++k) {
                    boolean notifyFlag = true;
                    ConferenceInfo conferenceInfo = array.get(k);
                    if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getUserId())) {
                        userId = conferenceInfo.getUserId();
                        if (mContext.mCheckedMap.containsKey(userId)) {//被选中
                            notifyFlag = false;
                            ConferenceInfo temp = mContext.mCheckedMap.get(userId);
                            if (App.getInstance().conferenceInfos.contains(temp)) {
                                App.getInstance().conferenceInfos.remove(temp);
                            }
                            mContext.mCheckedMap.remove(userId);
                        } else {
                            notifyFlag = true;
                        }
                    }

                    if (conferenceInfo != null && !TextUtils.isEmpty(conferenceInfo.getMobileNumber())) {
                        phone = conferenceInfo.getMobileNumber();
                        if (mContext.mCheckedMap.containsKey(phone)) {
                            mContext.mCheckedMap.remove(phone);
                        }
                    }
                    if (!notifyFlag) {
                        updateFriendDifferentGroup(groupid, conferenceInfo, checked);
                    }
                }
                mContext.mHandler.sendEmptyMessage(4);
            }
            notifyDataSetChanged();

        }

        /***
         * 更新其他不是这个分组的其他组的选中状态
         */
        private void updateFriendDifferentGroup(Integer groupid, ConferenceInfo conferenceInfo, boolean checked) {

            // Every other group whose member list holds the same user id gets its checked count
            // moved by one, up when checking and down when unchecking. For example, another group
            // with 3 members and a count of 2 goes to 3 when the shared contact is checked.
            HashMap<Integer, ArrayList<ConferenceInfo>> recordExpandableData = ConferenceForGroupAdapter.this.recordExpandableData;
            for (Integer id : recordExpandableData.keySet()) {
                if (!id.equals(groupid)) {//不同分组
                    ArrayList<ConferenceInfo> array = recordExpandableData.get(id);
                    if (containsSelect(array, conferenceInfo)) {
                        if (checked) {

                            int checkedNum = 0;
                            if (mContext.mCheckGroupChange.containsKey(id)) {
                                Integer tempInteger = mContext.mCheckGroupChange.get(id);
                                if (tempInteger != null) {
                                    checkedNum = tempInteger;
                                }
                                // A group already at its full member count is skipped, so its
                                // count never goes past its size. A group with no count yet starts
                                // from 0 and goes to 1.
                                if (recordGroup.get(id).equals(checkedNum)) {
                                    continue;
                                }
                            }
                            mContext.mCheckGroupChange.put(id, ++checkedNum);
                        } else {//取消选中
                            if (mContext.mCheckGroupChange.containsKey(id)) {
                                Integer tempInteger = mContext.mCheckGroupChange.get(id);

                                // The count is lowered only while it is above zero, so it never
                                // goes negative; groups with no count entry are left alone.
                                if (tempInteger != null && tempInteger != 0) {
                                    mContext.mCheckGroupChange.put(id, --tempInteger);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for every group click, so the list handles the click itself.
     */
    class EmptyGroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {

            return false;
        }
    }

    /**
     * Fills the pinned header from the data bindGroupView stored for this group position. The
     * header checkbox gets the same tags, the same checked rule and the same listener as a group
     * row, so toggling it acts exactly like toggling the row.
     */
    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
        PrinofenLog.debug(TAG, "configurePinnedHeader:   realGroupPos=" + groupPosition + ",  childPosition=" + childPosition);

        header.setTag(groupPosition);
        HashMap<String, Object> map = recordSuspensionGroup.get(groupPosition);
        CheckBox suspensionCheckBox = (CheckBox) header.findViewById(R.id.contact_group_namecheckBox);
        TextView suspensionName = (TextView) header.findViewById(R.id.contact_group_name);
        TextView suspensionCount = (TextView) header.findViewById(R.id.contact_group_count_tv);
        suspensionName.setText(String.valueOf(map
                .get("group_name")));
        Object groupSize = map.get(RECORD_GROUP_SIZE);
        suspensionCount.setText(String
                .valueOf(groupSize));

        Object groupId = map.get("group_id");
        suspensionCheckBox.setTag(groupPosition);
        suspensionCheckBox
                .setTag(R.id.contact_groupid_tag, groupId);


        // The listener is detached while the checkbox is reset, so redrawing the header does not
        // trigger a group selection.
        suspensionCheckBox.setOnCheckedChangeListener(null);
        suspensionCheckBox.setChecked(false);

        if (groupSize != null && groupId != null) {
            Integer groupChange = mContext.mCheckGroupChange.get(groupId);
            // groupSize and groupChange are both boxed Integers, so equals compares their values.
            // A size of 5 with a count of 5 gives checked.
            if (groupChange != null && groupSize.equals(groupChange) && groupChange != 0) {
                suspensionCheckBox.setChecked(true);

            }
        }

        if (mCheckedChangeListener != null) {

            suspensionCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        }

    }

    /**
     * Returns 0 when both positions are negative, or when the position is a collapsed group with
     * no child. It returns 2 when the child is the last one in its group and 1 otherwise. For a
     * group of 4 children, child 3 gives 2 and child 1 gives 1.
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        PrinofenLog.debug(TAG, "getPinnedHeaderState:   groupPosition=" + groupPosition + ",  childPosition=" + childPosition);
        if (groupPosition < 0 && childPosition < 0) {
            mCurrentPinnedHeaderState = 0;
        } else if (childPosition >= 0 && childPosition == (getChildrenCount(groupPosition) - 1)) {
            mCurrentPinnedHeaderState = 2;
        } else if (childPosition < 0 && !expandlistview_contact.isGroupExpanded(groupPosition)) {
            mCurrentPinnedHeaderState = 0;
        } else {
            mCurrentPinnedHeaderState = 1;
        }

        return mCurrentPinnedHeaderState;
    }

}
