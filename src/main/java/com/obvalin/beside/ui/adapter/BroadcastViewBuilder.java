package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.util.DensityUtil;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;

import java.util.List;

/**
 * Builds the row of one broadcast of a feed list: the publisher, the time, the text and who may
 * see it. Each list's builder adds its own parts in {@link #buildView}; taps on the row's menu go
 * to the list's BroadcastClickListener.
 */
public abstract class BroadcastViewBuilder implements View.OnClickListener {

    protected final Context mActivity;
    protected final List<Feed> mFeeds;
    public ImageFetcher mImageFetcher;
    public BroadcastClickListener mBroadcastClickListener;

    /** Whether rows react to comment, praise and menu taps. */
    protected boolean mCommentFlag;

    /** Row of the audio or video that plays, or -1. */
    protected int mPlayingAudioPosition = -1;
    protected int mPlayingVideoPosition = -1;

    public BroadcastViewBuilder(List<Feed> feeds, Context activity) {
        mFeeds = feeds;
        mActivity = activity;
        mImageFetcher = ImageFetcher.getFetcherInstance(activity);
    }

    /**
     * Adds the list's own parts to a row whose ViewHolder is filled already.
     */
    public abstract View buildView(BroadCastNews news, View convertView, int position, Feed ownFeed);

    /** An expression of the expression panel was tapped. */
    public abstract void clickPrinofenExpression(int emotionType);

    /** The delete key of the expression panel was tapped. */
    public abstract void clickDeleteButton();

    public void setBroadcastClickListener(BroadcastClickListener listener) {
        mBroadcastClickListener = listener;
    }

    /**
     * Turns the row's comment, praise and menu taps on or off.
     */
    public void setCommentFlag(int type, boolean flag) {
        mCommentFlag = flag;
    }

    /**
     * The row of the feed: a recycled row is refilled, else a new one is made.
     */
    public View getView(Feed feed, View convertView, int position, int viewType) {
        View v = convertView;
        ViewHolder holder;
        if (v == null || !(v.getTag() instanceof ViewHolder)) {
            v = LayoutInflater.from(mActivity).inflate(R.layout.beside_item_broadcast_feed, null);
            holder = new ViewHolder();
            holder.mBroadcastLayout = v.findViewById(R.id.broadcast_layout);
            holder.mContentLL = (android.widget.LinearLayout) v.findViewById(R.id.broadcast_content_layout);
            holder.mUserPhotoImageView = (android.widget.ImageView) v.findViewById(R.id.broadcast_user_photo);
            holder.mBroadCastUserName = (android.widget.TextView) v.findViewById(R.id.broadcast_user_nickname);
            holder.mBroadCastPublishTime = (android.widget.TextView) v.findViewById(R.id.broadcast_user_publish_time);
            holder.mBroadCastUserMenu = v.findViewById(R.id.broadcast_user_menu);
            holder.mBroadCastMessage = (android.widget.TextView) v.findViewById(R.id.textview_broadcast_message_id);
            holder.mBroadCastRange = (android.widget.TextView) v.findViewById(R.id.broadcast_user_range);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (feed.mBroadcast == null || feed.mBroadcast.isEmpty()) {
            return v;
        }
        BroadCastNews news = feed.mBroadcast.get(0);
        mImageFetcher.loadImage(news.portraituri, holder.mUserPhotoImageView,
                mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default), null);
        holder.mBroadCastUserName.setText(news.username);
        holder.mBroadCastPublishTime.setText(UIUtils.getTimeAgo(news.time, mActivity));
        // the text's expression codes, as the compose field shows them, drawn as their pictures,
        // and the "@uid" of each person that it names as the person's name, marked
        String content = AtUtils.replaceName(news.content == null ? "" : news.content, news.atfriendlist);
        Spannable message = BesideUtils.changePrinofenExpression(mActivity, content, holder.mBroadCastMessage);
        holder.mBroadCastMessage.setText(AttarchmentManager.setAtName(message, mActivity, message.toString(), news.atfriendlist));
        holder.mBroadCastMessage.setVisibility(TextUtils.isEmpty(news.content) ? View.GONE : View.VISIBLE);
        holder.mBroadCastUserMenu.setTag(feed);
        holder.mBroadCastUserMenu.setOnClickListener(mCommentFlag ? mBroadcastClickListener : null);
        broadcastFrom(news, holder, feed);
        drawAttachments(news, holder.mContentLL, viewType);
        // the lists open a sent post's details from a touch on its row by this tag
        v.setTag(R.id.textview_broadcast_message_id, news.broadid == 0 ? null : news);
        return buildView(news, v, position, feed);
    }

