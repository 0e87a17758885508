/*
 * Builds one rich message bubble by appending child views to this RelativeLayout one at a time:
 * text with font tags, anchors, auto-detected links and emoticons, image cards, animated emoticon
 * images, and audio emoticons with a play button. Each add method places its view from the two
 * shared fields viewNum and tempView. The first view goes at the top left. A text view that
 * follows a text view sits to its right with bottoms aligned, and every other view goes below the
 * previous one. Callers set the context, adapter, target data and long-click listener before any
 * add call. Clicks open browse or preview activities, and audio clicks play through the adapter's
 * activity while AudioPlayListener resets the playing state.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;
import cn.com.prinofen.activity.BrowseImageActivity;
import cn.com.prinofen.activity.PreviewEmActivity;
import cn.com.prinofen.adapter.BaseConversationAdapter;
import cn.com.prinofen.adapter.ConversationAdapter;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.model.PreviewEmInfo;
import cn.com.prinofen.protocol.socket.MsgSpliter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.EmotionParser;
import cn.com.prinofen.util.FontManager;
import cn.com.prinofen.util.ImageSizeHelper;
import cn.com.prinofen.util.ItemInfo;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.MultiMediaPlayer;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.AsyncImageLoader;
import cn.com.prinofen.util.image.BitmapProcessor2;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.PathCallback;
import cn.com.prinofen.util.image.AsyncImageLoader.ListenerHolder;
import cn.com.prinofen.util.image.AsyncImageLoader.LoadCompleteListener;

import com.obvalin.util.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.NativeGifImageView;

/**
 * 富信消息展示组件
 */
public class MixpictextViewRelativeLayout extends RelativeLayout
{

    /**
     * Shared with the conversation list; the touch listeners write the press position into its
     * downPoint, and it supplies the GIF memory cache, the playing-message id and the hosting
     * activity. The image, GIF and audio add methods use it without a null check, so set it first.
     */
    private ConversationAdapter adapter                      = null;
    private Context             ctx;
    private RelativeLayout      mixpictextRlyt;
    /**
     * Counts the views added so far; 0 means the next view is the first. When a later view is
     * added, the previous view gets this count as its id, so the ids in use start at 1.
     */
    private int                 viewNum                      = 0;                              // view索引
    /**
     * The most recently added child; every new view is positioned relative to it.
     */
    private View                tempView                     = null;                           // view缓存
    private String              mTarget                      = null;
    /**
     * Set through setTargetData; the image and GIF add methods cast it to
     * BaseConversationAdapter.MessageRecord to read its timestamp, so it must be a MessageRecord
     * before those calls.
     */
    private Object              msgContentViewData           = null;
    private long                _id;                                                           // 会话ID
    private boolean             isCloudRecord;                                                 // 是否是云空间消息界面历史记录
    private View.OnLongClickListener mLongClick;
    /**
     * Created lazily by getBitmapProcess and then reused for every image this layout loads.
     */
    private BitmapProcessor2    bitmapProcess                = null;
    private HashMap<Integer, Object> viewMap = new HashMap<Integer, Object>();
    private List<Intent> numList = new ArrayList<Intent>();
    public MixpictextViewRelativeLayout(Context context)
    {
        super(context);
    }

    public MixpictextViewRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MixpictextViewRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ConversationAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void setContext(Context context)
    {
        this.ctx = context;
    }

    /**
     * Stores the conversation target, conversation id, cloud-record flag and record object that
     * the click handlers and view tags read later, so it must run before the add methods.
     */
    public void setTargetData(String mTarget, long id, boolean isCloudRecord, Object msgContentViewData)
    {
        this.mTarget = mTarget;
        this._id = id;
        this.isCloudRecord = isCloudRecord;
        this.msgContentViewData = msgContentViewData;
    }

    public void setOnLongClick(OnLongClickListener mLongClick)
    {
        this.mLongClick = mLongClick;
    }

