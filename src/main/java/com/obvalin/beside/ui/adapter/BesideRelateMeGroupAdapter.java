/*
 * Lists the groups related to the user; each row shows the group portrait, name, an unread marker
 * and a one-line summary of the latest broadcast. getView binds each PersonGroupData and tags both
 * the row and the portrait with it, so onClick can recover the group. A portrait tap opens the
 * group through UISwitch. A row tap clears the unread flag, redraws the list and starts the group
 * broadcast list, passing the group's details as intent extras.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.NoticeManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BesideRelateMeGroupAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Public list reference; refreshListAdapter swaps it and redraws.
     */
    public List<PersonGroupData> mDataList;
    private Activity mActivity;
    private ImageFetcher mImageFetcher;
    private UISwitch mUISwitch;
    private NoticeManager mNoticeManager;

    public BesideRelateMeGroupAdapter(Activity activity,
                                      List<PersonGroupData> lstSource) {
        this.mActivity = activity;
        this.mDataList = lstSource;
        mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);
        mUISwitch = new UISwitch();
        // Obtained from the shared engine when the adapter is built.
        mNoticeManager = BesideEngine.getEngine(mActivity).getManager(NoticeManager.class);
    }

    /**
     * Replaces the list reference instead of copying the list, so later edits to the passed list
     * show after the next notify.
     */
    public void refreshListAdapter(List<PersonGroupData> lstSource) {
        this.mDataList = lstSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != mDataList && !mDataList.isEmpty()) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null || mDataList.isEmpty() || position >= mDataList.size()) {
            return null;
        } else {
            return mDataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.beside_item_owner_group, null);
            viewHolder.itemView = convertView
                    .findViewById(R.id.beside_item_owner_group_view_id);
            viewHolder.portrait = (ImageView) convertView
                    .findViewById(R.id.beside_item_owner_group_portrait_id);
            viewHolder.groupName = (TextView) convertView
                    .findViewById(R.id.beside_item_owner_group_name_id);
            viewHolder.lastBroadcast = (TextView) convertView
                    .findViewById(R.id.beside_item_owner_group_last_broadcast_id);
            viewHolder.unreadNums = (TextView) convertView
                    .findViewById(R.id.beside_item_owner_group_unread_nums_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PersonGroupData group = (PersonGroupData) getItem(position);
        // Rounded display options, with the default group drawable as the placeholder.
        DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
        mImageFetcher.loadImage(group.getPortraiturl(), viewHolder.portrait, options, null);
        viewHolder.itemView.setOnClickListener(this);
        // The row stores the group under a keyed tag, while the portrait uses the plain tag;
        // onClick reads each tag back the same way it was stored.
        viewHolder.itemView.setTag(R.id.beside_item_owner_group_view_id, group);
        viewHolder.portrait.setOnClickListener(this);
        viewHolder.portrait.setTag(group);
        viewHolder.groupName.setText(group.getGroupname());

        // Only a flag value of 1 shows the unread marker; any other value hides it.
        if (group.getHasUnReadFlag() == 1) {
            viewHolder.unreadNums.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadNums.setVisibility(View.GONE);
        }

        BroadCastNews[] broadCastNews = group.getBroadcastData();
        // Only the first broadcast in the array is summarized.
        if (null != broadCastNews && broadCastNews.length > 0 && null != broadCastNews[0]) {
            BroadCastNews news = broadCastNews[0];
            String content = news.content;
            // When there is no text, the summary names the first media kind present, checked in
            // the order images, videos, voices. For example, three images format the no-content
            // string with 3 and the image category, and the line shows the sender name, a colon
            // and that text.
            if (TextUtils.isEmpty(content)) {
                int size = 0;
                int resId = 0;
                if (news.images != null && !news.images.isEmpty()) {
                    size = news.images.size();
                    resId = R.string.beside_my_group_broadcast_categroy_image;
                } else if (news.videos != null && !news.videos.isEmpty()) {
                    size = news.videos.size();
                    resId = R.string.beside_my_group_broadcast_categroy_video;
                } else if (news.voices != null && !news.voices.isEmpty()) {
                    size = news.voices.size();
                    resId = R.string.beside_my_group_broadcast_categroy_voice;
                }

                if (size > 0 && resId > 0) {
                    String nocontentBroadcast = String.format(mActivity.getString(R.string.beside_my_group_no_broadcast_content), size,
                            mActivity.getString(resId));
                    viewHolder.lastBroadcast.setText(news.username + ": " + nocontentBroadcast);
                } else {
                    // A broadcast with no text or media but with cards shows the share text. With
                    // nothing at all, the line is blanked so that a recycled row does not keep its
                    // old text.
                    if (news.cards != null && !news.cards.isEmpty()){
                        viewHolder.lastBroadcast.setText(news.username + ": " + mActivity.getString(R.string.beside_my_group_broadcast_share));

                    }else{
                        viewHolder.lastBroadcast.setText(""); // 无输入内容
                    }

                }
            } else {
                // The sender name is part of the span, so emotion codes are parsed over the whole
                // line.
                SpannableString spannableString = new SpannableString(news.username + ": " + content);
                EmotionParserV5 emotionParser = EmotionParserV5.getInstance(mActivity.getApplicationContext());
                emotionParser.addSmiley(spannableString, viewHolder.lastBroadcast, 2);
                viewHolder.lastBroadcast.setText(spannableString);
            }
        } else {
            // Blank when there is no broadcast, which also clears any text left by a recycled row.
            viewHolder.lastBroadcast.setText("");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.beside_item_owner_group_portrait_id) {
            // Statistics event for portrait taps.
            BesideInitUtil.reportWrapper(162500003L);
            Object data = v.getTag();
            if (null != data && data instanceof PersonGroupData) {
                mUISwitch.lookupOrConversationGroupData(mActivity, true, (PersonGroupData) data);
            }
        } else if (v.getId() == R.id.beside_item_owner_group_view_id) {
            PersonGroupData groupData = (PersonGroupData) v.getTag(R.id.beside_item_owner_group_view_id);
            // 点击后，清除未读消息状态
            groupData.hasUnReadFlag = 0;
            Intent intent = new Intent();
            int identity = groupData.getIdentity();
            // Identities 1, 2 and 3 become true and any other value becomes false; the raw
            // identity is passed separately in the next extra.
            intent.putExtra("identity", identity == 1 || identity == 2 || identity == 3);
            intent.putExtra("extra_group_broadcast_identity", identity);
            intent.putExtra("send_broadcast_group_data", groupData);
            intent.putExtra("send_broadcast_group_id", groupData.getGroupid());
            intent.putExtra("send_broadcast_group_name", groupData.getGroupname());
            intent.putExtra("send_broadcast_group_uri", groupData.getGroupuri());

            intent.putExtra("broadcast_group_portol_introduction",
                    groupData.getPortraiturl());
            intent.putExtra("send_broadcast_group_introduction",
                    groupData.getIntroduction());
            // Implicit intent resolved by this action string, so a matching activity must declare
            // it.
            intent.setAction("com.prinofen.beside.group.broadcast.list");
            notifyDataSetChanged();
            mActivity.startActivity(intent);
        }
    }

    class ViewHolder {
        View itemView;
        ImageView portrait;
        TextView groupName;
        TextView lastBroadcast;
        TextView unreadNums;
    }
}
