/*
 * Fills rows of a notice list using the help-message row layout. getView binds the author, time
 * and portrait, picks the reply line by subtype, then shows either the first attachment's
 * thumbnail or the source text with emoticons. Each row layout is tagged with its NoticeData and
 * given the listener from setEnterDetailClick, so one listener can tell which notice was tapped.
 * setDataAndRefersh swaps the backing list and redraws.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;

import java.util.ArrayList;

public class BesideNoticeBaseAdapter extends BaseAdapter
{

    /**
     * Held by reference; getCount and getItem assume it is not null.
     */
    protected ArrayList<NoticeData> mList;
    protected Context mContext;
    /**
     * Fetched once in the constructor and shared by every row.
     */
    protected ImageFetcher mImageFetcher;
    /**
     * Stays null until setEnterDetailClick is called, and rows bound before then get a null
     * listener.
     */
    protected View.OnClickListener mEnterDetailClick;

    public BesideNoticeBaseAdapter(Context context, ArrayList<NoticeData> list)
    {
        mContext = context;
        mList = list;
        mImageFetcher = ImageFetcher.getFetcherInstance(context);
    }

    /**
     * notifyDataSetChanged makes the list query getCount and getView again against the new list.
     */
    public void setDataAndRefersh(ArrayList<NoticeData> list)
    {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * The listener is attached only inside getView, so rows already on screen pick it up only when
     * they are rebound.
     */
    public void setEnterDetailClick(View.OnClickListener clickListener)
    {
        mEnterDetailClick = clickListener;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder
    {
        ImageView imgPortrait;
        TextView tvNickname;
        TextView tvContent;
        private TextView tvReply;
        private TextView tvTime;
        private ImageView imgContent;
        private LinearLayout layout;
        private View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beside_fragment_help_msg_item_layout, null);
            holder = new ViewHolder();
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
        NoticeData noticeData = mList.get(position);
        // The shared click listener reads this tag to find the tapped notice.
        holder.layout.setTag(noticeData);
        holder.layout.setOnClickListener(mEnterDetailClick);
        holder.tvNickname.setText(noticeData.author);
        holder.tvTime.setText(UIUtils.getTimeAgo(noticeData.mposttime, mContext));
        mImageFetcher.loadImage(noticeData.mportraiturl, holder.imgPortrait, mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default), null);
        // Subtypes not named in the switch keep this default text.
        String replyStr = mContext.getString(R.string.notice_type_boardcast_new_response);
        // Subtypes 3, 7, 16, 22 and 23 get the comment text; 10, 11, 12, 15 and 17 get the
        // attention-broadcast text; 2, 6, 14, 21 and 24 get the new-response text.
        switch (noticeData.subtype)
        {
        case 6:
            replyStr = mContext.getString(R.string.notice_type_boardcast_new_response);
            break;
        case 3:
        case 16:
            replyStr = mContext.getString(R.string.notice_type_comment_new_comment);
            break;
        case 24:
        case 2:
            replyStr = mContext.getString(R.string.notice_type_boardcast_new_response);
            break;
        // There is no break here, so subtype 10 falls through to case 11 and ends with the same
        // text.
        case 10:
            String newAttent = mContext.getString(R.string.notice_type_new_attention_broadcast);
        case 11:
            replyStr = mContext.getString(R.string.notice_type_attentioncontact_boardcast_new_broadcast);
            break;
        case 12:
            replyStr = mContext.getString(R.string.notice_type_attentioncontact_boardcast_new_broadcast);
            break;
        case 14:
            replyStr = mContext.getString(R.string.notice_type_boardcast_new_response);
            break;
        case 15:
            replyStr = mContext.getString(R.string.notice_type_attentioncontact_boardcast_new_broadcast);
            break;
        case 17:
            replyStr = mContext.getString(R.string.notice_type_attentioncontact_boardcast_new_broadcast);
            break;
        case 21:
            replyStr = mContext.getString(R.string.notice_type_boardcast_new_response);
            break;
        case 7:
            replyStr = mContext.getString(R.string.notice_type_comment_new_comment);
            break;
        case 22:
            replyStr = mContext.getString(R.string.notice_type_comment_new_comment);
            break;
        case 23:
            replyStr = mContext.getString(R.string.notice_type_comment_new_comment);
            break;
        default:
            break;
        }
        // For these subtypes the content is shown as is, even when empty; the subtype text is not
        // used.
        if (noticeData.subtype == 11 || noticeData.subtype == 17 || noticeData.subtype == 15 || noticeData.subtype == 12 || noticeData.subtype == 10 || noticeData.subtype == 36 || noticeData.subtype == 39 || noticeData.subtype == 40 || noticeData.subtype == 41 || noticeData.subtype == 45 || noticeData.subtype == 46)
            holder.tvReply.setText(noticeData.content);
        else if (noticeData.subtype == 25 || noticeData.subtype == 26 || noticeData.subtype == 27 || noticeData.subtype == 28)
        {
            holder.tvReply.setText(noticeData.content);
        } else
        {
        	// Other subtypes fall back to the subtype text only when content is empty; e.g.
        	// subtype 3 with empty content shows the comment text.
        	if(!TextUtils.isEmpty(noticeData.content)&&!"".equals(noticeData.content)){
        		holder.tvReply.setText(noticeData.content);
        	}else{
        		holder.tvReply.setText(replyStr);
        	}
        }
        // Only the first attachment is shown.
        if (null != noticeData.attachment && !noticeData.attachment.isEmpty())
        {
            holder.tvContent.setVisibility(View.GONE);
            holder.imgContent.setVisibility(View.VISIBLE);
            // Takes the small thumbnail, then the medium one, then datauri, else an empty string;
            // e.g. an empty thumburi_s with thumburi_m set loads thumburi_m.
            String url = !TextUtils.isEmpty(noticeData.attachment.get(0).thumburi_s) ? noticeData.attachment.get(0).thumburi_s
                    : !TextUtils.isEmpty(noticeData.attachment.get(0).thumburi_m) ? noticeData.attachment.get(0).thumburi_m
                            : !TextUtils.isEmpty(noticeData.attachment.get(0).datauri) ? noticeData.attachment.get(0).datauri : "";
            mImageFetcher.loadImage(url, holder.imgContent, R.drawable.beside_send_image_default_icon);
        } else
        {
            // The fallback text is written into the NoticeData itself, so the model keeps it after
            // this bind.
            if (noticeData.msourcecontent.equals(""))
            {
                noticeData.msourcecontent = "分享了一条动态";
            }
            SpannableString spannableContent = new SpannableString(noticeData.msourcecontent);
            // 设置字符串的表情
            EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(spannableContent, holder.tvContent, 2);
            holder.tvContent.setText(spannableContent);
            // Both visibilities are set because a recycled row may have shown an image before.
            holder.imgContent.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
