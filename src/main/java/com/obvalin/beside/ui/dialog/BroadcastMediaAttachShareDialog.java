/*
 * Decides what a share dialog shows for a broadcast by filling an AttachType value and the
 * inherited title, time and gender views. When the broadcast has share cards, only the first card
 * is used: its attachment type picks the media kind, and its card type picks the title, text and
 * card-type layout. Without cards, the first voice, video or image attachment, checked in that
 * order, picks the media kind and the title area is hidden. A share description is then derived
 * and passed through AtUtils.replaceName with the mention lists. It is set as text info unless the
 * card type calls for empty text.
 */
package com.obvalin.beside.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.UIUtils;

/**
 * description：广播详情媒体附件播放时用以分享的Dialog属性适配类
 */
public class BroadcastMediaAttachShareDialog extends MediaAttachShareDialog {
    /**
     * Every choice in getShowInfo comes from this broadcast. It and its cards, voices, videos and
     * images lists are dereferenced without null checks.
     */
    private BroadCastNews mBroadcast;
    private Context mContext ;

    /**
     * description：分享附件Dialog的构造函数
     * @param context context 上下文
     * @param broadcast 播报详情对象
     */
    public BroadcastMediaAttachShareDialog(Context context, BroadCastNews broadcast) {
        super(context);
        mBroadcast = broadcast;
        mContext = context;
    }
    
    public BroadcastMediaAttachShareDialog(Context context, BroadCastNews broadcast,String titleStr, int style) {
        super(context, titleStr, style);
        mBroadcast = broadcast;
        mContext = context;
    }

