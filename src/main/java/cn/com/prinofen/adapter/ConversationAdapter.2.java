package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.view.AnimationTextView;
import cn.com.prinofen.view.BaseLinearLayout;
import cn.com.prinofen.view.MixpictextViewRelativeLayout;

import java.util.HashMap;
import pl.droidsonroids.gif.NativeGifImageView;

/**
 * Adapter for a conversation screen. It inflates one of many message layouts per item type,
 * collects its child views into a ViewHolder, and wraps the item in a shared container that
 * carries the selection check box. Holder fields are reused across types for unrelated views. For
 * example, voiceIcon holds an image view for types 1 and 6, a bar for 11, and a video thumbnail
 * for 26. Binding code must therefore read each field according to the type.
 */
public class ConversationAdapter extends BaseConversationAdapter
         {

    /**
     * Used in newView only as the activity for the type 35 check, and cast without a test there.
     */
    protected Context mContext;
    private LayoutInflater mInflater;


    /**
     * Builds a new row view for one conversation item and stores its holder as a tag. The type
     * picks the layout and which holder fields get filled. Types not listed below fall to the
     * default branch, where no layout exists, so callers must pass only listed types. The data map
     * is read only for types 0 and 18. The returned view is the multi-select wrapper, not the
     * inflated item layout.
     */
    public View newView(Context context, HashMap<String, Object> data, int type, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view;
        switch (type) {
        case 0:
        // Types 0 and 18 share one left text layout and the same setup. Other shared pairs are 5
        // and 19, 29 and 51, 41 and 43, and 42 and 44.
        case 18:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_text_item, null);
            initLeftView(view, holder);
            // The cast on mContext only runs when the message type is 35, because && stops early.
            // Any other message type skips the activity check, so only this combination requires
            // mContext to be a BaseConversationUiActivity. The map must hold an Integer under
            // "message_type" for types 0 and 18; a missing key or another type fails here with an
            // exception.
            if (((Integer) data.get("message_type")).intValue() == 35
                    && ((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
                // Uses voiceUnreadDot, which this method never assigns. It therefore depends on
                // initLeftView having filled it just above, and must stay after that call.
                holder.voiceUnreadDot.setVisibility(View.GONE);
            }
            holder.messageText = (AnimationTextView) view.findViewById(R.id.textview_msg_text);
            // Links inside the message text only respond to taps when this movement method is set.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.durationText = (TextView) view.findViewById(R.id.textview_conversation_keyword);
            break;
        case 1:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            // Type 1 shares its layout with type 2. Here the gif view is hidden and the static
            // image stays. Type 2 does the opposite.
            holder.gifImage.setVisibility(View.GONE);
            break;
        case 2:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            // rightContainer is not assigned in this method either, so this line must follow
            // initLeftView. Clearing the background removes the bubble around the picture, leaving
            // the gif view as the visible content, while voiceIcon is hidden.
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 3:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_audio_item, null);
            initLeftView(view, holder);
            holder.senderText = (TextView) view.findViewById(R.id.textview_audio_msg_long_left);
            holder.sendFailIcon = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_one);
            holder.readIcon = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_two);
            holder.contentContainer = (LinearLayout) view.findViewById(R.id.relativeLayout_audio_message);
            holder.statusIcon = (ImageView) view.findViewById(R.id.imageview_audio_ctrl_btn);
            holder.bubbleLayout = (LinearLayout) view.findViewById(R.id.linearlayout_audio_to_text);
            holder.photoImage = (ImageView) view.findViewById(R.id.imageview_msg_unread);
            // For left audio these fields hold the progress indicator, the loading layout and the
            // failed-load icon, whatever their names suggest.
            holder.locationPanel = view.findViewById(R.id.progress_small_title_right);
            holder.rightPanel = view.findViewById(R.id.loadinglayout);
            holder.videoPanel = view.findViewById(R.id.imageview_msg_load_audio_failed);
            // The adapter itself receives this click, as it does for every view given
            // setOnClickListener(this) below. One handler serves all these views, so it has to
            // tell them apart by the view.
            holder.videoPanel.setOnClickListener(this);
            break;
        case 4:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_location_item, null);
            initLeftView(view, holder);
            holder.locationText = (TextView) view.findViewById(R.id.textview_location_address);
            holder.locationCardPanel = (LinearLayout) view.findViewById(R.id.linearlayout_location);
            break;
        case 5:
        case 19:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_text_item, null);
            initRightView(view, holder);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.messageText = (AnimationTextView) view.findViewById(R.id.textview_msg_text);
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            break;
        case 6:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            // Outgoing image rows get a stop-send icon that routes clicks to this adapter. Type 7
            // does not look it up, so retryIcon is null for that type.
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.gifImage.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 7:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            // This must follow initRightView, which is where rightContainer comes from, since it
            // is not assigned in this method.
            holder.rightContainer.setBackgroundDrawable(null);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            // Type 7 hides both the static image and the percent text, leaving the gif view.
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 8:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_audio_item, null);
            initRightView(view, holder);
            holder.dateText = (TextView) view.findViewById(R.id.textview_audio_msg_long_right);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.sendFailIcon = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_one);
            holder.readIcon = (ImageView) view.findViewById(R.id.imageview_audio_msg_normal_two);
            holder.statusIcon = (ImageView) view.findViewById(R.id.imageview_audio_ctrl_btn);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 9:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_location_item, null);
            initRightView(view, holder);
            holder.locationCardPanel = (LinearLayout) view.findViewById(R.id.linearlayout_location);
            holder.locationText = (TextView) view.findViewById(R.id.textview_location_address);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 11:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_bar_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_bar);
            break;
        case 12:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_bar_item, null);
            initRightView(view, holder);
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            // The bar row finds its percent text under the id percent, not
            // imageview_msg_send_percent as the image rows do.
            holder.cardTitleText = (TextView) view.findViewById(R.id.percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_bar);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 13:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_multiimage_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.fileProgressText = (TextView) view.findViewById(R.id.textview_multimg_num);
            break;
        case 14:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_multiimage_item, null);
            initRightView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.fileProgressText = (TextView) view.findViewById(R.id.textview_multimg_num);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 15:
            // Types 15, 16, 17, 38, 45, 50 and 54 skip initLeftView and initRightView. The holder
            // fields those methods would fill stay null for these rows, and binding code must not
            // touch them.
            view = LayoutInflater.from(context).inflate(R.layout.conversation_singlepic_text_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.singlePicLayout = (LinearLayout) view.findViewById(R.id.ll_simple_edition_text_image);
            holder.singlePicTitleText = (TextView) view.findViewById(R.id.tv_se_title);
            holder.singlePicTimeText = (TextView) view.findViewById(R.id.tv_se_time);
            holder.singlePicImage = (ImageView) view.findViewById(R.id.iv_se_image);
            holder.singlePicContentText = (TextView) view.findViewById(R.id.tv_se_content);
            break;
        case 16:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_multpic_text_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.multiPicLayout = (LinearLayout) view.findViewById(R.id.ll_complex_edition_text_image);
            holder.multiPicMainFrame = (FrameLayout) view.findViewById(R.id.fl_complex_main);
            holder.multiPicMainImage = (ImageView) view.findViewById(R.id.pp_iv_image_main);
            // This is a string tag on the main image itself, separate from the holder tag later
            // set on the wrapper. It marks this image view apart from the eight smaller item
            // images.
            holder.multiPicMainImage.setTag("iv_complex_main");
            holder.multiPicMainText = (TextView) view.findViewById(R.id.pp_tv_text_main);
            // The eight sub-items are looked up one by one. A layout with fewer slots would leave
            // later fields null. A layout with more slots would have the extra ones unreferenced.
            holder.multiPicItem1 = view.findViewById(R.id.pp_complex_1);
            holder.multiPicImage1 = (ImageView) view.findViewById(R.id.pp_complex_iv_1);
            holder.multiPicText1 = (TextView) view.findViewById(R.id.pp_complex_tv_1);
            holder.multiPicItem2 = view.findViewById(R.id.pp_complex_2);
            holder.multiPicText2 = (TextView) view.findViewById(R.id.pp_complex_tv_2);
            holder.multiPicImage2 = (ImageView) view.findViewById(R.id.pp_complex_iv_2);
            holder.multiPicItem3 = view.findViewById(R.id.pp_complex_3);
            holder.multiPicText3 = (TextView) view.findViewById(R.id.pp_complex_tv_3);
            holder.multiPicImage3 = (ImageView) view.findViewById(R.id.pp_complex_iv_3);
            holder.multiPicItem4 = view.findViewById(R.id.pp_complex_4);
            holder.multiPicText4 = (TextView) view.findViewById(R.id.pp_complex_tv_4);
            holder.multiPicImage4 = (ImageView) view.findViewById(R.id.pp_complex_iv_4);
            holder.multiPicItem5 = view.findViewById(R.id.pp_complex_5);
            holder.multiPicText5 = (TextView) view.findViewById(R.id.pp_complex_tv_5);
            holder.multiPicImage5 = (ImageView) view.findViewById(R.id.pp_complex_iv_5);
            holder.multiPicItem6 = view.findViewById(R.id.pp_complex_6);
            holder.multiPicText6 = (TextView) view.findViewById(R.id.pp_complex_tv_6);
            holder.multiPicImage6 = (ImageView) view.findViewById(R.id.pp_complex_iv_6);
            holder.multiPicItem7 = view.findViewById(R.id.pp_complex_7);
            holder.multiPicText7 = (TextView) view.findViewById(R.id.pp_complex_tv_7);
            holder.multiPicImage7 = (ImageView) view.findViewById(R.id.pp_complex_iv_7);
            holder.multiPicItem8 = view.findViewById(R.id.pp_complex_8);
            holder.multiPicText8 = (TextView) view.findViewById(R.id.pp_complex_tv_8);
            holder.multiPicImage8 = (ImageView) view.findViewById(R.id.pp_complex_iv_8);
            break;
        case 17:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_email_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.mailLayout = (LinearLayout) view.findViewById(R.id.ll_mail_edition_text_image);
            holder.mailFromText = (TextView) view.findViewById(R.id.tv_mail_from);
            holder.mailTitleText = (TextView) view.findViewById(R.id.tv_mail_title);
            holder.mailTimeText = (TextView) view.findViewById(R.id.tv_mail_time);
            holder.mailContentText = (TextView) view.findViewById(R.id.tv_mail_content);
            break;
        case 20:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_namecard_item, null);
            initLeftView(view, holder);
            holder.nameCardPhoto = (ImageView) view.findViewById(R.id.imageview_user_name_card_photo);
            holder.nameCardPrinofenNumText = (TextView) view.findViewById(R.id.textview_msg_sender_prinofen_num);
            holder.nameCardPhoneNumText = (TextView) view.findViewById(R.id.textview_msg_sender_phone_num);
            holder.nameCardOwnerText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            break;
        case 21:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_namecard_item, null);
            initRightView(view, holder);
            holder.nameCardPhoto = (ImageView) view.findViewById(R.id.imageview_user_name_card_photo);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.nameCardPrinofenNumText = (TextView) view.findViewById(R.id.textview_msg_sender_prinofen_num);
            holder.nameCardPhoneNumText = (TextView) view.findViewById(R.id.textview_msg_sender_phone_num);
            holder.nameCardOwnerText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 22:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_ol_video_item, null);
            initLeftView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 23:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_ol_video_item, null);
            initRightView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 24:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_gamelink_item, null);
            initLeftView(view, holder);
            holder.gameLinkTitleText = (TextView) view.findViewById(R.id.tv_gamelink_title);
            holder.gameLinkThumb = (ImageView) view.findViewById(R.id.iv_gamelink_thumb);
            holder.gameLinkDescText = (TextView) view.findViewById(R.id.tv_gamelink_desc);
            holder.gameLinkSourceText = (TextView) view.findViewById(R.id.tv_msg_gamelink_source);
            break;
        case 25:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_gamelink_item, null);
            initRightView(view, holder);
            holder.gameLinkTitleText = (TextView) view.findViewById(R.id.tv_gamelink_title);
            holder.gameLinkThumb = (ImageView) view.findViewById(R.id.iv_gamelink_thumb);
            holder.gameLinkDescText = (TextView) view.findViewById(R.id.tv_gamelink_desc);
            holder.gameLinkSourceText = (TextView) view.findViewById(R.id.tv_msg_gamelink_source);
            break;
        case 26:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video_item, null);
            initLeftView(view, holder);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_video);
            holder.senderText = (TextView) view.findViewById(R.id.video_time);
            break;
        case 27:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video_item, null);
            initRightView(view, holder);
            holder.retryIcon = (ImageView) view.findViewById(R.id.imageview_msg_stop_send);
            holder.retryIcon.setOnClickListener(this);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_video);
            holder.cardTitleText = (TextView) view.findViewById(R.id.percent);
            // Right video rows keep both the loading layout and the start layout, so that binding
            // code can switch between them.
            holder.videoLoadingLayout = view.findViewById(R.id.loadinglayout);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.dateText = (TextView) view.findViewById(R.id.video_time);
            holder.videoStartLayout = view.findViewById(R.id.video_start_layout);
            break;
        case 28:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_out_card_item, null);
            initLeftView(view, holder);
            holder.outCardIcon = (ImageView) view.findViewById(R.id.imageview_msg_outcard_icon);
            holder.outCardContentText = (TextView) view.findViewById(R.id.textview_msg_outcard_content);
            holder.outCardSourceText = (TextView) view.findViewById(R.id.textview_msg_outcard_source);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.outCardOwnerText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            break;
        case 29:
        case 51:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_out_card_item, null);
            initRightView(view, holder);
            holder.outCardIcon = (ImageView) view.findViewById(R.id.imageview_msg_outcard_icon);
            holder.outCardContentText = (TextView) view.findViewById(R.id.textview_msg_outcard_content);
            holder.outCardSourceText = (TextView) view.findViewById(R.id.textview_msg_outcard_source);
            holder.senderNameText = (TextView) view.findViewById(R.id.textview_msg_sender);
            holder.outCardOwnerText = (TextView) view.findViewById(R.id.textview_msg_ower_name);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 30:
            // Types 30 and 31 repeat the setup of 22 and 23 exactly, on the same layouts.
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_ol_video_item, null);
            initLeftView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 31:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_ol_video_item, null);
            initRightView(view, holder);
            holder.olMsgTitleText = (TextView) view.findViewById(R.id.olMsgTitle);
            holder.olMsgThumb = (ImageView) view.findViewById(R.id.olMsgThumb);
            holder.contentTitleText = (TextView) view.findViewById(R.id.contentTitle);
            holder.contentDescText = (TextView) view.findViewById(R.id.contentDesc);
            break;
        case 32:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_image_item, null);
            initLeftView(view, holder);
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.ceVoiceIcon = (ImageView) view.findViewById(R.id.img_ce_voice);
            // Types 32 and 33 show ceVoiceIcon in place of the image view, on the same image
            // layouts as types 2 and 7.
            holder.ceVoiceIcon.setVisibility(View.VISIBLE);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 33:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_image_item, null);
            initRightView(view, holder);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.ceVoiceIcon = (ImageView) view.findViewById(R.id.img_ce_voice);
            holder.ceVoiceIcon.setVisibility(View.VISIBLE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 34:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video, null);
            initLeftView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            // Tapping anywhere on the call row is handled by this adapter.
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_left);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            break;
        case 35:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            // These three fields are assigned by initRightView, not here, so these lines must stay
            // after it. Call rows hide the send status and progress parts that other right-hand
            // rows show.
            holder.statusView.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.statusExtraView.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            // Type 35 also looks up fileIcon. Types 37 and 40 do not, so the field is null for
            // them.
            break;
        case 36:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_video, null);
            initLeftView(view, holder);
            // Among the call rows, only type 36 fills timeText.
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_voice_left);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            break;
        case 37:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.callIcon.setBackgroundResource(R.drawable.msg_video_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            holder.statusView.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.statusExtraView.setVisibility(View.GONE);
            break;
        case 38:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_system_text_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            break;
        case 40:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_video, null);
            initRightView(view, holder);
            holder.callLayout = (LinearLayout) view.findViewById(R.id.message_video_and_chat);
            holder.callLayout.setOnClickListener(this);
            holder.callIcon = (ImageView) view.findViewById(R.id.video_icon);
            // Type 40 differs from 37 only in the icon drawn on the call button.
            holder.callIcon.setBackgroundResource(R.drawable.msg_prinofen_call_right);
            holder.callMessageText = (TextView) view.findViewById(R.id.video_message);
            holder.statusView.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.statusExtraView.setVisibility(View.GONE);
            break;
        case 41:
        case 43:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_file_item, null);
            // Right file rows use initRightView2, not initRightView. Fields set only by the other
            // method are not available for types 41 and 43.
            initRightView2(view, holder);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.fileCategoryText = (TextView) view.findViewById(R.id.tv_file_trsf_category);
            holder.fileStateText = (TextView) view.findViewById(R.id.tv_file_trsf_tstate);
            holder.fileTypeIcon = (ImageView) view.findViewById(R.id.iv_file_trsf_ficon);
            holder.fileCancelIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_cancel);
            // The cancel icon on outgoing files and the failed icon on incoming files both route
            // clicks to this adapter.
            holder.fileCancelIcon.setOnClickListener(this);
            holder.fileNameText = (TextView) view.findViewById(R.id.tv_file_trsf_filename);
            holder.fileLengthText = (TextView) view.findViewById(R.id.tv_file_trsf_filesize);
            holder.fileProgressBar = (ProgressBar) view.findViewById(R.id.pb_file_trsf_progress);
            break;
        case 42:
        case 44:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_file_item, null);
            initLeftView(view, holder);
            holder.fileCategoryText = (TextView) view.findViewById(R.id.tv_file_trsf_category);
            holder.fileStateText = (TextView) view.findViewById(R.id.tv_file_trsf_tstate);
            holder.fileTypeIcon = (ImageView) view.findViewById(R.id.iv_file_trsf_ficon);
            holder.fileNameText = (TextView) view.findViewById(R.id.tv_file_trsf_filename);
            holder.fileLengthText = (TextView) view.findViewById(R.id.tv_file_trsf_filesize);
            holder.fileProgressBar = (ProgressBar) view.findViewById(R.id.pb_file_trsf_progress);
            holder.fileLoadFailedIcon = (ImageView) view.findViewById(R.id.imageview_load_file_failed);
            holder.fileLoadFailedIcon.setOnClickListener(this);
            break;
        case 45:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_download_notification, null);
            // The download notice stores its single text view in timeText, the same field the
            // system rows use for their time.
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_download_noti);
            break;
        case 46:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_opcard_item, null);
            initLeftView(view, holder);
            holder.opCardPhoto = (ImageView) view.findViewById(R.id.ivOpcardPhoto);
            holder.opCardTradeText = (TextView) view.findViewById(R.id.tvOpcardTrade);
            holder.opCardSummaryText = (TextView) view.findViewById(R.id.tvOpcardSummary);
            holder.opCardNameText = (TextView) view.findViewById(R.id.tvOpcardName);
            holder.opCardVerifyIcon = (ImageView) view.findViewById(R.id.ivOpcardVerify);
            break;
        case 47:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_opcard_item, null);
            initRightView(view, holder);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            holder.opCardPhoto = (ImageView) view.findViewById(R.id.ivOpcardPhoto);
            holder.opCardTradeText = (TextView) view.findViewById(R.id.tvOpcardTrade);
            holder.opCardSummaryText = (TextView) view.findViewById(R.id.tvOpcardSummary);
            holder.opCardNameText = (TextView) view.findViewById(R.id.tvOpcardName);
            // Right operator cards look up fileIcon under a different id than the other right-hand
            // rows. A layout change must keep ivMsgSendSms in this layout.
            holder.fileIcon = (ImageView) view.findViewById(R.id.ivMsgSendSms);
            holder.opCardVerifyIcon = (ImageView) view.findViewById(R.id.ivOpcardVerify);
            break;
        case 48:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_funce_item, null);
            initLeftView(view, holder);
            // Types 48 and 49 mirror the background-free gif setup of types 2 and 7, on their own
            // layouts.
            holder.rightContainer.setBackgroundDrawable(null);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            break;
        case 49:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_funce_item, null);
            initRightView(view, holder);
            holder.rightContainer.setBackgroundDrawable(null);
            holder.cardTitleText = (TextView) view.findViewById(R.id.imageview_msg_send_percent);
            holder.voiceIcon = (ImageView) view.findViewById(R.id.imageview_msg_image);
            holder.gifImage = (NativeGifImageView) view.findViewById(R.id.imageview_msg_gif);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.cardTitleText.setVisibility(View.GONE);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 50:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_bill, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.billLayout = (LinearLayout) view.findViewById(R.id.ll_bill_layout);
            holder.billTitleText = (TextView) view.findViewById(R.id.tv_bill_title);
            holder.billTimeText = (TextView) view.findViewById(R.id.tv_bill_time);
            holder.billSummaryText = (TextView) view.findViewById(R.id.tv_bill_summary);
            holder.billContentText = (TextView) view.findViewById(R.id.tv_bill_content);
            holder.billDetailText = (TextView) view.findViewById(R.id.tv_bill_detail);
            break;
        case 52:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_left_mixpictext_item, null);
            initLeftView(view, holder);
            // Each side's mixed picture-text row keeps its layout in its own field, leftMixLayout
            // or rightMixLayout. The other one stays null.
            holder.leftMixLayout = (MixpictextViewRelativeLayout) view.findViewById(R.id.leftMixpictextRlyt);
            holder.mixKeywordText = (TextView) view.findViewById(R.id.textview_mixpictext_conversation_keyword);
            break;
        case 53:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_right_mixpictext_item, null);
            initRightView(view, holder);
            holder.rightMixLayout = (MixpictextViewRelativeLayout) view.findViewById(R.id.rightMixpictextRlyt);
            holder.fileIcon = (ImageView) view.findViewById(R.id.imageview_msg_send_sms);
            holder.fileSizeText = (TextView) view.findViewById(R.id.textview_conversation_msgSendSms_title);
            break;
        case 54:
            view = LayoutInflater.from(context).inflate(R.layout.conversation_enterprise_email_item, null);
            holder.timeText = (TextView) view.findViewById(R.id.textview_conversation_send_time);
            holder.emailLayout = (LinearLayout) view.findViewById(R.id.layout_email_content);
            holder.emailFromText = (TextView) view.findViewById(R.id.tv_email_from);
            holder.emailTitleText = (TextView) view.findViewById(R.id.tv_email_title);
            holder.emailCountText = (TextView) view.findViewById(R.id.tv_email_count);
            holder.emailContentText = (TextView) view.findViewById(R.id.tv_email_content);
            holder.emailReadUrlText = (TextView) view.findViewById(R.id.tv_read_url);
            break;
        default:
            // No layout exists for this type, so there is nothing to wrap below.
            view = null;
            break;
        }

        // Wrap the item in the multi-select container and stretch it to full width
        View moreView = mInflater.inflate(R.layout.more_opt_parent, parent, false);
        holder.contentLayout = (BaseLinearLayout) moreView.findViewById(R.id.conversation_base);
        // A null view from the default branch cannot be added here, so the list of handled types
        // has to cover every type the caller produces.
        holder.contentLayout.addView(view);
        // These params are read only after addView on purpose. The child was inflated with a null
        // root, so it carries no layout params of its own; addView gives it the container's
        // defaults, and only then is getLayoutParams non-null. Moving these lines above addView
        // would fail with a null params object.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The item is stretched to the container's full width so the bubble can align left or
        // right inside it. The default params from addView may not do that.
        view.setLayoutParams(params);

        // The selection check box lives in the wrapper, so every row type gets it, including the
        // types that skip the side setup.
        holder.forwardIcon = (ImageView) moreView.findViewById(R.id.select_check_box);

        if (moreView != null) {
            // The holder is attached to the wrapper, because the wrapper is what this method
            // returns. A recycled view handed back for binding is this wrapper, and the holder
            // must be read from it, not from the inner item view.
            moreView.setTag(holder);
        }
        return moreView;
    }

}
