/*
 * Renders at most five comments of one broadcast inside a broadcast list row and turns taps into
 * replies. Each comment becomes one line of "name回复name: text" with @-mentions highlighted. Names
 * with a user id open that user's personal page. Tapping the rest of the text, or the row itself,
 * asks the ResponseHost to open the reply box, passing how far the tapped comment lies below the
 * row's comment icon. The five row views are inflated up front and handed out by position. setData
 * refills the same adapter for another broadcast without inflating again.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播详情,评论列表
 * 
 */
public class BroadListCommentAdapter extends BaseAdapter implements View.OnClickListener
{
    public static final int BROADCAST_COMMENT_MAX = 5;// 每条广播评论最多显示5条

    private Context mActivity;

    /**
     * The caller's list is copied in, so trimming to five leaves the caller's list unchanged.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();

    /**
     * The list the comments belong to: it knows whether its reply box is open, and opens it to
     * answer a comment. BroadcastClickListener and BesideBroadcastListAdapter both serve.
     */
    public interface ResponseHost
    {
        boolean isResponseViewShow();

        void hideSoftKeyBoard();

        void showResponseView(View itemView, View commentIconView, Object target, int listViewPosition,
                int height, boolean isBroadcast, BroadCastNews news);
    }

    private ResponseHost mBroadcastClickListener;

    private BroadCastNews mBroadCastNews;

    /**
     * Chooses which of two analytics events a row tap reports.
     */
    private boolean mFromPerson;

    // 屏幕中被手势执行的Item的位置
    private int mListViewPosition;

    // 屏幕中被手势执行的Item中评论icon
    private View mListViewCommentIconView;

    // 屏幕中被手势执行的Item
    private View mListViewItemView;

    /**
     * One view per possible position. getView hands out mCommentViews[position], which stays in
     * range because doList keeps at most five comments.
     */
    private View[] mCommentViews = new View[BROADCAST_COMMENT_MAX]; // 预先创建的评论视图

    /**
     * 构造
     * 
     * @param activity
     * @param list
     * @param listener
     *            手势处理LISTENER
     * @param broadcast
     *            广播信息
     * @param listViewPosition
     *            ListViewItem的Position
     * @param listCommentIcon
     *            ListView中Item评论icon
     * @param listCurrentItemView
     *            ListView中被手势处理的Item
     */
    public BroadListCommentAdapter(Context activity, List<Comment> list, ResponseHost listener,
            BroadCastNews broadcast, int position, boolean tag, int listViewPosition, View listCommentIcon,
            View listCurrentItemView)
    {
        mBroadcastClickListener = listener;
        mActivity = activity;
        mCommentList.addAll(list);
        mBroadCastNews = broadcast;
        // Trims before the views are built, so getCount never exceeds the number of pre-inflated
        // views.
        doList();
        this.mFromPerson = tag;
        mListViewPosition = listViewPosition;
        mListViewCommentIconView = listCommentIcon;
        mListViewItemView = listCurrentItemView;
        for (int i = 0; i < BROADCAST_COMMENT_MAX; i++)
        {
            mCommentViews[i] = LayoutInflater.from(mActivity).inflate(R.layout.beside_item_broad_list_comment, null);
        }
    }

    private void doList()
    {//设置广播评论数
        // Keeps the first five. Example: 8 comments keep indexes 0 to 4, while 5 or fewer are left
        // as they are.
        if (mCommentList.size() > BROADCAST_COMMENT_MAX)
        {
            List<Comment> comments = new ArrayList<Comment>();
            for (int i = 0; i < BROADCAST_COMMENT_MAX; i++)
            {
                comments.add(mCommentList.get(i));
            }
            mCommentList.clear();
            mCommentList.addAll(comments);
        }
    }

    @Override
    public int getCount()
    {
        return mCommentList != null ? mCommentList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // New rows come from the pre-inflated array rather than the inflater.
            convertView = mCommentViews[position];
            holder.mItemView = convertView.findViewById(R.id.comment_item_view_id);
            holder.mItemName = (TextView) convertView.findViewById(R.id.comment_item_name_id);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment comment = mCommentList.get(position);
        // Comments lacking a broadcast id take their broadcast's id, so the Comment stored in the
        // tag carries it.
        if (comment.broadid <= 0)
        {//设置广播id
            comment.broadid = mBroadCastNews.broadid;
        }
        processReply(comment, holder);

        holder.mItemView.setOnClickListener(this);
        // This tag on the inner item view holds the Comment that onClick passes to
        // showResponseView; the holder sits in the row view's own tag.
        holder.mItemView.setTag(comment);// 保存Commend数据作为点击回复评论做准备

        return convertView;
    }

