package cn.com.prinofen.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseConversationUiActivity;
import cn.com.prinofen.activity.ContactNewInfoActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.conversation.ConversationCursorObserver;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.parse.xml.OutLinkInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.BubbleDownloader;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ListenerHolder;
import cn.com.prinofen.util.image.LoadCompleteListener;
import cn.com.prinofen.view.PullDownRefreshListView;

import com.obvalin.common.StringUtils2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import pl.droidsonroids.gif.GifDrawable;

public class ConversationAdapter extends BaseConversationAdapter {

    /**
     * Both maps are static and keyed by message id, so they are shared by every instance of this
     * adapter. A cleared soft reference makes the view lookup return null.
     */
    public static Map<Long, SoftReference<View>> sendPercentList = new HashMap<Long, SoftReference<View>>();
    public static Map<Long, Integer> filePercentList = new HashMap<Long, Integer>();

    private final Vector<String> burnReads = new Vector<String>();
    private boolean isNextPage = false;

    private final ConversationCursorObserver conversationObserver;
    private final PullDownRefreshListView refreshListview;

    private Dialog dialog;
    protected Context mContext;
    private int offsetY;
    private ArrayList<HashMap<String, Object>> dataList;

    /**
     * Width comes from the tag name and height from the tag id, both parsed as floats and
     * truncated, so "120.7" gives 120.
     */
    private void setImgShowSize(CardMessage card, ViewHolder holder, String path) {
        String width = card.getTagName();
        String height = card.getTagId();
        if (!StringUtils2.isEmpty(width) && !StringUtils2.isEmpty(height)) {
            int offset_height = (int) Float.parseFloat(height);
            // A height of 0 falls through to sizing from the local file.
            if (offset_height != 0) {
                int offset_width = (int) Float.parseFloat(width);
                ImageSizeHelper.getInstance(mContext).applySize(offset_width,
                        offset_height, holder.voiceIcon);
                return;
            }
        }
        if (!StringUtils2.isEmpty(path)) {
            ImageSizeHelper.getInstance(mContext).applyFileSize(path,
                    holder.voiceIcon);
        } else {
            // With neither stored size nor local file the view keeps its current size.
            PrinofenLog.error("setImgShowSize", "图片数据不包含宽高信息，本地没有缓存图片文件！");
        }
    }

    /**
     * Status codes: 0 not downloaded, 1 downloading, 2 downloaded, 3 or 6 failed, 4 paused.
     */
    private void showFileDownload(int position, ViewHolder holder, int download, long messageId, OutLinkInfo info) {
        if (1 == download) {
            holder.tipSubText.setText("下载中");
            holder.sendProgress.setVisibility(View.VISIBLE);
            setProgressBar(holder, info, messageId);
            PrinofenLog.debug("file_trsf", "下载中：" + messageId);
        } else if (3 == download || 6 == download) {
            holder.tipSubText.setText("下载失败");
            if (!isCloudRecord && null != holder.tipBadge) {
                hideIsMoreOptionView(holder.tipBadge);
                holder.tipBadge.setVisibility(View.VISIBLE);
                // The badge carries the message id and row position so a later click can act on
                // the failed transfer.
                holder.tipBadge.setTag(Long.valueOf(messageId));
                holder.tipBadge.setTag(
                        R.id.imageview_load_file_failed, position);
            }
            // Cached progress is dropped on failure and completion, so a new transfer starts from
            // zero.
            filePercentList.remove(messageId);
            PrinofenLog.debug("file_trsf", "下载失败：" + messageId + "被移除");
        } else if (2 == download) {
            holder.tipSubText.setText("已下载");
            filePercentList.remove(messageId);
            PrinofenLog.debug("file_trsf", "已下载：" + messageId + "被移除");
        } else if (0 == download) {
            holder.tipSubText.setText("未下载");
            PrinofenLog.debug("file_trsf", "未下载：" + messageId);
        } else if (4 == download) {
            holder.sendProgress.setVisibility(View.VISIBLE);
            holder.tipSubText.setText("已暂停");
            PrinofenLog.debug("file_trsf", "已暂停：" + messageId);
            setProgressBar(holder, info, messageId);
        } else {
            PrinofenLog.error("file_trsf", "未知传输状态！");
        }
    }

