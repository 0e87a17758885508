/*
 * Builds and drives a list header that shows one failed broadcast from a shared list of feeds and
 * lets the user resend or delete it. The owning BroadcastFragment supplies the context and the
 * list, and it receives the resend, delete and refresh requests. createSendFailedHeaderView must
 * run first, because it inflates the layout and binds every view field the other methods use. The
 * header always presents the list's last element. Group-photo broadcasts (from_person_or_group ==
 * 3) use a four-thumbnail layout driven by setHeaderView, while every other broadcast uses a
 * single image with text filled in by setData.
 */
package com.obvalin.beside.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.activity.broadcast.BroadcastFragment;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 广播发送失败列表的头视图
 */
public class SendFailedHeader implements View.OnClickListener {
    
    /** 上下文对象 */
    private Context mContext;
    
    /** 列表数据 */
    public List<Feed> mSendFailedList;
    
    /** 头视图 */
    private View mSendFailedHeaderView;
    
    /** 头视图父控件 */
    private LinearLayout mSendFailedLL;
    
    /** 里面的横向排列RelativeLayout */
    private RelativeLayout mSendFailedRL1, mSendFailedRL2;
    
    /** 显示广播的缩略图或播放按钮 */
    private ImageView mSendFailedImg;
    
    /** 显示发送失败的文字描述 */
    private TextView mSendFailedTipText;
    
    /** 显示发送失败的内容 */
    private TextView mSendFailedText;
    
    /** 卡子应用使用，显示卡子应用的标题 */
    private TextView mSendFailedTitle;
    
    /** 重新发送和删除按钮 */
    private Button mReSendBtn, mDeleteBtn;
    
    /** ImageFetcher对象 */
    private ImageFetcher mImageFetcher;
    
    /** 群相册头布局 */
    private LinearLayout mSendFailGroupPhoto;
    
    /** 微件类型跟其它类型都用此UI */
    private RelativeLayout mSendFailOther;
    
    /** 群相册头布局4个图片 */
    private ImageView headerImage1, headerImage2, headerImage3, headerImage4;
    
    /** 附件管理类 */
    private AttarchmentManager mAttarchmentManager;
    
    /**
     * Owner of the failed list's actions: its activity supplies mContext, and it handles resend,
     * delete and refresh requests from this header.
     */
    private BroadcastFragment mFragment;
    
    /**
     * Stores the caller's list reference as is, so addFirstData and any change the fragment makes
     * to that list are seen here. No views exist yet, so createSendFailedHeaderView must be called
     * before any visibility or data method. The context comes from getActivity(), so the fragment
     * should be attached when this runs.
     */
    public SendFailedHeader(BroadcastFragment bFragment, List<Feed> sendFailList) {
        mFragment = bFragment;
        mContext = mFragment.getActivity();
        mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
        mSendFailedList = sendFailList;
    }
    
