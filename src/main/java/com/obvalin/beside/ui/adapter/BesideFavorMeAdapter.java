/*
 * Lists the people who favored the user; each row shows a portrait, nickname and latest broadcast,
 * with an optional date header. When headers are enabled, the header shows on the first row and on
 * any later row whose formatted date differs from the row above. Consecutive entries with the same
 * display date therefore share one header. Tapping the portrait or the person block reads the user
 * id stored in that view's tag and opens that person's page; the adapter itself is the click
 * listener for both.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.FavorMeOrOtherPersonData;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BesideFavorMeAdapter extends BaseAdapter implements View.OnClickListener {

    private String TAG = BesideFavorMeAdapter.class.getSimpleName();
    /**
     * Public and may be null; getCount treats null and empty alike as zero rows.
     */
    public List<FavorMeOrOtherPersonData> _lstFavorDatas;
    private Activity _activity;
    /**
     * When false, no date header is shown on any row.
     */
    private boolean _isHaveTitle = true;
    private ImageFetcher _imageFetcher;

    public BesideFavorMeAdapter(
            Activity activity,
            List<FavorMeOrOtherPersonData> lstFavorDatas,
            boolean haveTitle) {
        this._activity = activity;
        this._lstFavorDatas = lstFavorDatas;
        this._isHaveTitle = haveTitle;
        _imageFetcher = ImageFetcher.getFetcherInstance(activity);
    }

    /**
     * Swaps the whole list reference and redraws, so the caller hands over a complete new list
     * rather than changes.
     */
    public void refreshListAdapter(List<FavorMeOrOtherPersonData> refreshList) {
        this._lstFavorDatas = refreshList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (_lstFavorDatas != null && !_lstFavorDatas.isEmpty()) ? _lstFavorDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is empty or the position is past its end.
        return (_lstFavorDatas != null && !_lstFavorDatas.isEmpty()) ? (position < _lstFavorDatas
                .size() ? _lstFavorDatas.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // Click listeners are attached only when a row is first inflated, which is enough because
        // the adapter handles every click and reads the target from the tag.
        if (view == null)
        {
            holder = new ViewHolder();
            view = _activity.getLayoutInflater().inflate(R.layout.beside_item_favor_me, null);
            holder.imgPortrait = (ImageView) view
                    .findViewById(R.id.imageview_item_fovor_me_portrait_id);
            holder.imgPortrait.setOnClickListener(this);
            holder.tvNickName = (TextView) view
                    .findViewById(R.id.textview_item_favor_me_nickname_id);
            holder.tvLatestbroad = (TextView) view
                    .findViewById(R.id.textview_item_favor_me_mood_id);
            holder.tvFavorDate = (TextView) view
                    .findViewById(R.id.textview_item_favor_me_date_id);
            holder.layoutPersonInfo=(LinearLayout)view.findViewById(R.id.layout_item_favor_person_id);
            holder.layoutPersonInfo.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FavorMeOrOtherPersonData data = (FavorMeOrOtherPersonData) getItem(position);
        DisplayImageOptions options=_imageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
        _imageFetcher.loadImage(data.portraituri, holder.imgPortrait,options,null);

        // Boxed as Long so onClick can unbox it directly from the tag.
        holder.imgPortrait.setTag((Long)data.userid);
        holder.tvNickName.setText(data.nickname);
        holder.tvLatestbroad.setText(data.latestbroad);
        
        //设置受访人的个人信息lay的tag
        holder.layoutPersonInfo.setTag((Long)data.userid);

        // Visibility is reset from the flag on every bind because a recycled row may have been
        // hidden by the date check below.
        if (this._isHaveTitle) {
            holder.tvFavorDate.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvFavorDate.setVisibility(View.GONE);
        }

        if (position == 0)
        {
            // time holds a timestamp as a decimal string; Long.parseLong throws
            // NumberFormatException if it is not numeric.
            long timestamp = Long.parseLong(this._lstFavorDatas.get(position).time);
            String lateDate = UIUtils.getVisitorFavorDateTimeDisplay(timestamp);
            holder.tvFavorDate.setText(lateDate);

        } else {

            // Compares with the previous entry only while headers are enabled: formatted dates
            // "today", "today", "yesterday" give headers on rows 0 and 2 only.
            if (holder.tvFavorDate.getVisibility() == View.VISIBLE
                && position > 0 && position < this._lstFavorDatas.size()) {
                String previousDate = UIUtils.getVisitorFavorDateTimeDisplay(Long
                        .parseLong(this._lstFavorDatas.get(position - 1).time));
                String currentDate = UIUtils.getVisitorFavorDateTimeDisplay(Long
                        .parseLong(this._lstFavorDatas.get(position).time));
                if (previousDate.equals(currentDate))
                {
                    LogSystem.i(TAG,
                            String.format("-->> pre.time=%s, curr.time=%s", previousDate, currentDate));
                    holder.tvFavorDate.setVisibility(View.GONE);
                } else {
                    holder.tvFavorDate.setVisibility(View.VISIBLE);
                    holder.tvFavorDate.setText(currentDate);
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        long currUserId = 0;
        // Dispatches on the id of the tapped view, because the portrait and the person block share
        // this listener.
        switch (v.getId())
         {
            case R.id.imageview_item_fovor_me_portrait_id:
                ImageView imgPortrait = (ImageView) v;
                // Unboxes the Long tag set in getView, so that tag must be set before any tap.
                currUserId = (Long) imgPortrait.getTag();

                intent = new Intent(_activity, PersonalPageActivity.class);
                intent.putExtra("extra_userid", currUserId);
                _activity.startActivity(intent);
                break;
            case R.id.layout_item_favor_person_id:
                LinearLayout layoutUserInfo=(LinearLayout)v;
                // Same user id as the portrait, stored on the block in getView.
                currUserId= (Long) layoutUserInfo.getTag();

                intent = new Intent(_activity, PersonalPageActivity.class);
                intent.putExtra("extra_userid", currUserId);
                _activity.startActivity(intent);

                break;

            default:
                break;
        }
    }

    // 定义Wrapper类
    class ViewHolder {
        ImageView imgPortrait;
        TextView tvNickName;
        TextView tvLatestbroad;
        TextView tvFavorDate;
        LinearLayout layoutPersonInfo;
    }

}
