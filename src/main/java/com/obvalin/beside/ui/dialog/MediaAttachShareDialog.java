/*
 * Base for share dialogs that preview an attachment and collect a description of at most 140
 * characters. Subclasses supply the content through getShowInfo, which onCreate calls once to pick
 * the preview image, play icon and text; protected views such as the title, sex icon and share
 * time are left for subclasses to fill. Every click with a nonzero view id, including the
 * permission toggle, goes with the trimmed description to the AttachShareDialogListener, which
 * decides what share and cancel do, since this class does not dismiss itself on those buttons. The
 * permission label toggles only when the dialog was built with a share target of "0" or "1".
 */
package com.obvalin.beside.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class MediaAttachShareDialog extends Dialog implements View.OnClickListener
{
    private final String TAG = MediaAttachShareDialog.class.getSimpleName();

    /*
     * 正文EditText
     */
    protected EditText mShareDescText;
    /*
     * 图片
     */
    private ImageView mImgAttach;
    /*
     * 多媒体播放类型
     */
    private ImageView mImgIcon;
    private TextView mTvBcContent;
    protected TextView mTopicTitle;
    /*
     * 取消与分享按钮
     */
    private Button mBtnCancel;
    protected Button mBtnShare;
    /*
     * 权限textview,分享权限样式显示调整
     */
    private TextView mSharePermission;
    private LinearLayout mSharePermissionLayout;
    private ImageView mArrow;

    private Context mContext;
    private AttachShareDialogListener mListener;

    protected View mTitieLayout;
    protected ImageView mSexImageView;
    /**
     * Share-target values compared against mShareTarget in onClick; any other value, including the
     * default "-1", turns the permission toggle off.
     */
    public static final String SHARETOFRIEND = "0";
    public static final String SHARETOGROUP = "1";

    protected TextView mShareTime;

    /*
     * 附件类型
     */
    private AttachType mType = AttachType.Text;

    /*
     * 分享目标 0 : 代表分享给的是好友 1:代表分享给的是群
     */
    private String mShareTarget = "-1";

    /**
     * This constructor and the two-argument one leave the share target at "-1", so the permission
     * label cannot be toggled.
     */
    public MediaAttachShareDialog(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * Like the other constructors, this one stores the context.
     */
    public MediaAttachShareDialog(Context context, int theme)
    {
        super(context, theme);
        mContext = context;
    }
    /**
     * 
     * @param context
     * @param shareStatus
     *            创建分享对话框时, 传入分享状态 0分享给好友 1分享给群
     * @param theme
     */
    public MediaAttachShareDialog(Context context, String shareStatus, int theme)
    {
        super(context, theme);
        mContext = context;
        this.mShareTarget = shareStatus;
    }

    protected View mShareTitleLayout;

    public void setAttachShareDialogListener(AttachShareDialogListener listener)
    {
        mListener = listener;
    }

    @Override
    public void setContentView(View view)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The context must be an Activity because its inflater is reached through a cast.
        View view = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.beside_share_dynamic_dialog, null);
        this.setCanceledOnTouchOutside(true);
        setContentView(view);

        mTitieLayout = view.findViewById(R.id.title_layout);
        int width = getWindow().getContext().getResources()
                .getDimensionPixelSize(R.dimen.beside_share_dynamic_dialog_width);
        LogSystem.i("Alex", "share broadcastnews dialog width----->>>" + width);

        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

        mSexImageView = (ImageView) findViewById(R.id.share_title_sex);

        mImgAttach = (ImageView) findViewById(R.id.share_image_id);
        mImgIcon = (ImageView) findViewById(R.id.attachment_type_play_video);
        mTvBcContent = (TextView) findViewById(R.id.share_text_id);
        mTopicTitle = (TextView) findViewById(R.id.share_title_id);
        mShareTime = (TextView) findViewById(R.id.share_text_time);
        mBtnShare = (Button) findViewById(R.id.share_ok);
        mBtnCancel = (Button) findViewById(R.id.share_cancle);

        /*
         * 权限view, 分享权限样式显示调整
         */
        mSharePermission = (TextView) findViewById(R.id.share_permission);
        mSharePermissionLayout = (LinearLayout) findViewById(R.id.share_permission_layout);
        mArrow = (ImageView) findViewById(R.id.share_permission_arrow);
        mArrow.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);

        mShareDescText = (EditText) findViewById(R.id.beside_dialog_comment_input_id);
        mShareTitleLayout = findViewById(R.id.share_title_layout);

        mShareDescText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Both report calls run on every text change, including the deletion made by
                // afterTextChanged.
                BesideInitUtil.reportWrapper(160200061L);
                BesideInitUtil.reportWrapper(162300042L);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Guards the trim and toast so they happen once each time the limit is reached; it is
            // reset when the text drops below the limit.
            boolean shouldShown = true;

            public void afterTextChanged(android.text.Editable s)
            {
                // Example: pasting 150 characters into an empty box gives length 150, so the extra
                // 10 are deleted, a toast appears, the flag is cleared and a 140-character length
                // filter is installed to block further typing. Typing up to exactly 140 installs
                // the filter without a toast. Falling to 139 removes the filter and rearms the
                // flag.
                if (s.length() >= MAXLENGH)
                {
                    if (shouldShown)
                    {
                        if (s.length() > MAXLENGH)
                        {
                            s.delete(MAXLENGH, s.length());
                            ToastUtils.showShortToast(mContext,
                                    R.string.beside_share_dialog_toast_text);
                        }
                        shouldShown = false;
                    }
                    mShareDescText.setFilters(new InputFilter[]
                    {
                        new InputFilter.LengthFilter(MAXLENGH)
                    });
                } else if (s.length() < MAXLENGH)
                {
                    mShareDescText.setFilters(new InputFilter[]
                    {});
                    shouldShown = true;
                }
            };
        });

        mShareDescText.setHint(R.string.beside_share_dialog_hint);

        mBtnShare.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mSharePermission.setOnClickListener(this);
        mSharePermissionLayout.setOnClickListener(this);

        String imageUrl = null;
        int defaultResource = R.drawable.beside_ic_audio_play_default;
        int playerResource = R.drawable.beside_ic_audio_play;
        // getShowInfo is called once here, and the returned constant's fields are not read again
        // after onCreate.
        mType = getShowInfo();
        // Text and Pic only choose a URL here; Video and Audio load their thumbnail and show the
        // play icon at once, or fall back to the default image with no icon when their URL is
        // empty. The image may be loaded again below, depending on cardType.
        switch (mType)
        {
            case Text:
                imageUrl = mType.textUrl;
                defaultResource = R.drawable.beside_default_logo;
                break;
            case Pic:
                imageUrl = mType.picUrl;
                defaultResource = R.drawable.beside_default_logo;
                break;
            case Video:
                defaultResource = R.drawable.beside_broadcast_attachment_type_video_id;
                playerResource = R.drawable.beside_ic_media_play;
                imageUrl = mType.videoUrl;
                if (TextUtils.isEmpty(imageUrl))
                {
                    mImgIcon.setVisibility(View.GONE);
                    mImgAttach.setImageResource(defaultResource);
                    break;
                }
                ImageFetcher.getFetcherInstance(mContext).loadImage(imageUrl, mImgAttach,
                        defaultResource);
                mImgIcon.setImageResource(playerResource);
                mImgIcon.setVisibility(View.VISIBLE);
                break;
            case Audio:
                defaultResource = R.drawable.beside_ic_audio_play_default;
                playerResource = R.drawable.beside_ic_audio_play;
                imageUrl = mType.audioUrl;
                if (TextUtils.isEmpty(imageUrl))
                {
                    mImgIcon.setVisibility(View.GONE);
                    mImgAttach.setImageResource(defaultResource);
                    break;
                }
                ImageFetcher.getFetcherInstance(mContext).loadImage(imageUrl, mImgAttach,
                        defaultResource);
                mImgIcon.setImageResource(playerResource);
                mImgIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
        // Empty content hides the text view rather than leaving a blank line.
        String textInfo = mType.content;
        if (TextUtils.isEmpty(textInfo))
        {
            mTvBcContent.setVisibility(View.GONE);
            mTvBcContent.setText(textInfo);
        } else
        {
            mTvBcContent.setVisibility(View.VISIBLE);
            mTvBcContent.setText(textInfo);
        }

        // With a URL, cardType decides how it is shown: 1 loads it rounded with the contact
        // placeholder, 0 loads it plainly with the type's default, and 2 loads nothing here and
        // only hides the play icon. Any other cardType leaves the view as the switch set it.
        if (TextUtils.isEmpty(imageUrl))
        {
            mImgAttach.setImageResource(defaultResource);
        } else
        {
            if (mType.cardType == 1)// 是个人名片
            {
                ImageFetcher instance = ImageFetcher.getFetcherInstance(mContext);
                DisplayImageOptions icon_options = instance
                        .getRoundedOptions(R.drawable.beside_contact_default);
                instance.loadImage(imageUrl, mImgAttach, icon_options, null);
            } else if (mType.cardType == 0)// 普通图片
            {
                ImageFetcher.getFetcherInstance(mContext).loadImage(imageUrl, mImgAttach,
                        defaultResource);
            } else if (mType.cardType == 2)// 是群名片
            {
                mImgIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Enum constants are single shared instances, so values stored through these setters stay on
     * the constant and are seen by every later dialog that returns it until they are overwritten.
     * cardType starts at 0.
     */
    public enum AttachType
    {
        Pic(), Audio, Video, Text;

        private String audioUrl;
        private String videoUrl;
        private String picUrl;
        private String content;
        private String textUrl;
        private int cardType;

        private AttachType()
        {

        }

        public void setPicInfo(String picUrl)
        {
            this.picUrl = picUrl;
        }

        public void setTextInfo(String content)
        {
            this.content = content;
        }

        public void setAudioInfo(String audioUrl)
        {
            this.audioUrl = audioUrl;
        }

        public void setVideoInfo(String videoUrl)
        {
            this.videoUrl = videoUrl;
        }

        public void setTextUrl(String textUrl)
        {
            this.textUrl = textUrl;
        }

        /**
         * 
         * @param cardType
         *            0 普通图片 1 我的名片 2 群名片
         */
        public void setCardType(int cardType)
        {
            this.cardType = cardType;
        }
    }

    /**
     * Returns the constant whose fields onCreate reads for the preview; a null return makes the
     * switch in onCreate throw.
     */
    public abstract AttachType getShowInfo();

    public interface AttachShareDialogListener
    {
        /**
         * Receives the clicked view's id and the trimmed description text.
         */
        void shareOrNotOnClick(int id, String result);
    }

    /**
     * Limit in characters enforced by the description watcher.
     */
    private final int MAXLENGH = 140;

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.share_permission || id == R.id.share_permission_layout)
        {
            // Toggling matches the label's shown text exactly: for friends it flips between public
            // and friends-only, for groups between public and members-only, and the arrow icon
            // follows. A label holding any other text is left as it is.
            String permissionText = mSharePermission.getText().toString();
            // 转发给好友时权限
            if (SHARETOFRIEND.equals(mShareTarget))
            {
                if (permissionText.equals("公开"))
                {
                    mSharePermission.setText("仅好友");
                    mArrow.setImageResource(R.drawable.beside_broadcastlist_filtertype_dimiss);
                } else if (permissionText.equals("仅好友"))
                {
                    mSharePermission.setText("公开");
                    mArrow.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
                }
            }
            // 转发给群时权限
            else if (SHARETOGROUP.equals(mShareTarget))
            {
                if (permissionText.equals("公开"))
                {
                    mSharePermission.setText("仅成员");
                    mArrow.setImageResource(R.drawable.beside_broadcastlist_filtertype_dimiss);
                } else if (permissionText.equals("仅成员"))
                {
                    mSharePermission.setText("公开");
                    mArrow.setImageResource(R.drawable.beside_broadcastlist_filtertype_show);
                }
            }
        }

        // The listener also receives permission clicks, so it has to ignore ids it does not
        // handle.
        if (mListener != null && id != 0)
        {
            mListener.shareOrNotOnClick(id, mShareDescText.getText().toString().trim());
        }
    }

}
