/*
 * Turns a list of GroupMemberInfo objects into member rows, each showing a photo, nickname, sex
 * icon, age, constellation and an introduction line. getView inflates a row once and caches its
 * child views in a ViewHolder. It then fills those views from the member at that position on every
 * call, recycled rows included. The constructor keeps the list it is given by reference, with no
 * copy made.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.GroupMemberInfo;
import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.ArrayList;

/**
 * 查看群组成员列表项adapter
 * @ClassName: GroupMemberListAdapter
 */
public class GroupMemberListAdapter extends BaseAdapter {

	private Activity mActivity;

	/**
	 * Rows come from this list. getCount treats null as zero rows.
	 */
	ArrayList<GroupMemberInfo> mMemberInfors;

	public GroupMemberListAdapter(Activity tActivity,
			ArrayList<GroupMemberInfo> infos) {
		mActivity = tActivity;
		mMemberInfors = infos;
	}

	@Override
	public int getCount() {
		if (mMemberInfors != null) {
			return mMemberInfors.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mMemberInfors.get(position);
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
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.beside_item_group_member, null);

			holder.photoIV = (ImageView) convertView
					.findViewById(R.id.group_member_photo);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.group_member_name);
			holder.sexIV = (ImageView) convertView
					.findViewById(R.id.group_member_sex);
			holder.ageTV = (TextView) convertView
					.findViewById(R.id.group_member_age);
			holder.constellationTV = (TextView) convertView
					.findViewById(R.id.group_member_constellation);
			holder.introduceTV = (TextView) convertView
					.findViewById(R.id.group_member_introduce);
			// The holder is stored under the key R.id.group_member_photo, so the plain tag later
			// set to the member's userid does not overwrite it. A recycled row reads its holder
			// back through the same key.
			convertView.setTag(R.id.group_member_photo, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.group_member_photo);
		}

		GroupMemberInfo info = mMemberInfors.get(position);
		String photoUri = info.portraituri;
		// Rows with a null or empty portrait URI get the default contact drawable directly, so a
		// recycled row does not keep the previous member's photo. Otherwise ImageFetcher loads the
		// URI into the view and is also given the default drawable.
		if (!TextUtils.isEmpty(photoUri)) {
			ImageFetcher.getFetcherInstance(mActivity).loadImage(photoUri,
					holder.photoIV, R.drawable.beside_contact_default, null);
		} else {
			holder.photoIV.setImageResource(R.drawable.beside_contact_default);
		}
		holder.nameTV.setText(info.nickname);
		// The sex icon is made visible first because an earlier binding may have hidden it. Any
		// value other than the exact strings for female and male, null included, hides it again.
		holder.sexIV.setVisibility(View.VISIBLE);
		if ("女".equals(info.sex)) {
			holder.sexIV
					.setBackgroundResource(R.drawable.beside_person_sex_female);
		} else if ("男".equals(info.sex)) {
			holder.sexIV
					.setBackgroundResource(R.drawable.beside_person_sex_male);
		} else {
			holder.sexIV.setVisibility(View.GONE);
		}
		// Only positive ages are shown, with the 岁 suffix, so age 25 becomes "25岁". Zero or a
		// negative age hides the field.
		if (info.age > 0) {
			holder.ageTV.setVisibility(View.VISIBLE);
			holder.ageTV.setText(String.valueOf(info.age) + "岁");
		} else {
			holder.ageTV.setVisibility(View.GONE);
		}

		holder.constellationTV.setText(info.constellation);

        // Every member gets the same fixed introduction text; no member field is read for it.
        holder.introduceTV.setText("个人介绍缺失");
		// The row's plain tag carries the member's userid, so code can read it from the clicked
		// view.
		convertView.setTag(info.userid);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView photoIV;
		public TextView nameTV;
		public ImageView sexIV;
		public TextView ageTV;
		public TextView constellationTV;
		public TextView introduceTV;
	}
}
