/*
 * Shows suggested groups as rows with portrait, name, category, introduction and the
 * shared-friends text, rebinding the same fields on every getView. Each row carries its item in
 * two places: a keyed tag on the whole row, read when the row is tapped to start the
 * broadcast-list screen with the group's details, and the plain tag on the portrait, read when the
 * portrait is tapped to open the group through UISwitch. refreshListAdapter(list) swaps in the
 * given list reference and redraws.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 推荐群组
 */
public class BesideGroupCommendAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    private ImageFetcher mImageFetcher;
    private List<PersonGroupData> mDataList;
    private UISwitch mUISwitch;

    public BesideGroupCommendAdapter(Activity activity, List<PersonGroupData> list) {
        mActivity = activity;
        mDataList = list;
        mImageFetcher = ImageFetcher.getFetcherInstance(activity);
        mUISwitch = new UISwitch();
    }

    public void refreshListAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; passing null gives an empty list, since getCount
     * treats null as zero rows.
     */
    public void refreshListAdapter(List<PersonGroupData> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mDataList == null || mDataList.isEmpty()) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mDataList == null || mDataList.isEmpty() || position >= mDataList.size()) ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position serves as the id, unlike BesideGroupAdapter, which uses the group id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_item_group_commend, null);

            holder.itemView = convertView.findViewById(R.id.item_group_commend_view_id);
            holder.portrait = (ImageView) convertView.findViewById(R.id.item_group_commend_portrait_id);
            holder.groupName = (TextView) convertView.findViewById(R.id.item_group_commend_groupname_id);
            holder.category = (TextView) convertView.findViewById(R.id.item_group_commend_category_id);
            holder.introduction = (TextView) convertView.findViewById(R.id.item_group_commend_introduction_id);
            holder.reason = (TextView) convertView.findViewById(R.id.item_group_commend_reason_id);
            holder.joinGroup = (ImageView) convertView.findViewById(R.id.item_group_commend_join_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PersonGroupData data = (PersonGroupData) getItem(position);
        DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
        mImageFetcher.loadImage(data.getPortraiturl(), holder.portrait, options, null);
        holder.itemView.setOnClickListener(this);
        // The keyed tag is stored apart from the plain tag, so it cannot replace a ViewHolder set
        // with setTag on the same view; onClick reads it back with the same key.
        holder.itemView.setTag(R.id.item_group_commend_portrait_id, data);
        holder.portrait.setOnClickListener(BesideGroupCommendAdapter.this);
        holder.portrait.setTag(data);
        holder.groupName.setText(data.getGroupname());
        holder.category.setText(data.getCategory());
        holder.introduction.setText(data.getIntroduction());
        // The reason line shows the shared-friends text.
        holder.reason.setText(data.getSamefriends());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The portrait branch checks the tag's type before using it, so a view with no item on it
        // does nothing beyond the report.
        if (v.getId() == R.id.item_group_commend_portrait_id) {
            BesideInitUtil.reportWrapper(162500003);
            Object tag = v.getTag();
            if (tag != null && tag instanceof PersonGroupData) {
                PersonGroupData mPersonGroupData = (PersonGroupData) tag;
                mUISwitch.lookupOrConversationGroupData(mActivity, true, mPersonGroupData);
            }
        } else if (v.getId() == R.id.item_group_commend_view_id) {
            final PersonGroupData data = (PersonGroupData) v.getTag(R.id.item_group_commend_portrait_id);
            Intent intent = new Intent();
            int identity = data.getIdentity();
            // Same extras and action as the row click in BesideGroupAdapter: the boolean
            // "identity" is true for identities 1, 2 and 3, and the raw identity is sent along.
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
        }
    }

    class ViewHolder {
        View itemView;
        ImageView portrait;
        TextView groupName;
        TextView category;
        TextView introduction;
        TextView reason;
        ImageView joinGroup;
    }
}
