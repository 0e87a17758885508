/*
 * Shows each group member as a cell with a portrait and a nickname, using a holder so inflated
 * views are reused and the shared image fetcher to load portraits by URL. Each cell also carries
 * the member's userid as a keyed tag for click handlers.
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

public class BesideGroupMemberPortraitAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<GroupMemberInfo> mMemberInfoList;

	public BesideGroupMemberPortraitAdapter(Activity activity,
			ArrayList<GroupMemberInfo> memberInfoList) {
		this.mActivity = activity;
		this.mMemberInfoList = memberInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so nothing is drawn for it.
		return mMemberInfoList != null ? mMemberInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check here; callers must pass a position below getCount.
		return mMemberInfoList.get(position);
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
					R.layout.beside_item_group_info_member_photo, null);
			holder.mPortraitIV = (ImageView) convertView
					.findViewById(R.id.group_info_member_photo);
			holder.mNameTV = (TextView) convertView
					.findViewById(R.id.group_info_member_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GroupMemberInfo groupInfo = mMemberInfoList
				.get(position);
		String portraitUrl = groupInfo.portraituri;
		String name = groupInfo.nickname;
		// A null or empty URL skips the fetcher and sets the default picture directly, so a
		// recycled cell never keeps another member's portrait.
		if (!TextUtils.isEmpty(portraitUrl)) {
			final ImageFetcher mImageFetcher = ImageFetcher
					.getFetcherInstance(mActivity);
			mImageFetcher.loadImage(portraitUrl, holder.mPortraitIV,
					R.drawable.beside_contact_default,null);
		} else {
			holder.mPortraitIV.setImageResource(R.drawable.beside_contact_default);
		}
		holder.mNameTV.setText(name);
		convertView.setTag(holder);
		// The userid is boxed and stored under the photo view's id as key, kept apart from the
		// holder tag so both survive recycling.
		convertView.setTag(R.id.group_info_member_photo,
				Long.valueOf(groupInfo.userid));

		return convertView;
	}

	private static class ViewHolder {
		public ImageView mPortraitIV;
		public TextView mNameTV;
	}

}