    private void setProgressBar(ViewHolder holder, OutLinkInfo info, long messageId) {
        int progress = 0;
        if (filePercentList.containsKey(messageId)) {
            progress = filePercentList.get(messageId);
            PrinofenLog.debug("file_trsf", "设置进度：" + messageId
                    + ":" + holder.sendProgress.hashCode()
                    + ":" + filePercentList.get(messageId));
        }

        // mFilesize must be empty or an integer string; empty gives a max of 0, and any other text
        // makes Integer.valueOf throw.
        holder.sendProgress.setMax(!TextUtils.isEmpty(info.mFilesize) ? Integer.valueOf(info.mFilesize) : 0);
        holder.sendProgress.setProgress(progress);
    }

    private void doAudioGifView(HashMap<String, Object> map, ViewHolder holder) {
        String messageMd5Id = (String) map.get("message_md5_id");
        String gifPath = getGifPath(messageMd5Id);
        String sms_bubble_type = BubbleDownloader.getInstance().getBubbleId(map);
        initBubble(sms_bubble_type);
        int sendStatus = (Integer) map.get("send_status");
        int from_sms_up = (Integer) map.get("from_sms_up");
        int message_type = (Integer) map.get("message_type");
        // fileIcon shows whenever from_sms_up is non-zero in both branches; only status 1 also
        // sets the SMS mark.
        if (sendStatus == 1 && holder.fileIcon != null) {
            if (from_sms_up != 0) {
                holder.fileIcon.setVisibility(View.VISIBLE);
            } else {
                holder.fileIcon.setVisibility(View.GONE);
            }
            setMsgSendSmsMark(holder, from_sms_up, message_type, sms_bubble_type, (String) map.get("msg_id"));
        } else {
            if (holder.fileIcon != null) {
                if (from_sms_up != 0) {
                    holder.fileIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.fileIcon.setVisibility(View.GONE);
                }
            }
        }
        // An empty path means the emotion is still being fetched by getGifPath; the image is
        // loaded with the empty path in the meantime.
        if (TextUtils.isEmpty(gifPath)) {
            loadImageMsg(holder.gifImage,gifPath);
        } else {
            String content = null;
            int msg_type = (Integer) map.get("message_type");
            int rich_message_type = (Integer) map.get("rich_message_type");
            String send_flag = (String) map.get("send_flag");
            if (holder.messageText == null) {
                content = "";
            } else {
                content = holder.messageText.getText().toString();
            }
            long msg_id = (Long) map.get("_id");
            // The sound lives beside the gif: "/dir/EmShop_x.fae" gives "/dir/EmShop_x.amr".
            String amrPath = gifPath.substring(0, gifPath.lastIndexOf("/")) + "/EmShop_" + messageMd5Id + ".amr";
            String formatted_content = (String) map.get("formated_content");
            String contactId = (String) map.get("sender_user_id");
            String user_message_id = (String) map.get("msg_id");
            String cacel_burn_time = (String) map.get("cn.com.prinofen.logic.BaseMessageLogic.EXTRA_ORIGINAL_TIME");
            int click_status = (Integer) map.get("click_status");
            String content_type = (String) map.get("content_type");
            String url = (String) map.get("url");
            boolean isMessage_md5_id = true;
            // playIcon and gifImage each get their own MessageRecord with the same fields, so
            // either view's click or touch handler can read it.
            holder.playIcon.setTag(
                    new BaseConversationAdapter.MessageRecord(msg_type,
                            rich_message_type, send_flag, gifPath, formatted_content,
                            content, msg_id, amrPath, click_status,
                            content_type, url, isMessage_md5_id, messageMd5Id,
                            "" + msg_id, formatted_content, sendStatus,
                            contactId, user_message_id, cacel_burn_time));
            holder.gifImage.setTag(
                    new BaseConversationAdapter.MessageRecord(msg_type,
                            rich_message_type, send_flag, gifPath, formatted_content,
                            content, msg_id, amrPath, click_status, content_type,
                            url, isMessage_md5_id, messageMd5Id,
                            "" + msg_id, formatted_content, sendStatus,
                            contactId, user_message_id, cacel_burn_time));
            holder.playIcon.setOnClickListener(mOnMessageBodyClickListener);
            holder.gifImage.setOnTouchListener(this);
            holder.gifImage.setOnLongClickListener(this);

            long playingId = getMessae_ID_playing();

            // Only the message currently playing, and not one with send status 2, is animated
            // directly; every other row gets the plain image load.
            if ((Long) map.get("_id") == playingId && sendStatus != 2) {
                GifDrawable gifDrawable = getGifDrawable(gifPath);
                if (gifDrawable != null) {
                    holder.gifImage.setGifImageDrawable(gifDrawable);
                }
                holder.gifImage.start();
            } else {
                loadImageMsg(holder.gifImage, gifPath);
            }
        }
    }


