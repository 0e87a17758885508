/*
 * Lists friend groups for a filter menu. The item at mPressedPosition is highlighted with a
 * background, a colour and the pressed state, and the rest are drawn plain. Callers move the
 * highlight with setPressedPostion and swap the data with updataList; both refresh the list.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.FriendGrouping;

import java.util.ArrayList;
import java.util.List;

public class FilterTypeListAdapter extends BaseAdapter {
    public List<FriendGrouping> mFriendGrouping = new ArrayList<FriendGrouping>();
    private int mPressedPosition;
    private Context mContext;

    public FilterTypeListAdapter(Context context, int position) {
        mPressedPosition = position;
        mContext = context;
    }

    public void setPressedPostion(int position) {
        mPressedPosition = position;
        notifyDataSetChanged();
    }

    public void updataList(ArrayList<FriendGrouping> friend) {
        // clear() empties the list held until now before the reference is swapped, so a list
        // passed earlier is also emptied for its caller. The new list is kept by reference.
        mFriendGrouping.clear();
        mFriendGrouping = friend;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to updataList counts as empty, so getView is not reached for it.
        return mFriendGrouping != null ? mFriendGrouping.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFriendGrouping.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.beside_dialog_popmenu_listview_item, null);
        }
        FriendGrouping friendItem = (FriendGrouping) getItem(position);
        TextView textView = (TextView) view.findViewById(R.id.beside_popupmenu_filtertype_textview_id);
        textView.setText(friendItem.friendgroupname);
        TextView myGroup = (TextView) view.findViewById(R.id.my_group_text);
        view.findViewById(R.id.left_divide);
        myGroup.setVisibility(View.GONE);
        view.setTag(friendItem);
        // Both branches set background, colour and pressed state, so a recycled row does not keep
        // another row's highlight.
        if (mPressedPosition == position) {
            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.beside_discovery_people_title_btn));
            textView.setTextColor(mContext.getResources().getColor(R.color.beside_group_recommend_color));
            textView.setPressed(true);
        } else {
            textView.setBackgroundDrawable(null);
            textView.setTextColor(mContext.getResources().getColor(R.color.beside_my_group_color));
            textView.setPressed(false);
        }
        return view;
    }
}