    /**
     * 文本消息展示组件
     * 
     * @param msg
     * @param flag 为true时不使用消息中的字体
     */
    public void addAnimationTextViewData(MsgSpliter.SpliteMsg msg, boolean flag)
    {

        // If both a "<keyword" opening and a "</keyword>" closing appear, in any letter case,
        // everything from the first "<keyword" onward is dropped; for example
        // "hi<keyword>x</keyword>" is shown as "hi".
        String msgContent = msg.content;
        if (msg.content.toLowerCase().contains("<keyword")
                && msg.content.toLowerCase().contains("</keyword>"))
        {
            int keywordIndex = msg.content.toLowerCase().indexOf("<keyword");
            msgContent = msg.content.substring(0, keywordIndex);
        }
        // 创建一个TextView对象
        AnimationTextView animationTextView = new AnimationTextView(ctx);
        // 判断是否包含字体标签
        if (FontManager.isFontTag(msgContent))
        {
            // The font is applied only when font checking is on, both parsed parts are present and
            // flag is false; fontInfo[0] selects the typeface and fontInfo[1] becomes the
            // displayed text.
            String[] fontInfo = FontManager.parseFaceEx(msgContent);
            // 字体信息完整并且flag为false时,设置对应字体
            if (FontManager.fontsChecking && fontInfo[0] != null && fontInfo[1] != null && !flag)
            {
                animationTextView.setTypeface(FontManager.getLoadedTypeface(FontManager.getFontTypeId(fontInfo[0])));
                // 获取字体Span,并设置到TextView上去
                animationTextView.setText(getTextMsgSpan(fontInfo[1]));
            }
            // 否则使用默认字体
            else
            {
                // 获取字体Span,并设置到TextView上去
                SpannableStringBuilder span = getTextMsgSpan(FontManager.stripFontTags(msgContent,
                        FontManager.fontCloseTag).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&amp;", "&"));
                // 设置默认字体
                animationTextView.setTypeface(FontManager.getLoadedTypeface(0));
                // The fallback span above unescapes entities with "&amp;" replaced last, so
                // "&amp;lt;" ends as "&lt;", not "<". Text from fontInfo[1] is not unescaped.
                animationTextView.setText(span);
            }
        }
        else
        {
            // 获取字体Span,并设置到TextView上去
            SpannableStringBuilder span = getTextMsgSpan(msgContent);
            // 设置默认字体
            animationTextView.setTypeface(FontManager.getLoadedTypeface(0));
            animationTextView.setText(span);
        }
        // 设置组件的大小
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Layout rule: the first view is pinned to the top left. Text that follows text flows to
        // the right of it on the same baseline row. Text that follows an image or GIF starts a new
        // row below it.
        if (viewNum == 0)
        {
            // 将TextView放在第一行并靠近父控件左边
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            animationTextView.setLayoutParams(layoutParams);
            addView(animationTextView);
        }
        else
        {
            // The previous view is given an id only now, when a later view needs to reference it;
            // for the third view viewNum is 2, so the second view gets id 2 and the new rules
            // point at 2.
            tempView.setId(viewNum);
            if (tempView instanceof AnimationTextView)
            {
                // 将TextView放在AnimationTextView右边，并且是底端
                layoutParams.addRule(RelativeLayout.RIGHT_OF, tempView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, tempView.getId());
            }
            else
            {
                // 将TextView放在下边，并靠近父控件左边
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.BELOW, tempView.getId());
            }
            animationTextView.setLayoutParams(layoutParams);
            addView(animationTextView);
        }
        // Advance the shared counter and remember this view so the next add call can anchor to it.
        viewNum++;
        tempView = animationTextView;
    }

