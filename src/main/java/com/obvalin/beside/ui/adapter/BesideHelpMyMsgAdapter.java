/*
 * Backs a list of help messages: getView inflates a row or reuses a recycled one through its
 * ViewHolder tag, then process fills it from the HelpMsgData at that position. Each portrait
 * carries its HelpMsgData as a tag. onClick reads that tag and opens MyHelpMainPageActivity for
 * the message's user, unless the adapter sits on that activity and the user is the one in mUserId.
 * The list is held by reference, so the caller's changes show once the adapter is notified.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.HelpMsgData;
import com.obvalin.beside.ui.activity.help.MyHelpMainPageActivity;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 帮助 我的消息界面 adapter
 */
public class BesideHelpMyMsgAdapter extends BaseAdapter implements View.OnClickListener
{
    public List<HelpMsgData> mDataSource;
    private Activity mActivity;
    /**
     * Stays -1 when the two-argument constructor is used; onClick compares it with data.userid to
     * decide whether a portrait tap on the main page is ignored.
     */
    private long mUserId = -1;

    public BesideHelpMyMsgAdapter(Activity activity, List<HelpMsgData> dataSource)
    {
        mActivity = activity;
        mDataSource = dataSource;
    }

    public BesideHelpMyMsgAdapter(Activity activity, List<HelpMsgData> dataSource, long userid)
    {
        mActivity = activity;
        mDataSource = dataSource;
        mUserId = userid;
    }

    /**
     * Reports the replyid of the last element, or 0 for a null or empty list; e.g. items with
     * replyids 5, 9, 12 give 12.
     */
    public long getLastReplyid()
    {
        if (mDataSource != null && !mDataSource.isEmpty())
        {
            HelpMsgData data = mDataSource.get(mDataSource.size() - 1);
            return data.replyid;
        } else
        {
            return 0;
        }
    }

    @Override
    public int getCount()
    {
        // Unlike getItem, this assumes mDataSource is not null.
        return mDataSource.size();
    }

    @Override
    public HelpMsgData getItem(int position)
    {
        // A null or empty list gives null; otherwise position must lie in 0..size-1 or List.get
        // throws.
        if (mDataSource != null && !mDataSource.isEmpty())
        {
            return mDataSource.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.beside_fragment_help_msg_item_layout, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_help_msg_id);
            holder.imgPortrait = (ImageView) convertView.findViewById(R.id.item_beside_notice_user_portrait_id);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.about_me_reply_my_dynamic_name_id);
            holder.tvReply = (TextView) convertView.findViewById(R.id.textview_help_item_msg_reply_id);
            holder.tvTime = (TextView) convertView.findViewById(R.id.textview_help_item_msg_time_id);
            holder.tvContent = (TextView) convertView.findViewById(R.id.textview_item_help_content_id);
            holder.imgContent = (ImageView) convertView.findViewById(R.id.imageview_item_help_content_id);
            holder.view = convertView.findViewById(R.id.layout_divider);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row may still carry another state.
        holder.layout.setBackgroundColor(Color.WHITE);
        process(holder, mDataSource.get(position));
        // 不在主页时，第一个item顶部留出间距
        if (position == 0 && !(mActivity instanceof MyHelpMainPageActivity))
        {
            // The float dimension is truncated when cast, e.g. 10.7 px becomes 10.
            int nMargin = (int) mActivity.getResources().getDimension(R.dimen.beside_help_item_margin_top);// item
            // 的间隔值
            convertView.setPadding(0, nMargin, 0, 0);
            holder.view.setBackgroundColor(mActivity.getResources().getColor(R.color.beside_find_navigation_item_divide));
            holder.view.setVisibility(View.VISIBLE);
        } else
        {
            // Without clearing the padding, a recycled row that was once at position 0 would keep
            // its top gap at other positions.
            convertView.setPadding(0, 0, 0, 0);
            holder.view.setBackgroundColor(mActivity.getResources().getColor(R.color.beside_find_navigation_item_divide));
            holder.view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and stored as the row's
     * tag.
     */
    private class ViewHolder
    {
        private ImageView imgPortrait;
        private TextView tvNickname;
        private TextView tvReply;
        private TextView tvContent;
        private TextView tvTime;
        private ImageView imgContent;
        private LinearLayout layout;
        private View view;
    }

    /**
     * Loads the portrait with rounded options and a default placeholder. It passes the reply
     * through BesideUtils for expressions, shows the post time as time-ago text, and then shows
     * either the attachment image or the help text.
     */
    public void process(ViewHolder holder, HelpMsgData data)
    {
        ImageFetcher fetcherInstance = ImageFetcher.getFetcherInstance(mActivity);
        DisplayImageOptions roundedOptions = fetcherInstance.getRoundedOptions(R.drawable.beside_contact_default);
        fetcherInstance.loadImage(data.mportraiturl, holder.imgPortrait, roundedOptions, null);
        holder.tvNickname.setText(data.author);
        Spannable span = BesideUtils.changePrinofenExpression(mActivity, data.replycontent, holder.tvReply);
        holder.tvReply.setText(span);
        holder.tvTime.setText(UIUtils.getTimeAgo(data.mposttime, mActivity));

        // One listener serves every row, so the tag must be reset to the current data on each bind
        // or a recycled row would open the previous user.
        holder.imgPortrait.setOnClickListener(this);
        holder.imgPortrait.setTag(data);

        // Both visibilities are set in each branch because a recycled row may be left in the
        // opposite state.
        if (data.helpattachment != null && !data.helpattachment.isEmpty())
        {
            holder.tvContent.setVisibility(View.GONE);
            holder.imgContent.setVisibility(View.VISIBLE);
            fetcherInstance.loadImage(data.helpattachment, holder.imgContent, R.drawable.beside_help_msg_image);
        } else
        {
            holder.imgContent.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            String msg = data.helpcontent;
            holder.tvContent.setText(msg);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only portrait taps are handled; the tag set in process supplies the message.
        switch (v.getId())
        {
        case R.id.item_beside_notice_user_portrait_id:// 头像点击事件
            HelpMsgData data = (HelpMsgData) v.getTag();
            if (mActivity instanceof MyHelpMainPageActivity)
            {// 在主页时
                // With the default mUserId of -1, this matches only a user whose id is -1.
                if (mUserId == data.userid)
                {// 点击当前主页头像不跳转
                    return;
                }
                Intent intent = new Intent(mActivity, MyHelpMainPageActivity.class);
                intent.putExtra("extra_user_id", data.userid);
                mActivity.startActivity(intent);
            } else
            {// 不在主页
                Intent intent = new Intent(mActivity, MyHelpMainPageActivity.class);
                intent.putExtra("extra_user_id", data.userid);
                mActivity.startActivity(intent);
            }
            break;
        }

    }
}
