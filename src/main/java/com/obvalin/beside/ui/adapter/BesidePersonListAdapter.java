/*
 * Binds a list of nearby people (PersonGroupData) to rows showing avatar, sex icon, constellation,
 * distance, friend badge, nickname, age and mood. Each tapped row view is tagged with its own data
 * object, so onClick reads it back directly. onClick stores that object in mPersonGroupData and
 * either hands the user id to a lazily created UISwitch or opens PersonalPageActivity.
 * GetStatusRelation reads mPersonGroupData and mUISwitch, so it depends on onClick having set both
 * first. It looks up the contact status and writes it back into every matching row.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * beside搜索到的人列表的适配器
 */
public class BesidePersonListAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Held by reference; refreshListAdapter swaps the whole list rather than copying it.
     */
    protected List<PersonGroupData> mDataList;

    private Activity mActivity;
    private ImageFetcher mImageFetcher;
    /**
     * Person from the last tapped row; onClick sets it and GetStatusRelation reads it.
     */
    private PersonGroupData mPersonGroupData = null;
    /**
     * Created on first click and reused afterwards; GetStatusRelation's onPostExecute uses it
     * without a null check.
     */
    private UISwitch mUISwitch;

    public BesidePersonListAdapter(Activity activity, List<PersonGroupData> dataList) {
        super();
        this.mActivity = activity;
        this.mDataList = dataList;
        this.mImageFetcher = ImageFetcher.getFetcherInstance(activity);
    }

    /**
     * Replaces the list and redraws; a null list gives zero rows via getCount.
     */
    public void refreshListAdapter(List<PersonGroupData> dataList) {
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list both count as zero rows.
        return (null != mDataList && !mDataList.isEmpty()) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or an out-of-range position instead of throwing.
        return (null != mDataList && !mDataList.isEmpty() && position < mDataList.size()) ? mDataList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mActivity.getLayoutInflater().inflate(R.layout.beside_item_besideperson,
                    null);

            holder.portrait = (ImageView) convertView.findViewById(R.id.item_besideperson_portrait_id);
            holder.portraitRightView = convertView.findViewById(R.id.item_besideperson_portrait_right_view_id);
            holder.sex = (ImageView) convertView.findViewById(R.id.item_besideperson_sex_id);
            holder.nickname = (TextView) convertView.findViewById(R.id.item_besideperson_nickname_id);
            holder.distance = (TextView) convertView.findViewById(R.id.item_besideperson_distance_id);
            holder.members = (TextView) convertView.findViewById(R.id.item_besideperson_members_id);
            holder.moodphrase = (TextView) convertView.findViewById(R.id.item_besideperson_moodphrase_id);
            holder.friend = (ImageView) convertView.findViewById(R.id.item_besideperson_friend_id);
            holder.age = (TextView) convertView.findViewById(R.id.item_besideperson_age_id);
            // personlist删除按钮
            holder.delete = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PersonGroupData personinfo = (PersonGroupData) getItem(position);

        // Rounded image options with a default contact drawable, which is shown while loading or
        // when there is no portrait.
        DisplayImageOptions options = mImageFetcher
                .getRoundedOptions(R.drawable.beside_contact_default);
        mImageFetcher.loadImage(personinfo.getPortraituri(), holder.portrait, options, null);

		/* 性别 */
        holder.sex.setVisibility(View.VISIBLE);
        // Only the literal values 男 and 女 pick the male or female icon; null or anything else gets
        // the unknown icon.
        if ("男".equals(personinfo.getSex())) {
            holder.sex.setImageResource(R.drawable.beside_person_sex_male);
        } else if ("女".equals(personinfo.getSex())) {
            holder.sex.setImageResource(R.drawable.beside_person_sex_female);
        } else {
            holder.sex.setImageResource(R.drawable.beside_person_sex_unknown);
        }

		/* 星座 */
        holder.members.setVisibility(View.VISIBLE);
        holder.members.setText(personinfo.getConstellation());

		/* 距离 */
        holder.distance.setVisibility(View.VISIBLE);
        // Distance is shown exactly as the model stores it, with no formatting here.
        holder.distance.setText(personinfo.getDistance());

		/* 是否是好友 */
        holder.friend.setVisibility(personinfo.getIsFriend() == 1 ? View.VISIBLE : View.GONE);

		/* 头像 */
        holder.portraitRightView.setOnClickListener(this);
        // Both tappable views carry the row's data object, so onClick needs no position lookup and
        // stays correct when rows are recycled.
        holder.portraitRightView.setTag(personinfo);

		/* 用户头像 */
        holder.portrait.setOnClickListener(this);
        holder.portrait.setTag(personinfo);

		/* 用户昵称 */
        holder.nickname.setText(personinfo.getNickname());

		/* 年龄 */
        String age = String.valueOf(personinfo.getAge());
        // Appends the years suffix 岁 to the age text whenever the string form of the age is
        // non-empty.
        if (!TextUtils.isEmpty(age)) {
            age += "岁";
        }
        holder.age.setText(age);

		/* 心情语 */
        if (TextUtils.isEmpty(personinfo.getMood())) {
            holder.moodphrase.setVisibility(View.GONE);
        } else {
            holder.moodphrase.setVisibility(View.VISIBLE);
            holder.moodphrase.setText(personinfo.getMood());
        }

        // 返回适配器view
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // This code is reported on every click, before the branch on view id adds a more specific
        // one.
        BesideInitUtil.reportWrapper(161400015);
        if (v.getId() == R.id.item_besideperson_portrait_id) {
            BesideInitUtil.reportWrapper(161400009);
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            // 查看用户信息
            mPersonGroupData = (PersonGroupData) v.getTag();

            BesideInitUtil.reportWrapper(161400007);
            // The true flag is passed to UISwitch along with the tapped user's id;
            // GetStatusRelation passes true only when its status result is not 1.
            mUISwitch.lookupOrConversationPersonData(mActivity, true, mPersonGroupData.getUserid());
        } else if (v.getId() == R.id.item_besideperson_portrait_right_view_id) {
            if (mUISwitch == null) {
                mUISwitch = new UISwitch();
            }
            // 进入个人空间
            mPersonGroupData = (PersonGroupData) v.getTag();

            BesideInitUtil.reportWrapper(161400003);
            Intent intent = new Intent(mActivity, PersonalPageActivity.class);
            // The personal page receives the user id under the key "extra_userid".
            intent.putExtra("extra_userid", mPersonGroupData.getUserid());
            mActivity.startActivity(intent);
        }
    }

    class ViewHolder {
        ImageView portrait;
        ImageView sex;
        TextView nickname;
        TextView members;
        TextView distance;
        TextView moodphrase;
        ImageView friend;
        TextView age;
        ImageView delete;
        View portraitRightView;
    }

    /**
     * Queries the contact provider for rows whose user_id equals the last tapped person's id,
     * returning 1 if any row has contact_status 1 and 0 otherwise. With no matching rows the
     * result is 0.
     */
    class GetStatusRelation extends AsyncTask<Boolean, Void, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            Uri uri = Uri.parse("content://cn.com.prinofen/contact");
            // The id is concatenated into the selection string, not passed as a selection
            // argument.
            String select = "user_id = " + mPersonGroupData.getUserid();
            Cursor cursor = mActivity.getContentResolver().query(uri, null, select,
                    null, null);
            int status = 0;
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("contact_status")) == 1) {
                    status = 1;
                }
            }
            cursor.close();
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 设置当前列表数据中显示好友关系是否显示
            updateOneDataById(mPersonGroupData.getUserid(), result);
            // After updating the list, opens lookup or chat through UISwitch, passing true when
            // the person is not a contact with status 1.
            mUISwitch.lookupOrConversationPersonData(mActivity, result != 1, mPersonGroupData.getUserid());
        }
    }

    /** 设置当前列表数据中显示好友关系是否显示 */
    private void updateOneDataById(long userId, int status) {
        PersonGroupData data;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            data = mDataList.get(i);
            if (data.getUserid() == userId) {
                data.setIsFriend(status);
            }
        }

    }
}