    /**
     * Draws the row's attachments by its type (BroadcastAdapter.getItemViewType) into its content
     * part, as the detail draws them: a shared post's author and words, then its pictures'
     * thumbnails (10), its video's picture with the play mark (9), or a card's picture, title and
     * words (11, 8, 7, 6), a sign-in's from its expression. A row with none of them hides the part.
     */
    private void drawAttachments(BroadCastNews news, LinearLayout content, int viewType) {
        content.removeAllViews();
        ShareCards card = news.cards == null || news.cards.isEmpty() ? null : news.cards.get(0);
        BroadCastNews shown = news;
        if (card != null && card.type == 1) {
            // a shared post: its author and words, and below them its attachments
            shown = card.sourcedata;
            addText(content, shown == null ? "抱歉，此动态已删除"
                    : shown.username == null ? shown.content : shown.username + ": " + shown.content);
        }
        switch (viewType) {
            case 10:
                GridLayout grid = new GridLayout(mActivity);
                grid.setColumnCount(3);
                for (Attachment image : shown.images) {
                    grid.addView(picture(firstOf(image.thumburi_s, image.thumburi_m, image.localAttachmentUri),
                            R.drawable.beside_send_image_default_icon, 80, 80, 2));
                }
                content.addView(grid);
                break;
            case 9:
                Attachment video = shown.videos.get(0);
                FrameLayout frame = new FrameLayout(mActivity);
                frame.addView(picture(firstOf(video.localThumbUri, video.thumburi_m, video.thumburi_s),
                        R.drawable.beside_adapter_attachment_video_default_bg, 160, 120, 0));
                ImageView play = new ImageView(mActivity);
                play.setImageResource(R.drawable.beside_ic_media_play);
                frame.addView(play, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                content.addView(frame, new LinearLayout.LayoutParams(-2, -2));
                break;
            case 11:
            case 8:
            case 7:
            case 6:
                // a sign-in (23, 24) keeps its expression's picture, name and phrase in its signin
                boolean signIn = (card.type == 23 || card.type == 24) && card.signin != null;
                LinearLayout row = new LinearLayout(mActivity);
                row.addView(picture(signIn ? card.signin.expressionuri : card.thumburi, R.drawable.beside_default_logo,
                        48, 48, 4));
                LinearLayout words = new LinearLayout(mActivity);
                words.setOrientation(LinearLayout.VERTICAL);
                addText(words, signIn ? card.signin.expressionName : card.title);
                addText(words, signIn ? card.signin.expressiondesc : card.content);
                row.addView(words);
                content.addView(row);
                break;
            default:
                break;
        }
        // a shared post stands on grey, as a quote
        content.setBackgroundColor(card != null && card.type == 1 ? 0xfff0f2f4 : 0);
        content.setVisibility(content.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** A picture of the given size and margin in dp, loaded from the uri, with the default meanwhile. */
    private ImageView picture(String uri, int defaultResId, int width, int height, int margin) {
        ImageView picture = new ImageView(mActivity);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, width),
                DensityUtil.dip2px(mActivity, height));
        int margins = DensityUtil.dip2px(mActivity, margin);
        params.setMargins(margins, margins, margins, margins);
        picture.setLayoutParams(params);
        mImageFetcher.loadImage(uri, picture, defaultResId);
        return picture;
    }

    /** Adds the words, their expressions drawn, unless there are none. */
    private void addText(LinearLayout parent, String words) {
        if (!TextUtils.isEmpty(words)) {
            TextView text = new TextView(mActivity);
            text.setText(BesideUtils.changePrinofenExpression(mActivity, words, text));
            parent.addView(text);
        }
    }

    /** The first of the uris that isn't empty. */
    private static String firstOf(String... uris) {
        for (String uri : uris) {
            if (!TextUtils.isEmpty(uri)) {
                return uri;
            }
        }
        return null;
    }

    /**
     * Shows where the broadcast comes from (its group); lists that don't show it override this.
     */
    protected void broadcastFrom(BroadCastNews news, ViewHolder viewHolder, Feed ownFeed) {
        if (viewHolder.mBroadCastRange != null) {
            viewHolder.mBroadCastRange.setText(TextUtils.isEmpty(news.groupname) ? "" : news.groupname);
        }
    }

    /**
     * Shows who may see the broadcast; each list decides whether to show it.
     */
    protected void broadCastRange(Context context, ViewHolder viewHolder, BroadCastNews news) {
    }

    /**
     * Who may see the broadcast: "0" everyone, "1" friends, "2" only the publisher, else the
     * chosen groups.
     */
    protected void setBroadCastRange(Context context, ViewHolder viewHolder, BroadCastNews news) {
        if (viewHolder.mBroadCastRange == null) {
            return;
        }
        String range;
        if (news.bdrange == null || "0".equals(news.bdrange)) {
            range = "公开";
        } else if ("1".equals(news.bdrange)) {
            range = "好友可见";
        } else if ("2".equals(news.bdrange)) {
            range = "仅自己可见";
        } else {
            range = "部分分组可见";
        }
        viewHolder.mBroadCastRange.setText(range);
    }

    /**
     * Stops the audio that plays when its row has left the visible rows first..last.
     */
    public void whetherStopAudioPlay(int first, int last) {
        if (mPlayingAudioPosition >= 0 && (mPlayingAudioPosition < first || mPlayingAudioPosition > last)) {
            AudioMediaPlayerUtils.getInstance().stopAudio();
            mPlayingAudioPosition = -1;
        }
    }

    /**
     * Forgets the video that plays when its row has left the visible rows first..last.
     */
    public void whetherStopVideoPlay(int first, int last) {
        if (mPlayingVideoPosition >= 0 && (mPlayingVideoPosition < first || mPlayingVideoPosition > last)) {
            mPlayingVideoPosition = -1;
        }
    }
}
