/*
 * Shows a bottom-anchored, full-width action menu for one reply under a help request, reusing the
 * broadcast-detail popup layout with reply-specific texts. onCreate tags each action text with the
 * reply so that one shared click listener can tell which reply it acts on. It then picks the
 * visible actions from the ownership flags of the help item and the reply. The listener must be
 * set through setOnclickListener before the dialog is first shown, because it is attached only
 * inside onCreate.
 */
package com.obvalin.beside.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.BesideHelpReplyItem;
import com.obvalin.beside.utils.log.LogSystem;

/**
 * help 更多
 */
public class HelpDetailMoreDialog extends AlertDialog
{
    private Context mContext;

    private TextView mDelTv;
    private TextView mCancleTv;
    private TextView mAdaptTv;
    private TextView mReportTv;
    private TextView mReplyTv;

    private LinearLayout mDelLayout;
    private LinearLayout mAdaptLayout;
    private LinearLayout mCancleLayout;
    private LinearLayout mReplyLayout;

    private View.OnClickListener mListener;

    private View mView;
    private BesideHelpItemData mData;
    private BesideHelpReplyItem mReply;

    /**
     * Both data and reply are dereferenced in onCreate without null checks, so neither may be null
     * when the dialog is shown.
     */
    public HelpDetailMoreDialog(Context context, int theme, BesideHelpItemData data,
            BesideHelpReplyItem reply)
    {
        super(context, theme);
        mContext = context;
        mData = data;
        mReply = reply;
    }

    public void setOnclickListener(android.view.View.OnClickListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LogSystem.i(HelpDetailMoreDialog.class.getSimpleName(), "onCreate==============");

        setContentView(R.layout.beside_dialog_popmenu_broadcastdetail);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        mDelTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_del_id);
        mDelLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_del_layout);
        // The reply is stored as the tag of each action view, so a listener shared across dialogs
        // can read the target reply from the clicked view with getTag.
        mDelTv.setTag(mReply);
        mDelTv.setText(R.string.popup_menu_delete_comment);

        mCancleTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_cancle_id);
        mCancleLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_cancle_layout);
        mCancleTv.setTag(mReply);
        mCancleTv.setText(R.string.popup_menu_cancle_comment);

        mAdaptTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_ada_id);
        mAdaptLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_ada_layout);
        mAdaptTv.setTag(mReply);
        mAdaptTv.setText(R.string.popup_menu_adapt_comment);

        mReportTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_report_id);
        mReportTv.setTag(mReply);
        mReportTv.setText(R.string.popup_menu_report_comment);

        mReplyTv = (TextView) findViewById(R.id.broadcast_detail_popmenu_reply_id);
        mReplyLayout = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_reply_layout);
        mReplyTv.setTag(mReply);

        // A listener set after onCreate has run is never attached, and without one the actions do
        // nothing when tapped.
        if (mListener != null)
        {
            mDelTv.setOnClickListener(mListener);
            mReportTv.setOnClickListener(mListener);
            mReplyTv.setOnClickListener(mListener);
            mAdaptTv.setOnClickListener(mListener);
            mCancleTv.setOnClickListener(mListener);
        }

        // An isown of 1 on the help item marks the viewer as its author, and only then, while no
        // reply is adopted, is the adopt action shown. Cancel is visible and report hidden in
        // every branch, and delete is hidden only when neither the help item nor the reply belongs
        // to the viewer. Example: isown 0 on the help and 1 on the reply shows delete and cancel
        // only.
        if (mData.isown == 1)// 求助人
        {
            if (mData.isadopt == 1)// 已采纳
            {
                mAdaptLayout.setVisibility(View.GONE);
                mDelLayout.setVisibility(View.VISIBLE);
                mReportTv.setVisibility(View.GONE);
                mCancleLayout.setVisibility(View.VISIBLE);

            } else
            // 未采纳
            {
                mAdaptLayout.setVisibility(View.VISIBLE);
                mDelLayout.setVisibility(View.VISIBLE);
                mReportTv.setVisibility(View.GONE);
                mCancleLayout.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (mReply.isown == 1)// 回复
            {
                mAdaptLayout.setVisibility(View.GONE);
                mDelLayout.setVisibility(View.VISIBLE);
                mReportTv.setVisibility(View.GONE);
                mCancleLayout.setVisibility(View.VISIBLE);
            } else
            // 别人
            {
                mAdaptLayout.setVisibility(View.GONE);
                mDelLayout.setVisibility(View.GONE);
                mReportTv.setVisibility(View.GONE);
                mCancleLayout.setVisibility(View.VISIBLE);
            }
        }

        // The reply action is independent of the branch above and appears only for replies the
        // viewer did not write.
        if (mReply.isown == 1)
        {
            mReplyLayout.setVisibility(View.GONE);
        } else
        {
            mReplyLayout.setVisibility(View.VISIBLE);
        }

        String replyText = "";
        try
        {
            // The reply string takes the reply author's name as a format argument; on any failure
            // the text is built with an empty name instead.
            replyText = mContext.getString(R.string.popup_menu_reply, mReply.username);

        } catch (Exception e)
        {
            e.printStackTrace();
            replyText = String.format(mContext.getString(R.string.popup_menu_reply, ""));
        }
        mReplyTv.setText(replyText);
    }
}
