/*
 * Declares the view holder for a broadcast message item with attachments. Its public fields hold
 * references to the item's child views, including the author, time, address, message, likes,
 * shares and comments, so they can be reached from one object. The fields are left unset here and
 * must be assigned by whatever builds the item view.
 */
package com.obvalin.beside.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.beside.ui.view.LinearLayoutAsListView;

/**
 * 广播消息附件布局管理类
 * 
 */
public class BroadcastAttarchmentManager extends AttarchmentManager {
    /**
     * Static, so a holder can be created without an instance of the outer class; it adds only view
     * fields to BaseViewHolder.
     */
    public static class ViewHolder extends BaseViewHolder {

        public LinearLayout mAssistLL;
        public TextView mBroadCastAddress;
        public TextView mBroadCastTime;
        public TextView mBroadCastMessage;
        public TextView mBroadCastUserName;
        public ImageView mUserPhotoImageView;
        public TextView mZanNameList;
        public TextView mShareView;
        public ImageButton mZanBtn;
        public TextView mZan;
        public TextView mSigninMark;// 主题数，活动标识
        public TextView mTopTextView;// 是否置顶
        public ImageView mUserRangeImageView;// 差异用户的显示
        public LinearLayout mShareFeedLayout;
        public TextView mShareFeedMessage;
        public ImageView mShareCardMedia;
        public LinearLayout mShareViewLL;
        public LinearLayout mZanLL;
        public LinearLayout mZanNameLL;
        public LinearLayout mCommentLL;
        public LinearLayout mCommentMoreLL;
        public LinearLayoutAsListView mCommentListLayout;
        public EditText mCommentEditText;
        public TextView mCommentMoreText;
        public LinearLayout mCommentsSizeTextViewLL;
        public TextView mCommentsSizeTextView;
        public View mItemRootView;
        public ImageView mCommentImageView;
        public View mCommentView;
        public View mContentItemView;

    }
}