    /**
     * The left image slides in from one width to its left, the right one slides out by its width,
     * both linearly every 3 seconds, forever. Widths are read now, so an unmeasured view of width
     * 0 does not move.
     */
    private void startAnimation(ImageView left_image, ImageView right_image) {
        int left_image_width = left_image.getWidth();
        int right_image_width = right_image.getWidth();

        final TranslateAnimation leftTranslateAnimation = new TranslateAnimation(-left_image_width, 0, 0, 0);
        leftTranslateAnimation.setInterpolator(new LinearInterpolator());
        leftTranslateAnimation.setRepeatCount(Animation.INFINITE);
        leftTranslateAnimation.setDuration(3000);


        left_image.startAnimation(leftTranslateAnimation);

        final TranslateAnimation translateAnimation = new TranslateAnimation(0, right_image_width, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(3000);

        right_image.startAnimation(translateAnimation);
    }

    @Override
    protected Uri getSelectTable() {
        return ProviderUris.contactUri;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                "uri",
                "portrait_crc"
        };
    }

    @Override
    protected String getSelection() {
        return "user_id=?";
    }

    public void showPercent(long messageId, long temp, long amount) {
        if (!sendPercentList.containsKey(messageId)) {
            return;
        }
        TextView percentText = (TextView) sendPercentList.get(messageId).get();
        if (percentText != null) {
            final Object tag = percentText.getTag(R.id.upload_progress_conversation_displaying_id);
            // Integer percent of the transfer, truncated; for example 512 of 2048 gives "25%".
            // amount must be non-zero or the division throws.
            String percent = (100 * temp / amount) + "%";
            // Rows are recycled, so the text is only changed when the view still displays this
            // message id.
            if (tag != null && ((Long) tag).longValue() == messageId) {
                percentText.setText(percent);
            }
            // Every id's last percent is also kept in a map on the view, so a row bound again
            // later can show its last percent.
            Object weakHashMap = percentText.getTag(R.id.upload_progress_conversation_ids_map);
            HashMap<Long, String> progresss;
            if (weakHashMap != null) {
                if ((weakHashMap instanceof HashMap<?, ?>)) {
                    progresss = (HashMap<Long, String>) weakHashMap;
                } else {
                    progresss = new HashMap<Long, String>();
                }
            } else {
                progresss = new HashMap<Long, String>();

            }
            progresss.put(messageId, percent);
            percentText.setTag(R.id.upload_progress_conversation_ids_map, progresss);
        } else {
            PrinofenLog.debug("ConversationAdapter", "update percent textview is null");

        }
    }

    public void showFilePercent(long messageId, long progress, long max) {
        // The bar is found only if a visible row tagged it with "displaying_id" plus the message
        // id; otherwise only the stored value is updated.
        ProgressBar sendProgress = (ProgressBar) refreshListview.findViewWithTag("displaying_id" + messageId);
        if (sendProgress != null) {
            sendProgress.setMax((int) max);
            sendProgress.setProgress((int) progress);
            PrinofenLog.debug("file_trsf", "广播更新进度条：" + messageId);
        }
        // Progress is stored even when no row is visible, so setProgressBar can restore it on the
        // next bind. Values beyond int range wrap in the cast.
        filePercentList.put(messageId, (int) progress);
        PrinofenLog.debug("file_trsf", "广播存储进度：" + messageId + ":" + progress);
    }