    /**
     * Both buttons act on the list's last element, the same feed getFristSendFail displays. If the
     * list is null or empty, the fragment is asked to refresh instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_failed_resend_btn:
                if (mSendFailedList != null && mSendFailedList.size() > 0) {
                    // For example, with three failed feeds the one at index 2 is handed to the
                    // fragment for resending.
                    mFragment.resendFailBroadcast(mSendFailedList.get(mSendFailedList.size() - 1));
                }
                else {
                    mFragment.refreshFailView();
                }
                break;
            
            case R.id.send_failed_delete_btn:
                if (mSendFailedList != null && mSendFailedList.size() > 0) {
                    // Captured as final so that the positive-button callback deletes the feed that
                    // was shown when the dialog opened, even if the list changes while the dialog
                    // is up.
                    final Feed feed = mSendFailedList.get(mSendFailedList.size() - 1);
                    cn.com.prinofen.dialog.AlertDialogF.Builder builder =
                            new cn.com.prinofen.dialog.AlertDialogF.Builder(mContext);
                    builder.setMessage(mContext
                            .getString(R.string.broadcast_queue_delete_one_queue_message));
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.beside_person_work_comfirm_ok,
                            new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mFragment.deleteFailBroadcast(feed);
                                    
                                }
                            });
                    // The negative button has an empty handler, so choosing it only closes the
                    // dialog and leaves the feed in place.
                    builder.setNegativeButton(R.string.beside_person_work_comfirm_cancel,
                            new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                
                                }
                            });
                    Dialog dialog = builder.create();
                    // Together with setCancelable(true), tapping outside or pressing back
                    // dismisses the dialog without deleting anything.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                else {
                    mFragment.refreshFailView();
                }
                break;
            
        }
    }
    
    /**
     * Inflates with a null parent, and the caller attaches the returned view. Every view field is
     * assigned here, so any other method called before this one meets null fields. The starting
     * state follows the list's last feed: an empty list hides all controls, a group-photo
     * broadcast shows the group layout with its buttons, and any other broadcast shows the
     * single-item layout. setData then fills in the content.
     */
    public View createSendFailedHeaderView() {
        mSendFailedHeaderView = LayoutInflater.from(mContext).inflate(
                R.layout.beside_send_broadcast_failed_item, null);
        mSendFailedLL = (LinearLayout) mSendFailedHeaderView.findViewById(R.id.send_failed_parent_LL);
        mSendFailedRL1 = (RelativeLayout) mSendFailedHeaderView.findViewById(R.id.send_failed_RL1);
        mSendFailedRL2 = (RelativeLayout) mSendFailedHeaderView.findViewById(R.id.send_failed_RL2);
        mSendFailedTipText = (TextView) mSendFailedHeaderView
                .findViewById(R.id.send_failed_tip_text);
        mReSendBtn = (Button) mSendFailedHeaderView.findViewById(R.id.send_failed_resend_btn);
        mReSendBtn.setOnClickListener(this);
        mDeleteBtn = (Button) mSendFailedHeaderView.findViewById(R.id.send_failed_delete_btn);
        mDeleteBtn.setOnClickListener(this);
        mSendFailedImg = (ImageView) mSendFailedHeaderView.findViewById(R.id.send_failed_img);
        mSendFailedText = (TextView) mSendFailedHeaderView.findViewById(R.id.send_failed_content);
        mSendFailedTitle = (TextView) mSendFailedHeaderView.findViewById(R.id.send_title);
        mSendFailOther = (RelativeLayout) mSendFailedHeaderView
                .findViewById(R.id.send_failed_by_other);
        mSendFailGroupPhoto = (LinearLayout) mSendFailedHeaderView
                .findViewById(R.id.send_failed_by_group_photos);
        /** 群相册头布局的4个图片 */
        headerImage1 = (ImageView) mSendFailedHeaderView
                .findViewById(R.id.beside_group_photos_header_imageView1);
        headerImage2 = (ImageView) mSendFailedHeaderView
                .findViewById(R.id.beside_group_photos_header_imageView2);
        headerImage3 = (ImageView) mSendFailedHeaderView
                .findViewById(R.id.beside_group_photos_header_imageView3);
        headerImage4 = (ImageView) mSendFailedHeaderView
                .findViewById(R.id.beside_group_photos_header_imageView4);
        // With no failed feeds, all three helpers hide their controls, and the two layout helpers
        // also clear the outer background.
        if (mSendFailedList == null || mSendFailedList.isEmpty()) {
            setViewGroupBtnVisibility(View.GONE);
            setViewGroupVisibility(View.GONE);
            setViewVisibility(View.GONE);
        }
        else {
            // The list is non-empty on this branch, so getFristSendFail returns the last element
            // and does not trigger the fragment refresh.
            Feed feed = getFristSendFail();
            if (feed != null && feed.mBroadcast != null && feed.mBroadcast.size() > 0) {
                // The value 3 marks a group-photo broadcast here, in setData and in
                // updataSendFailedHeaderView alike.
                if (feed.mBroadcast.get(0).from_person_or_group == 3) {
                    setViewGroupBtnVisibility(View.VISIBLE);
                    setViewGroupVisibility(View.VISIBLE);
                    viewGroupPhotosOrOther(true);
                }
                else {
                    setViewVisibility(View.VISIBLE);
                    viewGroupPhotosOrOther(false);
                }
                
                setData(feed);
            }
        }
        return mSendFailedHeaderView;
    }
    
