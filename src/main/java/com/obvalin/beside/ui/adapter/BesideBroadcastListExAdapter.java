/*
 * Adds one extra row, holding up to four recommended groups, to a feed list adapter. The row shows
 * as the second row once there is at least one feed and the group list is not empty, and later
 * feed rows move down by one. getCount adds that row. getView builds position 1 from a freshly
 * inflated recommendation layout and hands other positions to the base adapter with their index
 * adjusted. Each shown group gets a rounded portrait loaded through the view builder's image
 * fetcher and a listener that opens that group's main page.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.ui.activity.group.GroupMainPageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BesideBroadcastListExAdapter extends BroadcastAdapter {
    /**
     * Groups to recommend; null or empty turns the extra row off, and both getCount and getView
     * check it on every call.
     */
    public List<PersonGroupData> commendGroupList = null;
    public BesideBroadcastListExAdapter(Context context, List<Feed> dataList, BroadcastViewBuilder viewBuilder, List<PersonGroupData> commendList) {
        super(context, dataList, viewBuilder);
        // The caller's list is kept by reference, so later changes to it change the count and the
        // recommendation row.
        commendGroupList = commendList;
    }

    /**
     * Holds the recommendation row's views for one getView call; it is created fresh each time and
     * is not stored on the row as a tag.
     */
    public class ViewHolder extends AttarchmentManager.BaseViewHolder {
        public TextView title;
        
        public ImageView iamge1;
        public TextView text1;
        
        public ImageView iamge2;
        public TextView  text2;
        
        public ImageView iamge3;
        public TextView  text3;
        
        public ImageView iamge4;        
        public TextView  text4;
        
        public ImageView rightIcon;
        public View layout;
    }
    /**
     * Adds the recommendation row only when there are feeds and groups: 5 feeds and 3 groups give
     * 6 rows, while 0 feeds give 0 rows whatever the group list holds.
     */
    @Override
    public int getCount() {
        int rc = super.getCount();
        if (rc > 0) {
            if (commendGroupList != null && !commendGroupList.isEmpty()) {
                rc += 1;
            }
        }
        return rc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null && convertView.findViewById(R.id.group_commend_item_in_broadcast_view) != null) {
            // A recycled recommendation row cannot be reused for a feed row.
            convertView = null;
        }
        // Result of the call, starting from the (possibly cleared) recycled view and replaced by
        // whichever branch below builds the row.
        View convertView2 = convertView;
        if (commendGroupList != null && commendGroupList.size() > 0) {
            // Position 1 is always the recommendation row, so it sits just under the first feed.
            if (position == 1) { 
                // Inflated on every call without a parent, so this row never reuses a recycled
                // view and always reflects the current group list.
                convertView2 = LayoutInflater.from(mContext).inflate(R.layout.beside_item_group_commend_in_broadcast, null);                
                ViewHolder holder = new ViewHolder(); 
                
                if (commendGroupList != null && commendGroupList.size() > 0) {
                    holder.title = (TextView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_title);
                    
                    holder.iamge1 = (ImageView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_image1);
                    holder.iamge2 = (ImageView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_image2);
                    holder.iamge3 = (ImageView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_image3);
                    holder.iamge4 = (ImageView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_image4);
                    
                    holder.text1 = (TextView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_text1);
                    holder.text2 = (TextView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_text2);
                    holder.text3 = (TextView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_text3);
                    holder.text4 = (TextView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_text4);
                    
                    holder.rightIcon = (ImageView)convertView2.findViewById(R.id.group_commend_item_in_broadcast_right);
                    holder.layout = convertView2.findViewById(R.id.group_commend_item_in_broadcast_view);                    
                    // A tap on the row as a whole goes to the view builder's shared broadcast
                    // listener, while each portrait below gets its own group listener.
                    holder.layout.setOnClickListener(mViewBuilder.mBroadcastClickListener);                   

                    int size = commendGroupList.size();                   
                    //image1 text1
                    int visibility = 8;
                    // Slot n is shown only when the list has more than n-1 entries; with 2 groups,
                    // slots 1 and 2 show and slots 3 and 4 are hidden, and groups past the fourth
                    // are never shown.
                    if (size > 0) {
                        visibility = View.VISIBLE;
                    }
                    
                    holder.iamge1.setVisibility(visibility);
                    holder.text1.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        PersonGroupData group = commendGroupList.get(0);
                        // Rounded display with the default group drawable for the portrait.
                        DisplayImageOptions options = mViewBuilder.mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
                        mViewBuilder.mImageFetcher.loadImage(group.portraiturl, holder.iamge1, options, null);
                        
                        holder.text1.setText(group.groupname);
                        
                        // The listener captures this group, so a tap opens the group it shows even
                        // after the list changes.
                        holder.iamge1.setOnClickListener(new GroupClickListener(group));
                    }
                    
                    //image2 text2
                    visibility = 8;
                    if (size > 1) {
                        visibility = View.VISIBLE;
                    }
                    holder.iamge2.setVisibility(visibility);
                    holder.text2.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        PersonGroupData group = commendGroupList.get(1);
                        DisplayImageOptions options = mViewBuilder.mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
                        mViewBuilder.mImageFetcher.loadImage(group.portraiturl, holder.iamge2, options, null);
                        holder.text2.setText(group.groupname);                        
                        holder.iamge2.setOnClickListener(new GroupClickListener(group));
                    }
                    
                    //image3 text3
                    visibility = 8;
                    if (size > 2) {
                        visibility = View.VISIBLE;
                    }
                    holder.iamge3.setVisibility(visibility);
                    holder.text3.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        PersonGroupData group = commendGroupList.get(2);
                        DisplayImageOptions options = mViewBuilder.mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
                        mViewBuilder.mImageFetcher.loadImage(group.portraiturl, holder.iamge3, options, null);
                        
                        holder.text3.setText(group.groupname);
                        holder.iamge3.setOnClickListener(new GroupClickListener(group));
                    }
                    
                    //image4 text4
                    visibility = 8;
                    if (size > 3) {
                        visibility = View.VISIBLE;
                    }
                    holder.iamge4.setVisibility(visibility);
                    holder.text4.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        PersonGroupData group = commendGroupList.get(3);
                        DisplayImageOptions options = mViewBuilder.mImageFetcher.getRoundedOptions(R.drawable.beside_group_default);
                        mViewBuilder.mImageFetcher.loadImage(group.portraiturl, holder.iamge4, options, null);                        
                        holder.text4.setText(group.groupname);                        
                        holder.iamge4.setOnClickListener(new GroupClickListener(group));
                    }
                    // The right-hand arrow icon is set on every build because the row is always
                    // freshly inflated.
                    holder.rightIcon.setBackgroundResource(R.drawable.beside_img_find_go);
                }
                else
                {
                    convertView2.setVisibility(View.GONE);
                }
            } else {
                // Feed rows after the recommendation row shift back by one: position 4 shows feed
                // index 3 from the base adapter.
                if (position > 1) {
                    convertView2 = super.getView(position - 1, convertView, parent);
                } else {
                    // Position 0 is the first feed and needs no shift.
                    convertView2 = super.getView(position, convertView, parent);
                }                
            }
        } else {
            // Without recommendations, positions pass straight through to the base adapter.
            convertView2 = super.getView(position, convertView, parent);
        }
        return convertView2;
    }

    /**
     * Opens the group main page for one group; the group is fixed when the listener is created.
     */
    private class GroupClickListener implements View.OnClickListener {
        private PersonGroupData data = null;

        public GroupClickListener(PersonGroupData group) {
            data = group;
        }

        @Override
        public void onClick(View v) {
            // Passes the group's uri, name, introduction, identity and portrait url as extras
            // under the keys the group page reads.
            Intent intent = new Intent(mContext,
                    GroupMainPageActivity.class);
            
            intent.putExtra("send_broadcast_group_uri", data.groupuri);
            intent.putExtra("send_broadcast_group_name", data.groupname);
            intent.putExtra("send_broadcast_group_introduction",data.introduction);
            intent.putExtra("extra_group_forced_refresh",
                    data.identity);
            intent.putExtra("broadcast_group_portol_introduction",
            		data.portraiturl);
            mContext.startActivity(intent);
        }
    }
}
