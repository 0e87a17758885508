/*
 * Backs a list of groups whose rows change with one of four modes fixed at construction: plain and
 * landmark lists hide the selector area, choice mode shows a checkbox per row backed by a boolean
 * array, and manager mode shows a mark button whose look follows each item's marker id. Section
 * headers come from a row-to-name map passed to setmNeedHeadViewPosition, which also tallies how
 * many rows fall under each name for the header's count. setCheckBoxList must run before a
 * choice-mode list is drawn or read, because getView and getCheckGroupList index its array by row
 * position. Clicks go through onClick, which logs a report code and then opens the group, starts
 * the broadcast-list screen or forwards to a listener set by the owning screen. A portrait click
 * also stores its group in mPersonGroupData, the field that the background status task reads.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.group.ChoiceGroupActivity;
import com.obvalin.beside.ui.activity.group.ManagerGroupActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BesideGroupAdapter extends BaseOffsetAdapter implements View.OnClickListener {
    /**
     * Mode values for the choiceFlag constructor argument; getView switches on them, and any other
     * value leaves the selector area as it is.
     */
    public static final int BESIDE_GROUP_IMAGE_TYPE_BESIDE = 1;
    public static final int BESIDE_GROUP_IMAGE_TYPE_LANDMARK = 2;
    public static final int BESIDE_GROUP_IMAGE_TYPE_CHOICE = 3;
    public static final int BESIDE_GROUP_IMAGE_TYPE_MANAGER = 4;

    private Activity mActivity;
    private ImageFetcher mImageFetcher;
    private List<PersonGroupData> mDataList;
    private int mChoiceFlag;
    /**
     * Row position to header name, kept in key order by the TreeMap so the tally walks rows in
     * sequence; the value "markhide" marks a row that counts toward the previous header without
     * showing one, and key -1 holds the name getView uses for unlisted rows.
     */
    private Map<Integer, String> mNeedHeadViewPosition;
    /**
     * Header name to the number of rows under it, filled by setmNeedHeadViewPosition and read when
     * a header is drawn; entries are added or overwritten but never removed.
     */
    private Map<String, Integer> mMarkGroupNum;
    private boolean mFromFriendGroup;
    private int mCheckedListSize;
    /**
     * Checked state per row in choice mode, sized by setCheckBoxList; mCheckedListSize holds its
     * length.
     */
    private boolean[] mCheckGroup;
    /**
     * Group from the last portrait click, read by GetStatusRelation.
     */
    private PersonGroupData mPersonGroupData = null;
    private UISwitch mUISwitch = new UISwitch();
    private ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener;
    private ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener;

    public void setmOnGetMarknameButtonListener(
            ManagerGroupActivity.OnGetMarknameButtonListener mOnGetMarknameButtonListener) {
        this.mOnGetMarknameButtonListener = mOnGetMarknameButtonListener;
    }

    public void setmOnCheckGroupListener(ChoiceGroupActivity.OnCheckGroupListener mOnCheckGroupListener) {
        this.mOnCheckGroupListener = mOnCheckGroupListener;
    }

    public BesideGroupAdapter(Activity activity, List<PersonGroupData> list, int choiceFlag,
                              boolean fromFriendGroup) {
        mActivity = activity;
        mDataList = list;
        mChoiceFlag = choiceFlag;
        mNeedHeadViewPosition = new TreeMap<Integer, String>();
        mMarkGroupNum = new HashMap<String, Integer>();
        mImageFetcher = ImageFetcher.getFetcherInstance(activity);

        mFromFriendGroup = fromFriendGroup;
    }

    /**
     * Pairs mCheckGroup index i with mDataList index i, so the list given to setCheckBoxList must
     * line up with the adapter's list; before setCheckBoxList runs, mCheckedListSize is 0 and the
     * result is empty.
     */
    public ArrayList<PersonGroupData> getCheckGroupList() {
        ArrayList<PersonGroupData> result = new ArrayList<PersonGroupData>();
        for (int i = 0; i < mCheckedListSize; i++) {
            if (mCheckGroup[i]) {
                result.add(mDataList.get(i));
            }
        }
        return result;
    }

    /**
     * Sets identity on every item with the given group id, not just the first one, and does not
     * redraw the list itself.
     */
    private void updateOneDataById(long groupId, int identity) {
        int size = getCount();
        PersonGroupData data = null;
        for (int i = 0; i < size; i++) {
            data = mDataList.get(i);
            if (data.getGroupid() == groupId) {
                data.setIdentity(identity);
            }
        }
    }

    // CHECKSTYLE:OFF
    public void setmNeedHeadViewPosition(Map<Integer, String> needHeadViewPosition, boolean clear) {
        // With clear false the new entries are merged over the old ones, so positions from earlier
        // calls keep their names.
        if (clear && !mNeedHeadViewPosition.isEmpty()) {
            mNeedHeadViewPosition.clear();
        }
        if (needHeadViewPosition != null && !needHeadViewPosition.isEmpty()) {
            mNeedHeadViewPosition.putAll(needHeadViewPosition);
        }
        // statistics mark name
        if (mNeedHeadViewPosition == null || mNeedHeadViewPosition.isEmpty()) {
            return;
        }
        // Counting starts from the name at row 0, which is null if row 0 has no entry; each named
        // entry closes the run of the current name and each "markhide" entry adds one to it.
        // Example: {0:"A", 1:"markhide", 2:"markhide", 3:"B", 4:"markhide"} stores A=3 and B=2.
        String tempKey = mNeedHeadViewPosition.get(0);
        int temValue = 1;
        for (Map.Entry<Integer, String> entry : mNeedHeadViewPosition.entrySet()) {
            // Key -1 is not a row, so it stays out of the count.
            if (entry.getKey() < 0) {
                continue;
            }
            if (!entry.getValue().equals("markhide")) {
                // An entry holding the very string already in tempKey stores nothing; any other
                // name first saves the finished run under the old name.
                if (tempKey == entry.getValue()) {
                } else {
                    mMarkGroupNum.put(tempKey, temValue);
                    tempKey = entry.getValue();
                }
                temValue = 1;
            } else {
                ++temValue;
            }
        }
        // Saves the last run, which no later name closes.
        mMarkGroupNum.put(tempKey, temValue);
    }

    // CHECKSTYLE:ON
    public long getLastGroupId() {
        // Walks from the end and stops at the first positive id; if none is positive the result is
        // the id of row 0, or -1 for an empty list. Example: ids [5, 0, -1] give 5.
        long groupId = -1;
        int size = getCount();
        for (int i = size - 1; i >= 0; i--) {
            groupId = mDataList.get(i).getGroupid();
            if (groupId > 0) {
                break;
            }
        }
        return groupId;
    }

    public void setCheckBoxList(List<PersonGroupData> Data) {
        // Only choice mode builds the array; a row starts checked when its marker id is non-zero.
        if (mChoiceFlag == BESIDE_GROUP_IMAGE_TYPE_CHOICE) {
            int size = Data.size();
            mCheckedListSize = size;
            mCheckGroup = new boolean[size];
            for (int i = 0; i < size; i++) {
                mCheckGroup[i] = Data.get(i).getMarkerid() == 0 ? false : true;
            }
        }
    }

    @Override
    public void refreshListAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mDataList == null || mDataList.isEmpty()) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list or a position at or past the end instead of throwing.
        return (mDataList == null || mDataList.isEmpty() || position >= mDataList.size()) ? null
                : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the group id rather than the position as the row id.
        return ((PersonGroupData) getItem(position)).getGroupid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is picked only at inflation, so a recycled row keeps the layout it was made
        // with; mFromFriendGroup is set only in the constructor, so every row gets the same one.
        if (convertView == null) {
            holder = new ViewHolder();
            if (mFromFriendGroup) {
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.beside_item_friendgroup, null);
            } else {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_item_besidegroup,
                        null);
            }
            holder.landmarkView = convertView
                    .findViewById(R.id.item_besideperson_landmark_view_id);
            holder.landmarkName = (TextView) convertView
                    .findViewById(R.id.item_besidegroup_loadmark_name_id);
            holder.landmarkDistance = (TextView) convertView
                    .findViewById(R.id.item_besidegroup_loadmark_distance_id);
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.item_besideperson_portrait_id);
            holder.portraitRightView = convertView
                    .findViewById(R.id.item_besideperson_portrait_right_view_id);
            holder.sex = (ImageView) convertView.findViewById(R.id.item_besideperson_sex_id);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.item_besideperson_nickname_id);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.item_besideperson_distance_id);
            holder.members = (TextView) convertView.findViewById(R.id.item_besideperson_members_id);
            holder.moodphrase = (TextView) convertView
                    .findViewById(R.id.item_besideperson_moodphrase_id);
            holder.checkboxParent = convertView
                    .findViewById(R.id.item_besideperson_flag_parent_id);
            holder.choiceGroup = (CheckBox) convertView
                    .findViewById(R.id.item_besideperson_choiceflag_id);
            holder.markGroup = (Button) convertView
                    .findViewById(R.id.item_besideperson_markflag_id);
            holder.friend = (ImageView) convertView.findViewById(R.id.item_besideperson_friend_id);
            holder.age = (TextView) convertView.findViewById(R.id.item_besideperson_age_id);
            holder.tipGroup = (TextView) convertView.findViewById(R.id.item_beside_friend_ingroup_id);
            holder.joinGroup = (ImageView) convertView.findViewById(R.id.join_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonGroupData item = (PersonGroupData) getItem(position);
        DisplayImageOptions options = mImageFetcher
                .getRoundedOptions(R.drawable.beside_group_default);
        mImageFetcher.loadImage(item.getPortraiturl(), holder.portrait, options, null);
        // Person fields are hidden and the member count shown on every bind, so a recycled row
        // never keeps another state.
        holder.sex.setVisibility(View.GONE);
        holder.distance.setVisibility(View.GONE);
        holder.friend.setVisibility(View.GONE);
        holder.members.setVisibility(View.VISIBLE);

        holder.members.setText(String.format(
                mActivity.getResources().getString(R.string.group_member_size),
                String.valueOf(item.getMembers())));
        // The item rides on each clickable view's tag, so the shared onClick can find it without
        // the row position.
        holder.portraitRightView.setOnClickListener(this);
        holder.portraitRightView.setTag(item);
        holder.portrait.setOnClickListener(BesideGroupAdapter.this);
        holder.portrait.setTag(item);
        holder.nickname.setText(item.getGroupname());
        holder.age.setText(item.getCategory());

        // The shared-friends hint shows only when that text is non-empty.
        if (TextUtils.isEmpty(item.getSamefriends())) {
            holder.tipGroup.setVisibility(View.GONE);
        } else {
            holder.tipGroup.setVisibility(View.VISIBLE);
            holder.tipGroup.setText(mActivity.getResources().getString(
                    R.string.beside_group_friends_in_group, item.getSamefriends()));
        }
        // Mood text comes first; the introduction fills the line when mood is empty.
        if (!TextUtils.isEmpty(item.getMood())) {
            holder.moodphrase.setText(item.getMood());
        } else {
            holder.moodphrase.setText(item.getIntroduction());
        }

        switch (mChoiceFlag) {
            case BESIDE_GROUP_IMAGE_TYPE_BESIDE:
            case BESIDE_GROUP_IMAGE_TYPE_LANDMARK:
                holder.checkboxParent.setVisibility(View.GONE);
                holder.landmarkView.setOnClickListener(this);
                holder.landmarkView.setTag(item);
                break;
            case BESIDE_GROUP_IMAGE_TYPE_CHOICE:
                holder.checkboxParent.setVisibility(View.VISIBLE);
                holder.choiceGroup.setVisibility(View.VISIBLE);
                holder.markGroup.setVisibility(View.GONE);
                // Needs setCheckBoxList to have run with at least position+1 entries.
                holder.choiceGroup.setChecked(mCheckGroup[position]);
                holder.choiceGroup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Writes the new state back by row position, then tags the checkbox with
                        // the whole array so the listener can read every flag.
                        mCheckGroup[position] = ((CheckBox) v).isChecked();
                        v.setTag(mCheckGroup);
                        if (mOnCheckGroupListener != null) {
                            mOnCheckGroupListener.onClick(v);
                        }
                    }
                });
                break;
            case BESIDE_GROUP_IMAGE_TYPE_MANAGER:
                holder.checkboxParent.setVisibility(View.VISIBLE);
                holder.choiceGroup.setVisibility(View.GONE);
                holder.markGroup.setVisibility(View.VISIBLE);
                // Unmarked groups (marker id 0) and marked groups get different button
                // backgrounds.
                if (item.getMarkerid() == 0) {
                    holder.markGroup.setBackgroundResource(R.drawable.beside_group_unmark_drawable);
                } else {
                    holder.markGroup.setBackgroundResource(R.drawable.beside_group_mark_drawable);
                }
                holder.markGroup.setOnClickListener(this);
                // Stores the row index in the item, so whoever handles the mark button can tell
                // which row was pressed from the tag alone.
                item.setPosition(position);
                holder.markGroup.setTag(item);

                break;
            default:
                break;
        }

        // when to show LandmarkView
        if (mNeedHeadViewPosition != null && !mNeedHeadViewPosition.isEmpty()) {
            String showName = null;
            boolean show = false;
            if (mNeedHeadViewPosition.containsKey(position)) {
                showName = mNeedHeadViewPosition.get(position);
                show = !showName.equals("markhide");
            } else if (position == 0) {
                show = true;
                showName = mNeedHeadViewPosition.get(-1);
            } else {
                PersonGroupData lastItem = (PersonGroupData) getItem(Math.max(position - 1, 0));
                if (lastItem != null && lastItem.getMarkerid() != 0) {
                    show = true;
                    showName = mNeedHeadViewPosition.get(-1);
                }
            }

            if (!show) {
                holder.landmarkView.setVisibility(View.GONE);
            } else {
                holder.landmarkView.setVisibility(View.VISIBLE);
                // The bracketed count comes from mMarkGroupNum, and the distance is the current
                // row's.
                holder.landmarkName.setText(showName + "("
                        + String.valueOf(mMarkGroupNum.get(showName)) + ")");
                holder.landmarkDistance.setText(item.getDistance());
            }
        }

        if (null != holder.joinGroup) {
            holder.joinGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every click is reported under one common code before the branch for that view adds its
        // own.
        BesideInitUtil.reportWrapper(161500026);

        if (v.getId() == R.id.item_besideperson_landmark_view_id) { // title
            BesideInitUtil.reportWrapper(161500004);
        } else if (v.getId() == R.id.item_besideperson_portrait_id) { // image
            // Kept in a field so GetStatusRelation can later read the same group.
            mPersonGroupData = (PersonGroupData) v.getTag();
            mUISwitch.lookupOrConversationGroupData(mActivity, true, mPersonGroupData);
        } else if (v.getId() == R.id.item_besideperson_portrait_right_view_id) {
            final PersonGroupData data = (PersonGroupData) v.getTag();
            Intent intent = new Intent();
            int identity = data.getIdentity();
            // The boolean extra is true for identities 1, 2 and 3; the raw identity is sent as
            // well.
            intent.putExtra("identity", identity == 1 || identity == 2 || identity == 3);
            intent.putExtra("extra_group_broadcast_identity", identity);
            intent.putExtra("send_broadcast_group_data", data);
            intent.putExtra("send_broadcast_group_id", data.getGroupid());
            intent.putExtra("send_broadcast_group_name", data.getGroupname());
            intent.putExtra("send_broadcast_group_uri", data.getGroupuri());
            intent.putExtra("broadcast_group_portol_introduction", data.getPortraiturl());
            intent.putExtra("send_broadcast_group_introduction", data.getIntroduction());
            intent.setAction("com.prinofen.beside.group.broadcast.list");
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.item_besideperson_markflag_id) {
            // Reports one code for unmarked and another for marked groups, then hands the view,
            // whose tag is the item with its row position set in getView, to the listener.
            if (((PersonGroupData) v.getTag()).getMarkerid() == 0) {
                BesideInitUtil.reportWrapper(161500010);
            } else {
                BesideInitUtil.reportWrapper(161500011);
            }
            if (mOnGetMarknameButtonListener != null) {
                mOnGetMarknameButtonListener.onClick(v);
            }
        }
    }

    class ViewHolder {
        View landmarkView;
        TextView landmarkName;
        TextView landmarkDistance;

        ImageView portrait;
        View portraitRightView;
        ImageView sex;

        TextView nickname;
        TextView distance;
        TextView members;

        TextView moodphrase;

        CheckBox choiceGroup;
        View checkboxParent;

        Button markGroup;

        ImageView friend;
        TextView age;

        TextView tipGroup;

        ImageView joinGroup;
    }

    /**
     * Looks up the user's relation to mPersonGroupData through a content provider, so that field
     * must be set before execute; the result is 1 if any returned row has identity "1", "2" or
     * "3", otherwise 0.
     */
    class GetStatusRelation extends AsyncTask<Boolean, Void, Integer> {
        @Override
        protected Integer doInBackground(Boolean... arg0) {
            int statusRlation = 0;
            String identity;
            Uri destUri = Uri.parse("content://cn.com.prinofen/pg_group");
            String selection = "group_id =" + mPersonGroupData.getGroupid();
            // get relation this group.
            Cursor cursor = mActivity.getContentResolver().query(destUri, null, selection, null,
                    null);
            // One matching row is enough, since later rows never reset the result to 0.
            while (cursor.moveToNext()) {
                identity = cursor.getString(cursor.getColumnIndex("identity"));
                if (identity.equals("1") || identity.equals("2") || identity.equals("3")) {
                    statusRlation = 1;
                }
            }
            cursor.close();
            return statusRlation;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On the UI thread, writes the 0 or 1 result as the identity of every matching item,
            // then opens the group with the flag set only when no relation was found.
            updateOneDataById(mPersonGroupData.getGroupid(), result);
            mUISwitch.lookupOrConversationGroupData(mActivity, result != 1, mPersonGroupData);
        }
    }
}
