/*
 * Shows a bottom-anchored menu of delete, report and reply actions for one comment on a broadcast
 * detail page. The comment, a user id and an identity value are fixed at construction. onCreate
 * tags each action view with the comment and attaches the caller's listener. It then picks which
 * actions are visible by comparing the given user id with Account's current user id and by reading
 * the comment's isown flag. The reply entry's text comes from a format string filled with the
 * comment author's name.
 */
package com.obvalin.beside.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Comment;
import com.obvalin.beside.utils.prinofen.Account;

/**
 * 播报详情页面 评论列表的Item三点弹出菜单
 * 
 */
public class BroadcastDetailMoreDialog extends AlertDialog {

    private Context mContext;

    private View.OnClickListener mListener;
    /**
     * 删除Tv
     */
    private TextView mDelTv;

    /**
     * 删除父类LinearLayout
     */
    private LinearLayout mDelLayout;

    /**
     * 回复Tv
     */
    private TextView mReplyTv;

    /**
     * 回复父类LinearLayout
     */
    private LinearLayout mReplyLayout;

    /**
     * 举报Tv
     */
    private TextView mReportTv;

    /**
     * Only the values 1 and 2 are checked; either one shows delete on a comment with isown not 1
     * when the ids differ.
     */
    private int mIndentity;

    private Comment mComment;

    private long mUserId;

    public BroadcastDetailMoreDialog(Context context, Comment comment, long userId,
            int indentity) {
        super(context);
        mContext = context;
        this.mComment = comment;
        this.mUserId = userId;
        this.mIndentity = indentity;
    }

    public BroadcastDetailMoreDialog(Context context, int theme, Comment comment, long userId,
            int indentity) {
        super(context, theme);
        this.mContext = context;
        this.mComment = comment;
        this.mUserId = userId;
        this.mIndentity = indentity;
    }

    /**
     * Call this before the dialog is first shown, because onCreate attaches the listener only if
     * it is already set. A listener set afterwards is never attached to the action views.
     */
    public void setOnclickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_dialog_popmenu_broadcastdetail);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mDelTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_del_id);
        mDelLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_del_layout);
        // Each action view carries the comment as its tag, so the shared listener can find which
        // comment was acted on through view.getTag().
        mDelTv.setTag(mComment);
        mDelTv.setText(R.string.popup_menu_delete_comment);

        mReportTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_report_id);
        mReportTv.setTag(mComment);
        mReportTv.setText(R.string.popup_menu_report_comment);

        mReplyTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_reply_id);
        mReplyLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_reply_layout);
        mReplyTv.setTag(mComment);
        if (mListener != null) {
            mDelTv.setOnClickListener(mListener);
            mReportTv.setOnClickListener(mListener);
            mReplyTv.setOnClickListener(mListener);
        }

        // When the ids are equal, delete and reply show, and report is hidden only when isown is
        // 1. When the ids differ and isown is 1, delete and reply show without report. When they
        // differ and isown is anything else, report and reply show, and delete shows only for
        // identity 1 or 2. Example: ids differ, isown 0, identity 3 gives report and reply only.
        if (mUserId == Account.getUserId()) {
            if (mComment.isown == 1) {
                // Visibility is set on the delete row's parent layout rather than on the text
                // view, so the whole row collapses.
                mDelLayout.setVisibility(View.VISIBLE);
                mReportTv.setVisibility(View.GONE);
                mReplyLayout.setVisibility(View.VISIBLE);
            } else {
                if (mComment.isown != 1) {
                    mDelLayout.setVisibility(View.VISIBLE);
                    mReportTv.setVisibility(View.VISIBLE);
                    mReplyLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mComment.isown == 1) {
                mDelLayout.setVisibility(View.VISIBLE);
                mReportTv.setVisibility(View.GONE);
                mReplyLayout.setVisibility(View.VISIBLE);
            } else {
                mDelLayout.setVisibility(View.GONE);
                mReportTv.setVisibility(View.VISIBLE);
                mReplyLayout.setVisibility(View.VISIBLE);
                if (mIndentity == 1 || mIndentity == 2) {
                    mDelLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        String replyTip;
        // If formatting with the author's name throws, the entry falls back to the same format
        // filled with an empty name, so the reply text is still set.
        try {
            replyTip = mContext.getString(R.string.popup_menu_reply, mComment.username);
        } catch (Exception e) {
            e.printStackTrace();
            replyTip = mContext.getString(R.string.popup_menu_reply, "");
        }
        mReplyTv.setText(replyTip);
    }
}