    private void processReply(Comment comment, ViewHolder holder)
    {
        // Builds text such as "Tom回复Ann: hi"; the span offsets below depend on this exact layout.
        StringBuffer sb = new StringBuffer();
        sb.append(comment.username);// 用户名
        if (comment.parentusername != null)
        {
            sb.append("回复").append(comment.parentusername);// 对方用户名
        }
        sb.append(": ");
        sb.append(comment.content);// 评论内容

        // 处理高亮提醒
        String content = sb.toString();
        // When json_at is present it is parsed into atfriendlist first, then AtUtils rewrites the
        // @names in the text from that list.
        if (!TextUtils.isEmpty(comment.json_at) || comment.atfriendlist.size() > 0)
        {
            if (!TextUtils.isEmpty(comment.json_at))
            {//将json_at解析为@好友列表
                comment.atfriendlist = BesideUtils.jsonToAt(comment.json_at);
            }
            content = AtUtils.replaceName(sb.toString(), comment.atfriendlist);
        }
        SpannableString spannableString = new SpannableString(content);
        Spannable spannable = AttarchmentManager.setAtName(spannableString, mActivity, content, comment.atfriendlist);

        // Example: username "Tom" gives a name span over 0 to 3; only users with a positive userid
        // get a clickable name.
        int userLen = comment.username.length();
        // 超链接名称处理
        if (comment.userid > 0)
        {
            spannable.setSpan(getClickSpan(comment.userid, 0, userLen), 0, userLen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (String.valueOf(comment.anonymousuid) != null
                && !TextUtils.isEmpty(String.valueOf(comment.anonymousuid)))
        {
            // 匿名用户不设置点击
        }

        // 回复用户
        int userReplyLen = userLen;
        if (comment.parentusername != null)
        {
            // The reply name starts after the username and the two characters of 回复. With "Tom"
            // and "Ann", startReplyIndex is 5 and userReplyLen is 8.
            int startReplyIndex = userLen + "回复".length();
            userReplyLen = startReplyIndex + comment.parentusername.length();
            if (comment.parentuid != 0)
            {
                spannable.setSpan(getClickSpan(comment.parentuid, startReplyIndex, userReplyLen),
                        startReplyIndex, userReplyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (String.valueOf(comment.parentanonymousuid) != null
                    && !TextUtils.isEmpty(String.valueOf(comment.parentanonymousuid)))
            {
                // 匿名用户不设置点击
            }
        }

        // The remainder, from the end of the last name to the end of the text (": hi" in the
        // example), opens the reply box. Without a reply target it starts at userLen.
        spannable.setSpan(new ContentClickSpan(comment), userReplyLen, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置表情处理
        EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(spannable, holder.mItemName, 2);
        holder.mItemName.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans in this TextView receive taps.
        holder.mItemName.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class ViewHolder
    {
        public View mItemView;

        public TextView mItemName;

    }

    /**
     * Only userId is used; start and end are not read.
     */
    private ClickableSpan getClickSpan(long userId, int start, int end)
    {
        return new ClickSpan(userId);
    }

    class ClickSpan extends ClickableSpan//用来可点击文本的类
    {
        private long userId;

        public ClickSpan(long userid)
        {
            this.userId = userid;
        }

        @Override
        public void updateDrawState(TextPaint paint)
        {
            // Names are drawn in broadcast_username_color without an underline.
            paint.setColor(mActivity.getResources().getColor(R.color.broadcast_username_color));
            paint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget)
        {
            BesideInitUtil.reportWrapper(160200040L);//用户点击评论人名称，后台回复人名称ID
            Intent intent = new Intent(mActivity, PersonalPageActivity.class);
            // The user id goes out under the extra_userid key.
            intent.putExtra("extra_userid", this.userId);
            mActivity.startActivity(intent);
        }
    }

    class ContentClickSpan extends ClickableSpan
    {
        private Comment comment;

        public ContentClickSpan(Comment comment)
        {
            this.comment = comment;
        }

        @Override
        public void updateDrawState(TextPaint paint)
        {
            // Comment text keeps the TextView's own color; only the underline is removed.
            paint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget)
        {
            // If the reply box is already open, a tap only hides the keyboard instead of starting
            // another reply.
            if (mBroadcastClickListener.isResponseViewShow())
            {
                mBroadcastClickListener.hideSoftKeyBoard();
            }
            else
            {
                int[] vTopHeight = new int[2];
                widget.getLocationInWindow(vTopHeight);// 返回view在窗口中的位置信息
                // 计算ListView中评论Icon与屏幕间的距离

                int[] iconTopHeight = new int[2];
                mListViewCommentIconView.getLocationInWindow(iconTopHeight);
                // Distance from the bottom of the tapped text to the bottom of the comment icon,
                // both in window coordinates. Example: text top 800 with height 40 and icon top
                // 600 with height 30 gives 840 - 630 = 210.
                int height = ((vTopHeight[1] + widget.getMeasuredHeight()) - (iconTopHeight[1] + mListViewCommentIconView
                        .getMeasuredHeight()));

                // An empty groupuri passes isBroadcast as true; a non-empty one passes false.
                if (TextUtils.isEmpty(mBroadCastNews.groupuri))
                {
                    mBroadcastClickListener.showResponseView(mListViewItemView, mListViewCommentIconView, comment,
                            mListViewPosition, height, true, mBroadCastNews);
                }
                else
                {
                    mBroadcastClickListener.showResponseView(mListViewItemView, mListViewCommentIconView, comment,
                            mListViewPosition, height, false, mBroadCastNews);
                }
            }
        }
    }

    @Override
    public void onClick(View v)//接口中处理点击事件
    {
        // The event is reported for every click routed here, before the view id is checked.
        if (mFromPerson)
        {
            BesideInitUtil.reportWrapper(160200027L);// 评论人昵称->回复评论ID
        }
        else
        {
            BesideInitUtil.reportWrapper(162300012L);// 键盘即将出现
        }

        // getView registers this listener only on the comment item view, whose tag holds the
        // Comment.
        if (v.getId() == R.id.comment_item_view_id)//判断点击的是否为评论条目
        {
            if (mBroadcastClickListener.isResponseViewShow())
            {
                mBroadcastClickListener.hideSoftKeyBoard();
            }
            else
            {
                int[] vTopHeight = new int[2];
                v.getLocationInWindow(vTopHeight);// 返回view在窗口中的位置信息
                // 计算ListView中评论Icon与屏幕间的距离

                int[] iconTopHeight = new int[2];
                mListViewCommentIconView.getLocationInWindow(iconTopHeight);
                // Same distance as in ContentClickSpan, measured from the whole item view instead
                // of the text.
                int height = ((vTopHeight[1] + v.getMeasuredHeight()) - (iconTopHeight[1] + mListViewCommentIconView
                        .getMeasuredHeight()));
                LogSystem.d("BesideListCommentAdapter.java", "==onClick()===vTopHeight=" + vTopHeight[1]
                        + "=vHeight=" + v.getMeasuredHeight() + "=iconTopHeight=" + iconTopHeight[1] + "=iconHeight="
                        + mListViewCommentIconView.getMeasuredHeight());

                // 其中评论的数据放在view.tag中
                if (TextUtils.isEmpty(mBroadCastNews.groupuri))
                {
                    mBroadcastClickListener.showResponseView(mListViewItemView, mListViewCommentIconView, v.getTag(),
                            mListViewPosition, height, true, mBroadCastNews);
                }
                else
                {
                    mBroadcastClickListener.showResponseView(mListViewItemView, mListViewCommentIconView, v.getTag(),
                            mListViewPosition, height, false, mBroadCastNews);
                }
            }
        }
    }

    /**
     * Refills this adapter for another broadcast: replaces and trims the comment list and swaps
     * the listener, context and row references. The pre-inflated views stay as built in the
     * constructor, and no notifyDataSetChanged is called here.
     */
    public void setData(Context activity, List<Comment> list, ResponseHost listener,
            BroadCastNews broadcast, int position, boolean isFormPerson, int listViewPosition, View listCommentIcon,
            View listCurrentItemView)
    {
        mBroadcastClickListener = listener;
        mActivity = activity;
        mCommentList.clear();
        mCommentList.addAll(list);
        mBroadCastNews = broadcast;
        doList();
        mFromPerson = isFormPerson;
        mListViewPosition = listViewPosition;
        mListViewCommentIconView = listCommentIcon;
        mListViewItemView = listCurrentItemView;
    }
}