    /**
     * 图片消息展示组件
     * 
     * @param mObject
     */
    public void addImageViewData(final CardMessage mObject)
    {
        // A card with no URL adds nothing, and viewNum and tempView stay unchanged.
        if (TextUtils.isEmpty(mObject.getCardUrl()))
        {
            return;
        }
        String urlThumb = getThumbUrl(mObject.getCardUrl());
        String picPath;
        // The local cache file is named by the MD5 of the thumbnail URL, inside the same directory
        // that loadImageMsgByUrl passes as the loader's cacheDir.
        picPath = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir)
                .getAbsolutePath()
                + "/"
                + Md5Util.computeStringMd5(getThumbUrl(mObject.getCardUrl()));
        // 创建一个ImageView对象
        ImageView mImageView = new ImageView(ctx);
        // 设置图片组件的大小
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (viewNum == 0)
        {
            // 将图片放在第一行并靠近父控件左边
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else
        {
            // 将图片放在下边，并靠近父控件左边
            tempView.setId(viewNum);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, tempView.getId());
        }
        mImageView.setLayoutParams(layoutParams);
        // Sizing runs before loading, so the view has its final dimensions from the card's width
        // and height or from the cached file.
        setImgShowSize(mObject, mImageView, picPath);
        // A cached thumbnail is loaded from disk with the rounded-corner processor; otherwise the
        // thumbnail URL is fetched through the inner-image path with the same processor.
        if (new File(picPath).exists())
        {
            loadImageMsg(mImageView, picPath, R.drawable.conversation_image_message_icon_default, false);
        }
        else
        {
            loadImageMsgByUrl(mImageView, urlThumb, mObject.getExtras(), null,
                    R.drawable.conversation_image_message_icon_default, getBitmapProcess(), null, true);
        }
        addView(mImageView);
        // The default tag holds the whole record and the select_check_box tag holds its timestamp;
        // both are read back by code outside this method.
        mImageView.setTag(msgContentViewData);
        mImageView.setTag(R.id.select_check_box,
                ((BaseConversationAdapter.MessageRecord) msgContentViewData).timestamp);
        mImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {

                // Without external storage the browser is not opened, and only a toast is shown.
                if (!NetworkUtil.isSdCardAvailable())
                {
                    DialogToasts.makeToastFromResource(ctx, R.string.toast_nosdcard_image_error_alert, Toast.LENGTH_LONG)
                            .show();
                }
                else
                {
                    // 跳转到图片浏览页面
                    final Intent mIntent = new Intent(ctx, BrowseImageActivity.class);
                    // The card is passed by its toString() value under EXTRA_MD5, together with
                    // the target, the conversation id and the current credential.
                    mIntent.putExtra("EXTRA_MD5", mObject.toString());
                    mIntent.putExtra("EXTRA_TARGET", mTarget);
                    if (isCloudRecord)
                    {
                        mIntent.putExtra("cloud_conversation", true);
                    }
                    mIntent.putExtra("EXTRA_ISMULTIPIC_BROWSE", false);
                    mIntent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_MESSAGE_CONVERSATION_ID", _id);
                    mIntent.putExtra("cn.com.prinofen.logic.BaseLogic.SSIC", Account2.getCredential());
                    ctx.startActivity(mIntent);
                }
            }
        });
        mImageView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN is recorded, as raw screen coordinates. Returning false leaves
                // the event unconsumed, so click and long-click still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    adapter.downPoint.x = event.getRawX();
                    adapter.downPoint.y = event.getRawY();
                }
                return false;
            }
        });
        mImageView.setOnLongClickListener(mLongClick);
        viewNum++;
        tempView = mImageView;
    }

    /**
     * bot/bh 动画图片
     * 
     * @param msg
     * @param bc
     */
    public void addNativeGifImageViewData(MsgSpliter.SpliteMsg msg, final CardMessage bc)
    {
        // getGifPath returns null when the file is absent or the name is rejected; in the absent
        // case it also starts a download.
        final String path = getGifPath(msg.MD5id);
        // 创建一个动态图片的对象
        NativeGifImageView gifImageView = new NativeGifImageView(ctx);
        // Only ".fae" files are decoded into an animated GifDrawable. A ".fse" path or a null path
        // goes through the ordinary image loader.
        if (path != null && path.endsWith(".fae"))
        {
            gifImageView.setGifImageDrawable(getGifDrawable(path));
        }
        else
        {
            loadImageMsg(gifImageView, path, R.drawable.conversation_image_message_icon_default, false);
        }
        // 设置图片组件大小
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (viewNum == 0)
        {
            // 将图片放在第一行并靠近父控件左边
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else
        {
            // 将图片放在下边，并靠近父控件左边
            tempView.setId(viewNum);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, tempView.getId());
        }
        gifImageView.setLayoutParams(layoutParams);
        addView(gifImageView);
        // The card's time field is used as the emoticon name and its sender-nickname field as the
        // package id, and both are captured for the click handler.
        final String ceName = bc.getCardTime();// cename
        bc.getSourceAddress();
        final String pkgName = bc.getSenderNickname();// pkgName

        gifImageView.setTag(msgContentViewData);
        gifImageView.setTag(R.id.select_check_box,
                ((BaseConversationAdapter.MessageRecord) msgContentViewData).timestamp);

        // Opens the preview screen with emoticon type 1, meaning image only, next to type 2 used
        // by the audio variant.
        gifImageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 跳转到图片预览页面
                PreviewEmInfo info = new PreviewEmInfo();
                info.setEmType(1);
                info.setEmName(ceName);
                info.setGifPath(path);
                info.setEmPackageIdName(pkgName);
                final Intent mIntent = new Intent(ctx, PreviewEmActivity.class);
                mIntent.putExtra("PreviewEmInfo", info);
                ctx.startActivity(mIntent);
            }
        });
        gifImageView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    adapter.downPoint.x = event.getRawX();
                    adapter.downPoint.y = event.getRawY();
                }
                return false;
            }
        });
        gifImageView.setOnLongClickListener(mLongClick);
        viewNum++;
        tempView = gifImageView;
    }

    /**
     * 显示音频动画
     * 
     * @param msg
     * @param bc
     * @param d
     * @param mMessae_ID_Playing
     * @param loadingstate
     */
    public void addAudioGifImageViewData(final MsgSpliter.SpliteMsg msg, final CardMessage bc,
            final BaseConversationAdapter.MessageRecord d, long mMessae_ID_Playing, int loadingstate)
    {
        // The audio emoticon is an inflated layout holding a GIF view and a separate voice button;
        // the whole layout becomes the positioned child, not the GIF alone.
        final String path = getGifPath(msg.MD5id);
        View mView = LayoutInflater.from(ctx).inflate(R.layout.mixpictext_ceaudio_layout, null);
        // 创建一个动态图片的对象
        final NativeGifImageView mImageView = (NativeGifImageView) mView.findViewById(R.id.imageview_msg_gif);
        final ImageView mAudio = (ImageView) mView.findViewById(R.id.img_ce_voice);
        // 显示动画
        doAudioGifView(mImageView, mAudio, d, path, mMessae_ID_Playing, loadingstate);
        // 设置图片组件大小
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (viewNum == 0)
        {
            // 将组件放在第一行并靠近父控件左边
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else
        {
            // 将组件放在下边，并靠近父控件左边
            tempView.setId(viewNum);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, tempView.getId());
        }
        mView.setLayoutParams(layoutParams);
        addView(mView);
        final String ceName = bc.getCardTime();// cename
        bc.getSourceAddress();
        final String pkgName = bc.getSenderNickname();// pkgName
        mImageView.setTag(msgContentViewData);
        mImageView.setTag(R.id.select_check_box,
                ((BaseConversationAdapter.MessageRecord) msgContentViewData).timestamp);
        mImageView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The voice file is expected beside the image in the same directory; for
                // "/d/EmShop_abc.fae" it becomes "/d/EmShop_abc.amr". With no image path, voice
                // stays null.
                String voice = null;
                if (!TextUtils.isEmpty(path))
                {
                    voice = path.substring(0, path.lastIndexOf("/")) + "/EmShop_" + msg.MD5id + ".amr";
                }
                // 跳转到图片预览页面
                PreviewEmInfo info = new PreviewEmInfo();
                info.setEmType(2);
                info.setEmName(ceName);
                info.setGifPath(path);
                info.setVoicePath(voice);
                info.setEmPackageIdName(pkgName);
                final Intent mIntent = new Intent(ctx, PreviewEmActivity.class);
                mIntent.putExtra("PreviewEmInfo", info);
                ctx.startActivity(mIntent);
            }
        });

        mImageView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    adapter.downPoint.x = event.getRawX();
                    adapter.downPoint.y = event.getRawY();
                }
                return false;
            }
        });

        mImageView.setOnLongClickListener(mLongClick);
        // Pauses other audio and requests audio focus before playback starts; focus is given back
        // in changeView when playback finishes.
        mAudio.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NetworkUtil.pauseOtherAudio(ctx);
                NetworkUtil.requestAudioFocus(ctx);
                loadAudioMessage(v, d);
            }
        });
        viewNum++;
        tempView = mView;

    }

    /**
     * 加载语音消息
     */
    private void loadAudioMessage(View view, BaseConversationAdapter.MessageRecord d)
    {

        // A missing record or a record with no sendFlag is rejected with an error toast before any
        // player or sensor state is touched.
        if ((d == null) || (d.sendFlag == null))
        {
            DialogToasts.makeToastFromResource(ctx, R.string.toast_audio_file_error_alert, Toast.LENGTH_LONG).show();
        }
        else if (!NetworkUtil.isSdCardAvailable())
        {
            DialogToasts.makeToastFromResource(ctx, R.string.toast_nosdcard_audio_error_alert, Toast.LENGTH_LONG)
                    .show();
        }
        else
        {
            // Turning off stack-from-bottom and transcript mode stops the list from jumping to the
            // end while playback redraws rows. Setting the playing id and notifying the adapter
            // rebinds this row so doAudioGifView starts the animation.
            if (adapter != null && adapter instanceof BaseConversationAdapter)
            {
                // 关闭跳转到底部功能
                adapter.mBaseActivity.mConversationListView.setStackFromBottom(false);
                adapter.mBaseActivity.mConversationListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                adapter.setMessae_ID_playing(d.timestamp);
                adapter.notifyDataSetChanged();
            }
            // The sensor listener registered here is removed in AudioPlayListener.changeView when
            // playback finishes. The clicked view is stored on the activity so the player can
            // update it.
            adapter.mBaseActivity.mSensorManager.registerListener(adapter.mBaseActivity.mSensorEventListener,
                    adapter.mBaseActivity.mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            adapter.mBaseActivity.mClickPlayView = view;
            adapter.mBaseActivity.mOpenMediaPlayer.playView(view, d.timestamp, d.extra, new AudioPlayListener(d));
        }
    }

    /**
     * 播放声音监听
     */
    private class AudioPlayListener implements MultiMediaPlayer.PlaybackListener
    {

        private BaseConversationAdapter.MessageRecord mData = null;

        public AudioPlayListener(BaseConversationAdapter.MessageRecord d)
        {
            this.mData = d;
        }

        /**
         * Called when playback fails. If the record has extra data, the media is loaded again
         * through the activity; then an error toast is shown and the playing id is reset to -1 so
         * no row keeps animating.
         */
        @Override
        public void showHint()
        {
            if (!TextUtils.isEmpty(mData.extra))
            {
                adapter.mBaseActivity.loadMultimedia(mData.fileName2, mData.extra, mData.nickname, true);
            }
            DialogToasts.makeToastFromResource(ctx, R.string.activity_openapi_play_error, Toast.LENGTH_SHORT).show();
            // 播放失败时重置播放状态
            if (adapter != null && adapter instanceof BaseConversationAdapter)
            {
                adapter.setMessae_ID_playing(-1L);
                adapter.notifyDataSetChanged();
            }

        }

        /**
         * Does nothing when no view is passed. Otherwise it refreshes the list, and on finish it
         * clears the playing id, releases audio focus, unregisters the sensor listener and forgets
         * the clicked view.
         */
        @Override
        public void changeView(View clickPlaView, boolean isPlayFinish)
        {

            if (clickPlaView != null)
            {
                if (adapter != null && adapter instanceof BaseConversationAdapter)
                {
                    if (isPlayFinish)
                    {
                        adapter.setMessae_ID_playing(-1L);
                        NetworkUtil.abandonAudioFocus();
                    }
                    adapter.notifyDataSetChanged();
                }
                if (isPlayFinish)
                {
                    adapter.mBaseActivity.mSensorManager.unregisterListener(adapter.mBaseActivity.mSensorEventListener,
                            adapter.mBaseActivity.mSensor);
                    adapter.mBaseActivity.mClickPlayView = null;
                }
            }

        }

    }

    /**
     * 获取缩略图url
     * 
     * @param url
     * @return
     */
    public String getThumbUrl(String url)
    {
        // The CMC URL comes from the config for the given url. The strong-thumbnail query is
        // appended only when the input url itself contains "CMC"; an empty url returns the config
        // result unchanged.
        String cmc = ConfigReader.getUrlByKey("CMC", url);
        if (!TextUtils.isEmpty(url) && url.contains("CMC"))
        {
            cmc += "&thumb=thumb-strong";
        }
        return cmc;
    }

    /**
     * 图片属性中包含图片的宽高时直接应用，没有时取缓存图片计算宽高
     * 
     * @param bc
     * @param mImageView
     * @param path
     */
    private void setImgShowSize(CardMessage bc, ImageView mImageView, String path)
    {
        // The card reuses its tag-name field for the width and its tag-id field for the height,
        // both as numeric strings.
        String tagName = bc.getTagName(); // 宽
        String tagId = bc.getTagId();// 高
        if (!TextUtils.isEmpty(tagName) && !TextUtils.isEmpty(tagId))
        {
            // Values are truncated toward zero, so "120.7" becomes 120. A height of 0 falls
            // through to file-based sizing, and a non-numeric string throws NumberFormatException.
            int cb = (int) Float.parseFloat(tagId);
            if (cb != 0)
            {
                int ca = (int) Float.parseFloat(tagName);
                ImageSizeHelper.getInstance(ctx).applySize(ca, cb, mImageView);
                return;
            }
        }
        // From addImageViewData the path is always a directory plus an MD5 name, so it is never
        // empty there and sizing comes from the file.
        if (!StringUtils2.isEmpty(path))
        {
            ImageSizeHelper.getInstance(ctx).applyFileSize(path, mImageView);
        }
        else
        {
            PrinofenLog.error("setImgShowSize", "图片数据不包含宽高信息，本地没有缓存图片文件！");
        }
    }

    /**
     * 获取图片转化器，设置圆角背景
     * 
     * @return
     */
    private BitmapProcessor2 getBitmapProcess()
    {
        // The processor redraws each loaded bitmap with rounded corners, and it is created once
        // per layout.
        if (bitmapProcess == null)
        {
            bitmapProcess = new BitmapProcessor2()
            {
                @Override
                public Bitmap doProcess(Bitmap bitmap)
                {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // 创建新的图片
                    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    final int color = 0xff424242;
                    final Paint paint = new Paint();
                    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    final RectF rectF = new RectF(rect);
                    float roundPx;
                    // The corner radius grows with image size. Either side under 75 gives 3.
                    // Otherwise, when either side is at most 120 and width/height is under 2, it
                    // gives 6; with 240 as the bound instead of 120 it gives 9; anything else
                    // gives 15. For example, 100x100 gives 6, while 200x100 has a ratio of exactly
                    // 2 and gives 15.
                    if (height < 75 || width < 75)
                    {
                        roundPx = 3;
                    }
                    else if ((height <= 120 || width <= 120) && width / (float) height < 2)
                    {
                        roundPx = 6;
                    }
                    else if ((height <= 240 || width <= 240) && width / (float) height < 2)
                    {
                        roundPx = 9;
                    }
                    else
                    {
                        roundPx = 15;
                    }
                    paint.setAntiAlias(true);//设置抗锯齿
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(color);
                    canvas.drawRoundRect(rectF, roundPx/*圆角的弧度*/, roundPx, paint);
                    // The rounded rectangle is drawn first as an opaque mask. With SRC_IN the
                    // source bitmap then appears only where the mask was painted, leaving
                    // transparent corners.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                    // The input bitmap is recycled, so the loader must use only the returned copy.
                    bitmap.recycle();
                    return output;
                }
            };
        }
        return bitmapProcess;
    }

    /**
     * 根据图片的Url加载图片
     * 
     * @param imageView 图片的View
     * @param url 图片的url
     * @param extras 加载图片的配置信息
     * @param callBack 图片加载的接口
     * @param defResId 默认的图片ID
     * @param processor bitmap转换器
     * @param contentType
     * @param isInner 是否是内置图片
     */
    private void loadImageMsgByUrl(ImageView imageView, String url, HashMap<String, String> extras, PathCallback callBack,
            int defResId, BitmapProcessor2 processor, String contentType, boolean isInner)
    {
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir).getAbsolutePath();
        options.quality = 100;
        options.url = url;
        options.extras = extras;
        options.callback = callBack;
        options.processor = processor;
        // The content-type argument is stored as the local path; the only caller passes null.
        options.localPath = contentType;
        options.inner = isInner;
        // isInner selects the inner-image display call instead of the normal one; the only caller
        // passes true.
        if (isInner)
        {
            ImageDisplayer.displayInnerImage(ctx, url, imageView, options, defResId);
        }
        else
        {
            ImageDisplayer.displayImage(ctx, url, imageView, options, defResId);
        }
    }

    private class MyURLSpan extends URLSpan
    {
        String mUrl = null;

        public MyURLSpan(String url)
        {
            super(url);
            if (url.startsWith("www."))
            {
                mUrl = "http://" + url;
            }
            else
            {
                mUrl = url;
            }
        }

        /**
         * Opens the in-app browser with navigate action 1 instead of the default URLSpan
         * behaviour.
         */
        @Override
        public void onClick(View widget)
        {
            Intent intent = new Intent();
            intent.setClass(ctx, AmsBrowserActivity.class);
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mUrl);
            intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
            ctx.startActivity(intent);
        }
    }

    /**
     * 获取文本表情Span字符串
     * 
     * @param content 包含表情字符串
     * @return
     */
    public SpannableStringBuilder getTextMsgSpan(String content)
    {

        // A null input returns null, so callers pass that null on to setText.
        if (content == null)
        {
            return null;
        }
        // 2 is passed as the emoticon type to EmotionParser when emoticon spans are applied at the
        // end.
        int type_emoticons = 2;
        String hlink = null;
        ArrayList<ItemInfo> links = new ArrayList<ItemInfo>();
        hlink = parseLinkA(content, links);
        // 将字符串而转换成SpannableString
        SpannableStringBuilder ss = new SpannableStringBuilder(hlink);

        // 添加邮箱地址和手机号码超链接
        Linkify.addLinks(ss, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        Linkify.addLinks(ss, NetworkUtil.WEB_URL_PATTERN, "http://");

        // Linkify's mask form of addLinks removes every URLSpan already on the text, so the anchor
        // spans from parseLinkA are only set after both Linkify calls. Each span Linkify produced
        // is then swapped for a ObvalinSpan over the same range.
        URLSpan[] spans = ss.getSpans(0, hlink.length(), URLSpan.class);
        for (URLSpan span : spans)
        {
            int start = ss.getSpanStart(span);
            int end = ss.getSpanEnd(span);
            ObvalinSpan mySpan = new ObvalinSpan(span.getURL(), ctx);
            ss.removeSpan(span);
            ss.setSpan(mySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // These are set after the swap loop, so anchors keep MyURLSpan and open in
        // AmsBrowserActivity instead of becoming ObvalinSpans. ItemInfo type and status hold the
        // start and end offsets in the stripped text.
        for (int i = 0; i < links.size(); i++)
        {
            final ItemInfo mItem = links.get(i);
            ss.setSpan(new MyURLSpan(mItem.getText()), mItem.getType(), mItem.getStatus(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Emoticon spans are applied last, over text that already carries its link spans.
        EmotionParser.getInstance(ctx.getApplicationContext()).applyEmotionSpans(ss, type_emoticons);

        return ss;
    }

    /**
     * 处理a标签数据，返回去除a标签后的文本,并将a标签的链接信息存入list数组
     * 
     * @param message
     * @param links
     * @return
     */
    public String parseLinkA(String message, ArrayList<ItemInfo> links)
    {
        // 将A标签中的URL抽象出来

        String lowerMessage = message.toLowerCase();
        // start is the read position in the original message. temp collects the output text, with
        // each valid anchor replaced by its inner text.
        int start = 0;
        int a_start = -1;
        int afinish_index = -1;
        StringBuffer temp = new StringBuffer();
        // Searches run on the lowercase copy, so tags in any letter case match, while substrings
        // are cut from the original message to keep its case.
        do
        {
            a_start = lowerMessage.indexOf("<a", start);
            afinish_index = lowerMessage.indexOf("</a>", start);
            // If a "</a>" comes before the next "<a", the close search restarts from the opening,
            // pairing each "<a" with the first "</a>" after it.
            if (a_start != -1 && afinish_index < a_start)
            {
                afinish_index = lowerMessage.indexOf("</a>", a_start);
            }
            // With no complete anchor on the first pass, the original string is returned unchanged
            // and links stays empty.
            if ((a_start == -1 || afinish_index == -1) && start == 0)
            {
                return message;
            }
            else if (a_start == -1 || afinish_index == -1)
            {
                // Once no further pair exists, the rest of the message is copied and the loop
                // ends.
                temp.append(message.substring(start, message.length()));
                start = message.length();
                break;
            }
            // Text between the previous anchor end and this "<a" is copied as is.
            if (start < a_start)
            {
                temp.append(message.substring(start, a_start));
            }
            if (a_start < afinish_index)
            {
                // The anchor substring runs from "<a" through its closing "</a>".
                String aStr = message.substring(a_start, afinish_index + "</a>".length());
                try
                {
                    if (aStr.contains("href"))
                    {
                        // Only an anchor with an href attribute value and non-empty inner text
                        // becomes a link. Any other anchor, or one whose parsing throws, is kept
                        // verbatim as raw markup.
                        String url = MessageObjectUtil.getAttributeValue(aStr, "href");
                        // The inner text runs from just after the first '>' in the anchor to its
                        // "</a>".
                        int index = aStr.indexOf(">") + 1;
                        String aContext = aStr.substring(index, aStr.toLowerCase().indexOf("</a>"));

                        if (url == null || StringUtils2.isEmpty(aContext))
                        {
                            temp.append(aStr);
                        }
                        else
                        {
                            // Offsets are taken from temp before and after appending, so they
                            // index the stripped text. For "see <a href='u'>here</a> now" the
                            // output is "see here now" with start 4 and end 8.
                            ItemInfo item = new ItemInfo();
                            item.setType(temp.length());
                            temp.append(aContext);
                            item.setStatus(temp.length());
                            item.setText(url);
                            links.add(item);
                        }
                    }
                    else
                    {
                        temp.append(aStr);
                    }
                }
                catch (Exception e)
                {
                    temp.append(aStr);
                }
            }
            // Continue after the closing tag; the loop stops when start reaches the end of the
            // message.
            start = afinish_index + "</a>".length();
        }
        while (start < message.length());
        return temp.toString();
    }

    /**
     * 获取bot/bh动态图片的路径
     * 
     * @param md5Name 表情名称
     * @return
     */
    private String getGifPath(String md5Name)
    {

        String gifPath = null;
        File emotionDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir);
        // Emoticon files are named "EmShop_" plus the given name, first with the ".fae" suffix.
        File emImg = new File(emotionDir, "EmShop_" + md5Name + ".fae");
        // The canonical path of the ".fae" candidate must lie inside the emotion directory. A name
        // whose path leaves it is logged and gives null, and nothing is downloaded.
        if (!isInsideDir(emotionDir, emImg))
        {
            PrinofenLog.error("getGifPath", "invalid emotion name: " + md5Name);
            return gifPath;
        }
        // If there is no ".fae" file, the ".fse" file with the same base name is tried.
        if (!emImg.exists())
        {
            emImg = new File(PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir), "EmShop_" + md5Name + ".fse");
        }
        if (!emImg.exists())
        {
            // 本地没有时从服务器下载
            String url = ConfigReader.getConfigValue(ctx, Account2.getLoginName(), "rich-brow-address", null) + "GetEmotionPic.aspx";
            // With neither file present, null is returned now, and the download's completion
            // listener refreshes the adapter so a later rebind finds the file.
            loadExpression(url, md5Name);
            return gifPath;
        }
        else if (!TextUtils.isEmpty(emImg.getAbsolutePath()))
        {
            gifPath = emImg.getAbsolutePath();
        }
        return gifPath;
    }

    private boolean isInsideDir(File dir, File file)
    {
        try
        {
            // Canonical paths resolve "..", and a trailing separator is added to the base so a
            // sibling such as "/d/emotion2" does not match "/d/emotion". The directory itself also
            // does not match, and an IOException counts as outside.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * 加载bot/bh等动态图片
     * 
     * @param url 图片URL
     * @param md5name 图片MD5
     */
    private void loadExpression(final String url, final String md5name)
    {
        URL mUrl;
        try
        {
            // If no "rich-brow-address" is configured, the URL string starts with "null", has no
            // protocol, and new URL throws; the exception is printed and nothing is downloaded.
            mUrl = new URL(url);
            String hostUrl = mUrl.getHost();
            final HashMap<String, String> headers = new HashMap<String, String>();
            // The request carries the stored encrypted credential as an ssic cookie, and the Host
            // header is taken from the parsed URL.
            String ssic = "ssic=" + PrinofenConfig.UserShareStore.getString("ENCRYPT_CREDENTIAL", "");
            headers.put("Cookie", ssic);
            headers.put("Accept", "*/*");
            headers.put("Host", hostUrl);
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            ListenerHolder holder = new ListenerHolder();
            holder.setLoadListener(new LoadCompleteListener()
            {

                @Override
                public void loadComplete(String path, String drawable)
                {
                    PrinofenLog.debug("AsyncImageLoader", "loadComplete ===>>>>drawable ===  " + drawable);
                    // A completed download with a non-empty path refreshes the list. A ".aem"
                    // result is converted first so the rebind finds a usable file.
                    if ((adapter != null) && !TextUtils.isEmpty(drawable))
                    {
                        if (drawable.endsWith(".aem"))
                        {
                            FileUtils2.convertAemFile(new File(drawable));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // The emoticon name is sent as the id query parameter and also serves as the loader's
            // key.
            new AsyncImageLoader().loadImage(md5name, url + "?id=" + md5name, ctx, holder, headers, false);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取GifDrawable对象
     * 
     * @param mFilePath
     * @return
     */
    public GifDrawable getGifDrawable(String mFilePath)
    {
        GifDrawable gd = null;
        try
        {
            // Decoded GIFs are cached in the adapter by file path, so rebinding a row reuses the
            // same drawable instead of decoding it again.
            gd = adapter.getGifFromMemCache(mFilePath);
            if (gd == null)
            {
                gd = new GifDrawable(mFilePath);
                adapter.addGifToMemoryCache(mFilePath, gd);
                PrinofenLog.debug("getGifDrawable", "动态图片，我被回收了！-----" + mFilePath);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing file or an unset adapter, is logged and returns
            // null; addNativeGifImageViewData passes that null straight to the view.
            PrinofenLog.error("getGifDrawable", e.getMessage());
            gd = null;
        }
        return gd;
    }

    /**
     * 加载一般图片消息
     * 
     * @param imageView 对应ImageView
     * @param path 图片路径
     * @param defResId 默认的图片ID
     * @param isInner 是否是内部图片
     */
    private void loadImageMsg(ImageView imageView, String path, int defResId, boolean isInner)
    {
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.quality = 100;
        // The same path is used as both local path and URL, with the rounded-corner processor
        // applied.
        options.localPath = path;
        options.url = path;
        options.processor = getBitmapProcess();
        options.inner = isInner;
        if (isInner)
        {
            ImageDisplayer.displayInnerImage(ctx, path, imageView, options, defResId);
        }
        else
        {
            ImageDisplayer.displayImage(ctx, path, imageView, options, defResId);
        }
    }

    /**
     * 处理语音消息
     * 
     * @param mGifImageView
     * @param myImageView
     * @param d
     * @param path
     * @param mMessae_ID_Playing
     * @param loadingstate
     */
    private void doAudioGifView(NativeGifImageView mGifImageView, ImageView myImageView, BaseConversationAdapter.MessageRecord d,
            String path, long mMessae_ID_Playing, int loadingstate)
    {
        // An empty path still goes through loadImageMsg, with the default placeholder resource.
        if (TextUtils.isEmpty(path))
        {
            loadImageMsg(mGifImageView, path, R.drawable.conversation_image_message_icon_default, false);
        }
        else
        {
            // Both views are tagged with the record so listeners elsewhere can find which message
            // they belong to.
            myImageView.setTag(d);
            mGifImageView.setTag(d);
            // Only the message whose timestamp equals the playing id animates, and only when
            // loadingstate is not 2. Every other row shows the static image through loadImageMsg.
            if ((d.timestamp == mMessae_ID_Playing) && loadingstate != 2)
            {
                GifDrawable gd = getGifDrawable(path);
                if (gd != null)
                {
                    mGifImageView.setGifImageDrawable(gd);
                }
                mGifImageView.start();
            }
            else
            {
                loadImageMsg(mGifImageView, path, R.drawable.conversation_image_message_icon_default, false);
            }

        }

    }

    // 统计默认表情的个数
    public int defaltExpressonCount(String content)
    {
        // Counts matches of "/Hold", "/OK", or a slash followed by one or more CJK ideographs in
        // U+4E00 to U+9FA5. For example, "/Hold/OK" counts 2, and "/OKAY" counts 1 because only
        // its "/OK" prefix matches.
        Pattern p1 = Pattern.compile("((/Hold)|(/OK)|(/[\\u4e00-\\u9fa5]+))");
        Matcher m1 = p1.matcher(content);
        int count = 0;
        while (m1.find())
        {
            count++;
        }
        return count;
    }
}
