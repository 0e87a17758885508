package cn.com.prinofen.adapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.App;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.MailActivity;
import cn.com.prinofen.activity.PreviewEmActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.conversation.ConversationCursorObserver;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.PreviewEmInfo;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.protocol.http.HttpUpAndDownloadCenter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ContactShareHelper;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.PageIntentUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.ThumbnailLoader;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.message.TextEllipsisUtil;
import cn.com.prinofen.utils.popwindowutils.BubbleContextMenu;
import cn.com.prinofen.utils.popwindowutils.MenuItemList;

import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.util.StringUtils2;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

public class ConversationAdapter extends BaseConversationAdapter {

    public static Map<Long, SoftReference<View>> sendPercentList = new HashMap<Long, SoftReference<View>>();
    public static Map<Long, Integer> filePercentList = new HashMap<Long, Integer>();

    private Handler mHandler;

    int msgCategory;

    private boolean isIncludeKeyword = false;

    private String credential = null;

    private Set<String> sendMessage = new HashSet<String>();

    protected Context mContext;

    private final App mApp;

    private final ConversationCursorObserver conversationObserver;

    /** 按消息类型把一条会话记录绑定到对应的气泡视图上 */
    public void bindView(final View view, HashMap<String, Object> map, int type, int position) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        final long messageId = (Long) map.get("_id");

        if (!isMoreOption) {
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.moreOptionLayout.setIsMoreState(false);
            holder.moreOptionLayout.setClickable(false);
        } else {
            holder.moreOptionLayout.setIsMoreState(true);
            holder.moreOptionLayout.setClickable(true);
            holder.moreOptionLayout.setOnClickListener(this);
            holder.moreOptionLayout.setTag(R.id.conversation_base, messageId);
            if (type == 11 || type == 12)
                view.setVisibility(View.GONE);
            if (type == 38) {
                holder.selectCheckBox.setVisibility(View.GONE);
            } else {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                if (!mCheckBoxSelectedList.contains(messageId)) {
                    holder.selectCheckBox.setSelected(false);
                } else {
                    holder.selectCheckBox.setSelected(true);
                }
            }
        }