    /**
     * 设置头布局显示的状态：正在发送，发送成功，发送失败
     */
    public void setHeaderView(int groupState, List<Attachment> attachments) {
        // groupState 0 means sending, 1 sent and 2 failed. Any other value changes nothing. Only
        // the tip text, the group thumbnails and the group and button visibility are touched; the
        // single-item views stay as they were.
        switch (groupState) {
            case 0:
                // 设置发送中
                mSendFailedTipText.setText(mContext.getResources().getString(
                        R.string.beside_group_photos_header_sending));
                // A null attachment list keeps whatever thumbnails were loaded before.
                if (attachments != null) {
                    displayImageView(attachments);
                }
                setViewGroupVisibility(View.VISIBLE);
                // Must follow setViewGroupVisibility(VISIBLE), which also shows the buttons.
                // Hiding them afterwards leaves the sending state without resend or delete.
                setViewGroupBtnVisibility(View.GONE);
                break;
            
            case 1:
                // 设置发送成功
                if (attachments != null) {
                    displayImageView(attachments);
                }
                // Once sending succeeds, the whole group layout is hidden and the outer background
                // is cleared. This case does not change the tip text.
                setViewGroupVisibility(View.GONE);
                setViewGroupBtnVisibility(View.GONE);
                // Created lazily on the first successful send and reused on later ones.
                if (mAttarchmentManager == null) {
                    mAttarchmentManager = new AttarchmentManager();
                }
                
                // 释放内存
                mAttarchmentManager.recyleImageViews(headerImage1, headerImage2, headerImage3,
                        headerImage4);
                break;
            
            case 2:
                // 设置发送失败
                mSendFailedTipText.setText(mContext.getResources().getString(
                        R.string.beside_group_photos_header_sendfail));
                if (attachments != null) {
                    displayImageView(attachments);
                }
                setViewGroupBtnVisibility(View.VISIBLE);
                setViewGroupVisibility(View.VISIBLE);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 重新发送和删除按钮
     */
    public void setViewGroupBtnVisibility(int visibility) {
        // Touches only the two buttons. Callers pair it with setViewGroupVisibility, which toggles
        // the same buttons as well.
        mReSendBtn.setVisibility(visibility);
        mDeleteBtn.setVisibility(visibility);
    }
    
    /**
     * 添加第一条发送失败的信息
     */
    public void addFirstData(Feed feed) {
        // Requires a non-null list. Inserts at index 0, while the header and both buttons read the
        // last index. For example, adding C to [A, B] gives [C, A, B], and B stays the displayed
        // feed.
        mSendFailedList.add(0, feed);
    }
    
    /**
     * 设置发送信息的提示view
     */
    public void setViewGroupTipView(String text) {
        // Replaces whatever state text setHeaderView last set on the tip view.
        mSendFailedTipText.setText(text);
    }
    
    /**
     * Fills the four group slots in order from the attachments and hides the slots beyond the
     * attachment count. Each localThumbUri is wrapped with the image loader's FILE scheme, and
     * _beside_mytopic_default_pic is passed as the default drawable. With more than four
     * attachments only indices 0 to 3 are shown. For example, six attachments take the default
     * branch and show the first four.
     */
    private void displayImageView(List<Attachment> attachments) {
        switch (attachments.size()) {
            case 0:
                /** 无附件时隐藏全部图片 */
                headerImage1.setVisibility(View.GONE);
                headerImage2.setVisibility(View.GONE);
                headerImage3.setVisibility(View.GONE);
                headerImage4.setVisibility(View.GONE);
                break;
            
            // For example, one attachment shows slot 1 only and hides slots 2 to 4.
            case 1:
                headerImage1.setVisibility(View.VISIBLE);
                String uri0 = ImageDownloader.Scheme.FILE.wrap(attachments.get(0).localThumbUri);
                mImageFetcher.loadImage(uri0, headerImage1,
                        R.drawable._beside_mytopic_default_pic);
                headerImage2.setVisibility(View.GONE);
                headerImage3.setVisibility(View.GONE);
                headerImage4.setVisibility(View.GONE);
                break;
            
            // For example, two attachments show slots 1 and 2 and hide slots 3 and 4.
            case 2:
                headerImage1.setVisibility(View.VISIBLE);
                String _uri0 = ImageDownloader.Scheme.FILE.wrap(attachments.get(0).localThumbUri);
                mImageFetcher.loadImage(_uri0, headerImage1,
                        R.drawable._beside_mytopic_default_pic);
                headerImage2.setVisibility(View.VISIBLE);
                String _uri1 = ImageDownloader.Scheme.FILE.wrap(attachments.get(1).localThumbUri);
                mImageFetcher.loadImage(_uri1, headerImage2,
                        R.drawable._beside_mytopic_default_pic);
                headerImage3.setVisibility(View.GONE);
                headerImage4.setVisibility(View.GONE);
                break;
            
            case 3:
                headerImage1.setVisibility(View.VISIBLE);
                String __uri0 = ImageDownloader.Scheme.FILE.wrap(attachments.get(0).localThumbUri);
                mImageFetcher.loadImage(__uri0, headerImage1,
                        R.drawable._beside_mytopic_default_pic);
                headerImage2.setVisibility(View.VISIBLE);
                String __uri1 = ImageDownloader.Scheme.FILE.wrap(attachments.get(1).localThumbUri);
                mImageFetcher.loadImage(__uri1, headerImage2,
                        R.drawable._beside_mytopic_default_pic);
                headerImage3.setVisibility(View.VISIBLE);
                String __uri2 = ImageDownloader.Scheme.FILE.wrap(attachments.get(2).localThumbUri);
                mImageFetcher.loadImage(__uri2, headerImage3,
                        R.drawable._beside_mytopic_default_pic);
                headerImage4.setVisibility(View.GONE);
                break;
            
            case 4:
                headerImage1.setVisibility(View.VISIBLE);
                String _uri00 = ImageDownloader.Scheme.FILE.wrap(attachments.get(0).localThumbUri);
                mImageFetcher.loadImage(_uri00, headerImage1,
                        R.drawable._beside_mytopic_default_pic);
                headerImage2.setVisibility(View.VISIBLE);
                String _uri11 = ImageDownloader.Scheme.FILE.wrap(attachments.get(1).localThumbUri);
                mImageFetcher.loadImage(_uri11, headerImage2,
                        R.drawable._beside_mytopic_default_pic);
                headerImage3.setVisibility(View.VISIBLE);
                String _uri22 = ImageDownloader.Scheme.FILE.wrap(attachments.get(2).localThumbUri);
                mImageFetcher.loadImage(_uri22, headerImage3,
                        R.drawable._beside_mytopic_default_pic);
                headerImage4.setVisibility(View.VISIBLE);
                String _uri33 = ImageDownloader.Scheme.FILE.wrap(attachments.get(3).localThumbUri);
                mImageFetcher.loadImage(_uri33, headerImage4,
                        R.drawable._beside_mytopic_default_pic);
                break;
            
            // Reached only for five or more attachments, because 0 to 4 have their own cases. It
            // shows the same four slots as case 4.
            default:
                headerImage1.setVisibility(View.VISIBLE);
                String __uri00 = ImageDownloader.Scheme.FILE.wrap(attachments.get(0).localThumbUri);
                mImageFetcher.loadImage(__uri00, headerImage1,
                        R.drawable._beside_mytopic_default_pic);
                headerImage2.setVisibility(View.VISIBLE);
                String __uri11 = ImageDownloader.Scheme.FILE.wrap(attachments.get(1).localThumbUri);
                mImageFetcher.loadImage(__uri11, headerImage2,
                        R.drawable._beside_mytopic_default_pic);
                headerImage3.setVisibility(View.VISIBLE);
                String __uri22 = ImageDownloader.Scheme.FILE.wrap(attachments.get(2).localThumbUri);
                mImageFetcher.loadImage(__uri22, headerImage3,
                        R.drawable._beside_mytopic_default_pic);
                headerImage4.setVisibility(View.VISIBLE);
                String __uri33 = ImageDownloader.Scheme.FILE.wrap(attachments.get(3).localThumbUri);
                mImageFetcher.loadImage(__uri33, headerImage4,
                        R.drawable._beside_mytopic_default_pic);
                break;
        }
    }
    
    /**
     * 根据广播内容填充头视图
     */
    public void setData(Feed item) {
        // Reads the feed's first BroadCastNews, so mBroadcast must be non-empty; the callers in
        // this class check that before calling. A group-photo broadcast is shown in the failed
        // state through setHeaderView(2). Any other broadcast is shown from its first card if it
        // has cards, otherwise from its own text and first attachment.
        if (item != null) {
            BroadCastNews broadCastNews = item.mBroadcast.get(0);
            if (broadCastNews.from_person_or_group == 3) {
                setHeaderView(2, broadCastNews.attachment);
            }
            else {
                // Only the first card is used. Its type selects the branch: 1, then 23 or 24, then
                // any other type.
                if (broadCastNews.cards != null && broadCastNews.cards.size() > 0) {
                    ShareCards shareCards = broadCastNews.cards.get(0);
                    // Type 1 with sourcedata shows that content with mention names and emoticon
                    // spans. Without sourcedata it shows the title, or the content when the title
                    // is empty, next to the card thumbnail.
                    if (shareCards.type == 1) {
                        mSendFailedTitle.setVisibility(View.GONE);
                        if (shareCards.sourcedata != null) {
                            String contentstr = shareCards.sourcedata.content;
                            // The test reads the broadcast's own json_at and atfriendlist, so
                            // atfriendlist must be non-null whenever json_at is empty. A non-empty
                            // json_at is parsed into the broadcast's list, but the names
                            // substituted come from sourcedata's own atfriendlist.
                            if (!TextUtils.isEmpty(broadCastNews.json_at)
                                    || broadCastNews.atfriendlist.size() > 0) {
                                if (!TextUtils.isEmpty(broadCastNews.json_at)) {
                                    broadCastNews.atfriendlist = BesideUtils
                                            .jsonToAt(broadCastNews.json_at);
                                }
                                contentstr = AtUtils.replaceName(shareCards.sourcedata.content,
                                        shareCards.sourcedata.atfriendlist);
                                SpannableString spanText = new SpannableString(contentstr);
                                // EmotionParserV5 adds its spans to spanText before setText, so
                                // the text view receives the finished spans.
                                EmotionParserV5.getInstance(mContext.getApplicationContext())
                                        .addSmiley(spanText, mSendFailedText, 2);
                                mSendFailedText.setText(spanText);
                            }
                            else {
                                SpannableString spanText = new SpannableString(contentstr);
                                EmotionParserV5.getInstance(mContext.getApplicationContext())
                                        .addSmiley(spanText, mSendFailedText, 2);
                                mSendFailedText.setText(spanText);
                            }
                            
                            mImageFetcher.loadImage("", mSendFailedImg,
                                    R.drawable.beside_default_logo);
                        }
                        else {
                            // TextUtils.isEmpty treats null and "" alike, so the title wins only
                            // when it has characters. Otherwise the content is shown, which may
                            // itself be null.
                            String description = "";
                            if (!TextUtils.isEmpty(shareCards.title)) {
                                description = shareCards.title;
                            }
                            else {
                                description = shareCards.content;
                            }
                            mSendFailedText.setText(description);
                            mImageFetcher.loadImage(shareCards.thumburi, mSendFailedImg,
                                    R.drawable.beside_default_logo);
                        }
                        
                    }
                    else if (shareCards.type == 23 || shareCards.type == 24) {
                        // Types 23 and 24 show the title view and fill both the title and the text
                        // from signin, which must be non-null here. A null expressionuri sets the
                        // default logo directly, without going through the fetcher.
                        mSendFailedTitle.setVisibility(View.VISIBLE);
                        mSendFailedText.setText(shareCards.signin.expressiondesc);
                        mSendFailedTitle.setText(shareCards.signin.expressionName);
                        if (shareCards.signin.expressionuri != null) {
                            mImageFetcher.loadImage(shareCards.signin.expressionuri, mSendFailedImg,
                                    R.drawable.beside_default_logo);
                        }
                        else {
                            mSendFailedImg.setImageResource(R.drawable.beside_default_logo);
                        }
                    }
                    else {
                        // Any other card type hides the title view and uses the same
                        // title-then-content choice as the type 1 case without sourcedata.
                        mSendFailedTitle.setVisibility(View.GONE);
                        String description = "";
                        if (!TextUtils.isEmpty(shareCards.title)) {
                            description = shareCards.title;
                        }
                        else {
                            description = shareCards.content;
                        }
                        mSendFailedText.setText(description);
                        mImageFetcher.loadImage(shareCards.thumburi, mSendFailedImg,
                                R.drawable.beside_default_logo);
                    }
                    
                }
                else {
                    // With no cards, this is a plain broadcast. Its text goes through mention
                    // replacement and emoticon spans, and its image comes from the first
                    // attachment.
                    mSendFailedTitle.setVisibility(View.GONE);
                    String contentstr = broadCastNews.content;
                    // When json_at is non-empty, it is parsed and stored back into atfriendlist,
                    // replacing the earlier list on the model object. The names are then
                    // substituted into content.
                    if (!TextUtils.isEmpty(broadCastNews.json_at)
                            || broadCastNews.atfriendlist.size() > 0) {
                        if (!TextUtils.isEmpty(broadCastNews.json_at)) {
                            broadCastNews.atfriendlist = BesideUtils
                                    .jsonToAt(broadCastNews.json_at);
                        }
                        contentstr = AtUtils.replaceName(broadCastNews.content,
                                broadCastNews.atfriendlist);
                    }
                    SpannableString spanText = new SpannableString(contentstr);
                    EmotionParserV5.getInstance(mContext.getApplicationContext()).addSmiley(
                            spanText, mSendFailedText, 2);
                    mSendFailedText.setText(spanText);
                    // The thumbnail is the first attachment's local file. categroy selects the
                    // default drawable: 2 gives the media-play icon, 1 the error image and 3 the
                    // audio-play icon. Any other value loads nothing and leaves the previous
                    // image. With no attachments the image view is hidden;
                    // setViewVisibility(VISIBLE), which updataSendFailedHeaderView calls before
                    // setData, shows it again.
                    if (broadCastNews.attachment.size() > 0) {
                        LogSystem.d("hd", broadCastNews.attachment.get(0).localThumbUri);
                        String uri = ImageDownloader.Scheme.FILE
                                .wrap(broadCastNews.attachment.get(0).localThumbUri);
                        if (broadCastNews.categroy == 2) {
                            mImageFetcher.loadImage(uri, mSendFailedImg,
                                    R.drawable.beside_ic_media_play);
                        }
                        else if (broadCastNews.categroy == 1) {
                            mImageFetcher.loadImage(uri, mSendFailedImg,
                                    R.drawable.beside_default_error);
                        }
                        else if (broadCastNews.categroy == 3) {
                            mImageFetcher.loadImage(uri, mSendFailedImg,
                                    R.drawable.beside_ic_audio_play);
                        }
                    }
                    else {
                        mSendFailedImg.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * 设置头布局里的组件可见性
     */
    public void setViewVisibility(int visibility) {
        // Drives the single-item layout together with the buttons and the outer containers, but it
        // leaves the group-photo layout and the title view unchanged. GONE sets background
        // resource 0, which removes the background. VISIBLE restores the reply-button drawable.
        mSendFailedTipText.setVisibility(visibility);
        mSendFailedImg.setVisibility(visibility);
        mReSendBtn.setVisibility(visibility);
        mDeleteBtn.setVisibility(visibility);
        mSendFailedText.setVisibility(visibility);
        mSendFailedRL1.setVisibility(visibility);
        mSendFailedRL2.setVisibility(visibility);
        mSendFailedLL.setVisibility(visibility);
        mSendFailOther.setVisibility(visibility);
        if (visibility == View.GONE) {
            mSendFailedLL.setBackgroundResource(0);
        }
        else {
            mSendFailedLL.setBackgroundResource(R.drawable.beside_frienddynamic_btn_reply);
        }
    }
    
    /**
     * 群相册的控件布局
     */
    public void setViewGroupVisibility(int visibility) {
        // Group-photo counterpart of setViewVisibility. It toggles the group layout instead of the
        // single-item image, text and other-layout views, with the same background rule.
        mSendFailedTipText.setVisibility(visibility);
        mReSendBtn.setVisibility(visibility);
        mDeleteBtn.setVisibility(visibility);
        mSendFailedRL1.setVisibility(visibility);
        mSendFailedRL2.setVisibility(visibility);
        mSendFailedLL.setVisibility(visibility);
        mSendFailGroupPhoto.setVisibility(visibility);
        if (visibility == View.GONE) {
            mSendFailedLL.setBackgroundResource(0);
        }
        else {
            mSendFailedLL.setBackgroundResource(R.drawable.beside_frienddynamic_btn_reply);
        }
    }
    
    /**
     * 群相册的布局和其它类型的布局
     * 
     * @param isGroupPhoto true：群相册，false：其它类型
     */
    public void viewGroupPhotosOrOther(boolean isGroupPhoto) {
        // Keeps exactly one of the two sub-layouts visible. Callers run it after the visibility
        // helpers so that the unused layout ends up hidden.
        if (isGroupPhoto) {
            mSendFailGroupPhoto.setVisibility(View.VISIBLE);
            mSendFailOther.setVisibility(View.GONE);
        }
        else {
            mSendFailGroupPhoto.setVisibility(View.GONE);
            mSendFailOther.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 更新SendFailedHeaderView
     */
    public void updataSendFailedHeaderView() {
        // Reapplies the layout choice and content from createSendFailedHeaderView for the current
        // last feed, without inflating again. When the list is empty, getFristSendFail asks the
        // fragment to refresh, and the views keep their previous state because nothing here hides
        // them.
        Feed feed = getFristSendFail();
        if (feed != null && feed.mBroadcast != null && !feed.mBroadcast.isEmpty()) {
            if (feed.mBroadcast.get(0).from_person_or_group == 3) {
                setViewGroupBtnVisibility(View.VISIBLE);
                setViewGroupVisibility(View.VISIBLE);
                viewGroupPhotosOrOther(true);
            }
            else {
                setViewVisibility(View.VISIBLE);
                viewGroupPhotosOrOther(false);
            }
            
            setData(feed);
        }
    }
    
    /**
     * Requires a non-null list. Returns the last element, or null for an empty list, in which case
     * it also asks the fragment to refresh its failed view as a side effect.
     */
    private Feed getFristSendFail() {
        Feed lastfeed = null;
        if (!mSendFailedList.isEmpty()) {
            lastfeed = mSendFailedList.get(mSendFailedList.size() - 1);
        }
        else {
            mFragment.refreshFailView();
        }
        return lastfeed;
    }
}