    @Override
    public void closeCursor() {
        conversationObserver.close();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        conversationObserver.setCursor(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * Must be called before the list is shown; getCount, getItem and the lookups all read this
     * list.
     */
    public void setDataList(ArrayList<HashMap<String, Object>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns true if the id was already recorded; otherwise records it and returns false, so only
     * the first call for an id returns false.
     */
    public boolean isStartBurn(String messageId) {
        boolean isStart = false;
        if (burnReads.contains(messageId)) {
            isStart = true;
        } else {
            burnReads.add(messageId);
        }
        return isStart;
    }

    public boolean isContains(String messageId) {
        return burnReads.contains(messageId);
    }

    /**
     * Returns the index of the id in the list, or -1 when absent.
     */
    public int getBurnReadSize(String messageId) {
        return burnReads.indexOf(messageId);
    }

    public void removeBurn(String messageId) {
        if (burnReads.contains(messageId)) {
            burnReads.remove(messageId);
        }
    }

    public int getBurnSize() {
        return burnReads.size();
    }

    /**
     * Scans from the last item and returns the highest matching index, or -1 when no row has this
     * id.
     */
    public int getPositionById(long messageId) {
        int position = -1;
        for (int i = dataList.size() - 1; i >= 0; i--) {
            // "_id" must hold a Long; equals against the boxed long never matches an Integer
            // value.
            if (dataList.get(i).get("_id").equals(messageId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void updateUi(ArrayList<HashMap<String, Object>> arrayList) {
        // The old count is read before the list is replaced; the type 5 branch scrolls to it.
        int count = getCount();
        dataList.clear();
        dataList.addAll(arrayList);
        onContentChanged();
        notifyDataSetChanged();
        // mContext must be a BaseConversationUiActivity here or the cast throws.
        final BaseConversationUiActivity activity = (BaseConversationUiActivity) mContext;
        if (isCloudRecord) {
            if (activity.mTypeOfActivity == 5) {
                refreshListview.setSelection(count);
                notifyDataSetChanged();
            } else {
                // In this branch isPullRefresh is only cleared once more than 10 rows are loaded.
                if (activity.isPullRefresh && dataList.size() > 10) {
                    PrinofenLog.debug("tiao", getCount() + " " + getPreviousDataCount());
                    String key = (String) dataList.get(getCount()
                            - getPreviousDataCount()).get("displayTime");
                    refreshListview.restoreScroll(getCount() - getPreviousDataCount() + 1,
                            TextUtils.isEmpty(key) ? offsetY : 0);
                    activity.isPullRefresh = false;
                }
            }
        } else {
            if (activity.isPullRefresh && isNextPage()) {
                // Index of the first row that was already on screen before the new page was
                // prepended; for example 40 rows with 20 previous gives 20, restored at 21.
                final int position = getCount()
                        - getPreviousDataCount();
                // The bounds check keeps a position of 0 or past the end from reaching
                // restoreScroll.
                if (position < dataList.size() && position > 0) {
                    String key = (String) dataList.get(position)
                            .get("displayTime");
                    if (position + 1 < refreshListview.getCount()) {
                        refreshListview.restoreScroll(position + 1, TextUtils.isEmpty(key) ? offsetY : 0);
                    }
                }
                activity.isPullRefresh = false;
            }
        }
    }

    public void setIsNextPage(boolean page) {
        isNextPage = page;
    }

    public boolean isNextPage() {
        return isNextPage;
    }

    /**
     * Looks for a local ".fae" file first, then ".fse". If neither exists, a download is started
     * and null is returned until it finishes.
     */
    private String getGifPath(String md5Id) {
        File localGif = new File(
                PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir),
                "EmShop_" + md5Id + ".fae");
        if (!localGif.exists()) {
            localGif = new File(
                    PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir),
                    "EmShop_" + md5Id + ".fse");
        }
        String gifAddress = null;
        if (!localGif.exists()) {
            String baseAddress = ConfigReader.readConfig(mContext, Account2.getLoginName(), "rich-brow-address", null);
            String url = baseAddress + "GetEmotionPic.aspx";
            gifAddress = null;
            loadExpression(url, md5Id, this);
        } else {
            String absolutePath = localGif.getAbsolutePath();
            if (!TextUtils.isEmpty(absolutePath)) {
                gifAddress = localGif.getAbsolutePath();
            } else {
                gifAddress = null;
            }
        }
        return gifAddress;
    }

    private void loadExpression(String url, String gifPath,
                                final BaseConversationAdapter adapter) {
        try {
            String hostStr = new URL(url).getHost();

            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", "ssic=" + PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", ""));
            headers.put("Accept", "*/*");
            headers.put("Host", hostStr);
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            ListenerHolder holder = new ListenerHolder();
            holder.setLoadListener(new LoadCompleteListener() {
                @Override
                public void loadComplete(String url, String drawable) {
                    PrinofenLog.debug("AsyncImageLoader", "loadComplete ===>>>>drawable ===  " + drawable);

                    // After the download the whole list is refreshed so the row is bound again and
                    // getGifPath finds the file.
                    if (adapter != null && !TextUtils.isEmpty(drawable)) {
                        if (drawable.endsWith(".aem")) {
                            FileUtils2.deleteFile(new File(drawable));
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // The second argument holds the md5 id here, so the request ends in "?id=" plus that
            // id.
            url = url + "?" + "id" + "=" + gifPath;
            mAsyncImageLoader.loadImage(gifPath, url, mContext, holder, headers, false);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty ids and ids starting with "_" give null.
     */
    public String getDynamicMessageMd5Id(String message_md5_Id) {
        String md5Id = null;
        if (!TextUtils.isEmpty(message_md5_Id) && !message_md5_Id.startsWith("_")) {
            md5Id = message_md5_Id;
        }
        return md5Id;
    }

    private void showSwitchDialog(int type, final String userId, final String nickName, final String mobile, final String uri) {
        // One-element array so the anonymous listener can assign the intent.
        final Intent[] intent = new Intent[1];
        // Any earlier dialog is closed first so only one is shown at a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Without a mobile number but with a uri longer than two characters, the profile opens
        // directly and no dialog is shown.
        if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(uri) && uri.length() > 2) {
            intent[0] = goToUserInfo(userId, uri, nickName, true, null);
            ((Activity) mContext).startActivity(intent[0]);
        } else {
            String[] items = mContext.getResources().getStringArray(R.array.name_card_advance);
            dialog = new AlertDialogF.AlertDialogBuilder(mContext)
                    .setTitle(R.string.public_dialog_title)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 only tests whether the number can be reached and toasts when
                            // it cannot.
                            if (which == 0) {
                                if (!NetworkUtil.canConnect(mContext, mobile)) {
                                    DialogToasts.makeToastFromResource(mContext, R.string.cannot_connect, 1).show();
                                }
                            } else if (which == 1) {
                                BehaviorTally.recordTrace(160030105);
                                if (!TextUtils.isEmpty(uri) && uri.length() > 2) {
                                    intent[0] = goToUserInfo(userId, uri, nickName, false, mobile);
                                    mContext.startActivity(intent[0]);
                                } else {
                                    intent[0] = new Intent();
                                    intent[0].putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
                                    intent[0].putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", mobile);
                                    if (NetworkUtil.isContact(mContext, mobile)) {
                                        intent[0].putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", NetworkUtil.getContactUri(mobile));
                                        intent[0].setClass(mContext, ContactNewInfoActivity.class);
                                    } else {
                                        // The sub_prinofen extra is added only when the current
                                        // user's system contact setting is "1".
                                        if ("1".equals(PrinofenConfig.UserShareStore.getString("IS_SYSTEM_CONTACT_OPENED" + Account2.getUserId(), "0"))) {
                                            intent[0].putExtra("sub_prinofen", NetworkUtil.getSubPrinofen(mContext, mobile));
                                        }
                                        intent[0].setClass(mContext, ContactNewInfoActivity.class);
                                    }
                                    mContext.startActivity(intent[0]);
                                }
                            } else if (which == 2) {
                                // This dialog is the listener parameter, which shadows the field.
                                dialog.dismiss();
                            }
                        }
                    }).create();
            dialog.show();
        }
    }

}