    @Override
    public AttachType getShowInfo() {
        // temp is assigned on every path below, so the later switch on it never sees null.
        AttachType temp = null;
        if (mBroadcast.cards.size() > 0) {
            // The card's thumbnail is preferred, and its full uri is used when thumburi is empty.
            String thumbUri = "";
            ShareCards shareCards = mBroadcast.cards.get(0);
            if (!TextUtils.isEmpty(shareCards.thumburi)) {
                thumbUri = shareCards.thumburi;
            } else {
                thumbUri = shareCards.uri;
            }
            // Attachment types 0 to 3 map to Text, Pic, Video and Audio. Any other value becomes
            // Pic if an image uri exists and Text otherwise; for example, type 9 with empty
            // thumburi and uri yields Text.
            switch (shareCards.attachmenttype) {
                case 0:
                    temp = AttachType.Text;
                    temp.setTextUrl(thumbUri);
                    break;
                case 1:
                    temp = AttachType.Pic;
                    temp.setPicInfo(thumbUri);
                    break;
                case 2:
                    temp = AttachType.Video;
                    temp.setVideoInfo(thumbUri);
                    break;
                case 3:
                    temp = AttachType.Audio;
                    temp.setAudioInfo(thumbUri);
                    break;

                default:
                    if (!TextUtils.isEmpty(thumbUri)) {
                        temp = AttachType.Pic;
                        temp.setPicInfo(thumbUri);
                    } else {
                        temp = AttachType.Text;
                    }
                    break;
            }

            // The card's own title decides title visibility first. The card-type branches below
            // may show the title again and overwrite its text.
            if (TextUtils.isEmpty(shareCards.title)) {
                mShareTitleLayout.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.GONE);
            } else {
                mShareTitleLayout.setVisibility(View.VISIBLE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicTitle.setText(shareCards.title);
            }
            // Card types 1 to 6 and 10 use card type 0 and keep the title set above. Their text
            // info is cleared at the end unless the card type is 1.
            if (shareCards.type == 1 || shareCards.type == 2
                    || shareCards.type == 3 || shareCards.type == 4
                    || shareCards.type == 5 || shareCards.type == 6 || shareCards.type == 10) {
                
                temp.setCardType(0);
            } else if (shareCards.type == 23 || shareCards.type == 24) {
                //签到
                mShareTitleLayout.setVisibility(View.VISIBLE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicTitle.setText(shareCards.signin.expressionName);
                temp.setCardType(0);
                temp.setTextInfo(shareCards.signin.expressiondesc);
                temp.setTextUrl(shareCards.signin.expressionuri);
            } else if (shareCards.type == 25) {
                // Card type 25 carries an appointment. When it has videos, the first video's
                // medium thumbnail replaces the media info. The title is cut to one ellipsized
                // line, the time row appears, and the theme index picks the text info; theme 2
                // gives "唱 K", while a theme outside 0 to 5 leaves it empty. The layout uses card
                // type 2.
                if(shareCards.appointment.videos != null && shareCards.appointment.videos.length > 0){
                    temp.setVideoInfo(shareCards.appointment.videos[0].thumburi_m);
                }
                mShareTitleLayout.setVisibility(View.VISIBLE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicTitle.setMaxLines(1);
                mTopicTitle.setEllipsize(TruncateAt.END);
                mShareTime.setVisibility(View.VISIBLE);
                String titleStr = "附近的人 — " + shareCards.appointment.username + "的约会视频";
                mTopicTitle.setText(titleStr);
                mShareTime.setText(UIUtils.getDate(shareCards.appointment.time, mContext));
                String title = "";
                switch (shareCards.appointment.theme) {
                    case 0:
                        title = "吃饭";
                        break;
                    case 1:
                        title = "看电影";
                        break;
                    case 2:
                        title = "唱 K";
                        break;
                    case 3:
                        title = "运动";
                        break;
                    case 4:
                        title = "购物";
                        break;
                    case 5:
                        title = "旅游";
                        break;
                    default:
                        break;
                }
                temp.setTextInfo(title);
                temp.setCardType(2);
            } else {
                // Any other card type shows the author name in the accent color as the title and
                // uses card type 1 with the portrait uri.
                mShareTitleLayout.setVisibility(View.VISIBLE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicTitle.setText(shareCards.author);
                mTopicTitle.setTextColor(Color.parseColor("#4e75ae"));
                
                // Type 7 shows a gender icon chosen from userpage.sex, using the unknown icon for
                // any value other than the two checked, and takes the mood as text. Text info, url
                // and card type are set only when userpage is present.
                if (shareCards.type == 7) {
                    mSexImageView.setVisibility(View.VISIBLE);
                    if (shareCards.userpage != null) {
                        if (shareCards.userpage.sex.equals("女")) {
                            mSexImageView
                                    .setImageResource(R.drawable.beside_person_sex_female);
                        } else if (shareCards.userpage.sex.equals("男")) {
                            mSexImageView
                                    .setImageResource(R.drawable.beside_person_sex_male);
                        } else {
                            mSexImageView
                                    .setImageResource(R.drawable.beside_person_sex_unknown);
                        }
                        temp.setTextInfo(shareCards.userpage.mood);
                        temp.setTextUrl(shareCards.portraituri);
                        temp.setCardType(1);
                    }
                } else {
                    temp.setTextInfo(shareCards.content);
                    temp.setTextUrl(shareCards.portraituri);
                    temp.setCardType(1);
                }
            }
        } else {
            // Without cards, a voice wins over videos and images. Each kind uses the small
            // thumbnail and falls back to the medium one when the small one is empty.
            if (!mBroadcast.voices.isEmpty()) {
                Attachment att = mBroadcast.voices.get(0);
                temp = AttachType.Audio;
                // Audio info is set only when at least one thumbnail is non-empty. Video and image
                // info are set whenever the attachment exists, even to an empty value.
                if (att != null
                        && (!TextUtils.isEmpty(att.thumburi_s) || !TextUtils
                                .isEmpty(att.thumburi_m))) {
                    temp.setAudioInfo(TextUtils.isEmpty(att.thumburi_s) ? att.thumburi_m : att.thumburi_s);
                }
            } else if (!mBroadcast.videos.isEmpty()) {
                Attachment att = mBroadcast.videos.get(0);
                temp = AttachType.Video;
                if (att != null) {
                    temp.setVideoInfo(TextUtils.isEmpty(att.thumburi_s) ? att.thumburi_m : att.thumburi_s);
                }
            } else if (!mBroadcast.images.isEmpty()) {
                temp = AttachType.Pic;
                Attachment att = mBroadcast.images.get(0);
                if (att != null) {
                    temp.setPicInfo(TextUtils.isEmpty(att.thumburi_s) ? att.thumburi_m : att.thumburi_s);
                }
            } else {
                temp = AttachType.Text;
                temp.setTextUrl("");
            }
            mShareTitleLayout.setVisibility(View.GONE);
            mTopicTitle.setVisibility(View.GONE);
        }
        
        // Text uses the broadcast content when there are no cards, and the first card's content
        // otherwise. The media kinds do the same but fall back to a kind-specific default string
        // whenever the result is empty. Example: a voice-only broadcast with empty content gets
        // the audio default string.
        String shareDesc = "";
        switch (temp) {
            case Text:
                if(mBroadcast.cards.isEmpty() || !(mBroadcast.cards.size() > 0)){
                    shareDesc = mBroadcast.content;
                }else{
                    shareDesc = mBroadcast.cards.get(0).content;
                }
                break;
            case Pic:
                if(mBroadcast.cards.isEmpty() || !(mBroadcast.cards.size() > 0)){
                    if(!TextUtils.isEmpty(mBroadcast.content)){
                        shareDesc = mBroadcast.content;
                    }else{
                        shareDesc = mContext.getString(R.string.broadcast_share_pic_text);
                    }
                }else{
                    shareDesc = mBroadcast.cards.get(0).content;
                }
                
                if(TextUtils.isEmpty(shareDesc)){
                    shareDesc =  getContext().getString(R.string.broadcast_share_pic_text);
                }
                break;
            case Audio:
                if(mBroadcast.cards.isEmpty() || !(mBroadcast.cards.size() > 0)){
                    if(!TextUtils.isEmpty(mBroadcast.content)){
                        shareDesc = mBroadcast.content;
                    }else{
                        shareDesc = mContext.getString(R.string.broadcast_share_audio_text);
                    }
                }else{
                    shareDesc = mBroadcast.cards.get(0).content;
                }
                if(TextUtils.isEmpty(shareDesc)){
                    shareDesc = getContext().getString(R.string.broadcast_share_audio_text);
                }
                break;
            case Video:
                if(mBroadcast.cards.isEmpty() || !(mBroadcast.cards.size() > 0)){
                    if(!TextUtils.isEmpty(mBroadcast.content)){
                        shareDesc = mBroadcast.content;
                    }else{
                        shareDesc = mContext.getString(R.string.broadcast_share_video_text);
                    }
                }else{
                    shareDesc = mBroadcast.cards.get(0).content;
                }
                if(TextUtils.isEmpty(shareDesc)){
                    shareDesc = getContext().getString(R.string.broadcast_share_video_text);
                }
                break;
            default:
                break;
        }
        
        // Mentions in the broadcast are substituted first. For a first card of type 1 with
        // sourcedata, the source's mention list is applied as well.
        shareDesc = AtUtils.replaceName(shareDesc, mBroadcast.atfriendlist);
        
        if(!mBroadcast.cards.isEmpty() && mBroadcast.cards.get(0).type == 1){
            ShareCards shareCards = mBroadcast.cards.get(0);
            if(shareCards.sourcedata != null){
                shareDesc = AtUtils.replaceName(shareDesc, shareCards.sourcedata.atfriendlist);
            }
        }
                
                
        // Text info is replaced with shareDesc only when there are no cards or the first card is
        // type 1. Types 2 to 6 and 10 get empty text. Every other card type keeps the text info
        // set earlier, such as the appointment theme label or the user's mood.
        if (!mBroadcast.cards.isEmpty() && mBroadcast.cards.get(0).type != 1) {
            if (mBroadcast.cards.get(0).type == 2
                    || mBroadcast.cards.get(0).type == 3
                    || mBroadcast.cards.get(0).type == 4
                    || mBroadcast.cards.get(0).type == 5
                    || mBroadcast.cards.get(0).type == 6
                    || mBroadcast.cards.get(0).type == 10) {
                temp.setTextInfo("");
            }
        }else{
            temp.setTextInfo(shareDesc);
        }
        
        // Anonymous broadcasts hide the inherited title layout; the step is skipped when that view
        // is null.
        if (mBroadcast.anonymous == 1 && mTitieLayout != null) {
            mTitieLayout.setVisibility(View.GONE);
        }
        return temp;
    }

}