        bind:
        switch (type) {

            case 0:
            case 18: {
                initLeftData(holder, map, type);

                String srtingsss = (String) map.get("content");

                /** 添加关键字*/
                showKeyWord(srtingsss, holder.keywordView, type);
                if (isIncludeKeyword)
                    srtingsss = srtingsss.substring(0, srtingsss.toLowerCase().indexOf("<keyword"));
                int messageType = (Integer) map.get("message_type");
                if (FontManager.hasFontTag(srtingsss)) {
                    String[] strs = FontManager.splitFontTag(srtingsss);
                    if (FontManager.fontEnabled && strs[0] != null && strs[1] != null && !isCloudRecord) {
                        holder.messageText.setTypeface(FontManager.getTypeface(FontManager.getFontIndex(strs[0])));
                        SpannableStringBuilder text = getTextMsgSpan(strs[1]);
                        holder.messageText.setText(text);
                    } else {
                        SpannableStringBuilder text = getTextMsgSpan(FontManager.removeFontTag(srtingsss,
                                FontManager.fontTagPattern));
                        holder.messageText.setTypeface(FontManager.getTypeface(0));
                        holder.messageText.setText(text);
                    }
                } else {
                    SpannableStringBuilder text = null;
                    if (messageType == 35) {
                        ArrayList<CardMessage> cardInfoList = (ArrayList<CardMessage>) map
                                .get("MESSAGE_OBJECT_LIST");
                        CardMessage cardInfo = cardInfoList.get(0);
                        text = getTextMsgSpan(TextCodec.unescape(cardInfo.getDesc()));

                        if (((BaseConversationUiActivity) mContext).mTypeOfActivity == 7) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    boolean isEnterprise = PrinofenConfig.UserShareStore.getBoolean3(
                                            "ENTERPRISE_EMAIL", false);
                                    Message msg = new Message();
                                    msg.obj = isEnterprise;
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        }

                    } else {
                        text = getTextMsgSpan(srtingsss);
                    }
                    holder.messageText.setTypeface(FontManager.getTypeface(0));
                    holder.messageText.setText(text);
                }

                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "");
                    }
                });

                holder.messageText.setOnTouchListener(this);
                holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 1: {
                initLeftData(holder, map, type);

                long id = (Long) map.get("_id");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                String imgUrl = (String) map.get("url");
                String content = (String) map.get("content");

                setImgShowSize(cardInfo, holder, content);
                if (StringUtils2.isEmpty(imgUrl)) {
                    imgUrl = cardInfo.getUrl();
                }

                loadSingleImageMsgByUrl(holder.imageView, imgUrl, cardInfo.getHttpHeaders(), getSavePathTask(id),
                        R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 2: {
                initLeftData(holder, map, type);
                holder.messageBody.setBackgroundDrawable(null);
                String md5Id = (String) map.get("message_md5_id");
                final String content = getGifPath(md5Id);
                if (content != null && content.endsWith(".fae")) {
                    GifDrawable gifDrawable = getGifDrawable(content);
                    holder.gifView.setGifImageDrawable(gifDrawable);
                } else {
                    loadImageMsg(holder.gifView, content);
                }
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null) {
                    if (value.size() > 0) {
                        CardMessage cardInfo = value.get(0);
                        final String ceName = cardInfo.getText();
                        final String pkgName = cardInfo.getPackageName();
                        cardInfo.getPageId();
                        cardInfo.getPlayTimes();
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(1);
                                previewEmBean.setEmName(ceName);
                                previewEmBean.setGifPath(content);
                                previewEmBean.setEmPackageIdName(pkgName);

                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        });
                    }
                }
            }
            break;
            case 3: {
                initLeftData(holder, map, type);

                int receiveStatus = (Integer) map.get("receive_status");

                String timeLong = (String) map.get("time_long");
                if (!TextUtils.isEmpty(timeLong)) {
                    holder.leftDurationText.setText(timeLong);
                } else {
                    holder.leftDurationText.setText("");
                }

                holder.unplayedDot.setVisibility(View.GONE);
                holder.audioActionView.setVisibility(View.GONE);
                holder.messageBody.setOnClickListener(null);
                holder.playAnimFirst.clearAnimation();
                holder.playAnimSecond.clearAnimation();
                holder.playIcon.setImageResource(R.drawable.msg_icon_play);
                if (1 == receiveStatus) {
                    if (mOnMessageBodyClickListener != null) {
                        ContentInfo tag = (ContentInfo) holder.messageBody.getTag();
                        tag.receiveStatus = receiveStatus;
                        holder.messageBody.setTag(tag);
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                    holder.audioStateView.setVisibility(View.VISIBLE);
                    holder.statusMark.setVisibility(View.VISIBLE);
                    holder.audioRetryView.setVisibility(View.GONE);
                } else if (2 == receiveStatus) {
                    holder.audioStateView.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.INVISIBLE);
                    holder.audioRetryView.setVisibility(View.GONE);
                    int clickStutas = (Integer) map.get("click_status");
                    if (clickStutas == 1) {
                        holder.unplayedDot.setVisibility(View.INVISIBLE);
                    } else {
                        holder.unplayedDot.setVisibility(View.VISIBLE);
                    }
                    if (mOnMessageBodyClickListener != null) {
                        String path = (String) map.get("save_path");
                        String content = (String) map.get("audio_content");
                        String conversationId = String.valueOf(map
                                .get("conversation_id"));
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                        ContentInfo2 contentInfo = new ContentInfo2();
                        contentInfo.setName(path);
                        contentInfo.setAddress(content);
                        contentInfo.setContent(conversationId);
                        holder.audioActionView.setVisibility(View.VISIBLE);
                        holder.audioActionView.setTag(contentInfo);
                        holder.audioActionView.setOnClickListener(mOnMessageBodyClickListener);
                    }

                    long messageID = (Long) map.get("_id");
                    if (messageID == getMessae_ID_playing()) {
                        holder.playIcon.setImageResource(R.drawable.msg_icon_suspend);
                        ConversationAdapter.this.startAnimation(holder.playAnimFirst, holder.playAnimSecond);
                    }
                } else {
                    hideIsMoreOptionView(holder.audioRetryView);
                    long id = (Long) map.get("_id");
                    holder.audioRetryView.setTag(Long.valueOf(id));
                    holder.audioStateView.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.GONE);
                }
                break;
            }

            case 4: {
                initLeftData(holder, map, type);
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }
                ArrayList<CardMessage> itemInfoList = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (itemInfoList == null || itemInfoList.size() == 0) {
                    break;
                }
                holder.templateText.setText(itemInfoList.get(0).getDesc());
            }
            break;
            case 5:
            case 19: {
                initRigthData(holder, map);

                ((Integer) map.get("send_status")).intValue();
                String srtingsss = (String) map.get("content");
                ((Integer) map.get("from_sms_up")).intValue();

                if (FontManager.hasFontTag(srtingsss)) {

                    String[] strs = FontManager.splitFontTag(srtingsss);
                    if (FontManager.fontEnabled && strs[0] != null && strs[1] != null && !isCloudRecord) {
                        holder.messageText.setTypeface(FontManager.getTypeface(FontManager.getFontIndex(strs[0])));
                        SpannableStringBuilder text = getTextMsgSpan(strs[1]);
                        holder.messageText.setText(text);
                    } else {

                        SpannableStringBuilder text = getTextMsgSpan(FontManager.removeFontTag(srtingsss,
                                FontManager.fontTagPattern));
                        holder.messageText.setTypeface(FontManager.getTypeface(0));
                        holder.messageText.setText(text);
                    }
                } else {
                    SpannableStringBuilder text = getTextMsgSpan(srtingsss);
                    holder.messageText.setTypeface(FontManager.getTypeface(0));
                    holder.messageText.setText(text);
                }

                holder.messageText.setLinkTextColor(mContext.getResources().getColor(R.color.link_text_color));

                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());

                holder.messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "");
                    }
                });

                holder.messageText.setOnTouchListener(this);
                holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });

                break;

            }
            case 6: {
                initRigthData(holder, map);

                String content = (String) map.get("content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (value == null || value.size() < 1)
                    break;
                CardMessage cardInfo = value.get(0);
                String imgUrl = cardInfo.getUrl();
                int sendStatus = (Integer) map.get("send_status");
                long id = (Long) map.get("_id");

                setImgShowSize(cardInfo, holder, content);

                if (StringUtils2.isEmpty(content)) {
                    loadSingleImageMsgByUrl(holder.imageView, imgUrl, cardInfo.getHttpHeaders(), getSavePathTask(id),
                            R.drawable.conversation_image_message_icon_default, getBitmapProcess(),
                            null);
                } else {
                    loadSingleImageMsg(holder.imageView, content);
                }
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                /**
                 * 显示上传文件的状态
                 */
                if (sendStatus == 2) {
                    holder.percentText.setText("0%");
                    holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id,
                            Long.valueOf(id));

                    if (!sendPercentList.containsKey(id)) {
                        sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                    } else {
                        TextView lastText = (TextView) sendPercentList.get(id).get();
                        if (lastText != null) {
                            Object idsMaps = lastText
                                    .getTag(R.id.upload_progress_conversation_ids_map);
                            if (idsMaps != null && ((HashMap) idsMaps).get(id) != null) {
                                HashMap idsMap = (HashMap) idsMaps;
                                holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(id)));
                                holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                        idsMap);
                                sendPercentList.remove(Long.valueOf(id));
                                sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                            }
                        }
                    }
                } else if (sendStatus == 1 || sendStatus == 3) {
                    if (sendPercentList.containsKey(id)) {
                        sendPercentList.remove(Long.valueOf(id));
                        holder.percentText.setText(R.string.start_loding_percent);
                    }
                }
            }
            break;

            case 7: {
                initRigthData(holder, map);
                holder.messageBody.setBackgroundDrawable(null);
                String md5Id = (String) map.get("message_md5_id");
                final String content = getGifPath(md5Id);
                if (content != null && content.endsWith(".fae")) {
                    GifDrawable gifDrawable = getGifDrawable(content);
                    holder.gifView.setGifImageDrawable(gifDrawable);
                } else {
                    loadImageMsg(holder.gifView, content);
                }

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null) {
                    if (value.size() > 0) {
                        CardMessage cardInfo = value.get(0);
                        final String ceName = cardInfo.getText();
                        cardInfo.getPageId();
                        final String pkgName = cardInfo.getPackageName();
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(1);
                                previewEmBean.setEmName(ceName);
                                previewEmBean.setGifPath(content);
                                previewEmBean.setEmPackageIdName(pkgName);
                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        });
                    }
                }
            }
            break;

            case 8: {
                initRigthData(holder, map);

                String timeLong = (String) map.get("time_long");
                if (!TextUtils.isEmpty(timeLong)) {
                    holder.rightDurationText.setText(timeLong);
                } else {
                    holder.rightDurationText.setText("");
                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                long messageID = (Long) map.get("_id");
                if (messageID == getMessae_ID_playing()) {
                    holder.playIcon.setImageResource(R.drawable.msg_icon_suspend_own);
                    ConversationAdapter.this.startAnimation(holder.playAnimFirst, holder.playAnimSecond);
                } else {
                    holder.playAnimFirst.clearAnimation();
                    holder.playAnimSecond.clearAnimation();
                    holder.playIcon.setImageResource(R.drawable.msg_icon_play_own);
                }
            }
            break;

            case 9: {
                initRigthData(holder, map);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() != 0) {
                    holder.templateText.setText(value.get(0).getDesc());
                }
                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);

            }
            break;

            case 11: {
                view.setVisibility(View.VISIBLE);

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                if ("IMG".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_img_pressed);
                } else if ("TEXT".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_text_pressed);
                } else if ("AUDIO".equalsIgnoreCase(cardInfo.getType())) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_left_audio_pressed);
                }
                holder.imageView.setTag("IMAGEVIEW");

                initLeftData(holder, map, type);

                String messageidStr = map.get("_id").toString();

                isStartBurn(messageidStr);

                int sendStatus = (Integer) map.get("send_status");
                String messageTypeJson = cardInfo.getType();
                holder.messageBody.setClickable(true);
                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                if (sendStatus == 4
                        && isContains(messageidStr)) {

                    holder.messageBody.setClickable(false);
                    removeBurn(messageidStr);
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = new Object[] {
                                view, messageidStr, messageTypeJson
                        };
                        mHandler.sendMessage(msg);
                    }
                }
            }
            break;
            case 12: {
                view.setVisibility(View.VISIBLE);

                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                String messageTypeJson = cardInfo.getType();
                holder.sendFailedIcon.setTag(R.id.imageview_msg_send_failed, messageTypeJson);
                if ("IMG".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_img_pressed);
                } else if ("TEXT".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_text_pressed);
                } else if ("AUDIO".equalsIgnoreCase(messageTypeJson)) {
                    holder.imageView.setImageResource(R.drawable.convetsion_bar_right_audio_pressed);
                }
                holder.imageView.setTag("IMAGEVIEW");

                initRigthData(holder, map);

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                String messageID2 = map.get("_id").toString();
                long messageID = Long.parseLong(messageID2);

                view.setVisibility(View.VISIBLE);
                int sendStatus = (Integer) map.get("send_status");
                holder.percentText.setVisibility(View.GONE);
                if (sendStatus == 1
                        && !isStartBurn(messageID2)) {

                    Intent intent = new Intent(
                            "cn.com.prinofen.logic.MessageLogic.MESSAGE_BURNAR_JOIN_LOOP");
                    intent.putExtra("MESSAGE_ID", messageID2);
                    mApp.startPrinofenService(intent);
                } else if (sendStatus == 2) {
                    if ("IMG".equalsIgnoreCase(messageTypeJson)) {
                        holder.massStatusView.setVisibility(View.GONE);
                        holder.percentText.setVisibility(View.VISIBLE);

                        holder.percentText.setText("0%");
                        holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id,
                                Long.valueOf(messageID));

                        if (!sendPercentList.containsKey(messageID)) {
                            sendPercentList.put(messageID, new SoftReference<View>(holder.percentText));
                        } else {
                            TextView lastText = (TextView) sendPercentList.get(messageID).get();
                            if (lastText != null) {
                                Object idsMaps = lastText
                                        .getTag(R.id.upload_progress_conversation_ids_map);
                                if (idsMaps != null && ((HashMap) idsMaps).get(messageID) != null) {
                                    HashMap idsMap = (HashMap) idsMaps;
                                    holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(messageID)));
                                    holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                            idsMap);
                                    sendPercentList.remove(Long.valueOf(messageID));
                                    sendPercentList
                                            .put(messageID, new SoftReference<View>(holder.percentText));
                                }
                            }
                        }
                    } else {
                        holder.massProgressView.setVisibility(View.GONE);
                    }
                } else if (sendStatus == 4
                        && isContains(messageID2)) {
                    removeBurn(messageID2);
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = new Object[] {
                                view, messageID2, messageTypeJson
                        };
                        mHandler.sendMessage(msg);
                    }
                } else if (sendStatus == 4) {
                    try {

                        Intent it = new Intent(
                                "cn.com.prinofen.logic.MessageLogic.DELETE_MESSAGE_BY_ID");
                        it.putExtra("MESSAGE_ID",
                                Long.parseLong(messageID2));
                        it.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET",
                                mApp.getStoreString());
                        mApp.startPrinofenService(it);
                    } catch (Exception e) {
                        PrinofenLog.debug("ConversationAdapter", e.getMessage());
                    }

                }
            }
            break;
            case 13: {
                initLeftData(holder, map, type);
                long id = (Long) map.get("_id");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    loadImageMsgByUrl(holder.imageView, cardInfo.getUrl(), cardInfo.getHttpHeaders(), getSavePathTask(id),
                            R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);
                    holder.imageCountText.setText(value.size() + "");

                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 14: {
                initRigthData(holder, map);
                long id = (Long) map.get("_id");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage cardInfo = value.get(0);
                loadImageMsgByUrl(holder.imageView, cardInfo.getUrl(), cardInfo.getHttpHeaders(), getSavePathTask(id),
                        R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null);
                holder.imageCountText.setText(value.size() + "");

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

            }
            break;
            case 15: {
                String value1 = (String) map.get("formated_content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                String dTime = (String) map.get("displayTime");

                setShowTextTimeView(dTime, holder);

                holder.singleArticleLayout.setOnClickListener(mOnMessageBodyClickListener);
                holder.singleArticleLayout.setTag(R.id.conversation_single_pic_text, value1);
                holder.singleArticleLayout.setOnTouchListener(this);
                holder.singleArticleLayout.setOnLongClickListener(this);

                if (value != null && value.size() > 0 && value.get(0) != null) {
                    CardMessage objet = value.get(0);
                    holder.singleArticleTitle.setText(objet.getTitle());
                    holder.singleArticleSubtitle.setText(objet.getSubtitle());
                    String content = objet.getDesc();

                    holder.singleArticleContent.setText(content);

                    String banner = objet.getBanner();
                    loadImageMsgByUrl(holder.singleArticleBanner, banner, objet.getHttpHeaders(), null, R.drawable.pf_composing_big, null, null);
                    holder.singleArticleLayout.setTag(objet.getUrl());
                    holder.singleArticleLayout.setTag(R.id.ll_simple_edition_text_image, map.get("_id").toString());

                }
            }
            break;
            case 16: {
                String value1 = (String) map.get("formated_content");
                String messageIdStr1 = map.get("_id").toString();
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                int complexSize = value.size();
                CardMessage objet = value.get(0);

                String title0 = objet.getTitle();

                String banner0 = objet.getBanner();

                String url0 = objet.getUrl();
                String dTime = (String) map.get("displayTime");
                setShowTextTimeView(dTime, holder);

                holder.complexLayout.setVisibility(View.VISIBLE);
                holder.complexMainItem.setVisibility(View.VISIBLE);
                holder.complexMainTitle.setText(title0);
                holder.complexMainItem.setTag(url0);
                holder.complexMainItem.setTag(R.id.fl_complex_main, messageIdStr1);
                //链接跳转
                holder.complexMainItem.setTag(R.id.conversation_mult_pic_text, value1);
                holder.complexMainItem.setTag(R.id.conversation_mult_pic_text_index, 0);
                holder.complexMainItem.setOnClickListener(mOnMessageBodyClickListener);
                holder.complexMainItem.setOnTouchListener(this);
                holder.complexMainItem.setOnLongClickListener(this);
                loadImageMsgByUrl(holder.complexMainImage, banner0, objet.getHttpHeaders(), null, R.drawable.pf_composing_big, null, null);

                holder.complexItem8.setVisibility(View.GONE);
                holder.complexItem7.setVisibility(View.GONE);
                holder.complexItem6.setVisibility(View.GONE);
                holder.complexItem5.setVisibility(View.GONE);
                holder.complexItem4.setVisibility(View.GONE);
                holder.complexItem3.setVisibility(View.GONE);
                holder.complexItem2.setVisibility(View.GONE);
                holder.complexItem1.setVisibility(View.GONE);

                // 依次显示多出来的条目，有意贯穿
                switch (complexSize - 1) {
                    case 8:
                        holder.complexItem8.setVisibility(View.VISIBLE);
                    case 7:
                        holder.complexItem7.setVisibility(View.VISIBLE);
                    case 6:
                        holder.complexItem6.setVisibility(View.VISIBLE);
                    case 5:
                        holder.complexItem5.setVisibility(View.VISIBLE);
                    case 4:
                        holder.complexItem4.setVisibility(View.VISIBLE);
                    case 3:
                        holder.complexItem3.setVisibility(View.VISIBLE);
                    case 2:
                        holder.complexItem2.setVisibility(View.VISIBLE);
                    case 1:
                        holder.complexItem1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                for (int i = 1; i < complexSize; i++) {
                    CardMessage value0 = value.get(i);
                    String title1 = value0.getTitle();
                    String banner1 = value0.getBanner();
                    String url1 = value0.getUrl();
                    switch (i) {
                        case 1:
                            holder.complexItem1Title.setText(title1);
                            holder.complexItem1.setTag(url1);
                            holder.complexItem1.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem1.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem1.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem1.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem1.setOnTouchListener(this);
                            holder.complexItem1.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem1Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 2:
                            holder.complexItem2Title.setText(title1);
                            holder.complexItem2.setTag(url1);
                            holder.complexItem2.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem2.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem2.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem2.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem2.setOnTouchListener(this);
                            holder.complexItem2.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem2Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 3:
                            holder.complexItem3Title.setText(title1);
                            holder.complexItem3.setTag(url1);
                            holder.complexItem3.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem3.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem3.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem3.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem3.setOnTouchListener(this);
                            holder.complexItem3.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem3Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 4:
                            holder.complexItem4Title.setText(title1);
                            holder.complexItem4.setTag(url1);
                            holder.complexItem4.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem4.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem4.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem4.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem4.setOnTouchListener(this);
                            holder.complexItem4.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem4Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 5:
                            holder.complexItem5Title.setText(title1);
                            holder.complexItem5.setTag(url1);
                            holder.complexItem5.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem5.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem5.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem5.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem5.setOnTouchListener(this);
                            holder.complexItem5.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem5Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 6:
                            holder.complexItem6Title.setText(title1);
                            holder.complexItem6.setTag(url1);
                            holder.complexItem6.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem6.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem6.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem6.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem6.setOnTouchListener(this);
                            holder.complexItem6.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem6Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 7:
                            holder.complexItem7Title.setText(title1);
                            holder.complexItem7.setTag(url1);
                            holder.complexItem7.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem7.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem7.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem7.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem7.setOnTouchListener(this);
                            holder.complexItem7.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem7Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        case 8:
                            holder.complexItem8Title.setText(title1);
                            holder.complexItem8.setTag(url1);
                            holder.complexItem8.setTag(R.id.fl_complex_main, messageIdStr1);
                            holder.complexItem8.setTag(R.id.conversation_mult_pic_text, value1);
                            holder.complexItem8.setTag(R.id.conversation_mult_pic_text_index, i);
                            holder.complexItem8.setOnClickListener(mOnMessageBodyClickListener);
                            holder.complexItem8.setOnTouchListener(this);
                            holder.complexItem8.setOnLongClickListener(this);
                            loadImageMsgByUrl(holder.complexItem8Image, banner1, value0.getHttpHeaders(), null, R.drawable.pf_composing_small, null, null);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case 17: {
                String dTime = (String) map.get("displayTime");
                setShowTextTimeView(dTime, holder);
                String messageIdStr = map.get("_id").toString();
                holder.mailLayout.setVisibility(View.VISIBLE);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage objet = value.get(0);

                String title = objet.getSender();
                String fromUser = objet.getTitle();
                String time = objet.getTime();
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                String timeDate = null;
                try {
                    Date dd = dateFormat1.parse(time);
                    timeDate = new SimpleDateFormat("M月dd日").format(dd);
                } catch (Exception e) {
                }
                String content = objet.getDesc();
                String uri = objet.getUrl();
                String uri1;
                if (!TextUtils.isEmpty(uri) && uri.contains("CMC")) {
                    uri1 = (String) HttpUpAndDownloadCenter.getUrl(uri).get("CMC");
                } else {
                    uri1 = uri;
                }

                holder.mailTitleText.setText(title);
                holder.mailFromText.setText(fromUser);
                holder.mailDateText.setText(timeDate);
                holder.mailContentText.setText(content);
                holder.mailLayout.setTag(uri1);
                holder.mailLayout.setTag(R.id.ll_mail_edition_text_image, messageIdStr);
                holder.mailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        try {
                            if (StringUtils2.isEmpty(credential)) {
                                credential = URLEncoder.encode(
                                        PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL",
                                                ""), "UTF-8");
                            }
                            url = url.replace("[c:prinofen.com.cn]", credential);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        url = url.replace("[key]", "2");
                        url = url.replace("mid=", "mid%3D");
                        startWebviewActivity(url, "139");
                    }
                });
                holder.mailLayout.setOnTouchListener(this);
                holder.mailLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String msgidStr = String.valueOf((String) v
                                .getTag(R.id.ll_mail_edition_text_image));
                        final long messageId = Long.parseLong(msgidStr);
                        MenuItemList list = new MenuItemList();
                        list.add(R.id.message_more, mBaseActivity
                                .getString(R.string.message_more));

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.message_more) {
                                    intentToMore(messageId);
                                }
                            }
                        };
                        bubbleContextMenu = BubbleContextMenu.showAtLocation(v, (int) downPoint.x,
                                (int) downPoint.y, list, listener);
                        bubbleContextMenu.setMenuListener(new MenuListener());
                        cancelSpanClick(v);
                        return false;
                    }
                });

            }
            break;

            case 20: {
                initLeftData(holder, map, type);
                ArrayList<CardMessage> itemInfoList0 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (itemInfoList0 != null && itemInfoList0.size() > 0) {
                    final String category = itemInfoList0.get(0).getType();
                    String action = itemInfoList0.get(0).getId();
                    final String name = TextCodec.decodeName(itemInfoList0.get(0).getTitle());

                    final String sid = itemInfoList0.get(0).getSid();

                    final String phone = itemInfoList0.get(0).getPhone();

                    String iduj = itemInfoList0.get(0).getUri();
                    if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(iduj)) {
                        iduj = NetworkUtil.buildUri(sid);
                    }

                    holder.cardNameText.setText(TextCodec.unescape(name));
                    if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                        if (holder.cardPrinofenNumText.getVisibility() == View.GONE) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        }
                        holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_num, sid));
                        if (!TextUtils.isEmpty(phone)) {
                            holder.cardPhoneText.setVisibility(View.VISIBLE);
                            holder.cardPhoneText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_phone_num, phone));
                        } else {
                            holder.cardPhoneText.setText("");
                        }
                    } else {

                        holder.cardPhoneText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_phone_num, phone));
                        if (!TextUtils.isEmpty(phone)) {
                            if (holder.cardPhoneText.getVisibility() == View.INVISIBLE) {
                                holder.cardPhoneText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cardPhoneText.setText("");
                        }
                        if (sid.length() > 2) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                            holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_num, sid));
                        } else {
                            holder.cardPrinofenNumText.setText("");
                        }
                    }

                    loadPhoto(true, iduj, action, holder, true);
                    final String iduri = iduj;

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String exponentielIdentity;
                            boolean isObvalinUser;
                            if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                                exponentielIdentity = !StringUtils2.isEmpty(null)
                                        ? iduri.substring(4, iduri.indexOf("@")) : "";
                                isObvalinUser = true;
                            } else if (!TextUtils.isEmpty(null)) {
                                exponentielIdentity = iduri.substring(4, iduri.length());
                                isObvalinUser = false;
                            } else {
                                exponentielIdentity = "";
                                isObvalinUser = false;
                            }

                            if (!TextUtils.isEmpty(phone) && sid.length() < 2) {
                                showSwitchDialog(0, exponentielIdentity, name,
                                        phone, sid);
                            } else if (!TextUtils.isEmpty(sid) && sid.length() > 2
                                    && isObvalinUser && TextUtils.isEmpty(phone)) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(2, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(1, exponentielIdentity,
                                            name, phone, sid);
                                }
                            } else if (!TextUtils.isEmpty(phone)
                                    && !TextUtils.isEmpty(sid) && sid.length() > 2) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(4, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(3, exponentielIdentity,
                                            name, phone, sid);
                                }
                            }
                        }
                    });
                }
            }
            break;

            case 21: {
                initRigthData(holder, map);
                ArrayList<CardMessage> itemInfoList1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                if (itemInfoList1 != null && itemInfoList1.size() > 0) {
                    CardMessage messageCard = itemInfoList1.get(0);
                    final String category = messageCard.getType();
                    String action = messageCard.getId();
                    final String name = TextCodec.decodeName(messageCard.getTitle());

                    final String sid = messageCard.getSid();
                    final String phone = messageCard.getPhone();
                    holder.cardNameText.setText(TextCodec.decodeName(name));
                    String iduj = itemInfoList1.get(0).getUri();
                    if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(iduj)) {
                        iduj = NetworkUtil.buildUri(sid);
                    }
                    if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                        if (holder.cardPrinofenNumText.getVisibility() == View.GONE) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        }
                        holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                        holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_num, sid));
                        if (!TextUtils.isEmpty(phone)) {
                            holder.cardPhoneText.setVisibility(View.VISIBLE);
                            holder.cardPhoneText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_phone_num, phone));
                        } else {
                            holder.cardPhoneText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.cardPhoneText.setText(mContext.getResources().getString(
                                R.string.conversation_name_card_prinofen_phone_num, phone));

                        if (!TextUtils.isEmpty(phone)) {
                            if (holder.cardPhoneText.getVisibility() == View.INVISIBLE) {
                                holder.cardPhoneText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.cardPhoneText.setVisibility(View.INVISIBLE);
                        }
                        if (!TextUtils.isEmpty(sid) && sid.length() > 2) {
                            holder.cardPrinofenNumText.setVisibility(View.VISIBLE);
                            holder.cardPrinofenNumText.setText(mContext.getResources().getString(
                                    R.string.conversation_name_card_prinofen_num, sid));
                        } else {
                            holder.cardPrinofenNumText.setVisibility(View.INVISIBLE);
                        }
                    }

                    loadPhoto(true, iduj, action, holder, true);
                    final String iduri = iduj;
                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String exponentielIdentity;
                            boolean isObvalinUser;
                            if (!TextUtils.isEmpty(category) && category.equals("OBVALIN_CARD")) {
                                if (iduri.contains("@")) {
                                    exponentielIdentity = iduri.substring(4, iduri.indexOf("@"));
                                } else {
                                    exponentielIdentity = iduri.substring(4, iduri.length());
                                }
                                isObvalinUser = true;
                            } else if (!TextUtils.isEmpty(null)) {
                                exponentielIdentity = iduri.substring(4, iduri.length());
                                isObvalinUser = false;
                            } else {
                                exponentielIdentity = "";
                                isObvalinUser = false;
                            }

                            if (!TextUtils.isEmpty(phone) && sid.length() < 2) {
                                showSwitchDialog(0, exponentielIdentity, name,
                                        phone, sid);
                            } else if (!TextUtils.isEmpty(sid) && sid.length() > 2
                                    && isObvalinUser && TextUtils.isEmpty(phone)) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(2, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(1, exponentielIdentity,
                                            name, phone, sid);
                                }

                            } else if (!TextUtils.isEmpty(phone)
                                    && !TextUtils.isEmpty(sid) && sid.length() > 2) {
                                if (NetworkUtil.isFriend(mContext, sid)) {
                                    showSwitchDialog(4, exponentielIdentity,
                                            name, phone, sid);
                                } else {
                                    showSwitchDialog(3, exponentielIdentity,
                                            name, phone, sid);
                                }
                            }
                        }
                    });
                }
            }
            break;
            case 22:
            case 30: {
                initLeftData(holder, map, type);
                ArrayList<CardMessage> itemInfoList3 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (itemInfoList3 != null && itemInfoList3.size() > 0) {
                    CardMessage messageCard = itemInfoList3.get(0);
                    String banner = messageCard.getIcon();
                    loadImageMsg(holder.superShotImage, banner);
                    holder.superShotTitle.setText(messageCard.getTitle());
                    holder.superShotDesc.setText(messageCard.getDesc());
                    holder.superShotSource.setText(messageCard.getSource());
                    if (mOnMessageBodyClickListener != null) {
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                }
            }
            break;
            case 23:
            case 31: {
                initRigthData(holder, map);
                ArrayList<CardMessage> itemInfoList2 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (itemInfoList2 != null && itemInfoList2.size() > 0) {
                    CardMessage messageCard = itemInfoList2.get(0);
                    String banner = messageCard.getIcon();
                    loadImageMsg(holder.superShotImage, banner);
                    holder.superShotTitle.setText(messageCard.getTitle());
                    holder.superShotDesc.setText(messageCard.getDesc());
                    holder.superShotSource.setText(messageCard.getSource());
                    if (mOnMessageBodyClickListener != null) {
                        holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                    }
                }
            }
            break;

            case 24: {// 接收应用链接图文
                initLeftData(holder, map, type);
                final String msgsrc = (String) map.get("formated_content");
                ArrayList<CardMessage> cardInfo = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (cardInfo != null && cardInfo.size() > 0) {
                    if (cardInfo.get(0).getType().equals("APP")) {
                        String url = cardInfo.get(0).getUrl();
                        String title = cardInfo.get(0).getTitle();
                        String banner = cardInfo.get(0).getIcon();
                        String desc = cardInfo.get(0).getDesc();
                        holder.appTitleText.setText(title);
                        holder.appDescText.setText(desc);
                        String source = cardInfo.get(0).getSource();
                        if (!TextUtils.isEmpty(source)) {
                            holder.appSourceText.setText(mContext.getResources().getString(
                                    R.string.app_msg_from, source));
                        }
                        loadImageMsgByUrl(holder.appIcon, banner, cardInfo.get(0).getHttpHeaders(), null, R.drawable.conversation_image_message_icon_default, null, null);
                        holder.messageBody.setTag(R.id.tv_msg_gamelink_source, url);
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag(R.id.tv_msg_gamelink_source);
                                startWebviewActivity(url, msgsrc);
                            }
                        });
                    }
                }
            }
            break;
            case 25: {// 发送应用链接图文
                initRigthData(holder, map);
                final String srcmsg = (String) map.get("formated_content");
                ArrayList<CardMessage> cardInfo1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (cardInfo1 != null && cardInfo1.size() > 0) {
                    if (cardInfo1.get(0).getType().equals("APP")) {
                        String url = cardInfo1.get(0).getUrl();
                        String title = cardInfo1.get(0).getTitle();
                        String banner = cardInfo1.get(0).getIcon();
                        String desc = cardInfo1.get(0).getDesc();
                        holder.appTitleText.setText(title);
                        holder.appDescText.setText(desc);
                        String source = cardInfo1.get(0).getSource();
                        if (!TextUtils.isEmpty(source)) {
                            holder.appSourceText.setText(mContext.getResources().getString(
                                    R.string.app_msg_from, source));
                        }
                        loadImageMsgByUrl(holder.appIcon, banner, cardInfo1.get(0).getHttpHeaders(), null, R.drawable.conversation_image_message_icon_default, null, null);

                        holder.messageBody.setTag(R.id.tv_msg_gamelink_source, url);
                        holder.messageBody.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = (String) v.getTag(R.id.tv_msg_gamelink_source);
                                startWebviewActivity(url, srcmsg);
                            }
                        });
                    }
                }
            }
            break;

            case 26: {// 接收视频
                initLeftData(holder, map, type);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                CardMessage msgOjet = value.get(0);
                String url = (String) map.get("url");
                HashMap httpHead = (HashMap) map.get("HTTP_HEAD");
                if (!(StringUtils2.isEmpty(url))) {

                    loadImageMsgByUrl(holder.imageView, url, httpHead, null, R.drawable.message_video_receive_defalut_bg, null, null);
                }

                holder.leftDurationText.setText(getVideoTime(msgOjet.getTime()));

                holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
            }
            break;
            case 27: {// 发送视频
                initRigthData(holder, map);

                int sendStatus = (Integer) map.get("send_status");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                CardMessage msgOjet = value.get(0);
                if (!(ThumbnailLoader.loadLocalThumbnail(holder.imageView, (String) map.get("content")))) {
                    String videoUrl = msgOjet.getUrl();
                    loadImageMsgByUrl(holder.imageView, conversationObserver.toThumbUrl(videoUrl), conversationObserver.buildCmcHeaders(videoUrl), null, R.drawable.message_video_send_defalut_bg, null, null);
                }

                holder.rightDurationText.setText(getVideoTime(msgOjet.getTime()));
                long id = (Long) map.get("_id");

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                if (sendStatus == 2) {
                    holder.percentText.setText("0%");
                    holder.percentText.setTag(R.id.upload_progress_conversation_displaying_id, Long.valueOf(id));
                    if (!sendPercentList.containsKey(id)) {
                        sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                    } else {
                        TextView lastText = (TextView) sendPercentList.get(id).get();
                        if (lastText != null) {
                            Object idsMaps = lastText
                                    .getTag(R.id.upload_progress_conversation_ids_map);
                            if (idsMaps != null && ((HashMap) idsMaps).get(id) != null) {
                                HashMap idsMap = (HashMap) idsMaps;
                                holder.percentText.setText((CharSequence) idsMap.get(Long.valueOf(id)));
                                holder.percentText.setTag(R.id.upload_progress_conversation_ids_map,
                                        idsMap);
                                sendPercentList.remove(Long.valueOf(id));
                                sendPercentList.put(id, new SoftReference<View>(holder.percentText));
                            }
                        }

                    }
                    holder.videoPlayIcon.setVisibility(View.GONE);
                    holder.uploadingView.setVisibility(View.VISIBLE);
                } else if (sendStatus == 1
                        || sendStatus == 3
                        || sendStatus == 32) {
                    holder.uploadingView.setVisibility(View.GONE);
                    holder.videoPlayIcon.setVisibility(View.VISIBLE);
                }
            }
            break;

            case 28: {// 接收外链卡片
                initLeftData(holder, map, type);
                final String content = (String) map.get("formated_content");
                long receiveMessageId = (Long) map.get("_id");
                ArrayList<CardMessage> value0 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value0 != null && value0.size() > 0 && "OUT_CARD".equals(value0.get(0).getType())) {
                    CardMessage fileInfo = value0.get(0);
                    final String title = fileInfo.getTitle();
                    String source = fileInfo.getSource();
                    final String desc = fileInfo.getDesc();
                    String banner = fileInfo.getIcon();
                    String url = fileInfo.getUrl();
                    final String sid = fileInfo.getSid();
                    final String pageId = fileInfo.getPageId();

                    if (!TextUtils.isEmpty(title)) {
                        holder.outCardTitleText.setText(TextCodec.unescape(title));
                    }
                    if (!TextUtils.isEmpty(desc)) {
                        holder.outCardDescText.setText(TextCodec.unescape(desc));
                    }

                    TextCodec.unescape(desc);
                    if ("null".equals(TextCodec.unescape(desc))
                            || "".equals(TextCodec.unescape(desc))
                            || TextCodec.unescape(desc) == null) {
                        String shareUrl;
                        try {
                            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                            shareUrl = new String(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareUrl = "";
                        }
                        String showText = ContactShareHelper.extractShareText(shareUrl, url);
                        holder.outCardDescText.setText(showText);
                    }

                    if (!TextUtils.isEmpty(source)) {
                        holder.outCardSourceText.setVisibility(View.VISIBLE);
                        holder.outCardSourceText.setText(mContext.getResources().getString(
                                R.string.conversation_outcard_come_from, source));

                    } else {
                        holder.outCardSourceText.setVisibility(View.GONE);
                    }

                    loadImageMsgByUrl(holder.outCardIcon, banner, fileInfo.getHttpHeaders(), getSavePathTask(receiveMessageId),
                            R.drawable.conversation_outcard_left_default_icon, getBitmapProcess(), null);

                    if (source.equals(mContext.getResources().getString(
                            R.string.conversation_outcard_beside_source))) {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, true);
                    } else {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, false);
                    }
                    holder.messageBody.setTag(R.id.textview_msg_outcard_source, url);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = (String) v.getTag(R.id.textview_msg_outcard_source);
                            if ((Boolean) v.getTag(R.id.textview_msg_outcard_content)) {
                                PrinofenBesideChannel.getChannelInstance().showDetailBroadcast(
                                        url);
                            } else {
                                if ("".equals(pageId) || pageId == null
                                        || "(null)".equals(pageId)) {
                                    if (url.contains("PrinofenRBT")) {
                                        AmsBrowserActivity.ringtoneListen_Message(mContext,
                                                url, title, desc);

                                    } else {
                                        startWebviewActivity(url, content);
                                    }

                                } else {
                                    String appId = null;
                                    if ("10003".equals(pageId) && !TextUtils.isEmpty(url)
                                            && url.contains("&appid=")) {
                                        int index = url.indexOf("&appid=");
                                        index = index + "&appid=".length();
                                        String strUrl = url.substring(index);
                                        int end = strUrl.indexOf("\"");
                                        appId = end < 0 ? strUrl : strUrl.substring(0, end);
                                    }
                                    Intent intent = PageIntentUtil.buildIntent(mContext, pageId,
                                            sid, appId);
                                    if (intent != null)
                                        mContext.startActivity(intent);
                                }
                            }
                        }
                    });

                }
            }
            break;
            case 29:
            case 51: {// 发送外链卡片
                initRigthData(holder, map);
                if (51 == type) {
                    holder.sendFailedIcon.setVisibility(View.GONE);
                    holder.statusMark.setVisibility(View.GONE);
                    holder.sendStatusText.setVisibility(View.GONE);
                }

                final String content = (String) map.get("formated_content");
                long receiveMessageId = (Long) map.get("_id");

                ArrayList<CardMessage> value1 = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value1 != null && value1.size() > 0 && "OUT_CARD".equals(value1.get(0).getType())) {
                    CardMessage fileInfo = value1.get(0);
                    final String title = fileInfo.getTitle();
                    String source = fileInfo.getSource();
                    final String desc = fileInfo.getDesc();
                    String banner = fileInfo.getIcon();
                    String url = fileInfo.getUrl();
                    final String sid = fileInfo.getSid();
                    final String pageId = fileInfo.getPageId();

                    if (!TextUtils.isEmpty(title)) {
                        holder.outCardTitleText.setText(TextCodec.unescape(title));
                    }
                    String showDesc = !TextUtils.isEmpty(desc) ? TextCodec.unescape(desc) : desc;
                    holder.outCardDescText.setText(showDesc);

                    if ("null".equals(desc) || "".equals(desc) || desc == null) {
                        String shareUrl;
                        try {
                            byte[] bytes = Base64.decode(url, Base64.DEFAULT);
                            shareUrl = new String(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareUrl = "";
                        }
                        String showText = ContactShareHelper.extractShareText(shareUrl, url);
                        holder.outCardDescText.setText(showText);
                    }

                    if (!TextUtils.isEmpty(source)) {
                        holder.outCardSourceText.setVisibility(View.VISIBLE);
                        holder.outCardSourceText.setText(mContext.getResources().getString(
                                R.string.conversation_outcard_come_from, source));

                    } else {
                        holder.outCardSourceText.setVisibility(View.GONE);
                    }

                    int bitmapRes = R.drawable.conversation_outcard_right_default_icon;
                    if (mContext.getResources().getString(R.string.voip_call_card_title).equals(
                            title)) {
                        bitmapRes = R.drawable.msg_content_icon_prinofen_call;
                    }

                    loadImageMsgByUrl(holder.outCardIcon, banner, fileInfo.getHttpHeaders(), getSavePathTask(receiveMessageId),
                            bitmapRes, getBitmapProcess(), null);

                    if (source.equals(mContext.getResources().getString(
                            R.string.conversation_outcard_beside_source))) {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, true);
                    } else {
                        holder.messageBody.setTag(R.id.textview_msg_outcard_content, false);
                    }
                    holder.messageBody.setTag(R.id.textview_msg_outcard_source, url);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String destination = (String) v.getTag(R.id.textview_msg_outcard_source);
                            if ((Boolean) v.getTag(R.id.textview_msg_outcard_content)) {
                                PrinofenBesideChannel.getChannelInstance().showDetailBroadcast(
                                        destination);
                            } else {
                                if ("".equals(pageId) || pageId == null
                                        || "(null)".equals(pageId)) {
                                    if (destination.contains("PrinofenRBT")) {
                                        AmsBrowserActivity.ringtoneListen_Message(mContext,
                                                destination, title, desc);

                                    } else {
                                        startWebviewActivity(destination, content);
                                    }
                                } else {
                                    String appId = null;
                                    if ("10003".equals(pageId)
                                            && !TextUtils.isEmpty(destination)
                                            && destination.contains("&appid=")) {
                                        int start = destination.indexOf("&appid=")
                                                + "&appid=".length();
                                        String substring = destination.substring(start);
                                        if (substring.contains("&")) {
                                            int end = substring.indexOf("&");
                                            appId = substring.substring(0, end);
                                        } else {
                                            appId = substring.substring(0);
                                        }
                                    }
                                    Intent intent = PageIntentUtil.buildIntent(mContext, pageId,
                                            sid, appId);
                                    if (intent != null)
                                        mContext.startActivity(intent);

                                }

                            }
                        }
                    });
                }
            }
            break;

            case 32:
            case 33: {// 带语音的表情
                if (type == 32) {
                    initLeftData(holder, map, type);
                } else {
                    initRigthData(holder, map);
                }
                doAudioGifView(map, holder);
                final String messageMd5Id = (String) map.get("message_md5_id");
                holder.messageBody.setBackgroundDrawable(null);
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    final String ceName = cardInfo.getText();
                    cardInfo.getPageId();
                    final String pkgName = cardInfo.getPackageName();
                    holder.gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String gifPath = getGifPath(messageMd5Id);
                            String voicePath = !TextUtils.isEmpty(gifPath)
                                    ? gifPath.substring(0, gifPath.lastIndexOf("/")) + "/EmShop_" + messageMd5Id + ".amr"
                                    : null;
                            PreviewEmInfo previewEmBean = new PreviewEmInfo();
                            previewEmBean.setEmType(2);
                            previewEmBean.setEmName(ceName);
                            previewEmBean.setGifPath(gifPath);
                            previewEmBean.setVoicePath(voicePath);
                            previewEmBean.setEmPackageIdName(pkgName);
                            Intent it = new Intent(mContext, PreviewEmActivity.class);
                            it.putExtra("PreviewEmInfo", previewEmBean);
                            mContext.startActivity(it);
                        }
                    });
                }
            }
            break;

            case 34: {
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_video_left);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 7);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 35: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_video_right);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 7);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 36: {
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_voice_left);
                holder.recordText.setText(contentStr);
                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 24);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;
            case 37: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_voice_right);
                holder.recordText.setText(contentStr);

                holder.messageBody.setClickable(false);
                holder.messageBody.setFocusable(false);
                holder.recordText.setOnTouchListener(this);
                holder.messageBody.setOnTouchListener(this);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 24);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;

            case 38: {
                String contentStr = (String) map.get("content");

                int memeberAction = (Integer) map.get("member_action");
                if (memeberAction == 1) {
                    holder.noticeText.setText(contentStr + mContext.getResources().getString(R.string.conversation_member_add));
                } else if (memeberAction == 2) {
                    holder.noticeText.setText(contentStr + mContext.getResources().getString(R.string.conversation_member_quit));
                } else if (memeberAction == 3) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_dg_conversation_dgname_modified, contentStr));
                } else if (memeberAction == 4) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_pg_conversation_someone_join, contentStr));
                } else if (memeberAction == 5) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_pg_conversation_someone_exit, contentStr));
                } else if (memeberAction == 6) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.activity_conversation_pg_pgfeo, contentStr));
                } else if (memeberAction == 7) {
                    holder.noticeText.setText(mContext.getResources().getString(R.string.longclick_to_sms));
                } else if (memeberAction == 8) {
                    if (!TextUtils.isEmpty(contentStr)) {
                        if (contentStr.contains("object")) {
                            ArrayList<CardMessage> cardObject = MessageObjectUtil.parseObjects(contentStr);
                            if (cardObject != null && cardObject.size() > 0) {
                                CardMessage cardMessage = cardObject.get(0);
                                holder.noticeText.setText(cardMessage.getText());
                            }
                        } else
                            holder.noticeText.setText(contentStr);
                    }
                }
            }
            break;

            case 40: {
                initRigthData(holder, map);

                String contentStr = (String) map.get("content");
                holder.recordIcon.setBackgroundResource(R.drawable.msg_prinofen_call_right);
                holder.messageBody.setFocusable(false);
                holder.messageBody.setClickable(false);
                holder.recordText.setText(contentStr);

                holder.recordLayout.setTag(R.id.message_video_and_chat, 8);

                holder.recordLayout.setOnTouchListener(this);
                holder.recordLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        v.setTag(R.string.BaseConversationAdapter_onLongClick, "msglongclick");
                        ConversationAdapter.this.onLongClick(holder.messageBody);
                        return true;
                    }
                });
            }
            break;

            case 41:
            case 43: {
                /** 右文件传输（发送方）*/
                String contentStrsom = (String) map.get("formated_content");
                initRigthData2(holder, map);

                msgCategory = (Integer) map.get("message_category");
                OutLinkInfo outLinkInfo1;
                if (41 == type) {
                    if (msgCategory == 3) {
                        outLinkInfo1 = MessageObjectUtil.parseOutLink(contentStrsom, "group");
                    } else {
                        outLinkInfo1 = MessageObjectUtil.parseOutLink(contentStrsom, "object");
                    }
                } else {
                    if (43 != type) {
                        PrinofenLog.error("file_trsf", "未知文件传输消息体类型");
                        return;
                    }
                    if (msgCategory == 3) {
                        outLinkInfo1 = MessageObjectUtil.parseFileLink(contentStrsom, "group");
                    } else {
                        outLinkInfo1 = MessageObjectUtil.parseFileLink(contentStrsom, "file");
                    }
                }

                holder.fileLabelText.setText("文件");
                holder.fileNameText.setText("");
                String content = (String) map.get("content");
                String fileName;
                if (TextUtils.isEmpty(outLinkInfo1.mFilename)) {
                    if (TextUtils.isEmpty(content)) {
                        fileName = "未知文件名";
                    } else {
                        fileName = content;
                    }
                } else {
                    fileName = outLinkInfo1.mFilename;
                }
                holder.fileNameText.setText(FileUtils2.shortenFileName(fileName, 28, 17));
                holder.fileSizeText.setText("未知大小");
                if (outLinkInfo1 != null) {
                    int fileSize = TextUtils.isEmpty(outLinkInfo1.mFilesize) ? 0 : Integer
                            .valueOf(outLinkInfo1.mFilesize);
                    if (outLinkInfo1.mFilesize != null) {
                        holder.fileSizeText.setText(FileUtils2.formatFileSize(fileSize));
                    }
                }

                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }

                int sendStatus = (Integer) map.get("send_status");
                holder.fileCancelButton.setVisibility(View.GONE);
                holder.sendFailedIcon.setVisibility(View.GONE);
                holder.fileProgressView.setVisibility(View.VISIBLE);
                holder.fileStatusText.setText("");

                long id = (Long) map.get("_id");
                FileUtils2.setFileIcon(holder.fileIcon, fileName);
                holder.fileProgressView.setTag("displaying_id" + id);
                PrinofenLog.debug("file_trsf", "bindView" + id + ":" + holder.fileProgressView.hashCode());

                if (isCloudRecord) {
                    holder.fileProgressView.setVisibility(View.GONE);
                    showFileDownload(type, holder, (Integer) map.get("receive_status"), id, outLinkInfo1);
                    return;
                }

                switch (sendStatus) {
                    case 1:
                        break;
                    case 2:
                        holder.fileStatusText.setText("发送中");
                        if (TextUtils.isEmpty(outLinkInfo1.mLinkUrl) && TextUtils.isEmpty(outLinkInfo1.mFileId)) {
                            holder.fileCancelButton.setVisibility(View.VISIBLE);
                            if (msgCategory == 3) {
                                holder.fileCancelButton.setTag(R.id.imageview_msg_send_cancel,
                                        map.get("msg_id"));
                            }
                        }

                        PrinofenLog.debug("file_trsf", "发送中：" + id);
                        setProgressBar(holder, outLinkInfo1, id);
                        break bind;
                    case 3:
                        hideIsMoreOptionView(holder.sendFailedIcon);
                        holder.fileProgressView.setVisibility(View.GONE);

                        holder.fileStatusText.setText("发送失败");
                        if (msgCategory == 3) {
                            holder.sendFailedIcon.setTag(R.id.imageview_msg_send_failed, "GROUP_FILE");
                        }
                        filePercentList.remove(Long.valueOf(id));
                        PrinofenLog.debug("file_trsf", "发送失败:" + id + "被移除");
                        break bind;
                    case 4:
                        holder.fileProgressView.setVisibility(View.VISIBLE);
                        holder.fileStatusText.setText("已暂停");
                        setProgressBar(holder, outLinkInfo1, id);
                        PrinofenLog.debug("file_trsf", "已暂停" + id);
                        break bind;
                    case 32:
                        holder.sendStatusText.setText(mContext.getResources().getString(
                                R.string.message_already_arrive));
                        break;
                    default:
                        break bind;
                }

                holder.fileStatusText.setText("已发送");
                holder.fileProgressView.setVisibility(View.GONE);
                Integer receiveStatus = (Integer) map.get("receive_status");
                if (receiveStatus != null && TextUtils.isEmpty(content)) {
                    showFileDownload(type, holder, receiveStatus, id, outLinkInfo1);
                    if (receiveStatus.intValue() == 0) {
                        holder.fileStatusText.setText("已发送");
                    }
                } else {
                    filePercentList.remove(Long.valueOf(id));
                    PrinofenLog.debug("file_trsf", "本地已发送:" + id + "被移除");
                }

            }
            break;
            case 42:
            case 44: {
                /** 左文件传输（接收方）*/
                initLeftData(holder, map, type);

                String contentStrsom1 = (String) map.get("formated_content");
                OutLinkInfo outLinkInfo;
                msgCategory = (Integer) map.get("message_category");
                if (42 == type) {
                    if (msgCategory == 3) {
                        outLinkInfo = MessageObjectUtil.parseOutLink(contentStrsom1, "group");
                    } else {
                        outLinkInfo = MessageObjectUtil.parseOutLink(contentStrsom1, "object");
                    }
                } else {
                    if (44 != type) {
                        PrinofenLog.error("file_trsf", "未知文件传输消息体类型");
                        return;
                    }
                    if (msgCategory == 3) {
                        outLinkInfo = MessageObjectUtil.parseFileLink(contentStrsom1, "group");
                    } else {
                        outLinkInfo = MessageObjectUtil.parseFileLink(contentStrsom1, "file");
                    }
                }
                holder.fileLabelText.setText("文件");
                if (outLinkInfo != null) {
                    holder.fileNameText.setText(FileUtils2.shortenFileName(outLinkInfo.mFilename,
                            28, 17));
                    if (TextUtils.isEmpty(outLinkInfo.mFilesize)) {
                        holder.fileSizeText.setText("");
                    } else {
                        holder.fileSizeText.setText(FileUtils2.formatFileSize(Long.valueOf(outLinkInfo.mFilesize)));
                    }

                }
                if (mOnMessageBodyClickListener != null) {
                    holder.messageBody.setOnClickListener(mOnMessageBodyClickListener);
                }
                holder.fileProgressView.setVisibility(View.GONE);
                hideIsMoreOptionView(holder.fileOptionView);
                holder.fileOptionView.setVisibility(View.INVISIBLE);

                holder.fileStatusText.setText("");

                int receiveStatus1 = (Integer) map.get("receive_status");
                long id1 = (Long) map.get("_id");

                holder.fileProgressView.setTag("displaying_id" + id1);
                PrinofenLog.debug("file_trsf", "bindView" + id1 + ":" + holder.fileProgressView.hashCode());
                showFileDownload(type, holder, receiveStatus1, id1, outLinkInfo);
                FileUtils2.setFileIcon(holder.fileIcon, outLinkInfo.mFilename);
                if (isCloudRecord) {
                    hideIsMoreOptionView(holder.fileOptionView);
                    holder.fileOptionView.setVisibility(View.INVISIBLE);
                }
            }
            break;

            case 45: {
                String contentStr = (String) map.get("content");
                holder.noticeText.setText(mContext.getResources().getString(R.string.file_download_notify) + "\"" + contentStr + "\"");
            }
            break;
            case 46: {// 接收公众号名片
                initLeftData(holder, map, type);
                String contentStrsom = (String) map.get("formated_content");
                ArrayList<CardMessage> objectInfoList = MessageObjectUtil
                        .parseObjects(contentStrsom);
                if (objectInfoList != null && objectInfoList.size() > 0) {
                    CardMessage objectInfo = objectInfoList.get(0);
                    objectInfo.getType();
                    String name = TextCodec.decodeName(objectInfo.getTitle());
                    final String sid = objectInfo.getSid();
                    String userId = objectInfo.getUri();
                    String intro = objectInfo.getIntro();
                    String remark = objectInfo.getRemark();
                    objectInfo.getOrgName();
                    if (!TextUtils.isEmpty(name)) {
                        holder.platformNameText.setVisibility(View.VISIBLE);
                        holder.platformNameText.setText(name);
                    } else {
                        holder.platformNameText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(intro)) {
                        holder.platformIntroText.setVisibility(View.VISIBLE);
                        holder.platformIntroText.setText("简介:" + intro);
                    } else {
                        holder.platformIntroText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        holder.platformRemarkText.setVisibility(View.VISIBLE);
                        holder.platformRemarkText.setText(remark);
                    } else {
                        holder.platformRemarkText.setVisibility(View.GONE);
                    }

                    String url = ConfigReader.getValue(mContext, Account2.getLoginName(),
                            "portrait-url", null) + "hds/GetPortrait.aspx?";
                    String portraitUrl = PrinofenConfig.buildRequestUrl(url, userId, "");
                    ImageDisplayOptions option = new ImageDisplayOptions();
                    option.cacheDir = mPortraitDir.getAbsolutePath();
                    option.url = url + userId;
                    option.fileName = userId;
                    option.suffix = "";
                    option.cacheOnDisk = true;
                    option.isPortrait = true;
                    ImageDisplayer.displayImage(mContext, portraitUrl,
                            holder.platformPortrait, option, R.drawable.public_friend_img_default);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviorTally.recordTrace(160030116);
                            Intent intent = new Intent(mContext,
                                    PublicPlatformContactInfoActivity.class);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
                                    sid);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            break;
            case 47: {// 发送公众号名片
                initRigthData(holder, map);
                ArrayList<CardMessage> objectInfoList = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (objectInfoList != null && objectInfoList.size() > 0) {
                    CardMessage objectInfo = objectInfoList.get(0);
                    objectInfo.getType();
                    objectInfo.getId();
                    String name = TextCodec.decodeName(objectInfo.getTitle());
                    final String sid = objectInfo.getSid();
                    objectInfo.getPhone();
                    String intro = objectInfo.getIntro();
                    String remark = objectInfo.getRemark();
                    objectInfo.getOrgName();
                    String userId = objectInfo.getUri();
                    holder.platformNameText.setText(name);
                    if (!TextUtils.isEmpty(remark)) {
                        holder.platformRemarkText.setVisibility(View.VISIBLE);
                        holder.platformRemarkText.setText(remark);
                    } else {
                        holder.platformRemarkText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(intro)) {
                        holder.platformIntroText.setVisibility(View.VISIBLE);
                        holder.platformIntroText.setText("简介:" + intro);
                    } else {
                        holder.platformIntroText.setVisibility(View.GONE);
                    }

                    String url = ConfigReader.getValue(mContext, Account2.getLoginName(),
                            "portrait-url", null) + "hds/GetPortrait.aspx?";
                    String portraitUrl = PrinofenConfig.buildRequestUrl(url, userId, "");
                    ImageDisplayOptions option = new ImageDisplayOptions();
                    option.cacheDir = mPortraitDir.getAbsolutePath();
                    option.url = url + userId;
                    option.fileName = userId;
                    option.suffix = "";
                    option.cacheOnDisk = true;
                    option.isPortrait = true;
                    ImageDisplayer.displayImage(mContext, portraitUrl,
                            holder.platformPortrait, option, R.drawable.public_friend_img_default);

                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BehaviorTally.recordTrace(160030116);
                            Intent intent = new Intent(mContext,
                                    PublicPlatformContactInfoActivity.class);
                            intent.putExtra(
                                    "cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
                                    sid);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            break;

            case 48:
            case 49: {// 动态表情
                if (type == 48) {
                    initLeftData(holder, map, type);
                    holder.messageBody.setBackgroundDrawable(null);
                } else {
                    initRigthData(holder, map);
                    holder.messageBody.setBackgroundDrawable(null);
                    BehaviorTally.recordTrace(160030132);
                }
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");
                if (value != null && value.size() > 0) {
                    CardMessage cardInfo = value.get(0);
                    final String emotionId = cardInfo.getId();
                    final String packagename = cardInfo.getPackageName();
                    final String cename = cardInfo.getText();
                    cardInfo.getPlayTimes();
                    cardInfo.getPageId();
                    final String imgPath = getGifPath(emotionId);
                    if (imgPath != null && imgPath.endsWith(".fae")) {
                        GifDrawable gifDrawable = getGifDrawable(imgPath);
                        if (gifDrawable != null && ((Integer) map.get("message_play_flag")).intValue() != 1) {
                            String msgId = (String) map.get("msg_id");
                            if (type == 48) {
                                holder.gifView.setGifImageDrawableToFunce(gifDrawable);
                                NetworkUtil.markMessagePlayed(mContext, msgId);
                            } else {
                                NetworkUtil.markMessagePlayed(mContext, msgId);
                                holder.gifView.setGifImageDrawableToFunce(gifDrawable);
                            }
                            holder.gifView.start();
                        } else {
                            holder.gifView.setGifImageDrawableToFunce2(gifDrawable);
                        }
                    } else {
                        loadImageMsg(holder.gifView, imgPath);
                    }
                    holder.messageBody.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imgPath != null && (imgPath.endsWith(".fae") || imgPath.endsWith(".fse"))) {
                                PreviewEmInfo previewEmBean = new PreviewEmInfo();
                                previewEmBean.setEmType(3);
                                previewEmBean.setId(emotionId);
                                previewEmBean.setEmName(cename);
                                previewEmBean.setGifPath(imgPath);
                                previewEmBean.setEmPackageIdName(packagename);
                                Intent it = new Intent(mContext, PreviewEmActivity.class);
                                it.putExtra("PreviewEmInfo", previewEmBean);
                                mContext.startActivity(it);
                            }
                        }
                    });
                }
            }
            break;

            case 50: {// 账单
                String value1 = (String) map.get("formated_content");
                ArrayList<CardMessage> value = (ArrayList<CardMessage>) map
                        .get("MESSAGE_OBJECT_LIST");

                String dTime = (String) map.get("displayTime");

                setShowTextTimeView(dTime, holder);

                holder.billLayout.setOnClickListener(mOnMessageBodyClickListener);
                holder.billLayout.setOnTouchListener(this);
                holder.billLayout.setTag(R.id.ll_bill_layout, map.get("_id"));
                holder.billLayout.setOnLongClickListener(this);

                if (value != null && value.size() > 0 && value.get(0) != null) {
                    CardMessage objet = value.get(0);
                    holder.billTitleText.setText(objet.getTitle());
                    holder.billDetailText.setText(objet.getDetail());
                    String intro = objet.getIntro();
                    holder.billIntroText.setText(intro);

                    holder.billContentText.setText(objet.getText());

                    String banner = objet.getUrl();
                    holder.billLayout.setTag(banner);

                }
            }
            break;
            case 52: {// 图文混编（左）
                initLeftData(holder, map, type);

                String contentStr = (String) map.get("formated_content");
                Object tag = holder.messageBody.getTag();

                showMixpictextView(map, contentStr, holder.mixPicTextLeft, tag, holder, type);
                break;
            }
            case 53: {// 图文混编（右）
                initRigthData(holder, map);
                String contentStr = (String) map.get("formated_content");
                Object tag = holder.messageBody.getTag();

                showMixpictextView(map, contentStr, holder.mixPicTextRight, tag, holder, type);

                break;
            }

            case 54: { // 邮件
                String displayTime = (String) map.get("displayTime");
                if (!TextUtils.isEmpty(displayTime)) {
                    holder.noticeText.setVisibility(View.VISIBLE);
                    holder.noticeText.setText(displayTime);
                } else {
                    holder.noticeText.setVisibility(View.GONE);
                }
                ArrayList<CardMessage> smsList = (ArrayList<CardMessage>) map.get("MESSAGE_OBJECT_LIST");
                CardMessage sms = smsList.get(0);
                if (sms == null)
                    return;

                String messageID = map.get("_id").toString();
                String sender = sms.getSender();
                String sender1;
                if (sender.contains("@")) {
                    int index = sender.indexOf("@");
                    sender1 = sender.substring(0, index);
                } else {
                    sender1 = sender;
                }

                holder.emailSenderText.setText(mContext.getResources().getString(R.string.email_sender, sender1));

                holder.emailSubjectText.setText(TextCodec.unescape(sms.getSubject()));
                holder.emailBodyText.setText(TextCodec.unescape(TextEllipsisUtil.ellipsize(sms.getText(), 100)));

                if (sms.getAttachmentFlag().equals("1")) {
                    Drawable attachDraw = mContext.getResources().getDrawable(R.drawable.icon_email_attach);
                    attachDraw.setBounds(8, 0, attachDraw.getMinimumWidth(), attachDraw.getMinimumHeight());
                    holder.emailSubjectText.setCompoundDrawables(null, null, attachDraw, null);
                }

                String counts = sms.getCount();
                if (counts.trim().equals("1")) {
                    holder.emailCountText.setVisibility(View.GONE);
                } else {
                    holder.emailCountText.setText(mContext.getResources().getString(R.string.email_count, sms.getCount()));
                }

                holder.emailLayout.setTag(R.id.layout_email_content, messageID);
                holder.emailLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (((MailActivity) mContext).openType.equals("0")) {
                            Uri uri = Uri.parse("mailto:\"\"");
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra(Intent.EXTRA_SUBJECT, "");
                            it.putExtra(Intent.EXTRA_TEXT, "");
                            mContext.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
                        } else {
                            if (!((MailActivity) mContext).openWapUrl.equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, AmsBrowserActivity.class);
                                intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", ((MailActivity) mContext).openWapUrl);
                                intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                holder.emailLayout.setOnTouchListener(this);
                holder.emailLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String tempStr = (String) v.getTag(R.id.layout_email_content);
                        final long messageId = Long.parseLong(String.valueOf(tempStr));
                        MenuItemList list = new MenuItemList();
                        list.add(R.id.del_msg,
                                mContext.getString(R.string.activity_contact_info_delete_msg));
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.del_msg) {
                                    deleteMessage(messageId, null, null);
                                }
                            }
                        };
                        bubbleContextMenu = BubbleContextMenu.showAtLocation(v,
                                (int) downPoint.x, (int) downPoint.y, list, listener);
                        bubbleContextMenu.setMenuListener(new MenuListener());
                        cancelSpanClick(v);
                        return true;
                    }
                });
            }
            break;
            default:
                break;
        }

        if (holder.noticeText != null) {
            if (holder.noticeText.getVisibility() == View.VISIBLE) {

            }
        }

    }


}
